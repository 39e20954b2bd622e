package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.effect.InsertEffect;
import com.veldevo.deathland.nks.command.HIDE_GAME_UI;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class InsertNotify implements NotifyEvent {

    /**
     * The position and three angles are used only by the older effect path; the newer cut-in
     * camera takes just the monster id.
     */
    private final float x;
    private final float y;
    private final float z;
    private final float angleX;
    private final float angleY;
    private final float angleZ;
    private final int monsterID;
    private final int insertType;
    private final int insertTimeMs;
	private final float insertAngleY;

    public InsertNotify(float x, float y, float z, float angleX, float angleY, float angleZ, int monsterID, int insertType, int insertTimeMs, float insertAngleY) {
	    this.x = x;
        this.y = y;
        this.z = z;
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
        this.monsterID = monsterID;
        this.insertType = insertType;
        this.insertTimeMs = insertTimeMs;
	    this.insertAngleY = insertAngleY;
    }

	@Override
	public void notify(Area area) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("InsertNotify", "mmoId = " + monsterID +
											", insertType = " + insertType +
				", (x,y,z) = (" + x + "," + y + "," + z + ")" +
				", angle(x,y,z) = (" + angleX + "," + angleY + "," + angleZ + ")" +
											", insertTimeMs = " + insertTimeMs);
		}

		// rescue UI already showing. do not insert.
		if(SystemProperties.get().getDisableRescue() == 0 || (MultiplayerQuestManager.get().isFreeRaid() && SystemProperties.get().getDisableFreeRaidRescue() == 0)) {
			RescueKitUI rescueKitUI = (RescueKitUI)GoldTree.get().getUI("rescueKitUI");
			if(rescueKitUI != null) {
				if(rescueKitUI.isComingIn() || rescueKitUI.isCameIn()) {
					return;
				}
			}
		}
		else {
			WaitRescueUI waitRescueUI = (WaitRescueUI)GoldTree.get().getUI("waitRescueUI");
			if(waitRescueUI != null) {
				if(waitRescueUI.isComingIn() || waitRescueUI.isCameIn()) {
					return;
				}
			}
		}

		// Unit types other than ENEMY are ignored after logging.
		DLArea.UnitType charaType = DLArea.getUnitType(monsterID);
		if (charaType == DLArea.UnitType.ENEMY) {
			// The current area is cast to DLArea; a null area or a non-combat map makes the notice
			// do nothing.
			final DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
			if (dlArea != null && dlArea.isCombatMap()) {
				// ui hide
				HIDE_GAME_UI hideGameUI = new HIDE_GAME_UI();
				hideGameUI.runEffect();
				// Touch is switched off here and is not switched back on anywhere in this class.
				DeathLand.getContext().setScreenTouchable(false);
				//reset TAI
				DummyPlayerAIUtil.resetTAI();

				//stop the local character's AI and walking before the cut-in
				final PlayerCharacter character = User.getLocalUser().getPlayingCharacter();
				if(character != null) {
					DLCharacterView cv = (DLCharacterView) character.getContentView();
					if(cv != null) {
						cv.stopAIForCurrentSpirit();
						GameUIManager.get().characterWalkingStop();
					}
				}
				// The timer is set before either effect starts, so the area already holds the
				// duration when the cut-in begins.
				dlArea.setInsertTimer(insertTimeMs);
				// A value of exactly 1 selects the new cut-in camera; any other value uses the
				// full-transform effect together with insertType and insertAngleY.
				if(SystemProperties.get().getEnableNewCutinCamera() == 1) {
					InsertEffect.get().startNewInsertEffect(monsterID);
				} else {
					InsertEffect.get().startInsertEffect(monsterID, insertType, x, y, z, angleX, angleY, angleZ, insertAngleY);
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

    public void notify(World world) {
    	notify(world.getCurrentArea());
    }
}
