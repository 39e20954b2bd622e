/*
 * Holds the currently selected touch target and a floor move point, and animates and draws a
 * marker for each one every frame. setTarget and unsetTarget change the selection, and both hide
 * an enemy target's visual interface when it stops being current. update advances the rotation
 * angles and the AutoAttackReserve. draw sends enemy targets to drawTargetRingMonster, which draws
 * a tinted ring turned by the camera position. Users and area objects get a spinning head triangle
 * plus a floor ring, and the move point gets a separate bobbing marker. A touchFlash counter, set
 * from outside, steps through four fading values over successive enemy ring draws and then returns
 * to zero.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.skill.AutoAttackReserve;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemMrfLocal;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.system.resource.TargetRingMonsterModel;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

public class TouchTargetDisplayer {

	/**
	 * Degrees added to angle on each update call, so the head mark makes a full turn every 60
	 * updates.
	 */
	private final static float rotationSpeed = 6.0f;

	/**
	 * Triangle drawn above user and object targets, raised by headMarkHeight.
	 */
	private final BaseMesh headMarkMesh = SystemResourceManager.get().getView(SystemModel.TARGET_TRIANGLE).getMesh();
	/**
	 * These three floor rings are chosen in draw from currentTargetType (MOB, NPC, UNACTIVE);
	 * enemy targets use the ring meshes below instead.
	 */
	private final BaseMesh floorMarkMeshNPC = SystemResourceManager.get().getView(SystemModel.TARGET_RING_BLUE).getMesh();
	private final BaseMesh floorMarkMeshMOB = SystemResourceManager.get().getView(SystemModel.TARGET_RING_RED).getMesh();
	private final BaseMesh floorMarkMeshUnactive = SystemResourceManager.get().getView(SystemModel.TARGET_RING_YELLOW).getMesh();

	/**
	 * Layered meshes that drawTargetRingMonster draws several times with different render
	 * settings.
	 */
	private final BaseMesh targetRingMultiply = SystemResourceManager.get().getView(TargetRingMonsterModel.TARGET_RING_MULTIPLY).getMesh();
	private final BaseMesh targetRingNoMultiply = SystemResourceManager.get().getView(TargetRingMonsterModel.TARGET_RING_NO_MULTIPLY).getMesh();
	/**
	 * Marker drawn at targetMovePoint while one is set.
	 */
	private final BaseMesh touchMarkMesh2 = SystemResourceManager.get().getView(TargetRingMonsterModel.TOUCH_MARKER2).getMesh();

	private final BaseMesh leaderMesh = SystemResourceManager.get().getView(SystemModel.LEADER_LABEL).getMesh();
	
	/**
	 * Y offsets added to the target position: the visible ring sits 0.15 up and its shadow copy
	 * 0.025 up.
	 */
	private final static float floorMarkHeight = 0.15f;
	private final static float floorMarkShadowHeight = 0.025f;
	
	private final static float touchMarkerRotationSpeed = 6.0f;
	/**
	 * Peak bob height of the move marker; update keeps touchMarkerHeight between 0 and this value.
	 */
	private final static float touchMarkerHeightMax = 0.12f;
	
	/**
	 * Plain shader settings shared by the head mark, the non-enemy floor rings and the move
	 * marker.
	 */
	private final RenderSettings renderSettings =
		new  RenderSettings(ShaderManager.getShaderName("vplainshader", "fplainshader")); 
	
	private final RenderSettings ringRenderSettings =
		new  RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.TARGET_RING)); 
	
	private final RenderSettings ringMultiplyRenderSettings =
		new  RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.TARGET_RING_MULTIPLY)); 
	
	private final RenderSettings shadowRenderSettings =
		new  RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.TARGET_RING_SHADOW)); 

	/**
	 * Null means nothing is selected; draw and update skip all target marker work in that case.
	 */
	private TouchTarget currentTarget = null;
	private MARKER_TYPE currentTargetType = null;
	/**
	 * Colour whose R, G and B fields tint the enemy ring's multiply pass; set through
	 * setTargetInfo.
	 */
	private TargetRingElement targetElement = TargetRingElement.NONE;

	private float headMarkHeight = 1.8f;

	float angle = 0.0f;
	float touchMarkerAngle = 0.0f;
	float touchMarkerHeight = 0.0f;

	private float floorMarkScale = 1.0f;
	private Vector3F tmp = new Vector3F();
	/**
	 * Zero means no flash; 1 to 4 are the flash steps read by setTouchFlash().
	 */
	private int touchFlash = 0;
	
	/**
	 * Receives this displayer; its count goes up on listener-driven selections and enemy taps, and
	 * it is updated each frame while a target exists.
	 */
	private AutoAttackReserve autoAttackReserve = new AutoAttackReserve(this);
	
	public TouchTarget getTarget() {
		return currentTarget;
	}

	public MARKER_TYPE getTargetType() {
		return currentTargetType;
	}

	/**
	 * Does nothing while auto attack is disabled. A previous enemy target has its visual interface
	 * hidden before it is replaced. Only selections coming from the touch listener add to the
	 * auto-attack count.
	 */
	public void setTarget(TouchTarget target, MARKER_TYPE targetType, boolean fromTouchTargetListener) {
		if (BattleManager.get().isDisableAutoAttack()) {
			return;
		}
		
		if (currentTarget != null) {
			if (currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
				((CharacterSphereTouchTarget) currentTarget).castToSkillTarget().getVisualInterface().setVisible(false);
			}
		}
		currentTarget = target;
		currentTargetType = targetType;
		if (fromTouchTargetListener) {
			autoAttackReserve.addCount();
		}
	}
	/**
	 * Returns early when auto attack is disabled or the screen is not touchable. With no target,
	 * the local character requests a miss attack, but only on a combat map and only if both the
	 * character and the area exist. An enemy target adds to the reserve count, and other target
	 * types do nothing.
	 */
	public void setAutoAttackOrUnSetTarget() {
		
		if (BattleManager.get().isDisableAutoAttack()) {
			return;
		}
		
		if(!DeathLand.getContext().isScreenTouchable()) {
			return;
		}
		
		if (currentTarget == null) {
			
			// set miss attack.
			DLPlayerCharacter userChar = (DLPlayerCharacter)User.getLocalUser().getPlayingCharacter();
			DLArea currentArea = getCurrentArea();
			if (userChar == null || currentArea == null) {
				return;
			}
			if (currentArea.isCombatMap()) {
				userChar.requestMissAttack();
			}
		} else if (currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
			autoAttackReserve.addCount();
		}
		
	}

	/**
	 * Scale and tint apply only to the enemy ring drawn by drawTargetRingMonster.
	 */
	public void setTargetInfo(float floorMarkScale, TargetRingElement targetElement) {
		this.floorMarkScale = floorMarkScale;
		this.targetElement = targetElement;
	}

	/**
	 * Clears the skill target inside an enemy CharacterSphereTouchTarget but leaves currentTarget
	 * set; any other target is left untouched.
	 */
	public void clearTargetEnemyUnit() {
		if (currentTarget == null || currentTarget.getTargetType() != TouchTarget.TouchTargetType.TARGET_ENEMY) {
			return;
		} else if (!(currentTarget instanceof CharacterSphereTouchTarget)) {
			return;
		}
		
		((CharacterSphereTouchTarget)currentTarget).clearSkillTarget();
	}
	
	/**
	 * Hides the enemy's visual interface only if its skill target is not destroyed, checking each
	 * link for null. The selection and its type are cleared in every case.
	 */
	public void unsetTarget() {
		if (LogUtil.isEnable()) {
			LogUtil.logi("TouchTargetDisplayer", "Unsetting target");
		}
		
		if (currentTarget != null) {
			if (currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
				
				boolean sd = ((CharacterSphereTouchTarget)currentTarget).isSkillTargetDestroyed();

				if (LogUtil.isEnable()) {
					LogUtil.logi("TouchTargetDisplayer", "Unsetting target isSkillTargetDestroyed=" + sd);
				}
				if (!sd) {
					Unit skillTarget = ((CharacterSphereTouchTarget)currentTarget).castToSkillTarget();
					if (skillTarget != null) {
						LoadableSpriteView loadableSpriteView = skillTarget.getVisualInterface();
						if (loadableSpriteView != null) {
							loadableSpriteView.setVisible(false);
						}
					}
				}
			}
		}		
		currentTarget = null;
		currentTargetType = null;
	}

	/**
	 * Both angles wrap back into [0, 360). The bob uses sin(2·angle), so it rises and falls twice
	 * per turn. At angle 45 the sine is 1 and the height reaches 0.12; at 135 the sine is -1 and
	 * the height is 0.
	 */
	public void update() {
		if (currentTarget != null) {
			angle += rotationSpeed;
			if (angle >= 360.0f) {
				angle -= 360.0f;
			}
			autoAttackReserve.update();
		}
		if (targetMovePoint != null) {
			touchMarkerAngle += touchMarkerRotationSpeed;
			if (touchMarkerAngle >= 360.0f) {
				touchMarkerAngle -= 360.0f;
			}
			touchMarkerHeight = touchMarkerHeightMax * (float)(Math.sin(2.0 * Math.toRadians(touchMarkerAngle)) * 0.5 + 0.5);			
		}
	}

	public void draw() {

		if (currentTarget != null) {

			if (currentTarget.getTargetType() == TouchTarget.TouchTargetType.TARGET_ENEMY) {
				// Enemy targets draw the camera-turned ring at the skill target's position and
				// then the enemy's status buff icons.
				drawTargetRingMonster(((CharacterSphereTouchTarget)currentTarget).castToSkillTarget().getPosition());
				((EnemyView)((DLEnemyCharacter)((CharacterSphereTouchTarget)currentTarget).castToSkillTarget()).getContentView()).drawStatusBuffIcon();
			} else {
				BaseMesh useMarker = null;
				Vector3F usePosition = null;

				// Only user and object targets yield a position. A user target without a user, or
				// any other type, leaves it null, and the early return below also skips the move
				// marker.
				switch (currentTarget.getTargetType()) {
				case TARGET_USER:
					if (((CharacterSphereTouchTarget)currentTarget).castToUser() != null) {
						usePosition = ((CharacterSphereTouchTarget)currentTarget).castToUser().getPlayingCharacter().getContentView().getPosition();
					}
					break;
				case TARGET_OBJECT:
					usePosition = ((AreaObjectSphereTouchTarget)currentTarget).getAreaObject().getPosition();
					break;
				default:
					break;
				}
				
				if (usePosition == null) {
					return;
				}

				switch (currentTargetType) {
				case MARKER_MOB:
					useMarker = floorMarkMeshMOB;
					break;
				case MARKER_NPC:
					useMarker = floorMarkMeshNPC;
					break;
				case MARKER_UNACTIVE:
					useMarker = floorMarkMeshUnactive;
					break;
				default:
					break;  
				}
				
				// The head mark spins with angle. The floor ring turns a quarter as fast in the
				// opposite direction, so at angle 120 the ring's yaw is -30.
				headMarkMesh.draw(renderSettings,
							usePosition.getX(),
							usePosition.getY() + headMarkHeight,
							usePosition.getZ(),
							angle, 0.0f, 0.0f);

				// With no matching marker type the method returns here, after the head mark but
				// before the move marker.
				if (useMarker == null) {
					return;
				}
				else {
					// The lower shadow copy is drawn first, then the raised ring with the plain
					// shader.
					useMarker.draw(shadowRenderSettings,
							usePosition.getX(),
							usePosition.getY() + floorMarkShadowHeight,
							usePosition.getZ(),
							angle * -0.25f, 0.0f, 0.0f);
					
					useMarker.draw(renderSettings,
									 usePosition.getX(),
									 usePosition.getY() + floorMarkHeight,
									 usePosition.getZ(),
									 angle * -0.25f, 0.0f, 0.0f);
				}
			}
	
		}
		
		// Drawn whether or not a target is selected, unless one of the early returns above was
		// taken.
		if (targetMovePoint != null) {
			touchMarkMesh2.draw(renderSettings,
					targetMovePoint.getX(),
					targetMovePoint.getY() + touchMarkerHeight,
					targetMovePoint.getZ(),
					touchMarkerAngle, 0.0f, 0.0f);
		}
	}
	
	/**
	 * Maps steps 1 to 4 to 160, 128, 80 and 30 out of 255. Zero or a negative value registers 0,
	 * and values above 4 register nothing.
	 */
	private void setTouchFlash() {
		if ( touchFlash > 0 ) {
			switch ( touchFlash ) {
				case 1: GL20CallManager.get().registerCall(
						DrawCallCacher.get().getSetExpansion10Call(160.0f / 255.0f)); break;
				case 2: GL20CallManager.get().registerCall(
						DrawCallCacher.get().getSetExpansion10Call(128.0f / 255.0f)); break;
				case 3: GL20CallManager.get().registerCall(
						DrawCallCacher.get().getSetExpansion10Call(80.0f / 255.0f)); break;
				case 4: GL20CallManager.get().registerCall(
						DrawCallCacher.get().getSetExpansion10Call(30.0f / 255.0f)); break;
			}
		} else {
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion10Call(0));
		}
	}

	/**
	 * Advances only a running flash; after step 4 it resets to 0, so a flash started at 1 lasts
	 * four drawTargetRingMonster calls.
	 */
	private void incrementTouchFlash() {
		if ( touchFlash > 0 ) {
			touchFlash++;
			if ( touchFlash > 4 ) touchFlash = 0;
		}
	}

	/**
	 * Draws nothing if there is no current camera. The ring's yaw is the angle from the midpoint
	 * between the camera and the local player toward the target, plus 180 degrees. All passes
	 * scale X and Z by floorMarkScale and leave Y at 1.
	 */
	private void drawTargetRingMonster(Vector3F usePosition) {
		
		
		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera != null) {

			Vector3F cameraPosition = camera.getPosition();
			Vector3F userPosition = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();
			
			float tmp_x = (userPosition.getX() + cameraPosition.getX()) * 0.5f;
			float tmp_y = (userPosition.getY() + cameraPosition.getY()) * 0.5f;
			float tmp_z = (userPosition.getZ() + cameraPosition.getZ()) * 0.5f;
			tmp.set(tmp_x, tmp_y, tmp_z);

			float cameraAngle = (float) Math.toDegrees(tmp.getXAngleToForGLBase(usePosition)) + 180.0f;
			
			// Expansion 3 is set to 1 for the untinted ring and the two shadow passes drawn before
			// the tint.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(1.0f));
			
			targetRingNoMultiply.draw(ringRenderSettings,
					 usePosition.getX(),
					 usePosition.getY() + floorMarkHeight,
					 usePosition.getZ(),
					 cameraAngle, 0.0f, 0.0f,
					 floorMarkScale, 1.0f, floorMarkScale);
			
			targetRingMultiply.draw(shadowRenderSettings,
					 usePosition.getX(),
					 usePosition.getY() + floorMarkShadowHeight,
					 usePosition.getZ(),
					 cameraAngle, 0.0f, 0.0f,
					 floorMarkScale, 1.0f, floorMarkScale);
			
			targetRingNoMultiply.draw(shadowRenderSettings,
					 usePosition.getX(),
					 usePosition.getY() + floorMarkShadowHeight,
					 usePosition.getZ(),
					 cameraAngle, 0.0f, 0.0f,
					 floorMarkScale, 1.0f, floorMarkScale);
			
			// Sets the tint for the multiply pass only; expansion 3 goes back to 1 right after it,
			// while expansions 4 to 6 keep these values.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(targetElement.R));
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion4Call(targetElement.G));
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion5Call(targetElement.B));
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion6Call(1.0f));
			
			// The flash value is registered before each of the last two ring passes so both use
			// the same step; the counter advances only after both are drawn.
			setTouchFlash();
			
			targetRingMultiply.draw(ringMultiplyRenderSettings,
									 usePosition.getX(),
									 usePosition.getY() + floorMarkHeight,
									 usePosition.getZ(),
									 cameraAngle, 0.0f, 0.0f,
									 floorMarkScale, 1.0f, floorMarkScale);
			
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion3Call(1.0f));
			
			setTouchFlash();
			
			targetRingNoMultiply.draw(ringRenderSettings,
					 usePosition.getX(),
					 usePosition.getY() + floorMarkHeight,
					 usePosition.getZ(),
					 cameraAngle, 0.0f, 0.0f,
					 floorMarkScale, 1.0f, floorMarkScale);
			
			incrementTouchFlash();
		}
	}
	
	public float getHeadMarkHeight() {
		return headMarkHeight;
	}

	/**
	 * Vertical offset of the head triangle above a user or object target's position.
	 */
	public void setHeadMarkHeight(float headMarkHeight) {
		this.headMarkHeight = headMarkHeight;
	}

	
	/**
	 * Chooses the floor ring colour for non-enemy targets in draw.
	 */
	public static enum MARKER_TYPE {
		MARKER_NPC,
		MARKER_MOB,
		MARKER_UNACTIVE,
	}
	/**
	 * Null hides the move marker and stops its animation in update.
	 */
	Vector3F targetMovePoint = null;
	public void setTargetMovePoint(Vector3F point) {
		// Copies the coordinates, so the caller changing its vector later does not move the
		// marker. The spirit AIs are toggled on each time a point is set.
		targetMovePoint = new Vector3F(point.getX(), point.getY(), point.getZ());
		
		SpiritUtil.toggleAIs(true);
	}
	public void clearTargetMovePoint() {
		targetMovePoint = null;
	}

	/**
	 * Returns null when there is no current world or area; otherwise casts the area to DLArea.
	 */
	private DLArea getCurrentArea() {
		
    	World world = WorldManager.get().getCurrentWorld();
    	DLArea currentArea;
    	if (world == null) {
    		currentArea = null;
    	} else {
	    	currentArea = (DLArea)world.getCurrentArea();
	    	if (currentArea == null) {
	    		currentArea = null;
	    	}
    	}
    	return currentArea;		
    }


	/**
	 * Passing 1 starts the four-step fade in drawTargetRingMonster, and 0 stops it.
	 */
	public void setTouchFlash ( int touchFlash ) {
		this.touchFlash = touchFlash;
	}

	public void setFloorMarkScale ( float floorMarkScale ) {
		this.floorMarkScale = floorMarkScale;
	}

	public AutoAttackReserve getAutoAttackReserve() {
		return autoAttackReserve;
	}
	
}
