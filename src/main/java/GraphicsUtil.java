/*
 * Shares the offscreen progressImage and a text-length helper; the constructor throws Error.
 */
import java.awt.Image;

public class GraphicsUtil {

    static int unusedCounter;
    protected static Image progressImage;
    static final int shortMarker = 5;
    static final int longMarker = 29;
    public static final int upperLimit = 127;
    public static final int lowerLimit = 100;

    /**
     * Ignores scale and returns the character count plus two; "abc" gives 5.
     */
    public static int measureText(String text, int scale) {
        return text.length() + 2;
    }

    GraphicsUtil() throws Throwable {
        throw new Error();
    }

}
