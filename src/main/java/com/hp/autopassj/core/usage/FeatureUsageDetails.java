package com.hp.autopassj.core.usage;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;

import java.util.Map;

/**
 * The usage of a feature: the capacity of each matching lock and their sum.
 */
public final class FeatureUsageDetails {

	private final Feature feature;
	private final Map<Lock, Long> lockCapacityMap;
	private final Long aggregatedCapacity;

	/**
	 * Constructor.
	 *
	 * @param argFeature
	 * @param argLockCapacityMap
	 * @param argAggregatedCapacity
	 */
	public FeatureUsageDetails(Feature argFeature, Map<Lock, Long> argLockCapacityMap, Long argAggregatedCapacity) {
		feature = argFeature;
		lockCapacityMap = argLockCapacityMap;
		aggregatedCapacity = argAggregatedCapacity;
	}

	/**
	 * @return the feature
	 */
	public Feature getFeature() {
		return feature;
	}

	/**
	 * @return the capacity of each matching lock
	 */
	public Map<Lock, Long> getLockCapacityMap() {
		return lockCapacityMap;
	}

	/**
	 * @return the sum of the capacities
	 */
	public Long getAggregatedCapacity() {
		return aggregatedCapacity;
	}

}
