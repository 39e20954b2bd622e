package com.veldevo.deathland.character.ai;

import com.veldevo.astar.collision.SquareBoard;
import com.veldevo.astar.collision.SquareNode;
import com.veldevo.astar.pathfind.AStarPathFinder;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**
 * Base game ai of npc
 *
 */
public abstract class UnitAI {

    /**
     * Every instance starts in WAIT, and reset returns it to WAIT.
     */
    protected enum MainMode {
        WAIT,

        PARENT_TRACKING,

        BATTLE; //target happens

    }

    protected enum Action{
        THINKING,

        ATTACKING,

        MOVING;
    }

    private MainMode currentMode;

    //current action, used to memorize the current action to do after delay
    private Action currentAction;
    protected long thisUnitId;
    protected long parentUnitId;

    //tell whether the ai is running or not,
    //this is to help when to update the ai when i find a monster,
    //and also helps to check from outside of the game ai
    private boolean running;

    //when user explicitly moves the player, if the ai can recast attack, the player character
    //change its moving destination to the another monster who is attacking him
    //we must turn off this feature when the user is explicitly moving the character
    private int ignoreRecastAttack;              //number of times to ignore recast attack
    
    /**
     * When false, canCastSkill and canCastAutoAttack always return true.
     */
    private boolean dummyPlayerAi; //dummy player ai, it means, the player is not controlled by the user

    protected static final float PARENT_TRACKING_DISTANCE = 0.3f;
    protected static final float PARENT_TRACKING_START_DISTANCE = 0.5f;
    protected static final float PARENT_TRACKING_START_DISTANCE_BATTLE = 8f;
    private static final int A_STAR_MAX_LOOPS = 50000;      //if need to increase, check where it failed and fix

    private TouchTargetDisplayer targetDisplayer;
    //list of nodes that contains the a* path
    List<SquareNode> aStarPath = new ArrayList<SquareNode>();

    /**
     * These are static, so one skill time and one auto attack time are shared by every UnitAI
     * instance, not kept per unit.
     */
    private static long skillCastTime;
    private static long autoAttackCastTime;


    protected abstract void onUpdate();
    protected abstract void onMoveTo(float destX, float destY, float destZ);
    protected abstract void onReset();
    //time between two consecutive skills or auto attacks
    private static final int CAST_SKILL_INTERVAL = 0;
    private static final int CAST_AUTO_ATTACK_INTERVAL = 0;

    /**
     * running stays false here, so update does nothing until restart is called.
     */
    public UnitAI() {
        this.currentMode = MainMode.WAIT;
        this.currentAction = Action.THINKING;
    }

    /**
     * update loop
     */
    public void update() {
        if(running) {
            onUpdate();
        }
    }

    //////////////////////// GETTERS /////////////////////////////////
    protected MainMode getCurrentMode() {
        return this.currentMode;
    }

    protected void setCurrentMode(MainMode mode) {
        this.currentMode = mode;
    }

    protected Action getCurrentAction() {
        return this.currentAction;
    }

    protected void setCurrentAction(Action action) {
        this.currentAction = action;
    }

    public long getThisUnitId() {
        return thisUnitId;
    }

    public long getParentUnitId() {
        return parentUnitId;
    }

    public void setDummyPlayerAi(boolean dummy) {
        dummyPlayerAi = dummy;
    }

    public boolean isDummyPlayerAi() {
        return dummyPlayerAi;
    }

    public static long getAutoAttackCastTime() {
        return autoAttackCastTime;
    }

    public static void setAutoAttackCastTime(long time) {
        autoAttackCastTime = time;
    }

    public static long getSkillCastTime() {
        return skillCastTime;
    }

    public static void setSkillCastTime(long time) {
        skillCastTime = time;
    }

    protected void setModeAndAction(MainMode m, Action a) {
        currentMode = m;
        currentAction = a;
    }

    public void updateIds(long unitId, long parentUnitId) {
        this.thisUnitId = unitId;
        this.parentUnitId = parentUnitId;
    }

    protected TouchTargetDisplayer getTargetDisplayer() {
        return this.targetDisplayer;
    }

    protected void setTargetDisplayer(TouchTargetDisplayer td) {
        this.targetDisplayer = td;
    }

    protected int getIgnoreRecastAttack() {
        return this.ignoreRecastAttack;
    }

    //pause ai
    public void pause() {
        running = false;
    }

    //restart ai
    public void restart() {
        running = true;
    }

    /**
     * reset the ai state: mode, action, path and ignore recast counter
     */
    public synchronized void reset() {
        // Base state is cleared before onReset, so subclasses see WAIT/THINKING and an empty path.
        // running is also set to false, so restart is needed before update works again.
        currentMode = MainMode.WAIT;
        currentAction = Action.THINKING;
        running = false;

        if(aStarPath!=null) aStarPath.clear();
        this.ignoreRecastAttack = 0;

        // Runs last, after the base fields are already cleared.
        onReset();
    }

