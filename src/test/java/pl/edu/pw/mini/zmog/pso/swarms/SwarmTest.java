/*
 * Tests how the swarm sets rule weights from success averages or shifts them step by step, how a
 * turn records each move under the rule used, and how the best particle is tracked when the
 * particles are plain composite ones.
 */
package pl.edu.pw.mini.zmog.pso.swarms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import pl.edu.pw.mini.zmog.pso.ParticleSwarmOptimization;
import pl.edu.pw.mini.zmog.pso.particles.CompositeParticle;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.ProbabilisticParticle;
import pl.edu.pw.mini.zmog.pso.test.functions.SphereFunction;
import pl.edu.pw.mini.zmog.pso.test.functions.TestFunction;
import pl.edu.pw.mini.zmog.pso.velocity.SimplexVelocityUpdate;
import pl.edu.pw.mini.zmog.pso.velocity.StandardVelocityUpdate;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateRule;

class SwarmTest {

    @Test
    void adjustPinsOneParticlePerRuleAndWeighsTheRest() {
        var pso = new ParticleSwarmOptimization(new SphereFunction(2, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET),
                1000, "Adaptive");
        // A second swarm over the same optimizer lets the test choose its particles and rules
        // itself.
        var swarm = new Swarm(pso);
        List<VelocityUpdateRule> rules = List.of(new StandardVelocityUpdate(), new SimplexVelocityUpdate());
        // Each rule gets empty velocity and success lists, as in the optimizer's constructor; the
        // turn appends to them.
        for (var rule : rules) {
            swarm.getVelocityMap().put(rule, new ArrayList<>());
            swarm.getSuccessMap().put(rule, new ArrayList<>());
        }
        for (int i = 0; i < 5; i++) {
            // First coordinates from 0.0 to 0.4 give five distinct starting points.
            double[] x = { 0.1 * i, 0.2 };
            swarm.getParticles().add(new ProbabilisticParticle(rules, x, pso.getFunction().value(x),
                    new double[] { 0.01, 0.01 }, swarm));
        }
        List<Particle> particles = swarm.getParticles();

        // The map is ordered, so the first particle is pinned to rule 0 and the second to rule 1.
        swarm.adjust(new TreeMap<>(Map.of(0, 0.3, 1, 0.1)));
        assertArrayEquals(new double[] { 1.0, 0.0 }, weights(particles.get(0)), 1e-12);
        assertArrayEquals(new double[] { 0.0, 1.0 }, weights(particles.get(1)), 1e-12);
        // Weights 0.3 and 0.1 scale to 0.3/0.4 = 0.75 and 0.1/0.4 = 0.25 for the unpinned
        // particles.
        for (int i = 2; i < 5; i++) {
            assertArrayEquals(new double[] { 0.75, 0.25 }, weights(particles.get(i)), 1e-12);
        }

        // A pinned particle moves by its rule, and the swarm records the move under that rule.
        swarm.turn();
        assertSame(rules.get(0), ((ProbabilisticParticle) particles.get(0)).getVelocityUpdateRule());
        assertSame(rules.get(1), ((ProbabilisticParticle) particles.get(1)).getVelocityUpdateRule());
        // One entry per particle per turn, split between the two rules however the draws fell.
        assertEquals(5, swarm.getSuccessMap().get(rules.get(0)).size() + swarm.getSuccessMap().get(rules.get(1)).size());

        // Moving 0.1 from rule 1 to rule 0; a weight of 0 gives nothing.
        swarm.adjust(1, 0);
        assertArrayEquals(new double[] { 1.0, 0.0 }, weights(particles.get(0)), 1e-12);
        // Particle 1 held 1.0 on rule 1, so 0.1 of it moves to rule 0; particle 4 goes from 0.75
        // and 0.25 to 0.85 and 0.15.
        assertArrayEquals(new double[] { 0.1, 0.9 }, weights(particles.get(1)), 1e-12);
        assertArrayEquals(new double[] { 0.85, 0.15 }, weights(particles.get(4)), 1e-12);

        // No success at all gives equal weights.
        swarm.adjust(Map.of(0, 0.0, 1, 0.0));
        // Both averages are 0, so the sum is 0 and each weight becomes 1/2 instead of dividing by
        // zero.
        assertArrayEquals(new double[] { 0.5, 0.5 }, weights(particles.get(4)), 1e-12);
    }

    @Test
    void turnTakesTheBestFromParticlesThatAreNotProbabilistic() {
        var pso = new ParticleSwarmOptimization(new SphereFunction(2, 0.0, 1.0, TestFunction.UNLIMITED_BUDGET),
                1000, "PSO");
        var swarm = new Swarm(pso);
        var rule = new StandardVelocityUpdate();
        // The first particle is the best and stays put; the second starts worse (0.245 against 0.18)
        // and steps at least 0.146 per coordinate towards the optimum at 0.5, to at most 0.0833.
        double[] x = { 0.2, 0.2 }, y = { 0.85, 0.85 };
        var first = new CompositeParticle(rule, x, pso.getFunction().value(x), new double[] { 0.0, 0.0 }, swarm);
        // The second particle starts with a velocity of -0.2 in each coordinate, which points
        // towards the first particle.
        var second = new CompositeParticle(rule, y, pso.getFunction().value(y), new double[] { -0.2, -0.2 }, swarm);
        swarm.getParticles().addAll(List.of(first, second));

        swarm.turn();
        assertTrue(second.best.getValue() < 0.0834, second.toString());
        // After the turn the second particle is the swarm's best, and its best point is the best
        // of all time.
        assertSame(second, swarm.getBest());
        assertSame(second.best, swarm.getBestAllTime());
        assertEquals(0, swarm.getBestValueLastChanged());
    }

    /**
     * Reads the public weight array on every call, so it sees the new array that adjust(Map)
     * installs.
     */
    private static double[] weights(Particle p) {
        return ((ProbabilisticParticle) p).velocityProbabilities;
    }
}
