/*
 * Base for benchmark functions that checks an evaluation budget before delegating to the
 * subclass's calc.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import pl.edu.pw.mini.zmog.pso.QualityFunctionBase;

public abstract class TestFunction extends QualityFunctionBase {

    private final int maxEvaluations;
    public static int UNLIMITED_BUDGET = Integer.MAX_VALUE;

    public TestFunction(int dim, double min, double max, int maxEvals, String name) {
        super(dim, min, max, name);
        this.maxEvaluations = maxEvals;
    }

    @Override
    public double value(double[] x) {

        // Uses the evaluation count kept by the base class with a strict greater-than; a budget of
        // UNLIMITED_BUDGET skips the check.
        if (maxEvaluations != UNLIMITED_BUDGET && getEvaluations().get() > maxEvaluations) {
            throw new TestFunctionBudgetExceeded();
        }

        return calc(x);
    }

    protected abstract double calc(double[] x);
}
