/*
 * Runs the spirit synthesis screen. The player moves spirits into one base slot and six material
 * slots by tap or drag, sees the yen cost, wait time, combo count and combo rate, and sends base,
 * synthesis and time-shortening commands to the server. updateSynthesizeStatusAndComeIn fetches
 * prayer-place data on a worker thread and opens this screen or SeniorSynthesizeTopUI, and setup
 * then rebuilds all state from one SpiritSynthesizeData. Selection lives in baseSpirit,
 * materialSlotInfo, selectedSpirit and userHaveSpiritList, linked by slot index (-1 none, 0 base,
 * 1 to 6 material) and by spiritAction strings. onUpdate polls touches and the countdown each
 * frame.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.CheckSynthesizeTimeShorteningAPCommand;
import com.veldevo.deathland.online.apcommands.GetPrayerPlaceInfoAPCommand;
import com.veldevo.deathland.online.apcommands.SpiritSetBaseAPCommand;
import com.veldevo.deathland.online.apcommands.SpiritSynthesizeAPCommand;
import com.veldevo.deathland.online.apcommands.SpiritSynthesizeTimeShorteningAPCommand;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.SynthesizeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.component.UICustomTableView;
import com.veldevo.deathland.ui.goldtree.component.UISynthesizeBaseButton;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.YenAddCoinUI;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most framework callbacks below are empty; the work happens in onActionPerformed, onUpdate, setup
 * and the slot handlers, which all end in the same refresh chain (updateSynthesizeButton,
 * setButtonIcon, checkCombo, checkInfo, updateSpiritTable).
 */
public class SynthesizeSpiritUI extends HideNShowUI {

	/**
	 * Number of material slots. Material position n (0 to 5) has slot index n+1 and action
	 * materialAction+n, and this count sizes materialSlotInfo, materialSpirit, refMaterialSlot and
	 * every per-slot loop.
	 */
	private static final int MATERIAL_NUM = 6;
	
	//	ロングタッチ検出時間
	private static final int LONG_TOUCH_TIME = 1000;
	
//	コンボエフェクト用画像の枚数
	private static final int COMBO_IMAGE_NUM = 2;
	
