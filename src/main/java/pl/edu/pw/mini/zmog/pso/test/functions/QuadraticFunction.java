/*
 * Test function that sums the squared offsets of each coordinate from 0.5 and the products of
 * every pair of offsets; it is zero when all coordinates are 0.5.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class QuadraticFunction extends TestFunction {

    private static final double SHIFT = 0.5;

    public static final String NAME = "Quadratic";

    public QuadraticFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        double result = 0;
        for (int i = 0; i < getDim(); i++) {
            result += (x[i] - SHIFT) * (x[i] - SHIFT);
            // For dim 2 and x = (1, 1): 0.25 + 0.25 + 0.25 = 0.75.
            for(int j = (i+1); j < getDim(); j++){
                result += (x[i] - SHIFT) * (x[j] - SHIFT);
            }
        }
        return result;
    }
}
