/*
 * Lets the player pick mail recipients from their friend list or their guild's member list.
 * updateWithCurrentEntities refreshes friend and guild data, switches to the friend tab and
 * rebuilds the scroll list through updateListLocal, which fills one row per member by cloning a
 * lazily loaded template in addMemberData. Each row's select button carries an action made of a
 * prefix plus the member's list position. onActionPerformed parses that position back and passes
 * the member to addAddressData, which adds or removes the recipient by character ID.
 * mailAddressInfo keeps the selection across tab switches, and on exit the joined names are pushed
 * to the mail send UI, which is then shown.
 */
package com.veldevo.deathland.ui.goldtree.top.mail;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.character.friend.FriendData;
import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * 宛先入力UI
 */
public class MailSelectAddressUI  extends HideNShowUI{
	
	/**
	 * Upper bound on recipients; addAddressData refuses a new selection once the list already
	 * holds exactly this many.
	 */
	public static final int MAIL_ADDRESS_LIMIT = 10;
	
	//リストアイテムの選択ボタン用アクション名の接頭辞
	private static final String FRIEND_MEMBER_ADDRESS = "friend_member_address_";
	/**
	 * The number appended to these prefixes is the member's position in the source list, with null
	 * entries counted, so onActionPerformed can map it back to the same element as long as that
	 * list has not changed since the rows were built.
	 */
	private static final String GUILD_MEMBER_ADDRESS = "guild_member_address_";
	
	//動的リストを作るときに使用するクリッパー（画面全体）
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper() {
		
		@Override
		public int getTopClipBound(UIDynamicWindow self) {
			return 0;
		}
		
		@Override
		public int getRightClipBound(UIDynamicWindow self) {
			return VirtualManager.get().getScreenWidth();
		}
		
		@Override
		public int getLeftClipBound(UIDynamicWindow self) {
			return 0;
		}
		
		@Override
		public int getBottomClipBound(UIDynamicWindow self) {
			return VirtualManager.get().getScreenHeight();
		}
	};
	
	/**
	 * Which tabs updateListLocal renders; these two flags are only changed through
	 * setUserGroupMode.
	 */
	private boolean friendSelectFlg = true;
	private boolean guildSelectFlg = false;

	/**
	 * The current recipients, in the order they were selected; that order decides the order of
	 * createAddressText and createCharacterIDListText.
	 */
	private List<MailAddressInfo> mailAddressInfo = new ArrayList<MailAddressInfo>();
	/**
	 * Row template, loaded once in addMemberData and cloned for every row;
	 * onScreenOrientationChanged discards it.
	 */
	private UIDynamicWindow loadedTemplate = null;

