/*
 * Keeps the local player's guild state in one shared instance: the guild id, the role code and a
 * few counters and flags. A nonzero guildId means the player is in a guild, and leaderFlag,
 * compared with GuildMemberFlag codes, gives the role. Server queries go through MMO1Manager.
 * updateMyGuildInfo blocks until the answer arrives. updateMyGuildInfoAsync checks every 100 ms
 * until the answer arrives, the request times out or a quest fetch is interrupted. isGuildEnable
 * reads its setting from SystemProperties once and caches it.
 */
package com.veldevo.deathland.character.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.online.apcommands.guild.GetGuildDetailAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GetGuildMemberIds;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuildManager {

	/**
	 * Created when the class loads, and get() always returns this instance, so all callers that
	 * use get() read and write the same state.
	 */
	private static GuildManager self = new GuildManager();

	public static GuildManager get() {
		return self;
	}

	/**
	 * Zero means no guild, and every is* role check tests this first.
	 */
	private long guildId;
	private long guildUserId;
	/**
	 * Holds a GuildMemberFlag code, for example 10 while an application is pending.
	 */
	private int leaderFlag;

	private long requestId;
	private int requestingUsers;
	private int billboardThreadNumber;

	private boolean isNewThreads;
	/**
	 * -1 means the setting has not been read yet; the first isGuildEnable call replaces it, and
	 * nothing shown resets it.
	 */
	private int guildEnable = -1;

	private GuildInformation guildInfo = new GuildInformation();

	/**
	 * コンストラクタ
	 */
	public GuildManager() {
	}

	/**
	 * Clears only the four identity fields; guildInfo, the counters, isNewThreads and the cached
	 * guildEnable stay as they are.
	 */
	public void reset(){
		guildId = 0;
		guildUserId = 0;
		leaderFlag = 0;
		requestId = 0;
	}

	/**
	 * Stores a new-thread count of 0 in the saved options before clearing the in-memory flag, so
	 * the cleared state also persists after restart.
	 */
	public void destroyGuild() {
		reset();
		setRequestingUsers(0);
		setBillboardThreadNumber(0);

		OptionsManager.get().getOptions().setNewThreads(0);
		OptionsManager.get().save();

		isNewThreads = false;
	}


	public long getGuildId() {
		return guildId;
	}

	public void setGuildId(long guildId) {
		this.guildId = guildId;
	}

	public long getGuildUserId() {
		return guildUserId;
	}

	public void setGuildUserId(long guildUserId) {
		this.guildUserId = guildUserId;
	}

	public int getLeaderFlag() {
		return leaderFlag;
	}

	public void setLeaderFlag(int leaderFlag) {
		this.leaderFlag = leaderFlag;
	}

	/*
	 * ギルドに加入しているかを返す
	 */
	public boolean isGuildJoin(){
		// Also true while an application is pending, because setWaitingGuildJoinStatus sets
		// guildId; use isWaitingJoin to tell the two apart.
		return (guildId != 0);
	}

	/*
	 * ギルメンかどうか
	 */
	public boolean isGuildMember(){
		return (guildId != 0) && (leaderFlag == GuildMemberFlag.MEMBER.toInteger());
	}

	/*
	 * リーダーかどうか
	 */
	public boolean isGuildLeader(){
		return (guildId != 0) && (leaderFlag == GuildMemberFlag.LEADER.toInteger());
	}

	/*
	 * 副リーダーかどうか
	 */
	public boolean isGuildSubLeader(){
		return (guildId != 0) && (leaderFlag == GuildMemberFlag.SUB_LEADER.toInteger());
	}

	public GuildInformation getGuildInfo() {
		return guildInfo;
	}

	public void setGuildInfo(GuildInformation info) {
		// Stores a new GuildInformation built from the argument, not the argument reference
		// itself.
		this.guildInfo = new GuildInformation(info);
	}

	/**
	 * 承認待ちかを返す
	 */
	public boolean isWaitingJoin(){
		return (guildId != 0) && (leaderFlag == GuildMemberFlag.WAITING_APPROVAL.toInteger());
	}

	/**
	 * 加入申請中になるための設定を行う
	 */
	public void setWaitingGuildJoinStatus(long parseLong) {
		// After this call, isGuildJoin and isWaitingJoin return true and isGuildMember returns
		// false.
		guildId=parseLong;
		leaderFlag=GuildMemberFlag.WAITING_APPROVAL.toInteger();
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public int getRequestingUsers() {
		return requestingUsers;
	}

	public int getBillboardThreadNumber() {
		return billboardThreadNumber;
	}

	public void setRequestingUsers(int requestingUsers) {
		this.requestingUsers = requestingUsers;
	}

	public void setBillboardThreadNumber(int billboardThreadNumber) {
		this.billboardThreadNumber = billboardThreadNumber;
	}

	public void inviteToGuild(int mmoId){
		String command = new String();
		// With guildId 123 the text is "INVITE#GU#GUILDINVITE#123"; it goes to a single recipient,
		// the mmoId widened to long.
		command = command.concat("INVITE#GU#GUILDINVITE#"+guildId);

		List<Long> toMmoIds = new ArrayList<Long>();
		toMmoIds.add((long)mmoId);
		MMO1Manager.get().sendUParamCommand(command, toMmoIds);
	}

	/**
	 * 自ギルドが加入中であれば、ギルドのデータを取得し、更新する
	 */
	public void updateMyGuildInfo(boolean considerableBlackList) {
		// ギルド未加入であれば何もしない
		if (isGuildJoin()) {
			// 部隊ページ情報コマンドの作成
			GetGuildDetailAPCommand command = new GetGuildDetailAPCommand(GuildManager.get().getGuildId(), considerableBlackList);
			if(command != null){
				// Blocks the calling thread until the server answers.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				}
			}
		}
	}

	/**
	 * 自ギルドが加入中であれば、ギルドのデータを取得し、更新する
	 */
	public void updateMyGuildInfoAsync(boolean considerableBlackList, boolean checkLoadQuestInterrupt) {
		// ギルド未加入であれば何もしない
		if (isGuildJoin()) {
			// 部隊ページ情報コマンドの作成
			GetGuildDetailAPCommand command = new GetGuildDetailAPCommand(GuildManager.get().getGuildId(), considerableBlackList);
			// Leaves the screen touchable while the request runs in the background.
			command.setScreenTouchDisable(false);
			MMO1Manager.get().sendCommandAsync(command);

			// Polls the shared waiting state; the loop has only three exits: the answer, a timeout
			// or a quest interruption.
			while (MMO1Manager.get().isWaitingForCommandResponse()) {
				// The timeout handling and the re-enabling of touch are posted to the update
				// task's handler instead of running on this polling thread, and then the method
				// returns.
				if (MMO1Manager.get().isTimeout()) {
					// 疑似メインスレッドで処理する
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

						@Override
						public void run() {
							MMO1Manager.get().onTimeout();
							DeathLand.getContext().setScreenTouchable(true);
						}
					});
					return;
				}

				// 会話/クエスト参加中のクエスト取得処理中断チェック
				if (checkLoadQuestInterrupt && QuestManager.get().checkQuestFetchApCommandInterrupted()) {
					// 会話/クエスト参加中のクエスト取得処理が中断された場合
					return;
				}

				try {
					// Waits 100 ms between checks; an interrupt only prints a stack trace, and the
					// loop keeps going.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// 会話/クエスト参加中のクエスト取得処理中断チェック
			if (!checkLoadQuestInterrupt || !QuestManager.get().checkQuestFetchApCommandInterrupted()) {
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				} else {
					// Failed
				}
			}
		}
	}

	public boolean isNewThreads() {
		return isNewThreads;
	}

	public void setNewThreads(boolean isNewThreads) {
		this.isNewThreads = isNewThreads;
	}

	/**
	 * Returns false outside a guild. It checks the cached roster if that is not empty. Otherwise
	 * it fetches the member ids from the server with a blocking call, so an empty roster costs a
	 * round trip on every call.
	 */
	public boolean isSameGuildMember(long characterId) {
		if (isGuildJoin() == false) {
			return false;
		}

		List<GuildMember> members = guildInfo.getGuildMembers();
		if (members.size() > 0) {
			for (GuildMember member : members) {
				if (member.getCharacterId() == characterId) {
					return true;
				}
			}
			return false;
		} else {
			GetGuildMemberIds command = new GetGuildMemberIds(GuildManager.get().getGuildId());
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);

			for (long id : command.getReceivedCharaIds()) {
				if (id == characterId) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean isGuildEnable() {
		if (guildEnable == -1) {
			guildEnable = SystemProperties.get().getGuildEnableSecond();
		}
		// True only when the cached setting equals 1; 0, 2 or any other value disables guilds.
		return !(guildEnable != 1);
	}

	/**
	 * 自身のギルドポイントを更新する
	 * @param guildPoint
	 */
	public void setMineGuildPoint(long guildPoint) {

		// Every roster entry that matches the local character gets the new points, since the loop
		// has no break.
		if (getGuildInfo() != null) {
			for(GuildMember gu : getGuildInfo().getGuildMembers()){

				// The local character id is read again on each pass through the loop.
				long MychaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		        if (MychaId == gu.getCharacterId()) {
		        	gu.setGuildPoint(guildPoint);
		        }
			}
		}
	}

	/**
	 * 自身のギルドポイントを取得する
	 */
	public long getMineGuildPoint() {

		// Returns the first matching entry's points. It returns 0 when there is no match, so "not
		// found" and a real zero balance give the same result.
		if (getGuildInfo() != null) {
			for(GuildMember gu : getGuildInfo().getGuildMembers()){

				long MychaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		        if (MychaId == gu.getCharacterId()) {
		        	return gu.getGuildPoint();
		        }
			}
		}

		return 0;
	}

	/**
	 * Also true while an application is pending, since it relies on isGuildJoin. Otherwise it
	 * shows a toast saying the unit storage needs the player to join or form a unit, and returns
	 * false.
	 */
	public boolean checkMoveGuildMap() {
		if (isGuildEnable()) {
			if (isGuildJoin()) {
				return true;
			}
		}

		DeathLand.showToast("部隊倉庫を利用するには、部隊に加入するか部隊を結成してください");
		return false;
	}
}
