/**
 * One width, held statically for the whole client.
 */
public class Canvas2 {
	static int width;
}
