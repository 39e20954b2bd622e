/*
 * Keys for MRF files bundled in the app assets; SystemResourceManager.load wraps each relative
 * path in an AssetsFileLoader, so every path here must name an existing asset.
 */
package com.veldevo.deathland.system.resource;

public enum SystemMrfLocal implements SystemMrfKey {
	TARGET_RING("mrf/target_ring/target_ring.mrf"),
	TARGET_RING_MULTIPLY("mrf/target_ring/target_ring_multiply.mrf"),
	TARGET_RING_SHADOW("mrf/target_ring/target_ring_shadow.mrf"),
	COMBO_RING_MULTIPLY("mrf/target_ring/combo_ring_multiply.mrf"),
	HP_GAUGE_BACKGROUND("mrf/target_ring/hp_gauge_background.mrf"),
	HP_GAUGE_SHADOW("mrf/target_ring/hp_gauge_shadow.mrf"),
	HP_GAUGE_BAR("mrf/target_ring/hp_gauge_bar.mrf"),
	DROP_LIGHT("mrf/effects/DropLight.mrf"),
	ENEMY_AFTER_IMAGE("mrf/enemy_after_image.mrf"),
	ENEMY_ALPHA("mrf/enemy_alpha.mrf");

	private final String mrfPath;
	
	private SystemMrfLocal(String mrfPath) {
		this.mrfPath = mrfPath;
	}
	
	String getMrfPath() {
		return mrfPath;
	}
}
