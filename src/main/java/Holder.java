public class Holder {
	static int[] shared;
}
