/*
 * A point paired with its quality value, which may be filled in once, either from a function or
 * directly. While it has no value the point can still be moved; afterwards moveTo and a second
 * provideValue throw, and getValue throws until a value exists.
 */
package pl.edu.pw.mini.zmog.pso.particles;

import pl.edu.pw.mini.zmog.pso.QualityFunction;

public class Sample {
	private double[] x;
	/**
	 * Boxed, so null marks a sample that has not been evaluated yet.
	 */
	private Double value;

	public Sample(double[] x) {
		super();
		this.x = x;
	}

	public Sample(double[] x, double value) {
		super();
		this.x = x;
		this.value = value;
	}

	public void moveTo(double[] newPos) {
		if (this.value == null) {
			this.x = newPos;
		} else {
			throw new RuntimeException("The value for this sample has already been calculated.");
		}
	}

	public boolean hasValue() {
		return this.value != null;
	}

	public double getValue() {
		if (this.value == null)
			throw new RuntimeException("The value has not been calculated yet.");
		return value;
	}

	public void provideValue(QualityFunction f) {
		if (this.value == null) {
			// With a CachedQualityFunction, this may be answered from the cache rather than by a
			// fresh evaluation.
			this.value = f.value(x);
		} else {
			throw new RuntimeException("The value has already been provided.");
		}
	}

	public void provideValue(double value) {
		if (this.value == null) {
			this.value = value;
		} else {
			throw new RuntimeException("The value has already been provided.");
		}
	}

	public double[] getX() {
		return x;
	}
}
