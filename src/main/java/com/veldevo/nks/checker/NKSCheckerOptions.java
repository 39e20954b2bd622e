/*
 * Holds one option flag for the semantic checker: whether function calls are resolved while
 * checking. It starts true, and each check visitor receives it.
 */
package com.veldevo.nks.checker;

public class NKSCheckerOptions {

	// ---------------------------------------------------------------------------------
	// options:
	// ---------------------------------------------------------
	private boolean checkFunctionResolution = true;

	// ---------------------------------------------------------------------------------
	// accessor methods
	// ---------------------------------------------------------
	public void setCheckFunctionResolution(boolean newFlag) {
		checkFunctionResolution = newFlag;
	}

	public boolean isCheckFunctionResolution() {
		return checkFunctionResolution;
	}

}
