/*
 * Shows or hides three optional lobby buttons (item wheel, login bonus, support request) as one
 * group. Each button is looked up by name through OnTheSpotLoadUIManager and skipped when it is
 * not loaded. comeIn raises enableComeIn before asking each button to check and come in. getOut
 * withdraws each button and then lowers the flag, which is exposed through isEnableComeIn.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;

public class InformationButtonManager {
	private static InformationButtonManager self = new InformationButtonManager();

	/**
	 * インフォメーションボタンの管理下のボタンの表示許可を与えるかのフラグ。
	 * <p> アウトされた時点で{@code false}にされる。コムイン時に{@code true}にされる。
	 */
	private boolean enableComeIn = false;

	public static InformationButtonManager get() {
		return self;
	}

	/**
	 * Each button is sent getOut and then updated once right away.
	 */
	public void getOut() {

		// アイテムホイールUIが存在するときはそのアウト処理
		if (getItemWheelButtonUI() != null) {
			getItemWheelButtonUI().getOut();
			getItemWheelButtonUI().update();
		}

		// ログインボーナスが現れていたときのアウト処理
		if (getLoginBonusButtonUI() != null) {
			getLoginBonusButtonUI().getOut();
			getLoginBonusButtonUI().update();
		}

		// サポート要請ボタンが存在するときはそのアウト処理
		if (getSupportRequestButtonUI() != null) {
			getSupportRequestButtonUI().getOut();
			getSupportRequestButtonUI().update();
		}

		setEnableComeIn(false);

	}

	public void comeIn() {

		// Set before the checks, so the flag is already true while each button decides whether to
		// come in.
		setEnableComeIn(true);

		// アイテムホイールの表示チェック
		if (getItemWheelButtonUI() != null) {
			getItemWheelButtonUI().checkAndComeIn();
		}

		// ログインボーナスの表示チェック
		if (getLoginBonusButtonUI() != null) {
			getLoginBonusButtonUI().checkAndComeIn();
		}

		// サポート要請ボタンの表示チェック
		if (getSupportRequestButtonUI() != null) {
			getSupportRequestButtonUI().checkAndComeIn();
		}

	}

	/**
	 * Returns null when the button is not loaded, and callers check for that; each getter repeats
	 * the lookup on every call.
	 */
	public ItemWheelButtonUI getItemWheelButtonUI() {
		ItemWheelButtonUI itemWheelButtonUI = (ItemWheelButtonUI)OnTheSpotLoadUIManager.get().getUI("itemWheelButtonUI");
		if (itemWheelButtonUI == null) {
			itemWheelButtonUI = null;
		}
		return itemWheelButtonUI;
	}

	public LoginBonusButtonUI getLoginBonusButtonUI() {
		LoginBonusButtonUI loginBonusButtonUI = (LoginBonusButtonUI)OnTheSpotLoadUIManager.get().getUI("loginBonusButtonUI");
		if (loginBonusButtonUI == null) {
			loginBonusButtonUI = null;
		}
		return loginBonusButtonUI;
	}

	public SupportRequestButtonUI getSupportRequestButtonUI() {
		SupportRequestButtonUI supportRequestButtonUI = (SupportRequestButtonUI)OnTheSpotLoadUIManager.get().getUI("supportRequestButtonUI");
		if (supportRequestButtonUI == null) {
			supportRequestButtonUI = null;
		}
		return supportRequestButtonUI;
	}

	public void setEnableComeIn(boolean enableComeIn) {
		this.enableComeIn = enableComeIn;
	}

	public boolean isEnableComeIn() {
		return enableComeIn;
	}

}
