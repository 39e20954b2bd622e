/*
 * An actor with a position, a rotation and a focus offset. Each move or rotation notifies the
 * world listener first and then every registered move listener with the position delta, so a
 * camera or focus following the actor shifts by the same amount.
 */
package com.veldevo.nks.engine.nks3d;

import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;

public class NKActor implements FollowableTarget{
	String id;
	@Weak
	private final NK3DWorld parentWorld;
	
	/** 絶対座標位置 **/
	Vector3F position;
	/**
	 * Reused buffer for getFocusedPosition; each call overwrites it, so a caller that keeps the
	 * result must copy it.
	 */
	private Vector3F focusedPosition=new Vector3F();
	/** 向き **/
	Vector3F rotation;
	/** フォーカス位置 **/
	Vector3F focus;
	
	ArrayList<MoveListener> moveListeners=new ArrayList<MoveListener>();
		
	public NKActor(NK3DWorld parentWorld,String id,Vector3F position,Vector3F rotation,Vector3F focus){
		this.id=id;
		this.position=position;
		this.rotation=rotation;
		this.focus=focus;
		this.parentWorld=parentWorld;
	}
	

	/** 設定された絶対座標位置を得る **/
	public Vector3F getPosition(){
		return position;
	}
	
	public Vector3F getRotation(){
		return rotation;
	}
	public Vector3F getFocus(){
		return focus;
	}
	
	public String getId(){
		return id;
	}
	
	/** カメラの視点における、キャラクターの位置を取得する。
	 * 基本的に画像描画用に用いられる。 **/
	public Vector3F getFocusedPosition(){
		focusedPosition.set(position);
		focusedPosition.add(focus);
		return focusedPosition;
	}
	
	/** X軸の向きのみを設定する（Y・Zは現在の値を保つ） **/
	public void rotateTo(float angle,float yangle,float zangle){
		getRotation().set(angle,getRotation().getY(), getRotation().getZ());
		// Rotation reports a zero delta, so followers are notified but do not move.
		fireMoveEvents(0,0,0);
	}
	
	public void rotateTo(float angle){
		rotateTo(angle,getRotation().getY(), getRotation().getZ());
	}


	public String toString(){
		return "'"+getId()+"'"+getPosition()+" - "+getRotation();
	}
	
	/**
	 * The delta is taken before the position is overwritten; e.g. a move from (1,2,0) to (4,2,0)
	 * sends (3,0,0) to followers.
	 */
	public void moveTo(float x,float y,float z){
		float dx=x-getPosition().getX();
		float dy=y-getPosition().getY();
		float dz=z-getPosition().getZ();
		position.set(x,y,z);
		fireMoveEvents(dx, dy, dz);
	}
	
	public void moveBy(float dx,float dy,float dz){
		position.add(dx, dy, dz);
		fireMoveEvents(dx, dy, dz);
	}
	
	@Override
	public void addMoveListener(MoveListener moveListener) {
		moveListeners.add(moveListener);
	}

	@Override
	public void removeMoveListener(MoveListener moveListener) {
		// ArrayList.remove drops only the first matching entry and does nothing when the listener
		// is absent.
		moveListeners.remove(moveListener);
	}
	
	
	/**
	 * The world listener hears of the move before any follower reacts.
	 */
	private void fireMoveEvents(float dx, float dy, float dz) {
		if(this.parentWorld.getListener()!=null)parentWorld.getListener().onActorMoved(this);
		for(MoveListener i:moveListeners){
			i.onTargetMoved(dx,dy, dz);
		}
	}
}
