/*
 * Replaces the local user's equipped spirit info with six server-sent entries and reconciles
 * spirit death on battle maps. notify(World) stores the entries in EquipSpiritInfoManager, fully
 * recovers them when the current map is a no-battle map, then runs notify(Area) on the current
 * area. On a battle map, notify(Area) calls spiritDeath for each slot whose entry has HP at or
 * below zero while its SpiritView is not yet dead. isFinished returns true, so the event ends
 * after one pass.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.EquipSpiritInfo;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.user.User;

public class NotifyEquipSpiritInfo implements MultiFrameNotifyEvent {
	
	/**
	 * Holds exactly six entries after construction, indexed 0 to 5 by battle slot.
	 */
	private com.veldevo.deathland.character.player.EquipSpiritInfo[] spirits = null;

	public NotifyEquipSpiritInfo(EquipSpiritInfo[] esi) {
		
		// esi must have at least six entries; each is passed to update on a fresh EquipSpiritInfo,
		// so the event keeps its own six objects rather than the caller's.
		spirits = new EquipSpiritInfo[6];
		for (int btlSlot = 0; btlSlot < 6; btlSlot ++) {
			spirits[btlSlot] = new EquipSpiritInfo();
			//init
			//dataのコピー
			spirits[btlSlot].update(esi[btlSlot]);
		}
	}

	@Override
	public void notify(Area area) {
		// Dead処理は戦闘エリアのみ呼び出すように制御する
		com.veldevo.deathland.entity.entity.map.Map tmpMap = com.veldevo.deathland.entity.facade.map.MapFacade.get().findById(area.getMapMasterID());
		// The map master comes from the area's map id and its combat type is compared by index;
		// only battle maps run the death check.
		if (tmpMap.getMap_combat() == MapCombat.BATTLE_MAP.getIndex() ) {
			BattleSlots slots = ((PlayerCharacterView) User.getLocalUser().getPlayingCharacter().getContentView())
					.getBattleSlots();

			if (slots != null) {
				for (int btlSlot = 0; btlSlot < 6; btlSlot ++) {
					if( this.spirits[btlSlot].getNowHp() <= 0 ) {
						// Battle slots are 1-based here, so index 0 maps to getSpirit(1), while
						// spiritDeath receives the 0-based index.
						SpiritView spView = slots.getSpirit(btlSlot+1);
						if( spView != null && spView.isDead() == false ) {
							//死んでるはずの精霊が死んでない場合は一旦死亡処理を呼んでおく。
							SpiritUtil.spiritDeath(User.getLocalUser().getMmoPlayerID(),btlSlot,area);
						}
					}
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
		EquipSpiritInfoManager.get().setEquipSpirits(spirits);
		// Runs after setEquipSpirits, so recoveryAll acts on the entries just stored.
		com.veldevo.deathland.entity.entity.map.Map tmpMap = com.veldevo.deathland.entity.facade.map.MapFacade.get().findById(WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());
		if (tmpMap.getMap_combat() == MapCombat.NOBATTLE_MAP.getIndex() ) {
			//戦闘圏の装備情報を読み替えるときにゲムプランエリアに居る場合は全回復を行う
			EquipSpiritInfoManager.get().recoveryAll();
		}
		// Called after the store, so the death check sees the same entries the manager now holds.
		this.notify(world.getCurrentArea());
	}

	@Override
	public boolean isFinished() {
		// Always finished after the first call, so it runs like a single-frame event.
		return true;
	}
}
