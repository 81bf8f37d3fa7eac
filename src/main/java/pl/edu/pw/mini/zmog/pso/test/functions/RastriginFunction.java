/*
 * Shifted Rastrigin function, zero where every coordinate is 0.5.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class RastriginFunction extends TestFunction {

    private static final double SHIFT = 0.5;

    public static final String NAME = "Rastrigin";

    public RastriginFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        // Starting at 10·dim cancels the -10·cos terms at z = 0; at (1, 0) each term is 0.25 + 10,
        // giving 20 + 20.5 = 40.5.
        double result = 10 * getDim();
        for (int i = 0; i < getDim(); i++) {
            double z = x[i] - SHIFT;
            result += z * z - 10 * Math.cos(2 * Math.PI * z);
        }
        return result;
    }
}
