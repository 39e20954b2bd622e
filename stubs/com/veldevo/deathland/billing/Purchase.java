// Stand-in for the store's in-app billing helper (Purchase): one purchase as the store reports it.
package com.veldevo.deathland.billing;

public class Purchase
{
	private final String originalJson;
	private final String signature;

	public Purchase(String originalJson, String signature)
	{
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}
}
