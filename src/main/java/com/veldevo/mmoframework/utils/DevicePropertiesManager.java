package com.veldevo.mmoframework.utils;

/**
 * JA: 端末のプロパティを取得する関数
 * EN: Function to collect the device properties
 */
public interface DevicePropertiesManager {
	/** JA: 端末のIDを取得する
	 * EN: Function to collect the device ID
	 */
	public String getDeviceID();
	/**
	 * Each getter is implemented per platform, like getDeviceID above, and returns that platform's
	 * value.
	 */
	public String getHardware();
	public String getExternalStoragePath();
	public String getAssetsFolderPathInSDCard();
	public String getAssetsDebugFolderPathInSDCard();
	public boolean useByteBufferForTileTexture();
	public int getNumCores();
	public String getResourceExension();
	public String getCarrierName();
	public String getSubscriberID();
	public String getAndroidID();
	public float getScreenPPI();
	public long getCharacterID();
}
