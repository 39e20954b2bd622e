/*
 * Extends MultiLayerMesh with drawAfterImage, which queues nine after-image snapshots of the
 * current draw into the current DLArea's after-image manager rather than rendering them. For each
 * snapshot, every pass's DLPMuM color factor is scaled, its uniforms are captured, and the factor
 * is restored. The captured uniforms are then stored with the model, MRF, shader, transform and
 * animation timing.
 */
package com.veldevo.deathland.gl3d;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.effect.afterimage.AfterImage;
import com.veldevo.deathland.effect.mum.DLPMuM;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.mesh.MultiLayerMesh;
import com.veldevo.mmoframework.rendersettings.AnimationTimeInfo;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mum.engine.MuMRunnable;
import com.veldevo.mum.engine.PMuMRunner;
import com.veldevo.utils.Matrix4F;
import com.veldevo.utils.Vector3F;

public class DLMultiLayerMesh extends MultiLayerMesh
{


	public DLMultiLayerMesh(String modelName)
	{
		super(modelName);
	}



	public void drawAfterImage( RenderSettings renderSettings, Matrix4F mat, boolean clipping )
	{
		// Nothing is queued unless the settings have mummers and an MRF; the area comes from
		// WorldManager's current world and may be null.
		if (renderSettings.hasAnyMummer() && renderSettings.getUseMrf() != null)
		{
			DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
			if (dlArea != null)
			{
				String modelName = this.getModelName();
				String mrfUniqueName = renderSettings.getUseMrf() == null ? "__DEFAULT_MRF" : renderSettings.getUseMrf().getMrfUniqueKey();
				String shaderName = renderSettings.getUseShader() == null ? "__NO_SHADER" : renderSettings.getUseShader();
				int[] passUniformIndices = renderSettings.getConcatenatedPassUniformIndices();

				Vector3F pos = null;
				Vector3F rot = null;
				Vector3F scl = null;
				float[] matrix44v = null;
				// With a parent matrix, calcMatrix combines finalPos, finalRot and finalScl with
				// mat into a 4x4 value array; otherwise new vectors are built from those fields.
				if (mat != null)
				{
					matrix44v = this.calcMatrix(finalPos, finalRot, finalScl, mat).getValues();
				}
				else
				{
					pos = new Vector3F(finalPos);
					rot = new Vector3F(finalRot);
					scl = new Vector3F(finalScl);
				}

				// Length and elapsed millis are read once here, and all nine images share this
				// timing.
				AnimationTimeInfo at = new AnimationTimeInfo(renderSettings.getAnimationTimeInfo().getLengthMillis(), renderSettings.getAnimationTimeInfo().getElapsedMillis());


				// Each after-image is drawn progressively darker.
				float[] factors = new float[]{0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f};
				// Factors 0.9 down to 0.1 give nine images with indices 1 to 9; for example, a
				// color factor of 1.0 becomes 0.5 for the fifth image.
				for (int i = 0; i < factors.length; i++)
				{
					for (int k = 0, len = renderSettings.getUseMrf().getPassesNum(); k < len; k++)
					{
						MuMRunnable mummer = renderSettings.getMummer(renderSettings.getUseMrf().getPassId(k));
						if (mummer == null)
						{
							// A pass without a mummer ends the whole method; images queued in
							// earlier iterations stay queued.
							return;
						}
						PMuMRunner pr = (PMuMRunner) mummer;
						DLPMuM pm = (DLPMuM) pr.getPMuM();

						float beforeColorFactor = pm.getColorFactor();
						pm.setColorFactor(factors[i] * beforeColorFactor);
						pr.transferDynamicUniformsToValues();
						// Restoring right after the transfer means each image scales the original
						// factor, not an already scaled one.
						pm.setColorFactor(beforeColorFactor);
					}

					// A new array is made per image, so no two AfterImages receive the same
					// buffer.
					float[] concatenatedValues = new float[renderSettings.getConcatenatedValues().length];
					renderSettings.concatenateMummersUniformValues(concatenatedValues);

					if (matrix44v != null)
					{
						dlArea.getAfterImageManager().add( new AfterImage(modelName, mrfUniqueName, shaderName, passUniformIndices, concatenatedValues, matrix44v, at, clipping, i + 1) );
					}
					else
					{
						dlArea.getAfterImageManager().add( new AfterImage(modelName, mrfUniqueName, shaderName, passUniformIndices, concatenatedValues, pos, rot, scl, at, clipping, i + 1) );
					}
				}
			}
		}
	}


}
