/*
 * Parses "UPHI" GET notifications into an UpdateHiNotify. addEvents sends GET to createGetNotify
 * and, for any other or missing sub-command, only logs when logging is enabled. createGetNotify
 * checks the result digit in the first segment and reads eight hero buffs from the second. It then
 * reads the id pair from the third and, when a fourth segment exists, six spirit blocks of eight
 * buffs each.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.UpdateHiNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *角色上下阵信息
 *
 *格式：[UPHI]GET#$1#$2#$3#$4
 *$1 结果，0为成功，否则第3个字符起为错误码
 *$2 8组BUFF，由[,]分开，前4组为正面BUFF，后4组为负面BUFF
 *   每组各值由[!]分开，例如8!0!-1!-1
 *$3 角色信息，mmoId,charId
 *$4 可省略，6个精灵各8组BUFF，每组3个值
 *
 * */
public class UPHIBuilder extends NotifyBuilder {

	@Override
	public String getCommand() {
		return "UPHI";
	}

	@Override
	public void addEvents(List<NotifyEvent> list, int id, int uid, String[] subCmds, String[] messages) {
		if(subCmds.length >= 1 ) {
			if(subCmds[0].equals("GET")) {
				NotifyEvent event = createGetNotify(subCmds, messages);
				if(event != null) {
					list.add(event);
				}
			}else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("UNBELIEVABLE ERROR", "UPHI# UNKOWN TYPE");
                }
			}
		}else {
		    if (LogUtil.isEnable()) {
                LogUtil.loge("UNBELIEVABLE ERROR", "UPHI# WITH NO SUBCOMMAND");
		    }
		}
	}
	
	/**
	 * Returns null, so no event is added, when the first segment is empty, its first character is
	 * not 0, or fewer than three segments arrived.
	 */
	private NotifyEvent createGetNotify(String[] subCmds, String[] messages) {
		if(messages[0].length() < 1) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error info too short");
            }
			return null;
		}
		else if(Integer.parseInt(messages[0].substring(0, 1)) != 0) {
            if (LogUtil.isEnable()) {
                if (messages[0].length() >= 3) {
                    LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + messages[0].substring(2));
                }else {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
			return null;
		}
		else if(messages.length < 3) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "missing result info");
            }
			return null;
		}
		// Rows 0-3 of the positive array come from buffs 0-3, and the negative array's rows come
		// from buffs 4-7. Each row has five slots, and any value a buff omits stays 0.
		long tempLongArray[][] = new long[4][5];
		long tempMinLongArray[][] = new long[4][5];
		String tempHeroBuffStr[] = messages[1].split(",");
        // first 4 entries are positive buffs, last 4 are negative buffs
        for (int i = 0; i < 8; ++i) {
            String tempBuffStr[] = tempHeroBuffStr[i].split("!");
            if (i < 4){
                tempLongArray[i][0] = Integer.parseInt(tempBuffStr[0]);
                tempLongArray[i][1] = Integer.parseInt(tempBuffStr[1]);
                // Columns 2 and 3 are filled together only when a buff has more than two values,
                // and column 4 only when it has more than four. For example, "8!0!-1!-1" fills
                // columns 0-3 and leaves column 4 at 0.
                if(tempBuffStr.length > 2) {
	                tempLongArray[i][2] = Long.parseLong(tempBuffStr[2]);
	                tempLongArray[i][3] = Integer.parseInt(tempBuffStr[3]);	            		
                }	
                if (tempBuffStr.length > 4) {
                	tempLongArray[i][4] = Integer.parseInt(tempBuffStr[4]);
                }
            } else {
                tempMinLongArray[i - 4][0] = Integer.parseInt(tempBuffStr[0]);
                tempMinLongArray[i - 4][1] = Integer.parseInt(tempBuffStr[1]);
                if(tempBuffStr.length > 2) {
                	tempMinLongArray[i - 4][2] = Long.parseLong(tempBuffStr[2]);
                	tempMinLongArray[i - 4][3] = Integer.parseInt(tempBuffStr[3]);               	
                }
                if (tempBuffStr.length > 4) {
                	tempMinLongArray[i - 4][4] = Integer.parseInt(tempBuffStr[4]);
                }
            }
        }
        // The third segment is "id,uid": the first value is parsed as an int, the second as a
        // long.
        String tempHeroInfoStr[] = messages[2].split(",");
        int id = Integer.parseInt(tempHeroInfoStr[0]);
        long uid = Long.parseLong(tempHeroInfoStr[1]);
        List<long[][]> spiritBuffList = new ArrayList<long[][]>();
        List<long[][]> spiritMinBuffList = new ArrayList<long[][]>();
        // Buff j*8+i of this segment belongs to spirit j. For example, spirit 2's negative buffs
        // are split entries 20-23. Each spirit buff must have exactly three values. When the
        // segment is absent, both lists stay empty.
        if (messages.length > 3) {
            tempHeroBuffStr = messages[3].split(",");
            for (int j = 0; j < 6; ++j) {
                long spiritBuff[][] = new long[4][3];
                long spiritMinBuff[][] = new long[4][3];
                for (int i = 0; i < 8; ++i) {
                    String tempBuffStr[] = tempHeroBuffStr[j * 8 + i].split("!");
                    if (i < 4) {
                        spiritBuff[i][0] = Long.parseLong(tempBuffStr[0]);
                        spiritBuff[i][1] = Long.parseLong(tempBuffStr[1]);
                        spiritBuff[i][2] = Long.parseLong(tempBuffStr[2]);
                    } else {
                        spiritMinBuff[i - 4][0] = Long.parseLong(tempBuffStr[0]);
                        spiritMinBuff[i - 4][1] = Long.parseLong(tempBuffStr[1]);
                        spiritMinBuff[i - 4][2] = Long.parseLong(tempBuffStr[2]);
                    }
                    // A spirit's two arrays are added only after its eighth buff (i == 7) is read,
                    // so each list gets exactly one entry per spirit, six in all.
                    if (i >= 8 - 1) {
                        spiritBuffList.add(spiritBuff);
                        spiritMinBuffList.add(spiritMinBuff);
                    }
                }
            }
        }
        return new UpdateHiNotify(id, uid, tempLongArray, tempMinLongArray, spiritBuffList, spiritMinBuffList);
	}
}
