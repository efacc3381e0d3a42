package com.selnorio.exceptions;

/**
 * Thrown when data cannot be read as it was written.
 */
public class AtDataModifiedException extends Exception {

	/**
	 * @param message what went wrong
	 */
	public AtDataModifiedException(String message) {
		super(message);
	}
}
