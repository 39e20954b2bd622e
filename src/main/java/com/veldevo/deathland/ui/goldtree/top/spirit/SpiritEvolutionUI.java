/*
 * Shows the evolution screen for one owned spirit and carries out the evolution when the run
 * button is pressed. The screen shows the base spirit, the evolved result, up to six material
 * slots and the price. updateAndComeInAndRun reads the master data, counts the owned standby
 * spirits against the recipe, and records the shortfall in fields, including lists of what coins
 * could buy and what they cannot. checkEvolution later reads those fields to run the evolution,
 * offer a coin top-up, or show an error dialog, so updateAndComeInAndRun must run before the run
 * action. After a server-confirmed evolution, the local entities and battle-slot views are
 * refreshed and a success animation plays. When the animation ends, onUpdate moves to the spirit
 * info screen.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritResourceFetcher;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.SynthesizerFontEffect;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.BuyIkutamaMasters;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.SpiritEvolve;
import com.veldevo.deathland.entity.entity.spirit.SpiritEvolveCost;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.system.QualityVariableForSkillPointGrant;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.BuyIkutamaMastersFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritEvolveCostFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritEvolveFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.system.QualityVariableForSkillPointGrantFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritReincarnationAPCommand;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.SkillMenuUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**************************************
 * 聖霊進化合成のUI。
 * ・進化ゲージが100以上あって、必要な素材の聖霊を持っていて、お金が足りているなら進化は可能。
 * ・進化ゲージが100未満なら進化できない。
 * ・素材聖霊やお金が足りなければコインで補って進化できる。
 *   コインで購入できない素材聖霊が足りなければエラーダイアログを表示する。
 */
public class SpiritEvolutionUI extends HideNShowUI{

	/**
	 * Number of material slots in the layout. After the material loop, slots from the last used
	 * index up to this value are hidden.
	 */
	public static final int SPIRIT_MATERIAL_NUM = 6;
	
	/**
	 * RUN_ACTION must match exactly. SPIRIT_DETAIL_ACTION is matched as a prefix followed by a
	 * slot number, e.g. "detailAction2" opens the detail for slot 2.
	 */
	public static final String RUN_ACTION = "runAction";
	public static final String SPIRIT_DETAIL_ACTION = "detailAction";
	
	/**
	 * Static, so every instance shares one background effect. It is updated and drawn every frame
	 * in onUpdate and onDraw.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);
	/**
	 * Shader given to the icon and level image of materials the user does not have; it is always
	 * paired with blackUniform.
	 */
	private String blackShaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
	/**
	 * Filled by onLoad with four index/value pairs and handed to each missing-material image as
	 * its uniforms.
	 */
	private List<Pair<Integer, Float>> blackUniform = new ArrayList<Pair<Integer, Float>>();
		
	/**
	 * Set on each entry to the screen. After a successful evolution it is replaced by the
	 * refreshed entity, and onUpdate builds the info view from that entity.
	 */
	private UserSpirit currentSpirit = null;
	//進化に成功し、"SUCCESS!"を表示している。
	private boolean synthesizeAnime = false;
	//前の画面は神殿TOP。
	private boolean fromTempleTop = false;
	//前の画面は聖霊合成。
	private boolean fromSynthesizeSpirit = false;

	/** 現在の進化に必要な素材聖霊のリスト（必要数分） */
	private List<Spirit> materialSpiritList = new ArrayList<Spirit>();
	/**
	 * Starts true on each update and is cleared when any required unit is missing or the recipe
	 * has no rows.
	 */
	private boolean enoughMaterialSpirits = false;
	/**
	 * Cleared only when the user's money is below the computed price.
	 */
	private boolean enoughYen = false;
	/**
	 * Used only while the new coin-purchase mode is off: set when a missing material has rarity 4
	 * or above.
	 */
	private boolean needRareMaterialSpirits = false;
	/**
	 * Used only while the new coin-purchase mode is on: set when a missing material has no
	 * purchase master row.
	 */
	private boolean needMaterialSpirits = false;

	/** 足りないyen、聖霊をコインで補う為のプロパティ */
	private int coinAddYen = 0;
	/**
	 * Holds one entry per missing unit, so a spirit short by two appears twice and is priced twice
	 * in calcNeedCoin.
	 */
	private List<Spirit> coinAddSpiritList = new ArrayList<Spirit>();
	/** エラーダイアログ用 */
	private List<Spirit> highRareSpiritList = new ArrayList<Spirit>();
	/**
	 * Missing spirits without a purchase master row. The third error dialog lists them when the
	 * new coin-purchase mode is on.
	 */
	private List<Spirit> needSpiritList = new ArrayList<Spirit>();

