/**
 * Raw sound that PcmStream plays: a sample rate, 8-bit signed samples and two loop bounds.
 */
public class PcmSound extends Segment {
	int rate;
	byte[] samples;
	int loopStart;
	int loopEnd;
	PcmSound(int rate, byte[] samples, int loopStart, int loopEnd) {
		this.rate = rate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
	}
}
