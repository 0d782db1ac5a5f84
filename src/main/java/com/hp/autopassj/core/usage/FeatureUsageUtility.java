package com.hp.autopassj.core.usage;

import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.regex.Pattern;

/**
 * Node types and lock processing for feature usage.
 */
final class FeatureUsageUtility {

	/**
	 * An IPv4 address in dotted digits, or an IPv6 address, which holds a colon.
	 */
	private static final Pattern IP_ADDRESS = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}|[0-9A-Fa-f.]*:[0-9A-Fa-f.:]*");

	private FeatureUsageUtility() {
	}

	/**
	 * @param argProductDefinition
	 * @return the node type of the product's lock type, or 0 for any other lock type
	 */
	static int determineNodeType(ProductDefinition argProductDefinition) {
		String lockType = argProductDefinition.getLockType();
		if ("IP".equals(lockType)) {
			return LicenseUtility.NODE_TYPE_IP;
		}
		if ("PORTABLE".equals(lockType)) {
			return LicenseUtility.NODE_TYPE_PORTABLE;
		}
		if ("PATH".equals(lockType)) {
			return LicenseUtility.NODE_TYPE_PATH;
		}
		return 0;
	}

	/**
	 * For the IP node type, drops the values that are not IP addresses unless host names are kept.
	 *
	 * @param argNodeType
	 * @param argLock
	 * @param argKeepHostNames
	 * @return the lock to match with
	 */
	static Lock checkAndProcessLock(int argNodeType, Lock argLock, boolean argKeepHostNames) {
		if (argNodeType != LicenseUtility.NODE_TYPE_IP || argKeepHostNames) {
			return argLock;
		}
		Lock lock = new Lock();
		for (String value : argLock.getValues()) {
			if (IP_ADDRESS.matcher(value).matches()) {
				lock.getValues().add(value);
			}
		}
		return lock;
	}

}
