/*
 * Shifted Griewank function, zero where every coordinate is 0.5.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class GriewankFunction extends TestFunction {

    private static final double SHIFT = 0.5;

    public static final String NAME = "Griewank";

    public GriewankFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        double sum = 0;
        double product = 1;
        for (int i = 0; i < getDim(); i++) {
            double z = x[i] - SHIFT;
            sum += z * z / 4000;
            // The divisor counts dimensions from 1.
            product *= Math.cos(z / Math.sqrt(i + 1));
        }
        // For example, in 2D at (1, 0) the sum is 2·0.25/4000 = 0.000125 and the product is
        // cos(0.5)·cos(0.5/√2) ≈ 0.8233, so the value is about 0.1768.
        return 1 + sum - product;
    }
}