    /**
     * add ignore recast attack, even by zero, positive or negative values
     * @param num
     */
    public void addIgnoreRecastAttack(int num){
        ignoreRecastAttack += num;
        // Clamps at zero: a count of 1 plus -3 gives 0, not -2.
        if (ignoreRecastAttack < 0) ignoreRecastAttack = 0; //prevent from having a negative value
        if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "add ignoreRecastAttack = " + ignoreRecastAttack);
    }

    /**
     * check the distance between the two vectors
     * @param from
     * @param fromR
     * @param to
     * @param toR
     * @return
     */
    protected float distance(Vector3F from, float fromR, Vector3F to, float toR){
        // A null from or to gives 0, the same result as touching or overlapping units.
        float resultDistance = 0L;
        if (from != null && to != null){
            // This is the gap between edges: centers 5 apart with radii 1 and 1.5 give 2.5. Any
            // overlap is clamped to 0.
            resultDistance = from.distanceXZ(to) - (fromR + toR);
            if (resultDistance < 0) resultDistance = 0;
        }
        return resultDistance;
    }

    //move with partial recalculation using a*
    protected void doAstarMove(Vector3F from, Vector3F to) {
        // The finder gets whatever getSquareBoard returns, which may be null.
        aStarPath = AStarPathFinder.get().findGoodPath(from, to, getSquareBoard(), 5.0f, A_STAR_MAX_LOOPS);
        optimizeRoute(aStarPath);

        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "A*" +
                " from " + from + " to " + to + " : " + aStarPath);

        if (aStarPath != null && !aStarPath.isEmpty()) {
            // Only the first node is sent now. fireMoveTerminated sends the rest one at a time as
            // each move ends.
            SquareNode next = aStarPath.remove(0);
            // The node's bounds Y center is used as the world Z, and the height comes from the
            // destination.
            onMoveTo(next.getBounds().getCenterX(), to.getY(), next.getBounds().getCenterY());
        }
    }

    /**
     * get the area square board, used for pathfinding
     * @return
     */
    protected SquareBoard getSquareBoard() {
        AreaCollision coll = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision();
        final SquareBoard squareBoard;
        // Null when the area has no collision or the collision has no board.
        if(coll != null && coll.getSquareBoard()!= null) {
            squareBoard = coll.getSquareBoard();
        } else {
            squareBoard = null;
        }
        return squareBoard;
    }

    /**
     * optimize the route function, this function will remove intermediate nodes
     * that can be skipped because no collision exists between the remaining nodes
     *
     *
     * @param aStarPath
     */
    protected void optimizeRoute(List<SquareNode> aStarPath){
        if (aStarPath != null && !aStarPath.isEmpty()){
            //optimize
            for (int currentNode = 0; currentNode < aStarPath.size()-1; ++currentNode){
                SquareNode curNode = aStarPath.get(currentNode);
                for (int i = currentNode+1; i < aStarPath.size(); ++i){
                    SquareNode nextNode = aStarPath.get(i);
                    //check with area collision
                    boolean collides = WorldManager.get().getCurrentWorld().getCurrentArea()
                            .getContentView().getAreaCollision().judgeAndAdjust(
                                    curNode.getBounds().getCenterX(), 0f, curNode.getBounds().getCenterY(),
                                    nextNode.getBounds().getCenterX(), 0f, nextNode.getBounds().getCenterY(),
                                    new Vector3F());
                    if (collides){
                        // Keeps node i-1, the last one reached without a collision. For
                        // example, current 0 blocked at i=4 drops nodes 1 and 2 and keeps 3.
                        // When blocked at the very next node, to is less than from and nothing
                        // is removed.
                        removeNodes(aStarPath, currentNode+1, i-2);
                        break;
                    } else if (i == aStarPath.size()-1) {
                        removeNodes(aStarPath, currentNode+1, i-1);  //when its already the last node, get rid of all in between
                    }
                }
            }
        }
    }

    /**
     * remove nodes
     * @param aStarPath
     * @param from
     * @param to
     */
    protected void removeNodes(List<SquareNode> aStarPath, int from, int to){
        // Removes at the same index each time because the list shifts left. For example, from=2
        // and to=4 drops the nodes first found at 2, 3 and 4.
        for (int i = from; i <= to; ++i){
            aStarPath.remove(from);
        }
    }

    /**
     * fire that the move has been terminated, variable ret is a way for it to also return
     * a status for the movement, this will be called if the olm move to has finished moving,
     * this will try to check if there is another destination inside the list or not, if there is
     * another, it will do another moveTo mechanism, if it is not, then return true meaning that
     * it has finished moving
     *
     * @return
     */
    protected boolean fireMoveTerminated() {
        boolean ret = false;

        // Returns true only when no nodes remain. Unlike doAstarMove, the height passed here is 0.
        if (aStarPath != null && !aStarPath.isEmpty()) {
            SquareNode next = aStarPath.remove(0);
            onMoveTo(next.getBounds().getCenterX(), 0f, next.getBounds().getCenterY());
        } else {
            //return true because it has no more path to go (aka has reached the final destination)
            ret = true;
        }

        return ret;
    }

    //player unit is taregtting enemy, enemy found
    protected DLEnemyCharacter getPlayerTargetingEnemy(){

        // setTargetDisplayer must have been called first, or this throws on a null displayer.
        TouchTarget target = getTargetDisplayer().getTarget();
        DLEnemyCharacter enemy = null;

        if(target!=null && target.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
            // Every TARGET_ENEMY target is assumed to be a CharacterSphereTouchTarget; any other
            // type makes the cast throw.
            CharacterSphereTouchTarget sphereTgt = (CharacterSphereTouchTarget)target;
            enemy = (DLEnemyCharacter)sphereTgt.castToSkillTarget();
        }

        return enemy;
    }

    /**
     * if we are dummy player, check whether enough time has passed since the last skill cast, and return true if we can, otherwise return false
     * @return
     */
    protected boolean canCastSkill() {
        // Non-dummy units can always cast. A dummy can cast only once the clock is past the stored
        // skill cast time.
        return !dummyPlayerAi || System.currentTimeMillis() - skillCastTime > 0;
    }

    /**
     * if we are dummy player, check whether enough time has passed since the last auto attack, and return true if we can, otherwise return false
     * @return
     */
    protected boolean canCastAutoAttack() {
        // Same rule as canCastSkill, using the shared auto attack cast time.
        return !dummyPlayerAi || System.currentTimeMillis() - autoAttackCastTime > 0;
    }

}
