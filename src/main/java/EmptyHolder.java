/**
 * Holds no members; its only constructor throws Error, so it never yields an instance.
 */
public class EmptyHolder {
	EmptyHolder() throws Throwable {
		throw new Error();
	}
}
