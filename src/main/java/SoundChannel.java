public class SoundChannel {
	int offset;
	int duration;
	void decode(ByteBuffer buffer) {
	}
	int[] synthesize(int samples, int ms) {
		return new int[samples];
	}
}
