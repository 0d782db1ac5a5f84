/*
 * Tracks per-feature usage capacities in a tracking store, keyed by a feature string. Each stored
 * value is handled through FeatureUsageElement, which checks and re-signs the usage string. Both
 * usage methods first resolve the product context to its feature set and node type, which are
 * cached after the first product definition lookup, and reject features outside that set. An
 * update holds the write lock and a WRITE transaction across the whole get, modify and put
 * sequence. A read holds the read lock and a READ transaction only while fetching the string, and
 * parses it afterwards.
 */
package com.hp.autopassj.core.usage;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.Tuple;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class FeatureUsageManager {

    private static final Package PACKAGE = AutopassJ.class.getPackage();
    private static final String CLASS = FeatureUsageManager.class.getName();

    private final TrackingStore theFeatureUsageTrackingStore;
	private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    private String m_autopassGroup = null;

	/**
	 * Maps each product context to the features its product definition declares and the node type
	 * used for lock matching; entries are added on first request and never removed.
	 */
	private Map<String, Tuple<Set<Feature>, Integer>> thePDFeatureSetNodeTypeMap = null;

	/**
	 * Constructor.
	 *
	 @param argTrackingStore
	 @param argAutopassGroup
	 * @throws AutopassJException
	 */
	public FeatureUsageManager(TrackingStore argTrackingStore, String argAutopassGroup) throws AutopassJException {
		theFeatureUsageTrackingStore = argTrackingStore;
		m_autopassGroup = argAutopassGroup;
		// Each map call is synchronized, but the containsKey, get and put sequence in
		// getFeatureSetNodeType is not atomic, so two threads may both build an entry for one
		// context and the later put replaces the earlier.
		thePDFeatureSetNodeTypeMap = Collections.synchronizedMap(new HashMap<String, Tuple<Set<Feature>, Integer>>());
	}

	/**
	 * Check whether there is a valid Feature Usage Tracking Store or not.
	 *
	 * @throws TrackingStoreAccessException
	 */
	private void checkFeatureUsageTrackingStore() throws TrackingStoreAccessException {
		// A manager built with a null store fails every public operation here with error 5812,
		// before any locking or transaction starts.
		if (theFeatureUsageTrackingStore == null) {
			ErrorDetails ed = new ErrorDetails();
			ed.setErrorCode(5812);
			ed.setErrorMessage(MESSAGES.getMessage("exception.feature.usage.tracking.store.unavailable"));
			throw new TrackingStoreAccessException(ed);
		}
	}

	/**
	 * Updates feature usage for the feature under the given product context searching using the lock argument.
	 *
	 * @param argProductContext
	 * @param argFeature
	 * @param argLock
	 * @param argCapacity
	 * @throws AutopassJException
	 */
	public void updateFeatureUsage(String argProductContext, Feature argFeature, Lock argLock, Long argCapacity) throws AutopassJException {
		// A null feature or lock makes the update a silent no-op: no store access and no
		// exception.
		if (argFeature == null || argLock == null) {
			return;
		}

		checkFeatureUsageTrackingStore();

		Tuple<Set<Feature>, Integer> featureSetNodeTypeTuple = getFeatureSetNodeType(argProductContext);
		Set<Feature> featureSet = featureSetNodeTypeTuple.getK();
		// Membership relies on Feature equality against features rebuilt from the product
		// definition's id, version and explicit flag.
		if (!featureSet.contains(argFeature)) {
			String message = MESSAGES.getMessage("exception.feature.not.found.in.pdfile");
			LOG.error("FeatureUsageManager.updateFeatureUsage", message);
			throw new AutopassJException(7037, message);
		}

		int nodeType = featureSetNodeTypeTuple.getV();
		// This string is the store key, and FeatureUsageElement later splits it on ':' into
		// feature id and version.
		String featureStr = LicenseUtility.buildFeatureString(argFeature);

		try {
			// The write lock spans the read-modify-put, so two updates through this manager cannot
			// both read the same old value and overwrite each other.
			rwLock.writeLock().lock();
			theFeatureUsageTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);

	        String usageStr = theFeatureUsageTrackingStore.get(featureStr);

	        // With no stored entry (null) the element starts with no locks; a stored string whose
	        // trailing signature does not match throws error 13010, so nothing is put.
	        FeatureUsageElement featureUsageElement = new FeatureUsageElement(featureStr, usageStr);
	        // This sets rather than adds capacity: if a stored lock matches under this node type
	        // its value is replaced (stored 5, update 3 gives 3), otherwise argLock is appended as
	        // a new entry.
	        featureUsageElement.updateUsage(nodeType, argLock, argCapacity);

	        // The usage string is rebuilt from every entry, with a fresh signature over the
	        // feature string plus those entries appended.
	        theFeatureUsageTrackingStore.put(featureStr, featureUsageElement.getUsageString());
		} finally {
	        // Runs even when the element constructor throws on a bad signature, so the transaction
	        // is always ended and the lock released.
	        theFeatureUsageTrackingStore.endTransaction();
	        rwLock.writeLock().unlock();
		}
	}

	/**
	 * Retrieves the feature usage details for the given product context, feature and lock.
	 *
	 * @param argProductContext
	 * @param argFeature
	 * @param argLock
	 * @return FeatureUsageDetails containing the detailed usage information for the given lock
	 * @throws AutopassJException
	 */
	public FeatureUsageDetails getFeatureUsage(String argProductContext, Feature argFeature, Lock argLock) throws AutopassJException {
		// Null input gives null here, not an empty details object.
		if (argFeature == null || argLock == null) {
			return null;
		}

		checkFeatureUsageTrackingStore();

		Tuple<Set<Feature>, Integer> featureSetNodeTypeTuple = getFeatureSetNodeType(argProductContext);
		Set<Feature> featureSet = featureSetNodeTypeTuple.getK();
		if (!featureSet.contains(argFeature)) {
			String message = MESSAGES.getMessage("exception.feature.not.found.in.pdfile");
			LOG.error("FeatureUsageManager.getFeatureUsage", message);
			throw new AutopassJException(7037, message);
		}

		int nodeType = featureSetNodeTypeTuple.getV();
		// The processed lock returned here, not the caller's original, is what stored locks are
		// matched against.
		argLock = FeatureUsageUtility.checkAndProcessLock(nodeType, argLock, false);
		String featureStr = LicenseUtility.buildFeatureString(argFeature);

		String usageStr = null;
		try {
			rwLock.readLock().lock();
			theFeatureUsageTrackingStore.beginTransaction(TrackingStore.MODE.READ);

	        usageStr = theFeatureUsageTrackingStore.get(featureStr);
		} finally {
	        theFeatureUsageTrackingStore.endTransaction();
	        rwLock.readLock().unlock();
		}

        // Parsing happens after the locks are released, so it works on a snapshot that a
        // concurrent update may already have replaced.
        FeatureUsageElement featureUsageElement = new FeatureUsageElement(featureStr, usageStr);
		// Sums every matching entry: stored capacities 2 and 5 on matching locks plus 9 on a
		// non-matching one give a two-entry map and a total of 7; no stored entry gives an empty
		// map and 0.
		Tuple<Map<Lock, Long>, Long> usageTuple = featureUsageElement.getUsage(nodeType, argLock);

		return new FeatureUsageDetails(argFeature, usageTuple.getK(), usageTuple.getV());
	}

	/**
	 * Retrieves the feature set and the usage type of the product.
	 *
	 * @param argProductContext
	 * @return tuple containing the feature set and the usage type of the product
	 */
	private Tuple<Set<Feature>, Integer> getFeatureSetNodeType(String argProductContext) {
		Tuple<Set<Feature>, Integer> featureSetNodeTypeTuple = null;
		if (thePDFeatureSetNodeTypeMap.containsKey(argProductContext)) {
			featureSetNodeTypeTuple = thePDFeatureSetNodeTypeMap.get(argProductContext);
		} else {
	        ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
	        ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
	        List<com.hp.autopassj.core.pdf.helper.Feature> featureList = aPD.getFeatures();
	        Set<Feature> featureSet = new HashSet<>(featureList.size());
	        for (com.hp.autopassj.core.pdf.helper.Feature feature : featureList) {
	        	featureSet.add(new Feature(feature.getFeatureID(), feature.getFeatureVersion(), feature.isExplicit()));
	        }

	        // The node type is fixed per product context here and reused by every later update and
	        // read for that context.
	        int nodeType = FeatureUsageUtility.determineNodeType(aPD);

	        featureSetNodeTypeTuple = new Tuple<>(featureSet, nodeType);
	        thePDFeatureSetNodeTypeMap.put(argProductContext, featureSetNodeTypeTuple);
		}
        return featureSetNodeTypeTuple;
	}

	/**
	 * Clears all usage information from the Feature Usage Tracking Store.
	 *
	 * @throws TrackingStoreAccessException
	 */
    public void clearFeatureUsageStore() throws TrackingStoreAccessException {
        checkFeatureUsageTrackingStore();
        try {
        	rwLock.writeLock().lock();
        	theFeatureUsageTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
        	theFeatureUsageTrackingStore.clearVUDInfo();
        } catch (TrackingStoreAccessException ex) {
            // A failed clear is logged at debug and rethrown unchanged; the finally block still
            // ends the transaction and releases the write lock.
            LOG.debug("clearFeatureUsageStore", MESSAGES.getMessage("exception.feature.usage.store.clear.exception"), ex);
            throw ex;
        } finally {
	        theFeatureUsageTrackingStore.endTransaction();
	        rwLock.writeLock().unlock();
        }
    }

}
