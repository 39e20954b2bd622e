/*
 * Applies a spirit experience or level update for a user in the current area. The server's slot
 * number is first turned into an equip index. For the local user it updates the stored spirit, and
 * on a level-up it revives that spirit if its battle slot shows it dead and shows the spirit
 * level-up UI. It then refreshes the spirit change battle UI. For any user, a level-up refills
 * that spirit's HP to the new maximum and updates the HP bar. For the local user a level-up also
 * updates EquipSpiritInfoManager and a visible quick-change UI.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritLevelUpUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class ExperienceSpiritNotify implements NotifyEvent {

	int mmoid;
	int spiritSlot;
	long xp;
	int levelUp;
	int nowLevel;
	/**
	 * Used both as the new maximum HP and as the current HP, so every level-up also fully heals
	 * the spirit.
	 */
	int maxHP;

	public ExperienceSpiritNotify(int mmoid, int spiritSlot, long xp, int levelUp, int nowLevel, int maxHP) {
		this.mmoid = mmoid;
		this.spiritSlot = spiritSlot;
		this.xp = xp;
		this.levelUp = levelUp;
		this.nowLevel = nowLevel;
		this.maxHP = maxHP;
	}

	@Override
	public void notify(Area area) {
		String tag = "ExperienceSpiritNotify";
		User user = area.searchUser(mmoid);
		// An unknown user is logged and the event is dropped.
		if(user == null) {
			if(LogUtil.isEnable())
				LogUtil.loge(tag, "User not found: " + mmoid);
			return;
		}

		// spirit slot ids start at 30
		final int indexEquipSpirit = spiritSlot - 30;
		if(user==User.getLocalUser()) {
			// If the local character has no spirit at this index, the local data update is
			// skipped, but the level-up HP handling further down still runs.
			UserSpirit spirit = UserFacade.get().getLocalUser().getUsingCharacter().getSpirit(indexEquipSpirit);
			if(spirit != null) {
				spirit.setExp(xp);
				if(levelUp == 1) {
					spirit.setLevel(nowLevel);
					spirit.setMax_healthpoint(maxHP);
					DLPlayerCharacter lChar = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
					if(lChar != null) {
						BattleSlots bSlots = lChar.getContentView().getBattleSlots();
						if(bSlots != null) {
							// Battle slots are numbered one above the equip index; for example,
							// spiritSlot 31 gives index 1 and battle slot 2.
							SpiritView spv =  bSlots.getSpirit(indexEquipSpirit+1);
							// Only a spirit shown as dead is revived; a living spirit keeps its
							// current state.
							if(spv != null && spv.isDead()) {
								if(LogUtil.isEnable())
									LogUtil.logi(tag, "SPEXP# Levelup and revival: Lv."+spirit.getLevel()+" "+spirit.getSpirit().getName());
								spv.goBackToLife();
							}
						}
					}
					SpiritLevelUpUI spLvUpUI = (SpiritLevelUpUI)OnTheSpotLoadUIManager.get().getUI("spiritLevelUpUI");
					if(spLvUpUI!=null) {
						spLvUpUI.updateAndComeIn(spirit, -100);
					}
				}

				// This refresh runs on every local experience update, not only on level-ups.
				SpiritUtil.updateSpiritChangeBattleUI();

			}
		}

		// This block runs for any user in the area, local or not.
		if(levelUp == 1) {
			if(user.getPlayingCharacter() != null) {
				((DLStandardCharacter)user.getPlayingCharacter()).setCurrentHP(maxHP, indexEquipSpirit);
				((DLStandardCharacter)user.getPlayingCharacter()).setHPMax(maxHP, indexEquipSpirit);
				((DLStandardCharacter)user.getPlayingCharacter()).updateHPBar();
			}

			if(user==User.getLocalUser()) {
				// Slots below 30 give a negative index, so EquipSpiritInfoManager is not touched
				// for them.
				if(spiritSlot!=0 && indexEquipSpirit>=0){
					EquipSpiritInfoManager.get().setHp(indexEquipSpirit, maxHP, maxHP);
				}
				QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
				// The quick-change UI is refreshed only while it is loaded and visible.
				if(quickChangeSpiritUI!=null && quickChangeSpiritUI.isVisible()){
					quickChangeSpiritUI.updateWithCurrentEntities();
				}
			}
		}


	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}

}
