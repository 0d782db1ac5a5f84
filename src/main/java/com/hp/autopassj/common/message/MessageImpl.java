package com.hp.autopassj.common.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Gives the messages of one resource bundle.
 */
public class MessageImpl {

	private final ResourceBundle bundle;

	MessageImpl(ResourceBundle argBundle) {
		bundle = argBundle;
	}

	/**
	 * @param argKey
	 * @return the message under the key
	 */
	public String getMessage(String argKey) {
		return bundle.getString(argKey);
	}

	/**
	 * @param argKey
	 * @param args values for the message's placeholders
	 * @return the message under the key, formatted with the values
	 */
	public String getFormattedMessage(String argKey, Object... args) {
		return MessageFormat.format(getMessage(argKey), args);
	}

}
