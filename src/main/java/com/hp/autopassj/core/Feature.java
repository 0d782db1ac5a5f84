package com.hp.autopassj.core;

import java.util.Objects;

/**
 * A licensed feature, equal to another when id and version are equal.
 */
public class Feature {

	private final int featureId;
	private final String featureVersion;
	private final boolean explicit;

	/**
	 * Constructor.
	 *
	 * @param argFeatureId
	 * @param argFeatureVersion
	 * @param argExplicit
	 */
	public Feature(int argFeatureId, String argFeatureVersion, boolean argExplicit) {
		featureId = argFeatureId;
		featureVersion = argFeatureVersion;
		explicit = argExplicit;
	}

	/**
	 * @return the feature id
	 */
	public int getFeatureId() {
		return featureId;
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

	@Override
	public boolean equals(Object argOther) {
		if (!(argOther instanceof Feature)) {
			return false;
		}
		Feature other = (Feature) argOther;
		return featureId == other.featureId && Objects.equals(featureVersion, other.featureVersion);
	}

	@Override
	public int hashCode() {
		return Objects.hash(featureId, featureVersion);
	}

}
