/*
 * Holds a weapon mesh and the player animations, weapon animations, MRF set and effect sets that
 * go with it, and ties their loading to the view lifecycle. As a PreparableView, onPrepare calls
 * use() on every set present and onDisprepare calls release() on them, while draw, update and
 * visibility are forwarded to the weapon mesh. The effect sets should be assigned before prepare
 * so that they are loaded. The perform methods pick one set (base, continuous-attack, item or
 * passive), and when that set is absent they return a new empty list.
 */
package com.veldevo.deathland.character.battleslot;

import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectSet.EffectTiming;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.dualthread.LoadSmoother;
import com.veldevo.mmoframework.gl3d.mrf.MrfSet;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BattleSlot extends PreparableView {

	public static final int MAX_CONTINUOUS_ATTACK_NUM = 5;
	private final ItemWeapon weapoEntity;
	private final SimpleBaseMeshView weapon;
	private final AnimationSet playerSet, weaponSet;
	private final MrfSet mrfSet;
	private final EffectSet effectSet;
	private EffectSet passiveEffectSet;
	/**
	 * Entry i serves index i+1 of performEffectsFor, so index 1 reads entry 0.
	 */
	private EffectSet[] continuousAttackEffects = new EffectSet[MAX_CONTINUOUS_ATTACK_NUM];
	private Map<Long, EffectSet> itemEffects = new HashMap<>();
	/**
	 * Two item master ids; setItems ignores an index of 2 or more, and a negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private long[] items = new long[2];
	private boolean loadSlowly = false;

	public BattleSlot(ItemWeapon weaponEntity, SimpleBaseMeshView weapon, AnimationSet playerSet, AnimationSet weaponSet, MrfSet mrfSet, EffectSet effectSet) {
		this.weapoEntity = weaponEntity;
		this.weapon = weapon;
		this.playerSet = playerSet;
		this.weaponSet = weaponSet;
		this.mrfSet = mrfSet;
		this.effectSet = effectSet;
	}
	
	/**
	 * An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public void setContinuousAttackEffect(EffectSet effect, int index){
		continuousAttackEffects[index] = effect;
	}
	
	public void setItemEffect(EffectSet effect, long skillId){
		// A second call with the same skillId replaces the earlier set in the map, and only the
		// set held at disprepare time is released.
		itemEffects.put(skillId, effect);
	}
	
	public void setItems(int index, long itemMasterId){
		if(items.length > index){
			items[index] = itemMasterId;
		}
	}
	
	/**
	 * The internal array itself is returned, so writes through it change this slot's items.
	 */
	public long[] getItems(){
		return items;
	}
	
	@Override
	protected void onDraw() {
		if (weapon != null) {
			weapon.draw();
		}
	}

	@Override
	protected void onUpdate() {
		if (weapon != null) {
			weapon.update();
		}
		if (mrfSet != null) {
			mrfSet.update();
		}
	}

	@Override
	protected void onPrepare() {
		if (weapon != null) {
			weapon.prepare();
			// The pause after the mesh load happens only when a weapon exists and
			// setLoadSlowly(true) was called.
			if (loadSlowly) {
				LoadSmoother.waitAfterLoad();
			}
		}
		if (playerSet != null) {
			playerSet.use();
		}
		if (weaponSet != null) {
			weaponSet.use();
		}
		if (mrfSet != null) {
			mrfSet.use();
		}
		if (effectSet != null) {
			effectSet.use();
		}
		for(int i=0;i<MAX_CONTINUOUS_ATTACK_NUM;++i){
			if(continuousAttackEffects[i] != null){
				continuousAttackEffects[i].use();
			}
		}
		// Item effects are only in the map until the next disprepare, which clears it, so they
		// must be set again before a later prepare.
		for(EffectSet effectSet : itemEffects.values()){
			if(effectSet != null){
				effectSet.use();
			}
		}
		if(passiveEffectSet != null){
			passiveEffectSet.use();
		}
	}

	@Override
	protected void onDisprepare() {
		if (weapon != null) {
			weapon.disprepare();
		}
		if (playerSet != null) {
			playerSet.release();
		}
		if (weaponSet != null) {
			weaponSet.release();
		}
		if (mrfSet != null) {
			mrfSet.release();
		}
		if (effectSet != null) {
			effectSet.release();
		}
		for(int i=0;i<MAX_CONTINUOUS_ATTACK_NUM;++i){
			if(continuousAttackEffects[i] != null){
				continuousAttackEffects[i].release();
			}
		}
		for(EffectSet effectSet : itemEffects.values()){
			if(effectSet != null){
				effectSet.release();
			}
		}
		// Clearing comes after the release loop so every stored set is released first; continuous
		// and passive sets stay assigned.
		itemEffects.clear();
		if(passiveEffectSet != null){
			passiveEffectSet.release();
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
		if (weapon != null) {
			weapon.setVisible(visible);
		}
	}

	public void updatePositionsAndAnime(Vector3F position, Vector3F rotation, Vector3F scale) {
		if (weapon != null) {
			weapon.setPosition(position);
			weapon.setRotation(rotation);
			weapon.setScale(scale);
		}
	}

	public SimpleBaseMeshView getWeapon() {
		return weapon;
	}

	public AnimationSet getPlayerAnimationSet() {
		return playerSet;
	}

	public AnimationSet getWeaponAnimationSet() {
		return weaponSet;
	}

	public MrfSet getMrfSet() {
		return mrfSet;
	}

	public EffectSet getEffectSet() {
		return effectSet;
	}

	public List<IVsEffectInstance> performEffectsFor(long skillID, EffectTiming timing, EffectTarget caster, EffectTarget target) {
		// Always uses the base effect set.
		return performEffectsFor(skillID, timing, caster, target, 0);
	}
	
	// index 0 uses the base effect set, 1..MAX_CONTINUOUS_ATTACK_NUM the continuous attack effects
	public List<IVsEffectInstance> performEffectsFor(long skillID, EffectTiming timing, EffectTarget caster, EffectTarget target, int index) {
		List<IVsEffectInstance> ret;
		if(index == 0){
			if (effectSet != null) {
				ret = effectSet.performEffectsFor(skillID, timing, caster, target);
			} else {
				ret = new ArrayList<>();
			}
		} else {
			// For example, index 3 reads continuousAttackEffects[2]; an index above 5 or below 0
			// throws ArrayIndexOutOfBoundsException.
			if (continuousAttackEffects[index-1] != null) {
				ret = continuousAttackEffects[index-1].performEffectsFor(skillID, timing, caster, target);
			} else {
				ret = new ArrayList<>();
			}
		}
		return ret;
	}
	
	public List<IVsEffectInstance> performEffectsForItem(long skillID, EffectTiming timing, EffectTarget caster, EffectTarget target) {
		List<IVsEffectInstance> ret;
		// The skill id serves both as the map key and as the id passed on to the set.
		EffectSet effectSet = itemEffects.get(skillID);
		if (effectSet != null) {
			ret = effectSet.performEffectsFor(skillID, timing, caster, target);
		} else {
			ret = new ArrayList<>();
		}
		return ret;
	}

	public boolean hasAnyEffectFor(long skillID, EffectTiming timing) {
		// Checks only the base effect set; continuous, item and passive sets are not consulted.
		return effectSet == null ? false : effectSet.hasAnyEffectFor(skillID, timing);
	}

	public ItemWeapon getWeaponEntity() {
		return weapoEntity;
	}

	public void setLoadSlowly(boolean loadSlowly) {
		// The flag is passed to the player, weapon, MRF and base effect sets only; the weapon mesh
		// uses it through onPrepare, and continuous, item and passive sets do not receive it.
		this.loadSlowly = loadSlowly;
		if (playerSet != null) {
			playerSet.setLoadSlowly(loadSlowly);
		}
		if (weaponSet != null) {
			weaponSet.setLoadSlowly(loadSlowly);
		}
		if (mrfSet != null) {
			mrfSet.setLoadSlowly(loadSlowly);
		}
		if (effectSet != null) {
			effectSet.setLoadSlowly(loadSlowly);
		}
	}
	
	public void setPassiveEffectSet(EffectSet effect){
		this.passiveEffectSet = effect;
	}
	
	public List<IVsEffectInstance> performPassiveEffectsFor(long skillID, EffectTiming timing, EffectTarget caster, EffectTarget target) {
		List<IVsEffectInstance> ret;
		if(passiveEffectSet != null){
			ret = passiveEffectSet.performEffectsFor(skillID, timing, caster, target);
		} else {
			// A fresh list is returned each time, so callers can modify it without affecting later
			// calls.
			ret = new ArrayList<>();
		}
		return ret;
	}
}
