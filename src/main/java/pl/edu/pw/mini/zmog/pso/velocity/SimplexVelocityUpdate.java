/*
 * Runs a Nelder-Mead simplex search as a position rule: each calculate call returns one point to
 * probe as a position result, not a velocity. simplexStage carries the search across calls, so the
 * caller must evaluate each returned sample before the next call, when getProbedValue reads its
 * value. The simplex is the dim+1 lowest-valued personal-best samples of the swarm, sorted so
 * index 0 is best and index dim is worst. Reflection, expansion, contraction and shrink points are
 * recomputed on each call from the stored simplex.
 */
package pl.edu.pw.mini.zmog.pso.velocity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.MathArrays;

import pl.edu.pw.mini.zmog.pso.memory.MemoryManager;
import pl.edu.pw.mini.zmog.pso.particles.Particle;
import pl.edu.pw.mini.zmog.pso.particles.Sample;
import pl.edu.pw.mini.zmog.pso.swarms.Swarm;
import pl.edu.pw.mini.zmog.pso.topologies.FullNeighbourhood;
import pl.edu.pw.mini.zmog.pso.topologies.Neighbourhood;

public class SimplexVelocityUpdate extends AbstractNonPSOVelocityUpdate implements VelocityUpdateRule {

    /**
     * Coefficients: alpha for reflection, beta for expansion, gamma for contraction, sigma for
     * shrinking.
     */
    private static final double alpha = 1.0;
    private static final double beta = 2.0;
    private static final double gamma = 0.5;
    private static final double sigma = 0.5;

    /**
     * Simplex chosen at the last Initial stage; it stays unchanged until the next selection, so
     * recomputed probe points match the probed ones.
     */
    private List<Sample> simplexPoints;
    /**
     * Pending shrink points, consumed one per call from the end of the list.
     */
    private List<double[]> shrinkActions;
    private ProbePoint pointToProbe = null;

    private SimplexMove simplexStage = SimplexMove.Initial;

    @Override
    public VelocityUpdateResult calculate(Particle p, Neighbourhood neighbourhood, MemoryManager memoryManager) {
        Sample move = getSimplexMove(p, p.getSwarm());
        return new VelocityUpdateResult(move);
    }

    @Override
    public Neighbourhood getStandardTopology() {
        return FullNeighbourhood.getInstance();
    }

    private Sample getSimplexMove(Particle p, Swarm swarm) {
        int dim = p.getF().getDim();

        // Only the Initial stage reselects from the swarm; the later stages must see the same
        // simplex so that x_r and x_c equal the points already probed.
        final List<Sample> particleValues = simplexStage == SimplexMove.Initial ?
                selectSimplex(swarm, dim) : simplexPoints;

        // Centroid of the dim best points, leaving out the worst one at index dim.
        double[] x_0 = getCentroid(particleValues, dim);

        // In 1-D with best at 0 and worst at 2: centroid 0, reflection 2*0-2 = -2, expansion
        // 2*(-2)-0 = -4, contraction 0.5*2+0.5*0 = 1.
        double[] x_r = getReflectionX(dim, particleValues, x_0);
        double[] x_e = getExpandX(x_0, x_r);

        double[] x_c = getContractionX(dim, particleValues, x_0);
        switch (simplexStage) {
            case Initial: // Try reflection of worst point against centroid
                simplexStage = SimplexMove.TestReflect;
                return probePoint(p, x_r);
            case TestReflect:
                double x_r_val = getProbedValue(p, x_r);
                // Reflection beat the best point, so the expansion is probed; its value is not
                // checked here because the next call reselects the simplex.
                if(x_r_val < getBestValue(particleValues)) {
                    // go for expansion
                    simplexStage = SimplexMove.Initial;
                    return probePoint(p, x_e);
                } else if(x_r_val <= getSecondWorstValue(dim, particleValues)) {
                    // restart from current point, we did simple replace of point
                    simplexStage = SimplexMove.Initial;
                    // Recursing from Initial reselects the simplex and returns its new reflection
                    // probe at once, so each call still yields exactly one point.
                    return getSimplexMove(p, swarm);
                } else {
                    // perform Contraction
                    simplexStage = SimplexMove.TestContract;
                    return probePoint(p, x_c);
                }
            case TestContract:
                double x_c_val = getProbedValue(p, x_c);
                // Contraction improved on the worst point, so the search starts over with a fresh
                // selection.
                if(x_c_val < getWorstPointValue(dim, particleValues)) {
                    // Restart Rotation
                    simplexStage = SimplexMove.Initial;
                    return getSimplexMove(p, swarm);
                } else {
                    // shrink around best in simplex
                    simplexStage = SimplexMove.Shrink;
                    shrinkActions = new ArrayList<>(dim);
                    // Every point except the best at index 0 gets a shrink target toward the best.
                    for(int i=1; i<particleValues.size(); i++) {
                        double[] x_s_i = getShrinkX(particleValues.get(0).getX(), particleValues.get(i).getX());
                        shrinkActions.add(x_s_i);
                    }
                    return getSimplexMove(p, swarm);
                }
            case Shrink:
                if(shrinkActions.size()>0) {
                    // Popping from the end probes the shrink target of the worst point first.
                    double[] probedPoint = shrinkActions.remove(shrinkActions.size() - 1);
                    return probePoint(p, probedPoint);
                } else {
                    // restart
                    simplexStage = SimplexMove.Initial;
                    return getSimplexMove(p, swarm);
                }

            default:
                throw new UnsupportedOperationException();
        }

    }

