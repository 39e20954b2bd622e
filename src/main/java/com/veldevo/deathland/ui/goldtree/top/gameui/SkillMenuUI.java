/*
 * Drives the battle skill menu: it rebuilds up to four skill slots from the local character's
 * spirit, sends taps on skill buttons to BattleManager, shows or hides a skill info mini window,
 * and slides the menu in from the right. updateWithCurrentEntities is the central rebuild, which
 * autoChangeAndUpdate, updateSkill and reconnectUpdate all reach. autoChangeAndUpdate arms
 * moveAnimeTimer, and onUpdate then steps skillMoveState from MOVE to BOUND to END each frame.
 * moveAnimeFlg and skillMoveState are shared by the animation and the rebuild. Every offset change
 * is wrapped between unlockSize and lockSize.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.VibrateManager;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.ability.AbilityType;
import com.veldevo.deathland.entity.entity.ability.AbilityTypeName;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UISkillButton;
import com.veldevo.deathland.ui.goldtree.component.UISkillEffectLabel;
import com.veldevo.deathland.ui.goldtree.component.UISkillMenu;
import com.veldevo.deathland.ui.goldtree.component.UISkillSlot;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * コンパニオンメニューUI
 */
public class SkillMenuUI extends HideNShowUI {
	/** 移動開始時に加算するオフセット */
	private static final int MOVE_START_ADD_OFFSET_X = 400;
	/** 移動終了時のオフセット */
	private static final int MOVE_END_OFFSET_X	= -12;
	/** この時間で移動する */
	private static final int MOVE_ANIME_INTERVAL = 360;
	/** バウンドの時間 */
	private static final int MOVE_BOUND_INTERVAL = 40;
	/** バウンドの幅 */
	private static final int BOUND_X = 8;
	/**
	 * Resting offset once the animation has ended; the bounce phase finishes exactly here.
	 */
	private static final int DEFAULT_OFFSET_X	= -4;
	
	/** ステートの種類 */
	private enum SkillMoveState {
		/**
		 * Slides from off screen to MOVE_END_OFFSET_X, overshooting the resting position by
		 * BOUND_X.
		 */
		MOVE,
		/**
		 * Eases back from MOVE_END_OFFSET_X to DEFAULT_OFFSET_X.
		 */
		BOUND,
		/**
		 * No animation runs; onUpdate leaves the offset alone.
		 */
		END,
	}
	
	/**
	 * Read by onUpdate only while moveAnimeFlg is true.
	 */
	private SkillMoveState skillMoveState = SkillMoveState.MOVE;
	
    /** アニメーションを制御 */
    private HotTimer moveAnimeTimer         = new HotTimer();
    /** アニメーション処理中か */
    private boolean moveAnimeFlg			= false;
			
	/** パッシブスキル名の表示サイン */
	private boolean passiveSkillNameFlag = true;
	/** パッシブスキル名の表示 */
	UISkillEffectLabel passiveSkillName = null;
	/** スキル情報ミニウィンドウ */
	private UIDynamicWindow refSkillMiniInfoWindow = null;
	/** シェーダ */
	private List<Pair<Integer, Float>> myUniforms = new ArrayList<>();
	/**
	 * Left empty until onLoad first finds the mini window, so the shader lookup happens once.
	 */
	private String useShader = "";
	
