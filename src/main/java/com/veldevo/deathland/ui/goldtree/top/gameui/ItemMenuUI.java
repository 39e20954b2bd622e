/*
 * Drives the belt item buttons of a slide-in game panel. It fills each button from a belt slot of
 * the item bag, and a press on a "use_item_N" button runs the use flow for slot N. useItem checks
 * the item's skill detail against the current game state and reports any refusal as a system chat
 * or toast message. It then picks a target, gathers nearby players for around-caster skills and
 * sends a use command to the server. One id range of OD-recovery items changes the gauge locally
 * first, and the item motion and resurrection effects play after the command is sent.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.skill.SkillDetailType;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.PoachSlot;
import com.veldevo.deathland.entity.enumerations.SkillEnableTargetType;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIStackIconButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * アイテムポーチ主体から始まるアイテムの使用
 *
 */
public class ItemMenuUI extends HideNShowUI {
	/**
	 * Values passed as useItemPlace. They are written into the use command and the recovery
	 * notify, and USE_PLACE_INVENTORY switches failure messages from chat to toast.
	 */
	public static final int USE_PLACE_BELT 		= 0;
	public static final int USE_PLACE_INVENTORY = 1;

	/**
	 * Prefix of a button action; the rest of the action text is parsed as the belt slot index, so
	 * "use_item_2" selects the belt item with inventory id 2.
	 */
	private static final String USE_ITEM_ACTION = "use_item_";

