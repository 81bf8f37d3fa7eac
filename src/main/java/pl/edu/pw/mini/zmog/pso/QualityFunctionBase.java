/*
 * Supplies the shared parts of a quality function whose range [min, max] is the same in every
 * coordinate, leaving value to subclasses. The bounds arrays are built once and returned by
 * reference, so callers that change them change the function's box. Positions are drawn uniformly
 * inside the box, and velocities are Gaussian with a spread of one hundredth of each range.
 * Nothing here increments evaluations; CachedQualityFunction does that on each miss, and reset
 * sets it back to zero.
 */
package pl.edu.pw.mini.zmog.pso;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.DoubleStream;

import org.apache.commons.math3.util.Pair;

public abstract class QualityFunctionBase implements QualityFunction {
	private double[] lowerBounds, upperBounds;
	private String name;
	private int dim;
	private AtomicInteger evaluations = new AtomicInteger(0);

	public QualityFunctionBase(int dim, double min, double max, String name) {
		this.dim = dim;
		// The identity step repeats the same value: dim = 3 and min = -5 give [-5, -5, -5].
		lowerBounds = DoubleStream.iterate(min, x -> x).limit(dim).toArray();
		upperBounds = DoubleStream.iterate(max, x -> x).limit(dim).toArray();
		this.name = name;
	}

	@Override
	public double[] createInitialPosition(Random generator) {
		double[] x = new double[dim];
		for (int j = 0; j < dim; j++) {
			double range = upperBounds[j] - lowerBounds[j];
			x[j] = lowerBounds[j] + generator.nextDouble() * range;
		}
		return x;
	}

	@Override
	public Pair<double[], Double> createInitialSolution(Random generator) {
		double[] x = createInitialPosition(generator);
		// Calls the subclass value directly, so this evaluation does not touch the counter.
		return Pair.create(x, value(x));
	}

	@Override
	public double[] createInitialVelocity(Random generator) {
		double[] v = new double[dim];
		for (int j = 0; j < dim; j++) {
			double range = upperBounds[j] - lowerBounds[j];
			// Example: range 10 gives a standard deviation of 0.1 in that coordinate.
			v[j] = (range * generator.nextGaussian() / 100);
		}
		return v;
	}

	@Override
	public void reset() {
		evaluations.set(0);
	}

	@Override
	public double[] getLowerBounds() {
		return lowerBounds;
	}

	@Override
	public double[] getUpperBounds() {
		return upperBounds;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getDim() {
		return dim;
	}

	@Override
	public AtomicInteger getEvaluations() {
		return evaluations;
	}
}
