/**
 * Players with names; the first path tile of localPlayer is where readNewEntries places new actors
 * from.
 */
public class Player extends Actor {
	static Player localPlayer;
	String name;
}
