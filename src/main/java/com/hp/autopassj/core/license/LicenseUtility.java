package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Collections;
import java.util.List;

/**
 * Feature strings and lock matching.
 */
public final class LicenseUtility {

	/** Locks hold a node's IP addresses. */
	public static final int NODE_TYPE_IP = 1;
	/** A portable stored lock matches any lock. */
	public static final int NODE_TYPE_PORTABLE = 2;
	/** Locks are paths. */
	public static final int NODE_TYPE_PATH = 3;

	private LicenseUtility() {
	}

	/**
	 * @param argFeature
	 * @return featureId + ":" + featureVersion
	 */
	public static String buildFeatureString(Feature argFeature) {
		return argFeature.getFeatureId() + ":" + argFeature.getFeatureVersion();
	}

	/**
	 * @param argGivenLock
	 * @param argStoredLock
	 * @return true if the locks share a value
	 */
	public static boolean doesLocksIPMatch(Lock argGivenLock, Lock argStoredLock) {
		return !Collections.disjoint(argGivenLock.getValues(), argStoredLock.getValues());
	}

	/**
	 * Equal locks match; under the portable node type a portable stored lock matches any lock, and under
	 * the path node type a stored lock under the given path matches.
	 *
	 * @param argNodeType
	 * @param argGivenLock
	 * @param argStoredLock
	 * @return true if the locks match
	 */
	public static boolean doesLocksNonIPMatch(int argNodeType, Lock argGivenLock, Lock argStoredLock) {
		if (argGivenLock.equals(argStoredLock)) {
			return true;
		}
		if (argNodeType == NODE_TYPE_PORTABLE) {
			return argStoredLock.isPortable();
		}
		if (argNodeType == NODE_TYPE_PATH) {
			List<String> given = argGivenLock.getValues();
			List<String> stored = argStoredLock.getValues();
			return stored.size() >= given.size() && stored.subList(0, given.size()).equals(given);
		}
		return false;
	}

}
