package pl.edu.pw.mini.zmog.pso.particles;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pl.edu.pw.mini.zmog.pso.RandomHelper;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateRule;

/**
 * Draws its velocity update rule before each move, with one weight per rule.
 */
public class ProbabilisticParticle extends CompositeParticle {

	private static final double ADJUST_STEP = 0.1;

	private final List<VelocityUpdateRule> rules;
	public double[] velocityProbabilities;

	public ProbabilisticParticle(List<VelocityUpdateRule> rules, double[] x, double currentValue, double[] velocity,
			Swarm swarm) {
		super(rules.get(0), x, currentValue, velocity, swarm);
		this.rules = rules;
		this.velocityProbabilities = new double[rules.size()];
		Arrays.fill(velocityProbabilities, 1.0 / rules.size());
	}

	@Override
	public void update() {
		// The drawn rule stays set after the move, so the swarm records the rule that was used.
		setVelocityUpdateRule(rules.get(drawRuleIndex()));
		super.update();
	}

	private int drawRuleIndex() {
		double r = RandomHelper.getRandom().nextDouble();
		double cumulative = 0.0;
		for (int i = 0; i < velocityProbabilities.length; i++) {
			cumulative += velocityProbabilities[i];
			if (r < cumulative) {
				return i;
			}
		}
		// Rounding can leave the weights summing just below r.
		return velocityProbabilities.length - 1;
	}

	/**
	 * Moves a weight of 0.1, or all that indexToReduce holds if that is less, to indexToIncrease.
	 */
	public void adjust(int indexToReduce, int indexToIncrease) {
		double step = Math.min(ADJUST_STEP, velocityProbabilities[indexToReduce]);
		velocityProbabilities[indexToReduce] -= step;
		velocityProbabilities[indexToIncrease] += step;
	}

	/**
	 * The weights become the map's values scaled to sum 1; when they are all zero, the weights
	 * are equal.
	 */
	public void adjust(Map<Integer, Double> adjustMap) {
		double sum = adjustMap.values().stream().mapToDouble(Double::doubleValue).sum();
		velocityProbabilities = new double[adjustMap.size()];
		for (Map.Entry<Integer, Double> e : adjustMap.entrySet()) {
			velocityProbabilities[e.getKey()] = sum == 0.0 ? 1.0 / adjustMap.size() : e.getValue() / sum;
		}
	}
}
