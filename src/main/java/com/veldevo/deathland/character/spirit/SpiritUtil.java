/*
 * Static helpers for the local player's spirits. They count owned spirits through the facades,
 * inspect and change the battle slots on the playing character's view, fill skill info panels, and
 * handle what follows a spirit's death. Slots are numbered from 1 on BattleSlots but from 0 in
 * UserCharacter spirit IDs, in EquipSpiritInfoManager HP and in QuickChangeSpiritUI.equipSpirit,
 * so most loops convert with i - 1 or index + 1. The equipped slot is stored as 30 plus the
 * 0-based index, and 0 means nothing is equipped. After a death, spiritDeath calls setAutoEquip,
 * which either arms the shared spiritAutoChangeTimer or calls setDown; checkSpiritAutoChange must
 * then be called repeatedly so the timer runs and the first living slot is equipped once it
 * finishes.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.controller.SmoothRemoteSpiritController;
import com.veldevo.deathland.effect.SpiritChangeEffect;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillAttributeManager;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.skill.SkillPoint;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.SkillPopupType;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillPointFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.ChangeSpiritApCommand;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.notify.event.SpiritDeathNotify;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.SkillRankUpTutorialManager;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritChangeBattleUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpiritUtil {

	// 最大修練ランク
	private static final int MAX_SKILL_RANK = 10;

	/**
	 * Shared by setAutoEquip, which sets it when a living spirit remains after a death, and
	 * checkSpiritAutoChange, which advances it on each call and reinitialises it once it has
	 * finished.
	 */
	private static HotTimer spiritAutoChangeTimer = new HotTimer();


	/**
	 * 自身が所持するスピリットの数を返す. 
	 * @return スピリット所持数
	 */
	public static int getMyPossessionSpiritNum() {
		// Counts every spirit the facade returns for the playing character, including equipped,
		// locked and synthesizing ones; a null list counts as 0.
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		return spiritLists != null ? spiritLists.size() : 0;	
	}

	/**
	 * 指定IDのユーザーが所持するスピリットの数を返す. 
	 * @param characterId 指定ID
	 * @return スピリット所持数
	 */
	public static int getUserPossessionSpiritNum(long characterId) {
		// The same count as getMyPossessionSpiritNum but for any character ID, with no filtering;
		// a null list counts as 0.
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(characterId);
		return spiritLists != null ? spiritLists.size() : 0;	
	}

	/**
	 * スピリットがハイレベルか取得する.
	 * @return true: ハイレベル / false: ローレベル
	 */
	public static boolean isHighLevelSpirit(UserSpirit spirit) {
		boolean isHigh = false;
		// A null spirit is reported as not high-level.
		if(spirit != null){
			int userLevel = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
			int spiritRarity = spirit.getSpirit().getRarity();
			// The threshold drops as user level and rarity rise, using integer division: for
			// hunter level 40 and rarity 2 it is 40 - 10 - 3 = 27, so a spirit of level 27 or more
			// counts as high-level.
			int levelBorderPrev = userLevel - (userLevel / 4) - (3 * (spiritRarity - 1));			
			if (levelBorderPrev <= spirit.getLevel()) {
				isHigh = true;
			}
		}
		return isHigh;
	}

	/**
	 * 現在装備中のスピリットを返す.
	 * @return 装備中のスピリット
	 */
	public static UserSpirit getCurrentEquippedSpirit() {
		// Reads the equipped spirit from the character record, not from the battle slot views, and
		// expects a record to exist for the playing character's ID because findById's result is
		// used without a check.
		return CharacterFacade.get().findById(User.getLocalUser().getPlayingCharacter().getCharacterId()).getEquippedSpirit();
	}

	/**
	 * 現在装備中のバトルスロットのユーザーのスピリットを返す.
	 * @return 装備中のスピリット
	 */
	public static UserSpirit getSlotUserSpirit(int index) {
		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null && charaView.getBattleSlots() != null) {
			BattleSlots battleSlots = charaView.getBattleSlots();
			if (battleSlots != null) {
				// index is 0-based while BattleSlots is 1-based, so index 0 reads slot 1; an empty
				// slot, a missing view or missing slots gives null.
				SpiritView spiritView = battleSlots.getSpirit(index + 1);
				if (spiritView != null) {
					return spiritView.getUserSpirit();
				}
			}
		}
		return null;
	}

	/**
	 * 現在装備中のスピリットか先取得する.
	 */
	public static boolean isCurrentEquippedSpirit(UserSpirit spirit) {
		UserSpirit current;
		if (spirit != null) {	// 指定のスピリットは有効か
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null) {
				BattleSlots battleSlots = charaView.getBattleSlots();	// スロット配列からスピリットを取得する
				if (battleSlots != null) {
					// Only slots 1 to 3 are checked here, whereas isEquippedSpirit and
					// getSlotIndex scan all six; spirits are matched by ID, not by reference.
					for (int idx = 1; idx <= 3; ++idx) {		// スロット内のスピリットリストを走査する
						if (battleSlots.getSpirit(idx) != null) {
							current = battleSlots.getSpirit(idx).getUserSpirit();
						} else {
							current = null;
						}
						if (current != null && current.getId() == spirit.getId()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 指定のスピリットはバトルスロットに装備済みか判定する.
	 */
	public static boolean isEquippedSpirit(UserSpirit spirit) {
		if (spirit != null) {	// 指定のスピリットは有効か
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null && charaView.getBattleSlots() != null) {
				BattleSlots battleSlots = charaView.getBattleSlots();	// スロット配列からスピリットを取得する
				for (int idx = 1; idx <= 6; ++idx) {		// スロット内のスピリットリストを走査する
					SpiritView spiritView = battleSlots.getSpirit(idx);
					// Every non-empty slot view is expected to carry a user spirit, since
					// getUserSpirit() is dereferenced without a check.
					if (spiritView != null && spiritView.getUserSpirit().getId() == spirit.getId()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 指定のスピリットがバトルスロットに装備されているインデックスを返す.
	 */
	public static int getSlotIndex(UserSpirit spirit) {
		if (spirit != null) {	// 指定のスピリットは有効か
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null) {
				BattleSlots battleSlots = charaView.getBattleSlots();	// スロット配列からスピリットを取得する
				if (battleSlots != null) {
					for (int idx = 1; idx <= 6; ++idx) {		// スロット内のスピリットリストを走査する
						SpiritView spiritView = battleSlots.getSpirit(idx);
						if (spiritView != null && spiritView.getUserSpirit().getId() == spirit.getId()) {
							// Returns the 1-based slot number, 1 to 6, not the 0-based index used
							// by UserCharacter; -1 means not found or null input.
							return idx;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * スピリットが合成されているか判定する.
	 * @return true : 合成済み
	 */
	public static boolean isSynthesizingSpirit(UserSpirit spirit) {
		// A null spirit counts as synthesizing, so callers that skip synthesizing spirits skip
		// null as well; any nonzero state returns true.
		if (spirit == null) {	// スピリットが有効か判定
			return true;
		}
		int spiritState = spirit.getSpiritState();	// スピリットステートが合成か判定
		if (spiritState != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 指定されたスピリットがスロットに装備されていたら外す.
	 */
	public static void removeEquippedSpirit(UserSpirit spirit) {
		if (spirit != null) {											// 指定のスピリットは有効か
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			UserCharacter userCharacter =  UserFacade.get().getLocalUser().getUsingCharacter();		// 現在使用ユーザーキャラクターを取得する
			if (charaView != null && userCharacter != null) {
				if (charaView.getBattleSlots() != null) {
					BattleSlots battleSlots = charaView.getBattleSlots();
					for (int idx = 1; idx <= 6; ++idx) {		// スロット内のスピリットリストを走査する
						SpiritView spiritView = battleSlots.getSpirit(idx);
						if (spiritView != null && spiritView.getUserSpirit().getId() == spirit.getId()) {
							// The view slot is 1-based and the character's spirit IDs are 0-based,
							// so slot 3 clears ID entry 2 by writing 0 into it. The record is then
							// passed to updateSpiritInfo, and the loop stops at the first match.
							battleSlots.setSpirit(idx, null);	// 指定スロットを破棄する
							userCharacter.setSpiritId(idx - 1, 0);		// スロット順番でセーブ
							((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateSpiritInfo(userCharacter);		// スピリット情報を更新する
							break;
						}						
					}
				}
			}
		}
	}

	/**
	 * スロットのスピリットを変更する.
	 * @param userSpirit 変更するスピリット
	 * @param targetSlot 対象スロットID
	 */
	public static void changeEquippedSpirit(UserSpirit userSpirit, int targetSlot, ChangeSpiritApCommand changeSpiritCommand) {
		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();		// 現在使用ユーザーキャラクターを取得する
		if (chara != null) {						// NULLチェック
			// HPを反映させる
			EquipSpiritInfoManager equipSpiritInfoManager=EquipSpiritInfoManager.get();
			// targetSlot is 0-based here; the new spirit starts at full HP because both the
			// current and the max HP are set from the command's max HP.
			equipSpiritInfoManager.setHp(targetSlot, changeSpiritCommand.getMaxHp(), changeSpiritCommand.getMaxHp());
			
			// The record gets the new ID first; updateSpiritInfo at the end receives this same
			// record.
			chara.setSpiritId(targetSlot, userSpirit.getId());
			// Resource IDs needed by the spirit are gathered into this set and handed to the
			// download manager, which checks or downloads the bundles before the spirit view is
			// built below.
			Set<Long> resourceIds = new HashSet<Long>();		// DL予約
			SpiritResourceFetcher.get().fetchSpirit(true, userSpirit.getSpirit().getId(), resourceIds);
			DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

			// BattleSlots is 1-based, so targetSlot 2 places the view in slot 3.
			int targetSpiritSlot = targetSlot + 1;		// 装備するスピリットのスロットIDは0起算
			// スロットに装備済みのスピリットがいたら削除する.
			DLCharacterView dlCharacterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			// The outgoing view in that slot is disprepared before the replacement is set,
			// mirroring prepare() on the incoming view; the character view and its slots are used
			// without null checks.
			SpiritView spiritView = dlCharacterView.getBattleSlots().getSpirit(targetSpiritSlot);
			if (spiritView != null) {
				spiritView.disprepare();
			}
			// The new view is built from the user spirit and prepared before it is placed, and the
			// whole slot set is prepared again afterwards so it reflects the change.
			spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(true, userSpirit);
			spiritView.prepare();		// 変更後のスピリットを作成する
			dlCharacterView.getBattleSlots().setSpirit(targetSpiritSlot, spiritView);		// スピリットを変更する
			dlCharacterView.getBattleSlots().prepare();		// バトルスロットを準備し直す
			
			QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");// QuickChangeSpiritUIを取得しUIを初期化する
			if (quickChangeSpiritUI != null) {
				quickChangeSpiritUI.updateWithCurrentEntities();
			}
			
			// 装備変更したスロットが、現在装備中のスロットなら、バトル画面の装備スロットを変えたいスピリットに合わせる
			if (chara.getEquip_spirits() == targetSlot + 30) {
				chara.setEquip_spirits(targetSlot + 30);
				QuickChangeSpiritUI.notifyToAPEquipSpiritChange(targetSlot);
			}
			
			((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateSpiritInfo(chara);		// スピリット情報を更新する
		}
	}

	/**
	 * マイスピリット情報.
	 * スロットにいるスピリットの個数とレベルを出力する.
	 */
	public static void outputMySpiritInfo() {
		// Does nothing unless logging is enabled; it logs the character's equipped spirit, then
		// each of the six slots, with HP read by the 0-based index idx - 1.
		if (LogUtil.isEnable()) {
			LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() info -------------------------------");
			UserSpirit currentSpirit = SpiritUtil.getCurrentEquippedSpirit();
			if (currentSpirit != null) {
				LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() equip Lv." + currentSpirit.getLevel() + " " + currentSpirit.getSpirit().getName() + ", ID:" + currentSpirit.getId());
				LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() ");
			}

			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null && charaView.getBattleSlots() != null) {
				BattleSlots battleSlots = charaView.getBattleSlots();
				if (battleSlots != null) {
					for (int idx = 1; idx <= 6; ++idx) {	// スロット内のスピリットリストを走査する
						SpiritView spiritView = battleSlots.getSpirit(idx);
						if (spiritView != null) {
							UserSpirit spirit = spiritView.getUserSpirit();
							LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() slot[" + idx + "] Lv." + spirit.getLevel() + " " + spirit.getSpirit().getName() + " HP:" + EquipSpiritInfoManager.get().getNowHp(idx - 1) + "/" + EquipSpiritInfoManager.get().getMaxHp(idx - 1) + ", ID:" + spirit.getId());
						} else {
							LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() slot[" + idx + "] == null");
						}
					}
				}
			}
			LogUtil.logi("SpiritUtil", "SpiritUtil.outputMySpiritInfo() ------------------------------------");
		}
	}

	/**
	 * スピリットが死んでいたら次に使えるスピリットに交換する.
	 * そもそも次に使えるスピリットがない場合は、キャラクターのダウン状態にする.
	 */
	public static void checkAndAutoEquip() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("SpiritUtil", "SpiritUtil.checkAndAutoEquip() call.");
		}
		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null) {
			BattleSlots slot = charaView.getBattleSlots();
			if (slot != null) {
				// setEndedFlg ensures that only the first living slot in order 1 to 6 is equipped;
				// dead slots met anywhere in the scan get their stored HP forced to 0.
				boolean setEndedFlg = false;
				QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");// QuickChangeSpiritUIを取得しUIを更新する
				for (int i = 1; i < 6 + 1; i++) {
					SpiritView view = slot.getSpirit(i);
					if (view != null) {
						if (view.isDead() == false) {
							// Nothing is equipped while the overdose gauge is at 0 percent or the
							// quick change UI is not loaded; setEndedFlg then stays false and the
							// character goes down below.
							if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0 && setEndedFlg == false) {
								if (quickChangeSpiritUI != null) {
									if (LogUtil.isEnable()) {
										LogUtil.logw("SpiritUtil", "checkAndAutoEquip() auto equip spirit. index = " + (i-1));
									}
									// equipSpirit takes the 0-based index, so a living spirit in
									// slot 1 is equipped as index 0.
									quickChangeSpiritUI.equipSpirit((i - 1), true);		// 生きている順にスロットにあてはめて装備変更する
									SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");// スキルメニューUIが出ている場合、表示スキルを更新する
									if (skillMenuUI != null) {
										skillMenuUI.autoChangeAndUpdate();
									}
									// These HP values are read only for logging.
									int currentHP = EquipSpiritInfoManager.get().getNowHp(i-1);
									int maxHp = EquipSpiritInfoManager.get().getMaxHp(i-1);
									if (LogUtil.isEnable()) {
										LogUtil.logi(SpiritDeathNotify.class.getSimpleName(), "currentHP=" + currentHP);
									}
									if (LogUtil.isEnable()) {
										LogUtil.logi(SpiritDeathNotify.class.getSimpleName(), "maxHp=" + maxHp);
									}
									// メインメニューを更新し、スピリットをエフェクト付きで交代する
									OnTheSpotLoadUIManager.get().getUI("mainmenuUI").updateWithCurrentEntities();
									// The change effect runs on the newly equipped view after the
									// main menu has been refreshed.
									SpiritChangeEffect.get().setSpirit(view);
									SpiritChangeEffect.get().start();
									setEndedFlg = true;
								}
							}
						} else {
							EquipSpiritInfoManager.get().setNowHp(i - 1, 0);
						}
					}
				}
				// Reached with the flag false when no spirit is alive, when the gauge is at 0 or
				// when the quick change UI is missing; each of these leads to setDown.
				if (setEndedFlg == false) {
					// スピリットが1匹もいない場合はキャラクターのダウン状態にする
					setDown();
				}
				// Runs whether or not a spirit was equipped.
				BattleManager.get().setAutoAttackAndRestReserve();
			}
		}
	}

	/**
	 * 全スピリットを復活させる
	 */
	 public static void recoveryAllSpirit() {
		// 回復処理
		EquipSpiritInfoManager.get().recoveryAll();
		// 全滅状態を破棄
		BattleSlots slots = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getBattleSlots();
		// HP is restored in EquipSpiritInfoManager before any view is revived; empty slots are
		// skipped, and the cast above expects the playing character to have a view.
		if (slots != null) {
			for (int i = 1; i <= 6; i++) {
				SpiritView spiritView = slots.getSpirit(i);
				if (spiritView != null) {
					if (LogUtil.isEnable()) {
					    LogUtil.logw("DLArea", "spirit[" + i + "].goBackToLife();");
					}
					spiritView.goBackToLife();
				}
			}
		}
	 }

	/**
	 * 一番手前に居るスピリットを装備する.
	 */
	public static void equipTopSpirit() {
		// Acts only while the overdose gauge is above 0 and only when Equip_spirits is 0, meaning
		// nothing is equipped yet.
		if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0) {
			UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();		// スピリットが既に装備されている場合は実行しない
			if (chara != null && chara.getEquip_spirits() == 0) {
				if (LogUtil.isEnable()) {
				    LogUtil.logw("DLArea", "DLArea auto spirit equip.");
				}
				int equipSlotIndex = -1;
				BattleSlots slots = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getBattleSlots();
				if (slots != null) {
					// Picks the first living spirit in slot order and converts it to the 0-based
					// index equipSpirit expects; if none is alive the index stays -1 and nothing
					// changes. Unlike checkAndAutoEquip, this path neither plays an effect nor
					// calls setDown.
					for (int i = 1; i <= 6; i++) {
						SpiritView spiritView = slots.getSpirit(i);
						if (spiritView != null && spiritView.isDead() == false) {
							equipSlotIndex = i - 1;
							break;
						}
					}	
				}
				if (equipSlotIndex != -1) {
					// 一番手前に居るスピリットを装備しUIを初期化する
					QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
					if (quickChangeSpiritUI != null) {
						quickChangeSpiritUI.equipSpirit(equipSlotIndex, true);
					}
					SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
					if (skillMenuUI != null) {
						skillMenuUI.updateSkill();
					}
				}
			}
		}
	}

	/**
	 * 自キャラのスピリットを初期位置と向きに戻し、SpiritTAIを再開する.
	 */
	public static void initTAI() {
		DLCharacterView self = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		BattleSlots battleSlots = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView()).getBattleSlots();
		// The loop index is 0-based, so getSpirit(i + 1) visits slots 1 to 6; every occupied slot
		// is moved to the view's initial spirit position with the character's rotation, and a slot
		// without an AI is only logged.
		for (int i = 0; i < 6; i++) {
			SpiritView spiritView = battleSlots.getSpirit(i + 1);		// スピリットスロット1から数えるため
			if(spiritView != null){
				spiritView.setPosition(self.getInitialSpiritPosition());
				spiritView.setRotation(self.getRotation());
				if (spiritView.getUnitAI() != null) {
					spiritView.getUnitAI().restart();
				} else {
					if (LogUtil.isEnable()) {
					    LogUtil.logw("SpiritUtil", "SpiritTAI is null");
					}
				}
			} else {
				if (LogUtil.isEnable()) {
				    LogUtil.logw("SpiritUtil", "spiritView is null");
				}
			}
		}
	}

	/**
	 * スピリットTAIの思考モードを切り替えする.
	 * @param startThinking 切り替え先の思考モード. true:思考 / false:待機
	 */
	public static void toggleAIs(boolean startThinking) {
		User user = User.getLocalUser();
		DLStandardCharacter character = (DLStandardCharacter)user.getPlayingCharacter();
		DLCharacterView characterView = null;
		
		// A null playing character or view makes the call do nothing.
		if (character != null) {
			characterView = character.getContentView();
		}
		
		if (characterView != null) {
			for (int i = 0; i < 6; i++) {
				SpiritView spiritView = characterView.getBattleSlots().getSpirit(i + 1);		// スピリットスロット1から数えるため
				// Every unit AI on a spirit view is cast to SpiritAI without a check, so any other
				// AI type would fail here; slots without an AI are skipped.
				if (spiritView != null && spiritView.getUnitAI() != null) {
					if (startThinking) {
						((SpiritAI) spiritView.getUnitAI()).startThinking();
					} else {
						((SpiritAI) spiritView.getUnitAI()).stopThinking();
					}
				}
			}
		}
	}

	/**
	 * 指定のスキル情報をパネルにセットする.
	 * @param panel スキル情報パネル
	 * @param skill 読み込むスキルデータ
	 * @param rank スキルランク
	 * @param equipSlot 装備スロットナンバー
	 * @param skillNo スキル位置
	 */
	public static void setSkillInfo(UIPanel panel, Skill skill, int rank, int equipSlot, int skillNo) {
		// Each child part is looked up by name and filled only if present, so a panel may omit any
		// of them; skill itself must be non-null.
		if (panel != null) {
			UILabel nameLbl = (UILabel)panel.getChildByName("nameLbl");
			if (nameLbl != null) {
				nameLbl.setText(skill.getName());
			}

			UIPanel levelPan = (UIPanel)panel.getChildByName("levelPan");
			if (levelPan != null) {
				UILabel levelLbl = (UILabel)levelPan.getChildByName("levelLbl");
				if (levelLbl != null) {
					// rank is 0-based, so rank 0 is shown as Rank1.
					levelLbl.setText("Rank" + (rank + 1));
				}

				UIPanel attriPan = (UIPanel)levelPan.getChildByName("attriPan");
				if (attriPan != null) {
					UIImage icon = (UIImage)attriPan.getChildByName("icon");
					if (icon != null) {
						icon.setImageTexture(SkillAttributeManager.get().getIcon(skill.getResist_type00()));
					}
					UILabel value = (UILabel)attriPan.getChildByName("value");
					if (value != null) {
						value.setText(SkillAttributeManager.get().getName(skill.getResist_type00()));
					}
				}
			}

			UIPanel timePan = (UIPanel)panel.getChildByName("timePan");
			if (timePan != null) {
				UILabel value = (UILabel)timePan.getChildByName("value");
				if (value != null) {
					value.setText(UITextFormatUtil.getTimeString(skill.getCast_time()));
				}
			}

			UIPanel coolPan = (UIPanel)panel.getChildByName("coolPan");
			if (coolPan != null) {
				UILabel value = (UILabel)coolPan.getChildByName("value");
				if (value != null) {
					value.setText(UITextFormatUtil.getTimeString(skill.getRecast_time()));
				}
			}

			UIPanel rangePan = (UIPanel)panel.getChildByName("rangePan");
			if (rangePan != null) {
				UILabel value = (UILabel)rangePan.getChildByName("value");
				if (value != null) {
					value.setText(SkillUtil.getSkillRangeString(skill, rank));
				}
			}

			// The detail for rank and index 0 decides only whether the value row is visible; the
			// number shown comes from EquipSpiritInfoManager for equipSlot and skillNo.
			SkillDetail detail = SkillDetailFacade.get().findById(skill.getRank_detail(rank, 0));
			UIPanel damagePan = (UIPanel)panel.getChildByName("damagePan");
			if (damagePan != null) {
				UILabel damageLbl = (UILabel)damagePan.getChildByName("damageLbl");
				UILabel value = (UILabel)damagePan.getChildByName("value");
				if (damageLbl != null && value != null) {
					boolean isVisible = false;
					// The value row shows when the popup type is anything but NONE and a detail
					// exists. DAMAGE and RECOVERY format the value as a number and EFFECT as a
					// time; any other type leaves earlier texts in place.
					if (skill.getPopup_explanation() != SkillPopupType.NONE.ordinal() && detail != null) {
						isVisible = true;
					}
					if (skill.getPopup_explanation() == SkillPopupType.DAMAGE.ordinal()) {
						damageLbl.setText("ダメージ");
						value.setText(UITextFormatUtil.getNumberString(EquipSpiritInfoManager.get().getSkillValue(equipSlot, skillNo)));
					} else if (skill.getPopup_explanation() == SkillPopupType.EFFECT.ordinal()) {
						damageLbl.setText("効果");
						value.setText(UITextFormatUtil.getTimeString(EquipSpiritInfoManager.get().getSkillValue(equipSlot, skillNo)));
					} else if (skill.getPopup_explanation() == SkillPopupType.RECOVERY.ordinal()) {
						damageLbl.setText("回復");
						value.setText(UITextFormatUtil.getNumberString(EquipSpiritInfoManager.get().getSkillValue(equipSlot, skillNo)));
					}
					damageLbl.setVisible(isVisible);
					value.setVisible(isVisible);
				}
			}

			UITextBox description = (UITextBox)panel.getChildByName("description");
			if (description != null) {
				description.setText(skill.getMessage() + " ");
			}

			// Layout is recalculated last so positions reflect all the texts set above.
			panel.recalculatePosition();
		}
	}

	/**
	 * スピリットスロットが発動可能か判定する
	 * 発動可能の条件は スプリットスロットが有効であり、スピリットが生存していること
	 * @param slot スロット番号
	 * @return true: 発動可 / false: 発動不可
	 */
	public static boolean isEnableSpiritSlot(int slot) {
		boolean result = false;
		// A gauge at 0 disables every slot before the slot itself is looked at; slot is 1-based,
		// since it is passed straight to getSpirit.
		if (OverdoseManager.get().getCurrentGaugeAsPercent() == 0) {
			if (LogUtil.isEnable()) {
			    LogUtil.logi("SpiritUtil", "SpiritUtil.isEnableSpiritSlot(" + slot + ") false. reason = Overdose is zero.");
			}
		} else {
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null) {
				// getBattleSlots() is used without a null check here, unlike most other methods.
				SpiritView spiritView = charaView.getBattleSlots().getSpirit(slot);
				if (spiritView == null) {
					if (LogUtil.isEnable()) {
					    LogUtil.logi("SpiritUtil", "SpiritUtil.isEnableSpiritSlot(" + slot + ") false. reason = spirit is not exist.");
					}
				} else if (spiritView != null && spiritView.isDead()) {
					if (LogUtil.isEnable()) {
					    LogUtil.logi("SpiritUtil", "SpiritUtil.isEnableSpiritSlot(" + slot + ") false. reason = spirit died.");
					}
				} else {
					if (LogUtil.isEnable()) {
					    LogUtil.logi("SpiritUtil", "SpiritUtil.isEnableSpiritSlot(" + slot + ") true");
					}
					result = true;
				}
			} else {
				if (LogUtil.isEnable()) {
				    LogUtil.logi("SpiritUtil", "SpiritUtil.isEnableSpiritSlot(" + slot + ") false. reason = else.");
				}
			}
		}
		return result;
	}

	/**
	 * スピリットチェンジバトルUIを更新する.
	 */
	public static void updateSpiritChangeBattleUI() {
		SpiritChangeBattleUI spiritChangeBattleUI = (SpiritChangeBattleUI)OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		if (spiritChangeBattleUI != null) {
			spiritChangeBattleUI.setSpiritWithBattleSlots();
		}
	}

	/**
	 * 指定したスロットのスピリットが睡眠中か先取得する.
	 */
	public static boolean isSlotSpiritSleeping(int slot) {
		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null) {
			// slot is passed straight to getSpirit, so it is 1-based; an empty slot or a missing
			// view reports not sleeping.
			SpiritView spiritView = charaView.getBattleSlots().getSpirit(slot);
			if (spiritView != null) {	// 指定したスロットにスピリットが存在するか判定
				return spiritView.isSleeping();
			}
		}
		return false;
	}

	/**
	 * 指定のスピリットを睡眠状態に設定する.
	 */
	public static void setSpiritSleeping(UserSpirit userSpirit, boolean sleep) {
		// Sleep state is set only through the spirit change battle UI; when that UI is not loaded,
		// the call has no effect.
		SpiritChangeBattleUI spiritChangeBattleUI = (SpiritChangeBattleUI)OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
		if (spiritChangeBattleUI != null) {
			spiritChangeBattleUI.setSpiritSleeping(userSpirit, sleep);
		}
	}

	/**
	 * 所有スピリットリストを取得(装備中のものは除く).
	 * @param equip : true を指定すると、戻り値に装備スピリットも含む
	 * @param lock : true を指定すると、戻り値にロック中のスピリットも含む
	 * @return スピリットリスト
	 */
	public static List<UserSpirit> getStandbySpirits(boolean equip, boolean lock) {
		List<UserSpirit> result = new ArrayList<UserSpirit>();
		List<Long> equipSpirits = new ArrayList<Long>();

		// 装備項目
		if(!equip) {
			// 装備中のスピリットのIDを集める
			UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
			if (userChar != null) {
				for (int idx = 0; idx < 6; idx++) {
					UserSpirit spirit = userChar.getSpirit(idx);
					if (spirit != null) {
						equipSpirits.add(spirit.getId());
					}
				}
			}
		}

		// 所持スピリットから、装備、合成中、ロック状態を除いたものを返す
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		for (UserSpirit sp : spiritLists) {
			if (sp == null) {
				continue;
			}
			if (!lock && sp.isLock()) {
				continue;
			}
			// Only the last decimal digit of the state is tested, so a state of 20 passes while 21
			// is skipped; isSynthesizingSpirit instead rejects any nonzero state.
			if (sp.getSpiritState() % 10 != 0) {	// 合成中
				continue;
			}
			// List.contains compares the boxed Long IDs with equals, so IDs match by value.
			if(equipSpirits.contains(sp.getId())) {	// 装備中
				continue;
			}
			result.add(sp);
		}
		return result;
	}

	/**
	 * 次のレベルアップに必要なスキル修練ポイントを取得する.
	 * @param userSpirit ユーザースピリット
	 * @param skillIndex 修練を上げるスキルのインデックス(0起算、0 or 1)
	 */
	public static int getNeedSkillRankPoint(UserSpirit userSpirit, int skillIndex) {
		int needPoint = -1;
		
		int[] NeedSkillPointTbl = getNeedSkillRankPoint(userSpirit);
		
		// The table is indexed by rank: for current rank 3 the cost is table[4]. At current rank
		// 9, nextRank is 10, which reaches the table length of MAX_SKILL_RANK, so -1 is returned
		// to mean no further rank.
		int nextRank = userSpirit.getActive_skill_rank(skillIndex) + 1;		// 指定のアクティブスキルのランクから、次のランクアップに必要な値を取得
		if (nextRank >= NeedSkillPointTbl.length) {
			needPoint = -1;
		} else {
			needPoint = NeedSkillPointTbl[nextRank];
		}
		return needPoint;
	}

	/**
	 * 修練ポイントを文字列で取得する.
	 * @param userSpirit ユーザースピリット
	 * @param skillIndex 修練を上げるスキルのインデックス(0起算、0 or 1)
	 */
	public static String getNeedSkillRankPointText(UserSpirit userSpirit, int skillIndex) {
		int point = SpiritUtil.getNeedSkillRankPoint(userSpirit, skillIndex);
		// The -1 from getNeedSkillRankPoint becomes a dashed placeholder; any other value is
		// formatted as a number.
		if (point == -1) {
			return "-----";
		}
		return UITextFormatUtil.getNumberString(point);
	}

	/**
	 * ランクごとに必要なスキル修練ポイントの表を取得する.
	 * @param userSpirit ユーザースピリット
	 */
	public static int[] getNeedSkillRankPoint(UserSpirit userSpirit) {
		
		Spirit spirit = userSpirit.getSpirit();
		// The rarity key is twice the rarity plus the plus value, e.g. rarity 3 with plus 1 gives
		// 7; a spirit without master data falls back to key 2.
		int spiritRarity = 2;
		if (spirit != null) {
			// レアリティを2倍し、プラス分を加算する
			spiritRarity = spirit.getRarity()*2+(int)spirit.getRarityPlus();
		}

		
		LongSparseArray<Entity> entityList = SkillPointFacade.get().getSparseArray();
		
		// Entries with no matching SkillPoint row stay 0.
		int[] NeedSkillPointTbl = new int[MAX_SKILL_RANK];

		final int len = entityList.size();
		// For each rank i, the inner scan takes the first row whose skill level equals i and whose
		// rarity equals the key, then stops; the outer bound is the number of rows, not the table
		// length.
		for (int i = 0; i < len; i++) {
			for (int idx = 0; idx < entityList.size(); idx++) {
				SkillPoint refSkillPoint = (SkillPoint) entityList.valueAt(idx);
				if (refSkillPoint.getSkill_level() == i && refSkillPoint.getRarity() == spiritRarity) {
					// スキル修練ランク上げのチュートリアルが実施中かチェックし、実施中だったらスキルランクアップのポイントを0にする
					if (SkillRankUpTutorialManager.get().isRunningTutorial() && SkillRankUpTutorialManager.get().isFreeSkillRankUp()) {
						NeedSkillPointTbl[i] = 0;
					} else {
						NeedSkillPointTbl[i] = refSkillPoint.getSkill_point();
					}
					break;
				}
			}
		}
		return NeedSkillPointTbl;
	}

	/**
	 * ダミープレイヤーのスピリットにAIとリモート操作を設定する.
	 */
	public static void createDummyPlayerSpiritTAI(boolean isCurrentAreaCombatMap, DLCharacterView parent, SpiritView spiritView, int mmoPlayerId) {
		if (spiritView != null) {
			// The AI's own ID is the player's MMO ID plus an offset read from system properties.
			long spiritID = SystemProperties.get().getSoulSpiritsAddId();

			UserSpirit userSpirit = spiritView.getUserSpirit();
			if (userSpirit != null) {
				long aiType = spiritView.getUserSpirit().getSpirit().getAi_type();
				// An AI is attached only on combat maps and only when the spirit's AI type is
				// nonzero, while the remote control and the smooth remote controller are attached
				// whenever a user spirit exists.
				if (isCurrentAreaCombatMap && aiType != 0) {
					SpiritAI spiritAI = new SpiritAI(spiritView, parent, mmoPlayerId + spiritID, mmoPlayerId, userSpirit.getSpirit().getActiveSkills().toArray(new Skill[0]), true);
					spiritView.setUnitAI(spiritAI);
				}
				spiritView.setRemocon(new CharacterRemoConSpirit(spiritView, 0f, mmoPlayerId));
				spiritView.setRemoteCharacterController(new SmoothRemoteSpiritController(false));
				spiritView.setUserSpirit(userSpirit);
			}
		}
	}

	/**
	 * 進化ゲージの値をセットする.
	 * @param gauge 対象のゲージUI
	 * @param filledness ゲージの進行状況(0.0-1.0)
	 */
	public static void setSpiritEvolutionGauge(UIBar gauge, float filledness) {
		if (gauge != null) {
			// Values from 0.98 up to just below 1.0 are drawn as 0.98, so the bar looks full only
			// at 1.0 or more: 0.995 shows as 0.98 and 1.2 as 1.0. Values below 0.98, negatives
			// included, pass through unchanged.
			if (filledness >= 1.0f) {
				gauge.setFilledness(1.0f);
			} else if (filledness >= 0.98f) {
				// 満タン未満は0.98で頭打ちにする
				gauge.setFilledness(0.98f);
			} else {
				gauge.setFilledness(filledness);
			}
		}
	}

	/**
	 * 現在装備しているスピリット装備スロットナンバーを取得する.
	 */
	public static int getCurrentEquipSpiritSlotIndex() {
		com.veldevo.deathland.entity.entity.user.User user = UserFacade.get().getLocalUser();		// 現在装備しているスピリットを取得
		if (user != null) {
			UserCharacter chara = user.getUsingCharacter();
			if (chara != null) {
				// Equip_spirits holds 30 plus the 0-based index, so 32 yields 2; 0 means nothing
				// is equipped and yields -1, as does a missing user or character.
				int slot = chara.getEquip_spirits();
				if (slot == 0) {	// スピリット未装備
					return -1;
				}
				return slot - 30;
			}
		}
		return -1;
	}

	/**
	 * HP1以上のスピリットが1匹でも残っているかチェックする.
	 * @return true=1匹でも残っている false=1匹もいない
	 */
	public static boolean isExistLivingSpirit() {
		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null) {
			BattleSlots slot = charaView.getBattleSlots();
			if (slot != null) {
				// Returns true at the first living spirit while the overdose gauge is above 0;
				// otherwise the scan ends with setEndedFlg, which nothing in this method sets to
				// true, so it returns false.
				boolean setEndedFlg = false;
				for (int i = 1; i < 6 + 1; i++) {
					SpiritView view = slot.getSpirit(i);
					if (view != null) {
						if (view.isDead() == false) {
							if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0 && setEndedFlg == false) {
								return true;
							}
						}
					}
				}
				return setEndedFlg;			
			}
		}
		return false;
	}

	/**
	 * 指定したスピリットが何体所持しているかを取得.
	 * @param spirit スピリット
	 * @return スピリット所持数
	 */
	public static int getSpiritNum(Spirit spirit) {
		int cnt = 0;
		if (spirit != null) {
			long spiritId = spirit.getId();
			// Counts only standby spirits, so equipped, locked and synthesizing copies are left
			// out; matching is by master spirit ID.
			List<UserSpirit> list = SpiritUtil.getStandbySpirits(false, false);
			for (UserSpirit sp : list) {
				if (spiritId == sp.getSpirit().getId()) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * 生玉の形を判断する.
	 * @param spirit スピリット
	 * @return 形番号
	 */
	public static int getIkutamaShape(Spirit spirit) {
		int result = 0;
		if (spirit != null) {
			long spritId = spirit.getId();
			// For ID 15300000, 15300000 % 10000000 = 5300000, and dividing by 100000 gives 53,
			// which lies in 52 to 56 and yields shape 1. Values outside 52 to 71 yield 0, as does
			// a null spirit.
			final long headSpiritId = spritId % 10000000;
			final int shapeId = (int)(headSpiritId / 100000);
			if (52 <= shapeId && shapeId <= 56) {
				result = 1;
			} else if (57 <= shapeId && shapeId <= 61) {
				result = 2;
			} else if (62 <= shapeId && shapeId <= 66) {
				result = 3;
			} else if (67 <= shapeId && shapeId <= 71) {
				result = 4;
			}
		}
		return result;
	}

	/**
	 * Handles a death notice for the user with mmoID in area: it marks the spirit dead on that
	 * user's view and, for the local player only, rebuilds skills, refreshes the UI and arranges
	 * an automatic change or a down state. An unknown user or an empty slot is only logged.
	 */
	public static void spiritDeath(int mmoID, int idx, Area area) {
		User user = area.searchUser(mmoID);
		if (user != null) {
			DLStandardCharacter stdChara = (DLStandardCharacter)user.getPlayingCharacter();
			BattleSlots battleSlots = stdChara.getContentView().getBattleSlots();
			// 死亡したスピリットを取得する
			SpiritView curSpirit;
			// A non-negative idx is a 0-based slot index read as slot idx + 1; a negative idx
			// falls back to the currently active spirit.
			if (idx >= 0) {
				curSpirit = battleSlots.getSpirit(idx + 1);
			} else {
				curSpirit = battleSlots.getCurrentSpirit();
			}
			if (curSpirit != null) {
				// Read before onNotifyDeath so that the death voice below plays only when the
				// spirit was alive before this notice.
				boolean alreadyDead = curSpirit.isDead();

				// 死んだだけ、実際の復活処理は復活の時でいい
				curSpirit.onNotifyDeath();
				// Everything inside applies only when the dead spirit belongs to the local player.
				if(mmoID == User.getLocalUser().getMmoPlayerID()) {
					
					SpiritChangeBattleUI spiritChangeBattleUI = (SpiritChangeBattleUI)OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
					if (spiritChangeBattleUI != null) {
						spiritChangeBattleUI.setVisibleArrow(false);
					}
					UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
			
					{
			
						// オートスキル情報の再設定
			
						DLPlayerCharacter dlChara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
						// 死亡したスピリット
						UserSpirit userSpirit = curSpirit.getUserSpirit();
						List<Skill> activeSkills = userSpirit.getSpirit().getActiveSkills();
						Skill[] skills = new Skill[activeSkills.size()];
						activeSkills.toArray(skills);
						// The recastor is rebuilt with the dead spirit's active skills and a
						// freshly created auto-attack skill, using idx as passed, even when it is
						// negative.
						dlChara.updateSkillRecastor(idx, userSpirit.getId(), skills, BattleManager.get().createAutoAttackSkill());
						
						int equipSlot = chara.getEquip_spirits();				
						// Equip_spirits 31 gives index 1; when idx equals it, the dead spirit was
						// the equipped one and the skill buttons are moved off screen.
						int equipSlotIndex = equipSlot - 30;		// 装備スロット値は30起算なので補正
						// 現在装備中のスピリットが死んでいたら、UIに反映させる
						if (idx == equipSlotIndex) {
							SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");
							if (skillMenuUI != null) {
								skillMenuUI.setSkillButtonScreenOut();
							}
						}
					}
					{
						// スピリットバトルUIの更新
						SpiritUtil.updateSpiritChangeBattleUI();
					}
					{
			
						// 生きているスピリットがいれば自動切り替えを予約する
						boolean setEndedFlg = setAutoEquip();
						// setAutoEquip has already armed the change timer or sent the character
						// down; the death voice plays only when character voice is enabled, a
						// living spirit remains and this spirit was not already dead.
						if (SystemProperties.get().getEnableCharacterVoice() == 1){
							if(setEndedFlg){
								if(alreadyDead == false){
									PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.DEATH_SPIRIT_MALE));
								}
							}
						}
					}
				}
			} else {
				if (LogUtil.isEnable()) {
				    LogUtil.logw("SpiritDeath", "Spirit died but no current battle slot... badbadbad? " + mmoID);
				}
			}
		} else {
			if (LogUtil.isEnable()) {
			    LogUtil.logw("DamageNotify", "User not found... maybe no login list already? " + mmoID);
			}
		}
	}

	/**
	 * Scans slots 1 to 6 like checkAndAutoEquip but, instead of equipping at once, arms
	 * spiritAutoChangeTimer with (invincibility value - 1) * 1000, e.g. (3 - 1) * 1000 = 2000;
	 * checkSpiritAutoChange makes the change once the timer finishes. Returns true when a living
	 * spirit was found while the gauge is above 0; otherwise it calls setDown and returns false.
	 */
	public static boolean setAutoEquip(){
		if (LogUtil.isEnable()) {
			LogUtil.logw("SpiritUtil", "SpiritUtil.setAutoEquip() call.");
		}
		DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null) {
			BattleSlots slot = charaView.getBattleSlots();
			if (slot != null) {
				boolean setEndedFlg = false;
				for (int i = 1; i < 6 + 1; i++) {
					SpiritView view = slot.getSpirit(i);
					if (view != null) {
						if (view.isDead() == false) {
							if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0 && setEndedFlg == false) {
								setEndedFlg = true;
								spiritAutoChangeTimer.set((SystemProperties.get().getSpiritDeathInvincible() - 1) * 1000);
							}
						} else {
							// Dead slots get their stored HP forced to 0 as the scan passes them.
							EquipSpiritInfoManager.get().setNowHp(i - 1, 0);
						}
					}
				}
				if (setEndedFlg == false) {
					// スピリットが1匹もいない場合はキャラクターのダウン状態にする
					setDown();
				}
				BattleManager.get().setAutoAttackAndRestReserve();
				return setEndedFlg;
			}
		}		
		return false;
	}
	
	/**
	 * Meant to be called repeatedly: each call runs the timer, and only after it has finished is a
	 * change considered.
	 */
	public static void checkSpiritAutoChange() {
		spiritAutoChangeTimer.run();
		if (spiritAutoChangeTimer.isFinished()) {
			DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			BattleSlots slot = charaView.getBattleSlots();
			SpiritView currentSpirit = slot.getCurrentSpirit();
			// The switch happens only if the active spirit is still dead when the timer ends and
			// the quick change UI is loaded; the first living slot is then equipped with the
			// effect, and the loop stops.
			if (currentSpirit != null && currentSpirit.isDead() && quickChangeSpiritUI != null) {
				for (int i = 1; i <= 6; ++i) {
					SpiritView view = slot.getSpirit(i);
					if (view != null) {
						if (view.isDead() == false) {
							if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0) {
								if (OverdoseManager.get().getCurrentGaugeAsPercent() != 0) {
									if (LogUtil.isEnable()) {
										LogUtil.logw("SpiritUtil", "checkAndAutoEquip() auto equip spirit. index = " + (i-1));
									}
									quickChangeSpiritUI.equipSpirit((i - 1), true);		// 生きている順にスロットにあてはめて装備変更する
									SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI");// スキルメニューUIが出ている場合、表示スキルを更新する
									if (skillMenuUI != null) {
										skillMenuUI.autoChangeAndUpdate();
									}
									int currentHP = EquipSpiritInfoManager.get().getNowHp(i-1);
									int maxHp = EquipSpiritInfoManager.get().getMaxHp(i-1);
									if (LogUtil.isEnable()) {
										LogUtil.logi("SpiritUtil", "currentHP=" + currentHP);
									}
									if (LogUtil.isEnable()) {
										LogUtil.logi("SpiritUtil", "maxHp=" + maxHp);
									}
									// メインメニューを更新し、スピリットをエフェクト付きで交代する
									OnTheSpotLoadUIManager.get().getUI("mainmenuUI").updateWithCurrentEntities();
									SpiritChangeEffect.get().setSpirit(view);
									SpiritChangeEffect.get().start();
									BattleManager.get().setAutoAttackAndRestReserve();
									break;
								}
							}
						}
					}
				}
			}
			// The timer is reinitialised once it has finished, whether or not a change took place.
			spiritAutoChangeTimer.reinit();
		}
	}
	
	/**
	 * Unequips through the quick change UI when it is loaded. Then, if the playing character
	 * exists, it blocks screen touches, stops movement, notifies the character, broadcasts a down
	 * message with the local MMO player ID and character ID, pauses the single-player quest and
	 * resets the dummy player AI.
	 */
	private static void setDown() {
		QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");// QuickChangeSpiritUIを取得しスピリットを未装備にしUIを更新する
		if (quickChangeSpiritUI != null) {
			if (LogUtil.isEnable()) {
				LogUtil.logi(SpiritDeathNotify.class.getSimpleName(), "none for equip spirit");
			}
			quickChangeSpiritUI.removeEquipSpirit();
		}
		// すべてのスピリットが死んだことを通知する
		DLPlayerCharacter dlChara = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
		if (dlChara != null) {
			DeathLand.getContext().setScreenTouchable(false);
			PlayerControllerManager.get().stopMove();
			dlChara.onNotifySpiritsAllDeath();
			// ダウンしたことを全プレイヤーに通知する
			MMO1Manager.get().broadcastUParamCommand("PTY#DOWN#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId(), false);
			// クエストを一時停止し、ダミープレイヤーのAIをリセットする
			SinglePlayerQuestManager.get().onPause();
			DummyPlayerAIUtil.resetTAI();
		}
	}
}
