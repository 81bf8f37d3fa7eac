/*
 * Carries the outcome of an update rule, either a new velocity vector or a finished position
 * sample but never both; isVelocity tells which by checking whether a velocity was supplied.
 */
package pl.edu.pw.mini.zmog.pso.velocity;

import pl.edu.pw.mini.zmog.pso.particles.Sample;

public class VelocityUpdateResult {
    private final Sample position;
    private final double[] velocity;

    public VelocityUpdateResult(Sample pos) {
        this.position = pos;
        this.velocity = null;
    }

    public VelocityUpdateResult(double[] velocity) {
        this.position = null;
        this.velocity = velocity;
    }

    public boolean isVelocity() {
        return velocity != null;
    }

    public Sample getPosition() {
        return position;
    }

    public double[] getVelocity() {
        return velocity;
    }
}
