/*
 * Moves a character whose position arrives over the network along the points it is sent.
 * onNotifyPosition queues route points, and update, called once per frame, consumes the head
 * point. A warp point runs a disappear, relocate, appear sequence. Any other point is walked step
 * by step at its own speed, with optional height interpolation. With the queue empty, enemies that
 * have moved before are periodically pushed apart from overlapping players and enemies, and the
 * corrected position is sent as an MMO command. A spirit's head point is first shifted away from
 * the nearest enemy. The walkTime sentinel, the previous-point fields and the scratch
 * characterDistanceData field carry state between these steps.
 */
package com.veldevo.deathland.controller;

import com.veldevo.deathland.DistanceMeter;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.bot.CharacterRemoConBot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmoothRemoteCharacterController implements RemoteCharacterController {

    /**
     * One queued movement target: the position, the speed to walk at, whether RPC moves should
     * check collision, and the notify type that selects warp or walk handling.
     */
    private static class RoutePoint {

        private Vector3F pt;
        private float sp;
        private boolean checkCollision;
        private final NotifyPositionType type;

        /**
         * Builds a point with the NORMAL type and the given collision flag.
         */
        public RoutePoint(Vector3F point, float speed, boolean checkCollision) {
            this.pt = point;
            this.sp = speed;
            this.checkCollision = checkCollision;
            this.type = NotifyPositionType.NORMAL;
        }

        /**
         * Builds a point of the given type with collision checking off. onNotifyPosition uses only
         * this constructor, so every point it queues has checkCollision false.
         */
        public RoutePoint(Vector3F point, float speed, NotifyPositionType type) {
            this.pt = point;
            this.sp = speed;
            this.checkCollision = false;
            this.type = type;
        }
    }

    /**
     * The first element is the point being worked on. It is removed when its walk time runs out or
     * its warp completes, and stop clears the list.
     */
    private List<RoutePoint> routePoints = new ArrayList<RoutePoint>();

    /**
     * A margin subtracted from the distance when a point's walk time is computed, so walking ends
     * about this far short of the point. It is set by justGetAsCloseAs.
     */
    private float goAsCloseAs = 0;
    /**
     * The remaining walk time for the head point, reduced by each frame's time. The value
     * -1000000000 is a sentinel meaning it has not yet been computed for the current head. Every
     * reset and check must use this same literal, because the test is an exact float equality.
     */
    private float walkTime = -1000000000;
    /**
     * When true, walking derives Y along the segment from the previous point to the target. When
     * false, walk steps change only X and Z.
     */
    private boolean calcHeight;
    /**
     * Records whether prevPointX/Y/Z hold a segment start. They are seeded once from the
     * character's position on the first walk.
     */
    private boolean prevPointSet = false;
    /**
     * The speed of the last point whose walk began. A nonzero value enables enemy spacing
     * adjustment in update, and the value is sent in the adjustment command. Nothing shown resets
     * it to zero.
     */
    private float prevSpeed = 0;
    private float prevPointX, prevPointY, prevPointZ;
    /**
     * The type of the point currently being walked. Only updateWalk sets it, so it is unchanged
     * while a warp is running.
     */
    private NotifyPositionType currentType = NotifyPositionType.NORMAL;

    public NotifyPositionType getCurrentType() {
        return currentType;
    }

    /**
     * mmoId becomes 0 and the timer starts from the default period. Field initializers run before
     * this body, so adjustPositionTimer and adjustmentPeriod already exist even though they are
     * declared further down.
     */
    public SmoothRemoteCharacterController(boolean calcHeight) {
        this.calcHeight = calcHeight;
        this.mmoId = 0;
        this.adjustPositionTimer.set(adjustmentPeriod);
    }

    /**
     * Periods at or below the default are raised to it. For example, 500 becomes 1000, while 1500
     * stays 1500.
     */
    public SmoothRemoteCharacterController(boolean calcHeight,
            long mmoId, int adjustmentPeriod) {
        this.calcHeight = calcHeight;
        this.mmoId = mmoId;
        this.adjustmentPeriod = adjustmentPeriod <= DEFAULT_ADJUSTMENT_PERIOD ? DEFAULT_ADJUSTMENT_PERIOD : adjustmentPeriod;
        this.adjustPositionTimer.set(this.adjustmentPeriod);
    }

    /**
     * Queues a network position. An unknown type code falls back to NORMAL. A NORMAL update
     * restarts the adjustment timer, so spacing adjustment waits a full period after the last
     * normal position.
     */
    @Override
    public void onNotifyPosition(float x, float y, float z, float speed, int type) {

        NotifyPositionType newType = NotifyPositionType.fromValue(type);
        if (newType == null) {
            newType = NotifyPositionType.NORMAL;
        }

        if (newType == NotifyPositionType.NORMAL) {
            this.adjustPositionTimer.set(this.adjustmentPeriod);
        }

        // With MAX_NODES at 2, a queue [A, B] receiving C becomes [A, B, C] if B is a move-fast
        // type, and [A, C] otherwise. Move-fast points are therefore never overwritten and can
        // grow the queue past MAX_NODES. Other points keep only the latest target behind the head.
        if (routePoints.size() < MAX_NODES) {
            routePoints.add(new RoutePoint(new Vector3F(x, y, z), speed, newType));
        } else {
            if (NotifyPositionType.isMoveFast(routePoints.get(routePoints.size() - 1).type)) {
                routePoints.add(new RoutePoint(new Vector3F(x, y, z), speed, newType));
            } else {
                routePoints.set(routePoints.size() - 1,
                    new RoutePoint(new Vector3F(x, y, z), speed, newType));
            }
        }
    }

    @Override
    public void onNotifyAngle(float angle) {
    }

    /**
     * Runs once per frame and requires a DLCharacterView. The timer advances on every call,
     * whether or not anything moves.
     */
    @Override
    public void update(CharacterView characterView) {

        DLCharacterView dlCharaView = (DLCharacterView) characterView;

        this.adjustPositionTimer.run();

        if (!routePoints.isEmpty()) {

            RoutePoint nextPoint = routePoints.get(0);
            // For spirits, this may move the head point away from a nearby enemy before it is
            // used. Because the point is changed in place, the shift accumulates each frame while
            // the point stays at the head.
            adjustNextPoint(dlCharaView, nextPoint);

            if (nextPoint.type == NotifyPositionType.WARP) {
                updateWarp(dlCharaView, nextPoint);

            } else {
                updateWalk(dlCharaView, nextPoint);
            }

        } else {
            // エネミーの位置合わせ
            if (prevSpeed != 0 &&
                    dlCharaView.getCharacterAnimator().getCurrentStackableMotion() == null &&
                    adjustPositionTimer.isFinished()) {
                updateAdjustSpace(dlCharaView);
                this.adjustPositionTimer.set(this.adjustmentPeriod);
            }
        }
    }

    /**
     * Advances a three-phase warp by one step per call, driven by the view's flags. If no warp is
     * running, disappearing starts. Once disappearing is done, the character is placed at the
     * point and appearing starts. Once appearing is done, the warp ends, the point is popped and
     * walkTime is reset for the next point.
     */
    private void updateWarp(DLCharacterView dlCharaView, RoutePoint nextPoint) {
        if (dlCharaView.isWarpAppear()) {
            if (dlCharaView.isWarpAppearDone()) {
                dlCharaView.endWarp();
                routePoints.remove(0);

                walkTime = -1000000000;
            }
        } else if (dlCharaView.isWarpDisappear()) {
            if (dlCharaView.isWarpDisappearDone()) {
                Vector3F pt = nextPoint.pt;

                // Only the RPC remote control accepts the collision flag, so other remote controls
                // get the plain moveTo.
                if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                    boolean checkCollision = nextPoint.checkCollision;
                    ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveTo(pt.getX(), pt.getY(), pt.getZ(), checkCollision);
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
     * Steps the character one frame toward the head point. The point's time budget is computed on
     * first use, and the point is dropped once that budget is spent, whether or not the character
     * reached it.
     */
    private void updateWalk(DLCharacterView dlCharaView, RoutePoint nextPoint) {
        Vector3F pos = dlCharaView.getPosition();
        Vector3F pt = nextPoint.pt;
        boolean checkCollision = nextPoint.checkCollision;
        float moveSpeed = nextPoint.sp;
        currentType = nextPoint.type;

        float newAngle;

        // Seeds the segment start from the character's own position the first time anything is
        // walked, so height interpolation has an origin.
        if (!prevPointSet) {
            prevPointX = pos.getX();
            prevPointY = pos.getY();
            prevPointZ = pos.getZ();
            prevPointSet = true;
        }

        // The first frame for this point computes its time budget and animation speed.
        if (walkTime == -1000000000) {
            // Expected time to cover the XZ distance, minus the stop-short margin, at this point's
            // speed. Example: 10 units away, margin 2, speed 4 gives 2.0. A 0/0 case yields NaN and
            // a zero speed infinity; either is set to 0 so the point is dropped this frame.
            walkTime = (pos.distanceXZ(nextPoint.pt) - goAsCloseAs) / moveSpeed;
            if (Float.isNaN(walkTime) || Float.isInfinite(walkTime)) {
                walkTime = 0;
            }
            // Animation speed is the ratio of the point's speed to the maximum, for example 4 / 8
            // gives 0.5.
            dlCharaView.getCharacterAnimator().setWalkSpeed(moveSpeed / dlCharaView.getMaxMoveSpeed());

            prevSpeed = moveSpeed;
        }

        // The budget is spent. The character is not snapped to the point here. With calcHeight,
        // the target becomes the next segment's start. The walk animation stops only when no point
        // remains, so consecutive points are walked without a pause.
        if (walkTime <= 0) {
            if (calcHeight) {
                prevPointX = pt.getX();
                prevPointY = pt.getY();
                prevPointZ = pt.getZ();
            }
            routePoints.remove(0);

            walkTime = -1000000000;

            if (routePoints.isEmpty()) {
                dlCharaView.getCharacterAnimator().setWalkSpeed(0);
            }
        } else {
            // Chosen so that sin(angle) = cos θ and cos(angle) = sin θ, where θ = atan2(dz, dx).
            // For a target straight along +X, θ = 0 and angle = 2.5π. That gives ndx = speed and
            // ndz ≈ 0, and turnTo receives 450 degrees.
            newAngle = (float) (Math.PI * 2 - Math.atan2(pt.getZ() - pos.getZ(), pt.getX() - pos.getX()) + Math.PI / 2f);

            // The per-frame step along X and Z toward the target, obtained from DistanceMeter for
            // this point's speed.
            float ndx = DistanceMeter.get().getFrameDistance((float) Math.sin(newAngle) * moveSpeed);
            float ndz = DistanceMeter.get().getFrameDistance((float) Math.cos(newAngle) * moveSpeed);

            // If one frame's step would pass the point, the character is placed exactly on it. The
            // point stays queued until its walk time runs out.
            if (DistanceMeter.get().getFrameDistance(moveSpeed) > pos.distanceXZ(pt)) {
                dlCharaView.getRemocon().moveTo(pt.getX(), pt.getY(), pt.getZ());
            } else {
                // Y is interpolated linearly by progress along X from the segment start to the
                // target. Example: start (0,0,0), target (10,5,0), new X 4 gives ratio 0.4 and Y
                // 2. If the X span is below 0.001, progress along Z is used instead. If both spans
                // are tiny, the step applies the full remaining Y difference at once.
                if (calcHeight) {
                    float curX = pos.getX() + ndx;
                    float curZ = pos.getZ() + ndz;
                    float curY;

                    float distX = pt.getX() - prevPointX;
                    float distY = pt.getY() - prevPointY;
                    float distZ = pt.getZ() - prevPointZ;

                    if (Math.abs(distX) >= 1.0E-3f) {
                        float ratio = (curX - prevPointX) / distX;
                        curY = prevPointY + (distY * ratio);

                        if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                            ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveTo(curX, curY, curZ, checkCollision);
                        } else {
                            dlCharaView.getRemocon().moveTo(curX, curY, curZ);
                        }
                    } else if (Math.abs(distZ) >= 1.0E-3f) {
                        float ratio = (curZ - prevPointZ) / distZ;
                        curY = prevPointY + (distY * ratio);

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
                    // Without height calculation, the step is purely horizontal.
                    if (dlCharaView.getRemocon() instanceof CharacterRemoConRPC) {
                        ((CharacterRemoConRPC) dlCharaView.getRemocon()).moveBy(ndx, 0, ndz, checkCollision);
                    } else {
                        dlCharaView.getRemocon().moveBy(ndx, 0, ndz);
                    }
                }

                // For bot-controlled characters, each step reports the character's rotation X and
                // new position to the AI of its current spirit, if there is one. This code assumes
                // that AI is a SpiritAI.
                if (dlCharaView.getRemocon() instanceof CharacterRemoConBot) {
                    BattleSlots battleSlots = dlCharaView.getBattleSlots();
                    if (battleSlots != null) {
                        SpiritView spiritView = battleSlots.getCurrentSpirit();
                        if (spiritView != null && spiritView.getUnitAI() != null) {
                            SpiritAI unitAI = (SpiritAI) spiritView.getUnitAI();
                            unitAI.addOrClearPlayerMoveInfo(dlCharaView.getRotation().getX(), dlCharaView.getPosition());
                        }
                    }
                }
            }

            // Faces the direction of travel, except for an enemy that has a current target, whose
            // facing is left unchanged here.
            if (!((dlCharaView instanceof EnemyView)
                    && ((EnemyView) dlCharaView).getParent().getCurrentTarget() != null)) {
                dlCharaView.getRemocon().turnTo((float) Math.toDegrees(newAngle));
            }

            // Consumes this frame's time from the budget, so the point is dropped once the
            // accumulated frame time reaches the value computed at its start.
            walkTime -= DistanceMeter.get().getCurrentFrameTime();
        }
    }

    /**
     * True while any point is queued, including during a warp.
     */
    public boolean isMoving() {
        return !routePoints.isEmpty();
    }

    /**
     * Halts the walk animation, drops all queued points and resets walkTime so the next point
     * recomputes its budget. prevSpeed and the previous-point fields are kept, so spacing
     * adjustment can still run afterwards.
     */
    @Override
    public void stop(CharacterView characterView) {

        DLCharacterView dlCharaView = (DLCharacterView) characterView;

        dlCharaView.getCharacterAnimator().setWalkSpeed(0);

        routePoints.clear();

        walkTime = -1000000000;
    }

    /**
     * Counts down the adjustment period. It is restarted by NORMAL notifications and after each
     * adjustment pass.
     */
    private HotTimer adjustPositionTimer = new HotTimer();
    /**
     * The identifier placed in the adjustment command. It is 0 when the one-argument constructor
     * is used.
     */
    private long mmoId = 0;
    private int adjustmentPeriod = DEFAULT_ADJUSTMENT_PERIOD;
    /**
     * The queue length at which a new non-fast point replaces the last one instead of being
     * appended.
     */
    private static final int MAX_NODES = 2;
    private static final int DEFAULT_ADJUSTMENT_PERIOD = 1000;
    /**
     * A scratch field shared by the search methods. Each search sets it to null, then keeps the
     * candidate with the smallest adjacent degree, which keepDistanceToBattle then reads.
     */
    private CharacterDistanceData characterDistanceData;
    /**
     * Supplies the random direction used when a push has no usable direction.
     */
    private Random rand = new Random();

    /**
     * Takes effect when the next point's walk time is computed. A point already being walked keeps
     * its budget.
     */
    public void justGetAsCloseAs(float asCloseAs) {
        this.goAsCloseAs = asCloseAs;
    }

    /**
     * Computes the push from the character's current position rather than from a queued point.
     */
    private Vector3F keepDistanceToBattle(CharacterView characterView, CharacterDistanceData characterDistanceData) {
        return keepDistanceToBattle(characterView, characterDistanceData, null);
    }

    /**
     * 各キャラクターでのcharacterDistanceDataの選択方法は異なるので注意。
     * 1)敵の場合は全てのプレイヤーとエネミーからの距離
     * 2)スピリットのは全てのスピリットとエネミーからの距離
     *
     * @param characterView characterView
     * @param characterDistanceData characterDistanceData
     * @return Vector3F
     */
    private Vector3F keepDistanceToBattle(CharacterView characterView, CharacterDistanceData characterDistanceData, Vector3F nextPos) {

        // Returns null when there is no data or the bodies do not overlap. Otherwise it returns an
        // XZ offset pointing away from the other body by the overlap. Example: self at (0,0,0),
        // other at (3,0,4), distance 5, bodySizeDistance 7. The direction normalizes to
        // (0.6,0,0.8), and the push is (-1.2,0,-1.6), moving 2 units away.
        Vector3F position = null;

        if (characterDistanceData != null) {
            float bodySizeDistance = characterDistanceData.getBodySizeDistance();
            float distance = characterDistanceData.getDistance();

            if (bodySizeDistance > distance) {
                position = new Vector3F();

                if (nextPos == null) {
                    position.set((characterDistanceData.getPosition().getX() - characterView.getPosition().getX()),
                            0,
                            (characterDistanceData.getPosition().getZ() - characterView.getPosition().getZ()));
                } else {
                    //次の地点を使う場合
                    position.set(nextPos);
                }

                // An exact zero in either component gives no usable away direction. A random
                // direction scaled by the whole bodySizeDistance is used instead.
                if ((position.getX() == 0) || (position.getZ() == 0)) {
                    // 位置が0の場合は離れる方向の座標を生成する
                    Vector3F tmpPos = new Vector3F(1, 0, 1);
                    Vector3F.rotatePointXZ(tmpPos, tmpPos, new Vector3F(0, 0, 0), rand.nextFloat() % 360);
                    position.set((tmpPos.getX() * bodySizeDistance), 0, (tmpPos.getZ() * bodySizeDistance));

                } else {
                    position.normalize();
                    position.set(((-position.getX()) * (bodySizeDistance - distance)), 0,
                            ((-position.getZ()) * (bodySizeDistance - distance)));
                }
            }

        }

        return position;
    }

    /**
     * Finds, among players in the area and all other enemies, the body with the smallest adjacent
     * degree relative to this enemy, and returns the push away from it. Returns null when there is
     * no world, no area, no candidate or no overlap.
     */
    private Vector3F getAdjustPositionForEnemy(DLCharacterView characterView) {

        Vector3F adjustPosition = null;

        World world = WorldManager.get().getCurrentWorld();
        if (world != null) {
            DLArea currentArea = (DLArea) world.getCurrentArea();
            if (currentArea != null) {

                characterDistanceData = null;

                if (currentArea.getUsers() != null) {

                    for (User user : currentArea.getUsers()) {
                        if (user != null) {

                            CharacterDistanceData tmpData =
                                    getCharacterDistanceData(characterView,
                                            (DLCharacterView) user.getPlayingCharacter().getContentView());

                            if (tmpData != null) {
                                // The strict comparison keeps the earlier candidate on a tie, so
                                // users win ties over enemies.
                                if (characterDistanceData != null) {
                                    if (characterDistanceData.getAdjacentDegree() > tmpData.getAdjacentDegree()) {
                                        characterDistanceData = tmpData;
                                    }
                                } else {
                                    characterDistanceData = tmpData;
                                }
                            }
                        }
                    }
                }

                if (currentArea.getEnemies() != null) {
                    for (EnemyCharacter enemy : currentArea.getEnemies()) {
                        // Skips this enemy itself by matching the enemy's temporary MMO id against
                        // its own MMO player id.
                        if (enemy != null
                                && (enemy.getMmoTempId() != ((DLEnemyCharacter) characterView.getParentCharacter()).getMMOPlayerID())) {

                            CharacterDistanceData tmpData =
                                    getCharacterDistanceData(characterView, (DLCharacterView) enemy.getContentView());

                            if (tmpData != null) {
                                if (characterDistanceData != null) {
                                    if (characterDistanceData.getAdjacentDegree() > tmpData.getAdjacentDegree()) {
                                        characterDistanceData = tmpData;
                                    }
                                } else {
                                    characterDistanceData = tmpData;
                                }
                            }
                        }
                    }
                }

                adjustPosition = keepDistanceToBattle(characterView, characterDistanceData);
            }
        }

        return adjustPosition;
    }

    /**
     * Like the enemy search, but for a spirit. The candidates are the current spirits of users
     * other than the local user, plus every enemy in the area. The push is again taken from the
     * best candidate.
     */
    private Vector3F getAdjustPositionForSpirit(DLCharacterView characterView) {

        Vector3F adjustPosition = null;

        World world = WorldManager.get().getCurrentWorld();
        if (world != null) {
            DLArea currentArea = (DLArea) world.getCurrentArea();
            if (currentArea != null) {

                characterDistanceData = null;

                if (currentArea.getUsers() != null) {
                    for (User user : currentArea.getUsers()) {
                        if (user != null && user.getMmoPlayerID() != User.getLocalUser().getMmoPlayerID()) {

                            BattleSlots battleSlots = ((DLCharacterView) user.getPlayingCharacter().getContentView()).getBattleSlots();
                            SpiritView spirit = battleSlots.getCurrentSpirit();

                            if (spirit != null) {
                                CharacterDistanceData tmpData =
                                        getCharacterDistanceData(characterView, spirit);

                                if (tmpData != null) {
                                    if (characterDistanceData != null) {
                                        if (characterDistanceData.getAdjacentDegree() > tmpData.getAdjacentDegree()) {
                                            characterDistanceData = tmpData;
                                        }
                                    } else {
                                        characterDistanceData = tmpData;
                                    }
                                }
                            }
                        }
                    }
                }
                if (currentArea.getEnemies() != null) {
                    for (EnemyCharacter enemy : currentArea.getEnemies()) {
                        if (enemy != null) {
                            CharacterDistanceData tmpData =
                                    getCharacterDistanceData(characterView, (DLCharacterView) enemy.getContentView());

                            if (tmpData != null) {
                                if (characterDistanceData != null) {
                                    if (characterDistanceData.getAdjacentDegree() > tmpData.getAdjacentDegree()) {
                                        characterDistanceData = tmpData;
                                    }
                                } else {
                                    characterDistanceData = tmpData;
                                }
                            }
                        }
                    }
                }

                adjustPosition = keepDistanceToBattle(characterView, characterDistanceData);
            }
        }

        return adjustPosition;
    }

    private CharacterDistanceData getCharacterDistanceData(
            DLCharacterView myCharacterView, DLCharacterView targetCharacterView) {
        return this.getCharacterDistanceData(myCharacterView, targetCharacterView, null);
    }

    /**
     * Pairs a body-size distance with the XZ distance to the target. The distance is measured from
     * nextPos when it is given, otherwise from the character's own position. Returns null if the
     * own view is null or the target is dead.
     */
    private CharacterDistanceData getCharacterDistanceData(
            DLCharacterView myCharacterView, DLCharacterView targetCharacterView, Vector3F nextPos) {

        CharacterDistanceData data;

        if (myCharacterView != null && !targetCharacterView.isDead()) {

            Vector3F position;

            if (nextPos != null) {
                position = nextPos;
            } else {
                position = myCharacterView.getPosition();
            }
            Vector3F targetPosition = targetCharacterView.getPosition();

            // The radii stay 1.0 for any pairing not matched below.
            float targetBodySizeRadius = 1.0f;
            float bodySizeRadius = 1.0f;


            // An enemy uses its size radius plus its adjustment space on both sides against
            // another enemy. Against anything else, the target radius is the player size scaled by
            // 0.005. Example: enemy radius 2 with space 0.5 against a player size of 200 gives 2.5
            // + 1.0 = 3.5.
            if (myCharacterView instanceof EnemyView) {
                if (targetCharacterView instanceof EnemyView) {
                    DLEnemyCharacter targetEnemyCharacter = (DLEnemyCharacter)targetCharacterView.getParentCharacter();
                    DLEnemyCharacter myEnemyCharacter = (DLEnemyCharacter)myCharacterView.getParentCharacter();
                    targetBodySizeRadius = targetEnemyCharacter.getSizeRadius() + targetEnemyCharacter.getAdjustment_space();
                    bodySizeRadius = myEnemyCharacter.getSizeRadius() + myEnemyCharacter.getAdjustment_space();

                } else {
                    DLEnemyCharacter myEnemyCharacter = (DLEnemyCharacter)myCharacterView.getParentCharacter();
                    targetBodySizeRadius = SystemProperties.get().getPlayerSize() * 0.005f;
                    bodySizeRadius = myEnemyCharacter.getSizeRadius() + myEnemyCharacter.getAdjustment_space();
                }
            } else if (myCharacterView instanceof SpiritView) {
                if (targetCharacterView instanceof EnemyView) {
                    SpiritView mySpiritView = (SpiritView)myCharacterView;
                    DLEnemyCharacter targetEnemyCharacter = (DLEnemyCharacter)targetCharacterView.getParentCharacter();
                    targetBodySizeRadius = targetEnemyCharacter.getSizeRadius() - 1.0f;
                    bodySizeRadius = mySpiritView.getSizeRadius() - 1.0f;

                } else if (targetCharacterView instanceof SpiritView) {
                    SpiritView mySpiritView = (SpiritView)myCharacterView;
                    SpiritView targetSpiritView = (SpiritView)targetCharacterView;
                    targetBodySizeRadius = targetSpiritView.getSizeRadius() + 0.5f;
                    bodySizeRadius = mySpiritView.getSizeRadius() + 0.5f;

                }
            }

            float bodySizeDistance = bodySizeRadius + targetBodySizeRadius; //半径同士の距離を加算して、ほぼ接触しないようにする。
            float distance = Vector3F.distanceXZ(
                    position.getX(), position.getZ(),
                    targetPosition.getX(), targetPosition.getZ());

            data = new CharacterDistanceData(bodySizeDistance, distance, targetPosition);

        } else {
            data = null;
        }

        return data;
    }

    /**
     * Only spirits are affected. The push is measured from the queued point, not from the
     * character, against the nearest enemy by adjacent degree, and the result is written into the
     * point itself.
     */
    private void adjustNextPoint(DLCharacterView characterView, RoutePoint nextPoint) {
        if (characterView instanceof SpiritView) {
            World world = WorldManager.get().getCurrentWorld();
            if (world != null) {
                DLArea currentArea = (DLArea) world.getCurrentArea();
                if (currentArea != null) {

                    characterDistanceData = null;


                    if (currentArea.getEnemies() != null) {
                        for (EnemyCharacter enemy : currentArea.getEnemies()) {
                            if (enemy != null) {
                                CharacterDistanceData tmpData =
                                        getCharacterDistanceData(characterView, (DLCharacterView) enemy.getContentView(), nextPoint.pt);

                                if (tmpData != null) {
                                    if (characterDistanceData != null) {
                                        if (characterDistanceData.getAdjacentDegree() > tmpData.getAdjacentDegree()) {
                                            characterDistanceData = tmpData;
                                        }
                                    } else {
                                        characterDistanceData = tmpData;
                                    }
                                }
                            }
                        }
                    }

                    Vector3F adjustPosition = keepDistanceToBattle(characterView, characterDistanceData, nextPoint.pt);
                    if (adjustPosition != null) {
                        Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
                        AreaView areaView = null;
                        if (area != null) {
                            areaView = area.getContentView();
                        }

                        AreaCollision areaCollision = null;
                        if (areaView != null) {
                            areaCollision = areaView.getAreaCollision();
                        }

                        // Without collision the full push is taken.
                        boolean hit = false;
                        // tmp starts as the point plus the full push. It is also passed as the
                        // output of each collision check, and whatever it holds after the last try
                        // is what gets applied.
                        Vector3F tmp = new Vector3F(nextPoint.pt);
                        tmp.add(adjustPosition);

                        if (areaCollision != null) {

                            // 無限ループ対策のため、一応回数で制限をかける。
                            for (int i = 1; i < 10; i++) {
                                hit = areaCollision.judgeAndAdjust(nextPoint.pt.getX(), nextPoint.pt.getY(), nextPoint.pt.getZ(),
                                        nextPoint.pt.getX() + adjustPosition.getX() / i,
                                        nextPoint.pt.getY() + adjustPosition.getY() / i,
                                        nextPoint.pt.getZ() + adjustPosition.getZ() / i,
                                        tmp);

                                if (hit == false) {
                                    break;
                                }
                            }
                        }

                        if (!hit) {
                            nextPoint.pt.set(tmp);
                        }
                    }
                }
            }
        }
    }

    /**
     * For enemies only. Computes the spacing push from the current position, checks it against
     * area collision, and when clear sends an MMO move command with the corrected coordinates. The
     * character itself is not moved here.
     */
    private void updateAdjustSpace(DLCharacterView dlCharaView) {

        if (dlCharaView instanceof EnemyView) {
            Vector3F adjustPosition = getAdjustPositionForEnemy(dlCharaView);
            if (adjustPosition != null) {
                if (adjustPosition.getX() != 0 || adjustPosition.getZ() != 0) {//移動が必要な場合

                    Vector3F nextPos = new Vector3F(dlCharaView.getPosition());
                    nextPos.add(adjustPosition);

                    // A NaN coordinate is only logged, and no command is sent.
                    if (!Float.isNaN(nextPos.getX()) && !Float.isNaN(nextPos.getZ())) {
                        Area area = WorldManager.get().getCurrentWorld().getCurrentArea();

                        AreaCollision areaCollision = area.getContentView().getAreaCollision();

                        boolean hit = areaCollision.judgeAndAdjust(
                                dlCharaView.getPosition().getX(),
                                dlCharaView.getPosition().getY(),
                                dlCharaView.getPosition().getZ(),
                                nextPos.getX(),
                                nextPos.getY(),
                                nextPos.getZ(), nextPos);

                        if (!hit) {
                            // Coordinates are sent as integers scaled by 100, rounded toward the
                            // current position so they never pass the computed point. Example:
                            // current X 5, next X 4.567, so 456.7 rounds up to 457.
                            int wfx, wfz;
                            if (dlCharaView.getPosition().getX() > nextPos.getX())
                                wfx = (int) Math.ceil(nextPos.getX() * 100);
                            else
                                wfx = (int) Math.floor(nextPos.getX() * 100);

                            if (dlCharaView.getPosition().getZ() > nextPos.getZ())
                                wfz = (int) Math.ceil(nextPos.getZ() * 100);
                            else
                                wfz = (int) Math.floor(nextPos.getZ() * 100);
                            MMO1Manager.get().sendUParamCommandToAP("M#" + mmoId + "," + wfx + "," + wfz + ",0," + prevSpeed + ",0");
                        }
                    } else {
                        if (LogUtil.isEnable()) {
                            LogUtil.loge("SmoothRemoteCharacterController",
                                    "invalid enemy move position! X: " + nextPos.getX() + ", Z: " + nextPos.getZ());
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the combined body radius, the XZ distance between the two bodies, and the target's
     * position for one candidate.
     */
    private static class CharacterDistanceData {
        float bodySizeDistance;
        float distance;
        Vector3F position;

        public CharacterDistanceData(float bodySizeDistance, float distance, Vector3F position) {
            this.bodySizeDistance = bodySizeDistance;
            this.distance = distance;
            this.position = position;
        }

        public float getBodySizeDistance() {
            return this.bodySizeDistance;
        }

        public float getDistance() {
            return this.distance;
        }

        public Vector3F getPosition() {
            return position;
        }

        /**
         * 隣接度数を得る。この値が小さいほど密着度が高い。
         * 隣接度数とは、bodySizeDistanceとdistanceの差のこと。
         * <pre>
         * 使い方：対象動体のリスト全体を隣接度数にて比較し、一番値の小さいものが一番近い。
         * 注意：各キャラクターでのcharacterDistanceDataの選択方法は異なるので注意。
         *      1)敵の場合は全てのプレイヤーとエネミーからの距離
         *      2)スピリットのは全てのスピリットとエネミーからの距離
         * </pre>
         * @return 隣接度数
         */
        public float getAdjacentDegree() {
            // Example: distance 5 with bodySizeDistance 7 gives -2. Any negative value means
            // overlap, which is exactly when keepDistanceToBattle returns a push.
            return this.distance - this.bodySizeDistance;
        }
    }
}
