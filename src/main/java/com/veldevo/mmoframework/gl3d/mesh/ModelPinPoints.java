package com.veldevo.mmoframework.gl3d.mesh;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Vector3F;

/**
 * Simple wrapper that gets the information about pins of a model.
 */
public class ModelPinPoints extends UsableResource
{
	/** the mesh model data's loader */
	ResourceLoader bo2Resource;

	/**
	 * Constructor.
	 * @param bo2Resource the mesh's loader
	 */
	public ModelPinPoints(ResourceLoader bo2Resource) 
	{
		this.bo2Resource = bo2Resource;
	}

	@Override
	protected void load() 
	{
		// The loader's unique identifier is the native key shared by load, unload and position
		// queries. SD-card data goes by path; other data is read into memory first.
		if(bo2Resource instanceof SDCardFileLoader)
		{
			// Loading is queued on the call manager, not run on this thread.
			GL20CallManager.get().registerCall(
					new GL20Calls.LoadPinPointMeshSDCard(bo2Resource.getUniqueIdentifier(), bo2Resource.getPath()));
		}
		else
		{
			GL20CallManager.get().registerCall(
					new GL20Calls.LoadPinPointMesh(bo2Resource.getUniqueIdentifier(), bo2Resource.getByteData()));
		}
	}

	@Override
	protected void unload() 
	{
		GL20CallManager.get().registerCall(new GL20Calls.UnloadPinPointMesh(bo2Resource.getUniqueIdentifier()));
	}

	/**
	 * Getter of the pin point position in 3D space.
	 * @param pointIdx pin point's ID
	 * @param modelPos model's position
	 * @param modelRot model's rotation
	 * @param currentAnim model's current animation
	 * @param outPos a world position of the pinned point
	 */
	public void getPinPointPosition(int pointIdx, Vector3F modelPos,
			Vector3F modelRot, Animation currentAnim, Vector3F outPos) {
		// This call is made directly, not queued. currentAnim must be non-null because its name is
		// read.
		GL20Wrap.pinPointGetPosition(bo2Resource.getUniqueIdentifier(), pointIdx, modelPos, modelRot,
				currentAnim.getName(), outPos);
	}
}
