/*
 * Builds benchmark functions that all share one dimension, one pair of bounds and one evaluation
 * budget. Functions are chosen by name or from a fixed default suite, and each may be wrapped in
 * CachedQualityFunction. Experiment calls it with bounds 0.0 and 1.0 and with caching turned on.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.edu.pw.mini.zmog.pso.CachedQualityFunction;
import pl.edu.pw.mini.zmog.pso.QualityFunction;

public class TestFunctionFactory {
    // function parameters
    int dim;
    double min;
    double max;
    int budget;

    /**
     * Null or empty names return the default suite.
     * Unknown names are dropped without notice, so the result can be an empty array.
     */
    public QualityFunction[] createFunctions(String[] functionsNames, boolean useCache) {
        if (functionsNames == null || functionsNames.length == 0) {
            // The default suite holds five functions; Quadratic is available only when requested
            // by name.
            return useCache ? Arrays.stream(exampleFunctionsSuite()).map(CachedQualityFunction::new)
                    .toArray(QualityFunction[]::new) : exampleFunctionsSuite();
        }

        List<TestFunction> functions = new ArrayList<>();
        // Names are matched exactly, case included, and a repeated name yields a separate instance
        // for each occurrence.
        for (var name : functionsNames) {
            var function = createFunction(name);
            if (function != null) {
                functions.add(function);
            }
        }

        if (useCache) {
            return functions.stream()
                    .map(CachedQualityFunction::new)
                    .toArray(QualityFunction[]::new);
        }

        // Without caching, the array's runtime type is TestFunction[], holding the unwrapped
        // functions.
        return functions.toArray(new TestFunction[functions.size()]);
    }

    private TestFunction createFunction(String name) {
        switch (name) {
            case "Sphere":
                return new SphereFunction(dim, min, max, budget);
            case "Ackley":
                return new AckleyFunction(dim, min, max, budget);
            case "Griewank":
                return new GriewankFunction(dim, min, max, budget);
            case "Rastrigin":
                return new RastriginFunction(dim, min, max, budget);
            case "Weierstrass":
                return new WeierstrassFunction(dim, min, max, budget);
            // Using the constant keeps this label identical to the name that QuadraticFunction
            // passes to its base class.
            case QuadraticFunction.NAME:
                return new QuadraticFunction(dim, min, max, budget);
            default:
                return null;
        }
    }

    /**
     * Every call builds new instances, so separate calls never share function objects or their
     * evaluation counts.
     */
    public TestFunction[] exampleFunctionsSuite() {
        return new TestFunction[] {
                new SphereFunction(dim, min, max, budget),
                new AckleyFunction(dim, min, max, budget),
                new GriewankFunction(dim, min, max, budget),
                new RastriginFunction(dim, min, max, budget),
                new WeierstrassFunction(dim, min, max, budget)
        };
    }

    public TestFunctionFactory(int dim, double min, double max, int budget) {
        this.dim = dim;
        this.min = min;
        this.max = max;
        this.budget = budget;
    }

    public int getDim() {
        return dim;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getBudget() {
        return budget;
    }
}