	public List<MailAddressInfo> getMailAddressInfo(){
		return mailAddressInfo;
	}
	/**
	 * Copies the given entries into the existing list instead of replacing it, so a list obtained
	 * earlier from getMailAddressInfo sees the new contents.
	 */
	public void setMailAddressInfo(List<MailAddressInfo> copy){
		mailAddressInfo.clear();
		for(MailAddressInfo item : copy){
			mailAddressInfo.add(item);
		}
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent stateChangedEvent) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow source) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		
		//フレンド情報が無ければ取得し、ギルド情報を更新
		if(FriendManager.get().isFriendExist()){
			// The refresh is requested only when friends exist but the local list is still empty.
			if(FriendManager.get().getFriendList().size() == 0){
				FriendManager.get().updateFriendList();
			}
		}
		GuildManager.get().updateMyGuildInfo(false);
		
		// Every refresh resets the view to the friend tab.
		setUserGroupMode(true, false);
		
		updateListLocal();
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow source) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow source) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow source) {
		
	}

	@Override
	public boolean onActionPerformed(UIComponent source) {
		
		// Returns true for the exit and tab actions, and false for row selections and any
		// unrecognised action.
		boolean defaultNotify = true;
		
		if(source.action.equals("exitAction")){
			//戻すときは宛先を再度送る
			getOutAndRun(new Runnable() {
				public void run() {
					MailSendUI ui = (MailSendUI) OnTheSpotLoadUIManager.get().getUI("mailSendUI");
					if(ui != null){
						ui.updateAddressTextBox( createAddressText() );
						ui.comeIn(false);
					}
				}
			});
			
		}else if(source.action.equals("friendButtonAction")){
			setUserGroupMode(true, false);
			updateListLocal();
			recalculatePosition();
		}else if(source.action.equals("guildButtonAction")){
			setUserGroupMode(false, true);
			updateListLocal();
			recalculatePosition();
		}else{
			if(source.action.startsWith(GUILD_MEMBER_ADDRESS)){
				
				//指定の情報を追加（選択解除ものとする）
				int selectIndex = Integer.parseInt(source.action.substring(GUILD_MEMBER_ADDRESS.length()));
				GuildInformation info = GuildManager.get().getGuildInfo();
				if(info != null){
					List<GuildMember> guildInfoList =info.getGuildMembers();
					addAddressData((UIButtonEx)source, guildInfoList.get(selectIndex).getCharacterId(), guildInfoList.get(selectIndex).getUserName());
				}
				
			}else if(source.action.startsWith(FRIEND_MEMBER_ADDRESS)){
				
				//指定の情報を追加（選択解除ものとする）
				int selectIndex = Integer.parseInt(source.action.substring(FRIEND_MEMBER_ADDRESS.length()));
				List<FriendData> friendList =FriendManager.get().getFriendList();
				addAddressData((UIButtonEx)source, friendList.get(selectIndex).getCharacterId(), friendList.get(selectIndex).getUserName());
			}
			defaultNotify = false;
		}
		
		return defaultNotify;
	}
	
	/**
	 * By the time this is called the button has already toggled, so its selected state decides
	 * between adding and removing the recipient.
	 */
	private void addAddressData(UIButtonEx buttonSrc, long selectCharID, String selectPlayerName){
		
		MailAddressInfo addItem = new MailAddressInfo(selectCharID, selectPlayerName);
		
		if(buttonSrc.isSelected()){
			boolean already = false;
			// Matching is by character ID, so someone who is both a friend and a guild member is
			// stored only once.
			for(MailAddressInfo t : mailAddressInfo){
				if(t.getCharacterId() ==  selectCharID){
					already =true;
					break;
				}
			}
			
			if(already)
			{
				return;
			}
			
			// Example: with 10 recipients stored, an eleventh selection is undone on the button,
			// an information dialog is shown, and the list stays at 10.
			if(mailAddressInfo.size() == MAIL_ADDRESS_LIMIT){
				buttonSrc.setSelected(false);
				StandardDialogDisplayer.get().showInformationDialog("宛先が10件を超えています。$", true, new DialogResult() {
					
					@Override
					public void onDialogClosed(DIALOG_RESULT dialogResult) {
						if(dialogResult == DIALOG_RESULT.DIALOG_OK){
							
						}
					}
				});
				return;
			}
			
			//選択されたものを追加
			mailAddressInfo.add(addItem);

		}else{
			
			//選択解除された場合は取り消すものをキャラクタIDで探して消す
			int deleteIndex = -1;
			int index = 0;
			for(MailAddressInfo t : mailAddressInfo){
				if(t.getCharacterId() ==  selectCharID){
					deleteIndex = index;
					break;
				}
				index++;
			}
			
			if(deleteIndex != -1){
				mailAddressInfo.remove(deleteIndex);
			}
			
		}
	}

	@Override
	public void onChildAdded(UIComponent newChild) {

	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
		
		//動的に生成する場合は、テンプレートの breadth や height も差し替えるため変更された場合は削除しておく
		if(loadedTemplate != null){
			// The template is dropped so that the next addMemberData reloads it with the sizes for
			// the new orientation.
			loadedTemplate.unload();
			loadedTemplate = null;
		}
	}

	@Override
	protected void onUpdate() {
		
	}

	@Override
	protected void onDraw() {
		
	}

	@Override
	protected void onSetVisible(boolean isVisible) {

	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}
	
	/**
	 * Passing true starts with no recipients; passing false keeps the earlier ones, and their rows
	 * then show as already selected.
	 */
	public void updateAndComeIn(boolean clear){
		if(clear == true){
			mailAddressInfo.clear();
		}
		updateWithCurrentEntities();
		comeIn();
	}

	@Override
	public void comeIn(){
		
		//ギルドボタンを表示するかどうか（有効にしているかどうかで決める）
		UIComponent guildButton = getChildByName("guildButton");
		if(guildButton != null){
			// The guild tab button is visible only when the guild property equals 1.
			if(SystemProperties.get().getGuildEnable() == 1){
				guildButton.setVisible(true);
			}else{
				guildButton.setVisible(false);
			}
		}
		
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(moneyInfoUI != null){
			// The money panel is shown together with this UI, and getOut hides it again.
			moneyInfoUI.comeIn();
		}
		super.comeIn();
	}

	private void setUserGroupMode(boolean friendSelected, boolean guildSelected){
		
		UILabelButtonEx tempButton = (UILabelButtonEx)getChildByName("friendButton");
		if(tempButton != null){
			tempButton.setSelected(friendSelected);
		}
		friendSelectFlg = friendSelected;

		tempButton = (UILabelButtonEx)getChildByName("guildButton");
		if(tempButton != null){
			tempButton.setSelected(guildSelected);
		}
		guildSelectFlg = guildSelected;
	}
	
	/**
	 * Builds one row: it clones the template, then fills in login status, equipped spirit icons
	 * and levels, the name with its level, and the select button's action and preselected state.
	 */
	private void addMemberData(UIPanel addPanel, int index, MemberBaseData memData, String actionFormat){
		
		//テンプレートUIをロード
		if(loadedTemplate == null)
		{
			loadedTemplate = (UIDynamicWindow) OnTheSpotLoadUIManager.get().loadComponent("UIAddressListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			// A static template is attached to the target panel before it loads.
			if(loadedTemplate.staticUI == true){
				loadedTemplate.setParent(addPanel);
			}
			loadedTemplate.load();
		}

		//テンプレートUIのコピーコンストラクタを呼ぶ
		UIDynamicWindow temp = CopyConstructorUtil.createNewInstance(loadedTemplate);

		UILabel statusText = (UILabel)temp.getChildByName("playerStatus");
		if(statusText != null){
			// Online members get an orange status, offline members gray; any other status keeps
			// the template's color.
			if(memData.getLoginStatus() == LoginStatus.ON_LINE){
				statusText.textColor ="#FF7005";
			}else if(memData.getLoginStatus() == LoginStatus.OFF_LINE){
				statusText.textColor ="gray";
			}
			
			statusText.setText(memData.getLoginStatus().toString());
		}

		long[] spiritIDList = memData.getEquipSpiritMasterId();
		
		// Reads three spirit slots, so both spirit arrays need at least three entries; an ID of 0
		// or an unknown spirit leaves that slot as the template drew it.
		for(int i = 0; i < 3; i++){
			if(spiritIDList[i] != 0)
			{
				UIImage spirit = (UIImage) temp.getChildByName("spiritSlot" + i);
				Spirit spiritData = SpiritFacade.get().findById( spiritIDList[i] );
				if(spiritData != null){
					UILevelLabel levelLabel = (UILevelLabel)spirit.getChildByName("levelText");
					levelLabel. setLevel( memData.getEquipSpiritLevel()[i] );
					UIImage imgComponent  = (UIImage)spirit.getChildByName("spiritBkg");
					imgComponent.setDontParseImageDef(true);
					imgComponent.setImageTexture( spiritData.getIconImage() );
				}
			}
		}
		
		// With a null panel the row is still built but is never attached.
		if(addPanel != null){
			
			temp.name = "list" + index;

			UILabel tempLabel = (UILabel)temp.getChildByName("userName");
			tempLabel.textColor = "white";
			tempLabel.text = "" + UITextFormatUtil.getLevelString(memData.getLevel()) + " " + memData.getUserName();
			
			//選択ボタン
			UILabelButtonEx selectButton = (UILabelButtonEx)temp.getChildByName("selectButton");
			if(selectButton != null){
				selectButton.action = actionFormat + index;
				
				// Rows for members already in the selection start selected, so switching tabs
				// keeps their checkmarks.
				for(MailAddressInfo chekInfo : mailAddressInfo){
					if(chekInfo.getCharacterId() ==  memData.getCharacterId()){
						selectButton.setSelected(true);
						break;
					}
				}
			}
			
			temp.setBoundClipper(wFsClipper);
			addPanel.addSubUI(temp);
		}
	}
	
	/**
	 * Rebuilds the list from scratch: it unloads the panel, adds a top spacer, the guild rows and
	 * the friend rows that apply, and a bottom spacer, then loads the panel and resets scrolling.
	 */
	private void updateListLocal(){
		List<GuildMember> guildInfoList = null;
		List<FriendData> friendList = null;
		
		GuildInformation info = GuildManager.get().getGuildInfo();
		if(info != null){
			guildInfoList =info.getGuildMembers();
		}
		if(FriendManager.get().isFriendExist()){
			friendList = FriendManager.get().getFriendList();
		}

		UIDynamicWindow skelton = (UIDynamicWindow)this.getChildByName("skeltonWindow");
		if(skelton == null){
			// Without the skeleton window nothing is rebuilt and the old rows remain.
			return;
		}

		UIPanel scrollPanel = (UIPanel)skelton.getChildByName("mainPanel");
		scrollPanel.unload();

		//先頭の余白
		addDummyPanel(scrollPanel, 4);

		//ギルド加入済みかつ加入待ちでない場合のみ表示
		if((guildSelectFlg) && (GuildManager.get().isGuildJoin() && (!GuildManager.get().isWaitingJoin())))
		{

			int index = 0;
			if(guildInfoList != null){
				for(GuildMember imfoData : guildInfoList){
					
					if(imfoData == null){
						// Skipped entries still advance index so that action numbers stay equal to
						// list positions.
						index++;
						continue;
					}
					
					//自分のキャラクター、承認待ち、ブラックリスト該当のプレイヤを表示させないようにする
					boolean existFlg = true;
					// The player's own character, members awaiting approval and members found by
					// either blacklist check get no row.
					if(imfoData.getCharacterId() == User.getLocalUser().getPlayingCharacter().getCharacterId() ){
						existFlg = false;
					}else if (imfoData.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL){
						existFlg = false;
					}else if (BlackListManager.get().isExistInBlackeList(imfoData.getCharacterId())){
						existFlg = false;
					}else if (BlackListManager.get().isExistInBlackedList(imfoData.getCharacterId())){
						existFlg = false;
					}
					
					if(existFlg){
						addMemberData(scrollPanel, index, imfoData, GUILD_MEMBER_ADDRESS);
					}
					
					index++;
				}
			}
		}

		// Friend rows have no blacklist or self filter; only null entries are skipped.
		if(friendSelectFlg){
			//フレンド情報がある場合は表示。ない場合は表示しない
			int index = 0;
			if(friendList != null){
				for(FriendData friend : friendList){
					
					if(friend == null){
						index++;
						continue;
					}
					
					addMemberData(scrollPanel, index, friend, FRIEND_MEMBER_ADDRESS);
					
					index++;
				}
			}
		}
		
		//末尾の余白
		addDummyPanel(scrollPanel, 4);

		scrollPanel.load();
		
		//リスト再構築後にスクロール位置をリセット
		skelton.resetScrollPointer();
	}

	/**
	 * Adds an empty full-width row of the given absolute height to pad the list.
	 */
	private void addDummyPanel(UIPanel imagePanelListParentPanel, int height){
		UIPanel panelDummy = new UIPanel();
		panelDummy.name = "dummyPanel";
		panelDummy.widthType = "fill_parent";
		panelDummy.heightType = "absolute";
		panelDummy.height = height;
		panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		panelDummy.load();
		imagePanelListParentPanel.addSubUI(panelDummy);
	}
	/**
	 * アドレスのテキストを生成
	 */
	 public String createAddressText()
	 {
		 // Example: recipients named A and B give "A,B"; an empty selection gives "".
		 String addressText = "";
		 int index = 0;
		 for(MailAddressInfo t : mailAddressInfo)
		 {
			 if(index != 0){
				 addressText = addressText + ",";
			 }
			 addressText = addressText + t.getUserName();
			 index++;
		 }

		 return addressText;
	 }
	 /**
	  * Example: character IDs 12 and 34 give "12,34"; an empty selection gives "".
	  */
	 public String createCharacterIDListText()
	 {
		 String characterIdListText = "";
		 int index = 0;
		 for(MailAddressInfo t : mailAddressInfo)
		 {
			 if(index != 0){
				characterIdListText = characterIdListText + ",";
			 }
			 characterIdListText = characterIdListText + t.getCharacterId();
			 index++;
		 }

		return characterIdListText;
	 }

	@Override
	public void reconnectUpdate() {
		// A reconnect repeats the full refresh, which also switches back to the friend tab.
		updateWithCurrentEntities();
	}

	@Override
	public void getOut() {
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI("moneyInfoUI");
		if(moneyInfoUI != null){
			moneyInfoUI.getOut();
		}
		super.getOut();
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap bsMotionEventWrap) {
		// A touch-down outside every child component works like the exit button: it hides this UI
		// and sends the names back.
		if(DLBsTouchSynchronizer.isDownEvent( bsMotionEventWrap.getAction())){
			if(!UITouchHelper.isTouchInsideOfChildsComponentArea(bsMotionEventWrap, this)){
				getOutAndRun(new Runnable() {
					public void run() {
						MailSendUI ui = (MailSendUI) OnTheSpotLoadUIManager.get().getUI("mailSendUI");
						if(ui != null){
							ui.updateAddressTextBox( createAddressText() );
							ui.comeIn(false);
						}
					}
				});
			}
		}
	}
	
}
