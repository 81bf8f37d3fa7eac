/*
 * A particle whose moves come from a pluggable VelocityUpdateRule, which also handles
 * post-processing and bound repair. An optional neighbourhood and memory manager fall back to
 * defaults when they are null. The class also counts consecutive steps in which the particle is
 * the best of its neighbourhood yet moving slowly, and reports a reset through needToReset.
 */
package pl.edu.pw.mini.zmog.pso.particles;

import java.util.stream.DoubleStream;

import pl.edu.pw.mini.zmog.pso.memory.MemoryManager;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.topologies.Neighbourhood;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateResult;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateRule;

public class CompositeParticle extends Particle {

	/**
	 * Anonymous instances with no overrides, so they behave exactly as the type's own defaults;
	 * they are shared by every particle.
	 */
	private static MemoryManager defaultMemoryManager = new MemoryManager() {
	};

	private static Neighbourhood defaultNeighbourhood = new Neighbourhood() {
	};

	private MemoryManager memoryManager;
	private Neighbourhood neighbourhood;
	private VelocityUpdateRule velocityUpdateRule;

	/**
	 * Consecutive stagnant calls of needToReset; it drops to zero whenever the particle is not its
	 * neighbourhood's best or moves fast.
	 */
	public int failsToReset;
	public int maxFailsToReset = 15;

	public CompositeParticle(VelocityUpdateRule rule, double[] x, double currentValue, double[] velocity, Swarm swarm) {
		super(x, currentValue, velocity, swarm);
		this.velocityUpdateRule = rule;
	}

	@Override
	protected VelocityUpdateResult calculateNextVelocity() {
		Neighbourhood neighbourhood = this.neighbourhood;
		// Movement falls back to the rule's topology, whereas needToReset falls back to
		// defaultNeighbourhood.
		if (neighbourhood == null)
			neighbourhood = velocityUpdateRule.getStandardTopology();

		MemoryManager memoryManager = this.memoryManager;
		if (memoryManager == null)
			memoryManager = defaultMemoryManager;

		return velocityUpdateRule.calculate(this, neighbourhood, memoryManager);
	}

	@Override
	protected boolean needToReset() {
		Neighbourhood neighbourhood = this.neighbourhood;
		// The swarm's global best is never reset.
		if (getSwarm().getBest() == this) {
			return false;
		}
		if (neighbourhood == null)
			neighbourhood = defaultNeighbourhood;
		// The squared norm above 1.0 means a speed above 1.0.
		if (neighbourhood.getBestInNeighbourhood(this) != this
				|| DoubleStream.of(velocity).map(x -> x * x).sum() > 1.0) {
			failsToReset = 0;
			return false;
		} else {
			// Post-increment compares the old count: the calls see 0 through 15, so with the limit
			// at 15 the sixteenth consecutive stagnant call returns true and restarts the count.
			if (failsToReset++ == maxFailsToReset) {
				failsToReset = 0;
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	protected void postprocessVelocity(double lastValue) {
		velocityUpdateRule.postprocessVelocity(this, lastValue);
	}

	@Override
	protected void clampPosition(Sample s, Swarm swarm, double[] lowerBound, double[] upperBound) {
		velocityUpdateRule.clampPosition(s, this, swarm, lowerBound, upperBound);
	}

	public MemoryManager getMemoryManager() {
		return memoryManager;
	}

	public Neighbourhood getNeighbourhood() {
		return neighbourhood;
	}

	public VelocityUpdateRule getVelocityUpdateRule() {
		return velocityUpdateRule;
	}

	public int getFailsToReset() {
		return failsToReset;
	}

	public int getMaxFailsToReset() {
		return maxFailsToReset;
	}

	public void setMemoryManager(MemoryManager memoryManager) {
		this.memoryManager = memoryManager;
	}

	public void setNeighbourhood(Neighbourhood neighbourhood) {
		this.neighbourhood = neighbourhood;
	}

	public void setVelocityUpdateRule(VelocityUpdateRule velocityUpdateRule) {
		this.velocityUpdateRule = velocityUpdateRule;
	}

}
