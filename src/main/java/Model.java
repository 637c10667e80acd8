/**
 * A model's vertices, x to the side, y forward and z up.
 */
public class Model {
	int[] verticesX;
	int[] verticesY;
	int[] verticesZ;

	Model(int[] verticesX, int[] verticesY, int[] verticesZ) {
		this.verticesX = verticesX;
		this.verticesY = verticesY;
		this.verticesZ = verticesZ;
	}

	/**
	 * Pitches the vertices about the x axis by angle, 2048 steps to a full turn: a positive angle
	 * turns forward (y) toward up (z). Coordinates are rounded to the nearest unit.
	 */
	void rotate(int angle) {
		// 2048 steps make a full turn, so 512 is a quarter: (y 100, z 0) becomes (y 0, z 100).
		double radians = angle * Math.PI / 1024;
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		for (int i = 0; i < verticesY.length; ++i) {
			int y = verticesY[i];
			int z = verticesZ[i];
			// Both results use the old y and z, hence the copies above. x is never changed.
			verticesY[i] = (int) Math.round(y * cos - z * sin);
			verticesZ[i] = (int) Math.round(y * sin + z * cos);
		}
	}
}
