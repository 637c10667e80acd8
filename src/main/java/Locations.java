public class Locations {
	static LocationInfo lookup(int id, int guard) {
		return null;
	}
}
