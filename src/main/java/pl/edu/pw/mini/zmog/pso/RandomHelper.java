package pl.edu.pw.mini.zmog.pso;

import java.util.Random;

/**
 * One random generator shared by the whole optimization.
 */
public class RandomHelper {
	private static final Random random = new Random();

	public static Random getRandom() {
		return random;
	}

	/**
	 * Returns n independent draws, each uniform in [min, max).
	 */
	public static double[] uniform(double min, double max, int n) {
		return random.doubles(n, min, max).toArray();
	}
}
