/*
 * Drives the main menu's buttons and the screens they open. On each updateWithCurrentEntities it
 * shows the six feature buttons and their labels only while the player stands on a start, my-room
 * or guild-room map (a base map, as tested by getStartMapArea) with no current multiplayer quest.
 * It then sets the quest cancel button's caption and visibility and turns the guild button on or
 * off. Taps reach onActionPerformed, which maps each action string to a private handler. During a
 * spirit tutorial only the temple action is handled. Most handlers first send gameMainMenuUI out,
 * then give getOutAndRun a Runnable that looks up the target screen by name in
 * OnTheSpotLoadUIManager and brings it in.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.UtsusemiRentalManager;
import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMembersInfoProcessor;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestRoomInfoProcessor;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.MakeSpiritTutorialManager;
import com.veldevo.deathland.tutorial.SynthesizeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.friend.FriendListUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.deathland.ui.goldtree.top.guild.OtherGuildUI;
import com.veldevo.deathland.ui.goldtree.top.mail.MailMenuUI;
import com.veldevo.deathland.ui.goldtree.top.presentbox.PresentListUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class GameMainMenuContextUI extends HideNShowUI
{
	public static final String INFORMATION_ACTION = "open_codex_information";
	public static final String GUILD_ACTION = "open_codex_guild"; // 部隊への入隊
	public static final String QUEST_MENU_ACTION = "questAction"; // クエストメニュー
	public static final String QUEST_CANCEL_ACTION = "questCancelAction";
	
	/**
	 * False until the first updateWithCurrentEntities has looked up the child components; every
	 * ref field below stays null until then.
	 */
	private boolean componentRefLoaded = false;
	
	private UIButtonEx refInventoryButton = null;
	private UIButtonEx refShopButton = null;
	private UIButtonEx refFriendButton = null;
	private UIButtonEx refTempleButton = null;
	private UIButtonEx refGachaButton = null;
	private UIButtonEx refGuildButton = null;
	private UILabel refInventoryLabel = null;
	private UILabel refShopLabel = null;
	private UILabel refFriendLabel = null;
	private UILabel refTempleLabel = null;
	private UILabel refGachaLabel = null;
	private UILabel refGuildLabel = null;
	private UILabelButtonEx refQuestCancelButton = null;

	/**
	 * Starts at (0, 0.0f). This same instance is added to alphaUniform once, when the component
	 * references are first loaded.
	 */
	private Pair<Integer, Float> alpha = new Pair<Integer, Float>(Integer.valueOf(0), 0.0f);
	private List<Pair<Integer, Float>> alphaUniform = new ArrayList<Pair<Integer, Float>>();
	
	public GameMainMenuContextUI()
	{
		super();
		this.setTouchListener(new TreeDispatchListener(this));
	}

	/**
	 * Drops are never consumed here, and the drag and window callbacks below do nothing.
	 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
				int dropX, int dropY)
	{
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) 
	{
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
				DragAndDroppable draggingObject) 
	{
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
				DragAndDroppable draggingObject) 
	{
		
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
				StateChangedEvent event)
	{
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window)
	{
		
	}
	
	@Override
	public void updateWithCurrentEntities()
	{
		// Child lookups by name run only once, and later calls reuse the cached references, so the
		// children must already exist on the first call. Each cast throws ClassCastException if a
		// child with that name has another type.
		if( !componentRefLoaded )
		{
			refInventoryButton = (UIButtonEx) this.getChildByName("inventoryButton");
			refShopButton = (UIButtonEx) this.getChildByName("shopButton");
			refFriendButton = (UIButtonEx) this.getChildByName("friendButton");
			refTempleButton = (UIButtonEx) this.getChildByName("templeButton");
			refGachaButton = (UIButtonEx) this.getChildByName("gachaButton");
			refGuildButton = (UIButtonEx) this.getChildByName("guildButton");
			refInventoryLabel = (UILabel) this.getChildByName("inventoryLabel");
			refShopLabel = (UILabel) this.getChildByName("shopLabel");
			refFriendLabel = (UILabel) this.getChildByName("friendLabel");
			refTempleLabel = (UILabel) this.getChildByName("templeLabel");
			refGachaLabel = (UILabel) this.getChildByName("gachaLabel");
			refGuildLabel = (UILabel) this.getChildByName("guildLabel");
			refQuestCancelButton = (UILabelButtonEx) this.getChildByName("questCancelButton");
			
			alphaUniform.add(alpha);
			
			componentRefLoaded = true;
		}
		
		// Null unless the current area is one of the base maps accepted by getStartMapArea.
		DLArea currentArea = getStartMapArea();
		boolean questEmpty = true;
		// When the new matching flag is anything other than 1, questEmpty stays true, so a current
		// quest does not hide the menu.
		if (SystemProperties.get().getEnableNewMultiQuestMatching()==1){
			QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
			if (quest != null)
				questEmpty = false;
		}
		
		UIImage menu_bg = (UIImage) this.getChildByName("mainmenu_bg");
		
		// Example: on the start map with the flag at 1 and a current quest, questEmpty is false.
		// The else branch then hides all twelve buttons and labels and sets the inventory offset
		// back to 0.
		if( currentArea != null && questEmpty )
		{
            // The inventory button and label are moved 270 to the left only while the menu is
            // shown.
            refInventoryButton.setOffsetX( -270 );
            refInventoryLabel.setOffsetX( -270 );
            
            refInventoryButton.setVisible(true);
            refInventoryLabel.setVisible(true);
            refShopButton.setVisible(true);
            refShopLabel.setVisible(true);
            refFriendButton.setVisible(true);
            refFriendLabel.setVisible(true);
            refTempleButton.setVisible(true);
            refTempleLabel.setVisible(true);
            refGachaButton.setVisible(true);
            refGachaLabel.setVisible(true);
            refGuildButton.setVisible(true);
            refGuildLabel.setVisible(true);
            
            if (null != menu_bg)
            	menu_bg.setVisible(true);
		}
		else
		{
            refInventoryButton.setOffsetX( 0 );
            refInventoryLabel.setOffsetX( 0 );
			
			refInventoryButton.setVisible(false);
			refInventoryLabel.setVisible(false);
			refShopButton.setVisible(false);
			refShopLabel.setVisible(false);
			refFriendButton.setVisible(false);
			refFriendLabel.setVisible(false);
			refTempleButton.setVisible(false);
			refTempleLabel.setVisible(false);
			refGachaButton.setVisible(false);
			refGachaLabel.setVisible(false);
			refGuildButton.setVisible(false);
			refGuildLabel.setVisible(false);
			
            if (null != menu_bg)
            	menu_bg.setVisible(false);
		}
		
		// Runs on every update, so the cancel and guild buttons follow the same area and quest
		// state as the menu.
		setQuestButton();
		setGuildButton();
	}
	
	public void comeIn()
	{
		super.comeIn();
	}
	
	/**
	 * Off a base map, any current quest shows the button with the caption 中断. On a base map it
	 * shows with 離脱 only when the new matching flag is 1 and a quest is current. Every other case
	 * hides it.
	 */
	private void setQuestButton()
	{
		DLArea currentArea = getStartMapArea();
		if (currentArea == null){
			QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
			if( quest != null ){
				refQuestCancelButton.setCaption("中断");
				refQuestCancelButton.setVisible(true);
			}else{
				refQuestCancelButton.setVisible(false);				
			}
		}else {
			// 拠点マップならキャンセルボタンを有効にする。
			if (SystemProperties.get().getEnableNewMultiQuestMatching()==1){
				QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
				if( quest != null ){
					refQuestCancelButton.setCaption("離脱");
					refQuestCancelButton.setVisible(true);
				}else{
					refQuestCancelButton.setVisible(false);				
				}
			}else{
				refQuestCancelButton.setVisible(false);
			}
		}
	}
	
	/**
	 * An empty action matches no branch in onActionPerformed. With guilds disabled, a tap
	 * therefore falls through to return false, and the button animation is also turned off.
	 */
	private void setGuildButton(){
		if (GuildManager.get().isGuildEnable()){
			refGuildButton.action = GUILD_ACTION;
			refGuildButton.setButtonAnimeEnable(true);
		}else{
			refGuildButton.action = "";
			refGuildButton.setButtonAnimeEnable(false);
		}
	}
	
	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow)
	{
		
	}
	
	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow)
	{

	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) 
	{
		
	}
	
	
	@Override
	public void reconnectUpdate()
	{
	}
	
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent)
	{
		// action is expected to be non-null, because equals is called on it.
		final String currentAction = actionComponent.action;

		// The make-spirit tutorial is checked before the synthesize one. While either is running,
		// only the temple action is handled and every other action returns false.
		if (MakeSpiritTutorialManager.get().isRunningTutorial()) {
			if (currentAction.equals("open_codex_temple")) {
				MakeSpiritTutorialManager.get().gotoTemple();
				return true;
			}
		}
		else if (SynthesizeSpiritTutorialManager.get().isRunningTutorial()) {
			if (currentAction.equals("open_codex_temple")) {
				SynthesizeSpiritTutorialManager.get().gotoTemple();
				return true;
			}
		} else {
			if (currentAction.equals("open_codex_inventory")) {
				comeInInventoryUI();
				return true;
			} else if (currentAction.equals("open_codex_shop")) {
				// The shop action opens gameMainMenuDialogUI directly, without sending the main
				// menu out first.
				GameMainMenuDialogUI gameMainMenuDialogUI = (GameMainMenuDialogUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuDialogUI");
				if( null != gameMainMenuDialogUI ) {
					gameMainMenuDialogUI.comeIn();
				}
				return true;
			}  else if (currentAction.equals("open_codex_friend")) {
				comeInFriendUI();
				return true;
			} else if (currentAction.equals("open_codex_temple")) {
				gotoTemple();
				return true;
			} else if (currentAction.equals("open_codex_gacha")) {
				actionGachaForSpirit();
				return true;
			} else if (currentAction.equals(QUEST_MENU_ACTION)) {
				gotoQuest();
				return true;
			} else if (currentAction.equals(QUEST_CANCEL_ACTION)) {
				showQuestCancelMenu();
				return true;
			} else if (currentAction.equals(GUILD_ACTION)) {
				comeInGuild();
				return true;
			} else if (currentAction.equals("open_codex_option")) {
				comeInOption();
				return true;
			} else if (currentAction.equals("open_codex_mail")) {
				comeInMailUI();
				return true;
			} else if (currentAction.equals("open_codex_present")) {
				comeInPresent();
				return true;
			} else if (currentAction.equals("open_codex_rental")) {
				comeInRentalSettings();
				return true;
			}
		}
		
		// Reached for unknown actions and for actions blocked by a running tutorial.
		return false;
	}
	
	@Override
	public void onChildAdded(UIComponent child){}

	@Override
	protected void onUnload()
	{
		
	}

	@Override
	protected void onLoad()
	{
		// Every child must be a UIHideNShowComponent, or the cast throws ClassCastException. Each
		// child gets a get-out speed of 80.
		for( UIComponent ui : this.getChilds() )
		{
			UIHideNShowComponent uiHNS = (UIHideNShowComponent) ui;
			uiHNS.setGetOutSp(80);
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode)
	{
		
	}

	@Override
	protected void onUpdate()
	{
	}

	@Override
	protected void onDraw()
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
	
	/**
	 * The new-items count is reset to 0 and saved only if inventoryUI could be obtained.
	 */
	private void comeInInventoryUI(){
		
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				InventoryUI inventoryUI = (InventoryUI) OnTheSpotLoadUIManager.get().getUI("inventoryUI");
				if( inventoryUI != null ){
					inventoryUI.updateAndComeInLimitedWeapon();
					// 追加武器表示
					OptionsManager.get().getOptions().setNewItems(0);
					OptionsManager.get().save();
				}
			}
		});
	}
	
	/**
	 * Marks the equip screen as opened from the main menu before it comes in.
	 */
	public void comeInPlayerEquipUI()
	{
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				EquipUI equipUI = (EquipUI) OnTheSpotLoadUIManager.get().getUI("equipUI");
				if( null != equipUI )
				{
					equipUI.setFormMainMenu(true);
					equipUI.comeIn();
				}
			}
		});
	}
	
	/**
	 * Shows only the skill detail for the given slot. Leaving the spirit info screen returns to
	 * gameMainMenuUI.
	 */
	public void comeInSpiritSkillDetailInfo(final int slot)
	{
		
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				SpiritInfoUI spiritInfoUI = (SpiritInfoUI) OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
				spiritInfoUI.setupSkillDetailInfoOnly(slot);
				spiritInfoUI.setExitUI("gameMainMenuUI");
				spiritInfoUI.comeIn();
			}
		});
		
	}
	
	/**
	 * Same flow as the slot overload, but the detail is built from a SpiritView.
	 */
	public void comeInSpiritSkillDetailInfo(final SpiritView spiritView) {
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				SpiritInfoUI spiritInfoUI = (SpiritInfoUI) OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
				spiritInfoUI.setupSkillDetailInfoOnly(spiritView);
				spiritInfoUI.setExitUI("gameMainMenuUI");
				spiritInfoUI.comeIn();
			}
		});
	}
	
	private void comeInMailUI() {
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				MailMenuUI mailMenuUI = (MailMenuUI) OnTheSpotLoadUIManager.get().getUI("mailMenuUI");
				if( null != mailMenuUI ) {
					mailMenuUI.updateAndComeIn();
				}
			}
		});
	}
	
	/** The player's own rental settings, editable: left, they are sent (UPBS#SET#) and the main menu comes back. */
	private void comeInRentalSettings() {
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				// Six values from the rental manager's current settings are copied into the screen
				// before it comes in, with gameMainMenuUI as the back scene.
				UtsusemiRentalSettingsUI settingsUI = (UtsusemiRentalSettingsUI) OnTheSpotLoadUIManager.get().getUI("utsusemiRentalSettingsUI");
				if( null != settingsUI ) {
					UtsusemiRentalSettings settings = UtsusemiRentalManager.get().getSettings();
					settingsUI.setBackScene("gameMainMenuUI");
					settingsUI.setEditable(true);
					settingsUI.setSettingsParam(settings.getUseFlag(), settings.getNoMessageBlock(), settings.getTargetLevel(),
							settings.getRewordCondition(), settings.getC2dmSetting(), settings.getC2dmTarget());
					settingsUI.updateAndComeIn();
				}
			}
		});
	}
	
	private void comeInOption() {
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				OptionsMenuUI optionsMenuUI = (OptionsMenuUI) OnTheSpotLoadUIManager.get().getUI("optionsMenuUI");
				if( null != optionsMenuUI ) {
					optionsMenuUI.comeIn();
				}
			}
		});
	}
	
	/**
	 * Does nothing when gameMainMenuUI cannot be obtained from OnTheSpotLoadUIManager.
	 */
	public void getOutGameMainMenuUI()
	{
		GameMainMenuUI gameMainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get().getUI("gameMainMenuUI");
        if( null != gameMainMenuUI )
        {
        	gameMainMenuUI.getOut();
        }
	}
	
	@Override
	public void customAfterComingInFinished()
	{
		// Entering and leaving both use the WithoutSE variants of the inherited steps.
		doCustomAfterComingInFinishedWithoutSE();
	}
	
	@Override
	protected void setOutState()
	{
		doSetOutStateWithoutSE();
	}
	
	private void actionGachaForSpirit() {
		DeathLand context = DeathLand.getContext();
		// Returns early while the web view is already showing, so a second tap cannot open another
		// one over it.
		if( context.getWebView().isShowing()) {
			return;
		}
		final int userID = User.getLocalUser().getMmoPlayerID();
		final long cid = User.getLocalUser().getPlayingCharacter().getCharacterId();
		// Extra headers are set to null before the call. The call passes the local user's player
		// ID, the playing character's ID and the spirit gacha URL.
		context.setExtraHeadersForDialogWebView(null);
		context.callDialogWebViewWithTransactionId(userID, cid, PersonalURL.getGachaForSpirit(), false, true);
	}
	
	private void gotoTemple() {
		// This flag is set even when the area check below fails and no script runs.
		GameUIManager.get().setFromMainMenuTemple(true);
		DLArea currentArea = getStartMapArea();
		if (currentArea != null) {
			// Nothing runs if the area's script has no ONTEMPLE handle. Otherwise its commands are
			// run or queued with a new 3D world from the NKS factory.
			Handle templeHandle = currentArea.getNKScriptSet().getNko().getAreaHandle(HandleType.ONTEMPLE);
			if (templeHandle != null) {
				currentArea.getScriptEngine().runOrQueueCommands(templeHandle,
						currentArea.getNKScriptSet(), null, VirtualManager.get().getNKSFactory().createNK3DWorld());
			}
		}
	}
	
	public void gotoQuest() {
		// Acts only on a base map: it switches to the quest-select BGM, sends out mainmenuUI and
		// gameMainMenuUI, then opens the quest list.
		final DLArea currentArea = getStartMapArea();
		if (currentArea != null) {
			PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_QUEST_SELECT.getName());
			OnTheSpotLoadUIManager.get().getUI("mainmenuUI").getOut();
			
			getOutGameMainMenuUI();
			getOutAndRun(new Runnable() {
				@Override
				public void run() {
					QuestListUI questListUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI(
							"questlistUI");
					if( null != questListUI ) {
						questListUI.updateWithCurrentEntities();
						questListUI.setFunctionalityActive(true);
						// The list is refreshed and made active, sent out at once, then brought in
						// with comeIn(true).
						questListUI.getOutBeforeICanEvenNotice();
						questListUI.comeIn(true);
					}
				}
			});
			
		}
	}
	
	/**
	 * Returns the current area only when its map master ID equals the start map, the myroom_map
	 * property or the guild room map. No world, no area or any other map gives null. Every
	 * visibility and quest check in this class goes through this method.
	 */
	private DLArea getStartMapArea() {
		World currentWorld = WorldManager.get().getCurrentWorld();
    	if( null != currentWorld ) {
    		DLArea currentArea = (DLArea)currentWorld.getCurrentArea();
			if( null != currentArea &&
					( currentArea.getMapMasterID() ==
					   SystemProperties.get().getStartMapMasterId()
					|| currentArea.getMapMasterID() ==
					SystemPropertyFacade.get().getProperty("myroom_map")
					|| currentArea.getMapMasterID() == 
					SystemProperties.get().getGuildroomMap())) {
					return currentArea;
    		}
    	}
		return null;
	}
	
	private void showQuestCancelMenu(){
		QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
		if( quest == null ){
			return;
		}
		QuestRoomInfo qInfo = MultiplayerQuestManager.get().getCurrentQuest();
		// Nothing happens when no quest is current or when the quest's status is CLEAR.
		if( qInfo != null && qInfo.getStatus() != RoomState.CLEAR )
		{
			// Two calls are chained. First the quest info is refreshed and kept only if non-null.
			// Then party members are fetched and added to the current quest, and showPartyRemove
			// opens the removal screen.
			MultiplayerQuestManager.get().updateQuestAndRun(new QuestRoomInfoProcessor()
			{
				@Override
				public void process(QuestRoomInfo questRoomInfo)
				{
					if( questRoomInfo != null ) {
						MultiplayerQuestManager.get().setCurrentQuest(questRoomInfo);
					}
					MultiplayerQuestManager.get().getPartyMembersInfoAndRun(new PartyMembersInfoProcessor()
					{
						@Override
						public void process(PartyMember member1, PartyMember member2)
						{
							QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
							if( quest != null )
							{
								// Either member may be null. Only non-null ones are added, so at
								// most two players are added per call.
								if( member1 != null ) {
									quest.addPlayer(member1);
								}
								if( member2 != null ) {
									quest.addPlayer(member2);
								}
							}
							GameUIManager.get().showPartyRemove();
						}
					});
				}
			});
		}
	}
	
	private void comeInGuild(){
		if (LogUtil.isEnable()) {
			LogUtil.logi(this.getClass().getSimpleName(), "comeInGuild");
		}

        // When the player is not in a guild, the make-or-join screen opens without any server
        // request.
        if (!GuildManager.get().isGuildJoin()) {
        	getOutGameMainMenuUI();
        	getOutAndRun(new Runnable() {
				@Override
				public void run()
				{
					MakeOrJoinGuildUI makeOrJoinGuildUI = (MakeOrJoinGuildUI)OnTheSpotLoadUIManager.get().getUI("makeOrJoinGuildUI");
					if (null != makeOrJoinGuildUI) {
						makeOrJoinGuildUI.updateAndComeIn();
					}
				}
			});
	    }
	    else
	    {
	    	GetGuildAllAPCommand command = new GetGuildAllAPCommand(GuildManager.get().getGuildId());
	    	
	    	if(command != null)
	    	{
	    	    // The response type is read as soon as the send returns, and only OK moves on to a
	    	    // guild screen.
	    	    MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
	    	    if(command.getResponseType() == WaitingAPCommand.ResponseType.OK)
	    		{
	    	    	getOutGameMainMenuUI();
	    	    	getOutAndRun(new Runnable() {
								@Override
								public void run()
								{
									// Join and waiting state are read again inside the Runnable,
									// at the moment it runs, not when the command was sent.
									boolean isNotJoin = false;
				    	    		
				    	    		if (!GuildManager.get().isGuildJoin()) {
				    	            	isNotJoin = true;
				    	            }
				    	            boolean isWaiting = GuildManager.get().isWaitingJoin();
				    	            
				    	            // 入隊済みかつ申請待ちでなければ部隊編集画面、それ以外は部隊情報画面
				    	    		if( isNotJoin || isWaiting ){
				    	    			OtherGuildUI ui = (OtherGuildUI)OnTheSpotLoadUIManager.get().getUI("otherGuildUI");
				    	    			if (null != ui){
				    	    				// The other-guild screen receives the guild
				    	    				// information fetched by the command; the edit screen
				    	    				// receives only the back scene.
				    	    				ui.updateAndComeIn("gameMainMenuUI",command.getGuildInformation());
				    	    			}
				    	    		}else{
				    	    			GuildEditUI ui = (GuildEditUI)OnTheSpotLoadUIManager.get().getUI("guildEditUI");
				    	    			if (null != ui){
				    	    				ui.updateAndComeIn("gameMainMenuUI");
				    	    			}
				    	    		}
								}
							});
	    		}
	    		else
	    		{
	    			if (LogUtil.isEnable()) {
	    				LogUtil.logw("PrayerPlaceTopUI", "GetPrayerPlaceInfoAPCommand.ResponseType.NG");
	    			}
	    			// On any non-OK response the menu stays and an information dialog reports that
	    			// guild info could not be fetched. Closing the dialog does nothing further.
	    			String infoText = "部隊情報の取得に失敗しました";
					StandardDialogDisplayer.get().showInformationDialog(infoText, true,
							new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult)
								{
									if( dialogResult == DIALOG_RESULT.DIALOG_OK )
									{
										
									}
								}
							});
	    		}
	    	}
	    }
	}
	
	private void comeInFriendUI(){
		// The friend list is refreshed before leaving the menu. If the refresh fails, the menu
		// stays and an information dialog is shown instead.
		boolean result = FriendManager.get().updateFriendList();
		if( result ){
			getOutGameMainMenuUI();
			getOutAndRun(new Runnable() {
				@Override
				public void run()
				{
					FriendListUI friendListUI = (FriendListUI)OnTheSpotLoadUIManager.get().getUI("friendListUI");
					if (friendListUI != null) {
						friendListUI.updateAndComeIn();
					}
				}
			});
		}else{
			String infoText = "フレンドリストの取得に失敗しました";
			StandardDialogDisplayer.get().showInformationDialog(infoText, true,
					new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult)
						{
						}
					});
		}
	}
	private void comeInPresent() {
		getOutGameMainMenuUI();
		getOutAndRun(new Runnable() {
			@Override
			public void run()
			{
				PresentListUI presentListUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI(
						"presentListUI");
				if (presentListUI != null) {
					presentListUI.comeIn();
					// The back scene points to gameMainMenuUI, so leaving the present list returns
					// to the main menu.
					presentListUI.setBackScene("gameMainMenuUI");
				}
			}
		});
	}
}
