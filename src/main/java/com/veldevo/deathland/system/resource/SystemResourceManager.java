/*
 * Singleton cache of the shared models, animations, MRFs and effects, keyed by the enum constants
 * of this package. fetchAllResources first collects the download IDs of the server-side entries.
 * load then waits for the parallel download under PARALLEL_DOWNLOAD_KEY, builds and prepares each
 * resource, stores it in one of four maps and advances the progress dialog once per item. The
 * getters only read those maps, and unload releases everything and empties them, which load itself
 * does first.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.facade.motion.MotionDetailFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.mmoframework.character.animation.AnimationFactory;
import com.veldevo.mmoframework.character.animation.AnimationResource;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SystemResourceManager {
	
	//total update steps are: models + animations + mrfs + effects
	public static final String PARALLEL_DOWNLOAD_KEY = "standardResource";
	/**
	 * Progress total of one step per constant across the eight key enums, currently
	 * 15+10+1+2+1+1+10+9 = 49; load adds no step for a SystemAnimation whose motion detail is
	 * missing.
	 */
	public static final int LOAD_STEPS = SystemModel.values().length + TargetRingMonsterModel.values().length + SystemModelLocal.values().length
			+ SystemAnimation.values().length + SystemAnimationLocal.values().length + SystemMrf.values().length + SystemMrfLocal.values().length + SystemEffect.values().length;
	
	private static final SystemResourceManager instance = new SystemResourceManager();
	
	/**
	 * SystemModel, TargetRingMonsterModel and SystemModelLocal all share this map through
	 * SystemModelKey; the other maps work the same way with their key interfaces.
	 */
	private final Map<SystemModelKey, SimpleBaseMeshView> modelViews = new HashMap<SystemModelKey, SimpleBaseMeshView>();
	private final Map<SystemAnimationKey, AnimationResource> animations = new HashMap<SystemAnimationKey, AnimationResource>();
	private final Map<SystemMrfKey, MrfResource> mrfs = new HashMap<SystemMrfKey, MrfResource>();
	private final Map<SystemEffectKey, EffectSet> effectSets = new HashMap<SystemEffectKey, EffectSet>();
	
	private SystemResourceManager() {
	}
	
	public static SystemResourceManager get() {
		return instance;
	}
	
	/**
	 * Adds to the caller's set the download IDs of the server-side keys; the three Local enums
	 * come from assets and add nothing here, and duplicate IDs collapse in the set.
	 */
	public void fetchAllResources(Set<Long> resourceIdsUpdating) {
		for ( SystemModel systemModel : SystemModel.values() ) {
			GeneralModelResourceFetcher.get().fetchAllResources(systemModel.getModelID(), resourceIdsUpdating);
		}
		for ( TargetRingMonsterModel targetRingModel : TargetRingMonsterModel.values() ) {
			// The texture ID that several ring constants share ends up in the set once.
			resourceIdsUpdating.add(targetRingModel.getModelResourceID());
			resourceIdsUpdating.add(targetRingModel.getTextureResourceID());
		}
		for ( SystemAnimation systemAnim : SystemAnimation.values() ) {
			MotionDetail md = MotionDetailFacade.get().findById(systemAnim.getMotionID());
			if ( md != null ) {
				long resId = md.getFile_motion_bbm_id();
				// Only a motion file the server lists is queued; a missing one is logged and
				// skipped, and a missing motion detail is skipped silently.
				if ( DownloadManager.get().isInServerList(resId) ){
					resourceIdsUpdating.add(resId);
				}else {
					if ( LogUtil.isEnable() ) {
						LogUtil.loge(this.getClass().getSimpleName(), "bbm not found (bbm: " + md.getFile_motion_bbm_id() + ")");
					}
				}
			}
		}
		for ( SystemMrf systemMrf : SystemMrf.values() ) {
			resourceIdsUpdating.add(systemMrf.getResourceID());
		}
		for ( SystemEffect systemEffect : SystemEffect.values() ) {
			EffectResourceFetcher.get().fetchEffectsFor(systemEffect.getEffectMasterID(), resourceIdsUpdating, false);
		}
	}
	
	/**
	 * Each getter returns null before load, after unload, or for a key that was not stored.
	 */
	public SimpleBaseMeshView getView(SystemModelKey systemModel) {
		return modelViews.get(systemModel);
	}
	
	/**
	 * An animation whose motion detail or server file was missing at load stays absent, so this
	 * returns null for it.
	 */
	public AnimationResource getAnimation(SystemAnimationKey systemAnimation) {
		return animations.get(systemAnimation);
	}
	
	public MrfResource getMrf(SystemMrfKey systemMrf) {
		return mrfs.get(systemMrf);
	}
	
	public EffectSet getEffectSet(SystemEffectKey systemEffect) {
		return effectSets.get(systemEffect);
	}
	
	public void load() {
		// Releasing first keeps a repeated load from leaving earlier resources in use.
		unload();
		
		// Waits in 50 ms steps for the standard download batch; an interrupt is printed and the
		// wait simply continues.
		while ( ParallelDownloadCenter.get().isProcessing(PARALLEL_DOWNLOAD_KEY) ) {
			try {
				Thread.sleep(50);
			}catch ( InterruptedException ite ) {
				ite.printStackTrace();
			}
		}
		
		for ( SystemModel systemModel : SystemModel.values() ) {
			SimpleBaseMeshView view = systemModel.createView();
			// prepare here is undone by disprepare in unload.
			view.prepare();
			modelViews.put(systemModel, view);
			
			//allow the progress dialog to show which step is happening
			DLDialogDisplayer.get().incrementProgressBy(1, "load system model " + systemModel.ordinal());
		}
		
		//create the textures that are required for the models on a first come, first served basis
		LongSparseArray<Texture> textures = new LongSparseArray<Texture>();
		// The texture cache lives only for this load; the first five ring constants share one
		// texture ID and the four combo ring constants another, so ten views need three textures.
		for ( TargetRingMonsterModel targetRingModel : TargetRingMonsterModel.values() ) {
			SimpleBaseMeshView view = targetRingModel.createView(textures);
			view.prepare();
			modelViews.put(targetRingModel, view);
			//allow the progress dialog to show which step is happening
			DLDialogDisplayer.get().incrementProgressBy(1, "load target ring monster model " + targetRingModel.ordinal());
		}
		
		for ( SystemModelLocal localModelType : SystemModelLocal.values() ) {
			SimpleMesh mesh = new SimpleMesh(localModelType.toString(), localModelType.getModelLoader(),
												 localModelType.getTexture());
			// Local models get default render settings, unlike the plain shader used for the
			// target ring views.
			SimpleBaseMeshView view = new SimpleBaseMeshView(mesh, new RenderSettings());
			view.prepare();
			modelViews.put(localModelType, view);
			DLDialogDisplayer.get().incrementProgressBy(1, "load local model " + localModelType.ordinal());
		}
		
		for ( SystemAnimation systemAnim : SystemAnimation.values() ) {
			MotionDetail md = MotionDetailFacade.get().findById(systemAnim.getMotionID());
			if ( md != null ) {
				long resId = md.getFile_motion_bbm_id();
				if ( DownloadManager.get().isInServerList(resId) ){
					FileResource bbmFd = DownloadManager.get().getFileResource(resId, true);
					AnimationResource animationResource = AnimationFactory.get().createAnimationResource(bbmFd.getLoader());
					// Each use() here and in the loops below is matched by a release() in unload.
					animationResource.use();
					animations.put(systemAnim, animationResource);
				}else {
					if ( LogUtil.isEnable() ) {
						LogUtil.loge(this.getClass().getSimpleName(), "bbm not found (bbm: " + md.getFile_motion_bbm_id() + ")");
					}
				}
				// Progress advances only when the motion detail exists, whether or not its file
				// was on the server.
				DLDialogDisplayer.get().incrementProgressBy(1, "load animation " + systemAnim.ordinal());
			}
		}
		
		for ( SystemAnimationLocal localAnimationType : SystemAnimationLocal.values() ) {
			AnimationResource animationResource = AnimationFactory.get().createAnimationResource(localAnimationType.getBBMFile());
			animationResource.use();
			animations.put(localAnimationType, animationResource);
			DLDialogDisplayer.get().incrementProgressBy(1, "load local animation " + localAnimationType.ordinal());
		}
		
		for ( SystemMrf systemMrf : SystemMrf.values() ) {
			MrfResource mrfResource = MrfFactory.get().createMrfResource(DownloadManager.get().getFileResource(systemMrf.getResourceID(), true).getLoader());
			mrfResource.use();
			mrfs.put(systemMrf, mrfResource);
			DLDialogDisplayer.get().incrementProgressBy(1, "load mrf " + systemMrf.ordinal());
		}
		
		for ( SystemMrfLocal localMrfType : SystemMrfLocal.values() ) {
			MrfResource mrfResource = MrfFactory.get().createMrfResource(new AssetsFileLoader(localMrfType.getMrfPath()));
			mrfResource.use();
			mrfs.put(localMrfType, mrfResource);
			DLDialogDisplayer.get().incrementProgressBy(1, "load local mrf " + localMrfType.ordinal());
		}
		
		for ( SystemEffect systemEffect : SystemEffect.values() ) {
			EffectSet effectSet = EffectBuilder.get().createEffectSetForSkill(true, systemEffect.getEffectMasterID(), -1, 0);
			effectSet.use();
			effectSets.put(systemEffect, effectSet);
			DLDialogDisplayer.get().incrementProgressBy(1, "load effect " + systemEffect.ordinal());
		}
		
	}
	
	public void unload() {
		// Views are disprepared and the other resources released before the maps are cleared, so
		// nothing stays in use once its entry is gone.
		for ( SimpleBaseMeshView view : modelViews.values() ) {
			view.disprepare();
		}
		for ( AnimationResource resource : animations.values() ) {
			resource.release();
		}
		for ( MrfResource mrf : mrfs.values() ) {
			mrf.release();
		}
		for ( EffectSet effectSet : effectSets.values() ) {
			effectSet.release();
		}
		
		modelViews.clear();
		animations.clear();
		mrfs.clear();
		effectSets.clear();
	}
	
}
