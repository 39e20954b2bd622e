/*
 * Shows the result of a spirit synthesis and animates the before-and-after comparison.
 * synthesizeEndAndComeIn plays a movie, sends the finish command to the server, and keeps the
 * returned result. It then sets a headline text effect and disables screen touch. When that effect
 * ends, onUpdate calls checkMiracleScene, which runs one scene at a time in the order checkMiracle
 * picks: miracle level-up, miracle skill rank-ups, animated experience gain, then experience
 * level-up. Each scene clears its flag and calls checkMiracleScene again until no flag is left.
 * The final pass commits the result spirit, refreshes battle-slot HP, may open the reborn-point
 * dialog, and reaches notifyRebornEffectEnd, which restores touch and shows the buttons.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.SynthesizerOptionData;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.FinishSpiritSynthesizeAPCommand;
import com.veldevo.deathland.online.apcommands.SeniorSynthesizeResultData;
import com.veldevo.deathland.online.apcommands.SpiritSetBaseAPCommand;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.SkillRankUpTutorialManager;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SpiritLevelUpUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.EffectiveSpiritManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.video.MoviePlayer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * A hide-and-show panel whose real work is in the action, touch, update and draw callbacks; the
 * drag, window and state listeners are empty, and the display helpers read beforeSpirit without a
 * null check, so setBeforeSpiritData must run before they do.
 */
