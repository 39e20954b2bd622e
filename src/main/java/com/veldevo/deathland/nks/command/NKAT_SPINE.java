/*
 * Starts or ends a Spine animation from a parsed script command, storing it in SpineManager under
 * a key built from a fixed prefix and the spine id. The constructor copies the id and command type
 * from the AtSpineCommand, so buildFrom has nothing to read. For START, runEffect looks up the
 * Spine entity, loads its json, atlas and texture through DownloadManager, then builds, starts and
 * registers a SpineAnimation. For END it removes, stops and releases whatever is stored under the
 * same key, so END only finds an animation that an earlier START added.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.entity.entity.effect.Spine;
import com.veldevo.deathland.entity.facade.effect.SpineFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.spine.SpineManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;
import com.veldevo.utils.ResourceLoader;

public class NKAT_SPINE extends RunningCommandInstant{
	boolean isFinished=false;
	int spineId;
	AtSpineCommand.CommandType type;

	int x,y;
    
	public NKAT_SPINE(AtSpineCommand fromCommand){
		spineId=fromCommand.getSpineId();
		type=fromCommand.getType();
		// x and y are set only for START; for END they keep their default of 0.
		if(type== AtSpineCommand.CommandType.START) {
			x=fromCommand.getX();
			y=fromCommand.getY();
		}
	}

	public static final String SPINE_KEY_HEADER="NKS_";
	
	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		
	}

	@Override
	protected void runEffect() {
		if(type== AtSpineCommand.CommandType.START) {
			if (LogUtil.isEnable()) LogUtil.logi("RunningCommand_NKAT_SPINE", "start spineId:" + spineId + " (" + x + "," + y + ")");

			// The key is the prefix plus the id, so spineId 12 gives NKS_12, and END builds the
			// same string to find it.
			String key = SPINE_KEY_HEADER + spineId;

			// A second START for an id that is already registered is ignored, so no duplicate
			// animation is created.
			if (SpineManager.get().getAnimation(key)!=null) {
				LogUtil.logw("RunningCommand_NKAT_SPINE", "already exists. skipping: " + key);
				return;
			}

			Spine spine = SpineFacade.get().findById(spineId);
			if (spine==null){
				LogUtil.logw("RunningCommand_NKAT_SPINE", "spine entity not found. skipping: " + key);
				return;
			}

			ResourceLoader json = DownloadManager.get().getFileResource(spine.getJson(), false).getLoader();

			ResourceLoader atlas = DownloadManager.get().getFileResource(spine.getAtlas(), false).getLoader();

			ResourceLoader texRes = DownloadManager.get().getFileResource(spine.getTexture(), false).getLoader();

			Texture texture = new Texture(texRes, new TextureCreationInfo(true));

			SpineAnimation animation = new SpineAnimation(spineId,
					texture,
					spine.getDimension(),
					spine.getDrawing(),
					spine.getLoop(),
					spine.getDelay(),
					atlas.getPath(),
					json.getPath(),
					true,
					1.0f,
					1.0f
			);
			animation.use();
			animation.start();

			SpineManager.get().addCenter(key, animation, 0f, 0f, 0f);
		} else if(type== AtSpineCommand.CommandType.END) {
			if (LogUtil.isEnable()) LogUtil.logi("RunningCommand_NKAT_SPINE", "end spineId:" + spineId);

			String key = SPINE_KEY_HEADER+ spineId;

			SpineAnimation animation = SpineManager.get().getAnimation(key);
			if (animation==null){
				LogUtil.logw("RunningCommand_NKAT_SPINE", "not found. skipping: " + key);
				return;
			}

			// The animation is removed from the manager before it is stopped and released, so the
			// manager never holds one that has already been released.
			SpineManager.get().remove(key);
			animation.stop();
			animation.release();
		}
	}

	@Override
	public ArgType[] getSignature() {
		return new ArgType[0];
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
