/*
 * Command built from a parsed @paragraph text command that shows a paragraph in the text window
 * and then waits. onStart resolves dynamic tags in the text and sets it on the loaded text window.
 * onTouchDown sets the flag that isFinished returns, so the script stays on this paragraph until
 * onTouchDown is called.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.nks.DLNKSTextProcessor;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.TextWindowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;

public class NKAT_PARAGRAPH extends RunningCommand {

	String text;
	AtParagraphCommand.ParagraphType type;

	/**
	 * Starts false and becomes true only in onTouchDown; nothing resets it, so each instance
	 * finishes once.
	 */
	boolean isFinished = false;

	public NKAT_PARAGRAPH(AtParagraphCommand fromCommand) {
		text = fromCommand.getText();
		type = fromCommand.getType();

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {

	}

	@Override
	public void onStart() {

		// Process dynamic tag
		text = DLNKSTextProcessor.get().processDynamicText(text);

		if (LogUtil.isEnable())
			LogUtil.logi("RunningCommand_NKAT_PARAGRAPH", "Setting paragraph: " + text);
		// The lookup is not checked for null, so the text window must be loaded before onStart.
		TextWindowUI textWindow = (TextWindowUI) OnTheSpotLoadUIManager.get()
				.getUI("textwindowUI");
		textWindow.setText(text);

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onEnd() {

	}

	@Override
	public void onTouchDown() {
		// Any touch while this command runs ends it; where the touch lands is not checked.
		isFinished = true;
	}

	@Override
	public boolean isFinished() {
		return isFinished;
	}


	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {

	}


}
