package com.hp.autopassj.exception;

/**
 * An error of the library, with its error code.
 */
public class AutopassJException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	/**
	 * Constructor.
	 *
	 * @param argErrorCode
	 * @param argMessage
	 */
	public AutopassJException(int argErrorCode, String argMessage) {
		super(argMessage);
		errorCode = argErrorCode;
	}

	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

}
