/*
 * Copies the server's expedition settings into the ExpeditionManager singleton when the event is
 * delivered to a world. These are whether the player is already experienced and the coin costs to
 * raise the drop adjust rate and the repeat count. The other overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class ExpeditionNotify implements NotifyEvent {

    /**
     * The fields are final, so delivering the same event again writes the same values.
     */
    private final boolean experienced;
    private final int addDropAdjustRateCoin;
    private final int addRepeatNumCoin;

    public ExpeditionNotify(boolean experienced, int addDropAdjustRateCoin,int addRepeatNumCoin) {
		this.experienced = experienced;
		this.addDropAdjustRateCoin = addDropAdjustRateCoin;
		this.addRepeatNumCoin = addRepeatNumCoin;
	}


	@Override
	public void notify(Area area) {
		//ignore area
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
		// The three setters run in sequence with no checks, so any value the server sent,
		// including zero or negative, is stored unchanged.
		ExpeditionManager.get().setExperienced(experienced);
		ExpeditionManager.get().setAddDropAdjustRateRequiredCoin(addDropAdjustRateCoin);
		ExpeditionManager.get().setAddRepeatNumRequiredCoin(addRepeatNumCoin);
	}

}
