/*
 * Fetches the present box list for the local user's current character and turns each reply entry
 * into a PresentBoxData. Only reply code 0 counts as success. The entries are separated by '&' and
 * their fields by commas, and title and message are URL-decoded. getPresentBoxList exposes the
 * result and is empty when nothing was parsed.
 */
package com.veldevo.deathland.online.apcommands.presentbox;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetPresentBoxListAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPPS#LIST#";
	private static final String RESPONSE_HEAD = "UPPS#LIST#";

	private List<PresentBoxData> presentBoxList = null;

	public GetPresentBoxListAPCommand() {
		// The list is created here, so getPresentBoxList never returns null, even before a reply
		// or after a failed one.
		presentBoxList = new ArrayList<PresentBoxData>();
		String command = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String data) {
		
		boolean r = false;

		if (LogUtil.isEnable()) {
			LogUtil.logw(getClass().getSimpleName(), "GetPresentBoxListAPCommand.parseResponse() response = " + data);
		}

		data = data.substring(COMMAND.length());
		
		int responseCode = Integer.parseInt(data.substring(0, 1));

		// Any non-zero code is logged and returns false, leaving the list as it was.
		if (responseCode != 0) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(), "GetPresentBoxListAPCommand.parseResponse() responseCode = "+responseCode);
			}
		} else {

			/** プレゼントボックスリストデータ準備 */
			if(data.length() >= 2){
				// The length check skips a reply that holds only the code digit. E.g. "0" adds
				// nothing yet still returns true, and "0," splits into one empty entry that the
				// field count rejects.
				data = data.substring(2);
				String[] list = data.split("&");

				for(String entry : list){
					// E.g. "5,Hi,Gift,100,0,1000" gives id 5, title Hi, message Gift, validity
					// 100, receive flag 0 and codes 1000.
					String[] param = entry.split(",");
					if(LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "GetPresentBoxListAPCommand data = " + entry);
					}
					// Entries with fewer than five fields are skipped without an error. The sixth
					// field is optional and defaults to 0.
					if(param.length >= 5){
						long presentId = Long.parseLong(param[0]);
						String title = DLNetUtil.urlDecode(param[1]);
						String message = DLNetUtil.urlDecode(param[2]);
						long validityTime = Long.parseLong(param[3]);
						int receiveFlag = Integer.parseInt(param[4]);
						int presentCodes = 0;
						if(param.length >= 6){
							presentCodes = Integer.parseInt(param[5]);
						}
						
						if(LogUtil.isEnable()) {
							LogUtil.logi(getClass().getSimpleName(), "GetPresentBoxListAPCommand list presentId=" + presentId + ", title=" + title + ", message=" + message + ", validityTime=" + validityTime + ", receiveFlag=" + receiveFlag + ", presentCode=" + presentCodes);
						}
						
						// Appends without clearing, so a second parse would add to the earlier
						// entries.
						presentBoxList.add(new PresentBoxData(presentId, title, message, validityTime, receiveFlag, presentCodes));
					}
				}
			}
			r = true;
		}

		return r;
	}

	public List<PresentBoxData> getPresentBoxList() {
		return presentBoxList;
	}
}
