public class PendingObject extends Node {
	int tileX;
	int tileY;
}
