/*
 * Updates the local player's overdose rate, active points and their recovery time on
 * notify(World). The update applies only when the data targets the local playing character. Data
 * for any other character is ignored, as are all targets other than the world.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class OverdoseCoefficientChangedNotify implements NotifyEvent {

	/*
	 * 対象キャラクタのOD上昇倍率(coefficient)、
	 * アクティブポイント(star)、その回復時間(recoveryTime)
	 */
	private int mmoId;
	/**
	 * Compared with the local playing character's id to decide whether the update applies.
	 */
	private long characterId;
	private float coefficient;
	private int star;
	private int recoveryTime;

	public OverdoseCoefficientChangedNotify(int mmoId, long characterId, float coefficient, int star, int recoveryTime) {
		super();

		this.mmoId = mmoId;
		this.characterId = characterId;
		this.coefficient = coefficient;
		this.star = star;
		this.recoveryTime = recoveryTime;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter character) {
	}

	@Override
	public void notify(CharacterView character) {
	}

	@Override
	public void notify(World world) {
		//キャラIDで判断
		if(characterId == User.getLocalUser().getPlayingCharacter().getCharacterId()){
			// Example: a characterId of 42 with local character 42 applies coefficient, star and
			// recoveryTime; 43 leaves the manager as it was.
			OverdoseManager.get().setAddCoefficient(coefficient);
			OverdoseManager.get().setActivePoint(star);
			OverdoseManager.get().setActivePointRecoveryTime(recoveryTime);
		}
	}

}
