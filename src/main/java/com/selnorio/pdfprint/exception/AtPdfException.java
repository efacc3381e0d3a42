package com.selnorio.pdfprint.exception;

/**
 * Thrown when a PDF document cannot be read, rendered or written.
 */
public class AtPdfException extends Exception {

	/**
	 * @param cause what went wrong
	 */
	public AtPdfException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	/**
	 * @param message what went wrong
	 */
	public AtPdfException(String message) {
		super(message);
	}
}
