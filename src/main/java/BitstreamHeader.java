/**
 * Reads a header from VorbisStream's shared bit reader in a fixed order, skipping unused bits: a
 * channel count from 1 to 16, a 4-bit extraBits only when there is more than one channel, and then
 * two 8-bit fields per channel.
 */
public class BitstreamHeader {

	int extraBits;
	int channels;
	int[] firstFields;
	int[] secondFields;

	BitstreamHeader() {
		VorbisStream.readBits(16);
		this.channels = VorbisStream.readBit() != 0 ? VorbisStream.readBits(4) + 1 : 1;
		if (VorbisStream.readBit() != 0) {
			VorbisStream.readBits(8);
		}
		VorbisStream.readBits(2);
		if (this.channels > 1) {
			this.extraBits = VorbisStream.readBits(4);
		}
		this.firstFields = new int[this.channels];
		this.secondFields = new int[this.channels];
		for (int channel = 0; channel < this.channels; ++channel) {
			VorbisStream.readBits(8);
			this.firstFields[channel] = VorbisStream.readBits(8);
			this.secondFields[channel] = VorbisStream.readBits(8);
		}
	}
}
