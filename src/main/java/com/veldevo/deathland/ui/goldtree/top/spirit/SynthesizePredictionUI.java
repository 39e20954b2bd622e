/*
 * Previews a spirit synthesis and then sends it to the server. The screen shows the base spirit's
 * current stats, the gains and costs held in a SynthesizeCostData, bonus rates capped by system
 * properties, and three material slots. Callers open it through updateAndComeIn, which stores the
 * cost data, the return scene and the mode flags, then fills the view and picks the main button's
 * action; rollbackAndComeIn restores a saved copy of the cost data instead. onActionPerformed
 * dispatches on the tapped button's action string. Other screens are fetched by name from
 * OnTheSpotLoadUIManager, and most transitions run only after this screen leaves through
 * getOutAndRun.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.SpiritSynthesizeAPCommand;
import com.veldevo.deathland.online.apcommands.item.SynthesizeItemData;
import com.veldevo.deathland.online.synthesize.SynthesizeCostData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIAureole;
import com.veldevo.deathland.ui.goldtree.component.UICombo;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.YenAddCoinUI;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SynthesizePredictionUI extends HideNShowUI{

	public SynthesizePredictionUI() {
	}

	/**
	 * Action strings are put on buttons at runtime by setNextButton and setUseItemButtonEnable and
	 * compared in onActionPerformed. A button given an empty action matches no branch there, so
	 * tapping it does nothing.
	 */
	private static final String ADD_MATERIAL_ACTION  = "addMaterialAction";
	private static final String SYNTHESIZE_ACTION  = "synthesizeButtonAction";
	private static final String USE_ITEM_ACTION  = "useItemButtonAction";
	private static final String COMBO_CONTINUE_ACTION = "comboContinueAction";
	private static final String FINISH_ACTION = "finishAction";

	/**
	 * Static, so one effect instance is shared by every instance of this class; it is advanced in
	 * onUpdate and drawn in onDraw.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(1);

	/**
	 * Set by updateAndComeIn. While it is null, updateWithCurrentEntities skips both parameter
	 * panels and the synthesize action does nothing.
	 */
	private SynthesizeCostData costData = null;
	/**
	 * Holds a copy only when updateAndComeIn runs in check mode. rollbackAndComeIn copies its
	 * values back into costData, so a rollback depends on an earlier check-mode call.
	 */
	private SynthesizeCostData beforeCostData = null; // チェックモード用
	protected int comboNum = 0;

	/**
	 * Names the screen to reopen when the user taps outside the panels. onTouchEvent acts only on
	 * "selectMaterialSpiritUI" and "seniorSynthesizeTopUI"; any other value just closes this
	 * screen. It starts empty so the equals calls have a value before the first updateAndComeIn.
	 */
	private String backScene = "";
	/**
	 * When true and synthesizeFinished is false, the main button becomes an add-material button
	 * instead of the synthesize button.
	 */
	private boolean predictionCheckMode = false;

	/**
	 * Checked first in setNextButton, so it takes precedence over check mode.
	 */
	private boolean synthesizeFinished = false;

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// A down touch outside every child component works as a cancel: chosen items are restored
		// first, then the screen leaves and reopens the caller named in backScene.
		if(DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())
				&& !UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, this)){
			// 使用アイテムを戻す
			SelectSynthesizeItemUI selectSynthesizeItemUI = (SelectSynthesizeItemUI) OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
			if(selectSynthesizeItemUI != null){
				selectSynthesizeItemUI.revivalUseItems();
			}
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					if(backScene.equals("selectMaterialSpiritUI")){
						SelectMaterialSpiritUI selectMaterialSpiritUI =  (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
						if(selectMaterialSpiritUI != null){
							selectMaterialSpiritUI.checkButtonFlash();
							selectMaterialSpiritUI.comeIn();
						}
					}else if(backScene.equals("seniorSynthesizeTopUI")){
						// Passes null here, whereas synthesizeAfter passes this screen to the same
						// method.
						SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(null);
					}
				}
			});
		}
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
		bgEffect.update();
	}

	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
						  int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
								DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
							   DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// Starts true so every recognised action reports itself as handled. Only unknown strings,
		// including the empty action of a disabled button, reach the else branch and return false.
		boolean performed = true;
		if(actionComponent.action.equals(USE_ITEM_ACTION)){
			// Only a yes answer acts: this screen leaves, and the item selection screen opens with
			// this screen's name as its return target. A no answer leaves everything as it is.
			StandardDialogDisplayer.get().showQuestionDialog("今回追加された憑神にのみ、$アイテムの効果が反映されます。$このまま使用しますか？", false, new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if(dialogResult == DIALOG_RESULT.DIALOG_YES){
						getOutAndRun(new Runnable() {
							@Override
							public void run() {
								SelectSynthesizeItemUI selectSynthesizeItemUI = (SelectSynthesizeItemUI) OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
								if(selectSynthesizeItemUI != null){
									selectSynthesizeItemUI.updateAndComeIn("synthesizePredictionUI");
								}
							}
						});
					}else if(dialogResult == DIALOG_RESULT.DIALOG_NO){
						// 特にすることはないので何もしない
					}
				}
			});
		}else if(actionComponent.action.equals(SYNTHESIZE_ACTION)){
			// Nothing happens while costData is null. If the user's money covers the cost,
			// synthesis starts; otherwise the coin screen opens with the shortfall cast to int.
			// For example, a cost of 5000 with 3200 held passes 1800.
			if(costData != null){
				if(UserMoneyManager.get().getMoney() >= costData.getMoneyCost()){
					startSynthesize();
				}else{
					YenAddCoinUI yenAddCoinUI = (YenAddCoinUI) OnTheSpotLoadUIManager.get().getUI("yenAddCoinUI");
					if(yenAddCoinUI != null){
						yenAddCoinUI.updateAndComeIn(null, null,(int) (costData.getMoneyCost() - UserMoneyManager.get().getMoney()));
					}
				}
			}
		}else if(actionComponent.action.equals(ADD_MATERIAL_ACTION)){
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					SelectMaterialSpiritUI selectMaterialSpiritUI = (SelectMaterialSpiritUI)OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
					if(selectMaterialSpiritUI != null){
						selectMaterialSpiritUI.updateAndComeIn(true,"synthesizePredictionUI");
					}
				}
			});
		}else if(actionComponent.action.equals(FINISH_ACTION)){
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					SynthesizeResultUI synthesizeResultUI =
							(SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
					if(synthesizeResultUI != null){
						synthesizeResultUI.synthesizeEndAndComeIn(false);
					}
				}
			});
		}else if(actionComponent.action.equals(COMBO_CONTINUE_ACTION)){
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					SeniorSynthesizeTopUI seniorSynthesizeTopUI = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
					if(seniorSynthesizeTopUI != null){
						seniorSynthesizeTopUI.gotoSelectMaterial(true, seniorSynthesizeTopUI.getSelectedSlotSynthesizeInfo(), "synthesizePredictionUI");
					}
				}
			});
		}else{
			performed = false;
		}
		return performed;
	}

	/**
	 * Gathers the slot index, the base spirit, the material ids and the chosen items from three
	 * other screens, then sends one blocking command. It returns without doing anything if any of
	 * the three screens, the base spirit or the material id array is missing. The item list stays
	 * empty when the item screen is absent.
	 */
	protected void startSynthesize(){
		SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
		SelectBaseSpiritUI base = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectBaseSpiritUI");
		SelectMaterialSpiritUI material = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");

		if(top != null && base != null && material != null){
			UserSpirit baseSpirit = base.getSelectedSpirit();
			long[] materialId = material.getSelectedMaterialIdList();
			if(baseSpirit != null && materialId != null){

				int baseSlotIndex = top.getSelectedSlotIndex();
				List<SynthesizeItemData> itemList = new ArrayList<SynthesizeItemData>();

				SelectSynthesizeItemUI selectSynthesizeItemUI =
						(SelectSynthesizeItemUI) OnTheSpotLoadUIManager.get().getUI("selectSynthesizeItemUI");
				if(selectSynthesizeItemUI != null){
					List<UserItem> list = selectSynthesizeItemUI.getUsesItems();
					for(UserItem item : list){
						// Each used item becomes a SynthesizeItemData built from its group
						// ordinal, inventory id, count and item id.
						itemList.add(new SynthesizeItemData(item.getItem_group().ordinal(),item.getInventory_id(), item.getItem_num(), item.getItem().getId()));
					}
				}

				SpiritSynthesizeAPCommand command =
						new SpiritSynthesizeAPCommand(baseSlotIndex,baseSpirit.getId(),materialId,itemList, 0);
				// This call blocks until the server answers, so the response type can be read on
				// the next line.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if(command.getResponseType() == WaitingAPCommand.ResponseType.OK){
					// The previewed cost is taken off local money only on an OK response; for
					// example, 10000 held and a cost of 2500 leaves 7500. Chosen items are cleared
					// on success and restored on failure.
					UserMoneyManager.get().setMoney(UserMoneyManager.get().getMoney() - costData.getMoneyCost());
					if(selectSynthesizeItemUI != null){
						selectSynthesizeItemUI.cleanUseItems();
					}
					synthesizeAfter(baseSpirit, materialId, command);
				}else{ // 合成失敗の処理
					if(selectSynthesizeItemUI != null){
						selectSynthesizeItemUI.revivalUseItems();
					}
					// After the failure dialog is closed with OK, this screen leaves and the
					// screen registered as "prayerPlaceTopUI" comes in.
					StandardDialogDisplayer.get().showInformationDialog("合成に失敗しました。", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if(dialogResult == DIALOG_RESULT.DIALOG_OK){
								getOutAndRun(new Runnable() {
									@Override
									public void run() {
										HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
										if(ui != null){
											ui.comeIn();
										}
									}
								});
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
							   StateChangedEvent event) {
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

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public void updateWithCurrentEntities() {
		// Reads the current selections from the base and material screens and does nothing when
		// either screen is absent. It fills the left and right parameter panels, the combo display
		// and the slot images, then recalculates the layout.
		SelectBaseSpiritUI base = (SelectBaseSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectBaseSpiritUI");
		SelectMaterialSpiritUI material = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");

		if(base != null && material != null){
			UserSpirit baseSpirit = base.getSelectedSpirit();
			List<UserSpirit> materialSpirits = material.getSelectedMaterial();

			// 左パラメータ
			if(costData != null){
				// The layout may leave out the getExpPan, paramUpPan and skillUpPan panels, which
				// is why each of them is looked up before it is used.
				UIPanel parametersList = (UIPanel) (this.getChildByName("baseInfoWindow")).getChildByName("parametersList");

				// レベル
				UILabel levelLbl = (UILabel) ( parametersList.getChildByName("levelPan")).getChildByName("levelLbl");
				if(levelLbl != null){
					levelLbl.setText(UITextFormatUtil.getLevelString(baseSpirit.getLevel()));
				}
				// 名前
				UILabel nameLbl= (UILabel) (parametersList.getChildByName("levelPan")).getChildByName("value");
				if(nameLbl != null){
					nameLbl.setText(baseSpirit.getSpirit().getName());
				}
				// 経験値
				UILabel explLabel = (UILabel) (parametersList.getChildByName("expPan")).getChildByName("value");
				if(explLabel != null){
					explLabel.setText("" + NumberFormat.getNumberInstance().format(baseSpirit.getExp()));
				}
				// ポイント
				UILabel skillPointLabel  = (UILabel) (parametersList.getChildByName("skillPointPan")).getChildByName("value");
				if(skillPointLabel  != null){
					skillPointLabel .setText("" + NumberFormat.getNumberInstance().format(baseSpirit.getSkill_point()));
				}
				// 次のレベル
				UILabel nextPan  = (UILabel) (parametersList.getChildByName("nextPan")).getChildByName("value");
				if(nextPan  != null){
					nextPan.setText(SpiritInfoUI.getNextLevelValue(baseSpirit));
				}
				// ゲージ
				if(SpiritInfoUI.isLevelCapOver(baseSpirit)){
					SpiritInfoUI.setExpGaugeValue(parametersList, "expGaugeBg", "expGauge", 0f);
				}else{
					SpiritLevel nextLevel = SpiritLevelFacade.get().findByUserSpirit(baseSpirit.getSpirit(), baseSpirit.getLevel() + 1);
					SpiritLevel nowLevel = SpiritLevelFacade.get().findByUserSpirit(baseSpirit.getSpirit(), baseSpirit.getLevel());
					SpiritInfoUI.setupSpiritNextLevelGauge(parametersList, "expGaugeBg", "expGauge", nextLevel, nowLevel, baseSpirit);
				}
				// 増加経験値
				if(parametersList.getChildByName("getExpPan") != null){
					UILabel getExpLabel = (UILabel) (parametersList.getChildByName("getExpPan")).getChildByName("value");
					if(getExpLabel != null){
						getExpLabel.setText("" + NumberFormat.getNumberInstance().format(costData.getExp()));
					}
				}
				// 獲得ポイント
				UILabel skillPtLabel = (UILabel) (parametersList.getChildByName("getPointPan")).getChildByName("value");
				if(skillPtLabel != null){
					skillPtLabel.setText("" + NumberFormat.getNumberInstance().format(costData.getSkillPoint()));
				}
				// 最大パラメータ上昇値
				if(parametersList.getChildByName("paramUpPan") != null){
					UILabel paramUpLabel = (UILabel) (parametersList.getChildByName("paramUpPan")).getChildByName("value");
					if(paramUpLabel != null){
						paramUpLabel.setText(UITextFormatUtil.getFloatString(costData.getParamUpPercent()) + "%");
					}
				}
				// スキルレベル上昇は非表示
				if(parametersList.getChildByName("skillUpPan") != null){
					// The skill-level-up panel is always hidden on this screen.
					parametersList.getChildByName("skillUpPan").setVisible(false);
				}

				// 右パラメータ
				UIDynamicWindow paymentWindow = (UIDynamicWindow) getChildByName("paymentWindow");
				if(paymentWindow != null){
					// 成功確率(パラメータまとめウィンドウ内)
					UILabel successPerLbl = (UILabel) paymentWindow.getChildByName("successPerLbl");
					if(successPerLbl != null){
						// The success percentage is shown as it comes from costData; only the
						// bonus rates are capped, in updateBonusParam.
						successPerLbl.setText("成功確率　" + costData.getSuccessPercent() + "%");
					}
					updateBonusParam();
					// 完了時間,費用,
					UIPanel rightParametersList = (UIPanel) paymentWindow.getChildByName("parametersList");
					if(rightParametersList != null){
						// 完了時間
						UIPanel endTimePan = (UIPanel) rightParametersList.getChildByName("endTimePan");
						if(endTimePan != null){
							UILabel endTimeLabel = (UILabel) endTimePan.getChildByName("value");
							if(endTimeLabel != null){
								// The need time is divided by 60 and rounded down: 150 shows "2分".
								// Any nonzero value below 60 would give 0 and is raised to 1, so
								// only an exact 0 shows "0分".
								if(costData.getNeedTime() == 0){
									endTimeLabel.setText("0分");
								}else{
									int needTime = (int)costData.getNeedTime()/60;
									if(needTime == 0){ // 1分未満は1分として表示
										needTime = 1;
									}
									endTimeLabel.setText(needTime + "分");
								}
							}
						}
						// 費用
						UILabel costLabel = (UILabel) (rightParametersList.getChildByName("costPan")).getChildByName("value");
						if(costLabel != null){
							costLabel.setText(UITextFormatUtil.getMoneyString(costData.getMoneyCost()));
						}

						// 所持金額
						UILabel moneyLabel = (UILabel) (rightParametersList.getChildByName("moneyPan")).getChildByName("value");
						if(moneyLabel != null){
							moneyLabel.setText("(所持金額　" + UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()) +")");
						}
					}
				}
			}

			// コンボ
			UICombo combo = (UICombo) getChildByName("combo");
			UIAureole aureole = (UIAureole) getChildByName("aureole");
			// The combo count and the aureole are shown only when the material screen reports a
			// nonzero combo number.
			if(combo != null && aureole != null){
				combo.setComboNum(material.getComboNum());
				combo.setVisible(!(material.getComboNum() == 0));
				aureole.setVisible(!(material.getComboNum() == 0));
			}

			// スロット
			if(baseSpirit != null && materialSpirits != null){
				// ベース
				UIImage baseSlot= (UIImage) getChildByName("baseSlot");
				if(baseSlot != null){
					// Each slot is re-initialised from the standard parser, then given the
					// spirit's icon, or a fallback image when the icon is null, and loaded.
					baseSlot.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					UILevelLabel levelText = (UILevelLabel) baseSlot.getChildByName("levelText");
					if(levelText != null){
						levelText.setLevel(baseSpirit.getLevel());
						levelText.setVisible(true);
					}
					TextureUsageInf tex = baseSpirit.getSpirit().getIconImage();
					if(tex != null){
						baseSlot.setImageTexture(tex);
					}else{
						baseSlot.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT05));
					}
					baseSlot.load();
				}

				// マテリアル
				int materialIdx = 0;
				int materialSize = materialSpirits.size();
				for(UserSpirit sp : materialSpirits){
					UIImage img = (UIImage) getChildByName("materialSlot"+materialIdx);
					UIImage imgBg = (UIImage) getChildByName("materialSlot"+materialIdx+"Bg");
					if(img != null){
						img.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
						UILevelLabel levelText = (UILevelLabel) img.getChildByName("levelText");
						if(levelText != null){
							levelText.setLevel(sp.getLevel());
							levelText.setVisible(true);
						}
						TextureUsageInf tex = sp.getSpirit().getIconImage();
						if(tex != null){
							img.setImageTexture(tex);
						}else{
							img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_IBT_TSUKIGAMI));
						}
						img.load();
						imgBg.setVisible(true);
					}
					materialIdx ++;
				}
				// Slots from the material count up to index 2 are reset to an empty bag image,
				// with their level text and background hidden. With one material, for example,
				// slots 1 and 2 are cleared. The limit of 3 matches the three-material check in
				// setNextButton.
				if(materialSize != 3){
					for(int j = materialSize; j <  3 ; j++){
						UIImage img = (UIImage) getChildByName("materialSlot"+j);
						UIImage imgBg = (UIImage) getChildByName("materialSlot"+j+"Bg");
						if(img != null){
							img.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
							img.setImageTexture(DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_MENU_BAG01"));
							img.load();
							UILevelLabel levelText = (UILevelLabel) img.getChildByName("levelText");
							if(levelText != null){
								levelText.setVisible(false);
							}
							imgBg.setVisible(false);
						}
					}
				}
			}
			// Called after all texts and images change, so the layout reflects the new content.
			this.recalculatePosition();
		}
	}

	/**
	 * 所持金額の表示を更新する
	 */
	public void updateYen(){
		// Refreshes only the money label, using the same format as updateWithCurrentEntities,
		// without touching costData.
		UIDynamicWindow paymentWindow = (UIDynamicWindow) getChildByName("paymentWindow");
		if(paymentWindow != null){
			UIPanel rightParametersList = (UIPanel) paymentWindow.getChildByName("parametersList");
			if(rightParametersList != null){
				UILabel moneyLabel = (UILabel) (rightParametersList.getChildByName("moneyPan")).getChildByName("value");
				if(moneyLabel != null){
					moneyLabel.setText("(所持金額　" + UITextFormatUtil.getMoneyString(UserMoneyManager.get().getMoney()) +")");
				}
			}
		}
	}

	/**
	 * ボーナスパラメータの更新
	 */
	private void updateBonusParam(){
		// Reads three limits from system properties on each call and casts them to int: a cap for
		// the success bonus, a cap for the combo bonus, and one cap shared by the experience and
		// skill point bonuses.
		UIDynamicWindow paymentWindow = (UIDynamicWindow) getChildByName("paymentWindow");
		if(paymentWindow != null){
			int successLimit = (int) SystemPropertyFacade.get().getProperty("spirit_success_item_max");
			int comboLimit = (int) SystemPropertyFacade.get().getProperty("spirit_combo_item_max");
			int addItemLimit = (int) SystemPropertyFacade.get().getProperty("spirit_item_effect_max");

			int success = costData.getBonusSuccessRate();
			int reborn = costData.getBonusRebornPoint();

			// 成功確率または進化P
			UILabel successAddLabel = (UILabel) paymentWindow.getChildByName("successAddLabel");
			if(successAddLabel != null){
				// One slot shows the success-rate bonus when that bonus is nonzero, and otherwise
				// the reborn point bonus, labelled "進化P".
				if(success != 0){
					successAddLabel.setText("成功確率");
				}else{
					successAddLabel.setText("進化P");
				}
			}

			// 成功確率または進化P
			UIPanel successAddPanel = (UIPanel) paymentWindow.getChildByName("successAddPanel");
			if(successAddPanel != null){
				// The success value is capped before it is shown: 30 with a limit of 20 displays
				// "+20%". The reborn value is shown uncapped.
				if(success > successLimit){
					success = successLimit;
				}
				if(success != 0){
					setBonusParam((UILabel) successAddPanel.getChildByName("valueLabel"),(UIImage) successAddPanel.getChildByName("upIcon"),success);
				}else{
					setBonusParam((UILabel) successAddPanel.getChildByName("valueLabel"),(UIImage) successAddPanel.getChildByName("upIcon"),reborn);
				}
			}

			// コンボ
			UIPanel comboAddPanel = (UIPanel) paymentWindow.getChildByName("comboAddPanel");
			if(comboAddPanel != null){
				UILabel valueLabel = (UILabel) comboAddPanel.getChildByName("valueLabel");
				UIImage upIcon = (UIImage) comboAddPanel.getChildByName("upIcon");
				if(valueLabel != null && upIcon != null){
					int combo = costData.getBonusComboRate();
					if(combo > comboLimit){
						combo = comboLimit;
					}
					// The combo bonus is written without a plus sign and its up icon is always
					// hidden, unlike the bonuses set through setBonusParam.
					valueLabel.setText("" + combo + "%");
					upIcon.setVisible(false);
				}
			}

			// 経験値
			UIPanel expAddPanel = (UIPanel) paymentWindow.getChildByName("expAddPanel");
			if(expAddPanel != null){
				int exp = costData.getBonusExpRate();
				if(exp > addItemLimit){
					exp = addItemLimit;
				}
				setBonusParam((UILabel) expAddPanel.getChildByName("valueLabel"),(UIImage) expAddPanel.getChildByName("upIcon"),exp);
			}

			// ポイント
			UIPanel spAddPanel = (UIPanel) paymentWindow.getChildByName("spAddPanel");
			if(spAddPanel != null){
				int sp = costData.getBonusSpRate();
				if(sp > addItemLimit){
					sp = addItemLimit;
				}
				setBonusParam((UILabel) spAddPanel.getChildByName("valueLabel"),(UIImage) spAddPanel.getChildByName("upIcon"),sp);
			}
		}
	}

	/**
	 * ボーナスパラメータの設定
	 */
	private void setBonusParam(UILabel valueLabel, UIImage upIcon, int value){
			// Values above zero are shown green with the up icon; zero or less is shown white
			// without it. The "+" prefix is added for every value. Nothing happens if either
			// component is missing.
			if(valueLabel != null && upIcon != null){
				if(value > 0){
					valueLabel.textColor = "#00FF00";
				}else{
					valueLabel.textColor = "white";
				}
				valueLabel.setText("+" + value + "%");
				upIcon.setVisible(value > 0);
			}
	}

	/**
	 * ボーナスパラメータを更新して表示する
	 */
	public void comeInWithBonusUpdate(){
		// Refreshes only the bonus panel and the layout before showing the screen, so every other
		// label keeps its earlier text.
		updateBonusParam();
		recalculatePosition();
		comeIn();
	}

	/**
	 * アイテム使用ボタンの有効/無効を切り替える
	 */
	public void setUseItemButtonEnable(boolean enable){
		// A disabled button keeps its caption but is greyed out, loses its animation and gets an
		// empty action, so a tap falls through onActionPerformed unhandled.
		UILabelButtonEx useItemButton = (UILabelButtonEx) this.getChildByName("paymentWindow").getChildByName("useItemButton");
		if(useItemButton != null){
			if(enable){
				useItemButton.captionTextColor = "white";
				useItemButton.setCaption("アイテムを使う");
				useItemButton.action = USE_ITEM_ACTION;
				useItemButton.setButtonAnimeEnable(true);
			}else{
				useItemButton.captionTextColor = "gray";
				useItemButton.setCaption("アイテムを使う");
				useItemButton.action = "";
				useItemButton.setButtonAnimeEnable(false);
			}
		}
	}

	/**
	 * Picks the main button by priority: finished first, then check mode, then normal synthesis.
	 * In check mode the add-material button is disabled once three materials are selected. If the
	 * material screen is missing in check mode, the caption and action from the previous setup
	 * remain.
	 */
	private void setNextButton(){
		UILabelButtonEx synthesizeButton = (UILabelButtonEx) getChildByName("synthesizeButton");
		UILabelButtonEx comboContinueButton = (UILabelButtonEx) getChildByName("comboContinueButton");
		if(synthesizeButton != null && comboContinueButton != null){
			// The offset and the combo button are reset on every call so the finished-state layout
			// does not carry over.
			synthesizeButton.setOffsetX(0);
			comboContinueButton.setVisible(false);
			if(synthesizeFinished){
				SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
				// After a finished synthesis, a nonzero combo rest time on the selected slot shows
				// the combo continue button and shifts the main button 120 to the left to make
				// room for it.
				if(top != null && top.getSelectedSlotSynthesizeInfo().getComboRestTime() != 0){
					comboContinueButton.setVisible(true);
					synthesizeButton.setOffsetX(-120);
				}
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("合成完了");
				synthesizeButton.action = FINISH_ACTION;
				synthesizeButton.setButtonAnimeEnable(true);
			}else if(predictionCheckMode){
				SelectMaterialSpiritUI selectMaterialSpiritUI =  (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
				if(selectMaterialSpiritUI != null){
					List<UserSpirit> materialSpirits = selectMaterialSpiritUI.getSelectedMaterial();
					if(materialSpirits.size() == 3){
						synthesizeButton.captionTextColor = "gray";
						synthesizeButton.setCaption("追加投入");
						synthesizeButton.action = "";
						synthesizeButton.setButtonAnimeEnable(false);
					}else{
						synthesizeButton.captionTextColor = "white";
						synthesizeButton.setCaption("追加投入");
						synthesizeButton.action = ADD_MATERIAL_ACTION;
						synthesizeButton.setButtonAnimeEnable(true);
					}
				}
			}else{
				synthesizeButton.captionTextColor = "white";
				synthesizeButton.setCaption("合成する");
				synthesizeButton.action = SYNTHESIZE_ACTION;
				synthesizeButton.setButtonAnimeEnable(true);
			}
		}
	}

	/**
	 * 画面を更新して表示する
	 */
	public void updateAndComeIn(SynthesizeCostData costData, String backScene, boolean onlyCheck, boolean finished, boolean enableItem){
		// All four fields are set before updateWithCurrentEntities and setNextButton, because both
		// of them read these fields.
		this.costData = costData;
		this.backScene = backScene;
		this.predictionCheckMode = onlyCheck;
		this.synthesizeFinished = finished;
		if(predictionCheckMode){
			// A new object is made here, so rollbackAndComeIn can restore these values after
			// costData has been changed.
			this.beforeCostData = new SynthesizeCostData(this.costData); // ロールバック用に保存
		}
		updateWithCurrentEntities();
		setUseItemButtonEnable(enableItem);

		setNextButton();

		// The guide dialog check runs only after the come-in completes.
		comeInAndRun(new Runnable() {
			@Override
			public void run() {
				// 必要に応じて案内ダイアログを表示
				SuggestionManager.get().checkAndSynthesizePredictionDialogShow();
			}
		});
	}

	/**
	 * ロールバック時の更新
	 */
	public void rollbackAndComeIn(){
		// A rollback always returns to check mode with the senior top screen as the return target,
		// and resets the material screen to match before redrawing.
		this.backScene = "seniorSynthesizeTopUI";
		this.predictionCheckMode = true;
		costData.setValues(beforeCostData);
		SelectMaterialSpiritUI selectMaterialSpiritUI = (SelectMaterialSpiritUI) OnTheSpotLoadUIManager.get().getUI("selectMaterialSpiritUI");
		if(selectMaterialSpiritUI != null){
			selectMaterialSpiritUI.setup(true, "seniorSynthesizeTopUI");
		}
		updateWithCurrentEntities();
		// This is always false, because predictionCheckMode was set to true a few lines above.
		setUseItemButtonEnable(predictionCheckMode ? false : true);

		setNextButton();

		comeIn();
	}

	/**
	 * 合成開始後の状態更新
	 */
	private void synthesizeAfter(UserSpirit baseSpirit, long[] materialId, SpiritSynthesizeAPCommand command){

		// After a successful command, the state of the local spirit records is set from the
		// selected slot index: slot 2, for example, gives the base spirit 12 and each material 22.
		SeniorSynthesizeTopUI top = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
		// ベースキャラの状態更新
		UserSpirit baseSp = UserSpiritFacade.get().findById(baseSpirit.getId());
		if(baseSp != null){
			baseSp.setSpiritState(top.getSelectedSlotIndex() + 10);
		}

		// マテリアルキャラの状態更新
		for(int i = 0; i < materialId.length; i++){
			UserSpirit materialSp = UserSpiritFacade.get().findById(materialId[i]);
			if(materialSp != null){
				materialSp.setSpiritState(top.getSelectedSlotIndex() + 20);
				// Each material spirit found is also removed from equipment.
				SpiritUtil.removeEquippedSpirit(materialSp); // 装備から外す
			}
		}

		// すぐに合成終わった場合
		if(command.getSynthesizeFinishFlag() == 1){
			SeniorSynthesizeTopUI seniorSynthesizeTopUI = (SeniorSynthesizeTopUI) OnTheSpotLoadUIManager.get().getUI("seniorSynthesizeTopUI");
			if(seniorSynthesizeTopUI != null && seniorSynthesizeTopUI.updateSynthesizeTopStatus()){				SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
				if(synthesizeResultUI != null){
					synthesizeResultUI.setBeforeSpiritData(baseSpirit);
					synthesizeResultUI.setup(baseSpirit, false);
				}
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						SynthesizeResultUI synthesizeResultUI = (SynthesizeResultUI) OnTheSpotLoadUIManager.get().getUI("synthesizeResultUI");
						if(synthesizeResultUI != null){
							synthesizeResultUI.synthesizeEndAndComeIn(false);
						}
					}
				});
			}
		}
		else{ // 合成に時間がかかる場合
			SeniorSynthesizeTopUI.updateSynthesizeStatusAndComeIn(this);
		}
	}

	@Override
	public void reconnectUpdate() {
		// After a reconnect, the view is redrawn from the current entities using the stored
		// costData.
		updateWithCurrentEntities();
	}
}
