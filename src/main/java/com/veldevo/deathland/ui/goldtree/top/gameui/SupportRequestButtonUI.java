/*
 * Shows a flashing shortcut button for support requests, which comes in or goes out according to a
 * flag set through setSupportRequestAndComeInOrGetOut. Pressing it hides the button and calls
 * SupportRequestManager.checkRequestKvs. comeIn only goes ahead when InformationButtonManager
 * allows it; it first posts any held message to chat and calls setAutoGetOutButtonTimer. onUpdate
 * follows GameUIManager's flash ratio, switching the inherited alpha uniform between 1 and 0 and
 * alternating between two icon images.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.quest.SupportRequestManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.LogUtil;

public class SupportRequestButtonUI extends ShortCutButtonBaseUI {
	
	private static final String ACTION_SUPPORT_REQUEST = "supportRequestAction";
	private boolean enableSupportRequestButton = false;
	
	private boolean changeButtonImage = true;
	private int buttonImageNum = 1;
	public String selectImageDef = null;
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean fisnishedProcessing = false;
		// Returns true only for this button's action and false for every other one.
		if(actionComponent.action.equals(ACTION_SUPPORT_REQUEST) == true){
			setSupportRequestAndComeInOrGetOut(false);
			SupportRequestManager.get().checkRequestKvs();
			fisnishedProcessing = true;
		}
		return fisnishedProcessing;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		UIButtonEx refButton = (UIButtonEx) getChildByName("supportRequestButton");
		if(refButton != null){
			// Binds the inherited alpha shader and uniform list so that onUpdate can show or hide
			// the button just by changing alpha.
			refButton.setUseShader(alphaShader);
			refButton.setMyUniforms(alphaUniform);
		}
	}
	
	public void checkAndComeIn(){
		if(enableSupportRequestButton == true){
			comeIn();
		}
	}
	
	@Override
	public void comeIn(){
		if(InformationButtonManager.get().isEnableComeIn() == true){
			// 保留中のメッセージがあればチャットに表示する
			String tempMessage = SupportRequestManager.get().getTempMessage();
			// The held message is cleared after posting so it reaches chat only once.
			if(tempMessage != null){
				ChatCommandProcessor.get().receiveSysMessage(tempMessage, ChatShowType.CHAT_ONLY.ordinal());
				SupportRequestManager.get().setTempMessage(null);
			}
			SupportRequestManager.get().setAutoGetOutButtonTimer();
			super.comeIn();
		}
	}
	
	@Override
	protected void onUpdate() {
		float ratio = GameUIManager.get().getFlashTimerRatio();
		// Ratio 0.4 shows the button and may swap its image, while 0.8 hides it and re-arms the
		// swap, so the image changes once per flash rather than on every frame.
		if(ratio <= 0.6f){
			if(changeButtonImage == true){
				UIButtonEx refButton = (UIButtonEx) getChildByName("supportRequestButton");
				if(refButton != null){
					// buttonImageNum cycles 1, 2, 1 and so on; the button is given its properties
					// again and reloaded so the new icon takes effect.
					refButton.iconImageDef = "InterfaceBase.IMG_ID_NEWS_RAID0" + buttonImageNum;
					if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "refButton.imageDef:" + refButton.iconImageDef);
					refButton.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
					refButton.load();
				}
				buttonImageNum++;
				if(buttonImageNum > 2){
					buttonImageNum = 1;
				}
				changeButtonImage = false;
			}
			alpha.setSecond(1f);
		}else{
			alpha.setSecond(0f);
			changeButtonImage = true;
		}
	}
	
	/**
	 * Passing true still goes through comeIn's check, while passing false makes the button leave
	 * straight away.
	 */
	public void setSupportRequestAndComeInOrGetOut(boolean enableMailQuestButton){
		this.enableSupportRequestButton = enableMailQuestButton;
		if(enableSupportRequestButton == true){
			checkAndComeIn();
		}else{
			getOut();
		}
	}

}
