/**
 * A Node with no members of its own, so EntryTable can file it by key.
 */
public class EntryNode extends Node {
}
