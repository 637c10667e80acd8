public class StateLoader {
	static void load(int domain, int guard) {
	}
}
