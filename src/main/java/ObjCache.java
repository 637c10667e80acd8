public class ObjCache {
	static int[] entries;
}
