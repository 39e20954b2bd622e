/*
 * A shortcut button that, when pressed, hides itself, asks LoginBonusUI to refresh and show, and
 * sends the login bonus data through sendUParamCommandToAP. Whether it is shown follows
 * hasLoginBonus, and every comeIn also passes through the InformationButtonManager gate.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.top.LoginBonusUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.user.User;

public class LoginBonusButtonUI extends ShortCutButtonBaseUI {
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = false;
		if(actionComponent.action.equals(ACTION_LOGIN_BONUS)){
			getOutAndRun( new Runnable(){
				@Override
				public void run() {
					LoginBonusUI loginBonusUI = (LoginBonusUI)OnTheSpotLoadUIManager.get().getUI("loginBonusUI");
					if(loginBonusUI!=null){
						loginBonusUI.updateAndComeIn();
					}
					// The command is sent even when loginBonusUI is not loaded.
					MMO1Manager.get().sendUParamCommandToAP(LoginManager.get().getLoginBonusInfo().getSendDataForAP(User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId()));
				}
			});
			ret = true;
		}
		return ret;
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		UIButtonEx loginBonusButton = (UIButtonEx)getChildByName("loginBonusButton");
		if(loginBonusButton!=null){
			// Applies the inherited alpha shader and uniforms once the base class has loaded.
			loginBonusButton.setUseShader(alphaShader);
			loginBonusButton.setMyUniforms(alphaUniform);
		}
	}
	/**
	 * In while there is a day's login bonus to show (its login counter is not 0), else out.
	 */
	public void comeInOrGetOut(){
		if(hasLoginBonus()){
			comeIn();
		}else{
			getOut();
		}
	}
	/**
	 * Unlike comeInOrGetOut, this never hides the button.
	 */
	public void checkAndComeIn(){
		if(hasLoginBonus()){
			comeIn();
		}
	}
	private boolean hasLoginBonus(){
		// A null bonus info counts as no bonus, and a counter of 0 also gives false.
		return LoginManager.get().getLoginBonusInfo() != null && LoginManager.get().getLoginBonusInfo().getLoginCounter() != 0;
	}
	@Override
	public void comeIn() {
		if(InformationButtonManager.get().isEnableComeIn()){
			super.comeIn();
		}
	}
	private static final String ACTION_LOGIN_BONUS = "loginBonusAction";

}
