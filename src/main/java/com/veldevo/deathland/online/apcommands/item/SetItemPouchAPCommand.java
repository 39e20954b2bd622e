/*
 * Registers an item into a pouch slot for the active character, optionally naming an item to swap
 * out, and records any item the server reports as pushed out. The request holds pouchInventoryId,
 * then "$" followed by group,inventory,count, then "$" and swapInventoryId unless that is
 * POUCH_NEW_SET. On a zero status, any text after the status digit and one separator is read as
 * the displaced item's group, inventory ID and count, and swapItemExist is set.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SetItemPouchAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#POUCH#";
	private static final String RESPONSE_HEAD = "UPIV#POUCH#";
	/**
	 * A sentinel value meaning there is no item to swap; passing it leaves the swap section out of
	 * the request.
	 */
	public static final int POUCH_NEW_SET = -1;
	
	/**
	 * Together with inventoryId and itemNum, this describes the displaced item; it stays null, and
	 * the others stay 0, when the reply names none.
	 */
	private ItemGroup itemGroup;
	private int inventoryId = 0;
	private int itemNum = 0;
	
	private boolean swapItemExist = false;
	
	/**
	 * <p>ポーチへアイテムを登録するコマンドです。</p>
	 * <p>入れ替えで押し出されたアイテムがある場合は swapItemExist が true になり、
	 * そのグループ・インベントリID・個数は getters 群で取得できます。</p>
	 * <p>入れ替え対象が無い場合は swapInventoryId に「POUCH_NEW_SET」を指定してください。</p>
	 * @param pouchInventoryId
	 * @param itemGroup
	 * @param inventoryId
	 * @param num
	 * @param swapInventoryId
	 */
	public SetItemPouchAPCommand(int pouchInventoryId, ItemGroup itemGroup, int inventoryId, int num, int swapInventoryId) {		
		String totalCommand = 
			COMMAND + 
			User.getLocalUser().getMmoPlayerID() + "," + 
			UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
			+ pouchInventoryId+ "$" + itemGroup.ordinal() + "," +
			inventoryId + "," + num;
			
		// Example: pouch 2, group ordinal 1, inventory 30, count 5 and swap 44 give "2$1,30,5$44"
		// after "&"; with POUCH_NEW_SET the result is "2$1,30,5".
		if(swapInventoryId != POUCH_NEW_SET){
			totalCommand += "$" + swapInventoryId;
		}
		init(totalCommand, RESPONSE_HEAD);
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		if(LogUtil.isEnable()){
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		String stringBuffer = response.substring(RESPONSE_HEAD.length());
		
		int responseCode = Integer.parseInt(stringBuffer.substring(0, 1));
		
		if(responseCode != 0){
			// The failure branch only logs. With "1,5,x" it logs errorBuffer[1] (5); with just
			// "1,5", which has two fields, it logs that there is no code.
			String errorBuffer[] = stringBuffer.split(",");
			if(errorBuffer.length > 2){
				if(LogUtil.isEnable()){
					LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + errorBuffer[1]);
				}
			}else{
				if(LogUtil.isEnable()){
					LogUtil.loge(getClass().getSimpleName(), "failed without error code");
				}
			}
		}else{
			// substring(2) skips the status digit and the separator after it, so "0,1,44,3" gives
			// group ordinal 1, inventory 44 and count 3. A reply of just "0" skips this step, and
			// so does "0," because what remains is empty.
			if(stringBuffer.length() >= 2){
				String inventoryBuf = stringBuffer.substring(2);
				if(inventoryBuf.length() > 0){
					String buffer[] = inventoryBuf.split(",");
					itemGroup       = ItemGroup.values()[Integer.parseInt(buffer[0])];
					inventoryId 	= Integer.parseInt(buffer[1]);
					itemNum 	    = Integer.parseInt(buffer[2]);
					swapItemExist = true;
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	public ItemGroup getItemGroup(){return itemGroup;}
	public int getInventoryId(){return inventoryId;}
	public int getItemNum()        {return itemNum;}

	public boolean isSwapItemExist(){
		return swapItemExist;
	}
}
