/**
 * Shared static counter, flag and size constant; the throwing constructor keeps the class from
 * being instantiated.
 */
public class StateFlags {
	
	public static int count;

	static final int sizeLimit = 41;
	
	public static boolean enabled;

	StateFlags() throws Throwable {
		throw new Error();
	}

}
