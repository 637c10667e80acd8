/**
 * A script with local and argument counts, opcodes and int and string operands, and a static
 * NodeCache built with 128.
 */
public class Script extends Stream {
	static NodeCache cache = new NodeCache(128);
	int intLocalCount;
	int stringLocalCount;
	int intArgumentCount;
	int stringArgumentCount;
	int[] opcodes;
	int[] intOperands;
	String[] stringOperands;
}
