/*
 * A static front for a single injected Logger: each method forwards its call once setLogger has
 * run, and does nothing before then.
 */
package com.veldevo.mmoframework.utils;

import com.veldevo.utils.Logger;

public class LogUtil {
	/**
	 * Shared by all callers and null until setLogger runs; while it is null isEnable returns
	 * false, so log blocks guarded by it are skipped.
	 */
	private static Logger logger = null;

	public LogUtil() {}

	/**
	 * Replaces the logger for the whole program; passing null turns every call back into a no-op.
	 */
	public static void setLogger( Logger log ) {
		logger = log;
	}

	public static boolean isEnable() {
		return ( logger != null ) ? logger.isEnable() : false;
	}

	public static void setEnable( boolean enable ) {
		if( logger != null ) {
			logger.setEnable( enable );
		}
	}

	public static void logv( String tag, String msg ) {
		if( logger != null ) {
			logger.logv( tag, msg );
		}
	}

	public static void logd( String tag, String msg ) {
		if( logger != null ) {
			logger.logd( tag, msg );
		}
	}

	public static void logi( String tag, String msg ) {
		if( logger != null ) {
			logger.logi( tag, msg );
		}
	}

	public static void logw( String tag, String msg ) {
		if( logger != null ) {
			logger.logw( tag, msg );
		}
	}

	public static void loge( String tag, String msg ) {
		if( logger != null ) {
			logger.loge( tag, msg );
		}
	}

	public static void outPrintln( String msg ) {
		if( logger != null ) {
			logger.outPrintln( msg );
		}
	}

	public static void errPrintln( String msg ) {
		if( logger != null ) {
			logger.errPrintln( msg );
		}
	}

	public static void profile( String msg ){
		if( logger != null ) {
			logger.profile( msg );
		}
	}

	public static void sendErrorMail( Exception ex ) {
		if( logger != null ) {
			logger.sendErrorMail( ex );
		}
	}
}
