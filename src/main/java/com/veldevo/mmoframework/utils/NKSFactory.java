package com.veldevo.mmoframework.utils;

import com.veldevo.mmoframework.area.Area;
import com.veldevo.nks.engine.RunningCommand;
import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.language.parsetree.nko.Handle;

/** JA: NKSPlatformFactoryを各プラットフォームに合うようにWrapperして渡したり作ったり
 * EN: Make and modify the NKSPlatformFactory to fit for each platform */
public interface NKSFactory {
	/** JA: NK3DWorldの拡張クラスを作刺せる
	 * EN: Extended class of NK3DWorld can make */
	public NK3DWorld createNK3DWorld();
	/**
	 * Each platform supplies the engine RunningCommand for the given area and handle.
	 */
	public RunningCommand getAreaMoveCommand( Area area, long handle );
	/** JA: デフォルトのengineのhandleをフレームワークへ渡すための関数
	 * EN: Function for passing the engine handle to framework as default */
	public Handle getDefaultOnEnterHandle();
	/**
	 * Exit-side counterpart of getDefaultOnEnterHandle, supplied by the platform in the same way.
	 */
	public Handle getDefaultOnExitHandle();
	
}
