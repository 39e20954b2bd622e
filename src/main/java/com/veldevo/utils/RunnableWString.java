/*
 * Single-method callback receiving one String, usable as a lambda target.
 */
package com.veldevo.utils;

public interface RunnableWString {

	void run(String s);

}
