public class PlayerUpdater {
	static void update(PlayerActor actor, int definitionId, short guard) {
	}
}
