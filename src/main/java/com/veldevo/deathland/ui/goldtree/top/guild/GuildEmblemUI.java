/*
 * Lets a guild pick its four emblem parts (base, plate, top and bottom), preview them and send the
 * choice to the server. The four id fields hold the working selection. setEmblem fills them,
 * falling back to the guild's stored ids when given 0, and draws each part in the emblem panel
 * and, unless previewing, in the info panel. updateList rebuilds the part buttons for the current
 * category into pages copied from a template. onActionPerformed routes tab clicks, direct picks,
 * left/right cycling and the final decision, which sends a blocking update command. After an OK
 * reply it stores the new ids and switches to the guild edit screen.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.effect.ui.UIBackgroundEffect;
import com.veldevo.deathland.entity.entity.guild.GuildEmblemParts;
import com.veldevo.deathland.entity.facade.guild.GuildEmblemPartsFacade;
import com.veldevo.deathland.online.apcommands.guild.EmblemUpdateAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtEmblem;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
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
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.List;

public class GuildEmblemUI extends HideNShowUI{
	
	/**
	 * Prefix of the action names that updateList gives to part buttons; the part's index in
	 * showPartslist follows it, for example "EmblemAction2".
	 */
	private static final String EMBLEM_ACTION="EmblemAction";

	
	/**
	 * Bounds every page window built in updateList to the full virtual screen, from (0,0) to the
	 * screen width and height.
	 */
	static transient UIDynamicWindow.WindowClipper wFsClipper = new UIDynamicWindow.WindowClipper(){
		@Override
		public int getBottomClipBound(UIDynamicWindow window) {	return VirtualManager.get().getScreenHeight();}

		@Override
		public int getLeftClipBound(UIDynamicWindow window) { return 0;}

		@Override
		public int getRightClipBound(UIDynamicWindow window) { return VirtualManager.get().getScreenWidth();}

		@Override
		public int getTopClipBound(UIDynamicWindow window) { return 0;}
	
	};
	
	/**
	 * Number of part buttons per page, matching the template children emblemButton00 to
	 * emblemButton03.
	 */
	private static final int MAX_LIST_NUM = 4;
	
	/**
	 * Parts selectable in the shown category, rebuilt by updateList; button action suffixes and
	 * selectingIndex both index into this list.
	 */
	List<GuildEmblemParts> showPartslist = new ArrayList<GuildEmblemParts>();
	
	private ShowCategory currentShowCategory = ShowCategory.BASE;
	/**
	 * Position in showPartslist of the last picked part; -1 means none yet, so the first right
	 * press lands on index 0 and the first left press wraps to the last entry.
	 */
	private int selectingIndex = -1;
	
	/**
	 * Loaded on first need and then kept; every page is a copy of it.
	 */
	private UIDynamicWindow loadedTemplate=null;
	
	/**
	 * Working part ids sent on decision, seeded from the guild's stored emblem by setEmblem; 0
	 * passed to setEmblem means take the stored id.
	 */
	private long baseEmblemId		=0L;
	private long plateEmblemId		=0L;
	private long topEmblemId		=0L;
	private long bottomEmblemId	=0L;
	
	/**
	 * Category tab buttons looked up in onLoad; checkCategoryTab does nothing while any of them is
	 * null.
	 */
	private UILabelButtonEx refChangeBaseButton = null;
	private UILabelButtonEx refChangePlateButton = null;
	private UILabelButtonEx refChangeTopButton = null;
	private UILabelButtonEx refChangeBottomButton = null;
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		
		if( actionComponent.action.equals("exitAction") ){
			
			exitAction();
			
			return true;
			
		}else if(actionComponent.action.equals("changeBaseAction")){
			
			setCategoryAndUpdateList(ShowCategory.BASE);
			
			return true;
		}else if(actionComponent.action.equals("changePlateAction")){
			
			setCategoryAndUpdateList(ShowCategory.PLATE);
			
			return true;
			
		}else if(actionComponent.action.equals("changeTopAction")){
			
			setCategoryAndUpdateList(ShowCategory.TOP);
			
			return true;
		}else if(actionComponent.action.equals("changeBottomAction")){
			
			setCategoryAndUpdateList(ShowCategory.BOTTOM);
			
			return true;
			
		}else if(actionComponent.action.startsWith(EMBLEM_ACTION)){
			
			// Takes the text after the prefix as the index, so "EmblemAction3" gives 3, then
			// previews that part in the main emblem panel only.
			int index= Integer.parseInt( actionComponent.action.substring( EMBLEM_ACTION.length() ));
			selectingIndex=index;
			
			
			long id = showPartslist.get(index).getId();
			
			// Category types 1 to 4 map to slots 0 to 3 and their image names; the left and right
			// branches use the same mapping.
			switch( currentShowCategory.getType() ){
			case 1:		setEmblem("baseImage", 	0, id, true); 	break;
			case 2:		setEmblem("frameImage", 	1, id, true); 	break;
			case 3:		setEmblem("topImage", 		2, id, true); 	break;
			case 4:		setEmblem("bottomImage",	3, id, true); 	break;
			}
			
		}else if(actionComponent.action.equals("rightAction")){
			
			// With no parts there is nothing to cycle through, so the index arithmetic below never
			// runs on an empty list.
			if(showPartslist.isEmpty())
				return true;
			
			selectingIndex++;
			
			// Wraps past the end: with 3 parts, index 2 becomes 3 and then 0.
			if(selectingIndex > showPartslist.size()-1)
				selectingIndex=0;
			
			long id = showPartslist.get(selectingIndex).getId();
			
			switch( currentShowCategory.getType() ){
			case 1:		setEmblem("baseImage", 	0, id, true); 	break;
			case 2:		setEmblem("frameImage", 	1, id, true); 	break;
			case 3:		setEmblem("topImage", 		2, id, true); 	break;
			case 4:		setEmblem("bottomImage",	3, id, true); 	break;
			}
			

			return true;
			
		}else if(actionComponent.action.equals("leftAction")){
			
			if(showPartslist.isEmpty())
				return true;
			
			selectingIndex--;
			
			// Wraps before the start: with 3 parts, index 0 becomes -1 and then 2, and an unset -1
			// becomes -2 and then 2.
			if(selectingIndex < 0)
				selectingIndex=showPartslist.size()-1;
			
			long id = showPartslist.get(selectingIndex).getId();
			
			switch( currentShowCategory.getType() ){
			case 1:		setEmblem("baseImage", 	0, id, true);	break;
			case 2:		setEmblem("frameImage", 	1, id, true); 	break;
			case 3:		setEmblem("topImage", 		2, id, true); 	break;
			case 4:		setEmblem("bottomImage",	3, id, true); 	break;
			
			}
			
			return true;
			
		}else if(actionComponent.action.equals("decisionAction")){

			// Sends all four working ids at once, including slots never touched, which still hold
			// the stored ids that setEmblem seeded.
			GuildInformation guildInfo = GuildManager.get().getGuildInfo();
			EmblemUpdateAPCommand cmd =  
					new EmblemUpdateAPCommand(
							guildInfo.getGuildId(),
							this.baseEmblemId,
							this.plateEmblemId,
							this.topEmblemId,
							this.bottomEmblemId
					);
			
			
			if(cmd!=null){
				// Blocks until the server answers, so the response type can be read on the next
				// line.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(cmd);
				
				if( cmd.getResponseType() == WaitingAPCommand.ResponseType.OK ){
					
					// The local guild info is updated only after an OK reply, using the ids echoed
					// in the command.
					GuildManager.get().getGuildInfo().setEmblemId(
							cmd.getBaseId(), cmd.getPlateId(), cmd.getTopId(), cmd.getBottomId()
					);
					
					// Leaves this screen, then brings in the loaded guild edit screen with the
					// updated emblem, passing it the main menu UI name.
					getOutAndRun(
						new Runnable(){
						@Override
						public void run() {
							GuildEditUI ui = 
									(GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
							
							if (ui != null) {
								
								ui.showUpdateEnblemAndComeIn("gameMainMenuUI");
					        }
						}
					});
				
				}else{
					
					if(LogUtil.isEnable())
						LogUtil.logw(getClass().getSimpleName(), "EmblemUpdateAPCommand.ResponseType.NG");
					
					// On any other reply the working selection stays as picked and a failure
					// message is shown; closing the dialog triggers nothing further.
					StandardDialogDisplayer.get().showInformationDialog(
							"エンブレムの更新に失敗しました。", true,
							new DialogResult(){
								
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									
									if(dialogResult == DIALOG_RESULT.DIALOG_OK){
										
									}
								}
						}
					);
				}
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * Leaves this screen and, once it is out, brings the guild development screen back in if that
	 * screen is loaded.
	 */
	private void exitAction(){
		
		getOutAndRun(
			new Runnable(){

				@Override
				public void run() {
					
					GuildDevelopUI ui = (GuildDevelopUI) OnTheSpotLoadUIManager.get().getUI("guildDevelopUI");
					
					if (ui != null) {
						
						ui.comeIn();
			        }
				}
		
			}
		);
	}

	@Override
	public void updateWithCurrentEntities() {

		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		List<GuildMember> guildMembers = guildInfo.getGuildMembers();
		
		
		if (guildInfo != null) {
			// Counts the members ahead of the one whose character id matches the local player's,
			// so it ends as that member's index.
			int guild_leader_index=0;

			UILabel charaNameLabel  = (UILabel) getChildByName("guildInfoPan").getChildByName("charaNameLabel");
			if(charaNameLabel != null) {
				

				
				for(GuildMember member : guildMembers){
					if(User.getLocalUser().getPlayingCharacter().getCharacterId() 
							== member.getCharacterId()){
						charaNameLabel.setText(member.getUserName());
						break;
					}
					
				
					guild_leader_index++;
				}
			}

			UIImage icon  = (UIImage) getChildByName("guildInfoPan").getChildByName("icon");
			if(icon != null) {

				

				// Shows the leader or sub-leader icon according to that member's flag, and hides
				// it for any other rank.
				if( guildMembers.get(guild_leader_index).getMemberflag() == GuildMemberFlag.LEADER ){
					
					icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_LEADER";
					icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					
					icon.setVisible(true);
					
				}else if( guildMembers.get(guild_leader_index).getMemberflag() == GuildMemberFlag.SUB_LEADER ){
					
					icon.imageDef = "InterfaceBase.IMG_ID_BUTAI_SUBLEADER";
					icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
					icon.setVisible(true);
					
				}else{
					
					icon.setVisible(false);
				}
			}
			
			UILabel guildNameLabel  = (UILabel) getChildByName("guildInfoPan").getChildByName("guildNameLabel");
			if(guildNameLabel != null) {
				guildNameLabel.setText(guildInfo.getGuildName());
			}
			
			UILabel guildLevelLabel  = (UILabel) getChildByName("guildInfoPan").getChildByName("guildLevelLabel");
			if(guildLevelLabel != null) {
				guildLevelLabel.setText("Lv."+guildInfo.getGuildLevel());
			}
			
	
			// Calling without an id makes setEmblem load the stored ids and draw both panels.
			setEmblem("baseImage", 	0); 
			setEmblem("frameImage", 	1); 
			setEmblem("topImage", 	2); 
			setEmblem("bottomImage", 3);
	
		}
		updateList();
		
	}
	
	
	
	
	/**
	 * Resets one slot to the guild's stored part and redraws it in both panels.
	 */
	private void setEmblem(String uiName, int type) {
		
		setEmblem(uiName, type , 0L ,false);
	}
	/**
	 * Type 0 to 3 selects base, plate, top or bottom. A parts_id of 0 is replaced by the guild's
	 * stored id for that slot, and the result becomes the working id. The part's image is resolved
	 * through the parts facade and TxtEmblem and is hidden when either lookup fails.
	 */
	private void setEmblem(String uiName, int type , long parts_id, boolean mainPanelOnly ) {
		

		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		long partsId=parts_id;
		
		switch( type )	{
		case 0:
			
			if(partsId==0L)
				partsId = guildInfo.getBaseEmblemId();
		
			baseEmblemId	= partsId;
			
			break;
		case 1:
			
			if(partsId==0L)
				partsId = guildInfo.getFrameEmblemId();
		
			plateEmblemId	= partsId;
			
			break;
		case 2:
			
			if(partsId==0L)
				partsId = guildInfo.getTopEmblemId();
		
			topEmblemId		= partsId;
			
			break;
		case 3:
			
			if(partsId==0L)
				partsId = guildInfo.getBottomEmblemId();
		
			bottomEmblemId	= partsId;
			
			break;
			
		}
		
		
		 UIImage mainImage  = (UIImage) getChildByName("emblemPan").getChildByName(uiName);
		 if(mainImage != null) {

			 
			 GuildEmblemParts entity = GuildEmblemPartsFacade.get().findBy(partsId);
			 
			 if(entity!=null){
			 
				TxtEmblem.IMGID imgId = TxtEmblem.get().getEmblemIMGID(entity.getParts_index(), entity.getParts_type());
				
				
				if(imgId!=null){
					
					mainImage.setImageTexture( TxtEmblem.getUsageInfo(imgId) );
					mainImage.setVisible(true);
				}else{
					
					mainImage.setVisible(false);
				}
			}else{
				
				mainImage.setVisible(false);
			}
			 
			 
		}
		
	
		// Previews change only the large emblem, so the info panel keeps showing the guild's
		// current emblem.
		if(mainPanelOnly) 	return; 
		
		 
		 UIImage image  = (UIImage) getChildByName("guildInfoPan").getChildByName("emblemPan").getChildByName(uiName);

		 if(image != null) {

			 
			 GuildEmblemParts entity = GuildEmblemPartsFacade.get().findBy(partsId);
			 
			 if(entity!=null){
			 
				TxtEmblem.IMGID imgId = TxtEmblem.get().getEmblemIMGID(entity.getParts_index(), entity.getParts_type());
				
				
				if(imgId!=null){
					
					image.setImageTexture( TxtEmblem.getUsageInfo(imgId) );
					image.setVisible(true);
					
				}else{
					
					image.setVisible(false);
				}
			}else{
				
				image.setVisible(false);
			}
			 
			 
		}
		
		 
		
	}

	
	
	
	/**
	 * Rebuilds the part button pages for currentShowCategory. The window size is unlocked during
	 * the rebuild, then the scroll position is reset and the size is locked again.
	 */
	private void updateList() {
		
		unlockSize();
		
		List<GuildEmblemParts> partsList = GuildEmblemPartsFacade.get().findByType( currentShowCategory.getType() );
		// Cleared before refilling, so the button action indices start at 0 for this category.
		showPartslist.clear();
		
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		int notEnoughLevelNum = 0;
		
		for(GuildEmblemParts entity: partsList){
			
			if(entity.getEnabled() !=1)
				continue;
			
			// Enabled parts are selectable with no condition (type 0) or a met level condition. At
			// guild level 5, condition code 5 is selectable, 6 counts as a locked slot and 7 is
			// left out.
			if(entity.getCondition_type() == 0
					|| (entity.getCondition_type() == 1 && entity.getCondition_code() <= guildInfo.getGuildLevel())
					){
				
				showPartslist.add(entity);
				
			}
			// parts unlocked at the next guild level are shown as locked slots
			if( entity.getCondition_type() == 1 && entity.getCondition_code() == (guildInfo.getGuildLevel()+1) )
				notEnoughLevelNum++;
			
		}
		
		// Selectable parts fill the first slots and locked slots follow them.
		int allListnum = showPartslist.size() + notEnoughLevelNum;
		
		UIDynamicWindow mainWindow = (UIDynamicWindow) getChildByName("MainWindow");
		UIPanel emblemPanel = (UIPanel) mainWindow.getChildByName("emblemPanel");
		
		if(emblemPanel !=null ){
		
		emblemPanel.removeAllChild();

		if( allListnum > 0 ){
			
			
			
			
			if( loadedTemplate==null ){

				loadedTemplate = (UIDynamicWindow) OnTheSpotLoadUIManager.get().loadComponent("UIGuildEmblemListTemplate.gto");
				loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				
				if( loadedTemplate.staticUI )
					loadedTemplate.setParent( emblemPanel );

				loadedTemplate.load();
			}
			
		
			
			// Pages of MAX_LIST_NUM buttons. Example: 6 entries give (6+3)/4 = 2 pages, 8 slots,
			// with the last 2 hidden; 3 entries give 1 page.
			int loopNum=0;
			if(allListnum < MAX_LIST_NUM)
				loopNum=1;
			else
				loopNum=(allListnum+MAX_LIST_NUM-1)/MAX_LIST_NUM;
				
			int n=0;
			for(int i=0;i< loopNum ;i++){
					
				// Each page is a fresh copy of the template, so pages do not share buttons.
				UIDynamicWindow newTmp= CopyConstructorUtil.createNewInstance(loadedTemplate);

				for(int j=0; j < MAX_LIST_NUM ;j++){


					// n counts the filled slots across all pages, so it keeps rising from page to
					// page.
					UIButtonEx button = (UIButtonEx)newTmp.getChildByName("emblemButton0"+ j);
					
					if(button!=null){
						
						// Slots past the total count are hidden.
						if(allListnum < n+1 ){
							button.setVisible( false );
						}else{
							
							
							
							// Once n reaches the selectable count, the remaining slots get the
							// locked background and an empty action that matches no branch in
							// onActionPerformed. For example, 5 selectable parts and 2 locked
							// slots give 2 pages: n 0 to 4 are parts, 5 and 6 are locked and the
							// eighth slot is hidden.
							if( allListnum - notEnoughLevelNum < n+1){
								
								TextureUsageInf usage = DLXMLParser.get().getParser().parseTextureUsage("InterfaceBase.IMG_ID_EMN_PARTS_BG02");
								
								usage.getUseTexture().use();
								button.setIconTexture(usage);
								
								button.action="";
								
							}else{
								
								TxtEmblem.IMGID imgId = TxtEmblem.get().getEmblemIMGID(showPartslist.get(n).getParts_index(), showPartslist.get(n).getParts_type());
								button.setIconTexture( TxtEmblem.getUsageInfo(imgId) );
								
								
								// The action carries n, the part's index in showPartslist.
								button.action=EMBLEM_ACTION + n;
								
							}
							
							n++;
						}
						
					}
						
						
					
					
				}
				
				
				newTmp.setBoundClipper(wFsClipper);
				
				emblemPanel.addSubUI( newTmp );
			}
		}
		
		emblemPanel.load();
			
		emblemPanel.recalculatePosition();
		
		}
		
		mainWindow.resetScrollPointer();
		
		lockSize();
		
	}

	
	/**
	 * Choosing the category already shown does nothing, so the list and selection stay. Otherwise
	 * the selection resets to -1, the tabs are redrawn and the list is rebuilt.
	 */
	private void setCategoryAndUpdateList(ShowCategory category){
		
		if(currentShowCategory != category){
			
			currentShowCategory = category;
			selectingIndex=-1;
			checkCategoryTab();
			updateList();
		}

	}
	
	
	protected void checkCategoryTab() {
		
		if( refChangeBaseButton==null || refChangePlateButton==null 
				|| refChangeTopButton==null || refChangeBottomButton==null){
			
			return ;
			
		}
		
		// Marks only the current category's tab as selected.
		refChangeBaseButton.setSelected   ( (currentShowCategory == ShowCategory.BASE)   ? true : false );
		refChangePlateButton.setSelected  ( (currentShowCategory == ShowCategory.PLATE)  ? true : false );
		refChangeTopButton.setSelected    ( (currentShowCategory == ShowCategory.TOP)    ? true : false );
		refChangeBottomButton.setSelected ( (currentShowCategory == ShowCategory.BOTTOM) ? true : false );
		
	}
	
	
	/**
	 * Part categories; type is the part type used to query the facade and to pick the slot in
	 * onActionPerformed.
	 */
	private enum ShowCategory {
		
		BASE(1),
		PLATE(2),
		TOP(3),
		BOTTOM(4);
		
		private final int type;
		
		private ShowCategory(int type) {
	       this.type = type;
	   }
		
		/**
		 * Looks up by declaration position, not by type: 0 gives BASE and 3 gives BOTTOM.
		 */
		public static ShowCategory parse(int category) {
			return ShowCategory.values()[category];
		}

		public int getType() {
			return this.type;
		}
	}
	
	
	
	@Override public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) { }
	@Override public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) { }
	@Override public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) { }
	@Override public void onWindowClosed(UIDynamicWindow window) { }
	@Override public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) { return false; }
	@Override public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}
	@Override 
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {	
	}
	@Override public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) { }
	@Override public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) { }
	@Override public void onChildAdded(UIComponent child) {}
	@Override protected void onUnload() { }
	/**
	 * Caches the tab buttons so checkCategoryTab can mark them; before this runs it returns early.
	 */
	@Override protected void onLoad() {
		refChangeBaseButton = (UILabelButtonEx) getChildByName( "changeBaseButton" );
		refChangePlateButton = (UILabelButtonEx) getChildByName( "changePlateButton" );
		refChangeTopButton = (UILabelButtonEx) getChildByName( "changeTopButton" );
		refChangeBottomButton = (UILabelButtonEx) getChildByName( "changeBottomButton" );
	}
	@Override protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}
	/**
	 * One background effect shared by every instance, stepped on each update and drawn on each
	 * frame.
	 */
	private static final UIBackgroundEffect bgEffect = new UIBackgroundEffect(2);
	@Override protected void onUpdate() { bgEffect.update(); }
	@Override protected void onDraw() { bgEffect.draw(); }
	@Override protected void onSetVisible(boolean visible) {}
	@Override protected void onReset() {}
	@Override protected void onXmlPropertiesSet(UIParser parser) { }
	
	
	
	@Override public void reconnectUpdate() { }

	
	/**
	 * setCategoryAndUpdateList does nothing when BASE is already shown, so
	 * updateWithCurrentEntities rebuilds the list anyway and resets the working ids before the
	 * screen comes in.
	 */
	public void updateAndComeIn(){

		setCategoryAndUpdateList(ShowCategory.BASE);
		updateWithCurrentEntities();
	
		comeIn();
		

	}
}
