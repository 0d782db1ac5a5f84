package com.hp.autopassj.core;

/**
 * Marks the package that holds the library's messages.
 */
public final class AutopassJ {

	private AutopassJ() {
	}

}
