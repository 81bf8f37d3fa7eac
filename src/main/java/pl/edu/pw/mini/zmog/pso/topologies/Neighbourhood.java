/*
 * Default neighbourhood behaviour: a particle has no neighbours and is its own neighbourhood best,
 * while the swarm and the swarm best come from the particle's own swarm.
 */
package pl.edu.pw.mini.zmog.pso.topologies;

import java.util.Collections;
import java.util.List;

import pl.edu.pw.mini.zmog.pso.particles.Particle;

public interface Neighbourhood {
    default List<Particle> getNeighbours(Particle p) {
        return Collections.EMPTY_LIST;
    }
    default Particle getBestInNeighbourhood(Particle p) {
        return p;
    }
    default List<Particle> getSwarm(Particle p) {
        return p.getSwarm().getParticles();
    }
    default Particle getBestInSwarm(Particle p) {
        return p.getSwarm().getBest();
    }
}