public class SynthesizeResultUI extends HideNShowUI {
	/** リボーンポイント表示までの待機時間 */
	private static final int REBORN_COMEIN_WAIT_INTERVAL = 1500;
	/** 3Dモデルの初期回転 Y軸 */
	private static final float DEFAULT_ROTATE_Y = -14.0f;
	/** シーンリスト */
	static enum MiracleScene {
		/**
		 * The scenes after None follow the priority order that checkMiracle tests; None means no
		 * scene is left, and the result gets committed to the display and the battle slots.
		 */
		None, ///
		LevelUp, ///
		Skill, ///
		ExpAnimation, ///
		ExpLevelUp, ///
	}
	/** 奇跡のスキルアニメーション */
	static enum MiracleSkillAnime {
		/**
		 * All puts every ranked-up skill icon into one text effect; OneByOne plays one effect per
		 * skill, and the field below defaults to it.
		 */
		All, ///
		OneByOne,
	}
	/** 表示中の精霊データ */
	protected UserSpirit userSpirit = null;
	/** 合成前のデータ */
	protected UserSpirit beforeSpirit = null;
	/** 転生のデータ */
	protected UserSpirit reincarnationSpirit = null;
	/** 合成後のデータ */
	protected UserSpirit resultSpirit = null;
	/** 結果 */
	private SeniorSynthesizeResultData seniorSynthesizeResult = null;
	/** アニメーションシーン */
	private MiracleScene currentMiracleScene = MiracleScene.None;
	/** 終了ボタン表示 */
	private boolean showEndButton = false;
	/** スピリントビューデータ */
	private SpiritView spiritView = null;
	/** 合成を続けるボタン表示フラグ */
	private boolean showSynthesizeContinueFlg = false;
	/** 3Dモデル背景エフェクト */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);
	/** 奇跡 スキルアニメーション */
	private MiracleSkillAnime miracleSkillAnime = MiracleSkillAnime.OneByOne;
	/** スキル表示インデックス */
	private int miracleSkillShowIndex = 0;
	/** 経験値アニメーションデータリスト */
	private List<ExpAnimeData> expAnimeList = new ArrayList<SynthesizeResultUI.ExpAnimeData>();
	/** 経験値アニメーションインデックス */
	private int expAnimeIndex = 0;
	/** 経験値加算フラグ */
	private boolean existAddExp = false;
	/** 経験値レベルアップフラグ */
	private boolean existExpLevelUp = false;
	/** 経験値アニメーションタイマー */
	private HotTimer expAnimeTimer = new HotTimer();
	/** スピリントの基になる経験値 */
	private long currentUserSpiritExp = 0L;
	/**
	 * Start is set when a headline or rank-up text effect begins, and onUpdate sets End once the
	 * effect reports finished; while Start is true and End false, a touch finishes the effect
	 * early, and End gates the per-frame experience animation.
	 */
	private boolean synthesizerEffectEnd = false;
	private boolean synthesizerEffectStart = false;
	/**
	 * Set only for the GREAT! headline; when that effect ends, onUpdate copies the five base stats
	 * from resultSpirit into userSpirit so the gain appears after the text.
	 */
	private boolean greateFlg = false;
	/**
	 * Reborn-gauge gain, the result's trans gauge minus the baseline's, handed to the reborn-point
	 * dialog.
	 */
	private float transAdd = 0;
	/** リボーンポイント更新待機タイマー */
	private HotTimer rebornPointWaitTimer = new HotTimer();
	/** リボーンポイント更新フラグ */
	private boolean rebornPointUpdateFlg = false;
	/** 経験値アニメーションデータ */
	class ExpAnimeData {
		/**
		 * Interval is the timer length in milliseconds for this step, addExp is the experience the
		 * step adds, and levelUpFlg marks a step that ends exactly on the next level's threshold.
		 */
		private int interval = 0;
		private int addExp = 0;
		private boolean levelUpFlg = false;
		public ExpAnimeData(int interval, int addExp, boolean levelUpFlg) {
			this.interval = interval;
			this.addExp = addExp;
			this.levelUpFlg = levelUpFlg;
		}
		/** 経験値アニメーション間隔取得 */
		public int getInterval() {
			return interval;
		}
		/** 経験値の加算 */
		public int getAddExp() {
			return addExp;
		}
		/** レベルアップしているか */
		public boolean isLevelUp() {
			return levelUpFlg;
		}
	}
	/** スピリント合成トップUIからの遷移フラグ */
	private boolean fromSynthesizeSpiritUI = false;
	/**
	 * Effective id of the result spirit, set by synthesizeEndAndComeIn and reset to 0 by setup;
	 * updateSpiritStatus shows the effective-point row only when the manager accepts this id.
	 */
	private long checkEffectiveId = 0L;
	/**
	 * Filled once by checkComponentReference in onLoad so per-frame updates of the level and gauge
	 * avoid repeated child lookups; updateExpAndLevel skips any that stay null.
	 */
	private UILabel refLvNumLabel = null;
	private UIPanel refLvHelpPanel = null;
	private UILabel refLvHelpLabel = null;
	private UIBar refExpGauge = null;

	/**
	 * Returns true only for skillRankUpAction; continueAction and any other action return false.
	 */
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		boolean ret = true;

		if (actionComponent.action.equals("skillRankUpAction")) {
			/* スキルランクアップ */
			skillRankupCheck();
		} else if (actionComponent.action.equals("continueAction")) {
			{
				final SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
				final SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
				// Coming from the spirit-base synthesis UI the slot is 1; otherwise it is the slot
				// selected on the senior synthesis top UI.
				int slotNumber;
				if (fromSynthesizeSpiritUI) {
					slotNumber = 1;
				} else {
					slotNumber = top.getSelectedSlotIndex();
				}
				/* 精霊情報取得 */
				final SpiritSetBaseAPCommand command = new SpiritSetBaseAPCommand(slotNumber, userSpirit.getId());
				if (command != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						final List<Long> list = command.getNextComboList();
						if (fromSynthesizeSpiritUI) {
							/* 合成ベースを選択 */
							synthesizeSpiritUI.updateNextComboList(list);
						} else {
							top.updateNextComboList(slotNumber, list);
						}
						// After this panel leaves, the same base is offered for another synthesis
						// with its combo count reset to 0, through the source UI's own entry
						// point.
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								if (fromSynthesizeSpiritUI) {
									synthesizeSpiritUI.getSynthesizeInfo().setComboNum(0);
									synthesizeSpiritUI.getSynthesizeInfo().setSyntesizeEnded(false);
									synthesizeSpiritUI.getSynthesizeInfo().setComboRestTime(0);
									SynthesizeSpiritUI.synthesizeSpiritUIComeIn(synthesizeSpiritUI.getSynthesizeInfo());
								} else {
									/* 素材選択画面に遷移 */
									top.getSelectedSlotSynthesizeInfo().setComboNum(0);
									top.gotoSelectMaterial(true, top.getSelectedSlotSynthesizeInfo(), "");
								}
							}
						});
					} else {
						/* 精霊情報が取れなかった */
						StandardDialogDisplayer.get().showInformationDialog("祈祷所の情報取得に失敗しました", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}
				}
			}
			ret = false;
		} else {
			ret = false;
		}
		return ret;
	}

	/** シーン更新 */
	private void checkMiracle() {
		// Each branch fires only while its flag is still set, so as scenes clear their flags the
		// chain advances. For example, with the level-up flag 1, the skill flag 1 and existAddExp
		// true, this returns LevelUp, then Skill after setMiracleLevelUpEnded, then ExpAnimation
		// after setMiracleSkillEnded. The two miracle flags come from the server result;
		// existAddExp and existExpLevelUp come from checkExpAnime.
		currentMiracleScene = MiracleScene.None;
		if (seniorSynthesizeResult != null && seniorSynthesizeResult.getMiracleLevelUpFlg() != 0) {
			/* レベルアップ */
			currentMiracleScene = MiracleScene.LevelUp;
		} else if (seniorSynthesizeResult != null && seniorSynthesizeResult.getMiracleSkillFlg() != 0) {
			/* スキル更新 */
			currentMiracleScene = MiracleScene.Skill;
		} else if (existAddExp) {
			/* 経験値加算演出確認 */
			currentMiracleScene = MiracleScene.ExpAnimation;
		} else if (existExpLevelUp) {
			/* 経験値レベルアップ確認 */
			currentMiracleScene = MiracleScene.ExpLevelUp;
		}
	}

	/**
	 * Runs the scene checkMiracle selects. It is called when a text effect ends in onUpdate, when
	 * the experience animation ends, and from the level-up UI callbacks, so each call advances the
	 * chain by one scene.
	 */
	private void checkMiracleScene() {
		checkMiracle();
		if (currentMiracleScene == MiracleScene.None) {
			/* ステータス更新 */
			PrayerPlaceTopUI.updateSynthesizeSpirit(resultSpirit);
			// Reloads the cached entity by the result spirit's id so the commit and the reborn
			// check use the stored data.
			userSpirit = UserSpiritFacade.get().findById(resultSpirit.getId());
			final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
			if (charaView != null && charaView.getBattleSlots() != null) {
				final BattleSlots slot = charaView.getBattleSlots();
				/* バトルスロット1〜6から対象の精霊を探す */
				for (int i = 1; i <= 6; i++) {
					final SpiritView spiritView = slot.getSpirit(i);
					if (spiritView != null && spiritView.getUserSpirit().getId() == userSpirit.getId()) {
						int hp = SpiritInfoUI.getSpiritMaxHp(userSpirit);
						// With passive skills enabled and the spirit master record found, the HP
						// sent by the server replaces the computed max HP.
						if (SystemProperties.get().getEnablePassiveSkill() == 1) {
							final Spirit spirit = SpiritFacade.get().findById(spiritView.getUserSpirit().getSpirit().getId());
							if (spirit != null) {
								hp = seniorSynthesizeResult.getPassiveHp();
							}
						}
						EquipSpiritInfoManager.get().setHp(i - 1, hp, hp);
						final UserCharacter ch = UserFacade.get().getLocalUser().getUsingCharacter();
						// An equip_spirits value of 30 or more is compared, minus 30, with this
						// zero-based slot index; for example 32 matches i = 3. On a match the
						// playing character's HP and gauges are set as well.
						if (ch != null && ch.getEquip_spirits() >= 30 && i - 1 == ch.getEquip_spirits() - 30) {
							/* 更新 */
							((DLPlayerCharacter) User.getLocalUser().getPlayingCharacter()).setHpAndGauge(hp, hp, hp, hp);
						}
						break;
					}
				}
			}
			updateWithCurrentEntities();
			recalculatePosition();
			// A non-zero trans_id starts the 1500 ms wait that onUpdate counts before opening the
			// reborn-point dialog; otherwise the sequence ends here.
			if (userSpirit.getSpirit().getTrans_id() != 0) {
				/* 転生可能データ */
				rebornPointUpdateFlg = true;
				rebornPointWaitTimer.set(REBORN_COMEIN_WAIT_INTERVAL);
			} else {
				notifyRebornEffectEnd();
			}
		} else if (currentMiracleScene == MiracleScene.LevelUp) {
			/* レベルアップ */
			userSpirit.setLevel(userSpirit.getLevel() + seniorSynthesizeResult.getAddLevel());
			userSpirit.setExp(userSpirit.getExp() + seniorSynthesizeResult.getAddExp());
			final SpiritLevelUpUI spiritLevelUpUI = (SpiritLevelUpUI) OnTheSpotLoadUIManager.get().getUI("spiritLevelUpUI");
			if (spiritLevelUpUI != null) {
				spiritLevelUpUI.updateAndComeIn(userSpirit, 0, true, new Runnable() {
					@Override
					public void run() {
						updateWithCurrentEntities();
						setMiracleLevelUpEnded();
						checkMiracleScene();
					}
				});
			}
		} else if (currentMiracleScene == MiracleScene.Skill) {
			/* スキル更新 */
			if (miracleSkillAnime == MiracleSkillAnime.All) {
				/* スキル同時アニメーション */
				setMiracleSkillEnded();
				checkMiracle();
				// Icon x offsets indexed by skill count minus one, spaced 80 apart and centred:
				// one skill uses {0}, two use {-40, 40}, three {-80, 0, 80}, four {-120, -40, 40,
				// 120}.
				final int[][] offsetXTbl = new int[4][];
				offsetXTbl[1] = new int[] {
					-40, //
					40, //
				};
				offsetXTbl[2] = new int[] {
					-80, //
					0, //
					80, //
				};
				offsetXTbl[3] = new int[] {
					-120, //
					-40, //
					40, //
					120, //
				};
				offsetXTbl[0] = new int[] {
					0, //
				};
				final int useTblIndex = seniorSynthesizeResult.getSkillData().size() - 1;
				int index = 0;
				final List<SynthesizerOptionData> option = new ArrayList<SynthesizerOptionData>();
				for (SeniorSynthesizeResultData.SkillRankData rank : seniorSynthesizeResult.getSkillData()) {
					final Skill skill = SkillFacade.get().findById(rank.getSkillId());
					if (skill != null) {
						option.add(new SynthesizerOptionData(skill.getIconImage(), offsetXTbl[useTblIndex][index], 14, 0.8f));
					}
					// The index advances even when the skill lookup fails, so the remaining icons
					// keep their table positions.
					index++;
				}
				SynthesizerFontEffect.get().setText("RANK UP", 0, -56, "等級上昇", 0, 80, option, true);
				synthesizerEffectStart = true;
				synthesizerEffectEnd = false;
			} else if (miracleSkillAnime == MiracleSkillAnime.OneByOne) {
				// Each call shows the next skill. With two skills, calls at index 0 and 1 play
				// effects, and the third call clears the flag and recurses into the next scene. An
				// effect's end leads back here through onUpdate.
				if (miracleSkillShowIndex >= seniorSynthesizeResult.getSkillData().size()) {
					/* アニメ終了 */
					setMiracleSkillEnded();
					checkMiracle();
					checkMiracleScene();
				} else {
					/* 1つずつ表示 */
					final List<SynthesizerOptionData> option = new ArrayList<SynthesizerOptionData>();
					final Skill skill = SkillFacade.get().findById(seniorSynthesizeResult.getSkillData().get(miracleSkillShowIndex).getSkillId());
					if (skill != null) {
						option.add(new SynthesizerOptionData(skill.getIconImage(), 0, 14, 0.8f));
					}
					miracleSkillShowIndex++;
					SynthesizerFontEffect.get().setText("RANK UP", 0, -56, "等級上昇", 0, 80, option, true);
					synthesizerEffectStart = true;
					synthesizerEffectEnd = false;
				}
			}
		} else if (currentMiracleScene == MiracleScene.ExpAnimation) {
			/* 経験値演出はonUpdateで行う */
		} else if (currentMiracleScene == MiracleScene.ExpLevelUp) {
			/* 経験値レベルアップ */
			final SpiritLevelUpUI spiritLevelUpUI = (SpiritLevelUpUI) OnTheSpotLoadUIManager.get().getUI("spiritLevelUpUI");
			if (spiritLevelUpUI != null) {
				spiritLevelUpUI.updateAndComeIn(userSpirit, 0, true, new Runnable() {
					@Override
					public void run() {
						updateWithCurrentEntities();
						existExpLevelUp = false;
						checkMiracleScene();
					}
				});
			}
		}

	}

	/** レベルアップ演出終了 */
	private void setMiracleLevelUpEnded() {
		seniorSynthesizeResult.setMiracleLevelUpFlg(0);
	}

	/** スキルアップ演出終了 */
	private void setMiracleSkillEnded() {
		seniorSynthesizeResult.setMiracleSkillFlg(0);
	}

	/** 転生演出終了 */
	private void setMiracleReincarnationEnded() {
		seniorSynthesizeResult.setMiracleReincarnationFlg(0);
	}

	/**
	 * The explanation appears only the first time. Its displayed flag is saved before the dialog
	 * opens, so even closing it without OK keeps it from showing again. OK then opens the rank-up
	 * screen.
	 */
	private void skillRankupCheck() {
		final OptionsData optData = OptionsManager.get().getOptions();
		if (optData.isDisplayed("skill_rankup")) {
			/* スキルランクアップUI選択表示 */
			gotoSkillRankUp();
		} else {
			/* スキルランクアップ説明 */
			optData.setDisplayed("skill_rankup", true);
			OptionsManager.get().save();
			StandardDialogDisplayer.get().showInformationDialog("ランクアップしたいスキルを選択してください。$スキルのランクアップには、スキルポイントを消費します。$" //
					+ "消費するSPは、スキルのランクによって変わります。", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
								/* スキルランクアップUI選択表示 */
								gotoSkillRankUp();
							}
						}
					});
		}
	}

	/** ランクアップボタンの表示 */
	private void showSkillRankUpButton() {
		// Lays out the two buttons after the sequence ends. They sit side by side at -120 and +120
		// only when continuing is allowed and the selected slot index is 3 or lower; otherwise the
		// rank-up button stands alone in the centre.
		final UILabelButtonEx skillRankUpButton = (UILabelButtonEx) getChildByName("skillRankUpButton");
		final UILabelButtonEx continueButton = (UILabelButtonEx) getChildByName("continueButton");
		if (skillRankUpButton == null || continueButton == null) {
			return;
		}
		// On platforms other than iOS the rank-up caption is shifted 7 pixels.
		if (BuildManager.get().isIos() == false) {
			skillRankUpButton.captionTextOffsetX = 7;
		}
		if (showSynthesizeContinueFlg) {
			boolean isAddonSlot = false;
			final SeniorSynthesizeTopUI seniorSynthesizeTopUI = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
			// A selected slot index above 3 counts as an add-on slot, which hides the continue
			// button.
			if (seniorSynthesizeTopUI != null && seniorSynthesizeTopUI.getSelectedSlotIndex() > 3) {
				isAddonSlot = true;
			}
			if (isAddonSlot) {
				skillRankUpButton.setOffsetX(0);
				continueButton.setOffsetX(0);
				skillRankUpButton.setVisible(true);
				continueButton.setVisible(false);
			} else {
				skillRankUpButton.setOffsetX(-120);
				continueButton.setOffsetX(120);
				skillRankUpButton.setVisible(true);
				continueButton.setVisible(true);
			}
		} else {
			skillRankUpButton.setOffsetX(0);
			continueButton.setOffsetX(0);
			skillRankUpButton.setVisible(true);
			continueButton.setVisible(false);
		}
	}

	/** スキルランクアップUIへ遷移 */
	private void gotoSkillRankUp() {
		// Runs after this panel leaves; the rank-up tutorial dialog is shown first when that
		// tutorial is running, then the rank-up UI opens for the current userSpirit.
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if (SkillRankUpTutorialManager.get().isRunningTutorial()) {
					/* ランクアップチュートリアル案内 */
					SkillRankUpTutorialManager.get().showDialog00();
				}
				final SynthesizeSkillRankUpUI synthesizeSkillRankUpUI = (SynthesizeSkillRankUpUI) OnTheSpotLoadUIManager.get().getUI(
						"synthesizeSkillRankUpUI");
				if (synthesizeSkillRankUpUI != null) {
					synthesizeSkillRankUpUI.updateAndComeIn(userSpirit);
				}
			}
		});
	}

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(final UIDynamicWindow window) {
	}

	/**
	 * Rebuilds the 3D spirit view, the left-hand parameter panel and the button state from
	 * userSpirit. The previous view is released before a new one is created, so only one prepared
	 * view is held.
	 */
	@Override
	public void updateWithCurrentEntities() {
		if (userSpirit != null) {
			/* フィールドでの精霊アニメーション処理を行う精霊３Ｄオブジェクト取得 */
			if (spiritView != null) {
				spiritView.disprepare();
			}
			spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(
					((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), userSpirit);
			if (spiritView != null) {
				spiritView.prepare();
				/* スピリントステータスui3Dパネル表示 */
				final UI3DMeshPanel mesh = (UI3DMeshPanel) getChildByName("spirit3DPanel");
				if (mesh != null) {
					final RenderSettings renderSettings = new RenderSettings(spiritView.getRenderSettings().getUseMrf());
					// With this property on, the spirit master's resist_science and resist_nature
					// divided by 100 give the scale and the vertical move; for example 120 becomes
					// a scale of 1.2. With it off, the values are 1.0 and -0.2.
					final boolean enableSpiritUIPosition = SystemProperties.get().getEnableSpiritUiPosition();
					final float scale;
					if (enableSpiritUIPosition) {
						scale = userSpirit.getSpirit().getResist_science() / 100.0f;
					} else {
						scale = 1.0f;
					}
					final float moveY;
					if (enableSpiritUIPosition) {
						moveY = userSpirit.getSpirit().getResist_nature() / 100.0f;
					} else {
						moveY = -0.2f;
					}
					mesh.setMesh(spiritView.getCharacterMesh());
					mesh.setRenderSettings(renderSettings);
					mesh.setRotateY(DEFAULT_ROTATE_Y);
					mesh.setScale(spiritView.getScale().getX() * scale, spiritView.getScale().getY() * scale, spiritView.getScale().getZ() * scale);
					mesh.setMoveY(moveY);
					// The panel offset is the model's own y offset minus 120 on platforms that
					// need a changed offset, and minus 100 otherwise.
					if (PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset()) {
						mesh.setOffsetY((int) userSpirit.getSpirit().getSpirit3DModelOffsetY() - 120);
					} else {
						mesh.setOffsetY((int) userSpirit.getSpirit().getSpirit3DModelOffsetY() - 100);
					}
					mesh.lockContainsOffset();
					/* 精霊アニメーション設定 */
					playSpiritAnimation();
				}
			}
			final UIDynamicWindow baseInfoWindow = (UIDynamicWindow) getChildByName("baseInfoWindow");
			if (baseInfoWindow != null) {
				final UIPanel list = (UIPanel) baseInfoWindow.getChildByName("parametersList");
				if (list != null) {
					/* 左パネルの更新 */
					updateExpAndLevel();
					final UILabel nameValue = (UILabel) list.getChildByName("levelPan").getChildByName("value");
					if (nameValue != null) {
						nameValue.setText(userSpirit.getSpirit().getName());
					}
					final UILabel nextPan = (UILabel) list.getChildByName("nextPan").getChildByName("value");
					if (nextPan != null) {
						// The next-level value turns green when experience has grown past the
						// baseline.
						if (userSpirit.getExp() > beforeSpirit.getExp()) {
							nextPan.textColor = "green";
						} else {
							nextPan.textColor = "white";
						}
						nextPan.setText(SpiritInfoUI.getNextLevelValueNotComma(userSpirit));
					}
					updateSpiritStatus();
					/* 左パネルここまで */
				}
				baseInfoWindow.resetScrollPointer();
			}
			// Set by setup, cleared by the synthesis and rank-up paths. When the source UI still
			// has synthesis data, both buttons are hidden and the continue flag is raised for
			// showSkillRankUpButton.
			if (showEndButton) {
				showSynthesizeContinueFlg = false;
				final UILabelButtonEx skillRankUpButton = (UILabelButtonEx) getChildByName("skillRankUpButton");
				final UILabelButtonEx continueButton = (UILabelButtonEx) getChildByName("continueButton");
				if (skillRankUpButton != null && continueButton != null) {
					SpiritSynthesizeData synthesizeData = null;
					if (fromSynthesizeSpiritUI) {
						final SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
						if (synthesizeSpiritUI != null) {
							synthesizeData = synthesizeSpiritUI.getSynthesizeInfo();
						}
					} else {
						final SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
						if (top != null) {
							synthesizeData = top.getSelectedSlotSynthesizeInfo();
						}
					}
					if (synthesizeData != null) {
						skillRankUpButton.offsetX = -120;
						continueButton.offsetX = 120;
						skillRankUpButton.setVisible(false);
						continueButton.setVisible(false);
						showSynthesizeContinueFlg = true;
					}
				}
			}
			recalculatePosition();
		}
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onChildAdded(final UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	/**
	 * Caches the level and gauge components; the layout must contain baseInfoWindow,
	 * parametersList, levelPan, leftPanel and expGaugeBg, since the lookups chain without null
	 * checks.
	 */
	@Override
	protected void onLoad() {
		checkComponentReference();
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {
	}

	/**
	 * Acts on touch-down only. While a text effect runs, the touch finishes it. When the screen is
	 * touchable, a touch outside every child returns to the synthesis screen that opened this
	 * panel. When touch is disabled during the experience animation, the touch skips ahead.
	 */
	@Override
	public void onTouchEvent(final BsMotionEventWrap touchEvent) {
		if (touchEvent != null && DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if (synthesizerEffectStart && !synthesizerEffectEnd) {
				/* モード表示演出 */
				SynthesizerFontEffect.get().setFinish();
			} else {
				/* 合成 */
				if (DeathLand.getContext().isScreenTouchable()) {
					if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
						/* 子コンポーネント外のタッチで合成画面へ戻る */
						if (fromSynthesizeSpiritUI) {
							/* スピリントベースUIからの遷移 */
							SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(this);
						} else {
							/* 素材合成系UIからの遷移 */
							SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(this);
						}
					}
				} else {
					if (currentMiracleScene == MiracleScene.ExpAnimation) {
						expAnimeTimer.setFinish();
						// Applies every step but the last at once, counting its level-up. For
						// example, with three steps at index 0, steps 0 and 1 are added and the
						// index becomes 2. onUpdate then sees the finished timer and applies step
						// 2 in full.
						for (; expAnimeIndex < expAnimeList.size() - 1; expAnimeIndex++) {
							if (expAnimeList.get(expAnimeIndex).isLevelUp()) {
								userSpirit.setLevel(userSpirit.getLevel() + 1);
							}
							currentUserSpiritExp += expAnimeList.get(expAnimeIndex).getAddExp();
						}
						expAnimeIndex = expAnimeList.size() - 1;
					}
				}
			}
		}
	}

	/**
	 * Per frame: advances both effects, ends a finished text effect and moves the scene chain,
	 * drives the experience animation, and counts down the reborn wait.
	 */
	@Override
	protected void onUpdate() {
		SynthesizerFontEffect.get().update();
		bgEffect.update();
		// A finished effect is reset, pending GREAT stats are applied, End is marked, and the
		// chain advances; if it lands on ExpAnimation the count sound starts looping.
		if (synthesizerEffectStart && SynthesizerFontEffect.get().isFinished()) {
			/* 演出が終わった */
			SynthesizerFontEffect.get().reset();
			if (greateFlg) {
				greateFlg = false;
				userSpirit.setStrength(resultSpirit.getStrength());
				userSpirit.getSpirit().setStrength(resultSpirit.getSpirit().getStrength());
				userSpirit.setDexterity(resultSpirit.getDexterity());
				userSpirit.getSpirit().setDexterity(resultSpirit.getSpirit().getDexterity());
				userSpirit.setConstutition(resultSpirit.getConstutition());
				userSpirit.getSpirit().setConstitution(resultSpirit.getSpirit().getConstitution());
				userSpirit.setIntelligence(resultSpirit.getIntelligence());
				userSpirit.getSpirit().setIntelligence(resultSpirit.getSpirit().getIntelligence());
				userSpirit.setWisdom(resultSpirit.getWisdom());
				userSpirit.getSpirit().setWisdom(resultSpirit.getSpirit().getWisdom());
				updateSpiritStatus();
			}
			synthesizerEffectStart = false;
			synthesizerEffectEnd = true;
			/* 奇跡演出へ移行 */
			checkMiracleScene();
			if (currentMiracleScene == MiracleScene.ExpAnimation) {
				PlatformFactory.get().getSEManager().play(SoundEffects.COUNT, true);
			}
			/* スキルランクアップチュートリアル用のレベル記録 */
			SkillRankUpTutorialManager.get().setSpiritLevel(userSpirit.getLevel());
			if (LogUtil.isEnable()) {
				LogUtil.logi("SynthesizeResultUI", "SynthesizeResultUI onUpdate() SynthesizerFontEffect.get().isFinished()");
			}
		}
		if (synthesizerEffectEnd) {
			if (currentMiracleScene == MiracleScene.ExpAnimation) {
				if (LogUtil.isEnable()) {
					LogUtil.logi("SynthesizeResultUI", "SynthesizeResultUI onUpdate() currentMiracleScene == MiracleScene.ExpAnimation");
				}
				/* 経験値演出 */
				if (expAnimeTimer != null) {
					expAnimeTimer.run();
					final ExpAnimeData data = expAnimeList.get(expAnimeIndex);
					userSpirit.setExp(currentUserSpiritExp + (long) (data.getAddExp() * expAnimeTimer.getElapsedTimeRatio()));
					updateExpAndLevel();
					// When the step's timer ends, the whole step is applied, a level is added if
					// the step crosses a threshold, and the next step's interval is loaded.
					if (expAnimeTimer.isFinished()) {
						if (LogUtil.isEnable()) {
							LogUtil.logi("SynthesizeResultUI", "SynthesizeResultUI onUpdate() expAnimeTimer.isFinished()");
						}
						/* 次のインデックスへ */
						if (data.isLevelUp()) {
							/* 経験値レベルアップ */
							PlatformFactory.get().getSEManager().play(SoundEffects.GAGE);
							userSpirit.setLevel(userSpirit.getLevel() + 1);
						}
						currentUserSpiritExp += data.getAddExp();
						userSpirit.setExp(currentUserSpiritExp);
						updateExpAndLevel();
						expAnimeIndex++;
						// After the last step, existAddExp is cleared and the count sound stopped,
						// and the chain continues, for example into ExpLevelUp.
						if (expAnimeIndex >= expAnimeList.size()) {
							existAddExp = false;
							/* 終了 */
							PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);
							checkMiracleScene();
							/* スキルランクアップチュートリアル用のレベル記録 */
							SkillRankUpTutorialManager.get().setSpiritLevel(userSpirit.getLevel());
							if (LogUtil.isEnable()) {
								LogUtil.logi("SynthesizeResultUI", "SynthesizeResultUI onUpdate() end");
							}
						} else {
							expAnimeTimer.set(expAnimeList.get(expAnimeIndex).getInterval());
						}
					}
				}
			}
		}
		// After the 1500 ms wait, the reborn-point dialog gets the result spirit, the
		// reincarnation spirit (null when there was no reincarnation miracle) and the gauge gain.
		if (rebornPointUpdateFlg) {
			rebornPointWaitTimer.run();
			if (rebornPointWaitTimer.isFinished()) {
				rebornPointWaitTimer.reinit();
				rebornPointUpdateFlg = false;
				/* リボーンポイント更新表示へ遷移 */
				final SpiritRebornPointDialogUI spiritRebornPointDialogUI = (SpiritRebornPointDialogUI) OnTheSpotLoadUIManager.get().getUI(
						"spiritRebornPointDialogUI");
				if (spiritRebornPointDialogUI != null) {
					spiritRebornPointDialogUI.updateAndComeIn(resultSpirit, reincarnationSpirit, transAdd);
				}
			}
		}
	}

	@Override
	protected void onDraw() {
		// The text effect is drawn before the background effect.
		SynthesizerFontEffect.get().draw();
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(final boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(final UIParser parser) {
	}

	/**
	 * セットアップ処理
	 */
	public void setup() {
	}

	/** スキルランクアップUIからの遷移 */
	public void updateAndComeInFromSkillRankUp() {
		// Refreshes the money display for the current character and sends it out before this panel
		// returns.
		final MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.getOut();
		}
		// With showEndButton false, updateWithCurrentEntities keeps the earlier continue flag, and
		// showSkillRankUpButton lays the buttons out from it.
		showEndButton = false;
		/* 精霊情報更新 */
		updateWithCurrentEntities();
		showSkillRankUpButton();
		comeIn();
	}

	/**
	 * セットアップ処理
	 */
	public void setup(final UserSpirit synthesizeData, final boolean fromSynthesizeSpiritUI) {
		// Shows a spirit without running a synthesis: clears the result, the effects, the reborn
		// wait and the effective id, and sets showEndButton so the button state is recomputed.
		this.fromSynthesizeSpiritUI = fromSynthesizeSpiritUI;
		userSpirit = synthesizeData;
		synthesizerEffectStart = false;
		synthesizerEffectEnd = false;
		seniorSynthesizeResult = null;
		SynthesizerFontEffect.get().reset();
		showEndButton = true;
		rebornPointUpdateFlg = false;
		checkEffectiveId = 0L;
		updateWithCurrentEntities();
	}

	/**
	 * セットアップして表示
	 */
	public void updateAndComeIn(final UserSpirit synthesizeData, final boolean fromSynthesizeSpiritUI) {
		setup(synthesizeData, fromSynthesizeSpiritUI);
		comeIn();
	}

	/** アニメーションを再セットする */
	public void playSpiritAnimation() {
		if (spiritView != null) {
			final DLPlayerCharacter playerCharacter = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
			final Animation animation = playerCharacter.setAndPlaySpiritStatusAnimation(spiritView);
			final UI3DMeshPanel mesh = (UI3DMeshPanel) getChildByName("spirit3DPanel");
			if (mesh != null) {
				mesh.getRenderSettings().setAnimation(animation);
			}
		}
	}

	/**
	 * Keeps the baseline in a fresh UserSpirit filled through update rather than holding the
	 * passed reference.
	 */
	public void setBeforeSpiritData(final UserSpirit spirit) {
		beforeSpirit = new UserSpirit();
		beforeSpirit.update(spirit);
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	/**
	 * A positive gain shows the value in green with a help badge carrying the gain; a gain of zero
	 * or less shows white and removes the badge from view and from size calculation. For example,
	 * num 150 and add 20 show 150 in green with a badge of 20.
	 */
	private void setParameterInfo(final UIPanel panel, final long num, final long add) {
		final UIPanel pointPanel = (UIPanel) panel.getChildByName("pointPanel");
		if (pointPanel != null) {
			final UIPanel help = (UIPanel) pointPanel.getChildByName("help");
			final UILabel value = (UILabel) pointPanel.getChildByName("value");
			if (help != null && value != null) {
				if (add > 0) {
					value.textColor = "green";
					help.setVisible(true);
					help.setCalculateSize(true);
					final UILabel helpValue = (UILabel) help.getChildByName("value");
					if (helpValue != null) {
						helpValue.setText("" + add);
					}
				} else {
					value.textColor = "white";
					help.setVisible(false);
					help.setCalculateSize(false);
				}
				value.setText("" + num);
			}
		}
	}

	/**
	 * Works like setParameterInfo but prints a plus sign and percent symbol, and uses #ffa500
	 * instead of white when there is no gain.
	 */
	private void setEffectivePointInfo(final UIPanel panel, final float num, final float add) {
		final UIPanel pointPanel = (UIPanel) panel.getChildByName("pointPanel");
		if (pointPanel != null) {
			final UIPanel help = (UIPanel) pointPanel.getChildByName("help");
			final UILabel value = (UILabel) pointPanel.getChildByName("value");
			if (help != null && value != null) {
				if (add > 0.0f) {
					value.textColor = "green";
					help.setVisible(true);
					help.setCalculateSize(true);
					final UILabel helpValue = (UILabel) help.getChildByName("value");
					if (helpValue != null) {
						helpValue.setText("+" + UITextFormatUtil.getFloatString(add) + "％");
					}
				} else {
					value.textColor = "#ffa500";
					help.setVisible(false);
					help.setCalculateSize(false);
				}
				value.setText("+" + UITextFormatUtil.getFloatString(num) + "％");
			}
		}
	}

	/**
	 * Each stat is the master base plus the spirit's own value. The method returns false only when
	 * max HP and all five stats are unchanged or lower; for example, strength 10+5 against 10+3
	 * returns true.
	 */
	private boolean isParamUp() {
		boolean ret = true;
		final int maxHp = SpiritInfoUI.getSpiritMaxHp(resultSpirit);
		final int strength = resultSpirit.getSpirit().getStrength() + resultSpirit.getStrength();
		final int dexterity = resultSpirit.getSpirit().getDexterity() + resultSpirit.getDexterity();
		final int constution = resultSpirit.getSpirit().getConstitution() + resultSpirit.getConstutition();
		final int intelligence = resultSpirit.getSpirit().getIntelligence() + resultSpirit.getIntelligence();
		final int wisdom = resultSpirit.getSpirit().getWisdom() + resultSpirit.getWisdom();
		final int oldMaxHp = SpiritInfoUI.getSpiritMaxHp(beforeSpirit);
		final int oldStrength = beforeSpirit.getSpirit().getStrength() + beforeSpirit.getStrength();
		final int oldDexterity = beforeSpirit.getSpirit().getDexterity() + beforeSpirit.getDexterity();
		final int oldConstution = beforeSpirit.getSpirit().getConstitution() + beforeSpirit.getConstutition();
		final int oldIntelligence = beforeSpirit.getSpirit().getIntelligence() + beforeSpirit.getIntelligence();
		final int oldWisdom = beforeSpirit.getSpirit().getWisdom() + beforeSpirit.getWisdom();
		if (maxHp - oldMaxHp <= 0 && strength - oldStrength <= 0 && dexterity - oldDexterity <= 0 && constution - oldConstution <= 0
				&& intelligence - oldIntelligence <= 0 && wisdom - oldWisdom <= 0) {
			ret = false;
		}
		return ret;
	}

	private void checkComponentReference() {
		final UIPanel list = (UIPanel) getChildByName("baseInfoWindow").getChildByName("parametersList");
		refLvNumLabel = (UILabel) list.getChildByName("levelPan").getChildByName("leftPanel").getChildByName("lvNumLabel");
		refLvHelpPanel = (UIPanel) list.getChildByName("levelPan").getChildByName("leftPanel").getChildByName("help");
		refLvHelpLabel = (UILabel) refLvHelpPanel.getChildByName("value");
		refExpGauge = (UIBar) list.getChildByName("expGaugeBg").getChildByName("expGauge");
	}

	/**
	 * レベルと経験値表示更新
	 */
	private void updateExpAndLevel() {
		// The level turns green with a badge of levels gained when it exceeds the baseline; for
		// example, level 7 against 5 shows a badge of 2.
		if (refLvHelpPanel != null && refLvNumLabel != null) {
			/* 上昇したレベルを表示 */
			if (LogUtil.isEnable()) {
				LogUtil.logi("SynthesizeResultUI", "updateExpAndLevel() Level " + userSpirit.getLevel() + " > " + beforeSpirit.getLevel());
			}
			if (userSpirit.getLevel() > beforeSpirit.getLevel()) {
				refLvNumLabel.textColor = "green";
				refLvHelpPanel.setVisible(true);
				refLvHelpPanel.setCalculateSize(true);
				if (refLvHelpLabel != null) {
					refLvHelpLabel.setText("" + (userSpirit.getLevel() - beforeSpirit.getLevel()));
				}
			} else {
				refLvNumLabel.textColor = "white";
				refLvHelpPanel.setVisible(false);
				refLvHelpPanel.setCalculateSize(false);
			}
			refLvNumLabel.setText("" + userSpirit.getLevel());
			refLvHelpPanel.recalculatePosition();
		}
		if (refExpGauge != null) {
			// Past the level cap the gauge is empty. Otherwise, the fill is experience into the
			// current level over that level's span. For example, thresholds 1000 and 1500 with
			// 1200 exp give 200/500 = 0.4. An amount equal to the span also shows empty.
			if (SpiritInfoUI.isLevelCapOver(userSpirit)) {
				refExpGauge.setFilledness(0.0f);
			} else {
				/* 経験値バー更新 */
				final SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel() + 1);
				final SpiritLevel exp2 = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel());
				if (exp != null && exp2 != null) {
					final long nextExp = exp.getExp() - exp2.getExp();
					final long nowExp = userSpirit.getExp() - exp2.getExp();
					if (nextExp == nowExp) {
						refExpGauge.setFilledness(0.0f);
					} else {
						refExpGauge.setFilledness((float) nowExp / nextExp);
					}
				}
			}
		}
	}

	/**
	 * Compares skill points, max HP and max damage with the baseline, then fills the
	 * effective-point row.
	 */
	private void updateSpiritStatus() {
		final UIPanel list = (UIPanel) getChildByName("baseInfoWindow").getChildByName("parametersList");
		/* スキルポイント */
		final long oldSkillPoint = beforeSpirit.getSkill_point();
		final UIPanel skillPointPan = (UIPanel) list.getChildByName("skillPointPan");
		setParameterInfo(skillPointPan, userSpirit.getSkill_point(), userSpirit.getSkill_point() - oldSkillPoint);
		/* 体力 */
		final int maxHp = SpiritInfoUI.getSpiritMaxHp(userSpirit);
		final int oldMaxHp = SpiritInfoUI.getSpiritMaxHp(beforeSpirit);
		final UIPanel hpPan = (UIPanel) list.getChildByName("hpPan");
		setParameterInfo(hpPan, maxHp, maxHp - oldMaxHp);
		/* 攻撃力 */
		final int oldAtk = beforeSpirit.getMax_damage();
		final UIPanel dmgPan = (UIPanel) list.getChildByName("dmgPan");
		setParameterInfo(dmgPan, userSpirit.getMax_damage(), userSpirit.getMax_damage() - oldAtk);
		/* 有効ポイント */
		final int oldEffectiveId = beforeSpirit.getEffective_id();
		final int effectiveId = userSpirit.getEffective_id();
		final int adjustRate = EffectiveSpiritManager.get().getAdjustRate(userSpirit.getSpirit().getId());
		final float oldEffectivePoint = EffectiveSpiritManager.get().getUiEffectivePoint(beforeSpirit.getEffective_point()) + adjustRate;
		final float effectivePoint = EffectiveSpiritManager.get().getUiEffectivePoint(userSpirit.getEffective_point()) + adjustRate;
		final UIPanel effectivePointPan = (UIPanel) list.getChildByName("effectivePointPan");
		if (EffectiveSpiritManager.get().isEnableEffectiveId(checkEffectiveId)) {
			effectivePointPan.setVisible(true);
			// Ids sharing the same value divided by 100 form a group. If the baseline's group also
			// matches, the gain is the change in points; if the baseline was in another group, the
			// whole point minus the adjust rate counts as gain. A different group from
			// checkEffectiveId shows no gain.
			if (checkEffectiveId / 100 == effectiveId / 100) {
				/* 合成結果と同じ有効IDグループ */
				if (oldEffectiveId / 100 == effectiveId / 100) {
					/* 合成前とも同じ有効IDグループの場合 */
					setEffectivePointInfo(effectivePointPan, effectivePoint, effectivePoint - oldEffectivePoint);
				} else {
					/* 合成前から有効IDグループが変化している場合 */
					setEffectivePointInfo(effectivePointPan, effectivePoint, effectivePoint - adjustRate);
				}
			} else {
				/* 別の有効IDグループの場合 */
				setEffectivePointInfo(effectivePointPan, effectivePoint, 0.0f);
			}
		} else {
			effectivePointPan.setVisible(false);
		}
		list.recalculatePosition();
	}

	/**
	 * 経験値演出確認
	 */
	private void checkExpAnime(final long resultTotalExp) {
		expAnimeList.clear();
		expAnimeIndex = 0;
		existAddExp = false;
		existExpLevelUp = false;
		if (resultTotalExp - beforeSpirit.getExp() > 0) {
			existAddExp = true;
			currentUserSpiritExp = beforeSpirit.getExp() + seniorSynthesizeResult.getAddExp();
			long nowExp = beforeSpirit.getExp();
			long totalExp = resultTotalExp - nowExp;
			int nowLevel = beforeSpirit.getLevel() + seniorSynthesizeResult.getAddLevel();
			while (true) {
				final SpiritLevel nowLevelExp = SpiritLevelFacade.get().findByUserSpirit(beforeSpirit.getSpirit(), nowLevel);
				final SpiritLevel nextLevelExp = SpiritLevelFacade.get().findByUserSpirit(beforeSpirit.getSpirit(), nowLevel + 1);
				// With no next-level record, such as at the cap, the loop stops; if no step was
				// made, the gain is not animated.
				if (nextLevelExp == null) {
					break;
				}
				// Interval is 1000 ms times the share of this level's span the step covers, with a
				// minimum of 1 ms. For example, thresholds 1000, 1500 and 2100 with 1200 exp
				// rising to 1800 give 300 exp over 600 ms with a level-up, then 300 exp over 500
				// ms.
				final int needExp = (int) (nextLevelExp.getExp() - nowLevelExp.getExp());
				if (nowExp + totalExp >= nextLevelExp.getExp()) {
					final int addExp = (int) (nextLevelExp.getExp() - nowExp);
					int interval = (int) (1000.0f * ((float) addExp / needExp));
					if (interval <= 0) {
						interval = 1;
					}
					expAnimeList.add(new ExpAnimeData(interval, addExp, true));
					existExpLevelUp = true;
					totalExp -= addExp;
					nowExp += addExp;
					nowLevel++;
				} else {
					int interval = (int) (1000.0f * ((float) totalExp / (nextLevelExp.getExp() - nowExp)));
					if (interval <= 0) {
						interval = 1;
					}
					expAnimeList.add(new ExpAnimeData(interval, (int) totalExp, false));
					break;
				}
			}
			if (expAnimeList.isEmpty()) {
				existAddExp = false;
				expAnimeTimer.set(1);
			} else {
				expAnimeTimer.set(expAnimeList.get(0).getInterval());
			}
			if (BuildManager.get().isStandard_log()) {
				for (ExpAnimeData data : expAnimeList) {
					if (LogUtil.isEnable()) {
						LogUtil.logi("SynthesizeResultUI", "SynthesizeResultUI data interval=" + data.getInterval() + //
							", add=" + data.getAddExp() + ", levelUp=" + data.isLevelUp());
					}
				}
			}
		} else {
			// No gain: both flags stay false and the timer is armed with 1 ms.
			expAnimeTimer.set(1);
		}
	}

	/**
	 * 合成処理終了に伴う処理
	 * @param fromSynthesizeSpiritUI
	 */
	public void synthesizeEndAndComeIn(final boolean fromSynthesizeSpiritUI) {
		this.fromSynthesizeSpiritUI = fromSynthesizeSpiritUI;
		final MoviePlayer moviePlayer = PlatformFactory.get().makeMoviePlayer(true, "movie/4_gousei_0730.mp4", new Runnable() {
			@Override
			public void run() {
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					@Override
					public void run() {
						comeInWithoutAnime();
						final UILabelButtonEx skillRankUpButton = (UILabelButtonEx) getChildByName("skillRankUpButton");
						final UILabelButtonEx continueButton = (UILabelButtonEx) getChildByName("continueButton");
						if (skillRankUpButton != null && continueButton != null) {
							skillRankUpButton.setVisible(false);
							continueButton.setVisible(false);
						}
						final SpiritSynthesizeData synthesizeInfo;
						final int slotNumber;
						if (fromSynthesizeSpiritUI) {
							final SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI) OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
							synthesizeInfo = synthesizeSpiritUI.getSynthesizeInfo();
							slotNumber = 1;
						} else {
							final SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
							synthesizeInfo = top.getSelectedSlotSynthesizeInfo();
							slotNumber = top.getSelectedSlotIndex();
						}
						/* 合成終了処理 */
						final FinishSpiritSynthesizeAPCommand command = new FinishSpiritSynthesizeAPCommand(slotNumber);
						if (command != null) {
							MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
							if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
								/* 合成終了成功 */
								seniorSynthesizeResult = command.getSeniorResultData();
								/* 合成後の精霊 */
								resultSpirit = new UserSpirit();
								// The result spirit is stored in the source UI's synthesis data,
								// and its effective id decides whether the effective-point row
								// appears.
								UserSpiritBuilder.create(resultSpirit, command.getRsultData());
								synthesizeInfo.setResultSpirit(resultSpirit);
								checkEffectiveId = resultSpirit.getEffective_id();
								updateSpiritStatus();
								// The baseline is looked up from UserSpiritFacade by the synthesis
								// target's id, and every later difference is measured against it.
								setBeforeSpiritData(UserSpiritFacade.get().findById(synthesizeInfo.getTargetSpirit()));
								/* 転生精霊 */
								if (seniorSynthesizeResult.getMiracleReincarnationFlg() != 0) {
									reincarnationSpirit = new UserSpirit();
									UserSpiritBuilder.create(reincarnationSpirit, command.getReincarnationSpiritData());
								} else {
									reincarnationSpirit = null;
								}
								transAdd = resultSpirit.getTrans_gauge() - beforeSpirit.getTrans_gauge();
								showEndButton = false;
								miracleSkillShowIndex = 0;
								/* 経験値演出の確認 */
								checkExpAnime(resultSpirit.getExp());
								/* 結果文字エフェクトの表示 */
								SynthesizerFontEffect.get().reset();
								synthesizerEffectStart = true;
								synthesizerEffectEnd = false;
								greateFlg = false;
								// Miracle flags give MIRACLE!. Otherwise a success flag of 0 gives
								// GREAT! when any stat rose and SUCCESS! when none did, and any
								// other value gives FAILED.
								if (seniorSynthesizeResult.getMiracleLevelUpFlg() == 0 && seniorSynthesizeResult.getMiracleSkillFlg() == 0) {
									/* 奇跡が発露されていない場合のみ大成功表示を行う */
									if (seniorSynthesizeResult.getSuccessFlg() == 0) {
										/* 成功 */
										if (isParamUp()) {
											greateFlg = true;
											SynthesizerFontEffect.get().setText("GREAT!", 0, -56, "大成功", 0, 80, true);
										} else {
											SynthesizerFontEffect.get().setText("SUCCESS!", 0, -56, "合成成功", 0, 80, true);
										}
									} else {
										/* 失敗 */
										SynthesizerFontEffect.get().setText("FAILED", 0, -56, "合成失敗", 0, 80, true);
									}
								} else {
									/* 奇跡 */
									SynthesizerFontEffect.get().setText("MIRACLE!", 0, -56, "奇跡", 0, 80, true);
								}
								// Touch stays off until notifyRebornEffectEnd, so taps only skip
								// effects or the experience animation; checkMiracle then picks the
								// first scene for onUpdate.
								DeathLand.getContext().setScreenTouchable(false);
								checkMiracle();
							} else {
								StandardDialogDisplayer.get().showInformationDialog("合成の確定処理に失敗しました。", true, new DialogResult() {
									@Override
									public void onDialogClosed(DIALOG_RESULT dialogResult) {
										if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
											// tap on OK: nothing to do
										}
									}
								});
							}
						}
					}
				});
			}
		});
		moviePlayer.play(true);
	}

	/** 転生UIシーン終了時 */
	public void notifyRebornEffectEnd() {
		// Reached from checkMiracleScene when the spirit has no trans_id; it restores touch and
		// lays out the rank-up and continue buttons.
		DeathLand.getContext().setScreenTouchable(true);
		/* 次へ復帰 */
		showSkillRankUpButton();
	}

	public void showSuggestion() {
		// Passes the spirit's current skill points to the suggestion manager, which decides
		// whether to show its dialog.
		long skillPoint = userSpirit.getSkill_point();
		SuggestionManager.get().checkAndSpiritSynthesizeResultDialogShow(skillPoint);
	}
}
