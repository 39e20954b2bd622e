/*
 * Script command that shows a toast. buildFrom keeps the raw id argument. runEffect URL-decodes
 * it, turns each escaped backslash-n into a real line break and passes the text to
 * DeathLand.showToast.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * トーストを表示するスクリプトコマンド。
 */
public class SHOW_TOAST extends RunningCommandInstant {

	String message;

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet scriptSet) {
		// The message is read as an id, matching the IDREF in getSignature, and runEffect
		// URL-decodes it before use.
		message = functionCall.getIdParameter(0);
	}

	@Override
	protected void runEffect() {
		String tmpMessage = DLNetUtil.urlDecode(message);
		String[] lines = tmpMessage.split("\n");
		if (lines.length > 1) {
		}

		lines = tmpMessage.split("\\n");
		if (lines.length > 1) {
		}

		if (tmpMessage != null) {
			// The regex matches a literal backslash followed by n, so decoded text a\nb is shown
			// as two lines, a and b.
			tmpMessage = tmpMessage.replaceAll("\\\\n", "\n");
		}

		DeathLand.getContext();
		DeathLand.showToast(tmpMessage);
	}

	@Override
	public ArgType[] getSignature() {

		return new ArgType[] {
				ArgType.IDREF/*message*/,
		};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult checkResult) {
	}
}
