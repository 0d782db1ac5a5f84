/*
 * Registers a product definition for context "example", with the lock type taken from args[1] and
 * features 42:1.0 and 43:2.0. It then builds a usage manager over the store file named by args[0]
 * and dispatches on args[2]. A feature argument is written "id:version", and a lock argument is
 * comma-separated values. Library errors raised inside the switch are printed with their error
 * code rather than thrown.
 */
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.usage.FeatureUsageDetails;
import com.hp.autopassj.core.usage.FeatureUsageManager;
import com.hp.autopassj.exception.AutopassJException;

import java.io.File;
import java.util.List;

/**
 * Records, reads or clears feature usage as a caller of the library does:
 * STORE_FILE LOCK_TYPE (update FEATURE LOCK CAPACITY | get FEATURE LOCK | clear)
 */
public class FeatureUsageExample {

	private static final String CONTEXT = "example";

	public static void main(String[] args) throws AutopassJException {
		// Every manager call below passes this same CONTEXT, so they all see this definition.
		ProductDefinitionStore.getInstance().addProductDefinition(CONTEXT, new ProductDefinition(args[1], List.of(
				new com.hp.autopassj.core.pdf.helper.Feature(42, "1.0", true),
				new com.hp.autopassj.core.pdf.helper.Feature(43, "2.0", true))));
		FeatureUsageManager manager = new FeatureUsageManager(new TrackingStore(new File(args[0])), null);
		try {
			switch (args[2]) {
			case "update":
				// A capacity that is not a number throws NumberFormatException, which the catch
				// below does not handle.
				manager.updateFeatureUsage(CONTEXT, feature(args[3]), lock(args[4]), Long.valueOf(args[5]));
				System.out.println("updated");
				break;
			case "get":
				FeatureUsageDetails details = manager.getFeatureUsage(CONTEXT, feature(args[3]), lock(args[4]));
				// Lock.toString joins values with commas, so a portable lock, which has no values,
				// prints as empty quotes.
				details.getLockCapacityMap().forEach((lock, capacity) -> System.out.println("lock \"" + lock + "\": " + capacity));
				System.out.println("total: " + details.getAggregatedCapacity());
				break;
			case "clear":
				manager.clearFeatureUsageStore();
				System.out.println("cleared");
				break;
			default:
				System.out.println("usage: STORE_FILE LOCK_TYPE (update FEATURE LOCK CAPACITY | get FEATURE LOCK | clear)");
			}
		} catch (AutopassJException ex) {
			System.out.println("error " + ex.getErrorCode() + ": " + ex.getMessage());
		}
	}

	private static Feature feature(String argFeatureStr) {
		// For "42:1.0" this gives id 42 and version "1.0"; text without a colon throws
		// ArrayIndexOutOfBoundsException.
		String[] idAndVersion = argFeatureStr.split(":");
		return new Feature(Integer.parseInt(idAndVersion[0]), idAndVersion[1], true);
	}

	private static Lock lock(String argLockStr) {
		Lock lock = new Lock();
		// parse trims each value and skips blank ones, so "" gives a portable lock.
		lock.parse(argLockStr);
		return lock;
	}

}
