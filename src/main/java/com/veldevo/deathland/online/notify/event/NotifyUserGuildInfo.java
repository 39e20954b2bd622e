/*
 * Applies the local user's guild membership sent by the server. notify(World) first records the
 * previous effective guild id, then rebuilds GuildManager from the received UserGuild. When the
 * area is ready, it broadcasts the change to the area and restyles the name labels of other users
 * whose guild relation changed. A member waiting for approval counts as guild 0 both before and
 * after, so a pending request never marks anyone as a fellow member. Only notify(World) acts.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.entity.entity.UserGuild;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ギルドメンバ情報の通知。
 */
public class NotifyUserGuildInfo implements NotifyEvent{

	private UserGuild userGuild;

	public NotifyUserGuildInfo(UserGuild userGuild) {
		this.userGuild = userGuild;
	}

	@Override
	public void notify(Area area) {
		// エリアから受けていない

	}

	@Override
	public void notify(User user) {
		// ユーザからは受けていない
	}

	@Override
	public void notify(PlayerCharacter character) {
		// プレイヤーキャラからは受けていない
	}

	@Override
	public void notify(EnemyCharacter character) {
		// エネミーからは受けていない
	}

	@Override
	public void notify(CharacterView character) {
		// キャラビューからは受けていない
	}

	@Override
	public void notify(World world) {
		if(LogUtil.isEnable()){
			LogUtil.logw("NotifyUserGuildInfo", "NotifyUserGuildInfo id="+userGuild.getId()+", userId="+userGuild.getGuild_user_id()+", flag="+userGuild.getLeader_flag());
		}
		// Must be read before reset below, which wipes the old guild state.
		long prevGuildId;
		if(GuildManager.get().getLeaderFlag() == GuildMemberFlag.WAITING_APPROVAL.toInteger()){
			prevGuildId = 0;
		}else{
			prevGuildId = GuildManager.get().getGuildId();
		}

		// reset clears all old fields first. A waiting member's id is then stored as a request id,
		// and any other member's id as a guild user id.
		GuildManager.get().reset();
		GuildManager.get().setGuildId(userGuild.getId());
		if(userGuild.getLeader_flag() == GuildMemberFlag.WAITING_APPROVAL.toInteger()){
			GuildManager.get().setRequestId(userGuild.getGuild_user_id());
		}else{
			GuildManager.get().setGuildUserId(userGuild.getGuild_user_id());
		}
		GuildManager.get().setLeaderFlag(userGuild.getLeader_flag());

		// While the area is not ready, only the manager is updated; no broadcast is sent and no
		// labels change.
		if(AreaTransitionManager.get().isAreaReady()){
			if(WorldManager.get().getCurrentWorld().getCurrentArea() != null){
				// Sends UPGU#CHANGE# followed by the local MMO player id, guild id, guild user id
				// and leader flag, comma separated, with false as the second argument.
				MMO1Manager.get().broadcastUParamCommand("UPGU#CHANGE#"+User.getLocalUser().getMmoPlayerID()+
						","+userGuild.getId()+","+userGuild.getGuild_user_id()+","+userGuild.getLeader_flag(), false); // 同一エリアにユーザがいたら通知する
			}

			long currentGuildId;
			if(GuildManager.get().getLeaderFlag() == GuildMemberFlag.WAITING_APPROVAL.toInteger()){
				currentGuildId = 0;
			}else{
				currentGuildId = GuildManager.get().getGuildId();
			}

			// Labels are revisited only when the effective guild id changed; for example, prev 0
			// while waiting and current 0 still waiting skips the loop.
			if(prevGuildId != currentGuildId && WorldManager.get().getCurrentWorld().getCurrentArea() != null){
				// Example: prev 10, current 20. A user in guild 20 gets the GUILD style, a user in
				// guild 10 returns to DEFAULT, and everyone else is untouched; the GUILD case also
				// requires a current id other than 0.
				for(User user : WorldManager.get().getCurrentWorld().getCurrentArea().getUsers()){
					// The local user is skipped by reference comparison.
					if(user != User.getLocalUser()){
						// ギルドメンバの状態が変化して自分以外のユーザのギルドとの関係が変化した場合
						if(prevGuildId != user.getGuildId() && currentGuildId == user.getGuildId() && currentGuildId != 0){
							// 新しく同じギルドのメンバになる場合
							String name = user.getPlayingCharacter().getName();
							// The visual interface is cast to StandardCharVI to reach
							// setNameDisplay.
							StandardCharVI vi = (StandardCharVI)user.getPlayingCharacter().getContentView().getVisualInterface();	//TODO ギルド以外のキャラが出てきた場合をガード
							vi.setNameDisplay(name, StandardCharVI.CHARACTER_TYPE.GUILD);
						}else if(prevGuildId == user.getGuildId() && currentGuildId != user.getGuildId()){
							// 同じギルドメンバーから外れる( ギルド脱退/破棄など)
							String name = user.getPlayingCharacter().getName();
							StandardCharVI vi = (StandardCharVI)user.getPlayingCharacter().getContentView().getVisualInterface();	//TODO ギルド以外のキャラが出てきた場合をガード
							vi.setNameDisplay(name, StandardCharVI.CHARACTER_TYPE.DEFAULT); // デフォルトに戻す
						}
					}
				}
			}
		}
	}

}
