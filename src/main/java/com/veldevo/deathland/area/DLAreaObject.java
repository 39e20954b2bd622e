/*
 * Static map object that also acts as a Unit, so targeting and effects can treat it like a
 * character. It is always valid and alive with 0 HP, and its combat callbacks do nothing. Several
 * Unit getters return null, so callers must allow for that. Whether it can be targeted depends on
 * its touch target and view. Handle queries read the object definition's handles and evaluate
 * their conditions with the parent area's script engine.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;

public class DLAreaObject extends AreaObject implements Unit{
	/**
	 * Package-private and may be null; a null touch target makes the object untargetable.
	 */
	TouchTarget touchTarget;

	/**
	 * コンストラクタ
	 *
	 * @param parentArea
	 *            このオブジェクトが配置されているエリア
	 * @param objectView
	 *            オブジェクトのView
	 * @param position
	 *            オブジェクトの座標
	 * @param mapObjectID
	 *            オブジェクトのマップオブジェクトID
	 */
	public DLAreaObject(Area parentArea, PreparableView objectView, Vector3F position, long mapObjectID) {
		super(parentArea, objectView, position, mapObjectID);
	}

	public void setTouchTarget(TouchTarget touchTarget) {
		this.touchTarget = touchTarget;
	}

	public TouchTarget getTouchTarget() {
		return touchTarget;
	}

	public boolean isTargetable() {
		PreparableView view = getContentView();
		// Targetable only when a touch target is set, a view exists and that view is visible.
		return (touchTarget != null && view != null && view.isVisible());
	}

	@Override
	public SkillTargetType getTargetType() {
		return SkillTargetType.NOTARGET;
	}

	@Override
	public boolean isValidAndAlive() {
		return true;
	}

	@Override
	public Vector3F getRotation() {
		return super.getContentView().getRotation();
	}

	@Override
	public Vector3F getScale() {
		return getContentView().getScale();
	}

	@Override
	public float getSizeRadius() {
		// Requires the touch target to be an AreaObjectSphereTouchTarget; the cast fails for any
		// other kind.
		return ((AreaObjectSphereTouchTarget) touchTarget).getRadius();
	}

	@Override
	public long getMMOPlayerID() {
		// Returns the map object ID in place of a player ID.
		return getMapObjectID();
	}

	@Override
	public void onAttackedBySomeone(long shotNo, int useSwitchBitFlag, Unit attacker, EffectSet.EffectTiming timing, int chain) {

	}

	@Override
	public void onBulletReachedTarget(long mapObjectId, EffectTarget effectTarget, EffectSet.EffectTiming bulletFlyingTiming) {

	}

	@Override
	public void reachedByBullet(long shotNo, int attackedCount) {

	}

	/**
	 * エフェクトを表示する座標として、オブジェクトの座標を返します。
	 */
	@Override
	public Vector3F getEffectDisplayPosition(boolean isFriendlyCreature, EffectSet.EffectTiming bulletFlyingTiming) {
		// Both arguments are ignored; effects always appear at the object's own position.
		return getPosition();
	}

	@Override
	public void onBuried() {

	}

	@Override
	public void onAsphyxia() {

	}

	@Override
	public int getCurrentHP() {
		// HP is always 0, and the HP setters below ignore their arguments.
		return 0;
	}

	@Override
	public void setCurrentHP(int hp) {

	}

	@Override
	public void setCurrentHP(int currentHp, int hpReduceBy) {

	}

	@Override
	public int getMaxHP() {
		return 0;
	}

	@Override
	public void setMaxHP(int maxHP) {

	}

	@Override
	public CharacterAnimator getCharacterAnimator() {
		// These Unit members all return null; the object has no animator, remote control, type,
		// battle slots or sprite.
		return null;
	}

	@Override
	public CharacterRemoCon getRemocon() {
		return null;
	}

	@Override
	public TargetType getType() {
		return null;
	}

	@Override
	public BattleSlots getBattleSlots() {
		return null;
	}

	@Override
	public LoadableSpriteView getVisualInterface() {
		return null;
	}

	@Override
	public Vector3F getEffectScale() {
		// Effects are scaled like the view itself.
		return getScale();
	}

	/**
	 * ハンドルの種類が存在するなら真を返します。
	 * これはハンドル状態(鍵が閉じられている、など)には関与しません
	 */
	public boolean isHandleActive(HandleType type) {
		// Any handle of the given type is enough; its condition expression is not evaluated.
		ArrayList<Handle> handles = getObjectDef().getHandles();
		boolean res = false;
		for (Handle handle : handles) {
			if (handle.getType() == type) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 最初に見つかった指定種類のHandleの条件式が成り立つ場合のみ真を返します。
	 * 条件式の無いハンドルは常に有効とみなします。
	 */
	public boolean isHandleButtonActive(HandleType type) {
		boolean res = false;
		ArrayList<Handle> handles = getObjectDef().getHandles();
		for (Handle handle : handles) {
			if (handle.getType() == type) {
				if (handle.getHandleExpression() != null) {
					// Only the first handle of the type is tested, against the area's NKScriptSet.
					// Example: with [A whose condition is false, A with no condition], the result
					// is false.
					res = parentArea.getScriptEngine().evaluateBooleanExpression(handle.getHandleExpression(), parentArea.getNKScriptSet());
				} else {
					res = true;
				}
				break;
			}
		}
		return res;
	}

}
