/*
 * Stores battle effects grouped by a long skill ID and then by EffectTiming, with an ordered list
 * of effects for each timing. addEffect registers effects, and getEffetsFor looks them up by skill
 * and timing. The animation helpers instead search every skill for a timing plus extra ID, or use
 * skill ID -1 when working from a mesh. As a UsableResource, load calls use on every registered
 * effect, optionally pausing through LoadSmoother after each one when loadSlowly is set, and
 * unload calls release on each.
 */
package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.LoadSmoother;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * バトル用エフェクトセット。
 * 
 * スキルに割り当たるエフェクトと、EffectSetには所有しかねないエフェクトがある。
 * 
 * ・スキルに割り当たるエフェクト
 * 　攻撃効果が発生したときのヒットエフェクトや弾、デスなど。
 * 
 * ・EffectSetが所有しかねないエフェクト
 * 　これらはEffectTimingが"EXTRA_"のエフェクトとして区別される。
 */
public class EffectSet extends UsableResource {
	
	/**
	 * Declaration order is part of the contract, because parse(int) indexes values() by ordinal.
	 * Inserting or reordering constants changes what every stored integer maps to.
	 */
	public static enum EffectTiming {
		ZAN,
		HIT,
		BULLET,
		HIT_BULLET,
		HIT_CONTINUOUS,
		HIT_FS,
		DEATH,
		MAPOBJ_DEF, // マップ・オブジェクト設置
		// 以下はEffectSet直下にもっていてもよいエフェクト
		EXTRA_PRAY_SMOKE,
		EXTRA_PRAY_FLASH,
		EXTRA_PRAY_TWINKLE,
		EXTRA_PRAY_ALL_FLASH,
		EXTRA_PRAY_BIRD_EYES,
		EXTRA_PRAY_CONCENTRATE_SPHERE,
		EXTRA_PRAY_CONCENTRATE_BLUR,
		
		SCRIPT_FULLSCREEN_EFFECT,
		SCRIPT_EFFECT,
		
		CAST,					// キャスト時
		REFLECT,         // 反射発動時
		HIT_REFLECT,            // 被反射時
		HIT_STATUS,                // ステータス(毒等)消費時

        // 召喚ユニットのみで使用
        C_ZAN,
        C_HIT,
        C_BULLET,
        C_HIT_BULLET,
        C_HIT_FS,

		KNOCK_BACK,
        HIT2, // 多段ヒット
        HIT3,
        CHANGE,
        STUN;

		/**
		 * Treats type as an ordinal, so parse(0) gives ZAN and parse(7) gives MAPOBJ_DEF. A
		 * negative value or one at or past values().length throws ArrayIndexOutOfBoundsException.
		 */
		public static EffectTiming parse(int type) {
			return EffectSet.EffectTiming.values()[type];
		}
		
		/**
		 * valueOf is case-sensitive and needs an exact constant name. A mismatch or a null string
		 * is caught here, its stack trace is printed, and null is returned.
		 */
		public static EffectTiming parse(String string) {
			EffectTiming timing = null;
			try {
				timing = EffectTiming.valueOf(string);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return timing;
		}

        /**
         * These helpers fold each summoned-unit C_ variant into its base category, so callers can
         * test the category without listing both constants.
         */
        public static boolean isZan(EffectTiming timing) {
            return timing == ZAN || timing == C_ZAN;
        }

        /**
         * HIT2 and HIT3, the multi-hit timings, also count as hits, but the summoned-unit category
         * has no multi-hit constants.
         */
        public static boolean isHit(EffectTiming timing) {
            return timing == HIT || timing == C_HIT || timing == HIT2 || timing == HIT3;
        }

        public static boolean isBullet(EffectTiming timing) {
            return timing == BULLET || timing == C_BULLET;
        }

        public static boolean isHitBullet(EffectTiming timing) {
            return timing == HIT_BULLET || timing == C_HIT_BULLET;
        }

        public static boolean isHitFS(EffectTiming timing) {
            return timing == HIT_FS || timing == C_HIT_FS;
        }
	}
	
	/**
	 * Maps a skill ID to a timing map, and each timing to a list in insertion order. Lists accept
	 * duplicates, and no code here removes entries.
	 */
	private final LongSparseArray<Map<EffectTiming, List<BattleEffect>>> effectMap = new LongSparseArray<Map<EffectTiming, List<BattleEffect>>>();
	/**
	 * When true, load waits through LoadSmoother after each effect's use call instead of running
	 * straight through.
	 */
	private boolean loadSlowly = false;
	
	public EffectSet() {
	}
	
