/*
 * Captures where the local player character stands and faces in the start map during a game
 * scenario, hands that to LastPositionDataManager as the lobby log-out position, and saves it. One
 * shared instance is reached through get(). It also keeps a previous map id that other code sets
 * and reads.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.scenario.GameScenario;
import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;

public class LogOutPositionDataManager {
    private static LogOutPositionDataManager self = new LogOutPositionDataManager();
    /**
     * Stays -1 until setPrevMapId is called; nothing in this class reads it.
     */
    private long prevMapId = -1L;
    public static LogOutPositionDataManager get() {
        return self;
    }
    /**
     * Returns without saving at the first unmet condition: no game scenario, event camera in use,
     * no local user, area, playing character or view, or a map other than the configured start
     * map. Example: with start map id 1, standing in map 3 saves nothing.
     */
    public void saveLobbyLogOutData() {
        Scenario currentScenario = ScenarioManager.get().getCurrentScenario();
        if (currentScenario == null || !(currentScenario instanceof GameScenario)) return;

        // Assumes the current world is a WorldOne; any other world type throws ClassCastException
        // here.
        WorldOne worldOne = (WorldOne)WorldManager
                .get()
                .getCurrentWorld();

        if (worldOne.isUsingEventCamera()) {
            return;
        }

        User user = User.getLocalUser();
        if (user == null) return;

        Area currentArea = WorldManager.get().getCurrentWorld().getCurrentArea();

        if (currentArea == null) return;

        long currentMapId = currentArea.getMapMasterID();
        PlayerCharacter pc = user.getPlayingCharacter();
        if (pc == null) return;
        long currentUserCharacterId = pc.getCharacterId();

        if (currentMapId != SystemProperties.get().getStartMapMasterId()) return;

        CharacterView characterView = pc.getContentView();
        if (characterView == null) return;

        Vector3F v = new Vector3F();
        v.set(characterView.getPosition());

        float rotY = characterView.getRotation().getX();

        LogOutPositionData logOutPositionData = new LogOutPositionData(
                currentMapId,
                currentUserCharacterId,
                v,
                rotY);

        LastPositionDataManager.get()
                              .getLastPositionData()
                              .setLobbyLogOutPositionData(logOutPositionData);

        LastPositionDataManager
                .get()
                .save();
    }

    public long getPrevMapId() {
        return prevMapId;
    }

    public void setPrevMapId(long prevMapId) {
        this.prevMapId = prevMapId;
    }
}
