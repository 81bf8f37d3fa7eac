/*
 * Checks that each algorithm lowers the best value on a 5-dimensional sphere, and that an unknown
 * algorithm name is refused.
 */
package pl.edu.pw.mini.zmog.pso;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.edu.pw.mini.zmog.pso.test.functions.SphereFunction;
import pl.edu.pw.mini.zmog.pso.test.functions.TestFunction;

class ParticleSwarmOptimizationTest {

    @TempDir
    Path dir;

    /**
     * The same seed gives the same particles, so a budget of one swarm shows the start.
     */
    private double bestOnSphere(String algorithm, int budget) {
        // The generator is shared and static, so reseeding it makes both runs start from the same
        // particles.
        RandomHelper.getRandom().setSeed(7);
        var pso = new ParticleSwarmOptimization(new SphereFunction(5, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET),
                budget, algorithm);
        pso.optimize(dir.resolve("log.txt").toString());
        return pso.getBestValue();
    }

    @Test
    void everyAlgorithmImprovesOnItsStart() {
        for (String algorithm : new String[] { "PSO", "Simplex", "Adaptive" }) {
            // With 40 particles, a budget of 40 leaves no room for a turn, since 40 + 40 > 40; a
            // budget of 2000 allows 49 turns.
            double start = bestOnSphere(algorithm, 40);
            double end = bestOnSphere(algorithm, 2000);
            assertTrue(end < start, algorithm + ": " + start + " -> " + end);
        }
    }

    @Test
    void unknownAlgorithmIsRefused() {
        var e = assertThrows(IllegalArgumentException.class, () -> new ParticleSwarmOptimization(
                new SphereFunction(2, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET), 100, "Foo"));
        // The constructor's message names the rejected algorithm.
        assertTrue(e.getMessage().contains("Foo"));
    }
}
