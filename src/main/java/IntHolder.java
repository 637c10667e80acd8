/**
 * A Node subclass carrying a single mutable int value.
 */
public class IntHolder extends Node {

	public int value;

	public IntHolder(int value) {
		this.value = value;
	}

}
