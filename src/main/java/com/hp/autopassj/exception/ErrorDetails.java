package com.hp.autopassj.exception;

/**
 * The error code and message of an error.
 */
public class ErrorDetails {

	private int errorCode;
	private String errorMessage;

	/**
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param argErrorCode
	 */
	public void setErrorCode(int argErrorCode) {
		errorCode = argErrorCode;
	}

	/**
	 * @return the error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param argErrorMessage
	 */
	public void setErrorMessage(String argErrorMessage) {
		errorMessage = argErrorMessage;
	}

}
