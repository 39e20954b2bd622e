/*
 * Moves and turns a spirit character view on this client and reports its position to the area
 * through MMO1Wrap. Each move takes its height from the area collision plus adjustY when a
 * collision exists. It then sends a position message at most once per REQUEST_INVERVAL
 * milliseconds. Turns change only the rotation and send nothing. forceUpdatePosition sends without
 * the throttle.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class CharacterRemoConSpirit implements CharacterRemoCon {
    /**
     * Milliseconds, compared against System.currentTimeMillis differences.
     */
    static final int REQUEST_INVERVAL = 500;
    /**
     * Starting at 0 makes the first move broadcast at once.
     */
    private long requestTime = 0;
    @Weak
    protected CharacterView charaView;
    /**
     * Added to the collision height on every move that finds an AreaCollision; unused when there
     * is none.
     */
    private float adjustY;
    private long mmoId;

    public CharacterRemoConSpirit(CharacterView spiritView, float adjustY, long mmoId){
        this.charaView = spiritView;
        this.adjustY = adjustY;
        this.mmoId = mmoId;
    }

    protected void broadcastPositionInfo(){
        // Message: "S#", then the id offset by the soul spirit add id, then X and Z times 100
        // truncated to int (1.234 becomes 123), then heading and speed truncated. Y is not sent.
        MMO1Wrap.get().sendParamArea(
                "S#" + (mmoId + SystemProperties.get().getSoulSpiritsAddId()) + ","
                + ((int)(charaView.getPosition().getX() * 100)) + ","
                + ((int)(charaView.getPosition().getZ() * 100)) + ","
                + (int)charaView.getRotation().getX() + ","
                + ((int)charaView.getCurrentSpeed()), false);
    }

    @Override
    public void moveTo(float x, float y, float z) {
        AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
        if(ac != null){
            // The requested y only feeds the height lookup; the collision height replaces it.
            charaView.setPosition(x, ac.getHeight(x, y, z) + adjustY, z);
        } else {
            charaView.setPosition(x, y, z);
        }
        if(isRequestingTime()){
            broadcastPositionInfo();
        }
    }

    @Override
    public void moveBy(float x, float y, float z) {
        Vector3F pos = charaView.getPosition();
        AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
        if(ac != null){
            // The height is looked up at the destination, not the current position.
            charaView.setPosition(pos.getX() + x, ac.getHeight(pos.getX() + x, pos.getY() + y, pos.getZ() + z) + adjustY, pos.getZ() + z);
        } else {
            charaView.setPosition(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
        }
        if(isRequestingTime()){
            broadcastPositionInfo();
        }
    }

    @Override
    public void moveForwardBy(float distance) {
        Vector3F pos = charaView.getPosition();
        float angle = charaView.getRotation().getX();
        // Rotation X is a heading in degrees: 0 moves along +Z and 90 along +X. For example, angle
        // 90 with distance 2 adds 2 to X and about 0 to Z.
        float newX = (float) (pos.getX() + distance * Math.sin(Math.toRadians(angle)));
        float posY = pos.getY();
        float newZ = (float) (pos.getZ() + distance * Math.cos(Math.toRadians(angle)));
        AreaCollision ac = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
        if(ac != null){
            posY = ac.getHeight(newX, posY, newZ) + adjustY; 
        }
        charaView.setPosition(newX, posY, newZ);
        if(isRequestingTime()){
            broadcastPositionInfo();
        }
    }

    @Override
    public void turnLeftBy(float angle) {
        Vector3F rot = charaView.getRotation();
        // Java's % keeps the dividend's sign, so only non-negative sums wrap into [0, 360); for
        // example, 350 + 20 gives 10.
        charaView.setRotation((rot.getX() + angle)%360, rot.getY(), rot.getZ());
    }

    @Override
    public void turnRightBy(float angle) {
        Vector3F rot = charaView.getRotation();
        // Adding 360 before % keeps the result non-negative for angles up to current + 360; for
        // example, 10 - 30 + 360 gives 340.
        charaView.setRotation(((rot.getX() - angle + 360) % 360), rot.getY(), rot.getZ());
    }

    @Override
    public void turnTo(float angle) {
        Vector3F rot = charaView.getRotation();
        // Sets the heading as given, with no wrapping into [0, 360).
        charaView.setRotation(angle, rot.getY(), rot.getZ());
    }

    @Override
    public void forceUpdatePosition() {
        broadcastPositionInfo();
    }

    // Throttles position broadcasts to one per interval
    private boolean isRequestingTime(){
        long nowTime = System.currentTimeMillis();
        // The check is strictly greater, so a call exactly 500 ms after the last broadcast is
        // still skipped. Only a passing call updates the timestamp.
        if(nowTime - requestTime > REQUEST_INVERVAL) {
            requestTime = nowTime;
            return true;
        }
        return false;
    }

    public long getMmoId(){
        return mmoId;
    }

    public void setMmoId(long mmoId){
       // The new id takes effect from the next broadcast.
       this.mmoId = mmoId;
    }
}
