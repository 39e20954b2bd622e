/*
 * Shows the rescue-kit panel when the local player needs reviving, and handles paying for a
 * revival or leaving the panel. updateAndComeIn must run first: it caches the single and party
 * revival costs, fills in the coin labels and the exit caption, then slides the panel in. While
 * the panel is in, onUpdate keeps the single-player quest paused. On its first frame fully in,
 * onUpdate closes the panel at once if the character still has HP. A revival press checks the
 * cached cost, sends a blocking server command and, on success, stores the returned balance and
 * costs before resuming play. The exit button either just closes the panel or, in give-up mode,
 * confirms and reports the quest as failed.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserRescueCostManager;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.online.apcommands.QuestFailedAPCommand;
import com.veldevo.deathland.online.apcommands.SpecialQuestFailedAPCommand;
import com.veldevo.deathland.online.apcommands.item.UseRescueItemAPCommand;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.BillingUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class RescueKitUI extends HideNShowUI 
{
	public static final String SPIRIT_REVIVAL_ACTION 				= "spiritRevivalAction";
	public static final String SPIRIT_REVIVAL_PARTY_ACTION 			= "spiritRevivalPartyAction";
	
	/**
	 * The ordinal of these constants is the item code sent to the server, so SPIRIT_REVIVAL_ONE
	 * sends 3 and SPIRIT_REVIVAL_PARTY sends 4; reordering or inserting constants changes what the
	 * server receives.
	 */
	private enum RescueItemType
	{
		NONE,
		OD_RECOVERY_ONE,
		OD_RECOVERY_PARTY,
		SPIRIT_REVIVAL_ONE,
		SPIRIT_REVIVAL_PARTY,
	};
	
	
	/**
	 * When true, the exit button fails the quest after confirmation instead of just closing; set
	 * on each updateAndComeIn.
	 */
	private boolean giveUp = false;
	/**
	 * Reset by comeIn and set by the first onUpdate frame after fully coming in, so that frame's
	 * work runs once per showing.
	 */
	private boolean showing = false;
	
	/**
	 * Costs cached from UserRescueCostManager when the panel opens, and compared against the coin
	 * balance in buyRescueItem.
	 */
	private int needRescueSpiritOne = 0;
	private int needRescueSpiritAll = 0;
	/**
	 * Returns true only for the exit and the two revival actions, so any other action is left for
	 * other handlers.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) 
	{
		boolean rc = true;
		
		if(actionComponent.action.equals("exitAction"))
		{
			exitAction();
		}
		else if(actionComponent.action.equals(SPIRIT_REVIVAL_ACTION))
		{
			buyRescueItem(RescueItemType.SPIRIT_REVIVAL_ONE);
		}
		else if(actionComponent.action.equals(SPIRIT_REVIVAL_PARTY_ACTION))
		{
			buyRescueItem(RescueItemType.SPIRIT_REVIVAL_PARTY);
		}
		else
		{
			rc = false;
		}
		
		return rc;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) 
	{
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
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	/**
	 * Pauses the single-player quest again after a reconnect, since the panel expects play to be
	 * halted while it is shown.
	 */
	@Override
	public void reconnectUpdate() {
		SinglePlayerQuestManager.get().onPause();
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUpdate() 
	{
		// This block only runs once the slide-in has finished, not during it.
		if(this.isCameIn())
		{
			if(!showing)
			{
				GameUIManager uiManager = GameUIManager.get();
				uiManager.characterWalkingStop();
				
				showing = true;
				
				DLStandardCharacter chara = (DLStandardCharacter)User.getLocalUser().getPlayingCharacter();
				// A character whose HP is above zero gets the same close-and-effect sequence as a
				// successful purchase, without any coins being spent.
				if(null != chara && chara.getCurrentHP() > 0)
				{	// 攻撃モーションをキャンセルする
					getOutAndRun(new Runnable()
		            {
		            	public void run()
		            	{
		            		DLCharacterView view = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
		            		view.getCharacterAnimator().cancelAllMotions();
		            		
		            		UIBlurHelper.get().fadeOut(null);
		            	
		            		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		            		if(null != inGameUI)
		            		{
		            			inGameUI.startRescueKitEffect();
		            			GameUIManager.get().comeIn();
		            		}
		            	}
		            });
				}
			}
			else if(QuestClear.get().isQuestClear())
			{	// クエストクリアならウインドウを閉じる
				getOut();
			}
		}
		
		// This runs on every frame while the panel is in or coming in. It pauses only a
		// single-player quest that is not already paused. In every other case, including an
		// already-paused one, it calls DummyPlayerAIUtil.resetTAI each frame.
		if(this.isCameIn() || this.isComingIn())
		{
			if(SinglePlayerQuestManager.get().isUnitsPaused() == false && 
				SinglePlayerQuestManager.get().isSinglePlayer() == true)
			{	// SinglePlayerQuestManagerをポーズする
				SinglePlayerQuestManager.get().onPause();
			}
			else
			{
				DummyPlayerAIUtil.resetTAI();
			}	
		}
	}

	@Override
	protected void onDraw() 
	{
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) 
	{
		
	}

	@Override
	protected void onSetVisible(boolean visible) 
	{
	}

	@Override
	protected void onReset() 
	{
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) 
	{
	}
	
	/* ****************************************************************
	 * 
	 * 						実装
	 * 
	 **************************************************************** */
	/********************************************************************
	 * 処理：終了アクション
	 ********************************************************************/
	private void exitAction()
	{
		// In give-up mode a confirmation dialog comes first; answering No leaves the panel open
		// and changes nothing.
		if(giveUp)
		{
			StandardDialogDisplayer.get().showQuestionDialog("ギブアップすると作戦に失敗し、ク$リアしたときに受け取れるアイテム$が手に入らない場合があります。$よろしいですか？", true, new DialogResult()
			{
				public void onDialogClosed(DIALOG_RESULT result)
				{
					if(result == DIALOG_RESULT.DIALOG_YES)
					{
						getOutAndRun(new Runnable()
			            {
			            	public void run()
			            	{
			            		UIBlurHelper.get().fadeOut(null);
			            		GameUIManager.get().comeIn();
			            		
			            		// The failure report is sent only after the panel has gone out and
			            		// the game UI is back.
			            		sendQuestFailedAPCommand();
			            	}
			            });
					}
					else if(result == DIALOG_RESULT.DIALOG_NO)
					{
						
					}
				}
			}, -1, -96);
		}
		else
		{
			getOutAndRun(new Runnable()
            {
            	public void run()
            	{
            		UIBlurHelper.get().fadeOut(null);
            		GameUIManager.get().comeIn();
            	}
            });
		}
	}
	
	/********************************************************************
	 * 処理：クエスト失敗APコマンド送信
	 ********************************************************************/
	private void sendQuestFailedAPCommand()
	{
		// A current multiplayer room means a multiplayer failure command; with no room, the
		// failure is reported against the special quest ID from QuestManager.
		QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		if(null != roomInfo)
		{	// マルチプレイ
			QuestFailedAPCommand.sendQuestFailedAPCommand();	
		}
		else if(null == roomInfo)
        {
        	// 特殊クエスト
            int questID = QuestManager.get().getSpecialQuestID();
            SpecialQuestFailedAPCommand.sendSpecialQuestFailedAPCommand(questID);
        }
	}
	
	/********************************************************************
	 * 処理：UI表示
	 ********************************************************************/
	public boolean updateAndComeIn()
	{
		// Opens the panel in its normal mode, where the exit button just closes it.
		return updateAndComeIn(false);
	}
	public boolean updateAndComeIn(boolean giveUp)
	{
		// In a guild quest the requested give-up mode is ignored and giveUp is forced to false;
		// outside a room the argument is used as given.
		QuestRoomInfo info = MultiplayerQuestManager.get().getCurrentQuest();
		if(null != info)
		{	// ギルドクエストの場合はギブアップしない
			if(info.getQuest().isGuildQuest() == false)
			{
				this.giveUp = giveUp;
			}
			else
			{
				this.giveUp = false;	
			}	
		}
		else
		{
			this.giveUp = giveUp;
		}
		
		SuggestionManager soManager = SuggestionManager.get();
		soManager.getOutTutorialDialog();
		
		// These cached values are the ones the revival buttons check against, so they reflect the
		// costs at the moment of opening.
		needRescueSpiritOne = UserRescueCostManager.get().getNeedRescueSpiritOne();
		needRescueSpiritAll = UserRescueCostManager.get().getNeedRescueSpiritAll();
		
		// Labels and captions are changed between unlockSize and lockSize, and the position is
		// recalculated just before relocking.
		unlockSize();
		
		UIDynamicWindow rescueKitWindow = (UIDynamicWindow)this.getChildByName("rescueKitWindow");
		// Every child lookup is null-checked, so a layout missing any of these named children
		// simply skips that update.
		if(rescueKitWindow != null)
		{	// 所持スピくん
			UIPanel coinSubPan = (UIPanel)rescueKitWindow.getChildByName("coinSubPan");
			if(coinSubPan != null)
			{
				UILabel value = (UILabel)coinSubPan.getChildByName("value");
				if(value != null)
				{
					value.setText(UITextFormatUtil.getCoinString(UserCoinManager.get().getCurrentCoin()));
				}
			}
			
			UIDynamicWindow frameLeft = (UIDynamicWindow)rescueKitWindow.getChildByName("frameLeft");
			if(frameLeft != null)
			{	// 復活
				UILabel spiritRevivalCoinLabel = (UILabel)frameLeft.getChildByName("spiritRevivalCoinLabel");
				if(spiritRevivalCoinLabel != null)
				{
					spiritRevivalCoinLabel.setText(UITextFormatUtil.getCoinString(needRescueSpiritOne));
				}
				UILabelButtonEx spiritRevivalButton = (UILabelButtonEx)frameLeft.getChildByName("spiritRevivalButton");
			}
			
			UILabelButtonEx exitButton = (UILabelButtonEx)rescueKitWindow.getChildByName("exitButton");
			if(exitButton != null)
			{
				// The caption follows the final giveUp value, so a guild quest always shows the
				// non-give-up caption.
				if(this.giveUp)
				{
					exitButton.setCaption("ギブアップ");
				}
				else
				{
					exitButton.setCaption("戻る");
				}
			}
		}
		
		// 確認ダイアログを一度消しておく
		StandardDialogDisplayer.get().selectQuestionDialogNo();
		
		// |メインメニュー|を消す--------------------------
		MainMenuUI mainmenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		// The main menu is asked to hide its other open UIs when it is loaded; when it is not,
		// this step is skipped.
		if (mainmenuUI != null)
		{
			mainmenuUI.getOutOtherUI();
		}
		
		recalculatePosition();
		lockSize();
		
		// Always returns true; the returned value carries no success information.
		comeIn();

		return true;
	}
	
	/**
	 * Opens the billing screen when the player cannot afford a revival; nothing happens if that UI
	 * is not loaded.
	 */
	private void showCoinError()
	{
		BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
		if(billingUI != null)
		{
			billingUI.updateAndComeIn();
		}
	}
	
	/********************************************************************
	 * 処理：レスキューアイテム発注 
	 ********************************************************************/
	private void buyRescueItem(RescueItemType type)
	{
		// NONE does nothing. The OD types leave the cost at 0, so any non-negative balance passes,
		// although only the spirit types are reached from onActionPerformed.
		if(type != RescueItemType.NONE)
		{
			int chackCoin = 0;
			if(type == RescueItemType.SPIRIT_REVIVAL_ONE)
			{
				chackCoin = needRescueSpiritOne;
			}
			else if(type == RescueItemType.SPIRIT_REVIVAL_PARTY)
			{
				chackCoin = needRescueSpiritAll;
			}
			
			// The check is inclusive: a balance of 5 against a cost of 5 proceeds to the server
			// request.
			if(UserCoinManager.get().getCurrentCoin() >= chackCoin)
			{	// コイン所持チェック
				UseRescueItemAPCommand command = new UseRescueItemAPCommand(type.ordinal());
				if(command != null)
				{
					MMO1Manager mmo1Manager = MMO1Manager.get();
					
					// コマンドを送信して、APレスポンスが来るまで待機
					mmo1Manager.sendCommandAndBlockUntilAnswer(command);
						
					// Local coin and cost state is only overwritten after the server answers OK;
					// any other response leaves them unchanged and shows an error dialog.
					if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
					{
						// 自分のコインを更新
						UserCoinManager.get().setCurrentCoin(command.getCurrentCoin());
						
						// 復活に必要なスピくんを更新
						UserRescueCostManager.get().setNeedAllRescueCost(
								command.getNeedRescueOdOne(), 
								command.getNeedRescueOdAll(),
								command.getNeedRescueSpiritOne(),
								command.getNeedRescueSpiritAll());
						
						// ポーズを解除
						SinglePlayerQuestManager.get().onResume();
						
						// 攻撃モーションをキャンセル
						DLCharacterView view = ((DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView());
	            		view.getCharacterAnimator().cancelAllMotions();
	            		
						getOutAndRun(new Runnable()
			            {
			            	public void run()
			            	{
			            		UIBlurHelper.get().fadeOut(null);

			            		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
	    		           		if(null != inGameUI)
	    		           		{
	    		           			inGameUI.startRescueKitEffect();
	    		           			GameUIManager.get().comeIn();
	    		           		}
			            	}
			            });
					}
					else
					{	// 復活に失敗した為、エラーメッセージを表示する
						StandardDialogDisplayer.get().showInformationDialog("レスキューキットの使用に失敗しました", true, new DialogResult()
	        			{
	        				public void onDialogClosed(DIALOG_RESULT result)
	        				{
	        					if(DIALOG_RESULT.DIALOG_OK == result)
	        					{
	        						
	        					}
	        				}
	        			});
					}	
				}
			}
			else
			{	// コイン不足
				showCoinError();
			}	
		}
	}
	
	/**************************************************************************
	* 概要：表示
	**************************************************************************/
	@Override
	public void comeIn()
	{
		GameUIManager.get().characterWalkingStop();
		
		showing = false;
		
		super.comeIn();
	}
	/********************************************************************
	* 処理：コイン情報を更新
	********************************************************************/
	public void updateCoin()
	{
		UIDynamicWindow rescueKitWindow = (UIDynamicWindow)this.getChildByName("rescueKitWindow");
		if(rescueKitWindow != null)
		{
			UIPanel coinSubPan = (UIPanel)rescueKitWindow.getChildByName("coinSubPan");
			if(coinSubPan != null)
			{
				UILabel value = (UILabel)coinSubPan.getChildByName("value");
				if(value != null)
				{
					value.setText(UITextFormatUtil.getCoinString(UserCoinManager.get().getCurrentCoin()));
				}
			}
		}
	}
}
