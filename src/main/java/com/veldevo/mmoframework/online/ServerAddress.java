package com.veldevo.mmoframework.online;

import java.util.Locale;

/**
 * Points the server names the client uses at one address on this machine, for runs and tests.
 * The code names only placeholder hosts under ".example"; when the JVM setting
 * -Ddeathland.server=HOST:PORT (or set()) is given, every such name is replaced by HOST, and a URL
 * on such a host becomes plain http to HOST:PORT with the same path. Other names are kept.
 */
public class ServerAddress {
	private static final String PROPERTY = "deathland.server";
	private static final String PLACEHOLDER_SUFFIX = ".example";

	private static volatile String hostPort = System.getProperty(PROPERTY);

	public static void set(String hostAndPort) {
		hostPort = hostAndPort;
	}

	private static boolean isPlaceholder(String host) {
		return host != null && host.toLowerCase(Locale.ROOT).endsWith(PLACEHOLDER_SUFFIX);
	}

	/**
	 * The host to open a socket to for the given name.
	 */
	public static String resolveHost(String host) {
		final String target = hostPort;
		if (target == null || !isPlaceholder(host)) {
			return host;
		}
		final int colon = target.lastIndexOf(':');
		return colon < 0 ? target : target.substring(0, colon);
	}

	/**
	 * The URL to request for the given one.
	 */
	public static String resolveUrl(String url) {
		final String target = hostPort;
		if (target == null || url == null) {
			return url;
		}
		final int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		final int hostStart = schemeEnd + 3;
		int hostEnd = hostStart;
		while (hostEnd < url.length() && "/:?#".indexOf(url.charAt(hostEnd)) < 0) {
			hostEnd++;
		}
		if (!isPlaceholder(url.substring(hostStart, hostEnd))) {
			return url;
		}
		int pathStart = hostEnd;
		if (pathStart < url.length() && url.charAt(pathStart) == ':') {
			while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
				pathStart++;
			}
		}
		return "http://" + target + url.substring(pathStart);
	}
}
