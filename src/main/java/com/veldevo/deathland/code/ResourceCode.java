/*
 * Zero-based string positions of a 16-digit resource ID: a 12-digit head, a type digit at 12, a
 * subtype digit at 13 and a two-digit serial at 14–15.
 */
package com.veldevo.deathland.code;

public enum ResourceCode {

	HEAD(0,12),
	RESOURCE_TYPE(12,1),
	RESOURCE_SUBTYPE(13,1),
	SERIAL(14,2);
	
	private int position;
	private int length;

	private ResourceCode(int start, int length){
		this.position = start;
		this.length = length;
	}

	public int getPosition() {
		return position;
	}

	public int getLength() {
		return length;
	}
}
