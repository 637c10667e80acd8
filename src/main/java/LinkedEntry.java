/**
 * An entry filed in the shared table by id; clearing it takes it out of the table.
 */
public class LinkedEntry extends Node {

	/**
	 * 32 buckets, a power of two as EntryTable's mask needs.
	 */
	static EntryTable table = new EntryTable(32);

	void clear() {
		this.unlink();
	}
}
