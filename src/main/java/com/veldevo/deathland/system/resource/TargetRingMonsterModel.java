/*
 * Keys for target ring, combo ring and touch marker models that are downloaded as separate model
 * and texture resources and drawn with the plain shader. createView takes a texture cache keyed by
 * texture resource ID from the caller, so constants with the same texture ID end up sharing one
 * Texture.
 */
package com.veldevo.deathland.system.resource;

import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.view.SimpleBaseMeshView;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.ResourceLoader;

public enum TargetRingMonsterModel implements SystemModelKey {
	TARGET_RING_MULTIPLY(6299000005011001L, 6299000005013000L, "target_ring"),
	TARGET_RING_NO_MULTIPLY(6299000005011002L, 6299000005013000L, "target_ring"),
	HP_GAUGE_BACKGROUND(6299000005011003L, 6299000005013000L, "target_ring"),
	HP_GAUGE_BAR(6299000005011004L, 6299000005013000L, "target_ring"),
	HP_GAUGE_ANIME_BAR(6299000005011010L, 6299000005013000L, "target_ring"),
	COMBO_RING_CIRCLE(6299000005031001L, 6299000005033000L, null),
	COMBO_RING_LINE_BOTTOM(6299000005031002L, 6299000005033000L, null),
	COMBO_RING_LINE_TOP(6299000005031003L, 6299000005033000L, null),
	COMBO_RING_WAVE(6299000005031004L, 6299000005033000L, null),
	TOUCH_MARKER2(6299000005041002L, 6299000005043000L, null);
	
	private final long modelResourceID;
	private final long textureResourceID;
	/**
	 * A null priority means createView sets none on the mesh.
	 */
	private final String priority;
	
	private TargetRingMonsterModel(long modelResourceID, long textureResourceID, String priority) {
		this.modelResourceID = modelResourceID;
		this.textureResourceID = textureResourceID;
		this.priority = priority;
	}
	
	long getModelResourceID() {
		return modelResourceID;
	}
	
	long getTextureResourceID() {
		return textureResourceID;
	}
	
	public SimpleBaseMeshView createView(LongSparseArray<Texture> textures) {
		// A miss builds the texture from its file resource and stores it, so HP_GAUGE_BAR, built
		// after TARGET_RING_MULTIPLY with the same cache, finds that texture and reuses it.
		Texture texture = textures.get(getTextureResourceID());
		if ( texture == null ) {
			texture = MeshFactory.get().makeTexture(DownloadManager.get().getFileResource(getTextureResourceID()));
			textures.put(getTextureResourceID(), texture);
		}
		ResourceLoader loader = DownloadManager.get().getFileResource(getModelResourceID(), true).getLoader();
		// Mesh names embed the model resource ID, e.g. "__SM_RES_ID_6299000005011001" for
		// TARGET_RING_MULTIPLY.
		SimpleMesh mesh = new SimpleMesh("__SM_RES_ID_" + getModelResourceID(), loader, texture);
		RenderSettings renderSettings = new RenderSettings(ShaderManager.getShaderName("vplainshader", "fplainshader"));
		SimpleBaseMeshView view = new SimpleBaseMeshView(mesh, renderSettings);
		// Only the five target ring and HP gauge constants set a priority; the combo ring and
		// touch marker meshes are left unset.
		if ( priority != null ) mesh.setPriority(priority);
		return view;
	}
}
