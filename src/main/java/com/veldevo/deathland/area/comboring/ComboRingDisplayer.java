/*
 * Keeps the live combo rings in creation order, newest last. add disables the latest ring with the
 * same target and combo before appending the new one. check finds the newest ring of a matching
 * resist type whose current radius covers a point. update advances every ring and drops those that
 * are Done, and draw renders them all with one multiply render setting.
 */
package com.veldevo.deathland.area.comboring;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.resource.SystemMrfLocal;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ComboRingDisplayer {

	private final RenderSettings multiplyRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(SystemMrfLocal.COMBO_RING_MULTIPLY));
	private final LinkedList<ComboRing> rings = new LinkedList<ComboRing>();
	private final List<ComboRing> remove = new ArrayList<ComboRing>();

	public void add(ComboRing newRing) {
		// Walks from the newest end and stops at the first match, so each add disables at most one
		// older ring.
		ListIterator<ComboRing> iterator = rings.listIterator(rings.size());
		ComboRing ring;
		while (iterator.hasPrevious()) {
			ring = iterator.previous();
			if (ring.getTargetID() == newRing.getTargetID() && ring.getComboID() == newRing.getComboID()) {
				ring.disable();
				break;
			}
		}
		rings.add(newRing);
	}

	/**
	 * Returns null when no ring matches; disabled or finished rings report radius 0 and never
	 * match.
	 */
	public ComboRing check(int resist_type00, Vector3F position, Unit target) {
		ListIterator<ComboRing> iterator = rings.listIterator(rings.size());
		ComboRing ring;
		while (iterator.hasPrevious()) {
			ring = iterator.previous();
			// 如果技能属性ID，目标ID，距离满足条件，那么返回该combo ring
			
			// 忽略目标时只做技能属性判定+距离判定
			if(BattleSystemProperties.get().isEnableComboIgnoreTarget()){
				// Compares the squared XZ distance with the squared radius, so height is ignored;
				// a point at distance 2 from a ring of radius 2 misses.
				if (sameResist(ring.getResist_type00(), resist_type00) && ring.getPosition().distanceXZSq(position) < ring.getCurrentSize() * ring.getCurrentSize()) {
					return ring;
				}
			}else {
				if (sameResist(ring.getResist_type00(), resist_type00) && ring.getTargetID() == target.getMMOPlayerID() && ring.getPosition().distanceXZSq(position) < ring.getCurrentSize() * ring.getCurrentSize()) {
					return ring;
				}
			}
		}
		return null;
	}
	
	/**
	 * 判断两个resist_type是否视为同一属性（16、17、18视为20）
	 * 
	 * @param resist_type00
	 * @param resist_type001
	 * @return 是否为同一属性
	 */
	private boolean sameResist(int resist_type00, int resist_type001){
		// Both sides are mapped before the comparison, so 16 and 18 also count as the same type.
		if(resist_type00 == 16 || resist_type00 == 17 || resist_type00 ==18){
			resist_type00 = 20;
		}
		if(resist_type001 == 16 || resist_type001 == 17 || resist_type001 == 18){
			resist_type001 = 20;
		}
		if(resist_type00 == resist_type001){
			return true;
		}
		return false;
	}

	public void update() {
		synchronized (rings) {
			for (int i = 0; i < rings.size(); ++i) {
				ComboRing ring = rings.get(i);
				if (ring != null) {
					ring.update();
					if (ring.isDone()) {
						remove.add(ring);
					}
				}
			}
			// Done rings are gathered first and removed after the loop, so the index walk over
			// rings is not disturbed.
			rings.removeAll(remove);
			remove.clear();
		}
	}

	public void draw() {
		for(ComboRing ring : rings){
			ring.draw(multiplyRenderSettings);
		}
	}
}
