/*
 * Keeps the area target nearest a point on the XZ plane, strictly within a radius.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.utils.Vector3F;

public class GetAutoTargettableProcess implements DLArea.TargetProcessor {
	private float nearestDistanceSq;
	
	TouchTarget nearestTarget = null;
	
	Vector3F position;
	
	public GetAutoTargettableProcess(float radius, Vector3F position) {
		// Squared distances avoid square roots: radius 5 gives 25, so a target at distance 3 (9)
		// beats one at 4 (16), and distance 5 or more never counts.
		nearestDistanceSq = radius * radius;
		this.position = position;
	}
	
	public TouchTarget getNearestTarget() {
		return nearestTarget;
	}
	
	@Override
	public void processTarget(TouchTarget tgt)
	{
	  float distanceSq = position.distanceXZSq(tgt.getPosition());
	  if(distanceSq < nearestDistanceSq) {
	  	nearestDistanceSq = distanceSq;
	  	nearestTarget = tgt;
	  }
	}
}
