package com.hp.autopassj.services.logger;

import java.util.logging.Level;

/**
 * Logs the messages of one class through java.util.logging.
 */
public final class Logger {

	private final java.util.logging.Logger logger;

	private Logger(String argClassName) {
		logger = java.util.logging.Logger.getLogger(argClassName);
	}

	/**
	 * @param argClassName
	 * @return the logger of the class
	 */
	public static Logger getLogger(String argClassName) {
		return new Logger(argClassName);
	}

	/**
	 * Logs an error.
	 *
	 * @param argMethod
	 * @param argMessage
	 */
	public void error(String argMethod, String argMessage) {
		logger.logp(Level.SEVERE, logger.getName(), argMethod, argMessage);
	}

	/**
	 * Logs a debug message with its cause.
	 *
	 * @param argMethod
	 * @param argMessage
	 * @param argThrown
	 */
	public void debug(String argMethod, String argMessage, Throwable argThrown) {
		logger.logp(Level.FINE, logger.getName(), argMethod, argMessage, argThrown);
	}

}
