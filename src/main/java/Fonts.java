/**
 * The shared regular font, which measures, wraps and draws text through AbstractFont.
 */
public class Fonts {
	static AbstractFont regular;
}
