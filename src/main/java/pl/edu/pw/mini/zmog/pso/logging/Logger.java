package pl.edu.pw.mini.zmog.pso.logging;

/**
 * Messages go to standard output, errors and stack traces to standard error.
 */
public class Logger {

	public static void log(String message) {
		System.out.println(message);
	}

	public static void logError(String message) {
		System.err.println(message);
	}

	public static void logException(Exception ex) {
		ex.printStackTrace();
	}
}
