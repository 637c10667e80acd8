/**
 * What BitReader.moveTowardTarget asks of the playing sequence: whether it lets the actor walk
 * while turning (walkCost) or otherwise (swimCost); 0 holds the actor in place.
 */
public class ActorData extends Stream {
	/** Read as walkCost * -880273393. */
	int walkCost;
	/** Read as swimCost * -2092020331. */
	int swimCost;
}
