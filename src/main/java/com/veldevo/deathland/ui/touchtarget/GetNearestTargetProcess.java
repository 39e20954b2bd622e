/*
 * Area target visitor that picks the target whose sphere the touch ray hits closest to the camera,
 * measured on the XZ plane. Character targets test every sphere in their column, and others test
 * one sphere. The result and the collision point are read afterwards.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Vector3F;

public class GetNearestTargetProcess implements DLArea.TargetProcessor
{

	/**
	 * Starts huge so the first hit always wins, and lowering it with the setter makes only nearer
	 * hits count.
	 */
	float nearestDistance = 1E32f;

	TouchTarget nearestTarget = null;

	BsMotionEventWrap motionEvent;

	Vector3F collisionPoint = new Vector3F();
	public GetNearestTargetProcess(BsMotionEventWrap motionEvent)
	{
		this.motionEvent = motionEvent;
	}

	@Override
	public void processTarget(TouchTarget tgt) {
		boolean characterSphereTouchTargetFlg = false;
		if(tgt instanceof CharacterSphereTouchTarget){
			characterSphereTouchTargetFlg =  true;
		}
		
		//CharacterSphereTouchTarget
		if( characterSphereTouchTargetFlg){
			CharacterSphereTouchTarget characterSphereTouchTarget = (CharacterSphereTouchTarget)tgt;
			int len = characterSphereTouchTarget.getSphereDatasLength();
			for(int i = 0; i < len; ++i){
				float radius = characterSphereTouchTarget.getRadius(i);
				float offsetY = characterSphereTouchTarget.getOffsetY(i);
				// Each per-sphere offset is added to getPosition, which already includes the first
				// sphere's offset, so sphere i is tested at the unit's height plus offsets 0 and
				// i.
				setNearest(tgt, motionEvent.getX(), motionEvent.getY(),
						tgt.getPosition().getX(), tgt.getPosition().getY()+ offsetY, tgt.getPosition().getZ(),
						radius , collisionPoint);
			}
		}else{
			setNearest(tgt, motionEvent.getX(), motionEvent.getY(),
					tgt.getPosition().getX(), tgt.getPosition().getY(), tgt.getPosition().getZ(),
					tgt.getRadius(), collisionPoint);
		}
	}
	
	
	/**
	 * A hit replaces the best only when strictly nearer, so ties keep the earlier target.
	 * collisionPoint is shared by every test, so afterwards it holds what the last trace wrote.
	 */
	private void setNearest(TouchTarget target, int touchX, int touchY, float apparatusX, float apparatusY, float apparatusZ, float apparatusR, Vector3F collisionPoint) {
		if (GL20Wrap.rayTraceSphereCollision(touchX, touchY, apparatusX, apparatusY, apparatusZ, apparatusR, collisionPoint)) {
			float d = collisionPoint.distanceXZ(CameraManager.get().getCurrentCamera().getPosition());
			if (d < nearestDistance) {
				nearestTarget = target;
				nearestDistance = d;
			}
		}
	}
	
	public float getNearestDistance() {
		return nearestDistance;
	}

	public void setNearestDistance(float nearestDistance) {
		this.nearestDistance = nearestDistance;
	}

	public TouchTarget getNearestTarget() {
		return nearestTarget;
	}

	public void setNearestTarget(TouchTarget nearestTarget) {
		this.nearestTarget = nearestTarget;
	}

	public Vector3F getCollisionPoint() {
		return collisionPoint;
	}

	public void setCollisionPoint(Vector3F collisionPoint) {
		this.collisionPoint = collisionPoint;
	}
	
	
	
}
