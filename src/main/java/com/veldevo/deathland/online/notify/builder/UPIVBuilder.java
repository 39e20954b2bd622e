/*
 * Turns server "UPIV" notifications into NotifyEvent objects: addEvents passes the subcommand
 * (command[0]) and the body segments to getResult, which picks one parser per subcommand string
 * and hands back any events for addEvents to copy into the caller's list. The equip parsers read
 * the acting player's ids from body[0] and the payload from body[1] with comma scanners, and
 * return null for notifications about the local player. ADDI, FGWP and CPELE are also public
 * static so other code can call them with doFlg; getResult yields no event for FGWP or CPELE. FGWP
 * and CPELE record success or failure in StoreDataManager, and CPELE feeds its embedded ADDI
 * payload back into uparamParseUPIV_ADDI. ADDI reads and then resets the shared
 * RecvPresentBoxItemAPCommand.getItemTime to decide whether to show a received-items toast.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.presentbox.RecvPresentBoxItemAPCommand;
import com.veldevo.deathland.online.notify.NotifyFactory;
import com.veldevo.deathland.online.notify.event.EquipArmorResultNotify;
import com.veldevo.deathland.online.notify.event.EquipCostumeResultNotify;
import com.veldevo.deathland.online.notify.event.EquipWeaponResultNotify;
import com.veldevo.deathland.online.notify.event.ItemGetNotify;
import com.veldevo.deathland.online.notify.event.ItemRepairNotify;
import com.veldevo.deathland.online.notify.event.ItemSetNotify;
import com.veldevo.deathland.online.notify.event.ItemUpgradeNotify;
import com.veldevo.deathland.online.notify.event.ItemUseNotify;
import com.veldevo.deathland.online.notify.event.MaterialSynthesizeNotify;
import com.veldevo.deathland.online.notify.event.UnnecessaryItemListNotify;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.ItemBag;
import com.veldevo.deathland.userdata.StoreDataManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UPIVBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPIV";
	}

	@Override
	public void addEvents(List<NotifyEvent> eventList, int frameType,
			int frameOption, String[] command, String[] body) {

		// command[0] is the subcommand; a null result from an unknown subcommand leaves eventList
		// untouched.
		List<NotifyEvent> result = getResult(command[0], body, frameType,
				frameOption);
		if (result != null) {
			for (NotifyEvent ne : result) {
				eventList.add(ne);
			}
		}
	}

	/**
	 * Subcommands that produce no event (EQARM, EQCOM, FGWP, CPELE) get an empty list, while
	 * unknown ones get null; addEvents treats both as nothing to add.
	 */
	private List<NotifyEvent> getResult(String messageType, String[] body,
			int frameType, int frameOption) {

		List<NotifyEvent> res = new ArrayList<NotifyEvent>();
		NotifyEvent NE = null;
		if (messageType.equals("CHWP") || messageType.equals("CHWPL")) {
			NE = uparamParseUPIV_CHWP(body, frameType, frameOption);
			if (null != NE) {
				res.add(NE);
			}
		} else if (messageType.equals("EQAR")) {
			NE = uparamParseUPIV_EQAR(body, frameType, frameOption);
			if (null != NE) {
				res.add(NE);
			}
		} else if (messageType.equals("EQCO")) {
			NE = uparamParseUPIV_EQCO(body, frameType, frameOption);
			if (null != NE) {
				res.add(NE);
			}
		} else if (messageType.equals("ADDI")) {
			// Replaces res with ADDI's own list; with doFlg false it holds one ItemGetNotify per
			// item and the bag is not changed.
			res = uparamParseUPIV_ADDI(body, frameType, frameOption, false);
		} else if (messageType.equals("EQARM") || messageType.equals("EQCOM")) {
			// NOTIFYは無し
		} else if (messageType.equals("USE")) {
			res.add(uparamParseUPIV_USE(body, frameType, frameOption));
		} else if (messageType.equals("SETI")) {
			// SETI reads only the first body segment.
			res.add(uparamParseUPIV_SETI(body[0], frameType, frameOption));
		} else if (messageType.equals("REPAIRI")) {
			res.add(uparamParseUPIV_REPAIRI(body, frameType, frameOption));
		} else if (messageType.equals("FGWP") || messageType.equals("CPELE")) {
			// なにもしない
		} else if (messageType.equals("DISUSE")) {
			res.add(uparamParseUPIV_DISUSE(body, frameType, frameOption));
		} else {
			res = null;
		}

		return res;
	}

	// UPIV#CHWP# / CHWPL
	private NotifyEvent uparamParseUPIV_CHWP(String[] body, int frameType,
			int frameOption) {

		// body[0] is "userID,charaID" and body[1] is "errorCode,equipSlot,weaponMasterId".
		NotifyEvent resultNE = null;
		String data0 = body[0];
		String data1 = body[1];

		StringScanner s0 = new StringScanner(data0, 0, ',');
		StringScanner s1 = new StringScanner(data1, 0, ',');

		int userID = s0.nextInt();
		if (LogUtil.isEnable()) {
			LogUtil.logi(NotifyFactory.class.getSimpleName(), "userID=" + userID);
		}

		int charaID = s0.nextInt();
		if (LogUtil.isEnable()) {
			LogUtil.logi(NotifyFactory.class.getSimpleName(), "charaID=" + charaID);
		}

		// Local-player notifications stop here before body[1] is read, so only other players'
		// weapon changes become events.
		if (userID == User.getLocalUser().getMmoPlayerID()) {
			return resultNE;
		}

		// The error code is only logged and is not passed to the event.
		int errorCode = s1.nextInt();
		if (LogUtil.isEnable()) {
			LogUtil.logi(NotifyFactory.class.getSimpleName(), "errorCode=" + errorCode);
		}
		
		int equipSlot = s1.nextInt();
		if (LogUtil.isEnable()) {
			LogUtil.logi(NotifyFactory.class.getSimpleName(), "equipSlot=" + equipSlot);
		}

		long weaponMasterId = s1.nextLong();
		if (LogUtil.isEnable()) {
			LogUtil.logi(NotifyFactory.class.getSimpleName(), "weaponMasterId=" + weaponMasterId);
		}

		resultNE = new EquipWeaponResultNotify(frameType, frameOption, userID, equipSlot, weaponMasterId);

		return resultNE;
	}

	// UPIV#EQAR#
	private NotifyEvent uparamParseUPIV_EQAR(String[] body, int frameType,
			int frameOption) {

		// Same layout as CHWP, except that body[1] starts directly with equipSlot and has no error
		// code.
		NotifyEvent resultNE = null;

		String data0 = body[0];
		String data1 = body[1];

		StringScanner s0 = new StringScanner(data0, 0, ',');
		StringScanner s1 = new StringScanner(data1, 0, ',');

		int userID = s0.nextInt();
		s0.nextInt(); // not used

		// Changes made by the local player produce no event.
		if (userID == User.getLocalUser().getMmoPlayerID()) {
			return resultNE;
		}

		int equipSlot = s1.nextInt();

		long armorMasterId = s1.nextLong();

		resultNE = new EquipArmorResultNotify(frameType, frameOption, userID,
				equipSlot, armorMasterId);

		return resultNE;
	}

	// UPIV#EQCO#
	private NotifyEvent uparamParseUPIV_EQCO(String[] body, int frameType,
			int frameOption) {

		// Same layout as EQAR; the second body field is passed on as the costume's master id
		// despite the variable name.
		NotifyEvent resultNE = null;

		String data0 = body[0];
		String data1 = body[1];

		StringScanner s0 = new StringScanner(data0, 0, ',');
		StringScanner s1 = new StringScanner(data1, 0, ',');

		int userID = s0.nextInt();
		s0.nextInt(); // not used

		if (userID == User.getLocalUser().getMmoPlayerID()) {
			return resultNE;
		}

		int equipSlot = s1.nextInt();

		long armorMasterId = s1.nextLong();

		resultNE = new EquipCostumeResultNotify(frameType, frameOption, userID,
				equipSlot, armorMasterId);

		return resultNE;
	}

	/**
	 * body[0] is "userID,charaID", which are only logged, and each later segment is one item
	 * parsed by UserItem.createUserItem. With doFlg true the items go into ItemBag and the
	 * returned list stays empty; with false the bag is untouched and one ItemGetNotify per item is
	 * returned. An empty body array returns null.
	 */
	public static List<NotifyEvent> uparamParseUPIV_ADDI(String[] body, int frameType,
			int frameOption, boolean doFlg) {

		List<NotifyEvent> resultNEList = null;
		
		String s[] = body;
		for (String text:s) {
			 if (LogUtil.isEnable()) {
			 LogUtil.logi("uparamParseUPIV_ADDI","uparamParseUPIV_ADDI text = "
			 +text);
			 }
		}
		
		if (body.length >= 1) {

			resultNEList = new ArrayList<NotifyEvent>();
			int userID = 0;
			long charaID = 0;
			int loopMax = body.length - 1;
			
			{
				StringScanner s0 = new StringScanner(body[0], 0, ',');
				userID = s0.nextInt();
				charaID = s0.nextLong();
				
				if (LogUtil.isEnable()) {
					LogUtil.logi(NotifyFactory.class.getSimpleName(), "mmoid: " + userID + "/charaID: " + charaID);
				}		
			}

			HashMap<String,Integer> getItemMap = new HashMap<String,Integer>();
			List<String> getItemNameList = new ArrayList<String>();
			for (int i = 0; i < loopMax; i++) {
				UserItem item = new UserItem();
				
				UserItem.createUserItem(item, body[i+1]);
				// A nonzero wInventoryId marks the item as a guild item, the same rule SETI uses.
				item.setGuildItem(item.getwInventoryId()!=0);
				
				if (BuildManager.get().isStandard_log()
						&& LogUtil.isEnable()) {
					LogUtil.logi("uparamParseUPIV_ADDI","uparamParseUPIV_ADDI add["+i+"] itemName="+item.getItem().getName()
							+", inventoryId="+item.getInventory_id()
							+", itemType="+item.getItem_type()
							+", stackNum="+item.getStack_num()
							+", num="+item.getItem_num()
							+", durability="+item.getDurability()
							+", wLimitTime="+item.getwLimitTime()
							+", wInventoryId="+item.getwInventoryId()
							+", strengthValue="+item.getStrengthValue()
							+", limitTime="+item.getLimitTime()
							+", lockFlag="+item.getLockFlag()
							+", reservation06="+item.getReservation06()
							+", reservation07="+item.getReservation07()
							+", reservation08="+item.getReservation08()
							+", reservation09="+item.getReservation09()
							);
				}
				
				// Sums quantities per item name while keeping first-seen order for the toast; e.g.
				// items A×2, B×1, A×3 give the lines A 5 then B 1.
				if (!getItemMap.containsKey(item.getItem().getName())) {
					getItemMap.put(item.getItem().getName(), item.getItem_num());
					getItemNameList.add(item.getItem().getName()); 
				} else {
					getItemMap.put(item.getItem().getName(),getItemMap.get(item.getItem().getName())+item.getItem_num());
				}
				
				if (doFlg) {
					ItemBag.get().gainNewItem(item);
				} else {
					resultNEList.add(new ItemGetNotify(item));
				}
			}
			
			// The toast shows only when getItemTime is positive and at most 2000 ms ahead of now;
			// any timestamp already in the past also passes.
			long time = RecvPresentBoxItemAPCommand.getItemTime;
			long now = System.currentTimeMillis();
			if (time - now <= 2000 && time > 0) {
				String str = "";
				for (String name:getItemNameList) {
					// Each line is the bracketed name followed by its count, and the last line
					// states the items were received.
					str += "『"+name+"』 "+getItemMap.get(name)+"個\n";
				}
				str += "を受け取りました。";
				DeathLand.getContext();
				DeathLand.showToast(str);
			}
			// Reset after every ADDI, so later ADDI messages show no toast until getItemTime is
			// set again.
			RecvPresentBoxItemAPCommand.getItemTime = 0;

		}

		return resultNEList;
	}

	// UPIV#USE#.
	private NotifyEvent uparamParseUPIV_USE(String[] body, int frameType,
			int frameOption) {

		// body[0] is "casterUserMmoID,playerID" and body[1] starts with a result flag. A nonzero
		// result carries an error code and an optional URL-decoded message. Zero carries inventory
		// id, count, master id and target mmo id, then an optional item group (default BELT) and
		// an optional target player id (default "0").
		NotifyEvent NE;

		StringScanner s0 = new StringScanner(body[0], 0, ',');
		StringScanner s1 = new StringScanner(body[1], 0, ',');

		int casterUserMmoID = s0.nextInt();
		int playerID = s0.nextInt();

		int result = s1.nextInt();

		if (result != 0) {
			int errorCode = s1.nextInt();
			String additional = null;
			if (s1.hasNext()) {
				additional = DLNetUtil.urlDecode(s1.next());
			}

			NE = new ItemUseNotify(casterUserMmoID, playerID, result, errorCode,
					additional);
		} else {
			int invID = s1.nextInt();
			int num = s1.nextInt();
			long itemMasterID = s1.nextLong();
			int targetUserMmoID = s1.nextInt();
			ItemGroup ig = ItemGroup.BELT;
			if (s1.hasNext()) {
				// The value is an ItemGroup ordinal and must lie within ItemGroup.values().
				ig = ItemGroup.values()[s1.nextInt()];
			}
			String targetPlayerAID = "0";
			if (s1.hasNext()) {
				targetPlayerAID = s1.next();
			}

			NE = new ItemUseNotify(casterUserMmoID, playerID, result, invID,
					num, itemMasterID, targetUserMmoID, ig, targetPlayerAID);
		}

		return NE;
	}

	// UPIV#SETI#
	private NotifyEvent uparamParseUPIV_SETI(String body, int frameType,
			int frameOption) {

		// Fields are read by fixed index. A result of 1 means failure, with res[1] as the error
		// code, and yields ItemSetNotify(null). Any other value needs eleven fields, [1] group
		// ordinal through [10] wInventoryId. String.split drops trailing empty fields, which would
		// shorten res.
		String[] res = body.split(",");
		int result = Integer.parseInt(res[0]);
		NotifyEvent NE;
		if (result == 1) {
			String errorCode = res[1];
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(),
						"error at UPIV#SETI# with code: " + errorCode);
			}
			NE = new ItemSetNotify(null);
		} else {
			ItemGroup ig = ItemGroup.values()[Integer.parseInt(res[1])];
			int invID = Integer.parseInt(res[2]);
			int itemType = Integer.parseInt(res[3]);
			long itemMasterID = Long.parseLong(res[4]);
			long spiritMasterID = Long.parseLong(res[5]);
			int stackNum = Integer.parseInt(res[6]);
			int num = Integer.parseInt(res[7]);
			int durability = Integer.parseInt(res[8]);
			
			UserItem set = new UserItem();
			set.setItem_group(ig);
			set.setInventory_id(invID);
			set.setItem_type(itemType);
			set.setItem(itemMasterID);
			set.setSet_user_spirit(spiritMasterID);
			set.setStack_num(stackNum);
			set.setItem_num(num);
			set.setDurability(durability);
			
			set.setwLimitTime(Long.parseLong(res[9]));
			set.setwInventoryId(Long.parseLong(res[10]));
			set.setGuildItem(set.getwInventoryId()!=0);
			
			NE = new ItemSetNotify(set);
		}

		return NE;
	}

	// UPIV#REPAIRI#
	private NotifyEvent uparamParseUPIV_REPAIRI(String[] body, int frameType, int frameOption) {
		// The first segment is skipped. Each later non-empty segment
		// "group,inventoryId,durability,id,destroyLogId" becomes one UserItem with only those
		// fields set, so a one-segment body yields an ItemRepairNotify with an empty list.
		NotifyEvent NE;

		if (body != null) {
			boolean first = true;
			List<UserItem> itemList = new ArrayList<UserItem>();

			for (String sub : body) {
				if (first) {
					first = false;
				} else {
					StringScanner s = new StringScanner(sub,0,',');
					if (s.hasNext()){ //空じゃなければ
						UserItem i = new UserItem();
						i.setItem_group(ItemGroup.values()[s.nextInt()]);
						i.setInventory_id(s.nextInt());
						i.setDurability(s.nextInt());
						i.setId(s.nextLong());
						i.setDestroyLogId(s.nextLong());
						itemList.add(i);
					}
				}
			}
			NE = new ItemRepairNotify(itemList);
		} else {
	        if (LogUtil.isEnable()) {
	        	LogUtil.loge(this.getClass().getSimpleName(),
	        			"uparamParseUPIV_REPAIRI/error: body=" + body);
	        }
			NE = null;
		}

		return NE;
	}

	// UPIV#FGWP#
	public static NotifyEvent uparamParseUPIV_FGWP(String[] body, int frameType, int frameOption, boolean doFlg) {

		// body[1] is '$'-separated: [0] is "group,itemId,strength" of the upgraded item, [1] gives
		// mst0 and now0, and the optional [2] lists materials. Success sets StoreDataManager to
		// "0" and success. A nonzero code sets "-1" and the failure code, and null is returned.
		// With doFlg true the event is also dispatched to the current world at once.
		NotifyEvent	resultNE = null;

		if (body != null) {

			// Only the first character is parsed, so codes range 0–9; e.g. body[0] "12" yields 1.
			int resCode = Integer.parseInt(body[0].substring(0,1));

			if (resCode == 0) {

				// split takes a regex, so '$' must be escaped.
				String[] eqp = body[1].split("\\$");

				String[] item0 = eqp[0].split(",");

				int grp0 = Integer.parseInt(item0[0]);
				long iID0 = Long.parseLong(item0[1]);
				long str0 = Long.parseLong(item0[2]);
				
				String[] moneySp = eqp[1].split(",");

				int mst0 = Integer.parseInt(moneySp[0]);
				long now0 = Long.parseLong(moneySp[1]);
				
				// With the flag at 1, the materials are '!'-separated "group,id,num" triples; e.g.
				// "1,100,2!1,101,5" gives groups [1,1], ids [100,101] and nums [2,5]. Otherwise
				// they are a single "group,id" pair, defaulting to 0,0.
				if (SystemProperties.get().getForgeWeaponV141() == 1) {
					ArrayList<Integer> grpList = new ArrayList<Integer>();
					ArrayList<Long> iIDList = new ArrayList<Long>();
					ArrayList<Integer> numList = new ArrayList<Integer>();
					if (eqp.length >= 3) {
						String[] item1 = eqp[2].split("!");
						int len = item1.length;
						for (int i = 0; i < len; i++) {
							String[] data = item1[i].split(",");
							grpList.add(Integer.parseInt(data[0]));
							iIDList.add(Long.parseLong(data[1]));
							numList.add(Integer.parseInt(data[2]));
						}
					}
					
					StoreDataManager.get().setResponseData("0");
					StoreDataManager.get().setSuccess();

					resultNE = new ItemUpgradeNotify(grp0, iID0, str0, mst0, now0, grpList, iIDList, numList);
					if (doFlg) {
						resultNE.notify(WorldManager.get().getCurrentWorld());
					}
				} else {
					int grp1 = 0;
					long iID1 = 0;
					
					if (eqp.length >= 3) {
						String[] item1 = eqp[2].split(",");
						grp1 = Integer.parseInt(item1[0]);
						iID1 = Long.parseLong(item1[1]);
					}
					
					StoreDataManager.get().setResponseData("0");
					StoreDataManager.get().setSuccess();

					resultNE = new ItemUpgradeNotify(grp0, iID0, str0, mst0, now0, grp1, iID1);
					if (doFlg) {
						resultNE.notify(WorldManager.get().getCurrentWorld());
					}
				}
			} else {
				// 錬成失敗
				StoreDataManager.get().setResponseData("-1");
				StoreDataManager.get().setFaild(resCode);
				if (LogUtil.isEnable()) {
					LogUtil.loge("UPIVBuilder", "uparamParseUPIV_FGWP ERROR resCode=" + resCode);
				}
			}
		} else {
			// command err
	        if (LogUtil.isEnable()) {
				LogUtil.loge("UPIVBuilder", "uparamParseUPIV_FGWP/error: body=" + body);
	        }
		}

		return resultNE;
	}

	// UPIV#CPELE#
	public static NotifyEvent uparamParseUPIV_CPELE(String[] body, int frameType, int frameOption, boolean doFlg) {

		// Unlike FGWP, the success payload follows the first '&' in body[0], and body[1] is a
		// whole embedded UPIV#ADDI# message.
		if(LogUtil.isEnable()) LogUtil.logi("UPIVBuilder", "uparamParseUPIV_CPELE body="+body);
		NotifyEvent	resultNE = null;
		
		if (body != null) {

			int resCode = Integer.parseInt(body[0].substring(0,1));

			if (resCode == 0) {

				// Of the '$' parts after '&', [0] gives mst0 and now0, and the optional [1] holds
				// materials in the same two formats as FGWP.
				String[] eqp = body[0].split("\\&")[1].split("\\$");
				// The prefix is removed by length without checking it. The rest splits on '&' into
				// ADDI body segments, which are added to ItemBag (doFlg true) after the event is
				// built.
				String addi = body[1].substring("UPIV#ADDI#".length());

				String[] mst = eqp[0].split(",");

				int mst0 = Integer.parseInt(mst[0]);
				long now0 = Long.parseLong(mst[1]);
				
				if (SystemProperties.get().getForgeWeaponV141() == 1) {
					ArrayList<Integer> grpList = new ArrayList<Integer>();
					ArrayList<Long> iIDList = new ArrayList<Long>();
					ArrayList<Integer> numList = new ArrayList<Integer>();
					if (eqp.length >= 2) {
						String[] item1 = eqp[1].split("!");
						int len = item1.length;
						for (int i = 0; i < len; i++) {
							String[] data = item1[i].split(",");
							grpList.add(Integer.parseInt(data[0]));
							iIDList.add(Long.parseLong(data[1]));
							numList.add(Integer.parseInt(data[2]));
						}
					}
					
					StoreDataManager.get().setResponseData("0");
					StoreDataManager.get().setSuccess();

					resultNE = new MaterialSynthesizeNotify( mst0, now0, grpList, iIDList, numList);
					if (doFlg) {
						resultNE.notify(WorldManager.get().getCurrentWorld());
					}
				} else {
					int grp1 = 0;
					long iID1 = 0;
					
					if (eqp.length >= 2) {
						String[] item1 = eqp[1].split(",");
						grp1 = Integer.parseInt(item1[0]);
						iID1 = Long.parseLong(item1[1]);
					}
					
					StoreDataManager.get().setResponseData("0");
					StoreDataManager.get().setSuccess();

					resultNE = new MaterialSynthesizeNotify(mst0, now0, grp1, iID1);
					if (doFlg) {
						resultNE.notify(WorldManager.get().getCurrentWorld());
					}
				}
				
				//アイテム追記。
				uparamParseUPIV_ADDI(addi.split("&"),0,0, true);
				
			} else {
				// 錬成失敗
				StoreDataManager.get().setResponseData("-1");
				// On failure the StoreDataManager update matches FGWP and no ADDI items are added.
				StoreDataManager.get().setFaild(resCode);
				if (LogUtil.isEnable()) {
					LogUtil.loge("UPIVBuilder", "uparamParseUPIV_FGWP ERROR resCode=" + resCode);
				}
			}
		} else {
			// command err
	        if (LogUtil.isEnable()) {
	        	LogUtil.loge("UPIVBuilder", "uparamParseUPIV_CPELE/error: body=" + body);
	        }
		}

		return resultNE;
	}
	
	// UPIV#DISUSE#
	private NotifyEvent uparamParseUPIV_DISUSE(String[] body, int frameType, int frameOption) {
		// Only body[1] is used, passed as a raw string; body[0] is ignored.
		NotifyEvent NE;

		if (body != null) {
			NE = new UnnecessaryItemListNotify(body[1]);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "uparamParseUPIV_DISUSE/error: body=" + body);
			}
			NE = null;
		}

		return NE;
	}
}
