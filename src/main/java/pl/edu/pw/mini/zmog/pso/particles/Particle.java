/*
 * Holds a particle's current and best samples and its velocity, and performs one step in update.
 * The subclass proposes either a velocity or a position. A velocity is clipped in each coordinate
 * to a fifth of that coordinate's bound span. A point outside the bounds is repaired through the
 * subclass's clampPosition and then gets a fresh velocity. The new point is evaluated, then the
 * relative improvement (success) and the best sample are updated; lower values count as better.
 */
package pl.edu.pw.mini.zmog.pso.particles;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.util.MathArrays;
import org.apache.commons.math3.util.Pair;

import pl.edu.pw.mini.zmog.pso.QualityFunction;
import pl.edu.pw.mini.zmog.pso.RandomHelper;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.velocity.VelocityUpdateResult;

public abstract class Particle {

	private static final boolean RESETS_DISABLED = true;

	public Sample current, best;
	public double[] velocity;
	private Swarm swarm;
	public Particle[] P0;
	public int stagnation;
	public double charge = 32.0, success = 0.0;

	private double maxFactor = 1 / 5.0;
	private QualityFunction f;
	/**
	 * Per-coordinate speed limit (upper - lower) / 5; bounds [-5, 5] give 2.
	 */
	private final double[] vMax;

	public Particle(double[] x, double currentValue, double[] velocity, Swarm swarm) {
		this.current = new Sample(x, currentValue);
		this.best = current;

		this.velocity = velocity;
		this.swarm = swarm;
		this.f = swarm.getPso().getFunction();

		this.vMax = MathArrays.ebeSubtract(f.getUpperBounds(), f.getLowerBounds());
		MathArrays.scaleInPlace(maxFactor, this.vMax);
		// Overrides the field initialiser, so charge is 0 or 32 with equal odds.
		if (RandomHelper.getRandom().nextDouble() > 0.5) {
			this.charge = 0.0;
		} else {
			this.charge = 32.0;
		}
	}

	protected abstract VelocityUpdateResult calculateNextVelocity();

	protected abstract void postprocessVelocity(double lastValue);

	protected abstract void clampPosition(Sample sample, Swarm swarm, double[] lowerBound, double[] upperBound);

	public void update() {
		VelocityUpdateResult nextMove = calculateNextVelocity();
		Sample nextPos;
		if (nextMove.isVelocity()) {
			double[] v = nextMove.getVelocity();
			for (int i = 0; i < v.length; i++) {
				// Example: v = -3 with vMax = 2 becomes -2. The array from nextMove is changed in
				// place.
				if (Math.abs(v[i]) > vMax[i]) {
					v[i] = vMax[i] * Math.signum(v[i]);
				}
			}
			velocity = v;
			nextPos = new Sample(MathArrays.ebeAdd(current.getX(), velocity));
		} else {
			nextPos = nextMove.getPosition();
			// Derives the velocity from the proposed jump so that the next step sees the real
			// displacement.
			velocity = MathArrays.ebeSubtract(nextPos.getX(), current.getX());
		}

		if (clampValue(nextPos)) {
			velocity = f.createInitialVelocity(swarm.getPso().getRandomGenerator());
		}

		// Read before current is replaced, because both postprocessVelocity and the success ratio
		// need the previous value.
		double lastValue = current.getValue();

		nextPos.provideValue(f);
		this.current = nextPos;

		postprocessVelocity(lastValue);

		// Relative improvement: last 10 and new 8 give 0.2, and last -10 and new -12 also give
		// 0.2. A worse value, or a previous value of zero (a zero divisor), gives 0.
		if (lastValue == 0.0 || current.getValue() > lastValue) {
			this.success = 0.0;
		} else {
			this.success = (lastValue - current.getValue()) / Math.abs(lastValue);
		}

		// Strictly less, so a tie keeps the older best.
		if (current.getValue() < best.getValue()) {
			best = current;
		}

	}

	private boolean clampValue(Sample s) {
		boolean clamped = false;
		// clampPosition must eventually bring the point inside the bounds, or this loop does not
		// end.
		while (isOutOfBounds(s.getX())) {
			clampPosition(s, swarm, f.getLowerBounds(), f.getUpperBounds());
			clamped = true;
		}
		return clamped;
	}

	private boolean isOutOfBounds(double[] x) {
		double[] upperBound = f.getUpperBounds();
		double[] lowerBound = f.getLowerBounds();
		for (int i = 0; i < x.length; i++) {
			if (x[i] < lowerBound[i] || upperBound[i] < x[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The base particle never asks for a reset; subclasses decide.
	 */
	protected boolean needToReset() {
		return false;
	}

	private void reset() {
		Random rand = swarm.getPso().getRandomGenerator();
		Pair<double[], Double> solution = f.createInitialSolution(rand);
		this.best = this.current = new Sample(solution.getFirst(), solution.getSecond());
		this.velocity = f.createInitialVelocity(rand);
	}

	public void initVelocity() {
		// Points halfway toward a randomly chosen swarm member; choosing itself gives a zero
		// velocity.
		Particle p = swarm.getParticles().get(RandomHelper.getRandom().nextInt(swarm.getParticles().size()));
		this.velocity = MathArrays.scale(0.5, MathArrays.ebeSubtract(p.current.getX(), current.getX()));
	}

	@Override
	public String toString() {
		return "Particle(current=" + current + ", best=" + best + ", velocity=" + Arrays.toString(velocity)
				+ ", stagnation=" + stagnation + ", charge=" + charge + ", success=" + success + ", maxFactor="
				+ maxFactor + ", vMax=" + Arrays.toString(vMax) + ")";
	}

	public Swarm getSwarm() {
		return swarm;
	}

	public QualityFunction getF() {
		return f;
	}

}
