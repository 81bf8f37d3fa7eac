/*
 * Checks TestFunctionsArgs: the defaults with no arguments, the parsing of every option, and the
 * messages for bad input.
 */
package pl.edu.pw.mini.zmog.pso.test.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TestFunctionsArgsTest {

    @Test
    void parsesOptionsAndKeepsDefaults() {
        // No arguments keeps every default and leaves the function list unset.
        var defaults = TestFunctionsArgs.parse(new String[0]);
        assertEquals(10, defaults.getDimension());
        assertEquals(10000, defaults.getBudget());
        assertEquals(10, defaults.getRuns());
        assertNull(defaults.getFunctions());
        assertEquals("Adaptive", defaults.getAlgorithmName());

        // The options come in a different order from the fields, which parse allows, and the comma
        // list splits into two names.
        var args = TestFunctionsArgs.parse(new String[] { "--functions", "Sphere,Ackley", "--dimension", "5",
                "--budget", "300", "--runs", "3", "--algorithm", "PSO" });
        assertArrayEquals(new String[] { "Sphere", "Ackley" }, args.getFunctions());
        assertEquals(5, args.getDimension());
        assertEquals(300, args.getBudget());
        assertEquals(3, args.getRuns());
        assertEquals("PSO", args.getAlgorithmName());
    }

    @Test
    void rejectsBadOptionsNamingThem() {
        // Three failures: a value that is not a number, an unknown option, and an option with no
        // value; each message must name the option and carry the usage text.
        for (String[] bad : new String[][] { { "--runs", "x" }, { "--colour", "3" }, { "--budget" } }) {
            var e = assertThrows(IllegalArgumentException.class, () -> TestFunctionsArgs.parse(bad));
            assertTrue(e.getMessage().contains(bad[0]), e.getMessage());
            assertTrue(e.getMessage().contains(TestFunctionsArgs.USAGE), e.getMessage());
        }
    }
}
