/*
 * Keys for downloaded models that SystemResourceManager turns into prepared mesh views. Each
 * constant carries a model ID, an optional render priority and a clipping flag. createView uses
 * the model ID for the mesh, for the MRF and for a GeneralModel lookup that can attach one effect
 * set to the view.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;

import java.util.ArrayList;
import java.util.List;

public enum SystemModel implements SystemModelKey {
	WARPPOINT_EXIT(311002400000L, "effect"),
	WARPPOINT_ENTER(311002300000L, "effect"),
	TARGET_TRIANGLE(629900000100L),
	//TARGET_RING is now model + texture (extra)
	TARGET_RING_RED(629900000200L, "effect"),
	TARGET_RING_YELLOW(629900000300L, "effect"),
	TARGET_RING_BLUE(629900000400L, "effect"),
	//COMBO_RING is now model + texture (extra)
	//HP_GAUGE is now model + texture (extra)
	TREASURE_CHEST(331800100000L),
	YEN_COINS(331800200000L),
	DROP_LIGHT(629900000602L, "effect2"),
	CHARACTER_SELECT_RED_LIGHT(311009200000L, "effect"),
	CHARACTER_SELECT_STARS(311009000000L, "effect"),
	CHARACTER_SELECT_CURTAIN(311009100000L, "effect"),
	SPIRIT_RADAR(311012300000L, "effect"),
	ENEMY_RADAR(311012400000L, "effect"),
	//TOUCH_MARKER is now model + texture (extra)
	LEADER_LABEL(629900000505L);
	
	private final long modelID;
	private final String priority;
	private final boolean clipping;
	
	
	/**
	 * Every constant is declared with one or two arguments, so all of them currently get clipping
	 * true; only the three-argument constructor can turn it off.
	 */
	private SystemModel(long modelID) {
		this(modelID, null, true);
	}
	private SystemModel(long modelID, String priority) {
		this(modelID, priority, true);
	}
	private SystemModel(long modelID, String priority, boolean clipping) {
		this.modelID = modelID;
		this.priority = priority;
		this.clipping = clipping;
	}
	
	long getModelID() {
		return modelID;
	}
	
	String getPriority() {
		return priority;
	}
	
	boolean getClipping() {
		return clipping;
	}
	
	public SimpleBaseMeshView createView() {
		OneLayerMesh mesh = MeshFactory.get().createSimpleMeshByGeneralModelId(getModelID(), "__SYSTEM_MODEL_ID__");
		MrfResource mrf = MrfFactory.get().createMrfResource(getModelID());
		SimpleBaseMeshView view;
		
		GeneralModel m = GeneralModelFacade.get().findById(getModelID());
		EffectDetail ed = null;
		if ( m != null ) {
			// The effect detail ID is the model's file setting ID divided by 10000; for an integer
			// ID, 61234567 gives 6123.
			ed = EffectDetailFacade.get().findById( m.getFile_setting_id() / 10000 );
		}
		EffectSet es = null;
		if ( ed != null ) {
			es = EffectBuilder.get().createEffectSetForSkill(false, ed.getId(), -1, 0);
		}
		
		// With an effect, the view is an area object view holding that single effect set and an
		// empty animation set, with clipping always off; without one, the constant's clipping flag
		// applies.
		if ( es != null ) {
			List<EffectSet> effects = new ArrayList<EffectSet>();
			effects.add(es);
			view = new DLAreaObjectView(mesh, new RenderSettings(mrf), new AnimationSet(), effects, false);
			view.setClipping(false);
		}else {
			view = new SimpleBaseMeshView(mesh, new RenderSettings(mrf));
			view.setClipping(getClipping());
		}
		
		// Runs on both branches; constants declared with an ID only pass a null priority.
		mesh.setPriority(getPriority());
		return view;
	}
	
	/**
	 * Picks the constant by ordinal, so 0 gives WARPPOINT_EXIT and 2 gives TARGET_TRIANGLE;
	 * reordering constants changes the mapping, and an index outside 0 to 14 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SystemModel parse(int id_tmp){
		return SystemModel.values()[id_tmp];
	}
}
