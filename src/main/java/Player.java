public class Player extends Actor {
	static Player localPlayer;
	String name;
	void setPosition(int x, int y, boolean run, int guard) {
	}
}
