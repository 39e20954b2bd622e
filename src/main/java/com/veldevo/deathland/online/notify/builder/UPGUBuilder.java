/*
 * Handles "UPGU" CHANGE notifications by scanning the first message segment as a comma-separated
 * record. The record becomes a NotifyGuildChange that holds a user id and a UserGuild built from
 * the three remaining fields.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.entity.entity.UserGuild;
import com.veldevo.deathland.online.notify.event.NotifyGuildChange;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.List;

/**
 * <h1><PRE>
 * 玩家军团变更信息,
 * 案例: [UPGU]CHANGE#21,159,8,0
 * 格式:
 * userId,id,guildUserId,leaderFlag
 *  1     2      3         4
 *
 * </PRE></h1>
 *
 */
public class UPGUBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "UPGU";
    }

    @Override
    public void addEvents(List<NotifyEvent> list, int id, int uid, String[] subCmds, String[] messages) {
        NotifyEvent tempEvent;
        if (subCmds[0].equals("CHANGE")) {
            tempEvent =  uparamParseUPGU_CHANGE(messages[0]);
            if (tempEvent != null) {
                list.add(tempEvent);
            }
        }
    }

    /**
     * Fields are read strictly in order: user id, guild id, guild user id, leader flag. For
     * example, "21,159,8,0" yields id 21 and a UserGuild with id 159, guild user id 8 and leader
     * flag 0. Returns null when the scanner reports no first field.
     */
    private NotifyEvent uparamParseUPGU_CHANGE(String messages) {
        NotifyEvent tempEvent = null;
        StringScanner scan = new StringScanner(messages, 0, ',');
        if (scan.hasNext()) {
            int id = scan.nextInt();
            UserGuild userGuild = new UserGuild();
            userGuild.setId(scan.nextLong());
            userGuild.setGuild_user_id(scan.nextLong());
            userGuild.setLeader_flag(scan.nextInt());
            tempEvent = new NotifyGuildChange(id, userGuild);
        }
        return tempEvent;
    }
}
