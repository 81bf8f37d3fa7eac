package pl.edu.pw.mini.zmog.pso.topologies;

import java.util.List;

import pl.edu.pw.mini.zmog.pso.particles.Particle;

/**
 * Every particle sees the whole swarm, so its neighbourhood best is the swarm's best particle.
 */
public class FullNeighbourhood implements Neighbourhood {
    @Override
    public List<Particle> getNeighbours(Particle p) {
        return getSwarm(p);
    }

    @Override
    public Particle getBestInNeighbourhood(Particle p) {
        return getBestInSwarm(p);
    }

    public static final FullNeighbourhood instance = new FullNeighbourhood();

    public static FullNeighbourhood getInstance() {
        return instance;
    }
}
