package com.veldevo.nks.test;

import com.veldevo.nks.engine.nks3d.NK3DListener;
import com.veldevo.nks.engine.nks3d.NK3DWorld;

/**
 * The 3D world of a test run; its listener prints every change to the console.
 */
public class TestNK3DWorld extends NK3DWorld {

	public TestNK3DWorld(NK3DListener l) {
		super(l);
	}

}
