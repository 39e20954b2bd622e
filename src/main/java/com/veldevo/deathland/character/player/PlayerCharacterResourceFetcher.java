/*
 * Collects the resource ids needed to show the local user's current character and asks the
 * download manager to check or fetch them as one bundle. checkOrDownloadAllResources creates the
 * id set and hands it to fetchAllResources. That method fills the set from the character's
 * appearance, equipped weapon, six spirit slots, belt pouch items, owned armor and weapon models
 * and owned spirits. For the playing character, it also adds the effects of unique buff skills.
 * Because the ids go into a HashSet, a resource referenced several times is requested only once.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.effect.BattleEffect;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerCharacterResourceFetcher {
	/**
	 * Eagerly created single instance returned by get.
	 */
	private static PlayerCharacterResourceFetcher self = new PlayerCharacterResourceFetcher();

	public static PlayerCharacterResourceFetcher get() {
		return self;
	}

	public void checkOrDownloadAllResources(boolean isCurrentAreaCombatMap, boolean isPlayer) {
		Set<Long> resourceIds = new HashSet<Long>();
		fetchAllResources(isCurrentAreaCombatMap, resourceIds, isPlayer);
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "Fetched resource list for PC: " + resourceIds.size() + " files");
		}
		// When the user has no character in use, fetchAllResources returns before adding any id,
		// and an empty set is still passed on.
		DownloadManager.get().checkOrDownloadBundle(resourceIds,true);
	}

	private void fetchAllResources(boolean isCurrentAreaCombatMap, Set<Long> resourceIdsUpdating,
			boolean isPlayer) {
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if (userChar == null) {
			return;
		}

		// The sex field is a numeric string used as an index into the AnimationGroup values; the
		// same parsed value later picks the armor and weapon model variant.
		AnimationGroup sex = AnimationGroup.values()[Integer.parseInt(userChar.getSex())];

		// Zero marks an empty slot, here and in the spirit ids below.
		long weapon = 0L;
		if (userChar.getEquippedWeapon() != null) {
			weapon = userChar.getEquippedWeapon().getItem().getId();
		}

		long spirit1 = 0L;
		if (userChar.getSpirit(0) != null) {
			spirit1 = userChar.getSpirit(0).getSpirit().getId();
		}
		long spirit2 = 0L;
		if (userChar.getSpirit(1) != null) {
			spirit2 = userChar.getSpirit(1).getSpirit().getId();
		}
		long spirit3 = 0L;
		if (userChar.getSpirit(2) != null) {
			spirit3 = userChar.getSpirit(2).getSpirit().getId();
		}
		long spirit4 = 0L;
		if (userChar.getSpirit(3) != null) {
			spirit4 = userChar.getSpirit(3).getSpirit().getId();
		}
		long spirit5 = 0L;
		if (userChar.getSpirit(4) != null) {
			spirit5 = userChar.getSpirit(4).getSpirit().getId();
		}
		long spirit6 = 0L;
		if (userChar.getSpirit(5) != null) {
			spirit6 = userChar.getSpirit(5).getSpirit().getId();
		}

		long[] itemId = new long[2];
		itemId[0] = 0L;
		itemId[1] = 0L;
		// Snapshot copy of all user items, iterated twice below.
		List<UserItem> items = new CopyOnWriteArrayList<UserItem>(UserItemFacade.get().findAll());
		int i = 0;
		// Walks the pouch slots in enum order. For each slot, the first belt item whose inventory
		// id equals the slot ordinal supplies the item id, so ordinal 0 fills itemId[0] and
		// ordinal 1 fills itemId[1]. A slot with no belt item stays 0.
		for (PoachSlot slot : PoachSlot.values()) {
			for (UserItem item : items) {
				if (item.getItem_group() == ItemGroup.BELT) {
					if (item.getInventory_id() == slot.ordinal()) {
						itemId[i] = item.getItem().getId();
						break;
					}
				}
			}
			i++;
		}

		CharacterResourceFecther.get().fetchAllResourceIDs(isCurrentAreaCombatMap,
				DLCharacterInfoBuilder.createEqMstIdsFromArmors(), sex.ordinal(), userChar.getFace_pattern(),
				userChar.getSkin_color(), userChar.getBody_size(), userChar.getHair_style(), userChar.getHair_color(),
				weapon, spirit1, spirit2, spirit3, spirit4, spirit5, spirit6, itemId[0], itemId[1], resourceIdsUpdating,
				isPlayer);

		// Every owned item, equipped or not, adds the resources of its armor or weapon model for
		// the character's sex; a model id of 0 means no model and is skipped.
		for (UserItem item : items) {
			Item itemMst = item.getItem();
			if (itemMst.getItem_type() == ItemType.ARMOR.ordinal()) {
				ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(itemMst.getId());
				long modelID = armorMst.getModel(Integer.parseInt(userChar.getSex()));
				if (modelID != 0) {
					GeneralModelResourceFetcher.get().fetchAllResources(modelID, resourceIdsUpdating);
				}
			} else if (itemMst.getItem_type() == ItemType.WEAPON.ordinal()) {
				ItemWeapon weaponMst = ItemWeaponFacade.get().findByItemMaster(itemMst.getId());
				long modelID = weaponMst.getModel(Integer.parseInt(userChar.getSex()));
				if (modelID != 0) {
					GeneralModelResourceFetcher.get().fetchAllResources(modelID, resourceIdsUpdating);
				}
			}
		}

		List<UserSpirit> userSpirits = UserSpiritFacade.get().findByCharacter(userChar.getId());
		for (UserSpirit userSpirit : userSpirits) {
			SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, userSpirit.getSpirit().getId(), resourceIdsUpdating);
		}

		// Runs only when the character in use is the one being played. Each unique buff's existing
		// battle effects are released, then the effect resources of its skill are added; a skill
		// missing from the master data is skipped.
		if (userChar.getId() == User.getLocalUser().getPlayingCharacter().getCharacterId()) {
			for (StatusBuffIconManager.UniqueEffectBuff uniqueEffect : StatusBuffIconManager.getUniqueEffects()) {
				for (BattleEffect effect : uniqueEffect.getBattleEffects()) {
					effect.release();
				}
				Skill skill = SkillFacade.get().findById(uniqueEffect.getSkillId());
				if (skill != null) {
					EffectResourceFetcher.get().fetchEffectsForSkillList(skill, uniqueEffect.getEffectSettingId(), resourceIdsUpdating);
				}
			}
		}
	}
}
