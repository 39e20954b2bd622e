/*
 * Updates a player's spirit and its HP. A World delivery goes to the current area when the area is
 * ready. The area finds the user by targetUserID and passes on the user's playing character. For
 * the local character only, it stores the HP in the spirit slot and refreshes the quick-change and
 * skill-menu UIs. With no spirit and none alive, it zeroes the HP. Every character, local or not,
 * then receives onNotifySpiritChange.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class EquipSpiritChangeNotify implements NotifyEvent {
	
	/**
	 * extensionID is stored as spiritID.
	 */
	public EquipSpiritChangeNotify(int targetUserID, int extensionID, int curHP, int maxHP) {
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "EquipSpiritChangeNotify/mmo id: " + targetUserID + " spirit id: " + extensionID + " current hp: " + curHP + " max hp: "+ maxHP);
		this.targetUserID = targetUserID;
		this.spiritID = extensionID;
		this.curHP = curHP;
		this.maxHP = maxHP;
	}
	int targetUserID;
	int spiritID;
	int curHP;
	int maxHP;
	
	@Override
	public void notify(Area area) {
		User user = area.searchUser(targetUserID);
		// An unknown user ends the delivery, so no character is updated.
		if (user != null) {
			notify(user);
		}
	}
	
	@Override
	public void notify(User user) {
		notify(user.getPlayingCharacter());
	}
	
	@Override
	public void notify(PlayerCharacter character) {
		PlayerCharacter myPlayer = User.getLocalUser().getPlayingCharacter();

		// Characters are compared by ID, so slot and UI updates happen only for the local player.
		if (myPlayer != null && myPlayer.getCharacterId() == character.getCharacterId()) {
			if (spiritID != 0) {
				// 精霊IDは30番から始まる
				int slotID = spiritID - 30;
				// Spirit ID 32 gives slot 2; an ID under 30 gives a negative slot and skips these
				// updates, but the character is still notified below.
				if (slotID >= 0) {
					EquipSpiritInfoManager.get().setHp(slotID, curHP, maxHP);
					
					{
						// Each UI is looked up by name and may be null when not loaded, in which
						// case its refresh is skipped.
						QuickChangeSpiritUI quickChangeSPiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
						if (quickChangeSPiritUI != null) {
							quickChangeSPiritUI.equipSpirit(slotID, false);
						}
						
					}
					{
						// 救援中は出さない
						boolean isSkillDraw = true;
						
						WaitRescueUI waitRescueUI = (WaitRescueUI)OnTheSpotLoadUIManager.get().getUI("waitRescueUI");
						if (waitRescueUI != null) {	
							// Either state of the rescue UI suppresses the skill menu refresh.
							if (waitRescueUI.isCameIn() || waitRescueUI.isComingIn()) {				
								isSkillDraw = false;
							}
						}
						
						if (isSkillDraw) {
							SkillMenuUI skillMenuUI = (SkillMenuUI) OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
							if (skillMenuUI != null) {
								// The passive skill name is made visible before the menu is
								// updated.
								skillMenuUI.setPassiveSkillNameVisible(true);
								skillMenuUI.updateSkill();
							}
						}
					}
				}
			}else{
				// This overwrites the fields, so the zeroed HP also goes to the character below
				// and to any later delivery of this event.
				if(!SpiritUtil.isExistLivingSpirit()){
					//精霊が出されてなく、今も出されてない場合は死亡にする。
					curHP=0;
					maxHP=0;
				}
			}
		}

		// Logged just before the character is notified, showing the HP values it will receive.
		if(LogUtil.isEnable()) LogUtil.logw("EquipSpiritChangeNotify" , "spiritID = " + spiritID + ",curHP = " + curHP + ", maxHP" + maxHP);

		((DLStandardCharacter)character).onNotifySpiritChange(spiritID, curHP, maxHP);
	}
	
	@Override
	public void notify(EnemyCharacter enemy) {
		
	}

	@Override
	public void notify(CharacterView characterView) {
		
	}

	@Override
	public void notify(World world) {
		// When the area is not ready the event is dropped here rather than retried.
		if (AreaTransitionManager.get().isAreaReady()) {
			notify(world.getCurrentArea());
		}
	}

}
