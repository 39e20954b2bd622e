/*
 * Touch target for a unit made of a vertical column of equal-radius spheres, where sphere i sits
 * offset + followInterval * i above the unit. The default position and radius come from the first
 * sphere, while the indexed getters let hit tests check each sphere. A destroyed flag can be
 * raised without dropping the unit reference.
 */
package com.veldevo.deathland.ui.touchtarget;

import com.veldevo.deathland.character.Unit;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.List;

public class CharacterSphereTouchTarget implements TouchTarget {

	@Weak
	final Unit skillTarget;
	public class SphereData {
		private float offY;
		
		private float radius;
	
		public SphereData(float off, float r) {
			super();
			offY = off;
			radius = r;
		}
		
		public float getOffsetY() {
			return offY;
		}
		
		public float getRadius() {
			return radius;
		}
	}
	
	@Weak
	final User user;
	
	TouchTargetType type;
	
	private List<SphereData> sphereDatas = new ArrayList<>();
	
	private Vector3F adjustedPosition = new Vector3F();
	
	boolean skillTargetDestroyed;
	
	public CharacterSphereTouchTarget(TouchTargetType t, Unit s, float off, float r, User u, int follow, float followInterval) {
		this.skillTarget = s;
		type = t;
		user = u;
		skillTargetDestroyed = false;
		// With follow of zero or less no spheres exist, yet getPosition and getRadius read the
		// first one, so callers must pass at least one. For example, off 1, interval 0.5 and
		// follow 3 give offsets 1, 1.5 and 2.
		if (follow > 0) {
			for (int i = 0; i < follow; i++) {
				sphereDatas.add(new SphereData(off + (followInterval*i), r));
			}
		}
	}
	
	@Override
	public Vector3F getPosition() {
		adjustedPosition.set(skillTarget.getPosition().getX(), skillTarget.getPosition().getY() + sphereDatas.get(0).getOffsetY(), skillTarget.getPosition().getZ());
		return adjustedPosition;
	}

	@Override
	public float getRadius() {
		return sphereDatas.get(0).getRadius();
	}

	@Override
	public TouchTargetType getTargetType() {
		return type;
	}
	
	public Unit castToSkillTarget(){
		return skillTarget;	
	}
	public void clearSkillTarget() {
		skillTargetDestroyed = true;
	}
	
	public boolean isSkillTargetDestroyed() {
		return skillTargetDestroyed;
	}
	
	public User castToUser(){
		return user;
	}
	
	public int getSphereDatasLength() {
		return sphereDatas.size();
	}
	
	public float getRadius(int idx)
	{
		// Out-of-range indices return the smallest positive float.
		return idx < sphereDatas.size() ? sphereDatas.get(idx).getRadius() : Float.MIN_VALUE;
	}
	
	public float getOffsetY(int idx)
	{
		// Out-of-range indices return the most negative float.
		return idx >= 0 && idx < sphereDatas.size() ? sphereDatas.get(idx).getOffsetY() : -Float.MAX_VALUE;
	}

}
