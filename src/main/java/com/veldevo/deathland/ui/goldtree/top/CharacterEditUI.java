/*
 * Runs the character customization panel on the character select screen. A slide-bar list holds
 * option rows (gender, size, face, skin color, hair, hair color, name), and arrow and random
 * buttons cycle the value of the selected row. The picks live in characterEditInfo as zero-based
 * indices into the choices label table. Changes to gender, face, hair or colors are pushed to
 * LoginManager.updateEditCharacter to rebuild the preview mesh, while size is applied by scaling
 * in onUpdate. comeIn loads the values and enables that scaling, and the return action restores
 * the earlier state and hands control back to characterSelectUI.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.character.player.SystemTextureDetector;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.component.UICursorButton;
import com.veldevo.deathland.ui.goldtree.component.UISlideBars;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISlideButton;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

public class CharacterEditUI extends HideNShowUI {
	private static final String LOG_TAG = "CharacterEditUI";

	/**
	 * Extra scale added at full zoom, so scaleRatio in onUpdate reaches 1 + 3 = 4 in landscape and
	 * 1 + 2 = 3 in portrait.
	 */
	private static final float scaleDiffLandscape	= 3.f;
	private static final float scaleDiffPortrait	= 2.f;
	
	public enum EDIT_MODE {
		EDIT_NEW,
		EDIT_CHANGE,
	}
	
	public enum EDIT_OPTIONS {
		GENDER,
		SIZE,
		FACE,
		SKIN_COLOR,
		HAIR,
		HAIR_COLOR,
		NAME,
	}
	
	public enum UPDATE_CHOICE_MODE {
		INCREASE,
		DECREASE,
		RANDOM,
	}
	
	/**
	 * One row per EDIT_OPTIONS value before NAME, in enum order; a row's length is the number of
	 * values for that option, and characterEditInfo[i] indexes row i, so both must stay in step
	 * with the enum.
	 */
	private static final String[][] choices = {
		{"男性", "女性"},
		{"普通", "小", "大"},
		{"タイプＡ", "タイプＢ", "タイプＣ", "タイプＤ", "タイプＥ", "タイプＦ"},
		{"Ａ", "Ｂ", "Ｃ", "Ｄ", "Ｅ", "Ｆ", "Ｇ", "Ｈ", "Ｉ"},
		{"Ａ", "Ｂ", "Ｃ", "Ｄ", "Ｅ", "Ｆ"},
		{"Ａ", "Ｂ", "Ｃ", "Ｄ", "Ｅ", "Ｆ", "Ｇ", "Ｈ", "Ｉ", "Ｊ", "Ｋ", "Ｌ", "Ｍ", "Ｎ"},
	};

	/**
	 * Amount meshViewChangedRatio moves per onUpdate call, so a full zoom in or out takes 8
	 * frames.
	 */
	private static final float changeSpeed = 1.f / 8.f;// 更新速度
	private UISlideBars infoBars = null;
	/**
	 * Filled in onLoad and again in updateCharacterData from the "value" child of the first six
	 * list rows.
	 */
	private UILabel[] choiceLabels = new UILabel[choices.length];
	/**
	 * curChoice is one-based (characterEditInfo value + 1) and numChoices is the length of the
	 * selected row's choices; updateChoice wraps within them.
	 */
	private int curChoice = 1, numChoices = 1;
	/**
	 * Returned as the same array by getCharacterEditInfo, so callers see every later change.
	 */
	private int[] characterEditInfo = {0, 0, 0, 0, 0, 0};// 0:性別、1:体型 、2:顔、3:肌色、4:髪型、5:髪色
	
	/**
	 * 0 means the normal whole-body view and 1 the full zoom used while a face, skin or hair row
	 * is selected.
	 */
	private float meshViewChangedRatio = 0.f;
	/**
	 * Base vertical offset of the 3D panel; onUpdate adds the zoom shift to it each frame.
	 */
	private int defaultOffsetY;
	
	private EDIT_MODE editMode = EDIT_MODE.EDIT_NEW;
	/**
	 * Stored character's gender and size index, captured by setCharacterEditInfo; the return
	 * action uses them to put the mesh back to its stored size in change mode.
	 */
	private int beforeEditGenderIdx = 0;
	private int beforeEditScaleIdx = 0;
	/**
	 * Set in comeIn and cleared on return; while true, onUpdate rewrites the 3D panel offset and
	 * character size every frame.
	 */
	private boolean scaleUpdateFlag = false;
	
	public CharacterEditUI() {
		this.setTouchListener(new TreeDispatchListener(this));
		this.setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}
	
	public void setDefaultOffsetY(int offsetY) {
		defaultOffsetY = offsetY;
	}
	
	public int getSelectedIndex() {
		return this.infoBars.getSelectedIndex();
	}
	
	/**
	 * Indices at or past the child count are ignored; valid ones go through the component
	 * overload, so rotation reset, name handling and button setup match a tap on that row.
	 */
	public void select(int selectIndex) {
		final List<UIComponent> components = this.getChildByName("componentW").getChilds();
		if (this.editMode == EDIT_MODE.EDIT_NEW) {
			if (selectIndex < components.size()) {
				select(components.get(selectIndex));
			}
		} else if (this.editMode == EDIT_MODE.EDIT_CHANGE) {
			if (selectIndex < components.size()) {
				select(components.get(selectIndex));
			}
		}
	}
	
	public int[] getCharacterEditInfo() {
		return characterEditInfo;
	}
	
	private void select(final UIComponent actionComponent) {
		final List<UIComponent> components = this.getChildByName("componentW").getChilds();
		final int newIndex;
		if (components != null) {
			// indexOf gives -1 for a component that is not a row of componentW, which then skips
			// the rotation reset below.
			newIndex = components.indexOf(actionComponent);
		} else {
			newIndex = -1;
		}
		
		// Read before infoBars.select runs, so it still holds the previously selected row.
		final int oldIndex = this.getSelectedIndex();
		// 性別・体格・名前ボタン（または未選択）から他ボタンへ移動する場合だけrotateYをリセット
		if (((oldIndex < 0) || (oldIndex == EDIT_OPTIONS.GENDER.ordinal()) || (oldIndex == EDIT_OPTIONS.SIZE.ordinal()) || (oldIndex == EDIT_OPTIONS.NAME.ordinal())) &&
			(newIndex >= 0) &&
			((newIndex != EDIT_OPTIONS.GENDER.ordinal()) && (newIndex != EDIT_OPTIONS.SIZE.ordinal()) && (newIndex != EDIT_OPTIONS.NAME.ordinal()))) {
			// Example: moving from SIZE (1) to FACE (2) resets rotation to face the camera, while
			// moving from FACE (2) to HAIR (4) keeps the rotation the user set.
			final HideNShowUI baseUI = OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
			final UI3DMultiMeshPanel childByName;
			if (baseUI != null) {
				childByName = (UI3DMultiMeshPanel)baseUI.getChildByName("char3DPanel");
			} else {
				childByName = null;
			}
			if (childByName != null) {
				childByName.setRotateY(0.f);
			}
		}
		
		// The name row never goes through infoBars.select here; in change mode it also needs
		// LoginManager's rename permission, and otherwise shows the error message in a dialog
		// whose close does nothing.
		if (actionComponent.name.compareTo("name") == 0) {
			if (this.editMode == EDIT_MODE.EDIT_CHANGE) {
				if (LoginManager.get().isCharacterRenamePossible()) {
					this.editCharacterRenameText(actionComponent);
				} else {
					String message = LoginManager.get().getCharacterRenameErrorMessage();
					StandardDialogDisplayer.get().showInformationDialog(message, false, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							// NOP
						}
					});
				}
			} else {
				this.editCharacterNameText(actionComponent);
			}
		} else {
			// infoBars.select must run before updateSetting, which reads the newly selected index
			// to set curChoice and numChoices.
			this.infoBars.select(actionComponent);
			((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(CharacterSelectBaseUI.BUTTON_TYPE.CONFIRM_EDIT);
			this._setEditButtonsVisible(true);
			updateSetting();
		}
	}
	
	/**
	 * In new mode the runnable slides this panel out, hides the base screen's buttons and opens
	 * the name text entry.
	 */
	private void editCharacterNameText(final UIComponent actionComponent) {
		this.infoBars.selectAndRun(actionComponent, new Runnable() {
			@Override
			public void run() {
				CharacterEditUI.this.getOut();
				((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(CharacterSelectBaseUI.BUTTON_TYPE.HIDE_ALL);
				InGameView.showCharacterNameEditText();
			}
			
		});
	}
	
	/**
	 * Unlike new mode, the rename entry opens with this panel left in place.
	 */
	private void editCharacterRenameText(final UIComponent actionComponent) {
		this.infoBars.selectAndRun(actionComponent, new Runnable() {
			@Override
			public void run() {
				InGameView.showCharacterRenameEditText();
			}
			
		});
	}
	
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		final CharacterSelectBaseUI baseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
		// Button presses are ignored while the 3D panel's touch listener reports a drag in
		// progress; the method returns false in every case.
		if (!((Touch3DMeshPanelListener)baseUI.getChildByName("char3DPanel").getTouchListener()).isDragging()) {
			if (LogUtil.isEnable()) LogUtil.logi(LOG_TAG, "hakushon! " + actionComponent.action);
			if (actionComponent.action.compareTo("return") == 0) {
				// After the slide-out finishes, zoom scaling stops; change mode also reverts the
				// mesh to the stored character and its stored size, new mode re-offers the edit
				// button, and characterSelectUI comes back in.
				this.getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						CharacterEditUI.this.scaleUpdateFlag = false;
						if (CharacterEditUI.this.editMode == EDIT_MODE.EDIT_CHANGE) {
							baseUI.deleteAndChangeButtonComeIn();
							LoginManager.get().setCharacterMeshToCurrent();
							
							// Row of sizes for the stored gender; the same value is passed for all
							// three axes, giving a uniform scale.
							final float[] size = DeathlandConstantResources.characterSize[CharacterEditUI.this.beforeEditGenderIdx];
							baseUI.updateEditCharacterSize(
								size[CharacterEditUI.this.beforeEditScaleIdx],
								size[CharacterEditUI.this.beforeEditScaleIdx],
								size[CharacterEditUI.this.beforeEditScaleIdx]);
							
							baseUI.showButton(CharacterSelectBaseUI.BUTTON_TYPE.GAME_START);
						} else {
							baseUI.showButton(CharacterSelectBaseUI.BUTTON_TYPE.CHARACTER_EDIT);
						}
						OnTheSpotLoadUIManager.get().getUI("characterSelectUI").comeIn();
					}
				});
			} else if (actionComponent.action.compareTo("select") == 0) {
				this.select(actionComponent);
			} else if (actionComponent.action.compareTo("right") == 0) {
				this.updateChoice(UPDATE_CHOICE_MODE.INCREASE);
			} else if (actionComponent.action.compareTo("left") == 0){
				this.updateChoice(UPDATE_CHOICE_MODE.DECREASE);
			} else if (actionComponent.action.compareTo("random") == 0){
				this.updateChoice(UPDATE_CHOICE_MODE.RANDOM);
			}
		}
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		// nop
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		// nop
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		// nop
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		// nop
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		// nop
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

	@Override
	public void onChildAdded(UIComponent child) {
		// nop
	}
	
	@Override
	protected void onUnload() {
		// nop
	}

	@Override
	protected void onLoad() {
		// Assumes componentW is a UISlideBars whose first six children are the option rows in
		// EDIT_OPTIONS order, each with a "value" label.
		this.infoBars = (UISlideBars)this.getChildByName("componentW");
		final List<UIComponent> bars = this.infoBars.getChilds();
		this.infoBars.setInitialButton(bars.get(0));
		for (int i = 0; i < this.choiceLabels.length; ++i) {
			this.choiceLabels[i] = ((UILabel)bars.get(i).getChildByName("value"));
			this.choiceLabels[i].setText(choices[i][0]);
		}
		// Matches all-zero characterEditInfo with the gender row, giving curChoice 1 and
		// numChoices 2.
		this.curChoice = 1;
		this.numChoices = choices[0].length;
		// Every direct child is cast to UIHideNShowComponent before its slide-out speed is set.
		for (UIComponent child : this.getChilds()) {
			((UIHideNShowComponent)child).setGetOutSp(50);
		}
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// nop
	}
	
	private void updateSetting() {
		int idx = this.infoBars.getSelectedIndex();
		// With no selection or the name row selected, curChoice and numChoices keep their previous
		// values.
		if (idx < 0 || idx >= EDIT_OPTIONS.NAME.ordinal()) return;
		this.curChoice = this.characterEditInfo[idx] + 1;
		this.numChoices = choices[idx].length;
	}
	
	private void updateChoice(UPDATE_CHOICE_MODE mode) {
		int idx = this.infoBars.getSelectedIndex();
		if (idx < 0 || idx >= EDIT_OPTIONS.NAME.ordinal()) return;
		// Example with numChoices 6: curChoice 6 gives choice 5, INCREASE gives (5 + 1) % 6 = 0
		// and wraps to the first value; from choice 0, DECREASE gives (6 + 0 - 1) % 6 = 5. Adding
		// numChoices first keeps the operand non-negative, since Java's % keeps the sign of the
		// dividend.
		int choice = this.curChoice - 1;
		switch (mode) {
		case INCREASE:
			choice = (choice + 1) % this.numChoices;
			break;
		case DECREASE:
			choice = (this.numChoices + choice - 1) % this.numChoices;
			break;
		case RANDOM:
			// Math.random is in [0, 1), so the floor lies in 0..numChoices-1 and may repeat the
			// current value.
			choice = (int)Math.floor(Math.random() * this.numChoices);
			break;
		default:
			break;
		}
		
		if (LogUtil.isEnable()) LogUtil.logw("updating choice", "new choice: " + (choice + 1) + " out of " + this.numChoices);
		this.characterEditInfo[idx] = choice;
		this.curChoice = this.characterEditInfo[idx] + 1;
		if (LogUtil.isEnable()) LogUtil.logi(LOG_TAG, LOG_TAG + ".updateChoice() idx=" + idx);
		// Defoltのキャラクターにする（体格、顔、髪の型、肌の色、髪の色）
		if (idx == EDIT_OPTIONS.GENDER.ordinal()) {
			// A gender change resets the other five options to that gender's defaults. The
			// defaults row starts at SIZE, hence ordinal - 1: SIZE reads entry 0, FACE 1,
			// SKIN_COLOR 2, HAIR 3, HAIR_COLOR 4.
			int[] defaultSettings = DeathlandConstantResources.defaultCharSettings[this.characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()]];
			this.characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()] = defaultSettings[EDIT_OPTIONS.SIZE.ordinal() - 1];
			this.characterEditInfo[EDIT_OPTIONS.FACE.ordinal()] = defaultSettings[EDIT_OPTIONS.FACE.ordinal() - 1];
			this.characterEditInfo[EDIT_OPTIONS.HAIR.ordinal()] = defaultSettings[EDIT_OPTIONS.HAIR.ordinal() - 1];
			this.characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()] = defaultSettings[EDIT_OPTIONS.SKIN_COLOR.ordinal() - 1];
			this.characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()] = defaultSettings[EDIT_OPTIONS.HAIR_COLOR.ordinal() - 1];
			// All six labels are rewritten because the defaults above changed values of rows other
			// than the selected one.
			this.choiceLabels[EDIT_OPTIONS.GENDER.ordinal()].setText(choices[EDIT_OPTIONS.GENDER.ordinal()][this.characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()]]);
			this.choiceLabels[EDIT_OPTIONS.SIZE.ordinal()].setText(choices[EDIT_OPTIONS.SIZE.ordinal()][this.characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]]);
			this.choiceLabels[EDIT_OPTIONS.FACE.ordinal()].setText(choices[EDIT_OPTIONS.FACE.ordinal()][this.characterEditInfo[EDIT_OPTIONS.FACE.ordinal()]]);
			this.choiceLabels[EDIT_OPTIONS.HAIR.ordinal()].setText(choices[EDIT_OPTIONS.HAIR.ordinal()][this.characterEditInfo[EDIT_OPTIONS.HAIR.ordinal()]]);
			this.choiceLabels[EDIT_OPTIONS.SKIN_COLOR.ordinal()].setText(choices[EDIT_OPTIONS.SKIN_COLOR.ordinal()][this.characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()]]);
			this.choiceLabels[EDIT_OPTIONS.HAIR_COLOR.ordinal()].setText(choices[EDIT_OPTIONS.HAIR_COLOR.ordinal()][this.characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()]]);
		}
		else {
			this.choiceLabels[idx].setText(choices[idx][this.characterEditInfo[idx]]);
		}
		
		// SIZE is left out because body size is not sent to LoginManager; onUpdate applies it by
		// scaling the mesh while scaleUpdateFlag is set.
		if( idx == EDIT_OPTIONS.GENDER.ordinal()
			|| idx == EDIT_OPTIONS.FACE.ordinal()
			|| idx == EDIT_OPTIONS.HAIR.ordinal()
			|| idx == EDIT_OPTIONS.SKIN_COLOR.ordinal()
			|| idx == EDIT_OPTIONS.HAIR_COLOR.ordinal() ) {
			LoginManager.get().updateEditCharacter(
					this.characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()],
					this.characterEditInfo[EDIT_OPTIONS.HAIR.ordinal()],
					this.characterEditInfo[EDIT_OPTIONS.FACE.ordinal()],
					this.characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()],
					this.characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()]
						);
		}
	}
	
	@Override
	protected void onUpdate() {
		// While the list has come in and FACE through HAIR_COLOR (ordinals 2 to 5) is selected,
		// the ratio climbs toward 1; otherwise, or while the list is out, it falls toward 0.
		// Clamping keeps it in 0..1, e.g. 0.875 + 0.125 stops at 1.
		if (((UIHideNShowComponent)this.getChildByName("componentW")).isCameIn()) {
			final int idx = this.infoBars.getSelectedIndex();
			if ((idx >= EDIT_OPTIONS.FACE.ordinal()) && (idx <= EDIT_OPTIONS.HAIR_COLOR.ordinal())) {
				if (this.meshViewChangedRatio < 1.f) {
					this.meshViewChangedRatio += changeSpeed;
					if (this.meshViewChangedRatio > 1.f) {
						this.meshViewChangedRatio = 1.f;
					}
				}
			} else {
				if (this.meshViewChangedRatio > 0.f) {
					this.meshViewChangedRatio -= changeSpeed;
					if (this.meshViewChangedRatio < 0.f) {
						this.meshViewChangedRatio = 0.f;
					}
				}
			}
		} else {
			if (this.meshViewChangedRatio > 0.f) {
				this.meshViewChangedRatio -= changeSpeed;
				if (this.meshViewChangedRatio < 0.f) {
					this.meshViewChangedRatio = 0.f;
				}
			}
		}
		
		if (this.scaleUpdateFlag) {
			final UI3DMultiMeshPanel meshPanel = (UI3DMultiMeshPanel)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI").getChildByName("char3DPanel");
			// Height for the edited gender and size, used to shift the panel down in proportion to
			// the zoom.
			final float charHeight = DeathlandConstantResources.characterHeight[characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()]][characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]];
			final float scaleDiff;
			final float offsetYDiff;
			if (ScreenOrientationManager.get().isLandscape()) {
				scaleDiff = scaleDiffLandscape;
				// The shift uses the screen height's default scale in landscape and the screen
				// width's in portrait, divided by the panel's reducesize.
				offsetYDiff = -charHeight * scaleDiff / meshPanel.reducesize * VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenHeight());
			} else {
				scaleDiff = scaleDiffPortrait;
				offsetYDiff = -charHeight * scaleDiff / meshPanel.reducesize * VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenWidth());
			}
			
			final CharacterSelectBaseUI baseUI = ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI"));
			final float[] size = DeathlandConstantResources.characterSize[characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()]];
			// Example in landscape at ratio 0.5: scaleRatio = 1 + 0.5 * 3 = 2.5, and offsetY =
			// defaultOffsetY + round(0.5 * offsetYDiff).
			final float scaleRatio = 1.f + this.meshViewChangedRatio * scaleDiff;
			meshPanel.offsetY = this.defaultOffsetY + Math.round(this.meshViewChangedRatio * offsetYDiff);
			// The base size for the edited gender and size is multiplied uniformly on all three
			// axes by the zoom ratio.
			baseUI.updateEditCharacterSize(
				size[characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]] * scaleRatio,
				size[characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]] * scaleRatio,
				size[characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]] * scaleRatio);
		}
	}

	@Override
	protected void onDraw() {
		// nop
	}

	@Override
	protected void onSetVisible(boolean visible) {
		// nop
	}
	
	@Override
	protected void onReset() {
		//nop
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
		final UICursorButton leftArrow  = (UICursorButton)(this.getChildByName("leftArrow"));
		final UICursorButton rightArrow = (UICursorButton)(this.getChildByName("rightArrow"));
		// The two arrows are linked only when the layout defines both.
		if ((leftArrow != null) && (rightArrow != null)) {
			rightArrow.setSyncCursor(leftArrow);
		}
	}
	
	@Override
	public void comeIn() {
		// The mode update runs before the base comeIn, so labels and edit values are already set
		// when the panel starts coming in.
		this.scaleUpdateFlag = true;
		this.updateEditMode();
		super.comeIn();
		
		// In new mode the name row has no values to cycle, so arrows and the return button are
		// hidden while it stays selected.
		if (this.editMode == EDIT_MODE.EDIT_NEW && this.getSelectedIndex() == EDIT_OPTIONS.NAME.ordinal()) {
			this._setEditButtonsVisible(false);
		}
		
		// Same rotation reset as select, decided here only by the row selected now.
		final int index = this.getSelectedIndex();
		// 性別・体格・名前以外のボタンが選択中ならrotateYをリセット
		if ((index >= 0) &&
			((index != EDIT_OPTIONS.GENDER.ordinal()) && (index != EDIT_OPTIONS.SIZE.ordinal()) && (index != EDIT_OPTIONS.NAME.ordinal()))) {
			final HideNShowUI baseUI = OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
			final UI3DMultiMeshPanel childByName;
			if (baseUI != null) {
				childByName = (UI3DMultiMeshPanel)baseUI.getChildByName("char3DPanel");
			} else {
				childByName = null;
			}
			if (childByName != null) {
				childByName.setRotateY(0.f);
			}
		}
	}

	/**
	 * Arrows and the return button are always shown or hidden together.
	 */
	public void _setEditButtonsVisible(boolean visible) {
		this.getChildByName("leftArrow").setVisible(visible);
		this.getChildByName("rightArrow").setVisible(visible);
		this.getChildByName("returnbt").setVisible(visible);
	}
	
	/**
	 * Takes effect at the next comeIn, where updateEditMode reads it.
	 */
	public void setEditMode(EDIT_MODE mode) {
		this.editMode = mode;
	}
	private void updateEditMode() {
		UILabel nameLabel = (UILabel)(this.getChildByName("componentW").getChildByName("name").getChildByName("value"));
		// Index of the character chosen in characterSelectUI's list, used for the stored name in
		// change mode.
		final int characterIdx = ((UISlideBars)((CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI")).getChildByName("componentW")).getSelectedIndex();
		if (this.editMode == EDIT_MODE.EDIT_NEW) {
			this.getChildByName("componentW").getChildByName("gender").setVisible(true);
			this.getChildByName("componentW").getChildByName("name").setVisible(true);
			this.getChildByName("componentWLabel").getChildByName("gender").setVisible(true);
			this.getChildByName("componentWLabel").getChildByName("name").setVisible(true);
			// New mode clears the name and keeps the current characterEditInfo values; a selected
			// index of -1 leaves curChoice and numChoices as they were.
			nameLabel.setText("");
			this.updateCharacterData( getSelectedIndex() );
		}
		else if (this.editMode == EDIT_MODE.EDIT_CHANGE) {
			this.getChildByName("componentW").getChildByName("gender").setVisible(true);
			this.getChildByName("componentW").getChildByName("name").setVisible(true);
			this.getChildByName("componentWLabel").getChildByName("gender").setVisible(true);
			this.getChildByName("componentWLabel").getChildByName("name").setVisible(true);
			nameLabel.setText(LoginManager.get().getCharacterInfoList().get(characterIdx).name);
			
			// Change mode slides every row back and makes the gender row the initial button before
			// loading the stored values.
			for (final UIComponent compo : this.infoBars.getChilds()) {
				((UISlideButton)compo).slide(false);
			}
			UISlideButton sizeButton = (UISlideButton)(this.infoBars.getChilds().get(EDIT_OPTIONS.GENDER.ordinal()));
			this.infoBars.setInitialButton(sizeButton);
			
			this.setCharacterEditInfo();
		}

	}
	/**
	 * Converts the stored character's fields back into choice indices and records the stored
	 * gender and size for the return action.
	 */
	public void setCharacterEditInfo() {
		final int characterIdx = ((CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI")).getSelectedIndex();
		ArrayList<CharacterInfo> infoList = LoginManager.get().getCharacterInfoList();//for Edit
		int currentGender = infoList.get(characterIdx).gender;
		if (LogUtil.isEnable()) LogUtil.logi(LOG_TAG, "setCharacterEditInfo() gender=" + infoList.get(characterIdx).gender + ", bodySize=" + infoList.get(characterIdx).bodySize + ", facePattern=" + infoList.get(characterIdx).facePattern + ", skinColor=" + infoList.get(characterIdx).skinColor + ", hairStyle=" + infoList.get(characterIdx).hairStyle + ", hairColor=" + infoList.get(characterIdx).hairColor);
		//Net Loginから、キャラクターデータを取り出して
		beforeEditGenderIdx = currentGender;
		characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()] = currentGender;
		
		// Only the last three digits of bodySize are compared, against each size times 100
		// truncated: a bodySize of 2150 gives 150, matching a size of 1.5. With no match, the SIZE
		// index and beforeEditScaleIdx keep their previous values.
		int size = infoList.get(characterIdx).bodySize % 1000;
		for (int i = 0; i < DeathlandConstantResources.characterSize[currentGender].length; i++) {
			if( (int)(DeathlandConstantResources.characterSize[currentGender][i] * 100) == size ) {
				beforeEditScaleIdx = i;
				characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()] = i;
				break;
			}
		}
		characterEditInfo[EDIT_OPTIONS.FACE.ordinal()] = (SystemTextureDetector.adjustFacePattern(infoList.get(characterIdx).facePattern));
		characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()] = 0;
		for (int i = 0; i < DeathlandConstantResources.skinHSVs.length; i++) {
			// Encodes a table entry as H * 1000000 + S * 1000 + V, with a negative S or V stored
			// as its absolute value plus 100. For example H=10, S=-5, V=20 gives 10105020. When no
			// entry matches, index 0 set above remains.
			int upSkinColor = DeathlandConstantResources.skinHSVs[i][0] * 1000000 + (DeathlandConstantResources.skinHSVs[i][1] < 0 ? -DeathlandConstantResources.skinHSVs[i][1] + 100 : DeathlandConstantResources.skinHSVs[i][1]) * 1000 + (DeathlandConstantResources.skinHSVs[i][2] < 0 ? -DeathlandConstantResources.skinHSVs[i][2] + 100 : DeathlandConstantResources.skinHSVs[i][2]);
			if( upSkinColor == infoList.get(characterIdx).skinColor ) {
				characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()] = i;
				break;
			}
		}
		characterEditInfo[EDIT_OPTIONS.HAIR.ordinal()] = (SystemTextureDetector.adjustHairStyle(infoList.get(characterIdx).hairStyle));
		characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()] = 0;
		for (int i = 0; i < DeathlandConstantResources.hairHSVs.length; i++) {
			// Same encoding as the skin colors, matched against the stored hair color.
			int upSkinColor = DeathlandConstantResources.hairHSVs[i][0] * 1000000 + (DeathlandConstantResources.hairHSVs[i][1] < 0 ? -DeathlandConstantResources.hairHSVs[i][1] + 100 : DeathlandConstantResources.hairHSVs[i][1]) * 1000 + (DeathlandConstantResources.hairHSVs[i][2] < 0 ? -DeathlandConstantResources.hairHSVs[i][2] + 100 : DeathlandConstantResources.hairHSVs[i][2]);
			if( upSkinColor == infoList.get(characterIdx).hairColor) {
				characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()] = i;
				break;
			}
		}
		
		// Select Top:Sex
		this.updateCharacterData( EDIT_OPTIONS.GENDER.ordinal() );
	}
	/**
	 * Re-reads the list and labels, shows every stored value, and syncs the cursor state to
	 * firstIndex before rebuilding the mesh.
	 */
	private void updateCharacterData(int firstIndex) {
		// 性別、体格変更後にまだ更新前の値(Netloginのデータ)が表示されるので、curChoiseを上書き残りをセット
		this.infoBars = (UISlideBars)this.getChildByName("componentW");
		final List<UIComponent> bars = this.infoBars.getChilds();
		for (int i = 0; i < this.choiceLabels.length; ++i) {
			this.choiceLabels[i] = ((UILabel)bars.get(i).getChildByName("value"));
			this.choiceLabels[i].setText(choices[i][this.characterEditInfo[i]]);
		}
		// A negative firstIndex and NAME leave curChoice and numChoices untouched. The mesh is
		// still always pushed to LoginManager.
		if( firstIndex >= 0 && firstIndex < EDIT_OPTIONS.NAME.ordinal() ) {
			this.curChoice = this.characterEditInfo[firstIndex] + 1;
			this.numChoices = choices[firstIndex].length;
		}
		
		LoginManager.get().updateEditCharacter(
				this.characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()],
				this.characterEditInfo[EDIT_OPTIONS.HAIR.ordinal()],
				this.characterEditInfo[EDIT_OPTIONS.FACE.ordinal()],
				this.characterEditInfo[EDIT_OPTIONS.SKIN_COLOR.ordinal()],
				this.characterEditInfo[EDIT_OPTIONS.HAIR_COLOR.ordinal()] );
	}
	public EDIT_MODE getEditMode() {
		return this.editMode;
	}
	
	/**
	 * Stored character's scale, found by the same three-digit bodySize match as
	 * setCharacterEditInfo; 1.0 when no size matches.
	 */
	public float getCharacterScale() {
		final int characterIdx = ((CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI")).getSelectedIndex();
		ArrayList<CharacterInfo> infoList = LoginManager.get().getCharacterInfoList();
		int currentGender = infoList.get(characterIdx).gender;
		int size = infoList.get(characterIdx).bodySize % 1000;
		for (int i = 0; i < DeathlandConstantResources.characterSize[currentGender].length; i++) {
			if( (int)(DeathlandConstantResources.characterSize[currentGender][i] * 100) == size ) {
				return DeathlandConstantResources.characterSize[currentGender][i];
			}
		}
		return 1.f;
	}
	
	/**
	 * Edited scale before any zoom; characterEditInfo must hold valid gender and size indices.
	 */
	public float getEditCharacterScale() {
		return DeathlandConstantResources.characterSize[characterEditInfo[EDIT_OPTIONS.GENDER.ordinal()]][characterEditInfo[EDIT_OPTIONS.SIZE.ordinal()]];
	}
	
	@Override
	public void reconnectUpdate() {
		// Delegates to updateWithCurrentEntities, which does nothing in this class.
		this.updateWithCurrentEntities();
	}
}
