/*
 * Delivers a notify message to the current area's NK script handles. notify(World) starts a new
 * thread that polls until the area and the script engine report ready. The thread then checks that
 * the character id is the leader or a member of a known party, and that the player is still in the
 * areas id the message was sent for. Only then does it call the area overload. That overload runs
 * the first ONNOTIFY handle whose params are empty or contain the message, and logs the failure
 * when none accepts it.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;

import java.util.List;

public class NKNotify implements NotifyEvent {

	private long charaID;
	private int areasID;
	private String message;

	public NKNotify(long charaID, int areasID, String message) {
		this.charaID = charaID;
		this.areasID = areasID;
		this.message = message;
	}

	@Override
	public void notify(Area area) {
		// found tells the two failure logs apart: no ONNOTIFY handle at all, versus handles that
		// exist but none accepts this message.
		boolean found = false;
		for (Handle handle : area.getAreaHandles()) {
			if (handle.getType() != HandleType.ONNOTIFY) {
				continue;
			}
			found = true;
			// Example: with handles whose params are ["open"] and [], the message "close" skips
			// the first and runs the second. A handle with no params accepts any message, and the
			// return means only the first match runs.
			if (handle.getParams().isEmpty() || handle.paramsContain(this.message)) {
				area.getScriptEngine().runOrQueueCommands(
					handle,
					area.getNKScriptSet(),
					null,
					VirtualManager.get().getNKSFactory().createNK3DWorld()
				);
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "notify sent to NKS with message: " + message);
				}
				return;
			}
		}
		if (found) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "handle found but without message: " + message);
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "handle not found");
			}
		}
	}

	@Override
	public void notify(User parent) {
	}

	@Override
	public void notify(PlayerCharacter parent) {
	}

	@Override
	public void notify(EnemyCharacter parent) {
	}

	@Override
	public void notify(CharacterView parent) {
	}

	@Override
	public void notify(final World world) {
		// The instance and world are captured as finals so the anonymous Runnable can call the
		// area overload on this instance.
		final NKNotify notify = this;
		final World curWorld = world;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// wait until the area and the script engine are ready
				while (!AreaTransitionManager.get().isAreaReady() || !AreaTransitionManager.get().isNKSReady()) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				Party party = PartyInformation.get().getPartyFromCharaId(charaID);
				if (party == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "current party is null");
					}
					return;
				}
				// The leader is checked first; the member list is read, and a null list aborts,
				// only when the id is not the leader's.
				boolean found = party.getLeaderCharaId() == charaID;
				if (!found) {
					List<Member> members = party.getMembersList();
					if (members == null) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(), "members list is null");
						}
						return;
					}
					for (Member member : members) {
						if (member.getCharaId() == charaID) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "party member not found: " + charaID);
					}
					return;
				}
				// Drops the message if the current areas id no longer matches the one it was sent
				// for.
				if (AreaTransitionManager.getAraeasID() != areasID) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "you are no longer in this dungeon with areasID: " + areasID);
					}
					return;
				}
				// The current area is read after the wait, not when the message arrived, and the
				// handle runs on this background thread.
				notify.notify(curWorld.getCurrentArea());
			}
		}).start();
	}

}
