/**
 * One key code, held statically for the whole client.
 */
public class ClientState {
	static int keyCode;
}
