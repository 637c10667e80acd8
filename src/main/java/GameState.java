/**
 * The client's state number; set overwrites it and does not read the guard argument.
 */
public class GameState {
	static int state;
	static void set(int state, int guard) {
		GameState.state = state;
	}
}
