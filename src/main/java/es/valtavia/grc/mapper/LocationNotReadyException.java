/*
 * A checked exception, so every conversion caller must handle or declare it; the cause is null
 * when the failure comes from a range or finiteness check.
 */
package es.valtavia.grc.mapper;

/**
 * Exception thrown when the location conversion is not available.
 */
public class LocationNotReadyException extends Exception {

	/** Serialization version. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for the exception.
	 * 
	 * @param message
	 *            why the conversion is not available.
	 * @param cause
	 *            the failure of the conversion, or null.
	 */
	public LocationNotReadyException(String message, Throwable cause) {
		super(message, cause);
	}
}
