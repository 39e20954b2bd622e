// Stand-in for the store's in-app billing helper (Inventory): the purchases the store reports as owned.
package com.veldevo.deathland.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory
{
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	Inventory(List<Purchase> purchases)
	{
		this.purchases.addAll(purchases);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(purchases);
	}
}
