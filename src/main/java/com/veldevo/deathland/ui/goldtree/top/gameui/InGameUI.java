/*
 * Drives the in-game overlay. onLoad caches child components by name, and each update advances the
 * rescue-kit flash, the tap-target hint, the can't-cast and can't-attack pop-ups, the chat mode
 * and hint, and the quest banner. onActionPerformed routes menu presses to mail, present, web
 * pages, multiplayer and raid flows; the mail, present, banner and quest-list flows open their
 * next UI through getOutAndRun. The map type sets the layout: combat maps show the minimap and
 * move the chat panel, and start maps show the menu buttons and badges, plus the quest banner in
 * the lobby only. onLoad must run before update, draw or comeIn, because those use the references
 * it fills.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.chat.ChatWindowManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.quest.QuestJournal;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestType;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.UIBadge;
import com.veldevo.deathland.ui.goldtree.component.UICameraCursorBoard;
import com.veldevo.deathland.ui.goldtree.component.UIChatPanel;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.component.UIMiniMap;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.SelectInviteDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.SelectRaidQuestDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.top.ActiveGaugeUI;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MiniMapExpandUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.mail.MailMenuUI;
import com.veldevo.deathland.ui.goldtree.top.presentbox.PresentListUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestCounterUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestFloorListUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.ui.helper.quest.QuestBannerHelper;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.deathland.webview.DialogWebViewKeyResult;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class InGameUI extends HideNShowUI  {
	
	/**
	 * Created afresh in onLoad. noTarget reads it to decide whether private chat may open.
	 */
	TouchTargetDisplayer touchTargetDisplayer;
	
	/**
	 * While true, onUpdate steps rescueEffectState and onDraw paints the full-screen fader. The
	 * effect clears itself after the third flash.
	 */
	private boolean rescueKitEffectEnable = false;
	/**
	 * Uniform values passed to the fader draw. Entry 0 is overwritten with the current flash
	 * alpha; entries 1 to 3 stay at 1.0.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	private String faderShader = "";
	/**
	 * Counts down each flash of the rescue effect; it is re-armed with the next state's interval
	 * when it finishes.
	 */
	private HotTimer rescueTimer = new HotTimer();
	
	
	private UIPanel loadedTemplate = null;
	private UITextBox refQuestObjective = null;
	private UITextBox refTapTargetHelp = null;
	
	/**
	 * Delay before the tap-target hint first appears. It is reset to 5000 when no enemy is
	 * targeted and to 10000 off combat maps.
	 */
	private HotTimer tapTargetHelpTimer = new HotTimer();
	/**
	 * One visible-plus-hidden blink cycle of the tap-target hint, re-armed at 1000 each time it
	 * finishes.
	 */
	private HotTimer blinkTapTargetHelpTimer = new HotTimer();
	private UIImage refCanNotCastSkill = null;

	/**
	 * Drives the pop-in of the can't-cast image. It stays unstarted until setCanNotCastSkillTimer
	 * arms it.
	 */
	private HotTimer canNotCastSkillTimer = new HotTimer();
	
	/**
	 * Cached chat send-mode selector; onUpdate reads its current mode every frame to choose the
	 * chat hint.
	 */
	private UIModeSelect refTalkmodebt = null;
	
	private UIButtonEx refMiniMapButton = null;
	private UIMiniMap refMiniMap = null;
	// FOR ATTACK
	private UIImage refCanNotAttack = null;
	/**
	 * Same pop-in timing as canNotCastSkillTimer, but for the out-of-range attack image.
	 */
	private HotTimer canNotAttackTimer = new HotTimer();
	private UIButtonEx refNotifyMultiQuestButton = null;
	private UIButtonEx refNotifyRaidButton = null;
	/**
	 * Built in onLoad over the banner image and its three banner buttons; it is updated only while
	 * the banner is visible.
	 */
	private QuestBannerHelper questBannerHelper = null;
	private UIImage refQuestBanner = null;
	//　ミニマップ状態退避
	private boolean showMiniMap = true;
	
	//　メニューボタン表示位置補正用
	int offsetX_1 = 0;
	/**
	 * These hold the left offsets of the raid, achievement and book buttons captured in onLoad.
	 * setLeftPosition moves buttons between these slots to close gaps left by hidden buttons.
	 */
	int offsetX_2 = 0;
	int offsetX_3 = 0;
	private boolean firstCUIC = true;
	
	/**
	 * Dispatches on the component's action string. Mail, present, web-page, multiplayer, raid,
	 * achievement and book actions return true. The chat, panel, minimap and banner branches fall
	 * through to false, except that private chat with no user target returns true without opening.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		
		String componentAction = actionComponent.action;
		if (LogUtil.isEnable())
			LogUtil.logi(this.getClass().getSimpleName(),"onActionPerformed/componentAction=" + componentAction);

		//チャットボタン
		if(componentAction.compareTo("chat") == 0) {
			
			//現在の送信モードがPRIVATE(プライベート)の場合タッチされていない場合はチャットを起動しない
			UIModeSelect select = (UIModeSelect)getChildByName("chatpanel").getChildByName("chattoolbox").getChildByName("talkmodebt");
			// Private mode needs a user target to address, so the tap is swallowed instead of
			// opening an empty private chat.
			if(select.getCurrentMode().mode.equals(ChatSendMode.PRIVATE.getModeText()) && noTarget()) {
				return true;
			}
			InGameView.showChatWindow("");
		}
		//チャットウィンドウ縮小・拡大
		else if(componentAction.compareTo("cpbtopenclose") == 0) {
			openOrCloseChatPanel();
		}
		//ミニマップ拡大画面
		else if(componentAction.compareTo("miniMapExpandAction") == 0) {
            if (LogUtil.isEnable())
                LogUtil.logw("miniMapExpandAction","miniMapExpandViewAction");
			MiniMapExpandUI ui = (MiniMapExpandUI) OnTheSpotLoadUIManager.get().getUI("miniMapExpandUI");
			ui.comeIn();
		} else if (componentAction.compareTo("miniMapAction") == 0) {
			// Toggles the minimap. The button's new selection is the inverse of showMiniMap, and
			// showMiniMap then copies it, so the two never drift apart.
			if( refMiniMapButton != null ) {
						
				if( showMiniMap ) {
					refMiniMapButton.setSelected(false);
				} else {
					refMiniMapButton.setSelected(true);
				}
				showMiniMap = refMiniMapButton.isSelected();
				
				if( refMiniMap != null ) {
					refMiniMap.setVisible(showMiniMap);
				}
			}
		} else if (componentAction.equals("actionMail")) {
			comeInMailUI();
			return true;
		} else if (componentAction.equals("actionPresent")) {
			comeInPresent();
			return true;
		} else if (componentAction.equals("actionRanking")) {
			comeInInformation(PersonalURL.RANKING);
			return true;
		} else if (componentAction.equals("actionInfo")) {
			comeInInformation(PersonalURL.TOP);
			return true;
		} else if (componentAction.equals("actionRaid")) {
			comeInInformation(PersonalURL.RAID_LOG);
			return true;
		} else if (componentAction.equals("multiQuestAction")) {
			gotoNewMultiQuestMake();
			return true;
		} else if (componentAction.equals("raidAction")) {
			gotoRaidQuestMake();
			return true;
		} else if (componentAction.equals("actionAchievement")) {
			// Only the start-map family of areas qualifies. There the area's ONREQUEST script
			// handle is run or queued; in other areas, or when no handle exists, the tap is still
			// reported as handled.
			DLArea currentArea = getStartMapArea();
			if (currentArea != null) {
				Handle handle = currentArea.getNKScriptSet().getNko().getAreaHandle(HandleType.ONREQUEST);
				if (handle != null) {
					currentArea.getScriptEngine().runOrQueueCommands(
						handle, currentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
					return true;
				}
			}
			return true;
			
		} else if (componentAction.equals("actionBook")) {
			comeInInformation(PersonalURL.BOOK_TSUKIGAMI);
			return true;
			
		} else if (componentAction.startsWith("bannerAction")) {
			// Banner taps are ignored while the banner is hidden, so stale taps on an invisible
			// banner do nothing.
			if (refQuestBanner.isVisible() == false) {
				return false;
			}
			questBannerHelper.bannerAction(actionComponent, new QuestBannerHelper.MoveBannerActionListener() {

				@Override
				public void onBannerSelected(final FloorInfo floorInfo) {
					// After this UI leaves, the main menu and emotion UI are hidden, and the blur
					// fades in before the floor list opens. The chosen floor id is stored for
					// QuestContinueManager only when that list exists.
					getOutAndRun(new Runnable() {
						@Override
						public void run() {
							MainMenuUI mainMenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
							if (mainMenuUI != null) {
								mainMenuUI.getOut();
							}
							setEmotionUIVisible(false);
							UIBlurHelper.get().fadeIn(new Runnable() {
								@Override
								public void run() {
									//マルチプレイヤー部屋選択UIにFadeIn
									QuestFloorListUI questFloorListUI = (QuestFloorListUI) OnTheSpotLoadUIManager.get().getUI("questFloorListUI");
									if (questFloorListUI != null) {
										questFloorListUI.updateAndComeIn(floorInfo, false, true);
										QuestContinueManager.get().setFloorid(floorInfo.getFloorId());
									}
								}
							});
						}
				});
				}
			});
		}
		
		return false;
	}
	/**
	 * True when there is no displayer, no target, or the target is not a user, so NPC and enemy
	 * targets count as no target for private chat.
	 */
	private boolean noTarget() {
		return touchTargetDisplayer == null || touchTargetDisplayer.getTarget() == null
			|| touchTargetDisplayer.getTarget().getTargetType() != TouchTarget.TouchTargetType.TARGET_USER;
	}
	
	@Override
	public boolean onDrop(
			DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		
		return false;
	}

	@Override
	public void onDrag(
			int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(
			int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(
			int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}
	
	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
		// If the chat window is closed, the mode change is undone and the window is opened
		// instead. Otherwise a switch into or out of private mode locks or releases the touch
		// target.
		UIModeSelect talkmodebt = (UIModeSelect)stateChangedComponent;
		if(talkmodebt != null) {
			//チャットウィンドウが閉じている場合は一つ前のモードに戻してウィンドウを開く
			if(!ChatWindowManager.get().isOpened()) {
				// Walks the buttons in order and keeps the one before the current mode. With modes
				// A, B, C and current B, the loop stops at index 1 holding A. With current A,
				// index stays 0 and the code wraps to the last button, C.
				int index = 0;
				String mode = "";
				for(UIComponent child:talkmodebt.getChilds()) {
					UIModeButton modeBtn = (UIModeButton)child;
					if(talkmodebt.getCurrentMode().mode.equals(modeBtn.mode)) { 	
						break;
					}
					mode = modeBtn.mode;
					index++;
				}
				int max = talkmodebt.getChilds().size();
				if(index == 0) {
					// Index 0 means the current mode is the first button, so there is no earlier
					// button and the last one is used.
					UIModeButton btn = (UIModeButton)talkmodebt.getChilds().get(max-1);
					mode  = btn.mode;
				}
				talkmodebt.setToMode(mode);
				
				//チャットウィンドウ開く
				ChatWindowManager.get().showChatWindow();
				ChatWindowManager.get().setOpened(true);
				ChatWindowManager.get().finishPopUpTimer();
				return;
			}
			//プライベートモードに変更された
			if(talkmodebt.getCurrentMode().mode.equals(ChatSendMode.PRIVATE.getModeText())) {
				// Only a user target can be locked for private chat. The lock is released first so
				// setTouchTarget can replace the target, then taken again, and autotargeting is
				// turned off so it cannot move the target away.
				TouchTarget tgt = GameUIManager.get().getTouchTarget();
				if(tgt != null && tgt.getTargetType() == TouchTarget.TouchTargetType.TARGET_USER){ 	
					User user = ((CharacterSphereTouchTarget)tgt).castToUser();
					if(user != null) {
						GameUIManager.get().setTouchedTargetLock(false);
						GameUIManager.get().setTouchTarget(tgt,TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC);
						GameUIManager.get().setTouchedTargetLock(true);
						AutoTargetter.get().disableAutotarget();
					}
				}
			}
			else {
				// Any non-private mode drops the lock and the target, so a later private switch
				// must pick a target again.
				GameUIManager.get().setTouchedTargetLock(false);
				GameUIManager.get().unsetTouchTarget();
			}	
		}
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {
		
	}
	

	@Override
	protected void onUnload() {
		
		
	}

	@Override
	protected void onLoad() {
		// Reset on every load, so the minimap starts shown even if it was hidden before an unload.
		showMiniMap = true;
		
		touchTargetDisplayer = new TouchTargetDisplayer();
		
		faderShader = ShaderManager.getShaderName("fader", "fader");
		
		// Guarded by the size check so repeated loads do not append a second set of uniforms.
		if(  winUniforms.size() == 0 ){
			winUniforms.add(new Pair<Integer, Float>(0, 0.7f) );
			winUniforms.add(new Pair<Integer, Float>(1, 1.0f) );
			winUniforms.add(new Pair<Integer, Float>(2, 1.0f) );
			winUniforms.add(new Pair<Integer, Float>(3, 1.0f) );
		}
		refQuestObjective = (UITextBox)this.getChildByName("questObjective");
		refTapTargetHelp = (UITextBox)this.getChildByName("tapTargetHelp");
		//一度目の表示、感知させるまでの時間
		tapTargetHelpTimer.set(5000);
		//点滅の間隔(みえる、みえない）が一組になる
		blinkTapTargetHelpTimer.set(1000);
		
		refCanNotCastSkill = (UIImage)getChildByName("canNotCastSkill");
		refTalkmodebt = (UIModeSelect)getChildByName("chatpanel").
				getChildByName("chattoolbox").getChildByName("talkmodebt");
		UIComponent chat = getChildByName("chatIcon");
		// The chat icon starts hidden here; nothing else in this class shows it again.
		chat.setVisible(false);
		
		//ミニマップ有効無効ボタン制御
		refMiniMapButton = (UIButtonEx)this.getChildByName("miniMapButton");
		refMiniMap = (UIMiniMap)this.getChildByName("minimap");

		refCanNotAttack = (UIImage)getChildByName("canNotAttackInRange");
		// Cached here for comeInMailUI. If onLoad has not run, the reference is null and the mail
		// action does nothing.
		mailMenuUI = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
		if(refCanNotAttack != null) {
			refCanNotAttack.setVisible(false);
		}
		
		refNotifyMultiQuestButton = (UIButtonEx)this.getChildByName("notifyMultiQuestButton");
		refNotifyRaidButton = (UIButtonEx)getChildByName("notifyRaidButton");
		
		refNotifyMultiQuestButton.setVisible(false);
		refNotifyRaidButton.setVisible(false);
		
		// The menu buttons are scaled to 0.8 before their offsets are captured below; setMenuSize
		// then shifts the iOS offsets.
		setMenuScale(0.8f);
		
		UIComponent raidBtn = getChildByName("raidBtn");
		if (raidBtn != null) {
			if (BuildManager.get().isIos()) {
				// iOS builds add 5, 10 and 5 to the raid, achievement and book slots. For example,
				// an original offset of 100 becomes slot 105 for raid on iOS and stays 100
				// elsewhere.
				offsetX_1 = raidBtn.getOriginalOffsetX() + 5;
			} else {
				offsetX_1 = raidBtn.getOriginalOffsetX();
			}
		}
		UIComponent achievementBtn = getChildByName("achievementBtn");
		if (achievementBtn != null) {
			if (BuildManager.get().isIos()) {
				offsetX_2 = achievementBtn.getOriginalOffsetX() + 10;
			} else {
				offsetX_2 = achievementBtn.getOriginalOffsetX();
			}
		}
		UIComponent bookBtn = getChildByName("bookBtn");
		if (bookBtn != null) {
			if (BuildManager.get().isIos()) {
				offsetX_3 = bookBtn.getOriginalOffsetX() + 5;
			} else {
				offsetX_3 = bookBtn.getOriginalOffsetX();
			}
		}
		 
		
		// The banner starts hidden; comeIn shows it only in the lobby when banners are set up.
		refQuestBanner = (UIImage)this.getChildByName("questBannerBg");
		refQuestBanner.setVisible(false);
		UIButtonEx refBanner0 = (UIButtonEx)this.getChildByName("questBannerBg").getChildByName("window").getChildByName("banner0");
		UIButtonEx refBanner1 = (UIButtonEx)this.getChildByName("questBannerBg").getChildByName("window").getChildByName("banner1");
		UIButtonEx refBanner2 = (UIButtonEx)this.getChildByName("questBannerBg").getChildByName("window").getChildByName("banner2");
		questBannerHelper = new QuestBannerHelper();
		questBannerHelper.setBanner(refQuestBanner, refBanner0, refBanner1, refBanner2);
		questBannerHelper.adjustLobbyBannerTransform();
		questBannerHelper.enableAutoMoveTimer();
		
		setMenuSize();
	}
	
	/**
	 * Reports a drag only while the banner is visible, so a hidden banner never blocks other touch
	 * handling.
	 */
	public boolean isBannerDragging() {
		if (refQuestBanner != null && refQuestBanner.isVisible()) {
			return questBannerHelper.isBannerDragging();
		}
		return false;
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		// Unloads the held template and clears the field so a later orientation change does not
		// unload it again.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}
	
	@Override
	protected void onUpdate() {
		
		// The flash timer is advanced first every frame, before the rescue, hint and label updates
		// that follow.
		GameUIManager.get().updateFlashTimer();
		
		if( rescueKitEffectEnable ){
			
			// State sequence: FIRST_FLASH (alpha 0.30), SECOND_FLASH (0.75), THIRD_FLASH (0.3),
			// each lasting 50. When the third one finishes, the effect is disabled and the state
			// becomes END, so the timer is not re-armed.
			rescueTimer.run();
			if( rescueTimer.isFinished() ){
				if( rescueEffectState == RescueEffectState.FIRST_FLASH ){
					rescueEffectState = RescueEffectState.SECOND_FLASH;
				} else if( rescueEffectState == RescueEffectState.SECOND_FLASH ){
					rescueEffectState = RescueEffectState.THIRD_FLASH;
				} else if( rescueEffectState == RescueEffectState.THIRD_FLASH ){
					rescueKitEffectEnable = false;
					rescueEffectState = RescueEffectState.END;
				}
				if( rescueEffectState != RescueEffectState.END ){
					rescueTimer.set(rescueEffectState.getinterval());					
					winUniforms.get(0).setSecond(rescueEffectState.getAlpha());
				}
			}
		}

		updateTapTargetHelp();
		
		updateCanNotCastSkillLabel();
		UpdateCanNotAttackLabel();
		// A zero id means no private message is pending, so the hint follows the selected mode.
		// Any other id forces private mode and a reply hint.
		if(ChatWindowManager.get().getLastReceivedPrivateCharaId() == 0L) {

				ChatSendMode currentChatSendMode = ChatSendMode.fromText(refTalkmodebt.getCurrentMode().mode);

				//チャット背景画像
				if( refTalkmodebt != null)
				{
					ChatWindowManager.get().setChatWindowBgImage(currentChatSendMode);
	
					//チャットウィンドウの説明文
		            switch(currentChatSendMode){
		             case NEAR_AREA:
		            	 ChatWindowManager.get().setChatHint("近距離にメッセージを送信");
		                 break;
		             case WIDE_AREA:
			        	 ChatWindowManager.get().setChatHint("広域にメッセージを送信");
		                 break;
		             case GUILD_ONLY:
		            	 ChatWindowManager.get().setChatHint("部隊メンバーにメッセージを送信");
		                 break;
		             case COMMENT:
		            	 ChatWindowManager.get().setChatHint("ふきだしを編集");
		                 break;
		             case PRIVATE:
		            	 {
		                    TouchTarget currentTarget = GameUIManager.get().getTouchTarget();
		                    User targetUser = (currentTarget != null && currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_USER)
		                    		? ((CharacterSphereTouchTarget)currentTarget).castToUser() : null;
		                    if (targetUser != null){
			               	    ChatWindowManager.get().setChatHint(targetUser.getName() + "さんにプライベートメッセージを送信");
		                    }
		                    else
			               	    ChatWindowManager.get().setChatHint("プライベートメッセージを送信");
           					break;
		            	 }
		             default:
		                 break;
		            }
           }
		}else {
			// The reply is addressed to the last private sender. If that user is no longer found
			// in this area, the private chat parameters are reset, so the next frame takes the
			// zero-id branch.
			DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
			if(area != null) {
				ChatWindowManager.get().setChatWindowBgImage(ChatSendMode.PRIVATE);
				UIModeSelect select = (UIModeSelect)OnTheSpotLoadUIManager.get()
						.getUI("inGameUI").getChildByName("chatpanel").getChildByName("chattoolbox").getChildByName("talkmodebt");
				select.setToMode(ChatSendMode.PRIVATE.getModeText());
				User user = area.searchUser(ChatWindowManager.get().getLastReceivedPrivateCharaId());
				if( user != null) {
					ChatWindowManager.get().setChatHint(user.getName() + "さんからのプライベートメッセージに返答");
				}
				else {
					ChatWindowManager.get().resetPrivateChatParam();
				}
			}
		}
		
		BsMotionEventWrap touchEvent = OpenGLView.getUpdateTask()
				.getTouchSynchronizer().getTouchEvent();
		// On a touch-up, a mode button left in a pressed or other non-NORMAL state is returned to
		// NORMAL so it does not stay highlighted.
		if (DLBsTouchSynchronizer.isUpEvent(touchEvent.getAction())) {
			UIModeButton mode = refTalkmodebt.getCurrentMode();
			if(mode.getButtonStatus()!=UIButtonEx.BUTTON_EX_STATUS.NORMAL){
				mode.resetButtonStatus();
			}
		}
		
		if (refQuestBanner.isVisible()) {
			questBannerHelper.update();
		}
	}

	@Override
	protected void onDraw() {
		
		if( rescueKitEffectEnable ){
			// Covers the whole virtual screen at depth -500, using the uniform list whose entry 0
			// holds the current flash alpha.
			SpriteBatch.get().drawRect(faderShader, 0, 0, -500, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
		
		
	}

	@Override
	protected void onReset() {
		

	}

	@Override
	public void onChildAdded(UIComponent child) {
		
		
	}
	
	
	public TouchTargetDisplayer getTouchTargetDisplayer() {
		return touchTargetDisplayer;
	}


	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
		
	}

	/**
	 * Full refresh after entities change: it closes the chat panel without animation, refreshes
	 * the skill and item menus and the quest journal, then lays out the minimap and chat panel for
	 * the current map type.
	 */
	@Override
	public void updateWithCurrentEntities() {
		
		UIChatPanel chatPanel = (UIChatPanel)this.getChildByName("chatpanel");
		if( chatPanel.isOpened() ){
			chatPanel.closeNoAnime();
		}
		
		SkillMenuUI skillMenuUI = (SkillMenuUI)OnTheSpotLoadUIManager.get().getUI("skillMenuUI"); 
		if( skillMenuUI != null ){
			skillMenuUI.updateSkill();
		}
		OnTheSpotLoadUIManager.get().getUI("itemMenuUI").updateWithCurrentEntities();
		
		updateQuestJournal();
		if ( refMiniMapButton != null ) {
			//マップで表示非表示を切替
			DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
			if ( area.isCombatMap() ) {

				refMiniMapButton.setVisible(true);

				// The button is set selected only when the minimap is on; the minimap itself
				// always follows showMiniMap.
				if( showMiniMap ) {
					refMiniMapButton.setSelected(showMiniMap);
				}
				refMiniMap.setVisible(showMiniMap);
				
				//チャットテキストエリア位置変更
				chatPanel.gravity = Gravity.NORTHWEST;
				chatPanel.setOffset(10, 110);
				
				
			} else {

				refMiniMapButton.setVisible(false);
				refMiniMap.setVisible(false);
				
				//チャットテキストエリア位置変更
				chatPanel.gravity = Gravity.NORTHEAST;
				// The same offsets as in comeIn: (-15, 130) leaves room below a visible quest
				// banner, and (-20, 60) is used without it.
				if (refQuestBanner.isVisible()) {
					chatPanel.setOffset(-15, 130);
				} else {
					chatPanel.setOffset(-20, 60);
				}
			}
		}
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
		
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
		
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
		
		
	}
	
	public UIChatPanel getChatPanel() {
		
		return (UIChatPanel)this.getChildByName("chatpanel");
	}

	/* 
	 * カーソルボードの状態をリセットする
	 */
	public void resetCursorBoard() {
		UICursorBoard uiCursorBoard = (UICursorBoard)getChildByName("cursorBoard");
		if( uiCursorBoard != null) {
			uiCursorBoard.callOnReset();
		}
		UICameraCursorBoard uiCameraCursorBoard = (UICameraCursorBoard)this.getChildByName("cameraCursorBoard");
		if( uiCameraCursorBoard != null) {
			uiCameraCursorBoard.callOnReset();
		}
	
	}
	@Override
	public void reconnectUpdate() {
		
		// After a reconnect the whole entity-dependent state is rebuilt through the same refresh
		// used on entity changes.
		updateWithCurrentEntities();
	}
	
	@Override
	public void customAfterComingInFinished() {
		
		doCustomAfterComingInFinishedWithoutSE();
	}

	@Override
	protected void setOutState() {
		
		doSetOutStateWithoutSE();
	}
	
	/**
	 * Each state carries how long it lasts and the alpha it writes into winUniforms entry 0. NONE
	 * and END carry zeros and are never used to arm the timer.
	 */
	private static enum RescueEffectState{
		NONE(0,0.0f),FIRST_FLASH(50,0.30f),SECOND_FLASH(50,0.75f),THIRD_FLASH(50,0.3f),END(0,0.0f);
		private RescueEffectState(int interval, float alpha) {
			this.interval = interval;
			this.alpha = alpha;
		}
		
		private int interval;
		private float alpha;
		
		public int getinterval(){
			return interval;
		}
		public float getAlpha(){
			return alpha;
		}
	}
	private RescueEffectState rescueEffectState = RescueEffectState.NONE;
	
	public boolean isRescueKitEffectEnable(){
		return rescueKitEffectEnable;
	}
	/**
	 * Starts at FIRST_FLASH and writes its alpha and interval at once, so the first frame already
	 * draws at 0.30. Calling this again during an effect restarts the sequence.
	 */
	public void startRescueKitEffect(){
		rescueKitEffectEnable = true;
		rescueEffectState = RescueEffectState.FIRST_FLASH;
		winUniforms.get(0).setSecond(rescueEffectState.getAlpha());
		rescueTimer.set(rescueEffectState.getinterval());
	}
	
	public void setCursorBoardMultiTouchEnable(boolean enable) {
		UICursorBoard cursorBoard = (UICursorBoard)getChildByName("cursorBoard");
		if(cursorBoard != null) {
			cursorBoard.multiTouch = enable;
		}
	}
	
	/**
	 * Shown only on start maps. The journal is looked up from the quest manager's MQ_FLG, its step
	 * 0 and its targets, and the text box is hidden when no journal matches.
	 */
	public void updateQuestJournal() {
		if(refQuestObjective != null) {
			if( isStartMap() ) {
				QuestJournal qj =  QuestJournalFacade.get().findJournalFor(
						QuestManager.get().getMQ_FLG(),
						QuestManager.get().getMq_step(0),
						QuestManager.get().getMqTargets());
				if( qj != null ) {	
					refQuestObjective.setText( qj.getGoal() );
					refQuestObjective.setVisible(true);
				} else {
					refQuestObjective.setVisible(false);
				}
			} else {
				refQuestObjective.setVisible(false);
			}
		}
	}
	
	/**
	 * Shows a blinking hint only on combat maps, while an enemy is targeted and auto attack is
	 * off. After the 5000 delay ends, the hint is visible for the first 60% of each 1000 blink
	 * cycle and hidden for the rest; for example, at ratio 0.7 it is hidden.
	 */
	public void updateTapTargetHelp() {
		if( refTapTargetHelp != null ) {
			DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
			if( area != null && area.isCombatMap() ) {
				TouchTarget touchTarget = GameUIManager.get().getTouchTarget();
				if(touchTarget != null && touchTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY && BattleManager.get().isAutoAttack() == false ) {
					if(tapTargetHelpTimer.isFinished()){
						if( blinkTapTargetHelpTimer.getElapsedTimeRatio() >= 0.6  ) {
							refTapTargetHelp.setVisible(false);
						} else {
							refTapTargetHelp.setVisible(true);
						}
						
						if(blinkTapTargetHelpTimer.isFinished()){
							blinkTapTargetHelpTimer.set(1000);
						}
					}
					// Both timers run after the visibility check, so each frame shows the state
					// reached on the previous frame.
					tapTargetHelpTimer.run();
					blinkTapTargetHelpTimer.run();
				} else {
					refTapTargetHelp.setVisible(false);
					tapTargetHelpTimer.set(5000);
				}
			} else {
				refTapTargetHelp.setVisible(false);
				tapTargetHelpTimer.set(10000);
			}
		}
	}
	
	private static DLArea getCurrentArea() {
		World world = WorldManager.get().getCurrentWorld();
		return world == null? null: (DLArea)world.getCurrentArea();
	}

	/**
	 * True when the current area's map master id equals any of the four start, my-room, guild-room
	 * or hospital map ids in SystemProperties, and false when there is no world or area.
	 */
	public static boolean isStartMap() {
		boolean isStartMap = false;
		DLArea currentArea = getCurrentArea();
		if(	currentArea != null && (
						currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
						currentArea.getMapMasterID() == SystemProperties.get().getMyroomMap() ||
						currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap()||
						currentArea.getMapMasterID() == SystemProperties.get().getHospitalMmoMap() ) ) {
			isStartMap = true;
		}
		return isStartMap;
	}
	
	/**
	 * Narrower than isStartMap: it compares only against the "start_map" property read through
	 * SystemPropertyFacade.
	 */
	private boolean isLobby() {
		DLArea currentArea = getCurrentArea();
		return currentArea !=null && currentArea.getMapMasterID() == SystemPropertyFacade.get().getProperty("start_map");
	}
	
	/**
	 * Prepares the companion UIs before the base class comeIn runs last. Off combat maps the money
	 * panel is refreshed and shown; on combat maps the active gauge is sent out. Start maps
	 * refresh the badges and place the chat panel, and other maps hide the menu and with it the
	 * banner.
	 */
	@Override
	public void comeIn() {
		DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
		if (area != null) {
			if(!area.isCombatMap()) {
				MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
				if(moneyInfoUI != null) {
					UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
					if(player != null) {
						moneyInfoUI.updateInfo(player);
					}
					moneyInfoUI.comeIn(true);
				}
			} else {
				ActiveGaugeUI activeGaugeUI = (ActiveGaugeUI) OnTheSpotLoadUIManager.get().getUI("activeGaugeUI");
				if(activeGaugeUI != null) {
					activeGaugeUI.getOut();
				}
			}
		}

		if (isStartMap()) {
			updateUIBadgeNums();
			UIChatPanel chatPanel = (UIChatPanel)this.getChildByName("chatpanel");
			chatPanel.gravity = Gravity.NORTHEAST;
			if (isLobby()) {
				// The banner appears only when the helper has banners to set up and the quest
				// fetch did not end interrupted; otherwise the chat panel takes the offset used
				// without a banner.
				if (questBannerHelper.setUpBanner() == true && QuestManager.get().isQuestFetchInterruptedEnd() == false) {
					refQuestBanner.setVisible(true);
					chatPanel.setOffset(-15, 130);
				} else {
					refQuestBanner.setVisible(false);
					chatPanel.setOffset(-20, 60);
				}
			} else {
				refQuestBanner.setVisible(false);
				chatPanel.setOffset(-20, 60);
			}
		} else {
			setMenuVisible(false);
		}
		
		super.comeIn();
	}
	@Override
	public void getOut() {
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI) OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		super.getOut();
	}	
	/**
	 * Shows the can't-cast image only on combat maps while its timer runs, and reinitialises the
	 * timer off combat maps. Scale goes from 1 to 1.4 over ratio 0 to 0.1, back to 1 by 0.2, then
	 * holds at 1; for example, ratio 0.05 and ratio 0.15 both give 1.2.
	 */
	private void updateCanNotCastSkillLabel(){
		if (refCanNotCastSkill != null) {
			DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
			if (area != null && area.isCombatMap()) {

				if (canNotCastSkillTimer.isUnstarted()) {
					refCanNotCastSkill.setVisible(false);
				} else {
					canNotCastSkillTimer.run();

					float ratio = canNotCastSkillTimer.getElapsedTimeRatio();
					if (ratio <= 0.1f) {
						refCanNotCastSkill.setScale(1f + ratio * 4f, 1f + ratio * 4f);
					} else if (ratio <= 0.2f) {
						refCanNotCastSkill.setScale(1.4f - (ratio - 0.1f) * 4f,
								1.4f - (ratio - 0.1f) * 4f);
					} else {
						refCanNotCastSkill.setScale(1f, 1f);
					}
				refCanNotCastSkill.setVisible(!canNotCastSkillTimer.isFinished());
				}
			} else {
				canNotCastSkillTimer.reinit();
				refCanNotCastSkill.setVisible(false);
			}
		}
	}
	
	/**
	 * Arms an 800-long pop-in. Calling it again during a pop-in restarts the animation from scale
	 * 1.
	 */
	public void setCanNotCastSkillTimer(){
		if(canNotCastSkillTimer != null){
			canNotCastSkillTimer.set(800);
		}
	}

	/**
	 * While the chat log UI is in or coming in, the chat window is force-hidden instead of
	 * toggling the panel; when the chat log UI cannot be obtained, nothing happens.
	 */
	public void openOrCloseChatPanel() {
		ChatLogUI chatLogUI = (ChatLogUI)OnTheSpotLoadUIManager.get().getUI("chatLogUI");
		if(chatLogUI != null) {
			if( chatLogUI.isCameIn() || chatLogUI.isComingIn()) {
				ChatWindowManager.get().forceHideChatWindow();
			}
			else {
				((UIChatPanel)this.getChildByName("chatpanel")).onOpenCloseButtonPressed();
			}	
		}
	}
	
	public void closeChatPanel() {
		ChatLogUI chatLogUI = (ChatLogUI)OnTheSpotLoadUIManager.get().getUI("chatLogUI");
		if(chatLogUI != null) {
			if( chatLogUI.isCameIn() || chatLogUI.isComingIn()) {
				ChatWindowManager.get().forceHideChatWindow();
			}
			else {
				((UIChatPanel)this.getChildByName("chatpanel")).close();
			}
		}
	}

	/**
	 * Same timing and scale curve as updateCanNotCastSkillLabel, applied to the out-of-range
	 * attack image.
	 */
	public void UpdateCanNotAttackLabel(){
		if (refCanNotAttack != null) {
			DLArea area = (DLArea) (WorldManager.get().getCurrentWorld().getCurrentArea());
			if (area != null && area.isCombatMap()) {

				if (canNotAttackTimer.isUnstarted()) {
					refCanNotAttack.setVisible(false);
				} else {
					canNotAttackTimer.run();

					float ratio = canNotAttackTimer.getElapsedTimeRatio();
					if (ratio <= 0.1f) {
						refCanNotAttack.setScale(1f + ratio * 4f, 1f + ratio * 4f);
					} else if (ratio <= 0.2f) {
						refCanNotAttack.setScale(1.4f - (ratio - 0.1f) * 4f,
								1.4f - (ratio - 0.1f) * 4f);
					} else {
						refCanNotAttack.setScale(1f, 1f);
					}
				refCanNotAttack.setVisible(!canNotAttackTimer.isFinished());
				}
			} else {
				canNotAttackTimer.reinit();
				refCanNotAttack.setVisible(false);
			}
		}
	}
	
	public void setCanNotAttackTimer(){
		if(canNotAttackTimer != null){
			canNotAttackTimer.set(800);
		}
	}
	
	/**
	 * Hiding the menu also hides the quest banner; showing it leaves the banner as it was.
	 */
	public void setMenuVisible(boolean visible) {
		UIButtonEx mailBtn = (UIButtonEx)getChildByName("mailBtn");
		if (mailBtn != null) {
			mailBtn.setVisible(visible);
		}

		UIButtonEx presentBtn = (UIButtonEx)getChildByName("presentBtn");
		if (presentBtn != null) {
			presentBtn.setVisible(visible);
		}

		UIButtonEx rankingBtn = (UIButtonEx)getChildByName("rankingBtn");
		if (rankingBtn != null) {
			rankingBtn.setVisible(visible);
		}

		UIButtonEx infoBtn = (UIButtonEx)this.getChildByName("infoBtn");
		if (infoBtn != null) {
			infoBtn.setVisible(visible);
		}
		
		UIButtonEx raidBtn = (UIButtonEx)getChildByName("raidBtn");
		if (raidBtn != null) {
			raidBtn.setVisible(visible);
		}
		UIButtonEx achievementBtn = (UIButtonEx)getChildByName("achievementBtn");
		if (achievementBtn != null) {
			achievementBtn.setVisible(visible);
		}
		UIButtonEx bookBtn = (UIButtonEx)getChildByName("bookBtn");
		if (bookBtn != null) {
			bookBtn.setVisible(visible);
		}
		
		
		if (visible == false) {
			refQuestBanner.setVisible(false);
		}
	}
	
	public void setMenuScale(float scale) {
		UIButtonEx mailBtn = (UIButtonEx)getChildByName("mailBtn");
		if (mailBtn != null) {
			mailBtn.setScale(scale, scale);
		}

		UIButtonEx presentBtn = (UIButtonEx)getChildByName("presentBtn");
		if (presentBtn != null) {
			presentBtn.setScale(scale, scale);
		}

		UIButtonEx rankingBtn = (UIButtonEx)getChildByName("rankingBtn");
		if (rankingBtn != null) {
			rankingBtn.setScale(scale, scale);
		}

		UIButtonEx infoBtn = (UIButtonEx)this.getChildByName("infoBtn");
		if (infoBtn != null) {
			infoBtn.setScale(scale, scale);
		}
		
		UIButtonEx raidBtn = (UIButtonEx)getChildByName("raidBtn");
		if (raidBtn != null) {
			raidBtn.setScale(scale, scale);
		}
		UIButtonEx achievementBtn = (UIButtonEx)getChildByName("achievementBtn");
		if (achievementBtn != null) {
			achievementBtn.setScale(scale, scale);
		}
		UIButtonEx bookBtn = (UIButtonEx)getChildByName("bookBtn");
		if (bookBtn != null) {
			bookBtn.setScale(scale, scale);
		}
	}
	/**
	 * On iOS, each menu button's current offset is shifted by a fixed amount. It is not
	 * idempotent: each call shifts the buttons again.
	 */
	public void setMenuSize() {
		
		if (BuildManager.get().isIos()) {
			UIButtonEx mailBtn = (UIButtonEx)getChildByName("mailBtn");
			if (mailBtn != null) {
				mailBtn.offsetX = mailBtn.offsetX - 5;
			}
	
			UIButtonEx presentBtn = (UIButtonEx)getChildByName("presentBtn");
			if (presentBtn != null) {
				presentBtn.offsetX = presentBtn.offsetX - 5;
			}
	
			UIButtonEx rankingBtn = (UIButtonEx)getChildByName("rankingBtn");
			if (rankingBtn != null) {
				rankingBtn.offsetX = rankingBtn.offsetX + 0;
			}
			
			UIButtonEx infoBtn = (UIButtonEx)this.getChildByName("infoBtn");
			if (infoBtn != null) {
				infoBtn.offsetX = infoBtn.offsetX + 5;
			}
			
			UIButtonEx raidBtn = (UIButtonEx)getChildByName("raidBtn");
			if (raidBtn != null) {
				raidBtn.offsetX = raidBtn.offsetX + 5;
			}
			
			UIButtonEx achievementBtn = (UIButtonEx)getChildByName("achievementBtn");
			if (achievementBtn != null) {
				achievementBtn.offsetX = achievementBtn.offsetX + 0;
			}
			
			UIButtonEx bookBtn = (UIButtonEx)getChildByName("bookBtn");
			if (bookBtn != null) {
				bookBtn.offsetX = bookBtn.offsetX + 10;
			}
		}
		
	}
	
	/**
	 * Any active multiplayer quest forces the button hidden regardless of visible. A negative num
	 * hides the badge; zero or more sets the number and leaves the badge's visibility unchanged.
	 */
	public void setMenuItemVisible(String name, boolean visible, int num) {
		UIComponent parent = getChildByName(name);
		if (parent != null) {
			boolean isNotQuest = visible;
			if (MultiplayerQuestManager.get().getCurrentQuest() != null) {
				isNotQuest = false;
			}
			parent.setVisible(isNotQuest);
			
			UIBadge badge = (UIBadge)parent.getChildByName("badge");
			if (badge != null) {
				if (num < 0) {
					badge.setVisible(false);
				} else {
					badge.setNum(num);
				}
			}
		}
	}

	/**
	 * Skipped while a web view is already showing. The current web page version is saved under
	 * "web_page_vertions:" plus the character id before the page opens, and the back key posts a
	 * badge refresh to the update task's handler.
	 */
	private void comeInInformation(String url) {
		if (DeathLand.getContext().getWebView().isShowing() == false) {
			
			int mmoId = User.getLocalUser().getMmoPlayerID();
			long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			
			int webPageVersion = SystemProperties.get().getWebPageVersion();
			String baseKey = "web_page_vertions";
			String key = baseKey + ":" + characterId;
			OptionsManager.get().getOptions().setDisplayedNum(key, webPageVersion);
			OptionsManager.get().save();
			
			DeathLand.getContext().setExtraHeadersForDialogWebView(null);
			DeathLand.getContext().showDialogWebViewWithTransactionIdAndBackKeyListener(
					url, mmoId, characterId,
					new DialogWebViewKeyResult() {
						
						@Override
						public void onBackKeyClicked() {
							OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
								@Override
								public void run() {
									updateUIBadgeNums();
								}
							});
						}
					}
					, true, true);
			PlatformFactory.get().clearCache();
		}
	}

	private MailMenuUI mailMenuUI = null;
	/**
	 * The game main menu and emotion UI are hidden, then the mail menu opens behind a blur fade
	 * through getOutAndRun.
	 */
	private void comeInMailUI() {
		getOutGameMainMenuUI();
		setEmotionUIVisible(false);
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				if (mailMenuUI != null) {
					UIBlurHelper.get().fadeIn(new Runnable() {
						@Override
						public void run() {
							mailMenuUI.updateAndComeIn();
						}
					});
				}
			}
		});
	}
	
	public void getOutGameMainMenuUI() {
		GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
		if (gameMainMenuUI != null) {
			gameMainMenuUI.getOut();
		}
	}

	private void comeInPresent() {
		getOutGameMainMenuUI();
		setEmotionUIVisible(false);
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				PresentListUI presentListUI =
						(PresentListUI)OnTheSpotLoadUIManager.get().getUI("presentListUI");
				if (presentListUI != null) {
					presentListUI.comeIn();
					presentListUI.setBackScene("mainmenuUI");
				}
			}
		});
	}
	
	/**
	 * The request is sent on a new thread so the caller does not wait on the network. The message
	 * is "CUIC#" followed by the player id, a comma and the character id.
	 */
	public void updateUIBadgeNums() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				//バッジ数の更新要求をサーバーへ送信
				MMO1Wrap.get().sendParamToAP("CUIC#" + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId());
			}
		}).start();
	}
	
	/**
	 * The achievement button appears only when karonNum is above zero, and raid and book follow
	 * their flags. Buttons passed 0 get badge number 0, and the left slots are recomputed
	 * afterwards because visibility may have changed.
	 */
	public void setMenuIcons(int karonNum, boolean raidFlag, int newsNum, boolean bookFlag, int mailNum, int presentNum) {
		setMenuItemVisible("achievementBtn", (karonNum > 0), karonNum);
		setMenuItemVisible("raidBtn", raidFlag, 0);
		setMenuItemVisible("infoBtn", true, newsNum);
		setMenuItemVisible("bookBtn", bookFlag, 0);
		setMenuItemVisible("mailBtn", true, mailNum);
		setMenuItemVisible("presentBtn", true, presentNum);
		setMenuItemVisible("rankingBtn", true, 0);
		setLeftPosition();
	}
	/**
	 * Packs the raid, achievement and book buttons left, and only when all three exist.
	 * Achievement takes slot 2 if raid is visible, else slot 1. Book takes slot 1 when both are
	 * hidden, slot 2 when exactly one is visible, and slot 3 when both are visible.
	 */
	private void setLeftPosition() {
		UIComponent bookBtn = getChildByName("bookBtn");
		if (bookBtn != null) {
			UIComponent raidBtn = getChildByName("raidBtn");
			if (raidBtn != null) {
				UIComponent achievementBtn = getChildByName("achievementBtn");
				if (achievementBtn != null) {
					boolean raidBtnVisible = raidBtn.isVisible();
					boolean achievementBtnVisible = achievementBtn.isVisible();
					if (achievementBtnVisible) {
						achievementBtn.offsetX = (raidBtnVisible) ? offsetX_2: offsetX_1;
						achievementBtn.recalculatePosition();
					}
					if (raidBtnVisible == false && achievementBtnVisible == false) {
						bookBtn.offsetX = offsetX_1;
					} else if ((raidBtnVisible == false && achievementBtnVisible ) || (raidBtnVisible && achievementBtnVisible == false)) {
						bookBtn.offsetX = offsetX_2;
					} else {
						bookBtn.offsetX = offsetX_3;
					}
					bookBtn.recalculatePosition();
				}
			}
		}
	}
	
	public void setEmotionUIVisible(boolean visible) {
		EmotionUI emotionUI = (EmotionUI) OnTheSpotLoadUIManager.get().getUI("emotionUI");
		if (emotionUI != null) {
			emotionUI.setComponentVisible(visible, false);
		}
		
		InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		if (informationNotifyUI != null) {
			// Hiding always hides the notification UI; showing it needs existing information or
			// time-limited invite data.
			boolean show = false;
			if (visible) {
				if (informationNotifyUI.isInformationExist() ||
					informationNotifyUI.isTimeLimitEnableInviteDataExist() ||
					informationNotifyUI.isInformationExist()) {
					show = true;
				}
			} else {
				show = visible;
			}
			informationNotifyUI.setVisible(show);
		}
	}
	
	/**
	 * Returns the current area only when it is one of the four start-map family maps, and null
	 * otherwise, including when there is no world.
	 */
	private DLArea getStartMapArea() {
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			DLArea currentArea = (DLArea)world.getCurrentArea();
			if (currentArea != null && 
					(currentArea.getMapMasterID() == SystemProperties.get().getStartMapMasterId() ||
					currentArea.getMapMasterID() == SystemProperties.get().getMyroomMap() ||
					currentArea.getMapMasterID() == SystemProperties.get().getGuildroomMap() ||
					currentArea.getMapMasterID() == SystemProperties.get().getHospitalMmoMap()) ) {
				return currentArea;
			}
		}
		return null;
	}
	private void gotoNewMultiQuestMake() {
		SelectInviteDialogUI dialog = (SelectInviteDialogUI)OnTheSpotLoadUIManager.get().getUI("selectInviteDialogUI");
		if (dialog != null) {
			// The left choice starts creating a multiplayer quest party, and the right choice
			// opens the list to join one.
			dialog.showDialog(new TextQuestionDialogResult() {
				
				@Override
				public void onRightSelected() {
					gotoPartyJoin(QuestListUI.ShowMode.JOIN_PARTY);
				}
				@Override
				public void onLeftSelected() {
					gotoMultiQuestMake();
				}
			}, "マルチ作戦", "オンラインプレイヤーと共闘し$高難易度の作戦に挑戦します。", "開始", "参加");
		}
	}

	private void gotoMultiQuestMake() {
		MainMenuUI mainMenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if (mainMenuUI != null) {
			mainMenuUI.getOut();
		}
		setEmotionUIVisible(false);
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
				if (questlistUI != null) {
					questlistUI.updateAndComeIn(QuestListUI.ShowMode.CREATE_PARTY, QuestType.MULTI);
				}
			}
		});
	}

	/**
	 * Used by both the join-party and free-raid choices; the mode selects which list the quest
	 * list UI shows.
	 */
	private void gotoPartyJoin(final QuestListUI.ShowMode mode) {
		getOutAndRun(new Runnable() {
			@Override
			public void run() {
				QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
				if (questlistUI != null) {
					questlistUI.updateAndComeIn(mode);
				}
			}
		});
	}
	
	/**
	 * Looks up the free raid quest by id. When it exists, a dialog offers to start it or join a
	 * raid party; otherwise an information dialog appears.
	 */
	private void gotoRaidQuestMake() {
		MultiplayerQuestManager multiplayerQuestManager = MultiplayerQuestManager.get();
		final long raidQuestId = multiplayerQuestManager.getFreeRaidQuestId();
		if( LogUtil.isEnable() )
			LogUtil.logw("QuestCounterUI", "gotoRaidQuestMake call quest id is: " + raidQuestId);
		
		
		final Quest quest = QuestFacade.get().findById(raidQuestId);
		int timeLimit = 0;
		MultiQuest multiQuest = MultiQuestFacade.get().findById(raidQuestId);
		if (multiQuest != null) {
			// Integer division truncates, so a time_limit of 1,800,000 gives 30 and 90,000 gives
			// 1. Without a MultiQuest row the value stays 0.
			timeLimit = multiQuest.getTime_limit() / 60000;
		} 
		if(quest != null) {
			final SelectRaidQuestDialogUI dialog = (SelectRaidQuestDialogUI) OnTheSpotLoadUIManager.get().getUI("selectRaidQuestDialogUI");
			if (dialog != null) {
		
				dialog.showDialog(new TextQuestionDialogResult() {
					
					@Override
					public void onRightSelected() {
						gotoPartyJoin(QuestListUI.ShowMode.FREE_RAID);
					}
					@Override
					public void onLeftSelected() {
						
						// Checked in order: a maximum active point below the cost can never
						// suffice, so an information dialog explains the requirement. A current
						// value below the cost opens the no-points dialog. Only when both pass
						// does the quest counter start the quest with the next world info id and
						// 0L.
						int activeCost = quest.getActive_cost();
						OverdoseManager overdoseManager = OverdoseManager.get();

						if (overdoseManager.getActivePointMax() < activeCost) {
							StandardDialogDisplayer.get().showInformationDialog(
								"作戦を受けるには"+activeCost+"以上の気力が必要です。$"
								+ "まだ作戦を受けることができません。", true, null, -96
							);
						} else if (overdoseManager.getActivePoint() < activeCost) {
							
							overdoseManager.showActivePointNoneDialog(null, null);
							
						} else {
							
							 QuestCounterUI questCounterUI =
								(QuestCounterUI)OnTheSpotLoadUIManager.get().getUI("questCounterUI");
							questCounterUI.setAndGoQuest(
									quest,
									LoginManager.get().getNextWorldInfoId(),
									0L
							);
						}
					}
				}, quest.getActive_cost(), timeLimit);
		
			}
		
		} else {
			StandardDialogDisplayer.get().showInformationDialog("現在、レイドクエストは開催されていません。", true,
			new DialogResult() {
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
					}
				}
			});
		}
	}
}
