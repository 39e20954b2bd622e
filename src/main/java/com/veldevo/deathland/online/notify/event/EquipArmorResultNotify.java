/*
 * Applies another player's armor change to that player's model. A World delivery goes to the
 * current area only when the area is ready, and the area finds the target user. If a costume is
 * shown in that slot, only the stored armor ID is updated. Otherwise an ID of 0 is replaced by the
 * gender's default part. A part changer then swaps the model part, on its own thread in combat
 * maps or when delayed loading is off, else through DelayedLoader.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.CharacterParallelPartChanger;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.DelayedLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelLoadThread;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/** 武装変更結果の通知。
 * 
 */
public class EquipArmorResultNotify implements NotifyEvent {
	
	int aid;
	int uid;
	/** 対象キャラのユーザID。 */
	int targetUserID;
	int equipSlot;
	long armorMasterId;
	
	public EquipArmorResultNotify(int aid, int uid, int targetUserID, int equipSlot, long armorMasterId) {
		this.aid = aid;
		this.uid = uid;
		this.targetUserID = targetUserID;
		this.equipSlot = equipSlot;
		this.armorMasterId = armorMasterId;
	}
	
	@Override
	public void notify(Area area) {
		User user = area.searchUser(targetUserID);

		// A missing user or the local user is skipped, so only other players' models are changed
		// here.
		if (user != null && user != User.getLocalUser()) {
			
			DLStandardCharacter chara = (DLStandardCharacter)user.getPlayingCharacter();
			// equipSlot indexes EquipSlot.values() directly; a value outside that range throws.
			EquipSlot slot = EquipSlot.values()[equipSlot];				

			long[] partIDs = chara.getArmorIds();
			
			//武装を外す通知が来た場合、同時に着ているコスチュームが外されるため通知か確認する
			if ( (partIDs[slot.getProtocolIndex() + 10] != -1) &&
			(partIDs[slot.getProtocolIndex() + 10] != DeathlandConstantResources.gameStandardCharaParts.getParts(chara.getGender())[EquipSlot.values()[equipSlot].getProtocolIndex()]) ) {
				//コスチューム着用中は武装IDのみ更新する
				chara.setArmorIds(armorMasterId == 0 ? -1L : armorMasterId, slot.getProtocolIndex());
			} else {

				if (armorMasterId == 0) {
					// Overwrites the field, so a repeated delivery of this event uses the default
					// part ID instead of 0.
					armorMasterId = DeathlandConstantResources.gameStandardCharaParts.getParts(chara.getGender())[EquipSlot.values()[equipSlot].getProtocolIndex()];			
				}


				if (LogUtil.isEnable())
					LogUtil.logi(EquipArmorResultNotify.class.getSimpleName(), "armorMasterId="+armorMasterId);
			
				//PvPエリアでは処理を遅延させない	
				if (((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap() || !DelayedLoader.get().isEnable()) {
					// Runs at once on a separate thread with the costume flag false.
					new ParallelLoadThread(new CharacterParallelPartChanger(chara.getCharacterId(), user, armorMasterId, slot, getClass(), false)).start();
				} else { 
					// Queued instead, with DelayedLoader.class passed in place of this class.
					DelayedLoader.get().reserve(new CharacterParallelPartChanger(chara.getCharacterId(), user, armorMasterId, slot, DelayedLoader.class, false));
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
		// When the area is not ready the event is dropped here rather than retried.
		if (AreaTransitionManager.get().isAreaReady()) {
			notify(world.getCurrentArea());
		}
	}
}
