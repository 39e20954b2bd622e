/*
 * Parses "UPFP" notifications with a GET sub-command into a UserFellowPointNotify that carries the
 * newly added points, the current points and an optional URL-decoded trailing string. Other
 * sub-commands add nothing.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.UserFellowPointNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;

import java.util.List;

/**
 * <h1><PRE>
 * UPFP 好友功勋点
 * 返回玩家最新的好友功勋点.
 * $1,$2 变量由[,] 分开,
 * $1 表示好友新添加功勋点.
 * $2 表示好友当前功勋点.
 * $3 附加字符串, 经过urlEncode, 可省略.
 *
 * 案例: [UPFP]GET#$1,$2$$3
 *
 * </PRE></h1>
 *
 */
public class UPFPBuilder extends NotifyBuilder {

    @Override
    public String getCommand() {
        return "UPFP";
    }

    @Override
    public void addEvents(List<NotifyEvent> list, int id, int uid, String[] subCmds, String[] messages) {
        if(subCmds.length >= 1 && subCmds[0].equals("GET")) {
            //GET#12,133
            String[] param = messages[0].split("\\$");
            String[] point = param[0].split(",");
            int addpoint = Integer.parseInt(point[0]);
            int framePoint = Integer.parseInt(point[1]);
            String addStr = "";
            if (param.length >= 2) {
                addStr = DLNetUtil.urlDecode(param[1]);
            }
            list.add(new UserFellowPointNotify(addpoint, framePoint, addStr));
        }
    }
}
