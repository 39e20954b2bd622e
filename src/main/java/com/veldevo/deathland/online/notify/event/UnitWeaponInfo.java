/*
 * Applies another unit's weapon and spirit loadout to that unit's on-screen character. The fields
 * hold one weapon id, six slot spirit ids with death flags, a current spirit index and two belt
 * items. A call to notify(World) or notify(Area) finds the user, records whether the area is a
 * combat map, and passes through the user and playing character to the character view. There it
 * queues the needed resources for download, then either restores a reentered character that is
 * already ready, or rebuilds weapon slots A and B and all six spirits. isCurrentAreaCombatMap is
 * set only in notify(Area), so entering at a later overload leaves it at its earlier value, false
 * by default.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.DummyPlayerAI;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

public class UnitWeaponInfo implements MultiFrameNotifyEvent {

	int unitID;
	long weapon;
	/**
	 * Replaced by the caller's array in the constructor, so the six-element default only stands if
	 * the constructor is bypassed; notify(CharacterView) reads indexes 0 to 5 of both spiritDead
	 * and this array.
	 */
	long slotSpirit[] = new long[6];
	int spiritDead[] = new int[6];
	/**
	 * Only indexes 0 and 1 are read; a shorter array makes notify(CharacterView) throw
	 * ArrayIndexOutOfBoundsException.
	 */
	long beltItems[] = new long[2];
	int currentSpirit;
	boolean isCurrentAreaCombatMap;

	/**
	 * Stores the array references as given, without copying, so the setters below also change the
	 * caller's arrays.
	 */
	public UnitWeaponInfo(int id, long weapon, long slotSpirit[],int currentSpirit, int[] spiritDead, long[] beltItems) {
        unitID = id;
        this.weapon = weapon;
        this.slotSpirit = slotSpirit;
        this.currentSpirit = currentSpirit;
        this.spiritDead = spiritDead;
        this.beltItems = beltItems;
    }

	@Override
	public void notify(Area area) {
		User user = area.searchUser(unitID);
		// The local user is skipped, so this event never rebuilds the player's own character.
		if (user != null && user != User.getLocalUser()) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "notifying user: " + user.getName());
			}

			// The area must be a DLArea, or the cast throws ClassCastException; the flag must be
			// set before notify(user) because the spirit fetch and build calls read it.
			isCurrentAreaCombatMap = ((DLArea)area).isCombatMap();
			notify(user);
		}
	}

	@Override
	public void notify(User user) {
		notify(user.getPlayingCharacter());
	}

	@Override
	public void notify(PlayerCharacter character) {
		notify(character.getContentView());
	}

	@Override
	public void notify(EnemyCharacter character) {
		// do nothing
	}

	@Override
	public void notify(CharacterView characterView) {

		// The view must be a StandardCharacterView whose parent is a DLStandardCharacter, or one
		// of these casts throws.
		DLCharacterView dlCharaView = (DLCharacterView)characterView;
		StandardCharacterView standardCharacterView = (StandardCharacterView)dlCharaView;
		DLStandardCharacter character = (DLStandardCharacter)standardCharacterView.getParentCharacter();

		// Fetch weapon
		AnimationGroup sex = ((StandardCharacterView)characterView).getSex();
		long characterId = character.getCharacterId();

        // True only when this character has the same id as the local user's playing character.
        boolean isPlayer = (characterId == User.getLocalUser().getPlayingCharacter().getCharacterId());

		// prepare resources for both A and B weapons beforehand
		HashSet<Long> prepareIds = new HashSet<Long>();

		// A
		CharacterResourceFecther.get().fetchWeapon(DeathlandConstantResources.DEFAULT_WEAPON, prepareIds, sex, isPlayer);

		// B, if any
		if (weapon != 0) {
			// A weapon id of 0 means no B weapon, so only the default weapon is fetched.
			CharacterResourceFecther.get().fetchWeapon(weapon, prepareIds, sex, isPlayer);
		}
		// Fetch all slot spirits/belts for the occasion that their weapon is equipped
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[0], prepareIds);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[1], prepareIds);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[2], prepareIds);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[3], prepareIds);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[4], prepareIds);
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, slotSpirit[5], prepareIds);
		CharacterResourceFecther.get().fetchItem(beltItems[0], prepareIds);
		CharacterResourceFecther.get().fetchItem(beltItems[1], prepareIds);

		// Every id gathered above is passed in a single download check.
		DownloadManager.get().checkOrDownloadBundle(prepareIds, true);

		// A reentered character may be refreshed in place; if it still needs preparing afterwards,
		// control falls through to the full rebuild below.
		if (character.isReentered()) {
			// Read before onNotifyWeaponInfo so the check below can tell whether that call changed
			// it from false to true.
			boolean needsPrepareBeforeNotify = character.needsPrepare();

			// Notify does the job
			character.onNotifyWeaponInfo(this);

			// Recreate the mesh if the character newly needs preparing or has no mesh yet
			if (needsPrepareBeforeNotify == false && character.needsPrepare() == true ||
				standardCharacterView.getCharacterMesh() == null) {
				// The new mesh and animation set are built before the old mesh is released, so the
				// view never holds a released mesh.
				OneLayerMesh newMesh = character.createMesh();
				AnimationSet newAnimSet = AnimationBuilder.get().createStandardPlayerAnimation(standardCharacterView.getSex());
				BattleSlot dummyAntSlotForDeadPlayer = new BattleSlot(null, null, newAnimSet, null, null, null);
				if (standardCharacterView.getCharacterMesh() != null) {
					standardCharacterView.getCharacterMesh().release();
				}
				standardCharacterView.setCharacterMesh(newMesh);
				standardCharacterView.getBattleSlots().resetAll();
				// After the reset, slot 0 holds a slot that has only an animation set and no
				// weapon, spirit or mesh parts.
				standardCharacterView.getBattleSlots().setSlot(0, dummyAntSlotForDeadPlayer);
			}

			// On this branch the method returns early, so the slot and spirit rebuild below is
			// skipped.
			if (!character.needsPrepare()) {
				// Character is ready: restore the current slot and spirit
				SpiritView evolveSpiritSlot = dlCharaView.getBattleSlots().getCurrentSpirit();
				// Weapon 0 selects slot A and any other id selects slot B, for example weapon 0
				// gives WEAPON_A.
				dlCharaView.getBattleSlots().setCurrentSlot(weapon == 0 ? EquipSlot.WEAPON_A.toWeaponSlot() : EquipSlot.WEAPON_B.toWeaponSlot());

				// Keep the current spirit's placement if there is one
				if (evolveSpiritSlot != null) {
					// The previous current spirit is read before the slot changes, so its position
					// and rotation carry over.
					dlCharaView.getBattleSlots().setCurrentSpirit(EquipSlot.toWeaponSlot_(currentSpirit), evolveSpiritSlot.getPosition(), evolveSpiritSlot.getRotation());
				} else {
					dlCharaView.getBattleSlots().setCurrentSpirit(EquipSlot.toWeaponSlot_(currentSpirit), dlCharaView.getInitialSpiritPosition(), dlCharaView.getRotation());
				}

				character.updateAuraColor();

				return;
			}
		}

		// Slot A always holds the default weapon; only slot B uses the overload that also takes
		// the character id.
		BattleSlot battleSlot = BattleSlotBuilder.get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, sex, beltItems, isPlayer, character.getArmorIds());
		dlCharaView.getBattleSlots().setSlot(EquipSlot.WEAPON_A.toWeaponSlot(), battleSlot);

        if (weapon != 0) {

            // weapon B
            battleSlot = BattleSlotBuilder.get().createBattleSlot(characterId, weapon, sex, beltItems, isPlayer, character.getArmorIds());
            dlCharaView.getBattleSlots().setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), battleSlot);

        } else {
            // With no B weapon, slot B also gets the default weapon, so both slots are always
            // filled.
            battleSlot = BattleSlotBuilder.get().createBattleSlot(DeathlandConstantResources.DEFAULT_WEAPON, sex, beltItems, isPlayer, character.getArmorIds());
            dlCharaView.getBattleSlots().setSlot(EquipSlot.WEAPON_B.toWeaponSlot(), battleSlot);
        }

		// Take weapon 0/1 as default
		dlCharaView.getBattleSlots().setCurrentSlot(weapon == 0 ? EquipSlot.WEAPON_A.toWeaponSlot() : EquipSlot.WEAPON_B.toWeaponSlot());

		// Give a skill recaster to dummy player when he's summoned in battle
		if (isCurrentAreaCombatMap && dlCharaView.getUnitAI() != null)
		{
			((DummyPlayerAI)dlCharaView.getUnitAI()).createSkillRecaster();
		}

		character.updateAuraColor();

		// Create the spirits for all six slots
		SpiritView spirit0 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[0]);
		SpiritView spirit1 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[1]);
		SpiritView spirit2 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[2]);
		SpiritView spirit3 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[3]);
		SpiritView spirit4 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[4]);
		SpiritView spirit5 = SpiritBuilder.get().createSpirit(characterId, isCurrentAreaCombatMap, slotSpirit[5]);

		if (dlCharaView.getUnitAI() != null) {
			// Each spirit gets an AI only when the character view has a unit AI.
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit0, (int)character.getMMOPlayerID());
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit1, (int)character.getMMOPlayerID());
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit2, (int)character.getMMOPlayerID());
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit3, (int)character.getMMOPlayerID());
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit4, (int)character.getMMOPlayerID());
			SpiritUtil.createDummyPlayerSpiritTAI(isCurrentAreaCombatMap, dlCharaView, spirit5, (int)character.getMMOPlayerID());
		}

        // Only a flag of exactly 1 marks the spirit as dead; any other value leaves it alive.
        if (spirit0 != null && spiritDead[0] == 1) {
            spirit0.onNotifyDeath();
        }

        if (spirit1 != null && spiritDead[1] == 1) {
            spirit1.onNotifyDeath();
        }

        if (spirit2 != null && spiritDead[2] == 1) {
            spirit2.onNotifyDeath();
        }

        if (spirit3 != null && spiritDead[3] == 1) {
            spirit3.onNotifyDeath();
        }

        if (spirit4 != null && spiritDead[4] == 1) {
            spirit4.onNotifyDeath();
        }

        if (spirit5 != null && spiritDead[5] == 1) {
            spirit5.onNotifyDeath();
        }

        UnitTheater unitTheaterView = character.getTheater();
        // When the unit is down every spirit is killed, and the isDead check skips those already
        // killed by the flags above.
        if (unitTheaterView != null && unitTheaterView.isDown()) {
			if (spirit0 != null && !spirit0.isDead()) {
				spirit0.onNotifyDeath();
			}
			if (spirit1 != null && !spirit1.isDead()) {
				spirit1.onNotifyDeath();
			}
			if (spirit2 != null && !spirit2.isDead()) {
				spirit2.onNotifyDeath();
			}
			if (spirit3 != null && !spirit3.isDead()) {
				spirit3.onNotifyDeath();
			}
			if (spirit4 != null && !spirit4.isDead()) {
				spirit4.onNotifyDeath();
			}
			if (spirit5 != null && !spirit5.isDead()) {
				spirit5.onNotifyDeath();
			}
		}

		// Array indexes 0 to 5 map to slots A to F in order, and a null spirit is stored as well.
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_A.toWeaponSlot(), spirit0);
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_B.toWeaponSlot(), spirit1);
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_C.toWeaponSlot(), spirit2);
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_D.toWeaponSlot(), spirit3);
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_E.toWeaponSlot(), spirit4);
		dlCharaView.getBattleSlots().setSpirit(EquipSlot.WEAPON_F.toWeaponSlot(), spirit5);

		// This path always places the current spirit at the initial spirit position, while the
		// reentered path keeps the old placement.
		dlCharaView.getBattleSlots().setCurrentSpirit(EquipSlot.toWeaponSlot_(currentSpirit), dlCharaView.getInitialSpiritPosition(), dlCharaView.getRotation());
        // Passive skills are recomputed only when the property equals exactly 1.
        if (SystemProperties.get().getEnablePassiveSkill() == 1) {
            character.updateSpiritAndArmorPassiveSkill();
            character.updateWeaponPassiveSkill();
        }
	}

	@Override
	public void notify(World world) {
		notify(world.getCurrentArea());
	}

	@Override
	public boolean isFinished() {
		// Reports finished after any call, so the event does all its work in one step.
		return true;
	}

	public long getWeaponId() {
		return weapon;
	}

	/**
	 * Reads index 0 of the spirit array; the getters below read indexes 1 to 5 in the same order.
	 */
	public long getSlot30Spirit() {
        return slotSpirit[0];
    }

    public long getSlot31Spirit() {
        return slotSpirit[1];
    }

    public long getSlot32Spirit() {
        return slotSpirit[2];
    }

    public long getSlot33Spirit() {
        return slotSpirit[3];
    }

    public long getSlot34Spirit() {
        return slotSpirit[4];
    }

	public long getSlot35Spirit() { return slotSpirit[5]; }

	/**
	 * Returns the stored array itself, so writes to it change this event's data.
	 */
	public long[] getSpiritids()
	{
		return slotSpirit;
	}

	/**
	 * Each setter writes one index, 0 to 5, of the array shared with the constructor's caller.
	 */
	public void setSlot30Spirit(long id) { slotSpirit[0] = id; }
	public void setSlot31Spirit(long id) { slotSpirit[1] = id; }
	public void setSlot32Spirit(long id) { slotSpirit[2] = id; }
	public void setSlot33Spirit(long id) { slotSpirit[3] = id; }
	public void setSlot34Spirit(long id) { slotSpirit[4] = id; }
	public void setSlot35Spirit(long id) { slotSpirit[5] = id; }
}
