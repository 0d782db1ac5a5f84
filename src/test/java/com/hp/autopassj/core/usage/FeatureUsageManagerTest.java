/*
 * Tests FeatureUsageManager against a properties file in a JUnit temporary folder. Each manager()
 * call registers a definition whose context equals its lock type and lists feature 42, version
 * 1.0. It then builds a fresh manager over the same file, so later managers read what earlier ones
 * wrote. usage() returns the capacity map after checking that the aggregated capacity equals the
 * map's sum.
 */
package com.hp.autopassj.core.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.AutopassJException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeatureUsageManagerTest {

	private static final Feature FEATURE = new Feature(42, "1.0", false);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File storeFile() {
		// TemporaryFolder gives each test a new root, so every test starts with no store file.
		return new File(tmp.getRoot(), "usage.properties");
	}

	private FeatureUsageManager manager(String argLockType) throws AutopassJException {
		ProductDefinitionStore.getInstance().addProductDefinition(argLockType, new ProductDefinition(argLockType,
				List.of(new com.hp.autopassj.core.pdf.helper.Feature(42, "1.0", true))));
		return new FeatureUsageManager(new TrackingStore(storeFile()), null);
	}

	private static Lock lock(String argLockStr) {
		Lock lock = new Lock();
		lock.parse(argLockStr);
		return lock;
	}

	private static Map<Lock, Long> usage(FeatureUsageManager argManager, String argContext, String argLockStr) throws AutopassJException {
		FeatureUsageDetails details = argManager.getFeatureUsage(argContext, FEATURE, lock(argLockStr));
		assertEquals(details.getLockCapacityMap().values().stream().mapToLong(Long::longValue).sum(), (long) details.getAggregatedCapacity());
		return details.getLockCapacityMap();
	}

	@Test
	public void recordsAndReadsUsage() throws AutopassJException {
		FeatureUsageManager manager = manager("IP");
		manager.updateFeatureUsage("IP", FEATURE, lock("10.0.0.1,10.0.0.2"), 5L);
		manager.updateFeatureUsage("IP", FEATURE, lock("10.0.0.3"), 2L);
		// Under IP matching the query shares a value with both stored locks, so both come back: 5
		// + 2 = 7 in total.
		assertEquals(Map.of(lock("10.0.0.1,10.0.0.2"), 5L, lock("10.0.0.3"), 2L), usage(manager, "IP", "10.0.0.3,10.0.0.1"));

		manager.updateFeatureUsage("IP", FEATURE, lock("10.0.0.3,10.0.0.2"), 8L);
		assertEquals(Map.of(lock("10.0.0.1,10.0.0.2"), 8L, lock("10.0.0.3"), 2L), usage(manager("IP"), "IP", "10.0.0.2,10.0.0.3"));
	}

	@Test
	public void clearEmptiesTheStore() throws AutopassJException {
		FeatureUsageManager manager = manager("IP");
		manager.updateFeatureUsage("IP", FEATURE, lock("10.0.0.1"), 5L);
		manager.clearFeatureUsageStore();
		// A new manager finds nothing, so the clear reached the file.
		assertEquals(Map.of(), usage(manager("IP"), "IP", "10.0.0.1"));
	}

	@Test
	public void errorPaths() throws Exception {
		FeatureUsageManager noStore = new FeatureUsageManager(null, null);
		assertEquals(5812, assertThrows(AutopassJException.class, () -> noStore.clearFeatureUsageStore()).getErrorCode());
		// The root is a directory, so reading it fails, and TrackingStore turns that IOException
		// into code 5812.
		FeatureUsageManager unreadable = new FeatureUsageManager(new TrackingStore(tmp.getRoot()), null);
		assertEquals(5812, assertThrows(AutopassJException.class, () -> unreadable.clearFeatureUsageStore()).getErrorCode());

		FeatureUsageManager manager = manager("IP");
		Feature other = new Feature(44, "1.0", false);
		// Feature 44 is not in the definition; the call is rejected and the store file is never
		// created.
		assertEquals(7037, assertThrows(AutopassJException.class, () -> manager.updateFeatureUsage("IP", other, lock("10.0.0.1"), 5L)).getErrorCode());
		assertFalse(storeFile().exists());

		manager.updateFeatureUsage("IP", FEATURE, lock("10.0.0.1"), 5L);
		String stored = Files.readString(storeFile().toPath());
		// Editing the stored capacity directly in the file makes the next read fail with 13010.
		Files.writeString(storeFile().toPath(), stored.replace("=5,", "=6,"));
		assertEquals(13010, assertThrows(AutopassJException.class, () -> usage(manager, "IP", "10.0.0.1")).getErrorCode());
	}

	@Test
	public void matchingFollowsTheNodeType() throws AutopassJException {
		FeatureUsageManager ip = manager("IP");
		ip.updateFeatureUsage("IP", FEATURE, lock("host7"), 1L);
		ip.updateFeatureUsage("IP", FEATURE, lock("10.0.0.3"), 2L);
		// The query holds both values, yet only the IP lock is returned, so the host7 lock does
		// not match.
		assertEquals(Map.of(lock("10.0.0.3"), 2L), usage(ip, "IP", "10.0.0.3,host7"));
		ip.clearFeatureUsageStore();

		FeatureUsageManager portable = manager("PORTABLE");
		portable.updateFeatureUsage("PORTABLE", FEATURE, lock("host8"), 1L);
		portable.updateFeatureUsage("PORTABLE", FEATURE, lock(""), 6L);
		// The empty stored lock is portable and matches host9; the host8 lock does not.
		assertEquals(Map.of(lock(""), 6L), usage(portable, "PORTABLE", "host9"));
		portable.clearFeatureUsageStore();

		FeatureUsageManager path = manager("PATH");
		path.updateFeatureUsage("PATH", FEATURE, lock("emea,lab1,host7"), 3L);
		path.updateFeatureUsage("PATH", FEATURE, lock("emea,lab2"), 4L);
		// A stored path matches when it starts with the given values, so emea,lab1 finds only
		// emea,lab1,host7, while emea finds both: 3 + 4 = 7.
		assertEquals(Map.of(lock("emea,lab1,host7"), 3L), usage(path, "PATH", "emea,lab1"));
		assertEquals(7L, (long) path.getFeatureUsage("PATH", FEATURE, lock("emea")).getAggregatedCapacity());

		FeatureUsageManager other = manager("OTHER");
		// With a lock type outside IP, PORTABLE and PATH, only equal locks match; the PATH entries
		// are still in the file, so emea,lab2 finds its 4.
		assertEquals(Map.of(), usage(other, "OTHER", "emea"));
		assertEquals(Map.of(lock("emea,lab2"), 4L), usage(other, "OTHER", "emea,lab2"));
	}

}
