/*
 * Runs a benchmark of the particle swarm optimizer over a set of test functions and prints
 * statistics for each one. main creates the log directory, parses the arguments and builds an
 * Experiment. The constructor builds cached test functions through TestFunctionFactory. run(func)
 * repeats runSingle the configured number of times and collects the best, worst, mean, standard
 * deviation and mean cache hits. Each single run resets the shared function object, builds a fresh
 * optimizer and returns its best value even when the evaluation budget stops it early.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import pl.edu.pw.mini.zmog.pso.CachedQualityFunction;
import pl.edu.pw.mini.zmog.pso.ParticleSwarmOptimization;
import pl.edu.pw.mini.zmog.pso.QualityFunction;
import pl.edu.pw.mini.zmog.pso.logging.Logger;

public class Experiment {

    /**
     * Resolved against the working directory when the class loads; every optimization run writes
     * to log.txt inside it.
     */
    private static final Path LOG_DIR = Paths.get("./test.functions").toAbsolutePath();
    private static final Path LOG_FILE = LOG_DIR.resolve("log.txt");

    private final TestFunctionsArgs args;
    private final QualityFunction[] functions;
    public static void main(String[] args) {
        try
        {
            // A failure here is only printed, and the experiment still runs.
            Files.createDirectories(LOG_DIR);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        var experiment = new Experiment(TestFunctionsArgs.parse(args));
        experiment.run();
    }

    public Experiment(TestFunctionsArgs args) {
        this.args = args;
        // Every function searches within 0.0 to 1.0, and the same budget limits both the
        // functions' evaluations and the optimizer.
        var factory = new TestFunctionFactory(
                args.getDimension(),
                0.0,
                1.0,
                args.getBudget()
        );
        // Passing true wraps each function in CachedQualityFunction, which lets run(func) sum
        // cache hits.
        functions = factory.createFunctions(args.getFunctions(), true);
    }

    public void run() {
        for (QualityFunction func : functions) {
            System.out.printf("Solving %s function%n", func.getName());
            run(func);
        }
    }

    public void run(QualityFunction func) {
        double[] results = new double[args.getRuns()];
        double sum = 0;
        int cacheHitsSum = 0;
        // best starts at Double.MAX_VALUE so the first result replaces it, while worst starts at
        // 0.
        double best = Double.MAX_VALUE;
        double worst = 0;

        for (int i = 0; i < args.getRuns(); i++) {
            double res = runSingle(func);
            results[i] = res;
            sum += res;
            if (func instanceof CachedQualityFunction) {
                cacheHitsSum += ((CachedQualityFunction) func).getCacheHits();
            }
            best = Math.min(best, res);
            worst = Math.max(worst, res);
            System.out.printf("Trial %d: %.5f\n", i + 1, res);
        }

        double mean = sum / args.getRuns();
        double meanCacheHits = (double) cacheHitsSum / args.getRuns();
        double stddev = 0;
        for (int i = 0; i < args.getRuns(); i++) {
            stddev += (results[i] - mean) * (results[i] - mean);
        }
        // Dividing by runs minus one gives the sample deviation: results 1, 2 and 3 give mean 2,
        // squared deviations summing to 2, variance 2 / 2 = 1 and stddev 1.
        stddev /= (args.getRuns() - 1);
        stddev = Math.sqrt(stddev);

        System.out.printf("After %d iterations:\n", args.getRuns());
        System.out.printf("  Mean value: %.5f\n", mean);
        System.out.printf("  StdDev value: %.5f\n", stddev);
        System.out.printf("  Best value: %.5f\n", best);
        System.out.printf("  Worst value: %.5f\n", worst);
        System.out.printf("  Mean cache hits: %.5f\n", meanCacheHits);
    }

    private double runSingle(QualityFunction func) {
        // The same function instance serves every trial, so it is reset before each new optimizer
        // is built.
        func.reset();
        var pso = new ParticleSwarmOptimization(
                func,
                args.getBudget(),
                args.getAlgorithmName()
        );

        try {
            // Exceeding the budget ends optimization by exception, and other runtime errors are
            // logged, but the best value found so far is still returned below.
            pso.optimize(LOG_FILE.toString());
        } catch (TestFunctionBudgetExceeded ignored) {
            Logger.log("Budget exceeded!");
        } catch (RuntimeException ex) {
            Logger.logError("Runtime error occurred during optimization");
            Logger.logException(ex);
        }

        return pso.getBestValue();
    }
}
