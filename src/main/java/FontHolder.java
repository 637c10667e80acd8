import java.awt.Font;

public class FontHolder {
	static Font font;
	FontHolder(byte[] codeLengths) {
	}
	int decode(byte[] src, int srcOffset, byte[] dest, int destOffset, int length, int guard) {
		return 0;
	}
}
