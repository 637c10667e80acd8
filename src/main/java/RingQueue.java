public class RingQueue {
	static Object gatewayId = new Object();
	static int readIndex;
	static int writeIndex;
	static int[] queuedCodes = new int[128];
	static char[] queuedValues = new char[128];
}
