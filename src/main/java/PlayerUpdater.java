public class PlayerUpdater {
	/**
	 * Moves the listed actor one step along its path.
	 */
	static void update(PlayerActor actor, int definitionId, short guard) {
		// The definition id and guard are ignored; only the actor moves.
		BitReader.moveTowardTarget(actor, 0);
	}
}
