/*
 * Follows the same sequence as STOP_UNITS but with a STOP2 message. It sends the local player's
 * MMO id and character id through MMO1Wrap, stops the current spirit's AI and resets the
 * dummy-player AI, but leaves SinglePlayerQuestManager untouched. runEffect is public here rather
 * than protected.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class STOP_UNITS2 extends RunningCommandInstant {

	@Override
	public void runEffect() {
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		
		// Example: MMO id 12 and character id 345 give "UPMM#STOP2#12,345".
		String message = "UPMM#STOP2#" + mmoId + "," + charaId;
		
		MMO1Wrap.get().sendParamToAP(message);

        // The message is sent before the local AI is stopped; the helper skips the stop when the
        // character or its view is null.
        stopAIForCurrentSpirit();
		
		DummyPlayerAIUtil.resetTAI();
	}

    /**
     * Stops the AI of the local player's current spirit, if a view is present.
     */
    private void stopAIForCurrentSpirit() {
        PlayerCharacter playerCharacter = User.getLocalUser().getPlayingCharacter();
        if (playerCharacter != null) {
            DLCharacterView view = (DLCharacterView)playerCharacter.getContentView();
            if (view != null) {
                view.stopAIForCurrentSpirit();
            }
        }
    }

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}


}
