/*
 * Static front for one shared Logger: each method forwards to the instance given to setLogger, and
 * does nothing while none is set. setLogger must run first for any output to appear, and a later
 * call swaps the logger for all callers.
 */
package com.veldevo.nks.utils;

import com.veldevo.utils.Logger;

public class LogUtil
{
	/**
	 * Null until setLogger runs; every method checks it before forwarding.
	 */
	private static Logger	logger	= null;
	public static void setLogger(Logger log)
	{
		logger = log;
	}

	public static boolean isEnable()
	{
		// Reports false while no logger is set, whatever setEnable was given.
		return (logger != null) ? logger.isEnable() : false;
	}
	public static void setEnable(boolean enable)
	{
		if(logger != null)
			logger.setEnable(enable);
	}
	public static void logv(String tag, String msg)
	{
		if(logger != null)
			logger.logv(tag, msg);
	}

	public static void logd(String tag, String msg)
	{
		if(logger != null)
			logger.logd(tag, msg);
	}

	public static void logi(String tag, String msg)
	{
		if(logger != null)
			logger.logi(tag, msg);
	}

	public static void logw(String tag, String msg)
	{
		if(logger != null)
			logger.logw(tag, msg);
	}

	public static void loge(String tag, String msg)
	{
		if(logger != null)
			logger.loge(tag, msg);
	}

	/** 任意のタイミングで表示。 */
	public static void outPrintln(String msg)
	{
		if(logger != null)
			logger.outPrintln(msg);
	}

	/** 任意のタイミングで表示。 */
	public static void errPrintln(String msg)
	{
		if(logger != null)
			logger.errPrintln(msg);
	}

	/** プロファイル用ログ。 */
	public static void profile(String msg)
	{
		if(logger != null)
			logger.profile(msg);
	}

	public static void sendErrorMail(Exception ex)
	{
		if(logger != null)
			logger.sendErrorMail(ex);

	}
}
