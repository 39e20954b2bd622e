/*
 * Serializable holder of the user's UUIDs: a default one, a local one, and per-account maps for
 * Facebook and Google Plus IDs. UUIDDataManager stores it with Java object streams. init() creates
 * any map that is still null.
 */
package com.veldevo.deathland.userdata;

import java.io.Serializable;
import java.util.HashMap;

public class UUIDData implements Serializable {

    /**
     * Must stay fixed: a different value makes stored files fail with InvalidClassException, and
     * UUIDDataManager then replaces them with a fresh object.
     */
    private static final long serialVersionUID = 7120214385854412829L;
	private static final String	CLASS_TAG		= UUIDData.class.getSimpleName();
	/**
	 * Always true here, so logI prints every message to standard output.
	 */
	static final boolean		debugLog		= true;

	private String defaultUUID; // デフォルトUUID
	private String localUUID; // ローカルUUID
	private HashMap<String, String> facebookUUID; // Facebook: アカウントID毎のUUID
	private HashMap<String, String> googlePlusUUID; // GooglePlus: アカウントID毎のUUID

	public UUIDData() {
		this.init();
	}

	public static void logI(String tag,
							String message) {
		if (debugLog) {
			System.out.println("I[" + tag + "] " + message);
		}
	}

	//デバッグ用ログ出力
	public void print() {
		logI(CLASS_TAG, "getUUID()="+getDefaultUUID());
		logI(CLASS_TAG, "getUUID()="+getLocalUUID());
	}

	public String getDefaultUUID() {
		return this.defaultUUID;
	}

	public void setDefaultUUID(String UUID) {
		this.defaultUUID = UUID;
	}

	public String getLocalUUID() {
		return this.localUUID;
	}

	public void setLocalUUID(String UUID) {
		this.localUUID = UUID;
	}

	/**
	 * Returns null for an ID with no entry.
	 */
	public String getFacebookUUID(String facebookID) {
		return facebookUUID.get(facebookID);
	}

	/**
	 * The argument order is UUID first, account ID second. The account ID is the key, and a
	 * repeated ID replaces its UUID.
	 */
	public void setFacebookUUID(String UUID, String facebookID) {
		facebookUUID.put(facebookID, UUID);
	}

	public String getGooglePlusUUID(String GooglePlusID) {
		return googlePlusUUID.get(GooglePlusID);
	}

	public void setGooglePlusUUID(String UUID, String GooglePlusID) {
		googlePlusUUID.put(GooglePlusID, UUID);
	}

	/**
	 * Java deserialization skips the constructor, so init() must be called after reading an object
	 * to create any null map.
	 */
	public void init() {

		logI(CLASS_TAG, "call init()!!!");

		//------------------------------------------------------------------
		// デフォルトUUID
		//------------------------------------------------------------------
		if(defaultUUID == null)
		{
			defaultUUID = null;
		}

		//------------------------------------------------------------------
		// ローカルUUID
		//------------------------------------------------------------------
		if(localUUID == null)
		{
			localUUID = null;
		}

		//------------------------------------------------------------------
		// Facebook: アカウントID毎のUUID
		//------------------------------------------------------------------
		if(facebookUUID == null)
		{
			facebookUUID = new HashMap<String, String>();
		}

		//------------------------------------------------------------------
		// GooglePlus: アカウントID毎のUUID
		//------------------------------------------------------------------
		if(googlePlusUUID == null)
		{
			googlePlusUUID = new HashMap<String, String>();
		}
	}
}
