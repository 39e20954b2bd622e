/*
 * Sends the UPQE#STEPA# quest flag update for the local player's current character and passes any
 * returned notification data to the current world. The constructor gives the request and its
 * response prefix to init. parseResponse checks the status character and, on success, turns the
 * text after a plus sign into notify events.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.NotifyFactory;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

/**
 * DeathLand
 * コマンド： UPQE#STEPA#[mmoPlayerId],[charId]&[stepRepFlg],[MQ_FLG]<br>
 * レスポンス： 正常終了,UPRマスタのメインユーザ更新IDのみ？ <br>
 * 例1 ： 0$0,123456 <br>
 * 例2 ： エラー <br>
 * 例2 ： 1$エラーコード <br>
 */
public class SetFlagAllAPCommand extends DeathlandWaitingAPCommand {
    private static final String COMMAND = "UPQE#STEPA#";
    private static final String RESPONSE_HEAD = COMMAND;

    public SetFlagAllAPCommand(boolean replay, int MQ_FLG) {
        // A replay request carries 3 after the ampersand and any other request carries 0. With
        // player P, character C, replay true and MQ_FLG 5, the request is UPQE#STEPA#P,C&3,5.
        final String totalCommand = COMMAND
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + (replay ? "&3," : "&0,")
                + MQ_FLG;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean success = false;
        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + response);

        }
        // The body after the prefix is split on ampersands, so result[0] holds the status part,
        // such as 0$0,123456.
        String[] result = response.substring(RESPONSE_HEAD.length()).split("&");
        if (result[0].length() < 1) {
            // エラーコードも無い
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error info too short");
            }
        } else if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
            // 書き込み失敗
            if (result[0].length() >= 3) {
                // Any status character other than 0 fails. When the part has three or more
                // characters, such as 1$42, the text after the first two (here 42) is logged. The
                // code is not passed to setErrorCode.
                if (LogUtil.isEnable()) {
                    LogUtil.logw(getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
                }
            } else {
                // エラーコードも無い
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
        } else if (result.length < 2) {
            // 更新ユーザID情報無し
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "missing result info");
            }
        } else {
            // The body is split again on plus signs, and only data[1] goes to createNotifyUparam,
            // together with the world master area id and 0. With no plus sign, success is still
            // returned but no events are produced.
            final String[] data = response.substring(RESPONSE_HEAD.length()).split("\\+");
            if (data.length > 1) {
                final NotifyFactory factory = NotifyFactory.get();
                final List<NotifyEvent> list = factory.createNotifyUparam(MMO1Manager.get().getWorldMasterAreaId(), 0, data[1]);
                for (NotifyEvent notify : list) {
                    WorldManager.get().getCurrentWorld().accept(notify);
                }
            }
            success = true;
        }
        return success;
    }
}
