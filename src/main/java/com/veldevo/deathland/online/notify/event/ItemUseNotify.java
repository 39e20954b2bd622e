/*
 * Applies the server's reply to an item use on the client. notify(World) is the entry point: a
 * zero result passes the current area to notify(Area), and any other result logs the error code
 * and shows the error message, if one is present, as a chat toast. notify(Area) branches on who
 * used the item. When the local player is the caster, it updates the item bag and refreshes the
 * item menu and inventory UIs. When another player is the caster, it plays a use-item motion and,
 * for items whose skill detail is spirit resurrect, plays that skill's effects on the targets
 * named by the reply. The other notify overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.skill.SkillDetailType;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.ItemMenuUI;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemUseNotify implements NotifyEvent {

	private int casterUserMmoID;
	/**
	 * Zero means success, and only then does notify(World) go on to notify(Area).
	 */
	private int result;
	private int errorCode;
	private int inventoryID;
	private long itemMasterID;
	private int itemNumLeft;
	private int targetUserMmoID;
	/**
	 * Dollar-separated list whose first field is a flag; it is parsed only for remote
	 * spirit-resurrect items.
	 */
	private String additionalTargets;
	/**
	 * The error constructor never sets this field, so it keeps BELT there.
	 */
	private ItemGroup itemGroup = ItemGroup.BELT;
	private String errorMessage = null;

	/**
	 * Success form: carries the inventory slot, the remaining count, the item master ID and the
	 * targets that the area handling needs.
	 */
	public ItemUseNotify(int casterUserMmoID, int playerID, int result,
						 int invID, int itemNumLeft, long itemMasterID, int targetUserMmoID, ItemGroup itemGroup, String additionalTargets) {

		this.casterUserMmoID = casterUserMmoID;
		this.result = result;
		this.inventoryID = invID;
		this.itemNumLeft = itemNumLeft;
		this.itemMasterID = itemMasterID;
		this.targetUserMmoID = targetUserMmoID;
		this.additionalTargets = additionalTargets;
		this.itemGroup = itemGroup;
	}

	/**
	 * Error form: it sets only the fields that notify(World) reads on failure, and leaves the item
	 * and target fields at zero or null.
	 */
	public ItemUseNotify(int casterUserMmoID, int playerID, int result,
						 int errorCode, String errorMessage) {
		this.casterUserMmoID = casterUserMmoID;
		this.result = result;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public void notify(Area a) {
		// For the local caster, the bag gets the server-reported remaining count for the slot
		// instead of working it out locally.
		if (casterUserMmoID == User.getLocalUser().getMmoPlayerID()) {
			// Item menu UI
			ItemBag.get().use(inventoryID, itemNumLeft, itemGroup);
			ItemMenuUI itemMenuUI = (ItemMenuUI)
					OnTheSpotLoadUIManager.get().getUI("itemMenuUI");
			if (itemMenuUI != null) {
				itemMenuUI.updateWithCurrentEntities();
			}

			// Inventory UI
			InventoryUI inventoryUI = (InventoryUI)
					OnTheSpotLoadUIManager.get().getUI("inventoryUI");
			if(inventoryUI != null) {
				// The inventory is refreshed only while its UI is shown.
				if(inventoryUI.isCameIn() == true) {
					inventoryUI.updateWithCurrentEntities(true, false);
				}
			}

		} else {
			// Remote caster: nothing is done if that user is not found in this area.
			CharacterView characterView;
			DLArea dlArea = (DLArea) a;
			User user = dlArea.searchUser(casterUserMmoID);
			if (user != null) {
				// Stacks a single non-looping use-item motion on the caster's view.
				characterView = user.getPlayingCharacter().getContentView();
				((DLCharacterView) characterView)
						.getCharacterAnimator()
						.stackMotion(
								new StackableMotion(
										StackableMotion.MotionType.USE_ITEM,
										1,
										0L,
										Animation.ANIM_TYPE.LOOPOFF));
				Item item = ItemFacade.get().findById(itemMasterID);
				if (item != null) {
					Skill skill = SkillFacade.get().findById(
							item.getUse_skill_id());
					int useSkillRank = item.getUse_skill_rank();
					if (skill != null) {
						// The detail comes from the skill's rank detail at the item's skill rank,
						// index 0; any detail type other than spirit resurrect stops after the
						// motion.
						SkillDetail detail = SkillDetailFacade.get().findById(skill.getRank_detail(useSkillRank, 0));
						if (detail != null && detail.getDetail_type() == SkillDetailType.SPIRIT_RESURRECT.getIndex()) {
							// エフェクトの実行
							DLStandardCharacter caster = (DLStandardCharacter)user.getPlayingCharacter();
							if (caster != null) {
								BattleSlot slot = caster.getBattleSlots().getCurrentSlot();
								if (slot != null) {
									List<Unit> targets = new ArrayList<Unit>();
									// メインのエリアに居る場合はユーザーオブジェクトからのパラ参照にする
									User currentUser = dlArea.searchUser(targetUserMmoID);
									if(null != currentUser) {
										targets.add((DLStandardCharacter)currentUser.getPlayingCharacter());
									}

									// 追加参照
									String[] parserTargets = additionalTargets.split("\\$");
									if(parserTargets.length > 0 && Integer.parseInt(parserTargets[0]) == 1) {
										for(int numTargets=1; numTargets < parserTargets.length; numTargets++) {
											int userID = Integer.parseInt(parserTargets[numTargets]);
											User additionalUser = dlArea.searchUser(userID);
											if(null != additionalUser) {
												targets.add((DLStandardCharacter)additionalUser.getPlayingCharacter());
											}
										}
									}
									
									// HIT2 plays once, on the main target only, for around-caster
									// and around-target skills; it is skipped if the main target
									// is not in the area.
									SkillUtil.SKillArea target = SkillUtil.SKillArea.fromValue(skill.getRank_target(useSkillRank));
									if(target != null && currentUser != null) {
										if(target == SkillUtil.SKillArea.AROUND_CASTER || target == SkillUtil.SKillArea.AROUND_TARGET) {
											slot.performEffectsForItem(skill.getId(),
													EffectSet.EffectTiming.HIT2, caster,(DLStandardCharacter)currentUser.getPlayingCharacter());
										}
									}

									// Each collected unit gets ZAN, HIT, then HIT_FS; a user who
									// is both the main target and an additional target gets them
									// twice.
									for(Unit unit : targets) {
										slot.performEffectsForItem(skill.getId(), EffectSet.EffectTiming.ZAN,
												caster, unit);
										slot.performEffectsForItem(skill.getId(), EffectSet.EffectTiming.HIT,
												caster, unit);
										slot.performEffectsForItem(skill.getId(), EffectSet.EffectTiming.HIT_FS,
												caster, unit);
									}
								}
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void notify(User user) {
		// Do nothing

	}

	@Override
	public void notify(PlayerCharacter pc) {
		// Do nothing

	}

	@Override
	public void notify(EnemyCharacter ec) {
		// Do nothing

	}

	@Override
	public void notify(CharacterView cv) {
		// Do nothing

	}

	@Override
	public void notify(World world) {

		if (result == 0) {
			// Success
			notify(world.getCurrentArea());
		} else {
			// The error code is only logged, and the player sees nothing unless an error message
			// came with it.
			if (LogUtil.isEnable()) {
				LogUtil.loge("ItemUseNotify", "Error on UPIV#USE# from AP: " + errorCode);
			}
			// A null or empty message shows nothing.
			if (errorMessage != null && !errorMessage.isEmpty()) {
				showUseFailedMessage(errorMessage);
			}
		}
	}

	private void showUseFailedMessage(String text) {
		// The failure text goes through the system-message path, shown as a chat toast.
		ChatCommandProcessor.get().receiveSysMessage(text, ChatShowType.CHAT_TOAST.ordinal());
	}
}
