/*
 * Halts units for the local player. It sends a STOP message through MMO1Wrap carrying the local
 * player's MMO id and character id, and marks single-player units as paused elsewhere. It then
 * stops the AI of the current spirit and resets the dummy-player AI.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class STOP_UNITS extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		
		// Example: MMO id 12 and character id 345 give "UPMM#STOP#12,345".
		String message = "UPMM#STOP#" + mmoId + "," + charaId;
		
		MMO1Wrap.get().sendParamToAP(message);
		
		// STOP_UNITS2 sends its own message but does not set this flag.
		SinglePlayerQuestManager.get().setUnitsPausedElsewhere(true);
		
		stopAIForCurrentSpirit();
		DummyPlayerAIUtil.resetTAI();
	}

    /**
     * Stops the AI of the local player's current spirit, if a view is present.
     */
    private void stopAIForCurrentSpirit() {
        // Both the character and its view are null-checked, so the AI stop is skipped rather than
        // failing when either is missing.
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
