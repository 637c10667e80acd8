/**
 * Holds one static plane number for other code to read.
 */
public class SceneInfo {
	static int plane;
}
