package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * The tracking store could not be used.
 */
public class TrackingStoreAccessException extends AutopassJException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 *
	 * @param argErrorDetails
	 */
	public TrackingStoreAccessException(ErrorDetails argErrorDetails) {
		super(argErrorDetails.getErrorCode(), argErrorDetails.getErrorMessage());
	}

}
