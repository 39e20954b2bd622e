/*
 * The point the camera aims at. It follows the camera from construction, so camera deltas carry it
 * along, and each moveTo or moveBy hands the new position to the camera's setFocusPosition.
 */
package com.veldevo.nks.engine.nks3d;

import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class NKCameraFocus extends Follower {
	@Weak
	final NK3DWorld parentWorld;
	Vector3F position=new Vector3F();
	
	public NKCameraFocus(NK3DWorld parent) {
		this.parentWorld=parent;
		this.followTarget(parent.getCamera());
	}
	
	public void moveTo(float x,float y,float z){
		position.set(x,y,z);
		parentWorld.getCamera().setFocusPosition(this.position);
	}
	
	/**
	 * Copies the components, so later changes to the argument do not affect the focus.
	 */
	public void moveTo(Vector3F position){
		this.moveTo(position.getX(), position.getY(), position.getZ());
	}
	
	public void moveBy(float x,float y,float z){
		this.position.add(x, y, z);
		parentWorld.getCamera().setFocusPosition(this.position);
	}
	
	public Vector3F getPosition(){
		return this.position;
	}

	/**
	 * Replaces the held vector without telling the camera, so the camera is not re-aimed until the
	 * next move.
	 */
	public void setPosition(Vector3F position) {
		this.position=position;
	}
	
	public void followCamera(){
		this.followTarget(parentWorld.getCamera());
	}
}
