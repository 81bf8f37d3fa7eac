package pl.edu.pw.mini.zmog.pso.swarms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.DoubleStream;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import pl.edu.pw.mini.zmog.pso.ParticleSwarmOptimization;
import pl.edu.pw.mini.zmog.pso.RandomHelper;
import pl.edu.pw.mini.zmog.pso.particles.CompositeParticle;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.ProbabilisticParticle;
import pl.edu.pw.mini.zmog.pso.particles.Sample;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateRule;

/**
 * Implementation of a particle swarm
 * @see ParticleSwarmOptimization
 * @see Particle
 *
 */
@Data
@NoArgsConstructor(access = AccessLevel.PRIVATE, force = true)
public class Swarm {
    /**
     * Particle Swarm Optimization which uses this swarm
     */
    private ParticleSwarmOptimization pso;
    /**
     * A swarm's particle with the best solution
     */
    private Particle best;
    /**
     * The best sample found so far
     */
    private Sample bestAllTime;
    /**
     * Best samples recorded at the start of each iteration
     */
    private List<Sample> lastBest = new ArrayList<>();
    /**
     * List of members of the swarm
     */
    private List<Particle> particles = new ArrayList<>();
    /**
     * Fraction of successful particles in each iteration
     */
    private List<Double> successRates = new ArrayList<>();
    /**
     * Velocity map which holds all different rules used during the epoch
     * and value of particles' velocity of each iteration
    */
    private Map<VelocityUpdateRule, List<Double>> velocityMap = new HashMap<>();
    /**
     * Success map which holds all different rules used during the epoch and
     * value of particles' success of each iteration
     */
    private Map<VelocityUpdateRule, List<Double>> successMap = new HashMap<>();
    /**
     * Number of iterations since the best particle last changed
     */
    private Integer bestValueLastChanged = 0;

    /**
     * Creates a swarm used by the given PSO
     * @param pso parent PSO which uses this swarm
     */
    public Swarm(ParticleSwarmOptimization pso) {
        this.pso = pso;
    }

    /**
     * Runs one iteration. Lower values are better. On the first call there is no best yet, so the
     * particle with the lowest personal best is chosen; later calls record the previous best in
     * lastBest before updating.
     */
    public void turn() {
        if(best != null){
            lastBest.add(best.best);
        }
        else {
            // The particle list must not be empty here, or get(0) throws.
            best = particles.get(0);
            for (Particle p : particles) {
                if (p.best.getValue() < best.best.getValue()) {
                    best = p;
                }
            }
        }

        double success = 0.0;
        if(this.bestAllTime == null) {
            this.bestAllTime = best.best;
        }
        // The counter goes back to 0 only when the loop below finds a strictly better particle.
        bestValueLastChanged++;

        for (var particle : particles)
        {
            particle.update();

            // count successful particles
            if (particle.success > 0) {
                success++;
            }

            // calculate new best found particle
            if (particle.best.getValue() < best.best.getValue()) {
                // Only a strictly lower value replaces the best; ties keep the current particle.
                best = particle;
                bestValueLastChanged = 0;
                // bestAllTime only moves on strict improvement, so it never gets worse across
                // iterations.
                if(bestAllTime == null || particle.best.getValue() < bestAllTime.getValue())
                {
                    bestAllTime = particle.best;
                }
            }

            // only probabilistic particles are tracked per velocity rule
            if (!(particle instanceof ProbabilisticParticle)) {
                continue;
            }

            // extract particle composition
            var rule = ((CompositeParticle)particle).getVelocityUpdateRule();

            // get list of velocities of given rule
            var velocities = velocityMap.get(rule);

            // squared length of the velocity
            double sum = DoubleStream.of(particle.velocity)
                    .map(x -> x * x)
                    .sum();

            // add velocity and success to map
            velocities.add(sum);

            // Both maps must already hold a list for each rule in use; a missing key makes get
            // return null and the add throws.
            successMap.get(rule).add(particle.success);
        }

        // add success rate divided by number of particles
        successRates.add(success / particles.size());
    }

    /**
     * Forwards the index pair to every probabilistic particle; other particles are left unchanged.
     */
    public void adjust(int indexToReduce, int indexToIncrease)
    {
        for (var particle : particles)
        {
            if (particle instanceof ProbabilisticParticle) {
                ((ProbabilisticParticle) particle).adjust(indexToReduce, indexToIncrease);
            }
        }
    }

    /**
     * Pins one particle to each rule in adjustMap, then adjusts the rest with the map. Keys must
     * be 0 to size-1, because each key indexes a new array of length size. The first size
     * particles must be probabilistic, or the cast throws.
     */
    public void adjust(Map<Integer, Double> adjustMap) {
        // Shuffling reorders particles in place, so which particles get pinned changes on each
        // call.
        Collections.shuffle(particles, RandomHelper.getRandom());
        int k = 0;
        for (Map.Entry<Integer, Double> e : adjustMap.entrySet()) {
            ((ProbabilisticParticle)particles.get(k)).velocityProbabilities = new double[adjustMap.size()];
            ((ProbabilisticParticle)particles.get(k)).velocityProbabilities[e.getKey()] = 1.0;
            k++;
        }
        // Pinned particles are skipped; only those from index k on are adjusted.
        for (int i = k; i < particles.size(); i++)
        {
            if(particles.get(i) instanceof ProbabilisticParticle)
            {
                ((ProbabilisticParticle)particles.get(i)).adjust(adjustMap);
            }
        }
    }
}
