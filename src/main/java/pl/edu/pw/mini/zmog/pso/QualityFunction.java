/*
 * Contract for an objective over a box of getDim coordinates: evaluation, random start points and
 * velocities, bounds, a name and an evaluation counter that reset clears.
 */
package pl.edu.pw.mini.zmog.pso;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.math3.util.Pair;

public interface QualityFunction {
	double value(double[] x);

	double[] createInitialPosition(Random generator);

	Pair<double[], Double> createInitialSolution(Random generator);

	double[] createInitialVelocity(Random generator);

	double[] getLowerBounds();

	double[] getUpperBounds();

	String getName();

	int getDim();

	void reset();

	AtomicInteger getEvaluations();
}
