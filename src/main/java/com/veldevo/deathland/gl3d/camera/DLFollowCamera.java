/*
 * Places a camera on a horizontal circle around a followed view and aims it using that view's
 * rotation. updateCameraPosRot reads the followed view on each call and passes its position and
 * rotation to updatePosRotCore, which subclasses also call with adjusted inputs. With no followed
 * view, nothing moves. The camera's own yAngle shortens the circle's radius by its cosine and
 * becomes the Y rotation, while the followed view's X rotation picks the bearing.
 */
package com.veldevo.deathland.gl3d.camera;

import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.utils.Vector3F;

public  class DLFollowCamera extends Camera {
	
	public static final float DEFAULT_OFFSET_Y = 2.9f;
	
	protected PreparableView following = null;
	protected float yAngle;
	protected float distance;
	private float distanceToTarget = 0;
	
	public DLFollowCamera() {
 
	}
	
	public void setFollowView(PreparableView followView,float distance,float yAngle){
		setFollowView(followView, distance, yAngle, true);		
	}

	public void setFollowView(PreparableView followView, float distance, float yAngle,boolean checkCollision) {
		this.yAngle = yAngle;
		this.distance = distance;
		following = followView;
		// Each full follow setup clears the manager's Y-angle adjustment.
		CameraManager.get().setAdjustYAngle(0);
	}
		
	/**
	 * Swaps only the target; distance, yAngle and the manager's adjustment stay as they were.
	 */
	public void setFollowView(PreparableView followView){
		following = followView;
	}
	
	public boolean isFocusing(PreparableView testView) {
		return following == testView;
	}
	
	public PreparableView getFollowing() {
		return following;
	}
	
	public float getFollowViewYAngle() {
		return getYAngle();
	}
	
	public void incrFollowViewYAngle(float d) {
		// The loops below wrap the angle into [0, 360) after any increment, e.g. 350 + 20 gives 10
		// and 5 - 20 gives 345.
		incYAngle(d);
		while(getYAngle() < 0) incYAngle(360);
		while(getYAngle() >= 360) incYAngle(-360);
	} 
	
	public void incFollowViewDistance(float d) {
		distance += d;
	}
	
	public void setFollowViewDistance(float distance){
		this.distance = distance;
	}
	
	public float getFollowViewDistance(){
		return distance;
	} 

	protected void updateCameraPosRot() {
		if (following != null) {
			updatePosRotCore(following.getPosition(),following.getRotation());
		}
	}
	
	protected void updatePosRotCore(Vector3F posSrc,Vector3F rotSrc) {

		float degreeToRadian = (float) (Math.PI / 180);
		// The 180-degree shift puts the camera opposite the bearing: X rotation 0 gives sin ≈ 0
		// and cos = -1, so the camera sits the full horizontal radius on the -Z side of the
		// source.
		float radX = degreeToRadian * (rotSrc.getX() + 180);
		float radY = degreeToRadian * (getYAngle());

		float sinX = (float) Math.sin(radX);
		float cosX = (float) Math.cos(radX);
		float cosY = (float) Math.cos(radY);
		// yAngle only shrinks the horizontal radius and the height stays at the source's Y; e.g.
		// distance 10 with yAngle 60 gives a radius of 5.
		float xzDistance = distance * cosY;

		pos.setX(posSrc.getX() + xzDistance * sinX);
		pos.setY(posSrc.getY());
		pos.setZ(posSrc.getZ() + xzDistance * cosX);
		rot.setX(rotSrc.getX());
		rot.setY(yAngle);
		rot.setZ(rotSrc.getZ());
	}
	
	protected float getYAngle() {
		return yAngle;
	}
	
	protected void incYAngle(float f){
		yAngle += f;
	}
	
	public void setYAngle(float f) {
		yAngle = f;
	}
		
	/**
	 * Refreshes the cached value only when a followed position exists; otherwise the last computed
	 * distance, initially 0, is returned.
	 */
	protected float getDistanceToTarget(){
		if(following != null && following.getPosition() != null){
			distanceToTarget = following.getPosition().distance(pos);
		}				
		return distanceToTarget;
	}
}
