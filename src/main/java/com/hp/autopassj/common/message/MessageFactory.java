package com.hp.autopassj.common.message;

import java.util.ResourceBundle;

/**
 * Finds the messages of a package.
 */
public final class MessageFactory {

	private MessageFactory() {
	}

	/**
	 * @param argPackage
	 * @return the messages of the bundle named package name + ".messages"
	 */
	public static MessageImpl getMessageSource(Package argPackage) {
		return new MessageImpl(ResourceBundle.getBundle(argPackage.getName() + ".messages"));
	}

}
