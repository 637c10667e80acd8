/**
 * Holds four fixed int constants; the throwing constructor keeps the class from being
 * instantiated.
 */
public class FlagConstants {

	static final int flagSix = 6;

	public static final int flagFour = 4;

	public static final int flagThree = 3, flagOne = 1;

	FlagConstants() throws Throwable {
		throw new Error();
	}

}
