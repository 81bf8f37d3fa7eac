/*
 * Computes a particle's next velocity from its current position, its personal best and the best
 * particle its neighbourhood reports, which by default is the whole swarm.
 */
package pl.edu.pw.mini.zmog.pso.velocity;

import pl.edu.pw.mini.zmog.pso.RandomHelper;
import pl.edu.pw.mini.zmog.pso.memory.MemoryManager;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.topologies.FullNeighbourhood;
import pl.edu.pw.mini.zmog.pso.topologies.Neighbourhood;

/**
 * The standard PSO rule: inertia plus random pulls towards the particle's own best and the best
 * of its neighbourhood.
 */
public class StandardVelocityUpdate extends AbstractVelocityUpdate {

    /**
     * Inertia weight and acceleration constants; omega below 1 shrinks the old velocity on each
     * move.
     */
    private static final double omega = 0.7298;
    private static final double c1 = 1.49618;
    private static final double c2 = 1.49618;

    @Override
    protected double[] calculateVelocity(Particle p, Neighbourhood neighbourhood, MemoryManager memoryManager) {
        double[] x = p.current.getX();
        double[] personalBest = p.best.getX();
        double[] neighbourhoodBest = neighbourhood.getBestInNeighbourhood(p).best.getX();
        // Fresh uniform draws per coordinate and per call, so each coordinate is pulled by a
        // different random amount.
        double[] r1 = RandomHelper.uniform(0.0, 1.0, x.length);
        double[] r2 = RandomHelper.uniform(0.0, 1.0, x.length);
        double[] v = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            // For example, with velocity 0, x = 0.85 and a neighbourhood best of 0.2, the social
            // pull is 1.49618·r2·(-0.65) = -0.9725·r2.
            v[i] = omega * p.velocity[i]
                    + c1 * r1[i] * (personalBest[i] - x[i])
                    + c2 * r2[i] * (neighbourhoodBest[i] - x[i]);
        }
        return v;
    }

    @Override
    public Neighbourhood getStandardTopology() {
        return FullNeighbourhood.getInstance();
    }
}
