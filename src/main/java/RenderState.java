import java.awt.FontMetrics;

/**
 * Font metrics, and the clear flag that client.paint sets before it redraws the loading bar.
 */
public class RenderState {
	static FontMetrics metrics;
	static boolean needsClear = true;
}