    /**
     * Returns the value evaluated for the last probed point.
     */
    private double getProbedValue(Particle p, double[] x) {
        // Throws if the probe has not been evaluated yet or if x differs from the coordinates that
        // were probed.
        return pointToProbe.getValue(x);
    }

    private Sample probePoint(Particle p, double[] pointToTest) {
        pointToProbe = new ProbePoint(pointToTest);
        return pointToProbe.getSample();
    }

    private double getSecondWorstValue(int dim, List<Sample> particles) {
        // In the ascending list the second-worst point sits at index dim-1.
        return particles.get(dim-1).getValue();
    }

    /**
     * worst in simplex (dim+1)
     */
    private double getWorstPointValue(int dim, List<Sample> particles) {
        return particles.get(dim).getValue();
    }

    private double getBestValue(List<Sample> particles) {
        return particles.get(0).getValue();
    }

    /**
     * sigma*(best-x)+x with sigma 0.5 is the midpoint, e.g. best 0 and x 4 give 2.
     */
    private double[] getShrinkX(double[] bestParticleX, double[] particleBestX) {
        return MathArrays.ebeAdd(
                MathArrays.scale(sigma, MathArrays.ebeSubtract(bestParticleX, particleBestX))
                , particleBestX);
    }

    private double[] getContractionX(int dim, List<Sample> particles, double[] centroid) {
        return MathArrays.ebeAdd(
                MathArrays.scale(gamma, particles.get(dim).getX())
                , MathArrays.scale(1 - gamma, centroid));
    }

    private double[] getExpandX(double[] centroid, double[] x_reflect) {
        return MathArrays.ebeAdd(
                MathArrays.scale(beta, x_reflect),
                MathArrays.scale(1 - beta, centroid));
    }

    private double[] getReflectionX(int dim, List<Sample> particles, double[] centroid) {
        return MathArrays.ebeSubtract(
                MathArrays.scale(1 + alpha, centroid),
                MathArrays.scale(alpha, particles.get(dim).getX()));
    }

    private ArrayList<Sample> selectSimplex(Swarm swarm, int dim) {
        // Precondition: the swarm needs at least dim+1 particles, or the later indexing at dim
        // fails. The ascending sort puts the lowest value first.
        final ArrayList<Sample> particles = swarm.getParticles().stream()
                .map(p -> p.best)
                .sorted(Comparator.comparingDouble(Sample::getValue))
                .limit(dim + 1)
                .collect(Collectors.toCollection(() -> new ArrayList<>(swarm.getParticles().size())));
        simplexPoints = particles;
        // Clearing the probe and shrink state lets the new simplex start from a clean stage.
        shrinkActions = null;
        pointToProbe = null;
        return particles;
    }

    /**
     * Centroid of the first {@code take} samples.
     */
    private static double[] getCentroid(List<Sample> p, int take) {
        // The sum is built in a copy so no sample's coordinates change, then divided by take.
        double[] result = p.get(0).getX().clone();
        for(int i=1; i<take; i++) {
            for(int j=0; j<result.length; j++) {
                result[j] += p.get(i).getX()[j];
            }
        }
        for(int i=0; i<result.length; i++) {
            result[i] /= take;
        }
        return result;
    }

    private static class ProbePoint {
        public final Sample sample;
        private final double[] orgPos;

        public ProbePoint(double[] pos) {
            sample = new Sample(pos);
            // A copy of the coordinates is kept for the exact equality check in getValue.
            orgPos = pos.clone();
        }

        public double getValue(double[] pos) {
            if(!sample.hasValue()) {
                throw new RuntimeException("Something went wrong and we don't have probing value yet.");
            } else if (!Arrays.equals(pos, orgPos)) {
                throw new RuntimeException("Something went wrong and we're probing different value than last time.");
            } else {
                return sample.getValue();
            }
        }

        public Sample getSample() {
            return sample;
        }
    }

    private enum SimplexMove {
        Initial,
        TestReflect,
        TestContract,
        Shrink
    }

    /**
     * This one instance holds the mutable simplex state, so every user of getInstance shares a
     * single search.
     */
    public static final SimplexVelocityUpdate instance = new SimplexVelocityUpdate();

    public static SimplexVelocityUpdate getInstance() {
        return instance;
    }
}
