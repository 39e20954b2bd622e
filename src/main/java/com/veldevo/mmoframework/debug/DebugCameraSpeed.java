/*
 * Speed presets for the debug camera. Each preset multiplies fixed base rates for moving, rotating
 * and zooming; FAST moves 0.1 × 2 = 0.2 and zooms 0.05 × 2 = 0.1 per update. The static current
 * preset starts at DEFAULT and is what DebugCameraManager.update reads.
 */
package com.veldevo.mmoframework.debug;

enum DebugCameraSpeed {
	SLOW(.5f),
	DEFAULT(1f),
	FAST(2f),
	;
	
    private static final float CAM_MOVE_SPEED_BASE = 0.1f;
    private static final float CAM_ROT_SPPED_BASE_H = 2.f;
    private static final float CAM_ROT_SPEED_BASE_V = 2.f;
    private static final float CAM_ZOOM_SPEED_BASE = 0.05f;
    
	private float factor;
	private static DebugCameraSpeed current = DEFAULT;

	private DebugCameraSpeed(float factor) {
		this.factor = factor;
	}
	
	float getMove() {
		return CAM_MOVE_SPEED_BASE * factor;
	}

	float getRotH() {
		return CAM_ROT_SPPED_BASE_H * factor;
	}

	float getRotV() {
		return CAM_ROT_SPEED_BASE_V * factor;
	}

	float getZoom() {
		return CAM_ZOOM_SPEED_BASE * factor;
	}

	public static DebugCameraSpeed getCurrent() {
		return current;
	}

	public static void setCurrent(DebugCameraSpeed current) {
		DebugCameraSpeed.current = current;
	}
	
}
