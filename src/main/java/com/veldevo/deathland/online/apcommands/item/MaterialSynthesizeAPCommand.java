/*
 * Requests a synthesis that uses a master item ID and a material string built by the caller. It
 * judges the reply by whether UPIVBuilder can parse it. After "&" the request holds master_id,
 * then "$", then materialCommand inserted unchanged, so the caller is responsible for that part's
 * format.
 */
package com.veldevo.deathland.online.apcommands.item;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.notify.builder.UPIVBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class MaterialSynthesizeAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UPIV#CPELE#";
	private static final String RESPONSE_HEAD = "UPIV#CPELE#";
	
	private int errorType = 0;

	public MaterialSynthesizeAPCommand(long master_id, String materialCommand) {
		String totalCommand = 
		COMMAND + 
		User.getLocalUser().getMmoPlayerID() + "," + 
		UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" +
		master_id + "$" + materialCommand;
		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "MaterialPowerUpAPCommand totalCommand:" + totalCommand);
		}
		init(totalCommand, RESPONSE_HEAD);
	}

	// 応答本体は「+」区切りで、解析は UPIVBuilder に任せる
	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "response = " + response);
		}
		// The body after the prefix is split on a literal "+"; the backslashes are needed because
		// split takes a regular expression. For example, "a+b+c" gives three parts.
		String response_body = response.substring(RESPONSE_HEAD.length());
		String[] response_str = response_body.split("\\+");
		for (String string : response_str) 
		{
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "response_str = " + string);
			}
		}
		// Success means the builder returned a non-null result for these parts; the parts are
		// passed starting at index 0.
		return (UPIVBuilder.uparamParseUPIV_CPELE(response_str, 0, 0, true) != null);
	}

	public int getErrorType() {
		return errorType;
	}
}
