package com.veldevo.mmoframework.gl3d.dualthread;

/**
 * A single action with no arguments or result, queued by GL20CallManager.
 */
public interface MethodCall {
	public void call();
}
