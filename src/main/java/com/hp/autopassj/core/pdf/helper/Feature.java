package com.hp.autopassj.core.pdf.helper;

/**
 * A feature as a product definition lists it.
 */
public class Feature {

	private final int featureID;
	private final String featureVersion;
	private final boolean explicit;

	/**
	 * Constructor.
	 *
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @param argExplicit
	 */
	public Feature(int argFeatureID, String argFeatureVersion, boolean argExplicit) {
		featureID = argFeatureID;
		featureVersion = argFeatureVersion;
		explicit = argExplicit;
	}

	/**
	 * @return the feature id
	 */
	public int getFeatureID() {
		return featureID;
	}

	/**
	 * @return the feature version
	 */
	public String getFeatureVersion() {
		return featureVersion;
	}

	/**
	 * @return true if the feature is explicit
	 */
	public boolean isExplicit() {
		return explicit;
	}

}
