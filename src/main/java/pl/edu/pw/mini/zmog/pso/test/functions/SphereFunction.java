/*
 * Shifted sphere: the squared distance from the point (0.5, ..., 0.5), with a minimum of 0 there.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class SphereFunction extends TestFunction {

    private static final double SHIFT = 0.5;

    public static final String NAME = "Sphere";

    public SphereFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        double result = 0;
        for (int i = 0; i < getDim(); i++) {
            // At (1, 0) in 2D this gives 0.25 + 0.25 = 0.5.
            result += (x[i] - SHIFT) * (x[i] - SHIFT);
        }
        return result;
    }
}
