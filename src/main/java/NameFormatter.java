public class NameFormatter {
	static String format(String name, int format, byte guard) {
		return name;
	}
}
