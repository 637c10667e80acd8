import java.io.File;
import java.util.HashMap;

/**
 * The cache folder and the files opened in it by CanvasWrapper.openCacheFile.
 */
public class FileStore {
	static File baseDirectory;
	static HashMap<String, File> openedFiles = new HashMap<>();
	static boolean ready;
}
