/*
 * Draws debug rings on the ground under the local player, other players, enemies and area objects,
 * switched on and off by numbered commands. The first doCommand call requests four model resources
 * and builds the four ring views, and later calls only change the flags. draw is called each frame
 * and does nothing until the rings are both visible and set up. It then walks the current area and
 * passes each position and radius to drawCircle, which stacks all four rings there. All state sits
 * in the one instance returned by get.
 */
package com.veldevo.deathland.online;

import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;

import java.util.Collection;
import java.util.List;

public class DebugCircleManager {
	private static DebugCircleManager self = new DebugCircleManager();

	private static final int CIRCLE_NUM = 4;
	/**
	 * Base size added per ring. Entry i goes with model DOWNLOAD_MODEL_MASTER_ID + i, and the 0
	 * entry leaves its ring at zero width unless circleSizeFlg adds an entity size.
	 */
	private static final float[] circleSizes = {5f, 3f, 1f, 0f};
	private static final long DOWNLOAD_MODEL_MASTER_ID = 900000000001L;

	private SimpleBaseMeshView[] circleView = new SimpleBaseMeshView[CIRCLE_NUM];

	private boolean circleVisible = false;
	private boolean circleSizeFlg = false;
	private boolean visibleMy = true;
	private boolean visiblePlayer = false;
	private boolean visibleEnemy = false;
	private boolean visibleObject = false;

	private boolean setupFlg = false;
	private boolean downloadFlg = false;
	
	public static DebugCircleManager get() { return self; }

	public void doCommand() {
		doCommand(-1);
	}
	
	public void doCommand(int inputNum) {
		// Download and setup run once, on the first call, whatever inputNum is, and setup follows
		// right after the download requests in that same call.
		if (downloadFlg == false) {
			// download model
			GeneralModelResourceFetcher.get().checkOrDownloadAllResources(DOWNLOAD_MODEL_MASTER_ID);
			GeneralModelResourceFetcher.get().checkOrDownloadAllResources(DOWNLOAD_MODEL_MASTER_ID + 1);
			GeneralModelResourceFetcher.get().checkOrDownloadAllResources(DOWNLOAD_MODEL_MASTER_ID + 2);
			GeneralModelResourceFetcher.get().checkOrDownloadAllResources(DOWNLOAD_MODEL_MASTER_ID + 3);
			downloadFlg = true;
		}
		
		if (downloadFlg == true && setupFlg == false) {
			// setup circle
			setup();
			setupFlg = true;
		}
		
		// Cases 1 to 5 only switch flags on, so they add up: 1 then 3 shows both the local player
		// and enemies. Only 0 clears them, and unknown numbers change nothing.
		switch (inputNum) {
		case -1:
			// flg toggle
			circleVisible = circleVisible ? false : true;
			break;
		case 0:
			circleVisible = false;
			circleSizeFlg = false;
			visibleMy = false;
			visiblePlayer = false;
			visibleEnemy = false;
			visibleObject = false;
			break;
		case 1:
			circleVisible = true;
			visibleMy = true;
			break;
		case 2:
			circleVisible = true;
			visibleMy = true;
			visiblePlayer = true;
			break;
		case 3:
			circleVisible = true;
			visibleEnemy = true;
			break;
		case 4:
			circleVisible = true;
			visibleObject = true;
			break;
		case 5:
			circleVisible = true;
			visibleMy = true;
			visiblePlayer = true;
			visibleEnemy = true;
			visibleObject = true;
			break;
		case 9:
			// flg toggle
			circleSizeFlg = circleSizeFlg ? false : true;
			break;
		default:
			break;
		}
	}
	
	public void draw() {
		if (circleVisible && setupFlg) {
			if (visibleMy || visiblePlayer) {
				// local player
				DLCharacterView my
					= (DLCharacterView)(User.getLocalUser().getPlayingCharacter().getContentView());

				// players in area
				List<User> users
					= WorldManager.get().getCurrentWorld().getCurrentArea().getUsers();
				for (User user : users) {
					PreparableView view = user.getPlayingCharacter().getContentView();
					if (view == null) continue;
					
					// The local player is matched by view identity, so its ring follows visibleMy
					// and every other user's ring follows visiblePlayer. Both use a fixed 0.5.
					if (view == my) {
						if (visibleMy) {
							drawCircle(view.getPosition(), 0.5f);
						}
					} else {
						if (visiblePlayer) {
							drawCircle(view.getPosition(), 0.5f);
						}
					}
				}
			}
			if (visibleEnemy) {
				// enemy
				List<EnemyCharacter> enemies
					= WorldManager.get().getCurrentWorld().getCurrentArea().getEnemies();
				for (EnemyCharacter enemy : enemies) {
					DLEnemyCharacter view = (DLEnemyCharacter)enemy;
					if (view == null) continue;
					
					drawCircle(view.getPosition(), view.getSizeRadius());
				}
			}
			if (visibleObject) {
				// object
				Collection<AreaObject> objects
					= WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().values();
				for (AreaObject object : objects) {
					// Objects without a definition are skipped. IDs starting with "npc_" are sized
					// by the object and the rest get 0, which leaves only the base ring sizes.
					if (object.getObjectDef() != null) {
						PreparableView view = object.getContentView();
						if (view == null) continue;
						if (object.getObjectDef().getId().startsWith("npc_")) {
							drawCircle(view.getPosition(), object.getSize());
						} else {
							drawCircle(view.getPosition(), 0);
						}
					}
				}
			}
		}
	}
	
	private void setup() {
		// All four views share one mesh from the base ID and differ only in render settings, which
		// come from IDs base to base + 3.
		SimpleMesh circleMesh = MeshFactory.get().createSimpleMeshByGeneralModelId(DOWNLOAD_MODEL_MASTER_ID);
		for (int i=0; i<CIRCLE_NUM; i++) {
			MrfResource mrf
				 = MrfFactory.get().createMrfResource(DOWNLOAD_MODEL_MASTER_ID + i);
			circleView[i] = new SimpleBaseMeshView(circleMesh, new RenderSettings(mrf));
		}
		
		for (int i=0; i<CIRCLE_NUM; i++) {
			if (circleView[i] != null) {
				circleView[i].prepare();
			}
		}
	}
	
	private void drawCircle(Vector3F position, float scale) {
		for (int i=0; i<CIRCLE_NUM; i++) {
			if (circleView[i] != null) {
				Vector3F scaleVec;
				if (circleSizeFlg) {
					scaleVec = new Vector3F(scale, 0.5f, scale);
				} else {
					scaleVec = new Vector3F();
				}
				scaleVec.add(
					circleSizes[i], 0, circleSizes[i]
				);
				// Adding the vector to itself doubles it. For ring 0 and scale 0.5,
				// (0.5,0.5,0.5)+(5,0,5) becomes (11,1,11), or (10,0,10) with circleSizeFlg off.
				scaleVec.add(scaleVec);
				
				// The same four views are reused for every entity, so each one is scaled, placed
				// and drawn before moving on.
				circleView[i].setScale(scaleVec);

				circleView[i].setPosition(
					position.getX(), position.getY()+0.1f, position.getZ()
				);
				circleView[i].draw();
			}
		}
	}
}
