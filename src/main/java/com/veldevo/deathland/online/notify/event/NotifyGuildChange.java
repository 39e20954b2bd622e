/*
 * Updates another user's guild ids in the current area and switches their name display between
 * guild and default style when they join or leave the local player's guild. notify(World) forwards
 * to notify(Area) only once AreaTransitionManager reports the area ready, and events about the
 * local player are ignored.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.entity.entity.UserGuild;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class NotifyGuildChange implements NotifyEvent {
	
	private int userID;
	private UserGuild userGuild;
	
	public NotifyGuildChange(int userID, UserGuild userGuild) {
		this.userID = userID;
		this.userGuild = userGuild;
	}

	@Override
	public void notify( final Area area ) {
		if( userID != User.getLocalUser().getMmoPlayerID() ) {	//自ユーザーではないユーザーの場合
			final User cU = area.searchUser(this.userID);
			if( null != cU ){
				long prevGuildId = cU.getGuildId();
				// A member still waiting for approval gets guild id 0 and guild user id 0, so they
				// are treated as belonging to no guild.
				long guildId = (userGuild.getLeader_flag() == GuildMemberFlag.WAITING_APPROVAL.toInteger()) ? 0 : userGuild.getId();
				long guildUserId = (userGuild.getLeader_flag() == GuildMemberFlag.WAITING_APPROVAL.toInteger()) ? 0 : userGuild.getGuild_user_id();
				cU.setGuildId(guildId); //よくわかんねぇけどプレイヤーはこっちにはまだマジックをかける必要が無い
				cU.setGuildUserId(guildUserId);
				
				// Ids are stored either way, but the name style is touched only when the guild id
				// actually changed.
				if( prevGuildId != guildId ) {	//かつ所属ギルドが変わった場合のマジック呼び出し
					// Join case: the user was outside the local guild and is now in it; the
					// guildId != 0 check keeps a move to 0 from counting as joining when the local
					// guild id is also 0.
					if( prevGuildId != com.veldevo.deathland.character.guild.GuildManager.get().getGuildId() &&
						guildId == com.veldevo.deathland.character.guild.GuildManager.get().getGuildId() &&
						guildId != 0
					) {
						String name = cU.getPlayingCharacter().getName();
						// The cast assumes the visual interface is a StandardCharVI.
						StandardCharVI svi = (StandardCharVI) cU.getPlayingCharacter().getContentView().getVisualInterface();
						svi.setNameDisplay(name, StandardCharVI.CHARACTER_TYPE.GUILD);
					} else if ( prevGuildId == com.veldevo.deathland.character.guild.GuildManager.get().getGuildId() &&
								 guildId != com.veldevo.deathland.character.guild.GuildManager.get().getGuildId()
					) {
						String name = cU.getPlayingCharacter().getName();
						StandardCharVI svi = (StandardCharVI) cU.getPlayingCharacter().getContentView().getVisualInterface();
						svi.setNameDisplay(name, StandardCharVI.CHARACTER_TYPE.DEFAULT);
					}
				}
			}
		}
	}
	

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
    	//エリア切り替え完了後のみエフェクト表示。分割通知だとkeep中のユーザーのデーターはまだ一部取れないはずでnullが続くだけな気がするので。。。
    	if( AreaTransitionManager.get().isAreaReady() ) {
    		// Skipped while the area is not ready, so guild data for users still loading is not
    		// applied.
    		this.notify(world.getCurrentArea());
    	}
	}

}
