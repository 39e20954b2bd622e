/*
 * Declares scheduling and cancelling of delayed local notifications, keyed by request codes such
 * as the two constants here.
 */
package com.veldevo.deathland;

public interface NotificationUtil
{
    static final int REQUEST_CODE_ACTIVE_POINT	= 0;
    static final int REQUEST_CODE_EXPEDITION	= 1;

	//指定したインターバル[ms]でノーティフィケーションを作成
	public void setLocalNotification(String message, int requestCode, int interval);
	
    //設定したノーティフィケーションをキャンセル
    public void cancelLocalNotification(int requestCode);
}
