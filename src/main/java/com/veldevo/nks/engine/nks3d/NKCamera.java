/*
 * Camera state: position, rotation, zoom, perspective and shake offsets. Every change fires move
 * events: the world listener hears first, then the move listeners get the position delta, and the
 * world's focus point follows by default. When the focus moves, it calls setFocusPosition, which
 * re-aims the camera's X and Y rotation at the focus while focusing is on. An explicit X or Y
 * rotation turns focusing off until followTarget or enableFocusing turns it on again. Shake
 * offsets change only what getPosition and getRotateZ report, not the stored position or rotation.
 */
package com.veldevo.nks.engine.nks3d;

import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;

public class NKCamera extends Follower implements FollowableTarget{
	private final Vector3F position=new Vector3F();
	private final Vector3F rotation=new Vector3F();
	private final Vector3F shakeOffset=new Vector3F();
	/**
	 * Shared result buffer for getPosition; each call overwrites it, so a vector kept from an
	 * earlier call changes.
	 */
	private final Vector3F totPosition=new Vector3F();
	private float zoom=1;
	private float perspective=0;
	private float shakeZOffset=0;	//Z軸回転に加算される揺れの角度
	private boolean focusing=true;	//注視する
	
	@Weak
	private final NK3DWorld parentWorld;
	ArrayList<MoveListener> moveListeners=new ArrayList<MoveListener>();
	
	public NKCamera(NK3DWorld parent){
		this.parentWorld =parent;
	}
	
	
	/**
	 * 描画に使用するためのカメラのポジション（揺れオフセット込み）を取得する
	 * 返り値を変更してもカメラの位置には反映されない
	 */
	public Vector3F getPosition(){
		totPosition.set(position);
		totPosition.add(shakeOffset);
		return totPosition;
	}
	
	/**
	 * Copies the values in without firing move events, so neither followers nor the world listener
	 * are told.
	 */
	public void setPosition(Vector3F position){
		this.position.set(position);
	}
	

	public float getZoom() {
		return zoom;
	}
	
	public float getPerspective() {
		return perspective;
	}
	public void setPerspective(float pers) {
		perspective=pers;
	}
	
	
	public float getRotateX() {
		return rotation.getX();
	}
	
	public float getRotateY() {
		return rotation.getY();
	}
	public float getRotateZ() {
		return rotation.getZ()+shakeZOffset;
	}
	

	/**
	 * Returns the live vector, so setting its components changes the shake in getPosition at once;
	 * no event fires.
	 */
	public Vector3F getShakeOffset() {
		return shakeOffset;
	}

	public void setShakeZOffset(float offset) {
		// Only added to the value getRotateZ reports; no event fires.
		this.shakeZOffset=offset;
	}
	
	
	/**
	 * originを基点に、axisRotationで回転させた(x,y,z)の位置へカメラを移動する
	 * 
	 * @param origin
	 * @param axisRotation
	 * @param x
	 * @param y
	 * @param z
	 */
	public void moveToPositionFromActorSpace(Vector3F origin,Vector3F axisRotation,float x,float y,float z){
		// Followers get the new position minus the current position, taken after origin and
		// axisRotation apply.
		Vector3F temp=new Vector3F(origin);
		temp.addWithAxisRotation(new Vector3F(x,y,z), axisRotation);
		float dx=temp.getX()-position.getX();
		float dy=temp.getY()-position.getY();
		float dz=temp.getZ()-position.getZ();
		position.set(temp);
		
		fireMoveEvents(dx, dy, dz);
		
	}
	
	public void moveTo(float x,float y,float z){
		// Example: a move from (0,0,10) to (0,0,4) sends (0,0,-6), so a following focus at (0,0,0)
		// shifts to (0,0,-6) and the camera re-aims at it.
		float dx=x-position.getX();
		float dy=y-position.getY();
		float dz=z-position.getZ();
		position.set(x,y,z);
		
		fireMoveEvents(dx, dy, dz);
	}
	
	public void moveTo(Vector3F pos){
		float dx = pos.getX()-position.getX();
		float dy = pos.getY()-position.getY();
		float dz = pos.getZ()-position.getZ();
		position.set(pos);
		
		fireMoveEvents(dx, dy, dz);
	}
	
	public void moveBy(float x,float y,float z){
		position.add(x, y, z);
		fireMoveEvents(x, y, z);
	}
	
	public void zoomTo(float zoom){
		this.zoom=zoom;
		// With a zero delta the focus still runs moveBy, which re-aims the camera while focusing
		// is on; the specific callback comes after onCameraMoved.
		fireMoveEvents(0,0,0);
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraZoomed(this);
	}
	
	public void persTo(float pers){
		this.perspective=pers;
		fireMoveEvents(0,0,0);
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraPersChanged(this);
	}
	
	public void rotateY(float yAngle){
		this.rotation.setY(yAngle);
		focusing=false;	//明示的にカメラのX軸Y軸回転をした時にはfocusingを解除する
		// Focusing is cleared before firing, so the zero-delta event that reaches the focus cannot
		// overwrite the angle just set.
		fireMoveEvents(0,0,0);
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraRotateY(yAngle);
	}
	public void rotateX(float xAngle){
		this.rotation.setX(xAngle);
		focusing=false;	//明示的にカメラのX軸Y軸回転をした時にはfocusingを解除する
		fireMoveEvents(0,0,0);
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraRotateX(xAngle);
	}
	public void rotateZ(float zAngle){
		this.rotation.setZ(zAngle);
		// Focusing is left unchanged here; a re-aim by setFocusPosition keeps the Z angle, so this
		// value survives.
		fireMoveEvents(0,0,0);
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraRotateZ(zAngle);
	}
	@Override
	public void addMoveListener(MoveListener moveListener) {
		moveListeners.add(moveListener);
	}

	@Override
	public void removeMoveListener(MoveListener moveListener) {
		moveListeners.remove(moveListener);
	}

	/**
	 * Calls the world listener's onCameraMoved first, then each move listener in the order it was
	 * registered.
	 */
	public void fireMoveEvents(float x,float y,float z){
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onCameraMoved(this);
		for(MoveListener i:moveListeners){
			i.onTargetMoved(x, y, z);
		}
	}
	
	public void followTarget(FollowableTarget target){
		// Focusing is switched back on first, so the camera again aims at its focus point as it
		// moves with the new target.
		this.enableFocusing();
		super.followTarget(target);
	}
	
	public void setFocusPosition(Vector3F focPos){
		// While focusing is off the focus position is ignored and the explicit X and Y angles
		// stay. The angles are passed through Math.toDegrees, so rotation is stored in degrees,
		// and only onCameraRotateX and onCameraRotateY fire, not onCameraMoved.
		if(focusing){
			rotation.set(
				(float)Math.toDegrees(position.getXAngleToForGLBase(focPos)),
				(float)Math.toDegrees(position.getYAngleTo(focPos)),
				rotation.getZ()
				);
			if(this.parentWorld.getListener()!=null){
				parentWorld.getListener().onCameraRotateX(rotation.getX());
				parentWorld.getListener().onCameraRotateY(rotation.getY());
			}
		}
	}

	public void enableFocusing(){
		focusing=true;
	}
}
