package com.hp.autopassj.core.usage;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.SignatureCalculator;
import com.hp.autopassj.common.util.Tuple;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for managing the usage string's content of a single feature in the Feature Usage Tracking Store.
 *
 */
class FeatureUsageElement {

	/**
	 * Messages come from the package of AutopassJ, not from this class's own package.
	 */
	private static final Package PACKAGE = AutopassJ.class.getPackage();
	private static final String CLASS = FeatureUsageElement.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	private String featureStr;
	private int	featureId;
	private String featureVersion;

	private static final char CAPACITY_LOCK_SEPARATOR = ',';
	private static final char USAGE_DELIMITER = '\t';

	private final List<Tuple<Lock, Long>> lockCapacityList = new ArrayList<>();

	/**
	 * Constructor.
	 *
	 * @param featureStr
	 * @param usageStr
	 * @throws AutopassJException
	 */
	public FeatureUsageElement(String featureStr, String usageStr) throws AutopassJException {
		// A null usage string means the feature has no stored entry yet, so the element starts
		// with no locks and only the feature string is parsed.
		if (usageStr != null) {
			// The signature is checked before parsing, so a string whose signature does not match
			// adds no entries and fails with error 13010.
			if (!checkSignature(featureStr, usageStr)) {
				String message = MESSAGES.getFormattedMessage("exception.feature.usage.store.element.value.signature.check.failed", featureStr, usageStr);
				LOG.error("FeatureUsageElement", message);
				throw new AutopassJException(13010, message);
			}
			parseUsage(usageStr);
		}
		parseFeature(featureStr);
	}

	/**
	 * Retrieves feature id.
	 *
	 * @return the feature Id
	 */
	public int getFeatureId() {
		return featureId;
	}

	/**
	 * Retrieves feature version
	 *
	 * @return the feature version
	 */
	public String getFeatureVersion() {
		return featureVersion;
	}

	/**
	 * Parses the feature string. This will be the format: featureId + ":" + featureVersion
	 *
	 * @param argFeatureStr
	 */
	private void parseFeature(String argFeatureStr) {
		String featureStr = argFeatureStr.trim();
		if (!featureStr.isEmpty()) {
			// Expected form is "id:version". For example, "42:1.0" gives id 42 and version "1.0".
			// A blank string leaves all three fields unset.
			String[] featureAndVersion = featureStr.split(":");
			this.featureId = Integer.valueOf(featureAndVersion[0]);
			this.featureVersion = featureAndVersion[1];

			this.featureStr = featureStr;
		}
	}

	/**
	 * Parses the usage string. This will be the format: capacity + "," + lock + "\t"
	 *
	 * @param argUsageStr
	 */
	private void parseUsage(String argUsageStr) {
		if (argUsageStr != null && !argUsageStr.isEmpty()) {
			String usageStr = argUsageStr.trim();
			// The whole string is split here, signature piece included. Only pieces that contain a
			// comma become entries.
			String[] usageArr = usageStr.split("\\t");
			for (String usage : usageArr) {
				// Only the first comma separates capacity from lock, so the lock text itself may
				// contain commas.
				int delimiterIndex = usage.indexOf(",");
				if (delimiterIndex != -1) {
					String capacityStr = usage.substring(0, delimiterIndex);
					Long capacity = Long.valueOf(capacityStr);
					String lockStr = usage.substring(delimiterIndex + 1);

					Lock lock= new Lock();
					lock.parse(lockStr);

					Tuple<Lock, Long> lockCapacityTuple = new Tuple<>(lock, capacity);
					lockCapacityList.add(lockCapacityTuple);
				}
			}
		}
	}

	/**
	 * Retrieves the usage. Apart from the usage this also retrieves usage belonging to portable locks or locks under the path of the given lock depending on the node type.
	 *
	 * @param argNodeType
	 * @param argLock
	 * @return the usage details as a tuple
	 */
	public Tuple<Map<Lock, Long>, Long> getUsage(int argNodeType, Lock argLock) {
		Map<Lock, Long> lockCapacityMap = new HashMap<>();

		// Every matching lock is summed, not only the first. For example, matches with capacities
		// 3 and 4 give a total of 7, and both locks appear in the map.
		Long aggregatedCapacity = 0L;
		for (Tuple<Lock, Long> lockCapacityTuple : lockCapacityList) {
			Lock lock = lockCapacityTuple.getK();
			if (doesLocksMatch(argNodeType, argLock, lock)) {
				Long capacity = lockCapacityTuple.getV();
				aggregatedCapacity += capacity;
				lockCapacityMap.put(lock, capacity);
			}
		}
		return new Tuple<>(lockCapacityMap, aggregatedCapacity);
	}

