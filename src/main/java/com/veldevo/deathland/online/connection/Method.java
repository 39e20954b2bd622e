/*
 * Request verbs that MyHttpConnection is built with: GET or POST.
 */
package com.veldevo.deathland.online.connection;

enum Method {
	GET, POST
}
