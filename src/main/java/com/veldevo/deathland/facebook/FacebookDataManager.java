/*
 * Singleton state for one Facebook callback round. Callers mark a start, then record success or an
 * error code, and read the outcome back through getCallBackState. A separate string field holds
 * data written by the callback.
 */
package com.veldevo.deathland.facebook;

public class FacebookDataManager {

	private static FacebookDataManager self = new FacebookDataManager();
	public static FacebookDataManager get(){return self;}
	
    private int callBackState = -1;		/** コールバック処理の状態(-1=処理スタート、0=成功、0以外=エラーコード) */
    private String data = "";			/** callback書き込み先 */
    
    /** スタート */
    public void setStartProcess(){ callBackState = -1; }
    /** 成功 */
    public void setSuccess(){callBackState = 0;}
    /** 失敗 */
    public void setFaild(int errorCode){callBackState=errorCode;}
    /** 状態を取得 */
    public int getCallBackState(){return callBackState;}
    /** データ */
    public void setData(String set){data = set;}
    public String getData(){return data;}
}
