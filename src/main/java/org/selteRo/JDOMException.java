package org.selteRo;

/**
 * Thrown when a document is not well-formed.
 */
public class JDOMException extends Exception {
	private static final long serialVersionUID = 1L;

	public JDOMException(String message, Throwable cause) {
		super(message, cause);
	}
}
