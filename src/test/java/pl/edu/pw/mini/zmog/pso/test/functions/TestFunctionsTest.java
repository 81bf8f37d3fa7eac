/*
 * Checks the test functions' values, how the factory chooses and wraps functions, and that the
 * cache saves evaluation budget.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pl.edu.pw.mini.zmog.pso.CachedQualityFunction;
import pl.edu.pw.mini.zmog.pso.QualityFunction;

class TestFunctionsTest {

    private static final String[] NAMES = { "Sphere", "Ackley", "Griewank", "Rastrigin", "Weierstrass",
            "Quadratic" };

    @Test
    void functionsAreZeroAtTheMiddleAndFollowTheirFormulaElsewhere() {
        // Dimensions 1 to 5 check that every function keeps its minimum of 0 at the middle
        // whatever the dimension.
        for (int dim = 1; dim <= 5; dim++) {
            double[] middle = new double[dim];
            Arrays.fill(middle, 0.5);
            // Passes false; with true, as below, the factory returns CachedQualityFunction
            // wrappers.
            for (QualityFunction f : new TestFunctionFactory(dim, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET)
                    .createFunctions(NAMES, false)) {
                // The tolerance absorbs rounding in terms that cancel, such as Ackley's e and the
                // Weierstrass offset.
                assertEquals(0.0, f.value(middle), 1e-9, f.getName() + " in dimension " + dim);
            }
        }

        // At (1, 0) every shifted coordinate is 0.5 or -0.5.
        Map<String, Double> expected = Map.of("Sphere", 0.5, "Ackley", 4.253654026568412, "Griewank",
                0.176822380702647, "Rastrigin", 40.5, "Weierstrass", 7.999996185302734, "Quadratic", 0.25);
        for (QualityFunction f : new TestFunctionFactory(2, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET)
                .createFunctions(NAMES, false)) {
            // For example, Sphere gives 0.25 + 0.25 = 0.5, and Griewank gives 1 + 0.000125 -
            // cos(0.5)·cos(0.5/√2).
            assertEquals(expected.get(f.getName()), f.value(new double[] { 1.0, 0.0 }), 1e-9, f.getName());
        }
    }

    @Test
    void factoryCachesNamedFunctionsDropsUnknownOnesAndDefaultsToTheSuite() {
        QualityFunction[] named = new TestFunctionFactory(2, 0.0, 1.0, 100)
                .createFunctions(new String[] { "Sphere", "Nope", "Quadratic" }, true);
        // The unknown name Nope is dropped without an error, and the other names keep their order.
        assertArrayEquals(new String[] { "Sphere", "Quadratic" },
                Arrays.stream(named).map(QualityFunction::getName).toArray());
        assertTrue(Arrays.stream(named).allMatch(f -> f instanceof CachedQualityFunction));

        // Null names give the five-function suite, which leaves Quadratic out.
        QualityFunction[] suite = new TestFunctionFactory(2, 0.0, 1.0, 100).createFunctions(null, true);
        assertArrayEquals(new String[] { "Sphere", "Ackley", "Griewank", "Rastrigin", "Weierstrass" },
                Arrays.stream(suite).map(QualityFunction::getName).toArray());
        assertTrue(Arrays.stream(suite).allMatch(f -> f instanceof CachedQualityFunction));
    }

    @Test
    void budgetCountsRealEvaluationsOnly() {
        var f = new CachedQualityFunction(new SphereFunction(2, 0.0, 1.0, 2));
        // x takes 0.1, 0.2 and 0.30000000000000004, which is still below 0.35, so there are three
        // distinct points.
        for (double x = 0.1; x < 0.35; x += 0.1) {
            f.value(new double[] { x, x });
            // A repeated point is a cache hit and does not count.
            f.value(new double[] { x, x });
        }
        // Three real evaluations and three cache hits, one for each repeated point.
        assertEquals(3, f.getEvaluations().get());
        assertEquals(3, f.getCacheHits());
        // A fourth distinct point goes past the budget and throws.
        assertThrows(TestFunctionBudgetExceeded.class, () -> f.value(new double[] { 0.9, 0.9 }));
    }
}
