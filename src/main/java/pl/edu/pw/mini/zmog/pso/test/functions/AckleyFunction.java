/*
 * Shifted Ackley function, with its minimum of 0 where every coordinate is 0.5, for whatever
 * dimension the base class reports.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class AckleyFunction extends TestFunction {

    private static final double SHIFT = 0.5;

    public static final String NAME = "Ackley";

    public AckleyFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        double squares = 0;
        double cosines = 0;
        for (int i = 0; i < getDim(); i++) {
            double z = x[i] - SHIFT;
            squares += z * z;
            cosines += Math.cos(2 * Math.PI * z);
        }
        // At z = 0 everywhere the terms give -20·1 - e + 20 + e = 0.
        return -20 * Math.exp(-0.2 * Math.sqrt(squares / getDim())) - Math.exp(cosines / getDim()) + 20 + Math.E;
    }
}
