package com.veldevo.mmoframework.utils;

/**
 * JA: アプリケーション単位の処理を各プラットフォームへ仲介する
 * EN: Bridges application-level operations to each platform
 */
public interface ApplicationUtil {
	/** JA: ダウンロードしたリソースを全て消去する, 各プラットフォームの方で実装
	 * EN: Deletes all downloaded resources, implemented on each platform side */
	public void triggerAllResourceDelete();

	/** JA: 各プラットフォームでのデフォルトのフォント名 */
	public String getDefaultFont();
	
	/**
	 * Vibrates the device for the given number of milliseconds; each platform implements it.
	 */
	public void vibrate( int millisec );
	
	
	
}
