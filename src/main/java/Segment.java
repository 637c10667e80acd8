/**
 * Node base that carries only a length, for subclasses to extend.
 */
public abstract class Segment extends Node {

	int length;

	Segment() {
	}

}
