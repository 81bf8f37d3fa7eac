package pl.edu.pw.mini.zmog.pso.velocity;

import pl.edu.pw.mini.zmog.pso.memory.MemoryManager;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.Sample;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.topologies.Neighbourhood;

public interface VelocityUpdateRule {
    /**
     * Returns either a velocity or a position to move to directly, as the rule decides.
     */
    VelocityUpdateResult calculate(Particle p, Neighbourhood neighbourhood, MemoryManager memoryManager);
    /**
     * Returns the topology that goes with this rule; the simplex rule returns the full
     * neighbourhood.
     */
    Neighbourhood getStandardTopology();
    /**
     * Allows to modify vector which indicates movement direction.
     * @param previousValue Value of a sample that particle was located before current move.
     */
    void postprocessVelocity(Particle p, double previousValue);

    /**
     * Allows to modify the sample of a particle after it has been moved in given cycle.
     */
    void clampPosition(Sample sample, Particle p, Swarm swarm, double[] lowerBound, double[] upperBound);
}
