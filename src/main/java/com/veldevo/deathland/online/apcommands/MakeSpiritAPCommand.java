/*
 * Sends a request to make spirits from an item master ID and a count, then turns the reply into
 * created spirits and an item list. The reply splits on '$'. The part before it holds a status
 * segment followed by '&'-separated spirit records. The part after it holds '!'-separated group,id
 * pairs. Each spirit record becomes a UserSpirit in makedSpirits and a NotifySpiritInfo event sent
 * to the current world. The pairs fill itemGroups and itemIds in the same order, so index i of
 * both lists describes one item.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.notify.event.NotifySpiritInfo;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class MakeSpiritAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPSP#MKSP#";	
	private static final String RESPONSE_HEAD = "UPSP#MKSP#";
	
	private List<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
	private List<Long> itemIds = new ArrayList<Long>();
	
	List<UserSpirit> makedSpirits = new ArrayList<UserSpirit>();
	public MakeSpiritAPCommand(long itemMasterID, int itemNum) {
		
		// For player 7, character 42, item master 1001 and count 3 this builds
		// "UPSP#MKSP#7,42&1001,3".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID()+","+ UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"+itemMasterID+","+itemNum;	
		
		init(totalCommand,RESPONSE_HEAD);
	}
	
	public List<UserSpirit> getMakedSpirits(){
		return makedSpirits;
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		String allStr = response.substring(RESPONSE_HEAD.length());		
		String[] datas = allStr.split("\\$");
		
		// A reply without a '$' section fails and sets no error code.
		if(datas.length > 1){	
//			<結果フラグ>&<MMOプレイヤーID>,<キャラクターID>,<Entity型>,<メッセージ型>&...&...&...$<アイテムグループ種別ID>,<アイテムマスタID>!<アイテムグループ種別ID>,<アイテムマスタID>・・・
			StringScanner sc = new StringScanner(datas[0],0,'&');			
			{	
				StringScanner subSc = new StringScanner(sc.next(),0,',');
				int state = subSc.nextInt();
				if(state != 0){
					int errorCode = subSc.nextInt();
					setErrorCode(errorCode);	
					if(LogUtil.isEnable()) LogUtil.logi("MakeSpiritAPCommand", "ErrorCode = " + errorCode);
				}else{
					// Every record is parsed and appended to makedSpirits before any event is sent
					// to the world.
					List<NotifyEvent> parsed = new ArrayList<NotifyEvent>();
					while(sc.hasNext()){
						NotifyEvent ev = uparamParseUSP(sc.next());
						parsed.add(ev);
					}
					

					for(NotifyEvent e : parsed){
						WorldManager.get().getCurrentWorld().accept(e);
					}

					
					String[] items = datas[1].split("!");
					final int len;
					if(items != null && (len = items.length) > 0){
						for(int i=0; i<len; ++i){
							final String[] strData = items[i].split(",");
							
							// The group number is an ordinal into ItemGroup, so the pair "2,100"
							// adds ItemGroup.values()[2] and item ID 100.
							itemGroups.add(ItemGroup.values()[Integer.parseInt(strData[0])]);
							itemIds.add(Long.parseLong(strData[1]));
						}
					}
					
					result = true;
				}
			}		
			
			
	
		}

		
		return result;
	}	

	/**
	 * Returns null when the segment has no fields; otherwise UserSpiritBuilder fills the spirit
	 * from the comma scanner.
	 */
	private NotifyEvent uparamParseUSP(String recvStr) {
		if(LogUtil.isEnable()) LogUtil.logw("MakeSpiritAPCommand", "MakeSpiritAPCommand body = " + recvStr);
		
		NotifyEvent result = null;
		
		StringScanner sc = new StringScanner(recvStr,0,',');
		if(sc.hasNext()){
		UserSpirit spirit = new UserSpirit();
		UserSpiritBuilder.create(spirit, sc);
		makedSpirits.add(spirit);
		
		result = new NotifySpiritInfo(spirit);
		}
		return result;
	}

	public List<ItemGroup> getItemGroups() {
		return itemGroups;
	}

	public List<Long> getItemIds() {
		return itemIds;
	}
}