	public SkillMenuUI() {
		super();
		// The hide side is set before any loading, so the panel is hidden toward the right edge.
		setHidePreference(HidePreference.RIGHT);
	}
	
	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Any action that does not start with useskill is reported as not handled.
		boolean result = true;
		// スキル発動
		if (actionComponent.action.startsWith("useskill")) {
			// A tap while the info window is showing does not cast, and neither does a tap when
			// the window is absent; the window is still hidden below.
			if ((refSkillMiniInfoWindow != null) && !refSkillMiniInfoWindow.isVisible()) {
				// Any component whose action starts with useskill is assumed to be a
				// UISkillButton, because the rebuild only names skill buttons that way.
				UISkillButton skillbtn = (UISkillButton) actionComponent;
                // 使うスキル取得
                Skill useskill = skillbtn.getSkill();
                if (useskill != null) {
                	// The rank and slot number come from the button, which was built from the
                	// spirit's active skill list during the rebuild.
                	int activateResult = BattleManager.get().activateSkillFromSkillMenu(
															useskill,
															skillbtn.getSkillRank(),
															skillbtn.getSkillNumber());
                	// Only a result of 0 gives success feedback. Any other result plays the
                	// unselectable sound, and 1 also starts the in-game cannot-cast display.
                	if (activateResult == 0) {
                		// The sound is picked from the skill's rank detail type in playSE.
                		playSE(useskill, skillbtn.getSkillRank());
                		// 振動を与える
                        PlatformFactory.get().getVibrateManager().vibrate(0, VibrateManager.VibrateType.IMPACT_HEAVY);
                        // スキル発動時開始タイミングを保持
                        UnitAI.setSkillCastTime(System.currentTimeMillis());
                	} else {
                		// Every failure code plays this sound, not just 1.
                		PlatformFactory.get().getSEManager().play(SoundEffects.UNSELECTABLE);
                		// Failure codes other than 1 only get the sound.
                		if (activateResult == 1) {
                			// 発動不可表示
                			InGameUI ingameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                			// The in-game UI may not be loaded, so the timer is skipped when it is
                			// missing.
                			if (ingameUI != null) {
                				ingameUI.setCanNotCastSkillTimer();
                			}
                		}
                	}
                }
            }
			((UISkillButton) actionComponent).invisibleSkillMiniInfo();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean canPerformAction(UIComponent actionComponent) {
		// Defaults to false; only the recast check below can allow the action.
		boolean result = false;
		// スキル発動
		if (actionComponent.action.startsWith("useskill")) {
			// Without the mini window no skill can be used, which matches the guard in
			// onActionPerformed.
			if (refSkillMiniInfoWindow == null) {
				result = false;
			} else if (refSkillMiniInfoWindow.isVisible()) {
				((UISkillButton) actionComponent).invisibleSkillMiniInfo();
				// A tap while the info window is open only closes it and does not count as an
				// action.
				result = false;
			} else {
				((UISkillButton) actionComponent).invisibleSkillMiniInfo();
				// The info window is hidden in this branch too, so it never stays open once a tap
				// is checked.
				Skill skill = ((UISkillButton) actionComponent).getSkill();
				// An empty slot has no skill button, but a button holding no skill is refused here
				// as well.
				if (skill == null) {
					result = false;
				} else {
	                // 発動可能か
	                result = BattleManager.get().isCanRecast(skill);
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int newOffsetX, int newOffsetY) {
		// Nothing can be dropped on this menu.
		return false;
	}

	@Override
	public void onDrag(int newOffsetX, int newOffsetY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int newOffsetX, int newOffsetY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int newOffsetX, int newOffsetY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent component, StateChangedEvent eventType) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow dwindow) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow dwindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow dwindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow dwindow) {
	}

	/**
	 * 移動アニメーションを開始してUIを更新する
	 */
	public void autoChangeAndUpdate() {
		// Sets the flag before the rebuild, so updateWithCurrentEntities parks the menu off screen
		// at 396 (400 + -4), where the slide starts.
		moveAnimeFlg = true;
		moveAnimeTimer.set(MOVE_ANIME_INTERVAL);
		skillMoveState = SkillMoveState.MOVE;
		updateWithCurrentEntities();
		// Shows the passive name again after setSkillButtonScreenOut has cleared the flag.
		setPassiveSkillNameVisible(true);
	}
	
	public void updateSkill() {
		// Cancels any running slide and snaps to the resting offset without animating.
		moveAnimeFlg = false;
		skillMoveState = SkillMoveState.END;
		unlockSize();
		setOffsetX(DEFAULT_OFFSET_X);
		updateWithCurrentEntities();
	}
	
	@Override
	protected void onLoad() {
		// The mini window is optional; every later use of it checks for null, except the final
		// hide in updateWithCurrentEntities.
		refSkillMiniInfoWindow = (UIDynamicWindow) getChildByName("skillMiniInfoWindow");
		if (refSkillMiniInfoWindow != null) {
			// Both this check and the uniform check stop a repeated onLoad from setting the shader
			// or adding the uniform again.
			if (useShader.length() == 0) {
				useShader = ShaderManager.getShaderName(
						"shaders/spritealpha.vs",
						"shaders/spritealpha.fs");
				refSkillMiniInfoWindow.setUseShader(useShader);
			}
			if (myUniforms.size() == 0) {
				myUniforms.add(new Pair<Integer, Float>(
							0, 0.5f));
				refSkillMiniInfoWindow.setMyUniforms(myUniforms);
			}
			refSkillMiniInfoWindow.setVisible(false);
		}
		// パッシブスキル表示
		if (SystemProperties.get().getEnablePassiveSkill() == 1) {
			passiveSkillName = (UISkillEffectLabel)getChildByName("passiveSkillName");
		}
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode oldOri) {
	}

	@Override
	protected void onUpdate() {
		// Runs only between autoChangeAndUpdate and the end of the bounce phase.
		if (moveAnimeFlg && moveAnimeTimer != null) {
			boolean needRenew = false;
			moveAnimeTimer.run();
			// 画面外から移動終了位置まで移動
			if (skillMoveState == SkillMoveState.MOVE) {
				// Worked example: ratio 0 gives 400 + (-4) = 396, and ratio 1 gives 396 - 408 =
				// -12, which is MOVE_END_OFFSET_X. The slide therefore passes DEFAULT_OFFSET_X by
				// BOUND_X.
				int offset = MOVE_START_ADD_OFFSET_X +
							DEFAULT_OFFSET_X -
							(int)(((float)(MOVE_START_ADD_OFFSET_X + BOUND_X)) * 
							moveAnimeTimer.getElapsedTimeRatio());
				needRenew = true;
				unlockSize();
				setOffsetX(offset);
			} else if (skillMoveState == SkillMoveState.BOUND) {
				// Ratio 0 gives -12 and ratio 1 gives 8 - 12 = -4, which is DEFAULT_OFFSET_X.
				int offset = (int)((float)BOUND_X * moveAnimeTimer.getElapsedTimeRatio()) + MOVE_END_OFFSET_X; 
				needRenew = true;
				unlockSize();
				setOffsetX(offset);
			}
            // アニメーターが終了したか
            if (moveAnimeTimer.isFinished()) {
            	if (skillMoveState == SkillMoveState.MOVE) {
            		// Restarts the same timer for the short bounce, and sets the exact end offset
            		// in case the last frame's ratio fell short of 1.
            		moveAnimeTimer.set(MOVE_BOUND_INTERVAL);
            		skillMoveState = SkillMoveState.BOUND;
            		needRenew = true;
            		unlockSize();
            		setOffsetX(MOVE_END_OFFSET_X);
            	} else if (skillMoveState == SkillMoveState.BOUND) {
            		// Clearing the flag stops all further work in onUpdate until
            		// autoChangeAndUpdate runs again.
            		moveAnimeFlg = false;
            		skillMoveState = SkillMoveState.END;
            		needRenew = true;
            		unlockSize();
            		setOffsetX(DEFAULT_OFFSET_X);
            	}
            }
            // Locks again once, however many branches above unlocked the size.
            if (needRenew) {
            	lockSize();
            }
		}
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
	
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	@Override
	public void customAfterComingInFinished() {
		// Both of these transitions use the variants that play no sound effect.
		doCustomAfterComingInFinishedWithoutSE();
	}

	@Override
	protected void setOutState() {
		doSetOutStateWithoutSE();
	}

	/**
	 * エンティティ情報からUIを再構成.
	 */
	@Override
	public void updateWithCurrentEntities() {
		boolean needRenew = false;
		// The original offset is compared, so the size is unlocked only when the target really
		// differs.
		int curOffsetX = getOriginalOffsetX();
		int newOffsetX;
		if (moveAnimeFlg) {
			// During the slide the rebuild starts off screen, so onUpdate can move the menu in
			// from there.
			newOffsetX = MOVE_START_ADD_OFFSET_X + DEFAULT_OFFSET_X;
		} else {
			newOffsetX = DEFAULT_OFFSET_X; 
		}
		if (newOffsetX != curOffsetX) {
			needRenew = true;
			unlockSize();
			setOffsetX(newOffsetX);
		}
		User user = User.getLocalUser();
		long charaID = 0;
		if (user != null) {
			PlayerCharacter character = user.getPlayingCharacter();
			if (character != null) {
				charaID = character.getCharacterId();
			}
		}
		// A charaID of 0 means there is no local user or playing character, so the menu keeps its
		// old slots and the size is locked again only if it was unlocked above.
		if (charaID == 0) {
			if (needRenew) {
				lockSize();
			}
			return;
		}
		// プレイヤーのUserCharacterを取得
		UserCharacter chara = CharacterFacade.get().findById(charaID);
		if (chara == null) {
			if (needRenew) {
				lockSize();
			}
			return;
		}
		// Makes sure the size is unlocked before slots are replaced, whether or not the offset
		// changed.
		if (!needRenew) {
			unlockSize();
		}
		UserSpirit userSpirit = chara.getEquippedSpirit();
		List<Skill> activeSkills = null;
		boolean bransukiru = false;
		// With no spirit equipped, the first spirit is used only for the passive name and the
		// recast setup; bransukiru skips slot creation, so the menu is emptied.
		if (userSpirit == null) {
			// 装備中がないので先頭のスピリットで仮表示
			userSpirit = chara.getSpirit(0);
			if (userSpirit == null) {
				activeSkills = new ArrayList<Skill>();
			} else {
				activeSkills = userSpirit.getSpirit().getActiveSkills();
			}
			bransukiru = true;
		} else {
			if (userSpirit == null) {
				activeSkills = new ArrayList<Skill>();
			} else {
				activeSkills = userSpirit.getSpirit().getActiveSkills();
			}
		}
		// The skillmenu child is required here; its old slots are cleared by unload and rebuilt
		// below.
		UISkillMenu skillMenu = (UISkillMenu) getChildByName("skillmenu");
		skillMenu.unload();
		int enable_skillnum = 0;
		// Index 0 is left out in both loops because, as onVisibleSkillMiniInfo notes, that entry
		// is the normal attack.
		if (!bransukiru) {
			// 有効スキル数取得
			for (int i = 1; i < 5; i++) {
				Skill skill;
				if (i < activeSkills.size()) {
					skill = activeSkills.get(i);
				} else {
					skill = null;
				}
				if (skill == null) { } else {
					if (skill.getId() != 0) {
						enable_skillnum++;
					}
				}
			}
			if (userSpirit == null) {
			} else {
				// スキル情報
				for (int i = 1; i < 5; i++) {
					Skill skill;
					if (i < activeSkills.size()) {
						skill = activeSkills.get(i);
					} else {
						skill = null;
					}
					// スキルスロットを生成する
					UISkillSlot skillSlot = new UISkillSlot();
					// The slot is laid out from its number, its zero-based position and the
					// enabled count. For example, i = 1 passes 2 and 0.
					PlatformFactory.get().getUIPlatformProperties().setSkillSlot(skillSlot, i + 1, i - 1, enable_skillnum);
					if (skill == null) {
						// なし
					} else {
						if (skill.getId() == 0) {
							// なし
						} else {
							/* スキルボタン */
							UISkillButton skillButton = new UISkillButton(skill, userSpirit.getActive_skill_rank(i), i);
							skillButton.imageDef = "InterfaceBase.IMG_ID_BT05";
							skillButton.name = "skillButton";
							// The action string is useskill followed by the index, which routes
							// taps to onActionPerformed and canPerformAction.
							skillButton.action = "useskill" + i;
							skillButton.hlImageDef = "FontSyn.IMG_ID_ATTACK_LIGHT";
							skillButton.zValue = 0.1f;
							skillButton.offsetX = 4;
							skillButton.offsetY = 4;
							skillSlot.setSkillButton(skillButton);
						}
					}
					skillMenu.addSubUI(skillSlot);
				}
			}
		}
		// The XML properties are applied again after the new slots are added, and then the menu is
		// loaded and repositioned.
		skillMenu.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		skillMenu.load();
		skillMenu.recalculatePosition();
		String passiveSkillNameStr = "";
		// リーダーのパッシブスキル名取得
		UserSpirit leaderSpirit = chara.getSpirit(0);
		if (leaderSpirit != null) {
			Spirit leaderSpiritTypile = leaderSpirit.getSpirit();
			if (leaderSpiritTypile != null) {
				PassiveSkill passiveSkill = PassiveSkillFacade.get().findBySpirit(leaderSpiritTypile);
				if (passiveSkill != null) {
					passiveSkillNameStr = passiveSkill.getName();
				}
			}
		}
		if (passiveSkillName != null) {
			if (SystemProperties.get().getEnablePassiveSkill() == 1) {
				// Visibility follows passiveSkillNameFlag, so a menu parked off screen keeps the
				// name hidden until autoChangeAndUpdate sets it again.
				passiveSkillName.setVisible(passiveSkillNameFlag);
				passiveSkillName.setText(passiveSkillNameStr);
			} else {
				passiveSkillName.setVisible(false);
			}
			passiveSkillName.recalculatePosition();
		}
		
		// スキルのリキャスト管理を設定
		if (userSpirit != null) {
			// The whole list goes to the recastor, including the normal attack at index 0.
			Skill[] validSkills = new Skill[activeSkills.size()];
			activeSkills.toArray(validSkills);
			int slotEquipSpirit = UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits();
			int slotIndex;
			if (bransukiru) {
				slotIndex = 0;
			} else {
				// The slot index is equip_spirits minus 30. For example, 32 gives slot 2, and any
				// value below 30 gives a negative index, so no recastor is set.
				slotIndex = slotEquipSpirit - 30;
			}
			if (slotIndex >= 0) {
				((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).
						setSkillRecastor(slotIndex,
								userSpirit.getId(),
								validSkills,
								BattleManager.get().createAutoAttackSkill());
			}

		}
		
		// Each rebuild closes the info window, because its contents may refer to skills that were
		// replaced.
		refSkillMiniInfoWindow.setVisible(false);

		// Locks the size once the offset and the slots are both settled.
		lockSize();
	}
	
	private UIPanel addAbilityPanel (int abilityID, int level) {
		UIPanel abilityPanel = null;
		AbilityTypeName typeName = null;
		// An ability id of 0 needs no lookup and gives a panel labelled "none". A non-zero id with
		// no type or no name returns null.
		if (abilityID != 0) {
			AbilityType abilityType = AbilityTypeFacade.get().findById(abilityID);
			if (abilityType == null) {
				return null;
			}
			typeName = abilityType.getName();
			if (typeName == null) {
				return null;
			}
		}
        // The panel is built from a template, and null is returned if the template fails to load
        // or has no abilityNameLbl label.
        abilityPanel = (UIPanel) OnTheSpotLoadUIManager.get().loadComponent("UIAbilityListBattleTemplate.gto");
        if (abilityPanel == null) {
        	
        } else {
			abilityPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            abilityPanel.load();
            UILabel nameLabel = (UILabel) abilityPanel.getChildByName("abilityNameLbl");
            if (nameLabel == null) {
            	abilityPanel = null;
            } else {
            	if (abilityID != 0) {
            		nameLabel.setText(typeName.getJa());
            	} else {
            		// なしにする
            		nameLabel.setText("なし");
            	}
    			abilityPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            }
        }
		
		return abilityPanel;
	}

	/**
	 * ミニウィンドウを表示する
	 * @param skill
	 * @param rank
	 */
	public void onVisibleSkillMiniInfo(Skill skill, int rank) {
		if (refSkillMiniInfoWindow != null) {
			// 有効なスロットかを確認
			int slotEquipSpirit = UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits();
			// An equip_spirits of 0 means no slot is active, so the window stays hidden.
			if (slotEquipSpirit == 0) {
			} else {
				UserSpirit userSpirit = UserFacade.get().getLocalUser().getUsingCharacter().getEquippedSpirit();
				// Indices 1 to 4 are read directly, so the equipped spirit's list must hold at
				// least five entries.
				List<Skill> activeSkills = userSpirit.getSpirit().getActiveSkills();
				boolean flag = false;
				// index = 0のスキルは通常攻撃
				for (int i = 1; i < 5; i++) {
					// Matches by reference against the list's own Skill objects, which is where
					// the buttons got theirs.
					if (activeSkills.get(i) == skill) {
						// The slot index uses the same minus 30 rule as the recastor, and the
						// position is zero-based (i - 1).
						SpiritUtil.setSkillInfo((UIPanel)refSkillMiniInfoWindow.getChildByName("parametersList"), skill, rank, slotEquipSpirit - 30, i - 1);
						if (!flag) {
							flag = true;
							refSkillMiniInfoWindow.unlockSize();
						}
						refSkillMiniInfoWindow.recalculatePosition();
						refSkillMiniInfoWindow.setVisible(true);
						break;
					}
				}
				// Locks the window only if a match unlocked it; without a match the window is not
				// touched.
				if (flag) {
					refSkillMiniInfoWindow.lockSize();
				}
			}
		}
	}
	
	/**
	 * ミニウィンドウを非表示にする
	 * @param skill
	 * @param rank
	 */
	public void onInvisibleSkillMiniInfo(Skill skill, int rank) {
		if (refSkillMiniInfoWindow != null) {
			refSkillMiniInfoWindow.setVisible(false);
		}
	}

	/**
	 * スキル種別に応じたSEを再生する
	 * @param skill
	 * @param rank
	 */
	private void playSE(Skill skill, int rank) {
		// The detail is looked up by the rank's first detail id, and an unknown detail plays no
		// sound.
		SkillDetail detail = SkillDetailFacade.get().findById(skill.getRank_detail(rank, 0));
		if (detail == null) {
			
		} else {
			if (detail.getDetail_type() == 1) {
				// Detail type 1 chooses between two sounds by the first resist type, and any type
				// not listed falls to the last sound.
				if (skill.getResist_type00() == 20) {
					PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_ATTACK);
				} else {
					PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_MAGIC);
				}
			} else if (detail.getDetail_type() == 2) {
				PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_RECOVER);
			} else if (detail.getDetail_type() == 6 ||
					   detail.getDetail_type() == 9) {
				PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_N_BUFF);
			} else {
				PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_P_BUFF);
			}
		}
	}

	/** パッシブスキル表示操作 */
	public void setPassiveSkillNameVisible(boolean flg) {
		// The flag is updated only when the label exists, so with passive skills off it stays as
		// it was.
		if (passiveSkillName != null) {
			passiveSkillNameFlag = flg;
			passiveSkillName.setVisible(flg);
		}
	}

	public void setSkillButtonScreenOut() {
		unlockSize();
		// Parks the menu at the off-screen start offset 396 without animating, so a later
		// autoChangeAndUpdate can slide it in.
		setOffsetX(MOVE_START_ADD_OFFSET_X + DEFAULT_OFFSET_X);
		// Clears only the flag. The label itself stays as it is until the next rebuild or
		// setPassiveSkillNameVisible.
		passiveSkillNameFlag = false;
		lockSize();
	}
}
