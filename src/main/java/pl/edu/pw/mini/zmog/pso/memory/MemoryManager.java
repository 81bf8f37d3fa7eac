package pl.edu.pw.mini.zmog.pso.memory;

/**
 * What a velocity update rule may remember between moves; no rule asks it for anything yet.
 */
public interface MemoryManager {
}
