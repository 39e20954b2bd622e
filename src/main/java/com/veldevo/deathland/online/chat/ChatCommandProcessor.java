/*
 * Sends the local player's chat text to recipients chosen by the talk-mode selector, echoes it
 * into the in-game chat panel, and displays incoming chat and system messages. processCommand
 * reads the current mode and builds a recipient list: the touch-targeted user, party members,
 * users within a radius, guild members, or only the local AP id for comments. It then hands that
 * list to sendChat. When the NG-word check is enabled, sendChat posts a JSON payload to the check
 * URL and reports rejection; otherwise it appends the encoded text to a header and sends it
 * through MMO1Manager. The single shared instance keeps the last typed message for
 * repeatLastMessage.
 */
package com.veldevo.deathland.online.chat;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.player.PlayerCharacterView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.apcommands.guild.GetGuildMemberIds;
import com.veldevo.deathland.online.apcommands.quest.SetMailQuestStatusAPCommand;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.notify.builder.CHATBuilder;
import com.veldevo.deathland.quest.MailQuestInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UIChatPanel;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCommandProcessor {
	/**
	 * send1to1Chat appends "/tell_<mmoId>_" to this header to mark a private message.
	 */
	private static final String CMD_HEADER_CHAT = new CHATBuilder().getCommand() + "#";
	
	/**
	 * Send types: the UID value makes the non-check path call sendUParamCommandUid, and any other
	 * value calls sendUParamCommand. Both values are also sent as the JSON "type" field.
	 */
	private static final int MMO_CMD_SEND_PARAM_TO 		=  153;
	private static final int MMO_CMD_SEND_PARAM_TO_UID 	=  137;
	
	
	/**
	 * Created eagerly and shared by every caller of get, so lastMessage is shared as well.
	 */
	private static ChatCommandProcessor self = new ChatCommandProcessor();
	
	/**
	 * Set before the debug-command dispatch, so debug commands and messages that are later
	 * rejected are remembered too.
	 */
	private String lastMessage;
	
	public static ChatCommandProcessor get() {
		return self;
	}
	
	public void processCommand(String command) {
		
		if (LogUtil.isEnable()) {
			LogUtil.logi("ChatCommandProcessor", "Got message: " + command);
		}
		
		// The widget path is dereferenced without null checks, so this overload needs the in-game
		// UI and its chat toolbox to be loaded, or it throws.
		UIModeSelect talkModeSelect = (UIModeSelect) ((InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI")).getChildByName("chatpanel").getChildByName("chattoolbox").getChildByName("talkmodebt");
		
		// Mode text that matches no constant falls back to WIDE_AREA through fromText.
		ChatSendMode	sendMode = ChatSendMode.fromText(talkModeSelect.getCurrentMode().mode);
	
		// Empty text is dropped in every mode except COMMENT, where an empty string goes on to be
		// sent as the comment.
		if (sendMode != ChatSendMode.COMMENT && command.length() <= 0) {
			return;
		}
		
		lastMessage = command;
		
		
		// A text handled by the debug command processor is consumed here, and nothing is sent.
		if (PlatformFactory.get().getDebugCommand().process(command)) {
			return;
		} else {
			
			// Every non-debug message, whatever the mode, first sends this mail-quest status
			// command with the CONDITIONS_CLEAR ordinal and blocks the calling thread until the
			// answer arrives.
			final SetMailQuestStatusAPCommand qCommand = new SetMailQuestStatusAPCommand(2L, MailQuestInfo.MAIL_QUEST_STATUS.CONDITIONS_CLEAR.ordinal(), -1);

			if (qCommand != null) {
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(qCommand);

				if (qCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {

				}
			}

			
			// In PRIVATE mode, the current touch target supplies the partner.
			final TouchTarget tgt = GameUIManager.get().getTouchTarget();
			
			if (sendMode == ChatSendMode.PRIVATE) {
				// Only TARGET_USER targets qualify, and the cast relies on such targets being
				// CharacterSphereTouchTarget instances.
				if (tgt != null && tgt.getTargetType() == TouchTarget.TouchTargetType.TARGET_USER) {
					final User t = (((CharacterSphereTouchTarget)tgt).castToUser());
					
					if(t == null) {
						// The "no conversation partner" notice goes only to the chat panel.
						receiveSysMessage("対話先の相手がいません", ChatShowType.CHAT_ONLY.ordinal());
						return;
					}
					
					send1to1Chat(t, command);
					
				} else {
					// A target of another type returns silently; only a missing target shows the
					// notice.
					if (tgt == null) {
						receiveSysMessage("対話先の相手がいません", ChatShowType.CHAT_ONLY.ordinal());
					}
					return;
				}
			} else if (sendMode == ChatSendMode.NEAR_AREA) {
				
				// The party lookup is dereferenced directly. While the character's party has any
				// members, NEAR_AREA text goes to the party instead of to nearby users.
				final int pMem = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId()).getMemberListSize();
				
				if (pMem > 0) {
					sendPartyMessage(command);
				} else {
					// The stored property is scaled by 1/100; for example, a value of 1500 gives a
					// radius of 15.0.
					float range = ((float)SystemPropertyFacade.get().getProperty("chat_tell_radius") / 100.0f);

					sendDistanceChat(command, range,sendMode);
				}
			} else if (sendMode == ChatSendMode.GUILD_ONLY && GuildManager.get().getLeaderFlag() != 10) {				
				sendGuildMessage(command);
			} else if (sendMode == ChatSendMode.WIDE_AREA) {
				// Uses the same 1/100 scaling as near chat, but with the all-area radius property.
				float range = ((float)SystemPropertyFacade.get().getProperty("chat_allarea_radius") / 100.0f);
				sendDistanceChat(command, range,sendMode);
			} else if (sendMode == ChatSendMode.COMMENT){
				PlayerCharacterView v = (PlayerCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
				if (v != null) {

					// Comments are cut to their first 10 UTF-16 units; for example, a 14-character
					// text keeps its first 10.
					if (command.length() > 10) {
						command = command.substring(0, 10);
					}
					
					//自分だけに流しています
					List<Long> nearUsers = new ArrayList<Long>();
					nearUsers.add(Long.valueOf(MMO1Manager.get().getAPid()));
					
					// URL-encoding leaves the letters "UPWD" unchanged, so sendChat still
					// recognises this header and skips the chat-panel echo.
					String cmdHeader = "UPWD#SET#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&";
					
					cmdHeader = DLNetUtil.urlEncode(cmdHeader);
					
					// The view, balloon comment and character info are updated only when sendChat
					// returns true, so a rejected comment leaves them as they were.
					if (sendChat(MMO_CMD_SEND_PARAM_TO, cmdHeader, command, sendMode, nearUsers)) {
	
						v.updateComment(command);
						
						UserFacade.get().getLocalUser().getUsingCharacter().setBalloonComment(command);
						
						MMO1Manager.get().getwParamBuilder().buildAllCharacterInfo();
					}
				}
				
				
				
			} 
			
		}

	}
	
	/**
	 * Sends directly to the given user as a private message, skipping the mode lookup, the
	 * empty-text check and the quest status command; a null user is only logged.
	 */
	public void processCommand(User targetUser, String command) {
		
		if (LogUtil.isEnable()) {
			LogUtil.logi("ChatCommandProcessor", "Got message: " + command);
		}
		
		lastMessage = command;
		
		
		if (PlatformFactory.get().getDebugCommand().process(command)) {
			return;
		} else {
			send1to1Chat(targetUser, command);
		}
	}
	
	/**
	 * Resends through the mode-based overload, so it uses whatever talk mode is selected now, not
	 * the mode of the original send.
	 */
	public void repeatLastMessage(){
		if(lastMessage != null){
			processCommand(lastMessage);
		}
	}
	
	/**
	 * Blocks until the guild member ids arrive, notifies GuildChatNotificationManager, then sends
	 * with the UID send type using the character ids as recipients.
	 */
	private void sendGuildMessage(String command) {
		final GetGuildMemberIds memberIds = new GetGuildMemberIds(GuildManager.get().getGuildId());
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(memberIds);
		final List<Long> charaIds = new ArrayList<Long>();
		for (Long id : memberIds.getReceivedCharaIds()) {
			charaIds.add(id);
		}
		
		GuildChatNotificationManager.get().sendMessage(GuildManager.get().getGuildId(),command);
		
		sendChat(MMO_CMD_SEND_PARAM_TO_UID,CMD_HEADER_CHAT, command, ChatSendMode.GUILD_ONLY, charaIds);
	}
	
	/**
	 * Returns false when there is no current area, when the check server reports an error or a
	 * flagged word, or when its reply is not valid JSON. With the check enabled, a passed check
	 * returns true without any MMO1Manager send from this method.
	 */
	private boolean sendChat(int sendType, String cmdHeader, String command, ChatSendMode sendMode, List<Long> nearUsers) {
		int len;
		
		if(SystemProperties.get().isChatNGWordCheckEnabled()) {
			// An empty recipient list skips the echo, the check and any send, yet still returns
			// true.
			if (nearUsers.size() > 0) {
				
				final InGameUI ui = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
				final UIChatPanel chatPanel = ui == null ? null : ui.getChatPanel();
				
				
				final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
				if (area == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge("ChatCommandProcessor", "area not found");
					}
					return false;
				}
				
				if (ui != null) {
					
					String fromName = User.getLocalUser().getPlayingCharacter().getName();
				
					// The scanner starts after "CHAT#/" at index 6 and splits on '_'. For example,
					// "CHAT#/tell_42_" yields "tell" and then 42, which is looked up in the area
					// for the displayed name, or "??" if absent.
					if (cmdHeader.startsWith("CHAT#/")) {
						StringScanner sc = new	StringScanner(cmdHeader, 6, '_');
						
						String talkModeString = sc.next();
						
						if (talkModeString.equals("tell")) {
							
							int mmoTo = sc.nextInt();
							
							final User chatTo = WorldManager.get().getCurrentWorld().getCurrentArea().searchUser(mmoTo);
							
							chatPanel.postPMto(chatTo == null ? "??" : chatTo.getName(), command);
						}
					} else if (!cmdHeader.startsWith("UPWD")) {
						long fromChara = User.getLocalUser().getPlayingCharacter().getCharacterId();
						chatPanel.postChatMessage(fromName, command, fromChara, sendMode.getModeText());
					}	
				}
				
				StringBuilder sb = new StringBuilder();
			
				// Index 0 is safe because of the size check above; for example, ids [5, 9, 12]
				// join to "5,9,12".
				sb.append(nearUsers.get(0));
				len = nearUsers.size();
				for (int i = 1; i < len; i++) {
					sb.append(',');
					sb.append(nearUsers.get(i));
				}
				
				
				String body;
				
				try {
					
					JSONObject json = new JSONObject();
					
					final PlayerCharacter c = User.getLocalUser().getPlayingCharacter();
					
					json.put("from",		c.getCharacterId());
					json.put("to",			sb.toString());
					json.put("command",		cmdHeader);
					// The text is URL-encoded twice, and the character name once.
					json.put("data",		DLNetUtil.urlEncode(DLNetUtil.urlEncode(command)));
					json.put("type",		sendType);
					json.put("winfo",		LoginManager.get().getWorldInfoId());
					json.put("area",		WorldManager.get().getCurrentWorld().getCurrentArea().getAreaId());
					json.put("mode",		sendMode.getModeText());
					json.put("name",		DLNetUtil.urlEncode(c.getName()));
					
					body = "json=" + json.toString();
					
				} catch (JSONException e) {
					// A JSONException while building the payload becomes an unchecked exception
					// and propagates to the caller.
					throw new RuntimeException(e);
				}
				
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "body: " + body);
				}
				
				String response = HttpConnectionManager.get().doPostAndGetStringInstant(CommonURL.CHECK_NG_WORD, body);
				
				try{
					if (LogUtil.isEnable()) {
						LogUtil.logi(getClass().getSimpleName(), "response: " + response);
					}
					
					JSONObject json = new JSONObject(response);
					
					
					// A server error code shows the URL-decoded server message in the chat panel
					// and fails the send.
					if(DLErrorCode.isError(DLErrorCode.parse(json.getInt("ret")))) {
						
						receiveSysMessage(DLNetUtil.urlDecode(json.getString("message")),ChatShowType.CHAT_ONLY.ordinal());
						return false;
					}
					
					// A nonzero "ng" value means the text was flagged; the server message is shown
					// and false is returned.
					if(json.getInt("ng") != 0) {
						receiveSysMessage(DLNetUtil.urlDecode(json.getString("message")),ChatShowType.CHAT_ONLY.ordinal());
						return false;
					}
				} catch(JSONException e) {
					e.printStackTrace();
					receiveSysMessage("送信に失敗しました。",ChatShowType.CHAT_ONLY.ordinal());
					return false;
				}
				
				
			}
		} else {
			
			// Without the NG-word check, the local echo is done as above before the command is
			// sent.
			final InGameUI ui = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");

			final UIChatPanel chatPanel = ui == null ? null : ui.getChatPanel();



			final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
			if (area == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("ChatCommandProcessor", "area not found");
				}
				return false;
			}

			if (ui != null) {

				String fromName = User.getLocalUser().getPlayingCharacter().getName();

				if (cmdHeader.startsWith("CHAT#/")) {
					StringScanner sc = new	StringScanner(cmdHeader, 6, '_');

					String talkModeString = sc.next();

					if (talkModeString.equals("tell")) {

						int mmoTo = sc.nextInt();

						final User chatTo = WorldManager.get().getCurrentWorld().getCurrentArea().searchUser(mmoTo);

						chatPanel.postPMto(chatTo == null ? "??" : chatTo.getName(), command);
					}
				} else if (!cmdHeader.startsWith("UPWD")) {
					long fromChara = User.getLocalUser().getPlayingCharacter().getCharacterId();
					chatPanel.postChatMessage(fromName, command, fromChara, sendMode.getModeText());
				}
			}

			// The header becomes header + encoded text + ",<charaId>,<mode>"; for example, "hi"
			// from character 345 in wide mode appends "hi,345,wideChat".
			String data = DLNetUtil.urlEncode(command);
			cmdHeader = cmdHeader + data + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "," + sendMode.getModeText();

			// Only guild chat uses the UID send; all other modes pass the ids to
			// sendUParamCommand.
			if (sendType == MMO_CMD_SEND_PARAM_TO_UID) {
				MMO1Manager.get().sendUParamCommandUid(cmdHeader, nearUsers);
			} else {
				MMO1Manager.get().sendUParamCommand(cmdHeader, nearUsers);
			}
		}
		return true;
	}
	
	/**
	 * Recipients are the area's users within the given range, and the caller's mode (NEAR_AREA or
	 * WIDE_AREA) is passed through.
	 */
	private void sendDistanceChat(String command, float range, ChatSendMode sendMode) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("ChatCommandProcessor", "ChatCommandProcessor" + ".sendDistanceChat(" + command + ", " + range + ");");
		}

		List<Long> nearUsers = WorldManager.get().getCurrentWorld().getCurrentArea().getUsersNearestThan(range);
		
		sendChat(MMO_CMD_SEND_PARAM_TO, CMD_HEADER_CHAT,command,sendMode,nearUsers);
	}
	
	/**
	 * The list starts with the local MMO id, followed by each other party member whose id
	 * MmoIDUtil classifies as a player; the text is sent in NEAR_AREA mode.
	 */
	private void sendPartyMessage(String command) {
		Party p = PartyInformation.get().getPartyFromCharaId(User.getLocalUser().getPlayingCharacter().getCharacterId());
		List<Long> nearUsers = new ArrayList<Long>();
		
		nearUsers.add(Long.valueOf(User.getLocalUser().getMmoPlayerID()));
		
		for (int i=0; i<p.getMemberListSize(); ++i) {
			long mmoId = p.getTheOtherBuddies(i, User.getLocalUser().getMmoPlayerID(), User.getLocalUser().getPlayingCharacter().getCharacterId()).getMmoId();
			
			if (MmoIDUtil.isPlayer(mmoId)) {
				nearUsers.add(Long.valueOf(mmoId));
			}
		}
		
		sendChat(MMO_CMD_SEND_PARAM_TO,CMD_HEADER_CHAT,command,ChatSendMode.NEAR_AREA,nearUsers);
	}
	
	/**
	 * Both the local id and the target's id are recipients, and the target's MMO id is embedded in
	 * the header so receivers can check who it is for.
	 */
	private void send1to1Chat(User u, String command) {
		if (u == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logw("ChatCommandProcessor", "Cannot find explicitly specified user: "+u);
			}
			return;
		}
		
		ArrayList<Long> l = new ArrayList<Long>();
		l.add(Long.valueOf(User.getLocalUser().getMmoPlayerID()));
		l.add(Long.valueOf(u.getMmoPlayerID()));
		
		sendChat(MMO_CMD_SEND_PARAM_TO, CMD_HEADER_CHAT  + "/tell_" + u.getMmoPlayerID() + "_", command, ChatSendMode.PRIVATE, l);
	}
	
	public void receiveDamageLogMessage(String msg, int showType) {
	}

	/**
	 * Posts as a system message rather than a damage-log entry.
	 */
	public void receiveSysMessage(String msg, int showType) {
		receiveSysMessage(msg, showType, false);
	}
	
	/**
	 * showType is compared with ChatShowType ordinals: TOAST_ONLY shows a toast, CHAT_ONLY posts
	 * to the panel, and CHAT_TOAST does both; any other value shows nothing. Only the toast turns
	 * '$' into line breaks.
	 */
	public void receiveSysMessage(String msg, int showType, boolean isDamageLog){
		if (showType == ChatShowType.TOAST_ONLY.ordinal() ||
			showType == ChatShowType.CHAT_TOAST.ordinal())
		{
			DeathLand.showToast(msg.replaceAll("\\$", "\n"));
		}
		if (showType == ChatShowType.CHAT_ONLY.ordinal() ||
			showType == ChatShowType.CHAT_TOAST.ordinal())
		{
			final InGameUI ui = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		
			if (ui != null) {
				
				final UIChatPanel chatPanel = ui.getChatPanel();
				
				if(chatPanel != null){
				
					if(isDamageLog){
						chatPanel.postDamageLogMessage(msg);
					}else{
						chatPanel.postSysMessage(msg);
					}
				}
				
			}
		}
	}
	
	/**
	 * Drops senders on the blacklist. With the NG-word check enabled it trusts the supplied name;
	 * otherwise it looks up uid in the current area and drops the message if that user is absent.
	 */
	public void receiveMessage(int uid, String command, long charaId, String mode, String name) {
		
		if (LogUtil.isEnable()) {
			LogUtil.logi(ChatCommandProcessor.class.getSimpleName(), "receiveMessage/uid: " + uid + "/charaId: " + charaId + "/message: " + command + "/mode: " + mode + "/name: " + name);
		}
		
		if(BlackListManager.get().isExist(charaId) == true) {
			
			if (LogUtil.isEnable()) {
				LogUtil.logw(ChatCommandProcessor.class.getSimpleName(), "charaId: " + charaId + " in blacklist!!");
			}
			
			return;
		}
		
		
		final InGameUI ui = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		
		final UIChatPanel chatPanel = ui == null ? null : ui.getChatPanel();
		
		
		final Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		if (area == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("ChatCommandProcessor", "area not found");
			}
			return;
		}
		
		String senderName;
		
		if(SystemProperties.get().isChatNGWordCheckEnabled())
		{
			senderName = name;
		} else
		{
			final User sender = area.searchUser(uid);
			if (sender == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("ChatCommandProcessor", "user not found");
				}
				return;
			}
			
			senderName = sender.getPlayingCharacter().getName();
		}
		
		if (ui != null) {

			if (command.startsWith("/")) {
				// For example, "/tell_42_hello" yields "tell", then 42, then the remaining text as
				// the message body.
				StringScanner sc = new	StringScanner(command, 1, '_');
				
				String talkModeString = sc.next();
				
				if (talkModeString.equals("tell")) {
					
					int mmoTo = sc.nextInt();
					
					String postCmd = "";
					
					if (sc.hasNext()) {
						postCmd = sc.allRemaining();
					}
					
					// A private message is shown only when it is addressed to the local MMO player
					// id and the panel accepts messages from that character in that mode.
					if (mmoTo == User.getLocalUser().getMmoPlayerID()) {
						if (chatPanel.isShowMessage(charaId, mode)) {
							chatPanel.postPM(senderName, postCmd, charaId);
						}
					}
				}
			} else {
				long myCharaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				// The local character's own public messages were already echoed by sendChat, so
				// they are skipped here to avoid showing them twice.
				if (charaId != myCharaId) {
					chatPanel.postChatMessage(senderName, command, charaId, mode);
				}
			}
		}
	}
	
	public String getLastMessage() {
		return lastMessage;
	}
	
}
