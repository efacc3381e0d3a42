package com.selnorio.utils;

/**
 * Debug logging. Silent unless the system property <code>selnorio.debug</code> is
 * <code>true</code>; then every message goes to standard error.
 */
public class AtDebug {

	/** The system property that switches the debug output on. */
	public static final String DEBUG_PROPERTY = "selnorio.debug";

	private static boolean isOn() {
		return Boolean.getBoolean(DEBUG_PROPERTY);
	}

	/**
	 * Prints a message when debugging is on.
	 * @param message the text to print
	 */
	public static void debug(String message) {
		if (isOn())
			System.err.println("[debug] " + message);
	}

	/**
	 * Prints a throwable and its stack trace when debugging is on.
	 * @param t the throwable to print
	 */
	public static void debug(Throwable t) {
		if (isOn() && t != null)
			t.printStackTrace(System.err);
	}
}
