package com.selnorio.common;

/**
 * Thrown by an {@link AtViewerActionListener} to stop a user action.
 */
public class AtUserActionVetoException extends Exception {

	/** Creates the exception. */
	public AtUserActionVetoException() {
	}

	/**
	 * @param message why the action is stopped
	 */
	public AtUserActionVetoException(String message) {
		super(message);
	}
}
