/*
 * Keeps a list of pending notification action keys and shows them as a scrollable list of buttons
 * over a dimmed full-screen backdrop. addInformation records each recognised key at most once and
 * shows a toast for it. updateWithCurrentEntities rebuilds the buttons from the list, and
 * updateAndComeIn rebuilds and then shows the window. A pressed button's key goes to
 * selectInformationAction, which usually hides this UI, drops the key and runs the matching
 * handler on the InformationNotifyUI from OnTheSpotLoadUIManager. onLoad must run before drawing
 * or touch handling, because it sets mainWindow, the shader name and the backdrop uniforms.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.community.ItemPresentRequestData;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class InformationNotifyListUI extends HideNShowUI {

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		// Returning false means this UI never accepts a dropped item.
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
		// mainWindow stays null until onLoad finds it, and without it nothing is rebuilt.
		if(mainWindow!=null){
			UIPanel listPanel = (UIPanel)mainWindow.getChildByName("listPanel"); 
			if(listPanel!=null){
				// The panel is unloaded before the loop, then parsed, loaded and repositioned
				// after it, so the buttons added in this pass are laid out together.
				listPanel.unload();
				// Buttons follow infoList order, which is arrival order, and null or unrecognised
				// entries get no button.
				for(String string : infoList){
					if(string==null){
						continue;
					}
					if(string.equals(ACTION_INFORMATION_PARTY)){
						// Name and action are both the key, so onActionPerformed can pass the key
						// straight to selectInformationAction.
						addButtonEx(listPanel, ACTION_INFORMATION_PARTY, ACTION_INFORMATION_PARTY, "作戦招待");
					}else if(string.equals(ACTION_INFORMATION_GUILD)){
						addButtonEx(listPanel, ACTION_INFORMATION_GUILD, ACTION_INFORMATION_GUILD, "部隊招待");
					}else if(string.equals(ACTION_INFORMATION_ITEM_PRESENT)){
						addButtonEx(listPanel, ACTION_INFORMATION_ITEM_PRESENT, ACTION_INFORMATION_ITEM_PRESENT, "アイテムトレード");
					}else if(string.equals(ACTION_INFORMATION_GM_MESSAGE)){
						addButtonEx(listPanel, ACTION_INFORMATION_GM_MESSAGE, ACTION_INFORMATION_GM_MESSAGE, "システムメッセージ");
					}else if(string.equals(ACTION_INFORMATION_UPDATE_INFORMATION)){
						addButtonEx(listPanel, ACTION_INFORMATION_UPDATE_INFORMATION, ACTION_INFORMATION_UPDATE_INFORMATION, "最新情報");
					}else if(string.equals(ACTION_INFORMATION_FREE_RAID)){
						addButtonEx(listPanel, ACTION_INFORMATION_FREE_RAID, ACTION_INFORMATION_FREE_RAID, "レイド情報");
					}
				}
				listPanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				listPanel.load();
				listPanel.recalculatePosition();
			}
			// This runs even when listPanel is missing.
			mainWindow.resetScrollPointer();
		}
	}
	/**
	 * Builds a button in code with the same fields an XML definition would fill in; the image
	 * fields are reference strings that the standard parser resolves.
	 */
	private void addButtonEx(UIPanel panel, String name, String action, String caption){
		UILabelButtonEx button = new UILabelButtonEx();
		button.name = name;
		button.action = action;
		button.caption = caption;
		button.zValue = -102F;
		button.gravity = Gravity.CENTER;
		button.imageDef = "InterfaceBase.IMG_ID_INFO01";
		button.highImageDef = "InterfaceBase.IMG_ID_INFO01_TOUCH";
		button.selectImageDef = "InterfaceBase.IMG_ID_INFO01";
		button.captionTextSize = 18;
		button.captionTextColor = "white";
		button.captionTextAlign = Align.LEFT;
		button.captionTextOffsetX = -76;
		button.captionTextOffsetY = 0;
		// The properties are applied through the parser before load, so the button loads with its
		// images and caption settings in place.
		button.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		button.load();
		panel.addSubUI(button);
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
		// The action is the key that addButtonEx stored in the button.
		return selectInformationAction(actionComponent.action);
	}
	/**
	 * Returns true only when the key has the "information" prefix, InformationNotifyUI is loaded
	 * and the key equals one of the six constants; otherwise it returns false so the event is not
	 * treated as handled.
	 */
	public boolean selectInformationAction(String actionName){
		boolean ret = false;
		if(LogUtil.isEnable()){
			LogUtil.logi(getClass().getSimpleName(), "selectInformationAction/actionName="+actionName);
		}
		// All six keys share this prefix, so any other action returns false without looking up
		// InformationNotifyUI.
		if(actionName.startsWith("information")){
			InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
			if(informationNotifyUI!=null){
				ret = true;
				if(actionName.equals(ACTION_INFORMATION_PARTY)){
					// getOutAndRun hides this list and then runs the block: the key is removed,
					// the matching handler runs, informationCheck is called and character walking
					// stops.
					getOutAndRun(new Runnable(){
						@Override
						public void run() {
							infoList.remove(ACTION_INFORMATION_PARTY);
							informationNotifyUI.partyInformationAction();
							informationNotifyUI.informationCheck();
							GameUIManager.get().characterWalkingStop();
						}
					});
				}else if(actionName.equals(ACTION_INFORMATION_GUILD)){
					getOutAndRun(new Runnable(){
						@Override
						public void run() {
							infoList.remove(ACTION_INFORMATION_GUILD);
							informationNotifyUI.guildInformationAction();
							informationNotifyUI.informationCheck();
							GameUIManager.get().characterWalkingStop();
						}
					});
				}else if(actionName.equals(ACTION_INFORMATION_ITEM_PRESENT)){
					List<ItemPresentRequestData> requestDataList = informationNotifyUI.getItemPresentRequestData();
					// With zero or one request, the entry is consumed and the list is hidden. A
					// null list or two or more requests take the else branch, so the key stays in
					// infoList and this UI is not hidden; for example, three requests run the
					// handler directly and keep the button.
					if((requestDataList!=null)&&(requestDataList.size()<=1)){
						getOutAndRun(new Runnable(){
							@Override
							public void run() {
								infoList.remove(ACTION_INFORMATION_ITEM_PRESENT);
								informationNotifyUI.itemPresentInformationAction();
								informationNotifyUI.informationCheck();
								GameUIManager.get().characterWalkingStop();
							}
						});
					}else{
						informationNotifyUI.itemPresentInformationAction();
						informationNotifyUI.informationCheck();
						GameUIManager.get().characterWalkingStop();
					}
				}else if(actionName.equals(ACTION_INFORMATION_GM_MESSAGE)){
					getOutAndRun(new Runnable(){
						@Override
						public void run() {
							infoList.remove(ACTION_INFORMATION_GM_MESSAGE);
							informationNotifyUI.gmMessageAction();
							informationNotifyUI.informationCheck();
							GameUIManager.get().characterWalkingStop();
						}
					});
				}else if(actionName.equals(ACTION_INFORMATION_UPDATE_INFORMATION)){
					getOutAndRun(new Runnable(){
						@Override
						public void run() {
							infoList.remove(ACTION_INFORMATION_UPDATE_INFORMATION);
							informationNotifyUI.updateInformationAction();
							informationNotifyUI.informationCheck();
							GameUIManager.get().characterWalkingStop();
						}
					});
				}else if(actionName.equals(ACTION_INFORMATION_FREE_RAID)){
					getOutAndRun(new Runnable(){
						@Override
						public void run() {
							infoList.remove(ACTION_INFORMATION_FREE_RAID);
							informationNotifyUI.freeRaidMessageAction();
							informationNotifyUI.informationCheck();
							GameUIManager.get().characterWalkingStop();
						}
					});
				}else{
					// An action that has the prefix but matches none of the six keys is reported
					// as unhandled.
					ret = false;
				}
			}
		}
		return ret;
	}
	@Override
	public void onChildAdded(UIComponent child) {
	}
	@Override
	protected void onUnload() {
	}
	@Override
	protected void onLoad() {
		// The list is cleared first so that repeated loads do not pile up pairs; four index/value
		// pairs are rebuilt for the fader shader used in onDraw.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7F));
		winUniforms.add(new Pair<Integer, Float>(1, 0F));
		winUniforms.add(new Pair<Integer, Float>(2, 0F));
		winUniforms.add(new Pair<Integer, Float>(3, 0F));
		// faderShader is static, so the name is looked up once and then shared by every instance.
		if(faderShader==null){
			faderShader = ShaderManager.getShaderName("fader", "fader");
		}
		mainWindow = (UIDynamicWindow)getChildByName("mainWindow");
	}
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}
	@Override
	protected void onUpdate() {
	}
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// A touch outside the window closes the list without consuming any entry, but
		// informationCheck and the walking stop still run.
		if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, mainWindow)){
			getOutAndRun(new Runnable(){
				@Override
				public void run() {
					InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
					if(informationNotifyUI!=null){
						informationNotifyUI.informationCheck();
					}
					GameUIManager gameUIManager = GameUIManager.get();
					gameUIManager.characterWalkingStop();
				}});
		}
	}
	@Override
	protected void onDraw() {
		// Covers the whole virtual screen from the origin at depth -99.5, using the fader shader
		// and winUniforms.
		SpriteBatch.get().drawRect(faderShader, 0, 0, -99.5F, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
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
	/**
	 * Rebuilding before comeIn means the window shows the current list when it appears.
	 */
	public void updateAndComeIn(){
		updateWithCurrentEntities();
		comeIn();
	}
	/**
	 * Only the six keys are accepted and anything else is ignored. A key already present returns
	 * early with no toast, so two party invitations in a row give one entry and one toast.
	 */
	public void addInformation(String action){
		if(action.equals(ACTION_INFORMATION_PARTY)||action.equals(ACTION_INFORMATION_GUILD)||action.equals(ACTION_INFORMATION_ITEM_PRESENT)||
				action.equals(ACTION_INFORMATION_GM_MESSAGE)||action.equals(ACTION_INFORMATION_UPDATE_INFORMATION) || action.equals(ACTION_INFORMATION_FREE_RAID)){
			for(String ac : infoList){
				if(ac.equals(action)){
					return;
				}
			}
			if(action.equals(ACTION_INFORMATION_PARTY)){
				DeathLand.showToast("お知らせ：作戦招待");
			}else if(action.equals(ACTION_INFORMATION_GUILD)){
				DeathLand.showToast("お知らせ：部隊招待");
			}else if(action.equals(ACTION_INFORMATION_ITEM_PRESENT)){
				DeathLand.showToast("お知らせ：アイテムトレード");
			}else if(action.equals(ACTION_INFORMATION_GM_MESSAGE)){
				DeathLand.showToast("お知らせ：システムメッセージ");
			}else if(action.equals(ACTION_INFORMATION_UPDATE_INFORMATION)){
				DeathLand.showToast("お知らせ：最新情報");
			}else if(action.equals(ACTION_INFORMATION_FREE_RAID)){
				DeathLand.showToast("お知らせ：レイド情報");
			}
			// Appending keeps first-arrival order, which updateWithCurrentEntities follows for the
			// buttons.
			infoList.add(action);
		}
	}
	/**
	 * True when infoList holds any entry.
	 */
	public boolean isInformationExist(){
		return (infoList.size()==0) ? false : true;
	}
	/**
	 * Hides the list and then drops only the party key, without running the party handler or
	 * stopping walking, and then lets InformationNotifyUI recheck.
	 */
	public void removePartyInvitationAndGetOut(){
		getOutAndRun(new Runnable(){
			@Override
			public void run() {
				infoList.remove(ACTION_INFORMATION_PARTY);
				InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
				if(informationNotifyUI!=null){
					informationNotifyUI.informationCheck();
				}
			}});
	}
	/**
	 * Returns {text, action}. With exactly one recognised entry, the caption names that kind and
	 * action is its key. Otherwise the generic caption is returned with a null action; for
	 * example, [party, guild] counts 2 and gives the generic text and null, and [guild] gives the
	 * guild caption and the guild key.
	 */
	public String[] getInformationLabel(){
		String text = "新しいお知らせ";
		String action = null;
		int informationPartyCnt = 0;
		int informationGuildCnt = 0;
		int informationItemPresentCnt = 0;
		int informationMailCnt = 0;
		int informationGmMessageCnt = 0;
		int informationUpdateCnt = 0;
		int informationFreeRaidCnt = 0;
		int informationCnt = 0;
		for(String str : infoList){
			if(str==null){
				continue;
			}
			if(str.equals(ACTION_INFORMATION_PARTY)){
				informationPartyCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_PARTY;
			}else if(str.equals(ACTION_INFORMATION_GUILD)){
				informationGuildCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_GUILD;
			}else if(str.equals(ACTION_INFORMATION_ITEM_PRESENT)){
				informationItemPresentCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_ITEM_PRESENT;
			}else if(str.equals(ACTION_INFORMATION_GM_MESSAGE)){
				informationGmMessageCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_GM_MESSAGE;
			}else if(str.equals(ACTION_INFORMATION_UPDATE_INFORMATION)){
				informationUpdateCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_UPDATE_INFORMATION;
			}else if(str.equals(ACTION_INFORMATION_FREE_RAID)){
				informationFreeRaidCnt++;
				informationCnt++;
				action = ACTION_INFORMATION_FREE_RAID;
			}
		}
		String[] rets = new String[2];
		// When the count is 1, exactly one per-kind counter is nonzero, so the chain picks that
		// kind.
		if(informationCnt==1){
			if(informationPartyCnt!=0){
				text = "作戦招待";
			}else if(informationGuildCnt!=0){
				text = "部隊招待";
			}else if(informationItemPresentCnt!=0){
				text = "アイテムトレード";
			}else if(informationMailCnt!=0){
				text = "新しいメッセージ";
			}else if(informationGmMessageCnt!=0){
				text = "システムメッセージ";
			}else if(informationUpdateCnt!=0){
				text = "最新情報";
			}else if(informationFreeRaidCnt!=0){
				text = "レイド情報";
			}
		}else{
			// The key kept from the loop is discarded unless exactly one entry counted.
			action = null;
		}
		rets[0] = text;
		rets[1] = action;
		return rets;
	}
	/**
	 * Pending keys, kept free of duplicates by addInformation and shrunk by the getOut blocks.
	 */
	private List<String> infoList = new ArrayList<String>();
	/**
	 * Index/value pairs handed to the fader shader on each draw.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	@Override
	public void reconnectUpdate() {
		// Rebuilds the buttons only; it does not show the window.
		updateWithCurrentEntities();
	}
	
	
	private static String faderShader;
	
	/**
	 * Each key serves as a button name, a button action and an infoList entry.
	 */
	public static final String ACTION_INFORMATION_PARTY = "informationParty";
	public static final String ACTION_INFORMATION_GUILD = "informationGuild";
	public static final String ACTION_INFORMATION_ITEM_PRESENT = "informationItemPresent";
	public static final String ACTION_INFORMATION_GM_MESSAGE = "informationGmMessage";
	public static final String ACTION_INFORMATION_UPDATE_INFORMATION = "informationUpdateInformation";
	public static final String ACTION_INFORMATION_FREE_RAID = "informationFreeRaid";

	/**
	 * Package-private; assigned in onLoad from the child named "mainWindow".
	 */
	UIDynamicWindow mainWindow = null;
	
}
