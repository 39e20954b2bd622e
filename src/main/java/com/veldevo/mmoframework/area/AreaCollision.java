/*
 * Wraps one area's collision data: a collision mesh, an optional square board for grid pathing,
 * and gimmick walls that can be set and toggled by unique ID. Movement checks run against the mesh
 * first and then against the walls, using the point the mesh left behind, and the final position
 * goes into a caller's vector. Height and screen ray queries go straight to the mesh, and
 * square-board border settings go to SquareNodeConfigurator. release unloads the walls before it
 * releases the mesh.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.astar.collision.SquareBoard;
import com.veldevo.astar.collision.SquareBoardLoader;
import com.veldevo.astar.collision.SquareNodeConfigurator;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.mesh.CollisionMesh;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Vector3F;

import java.io.File;
import java.util.List;

public class AreaCollision {

	/**
	 * Number of outer passes in judgeAndAdjust; each pass runs two mesh-then-wall checks, so there
	 * are four checks at most.
	 */
	private static final int MAX_JUDGE_LOOP_CNT = 2;

	CollisionMesh mesh;
	SquareBoard squareboard;
	CollisionPolygon gimmickWalls;

	public AreaCollision(ResourceLoader collisionLoader, ResourceLoader squareboardLoader) throws Exception {
		mesh = new CollisionMesh(new Bo2SubMesh(collisionLoader, null, null));

		// The square board is optional: it stays null when no loader is given or the SD-card file
		// is absent, and the square-board methods below then pass that null on.
		if (squareboardLoader != null) {
			if (squareboardLoader instanceof SDCardFileLoader) {
				if (new File(squareboardLoader.getPath()).exists()) {
					squareboard = SquareBoardLoader.get().loadSQB(squareboardLoader);
					if (squareboard == null) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(),
									"could not read " + squareboardLoader.getPath() + ". triggering all resource delete");
						}
						// A board file that exists but cannot be parsed triggers deletion of all
						// resources, after a log line when logging is enabled.
						VirtualManager.get().triggerAllResourceDelete();
					}
				}
			} else {
				squareboard = SquareBoardLoader.get().loadSQB(squareboardLoader);
			}
		}

		gimmickWalls = new CollisionPolygon(mesh.getName());
	}

	public void setGimmickWallCollision(long uniqueID, float[] wallVertexes) {
		gimmickWalls.setVertexes(uniqueID, wallVertexes);
	}

	public void setGimmickWallEnabled(long uniqueID, boolean isEnabled) {
		gimmickWalls.setVertexesEnabled(uniqueID, isEnabled);
	}

	public boolean getGimmickWallEnabled(long uniqueID) {
		return gimmickWalls.getVertexesEnabled(uniqueID);
	}

	/**
	 * Returns true if any check hit something, with result holding the adjusted end point. Trace:
	 * count 1 gives two checks aimed at the original end, count 2 gives two checks aimed at the
	 * previous result, and count 3 leaves the loop. The first check where neither the mesh nor the
	 * walls collide returns at once.
	 */
	public boolean judgeAndAdjust(float startX, float startY, float startZ, float endX,
			float endY, float endZ, Vector3F result) {
		int currentJudgeCnt = 0;
		boolean isCollide = false;
		currentJudgeCnt = 0;
		float fromX = startX;
		float fromY = startY;
		float fromZ = startZ;
		while (currentJudgeCnt++ < MAX_JUDGE_LOOP_CNT) {
			for (int i = 0; i < 2; i++) {
				// The first outer pass aims at the requested end; the later pass re-checks the
				// point that the previous checks produced.
				float toX = currentJudgeCnt == 1 ? endX : result.getX();
				float toY = currentJudgeCnt == 1 ? endY : result.getY();
				float toZ = currentJudgeCnt == 1 ? endZ : result.getZ();
				boolean isCollide1 = mesh.judgeAndAdjust(fromX, fromY, fromZ, toX, toY, toZ, result);
				if (isCollide1) {
					isCollide = true;
				}
				// The wall check starts from the point the mesh check left in result and writes
				// its own adjustment back into result.
				boolean isCollide2 = gimmickWalls.judgeAndAdjust(fromX, fromY, fromZ, result.getX(), result.getY(), result.getZ(), result);

				if (isCollide1 || isCollide2) {
					isCollide = true;
				} else {
					// A clean check ends the loop: it returns true if an earlier check had
					// collided, or false if the path was free on the first try.
					return isCollide;
				}
			}
		}
		// still colliding after all passes: stay at the start position
		result.setX(startX);
		result.setY(startY);
		result.setZ(startZ);
		return true;
	}

	public float getHeight(float currentX, float currentY, float currentZ) {
		return mesh.getHeight(currentX, currentY, currentZ);
	}
	
	public boolean rayTrace(int screenX, int screenY, Vector3F lastPointOfIntersection) {
		return mesh.rayTrace(screenX, screenY, lastPointOfIntersection);
	}

	public void use() {
		mesh.use();
	}

	public void release() {
		gimmickWalls.unload();
		mesh.release();
	}

	public SquareBoard getSquareBoard() {
		return squareboard;
	}

	public void resetSquareNodeExtraBorders() {
		SquareNodeConfigurator.resetExtraBorders(squareboard);
	}

	public void setSquareNodeExtraBorders(float[] extraBorders) {
		SquareNodeConfigurator.setExtraBorders(squareboard, extraBorders);
	}

	public List<String> getSqbBorderLogByList() {
		return SquareNodeConfigurator.getSqbBorderLogStrByList(squareboard);
	}
}
