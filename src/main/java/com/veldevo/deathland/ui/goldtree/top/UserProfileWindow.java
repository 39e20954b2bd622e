/*
 * Shows a player profile (name, level and gauge) and offers mail, chat, friend and blacklist
 * actions through dialogs. setupData stores the three values and refreshes the labels through
 * updateWithCurrentEntities, which reconnectUpdate also calls. onActionPerformed picks a branch by
 * the component's action string. Friend and blacklist ask a yes/no question and show a
 * confirmation message on yes. Mail and chat show a fixed message, and "doneAction" hides the
 * window and then turns off its functionality. The actions only open dialogs.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UserProfileWindow extends HideNShowUI {
	/**
	 * Values shown by updateWithCurrentEntities; only setupData changes them.
	 */
	private String		m_strName = "";
	private int			m_nLevel = 0;
	private float		m_fGauge = 0.0f;
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// An unmatched action string does nothing, and a null action throws NullPointerException;
		// every path returns false.
		if(actionComponent.action.equals("mailAction")){
			StandardDialogDisplayer.get().showInformationDialog("メール処理(仮)", true, new DialogResult(){
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
				}
			});
		}else if(actionComponent.action.equals("chatAction")){
			StandardDialogDisplayer.get().showInformationDialog("チャット処理(仮)", true, new DialogResult(){
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
				}
			});
			
		}else if(actionComponent.action.equals("friendAction")){
			// m_strName is read when the question opens and again inside the callback when it
			// closes, so a setupData call in between changes the name in the confirmation.
			StandardDialogDisplayer.get().showQuestionDialog(m_strName + "に$フレンド申請をしますか？", true, new DialogResult(){
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if(dialogResult == DIALOG_RESULT.DIALOG_YES){
						StandardDialogDisplayer.get().showInformationDialog(m_strName + "にフレンド$登録申請メールを送りました。", true, new DialogResult(){
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
							}
						});
					}else if(dialogResult == DIALOG_RESULT.DIALOG_NO){
					}
				}
			});
			
		}else if(actionComponent.action.equals("blackAction")){
			StandardDialogDisplayer.get().showQuestionDialog(m_strName + "を$ブラックリストに登録しますか？", true, new DialogResult(){
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if(dialogResult == DIALOG_RESULT.DIALOG_YES){
						StandardDialogDisplayer.get().showInformationDialog(m_strName + "を$ブラックリストに登録しました。", true, new DialogResult(){
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
							}
						});
					}else if(dialogResult == DIALOG_RESULT.DIALOG_NO){
					}
				}
			});
		}else if(actionComponent.action.equals("doneAction")){
			getOutAndRun(new Runnable(){
				@Override
				public void run() {
					// Runs after the get-out finishes, so functionality is switched off only once
					// the window has left the screen.
					setFunctionalityActive(false);
				}
			});
		}
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX,
			int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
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
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
		// The labels are refreshed only while the local user has a character in use; otherwise
		// setupData stores its values but the display keeps its old contents.
		UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		
		if (userChar != null) {
			UILabel nameLabel = (UILabel)getChildByName("mainWindow").getChildByName("nameWindow").getChildByName("profilePanel").getChildByName("nameLabel");
			UILabel levelLabel = (UILabel)getChildByName("mainWindow").getChildByName("nameWindow").getChildByName("profilePanel").getChildByName("infoPanel").getChildByName("levelLabel");
			UIBar gaugeImage = (UIBar)getChildByName("mainWindow").getChildByName("nameWindow").getChildByName("profilePanel").getChildByName("infoPanel").getChildByName("gaugeImage");
					
			// The label shows the values stored by setupData, not data read from userChar.
			nameLabel.setText(m_strName);
			levelLabel.setText(UITextFormatUtil.getLevelString(m_nLevel));
			gaugeImage.setFilledness(m_fGauge);
			gaugeImage.load();
			
			UI3DMultiMeshPanel meshPanel = (UI3DMultiMeshPanel)getChildByName("user3DmodelPanel");
			// The playing character is cast to DLPlayerCharacter, so a character of another type
			// throws ClassCastException here.
			DLPlayerCharacter playerChar = User.getLocalUser() != null ? (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter() : null;
			// The mesh panel is attached only when the "user3DmodelPanel" child exists and there
			// is a local playing character.
			if(meshPanel != null && playerChar != null && User.getLocalUser() != null) {
				playerChar.setPlayerStatusMesh(meshPanel);
			}
		}
	}

	@Override
	public void onWindowButtonYesPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(
			UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(
			UIDynamicWindow parentWindow) {
		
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
	protected void onScreenOrientationChanged(
			ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	protected void onDraw() {
		
	}

	@Override
	protected void onSetVisible(boolean value) {
	}
	
	@Override
	protected void onReset() {
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser){
	}
	
	/**
	 * gauge is handed to the bar's setFilledness unchanged, and the display is refreshed straight
	 * away.
	 */
	public void setupData(String name, int lv, float gauge){
		m_strName = name;
		m_nLevel = lv;
		m_fGauge = gauge;
		updateWithCurrentEntities();
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}
}
