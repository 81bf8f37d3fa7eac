/*
 * Runs Experiment end to end on two functions and checks its printed report by capturing standard
 * output.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExperimentTest {

    @Test
    void printsTrialsAndSummaryForEachFunction() {
        var out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            Experiment.main(new String[] { "--functions", "Sphere,Quadratic", "--dimension", "2", "--budget", "400",
                    "--runs", "2" });
        } finally {
            // Restoring in finally keeps later tests printing to the console even if main throws.
            System.setOut(original);
        }
        String printed = out.toString();
        for (String line : new String[] { "Solving Sphere function", "Solving Quadratic function", "Trial 2: ",
                "After 2 iterations:", "Mean value: ", "StdDev value: ", "Best value: ", "Worst value: ",
                "Mean cache hits: " }) {
            assertTrue(printed.contains(line), printed);
        }
        // The trials end near the optimum of 0.
        assertTrue(printed.matches("(?s).*Worst value: 0[.,]0\\d*.*"), printed);
    }
}
