/**
 * Creates the store behind the sound player, which is always a SoundLineStore.
 */
public class StoreProvider {
	ResourceStore createStore(int guard) {
		return new SoundLineStore();
	}
}
