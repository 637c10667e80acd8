public class ClientState {
	static int currentCode;
}
