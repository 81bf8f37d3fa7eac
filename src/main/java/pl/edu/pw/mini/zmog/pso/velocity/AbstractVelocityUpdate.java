/*
 * Base for velocity-formula update rules: subclasses compute a velocity vector, which calculate
 * wraps as a velocity result. Out-of-range handling moves the sample near the swarm's best point
 * instead of clipping it, and velocity postprocessing does nothing.
 */
package pl.edu.pw.mini.zmog.pso.velocity;

import org.apache.commons.math3.util.MathArrays;

import pl.edu.pw.mini.zmog.pso.RandomHelper;
import pl.edu.pw.mini.zmog.pso.memory.MemoryManager;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.Sample;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.topologies.Neighbourhood;

public abstract class AbstractVelocityUpdate implements VelocityUpdateRule {
    /**
     * Half-width of the random offset added around the best point when relocating a sample.
     */
    private static final double CLAMP_RANDOM_RANGE = 0.1;

    protected abstract double[] calculateVelocity(Particle p, Neighbourhood neighbourhood, MemoryManager memoryManager);

    @Override
    public void postprocessVelocity(Particle p, double previousValue) {
    }

    @Override
    public VelocityUpdateResult calculate(Particle p, Neighbourhood neighbourhood, MemoryManager memoryManager) {
        return new VelocityUpdateResult(calculateVelocity(p, neighbourhood, memoryManager));
    }

    @Override
    public void clampPosition(Sample sample, Particle p, Swarm swarm, double[] lowerBound, double[] upperBound) {
        double[] x = sample.getX();
        // A fresh random start position is used only when the swarm has neither an all-time best
        // nor a current best.
        if (swarm.getBestAllTime() == null && swarm.getBest()==null) {
            // No best known yet: generate a completely new random position
            x = swarm.getPso().getFunction().createInitialPosition(swarm.getPso().getRandomGenerator());

        } else {
            // The all-time best is preferred; otherwise the best sample of the swarm's current
            // best particle is used.
            Sample tmpBest = swarm.getBestAllTime()==null ? swarm.getBest().best : swarm.getBestAllTime();
            // Each coordinate gets an offset between -0.1 and 0.1, e.g. a best coordinate of 2.0
            // lands somewhere in [1.9, 2.1].
            x = MathArrays.ebeAdd(tmpBest.getX(), RandomHelper.uniform(-CLAMP_RANDOM_RANGE, CLAMP_RANDOM_RANGE, x.length));
        }
        sample.moveTo(x);
    }


}
