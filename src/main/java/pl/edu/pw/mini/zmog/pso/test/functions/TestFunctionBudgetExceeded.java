package pl.edu.pw.mini.zmog.pso.test.functions;

/**
 * Thrown by a test function asked for more evaluations than its budget allows.
 */
public class TestFunctionBudgetExceeded extends RuntimeException {
    public TestFunctionBudgetExceeded() {
        super("The evaluation budget of the test function is exceeded.");
    }
}
