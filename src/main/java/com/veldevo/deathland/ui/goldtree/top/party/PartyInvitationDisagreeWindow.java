/*
 * A full-screen window for a party slot whose invitation was declined, offering either another
 * invitation or a return of the slot to open recruiting. updateAndComeIn stores the slot's ordinal
 * and shows the window; both actions in onActionPerformed use that ordinal and then hide the
 * window. onLoad builds the shader uniforms that onDraw passes to a full-screen "fader" rectangle.
 */
package com.veldevo.deathland.ui.goldtree.top.party;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class PartyInvitationDisagreeWindow extends HideNShowUI
{
	/**
	 * Uniform index/value pairs for the fader shader, rebuilt in onLoad.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Slot index set by updateAndComeIn and passed on to the invitation and party-make screens.
	 */
	private int ordinal = 0;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent)
	{
		boolean res = true;
 		// Exact action names are compared, unlike the indexed actions on the party info screen.
 		if(actionComponent.action.equals("otherInvitation")){
 			PartyInvitationUI partyInvitationUI = (PartyInvitationUI)OnTheSpotLoadUIManager.get().getUI("partyInvitationUI");
    		if(partyInvitationUI != null){
    			final QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
    			if(quest != null){
    				// Opens the invitation screen for the current quest's id and this slot. With
    				// no current quest, only an error is logged, yet the window still hides.
    				partyInvitationUI.updateAndComeIn(quest.getQuest().getId(), ordinal, "", true);
    			}else{
    				if(LogUtil.isEnable()) LogUtil.loge("PartyInvitationDisagreeWindow", "PartyInvitationDisagreeWindow.onActionPerformed() [Error] quest == null.");
    			}
    		}
    		getOut();
 		}else if(actionComponent.action.equals("recruit")){
 			// 該当枠を空きに戻す
 			PartyMakeUI partyMakeUI = (PartyMakeUI)OnTheSpotLoadUIManager.get().getUI("partyMakeUI");
    		if(partyMakeUI != null){
    			// A new blank member with state EMPTY resets this slot in the party-make screen.
    			PartyMember member = new PartyMember();
    			partyMakeUI.setMember(ordinal, member, PartyMakeUI.MemberInvitationState.EMPTY);
    		}
    		getOut();
 		}else{
 			// Unknown actions return false, so they are not consumed.
 			res = false;
 		}
		return res;
 		
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY)
	{
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject)
	{

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
	{

	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
	{

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event)
	{

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window)
	{

	}

	@Override
	public void updateWithCurrentEntities()
	{
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	public void onWindowButtonYesPressed( UIDynamicWindow parentWindow ) {
		
	}

	@Override
	public void onWindowButtonNoPressed( UIDynamicWindow parentWindow ) {
		
	}

	@Override
	public void onWindowButtonOkPressed( UIDynamicWindow parentWindow ) {
		
	}

	@Override
	public void onChildAdded( UIComponent child ) {
		
	}

	@Override
	protected void onLoad() {
		// フェーダーシェーダー用のユニフォーム値
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
		winUniforms.add(new Pair<Integer, Float>(1, 0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0f));
	}

	@Override
	protected void onScreenOrientationChanged( ScreenOrientationMode mode ) {
		
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	protected void onDraw() {
		// Covers the whole virtual screen at this window's zValue plus 0.1, with the uniforms
		// built in onLoad.
		SpriteBatch.get().drawRect(ShaderManager.getShaderName("fader", "fader"), 0, 0, zValue + 0.1f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
	}

	@Override
	protected void onSetVisible( boolean visible ) {
		
	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet( UIParser parser ) {
		
	}

	/**
	 * Store the ordinal before calling comeIn, because both button actions read it.
	 */
	public void updateAndComeIn(int ordinal){
		this.ordinal = ordinal;
		comeIn();
	}

	@Override
	public void reconnectUpdate() {
		this.updateWithCurrentEntities();
	}
}
