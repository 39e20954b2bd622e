/*
 * Passes an action event to the UI that UIActionManager holds as current, along with the component
 * it holds as the current action source. The command takes no arguments and finishes in one step.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.nks.UIActionManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * アクションすべき事が起こったことを現在のUIに知らせるためのコマンド
 */
public class PERFORM_ACTION extends RunningCommandInstant{

	@Override
	protected void runEffect() {
		//現在UIを基準にリアクションを起こしたい場合はHideNShowUIにアクションイベントを処理させる
		HideNShowUI ui = UIActionManager.get().getCurUI();
		UIComponent actionComp = UIActionManager.get().getCurActionComp();
		// With no current UI the event is dropped; the component is passed on exactly as fetched,
		// with no null check of its own.
		if(ui != null){
			ui.onActionPerformed(actionComp);
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {
		
	}

}
