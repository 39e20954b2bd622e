/*
 * Static helpers that act on the AI of other users' characters on a combat map. restartTAI and
 * resetTAI go through every user in the current area, skip the one matching the local user, and
 * call restart or reset on the UnitAI of the player view and of the current spirit; restartTAI
 * leaves a dead player's own AI alone but not its spirit's. isDummyPlayer decides whether a given
 * player character counts as a dummy player.
 */
package com.veldevo.deathland.character.ai;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;

import java.util.List;

public class DummyPlayerAIUtil {

    public static void restartTAI() {

        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        // Outside combat maps nothing is restarted.
        if (!area.isCombatMap()) {
            return;
        }
        for (User user : area.getUsers()) {
            DLCharacterView playerView = (DLCharacterView) user.getPlayingCharacter().getContentView();
            DLStandardCharacter playerCha = (DLStandardCharacter) user.getPlayingCharacter();
            SpiritView spiritView = playerCha.getBattleSlots().getCurrentSpirit();
            // Users whose player id equals the local user's master id are skipped; a dead player's
            // AI is not restarted, but its spirit's AI still is, below.
            if (playerView != null && User.getLocalUser().getMasterID() != user.getMmoPlayerID() && !playerCha.getTheater().isDead()) {
                if (playerView.getUnitAI() != null) {
                    playerView.getUnitAI().restart();
                }
            }
            if (playerCha != null && User.getLocalUser().getMasterID() != user.getMmoPlayerID()) {
                if (spiritView != null) {
                    if (spiritView.getUnitAI() != null) {
                        spiritView.getUnitAI().restart();
                    }
                }
            }
        }
    }

    public static void resetTAI() {

        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        if (!area.isCombatMap()) {
            return;
        }

        for (User user : area.getUsers()) {
            DLCharacterView playerView = (DLCharacterView) user.getPlayingCharacter().getContentView();
            DLStandardCharacter playerCha = (DLStandardCharacter) user.getPlayingCharacter();
            SpiritView spiritView = playerCha.getBattleSlots().getCurrentSpirit();
            // Unlike restartTAI, reset has no death check, so dead players' AIs are reset too.
            if (playerView != null && User.getLocalUser().getMasterID() != user.getMmoPlayerID()) {
                if (playerView.getUnitAI() != null) {
                    playerView.getUnitAI().reset();
                }
            }
            if (playerCha != null && User.getLocalUser().getMasterID() != user.getMmoPlayerID()) {
                if (spiritView != null) {
                    if (spiritView.getUnitAI() != null) {
                        spiritView.getUnitAI().reset();
                    }
                }
            }
        }
    }

    public static boolean isDummyPlayer(PlayerCharacter parent) {
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        long parentMmoId = User.getLocalUser().getMmoPlayerID();
        long thisMmoId = parent.getParentUser().getMmoPlayerID();
        QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
        // Without a quest room the local user counts as leader, so on a combat map every other
        // player is a dummy.
        boolean isLeader = roomInfo == null ? true : roomInfo.isLeader();
        if (area != null && isLeader && area.isCombatMap() && parentMmoId != thisMmoId) {
            if (roomInfo != null) {
                List<PartyMember> players = roomInfo.getPlayers();
                for (PartyMember entry : players) {
                    // In a quest room, only a party member with the same character id and the
                    // dummy flag gives true; every other case falls through to false.
                    if (entry.getCharaId() == parent.getCharacterId()) {
                        if (entry.isDummyUser()) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