	public void addEffect(long skillID, EffectTiming timing, BattleEffect effect) {
		if(LogUtil.isEnable()) {
			LogUtil.logi(EffectSet.class.getSimpleName(), "in/addEffect/timing=" + timing);
		}
		// The skill map and the timing list are both created lazily, so a list exists only once it
		// holds at least one effect.
		Map<EffectTiming, List<BattleEffect>> skillEffects = effectMap.get(skillID);
		if( skillEffects == null ) {
			skillEffects = new HashMap< EffectTiming, List<BattleEffect>>();
			effectMap.put(skillID, skillEffects);
		}
		if(!skillEffects.containsKey(timing)) {
			skillEffects.put(timing, new ArrayList<BattleEffect>());
		}
		// Adding the same effect twice stores it twice, so load and unload will each call it
		// twice.
		skillEffects.get(timing).add(effect);
		if(LogUtil.isEnable()) {
			LogUtil.logi(EffectSet.class.getSimpleName(), "add/addEffect/timing=" + timing);
		}
	}
	
	/**
	 * スキルに対して指定したタイミングで実行するエフェクトを取得する
	 * @param skillID
	 * @param timing
	 * @return
	 */
	public List<BattleEffect> getEffetsFor(long skillID, EffectTiming timing) {
		// Returns the stored list itself, so a caller that changes it changes this set. The result
		// is null for an unknown skill, which logs a warning, or for a known skill without that
		// timing, which logs nothing.
		List<BattleEffect> effects = null;
		Map<EffectTiming, List<BattleEffect>> skillEffects = effectMap.get(skillID);
		if(skillEffects == null) {
			if( LogUtil.isEnable() ) {
				LogUtil.logw( "EffectSet", "No skill " + skillID + " in this effect set." );
			}
		} else {
			effects = skillEffects.get(timing);
		}
		return effects;
	}

	/**
     * extraId をもとに BattleEffect を取得する。
     * @return BattleEffect
     */
    private BattleEffect getEffect(EffectSet.EffectTiming effectTiming, int extraId){
        // Returns the first effect with a matching extra ID, scanning skills in effectMap index
        // order and then each list in insertion order. If several skills share the ID, only the
        // first one is reachable here.
        List<BattleEffect> list = getEffectsFromEffectTiming(effectTiming);

        if(list != null) {
            for(int i=0;i<list.size();i++) {
                if(list.get(i).getExtraId() == extraId) {
                    return list.get(i);
                }
            }
        }
		if(LogUtil.isEnable()) {
			LogUtil.logw(EffectSet.class.getSimpleName(), "getEffect/not found battle effects. timing: " + effectTiming + " extra id: " + extraId);
		}
        return null;
    }

	// スキルIDに関係なくタイミングから取得する。
	private List<BattleEffect> getEffectsFromEffectTiming(EffectTiming effectTiming) {
        // Builds a fresh list by concatenating every skill's list for this timing, so the caller
        // can change it freely. It returns null rather than an empty list when no skill has the
        // timing.
        List<BattleEffect> result = null;
        int len = effectMap.size();
        for (int i = 0; i < len; i++) {
            List<BattleEffect> list = effectMap.valueAt(i).get(effectTiming);
            if(list != null) {
                if(result == null) {
                    result = new ArrayList<BattleEffect>();
                }
                result.addAll(list);
            }
        }
        if(result != null) {
            return result;
        }
		if(LogUtil.isEnable()) {
			LogUtil.logw(EffectSet.class.getSimpleName(), "getEffectsFromEffectTiming/not found battle effects. timing: " + effectTiming);
		}
        return null;
	}
	
	@Override
	protected void load() {
        // Visits every effect once per registration. unload walks the same structure, so each use
        // is paired with a release.
        int len = effectMap.size();
        for (int i = 0; i < len; i++) {
            for(List<BattleEffect> effects : effectMap.valueAt(i).values()) {
                for(BattleEffect effect: effects) {
                    effect.use();
                    if(loadSlowly) {
                        LoadSmoother.waitAfterLoad();
                    }
                }
            }
        }
	}
	
	@Override
	protected void unload() {
        int len = effectMap.size();
        for (int i = 0; i < len; i++) {
            for(List<BattleEffect> effects : effectMap.valueAt(i).values()) {
                for(BattleEffect effect: effects) {
                    effect.release();
                }
            }
        }

	}
	
	public List<IVsEffectInstance> performEffectsFor(long skillID, EffectTiming timing, EffectTarget caster, EffectTarget target) {
		// Produces one instance per effect, in list order. An unknown skill or timing gives an
		// empty list, not null.
		List<BattleEffect> fxs = getEffetsFor(skillID, timing);
		List<IVsEffectInstance> ret = new ArrayList<IVsEffectInstance>();
		if( fxs != null ) {
			for(BattleEffect fx : fxs) {
				ret.add(fx.performEffect(caster, target, timing, skillID));
			}
		}
		return ret;
	}
	
