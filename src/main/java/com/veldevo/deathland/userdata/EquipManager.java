/*
 * Changes the local player's equipped weapon and rebuilds the battle slots that depend on it.
 * equipWeapon checks durability and sends the change to the server. On an OK answer it updates
 * ItemBag, downloads the weapon's resources, rebuilds the chosen battle slot on both the content
 * view and the base-armor view, and refreshes passive skills, the weapon ID and the skill menu.
 * updatePouch repeats the slot rebuild from the currently equipped weapon and the belt's
 * consumables, downloading the belt items' resources instead. Both methods reach shared state only
 * through singletons such as the local user, UserItemFacade and OnTheSpotLoadUIManager.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.CharacterResourceFecther;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.character.player.StandardCharacterView;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.apcommands.item.EquipWeaponAPCommand;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.HashSet;
import java.util.List;

//装備切替のクラス
public class EquipManager {
	/**
	 * Armor and costume counts are kept apart so that EQUIP_CLOTHES_NUM follows from them: 10 + 10
	 * = 20.
	 */
	public static final int EQUIP_ARMOR_NUM = 10;
	public static final int EQUIP_COSTUME_NUM = 10;
	public static final int EQUIP_CLOTHES_NUM = (EQUIP_ARMOR_NUM + EQUIP_COSTUME_NUM);

	/**
	 * Created eagerly and returned by get(); the class has no instance fields, so every caller
	 * shares this one object.
	 */
	private static EquipManager self = new EquipManager();

	public static EquipManager get() {
		return self;
	}

	//武器の装備
	public boolean equipWeapon(final UserItem userItem, final BagItem bagItem) {
		boolean ret = false;
		// A broken item (durability 0 or below) is refused locally without contacting the server;
		// a null item skips this check because there is nothing to inspect.
		if (userItem != null && userItem.getDurability() <= 0) {
			StandardDialogDisplayer.get().showInformationDialog(
					"破損しています。",	//「破損しています。」
					true,
					new DialogResult(){
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
						}
					}
			);

		} else {
			// The same dialog key is passed to each hideProgressDialog call below, so changing it
			// here means changing all three.
			VirtualManager.get().getDialogDisplayer().showProgressDialog("partChangeDiag", "Loading", "Please wait...");
			//サーバに通信
			EquipWeaponAPCommand command2 = new EquipWeaponAPCommand(userItem);
			// The response fields are read right after this call, so it must return only once the
			// server's answer or failure has been recorded on command2.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command2);

			// The new inventory ID from the answer is applied to the bag before any view is
			// rebuilt.
			if (command2.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				//ヘッダ通信の結果を反映
				ItemBag.get().equipWeapon(bagItem,command2.getNewInventoryId());

				//バトルスロット更新
				long nowWeaponItemMasterId;
				int battleSlotIndex;
				// No item gives the fixed default weapon in slot WEAPON_A, while a real weapon
				// goes to WEAPON_B, so unequipping and equipping switch the current slot between
				// the two.
				if (userItem == null) {
					nowWeaponItemMasterId = 101322101001l; //武器未装備時のデフォルト
					battleSlotIndex = EquipSlot.WEAPON_A.toWeaponSlot();
				} else {
					nowWeaponItemMasterId = userItem.getItem().getId();
					battleSlotIndex = EquipSlot.WEAPON_B.toWeaponSlot();
				}

				DLPlayerCharacter chara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();

				DLCharacterView view = chara.getContentView();
				PlayerCharacterView baseView = chara.getBaseArmorCharacterView();

				// Sex is read from the content view and used both to fetch resources and to build
				// slots; the cast assumes the view is a StandardCharacterView.
				AnimationGroup sex = ((StandardCharacterView)view).getSex();

				//リソースを取得
				HashSet<Long> downloadQue = new HashSet<Long>();
				// Collects the bundle IDs the weapon needs into downloadQue; the HashSet drops
				// duplicates before the single download call below.
				CharacterResourceFecther.get().fetchWeapon(nowWeaponItemMasterId, downloadQue, sex, true);

				//ダウンロード
				DownloadManager.get().checkOrDownloadBundle(downloadQue, false);

				//ベルト所持の全アイテムを渡す
				long[] itemMasterId = new long[2];
				// Only the first two belt items are used, and with fewer the remaining entries
				// stay 0, e.g. one belt item gives {id, 0}.
				List<UserItem> uiList = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);

				if (uiList.size() > 0) {
					for (int i = 0, n = uiList.size(); i < n && itemMasterId.length > i; ++i) {
						itemMasterId[i] = uiList.get(i).getItem().getId();
					}
				}

				// The content view and the base-armor view each get a slot from its own
				// createBattleSlot call instead of sharing one object, and both are then made
				// current so they show the same slot index.
				BattleSlot newBattleSlot = BattleSlotBuilder.get().createBattleSlot(nowWeaponItemMasterId, sex, itemMasterId,true, chara.getArmorIds());

				view.getBattleSlots().changeSlot(battleSlotIndex, newBattleSlot);

				BattleSlot baseNweBattleSlot = BattleSlotBuilder.get().createBattleSlot(nowWeaponItemMasterId, sex, itemMasterId,true, chara.getArmorIds());

				baseView.getBattleSlots().changeSlot(battleSlotIndex, baseNweBattleSlot);

				view.getBattleSlots().setCurrentSlot(battleSlotIndex);
				baseView.getBattleSlots().setCurrentSlot(battleSlotIndex);

				//<パッシブスキル>
				if(SystemProperties.get().getEnablePassiveSkill()==1){
					// Passive skills are refreshed only when the property equals 1; the OD
					// coefficient is recomputed from the content view after the weapon passive is
					// updated.
					chara.updateWeaponPassiveSkill();
					chara.getPassiveSkill().updateOdCoefficient(chara.getContentView());
				}
				//</パッシブスキル>
				if(userItem == null){
					// Weapon ID -1 marks no weapon, unlike the battle slot, which still uses the
					// default master ID.
					chara.updateWeaponId(-1l);
				} else {
					chara.updateWeaponId(nowWeaponItemMasterId);
				}

				// The skill menu may not be loaded; it is refreshed only if OnTheSpotLoadUIManager
				// currently holds it.
				SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
				if(skillMenuUI != null){
					skillMenuUI.updateSkill();
				}
				ret = true;
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("partChangeDiag");
			}else if(3 == command2.getErrorType()){
					if(LogUtil.isEnable()) LogUtil.loge(EquipManager.class.getSimpleName(), "error code=" + command2.getErrorCode());
					String msg = "";
					switch(command2.getErrorCode()){
						case 433:
							msg = "装備可能レベルの範囲外のため、装備できません。";
							break;
						case 412:
							msg = "持ち物がいっぱいのため、装備を外せません。";
							break;
						default:
							msg = "通信エラーのため、装備変更を行えません。";
							break;

					}
				StandardDialogDisplayer.get().showInformationDialog(
						msg,
						true,
						new DialogResult(){
							@Override
							public void onDialogClosed(DIALOG_RESULT result) {
							}
						}
				);
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("partChangeDiag");
			}else{
				// Any other response type, neither OK nor error type 3, is logged and shown as the
				// generic communication error.
				if(LogUtil.isEnable()) LogUtil.loge(EquipManager.class.getSimpleName(), "error response type=" + command2.getResponseType());
				String msg = "";
				msg = "通信エラーのため、装備変更を行えません。";
			StandardDialogDisplayer.get().showInformationDialog(
					msg,
					true,
					new DialogResult(){
						@Override
						public void onDialogClosed(DIALOG_RESULT result) {
						}
					}
			);
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("partChangeDiag");
			}

		}
		return ret;
	}
	//ポーチ（ベルト）の内容でバトルスロットを更新する
	public void updatePouch(){
		// Rebuilds the battle slot from the first equipped weapon found, using the same
		// WEAPON_A/WEAPON_B rule as equipWeapon but with no server call and no weapon-ID or
		// passive-skill update.
		List<UserItem> uiList =	 UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.WEAPON);

		long nowWeaponItemMasterId;
		int battleSlotIndex;
		if (uiList.size() > 0) {
			UserItem userItem = uiList.get(0);
			nowWeaponItemMasterId = userItem.getItem().getId();
			battleSlotIndex = EquipSlot.WEAPON_B.toWeaponSlot();
		} else {
			nowWeaponItemMasterId = 101322101001l; //武器未装備時のデフォルト
			battleSlotIndex = EquipSlot.WEAPON_A.toWeaponSlot();
		}

		DLPlayerCharacter chara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();

		DLCharacterView view = chara.getContentView();
		PlayerCharacterView baseView = chara.getBaseArmorCharacterView();

		AnimationGroup sex = ((StandardCharacterView)view).getSex();

		//ベルト所持の全アイテムを渡す
		long[] itemMasterId = new long[2];
		List<UserItem> uiList2 = UserItemFacade.get().findByGroupAndType(ItemGroup.BELT, ItemType.CONSUME);
		if (uiList2.size() > 0) {
			for (int i = 0, n = uiList2.size(); i < n && itemMasterId.length > i; ++i) {
				itemMasterId[i] = uiList2.get(i).getItem().getId();
			}
		}

		//リソースを取得
		HashSet<Long> downloadQue = new HashSet<Long>();
		// Both belt entries are fetched even when one was left at 0 because the belt held fewer
		// than two items; the weapon's own resources are not fetched here.
		CharacterResourceFecther.get().fetchItem(itemMasterId[0], downloadQue);
		CharacterResourceFecther.get().fetchItem(itemMasterId[1], downloadQue);

		//全体の取得
		DownloadManager.get().checkOrDownloadBundle(downloadQue, false);

		BattleSlot newBattleSlot = BattleSlotBuilder.get().createBattleSlot(nowWeaponItemMasterId, sex, itemMasterId,true, chara.getArmorIds());

		view.getBattleSlots().changeSlot(battleSlotIndex, newBattleSlot);

		BattleSlot baseNweBattleSlot = BattleSlotBuilder.get().createBattleSlot(nowWeaponItemMasterId, sex, itemMasterId,true, chara.getArmorIds());

		baseView.getBattleSlots().changeSlot(battleSlotIndex, baseNweBattleSlot);

		view.getBattleSlots().setCurrentSlot(battleSlotIndex);
		baseView.getBattleSlots().setCurrentSlot(battleSlotIndex);

		SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
		if(skillMenuUI != null){
			skillMenuUI.updateSkill();
		}

	}

}
