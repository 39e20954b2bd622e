/*
 * Applies one action result reported by the server to the current area. notify(Area) first fills
 * additionalTargets from the "id!..." strings and resolves the main target among enemies, area
 * objects or users. It then sends the skill data to the caster, which may be an enemy, the current
 * spirit of a user, or a user's playing character. target and additionalTargets are filled only
 * inside notify(Area). The PlayerCharacter and EnemyCharacter overloads read them, so they depend
 * on notify(Area) having run first; notify(World) enters through the current area.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行動結果通知(プレイヤー、敵)
 * 
 *
 */
public class ActionNotify implements NotifyEvent {
	final long casterID;
	final long targetID;
	final long skillID;
	final int rankID;
	final List<String> additionalTargetParams;
	final int skillNumber;
	final int hit;
	final int continuousAttackCount;
	/**
	 * Set during notify(Area); it stays null when no enemy, object or user matches targetID.
	 */
	Unit target;
	final List<Unit> additionalTargets = new ArrayList<Unit>();
	
	/**
	 * 
	 * @param casterID 行動したユニットのID
	 * @param targetID 攻撃対象のID
	 * @param skillID ヒットしたスキルのID
	 * @param rankID ヒットしたスキルのランクID
	 * @param additionalTargetParams 追加対象の文字列
	 * @param skillNumber スキルの番号(進化演出)
	 * @param hit ヒット数
	 * @param continuousAttackCount 連続攻撃数
	 */
	public ActionNotify(
			final long casterID,
			final long targetID,
			final long skillID,
			final int rankID,
			final List<String> additionalTargetParams,
			final int skillNumber,
			final int hit,
			final int continuousAttackCount){
		
		this.casterID = casterID;
		this.targetID = targetID;
		this.skillID = skillID;
		this.rankID = rankID;
		this.additionalTargetParams = additionalTargetParams;
		this.skillNumber = skillNumber;
		this.hit = hit;
		this.continuousAttackCount = continuousAttackCount;
		
	}

	@Override
	public void notify(final Area area) {
		
		// With no area nothing is resolved and no caster is notified.
		if(area == null) {
			return;
		}
		
		if(LogUtil.isEnable()) {
			LogUtil.logi("ActionNotify", "Action by " + casterID + " to " + targetID);
		}
		
		//追加対象設定
		final long spiritAddId = SystemProperties.get().getSoulSpiritsAddId();
		
		// additionalTargetParams must not be null. Each entry is split on "!" and only the first
		// part is used, as a long id. For example, "123!x" gives id 123, while "123" alone is
		// skipped because it has fewer than two parts. A first part that is not a number throws
		// NumberFormatException out of this method.
		int len = additionalTargetParams.size();
		
		for(int i = 0; i < len; i++) {
			String[] excSplit = additionalTargetParams.get(i).split("!");
			
			if(excSplit == null || excSplit.length < 2) {
				continue;
			}
			
			long mmoID = Long.parseLong(excSplit[0]);
			
			// Enemies are searched first; if none matches, the id is narrowed to int and looked up
			// as a user, whose playing character becomes the extra target.
			Unit unit = (DLEnemyCharacter)area.searchEnemyByID(mmoID, false, false);
			
			if(unit == null) {
				final User user = area.searchUser((int)mmoID);
				if(user != null) {
					unit = (DLStandardCharacter)user.getPlayingCharacter();
				}
			}
			
			if(unit != null) {
				additionalTargets.add(unit);
			}
		}
		
		//攻撃対象設定
		DLArea.UnitType type = DLArea.getUnitType(targetID);
		
		// ENEMY-type ids are searched among enemies, then among area objects. Every other type is
		// treated as a user id.
		if(type == DLArea.UnitType.ENEMY) {
			final EnemyCharacter enemy = area.searchEnemyByID(targetID, true, false);
			if(enemy != null) {
				target = (Unit)enemy;
			}else{
				final AreaObject obj = area.searchObjectByID(targetID);
				if(obj != null) {
					target = (Unit)obj;
				}
			}
		}else{
			final User user = area.searchUser((int)targetID);
			if(user != null) {
				target = (Unit)user.getPlayingCharacter();
			}
		}
		
		// Without a main target the caster is never told of the action.
		if(target == null) {
			if(LogUtil.isEnable()) {
				LogUtil.logw("ActionNotify", "Target NULL... id="+targetID);
			}
			return;
		}
		
		//攻撃元設定
		type = DLArea.getUnitType(casterID);
		
		if(type == DLArea.UnitType.ENEMY) {
			notify(area.searchEnemyByID(casterID, true, true));
		}else if(type == DLArea.UnitType.SPIRIT) {
			// Spirit caster ids carry the spirit add id from SystemProperties, and subtracting it
			// gives the owning user. For example, with an offset of 1000, caster 1042 maps to user
			// 42.
			final User user = area.searchUser((int)(this.casterID - spiritAddId));
			if(user == null) {
				if(LogUtil.isEnable()) {
					LogUtil.loge("ActionNotify", "Notified spirit action for unexisting user: " + (this.casterID - spiritAddId));
				}
			}else{
				final SpiritView curSpirit = ((DLCharacterView)user.getPlayingCharacter().getContentView()).getBattleSlots().getCurrentSpirit();
				if(curSpirit != null) {
					// The spirit is stamped with the caster id before it handles the action.
					curSpirit.setMmoId(this.casterID);
					curSpirit.onNotifyAction(skillID, target, additionalTargets, skillNumber, hit, false);
				}else{
					if(LogUtil.isEnable()) {
						LogUtil.loge("ActionNotify", "Notified spirit action but no current spirit set for user: " + (this.casterID - spiritAddId));
					}
				}
			}
		}else{
			// Any other caster type is a user, and notify(User) forwards to its playing character.
			notify(area.searchUser((int)casterID));
		}
	}

	@Override
	public void notify(final User user) {
		if(user != null) {
			notify(user.getPlayingCharacter());
		}else{
			if(LogUtil.isEnable()) {
				LogUtil.logw("ActionNotify", "User not found: " + this.casterID);
			}
		}
	}

	@Override
	public void notify(final PlayerCharacter character) {
		((DLStandardCharacter)character).onNotifyAction(skillID, rankID, target, additionalTargets, hit, continuousAttackCount);
	}

	@Override
	public void notify(final EnemyCharacter enemy) {
		// A null search result or an enemy that has not appeared is ignored.
		if(enemy != null && enemy.isAppeared()) {
			((DLEnemyCharacter)enemy).onNotifyAction(skillID, rankID, target, skillNumber, hit);
		}
	}

	@Override
	public void notify(final CharacterView characterView) {
		// A view is not a valid receiver for this event.
		throw new UnsupportedOperationException();
	}

	@Override
	public void notify(final World world) {
		notify(world.getCurrentArea());
	}
}
