/*
 * A per-frame character action for the local player. Each frame it ends if the character can't
 * move; otherwise it asks SkillCastConditionChecker for a range state. Once the state is 0, it
 * ends itself and sends the skill-use request with the stored rank, target and slot. If a
 * CharacterSphereTouchTarget is selected, it also sets the marker from that target's hostile or
 * beneficial type and turns auto-targeting off. Whenever a touch target exists, it turns the view
 * toward the skill target. Any other range state leaves the action running, so the check repeats
 * on the next frame.
 */
package com.veldevo.deathland.character.player.action;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.skill.SkillCastConditionChecker;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

/**
 * プレイヤーキャラクターが目的のスキル効果発動距離に達するまで移動し、範囲に達したら
 * スキル発動リクエストをサーバーへ送信するアクションです。
 */
public class GetInRangeAction implements CharacterAction{

	private Unit skillTarget;	// スキルターゲット
	private Skill skill;		// 使用スキル
	private int skillRank;		// スキルランク
	private int skillNumber;	// スキルスロット番号	
		
	// 引数のコンストラクタ
	public GetInRangeAction(Unit skillTarget, Skill skill, int skillRank, int skillNumber) {
		this.skillTarget = skillTarget;
		this.skill = skill;
		this.skillRank = skillRank;
		this.skillNumber = skillNumber;
	}
	
	// アクションの開始時に呼ばれる関数
	@Override
	public void onBeginAction(com.veldevo.mmoframework.character.Character chara) {
		if(LogUtil.isEnable()) {
			LogUtil.logi("GetInRangeAction", "start");
		}	
	}
	
	// アクションの終了まで毎フレーム実行される関数
	@Override
	public void updateAction(com.veldevo.mmoframework.character.Character chara) {
		
		// Both casts assume the framework passes a DLPlayerCharacter whose content view is a
		// DLCharacterView.
		DLCharacterView charaView = (DLCharacterView) chara.getContentView();
		DLPlayerCharacter characterPC = (DLPlayerCharacter) chara;
		
		// Ending here sends no request, so a character that can't move drops the pending skill.
		if (!chara.isMovable()) {
			chara.endAction();
			return;
		}
				
		// スキルの範囲判定
		int rangeState = SkillCastConditionChecker.checkRangeCondition(skill, (DLPlayerCharacter) chara, skillTarget);
		
		// Only state 0 is handled. Every other value falls through and the action keeps running
		// until it is in range or interrupted.
		switch(rangeState) {
			// 範囲に達した
			case 0:
				// Actionの終了
				chara.endAction();
				
				// サーバーへスキルの使用リクエストを送信
				characterPC.requestSkillUse(skill, skillRank, skillTarget, skillNumber, false, 0);
				
				// 選択中のターゲットのマーカーを対象の種類に合わせて設定する
				TouchTarget target = GameUIManager.get().getTouchTarget();
				if (target != null) {
					// Only a CharacterSphereTouchTarget carries a skill target type; another kind
					// keeps the current marker and auto-targeting.
					if (target instanceof CharacterSphereTouchTarget) {
					SkillTargetType targetType = (((CharacterSphereTouchTarget) target).castToSkillTarget()).getTargetType();
					// Target types other than HOSTILE and BENEFICIAL leave both the marker and
					// auto-targeting as they are.
					switch(targetType) {
					case HOSTILE:
						GameUIManager.get().setTouchTarget(target, TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB);
						AutoTargetter.get().disableAutotarget();
						break;
					case BENEFICIAL:
						GameUIManager.get().setTouchTarget(target, TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC);
						AutoTargetter.get().disableAutotarget();
						break;
					}
					}
					// スキル対象の方向を向く
					Vector3F nowPos = charaView.getPosition();
					Vector3F targetPoint = skillTarget.getPosition();
					// The heading is 2π − atan2(dz, dx) + π/2 in radians, then converted to
					// degrees for turnTo. For example, a target straight along +X gives atan2 = 0,
					// so 5π/2 rad, which is 450 degrees.
					float newAngle = (float) (6.283185307179586 - Math.atan2(targetPoint.getZ() - nowPos.getZ(), targetPoint.getX() - nowPos.getX()) + 1.5707963267948966);
					charaView.getRemocon().turnTo((float) Math.toDegrees(newAngle));
				}
				
				break;
				
		}
	}
	
	// 関数による移動を許可
	@Override
	public boolean canMove() {
		// The action allows movement to continue while it waits for the target to come within
		// range.
		return true;
	}	
	
	// プレイヤーがアクションの中断をリクエストしてきたときに呼ばれる関数。
	@Override
	public boolean isInterruptable(INTERRUPT_TYPE type) {
		// Damage, move and skill-use interrupts all end the action. Any other type is logged under
		// the "SkillAction" tag and refused.
		switch(type) {
			case INTERR_DAMAGE:
			case INTERR_MOVE:
			case INTERR_SKILLUSE:
				return true;
		}
		if(LogUtil.isEnable())
			LogUtil.loge( "SkillAction", "Unknown INTERRUPT_TYPE processed : " + type );
		return false;
	}
	
	
}
