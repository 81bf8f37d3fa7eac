/*
 * Common behaviour for update rules that are not particle-swarm velocity formulas: a worsening
 * step reverses the movement vector, and out-of-range positions are clipped to the box.
 */
package pl.edu.pw.mini.zmog.pso.velocity;

import org.apache.commons.math3.util.MathArrays;

import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.Sample;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;

public abstract class AbstractNonPSOVelocityUpdate implements VelocityUpdateRule {

    @Override
    public void postprocessVelocity(Particle p, double previousValue) {
        // Flip to opposite direction in case we don't like the sample.
        if (p.current.getValue() > previousValue) {
            // A higher value than before counts as worse, so the whole vector is negated in place.
            MathArrays.scaleInPlace(-1.0, p.velocity);
        }
    }

    @Override
    public void clampPosition(Sample sample, Particle p, Swarm swarm, double[] lowerBound, double[] upperBound) {
        double[] x = sample.getX().clone();
        for(int i=0; i < x.length; i++) {
            // Clip into bounds, e.g. 1.3 with bounds [0, 1] becomes 1.0.
            x[i] = Math.max(lowerBound[i], Math.min(x[i], upperBound[i]));
        }
        sample.moveTo(x);
    }
}
