package com.veldevo.deathland.online;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding of free text sent to the servers. Encoded text sits inside messages whose parts are
 * separated by '+', '#', '&', ',', '$', '!' and '=', so none of these may stay raw: a space becomes
 * "%20", never '+'.
 */
public class DLNetUtil {
	private static final String CHARSET = "UTF-8";

	public static String urlEncode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLEncoder.encode(text, CHARSET).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String urlDecode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
