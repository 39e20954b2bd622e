/*
 * Lists the purchasable product IDs, each with a quantity of 1, keeps a set of their ID strings,
 * and maps an ID string back to its constant.
 */
package com.veldevo.deathland.billing;

import java.util.HashSet;
import java.util.Set;

public enum MySKU {
	DEATHLAND_100_PRICE("deathland_100_price", 1),
	DEATHLAND_420_PRICE("deathland_420_price", 1),
	DEATHLAND_1500_PRICE("deathland_1500_price", 1),
	DEATHLAND_3350_PRICE("deathland_3350_price", 1),
	DEATHLAND_6100_PRICE("deathland_6100_price", 1);

	/**
	 * Filled by the static block after the constants exist; getAll returns this same mutable set.
	 */
	private static Set<String> SKUS = new HashSet<String>();
	static {
		SKUS.add(DEATHLAND_100_PRICE.getSku());
		SKUS.add(DEATHLAND_420_PRICE.getSku());
		SKUS.add(DEATHLAND_1500_PRICE.getSku());
		SKUS.add(DEATHLAND_3350_PRICE.getSku());
		SKUS.add(DEATHLAND_6100_PRICE.getSku());
	}

	private String sku;
	private int quantity;

	private MySKU(String sku,int quantity) {
		this.sku = sku;
		this.quantity = quantity;
	}

	/**
	 * Linear scan over the constants; gives null for an unknown or null ID.
	 */
	public static MySKU valueForSKU(String sku) {
		for(MySKU mySku : MySKU.values()) {
			if(mySku.getSku().equals(sku)) {
				return mySku;
			}
		}
		return null;
	}

	public String getSku() {
		return sku;
	}

	public int getQuantity() {
		return quantity;
	}

	public static Set<String> getAll() {
		return SKUS;
	}

}
