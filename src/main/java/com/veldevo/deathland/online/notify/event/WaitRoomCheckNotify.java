/*
 * Reacts to the server's answer to a wait-room area move. The constructor stores the result, an
 * error code and a map id. Only the World callback acts, and only while the current area is
 * exactly a DLWaitRoomArea. Depending on the result it stays put, returns to the lobby, or marks
 * the current multiplayer quest as fighting and moves to the dungeon map, with both moves run from
 * a wipe callback.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.area.DLWaitRoomArea;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.RoomState;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.AreaMoveResult;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class WaitRoomCheckNotify implements NotifyEvent {
	private AreaMoveResult result;
	private int errorCode;
	private long mapID;

	public WaitRoomCheckNotify(AreaMoveResult result, int errorCode, long mapID){
		this.result = result;
		this.errorCode = errorCode;
		this.mapID = mapID;
	}

	@Override
	public void notify(Area area) { }

	@Override
	public void notify(User user) { }

	@Override
	public void notify(PlayerCharacter pc) { }

	@Override
	public void notify(EnemyCharacter ec) { }

	@Override
	public void notify(CharacterView cv) { }

	@Override
	public void notify(final World world) {
		//DLWaitRoomAreaにいなければ何もしない。
		if(world.getCurrentArea().getClass()==DLWaitRoomArea.class){

			switch(result){
				case SUCCESS:
					break;
				case TO_LOBBY:
					// The lobby return is deferred to the wipe's onWipeIn callback instead of
					// running at once; the world parameter is final so the anonymous listener can
					// capture it.
					WipeManager.get().start(new WipeInListener() {
						@Override
						public void onWipeIn() {
							world.returnToLobby(false);
						}
					}, null, true);
					break;
				case TO_DUNGEON:
					WipeManager.get().start(new WipeInListener() {
						@Override
						public void onWipeIn() {
							// The room status is set to FIGHTING inside the same callback, just
							// before the dungeon move. This line expects getCurrentQuest() to
							// return a quest.
							MultiplayerQuestManager.get().getCurrentQuest().setRoomStatus(RoomState.FIGHTING);
							world.moveToDungeon(mapID);
						}
					}, null, true);
					break;
				default:
					// Any other result is only logged with errorCode. mapID is read solely in the
					// TO_DUNGEON case.
					if(LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "error with code: "+errorCode);
					break;
			}
		}
	}
}