	/**
	 * アニメーションエフェクトを適用する
	 * @param mesh アニメーション再生対象のモデル
	 * @param timing 再生するタイミング
	 * @return 適用したアニメーションエフェクトから取得した、変換のためのRenderSettings。見つからなかった場合はnull
	 */
	public RenderSettings applyAnimEffect(BaseMesh mesh, EffectTiming timing) {
		// Skill ID -1 is the key for effects that are not tied to a skill, and only the first
		// effect of the list is applied. The list is never empty here, since addEffect creates a
		// list only when adding to it.
		List<BattleEffect> fxs = getEffetsFor(-1, timing);
		return fxs != null ? fxs.get(0).applyAnimEffect(mesh, timing) : null;
	}

    public RenderSettings applyAnimEffect(EffectTarget unit, EffectTiming effectTiming, int extraId, String key){
        RenderSettings applied = null;
        // Unlike the mesh overload, this searches every skill's effects for the timing and picks
        // the effect by extra ID.
        BattleEffect bef = getEffect(effectTiming, extraId);
        if(bef != null){
            applied = bef.applyAnimEffect(unit, null, effectTiming, key);
        }
        else if(LogUtil.isEnable()){
            LogUtil.logw(EffectSet.class.getSimpleName(), "applyAnimEffect/not found battle effect. timing: " + effectTiming + " extra id: " + extraId);
        }
        return applied;
    }

    public RenderSettings applyAnimEffect(EffectTarget unit, EffectTiming effectTiming, int extraId){
        // Delegates with no faced unit.
        return applyAnimEffect(unit, null, effectTiming, extraId);
    }

    public RenderSettings applyAnimEffect(EffectTarget unit, EffectTarget facedUnit, EffectTiming effectTiming, int extraId){
        RenderSettings applied = null;
        BattleEffect bef = getEffect(effectTiming, extraId);
        if(bef != null){
            applied = bef.applyAnimEffect(unit, facedUnit, effectTiming, "");
        }
        else if(LogUtil.isEnable()){
            LogUtil.logw(EffectSet.class.getSimpleName(), "applyAnimEffect/not found battle effect. timing: " + effectTiming + " extra id: " + extraId);
        }
        return applied;
    }

    /**
     * AnimationEffectに追加要素(再生フレーム数と再生開始時フレーム)を加えてAnimationEffectを実行する
     * @param unit エフェクトの適用対象
     * @param effectTiming 再生するタイミング
     * @param extraId 再生する BattleEffect の ExId。
     * @param playAtFrame 再生開始時のフレーム
     * @param lengthFrames 再生フレーム数
     */
    public RenderSettings applyAnimEffectWithOption(EffectTarget unit, EffectTiming effectTiming, int extraId, int playAtFrame, int lengthFrames){
        RenderSettings applied = null;
        BattleEffect bef = getEffect(effectTiming, extraId);
        if(bef != null){
            // Frame settings are written onto the shared BattleEffect instance, so they persist
            // for later calls that reach the same effect.
            bef.setPlayAtFrame(playAtFrame);
            bef.setLengthFrames(lengthFrames);
            applied = bef.applyAnimEffect(unit, effectTiming);
        }
        else{
            if(LogUtil.isEnable()) {
                LogUtil.loge(EffectSet.class.getSimpleName(), "not found!!" + "/applyAnimEffect" + "/effectTiming=" + effectTiming + "/extraId=" + extraId);
            }
        }
        return applied;
    }
	
    public void removeAnimEffect(EffectSet.EffectTiming effectTiming, int extraId, String key){
        // Finds the effect the same way the applyAnimEffect overloads do, and logs an error
        // instead of throwing when none matches.
        BattleEffect be = getEffect(effectTiming, extraId);
        if(be != null){
            be.removeAnimEffect(key);
        }
        else{
			if(LogUtil.isEnable()) {
				LogUtil.loge(EffectSet.class.getSimpleName(), "not found!!" + "/removeAnimEffect" + "/effectTiming=" + effectTiming + "/extraId=" + extraId + "/key=" + key);
			}
        }
    }

	public boolean hasAnyEffect() {
		// True once any skill has been added. Because nothing removes entries, it stays true for
		// the life of the set.
		return effectMap.size() > 0;
	}
	
	public boolean hasAnyEffectFor(long skillID, EffectTiming timing) {
		// Non-null implies at least one effect, because lists are only created while adding.
		return getEffetsFor(skillID, timing) != null;
	}
	
	public void setLoadSlowly(boolean loadSlowly) {
		this.loadSlowly = loadSlowly;
	}

}
