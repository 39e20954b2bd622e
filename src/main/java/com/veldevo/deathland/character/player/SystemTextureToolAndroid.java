/*
 * Android variant: swaps the /pkm/ folder segment for bmp paths and allocates direct byte buffers.
 */
package com.veldevo.deathland.character.player;

import java.nio.ByteBuffer;

public class SystemTextureToolAndroid extends SystemTextureTool {
	public SystemTextureToolAndroid() {}

	@Override
	protected String getReplaceString() {
		return "/pkm/";
	}

	@Override
	public ByteBuffer allocateByteBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity);
	}
}