	//	背景エフェクト
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1); 
	
	/**
	 * Shader that setIconAlpha applies to table icons of spirits already placed in a slot; its
	 * name is resolved once, when the class loads.
	 */
	private static final String clipAndColorShaderName
	= ShaderManager.getShaderName("shaders/ui/spriteclipcolor.vs", "shaders/ui/spriteclipcolor.fs");
	
	/**
	 * Window callbacks stay empty because every dialog on this screen reports back through its own
	 * DialogResult callback.
	 */
	public void onWindowClosed(UIDynamicWindow window) {}
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}	
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}
	
	/**
	 * Sort actions are tried first. Then come spirit rows (prefix match, because each row action
	 * ends in its list index), the base slot, the material slots (prefix match on the position)
	 * and the buttons. Evolution, exit and unknown actions all fall into the final branch, so they
	 * return false even when they were handled.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean actionCalled = true;
		if(!sortButtonAction(actionComponent)) {
			if(actionComponent.action.startsWith(SPIRIT_ACTION_KEY)) {
				spiritSendAction(actionComponent.action);
				
			} else if(actionComponent.action.equals(BASE_ACTION)) {
				baseSelectAction(true);
				
			} else if(actionComponent.action.startsWith(MATERIAL_ACTION_KEY)) {
				materialSelectAction(actionComponent.action, true);
				
			} else if(actionComponent.action.equals(SYNTHESIZE_ACTION)) {
				// Synthesis starts only if current money covers needYen. Otherwise the top-up
				// screen opens with the shortfall cast to int: for example, needYen 1200 and money
				// 800 passes 400.
				if(UserMoneyManager.get().getMoney() >= needYen) {
					startSynthesize();
					
				} else {
					YenAddCoinUI yenAddCoinUI = (YenAddCoinUI)OnTheSpotLoadUIManager.get().getUI("yenAddCoinUI");
					if(yenAddCoinUI != null) {
						yenAddCoinUI.updateAndComeIn(null, null, (int) (needYen - UserMoneyManager.get().getMoney()));
					}
				}
			} else if(actionComponent.action.equals(USE_ITEM_ACTION)) {
				// On yes, this screen slides out and the item picker opens, told by name to return
				// to this screen. Items apply only to the spirits added in this round.
				StandardDialogDisplayer.get().showQuestionDialog("今回追加された憑神にのみ、$アイテムの効果が反映されます。$このまま使用しますか？", false, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_YES) {
							getOutAndRun(new Runnable(){public void run() {
								SelectSynthesizeItemUI selectSynthesizeItemUI
									= (SelectSynthesizeItemUI)OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
								if(selectSynthesizeItemUI != null) {
									selectSynthesizeItemUI.updateAndComeIn("synthesizeSpiritUI");
								}
							}});
							
						} else if(dialogResult == DIALOG_RESULT.DIALOG_NO) {
							
						}
					}
				});
				
			} else if(actionComponent.action.equals(SHORT_TIME_ACTION)) {
				shortTimeAction();
				
			} else if(actionComponent.action.equals(FINISH_ACTION)) {
				finishAction();
				
			} else {
				if(actionComponent.action.equals(EVOLUTION_ACTION)) {
					// Evolution targets the base spirit only while it is still among the standby
					// spirits returned by SpiritUtil. Otherwise, and when no base is set, it falls
					// back to selectedSpirit, and nothing happens if that is null as well.
					UserHaveSpiritInfo tmpSpirit = null;
					List<UserSpirit> spirits = SpiritUtil.getStandbySpirits(true, true);
					if(baseSpirit != null) {
						for(final UserSpirit userSpirit : spirits) {
							if(userSpirit.getId() == baseSpirit.getSpirit().getId()) {
								tmpSpirit = baseSpirit;
								break;
							}
						}
						if(tmpSpirit == null) {
							tmpSpirit = selectedSpirit;
						}
					} else {
						tmpSpirit = selectedSpirit;
					}
					if(tmpSpirit != null) {
						final UserHaveSpiritInfo spirit = tmpSpirit;
						// A trans_id of 0 is treated as not evolvable and only an information
						// dialog is shown. Any other value slides this screen out and hands the
						// UserSpirit to the evolution screen.
						if(spirit.getSpirit().getSpirit().getTrans_id() == 0) {
							StandardDialogDisplayer.get().showInformationDialog("進化できません。", true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
								}
							});
						} else {
							getOutAndRun(new Runnable(){public void run() {
								SpiritEvolutionUI spiritEvolutionUI
									= (SpiritEvolutionUI)OnTheSpotLoadUIManager.get().getUI("spiritEvolutionUI");
								if(spiritEvolutionUI != null) {
									spiritEvolutionUI.updateAndComeInFromSynthesize(spirit.getSpirit());
								}
							}});
						}
					}
					
				} else if(actionComponent.action.equals(EXIT_ACTION)) {
					// Exit slides this screen out and then brings in the prayer place top screen,
					// if the manager can load it.
					getOutAndRun(new Runnable(){public void run() {
						HideNShowUI prayerPlaceTopUI
							= OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
						if(prayerPlaceTopUI != null) {
							prayerPlaceTopUI.comeIn();
						}
					}});
				}
				// Shared by evolution, exit and unknown actions, so each of them reports false to
				// the caller.
				actionCalled = false;
			}
		}
		return actionCalled;
	}
	
	@Override public void onChildAdded(UIComponent child) {}

	@Override protected void onUnload() {}
	
	/**
	 * Caches child references by walking fixed child names, so the names here must match the
	 * layout. Both uniform lists are filled exactly once here and reused by setButtonAlpha and
	 * setIconAlpha on every later refresh.
	 */
	@Override
	protected void onLoad() {
		refRestTime = (UITime)this.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("restTimeBg").getChildByName("restTime");
		refBaseButton = (UISynthesizeBaseButton)this.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("baseButton");
		// The alpha pair is added by reference, so later setSecond calls on it change the value
		// that every material slot's uniform list carries.
		alphaUniform.add(alpha);
		// Fixed index/value pairs appended after the clipping uniforms in setIconAlpha: indexes 4
		// to 6 at 0.7 and index 7 at 1.0.
		selectedAlphaUniform.add(new Pair<Integer, Float>(4, 0.7f));
		selectedAlphaUniform.add(new Pair<Integer, Float>(5, 0.7f));
		selectedAlphaUniform.add(new Pair<Integer, Float>(6, 0.7f));
		selectedAlphaUniform.add(new Pair<Integer, Float>(7, 1.0f));
		
		for(int i = 0; i < MATERIAL_NUM; ++i) {
			// Buttons are named materialButton0 to materialButton5. Each gets the alpha shader
			// that setButtonAlpha drives through the shared uniform list.
			refMaterialSlot[i] = (UIButtonEx)this.getChildByName("synthesizeInfoWindow").getChildByName("materialButton" + i);
			refMaterialSlot[i].setUseShader(ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs"));			
		}
		
		//	タッチドラッグ用アイコンを生成
		draggingIcon = new UIImage();
		// The drag icon is built in code rather than taken from the layout, drawn separately in
		// onDraw, and starts hidden; setTouchDown and the move events reposition it.
		draggingIcon.zValue = -10.0f;
		draggingIcon.align = Align.CENTER;
		draggingIcon.setScale(1.5f, 1.5f);
		draggingIcon.setVisible(false);
		
		//	ラベルの拡大縮小を無効化
		UILabelButtonEx synthesizeButton = (UILabelButtonEx)this.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("synthesizeButton");
		if(synthesizeButton != null) {
			synthesizeButton.setEnableLabelScale(false);
		}

		// 進化ボタンもサイズは固定
		UILabelButtonEx evolutionButton = (UILabelButtonEx)this.getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("evolutionButton");
		if(evolutionButton != null) {
			evolutionButton.setEnableLabelScale(false);
		}
	}

	/**
	 * Runs every frame. When the countdown has ended, the time is set to 0 with the countdown off
	 * before acting. During combo time the result screen opens through finishAction; otherwise
	 * fresh data is fetched and setup reruns. Touch handling follows in every frame.
	 */
	@Override
	protected void onUpdate() {
		bgEffect.update();
		if(refRestTime.isCountDownEnded()) {
			refRestTime.setTime(0, false);
			if(synthesizeInfo != null && synthesizeInfo.getComboRestTime() > 0) {
				finishAction();
			} else {
				connectAPCommandSetup();
			}
		}
		updateTouchAction();
	}
	/**
	 * The background effect is drawn before the drag icon, and the icon is drawn only once onLoad
	 * has created it.
	 */
	@Override protected void onDraw() {
		bgEffect.draw();
		if(draggingIcon != null) {
			draggingIcon.draw();
		}
	}
	@Override protected void onSetVisible(boolean visible) {}
	@Override protected void onReset() {}
	@Override protected void onXmlPropertiesSet(final UIParser parser) {}
	@Override protected void onScreenOrientationChanged(final ScreenOrientationMode mode) {}

	/**
	 * Framework drag-and-drop is not used here; dragging between rows and slots is handled by
	 * updateTouchAction and checkDrop.
	 */
	@Override public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) { return false; }
	@Override public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}
	@Override public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}
	@Override public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {}

	@Override public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {}
	
	@Override public void updateWithCurrentEntities() {}
	@Override public void reconnectUpdate() {}

	/**
	 * Touch input is read by polling the synchronizer in updateTouchAction, so this callback does
	 * nothing.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
	}
	
	//合成対象のアイテムリスト
	private List<SynthesizeItemData> itemList = new ArrayList<SynthesizeItemData>();
	/**
	 * Keeps the passed list itself rather than a copy, so the itemList.clear() in setup empties
	 * that same list object. The item button then turns inactive while items are set, and the
	 * combo rate gains the item bonus before the labels refresh.
	 */
	public void setItemList(final List<SynthesizeItemData> itemList) {
		this.itemList = itemList;
		updateItemButton();
		calculateComboRate();
		updateInfoUI();
	}

	//合成情報
	private SpiritSynthesizeData synthesizeInfo;
	public SpiritSynthesizeData getSynthesizeInfo() {
		return synthesizeInfo;
	}

	/**
	 * Shows a progress dialog, then on a new thread sends GetPrayerPlaceInfoAPCommand and polls
	 * every 100 ms until the answer arrives or the manager reports a timeout. Screen changes are
	 * posted to the update task's handler instead of being made on the worker thread. topUI, when
	 * given, slides out first; pass null to open the next screen directly.
	 */
	public static void updateSynthesizeStatusAndComeIn(final HideNShowUI topUI) {
		VirtualManager.get().getDialogDisplayer().showProgressDialog("synthesizeSpiritDialog", "Loading", "Please wait...");
		
		new Thread(new Runnable(){public void run() {
			final GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
			MMO1Manager.get().sendCommandAsync(command);
			// On timeout the progress dialog is hidden, and timeout handling, re-enabling screen
			// touch and a failure dialog are posted in nested runnables. The thread then returns
			// without reading the response.
			while(MMO1Manager.get().isWaitingForCommandResponse()) {
				if(!MMO1Manager.get().isTimeout()) {
					try {
						Thread.sleep(100);
					} catch(final InterruptedException ex) {
						ex.printStackTrace();
					}
				} else {
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("synthesizeSpiritDialog");
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() { public void run() {
						MMO1Manager.get().onTimeout();
						DeathLand.getContext().setScreenTouchable(true);
						OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() { public void run() {
							if(LogUtil.isEnable()) { LogUtil.logw("SeniorSynthesizeTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG"); }
							StandardDialogDisplayer.get().showInformationDialog("祈祷所の情報取得に失敗しました", true, new DialogResult(){
								@Override
								public void onDialogClosed(final DIALOG_RESULT dialogResult) {
									if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
									}
								}
							});
						}});
					}});
					return;
				}
			}
			// Reached once the wait ends without a timeout. A non-OK response posts the same
			// failure dialog that the timeout path shows.
			VirtualManager.get().getDialogDisplayer().hideProgressDialog("synthesizeSpiritDialog");
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				OpenGLView.getUpdateTask().getHandler().postRunnable(
					new Runnable(){public void run() {
						//	新UIを表示しない場合はtrue
						boolean flg = false;
						// The old screen is chosen when the system property is not 1, or when any
						// slot after index 0 already has a target spirit. For example, data whose
						// slot 1 targets a positive id opens SeniorSynthesizeTopUI even while the
						// new screen is enabled. Only slot 0 is ever handed to this screen.
						if(SystemProperties.get().getEnableNewSynthesizeSpirit() != 1) {
							flg = true;
						}
						
						// Starts at index 1 because slot 0 is the one this screen shows, so its
						// own target never forces the old screen.
						for(int index = 1; index < command.getSpiritSynthesizeData().size(); ++index) {
							if(command.getSpiritSynthesizeData().get(index).getTargetSpirit() > 0) {
								flg = true;
								break;
							}
						}

						final boolean comeInOldUI = flg;
						if(topUI != null) {
							topUI.getOutAndRun(new Runnable() { public void run() {
								if(comeInOldUI) {
									SeniorSynthesizeTopUI.seniorSynthesizeTopUIcomeIn(command.getSpiritSynthesizeData());
								} else {
									SynthesizeSpiritUI.synthesizeSpiritUIComeIn(command.getSpiritSynthesizeData().get(0));
								}
							}});
						} else {
							if(comeInOldUI) {
								SeniorSynthesizeTopUI.seniorSynthesizeTopUIcomeIn(command.getSpiritSynthesizeData());
							} else {
								SynthesizeSpiritUI.synthesizeSpiritUIComeIn(command.getSpiritSynthesizeData().get(0));
							}
						}
					}});
			} else {
				OpenGLView.getUpdateTask().getHandler().postRunnable(
					new Runnable(){public void run() {
						if(LogUtil.isEnable()) { LogUtil.logw("SeniorSynthesizeTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG"); }
						StandardDialogDisplayer.get().showInformationDialog("祈祷所の情報取得に失敗しました", true, new DialogResult(){
							@Override
							public void onDialogClosed(final DIALOG_RESULT dialogResult) {
								if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
								}
							}
						});
					}});
			}
		}}).start();
	}
	
	/**
	 * Performs a full setup from the data before sliding in.
	 */
	public static void synthesizeSpiritUIComeIn(final SpiritSynthesizeData spiritData) {
		synthesizeSpiritUIComeIn(spiritData, false);
	}
	
	/**
	 * With resetSkip true, the current state is kept and the screen is only shown. The tutorial's
	 * first dialog is triggered from the comeInAndRun callback.
	 */
	public static void synthesizeSpiritUIComeIn(final SpiritSynthesizeData spiritData, final boolean resetSkip) {
		final SynthesizeSpiritUI synthesizeSpiritUI = (SynthesizeSpiritUI)OnTheSpotLoadUIManager.get().getUI("synthesizeSpiritUI");
		if(synthesizeSpiritUI != null) {
			if(!resetSkip) {
				synthesizeSpiritUI.setup(spiritData);
			}
			synthesizeSpiritUI.comeInAndRun(new Runnable(){
				@Override
				public void run() {
					//	チュートリアルの処理
					if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
						SynthesizeSpiritTutorialManager.get().showDialog1();
					}
				}
			});
		}
	}
	
	
	/**
	 * Row template loaded lazily by addSpirit and copied for every row. updateSpiritTable lays
	 * rows out only when a copy of it can be made.
	 */
	private UISelectableButton loadedTemplate = null;
	/**
	 * Clears selection, cost, combo, countdown and drag state, then rebuilds in a fixed order. The
	 * exclusion list comes before the spirit list, which filters by it, and the spirit list comes
	 * before the slots and combo, which read the baseSpirit and materialSlotInfo it fills. Size is
	 * unlocked for the rebuild and locked again before setupAfter.
	 */
	public void setup(final SpiritSynthesizeData spiritData) {
		synthesizeInfo = null;
		synthesizeInfo = spiritData;
		baseSpirit = null;
		selectedSpirit = null;
		materialSlotInfo = new UserHaveSpiritInfo[MATERIAL_NUM];
		itemList.clear();
		
		needYen = 0;
		needTime = 0;
		comboRate = 0;
		currentComboNum = 0;
		addedComboNum = 0;
		
		refRestTime.setTime(0, false);
		
		currentMode = DragMode.NONE;
		draggingIcon.setVisible(false);
		
		SelectSynthesizeItemUI selectSynthesizeItemUI
			= (SelectSynthesizeItemUI)OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
		if(selectSynthesizeItemUI != null) {
			// Runs alongside the itemList reset above, so the picker and this screen start the
			// round with no items chosen.
			selectSynthesizeItemUI.revivalUseItems();
		}

		//	アレイ作り直し
		exclusionList.clear();
		// Slot 1 is passed, matching the slot number 1 that every command on this screen sends.
		exclusionList = createExclusionList(1);
		
		setupHaveSpiritList();
		
		unlockSize();
		setBaseSlot();
		setMaterialSlot();
		
		updateSynthesizeButton();
		updateItemButton();
		checkCombo();
		checkInfo();
		recalculatePosition();
		
		// restDate > 0 shows the wait window; otherwise comboRestTime > 0 shows the combo window;
		// otherwise both windows are hidden.
		if(synthesizeInfo != null && synthesizeInfo.getRestDate() > 0) {
			getChildByName("comboWindow").setVisible(false);
			getChildByName("waitWindow").setVisible(true);
			
		} else if(synthesizeInfo != null && synthesizeInfo.getComboRestTime() > 0) {
			getChildByName("comboWindow").setVisible(true);
			getChildByName("waitWindow").setVisible(false);
			
		}else {
			getChildByName("comboWindow").setVisible(false);
			getChildByName("waitWindow").setVisible(false);
		}
		
		lockSize();
		setupAfter();
		updateWithCurrentEntities();
	}
	
	/**
	 * Builds the table list. Equipped spirits come first and are flagged as possessed; every other
	 * spirit of the playing character follows, skipping excluded ids and ids already added as
	 * equipped. Outside the tutorial the list is sorted by level, and while synthesis data is
	 * active, entries matching its target and materials are put into baseSpirit and
	 * materialSlotInfo with slot index 0 or n+1.
	 */
	private void setupHaveSpiritList() {
		userHaveSpiritList.clear();
		
		//	装備中のリスト作成
		int spiritIndex = 0;
		// Holds the added equipped ids packed from index 0. Unused entries stay 0 and still take
		// part in the duplicate check below.
		long[] equipSpiritId = new long[6];
		Arrays.fill(equipSpiritId, 0);
		// Equipped spirits come from the using character, while the owned list below comes from
		// the playing character's id.
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		if(userChar != null) {
			for(int i = 0; i < 6; ++i) {
				final UserSpirit spirit = userChar.getSpirit(i);
				if(spirit != null && !isExclusionSpirit(spirit.getId())) {
					userHaveSpiritList.add(new UserHaveSpiritInfo(spirit, "", true));
					equipSpiritId[spiritIndex++] = spirit.getId();
				}
			}
		}
		
		//	所持しているリスト作成
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		if(spiritLists != null) {
			for(final UserSpirit spirit : spiritLists) {
				//	装備に存在する場合は除外
				boolean equipped = false;
				for(int index = 0; index < 6; ++index) {
					if(equipSpiritId[index] == spirit.getId()) {
						equipped = true;
						break;
					}
				}
				
				if(!equipped && !isExclusionSpirit(spirit.getId())) {
					UserHaveSpiritInfo havespiritinfo = new UserHaveSpiritInfo(spirit, "", false);
					userHaveSpiritList.add(havespiritinfo);
				}
			}
		}


		//	チュートリアル中の処理
		//	選択可能なのは リストの0番がベース1が素材で固定
		if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
			// In the tutorial the list becomes exactly two rows: the first equipped spirit as base
			// with action spiritAction0, and the entry whose master spirit id equals the fixed id
			// below with action spiritAction1. Both that entry and an equipped spirit must exist.
			// The method returns before sorting so those action names stay fixed.
			UserHaveSpiritInfo havespiritinfo = null;
			for(UserHaveSpiritInfo info : userHaveSpiritList) {
				if(info.getSpirit().getSpirit().getId() == 400001793000L) {
					havespiritinfo = info;
					break;					
				}
			}
			userHaveSpiritList.clear();
			
			
			UserSpirit sp = UserSpiritFacade.get().findById(equipSpiritId[0]);
			userHaveSpiritList.add(new UserHaveSpiritInfo(sp, "spiritAction0", true));
			havespiritinfo.setAction("spiritAction1");
			userHaveSpiritList.add(havespiritinfo);
			updateSpiritTable(true);
			
			return;
		}
		
		// changeSortMode sorts the list, renumbers the action strings by the new order and
		// refreshes the existing rows in place, before slot indexes are restored below.
		sortMode = SpiritSort.SortType.NONE;
		changeSortMode(SpiritSort.SortType.LEVEL_HIGH, SpiritSort.SortButtonType.LEVEL);
		
		if(synthesizeInfo != null && synthesizeInfo.isEnable()) {
			long baseId = synthesizeInfo.getTargetSpirit();
			long[] materialId = synthesizeInfo.getMaterial();
			// While a wait runs or after synthesis ended, restored entries are marked not
			// editable, and the base and material handlers only remove editable occupants.
			boolean restFlg = isActionStop();
			for(UserHaveSpiritInfo info : userHaveSpiritList) {
				if(info.getSpirit().getId() == baseId) {
					info.setEdit(!restFlg);
					info.setSlotIndex(0);
					baseSpirit = info;
				}
				
				for(int i = 0; i < MATERIAL_NUM; ++i) {
					if(info.getSpirit().getId() == materialId[i]) {
						info.setEdit(!restFlg);
						info.setSlotIndex(i + 1);
						materialSlotInfo[i] = info;
					}
				}
			}	
		}
		// Rows are rebuilt from scratch after slot indexes are set, so addSpirit draws the base
		// and material markers.
		updateSpiritTable(true);
	}
	
	/**
	 * Shows the target spirit's icon on the base button when the data names a spirit the facade
	 * finds and that spirit has an icon; otherwise the button animates. Returns whether the icon
	 * was shown.
	 */
	private boolean setBaseSlot() {
		boolean ret = false;
		if(refBaseButton != null) {
			boolean visible = false;
			if(synthesizeInfo != null) {
				UserSpirit sp = UserSpiritFacade.get().findById(synthesizeInfo.getTargetSpirit());
				if(sp != null) {
					TextureUsageInf tex = sp.getSpirit().getIconImage();
					if(tex != null) {
						refBaseButton.setIconTexture(tex);
						visible = true;
					}
				}
			}
			refBaseButton.setIconVisible(visible);
			refBaseButton.setActive(true);
			refBaseButton.setAnimationVisible(visible ? false : true);
			// setButtonAlpha acts on all six material slots, so with no base icon the material
			// slots are faded to 0.5 and made inactive.
			setButtonAlpha((visible ? 1.f : 0.5f));
			ret = visible;
		}
		return ret;
	}
	
	/**
	 * Sets each material icon from the data, then the slot alpha by phase. After synthesis has
	 * ended, slots are active only during combo time. Before it has ended, they are faded during
	 * combo time, and are at full alpha only with a base set and no wait remaining. The conditions
	 * do not depend on the slot, so every pass sets the same alpha.
	 */
	private void setMaterialSlot() {
		boolean visible = false;
		for(int index = 0; index < MATERIAL_NUM; ++index) {
			if(refMaterialSlot[index] != null) {
				visible = false;
				if(synthesizeInfo != null) {
					UserSpirit sp = UserSpiritFacade.get().findById(synthesizeInfo.getMaterial(index));
					if(sp != null) {
						TextureUsageInf tex = sp.getSpirit().getIconImage();
						if(tex != null) {
							refMaterialSlot[index].setIconTexture(tex);
							visible = true;
						}
					}
				}
				refMaterialSlot[index].setIconVisible(visible);
				// setActive here is overridden right after, because setButtonAlpha sets every slot
				// active only at alpha 1.0.
				if(synthesizeInfo.isSyntesizeEnded()) {
					refMaterialSlot[index].setActive(synthesizeInfo.getComboRestTime() > 0);
					setButtonAlpha(((synthesizeInfo.getComboRestTime() > 0) ? 1.0f : 0.5f));
				} else {
					if(!synthesizeInfo.isSyntesizeEnded()) {
						if(synthesizeInfo.getComboRestTime() > 0) {
							setButtonAlpha(0.5f);
							
						} else {
							if(baseSpirit != null) {
								setButtonAlpha(((synthesizeInfo.getRestDate() <= 0) ? 1.0f : 0.5f));
								
							} else {
								setButtonAlpha(0.5f);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Linear scan of the exclusion list; each boxed id is unboxed for a value comparison.
	 */
	private boolean isExclusionSpirit(long checkId) {
		if(exclusionList != null) {
			for(Long spiritId : exclusionList) {
				if(checkId == (long)spiritId) {
					return true;
				}
			}
		}
		return false;
	}
	
	//=============================================================
	//		除外する憑神のリスト作成
	//=============================================================
	public List<Long> createExclusionList(int slotIndex) {
		// Collects the ids of the character's spirits whose state marks them as in synthesis, so
		// they are left out of the table. The tens digit of spiritState is a status and the units
		// digit a slot, with 0 meaning none; the spiritLists returned must not be null.
		List<Long> list = new ArrayList<Long>();
		
		List<UserSpirit> spiritLists = UserSpiritFacade.get().findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());
		
		for(UserSpirit sp : spiritLists) {
			if(sp != null) {
	            // Example: state 21 gives status 2 and index 1, state 11 gives status 1 and index
	            // 1, and state 0 gives index 0 and is never excluded.
	            int status  = sp.getSpiritState() / 10;
	            int index   = sp.getSpiritState() % 10;
	            boolean isSynthesize = (index != 0 ? true : false);
	            	            
	            if(isSynthesize) {
	            	boolean isMaterial = false;
	            	if(status == 2 && synthesizeInfo != null) {
		            	for(int i = 0; i < MATERIAL_NUM; ++i) {
					    	if (sp.getId() == synthesizeInfo.getMaterial(i)) {
					    		isMaterial = true;
					    		break;
					    	}
						}
	            	}
	            	// A spirit stays listed only if its slot equals slotIndex, its status is not
	            	// 3, and, with status 2, it is one of the current data's materials. With
	            	// slotIndex 1: 11 stays, 21 stays only as a current material, and 31 and 12
	            	// are excluded.
	            	if(slotIndex == index && status != 3 && (status != 2 || isMaterial)) {
						continue;
	            	} else {
	            		if(LogUtil.isEnable()) { LogUtil.logw(getClass().getSimpleName(), "createExclusionList("+slotIndex+")"
	    						+ " add id="+sp.getId()+", name="+sp.getSpirit().getName()); }
						list.add(sp.getId());
	            	}
	            }
			}
		}
		return list;
	}
	
	/**
	 * With createChildFlg true, all rows are rebuilt from userHaveSpiritList through addSpirit.
	 * With false, existing rows are sorted in place, renamed spirit0, spiritAction0 and onward by
	 * position, and given frames and dimming from the entry at the same index. That path needs the
	 * table sort and the list sort to give the same order. Either way the count label shows rows
	 * against the character's maximum.
	 */
	private void updateSpiritTable(boolean createChildFlg) {
		int haveCnt = 0;
		final UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
		if(tableView != null) {
			if(createChildFlg) {
				tableView.clearItems();
				unlockSize();
				int index = 0;
				for(UserHaveSpiritInfo info : userHaveSpiritList) {
					addSpirit(tableView, info, index++);
					++haveCnt;
				}
				UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
				if(template != null) {
					// The layout runs only when the template copy succeeds.
					tableView.orderItem(4, 20, 80, 88);
				}
				recalculatePosition();
				lockSize();
				
			} else {
				unlockSize();
				sortUITable();
				List<UIComponent> loadedChilds = tableView.getItems();
				int len = loadedChilds.size();
				for(int i = 0; i < len; ++i) {
					final UISelectableButton child =  (UISelectableButton)loadedChilds.get(i);
					if(child != null && userHaveSpiritList.size() > i) {
						child.name =  "spirit" + i;
						child.action =  "spiritAction" + i;
						int slot = userHaveSpiritList.get(i).getSlotIndex();
						
						UIImage image = (UIImage)(child.getChildByName("spiritIconBg").getChildByName("icon"));
						// Slot 0 shows the base frame and a slot above 0 the material frame, both
						// with dimmed icons. Slot -1 hides both frames and restores the default
						// shader.
						if(slot == 0) {
							child.getChildByName("spiritIconBg").getChildByName("baseSelected").setVisible(true);
							setIconAlpha(image, false);
							
						} else if(slot > 0) {
							child.getChildByName("spiritIconBg").getChildByName("selected").setVisible(true);
							setIconAlpha(image, false);
							
						} else {
							child.getChildByName("spiritIconBg").getChildByName("baseSelected").setVisible(false);
							child.getChildByName("spiritIconBg").getChildByName("selected").setVisible(false);
							
							setIconAlpha(image, true);
						}
						child.setCalculateSize(true);
					}
					++haveCnt;
				}
				
				UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
				if(template != null) {
					tableView.orderItem(4, 20, 80, 88);
				}
				recalculatePosition();
				lockSize();
			}
		}
		
		UISlashParameter haveValue = (UISlashParameter)getChildByName("spiritTableWindow").getChildByName("bgCenter").getChildByName("spiritNumBg").getChildByName("value");
		if(haveValue != null) {
			haveValue.setValue(haveCnt);
			haveValue.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
		}
	}
	
	protected void setupAfter() {
		UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
	}
	
	/**
	 * Clears row states, then marks the row named spirit plus selectItemIndex as the table's
	 * current selection; spiritSelectAction calls it after a row is touched.
	 */
	protected void resetFocus() {
		UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
		if(tableView != null && tableView.getItems().size() != 0) {
			tableView.resetItemStatus();
			UISelectableButton sel = (UISelectableButton)tableView.getItemByName("spirit"+selectItemIndex);
			if(sel != null) {
				((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
			}
		}
	}
	
	/**
	 * Loads and prepares the row template on first use, then fills a copy for one entry: name and
	 * action by index, equipped mark, lock icon and slot markers. Slot -1 hides the markers. Slot
	 * 0 shows the base frame, plus iconNone when not editable. Slot n of 1 or more shows iconNone
	 * when not editable, plus the order-number image for n.
	 */
	protected void addSpirit(final UICustomTableView tableView, final UserHaveSpiritInfo spiritInfo, final int index) {

		if(loadedTemplate == null) {
			loadedTemplate = (UISelectableButton)OnTheSpotLoadUIManager.get().loadComponent("UISynthesizeSpiritListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
		
		// テンプレートの複製を生成
		UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
		
		SpiritInfoUtil.setupSpiritListInfo(template, spiritInfo.getSpirit(), "spirit" + index, "spiritAction" + index, false, 0);
		
		//	装備している場合
		UILabel labelEquip = (UILabel)template.getChildByName("spiritEquip");
		labelEquip.setVisible(spiritInfo.isPossession());
		labelEquip.setText("E");
		
		//	ロック中の場合アイコンを表示
		UIImage lockIcon = (UIImage)template.getChildByName("spiritIconBg").getChildByName("icon").getChildByName("lockIcon");
		if(lockIcon != null) {
			lockIcon.setVisible(spiritInfo.getSpirit().isLock());
		}
		
		//	選択時のフレーム非表示
		template.getChildByName("spiritIconBg").getChildByName("selected").setVisible(false);
		template.getChildByName("spiritIconBg").getChildByName("baseSelected").setVisible(false);
		
		UIImage spiritIcon = (UIImage)(template.getChildByName("spiritIconBg").getChildByName("icon"));
		if(spiritInfo.getSlotIndex() == -1) {
			spiritIcon.getChildByName("iconNone").setVisible(false);
			spiritIcon.getChildByName("iconNum").setVisible(false);
			
		} else if(spiritInfo.getSlotIndex() == 0) {
			spiritIcon.getChildByName("iconNone").setVisible(false);
			spiritIcon.getChildByName("iconNum").setVisible(false);
			
			//	ベース
			template.getChildByName("spiritIconBg").getChildByName("baseSelected").setVisible(true);
			spiritIcon.getChildByName("iconNone").setVisible(!spiritInfo.isEdit() ? true : false);
			
		} else if(spiritInfo.getSlotIndex() >= 1) {
			spiritIcon.getChildByName("iconNone").setVisible(!spiritInfo.isEdit() ? true : false);
			
			//	素材
			final UIImage iconNum = (UIImage)spiritIcon.getChildByName("iconNum");
			iconNum.imageDef = "InterfaceBase.IMG_ID_SYNTH_ORDER" + spiritInfo.getSlotIndex();
			// Order images are consecutive in IMGID, so slot n picks IMG_ID_SYNTH_ORDER1 plus n-1;
			// for example, slot 3 picks the third one, matching the imageDef name set just above.
			iconNum.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_SYNTH_ORDER1.ordinal() + (spiritInfo.getSlotIndex() - 1)]));
			iconNum.load();
			iconNum.setVisible(true);
		}
		
		SpiritSort.setSpiritUIData(template, spiritInfo.getSpirit());
		tableView.addItem(template);
	}

	/**
	 * Sorts the existing rows with the same mode that sortSpiritList applies to the list, keeping
	 * rows and entries in the same order.
	 */
	private void sortUITable() {
		SpiritSort.sortUITable((UICustomTableView)getChildByName("spiritTableView"), sortMode);
	}
	
	//=============================================================
	//		選択時 処理タイプ
	//=============================================================
	//	ベース選択
	private static final String BASE_ACTION = "baseAction";
	//	素材 各
	private static final String MATERIAL_ACTION_KEY = "materialAction";
	//	憑神選択
	private static final String SPIRIT_ACTION_KEY = "spiritAction";
	
	//	合成実行
	private static final String SYNTHESIZE_ACTION = "synthesizeAction";
	
	//	短縮
	private static final String SHORT_TIME_ACTION = "shortTimeAction";
	
	//	合成終了
	private static final String FINISH_ACTION = "finishAction";
	
	//	アイテム使用
	private static final String USE_ITEM_ACTION = "itemAction";
	
	//	ソート
	private static final String SORT_ATTRIBUTE_ACTION =  "sortAttributeAction";
	/**
	 * setSortButtonByType assigns these names to the sort button, while sortButtonAction matches
	 * taps against the SpiritSort.SortType action strings.
	 */
	private static final String SORT_LEVEL_HIGH_ACTION = "sortLevelHighAction";
	private static final String SORT_RARITY_HIGH_ACTION = "sortRarityHighAction";
	
	// 憑神進化実行
	private static final String EVOLUTION_ACTION = "evolutionAction";
	
	//	終了
	private static final String EXIT_ACTION = "exitAction";
	
	/**
	 * Base slot button and countdown display, cached in onLoad from the info window's under panel.
	 */
	UISynthesizeBaseButton refBaseButton;
	UITime refRestTime;
	
	/**
	 * The spirit that the base and material handlers act on. It may be a copy (from
	 * spiritSelectAction) or a list entry itself (tutorial, slot touches, after a material
	 * removal), so the handlers also update the matching list entry by id.
	 */
	protected UserHaveSpiritInfo selectedSpirit = null;
	private UserHaveSpiritInfo baseSpirit = null;
	/**
	 * Indexed by material position 0 to 5. An occupant's slot index is its position plus 1, and a
	 * null entry is an empty slot.
	 */
	private UserHaveSpiritInfo[] materialSlotInfo = new UserHaveSpiritInfo[MATERIAL_NUM];	//	イメージ表示用
	/**
	 * Rebuilt by updateComboNum: materials that continue the combo come first in combo order, then
	 * the rest in slot order. startSynthesize sends ids in this order.
	 */
	private UserHaveSpiritInfo[] materialSpirit = new UserHaveSpiritInfo[MATERIAL_NUM];		//	コンボ計算用
	
	private List<Long> exclusionList = new ArrayList<Long>();
	/**
	 * After each sort, entry i carries action spiritAction plus i, which getSpiritInfoByAction and
	 * the row names rely on.
	 */
	private List<UserHaveSpiritInfo> userHaveSpiritList = new ArrayList<UserHaveSpiritInfo>();
	
	
	private SpiritSort.SortType sortMode = SpiritSort.SortType.NONE;
	private long nextSpiritId = 0;	//	次のコンボ素材のID
	private int currentComboNum = 0;	//	コンボ数
	private int addedComboNum   = 0;	//	追加したコンボ数
	/**
	 * Recomputed by calculateNeedYen; after a successful synthesis it is subtracted from the local
	 * money balance.
	 */
	private long needYen = 0;
	private int needTime = 0;
	private int comboRate = 0;
	
	UIButtonEx[] refMaterialSlot = new UIButtonEx[MATERIAL_NUM];
	
	/**
	 * The one pair shared by every material slot's uniform list: index 0, with its value set by
	 * setButtonAlpha.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(0, 0.f);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();
	
	private List<Pair<Integer, Float>> selectedAlphaUniform = new ArrayList<Pair<Integer, Float>>();
	
	/**
	 * -1 while no touch is tracked; otherwise the pointer whose move and up events are followed.
	 */
	private int touchDragPointerId = -1;
	private int downX = 0, downY = 0;
	/**
	 * The parsed row index for list drags, the slot position for material drags, and 0 for base
	 * drags.
	 */
	private int selectItemIndex = 0;
	private UIImage draggingIcon = null;
	/**
	 * Set on touch down. A move past 15 px before it finishes cancels the touch, and once it
	 * finishes while held, the spirit info screen opens.
	 */
	private HotTimer longTouchTimer = new HotTimer();
	/**
	 * Records what the tracked touch started on: a table row, the base slot or a material slot.
	 * NONE when nothing is tracked.
	 */
	private enum DragMode {
		NONE,
		SPIRIT_LIST,
		BASE,
		MATERIAL,
	}
	private DragMode currentMode = DragMode.NONE;
	
	/**
	 * Stores a copy of the matching entry, so slot changes on selectedSpirit do not reach the list
	 * entry until the handlers sync it by id.
	 */
	private void spiritSelectAction(final String action) {
		UserHaveSpiritInfo selected = getSpiritInfoByAction(action);
		if(selected != null) {
			selectedSpirit = new UserHaveSpiritInfo(selected);
			resetFocus();
		}
	}
	/**
	 * Handles a tap on a row. Outside the tutorial, selectedSpirit is not set here but by the
	 * touch-down handling. With no base, the base handler runs. A row in a material slot clears
	 * that slot, and the base row clears the base together with all materials. Any other row fills
	 * the first empty material slot, or does nothing when all six are full.
	 */
	private void spiritSendAction(final String action) {
		UserHaveSpiritInfo selected = getSpiritInfoByAction(action);
		
		//	チュートリアル中は強制セット
		if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
			// In the tutorial the tapped entry itself is forced in: it becomes the base if none is
			// set, else it goes to material position 0.
			selectedSpirit = selected;
			if(baseSpirit == null) {
				baseSelectAction(false);
			} else {
				String material = MATERIAL_ACTION_KEY + 0;
				materialSelectAction(material, false);
			}
			
		} else {
			//	チュートリアル中でないなら選択時のみ動作する
			if(selected != null && (!isActionStop() || synthesizeInfo.getComboRestTime() > 0)) {
				
				if(baseSpirit == null) {
					baseSelectAction(false);
					
				} else {
					if(selected.getSlotIndex() > 0) {
						int idx = 0;
						for(int i = 0; i < materialSlotInfo.length; ++i) {
							if(materialSlotInfo[i] != null) {
								if(materialSlotInfo[i].getSpirit().getId() == selected.getSpirit().getId()) {
									idx = i;
									break;
								}
							}
						}
						String material = MATERIAL_ACTION_KEY + idx;
						materialSelectAction(material, false);
						
					} else if(selected.getSlotIndex() == 0) {
						baseSelectAction(false);
						
					} else {
						// Picks the first empty position, so materials fill from position 0
						// upward.
						int idx = 0;
						boolean full = true;
						for(int i = 0; i < materialSlotInfo.length; ++i) {
							if(materialSlotInfo[i] == null) {
								idx = i;
								full = false;
								break;
							}
						}
						
						//	空きスロットがある場合
						if(!full) {
							String material = MATERIAL_ACTION_KEY + idx;
							materialSelectAction(material, false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Slides out, then builds a spirit view for selectedSpirit and opens the info screen with this
	 * screen as its exit target. selectedSpirit is read when the runnable runs, after the
	 * slide-out.
	 */
	private void showSpiritInfo() {
		getOutAndRun(new Runnable(){public void run() {
			SpiritInfoUI spiritInfoUI
				= (SpiritInfoUI)OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
			if(spiritInfoUI != null) {
				SpiritView spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), selectedSpirit.getSpirit());
				spiritView.prepare();
				spiritInfoUI.setup(spiritView);
				spiritInfoUI.setExitUI("synthesizeSpiritUI");
				spiritInfoUI.comeIn();
			}
		}});
	}
	
	/**
	 * Returns the first entry whose action string matches, or null when no entry carries that
	 * action.
	 */
	private UserHaveSpiritInfo getSpiritInfoByAction(final String action) {
		for(final UserHaveSpiritInfo info : userHaveSpiritList) {
			if(info.getAction().equals(action)) {
				return info;
			}
		}
		return null;
	}
	
	/**
	 * The order matters: the list is sorted and renumbered before updateSpiritTable(false) renames
	 * rows by position.
	 */
	private void changeSortMode(final SpiritSort.SortType srcMode, final SpiritSort.SortButtonType type) {
		sortMode = srcMode;
		setSortButtonByType(type);
		sortSpiritList();
		updateSpiritTable(false);
	}
	
	
	/**
	 * Sets both the caption and the action of the single sort button, so each press switches the
	 * button to its next mode.
	 */
	public void setSortButton(final String name, final String action) {
		UILabelButtonEx button = (UILabelButtonEx)getChildByName("spiritTableWindow").getChildByName("bgCenter").getChildByName("sortButton");
		if(button != null) {
			button.setCaption(name);
			button.action = action;
		}
	}
	
	/**
	 * The caption names the current mode and the action leads to the next one, giving the cycle
	 * level, then attribute, then rarity, then level again.
	 */
	private void setSortButtonByType(SpiritSort.SortButtonType sortButtonType) {
		if(sortButtonType == SpiritSort.SortButtonType.LEVEL) {
			setSortButton("レベル", SORT_ATTRIBUTE_ACTION);
			
		} else if(sortButtonType == SpiritSort.SortButtonType.ATTRIBUTE_TRIBE) {
			setSortButton("属性", SORT_RARITY_HIGH_ACTION);
			
		} else if(sortButtonType == SpiritSort.SortButtonType.RARITY) {
			setSortButton("レア", SORT_LEVEL_HIGH_ACTION);
		}
	}
	
	/**
	 * After sorting, action strings are renumbered so spiritAction plus i names the i-th entry,
	 * matching the row names set in updateSpiritTable.
	 */
	private void sortSpiritList() {
		SpiritSort.sortUserHaveSpiritInfoList(userHaveSpiritList, sortMode);

		int actionIndex = 0;
		for(UserHaveSpiritInfo info : userHaveSpiritList) {
			info.setAction(SPIRIT_ACTION_KEY + actionIndex);
			++actionIndex;
		}
	}
	
	/**
	 * Returns false when the action is not one of the three sort actions, so onActionPerformed
	 * goes on to test the others.
	 */
	protected boolean sortButtonAction(final UIComponent actionComponent) {
		boolean actionCalled = true;
		if(actionComponent.action.equals(SpiritSort.SortType.ATTRIBUTE.action)) {
			changeSortMode(SpiritSort.SortType.ATTRIBUTE, SpiritSort.SortButtonType.ATTRIBUTE_TRIBE);
			
		} else if(actionComponent.action.equals(SpiritSort.SortType.LEVEL_HIGH.action)) {
			changeSortMode(SpiritSort.SortType.LEVEL_HIGH, SpiritSort.SortButtonType.LEVEL);
			
		} else if(actionComponent.action.equals(SpiritSort.SortType.RARITY_HIGH.action)) {
			changeSortMode(SpiritSort.SortType.RARITY_HIGH, SpiritSort.SortButtonType.RARITY);
			
		} else {
			actionCalled = false;
		}
		
		return actionCalled;
	}
	
	// 	ベースの設定・解除
	private void baseSelectAction(boolean enableChange) {
		// First removes an editable base: its entry's slot goes back to -1 and the next-combo list
		// is emptied. If only a removal happened, or changes are off, all materials are removed
		// too. Otherwise, if the selected spirit is in no slot, the server is asked to make it the
		// base, and on OK the returned next-combo list is stored and slot 0 set. Touch state is
		// cleared in every case.
		long userSpId = 0;
		boolean remove = false;
		if(baseSpirit != null && baseSpirit.isEdit()) {
			userSpId = baseSpirit.getSpirit().getId();
			int len = userHaveSpiritList.size();
			for(int idx = 0; idx < len; ++idx) {
				if(userHaveSpiritList.get(idx).getSpirit().getId() == userSpId) {
					userHaveSpiritList.get(idx).setSlotIndex(-1);
					baseSpirit = null;
					if(selectedSpirit != null && selectedSpirit.getSpirit().getId() == userSpId) {
						selectedSpirit = null;
					}
					// The next-combo list follows the base, so removing the base empties it;
					// synthesizeInfo must be set here.
					synthesizeInfo.setNextComboList(new ArrayList<Long>());
					UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
					if(tableView != null) {
						// The list index is used as the row index, which holds while the list and
						// the rows share one order.
						tableView.setVisibleChild(idx, true);
						tableView.resetItemStatus();
					}
					remove = true;
					refBaseButton.setAnimationVisible(true);
					setButtonAlpha(0.5f);
					break;
				}
			}
		}
		
		boolean set = false;
		if(selectedSpirit != null && selectedSpirit.getSpirit().getId() != userSpId && selectedSpirit.getSlotIndex() < 0) {
			set = true;
		}
		
		//	解除のみの場合は素材もすべて外す
		if(remove && (!set || !enableChange)) {
			// Each call clears its slot and refreshes, because changes are off and only an
			// editable occupant is removed.
			for(int m = 0; m < MATERIAL_NUM; ++m) {
				//	登録されていたら消す
				if(materialSlotInfo[m] != null) {
					String material = MATERIAL_ACTION_KEY + m;
					//	消す
					materialSelectAction(material, false);
				}
			}
			updateSynthesizeButton();
			setButtonIcon(refBaseButton, baseSpirit);
			checkCombo();
			checkInfo();
			updateSpiritTable(false);
			
		} else if(selectedSpirit != null && selectedSpirit.getSlotIndex() == -1){
			// Blocks until the server answers. The 1 is the slot number that every command on this
			// screen sends.
			SpiritSetBaseAPCommand command = new SpiritSetBaseAPCommand(1, selectedSpirit.getSpirit().getId());
			if(command != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					synthesizeInfo.setNextComboList(command.getNextComboList());
					int len = userHaveSpiritList.size();
					for(int idx = 0; idx < len; ++idx) {
						if(userHaveSpiritList.get(idx).getSpirit().getId() == selectedSpirit.getSpirit().getId()) {
							userHaveSpiritList.get(idx).setSlotIndex(0);
							break;
						}
					}
					
					selectedSpirit.setSlotIndex(0);
					baseSpirit = selectedSpirit;
					updateSynthesizeButton();
					setButtonIcon(refBaseButton, baseSpirit);
					checkCombo();
					checkInfo();
					updateSpiritTable(false);
					
					refBaseButton.setAnimationVisible(false);
					setButtonAlpha(1.0f);
					//	ベース設定成功
					if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
						SynthesizeSpiritTutorialManager.get().showDialog2();
					}
					
				} else {
					// On failure nothing changes locally; the refresh chain runs only after the
					// player presses OK.
					StandardDialogDisplayer.get().showInformationDialog("ベース憑神の設定に失敗しました", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
								updateSynthesizeButton();
								setButtonIcon(refBaseButton, baseSpirit);
								checkCombo();
								checkInfo();
								updateSpiritTable(false);
							}
						}
					});
					
				}
			}
		}
		unsetTouchDown();
	}
	
	/**
	 * Shows the spirit's icon on the button, or hides the icon when the entry, its spirit or the
	 * icon texture is missing.
	 */
	private void setButtonIcon(UIButtonEx button, UserHaveSpiritInfo spiritInfo) {
		boolean visible = false;
		if(button != null) {
			if(spiritInfo != null) {
				UserSpirit sp = spiritInfo.getSpirit();
				if(sp != null) {
					TextureUsageInf tex = sp.getSpirit().getIconImage();
					if(tex != null) {
						button.setIconTexture(tex);
						visible = true;
					}
				}
			}
						
			button.setIconVisible(visible);
		}
	}
	
	/**
	 * The action is materialAction plus a position; for example, materialAction2 is position 2 and
	 * slot index 3. An editable occupant is removed first, going back to slot -1. If nothing was
	 * removed, or the selection differs and changes are allowed, the selected spirit fills the
	 * slot, provided it is not equipped, not locked and in no slot. The refresh chain always runs.
	 */
	private void materialSelectAction(final String action, boolean enableChange) {
		// The suffix must parse as an integer from 0 to 5, or parseInt throws or the array index
		// is out of range.
		int slotIndex = Integer.parseInt(action.substring(MATERIAL_ACTION_KEY.length()));
		//	登録されていたら消す
		long userSpId = 0;
		boolean remove = false;
		if(materialSlotInfo[slotIndex] != null && materialSlotInfo[slotIndex].isEdit()) {
			userSpId = materialSlotInfo[slotIndex].getSpirit().getId();
			int len = userHaveSpiritList.size();
			for(int idx = 0; idx < len; ++idx) {
				if(userHaveSpiritList.get(idx).getSpirit().getId() == userSpId) {
					userHaveSpiritList.get(idx).setSlotIndex(-1);
					materialSlotInfo[slotIndex] = null;
					if(selectedSpirit != null && selectedSpirit.getSpirit().getId() == userSpId) {
						// selectedSpirit now points at the list entry itself, whose slot index
						// reads -1 after the removal.
						selectedSpirit = userHaveSpiritList.get(idx);
					}

					remove = true;
					break;
				}
			}
		}

		boolean set = false;
		if(selectedSpirit != null && selectedSpirit.getSpirit().getId() != userSpId && selectedSpirit.getSlotIndex() < 0) {
			set = true;
		}
		
		//	解除しなかった場合、または入れ替え可能な場合
		if(!remove || (set && enableChange)) {
			//	登録されていなかったら選択中のものを登録
			if(selectedSpirit != null && !selectedSpirit.isPossession() && !selectedSpirit.getSpirit().isLock() && selectedSpirit.getSlotIndex() == -1
					&& selectedSpirit.getSpirit().getId() != userSpId) {
				int len = userHaveSpiritList.size();
				for(int idx = 0; idx < len; ++idx) {
					if(userHaveSpiritList.get(idx).getSpirit().getId() == selectedSpirit.getSpirit().getId()) {
						userHaveSpiritList.get(idx).setSlotIndex(slotIndex + 1);
						break;
					}
				}
				// Both the list entry and selectedSpirit get the slot index, because
				// selectedSpirit may be a separate copy.
				selectedSpirit.setSlotIndex(slotIndex + 1);
				materialSlotInfo[slotIndex] = selectedSpirit;
				
				//	チュートリアル中の処理
				if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
					SynthesizeSpiritTutorialManager.get().setSynthesizeButtonMarker();
				}
			}
		}
		
		updateSynthesizeButton();
		setButtonIcon(refMaterialSlot[slotIndex], materialSlotInfo[slotIndex]);
		checkCombo();
		checkInfo();
		updateSpiritTable(false);
		unsetTouchDown();
	}
	
	/**
	 * Acts only with active data, a target spirit and synthesis not yet ended. It fetches the
	 * shortening message, the player's coins and the cost, then asks the player. On yes, enough
	 * coins pays the cost through synthesizeEndCheck; too few offers the billing screen after the
	 * dialog.
	 */
	private void shortTimeAction() {
		if(synthesizeInfo != null && synthesizeInfo.isEnable()) {
			if(synthesizeInfo.getTargetSpirit() != 0 && !synthesizeInfo.isSyntesizeEnded()) {
				final CheckSynthesizeTimeShorteningAPCommand command = new CheckSynthesizeTimeShorteningAPCommand(1);
				if(command != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
					
					if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						StandardDialogDisplayer.get().showQuestionDialog(command.getMessage() + "（所持コイン：" + command.getCoin() + "コイン）", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if(dialogResult == DIALOG_RESULT.DIALOG_YES) {
									// Compares the coins and cost fetched when the dialog opened,
									// not fresh values.
									if(command.getCoin() >= command.getCost()) {
										synthesizeEndCheck(command.getCost());
										
									} else {
										StandardDialogDisplayer.get().showInformationDialog("コインが足りません。", true, new DialogResult(){
											@Override
											public void onDialogClosed(final DIALOG_RESULT dialogResult) {
												if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
													BillingUI billingUI
														= (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
													if(billingUI != null) {
														billingUI.updateAndComeIn();
													}
												}
											}
										});
									}
									
								} else if(dialogResult == DIALOG_RESULT.DIALOG_NO) {
								}
							}
						});
					} else {
						StandardDialogDisplayer.get().showInformationDialog("コイン情報取得に失敗しました。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
									
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Looks up the target spirit before leaving and gives it to the result screen both as
	 * before-data and for setup; the result screen is brought in only after this screen slides
	 * out. onUpdate also calls this when combo time runs out.
	 */
	private void finishAction() {
		UserSpirit beforeSpirit = UserSpiritFacade.get().findById(synthesizeInfo.getTargetSpirit());
		final SynthesizeResultUI synthesizeResultUI
			= (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
		if(synthesizeResultUI != null) {
			synthesizeResultUI.setBeforeSpiritData(beforeSpirit);
			synthesizeResultUI.setup(beforeSpirit, true);
		}

		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				SynthesizeResultUI synthesizeResultUI
					= (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
				if(synthesizeResultUI != null) {
					synthesizeResultUI.synthesizeEndAndComeIn(true);
				}
			}
		});
	}
	
	/**
	 * Pays coin to shorten the wait, then refetches prayer-place data and reruns setup with slot 0
	 * so the screen shows the next phase. Each failure keeps the current state and only shows a
	 * dialog.
	 */
	private void synthesizeEndCheck(int coin) {
		SpiritSynthesizeTimeShorteningAPCommand command = new SpiritSynthesizeTimeShorteningAPCommand(1, coin);
		if(command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				final GetPrayerPlaceInfoAPCommand prayerPlaceInfoCommand = new GetPrayerPlaceInfoAPCommand();
				if(prayerPlaceInfoCommand != null) {
					MMO1Manager.get().sendCommandAndBlockUntilAnswer(prayerPlaceInfoCommand);
					if(prayerPlaceInfoCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
						setup(prayerPlaceInfoCommand.getSpiritSynthesizeData().get(0));
					} else {
						StandardDialogDisplayer.get().showInformationDialog("合成の完了に失敗しました。", true, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
									
								}
							}
						});
					}
				}
			} else {
				String message = "合成の完了に失敗しました。";
				// The command can report that no slot could be shortened; that case gets its own
				// message.
				if(command.isSynthesizeSlotNone()) {
					message = "時間短縮可能なスロットはありませんでした。";
				}
				StandardDialogDisplayer.get().showInformationDialog(message, true, new DialogResult() {
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
							
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Chooses caption and action by phase, tested in this order. Ended with no combo time: show
	 * results. Not ended and waiting: shorten. Combo time left, ended or not: synthesize if a
	 * material is set, else finish. Otherwise synthesize, enabled and white only with a base in
	 * slot 0 and at least one material placed.
	 */
	private void updateSynthesizeButton() {
		final UILabelButtonEx synthesizeButton
			= (UILabelButtonEx)getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("synthesizeButton");
		if(synthesizeButton != null) {
			if(synthesizeInfo != null && synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getComboRestTime() <= 0) {
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("結果を見る");
				synthesizeButton.setActive(true);
				synthesizeButton.action = FINISH_ACTION;
				synthesizeButton.load();
				
			} else if(synthesizeInfo != null && !synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getRestDate() > 0 ){
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("短縮する");
				synthesizeButton.setActive(true);
				synthesizeButton.action = SHORT_TIME_ACTION;
				synthesizeButton.load();
				
			} else if(synthesizeInfo != null && synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getComboRestTime() > 0 ) {
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("合成する");
				synthesizeButton.setActive(true);

				if(isSetMaterial()) {
					synthesizeButton.action = SYNTHESIZE_ACTION;
				} else {
					synthesizeButton.action = FINISH_ACTION;
				}
				synthesizeButton.load();
				
			} else if(synthesizeInfo != null && !synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getComboRestTime() > 0) {
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("合成する");
				synthesizeButton.setActive(true);
				
				if(isSetMaterial()) {
					synthesizeButton.action = SYNTHESIZE_ACTION;
				} else {
					synthesizeButton.action = FINISH_ACTION;
				}
				synthesizeButton.load();
				
			} else {
				//	合成BASEと素材が必須
				boolean enable = false;
				// Both checks look at slot index, so a base or material that was removed and
				// nulled out never enables the button.
				if(baseSpirit != null && baseSpirit.getSlotIndex() == 0) {
					for(int index = 0; index < MATERIAL_NUM; ++index) {
						if(materialSlotInfo[index] != null && materialSlotInfo[index].getSlotIndex() > 0) {
							enable = true;
							break;
						}
					}
				}
				
				if(enable) {
					synthesizeButton.captionTextColor = "white";
				} else {
					synthesizeButton.captionTextColor = "gray";
				}
				synthesizeButton.setCaption("合成する");
				synthesizeButton.setActive(enable);
				synthesizeButton.action = SYNTHESIZE_ACTION;
				synthesizeButton.load();
			}
		}
	}
	
	/**
	 * Sends the base id, the ids from materialSpirit in combo order, itemList, and a free flag
	 * that is 1 only during the tutorial. On OK the tutorial ends, money drops by needYen, items
	 * are marked spent and local state is updated; on failure the items are restored and an error
	 * dialog is shown.
	 */
	private void startSynthesize() {
		if(baseSpirit != null) {
			final ArrayList<Long> tmpId = new ArrayList<Long>();
			
			for(int i = 0; i < MATERIAL_NUM; ++i) {
				if(materialSpirit[i] != null && materialSpirit[i].getSlotIndex() > 0) {
					tmpId.add(materialSpirit[i].getSpirit().getId());
				}
			}
			// Copied into a primitive array sized to the number of ids found; for example, three
			// placed materials give a length-3 array.
			long[] materialId = new long[tmpId.size()];
			for(int i = 0, len = tmpId.size(); i < len; ++i) {
				materialId[i] = tmpId.get(i);
			}
			if(materialId != null) {
				boolean free = SynthesizeSpiritTutorialManager.get().isRunningTutorial();

				final SpiritSynthesizeAPCommand command
						= new SpiritSynthesizeAPCommand(1, baseSpirit.getSpirit().getId(), materialId, itemList, (free ? 1 : 0));

				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
					//	チュートリアルモード終了
					if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
						SynthesizeSpiritTutorialManager.get().endTutorial();
					}
					
					// The local balance drops by the needYen that was computed before the command
					// was sent.
					UserMoneyManager.get().setMoney(UserMoneyManager.get().getMoney() - needYen);
					SelectSynthesizeItemUI selectSynthesizeItemUI
						= (SelectSynthesizeItemUI)OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
					if(selectSynthesizeItemUI != null) {
						selectSynthesizeItemUI.cleanUseItems();
					}
					
					synthesizeAfter(baseSpirit.getSpirit(), materialId, command);
					
				} else {
					SelectSynthesizeItemUI selectSynthesizeItemUI
						= (SelectSynthesizeItemUI)OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
					if(selectSynthesizeItemUI != null) {
						selectSynthesizeItemUI.revivalUseItems();
					}
					StandardDialogDisplayer.get().showInformationDialog("合成に失敗しました。", true, new DialogResult(){
						@Override
						public void onDialogClosed(final DIALOG_RESULT dialogResult) {
							if(dialogResult == DIALOG_RESULT.DIALOG_OK) {

							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Mirrors the server change locally: the base gets state 11, and each material state 21 and is
	 * unequipped, which createExclusionList reads as slot 1 with status 1 or 2. If the server
	 * reports the synthesis finished, data is refetched and the result screen opens; otherwise the
	 * whole screen reloads through updateSynthesizeStatusAndComeIn while this one slides out.
	 */
	private void synthesizeAfter(final UserSpirit baseSpirit, long[] materialId, SpiritSynthesizeAPCommand command) {
		UserSpirit baseSp = UserSpiritFacade.get().findById(baseSpirit.getId());
		if(baseSp != null) {
			baseSp.setSpiritState(11);	// ステータスを合成中(処理中)に変える
		}
		for(int i = 0; i < materialId.length; ++i) {
			UserSpirit materialSp = UserSpiritFacade.get().findById(materialId[i]);
			if(materialSp != null) { 
				// ステータスは消失に変える
				materialSp.setSpiritState(21);
				SpiritUtil.removeEquippedSpirit(materialSp);
			}
		}

		// The result screen opens only when the refetch succeeds; on failure nothing further
		// happens.
		if(command.getSynthesizeFinishFlag() == 1) {
			if(updateSynthesizeInfo()) {
				final SynthesizeResultUI synthesizeResultUI
				= (SynthesizeResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
				if(synthesizeResultUI != null) {
					synthesizeResultUI.setBeforeSpiritData(baseSpirit);
					synthesizeResultUI.setup(baseSpirit, true);
				}
				getOutAndRun(new Runnable(){public void run() {
					if(synthesizeResultUI != null) {
						synthesizeResultUI.synthesizeEndAndComeIn(true);
					}
				}});
			}

		} else {
			updateSynthesizeStatusAndComeIn(this);
		}
	}
	
	
	
	/**
	 * The next-combo hint comes first, then the combo count and materialSpirit order. Both read
	 * synthesizeInfo's next-combo list, which must not be null.
	 */
	private void checkCombo() {
		updateNextCombo();
		updateComboNum();
	}
	
	
	//	次に必要となる憑神を選択する
	private void updateNextCombo() {
		// Walks the next-combo list in order, matching each id against editable materials by
		// master spirit id, each slot used once. At the first unmatched id: if its position is at
		// least the number of filled slots, it becomes the hint; otherwise there is no hint. For
		// example, with list A, B, C and only A placed, B sits at position 1 with one slot filled,
		// so B is shown.
		List<Long> nextComboSpiritIdList = synthesizeInfo.getNextComboList();
		for(int i = 0; i < nextComboSpiritIdList.size(); ++i) {
			if(LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(), "updateNextCombo() nextComboSpiritIdList[" + i + "] " + nextComboSpiritIdList.get(i));
			}
		}
		int nextIndex = -1;
		nextSpiritId = 0;
		boolean used[] = new boolean[MATERIAL_NUM];
		if(nextComboSpiritIdList.isEmpty() || nextComboSpiritIdList.size() <= 0) {
			nextIndex = -1;
		}
		
		for(int i = 0, len = nextComboSpiritIdList.size(); i < len; ++i) {
			boolean find = false;
			for(int j = 0; j < MATERIAL_NUM; ++j) {
				if(materialSlotInfo[j] == null) {
					continue;
				}
				if(materialSlotInfo[j].getSpirit().getSpirit().getId() == nextComboSpiritIdList.get(i)
						&& used[j] == false && materialSlotInfo[j].isEdit()) {
					used[j] = true;
					find = true;
					break;
				}
			}
			
			if(find) {
				continue;
			}
			
			int count = 0;
			for(int j = 0; j < MATERIAL_NUM; ++j) {
				if(materialSlotInfo[j] != null) {
					++count;
				}
			}
			
			// Example: A plus an unrelated spirit placed gives a count of 2, so B at position 1 is
			// below it and no hint is shown.
			if(i >= count) {
				nextIndex = i;
				break;
				
			} else {
				nextIndex = -1;
				break;
			}
		}
		
		if(nextIndex >= 0) {
			nextSpiritId = nextComboSpiritIdList.get(nextIndex);
		}
		if(LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "updateNextCombo() nextSpiritId = " + nextSpiritId); }
		UIImage icon = (UIImage)getChildByName("synthesizeInfoWindow").getChildByName("comboBg").getChildByName("icon");
		if(icon != null) {
			if(nextSpiritId > 0) {
				Spirit spirit = SpiritFacade.get().findById(nextSpiritId);
				if(spirit != null) {
					icon.setImageTexture(spirit.getIconImage());
				}
			}
			// The hint icon shows only for a positive id.
			icon.setVisible(nextSpiritId > 0);
		}
	}

	/**
	 * currentComboNum comes from the server. addedComboNum counts how many leading next-combo ids
	 * are matched by distinct editable materials, stopping at the first miss. The total is shown
	 * as two digit images with the tens hidden when zero: 12 shows 1 and 2, 7 shows only 7, and 0
	 * hides both.
	 */
	private void updateComboNum() {
		currentComboNum = synthesizeInfo.getComboNum();
		addedComboNum = 0;
		List<Long> nextComboSpiritIdList = synthesizeInfo.getNextComboList();

		materialSpirit = new UserHaveSpiritInfo[MATERIAL_NUM];
		boolean used[] = new boolean[MATERIAL_NUM];
		
		for(int i = 0, len = nextComboSpiritIdList.size(); i < len; ++i) {
			boolean find = false;
			
			if(nextComboSpiritIdList.isEmpty()) {
				break;
			}
			for(int j = 0; j < MATERIAL_NUM; ++j) {
				if(materialSlotInfo[j] == null) {
					continue;
				}
				if(materialSlotInfo[j].getSpirit().getSpirit().getId() == nextComboSpiritIdList.get(i)
						&& used[j] == false && materialSlotInfo[j].isEdit()) {
					++addedComboNum;
					// Matched materials go to materialSpirit at their combo position; because
					// matching stops at the first miss, these fill positions 0 upward without
					// gaps.
					materialSpirit[i] = materialSlotInfo[j];
					used[j] = true;
					find = true;
					break;
				}
			}
			
			//	コンボが途切れたら終了
			if(!find) {
				break;
			}
		}
		// The remaining slots are packed into the first free positions in slot order. Empty slots
		// put null there and are filled by the next material.
		for(int i = 0; i < MATERIAL_NUM; ++i) {
			if(used[i] == false) {
				for(int idx = 0; idx < MATERIAL_NUM; ++idx) {
					if(materialSpirit[idx] == null) {
						materialSpirit[idx] = materialSlotInfo[i];
						break;
					}
				}
				used[i] = true;
			}
		}
		int totalCombo = (currentComboNum + addedComboNum);
		if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "updateComboNum() currentComboNum=" + currentComboNum 
				+", addedComboNum=" + addedComboNum + ", totalCombo=" + totalCombo);}
		
		int[] numList = new int[COMBO_IMAGE_NUM];
		for(int i = 0; i < COMBO_IMAGE_NUM; ++i) {
			numList[i] = -1;
		}
		// Tens digit or -1 to hide it; for example, total 12 gives 1 and 2, and total 7 gives -1
		// and 7.
		numList[0] = totalCombo / 10 != 0 ? totalCombo / 10 : -1;
		numList[1] = totalCombo % 10;

		final UIImage comboImage	= (UIImage)getChildByName("synthesizeInfoWindow").getChildByName("comboBg").getChildByName("comboFont");
		final UIImage[] imageNum = { (UIImage)getChildByName("synthesizeInfoWindow").getChildByName("comboBg").getChildByName("comboNum0"),
									        (UIImage)getChildByName("synthesizeInfoWindow").getChildByName("comboBg").getChildByName("comboNum1") };
		
		if(totalCombo <= 0) {
			for(int i = 0; i < COMBO_IMAGE_NUM; ++i) {
				imageNum[i].setVisible(false);
			}
		} else  {
			for(int i = 0; i < COMBO_IMAGE_NUM; ++i) {
				if(numList[i] != -1) {
		            // Digit images are consecutive from IMG_ID_COMBO_FONT01_0, so digit d picks
		            // that id plus d.
		            imageNum[i].setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_COMBO_FONT01_0.ordinal() + numList[i]]));
		            imageNum[i].load();
				}
				imageNum[i].setVisible(numList[i] != -1);
			}
		}
		if(comboImage != null) {
			comboImage.setVisible(totalCombo >= 1);
		}
	}
	
	/**
	 * Cost, then time, then rate, then labels. The rate reads the combo counts, so checkCombo must
	 * run before this.
	 */
	private void checkInfo() {
		calculateNeedYen();
		calculateNeedTime();	
		calculateComboRate();
		updateInfoUI();
	}
	
	//
	//	必要金額
	private void calculateNeedYen() {
		// Free in the tutorial. Otherwise each editable placed material adds a cost that depends
		// on the base spirit alone. For example, base rarity 3, rarityPlus 1 and level 10 give r =
		// 7 and 35 * 82 / 2 = 1435 per material, so two materials cost 2870.
		needYen = 0;
		if(SynthesizeSpiritTutorialManager.get().isRunningTutorial() == false) {
			if(baseSpirit != null) {
				for(int i = 0; i < MATERIAL_NUM; ++i) {
					if(materialSlotInfo[i] == null) {
						continue;
					}
					
					if(materialSlotInfo[i].getSlotIndex() > 0 && materialSlotInfo[i].isEdit()) {
						UserSpirit spirit = baseSpirit.getSpirit();
						
						if(spirit != null) {
				            // Integer arithmetic: r = rarity*2 + rarityPlus and cost =
				            // r*5*(level*8+2)/2, truncated.
				            int rarity = spirit.getSpirit().getRarity() * 2 + (int)spirit.getSpirit().getRarityPlus();
				            needYen += (rarity * 5) * ((spirit.getLevel() * 8) + 2) / 2;
						}
					}
				}
			}
		}
	}
	
	//	必要時間
	private void calculateNeedTime() {
		// Needs a base. A wait or combo time already running on the server is used as is. Only
		// when neither is running, a time is summed over the editable placed materials: the
		// material's master synthesize_time when positive, else a value from the rarity gap. The
		// result is floored at 0.
		needTime = 0;
		if(baseSpirit != null) {
			if(synthesizeInfo != null) {
				//	すでに合成中の場合残り時間の計算はAPからの値
				if(synthesizeInfo.getRestDate() > 0) {
					needTime = (int)synthesizeInfo.getRestDate();
				} else if(synthesizeInfo.getComboRestTime() > 0) {
					needTime = (int)synthesizeInfo.getComboRestTime();
				}
			}
			
			//	合成中でない場合は素材から算出
			if(synthesizeInfo.getRestDate() <= 0 && synthesizeInfo.getComboRestTime() <= 0) {
				for(int i = 0; i < MATERIAL_NUM; ++i) {
					if(materialSlotInfo[i] == null) {
						continue;
					}
					
					if(materialSlotInfo[i].getSlotIndex() > 0 && materialSlotInfo[i].isEdit()) {
						UserSpirit base = baseSpirit.getSpirit();
						UserSpirit seed = materialSlotInfo[i].getSpirit();
						if(base != null && seed != null) {
							int baseRarity = base.getSpirit().getRarity() * 2 + (int)base.getSpirit().getRarityPlus();
							int seedRarity = seed.getSpirit().getRarity() * 2 + (int)seed.getSpirit().getRarityPlus();

							//	マスタの値優先、無ければレア度の差から算出
							int synthesize_time = seed.getSpirit().getSynthesize_time();
							if(synthesize_time > 0) {
								needTime += synthesize_time;
							} else {
								// Example: base r 2 and seed r 4 give 2^3.5 ≈ 11.31, times 2 times
								// 4.5 ≈ 101.8, truncated to 101; a seed of equal or lower rarity
								// adds 0.
								int tmpTime = (int)((Math.pow(baseRarity, 3.5) * (seedRarity - baseRarity) * 4.5));
								if(tmpTime < 0) {
									tmpTime = 0;
								}
								needTime += tmpTime;
							}
						}
					}
				}
			}
			if(needTime < 0) {
				needTime = 0;
			}
		}
	}
	
	
	/**
	 * rate = rate property times total combo plus 100, capped at the max property. The item bonus
	 * is added after the cap, so items can push past it. For example, property 20, total 4 and max
	 * 150 give 180 capped to 150, and a bonus of 20 makes 170.
	 */
	private void calculateComboRate() {
		int totalCombo = (currentComboNum + addedComboNum);
		
		//	コンボ数から算出
		int maxRate = SystemProperties.get().getSpiritComboRateMax();
		int rate = SystemProperties.get().getSpiritComboRate() * totalCombo + 100;
		if(maxRate < rate) {
			rate = maxRate;
		}
		comboRate = rate;
		
		//	アイテムによるボーナス
		comboRate += getItemBonusParam();
	}
	
	/**
	 * Shows money comma-formatted, or 0. The countdown runs after synthesis ended with combo time
	 * left, or while a wait remains. The title reads combo time during combo time; after synthesis
	 * ended without combo time, the finish label replaces the time.
	 */
	private void updateInfoUI() {
		UILabel yenLabel = (UILabel)getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("needYenBg").getChildByName("value");
		UILabel comboLabel = (UILabel)getChildByName("synthesizeInfoWindow").getChildByName("comboBg").getChildByName("value");
		//	カンマで区切る
		if(yenLabel != null) {
			if(needYen > 0) {
				yenLabel.setText(UITextFormatUtil.getMoneyString(needYen));
			} else {
				yenLabel.setText("0");
			}
			yenLabel.recalculatePosition();
		}
		
		if(refRestTime != null) {
			boolean countDown = false;
			if(synthesizeInfo != null) {
				//	合成済と待ち時間の開始点チェック
				if(synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getComboRestTime() > 0) {
					countDown = true;
				} else if(synthesizeInfo.getRestDate() > 0) {
					countDown = true;
				}
			}
			
			//	カウントダウン中でなければ時間を設定
			if(!refRestTime.isEnableCountDown()) {
				// The time is set only when no countdown is active, so a refresh during a running
				// countdown leaves it as it is.
				refRestTime.setTime(needTime, countDown);
			}
			
			UILabel restTimeLabel = (UILabel)getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("restTimeBg").getChildByName("title");
			UILabel finishLabel = (UILabel)getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("restTimeBg").getChildByName("finishLabel");
			if(restTimeLabel != null && finishLabel != null) {
				if(synthesizeInfo.isSyntesizeEnded()) {
					if(synthesizeInfo.getComboRestTime() > 0) {
						restTimeLabel.setText("ｺﾝﾎﾞ時間");
						refRestTime.setVisible(true);
						finishLabel.setVisible(false);
						
					} else {
						restTimeLabel.setText("待ち時間");
						refRestTime.setVisible(false);
						finishLabel.setVisible(true);
					}
					
				} else {
					
					if(synthesizeInfo.getRestDate() > 0) {
						restTimeLabel.setText("待ち時間");
						refRestTime.setVisible(true);
						finishLabel.setVisible(false);
					} else {
						restTimeLabel.setText("待ち時間");
						refRestTime.setVisible(true);
						finishLabel.setVisible(false);
					}
				}
				restTimeLabel.recalculatePosition();
			}
		}
		
		if(comboLabel != null) {
			comboLabel.setText(comboRate + "%");
			comboLabel.recalculatePosition();
		}
	}
	
	/**
	 * The item button is active only when no synthesis data is active and no items are chosen yet;
	 * load() runs in every case.
	 */
	private void updateItemButton() {
		UILabelButtonEx itemButton = (UILabelButtonEx)getChildByName("synthesizeInfoWindow").getChildByName("underPanel").getChildByName("itemButton");
		if(itemButton != null) {
			if(synthesizeInfo != null && synthesizeInfo.isEnable()) {
				itemButton.captionTextColor = "gray";
				itemButton.setActive(false);
				
			} else if(itemList.size() > 0) {
				itemButton.captionTextColor = "gray";
				itemButton.setActive(false);
				
			} else {
				itemButton.captionTextColor = "white";
				itemButton.setActive(true);
				
			}
			itemButton.load();
		}
	}
	
	/**
	 * onUpdate calls this when the countdown ends outside combo time. It blocks the caller while
	 * fetching, then reruns setup with slot 0; on a non-OK response the screen keeps its current
	 * state and the progress dialog is still hidden.
	 */
	private void connectAPCommandSetup() {
		VirtualManager.get().getDialogDisplayer().showProgressDialog("getfsDialog", "Loading", "Please wait...");
		final GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
		if(command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				setup(command.getSpiritSynthesizeData().get(0));
			}
		}
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("getfsDialog");
	}
	
	/**
	 * Replaces the next-combo list; does nothing while no synthesis data is set.
	 */
	public void updateNextComboList(List<Long> list) {
		if(synthesizeInfo != null) {
			synthesizeInfo.setNextComboList(list);
		}
	}
	
	/**
	 * True when any slot holds an entry with a material slot index, editable or not.
	 */
	private boolean isSetMaterial() {
		boolean found = false;
		for(int i = 0; i < MATERIAL_NUM; ++i) {
			if(materialSlotInfo[i] != null && materialSlotInfo[i].getSlotIndex() > 0) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * For each chosen item, looks up its use skill and takes detail index 0 at the item's rank.
	 * Only details of type 15 add their first parameter. Items unknown to the facade add nothing.
	 */
	private int getItemBonusParam() {
		int value = 0;
		for(final SynthesizeItemData itemData : itemList) {
			Item item = ItemFacade.get().findById(itemData.getItemId());
			if(item != null) {
				Skill skill = SkillFacade.get().findById(item.getUse_skill_id());
				int rank = item.getUse_skill_rank();
				long detailId = skill.getRank_detail(rank, 0);
				SkillDetail detail = SkillDetailFacade.get().findById(detailId);
				
				if(detail != null) {
					int detailType = detail.getDetail_type();
					if(detailType == 15) {
						// パラメータの一つ目がボーナス値
						value += detail.getParam00();
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * Replaces synthesizeInfo with slot 0 of fresh data without rerunning setup; returns whether
	 * the fetch succeeded.
	 */
	private boolean updateSynthesizeInfo() {
		boolean success = false;
		final GetPrayerPlaceInfoAPCommand command = new GetPrayerPlaceInfoAPCommand();
		if(command != null) {
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
			if(command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				synthesizeInfo = command.getSpiritSynthesizeDataAtIndex(0);
				success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * Polls one touch event per frame, and is skipped during the tutorial and while the top-up
	 * screen is shown. On a down event the first hit wins, in order: a visible, unclipped row,
	 * then the base slot with a base set, then an active, filled material slot. A move past 15 px
	 * before the timer finishes cancels, and an up after the timer finished performs the drop.
	 */
	private void updateTouchAction() {
		if(SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
			return;
		}
		
		YenAddCoinUI yenAddCoinUI = (YenAddCoinUI)OnTheSpotLoadUIManager.get().getUI("yenAddCoinUI");
		if(yenAddCoinUI != null && yenAddCoinUI.isCameIn()) {
			return;
		}
		final BsMotionEventWrap touchEvent = OpenGLView.getUpdateTask().getTouchSynchronizer().getTouchEvent();
		if(touchEvent != null) {
			if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
				if(touchDragPointerId == -1) {
					int tx = touchEvent.getMultiX(touchEvent.getPointerId());
					int ty = touchEvent.getMultiY(touchEvent.getPointerId());
					
					final UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
					if(tableView != null) {
						for(final UIComponent component : tableView.getItems()) {
							if(isTouch(component, tx, ty) && component.isVisible() && !component.isClippingRequired()) {
								// The row index is parsed from the row's action, which
								// updateSpiritTable keeps equal to the row's position.
								setTouchDown(DragMode.SPIRIT_LIST, touchEvent, Integer.parseInt((component.action.substring(SPIRIT_ACTION_KEY.length()))));
								break;
							}
						}
					}
					
					// Checked only when no row was hit, so a touch over both a row and a slot goes
					// to the row.
					if(currentMode == DragMode.NONE) {
						if(refBaseButton != null && refBaseButton.containsXY(tx, ty) && refBaseButton.isActive() && baseSpirit != null) {
							setTouchDown(DragMode.BASE, touchEvent, 0);
						}
					}
					
					
					if(currentMode == DragMode.NONE) {
						// The loop does not stop at a hit, so the last matching slot wins.
						for(int i = 0; i < MATERIAL_NUM; ++i) {
							if(refMaterialSlot[i] != null && refMaterialSlot[i].containsXY(tx, ty) && refMaterialSlot[i].isActive()) {
								if(materialSlotInfo[i] == null) {
									continue;
								}
								setTouchDown(DragMode.MATERIAL, touchEvent, i);
							}
						}
					}
				}
				
			} else if(DLBsTouchSynchronizer.isMoveEvent(touchEvent.getAction())) {
				if(touchDragPointerId == touchEvent.getPointerId()) {
					int subX = downX - touchEvent.getX();
					int subY = downY - touchEvent.getY();
					draggingIcon.setXPosition(touchEvent.getX());
					draggingIcon.setYPosition(touchEvent.getY());
					// Cancels only while the timer is running and unfinished; once it has
					// finished, moving only repositions the drag icon.
					if(!longTouchTimer.isUnset() && !longTouchTimer.isFinished() && (Math.abs(subX) > 15 || Math.abs(subY) > 15)) {
						unsetTouchDown();
					}
				}
				
			} else if(DLBsTouchSynchronizer.isUpEvent(touchEvent.getAction())) {
				if(touchDragPointerId == touchEvent.getPointerId()) {
					// A drop happens only if the long-touch timer had finished; the touch state is
					// cleared either way.
					if(longTouchTimer.isFinished()) {
						checkDrop(touchEvent.getX(), touchEvent.getY());
					}
					unsetTouchDown();
				}
			}
		}
		
		//	ロングタッチで憑神の詳細を表示
		if(!longTouchTimer.isUnset() && !SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
			// Holding until the timer finishes clears the touch and opens the info screen for
			// selectedSpirit, which checkTouchDown set when the touch went down.
			longTouchTimer.run();
			if(longTouchTimer.isFinished()) {
				unsetTouchDown();
				showSpiritInfo();
			}
		}
	}
	
	/**
	 * Records the pointer, item index and start point, starts the long-touch timer and moves the
	 * drag icon, then selects the touched spirit through checkTouchDown.
	 */
	private void setTouchDown(final DragMode mode, final BsMotionEventWrap touchEvent, int selectItemIndex) {
		this.touchDragPointerId = touchEvent.getPointerId();
		this.selectItemIndex = selectItemIndex;
		longTouchTimer.set(LONG_TOUCH_TIME);
		downX = touchEvent.getMultiX(touchEvent.getPointerId());
		downY = touchEvent.getMultiY(touchEvent.getPointerId());
		draggingIcon.setXPosition(downX);
		draggingIcon.setYPosition(downY);
		
		currentMode = mode;
		
		checkTouchDown(touchEvent.getX(), touchEvent.getY());
	}
	
	/**
	 * Returns all touch state to idle; every base and material action ends with a call to it.
	 */
	private void unsetTouchDown() {
		touchDragPointerId = -1;
		downX = 0;
		downY = 0;
		longTouchTimer.reinit();
		draggingIcon.setVisible(false);
		
		currentMode = DragMode.NONE;
	}
	
	/**
	 * A component counts as touched only when it contains the point and is active.
	 */
	private boolean isTouch(final UIComponent component, int x, int y) {
		return component.containsXY(x, y) && component.isActive();
	}
	
	/**
	 * Sets selectedSpirit from what was touched: a copy of the row's entry, the base entry, or the
	 * entry in the material slot.
	 */
	private void checkTouchDown(int x, int y) {
		//	現在のタッチアイテムを活性化する
		switch(currentMode) {
			case SPIRIT_LIST:
				spiritSelectAction(SPIRIT_ACTION_KEY + selectItemIndex);
				break;
			case BASE:
				selectedSpirit = baseSpirit;
				break;
			case MATERIAL:
				selectedSpirit = materialSlotInfo[selectItemIndex];
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * ドロップイベント
	 * */
	private void checkDrop(int x, int y) {
		// Applies a drop by mode. A row dropped on an active material slot goes there with
		// swapping allowed; dropped on the base slot it becomes the base; anywhere else its row is
		// made visible. A base or material dragged off its slot is removed, and one dropped back
		// on it gets its icon reset.
		switch(currentMode) {
			case SPIRIT_LIST:
				// リスト→材料スロット
				for(int i = 0; i < MATERIAL_NUM; ++i) {
					if(refMaterialSlot[i] != null && refMaterialSlot[i].containsXY(x, y) && refMaterialSlot[i].isActive()) {
						// Slot buttons carry materialAction plus their position as their action,
						// which materialSelectAction parses.
						materialSelectAction(refMaterialSlot[i].action, true);
						PlatformFactory.get().getSEManager().play(SoundEffects.MENU_COMEIN);
						return;
					}
				}
				// リスト→ベーススロット
				if(refBaseButton != null && refBaseButton.containsXY(x, y) && refBaseButton.isActive()) {
					baseSelectAction(true);
					PlatformFactory.get().getSEManager().play(SoundEffects.MENU_COMEIN);
					break;
					
				} else {
					final UICustomTableView tableView = (UICustomTableView)getChildByName("spiritTableView");
					if(tableView != null) {
						// selectItemIndex was parsed from the row's action, so it is also the
						// row's position in the table.
						final UIComponent component = tableView.getItems().get(selectItemIndex);
						component.setVisible(true);
					}
				}
				
				break;
				
			case BASE:
				// ベースのドラッグ
				if(refBaseButton != null) {
					// スロット外にドロップしたらベースを解除する
					if(!refBaseButton.containsXY(x, y) && refBaseButton.isActive()) {
						// Changes are off, so this only removes the base, which also clears every
						// material.
						baseSelectAction(false);
						PlatformFactory.get().getSEManager().play(SoundEffects.MENU_GETOUT);
						
					} else {
						if(baseSpirit != null) {
							refBaseButton.setIconTexture(baseSpirit.getSpirit().getSpirit().getIconImage());
							refBaseButton.load();
						}
					}
				}
				break;
				
			case MATERIAL:
				// 材料スロットのドラッグ
				if(refMaterialSlot[selectItemIndex] != null) {
					if(!refMaterialSlot[selectItemIndex].containsXY(x, y)) {
						materialSelectAction(refMaterialSlot[selectItemIndex].action, false);
						PlatformFactory.get().getSEManager().play(SoundEffects.MENU_GETOUT);
						
					} else {
						if(materialSlotInfo[selectItemIndex] != null) {
							refMaterialSlot[selectItemIndex].setIconTexture(materialSlotInfo[selectItemIndex].getSpirit().getSpirit().getIconImage());
							refMaterialSlot[selectItemIndex].load();
						}
					}
				}
				break;
				
			default:
				break;
		}
	}
	
	/***
	 * スロットマテリアルに対するアルファ
	 * */
	private void setButtonAlpha(float alpha) {
		// Sets the shared alpha value and applies it to all six material slots. Slots are active
		// only at alpha 1.0 or more, so 0.5 also disables them. onLoad must have filled
		// refMaterialSlot first.
		this.alpha.setSecond(alpha);
		for(int i = 0; i < MATERIAL_NUM; ++i) {
			refMaterialSlot[i].setMyUniforms(alphaUniform);
			
			refMaterialSlot[i].setActive(alpha >= 1.f  ? true : false);
		}
	}
	
	/***
	 * 合成が進行中か(合成中か完了済みの合成スロットが表示中)
	 * */
	private boolean isActionStop() {
		// True when a wait remains or synthesis has ended. spiritSendAction then allows edits only
		// with combo time left, and setupHaveSpiritList marks restored entries as not editable.
		if((!synthesizeInfo.isSyntesizeEnded() && synthesizeInfo.getRestDate() > 0)
				|| synthesizeInfo.isSyntesizeEnded()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Active restores the default shader and clears custom uniforms. Inactive keeps the image's
	 * clipping uniforms and appends the fixed selected pairs under the clip-and-color shader.
	 */
	private void setIconAlpha(final UIImage image, boolean active) {
		if(active) {
			image.setUseShader("");
			image.setMyUniforms(null);
			
		} else {
			List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer, Float>>();
			uniform.addAll(image.getClippingUniforms());
			uniform.addAll(selectedAlphaUniform);
			
			image.setUseShader(clipAndColorShaderName);
			image.setMyUniforms(uniform);
		}
	}
	
	
	/**
	 * The money panel is refreshed from the using character and shown together with this screen;
	 * getOut hides it again.
	 */
	@Override
	public void comeIn() {
		final MoneyInfoUI moneyInfoUI
			= (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(moneyInfoUI != null) {
			moneyInfoUI.updateInfo(UserFacade.get().getLocalUser().getUsingCharacter());
			moneyInfoUI.comeIn();
		}
		super.comeIn();
	}
	
	@Override
	public void getOut() {
		final MoneyInfoUI moneyInfoUI
			= (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(moneyInfoUI != null) {
			moneyInfoUI.getOut();
		}
		super.getOut();
	}
}
