package com.hp.autopassj.core.license;

import java.util.ArrayList;
import java.util.List;

/**
 * A node lock: values written with commas between them, such as IP addresses or a path.
 */
public class Lock {

	private final List<String> values = new ArrayList<>();

	/**
	 * Adds the values of the text: split on commas, trimmed, blank values skipped.
	 *
	 * @param argLockStr
	 */
	public void parse(String argLockStr) {
		for (String value : argLockStr.split(",")) {
			if (!value.isBlank()) {
				values.add(value.trim());
			}
		}
	}

	/**
	 * @return the values
	 */
	public List<String> getValues() {
		return values;
	}

	/**
	 * @return true if the lock has no values
	 */
	public boolean isPortable() {
		return values.isEmpty();
	}

	@Override
	public String toString() {
		return String.join(",", values);
	}

	@Override
	public boolean equals(Object argOther) {
		return argOther instanceof Lock && values.equals(((Lock) argOther).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

}
