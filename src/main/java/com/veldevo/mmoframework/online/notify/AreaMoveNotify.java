/*
 * Carries an area move result and hands it to the world. Each constructor fills only its own
 * fields: the area and sender IDs, an error code, or a map ID. The rest stay at zero, so readers
 * must choose getters by result. Only the World visit does anything.
 */
package com.veldevo.mmoframework.online.notify;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;

/**
 * エリア移動通知イメージ
 */
public class AreaMoveNotify implements NotifyEvent {
    private AreaMoveResult result;
    private int errorCode;

    private int areaID;
    private int areasID;
    private int senderID;

    private long mapId;

    /**
     * Full form; senderID becomes the AP id when the world is notified.
     */
    public AreaMoveNotify(AreaMoveResult result, int areaID, int areasID, int senderID) {
        super();
        this.result = result;
        this.areaID = areaID;
        this.areasID = areasID;
        this.senderID = senderID;
    }

    /**
     * Error form; the area, sender and map IDs stay 0.
     */
    public AreaMoveNotify(AreaMoveResult result, int errorCode) {
        super();
        this.result = result;
        this.errorCode = errorCode;
    }

    /**
     * Map form; senderID stays 0, so a World visit sets the AP id to 0.
     */
    public AreaMoveNotify(AreaMoveResult result, long mapId) {
        super();
        this.result = result;
        this.mapId = mapId;
    }

    public AreaMoveResult getResult() {
        return result;
    }

    public int getAreaID() {
        return areaID;
    }

    public int getAreasID() {
        return areasID;
    }

    public int getSenderID() {
        return senderID;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getMapId() {
        return mapId;
    }

    @Override
    public void notify(Area area) {
        //何もしない
    }

    /**
     * The AP id is stored before the world handles the response, so the world already sees the new
     * id while it handles it.
     */
    @Override
    public void notify(World world) {
        //送信元のAP IDをセット
        MMO1Manager.get().setAPid(senderID);

        //ワールドに渡す
        world.onReceiveAreaEnterResponse(this);
    }

    @Override
    public void notify(User user) {
        //何もしない
    }

    @Override
    public void notify(PlayerCharacter character) {
        //何もしない
    }

    @Override
    public void notify(EnemyCharacter enemy) {
        //何もしない
    }

    @Override
    public void notify(CharacterView characterView) {

    }
}
