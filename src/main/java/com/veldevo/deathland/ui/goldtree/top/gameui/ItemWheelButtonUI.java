/*
 * A shortcut button that, when pressed, opens a web-view dialog for the local player and character
 * with PersonalURL.LOGINBONUS_INDEX. The button only comes in when enableItemWheel is set, which
 * starts out false, and InformationButtonManager allows it.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.user.User;

public class ItemWheelButtonUI extends ShortCutButtonBaseUI {

	private static final String ACTION_ITEM_WHEEL = "itemWheelAction";

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = true;
		if(actionComponent.action.equals(ACTION_ITEM_WHEEL)){
			DeathLand context = DeathLand.getContext();
			// Skipping the call while a web view is showing avoids opening a second dialog over
			// it.
			if(!DeathLand.getContext().getWebView().isShowing())
				context.callDialogWebViewWithTransactionId(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId(), PersonalURL.LOGINBONUS_INDEX,false,true);
		}else{
			ret = false;
		}
		return ret;
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		UIButtonEx itemWheelButton = (UIButtonEx)getChildByName("itemWheelButton");
		if(itemWheelButton!=null){
			// Uses the alphaShader and alphaUniform inherited from the base class, after
			// super.onLoad has run.
			itemWheelButton.setUseShader(alphaShader);
			itemWheelButton.setMyUniforms(alphaUniform);
		}
	}
	public void checkAndComeIn(){
		if(enableItemWheel){
			comeIn();
		}
	}
	@Override
	public void comeIn() {
		// Every comeIn path, including checkAndComeIn, goes through this gate.
		if(InformationButtonManager.get().isEnableComeIn()){
			super.comeIn();
		}
	}
	public void setEnableItemWheel(boolean enableWheel){
		enableItemWheel = enableWheel;
	}
	/**
	 * Unlike setEnableItemWheel, this also shows or hides the button right away.
	 */
	public void setEnableWheelAndComeInOrGetOut(boolean enable){
		enableItemWheel = enable;
		if(enableItemWheel){
			comeIn();
		}else{
			getOut();
		}
	}
	private boolean enableItemWheel = false;
}
