/*
 * Singleton that shows a looping 3D arrow at the local player's character, turned toward a target
 * point, together with a set of 2D markers keyed by element id. setArrow3D and unsetArrow3D switch
 * the arrow by setting arrowToHere and managing its animation. Each update moves and rotates the
 * shared ARROW view and updates the markers, and draw renders them. Markers live in a map that is
 * mirrored into an array after every change.
 */
package com.veldevo.deathland.ui.marker;

import com.veldevo.deathland.system.resource.SystemAnimationLocal;
import com.veldevo.deathland.system.resource.SystemModelLocal;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.HashMap;
import java.util.Map;

public class ArrowDisplayer {

	/*********************************************************************
	 * StaticMethod
	 *********************************************************************/
	
	public static ArrowDisplayer get() {
		// The single instance is created eagerly when the class is initialised.
		return self;
	}

	/*********************************************************************
	 * instance
	 *********************************************************************/
	
	Vector3F arrowToHere = null;
	Animation nowAnimation = null;
	
	//!< 2Dマーカーのマップと配列（同時に更新させるため）。
	Map<String, Marker2D> markers = new HashMap<String, Marker2D>();
	/**
	 * Rebuilt with toArray after each put, remove or clear so that update and draw can loop by
	 * index; only the first markers.size() slots are current.
	 */
	Marker2D[] markerArray = new Marker2D[0];
	
	/**
	 * 矢印を設定。
	 */
	public void setArrow3D(Vector3F toHere) {
		// The old animation is released before a new one is created, so repeated calls only move
		// the target and restart the animation.
		arrowToHere = toHere;

		if (nowAnimation != null) {
			nowAnimation.release();
		}
		nowAnimation = new Animation("arrow",  SystemResourceManager
				.get().getAnimation(SystemAnimationLocal.ARROW_DEF));
		nowAnimation.use();
		nowAnimation.play(Animation.ANIM_TYPE.LOOPON);

		//!< シェーダー設定
		SystemResourceManager.get().getView(SystemModelLocal.ARROW)
			.getRenderSettings()
			.setUseShader(ShaderManager.getShaderName("area_object.vs", "area_object.fs"));

		SystemResourceManager.get().getView(SystemModelLocal.ARROW)
			.getRenderSettings()
			.setAnimation(nowAnimation);
	}
	
	/**
	 * 矢印を削除。
	 */
	public void unsetArrow3D() {
		if (nowAnimation != null) {
			nowAnimation.release();
		} else {
			// Calling this with no arrow set only logs a warning when logging is enabled.
			if(LogUtil.isEnable()) LogUtil.logw(ArrowDisplayer.class.getSimpleName(),
					"called unsetArrow3D that nowAnimation not create!!");
		}
		
		nowAnimation = null;
		//!< 矢印自体の削除（計算処理を止めるため）。
		arrowToHere = null;
	}
	
	public void unsetAll() {
		unsetArrow3D();
		markers.clear();
		// toArray reuses the array when it is large enough and nulls the slot after the last
		// entry, so the array can keep its old length with stale slots further on.
		markerArray = markers.values().toArray(markerArray);
	}
	
	public void setMarker2D(String elementId, Marker2D marker) {
		// A marker put under an existing id replaces the earlier one.
		markers.put(elementId, marker);
		markerArray = markers.values().toArray(markerArray);
	}
	
	public void unsetMarker2D(String elementId) {
		markers.remove(elementId);
		markerArray = markers.values().toArray(markerArray);
	}
	
	public void update() {

		if (arrowToHere != null) {
			
			//!< 矢印のアップデート処理。
			SystemResourceManager.get().getView(SystemModelLocal.ARROW)
					.setPosition(
							User.getLocalUser().getPlayingCharacter()
								.getContentView().getPosition());
			
			// The angle is computed from the character's current position to the target in radians
			// and converted to degrees for the X rotation.
			float Angle = User.getLocalUser().getPlayingCharacter()
							.getContentView().getPosition()
							.getXAngleToForGLBase(arrowToHere);
			
			SystemResourceManager.get().getView(SystemModelLocal.ARROW)
					.setRotation((float)Math.toDegrees(Angle), 0, 0);
		}
		
		// The loop is bounded by the map size, not the array length, because the reused array may
		// hold stale entries past that size.
		int len = markers.size();
		for (int i = 0; i < len; i++) {
			markerArray[i].update();
		}
	}
	
	/**
	 *  矢印マーカーの描画。
	 */
	public void draw() {
		
		// The arrow is drawn only while a target is set, which matches update.
		if (arrowToHere != null)
			SystemResourceManager.get().getView(SystemModelLocal.ARROW).draw();
		
		int len = markers.size();
		for (int i = 0; i < len; i++) {
			markerArray[i].draw();
		}
	}
	
	public boolean is2DMarkersVisible() {
		return markers.size() != 0;
	}
	
	/**
	 * The check is true only while a marker is registered under this id.
	 */
	public boolean is2DMarkersVisible(String elementId) {
		return markers.get(elementId) != null;
	}
	
	/*********************************************************************
	 * Private
	 *********************************************************************/
	private static ArrowDisplayer self = new ArrowDisplayer();	
}
