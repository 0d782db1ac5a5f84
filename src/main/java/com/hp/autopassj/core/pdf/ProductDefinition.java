package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;

/**
 * A product's lock type and the features it licenses.
 */
public class ProductDefinition {

	private final String lockType;
	private final List<Feature> features;

	/**
	 * Constructor.
	 *
	 * @param argLockType IP, PORTABLE, PATH or another lock type
	 * @param argFeatures
	 */
	public ProductDefinition(String argLockType, List<Feature> argFeatures) {
		lockType = argLockType;
		features = argFeatures;
	}

	/**
	 * @return the lock type
	 */
	public String getLockType() {
		return lockType;
	}

	/**
	 * @return the features
	 */
	public List<Feature> getFeatures() {
		return features;
	}

}
