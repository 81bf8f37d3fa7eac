package pl.edu.pw.mini.zmog.pso;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.math3.util.Pair;

import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.ProbabilisticParticle;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.velocity.SimplexVelocityUpdate;
import pl.edu.pw.mini.zmog.pso.velocity.StandardVelocityUpdate;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateRule;

/**
 * Minimizes a quality function with a swarm of probabilistic particles. The algorithm name picks
 * the velocity update rules: PSO, Simplex, or Adaptive for both, re-weighted by their success.
 */
public class ParticleSwarmOptimization {

	private static final int SWARM_SIZE = 40;
	private static final int TURNS_PER_ADJUSTMENT = 10;

	private final QualityFunction function;
	private final int budget;
	private final String algorithmName;
	private final List<VelocityUpdateRule> rules;
	private final Swarm swarm;

	public ParticleSwarmOptimization(QualityFunction function, int budget, String algorithmName) {
		this.function = function;
		this.budget = budget;
		this.algorithmName = algorithmName;
		this.rules = createRules(algorithmName);
		this.swarm = new Swarm(this);
		for (VelocityUpdateRule rule : rules) {
			swarm.getVelocityMap().put(rule, new ArrayList<>());
			swarm.getSuccessMap().put(rule, new ArrayList<>());
		}
	}

	/**
	 * New rule objects for every optimization, since the simplex rule keeps its simplex in the
	 * instance.
	 */
	private static List<VelocityUpdateRule> createRules(String algorithmName) {
		switch (algorithmName) {
		case "PSO":
			return List.of(new StandardVelocityUpdate());
		case "Simplex":
			return List.of(new SimplexVelocityUpdate());
		case "Adaptive":
			return List.of(new StandardVelocityUpdate(), new SimplexVelocityUpdate());
		default:
			throw new IllegalArgumentException("Unknown algorithm: " + algorithmName);
		}
	}

	/**
	 * Makes the particles, then runs whole turns while they fit in the budget, re-weighting the
	 * rules every few turns. The progress is appended to logFile.
	 */
	public void optimize(String logFile) {
		try (PrintWriter log = new PrintWriter(new FileWriter(logFile, true))) {
			log.printf("%s %s%n", function.getName(), algorithmName);
			Random random = getRandomGenerator();
			// The simplex takes dim + 1 vertices from the swarm.
			int swarmSize = Math.max(SWARM_SIZE, function.getDim() + 1);
			int evaluations = 0;
			for (int i = 0; i < swarmSize; i++) {
				Pair<double[], Double> solution = function.createInitialSolution(random);
				swarm.getParticles().add(new ProbabilisticParticle(rules, solution.getFirst(), solution.getSecond(),
						function.createInitialVelocity(random), swarm));
				evaluations++;
			}
			for (int turn = 1; evaluations + swarmSize <= budget; turn++) {
				swarm.turn();
				evaluations += swarmSize;
				log.printf("turn %d evaluations %d best %g%n", turn, evaluations, getBestValue());
				if (turn % TURNS_PER_ADJUSTMENT == 0) {
					adjustWeights();
					// The first particles are pinned to one rule each; the last one carries the
					// new weights.
					List<Particle> particles = swarm.getParticles();
					log.printf("weights %s%n", Arrays.toString(
							((ProbabilisticParticle) particles.get(particles.size() - 1)).velocityProbabilities));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Each rule's weight becomes its mean success since the last re-weighting, 0 when unused.
	 */
	private void adjustWeights() {
		Map<Integer, Double> adjustMap = new HashMap<>();
		for (int i = 0; i < rules.size(); i++) {
			List<Double> successes = swarm.getSuccessMap().get(rules.get(i));
			adjustMap.put(i, successes.stream().mapToDouble(Double::doubleValue).average().orElse(0.0));
			successes.clear();
			swarm.getVelocityMap().get(rules.get(i)).clear();
		}
		swarm.adjust(adjustMap);
	}

	/**
	 * The lowest value found so far, also when the budget ran out while the particles were made.
	 */
	public double getBestValue() {
		return swarm.getParticles().stream().mapToDouble(p -> p.best.getValue()).min().orElse(Double.MAX_VALUE);
	}

	public QualityFunction getFunction() {
		return function;
	}

	public Random getRandomGenerator() {
		return RandomHelper.getRandom();
	}
}
