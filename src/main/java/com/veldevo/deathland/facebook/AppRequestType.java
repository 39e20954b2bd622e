/*
 * Request types paired with their JSON strings. findByValue scans linearly, mapping a string such
 * as invite to INVITE and any unmatched string to UNKNOWN. A null value throws
 * NullPointerException.
 */
package com.veldevo.deathland.facebook;

public enum AppRequestType {

	UNKNOWN("unknown"),
	INVITE("invite"),
	SCROUNGE("scrounge"),
	;
	
	String jsonValue;
	
	private AppRequestType(String value){jsonValue = value;}
	public String getJsonValue(){return jsonValue;}
	
	public static AppRequestType findByValue(String value){
		final int len = values().length;
		for(int i = 0; i < len; i++){
			if(value.equals(values()[i].getJsonValue())){
				return values()[i];
			}
		}
		return UNKNOWN;
	}
}
