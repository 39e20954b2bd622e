/*
 * Script command that takes one int, the index of a submap of the current area's map. When run, it
 * looks up the current map's record and turns the index into a submap master ID. It then creates
 * that sub-area in the current world and has the current area enter it. An ID of 0 means there is
 * no such submap: it is logged and nothing else happens.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class ENTER_SUBAREA extends RunningCommandInstant
{
	/**
	 * Index into the current map's submaps, set by buildFrom from the first script argument.
	 */
	private int		subMapIdx;
	long			subMapMasterID;

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
	{
		subMapIdx = functionCall.getIntParameter(0);
		if(LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "sub map id " + subMapIdx);
		}
	}

	@Override
	protected void runEffect()
	{
		if(LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "runEffect");
		}
		

		if(LogUtil.isEnable()) {
			LogUtil.logi("NKS", "ENTER_SUBAREA");
		}
		
		// This needs a current world, a current area and a map record; none of these lookups is
		// null-checked.
		Map curMap = MapFacade.get().findById( WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID() );
		subMapMasterID = curMap.getSubmap(subMapIdx);
		
		
		if(LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "sub map master id " + subMapMasterID);
		}
		if(subMapMasterID == 0 && LogUtil.isEnable()) {
			LogUtil.loge("NKS: ENTER_SUBAREA", "No submap " + subMapIdx + " for map " + WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());
		}
		// Only a nonzero ID is used; 0 is what getSubmap yields for an index the map lacks, as the
		// log line above reports.
		if(subMapMasterID != 0) {
			Area subArea = WorldManager.get().getCurrentWorld().createSubArea(subMapMasterID);
			if(LogUtil.isEnable())
			{
				LogUtil.logi(getClass().getSimpleName(), "is sub map starting area? "
						+ subArea.isStartingArea());
			}
			DLArea currentArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
			if(LogUtil.isEnable())
			{
				LogUtil.logi(getClass().getSimpleName(), "is current area starting area?: " + currentArea.isStartingArea());
			}
			// The current area must be a DLArea for the cast, and the script engine's 3D world is
			// handed over together with the new sub-area.
			currentArea.enterSubArea(subArea, this.getScriptEngine().getNk3dWorld());
		}
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[]
			{ ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result) {}

}
