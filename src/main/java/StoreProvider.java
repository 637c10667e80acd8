public class StoreProvider {
	ResourceStore createStore(int guard) {
		return null;
	}
}
