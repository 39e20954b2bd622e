/*
 * Lets the player change their age setting from a shortcut button that opens the age-selection web
 * dialog, then acts on the age reported back through connectAgeSetting. showAgeSettingWebView
 * records two flags, needConnect and fromBillingUI, and these decide what the next
 * connectAgeSetting does. If the age changed and needConnect is set, the new age is posted to the
 * server on a background thread. sendMyServer uses connecting as a busy flag and shows a progress
 * dialog while it posts. On an "OK" reply it stores the age and, when opened from billing, either
 * shows an information window or brings the billing UI back, depending on failedMoney and
 * limitMoney.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.window.StandardWindowDisplayer;
import com.veldevo.deathland.webview.DialogWebViewCalledByType;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import org.json.JSONObject;

public class AgeSettingButtonUI extends ShortCutButtonBaseUI {
	private static final String DIALOG_MESSAGE1 = "現在の年齢設定の場合$次月から課金することができます。";
	private static final String DIALOG_MESSAGE2 = "13歳未満設定の為、コイン購入は行えません。$年齢情報をご確認ください。";
	
	public AgeSettingButtonUI() {
		super();
		this.setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}
	
	@Override
	public boolean onActionPerformed(final UIComponent actionComponent) {
		if (actionComponent.action.equals("ageSettingAction")) {
			// The button passes false for both flags, so a later age report is only stored locally
			// and no billing message follows.
			showAgeSettingWebView(false,false);
			return true;
		}
		return false;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}
	
	public void connectAgeSetting(final int age) {
		
		// Only a changed age causes work. The server is contacted only when needConnect is set and
		// no request is running; in every other case, including while one is in flight, the age is
		// just stored locally.
		if (LoginManager.get().getAge() != age) {
			if (needConnect && !isConnecting()) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						sendMyServer(age);
					}
				}).start();
			} else {
				LoginManager.get().setAge(age);
			}
		} else if (this.fromBillingUI) {
			String message = DIALOG_MESSAGE1;
			if (age == 0) {
				message = DIALOG_MESSAGE2;
			}
			if (age != 19) {
				StandardWindowDisplayer.get().showInformationWindow(message, false, true, null);
				this.fromBillingUI = false;
			}
		}
	}
	
	/**
	 * Returns true only when the server replies with ret "OK". It returns false when building the
	 * payload or the request or parsing throws; the background thread in connectAgeSetting ignores
	 * the result.
	 */
	public boolean sendMyServer(int age) {
        String requestURL= PersonalURL.SET_AGE;
        
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "update age url = " + requestURL);

        boolean ret = false;
        String responseBody = "";
        String sendData = "";
		try {
			JSONObject json = new JSONObject();
			json.put("user_id", User.getLocalUser().getMasterID());
			json.put("age", age);
			// The body is a single form field "json" holding the URL-encoded JSON of user_id and
			// age.
			sendData="json="+DLNetUtil.urlEncode(json.toString());
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "sendData = " + sendData);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
        // The progress dialog is keyed "sendingAge" and is hidden on both the success path and the
        // exception path below.
        VirtualManager.get().getDialogDisplayer().showProgressDialog("sendingAge", "Loading", "Please wait...");
        
        try {
			connecting = true;
        	responseBody = HttpConnectionManager.get().doPostAndGetStringInstant(
                    requestURL,
                    sendData,
                    PersonalURL.AUTH_USERNAME,
                    PersonalURL.AUTH_PASSWORD);

            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "sendMyServer/responseBody: " + responseBody);
            
            JSONObject json = new JSONObject(responseBody);
            // A reply without "ret", or with a body that is not JSON, throws into the catch, so
            // the age is not stored.
            if (json.getString("ret").equals("OK")) {
                LoginManager.get().setAge(age);
                ret = true;
                
                if (fromBillingUI) {
                	// A limitMoney of -1 turns this check off. Example: failedMoney 5000 and
                	// limitMoney 3000 show the message; with limitMoney -1 the billing UI is
                	// refreshed and brought back instead.
                	if (failedMoney >= limitMoney && limitMoney != -1) {
                		String message = DIALOG_MESSAGE1;
                		if (age == 0) {
                			message = DIALOG_MESSAGE2;
                		}
                		StandardWindowDisplayer.get().showInformationWindow(message, false, true, null);
                		this.fromBillingUI = false;
                	} else {
                		BillingUI billing = (BillingUI) OnTheSpotLoadUIManager.get().getUI("billingUI");
                		if (billing != null) {
                			billing.updateAndComeIn();
                		}
                		
                	}
                }
                
            }
            VirtualManager.get().getDialogDisplayer().hideProgressDialog("sendingAge");
        } catch (Exception e) {
        	VirtualManager.get().getDialogDisplayer().hideProgressDialog("sendingAge");
        	connecting = false;
			this.fromBillingUI = false;
        	e.printStackTrace();
        	return false;
        }

        connecting = false;
        // fromBillingUI is cleared whether or not the server accepted the age, so the billing
        // follow-up happens at most once per dialog opening.
        this.fromBillingUI = false;
        
        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "send my server!!");

        return ret;
	}
	
	private boolean connecting = false;
	private boolean needConnect = false;
	private boolean fromBillingUI = false;
	private int failedMoney = 0;
	private int limitMoney = 0;
	public boolean isConnecting() {
		return connecting;
	}
	
	/**
	 * The dialog URL carries the currently stored age as a query parameter. The flags are set
	 * after the dialog is shown and steer the next connectAgeSetting call.
	 */
	public void showAgeSettingWebView(boolean needConnect, boolean fromBillingUI) {
		DeathLand.getContext().setBasicAuthForDialogWebView();
		DeathLand.getContext().showDialogWebView(PersonalURL.SELECT_AGE+"?age="+LoginManager.get().getAge(), false, false, DialogWebViewCalledByType.None, false, null, false);
		this.needConnect = needConnect;
		this.fromBillingUI = fromBillingUI;
	}

	/**
	 * Both values default to 0. With defaults, 0 >= 0 and 0 != -1, so sendMyServer shows the
	 * message rather than reopening billing.
	 */
	public void setFailedMoney(int failedMoney) {
		this.failedMoney = failedMoney;
	}
	public void setLimitMoney(int limitMoney) {
		this.limitMoney = limitMoney;
	}

}
