/**
 * One key character, held statically for the whole client.
 */
public class ClientRuntime {
	static char keyChar;
}
