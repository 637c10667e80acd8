public class ActorData extends Stream {
	int walkCost;
	int swimCost;
}
