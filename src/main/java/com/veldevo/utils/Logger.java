/*
 * Contract for the logger behind LogUtil, which forwards each static call to the method of the
 * same name here.
 */
package com.veldevo.utils;

public interface Logger
{
	public boolean isEnable();
	public void setEnable(boolean enable);
	public void logv(String tag, String msg);
	public void logd(String tag, String msg);
	public void logi(String tag, String msg);
	public void logw(String tag, String msg);
	public void loge(String tag, String msg);
	public void outPrintln(String msg);
	public void errPrintln(String msg);
	public void profile(String msg);
	public void sendErrorMail(Exception ex);
}
