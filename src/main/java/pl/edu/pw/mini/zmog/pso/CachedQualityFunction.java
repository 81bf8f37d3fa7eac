/*
 * Wraps another quality function with a memo cache, so that repeated queries at nearly the same
 * point are answered from memory instead of being evaluated again. Points are grouped into buckets
 * by their first coordinate floored to a multiple of one thousandth. Within a bucket, a stored
 * point is reused when it lies closer than the precision to the query. Only misses reach the
 * wrapped function and bump its shared evaluation counter, while every other query simply
 * delegates; reset clears the cache, the hit count and the wrapped function.
 */
package pl.edu.pw.mini.zmog.pso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.math3.util.MathArrays;
import org.apache.commons.math3.util.Pair;

public class CachedQualityFunction implements QualityFunction {

	private interface OverrideQualityFunction {
		void reset();

		double value(double[] f);

		Pair<double[], Double> createInitialSolution(Random generator);
	}

	private static final double DEFAULT_PRECISION = 1E-10;
	private static final int TRUNCATE_FACTOR = 1000;
	private QualityFunction function;
	/**
	 * Maps each truncated first coordinate to the list of (point, value) pairs evaluated in that
	 * bucket.
	 */
	private Map<Double, ArrayList<Pair<double[], Double>>> cache = new HashMap<>();
	private int cacheHits = 0;
	private double precision = DEFAULT_PRECISION;

	public CachedQualityFunction(QualityFunction function) {
		super();
		this.function = function;
	}

	public CachedQualityFunction(QualityFunction function, double precision) {
		super();
		this.function = function;
		this.precision = precision;
	}

	@Override
	public double value(double[] x) {
		// Example: x[0] = 0.12345 gives floor(123.45) / 1000 = 0.123, so only points whose first
		// coordinate floors to the same thousandth are compared.
		double key = truncate(x[0]);
		if (cache.containsKey(key)) {
			for (Pair<double[], Double> p : cache.get(key)) {
				if (matchCachedValue(x, p)) {
					cacheHits++;
					return p.getSecond();
				}
			}
		} else {
			cache.put(key, new ArrayList<>());
		}

		double value = function.value(x);
		// Counted only on a miss, so getEvaluations reports real calls of the wrapped function;
		// hits are tallied separately in cacheHits.
		getEvaluations().incrementAndGet();
		cache.get(key).add(Pair.create(x, value));

		return value;
	}

	@Override
	public void reset() {
		cache.clear();
		function.reset();
		cacheHits = 0;
	}

	@Override
	public Pair<double[], Double> createInitialSolution(Random generator) {
		double[] x = createInitialPosition(generator);
		return Pair.create(x, this.value(x));
	}

	private boolean matchCachedValue(double[] x, Pair<double[], Double> p) {
		double[] cacheArgs = p.getFirst();
		// Euclidean distance; a distance exactly equal to precision counts as a miss.
		if (MathArrays.distance(cacheArgs, x) >= precision) {
			return false;
		}
		return true;
	}

	private double truncate(double x) {
		return Math.floor(x * TRUNCATE_FACTOR) / TRUNCATE_FACTOR;
	}

	public int getCacheHits() {
		return cacheHits;
	}

	public double getPrecision() {
		return precision;
	}

	@Override
	public double[] createInitialPosition(Random generator) {
		return function.createInitialPosition(generator);
	}

	@Override
	public double[] createInitialVelocity(Random generator) {
		return function.createInitialVelocity(generator);
	}

	@Override
	public double[] getLowerBounds() {
		return function.getLowerBounds();
	}

	@Override
	public double[] getUpperBounds() {
		return function.getUpperBounds();
	}

	@Override
	public String getName() {
		return function.getName();
	}

	@Override
	public int getDim() {
		return function.getDim();
	}

	@Override
	public AtomicInteger getEvaluations() {
		return function.getEvaluations();
	}
}
