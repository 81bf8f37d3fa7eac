/*
 * Turns Experiment's command-line arguments into settings, read as option-value pairs in any
 * order. Any error is an IllegalArgumentException whose message ends with USAGE.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

/**
 * Command-line options of Experiment. Every option takes a value; a missing one keeps its default.
 */
public class TestFunctionsArgs {

    public static final String USAGE = "Usage: Experiment [--dimension N] [--budget N] [--runs N]"
            + " [--functions Sphere,Ackley,Griewank,Rastrigin,Weierstrass,Quadratic]"
            + " [--algorithm PSO|Simplex|Adaptive]";

    private int dimension = 10;
    private int budget = 10000;
    private int runs = 10;
    /**
     * Null means no functions were named, so the factory's default suite runs.
     */
    private String[] functions;
    private String algorithmName = "Adaptive";

    /**
     * Throws IllegalArgumentException naming the option for an unknown option, a missing value or
     * a value that is not a whole number.
     */
    public static TestFunctionsArgs parse(String[] args) {
        var result = new TestFunctionsArgs();
        // Stepping by two treats every even position as an option and the next one as its value,
        // so a value beginning with -- is still taken as a value; for example, --budget --runs
        // fails as not a whole number.
        for (int i = 0; i < args.length; i += 2) {
            String option = args[i];
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("Missing value for " + option + "\n" + USAGE);
            }
            String value = args[i + 1];
            // A repeated option overwrites the earlier value.
            switch (option) {
                case "--dimension":
                    result.dimension = parseWholeNumber(option, value);
                    break;
                case "--budget":
                    result.budget = parseWholeNumber(option, value);
                    break;
                case "--runs":
                    result.runs = parseWholeNumber(option, value);
                    break;
                case "--functions":
                    // Names are not trimmed, so "Sphere, Ackley" yields " Ackley", and
                    // String.split drops trailing empty names.
                    result.functions = value.split(",");
                    break;
                case "--algorithm":
                    // The name is not checked here; ParticleSwarmOptimization refuses unknown
                    // names when it is constructed.
                    result.algorithmName = value;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown option " + option + "\n" + USAGE);
            }
        }
        return result;
    }

    private static int parseWholeNumber(String option, String value) {
        try {
            // Any int is accepted, including zero and negatives, for example --runs -3.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(option + " needs a whole number, not " + value + "\n" + USAGE);
        }
    }

    public int getDimension() {
        return dimension;
    }

    public int getBudget() {
        return budget;
    }

    public int getRuns() {
        return runs;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getFunctions() {
        return functions;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
