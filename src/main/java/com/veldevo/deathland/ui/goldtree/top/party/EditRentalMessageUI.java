/*
 * Shows a full-screen faded overlay with a text box for editing an invitation message.
 * updateAndComeIn clears the box and shows the UI with comeIn. The edit button hands the current
 * text to InGameView.showRentalMessageText, and updateMessage writes text back into the box. The
 * yes button passes the box text to the loaded partyInvitationUI through callbackEditMessageEnded
 * and then calls getOut. Most framework callbacks here are left empty.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class EditRentalMessageUI extends HideNShowUI {

	/**
	 * Shared by all instances and resolved only once, on the first onLoad.
	 */
	private static String faderShader;
	/**
	 * Uniforms for the fader shader as index/value pairs, rebuilt on each load.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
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
		// Returns true for the two actions handled here and false for any other.
		if (actionComponent.action.equals("editMessageButtonAction")) {
			InGameView
					.showRentalMessageText(getMessageBox().text);
		} else if (actionComponent.action.equals("yesAction")) {
			// The invitation UI may not be loaded; in that case the edited text is dropped, but
			// this UI still calls getOut.
			PartyInvitationUI partyInvitationUI = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
			if (partyInvitationUI != null) {
				partyInvitationUI.callbackEditMessageEnded(getMessageBox().text);
			}
			getOut();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// Cleared first so repeated loads do not stack extra uniform pairs.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f)); // alpha
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f)); // rota
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f)); // cut
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f)); // cut

		if (faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader", "fader");
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
		// Covers the whole virtual screen at depth -99.5 with the fader shader, using alpha 0.7
		// from winUniforms.
		SpriteBatch
				.get()
				.drawRect(faderShader, 0, 0, -99.50f,
						VirtualManager.get().getScreenWidth(),
						VirtualManager.get().getScreenHeight(), winUniforms);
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

		// The box is cleared before showing, so text from an earlier edit never carries over.
		getMessageBox().setText("");

		updateWithCurrentEntities();
		
		comeIn();
	}
	
	/**
	 * Looks up the text box by name on each call and expects a child "messageWindow" that holds a
	 * UITextBox child named "message".
	 */
	private UITextBox getMessageBox() {
		return (UITextBox)getChildByName("messageWindow").getChildByName("message");
	}
	
	public void updateMessage(String message) {
		getMessageBox().setText(message);
	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty here, so a reconnect changes nothing visible.
		updateWithCurrentEntities();
	}
	
}
