/*
 * Shows the to-be-continued screen over a blurred background with its own BGM, then waits for the
 * screen to report that it is done. onStart brings the UI in and starts the music. onUpdate polls
 * the UI on each update until its isFinished returns true, then sends it out, fades the blur and
 * sets finished.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.ToBeContinuedUI;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.language.parsetree.FunctionCall;

import java.util.HashSet;

public class TO_BE_CONTINUED  extends RunningCommand {
	boolean finished;
	
	public TO_BE_CONTINUED() {
		finished = false;
	}
	
	@Override
	public void onStart() {
		ToBeContinuedUI toBeContinuedUI =  (ToBeContinuedUI) OnTheSpotLoadUIManager.get().getUI("toBeContinuedUI");
		// When the UI is not loaded, the command finishes immediately with no blur or music.
		if(toBeContinuedUI != null){
			UIBlurHelper.get().fadeIn(null);
			toBeContinuedUI.updateAndComeIn();
			
			Sound sound = SoundFacade.get().findByName("bgm_dungeon_07");		// 直接ソング名指定(TO BE CONTINUED)
			// The bundle for the BGM's resource code is checked or downloaded before the BGM is
			// set and played.
			HashSet<Long> map = new HashSet<Long>();
			map.add(sound.getResource_code());
			DownloadManager.get().checkOrDownloadBundle(map, false);
			PlatformFactory.get().getBGMManager().setNPlayBGM(sound);
		} else {
			finished = true;
		}
	}

	@Override
	public void onUpdate() {
		ToBeContinuedUI toBeContinuedUI =  (ToBeContinuedUI) OnTheSpotLoadUIManager.get().getUI("toBeContinuedUI");
		if(toBeContinuedUI != null){
			// The UI is sent out and the blur is faded in the same update that sees the UI
			// finished, and only then does the command report finished.
			if(toBeContinuedUI.isFinished()){
				toBeContinuedUI.getOut();

				UIBlurHelper.get().fadeOut(null);
				finished = true;
			}
		}
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
