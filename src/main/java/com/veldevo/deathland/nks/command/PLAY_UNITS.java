/*
 * Resumes the strike units if the quest has not been cleared; after a cleared quest it does
 * nothing. It sends a start command carrying the local MMO id and character id through MMO1Wrap.
 * It then clears the paused-elsewhere flag in SinglePlayerQuestManager. Last, it restarts the unit
 * AI of the current spirit and then calls DummyPlayerAIUtil.restartTAI.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

/**
 * 遊撃隊の動作を再開させるコマンド。
 *
 */
public class PLAY_UNITS extends RunningCommandInstant {

	@Override
	protected void runEffect() {
		if(QuestClear.get().isQuestClear() == false){
			//クエストクリアしていない場合に遊撃隊の動作を再開させる
			int myMMOId = User.getLocalUser().getMmoPlayerID();
			long charaID = User.getLocalUser().getPlayingCharacter().getCharacterId();

			//UPMMコマンドを送出する
			String cmd ="UPMM#"+"START"+"#"+myMMOId+","+charaID;
			MMO1Wrap.get().sendParamToAP(cmd);
			SinglePlayerQuestManager.get().setUnitsPausedElsewhere(false);

			startAIForCurrentSpirit();
			DummyPlayerAIUtil.restartTAI();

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

	/**
	 * Walks from the playing character to its view, battle slots, current spirit and that spirit's
	 * UnitAI, stopping silently at the first null. The view cast throws if the content view is not
	 * a DLCharacterView.
	 */
	private void startAIForCurrentSpirit() {
		PlayerCharacter pc = User.getLocalUser().getPlayingCharacter();
		if (pc != null) {
			DLCharacterView view = (DLCharacterView)pc.getContentView();
			if (view != null) {
				BattleSlots bs = view.getBattleSlots();
				if (bs != null) {
					SpiritView spirit = bs.getCurrentSpirit();
					if (spirit != null) {
						UnitAI ai = spirit.getUnitAI();
						if (ai != null) {
							ai.restart();
						}
					}
				}
			}
		}
	}

}