	/**
	 * Updates the usage of the first matching lock, or adds a new entry for the lock if none matches.
	 *
	 * @param argNodeType
	 * @param argLock
	 * @param argCapacity
	 */
	public void updateUsage(int argNodeType, Lock argLock, Long argCapacity) {
		// Only the first matching entry is overwritten, while getUsage sums all matches. A later
		// match keeps its old capacity.
		for (Tuple<Lock, Long> lockCapacityTuple : lockCapacityList) {
			Lock lock = lockCapacityTuple.getK();
			if (doesLocksMatch(argNodeType, argLock, lock)) {
				lockCapacityTuple.setV(argCapacity);
				return;
			}
		}
		Tuple<Lock, Long> lockCapacityTuple = new Tuple<>(argLock , argCapacity);
		lockCapacityList.add(lockCapacityTuple);
	}

	/**
	 * @return feature string
	 */
	public String getFeatureString() {
		return this.featureStr;
	}

	/**
	 * @return usage string
	 */
	public String getUsageString() {
		return buildUsageString();
	}

	/**
	 * @return usage string
	 */
	private String buildUsageString() {
		StringBuilder sb = new StringBuilder();
		// The layout mirrors parseUsage: each entry is capacity, comma, lock, then a tab. For
		// example, (5, A) and (2, B) give "5,A\t2,B\t" before the signature.
		for (Tuple<Lock, Long> lockCapacityTuple : lockCapacityList) {
			Lock lock = lockCapacityTuple.getK();
			Long capacity = lockCapacityTuple.getV();
			sb.append(capacity);
			sb.append(CAPACITY_LOCK_SEPARATOR);
			sb.append(lock.toString());
			sb.append(USAGE_DELIMITER);
		}

		// The signature covers featureStr plus every entry up to and including the last tab. This
		// is exactly the text that checkSignature recomputes.
		sb.append(computeSignature(featureStr, sb.toString()));

		return sb.toString();
	}

	/**
	 * Checks whether the two locks should be treated as a match or not depending on the node type.
	 *
	 * @param nodeType
	 * @param lock1
	 * @param lock2
	 * @return true if the locks match
	 */
	private boolean doesLocksMatch(int nodeType, Lock lock1, Lock lock2) {
		boolean result = false;
		// The IP node type uses IP matching. Every other value goes to the non-IP matcher together
		// with the node type.
		if (nodeType == LicenseUtility.NODE_TYPE_IP) {
			result = LicenseUtility.doesLocksIPMatch(lock1, lock2);
		} else {
			result = LicenseUtility.doesLocksNonIPMatch(nodeType, lock1, lock2);
		}
		return result;
	}

	/**
	 * Checks the signature against the usage and returns true if signature matches otherwise false
	 *
	 * @param featureStr
	 * @param usageStr
	 * @return result
	 */
	private boolean checkSignature(String featureStr, String usageStr) {
		boolean result = false;
		// Everything up to and including the last tab is the signed content, and the rest is the
		// signature. A string with no tab never passes.
		int preSignatureIndex = usageStr.lastIndexOf(USAGE_DELIMITER);
		if (preSignatureIndex != -1) {
			preSignatureIndex += 1;
			String usageWithoutSignatureStr = usageStr.substring(0, preSignatureIndex);
			String signatureStr = usageStr.substring(preSignatureIndex);

			String computedSignature = computeSignature(featureStr, usageWithoutSignatureStr);
			if (computedSignature.equals(signatureStr)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * @param featureStr
	 * @param usageStr
	 * @return signature
	 */
	private String computeSignature(String featureStr, String usageStr) {
		String signature = null;
		try {
			signature = SignatureCalculator.signature(featureStr + usageStr);
		} catch (NoSuchAlgorithmException ex) {
		}

		return signature;
	}

}
