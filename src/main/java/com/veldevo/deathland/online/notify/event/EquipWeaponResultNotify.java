/*
 * Applies a weapon change that the server reports for another user in the area, by loading that
 * weapon onto the user's character. notify(World) forwards to notify(Area) only once the area
 * transition manager reports the area ready. notify(Area) finds the target user, skips the local
 * user, and picks the weapon id and slot. It then either queues the change with the delayed
 * loader, or starts a parallel load thread at once. The remaining notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.CharacterParallelWeaponChanger;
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

public class EquipWeaponResultNotify implements NotifyEvent {

	
	int aid;
	int uid;
	/**
	 * Server id of the user whose weapon changed; it is looked up in the area passed to
	 * notify(Area).
	 */
	int targetUserID;
	int equipSlot;
	/**
	 * -1 means no weapon was reported, and the default weapon is shown instead.
	 */
	long weaponMasterId;
	
	public EquipWeaponResultNotify(int aid, int uid, int userID, int equipSlot, long weaponMasterId) {
		this.aid = aid;
		this.uid = uid;
		this.targetUserID = userID;
		this.equipSlot = equipSlot;
		this.weaponMasterId = weaponMasterId;
	}
	
	@Override
	public void notify(Area area) {
		
		if(LogUtil.isEnable()) {
			LogUtil.logi(EquipWeaponResultNotify.class.getSimpleName(), "notify/area=" + area);
		}
		
		
		// A user who is not in this area is ignored.
		User user = area.searchUser(targetUserID);
		if(user == null) {
			return;
		}
		
		// The local user's own weapon is not reloaded by this event.
		if(user == User.getLocalUser()) {
			return;
		}else {
			long wieponId;
			int weaponSlot;
			// For -1 the default weapon goes into the WEAPON_A slot, and any other id goes into
			// WEAPON_B; for example 1200 loads weapon 1200 into WEAPON_B.toWeaponSlot().
			if(weaponMasterId == -1) {
				wieponId = DeathlandConstantResources.DEFAULT_WEAPON;
				weaponSlot = EquipSlot.WEAPON_A.toWeaponSlot();
			}else {
				wieponId = weaponMasterId;
				weaponSlot = EquipSlot.WEAPON_B.toWeaponSlot();
			}
			
			// This assumes the playing character is a DLStandardCharacter and is not null, since
			// getCharacterId is called on it below.
			DLStandardCharacter character = (DLStandardCharacter) user.getPlayingCharacter();
			// The combat-map test reads the world's current area, not the area argument. The
			// change is queued only outside combat maps and only while the delayed loader is
			// enabled; in every other case it runs immediately on its own thread.
			if(!((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap() && DelayedLoader.get().isEnable()){
				
				DelayedLoader.get().reserve(new CharacterParallelWeaponChanger(((WorldOne) WorldManager.get().getCurrentWorld())
						.isCurrentAreaCombatMap(), character.getCharacterId(), user, wieponId, weaponSlot,
						DelayedLoader.class));
				
			}else{

				// The last argument differs from the queued branch: this class instead of
				// DelayedLoader.class.
				ParallelLoadThread thread = new ParallelLoadThread(new CharacterParallelWeaponChanger(((WorldOne) WorldManager.get().getCurrentWorld())
						.isCurrentAreaCombatMap(), character.getCharacterId(), user, wieponId, weaponSlot, getClass()));
				thread.start();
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
		// If the area is not ready, the event is dropped rather than retried.
		if(AreaTransitionManager.get().isAreaReady()){
			notify(world.getCurrentArea());
		}
	}

}
