public class ClientRuntime {
	static char currentValue;
}
