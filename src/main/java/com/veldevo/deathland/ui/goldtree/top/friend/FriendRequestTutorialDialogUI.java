/*
 * Shows a tutorial dialog that offers to send friend requests. Its one handled action closes the
 * dialog and opens the mail send screen, prefilled with BeginnerManager's address list and a
 * request message naming the local player's character. It then empties that list. The dialog is
 * shown through updateAndComeIn and holds no state of its own.
 */
package com.veldevo.deathland.ui.goldtree.top.friend;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI;
import com.veldevo.deathland.userdata.BeginnerManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class FriendRequestTutorialDialogUI extends HideNShowUI {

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
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		unlockSize();

		
		lockSize();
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
	public boolean onActionPerformed(UIComponent actionComponent) {
		
		// The action string is matched exactly as spelled here, so the layout must use the same
		// value.
		if (actionComponent.action.equals("firendRequestAction")) {
			getOutAndRun(new Runnable() {
				
				@Override
				public void run() {
					MailSendUI mailSendUI = (MailSendUI)OnTheSpotLoadUIManager.get().getUI("mailSendUI");
					if(mailSendUI != null) {
						String myName = User.getLocalUser().getPlayingCharacter().getName();
						String message = "フレンド申請：" + myName + "さんからフレンドの申請が来ています。\nよろしくお願いします。";	
						// The list is cleared only after the mail screen has received it, and only
						// if that screen was found; if the screen is missing, the pending requests
						// stay in place.
						mailSendUI.updateAndComeInWithAddressList("", false, BeginnerManager.get().getMailAddressList(), message, MailSendUI.MessageType.RequestFriend, 0L, true, true, 2);
	
						//	リストクリア
						BeginnerManager.get().clearFriendRequestList();
					}
				}
			});
		}

		// Returns false in every case, including after the request action is handled.
		return false;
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
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	protected void onDraw() {
		
	}

	@Override
	protected void onSetVisible(boolean v) {
		
	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}
	
	/**
	 * シーンへ遷移
	 */
	public void updateAndComeIn() {
		
		this.comeIn();
	}
	
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

}