	/** このUIではDrag&Dropは使わない。 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		// Returns false for every drop, so nothing dropped here is treated as handled.
		return false;
	}
	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}
	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}
	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}
	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}
	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}
	
	@Override
	public void updateWithCurrentEntities() {
	}
	
	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}
	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}
	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}
	
	/** リコネクト時は何もしない。 */
	@Override
	public void reconnectUpdate() {
		
	}
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Stays true when the action belongs to this screen, and becomes false for any other
		// action so it can be handled elsewhere.
		boolean result = true;
		if (actionComponent.action.equals(RUN_ACTION)) {
			checkEvolution();
		} else if (actionComponent.action.startsWith(SPIRIT_DETAIL_ACTION)) {
			if (!materialSpiritList.isEmpty()) {
				// The text after the prefix must be a decimal slot index, e.g. "detailAction3"
				// gives 3.
				int slot = Integer.parseInt(actionComponent.action.substring(SPIRIT_DETAIL_ACTION.length()));
				// materialSpiritList has one entry per required unit, so a slot index past the
				// filled slots is ignored.
				if (materialSpiritList.size() > slot) {
					SpiritEvolutionDetailUI spiritEvolutionDetailUI = (SpiritEvolutionDetailUI)OnTheSpotLoadUIManager.get().getUI("spiritEvolutionDetailUI");
					if (spiritEvolutionDetailUI != null) {
						Spirit spirit = materialSpiritList.get(slot);
						// Opens the detail screen with the material spirit and the count that
						// SpiritUtil.getSpiritNum returns for it.
						spiritEvolutionDetailUI.updateAndComeIn(spirit, SpiritUtil.getSpiritNum(spirit));
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}
	@Override
	protected void onUnload() {
	}
	/** 
	 * 足りない素材聖霊の表示に使うシェーダーのユニフォームを設定する。
	 */
	@Override
	protected void onLoad() {
		// Four uniform pairs with indices 0 to 3. They are added here once per load and reused by
		// every missing-material image.
		blackUniform.add(new Pair<Integer, Float>(0, 0.5f));
		blackUniform.add(new Pair<Integer, Float>(1, 0.5f));
		blackUniform.add(new Pair<Integer, Float>(2, 0.5f));
		blackUniform.add(new Pair<Integer, Float>(3, 1.0f));
	}
	@Override
	protected void onUpdate() {
		bgEffect.update();
		// Only true after runEvolution succeeds. The flag is cleared as soon as the effect
		// finishes, so the screen change below happens once.
		if (synthesizeAnime) {
			SynthesizerFontEffect.get().update();
			if (SynthesizerFontEffect.get().isFinished()) {
				SynthesizerFontEffect.get().reset();
				synthesizeAnime = false;
				//進化した聖霊を見せたいのでSpiritInfoUIへ遷移。
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						// Restores touch input, which runEvolution turned off when the animation
						// started.
						DeathLand.getContext().setScreenTouchable(true);
						//SpiritView作成。
						SpiritView spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), currentSpirit);
						spiritView.prepare();
						SpiritInfoUI spiritInfoUI = (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
						if (spiritInfoUI != null) {
							spiritInfoUI.setup(spiritView);
							// The return target follows the entry flags. A temple entry goes back
							// to the selection screen; the other two cases both go back to the
							// synthesize screen.
							if (fromTempleTop) {
								spiritInfoUI.setExitUI("selectEvolutionSpiritUI_reload");
							} else if (fromSynthesizeSpirit) {
								spiritInfoUI.setExitUI("synthesizeSpiritUI_reload");
							} else {
								spiritInfoUI.setExitUI("synthesizeSpiritUI_reload");
							}
							spiritInfoUI.comeIn();
						}
					}
				});
			}
		}
	}
	@Override
	protected void onDraw() {
		// The background is drawn every frame; the success text is drawn only while the animation
		// flag is set.
		bgEffect.draw();
		if (synthesizeAnime) {
			SynthesizerFontEffect.get().draw();
		}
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
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {
	}
	
	/**
	 * Leaves this screen and returns to where it was opened from. It checks the temple flag first,
	 * then the synthesize flag, and otherwise shows the synthesize result screen. It is used by
	 * the no-data dialog and by a touch outside the screen.
	 */
	private void exitAction() {
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if (fromTempleTop) {
					//進化所選択に戻る。
					SelectEvolutionSpiritUI selectEvolutionSpiritUI = (SelectEvolutionSpiritUI)OnTheSpotLoadUIManager.get().getUI("selectEvolutionSpiritUI");
					if (selectEvolutionSpiritUI != null) {
						selectEvolutionSpiritUI.comeIn();
					}
				} else if (fromSynthesizeSpirit) {
					//聖霊合成に戻る。
					SynthesizeSpiritUI.updateSynthesizeStatusAndComeIn(null);
				} else {
					//合成結果画面に戻る。
					SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
					if (synthesizeResultUI != null) {
						synthesizeResultUI.comeIn();
					}
				}
			}
		});
	}
	
	/**
	 * 親や前のUIの指定によって戻り先が変化する。
	 */
	public void updateAndComeInAndRun(UserSpirit userSpirit, boolean temple, boolean synthesizeSpirit, Runnable runnable) {
		// These are stored first because the display helpers, the shortfall fields and exitAction
		// all read them.
		currentSpirit = userSpirit;
		fromTempleTop = temple;
		fromSynthesizeSpirit = synthesizeSpirit;
		//前処理の基本。
		synthesizeAnime = false;
		//進化情報をmasterから取得。
		long nextSpiritId = currentSpirit.getSpirit().getTrans_id();
		SpiritEvolve spiritEvolve = SpiritEvolveFacade.get().findBySpiritMasterId(nextSpiritId);
		if (spiritEvolve != null) {
			//ベース聖霊の表示 //結果聖霊の表示。
			setBaseSpirit(currentSpirit);
			setResultSpirit(currentSpirit);
			//現在の合成情報をmasterから作成。
			int slot = 0;
			// Each cost row names one material spirit master and how many units of it are needed.
			List<SpiritEvolveCost> materialList = SpiritEvolveCostFacade.get().findByEvolveCostId(spiritEvolve.getEvolve_cost_id());
			//現在のユーザが持っている待機中の聖霊。
			List<UserSpirit> haveSpirits = SpiritUtil.getStandbySpirits(false, false);
			//変数の初期化。
			enoughMaterialSpirits = true;
			enoughYen = true;
			needRareMaterialSpirits = false;
			needMaterialSpirits = false;
			materialSpiritList.clear();
			coinAddYen = 0;
			coinAddSpiritList.clear();
			highRareSpiritList.clear();
			needSpiritList.clear();
			// With no cost rows, all slots end up hidden and enoughMaterialSpirits is false, so
			// checkEvolution takes a shortfall branch.
			if (materialList.size() == 0) {
				//素材が無ければ失敗。
				enoughMaterialSpirits = false;
			} else {
				for (SpiritEvolveCost secs : materialList) {
					Spirit spirit = SpiritFacade.get().findById(secs.getEntity_master_id());
					int haveCnt = 0;
					//まずusersの所持聖霊と素材のマッチング。
					int len = haveSpirits.size();
					// Counts the owned copies whose master id equals this material's id.
					for (int k = 0; k < len; k++) {
						if (spirit.getId() == haveSpirits.get(k).getSpirit().getId()) {
							haveCnt++;
						}
					}
					if (LogUtil.isEnable()) {LogUtil.logi("SpiritEvolutionUI", "SpiritEvolutionUI material spirit.name="+spirit.getName()+", "+haveCnt+" / "+secs.getEntity_count());}
					// One pass per required unit. Units indexed below haveCnt count as owned and
					// the rest as missing. For example, needing 3 with 1 owned shows unit 0
					// normally, shows units 1 and 2 darkened, and adds two entries to
					// coinAddSpiritList.
					for (int i = 0; i < secs.getEntity_count(); i++) {
						//素材が足りなかった場合の必要素材のリスト生成もついでにするっす。
						if (i >= haveCnt) {
							//足りなければ失敗。
							enoughMaterialSpirits = false;
							//足りなければコイン購入。
							coinAddSpiritList.add(spirit);
							// In the new mode a missing unit blocks evolution only when no
							// purchase master row exists for it. Otherwise, a rarity of 4 or above
							// blocks it.
							if (SystemProperties.get().getEnableNewBuyIkutama() == 1) {
								BuyIkutamaMasters buyIkutampMaster = BuyIkutamaMastersFacade.get().findBySpiritMasterId(spirit.getId());
								if (buyIkutampMaster == null) {
									//コインで購入できない聖霊。
									needMaterialSpirits = true;
									needSpiritList.add(spirit);
								}
							} else {
								//HighRare以上の聖霊が足りなければエラーダイアログを表示するっす。
								if (spirit.getRarity() >= 4) {
									highRareSpiritList.add(spirit);
									needRareMaterialSpirits = true;
								}
							}
						}
						//素材表示。
						setMaterialSpirit(slot, spirit, i < haveCnt);
						//素材リスト生成。
						materialSpiritList.add(spirit);
						slot++;
					}
				}
			}
			// Hides the unused slots. For example, after 4 units, slots 4 and 5 are hidden.
			for (int i = slot; i < SPIRIT_MATERIAL_NUM; i++) {
				setMaterialSpirit(i, null, false);
			}
			//進化に必要な金金額表示
			int needYen = 0;
			// In the new cost mode the price comes from a row keyed by rarity*2 + rarityPlus, e.g.
			// rarity 3 with plus 1 gives key 7. If no row exists, needYen stays 0.
			if ( SystemProperties.get().getEnableNewSpiritEvolveCost() == 1 ) {
				QualityVariableForSkillPointGrant qualityVariableForSkillPointGrant = QualityVariableForSkillPointGrantFacade.get().findByRarity(currentSpirit.getSpirit().getRarity()*2+(int)currentSpirit.getSpirit().getRarityPlus());
				if ( qualityVariableForSkillPointGrant != null) {
					needYen = qualityVariableForSkillPointGrant.getEvolution_cost();
				}
			} else {
				// In the old mode the price is level times the evolution_cost property, e.g. level
				// 50 at 1000 gives 50000.
				needYen = currentSpirit.getLevel() * (int)SystemPropertyFacade.get().getProperty("evolution_cost");
			}
			updatePrice(needYen);
			// The shortfall becomes coinAddYen, e.g. a price of 50000 with 42000 held gives 8000.
			if (UserMoneyManager.get().getMoney() < needYen) {
				//足りなければ失敗。
				enoughYen = false;
				//足りなければコイン購入。
				coinAddYen = (int)(needYen - UserMoneyManager.get().getMoney());
			}
			//サイズの再計算。
			unlockSize();
			recalculatePosition();
			lockSize();
			// The caller's runnable is passed only on this path. When no evolve record exists, it
			// is not run and the screen does not come in.
			comeInAndRun(runnable);
		} else {
			// Without evolve data the user sees an information dialog, and closing it returns to
			// the previous screen.
			StandardDialogDisplayer.get().showInformationDialog("進化合成情報がありません。", true, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					exitAction();
				}
			});
		}
	}
	
	/**
	 * 親や前のUIの指定によって戻り先が変化する。
	 */
	public void updateAndComeIn(UserSpirit userSpirit, boolean temple) {
		updateAndComeInAndRun(userSpirit, temple, false, null);
	}
	/** 聖霊合成UIからの操作の場合 */
	public void updateAndComeInFromSynthesize(UserSpirit userSpirit) {
		updateAndComeInAndRun(userSpirit, false, true, null);
	}
	
	/**
	 * ベース（現在）の聖霊の表示。
	 */
	private void setBaseSpirit(UserSpirit currentSpirit) {
		// The base window shows the current level and the evolution gauge ratio.
		setSpiritInfo(currentSpirit.getSpirit(), currentSpirit.getLevel(), "baseSpiritWindow", true, currentSpirit.getTransGaugeRatio());
	}
	
	/**
	 * 結果（進化後）の聖霊の表示。
	 */
	private void setResultSpirit(UserSpirit currentSpirit) {
		// A trans_id of 0 leaves the result window untouched.
		if (currentSpirit.getSpirit().getTrans_id() != 0) {
			Spirit spirit = SpiritFacade.get().findById(currentSpirit.getSpirit().getTrans_id());
			// The evolved form is shown at level 1 with no gauge.
			setSpiritInfo(spirit, 1, "resultSpiritWindow", false, 0);
		}
	}
	
	/**
	 * 聖霊情報をUIに適用する。
	 */
	private void setSpiritInfo(Spirit spirit, int level, String windowName, boolean visibleEvolutionGauge, float evolutionGauge) {
		// Every child lookup is null-checked, so a layout that lacks a child simply skips that
		// part. The name label is only set when baseSlot exists.
		UIDynamicWindow baseSpiritWindow = (UIDynamicWindow)getChildByName(windowName);
		if (baseSpiritWindow != null) {
			UIImage baseSlot = (UIImage)baseSpiritWindow.getChildByName("baseSlot");
			if (baseSlot != null) {
				UIImage icon = (UIImage)baseSlot.getChildByName("icon");
				if (icon != null) {
					icon.setImageTexture(spirit.getIconImage());
				}
				UILevelLabel levelText = (UILevelLabel)baseSlot.getChildByName("levelText");
				if (levelText != null) {
					levelText.setLevel(level);
				}
				UILabel nameLabel = (UILabel)baseSpiritWindow.getChildByName("nameLabel");
				if (nameLabel != null) {
					nameLabel.setText(spirit.getName());
				}
				//進化ゲージは現在しか無い。結果聖霊になったら無い。
				if (visibleEvolutionGauge) {
					UIBar rebornGauge = (UIBar)baseSpiritWindow.getChildByName("rebornGauge");
					if (rebornGauge != null) {
						SpiritUtil.setSpiritEvolutionGauge(rebornGauge, evolutionGauge);
					}
				}
			}
		}
	}
	
	/**
	 * 素材聖霊の表示。
	 * 足りない聖霊はブラシャ表示。ただし透過を行う。
	 * 数値表示部分も同様。
	 */
	private void setMaterialSpirit(int slot, Spirit spirit, boolean have) {
		// Children are found by name plus slot number, e.g. "baseSlot2" and "detailButton2". If
		// either one is missing, the slot is left unchanged.
		UIDynamicWindow materialSpiritWindow = (UIDynamicWindow)getChildByName("materialSpiritWindow");
		if (materialSpiritWindow != null) {
			UIImage baseSlot = (UIImage)materialSpiritWindow.getChildByName("baseSlot"+slot);
			UILabelButtonEx detailButton = (UILabelButtonEx)materialSpiritWindow.getChildByName("detailButton"+slot);
			if (baseSlot != null && detailButton != null) {
				if (spirit != null) {
					UIImage icon = (UIImage)baseSlot.getChildByName("icon");
					if (icon != null) {
						icon.setImageTexture(spirit.getIconImage());
						// Slots are reused between calls, so owned materials must switch back to
						// the default shader and clear the uniforms set for a previous missing
						// one.
						if (have) {
							icon.setUseShader("usedef");
							icon.setMyUniforms(null);
						} else {
							icon.setUseShader(blackShaderName);
							icon.setMyUniforms(blackUniform);
						}
					}
					UIImage levelText = (UIImage)baseSlot.getChildByName("levelText");
					if (levelText != null) {
						if (have) {
							levelText.setUseShader("usedef");
							levelText.setMyUniforms(null);
						} else {
							levelText.setUseShader(blackShaderName);
							levelText.setMyUniforms(blackUniform);
						}
					}
					// The slot and its detail button are shown or hidden together, so a detail
					// action only exists for filled slots.
					baseSlot.setVisible(true);
					detailButton.setVisible(true);
				} else {
					baseSlot.setVisible(false);
					detailButton.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * お金の表示の更新。
	 */
	private void updatePrice(int price) {
		UIDynamicWindow materialSpiritWindow = (UIDynamicWindow)getChildByName("materialSpiritWindow");
		if (materialSpiritWindow != null) {
			UILabel moneyLabel = (UILabel)materialSpiritWindow.getChildByName("moneyLabel");
			if (moneyLabel != null) {
				moneyLabel.setText("進化合成金額："+UITextFormatUtil.getMoneyString(price));
			}
		}
	}
	
	/**
	 * 進化が可能かを判定して、進化可能であれば進化の実行。
	 * 但し、エラーダイアログ表示の場合は進化を実行せずにダイアログ処理へ移動。
	 */
	private void checkEvolution() {
		// Checks run in a fixed order: gauge, then materials, then money. Materials present but
		// money short shows the first dialog with a coin offer. A blocking material shows the
		// third dialog. Any other shortfall shows the second dialog with one combined coin price.
		if (currentSpirit.getTrans_gauge() >= 100) {
			if (enoughMaterialSpirits) {
				if (enoughYen) {
					//実行へ。
					runEvolution();
				} else {
					//お金が足りない場合。
					//購入必要なコインの足し算。
					final int needCoin = calcNeedCoin();
					showErrorDialog1("進化に必要な金額が不足しています。コインを使って$今すぐ進化合成が出来るようになります。", UITextFormatUtil.getCoinString(needCoin), new Runnable() {
						@Override
						public void run() {
							checkCoinAndEvolution(needCoin);
						}
					});
				}
			} else {
				// Blocking materials take precedence: no coin offer is made, even if the other
				// missing units could be bought.
				if (needRareMaterialSpirits || needMaterialSpirits) {
					//足りなかった素材聖霊の表示ダイアログ。
					showRareMaterialSpiritErrorDialog();
				} else {
					if (enoughYen) {
						//購入必要なコインの足し算。
						final int needCoin = calcNeedCoin();
						//素材だけ足りない場合。
						showErrorDialog2("進化に必要な進化合成用憑神が不足しています。$$コインを使って不足している進化合成用憑神を$購入し、今すぐ進化合成が出来るようになります。", UITextFormatUtil.getCoinString(needCoin), new Runnable() {
							@Override
							public void run() {
								checkCoinAndEvolution(needCoin);
							}
						});
					} else {
						//購入必要なコインの足し算。
						final int needCoin = calcNeedCoin();
						//yenもmaterialも足りない場合。
						showErrorDialog2("進化に必要な進化合成用憑神が不足しています。$進化に必要なyenが不足しています。$$コインを使って不足している金額と進化合成用憑神を$購入し、今すぐ進化合成が出来るようになります。", UITextFormatUtil.getCoinString(needCoin), new Runnable() {
							@Override
							public void run() {
								checkCoinAndEvolution(needCoin);
							}
						});
					}
				}
			}
		} else {
			//進化ゲージが１００％に達していなければ、
			//進化可能条件を満たしていないため、進化失敗。
			showErrorDialog1("進化ゲージがＭＡＸでないので$進化合成がまだ出来ません。", "ＯＫ", null);
		}
	}
	
	/**
	 * 進化を実行。
	 */
	private void runEvolution() {
		// The server request carries the user spirit id. Sending it blocks until the reply
		// arrives, so the response type can be read right after.
		SpiritReincarnationAPCommand command = new SpiritReincarnationAPCommand(1, currentSpirit.getId());
		if (command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				//進化に必要なyenの消費。
				UserMoneyManager.get().setMoney(UserMoneyManager.get().getMoney() - command.getYen());
				//現在のユーザ聖霊情報の更新。
				if (command.getUserSpirit() != null) {
					// Updates the cached entity with the server's copy and makes it current. If
					// the server returns no spirit or the cache has no entity, the old reference
					// stays.
					UserSpirit cs = UserSpiritFacade.get().findById(currentSpirit.getId());
					if (cs != null) {
						cs.update(command.getUserSpirit());
						currentSpirit = cs;
					}
				}
				//素材の消滅。
				if (command.getDeleteMaterialSpirits().size() != 0) {
					// Removes each consumed material from the local cache. Ids not found locally
					// are skipped.
					for (Long delSpiritId : command.getDeleteMaterialSpirits()) {
						UserSpirit userSpirit = UserSpiritFacade.get().findById(delSpiritId);
						if (userSpirit != null) {
							if (LogUtil.isEnable()) {LogUtil.logi("SpiritEvolutionUI", "SpiritEvolutionUI runEvolution() delete="+delSpiritId+", name="+userSpirit.getSpirit().getName());}
							UserSpiritFacade.get().setLoaded(false);
							UserSpiritFacade.get().removeEntity(userSpirit);
							UserSpiritFacade.get().setLoaded(true);
						}
					}
				}
				//バトルスロットに進化した聖霊がいれば入れ替える。
				DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
				if (charaView != null) {
					if (charaView.getBattleSlots() != null) {
						// Scans battle slots 1 to 6. A slot holding the evolved spirit gets a new
						// view and is then passed to equipSpirit with the zero-based index i - 1.
						for (int i = 1; i < 7; i++) {
							SpiritView spiritView = charaView.getBattleSlots().getSpirit(i);
							if (spiritView != null && currentSpirit != null) {
								if (currentSpirit.getId() == spiritView.getUserSpirit().getId()) {
									charaView.getBattleSlots().setSpirit(i, SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), currentSpirit));
									charaView.getBattleSlots().getSpirit(i).prepare();
									equipSpirit(currentSpirit, i - 1);
									//装備中の聖霊か判定。
									int slotIndex = i + 30 - 1;
									if (UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits() == slotIndex) {
										// 装備スロットの変更の通知。
										OverdoseManager.get().equipSpiritChanged(currentSpirit);
										// SkillMenuでの表記変更。
										SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getAndLoadUI("skillMenuUI");
										if ( skillMenuUI != null ) {
											skillMenuUI.updateSkill();
										}
										//プレイヤーのアクティブスキル更新。
										List<Skill> skillList = currentSpirit.getSpirit().getActiveSkills();
										// The active skill list is copied into an array because
										// the recast update takes one.
										Skill activeSkills[] = new Skill[skillList.size()];
										skillList.toArray(activeSkills);
										((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateAndSetSkillRecastor(i - 1, currentSpirit.getId(), activeSkills, BattleManager.get().createAutoAttackSkill());
									}
								}
							}
						}
					}
				}
				// Starts the success text and blocks touches. onUpdate clears both once the effect
				// reports it has finished.
				synthesizeAnime = true;
				DeathLand.getContext().setScreenTouchable(false);
				SynthesizerFontEffect.get().reset();
				SynthesizerFontEffect.get().setText("SUCCESS!", 0, -56, "成功", 0, 80, true);
			} else {
				//何らかのエラー。
				StandardDialogDisplayer.get().showInformationDialog("進化に失敗しました", true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
					}
				});
			}
		}
	}
	
	/**
	 * 指定の聖霊をデッキの指定スロットに装備させる。
	 */
	private void equipSpirit(UserSpirit userSpirit, int slotIndex) {
		// slotIndex is zero-based here, while battle slots start at 1, hence spiritIndex =
		// slotIndex + 1. The HP entry is set to the spirit's maximum for both values.
		UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		if (chara != null) {
			EquipSpiritInfoManager.get().setHp(slotIndex, userSpirit.getMax_healthpoint(), userSpirit.getMax_healthpoint());
			chara.setSpiritId(slotIndex, userSpirit.getId());
			//Spiritのコンテンツ構成ファイルの取得。
			Set<Long> resourceIds = new HashSet<Long>();
			// Collects the spirit's resource ids and downloads any missing bundles before the view
			// is built.
			SpiritResourceFetcher.get().fetchSpirit(true, userSpirit.getSpirit().getId(), resourceIds);
			//リソースのDL。
			DownloadManager.get().checkOrDownloadBundle(resourceIds, true);
			int spiritIndex = slotIndex + 1;
			//すでにスロットに聖霊がいればdisprepareする。
			DLCharacterView dlCharacterView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
			// Any view already in the slot, including one runEvolution just placed there, is
			// disprepared before being replaced.
			SpiritView spiritView = dlCharacterView.getBattleSlots().getSpirit(spiritIndex);
			if ( spiritView != null ) {
				spiritView.disprepare();
			}
			//SpiritViewの生成。
			spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(true, userSpirit);
			spiritView.prepare();
			dlCharacterView.getBattleSlots().setSpirit(spiritIndex, spiritView);
			dlCharacterView.getBattleSlots().prepare();
			//クイック装備の表示の更新。
			QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			if (quickChangeSpiritUI != null) {
				quickChangeSpiritUI.updateWithCurrentEntities();
			}
			//現在装備中の聖霊ならば装備中フラグを立てる。
			if (chara.getEquip_spirits() == slotIndex + 30) {
				chara.setEquip_spirits(slotIndex + 30);
				QuickChangeSpiritUI.notifyToAPEquipSpiritChange(slotIndex);
			}
			//プレイヤーに聖霊設定の通知。
			((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).updateSpiritInfo(chara);
		}
	}
	
	/**
	 * If the dialog UI cannot be obtained, nothing is shown and the runnable never runs. The same
	 * applies to the second dialog below.
	 */
	private void showErrorDialog1(String description, String buttonCaption, Runnable result) {
		SpiritEvolutionErrorDialog1 spiritEvolutionErrorDialog1 = (SpiritEvolutionErrorDialog1)OnTheSpotLoadUIManager.get().getUI("spiritEvolutionErrorDialog1");
		if (spiritEvolutionErrorDialog1 != null) {
			spiritEvolutionErrorDialog1.updateAndComeIn(description, buttonCaption, result);
		}
	}
	private void showErrorDialog2(String description, String buttonCaption, Runnable result) {
		SpiritEvolutionErrorDialog2 spiritEvolutionErrorDialog2 = (SpiritEvolutionErrorDialog2)OnTheSpotLoadUIManager.get().getUI("spiritEvolutionErrorDialog2");
		if (spiritEvolutionErrorDialog2 != null) {
			spiritEvolutionErrorDialog2.updateAndComeIn(description, buttonCaption, result);
		}
	}
	
	private void showBuyCoinDialog() {
		//コイン購入画面へ遷移。
		BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
		if (billingUI != null) {
			billingUI.updateAndComeIn();
		}
	}
	
	/**
	 * コインの保有をチェック。不足していれば購入画面へ。
	 * 足りていれば、運命の進化を実行。
	 */
	private void checkCoinAndEvolution(int needCoin) {
		// Strictly greater, so holding exactly the needed coins is enough to proceed.
		if (needCoin > UserCoinManager.get().getCurrentCoin()) {
			//不足した場合、コイン購入画面へ遷移。
			showErrorDialog1("コインが不足しています。$追加購入しますか？", "購入する", new Runnable() {
				@Override
				public void run() {
					//購入画面へ誘導。
					showBuyCoinDialog();
				}
			});
		} else {
			//足りていればコインを使って運命の進化を実行するっす。
			runEvolution();
		}
	}
	
	/**
	 * 必要なコインの計算処理。
	 * １．coinAddYenから必要なコインを計算して加算。
	 * ２．coinAddSpiritListからそれぞれのBuyIkutamaからcoinを取得して加算。
	 */
	private int calcNeedCoin() {
		// Converts the yen shortfall to coins, rounding up. For example, 8000 yen at 3000 per coin
		// gives 8000 / 3000 = 2 with a remainder, so 3 coins.
		int coinYen = 0;
		if (coinAddYen != 0) {
			int yenPerCoin = SystemProperties.get().getConversionRatioToYenFromCoin();
			if (coinAddYen % yenPerCoin == 0) {
				coinYen = coinAddYen / yenPerCoin;
			} else {
				//yenからコインへのコンバートで、あまりが出る場合は整数へ切り上げ。
				coinYen = coinAddYen / yenPerCoin + 1;
			}
		}
		
		int coinSpirit = 0;
		if (!coinAddSpiritList.isEmpty()) {
			// Adds each entry's purchase price. Entries without a purchase row add nothing.
			for (Spirit sp : coinAddSpiritList) {
				BuyIkutamaMasters buyIkutama = BuyIkutamaMastersFacade.get().findBySpirit(sp);
				if (buyIkutama != null) {
					coinSpirit+=buyIkutama.getPrice();
				}
			}
		}	
		// The total is the coin cost of the yen plus the coin cost of the spirits, e.g. 3 + 10 =
		// 13.
		return coinYen + coinSpirit;
	}
	
	
	/**
	 * コインで補えない素材聖霊が足りない場合の処理。
	 */
	private void showRareMaterialSpiritErrorDialog() {
		SpiritEvolutionErrorDialog3 spiritEvolutionErrorDialog3 = (SpiritEvolutionErrorDialog3)OnTheSpotLoadUIManager.get().getUI("spiritEvolutionErrorDialog3");
		if (spiritEvolutionErrorDialog3 != null) {
			List<Spirit> spiritList = null;
			// Picks the list that matches the mode used when the shortfall was recorded, so the
			// dialog shows the spirits that blocked evolution.
			if (SystemProperties.get().getEnableNewBuyIkutama() == 1) {
				spiritList = needSpiritList;
			} else {
				spiritList = highRareSpiritList;
			}
			spiritEvolutionErrorDialog3.updateAndComeIn(spiritList, null);
		}
	}
	

	/** タッチイベントの処理。 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Reacts only to a touch-down while touch is enabled, so it does nothing during the
		// success animation. A touch outside all child areas leaves the screen.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			if (DeathLand.getContext().isScreenTouchable()) {
				if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)) {
					//この画面の外のタッチを検知した場合は一階層戻る。
					exitAction();
				}
			}
		}
	}

	
}
