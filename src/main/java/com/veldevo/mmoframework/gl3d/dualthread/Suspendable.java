/*
 * Reports whether work is suspended; waitUntilDrawEnded checks it to stop waiting early.
 */
package com.veldevo.mmoframework.gl3d.dualthread;

public interface Suspendable {
	boolean isSuspended();
}
