/*
 * Requests details about one other character and fills a PartyMember with them. The constructor
 * keeps the target ID and sends it along with the local player and character IDs. On code 0,
 * parseResponse stamps that ID on the PartyMember and lets PartyMemberBuilder.createFromGETCH fill
 * in the rest from the reply body; the builder's return value becomes the command's result.
 */
package com.veldevo.deathland.online.apcommands.blacklist;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetInformationBlackListAPCommand extends DeathlandWaitingAPCommand {

	private final String TAG = GetInformationBlackListAPCommand.class.getSimpleName();
	private static final String COMMAND = "UPBL#GETCH#";
	private static final String RESPONSE_HEAD = "UPBL#GETCH#";
	/**
	 * Created up front so getPartyMember never returns null; its contents reflect the reply only
	 * when parseResponse returned true.
	 */
	private PartyMember information = new PartyMember();
	private long charaId;

	public GetInformationBlackListAPCommand(long charaId) {
		//charaIdは相手のID
		this.charaId = charaId;
		StringBuilder buffer = new StringBuilder();
		buffer.append(COMMAND)
				.append(User.getLocalUser().getMmoPlayerID()).append(",")
				.append(UserFacade.get().getLocalUser().getUsingCharacter().getId()).append("&")
				.append(charaId);
		init(buffer.toString(), RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = false;
		if (LogUtil.isEnable()) {
			LogUtil.logi(TAG, "response=" + response);
		}
		response = response.substring(RESPONSE_HEAD.length());
		int responseCode = Integer.parseInt(response.substring(0, 1));
		if (responseCode == 0) {
			// The body starts two characters after the prefix, past the code digit and its
			// separator.
			String param = response.substring(2);
			if (LogUtil.isEnable()) {
				LogUtil.logi(TAG, "param=" + param);
			}
			// The character ID comes from the constructor argument, not from the reply.
			information.setCharaId(charaId);
			ok = PartyMemberBuilder.createFromGETCH(information, param);
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(TAG, "responseCode=" + responseCode);
			}
		}
		return ok;
	}

	public PartyMember getPartyMember() {
		return information;
	}
}
