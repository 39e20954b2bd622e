/*
 * Passes status-buff data for one character to its buff icon manager. notify(World) goes to the
 * current area, finds the user by mmoId, and takes that user's playing character. The character id
 * must equal charId before the buff arrays are synced. Each failed lookup or check writes a log
 * entry when logging is enabled and then stops.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateHiNotify implements NotifyEvent {

	private int mmoId;
	private long charId;
	/**
	 * This array and the three below are stored as given and passed on unchanged in the sync call.
	 */
	private long[][] positiveBuff;
	private long[][] negativeBuff;
	List<long[][]> spiritPositiveBuffList = new ArrayList<long[][]>();
	List<long[][]> spiritNegativeBuffList = new ArrayList<long[][]>();

	public UpdateHiNotify(int mmoId, long charId, long[][] positiveBuff,
			long[][] negativeBuff, List<long[][]> spiritPositiveBuffList,
			List<long[][]> spiritNegativeBuffList) {
		this.mmoId = mmoId;
		this.charId = charId;
		this.positiveBuff = positiveBuff;
		this.negativeBuff = negativeBuff;
		this.spiritPositiveBuffList = spiritPositiveBuffList;
		this.spiritNegativeBuffList = spiritNegativeBuffList;
	}

	@Override
	public void notify(Area area) {
		User user = area.searchUser(mmoId);
		if (user == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "user not found: " + mmoId);
			}
			return;
		}
		notify(user);
	}

	@Override
	public void notify(User user) {
		PlayerCharacter character = user.getPlayingCharacter();
		if (character == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "character not found: " + mmoId);
			}
			return;
		}

		// If the user's playing character no longer has charId, the update is dropped, so the
		// buffs are never applied to a different character.
		if (character.getCharacterId() != charId) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "current character id (" + character.getCharacterId() + ") does not match expected id: " + charId);
			}
			return;
		}

		notify(character);
	}

	@Override
	public void notify(PlayerCharacter stdChar) {
		// The character must be a DLStandardCharacter, or the cast in the sync call throws
		// ClassCastException.
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "sync status buff for character: " + stdChar.getCharacterId());
		}
		((DLStandardCharacter)stdChar).syncStatusBuffIconMgr(positiveBuff, negativeBuff, spiritPositiveBuffList, spiritNegativeBuffList);
	}

	@Override
	public void notify(EnemyCharacter character) {
		// do nothing
	}

	@Override
	public void notify(CharacterView character) {
		// do nothing
	}

	@Override
	public void notify(World world) {
		Area area = world.getCurrentArea();
		// A null current area stops here, before the area lookup can fail.
		if (area == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "current area is null");
			}
			return;
		}
		notify(area);
	}

}
