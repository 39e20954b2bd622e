/*
 * Builds the request for the prayer-place (spirit synthesize) slot listing and turns the server
 * reply into SpiritSynthesizeData entries. The reply is split on '&': the first segment carries a
 * one-digit result flag, and each later segment is one '$'-separated slot record. Records are
 * first parsed into SlotInfo values and are only turned into entries after every record has
 * parsed, so a malformed reply adds nothing to the list. When the flag is RESULT_FLG_EXIST_TRANS,
 * three empty slot records are built locally instead of reading slot data from the reply.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.synthesize.SpiritSynthesizeData;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetPrayerPlaceInfoAPCommand extends DeathlandWaitingAPCommand{
	private static final String	 COMMAND = "UPSP#GETFS#";
	/**
	 * Matches the start of the reply, and parseResponse strips exactly this many characters before
	 * splitting.
	 */
	private static final String RESPONSE_HEAD = "UPSP#GETFS#";
	public static final int RESULT_FLG_SUCCESS = 0;
	/**
	 * A second accepted flag besides success; with it the reply's slot segments are not read, and
	 * empty slots are built locally.
	 */
	public static final int RESULT_FLG_EXIST_TRANS = 2;
	/**
	 * Fixes both the number of locally built slots and the highest index that
	 * getSpiritSynthesizeDataAtIndex accepts.
	 */
	private static final int SYNTHESIZE_SLOT_NUM = 3;
	
	/**
	 * Stays at success until parseResponse reads a flag, so if the status segment is empty, the
	 * default is what getResultFlg reports.
	 */
	private int resultFlg = RESULT_FLG_SUCCESS;
	/**
	 * Filled only through addToList, one entry per parsed slot, in the order of the reply.
	 */
	private List<SpiritSynthesizeData> synthesizeList = new ArrayList<SpiritSynthesizeData>();
	
	public GetPrayerPlaceInfoAPCommand() {
		// The request is the command head followed by "playerId,characterId", for example
		// "UPSP#GETFS#123,456".
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}
	
	public List<SpiritSynthesizeData> getSpiritSynthesizeData() {
		return synthesizeList;
	}
	
	public SpiritSynthesizeData getSpiritSynthesizeDataAtIndex(int index) {
		// The bounds check is against the slot count, not the list's current size; an index from 0
		// to 2 goes straight to the list.
		if (index < 0 || index >= SYNTHESIZE_SLOT_NUM) {
			return null;
		}
		return synthesizeList.get(index);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		final String logTag = this.getClass().getSimpleName();
		
		if (LogUtil.isEnable()) {
    		LogUtil.logw(logTag, "response = " + response);
    	}
		
		// Drops the echoed head; for "UPSP#GETFS#0&1,1$..." the remainder is "0&1,1$...", whose
		// first '&' segment is the status.
		response = response.substring(RESPONSE_HEAD.length());
		String[] strs = response.split("&");
		
		// Only the first character of the status segment is the flag; it is assigned to resultFlg
		// inside the following else-if, and from the third character on comes an optional error
		// code.
		if (strs[0].length() < 1) {
			//結果ステータス表示がおかしい
			if (LogUtil.isEnable()) {
				LogUtil.loge(logTag, "error info too short");
			}
		} else if ((resultFlg = Integer.parseInt(strs[0].substring(0, 1))) != RESULT_FLG_SUCCESS && resultFlg != RESULT_FLG_EXIST_TRANS) {
			//ステータス異常を表すので、その種類を表示
			if (strs[0].length() >= 3) {
				if (LogUtil.isEnable()) {
					LogUtil.logw(logTag, "failed with error code: " + strs[0].substring(2));
				}
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.loge(logTag, "failed without error code");
				}
			}
		} else {
			//結果を解析していく
			if (resultFlg != RESULT_FLG_EXIST_TRANS) {
				for (int i = 1; i < strs.length; i++) {
					if (LogUtil.isEnable()) {
						LogUtil.logw(logTag, "parseResponse() slotData[" + i + "]=" + strs[i]);
					}
				}
				List<SlotInfo> tmpList = new ArrayList<SlotInfo>();
				// Segment 0 is the status, so slot records start at index 1; the first bad record
				// returns false before anything reaches synthesizeList.
				for (int i = 1; i < strs.length; i++) {
					if (!parseSlotInfo(tmpList, strs, i)) {
						return false;
					}
				}
				for (SlotInfo info : tmpList) {
					addToList(info);
				}
				result = true;
			} else {
				//空のスロットデータを直接作る
				String[] dummy = new String[SYNTHESIZE_SLOT_NUM];
				// Each local record has slot index 1, 2 or 3 and status 0, and every id, point and
				// combo value is zero, in the same six-field layout that parseSlotInfo expects.
				dummy[0] = "1,0$0$" + "0,0,0,0,0,0" + "$" + "0,0,0" + "$" + "0,0,0" + "$" + "0,0,0,0";
				dummy[1] = "2,0$0$" + "0,0,0,0,0,0" + "$" + "0,0,0" + "$" + "0,0,0" + "$" + "0,0,0,0";
				dummy[2] = "3,0$0$" + "0,0,0,0,0,0" + "$" + "0,0,0" + "$" + "0,0,0" + "$" + "0,0,0,0";
				List<SlotInfo> tmpList = new ArrayList<SlotInfo>();
				for (int i = 0; i < SYNTHESIZE_SLOT_NUM; i++) {
					// The return value is not checked here, because these records are built
					// locally in the expected layout.
					parseSlotInfo(tmpList, dummy, i);
				}
				for (SlotInfo info : tmpList) {
					addToList(info);
				}
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Splits one record on '$' into six fields: "slotIdx,status", base id, material ids,
	 * "date,skillPoint,expPoint", "comboNum,comboResult,comboRestTime" and next-combo values. On
	 * success it appends one SlotInfo and returns true; on a short record it logs and returns
	 * false, adding nothing.
	 */
	private boolean parseSlotInfo(List<SlotInfo> pBaseList, String[] pSrcArray, int pIndex) {
		boolean result = true;
		String[] strs = pSrcArray[pIndex].split("\\$");
		
		if (strs.length < 6) {
			//合成スロット情報は最低6つに分けられる
			if (LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(),
						"missing data on slotData[" + pIndex + "], cnt = " + strs.length);
			}
			result = false;
		} else {
			String[] strs0 = strs[0].split(",");
			String strs1 = strs[1];
			String[] strs2 = strs[2].split(",");
			String[] strs3 = strs[3].split(",");
			String[] strs4 = strs[4].split(",");
			String[] strs5 = strs[5].split(",");
			
			// Only the first, third and fourth fields have their comma counts checked; the fifth
			// and sixth are indexed directly below.
			if (strs0.length < 2) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(),
							"missing line info on slotData[" + pIndex + "]");
				}
				result = false;
			} else if (strs2.length < 3) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(),
							"missing material info on slotData[" + pIndex + "]");
				}
				result = false;
			} else if (strs3.length < 3) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(this.getClass().getSimpleName(),
							"missing fusion info on slotData[" + pIndex + "]");
				}
				result = false;
			} else {
				SlotInfo info = new SlotInfo();
				info.slotIdx = Integer.parseInt(strs0[0]);
				info.status = Integer.parseInt(strs0[1]);
				info.baseId = Long.parseLong(strs1);
				info.material0Id = Long.parseLong(strs2[0]);
				info.material1Id = Long.parseLong(strs2[1]);
				info.material2Id = Long.parseLong(strs2[2]);
				// Three material ids are required; ids 3 to 5 are read only when at least six are
				// present, and otherwise they keep the default of 0.
				if (strs2.length > 5) {
					info.material3Id = Long.parseLong(strs2[3]);
					info.material4Id = Long.parseLong(strs2[4]);
					info.material5Id = Long.parseLong(strs2[5]);
				}
				info.date = Long.parseLong(strs3[0]);
				info.skillPoint = Long.parseLong(strs3[1]);
				info.expPoint = Long.parseLong(strs3[2]);
				info.comboNum = Integer.parseInt(strs4[0]);
				info.comboResult = Integer.parseInt(strs4[1]);
				info.comboRestTime = Long.parseLong(strs4[2]);
				// Four next-combo values are always read, and three more only when the field has
				// at least seven.
				info.nextComboList.add(Long.valueOf(strs5[0]));
				info.nextComboList.add(Long.valueOf(strs5[1]));
				info.nextComboList.add(Long.valueOf(strs5[2]));
				info.nextComboList.add(Long.valueOf(strs5[3]));
				if (strs5.length > 6) {
					info.nextComboList.add(Long.valueOf(strs5[4]));
					info.nextComboList.add(Long.valueOf(strs5[5]));
					info.nextComboList.add(Long.valueOf(strs5[6]));
				}
				
				pBaseList.add(info);
			}
		}
		
		return result;
	}
	
	/**
	 * Looks up the base spirit by id; when it is found, the slot gets the spirit's name and the
	 * parsed values, with status 0 meaning unused and 2 selecting the "OK" label. When it is not
	 * found, the slot becomes an empty entry that keeps only its slot index.
	 */
	private void addToList(SlotInfo pInfo) {
		UserSpirit baseSpirit = UserSpiritFacade.get().findById(pInfo.baseId);
		
		SpiritSynthesizeData object = new SpiritSynthesizeData();
		if (baseSpirit != null) {
			object.set(pInfo.slotIdx, (pInfo.status != 0), (pInfo.status == 2), baseSpirit.getSpirit().getName(), pInfo.baseId,
					new long[]{pInfo.material0Id, pInfo.material1Id, pInfo.material2Id, pInfo.material3Id, pInfo.material4Id, pInfo.material5Id},
					(pInfo.status == 2) ? "OK" : "InterfaceBase.IMG_ID_BT_CHANGE", pInfo.date, pInfo.skillPoint, pInfo.expPoint, pInfo.comboNum, pInfo.comboResult, pInfo.comboRestTime, pInfo.nextComboList);

		} else {
			// Four zeros, matching the minimum count of next-combo values that a parsed record
			// carries.
			List<Long> dummyComboList = new ArrayList<Long>();
			dummyComboList.add(Long.valueOf(0));
			dummyComboList.add(Long.valueOf(0));
			dummyComboList.add(Long.valueOf(0));
			dummyComboList.add(Long.valueOf(0));
			
			object.set(pInfo.slotIdx, false, false, "", 0,
					new long[]{0, 0, 0, 0, 0, 0},
					"InterfaceBase.IMG_ID_BT_CHANGE", 0, 0, 0, 0, 0, 0, dummyComboList);
		}
		
		synthesizeList.add(object);
	}
	
	/**
	 * Lets callers tell a plain success from RESULT_FLG_EXIST_TRANS; both make parseResponse
	 * return true.
	 */
	public int getResultFlg() {
		return resultFlg;
	}
	
	/**
	 * Holds one parsed record until the whole reply has been checked.
	 */
	private class SlotInfo{
		int slotIdx;
		int status;
		long baseId;
		long material0Id, material1Id, material2Id;
		long material3Id, material4Id, material5Id;
		long date;
		long skillPoint;
		long expPoint;
		int comboNum, comboResult;
		long comboRestTime;
		List<Long> nextComboList = new ArrayList<Long>();
	}
}
