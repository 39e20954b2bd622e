/*
 * Moves a remote spirit character along the positions reported for it, one frame per update call.
 * Route notifications become lists of RoutePoint held in routePoints: index 0 is the segment being
 * walked, and index 1 is a single pending segment that newer notifications overwrite. update takes
 * the head point of segment 0 and either runs the warp sequence or walks toward the point over a
 * time budget, popping points and segments as they finish. walkTime, needWalkTime, prevHeight and
 * adjustValue carry progress toward the current point between calls, and a walkTime of -1000000000
 * means the next point's budget has not been computed yet.
 */
package com.veldevo.deathland.controller;

import com.veldevo.deathland.DistanceMeter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmoothRemoteSpiritController implements RemoteCharacterController {
    /**
     * Size limit for segment 0 in the raw-position onNotifyPosition; once it is reached, new
     * positions replace the tail instead of being appended.
     */
    private static final int MAX_NODES = 2;
    /**
     * Holds at most two segments: index 0 is consumed by update, and index 1 is replaced by each
     * curved-route notification until segment 0 is used up and removed.
     */
    private List<List<RoutePoint>> routePoints = new ArrayList<>();
    /**
     * Distance subtracted from each point's XZ distance before dividing by speed, so the walk
     * timer for a point ends that much earlier.
     */
    private float goAsCloseAs = 0;
    /**
     * The sentinel -1000000000 marks that the current point's walk time must be computed on the
     * next updateWalk; any other value is the seconds left, counted down by frame time.
     */
    private float walkTime = -1000000000.f;
    /**
     * Start of the stretch being walked, used with calcHeight to interpolate Y; it is seeded from
     * the character's position on the first walk and then set from each reached point.
     */
    private float prevPointX,prevPointY,prevPointZ;
    private boolean prevPointSet = false;
    /**
     * When true, walking derives Y by linear interpolation between prevPoint and the target; when
     * false, steps are horizontal except when snapping onto the target.
     */
    private boolean calcHeight;
    private CharacterDistanceData characterDistanceData;
    private float prevSpeed = 0;
    private NotifyPositionType currentType = NotifyPositionType.NORMAL;
    private Random rand = new Random();
    /**
     * Vertical adjustment at the start of the current point, its change to the point's height, and
     * the full walk time; together they give a linear height blend over the walk.
     */
    private float prevHeight;
    private float needWalkTime;
    private float adjustValue;

    private static class CharacterDistanceData{
        float bodySizeDistance;
        float distance;
        Vector3F position;

        public CharacterDistanceData(float bodySizeDistance, float distance,Vector3F position) {
            this.bodySizeDistance = bodySizeDistance;
            this.distance = distance;
            this.position = position;
        }

        public float getBodySizeDistance() {
            return bodySizeDistance;
        }

        public float getDistance() {
            return distance;
        }

        public Vector3F getPosition() {
            return position;
        }

        public float getAdjacentDegree() {
            return (distance - bodySizeDistance);
        }
    }

    /**
     * A route target with speed, notification type and vertical adjustment height. A height of 0
     * makes updateWalk leave the spirit's adjustment untouched, and checkCollision is false in
     * both constructors.
     */
    private static class RoutePoint{
        private final Vector3F pt;
        private float sp;
        private final boolean checkCollision;
        private final NotifyPositionType type;
        private final float height;
        public RoutePoint(Vector3F pos, float speed, NotifyPositionType type) {
            this.pt = pos;
            this.sp = speed;
            this.checkCollision = false;
            this.type = type;
            this.height = 0;
        }
        public RoutePoint(Vector3F pos, float speed,NotifyPositionType type,float height) {
            this.pt = pos;
            this.sp = speed;
            this.checkCollision = false;
            this.type = type;
            this.height = height;
        }
    }

    public  SmoothRemoteSpiritController(boolean calcHeight) {
        this.calcHeight = calcHeight;
    }

    @Override
    public void onNotifyPosition(float x, float y, float z, float speed,int type) {
        // Unknown type values fall back to NORMAL.
        NotifyPositionType newType = NotifyPositionType.fromValue(type);
        if(newType == null) newType = NotifyPositionType.NORMAL;
        // Raw positions are ignored until a route segment exists; they only extend or retarget
        // segment 0.
        if(routePoints.isEmpty()){
        }else{
            if(routePoints.get(0).size() < MAX_NODES) {
                routePoints.get(0).add(new RoutePoint(new Vector3F(x, y, z), speed,newType));
            }
            else {
                // With segment 0 full, a fast-move tail is kept and the new point is appended
                // after it; otherwise the tail is overwritten so the spirit retargets, e.g. [A, B]
                // with B NORMAL plus new C gives [A, C].
                if(NotifyPositionType.isMoveFast(routePoints.get(0).get(routePoints.get(0).size()-1).type)){
                    routePoints.get(0).add(new RoutePoint(new Vector3F(x, y, z), speed,newType));
                }else{
                    routePoints.get(0).set(routePoints.get(0).size()-1,new RoutePoint(new Vector3F(x, y, z), speed,newType));
                }
            }
        }
    }

    public void onNotifyPosition(Vector3F currentPos, Vector3F routePos, float speed,int type) {
        SpiritMoveData moveData;
        NotifyPositionType newType = NotifyPositionType.fromValue(type);
        if(newType == null) newType = NotifyPositionType.NORMAL;
        // NaN speed is replaced by 1 so the walk time stays finite.
        if(Float.isNaN(speed))speed = 1.0f;
        // The curve starts from the last queued point of segment 0 when there is one, so the new
        // segment continues where the queued one ends rather than from the live position.
        if(routePoints.size() > 0 && routePoints.get(0).size() > 0){
            moveData = new SpiritMoveData(routePoints.get(0).get(routePoints.get(0).size()-1).pt,routePos);
        }else{
            moveData = new SpiritMoveData(currentPos,routePos);
        }
        // Scales speed by curved length over straight XZ distance so the curve takes about as long
        // as the straight line would; e.g. ratio 1.03 turns speed 2 into 2.06.
        speed *= moveData.getDistanceRatio();
        int count = 0;
        List<RoutePoint> routeList = new ArrayList<RoutePoint>();
        for(Vector3F pos:moveData.getRootLists()){
            // Sample and height share an index; both lists hold 40 entries for a nonzero move and
            // none for a zero move.
            RoutePoint p = new RoutePoint(pos, speed, newType,moveData.getHeightLists().get(count));
            routeList.add(p);
            count++;
        }
        // The first notification fills index 0, the next adds index 1, and later ones replace
        // index 1 while index 0 is still being walked.
        if(routePoints.size() > 0){
            if(routePoints.size() == 1){
                routePoints.add(routeList);
            }else if(routePoints.size() == 2){
                routePoints.set(1,routeList);
            }
        }else {
            routePoints.add(routeList);
        }
    }

    @Override
    public void onNotifyAngle(float angle) {
    }

    @Override
    public void update(CharacterView characterView) {
        // The view must be a DLCharacterView, and walking also casts it to SpiritView.
        DLCharacterView dlCharaView = (DLCharacterView)characterView;
        if(routePoints.isEmpty()) {
            return;
        }
        if(!routePoints.get(0).isEmpty()) {
            RoutePoint nextPoint = routePoints.get(0).get(0);
            //ワープ処理
            if (nextPoint.type == NotifyPositionType.WARP) {
                updateWarp(dlCharaView, nextPoint);
            }
            else {
                //歩いてる時
                updateWalk(dlCharaView, nextPoint);
            }
        }else{
            // An empty segment, such as one from a zero-distance route, is dropped here, and the
            // next segment starts on the following update.
            routePoints.remove(0);
            return;
        }

    }

    /**
     * Advances the warp one stage per call: start disappearing; once that finishes, place the
     * character on the point and start appearing; once that finishes, end the warp, pop the point
     * and reset walkTime. While an animation is still playing, the call does nothing.
     */
    private void updateWarp(DLCharacterView dlCharaView, RoutePoint nextPoint) {
        if(dlCharaView.isWarpAppear()) {
            if(dlCharaView.isWarpAppearDone()) {
                dlCharaView.endWarp();
                this.routePoints.get(0).remove(0);
                walkTime = -1000000000.f;
            }
        } else if(dlCharaView.isWarpDisappear()) {
            if(dlCharaView.isWarpDisappearDone()) {
                Vector3F pt = nextPoint.pt;
                // The RPC remocon variant also takes the point's collision flag.
                if(dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                    boolean checkCollision = nextPoint.checkCollision;
                    ((CharacterRemoConRPC)dlCharaView.getRemocon()).moveTo(pt.getX(), pt.getY(), pt.getZ(), checkCollision);
                } else {
                    dlCharaView.getRemocon().moveTo(pt.getX(), pt.getY(), pt.getZ());
                }
                dlCharaView.startWarpAppear();
            }
        } else {
            dlCharaView.startWarpDisappear();
        }
    }

    /**
     * Moves one frame toward nextPoint and pops the point once its walk time runs out; arrival is
     * decided by the timer, not by reaching the position.
     */
    private void updateWalk(DLCharacterView dlCharaView, RoutePoint nextPoint) {

        Vector3F pos = dlCharaView.getPosition();
        Vector3F pt = nextPoint.pt;
        boolean checkCollision = nextPoint.checkCollision;
        float moveSpeed = nextPoint.sp;
        currentType = nextPoint.type;
        // Seeds the interpolation start with the current position on the first walk.
        if(prevPointSet == false){
            prevPointX = pos.getX();
            prevPointY = pos.getY();
            prevPointZ = pos.getZ();
            prevPointSet = true;
        }
        if(walkTime == -1000000000.f){
            // E.g. distance 6, goAsCloseAs 1 and speed 2 give 2.5 seconds; zero speed gives
            // Infinity or NaN, which is clamped to 0 so the point is popped at once.
            walkTime = (pos.distanceXZ(nextPoint.pt) - goAsCloseAs) / moveSpeed;
            if(Float.isNaN(walkTime) || Float.isInfinite(walkTime)){
                walkTime = 0.0f;
            }
            // Animation walk speed is the fraction of the character's maximum move speed.
            dlCharaView.getCharacterAnimator().setWalkSpeed(moveSpeed / dlCharaView.getMaxMoveSpeed());
            prevSpeed = moveSpeed;
            prevHeight = ((SpiritView)dlCharaView).getAdjustPositionYForMove();
            adjustValue = nextPoint.height-prevHeight;
            needWalkTime = walkTime;
        }
        if(walkTime <= 0) {
            // With calcHeight, the reached point becomes the start of the next Y interpolation.
            if(calcHeight){
                prevPointX = pt.getX();
                prevPointY = pt.getY();
                prevPointZ = pt.getZ();
            }
            // A nonzero height is applied at arrival, so the blend ends exactly at the target
            // value.
            if(routePoints.get(0).get(0).height != 0){
                ((SpiritView)dlCharaView).setAdjustPositionYForMove(routePoints.get(0).get(0).height);
            }
            routePoints.get(0).remove(0);
            walkTime = -1000000000.f;
            // When the segment runs out, it is removed and the walk animation stopped.
            if(routePoints.get(0).isEmpty()){
                routePoints.remove(0);
                dlCharaView.getCharacterAnimator().setWalkSpeed(0.0f);
            }
            prevHeight = 0;
            adjustValue = 0.0f;
            needWalkTime = -1000000000.f;
            // Re-enters update so the next point, warp or segment starts in the same frame; each
            // pass that recurses pops a point, so the recursion ends.
            update(dlCharaView);
        } else {
            float newAngle = pos.getXAngleToForGLBase(pt);
            // The elapsed fraction is 1 - walkTime/needWalkTime; e.g. needWalkTime 2 and walkTime
            // 0.5 put the adjustment 75% of the way from prevHeight to the point's height.
            if(nextPoint.height != 0){
                ((SpiritView)dlCharaView).setAdjustPositionYForMove(prevHeight+(adjustValue*(1.0f-(walkTime / needWalkTime))));
            }
            // Per-frame X and Z step: the heading's sine and cosine times speed, converted to this
            // frame's distance by DistanceMeter.
            float ndx = DistanceMeter.get().getFrameDistance((float) Math.sin(newAngle) * moveSpeed);
            float ndz = DistanceMeter.get().getFrameDistance((float) Math.cos(newAngle) * moveSpeed);
            // If one frame's travel would pass the point, snap onto it instead; the timer still
            // has to run out before the point is popped.
            if (DistanceMeter.get().getFrameDistance(moveSpeed) > pos.distanceXZ(pt)) {
                dlCharaView.getRemocon().moveTo(pt.getX(), pt.getY(), pt.getZ());
            } else {
                if(calcHeight) {
                    float curX = pos.getX() + ndx;
                    float curZ = pos.getZ() + ndz;
                    float distX = pt.getX() - prevPointX;
                    float distY = pt.getY() - prevPointY;
                    float distZ = pt.getZ() - prevPointZ;
                    // Y follows the share of the prevPoint-to-target X span covered after this
                    // step, e.g. prev X 0, target X 10, rise 2, new X 4 gives ratio 0.4 and Y
                    // prevY+0.8; Z is used when the X span is under 0.001, and with both tiny the
                    // step closes the whole Y gap.
                    if (Math.abs(distX) >= 0.001f) {
                        float ratio = (curX - prevPointX) / distX;
                        float curY = prevPointY + distY * ratio;
                        if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                            ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveTo(curX, curY, curZ, checkCollision);
                        } else {
                            dlCharaView.getRemocon().moveTo(curX, curY, curZ);
                        }
                    } else if (Math.abs(distZ) >= 0.001f) {
                        float ratio = (curZ - prevPointZ) / distZ;
                        float curY = prevPointY + distY * ratio;
                        if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                            ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveTo(curX, curY, curZ, checkCollision);
                        } else {
                            dlCharaView.getRemocon().moveTo(curX, curY, curZ);
                        }
                    } else {
                        if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                            ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveBy(ndx, pt.getY() - pos.getY(), ndz, checkCollision);
                        } else {
                            dlCharaView.getRemocon().moveBy(ndx, pt.getY() - pos.getY(), ndz);
                        }
                    }
                } else {

                    // Without calcHeight, the step is horizontal only.
                    if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                        ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveBy(ndx, 0, ndz, checkCollision);
                    } else {
                        dlCharaView.getRemocon().moveBy(ndx, 0, ndz);
                    }
                }
            }
            // Facing follows the heading every frame, converted from radians to degrees.
            dlCharaView.getRemocon().turnTo((float) Math.toDegrees(newAngle));
            // The point is popped on the first update after this reaches 0 or below.
            walkTime -= DistanceMeter.get().getCurrentFrameTime();
        }
    }

    /**
     * True while any segment remains, including an empty one awaiting removal.
     */
    public boolean isMoving() {
        return !this.routePoints.isEmpty();
    }

    @Override
    public void stop(CharacterView characterView) {
        DLCharacterView dlCharaView = (DLCharacterView)characterView;
        dlCharaView.getCharacterAnimator().setWalkSpeed(0);
        // Drops every queued point and halts the walk animation; resetting walkTime makes the next
        // walk recompute its budget.
        routePoints.clear();
        walkTime = -1000000000.f;
    }

    public void justGetAsCloseAs(float asCloseAs) {
        this.goAsCloseAs = asCloseAs;
    }
}
