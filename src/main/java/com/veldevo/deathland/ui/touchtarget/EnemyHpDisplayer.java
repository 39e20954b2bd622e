/*
 * Draws a floor-level HP gauge under one enemy: a shadow and a background from one mesh, then an
 * animated bar and the main bar, each filled by a ratio the caller sets through setTargetInfo or
 * the single setters. The gauge turns with the camera's X rotation and spreads by floorMarkScale
 * on the ground plane. draw does nothing without a current camera, and the gauge shows only while
 * the enemy is targeted or, after its appear effect, has lost HP.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.system.resource.SystemMrfLocal;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.system.resource.TargetRingMonsterModel;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class EnemyHpDisplayer {

	/**
	 * Heights above the enemy's position: the shadow copy sits lower than the background and bars,
	 * which share one height.
	 */
	private static final float floorMarkHeight = 0.15f;
	private static final float floorMarkShadowHeight = 0.025f;

	private final BaseMesh hpGaugeBackground;
	private final BaseMesh hpGaugeBar;
	private final BaseMesh hpGaugeAnimeBar;

	private final RenderSettings hpGaugeBackgroundRenderSettings;
	private final RenderSettings hpGaugeShadowRenderSettings;
	private final RenderSettings hpGaugeBarRenderSettings;

	private float floorMarkScale;
	private float targetHPRatio;
	private float targetMiddleHPRatio;

	/**
	 * Marked weak for j2objc translation so this displayer does not keep the enemy alive.
	 */
	@Weak
	final DLEnemyCharacter enemy;

	public EnemyHpDisplayer(DLEnemyCharacter enemy) {
		super();
		this.enemy = enemy;

		floorMarkScale = 1.0f;
		targetHPRatio = 0.0f;
		targetMiddleHPRatio = 0.0f;
		
		hpGaugeBackground = SystemResourceManager.get().getView(TargetRingMonsterModel.HP_GAUGE_BACKGROUND).getMesh();
		hpGaugeBar = SystemResourceManager.get().getView(TargetRingMonsterModel.HP_GAUGE_BAR).getMesh();
		hpGaugeAnimeBar = SystemResourceManager.get().getView(TargetRingMonsterModel.HP_GAUGE_ANIME_BAR).getMesh();
		
		hpGaugeBackgroundRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.HP_GAUGE_BACKGROUND));
		hpGaugeShadowRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.HP_GAUGE_SHADOW));
		hpGaugeBarRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.HP_GAUGE_BAR));
	}

	public void setTargetInfo(float scale, float hpRatio, float middleHpRatio) {
		this.floorMarkScale = scale;
		this.targetHPRatio = hpRatio;
		this.targetMiddleHPRatio = middleHpRatio;
	}

	public void setTargetHPRatio(float hpRatio) {
		this.targetHPRatio = hpRatio;
	}

	public void setTargetMiddleHPRatio(float middleHpRatio) {
		this.targetMiddleHPRatio = middleHpRatio;
	}

	public void update() {
		
	}

	public void draw() {
		drawTargetRingMonster();
	}
	
	private void drawTargetRingMonster() {
		Vector3F usePosition = enemy.getContentView().getPosition();

		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera == null) {
			return;
		}

		// For example, a targeted enemy at full HP shows the gauge, while an untargeted one at
		// full HP, or one whose appear effect is still running, does not.
		if (enemy.isTargeted() || (((EnemyView) enemy.getContentView()).isAppearEffectDone() &&
				(enemy.getMaxHP() > enemy.getCurrentHP()))) {
			Vector3F tmp = this.tmp;

			Vector3F cameraPosition = camera.getPosition();
			Vector3F userPosition = enemy.getPosition();
			tmp.set((userPosition.getX() + cameraPosition.getX()) * 0.5f, (userPosition.getY() + cameraPosition.getY()) * 0.5f,
					(userPosition.getZ() + cameraPosition.getZ()) * 0.5f);
			// Turned half a revolution from the camera: a rotation of 200 gives 380, which is
			// reduced to 20, while sums up to 360 are kept as they are.
			float cameraAngle = camera.getRotation().getX() + 180;
			if (cameraAngle > 360.0f) {
				cameraAngle = cameraAngle % 360.0f;
			}

			// The shadow is drawn first and lowest, under the background and bars. Scale applies
			// to x and z only, leaving the mark flat.
			hpGaugeBackground.draw(hpGaugeShadowRenderSettings, usePosition.getX(),
					usePosition.getY() + floorMarkShadowHeight, usePosition.getZ(), cameraAngle, 0, 0,
					floorMarkScale, 1.0f, floorMarkScale);

			hpGaugeBackground.draw(hpGaugeBackgroundRenderSettings, usePosition.getX(),
					usePosition.getY() + floorMarkHeight, usePosition.getZ(), cameraAngle, 0, 0,
					floorMarkScale, 1.0f, floorMarkScale);


			// Each ratio is registered just before the draw of its own bar, so the animated bar
			// gets the middle ratio and the main bar, drawn last, gets the current HP ratio.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(targetMiddleHPRatio));
			hpGaugeAnimeBar.draw(hpGaugeBarRenderSettings, usePosition.getX(), 
					usePosition.getY() + floorMarkHeight, usePosition.getZ(), cameraAngle, 0, 0,
					floorMarkScale, 1.0f, floorMarkScale);

			GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion1Call(targetHPRatio));
			hpGaugeBar.draw(hpGaugeBarRenderSettings, usePosition.getX(),
					usePosition.getY() + floorMarkHeight, usePosition.getZ(), cameraAngle, 0, 0,
					floorMarkScale, 1.0f, floorMarkScale);
		}
	}

	private Vector3F tmp = new Vector3F();
}
