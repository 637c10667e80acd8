public class Model {
	void rotate(int angle) {
	}
}
