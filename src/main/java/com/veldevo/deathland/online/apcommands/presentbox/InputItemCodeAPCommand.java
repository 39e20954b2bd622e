/*
 * Sends a user-entered code to the server and reads back a URL-decoded message. When the one-digit
 * type after the head is 0, the rest of the reply is the message and the method returns true.
 * Otherwise it tries to read an error code and a message from the comma-separated fields and
 * returns false. getErrorCode and getMessage expose those values afterward.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class InputItemCodeAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPPS#SET#";
    private static final String RESPONSE_HEAD = "UPPS#SET#";

    private int errorCode = 0;
    private String message = "";
    
    public InputItemCodeAPCommand(String data) {
        // The entered text is appended as-is after '&', with no encoding here.
        String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + data;
        init(command, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String data) {
        boolean r = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(getClass().getSimpleName(), "response = " + data);
        }

        data = data.substring(COMMAND.length());
        int type = Integer.parseInt(data.substring(0, 1));

        if(type == 0x00){	// 成功
        	// Skips the type digit and its comma; e.g. "0,Thanks" sets message to the decoded
        	// "Thanks".
        	message = DLNetUtil.urlDecode(data.substring(2));
        	r = true;
        }else{	// エラー
        	// Field 0 is the type digit itself. E.g. "1,5,Invalid" gives errorCode 5 and message
        	// "Invalid". With two or fewer fields, errorCode stays 0 and message stays as it was.
        	String[] response = data.split(",");
            
            if (response.length > 2) {
                errorCode = Integer.parseInt(response[1]);
                message = DLNetUtil.urlDecode(response[2]);
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed with error code: " + errorCode + ", " + message);
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "failed without error code");
                }
            }
        }
        
        return r;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
