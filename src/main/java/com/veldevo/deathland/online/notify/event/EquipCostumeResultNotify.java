/*
 * Applies another player's costume change to that player's model. A World delivery goes to the
 * current area only when the area is ready, and the area finds the target user. When a costume is
 * removed from a slot that holds armor, the armor is shown again and the stored armor ID is
 * cleared. Otherwise an ID of 0 falls back to the gender's default part. A part changer then swaps
 * the part, on its own thread in combat maps or when delayed loading is off, else through
 * DelayedLoader.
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

/** コスチューム変更結果の通知。
 * 
 */
public class EquipCostumeResultNotify implements NotifyEvent {
	
	int aid;
	int uid;
	/** 対象キャラのユーザID。 */
	int targetUserID;
	int equipSlot;
	long armorMasterId;
	
	public EquipCostumeResultNotify(int aid, int uid, int targetUserID, int equipSlot, long armorMasterId) {
		this.aid = aid;
		this.uid = uid;
		this.targetUserID = targetUserID;
		// コスチュームスロットは100番台で通知される
		this.equipSlot = equipSlot - 100;
		this.armorMasterId = armorMasterId;
	}
	
	@Override
	public void notify(Area area) {
		User user = area.searchUser(targetUserID);

		// A missing user or the local user is skipped, so only other players' models are changed
		// here.
		if (user != null && user != User.getLocalUser()) {
			
			DLStandardCharacter chara = (DLStandardCharacter)user.getPlayingCharacter();
			EquipSlot slot = EquipSlot.values()[equipSlot];

			long[] partIDs = chara.getArmorIds();
			// コスチュームを外す場合は装着中の武装を表示し直す
			boolean costume = true;
			// Runs only when the slot holds armor and the costume is being removed; the armor ID
			// is taken before the slot is set to -1.
			if(partIDs[slot.getProtocolIndex()] != -1 && armorMasterId == 0L) {					
				armorMasterId = chara.getArmorIds()[slot.getProtocolIndex()];
				chara.updateArmorId(slot, -1L, true);
				costume = false;
			}
			// Still 0 when the costume is removed from an empty slot, so that slot shows the
			// default part with costume left true.
			if (armorMasterId == 0) {				
				armorMasterId = DeathlandConstantResources.gameStandardCharaParts.getParts(chara.getGender())[EquipSlot.values()[equipSlot].getProtocolIndex()];						
			}
			
			if (LogUtil.isEnable())
				LogUtil.logi(EquipCostumeResultNotify.class.getSimpleName(), "armorMasterId="+armorMasterId);

			//PvPエリアでは処理を遅延させない	
			if (((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap() || !DelayedLoader.get().isEnable()) {
					// Runs at once on a separate thread.
					new ParallelLoadThread(new CharacterParallelPartChanger(chara.getCharacterId(), user, armorMasterId, slot, getClass(), costume)).start(); 
			} else {
					// Queued instead, with DelayedLoader.class passed in place of this class.
					DelayedLoader.get().reserve(new CharacterParallelPartChanger(chara.getCharacterId(), user, armorMasterId, slot, DelayedLoader.class, costume));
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