	/**
	 * Returns true when a belt button press is handled, including an empty slot or a use animation
	 * already playing. Returns false for other actions and when the rescue-wait UI is shown or
	 * entering, the local user is missing, the character is missing, or the use-item animation is
	 * missing.
	 */
	@Override
	public boolean onActionPerformed(UIComponent linkedComponent) {
		boolean result = false;
		if(linkedComponent.action.startsWith(USE_ITEM_ACTION)) {
			WaitRescueUI wRui = (WaitRescueUI) OnTheSpotLoadUIManager.get().getUI("waitRescueUI");
			if(wRui != null && (wRui.isCameIn() || wRui.isComingIn())) {
				//救助待ちメッセージ表示中はボタンは無効
				return result;
			}
			// A suffix that is not a decimal integer makes parseInt throw NumberFormatException.
			int slotNum = Integer.parseInt(linkedComponent.action.substring(USE_ITEM_ACTION.length()));

			BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, slotNum);
			if(bagItem != null) {
				User loginedUser = User.getLocalUser();
				if(loginedUser == null) {
					return result;
				}
				DLStandardCharacter loginedUnit = (DLStandardCharacter)loginedUser.getPlayingCharacter();
				if(loginedUnit == null){ // Defence from NPE.
					return result;
				}
				DLCharacterView loginedUnitContentView = loginedUnit.getContentView();
				// The use-item animation of the current battle slot is compared by reference with
				// the animation now playing, to tell whether an item use is already in progress.
				AnimationSet loginedAnimSet = loginedUnitContentView.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
				Animation currentAnim = loginedUnitContentView.getCurrentAnimation();
				Animation standAnim = loginedAnimSet.getAnimation(MagicActionType.USE_ITEM.getAnimKey(1));

				if(standAnim == null) {
					return result;
				}
				//アイテム使用アニメ再生中の場合は何もしない
				if(standAnim != currentAnim) {
					// useItem always returns true, so a started use also counts as handled.
					return useItem(bagItem, true, 0);
				}
				return true;
			}

			return true;
		}
		return result;
	}

	/**
	 * ODゲージをまだ使い切っていない場合のみHP回復アイテムを使用できる。
	 * @return
	 * 0...アイテム使用OK。
	 * 1...HPがすでに100%のためアイテム使用不可。
	 * 2...ODゲージが0%のためアイテム使用不可。
	 */
	private int useItemToRecoverHp() {
		// Starts at 1, so a missing user or character reads as "HP already full". The OD check
		// runs first, so a 0% gauge returns 2 even when HP is below maximum.
		int result = 1;
		User loginedUser = User.getLocalUser();
		if(loginedUser != null) {
			DLStandardCharacter loginedUnit = (DLStandardCharacter)loginedUser.getPlayingCharacter();
			if(loginedUnit != null) {
				OverdoseManager odMng = OverdoseManager.get();
				if(odMng.getCurrentGaugeAsPercent() <= 0) {
					result = 2;
				}
				else if(loginedUnit.getCurrentHP() < loginedUnit.getMaxHP()){
					//ODゲージが残っていてHPが最大未満のときはアイテム使用OK
					result = 0;
				}
			}
		}
		return result;
	}

	@Override
	public boolean onDrop(DragAndDroppable obj, UIComponent source, int x, int y) {
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable obj) {
	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable obj) {
	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable obj) {
	}

	@Override
	public void onStateChanged(UIComponent source, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	/**
	 * Button names are 1-based while slot ordinals are 0-based: ordinal 0 fills "item1" and
	 * ordinal 1 fills "item2". unlockSize runs once before the first found button is changed and
	 * lockSize once after the loop, only if at least one button was found.
	 */
	@Override
	public void updateWithCurrentEntities() {
		//UIの上にあるボタンにSlotにある道具の情報を反映させる
		boolean doLockDone = false;
		int index = 1;
		for(PoachSlot slot : PoachSlot.values()){
			BagItem bagItem = ItemBag.get().getBagItemFromItemGroupAndInventoryId(ItemGroup.BELT, slot.ordinal());
			UIStackIconButton itemButton = (UIStackIconButton)getChildByName("itempanel").getChildByName("item" + index);
			if(itemButton != null){
				if(!doLockDone){
					doLockDone = true;
					unlockSize();
				}

				if(bagItem != null){
					//道具スロットに道具が登録してある
					TextureUsageInf tu = DLXMLParser.get().getParser().parseTextureUsage(bagItem.getUserItem().getIcon());
					tu.getUseTexture().use();
					itemButton.setIconImageTexture(tu);
					itemButton.setStackNum(bagItem.getItemNum());
				}
				else{
					//道具スロットが空 または道具を所持していない
					itemButton.setIconImageTexture(null);
					itemButton.setStackNum(0);
				}
			}
			index++;
		}
		if(doLockDone){
			lockSize();
		}
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	public void updateAndComeIn() {
		// Refreshing before comeIn lets the panel slide in with the current belt contents.
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect the buttons are rebuilt from the item bag.
		this.updateWithCurrentEntities();
	}

	@Override
	public void customAfterComingInFinished() {
		this.doCustomAfterComingInFinishedWithoutSE();
	}

    @Override
    protected void setOutState() {
        this.doSetOutStateWithoutSE();
    }

    private void broadcastOverdoseRecover(int recoveryValue,int IsRatio) {
		//ODゲージ回復パケットをブロードキャスト
		String encodedName = DLNetUtil.urlEncode(User.getLocalUser().getPlayingCharacter().getName());
		MMO1Manager.get().broadcastUParamCommand(
				"PTY#ODRCV#"
						 + User.getLocalUser().getMmoPlayerID() + ","
						 + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
						 + encodedName
						 + "," + recoveryValue + "," + IsRatio,false);
	}

    /**
     * @param bgItem アイテムポーチ、道具スロットにある道具アイテムインスタンス
     * @param playMotion true...道具使用モーションを再生させる。false...モーション再生させない。
     * @return 常にtrue
     */
    public boolean useItem(BagItem bgItem, boolean playMotion, int useItemPlace) {
        // A use_skill_flag of 0 ends the use here with only a log line; the player sees no
        // message.
        if (bgItem.getUserItem().getItem().getUse_skill_flag() == 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item!!/getUse_skill_flag()=" + bgItem.getUserItem().getItem().getUse_skill_flag());
            }
            return true;
        }
        // Refusals show in chat for belt use and as a toast for inventory use.
        ChatShowType showType = ChatShowType.CHAT_ONLY;
        if (useItemPlace == USE_PLACE_INVENTORY) {
            showType = ChatShowType.TOAST_ONLY;
        }


        long useItemMasterId = bgItem.getUserItem().getItem().getId();
        long useSkillId = bgItem.getUserItem().getItem().getUse_skill_id();
        int useSkillRank = bgItem.getUserItem().getItem().getUse_skill_rank();
        String masterIdText = String.valueOf(useItemMasterId);
        Skill s = SkillFacade.get().findById(useSkillId);
        if (s == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("ItemMenuUI", "ItemMenuUI.useItem() Error. useSkillId(" + useSkillId + ") is not found.");
            }
            return true;
        }
        // The detail is found through the item's skill at the item's skill rank; a missing skill
        // or detail only logs and returns.
        SkillDetail detail = SkillDetailFacade.get().findById(s.getRank_detail(useSkillRank, 0));
        if (detail == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("ItemMenuUI", "ItemMenuUI.useItem() Error. detail(" + s.getRank_detail(useSkillRank, 0) + ") is not found.");
            }
            return true;
        }
        // enableTarget is only read later, to decide whether an OD recovery is broadcast.
        SkillEnableTargetType enableTarget = SkillEnableTargetType.valueOf(s.getRank_target(useSkillRank));
        // The checks below run in order and each returns at its first refusal, before any target
        // lookup, gauge change or server command, so a refused use sends nothing.
        if (detail.getDetail_type() == SkillDetailType.DROP_BOOST.getIndex()) {
            DropBoostUI dBUI = (DropBoostUI) OnTheSpotLoadUIManager.get().getUI("dropBoostUI");
            if (dBUI != null && dBUI.isRunningDropBoost()) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item to dropBoost!");
                }
                String text = "この機能は反映中の為\n使用できません。";
                showUseFailedMessage(text, showType);
                return true;
            }
        }
        if (detail.getDetail_type() == SkillDetailType.RECOVER_HP.getIndex()) {
            // For HP recovery, code 2 picks the overdose message and 1 the HP-full message. Spirit
            // death is checked only when both gauge and HP allow the use, and only if a spirit is
            // equipped.
            int recoverHpResult = useItemToRecoverHp();
            UserSpirit spirit = SpiritUtil.getCurrentEquippedSpirit();

            if (recoverHpResult != 0) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item to recover hp!");
                }
                String text = "HPが既に最大のため、使用できませんでした。";
                if (recoverHpResult == 2) {
                    text = "オーバードーズのため、使用できませんでした。";
                }
                showUseFailedMessage(text, showType);
                return true;
            }
            else if (spirit != null && spirit.getDead_check() == 1) {
                String text = "憑神が死亡しているため、使用できませんでした。";
                showUseFailedMessage(text, showType);
                return true;
            }
        }
        if (detail.getDetail_type() == SkillDetailType.RECOVER_AP.getIndex()) {
            // RECOVER_AP, SPIRIT_RESURRECT and ADD_PLAYER_EXP share one else-if chain, so only the
            // branch matching the detail type is tested.
            if (OverdoseManager.get().isActivePointFull()) {	//気力ゲージがすでに満タンのときは使用不可にする
                if (LogUtil.isEnable()) {
                    LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item to recover active point!");
                }
                String text = "気力ゲージが既に最大のため、使用できませんでした。";
                showUseFailedMessage(text, showType);
                return true;
            }
        }
        else if (detail.getDetail_type() == SkillDetailType.SPIRIT_RESURRECT.getIndex()) {
            if (OverdoseManager.get().getCurrentGaugeAsPercent() <= 0) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item to spirit resurrect!");
                }
                String text = "ODが0%のため、使用できませんでした。";
                showUseFailedMessage(text, showType);
                return true;
            }
        }
        else if (detail.getDetail_type() == SkillDetailType.ADD_PLAYER_EXP.getIndex()) {
            // The level cap is read from the system property "hanter_level_cap"; with no using
            // character the check is skipped.
            UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
            if(player != null) {
                if (player.getHunter_level() >= SystemPropertyFacade.get().getProperty("hanter_level_cap")) {
                    String text = "レベルが上限に達している為、使用できませんでした。";
                    showUseFailedMessage(text, showType);
                    return true;
                }
            }
        }

        if(LogUtil.isEnable()) LogUtil.logi("ItemMenuUI", "masterIdText=" + masterIdText + ", masterIdText.indexOf(\"02\", 7)=" + masterIdText.indexOf("02", 7));

        Unit tgt = null;
        // Matches ids whose decimal text starts with "104" and has its first "02" from index 7 on
        // exactly at index 7, such as "104000002"; other detail types in this range fall through
        // to the general path below.
        if(masterIdText.startsWith("104") && masterIdText.indexOf("02", 7) == 7) {
            // ODゲージ回復カテゴリの道具の場合
            if(detail.getDetail_type() == SkillDetailType.RECOVER_OD.getIndex()) {
                // canUseItemForOD decides from the detail whether the gauge can still take the
                // recovery; a refusal shows the 100% message.
                if(!OverdoseManager.get().canUseItemForOD(detail)) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(ItemMenuUI.class.getSimpleName(), "you can not use item to recover od!");
                    }
                    String text = "ODが既に100%のため、使用できませんでした。";
                    showUseFailedMessage(text, showType);
                    return true;
                }
                else {
                    if(LogUtil.isEnable()) LogUtil.logi("ItemMenuUI", "detail.getParam01()=" + detail.getParam01() + " ,detail.getParam02()=" + detail.getParam02() + ", detail.getParam03()=" + detail.getParam03());
                    // The value is param01 plus a random amount below param02, so param01 20 and
                    // param02 10 give 20 to 29; param02 0 gives exactly param01.
                    int recoveryValue = detail.getParam01();
                    if(detail.getParam02() != 0) {
                        Random r = new Random(System.currentTimeMillis());
                        recoveryValue += r.nextInt(detail.getParam02());
                    }
                    if(LogUtil.isEnable()) LogUtil.logi("ItemMenuUI", "recoveryValue=" + recoveryValue);
                    // A param03 of 1 makes the value a ratio; any other value makes it absolute.
                    // The target is looked up first, and the gauge is changed only when one is
                    // found, before the use command is sent.
                    tgt = BattleManager.get().prepareTargetFor(s);
                    if (tgt == null) {
                        if(LogUtil.isEnable()) LogUtil.loge("ItemMenuUI", "[ERROR]tgt == null");
                        return true;
                    }
                    OverdoseManager.get().recoveryGauge(recoveryValue, detail.getParam03() == 1);
                    // With no spirit equipped after the recovery an auto-equip is tried, and the
                    // spirit battle UI is refreshed in either case.
                    if(SpiritUtil.getCurrentEquippedSpirit() == null) {
                    	SpiritUtil.checkAndAutoEquip();
                    }
                    SpiritUtil.updateSpiritChangeBattleUI();
                    //広範囲即時ODゲージ回復の場合のみ,広範囲の味方にブロードキャスト
                    if(enableTarget == SkillEnableTargetType.ALL_PLAYER){
                    	// param03 is passed on unchanged as the ratio flag, so other players get
                    	// the same value and mode as the local gauge.
                    	this.broadcastOverdoseRecover(recoveryValue, detail.getParam03());
                    }
                    // The notify carries the character name, item name, recovered value and use
                    // place.
                    OverdoseManager.get().sendRecoveryNotify(User.getLocalUser().getPlayingCharacter().getName(), bgItem.getUserItem().getItem().getName(), recoveryValue, useItemPlace);
                }
            }
            else if(detail.getDetail_type() == 13) {
            }
        }

        if (s != null) {
            // The OD path above already sets tgt; every other item looks up its target here.
            if (tgt == null) tgt = BattleManager.get().prepareTargetFor(s);
            if (tgt != null) {
                List<Unit> addionalTargets = new ArrayList<Unit>();
                // checkIdResult is "0" or a "1$id..." list, and addionalTargets is filled with the
                // nearby players that qualify. The primary target is appended last, so the list
                // covers both.
                String checkIdResult = checkAoEToPlayers(s, useSkillRank
                        , (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter(), addionalTargets
                        , detail.getDetail_type() == SkillDetailType.SPIRIT_RESURRECT.getIndex());
                addionalTargets.add(tgt);
                // Resurrection is refused unless some unit in the list has a dead spirit, checked
                // after the target is known and before the command is sent.
                if (detail.getDetail_type() == SkillDetailType.SPIRIT_RESURRECT.getIndex()) {
                    boolean showMessage = true;
                    for (Unit unit : addionalTargets) {
                        if (this.isDeadSpirit(unit)) {
                            showMessage = false;
                            break;
                        }
                    }
                    if (showMessage) {
                        String text = "死亡している憑神が存在しないため、使用できませんでした。";
                        showUseFailedMessage(text, showType);
                        return true;
                    }
                }
                // Command layout is "UPIV#USE#" + player id, character id, "&", target id,
                // inventory id, item group ordinal, use place and the area list. For example
                // "UPIV#USE#5,9&7,3,0,0,1$12" uses inventory item 3 from the belt on target 7 with
                // nearby player 12.
                MMO1Manager.get().sendUParamCommandToAP("UPIV#USE#"
                                                        + User.getLocalUser().getMmoPlayerID()                           + ","
                                                        + User.getLocalUser().getPlayingCharacter().getCharacterId()     + "&"
                                                        + tgt.getMMOPlayerID()                                           + ","
                                                        + bgItem.getUserItem().getInventory_id()                         + ","
                                                        + bgItem.getUserItem().getItem_group().ordinal()                 + ","
                                                        + useItemPlace                                                   + ","
                                                        + checkIdResult);

                // Both the motion and the resurrection effects play only when playMotion is true,
                // and only after the command has been sent.
                if (playMotion) {
                    ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView())
                    	.getCharacterAnimator()
                    	.stackMotion(new StackableMotion(StackableMotion.MotionType.USE_ITEM 				//道具使用モーション再生
                                   	,1
                                   	,0L
                                   	,Animation.ANIM_TYPE.LOOPOFF));
                    //憑神蘇生用
                    if (detail.getDetail_type() == SkillDetailType.SPIRIT_RESURRECT.getIndex()) {
                        DLPlayerCharacter dlpc = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
                        if (dlpc == null) return true;
                        BattleSlot slot = dlpc.getBattleSlots().getCurrentSlot();
                        if (slot == null) return true;

                        // HIT2 plays once on the primary target for around-caster and
                        // around-target areas. ZAN, HIT and HIT_FS then play on every unit in the
                        // list, which includes the primary target.
                        SkillUtil.SKillArea area = SkillUtil.SKillArea.fromValue(s.getRank_target(useSkillRank));
                        if (area != null && (area == SkillUtil.SKillArea.AROUND_CASTER || area == SkillUtil.SKillArea.AROUND_TARGET)){
                            slot.performEffectsForItem(s.getId(), EffectSet.EffectTiming.HIT2, dlpc, tgt);
                        }
                        for (Unit unit : addionalTargets) {
                            slot.performEffectsForItem(s.getId(), EffectSet.EffectTiming.ZAN, dlpc, unit);
                            slot.performEffectsForItem(s.getId(), EffectSet.EffectTiming.HIT, dlpc, unit);
                            slot.performEffectsForItem(s.getId(), EffectSet.EffectTiming.HIT_FS, dlpc, unit);
                        }
                    }

                }
            }
            else {
                if(LogUtil.isEnable()) LogUtil.loge("ItemMenuUI", "[ERROR]tgt == null");
            }

        }

        return true;
    }

    private void showUseFailedMessage(String message, ChatShowType showType) {
        ChatCommandProcessor commandProcessor = ChatCommandProcessor.get();
        // The ordinal of the show type is passed as the display mode of the system message.
        commandProcessor.receiveSysMessage(message, showType.ordinal());
    }

    /**
     * Returns "0" unless the skill area at this rank is AROUND_CASTER and at least one player
     * qualifies, then "1" followed by "$" and each player id, such as "1$12$40". The list is
     * cleared and filled only on the AROUND_CASTER path. Range 500 gives a radius of 5.0 and a
     * squared limit of 25, compared against the squared XZ distance, so height is ignored.
     */
    private static String checkAoEToPlayers(Skill s, int rank, Unit caster, List<Unit> potentialTargets, boolean isSpirit) {
        String result = "0";
        SkillUtil.SKillArea area = SkillUtil.SKillArea.fromValue(s.getRank_target(rank));

        if (area == SkillUtil.SKillArea.AROUND_CASTER) {
            Area a = WorldManager.get().getCurrentWorld().getCurrentArea();
            if (a == null) {
                if (LogUtil.isEnable()) LogUtil.loge(SkillUtil.class.getSimpleName(), "checkKnockBackAndAoE(): no area found. AoE is ignored.");
                return result;
            }
            List<User> users = a.getUsers();
            float unitRadiusThreshold = 0.01f * s.getRank_range(rank);
            float xzRadiusSq = unitRadiusThreshold * unitRadiusThreshold;

            Vector3F center = caster.getPosition();
            SkillTargetType tType = null;
            // BENEFICIAL and SELFANDBENEFICIAL skills both select BENEFICIAL units, and HOSTILE
            // skills select HOSTILE units.
            if (s.getTarget() == SkillTargetType.BENEFICIAL || s.getTarget() == SkillTargetType.SELFANDBENEFICIAL) {
                tType = SkillTargetType.BENEFICIAL;
            }
            else if (s.getTarget() == SkillTargetType.HOSTILE) {
                tType = SkillTargetType.HOSTILE;
            }
            potentialTargets.clear();
            for (int i = 0, size = users.size(); i < size; i++) {
                User theUser = users.get(i);
                DLStandardCharacter du = null;
                if (theUser != null) du = (DLStandardCharacter)theUser.getPlayingCharacter();
                boolean valid = false;
                if (du != null) {
                    // For resurrection a player qualifies if it has a theater, no unit AI and a
                    // theater that is not buried; for other skills it must be valid and alive.
                    if (isSpirit && du.getTheater() != null) {
                        if (du.getContentView().getUnitAI() == null) {
                            if (!du.getTheater().isBuried()) valid = true;
                            else valid = false;
                        } else {
                            valid = false;
                        }
                    }
                    else {
                        valid = du.isValidAndAlive();
                    }
                }
                // The caster is skipped, because the primary target is added separately by the
                // caller.
                if (du != null && du != caster
                        && du.getTargetType() == tType
                        && valid
                        && du.getPosition().distanceXZSq(center) <= xzRadiusSq) {
                    potentialTargets.add(du);
                }
            }
            if (potentialTargets.size() <= 0) return result;

            StringBuilder sb = new StringBuilder("1");
            Unit target;
            for (int i = 0, size = potentialTargets.size(); i < size; i++) {
                target = potentialTargets.get(i);
                sb.append("$").append(target.getMMOPlayerID());
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Looks up the unit's user in the current area by MMO player id and returns true at the first
     * dead spirit among battle-slot spirits 1 through 5; index 0 is not checked. Returns false
     * when the area, user or battle slots are missing.
     */
    public boolean isDeadSpirit(Unit unit) {
        DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        if (dlArea != null) {
            User user = dlArea.searchUser((int)unit.getMMOPlayerID());
            if (user != null) {
                DLCharacterView dcv = ((DLStandardCharacter)user.getPlayingCharacter()).getContentView();
                BattleSlots battleSlots = dcv.getBattleSlots();
                if (battleSlots != null) {
                    int size = 6;
                    for (int i = 1; i < size; i++) {
                        SpiritView sV = battleSlots.getSpirit(i);
                        if (sV != null && sV.isDead()) return true;
                    }
                }
            }
        }
        return false;
    }
}
