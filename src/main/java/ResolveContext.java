/**
 * Named as a field or parameter type only; nothing in the client creates one.
 */
public class ResolveContext {
}
