/*
 * Shifted Weierstrass function summed over k = 0..20 with a = 0.5 and b = 3, so each call costs
 * 21·dim cosines and b^k grows to 3^20.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

public class WeierstrassFunction extends TestFunction {

    private static final double SHIFT = 0.5;
    private static final double A = 0.5;
    private static final double B = 3;
    private static final int K_MAX = 20;

    public static final String NAME = "Weierstrass";

    public WeierstrassFunction(int dim, double min, double max, int maxEvaluations) {
        super(dim, min, max, maxEvaluations, NAME);
    }

    @Override
    public double calc(double[] x) {
        double result = 0;
        for (int k = 0; k <= K_MAX; k++) {
            double ak = Math.pow(A, k);
            double bk = Math.pow(B, k);
            for (int i = 0; i < getDim(); i++) {
                // At every x_i = 0.5 each term equals ak·cos(π·bk), the same amount the offset
                // below subtracts per dimension.
                result += ak * Math.cos(2 * Math.PI * bk * (x[i] - SHIFT + 0.5));
            }
            // The offset that makes the minimum 0.
            result -= getDim() * ak * Math.cos(Math.PI * bk);
        }
        return result;
    }
}
