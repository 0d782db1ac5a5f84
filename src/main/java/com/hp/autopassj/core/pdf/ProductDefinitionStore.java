package com.hp.autopassj.core.pdf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the product definition of each product context.
 */
public final class ProductDefinitionStore {

	private static final ProductDefinitionStore INSTANCE = new ProductDefinitionStore();

	private final Map<String, ProductDefinition> productDefinitions = new ConcurrentHashMap<>();

	private ProductDefinitionStore() {
	}

	/**
	 * @return the store
	 */
	public static ProductDefinitionStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Puts the product definition of the context in the store.
	 *
	 * @param argProductContext
	 * @param argProductDefinition
	 */
	public void addProductDefinition(String argProductContext, ProductDefinition argProductDefinition) {
		productDefinitions.put(argProductContext, argProductDefinition);
	}

	/**
	 * @param argProductContext
	 * @return the product definition of the context, or null when none was added
	 */
	public ProductDefinition getProductDefinition(String argProductContext) {
		return productDefinitions.get(argProductContext);
	}

}
