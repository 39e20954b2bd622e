/*
 * Edits the rental settings held by UtsusemiRentalManager on a scrolling panel and pushes them to
 * the server when the screen closes. Four values live in settingData: target, level, money reward
 * and notify target. The silence flag and notification mode are kept in their own fields. Each
 * arrow or toggle press changes one value, writes it at once into the shared settings object, then
 * shows only the matching option label. Callers should load values with setSettingsParam and then
 * call updateWithCurrentEntities or updateAndComeIn. getOut sends the settings first, and a touch
 * outside the panel closes it and reopens the screen named by backScene.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.online.apcommands.SetUtsusemiSettingsAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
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
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class UtsusemiRentalSettingsUI extends HideNShowUI {

	/** 対象パラメータ数. */
	private int TARGET_PARAM_NUM = 3;
	/** レベルパラメータ数. */
	private static final int LEVEL_PARAM_NUM = 5;
	/** 報酬パラメータ数. */
	private static final int MONEY_PARAM_NUM = 6;
	/** 通知パラメータ数. */
	private static final int NOTIFY_PARAM_NUM = 3;
	/** 通知設定「する」int値. */
	private static final int RENTAL_NOTIFY_ENABLE = 1;
	/** 通知設定「24時以降はしない」int値. */
	private static final int RENTAL_NOTIFY_ENABLE_WITHOUT_NIGHT = 2;
	/** 通知設定「しない」int値. */
	private static final int RENTAL_NOTIFY_NONE = 0;
	/** 戻り先の画面名. */
	private String backScene = "";
	/** 設定値 */
	private int[] settingData = new int[SETTING_INDEX_MAX];
	/** サイレント設定. */
	private boolean silenceFlg = false;
	/** 編集可能状態. */
	private boolean editable = true;
	/** 通知設定フラグ. */
	private int rentalNotifyFlg = RENTAL_NOTIFY_ENABLE;

	/**
	 * Slots in settingData, also used to build child names such as "param2_0" and
	 * "paramLeftButton3". SETTING_INDEX_MAX can size the array above because a static final int
	 * with a constant value is a compile-time constant.
	 */
	private static final int SETTING_INDEX_TARGET = 0;
	private static final int SETTING_INDEX_LEVEL = 1;
	private static final int SETTING_INDEX_MONEY = 2;
	private static final int SETTING_INDEX_NOTIFY = 3;
	private static final int SETTING_INDEX_MAX = 4;

	public UtsusemiRentalSettingsUI() {
		super();

		// ダミーデータ
		for (int i = 0; i < SETTING_INDEX_MAX; i++) {
			settingData[i] = 0;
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
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public boolean onDrop(DragAndDroppable item, UIComponent droppedOn, int x, int y) {
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable item) {
	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable item) {
	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onActionPerformed(UIComponent component) {
		// Returns true when the action string matched one of the handled buttons, false otherwise.
		boolean ret = true;
		
		if (component.action.equals("paramLeftAction0")) {
			// With guilds enabled, the target value cycles through all TARGET_PARAM_NUM options
			// and wraps at both ends. Without guilds it only toggles between 0 and 1, so a value
			// outside that pair is left as it is.
			if (GuildManager.get().isGuildEnable() == true) {
				subParamValue(SETTING_INDEX_TARGET, TARGET_PARAM_NUM, 0, TARGET_PARAM_NUM);
			} else {
				changeParamValue(SETTING_INDEX_TARGET, TARGET_PARAM_NUM, 0, 1);
			}

			// 最も緩い設定を入れる
			setMostLaxedLevelSetting();
		} else if (component.action.equals("paramRightAction0")) {
			if (GuildManager.get().isGuildEnable() == true) {
				addParamValue(SETTING_INDEX_TARGET, TARGET_PARAM_NUM, 0, TARGET_PARAM_NUM);
			} else {
				changeParamValue(SETTING_INDEX_TARGET, TARGET_PARAM_NUM, 0, 1);
			}

			// 最も緩い設定を入れる
			setMostLaxedLevelSetting();
		} else if (component.action.equals("paramLeftAction2")) {
			subParamValue(SETTING_INDEX_MONEY, MONEY_PARAM_NUM, 0, MONEY_PARAM_NUM);
		} else if (component.action.equals("paramRightAction2")) {
			addParamValue(SETTING_INDEX_MONEY, MONEY_PARAM_NUM, 0, MONEY_PARAM_NUM);
		} else if (component.action.equals("paramLeftAction3")) {
			// Notify target follows the same rule, except the non-guild toggle pair is 0 and 2.
			if (GuildManager.get().isGuildEnable() == true) {
				subParamValue(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, 0, NOTIFY_PARAM_NUM);
			} else {
				changeParamValue(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, 0, 2);
			}
		} else if (component.action.equals("paramRightAction3")) {
			if (GuildManager.get().isGuildEnable() == true) {
				addParamValue(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, 0, NOTIFY_PARAM_NUM);
			} else {
				changeParamValue(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, 0, 2);
			}
		} else if (component.action.equals("silenceUseAction")) {
			// The toggle is stored in the settings as 1 for on and 0 for off.
			silenceFlg = !silenceFlg;
			UtsusemiRentalManager.get().getSettings().setNoMessageBlock(silenceFlg ? 1 : 0);
		} else if (component.action.equals("notifyEnableAction")) {
			setNotifyEnable(RENTAL_NOTIFY_ENABLE);
		} else if (component.action.equals("notifyNightAction")) {
			setNotifyEnable(RENTAL_NOTIFY_ENABLE_WITHOUT_NIGHT);
		} else if (component.action.equals("notifyNoneAction")) {
			setNotifyEnable(RENTAL_NOTIFY_NONE);
		} else {
			ret = false;
		}
		
		return ret;
	}

	// 最も緩い設定を入れる
	private void setMostLaxedLevelSetting() {
		// The target value is used as an ordinal into USE_FLAG_TYPE, so it must stay below the
		// number of enum constants.
		UtsusemiRentalSettings.USE_FLAG_TYPE type = UtsusemiRentalSettings.USE_FLAG_TYPE.values()[settingData[SETTING_INDEX_TARGET]];
		// Picks the last level in the type's range, offset + count - 1. For example, offset 2 and
		// count 3 give level 4.
		settingData[SETTING_INDEX_LEVEL] = (type.getLevelOffset()
				+ type.getLevelCount()
				- 1);
		updateParam(SETTING_INDEX_LEVEL);
		// This call returns at once for the level group, so only the settings write above has any
		// effect.
		setParamVisible(SETTING_INDEX_LEVEL, LEVEL_PARAM_NUM, settingData[SETTING_INDEX_LEVEL]);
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
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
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

	/**
	 * Bounds span the whole virtual screen: top and left are 0, right and bottom are the screen
	 * width and height. One static instance is shared by every subtitle window this screen sets it
	 * on.
	 */
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {
		public int getTopClipBound(UIDynamicWindow window) {
			return 0;
		}

		public int getRightClipBound(UIDynamicWindow window) {
			return VirtualManager.get().getScreenWidth();
		}

		public int getLeftClipBound(UIDynamicWindow window) {
			return 0;
		}

		public int getBottomClipBound(UIDynamicWindow window) {
			return VirtualManager.get().getScreenHeight();
		}
	};

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent e) {
	}
	
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	public void updateAndComeIn() {
		updateWithCurrentEntities();
        comeIn();
	}
	
	@Override
	public void updateWithCurrentEntities() {
		// Refreshed first so the option loops below cover the right number of target labels.
		TARGET_PARAM_NUM = getMaxTargetParam();
		UIDynamicWindow mainWindow = (UIDynamicWindow)this.getChildByName("mainWindow");
		UIPanel listPanel = (UIPanel)mainWindow.getChildByName("listPanel");
		if (listPanel != null) {
			// In read-only mode only the target and money arrows are hidden here. The notify
			// arrows and buttons are handled by setNotifySettingVisible and setNotifyEnable.
			listPanel.getChildByName("paramLeftButton0").setVisible(editable);
			listPanel.getChildByName("paramRightButton0").setVisible(editable);
			listPanel.getChildByName("paramLeftButton2").setVisible(editable);
			listPanel.getChildByName("paramRightButton2").setVisible(editable);
			((UIDynamicWindow)listPanel.getChildByName("subTitleWindow0")).setBoundClipper(wFsClipper);
			((UIDynamicWindow)listPanel.getChildByName("subTitleWindow2")).setBoundClipper(wFsClipper);
			((UIDynamicWindow)listPanel.getChildByName("subTitleWindow3")).setBoundClipper(wFsClipper);

			UILabelButtonEx silenceBtn = (UILabelButtonEx)listPanel.getChildByName("silenceUseButton");
			UIImage silenceDummyBg = (UIImage)listPanel.getChildByName("silenceDummyBg");
			
			// 対象ユーザーのパラメータ実反映
			setParamVisible(SETTING_INDEX_TARGET, TARGET_PARAM_NUM, settingData[SETTING_INDEX_TARGET]);
			// 実行条件のパラメータ実反映
			setParamVisible(SETTING_INDEX_LEVEL, LEVEL_PARAM_NUM, settingData[SETTING_INDEX_LEVEL]);
			// 報酬条件のパラメータ実反映
			setParamVisible(SETTING_INDEX_MONEY, MONEY_PARAM_NUM, settingData[SETTING_INDEX_MONEY]);
			// Editable: the real silence button is shown and the panel grows to 440 to fit the
			// notify controls. setNotifySettingVisible(true) first shows every notify label, then
			// setNotifyEnable hides the ones not selected, so the order matters. setNotifyEnable
			// also rewrites the C2DM setting in the settings object.
			if (editable == true) {
				silenceBtn.setVisible(true);
				silenceDummyBg.setVisible(false);
				silenceBtn.setSelected(silenceFlg);
				setNotifySettingVisible(true);
				listPanel.height = 440;
				setNotifyEnable(rentalNotifyFlg);
			} else {
				// Read-only: an image takes the button's place, and its selected or plain texture
				// mirrors silenceFlg. The notify section is hidden and the panel shrinks to 240.
				silenceBtn.setVisible(false);
				silenceDummyBg.setVisible(true);
				if (silenceFlg == true) {
					silenceDummyBg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT03_SELECT));
				} else {
					silenceDummyBg.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT03));
				}
				setNotifySettingVisible(false);
				listPanel.height = 240;
			}
		}
		// Positions are recomputed after the panel height changes, and scrolling is reset to the
		// start.
		mainWindow.recalculatePosition();
		this.recalculatePosition();
		mainWindow.resetScrollPointer();
	}

	/**
	 * 通知設定関係の表示非表示設定.
	 */
	private void setNotifySettingVisible(boolean enable) {
		// Every child is null-checked, so a layout missing any notify control is skipped quietly.
		// It shows or hides the whole notify group together: the mode buttons, the subtitle, the
		// labels, both arrows and the option labels param3_0 to param3_2.
		TARGET_PARAM_NUM = getMaxTargetParam();
		UIDynamicWindow mainWindow = (UIDynamicWindow)this.getChildByName("mainWindow");
		if (mainWindow != null) {
			UIPanel listPanel = (UIPanel)mainWindow.getChildByName("listPanel");
			if (listPanel != null) {
				UILabelButtonEx enableButton = (UILabelButtonEx)listPanel.getChildByName("notifyEnableButton");
				if (enableButton != null) {
					enableButton.setVisible(enable);
				}
				UILabelButtonEx nightButton = (UILabelButtonEx)listPanel.getChildByName("notifyNightButton");
				if (nightButton != null) {
					nightButton.setVisible(enable);
				}
				UILabelButtonEx noneButton = (UILabelButtonEx)listPanel.getChildByName("notifyNoneButton");
				if (noneButton != null) {
					noneButton.setVisible(enable);
				}
				UIDynamicWindow subTitleWin = (UIDynamicWindow)listPanel.getChildByName("subTitleWindow3");
				if (subTitleWin != null) {
					subTitleWin.setVisible(enable);
				}
				UILabel title = (UILabel)listPanel.getChildByName("notifyLabel0");
				if (title != null) {
					title.setVisible(enable);
				}
				UILabel title2 = (UILabel)listPanel.getChildByName("notifyLabel1");
				if (title2 != null) {
					title2.setVisible(enable);
				}
				UILabel title3 = (UILabel)listPanel.getChildByName("notifyLabel2");
				if (title3 != null) {
					title3.setVisible(enable);
				}
				UIButtonEx left = (UIButtonEx)listPanel.getChildByName("paramLeftButton" + SETTING_INDEX_NOTIFY);
				if (left != null) {
					left.setVisible(enable);
				}
				UILabel param0 = (UILabel)listPanel.getChildByName("param" + SETTING_INDEX_NOTIFY + "_" + "0");
				if (param0 != null) {
					param0.setVisible(enable);
				}
				UILabel param1 = (UILabel)listPanel.getChildByName("param" + SETTING_INDEX_NOTIFY + "_" + "1");
				if (param1 != null) {
					param1.setVisible(enable);
				}
				UILabel param2 = (UILabel)listPanel.getChildByName("param" + SETTING_INDEX_NOTIFY + "_" + "2");
				if (param2 != null) {
					param2.setVisible(enable);
				}
				UIButtonEx right = (UIButtonEx)listPanel.getChildByName("paramRightButton" + SETTING_INDEX_NOTIFY);
				if (right != null) {
					right.setVisible(enable);
				}
			}
		}
	}

	protected void onReset() {
	}

	private void addParamValue(int group, int num, int offset, int roundSetting) {
		// Keeps the value in [offset, offset + roundSetting) and wraps upward. For example, with
		// offset 0 and roundSetting 6, value 5 gives (5 + 1) % 6 = 0.
		settingData[group] = ((settingData[group]-offset+1) % roundSetting)+offset;

		// 値をとりあえずは更新して入れる
		updateParam(group);
		
		// 実際に表示を行う
		setParamVisible(group, num, settingData[group]);
	}

	private void subParamValue(int group, int num, int offset, int roundSetting) {
		// roundSetting is added before the modulo so the result is never negative. For example,
		// value 0 with roundSetting 6 gives (0 - 1 + 6) % 6 = 5.
		settingData[group] = ((settingData[group]-offset-1+roundSetting) % roundSetting)+offset;

		// 値をとりあえずは更新して入れる
		updateParam(group);
		
		// 実際に表示を行う
		setParamVisible(group, num, settingData[group]);
	}

	/**
	 * パラメーターの値を2値の間で切り替えます.
	 */
	private void changeParamValue(int group, int num, int arg1, int arg2) {
		// A value equal to neither argument stays unchanged, but it is still written to the
		// settings and redrawn.
		if (settingData[group] == arg1) {
			settingData[group] = arg2;
		} else if (settingData[group] == arg2) {
			settingData[group] = arg1;
		}

		// 値をとりあえずは更新して入れる
		updateParam(group);
		
		// 実際に表示を行う
		setParamVisible(group, num, settingData[group]);
	}
	
	private void updateParam(int groupIndex) {
		// Maps each group to its setter on the shared settings object. Level goes to
		// setTargetLevel, money to setRewordCondition and notify to setC2dmTarget.
		switch (groupIndex) {
		case SETTING_INDEX_TARGET:
			UtsusemiRentalManager.get().getSettings().setUseFlag(settingData[groupIndex]);
			break;
		case SETTING_INDEX_LEVEL:
			UtsusemiRentalManager.get().getSettings().setTargetLevel(settingData[groupIndex]);
			break;
		case SETTING_INDEX_MONEY:
			UtsusemiRentalManager.get().getSettings().setRewordCondition(settingData[groupIndex]);
			break;
		case SETTING_INDEX_NOTIFY:
			UtsusemiRentalManager.get().getSettings().setC2dmTarget(settingData[groupIndex]);
			break;
		}
	}

	private void setParamVisible(int group, int num, int specialIndex) {
		TARGET_PARAM_NUM = getMaxTargetParam();
		UIDynamicWindow window = (UIDynamicWindow) getChildByName("mainWindow");
		UIPanel panel = (UIPanel) window.getChildByName("listPanel");
		
		// Level has no per-option labels here, so no labels are touched for it.
		if (group == SETTING_INDEX_LEVEL) {
			// レベル設定は特殊
			return;
		}
		// Shows only the label whose index equals specialIndex. Passing -1 hides all of them.
		for (int i = 0; i < num; i++) {
			panel.getChildByName("param" + group + "_" + i).setVisible(i == specialIndex);
		}
		
		// The loop only reaches index 2 when there are three targets, so the fourth target label
		// must be hidden separately.
		if (group == SETTING_INDEX_TARGET) {
			if (TARGET_PARAM_NUM == 3) {
				// 4つ目の対象は非表示
				panel.getChildByName("param" + SETTING_INDEX_TARGET + "_" + 3).setVisible(false);
			}
		}
	}
	
	private void setNotifyEnable(int index) {
		// The mode is stored even if it matches none of the three constants. In that case no C2DM
		// setting is written.
		rentalNotifyFlg = index;
		if (rentalNotifyFlg == RENTAL_NOTIFY_NONE) {
			UtsusemiRentalManager.get().getSettings().setC2dmSetting(UtsusemiRentalSettings.C2DM_SETTING_TYPE.UNENABLE.toInteger());
		} else if (rentalNotifyFlg == RENTAL_NOTIFY_ENABLE) {
			UtsusemiRentalManager.get().getSettings().setC2dmSetting(UtsusemiRentalSettings.C2DM_SETTING_TYPE.ENABLE.toInteger());
		} else if (rentalNotifyFlg == RENTAL_NOTIFY_ENABLE_WITHOUT_NIGHT) {
			UtsusemiRentalManager.get().getSettings().setC2dmSetting(UtsusemiRentalSettings.C2DM_SETTING_TYPE.ENABLE_NIGHT.toInteger());
		}

        // The three mode buttons act as a single choice. Choosing "none" hides the notify-target
        // arrows and all of its option labels.
        UIPanel panel = (UIPanel)((UIDynamicWindow) getChildByName("mainWindow")).getChildByName("listPanel");
		((UILabelButtonEx)panel.getChildByName("notifyEnableButton")).setSelected(rentalNotifyFlg == RENTAL_NOTIFY_ENABLE);
		((UILabelButtonEx)panel.getChildByName("notifyNightButton")).setSelected(rentalNotifyFlg == RENTAL_NOTIFY_ENABLE_WITHOUT_NIGHT);
		((UILabelButtonEx)panel.getChildByName("notifyNoneButton")).setSelected(rentalNotifyFlg == RENTAL_NOTIFY_NONE);
		panel.getChildByName("paramLeftButton3").setVisible(rentalNotifyFlg != RENTAL_NOTIFY_NONE);
		panel.getChildByName("paramRightButton3").setVisible(rentalNotifyFlg != RENTAL_NOTIFY_NONE);
		if (rentalNotifyFlg != RENTAL_NOTIFY_NONE) {
			setParamVisible(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, settingData[SETTING_INDEX_NOTIFY]);
		} else {
			setParamVisible(SETTING_INDEX_NOTIFY, NOTIFY_PARAM_NUM, -1);
		}
	}
	

	//////////// 外部設定系メソッド
	
	/**
	 * 戻り先の画面名を設定します.
	 * @param backScene 戻り先の画面名
	 */
	public void setBackScene(String backScene) {
		this.backScene = backScene;
	}
	
	/**
	 * 動かせるモード化を設定します.
	 * @param condition 動かせるモード
	 */
	public void setEditable(boolean condition) {
		this.editable = condition;
	}
	
	/**
	 * 編集可能モードであるか？
	 * @return 編集可能モードであるか？
	 */
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * Loads values into this screen's state but does not redraw. Call updateWithCurrentEntities
	 * afterwards.
	 */
	public void setSettingsParam(int useFlag, int noMessageBlock, int targetLevel, int rewordCondition, int c2dmSetting, int c2dmTarget) {
		if (GuildManager.get().isGuildEnable() == true) {
			settingData[SETTING_INDEX_TARGET] = useFlag;
			
		} else {
			// Without guilds only targets 0 and 1 are allowed, matching the toggle in
			// onActionPerformed. Any other value is reset to 0 and written back to the settings.
			if (useFlag == 0 || useFlag == 1) {
				settingData[SETTING_INDEX_TARGET] = useFlag;
			} else {
				useFlag = 0;
				settingData[SETTING_INDEX_TARGET] = useFlag;
				UtsusemiRentalManager.get().getSettings().setUseFlag(useFlag);
			}
		}
		// Any nonzero noMessageBlock counts as silenced.
		silenceFlg = noMessageBlock == 0 ? false : true;
		settingData[SETTING_INDEX_LEVEL] = targetLevel;
		settingData[SETTING_INDEX_MONEY] = rewordCondition;

		// If c2dmSetting matches none of the three types, rentalNotifyFlg keeps its previous
		// value.
		if (c2dmSetting == UtsusemiRentalSettings.C2DM_SETTING_TYPE.UNENABLE.toInteger()) {
			rentalNotifyFlg = RENTAL_NOTIFY_NONE;
		} else if (c2dmSetting == UtsusemiRentalSettings.C2DM_SETTING_TYPE.ENABLE.toInteger()) {
			rentalNotifyFlg = RENTAL_NOTIFY_ENABLE;
		} else if (c2dmSetting == UtsusemiRentalSettings.C2DM_SETTING_TYPE.ENABLE_NIGHT.toInteger()) {
			rentalNotifyFlg = RENTAL_NOTIFY_ENABLE_WITHOUT_NIGHT;
		}
		if (GuildManager.get().isGuildEnable() == true) {
			settingData[SETTING_INDEX_NOTIFY] = c2dmTarget;
			
		} else {
			// Without guilds only notify targets 0 and 2 are allowed. Any other value becomes 0
			// and is written back to the settings.
			if (c2dmTarget == 0 || c2dmTarget == 2) {
				settingData[SETTING_INDEX_NOTIFY] = c2dmTarget;
			} else {
				c2dmTarget = 0;
				settingData[SETTING_INDEX_NOTIFY] = c2dmTarget;
				UtsusemiRentalManager.get().getSettings().setC2dmTarget(c2dmTarget);
			}
		}
	}
	
	/**
	 * 可能な通知対象数を取得します.
	 * @return 通知対象数
	 */
	private int getMaxTargetParam() {
		// The starting value is always overwritten: property value 0 gives 3 targets, and any
		// other value gives 4.
		int returnVal = TARGET_PARAM_NUM;
		int v144Flg = SystemProperties.get().getUtsusemiRentalV144();
		if (v144Flg == 0) {
			returnVal = 3;
		} else {
			returnVal = 4;
		}
		return returnVal;
	}
	
	/**
	 * サーバーに設定内容を反映します.
	 */
	private void sendSettingData() {
		// Read-only mode never sends anything. Otherwise the manager's current settings are
		// converted and sent, and the call blocks until the server answers.
		if (editable == true) {
			SetUtsusemiSettingsAPCommand cmd = new SetUtsusemiSettingsAPCommand(UtsusemiRentalManager.get().convertSendToServer());
			if (cmd != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(cmd);
				if (cmd.getResponseType() != WaitingAPCommand.ResponseType.OK) {
					// Any response other than OK only shows an information dialog. The callback
					// takes no further action, and local settings are not rolled back.
					StandardDialogDisplayer.get().showInformationDialog("\u8a2d\u5b9a\u306e\u66f4\u65b0\u306b\u5931\u6557\u3057\u307e\u3057\u305f", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							}
						}});
				}
			}
		}
	}
	
	@Override
	public void getOut() {
		// The settings are sent before the superclass hides the screen.
		sendSettingData();
		super.getOut();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touch) {
		// Only a touch-down that lands outside every child component dismisses the screen. An
		// empty backScene just closes it.
		if (DLBsTouchSynchronizer.isDownEvent(touch.getAction()) == true) {
			if (UITouchHelper.isTouchInsideOfChildsComponentArea(touch, this) == false) {
				if (backScene.equals("")) {
					getOut();
				} else if (backScene.equals("gameMainMenuUI")) {
			        // The main menu is reopened through comeInWithoutResetRotate instead of
			        // comeIn, and it must be a GameMainMenuUI for the cast to succeed.
			        getOutAndRun(new Runnable() {
						public void run() {
			                GameMainMenuUI ui = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI(backScene);
			                if (ui != null) {
			                    ui.comeInWithoutResetRotate();
			                }
			            }
			        });
				} else {
			        // UIを表示します
					getOutAndRun(new Runnable() {
						public void run() {
			                // Any other scene name is looked up by name, and a null result leaves
			                // nothing shown.
			                HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(backScene);
			                if (ui != null) {
			                    ui.comeIn();
			                }
			            }
			        });
				}
			}
		}
	}

}
