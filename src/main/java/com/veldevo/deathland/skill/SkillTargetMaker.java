/*
 * Singleton that turns a touch target into the Unit a skill aims at. Enemy and user touches are
 * cast to CharacterSphereTouchTarget and object touches to AreaObjectSphereTouchTarget. A null
 * touch target or any other type yields null.
 */
package com.veldevo.deathland.skill;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;

/**
 * タッチターゲットをスキルのターゲットとなるUnitに変換する。
 */

public class SkillTargetMaker {
	private static SkillTargetMaker self = new SkillTargetMaker();
	public static SkillTargetMaker get() {return self;}

	public Unit touchTargetToSkillTarget(TouchTarget touchTarget) {
		Unit skillTarget = null;

		if (touchTarget != null) {
			// Each cast relies on the reported target type matching the touch target's actual
			// class.
			switch (touchTarget.getTargetType()) {
			case TARGET_ENEMY:
			case TARGET_USER:
				CharacterSphereTouchTarget characterSphereTouchTarget = (CharacterSphereTouchTarget) touchTarget;
				skillTarget = characterSphereTouchTarget.castToSkillTarget();
				break;
			case TARGET_OBJECT:
				AreaObjectSphereTouchTarget areaObjectSphereTouchTarget = (AreaObjectSphereTouchTarget) touchTarget;
				skillTarget = areaObjectSphereTouchTarget.getAreaObject();
				break;
			default:
				break;
			}
		}
		
		return skillTarget;
	}
}
