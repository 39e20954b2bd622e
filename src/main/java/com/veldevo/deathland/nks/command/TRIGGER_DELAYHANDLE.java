/*
 * Arms a delayed trigger in the current area from a script. buildFrom packs the delay and an id
 * into a DelayHandleData timer, and runEffect hands that object to the current DLArea. A missing
 * world, a missing area or a non-DLArea area is only logged.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.utils.HotTimer;

/**
 * 一定時間後にトリガーが発動する
 */
public class TRIGGER_DELAYHANDLE extends RunningCommandInstant {
	/** 時間とidのデータ */
	private DelayHandleData delayHandleData;

	@Override
	protected void runEffect() {
		
		World world = WorldManager.get().getCurrentWorld();
		if(world == null){
			if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "world is null");
		}else{
			Area area = world.getCurrentArea();
			if(area == null){
				if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "area is null");
			}else{
				if(area instanceof DLArea){
					((DLArea)area).setDelayHandleData(delayHandleData);
				}else{
					if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "area is not instance of DLArea");
				}
			}
		}
	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet) {
		
		// If a parameter cannot be read, its stack trace is printed and the initial value is kept,
		// so the delay falls back to 1 and the id to its initial value.
		int delay = 1;
		try{
			delay = functionCall.getIntParameter(0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String id = "";
		try{
			id = functionCall.getStringParameter(1);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		delayHandleData = new DelayHandleData(delay, id);
	}

	/**
	 * Non-static inner class, so each instance also holds a reference to its enclosing command.
	 * The constructor stores the delay and passes it to the inherited set method.
	 */
	public class DelayHandleData extends HotTimer{
		/** 遅延フレームカウント */
		private int delay;
		/** id */
		private String id;
		
		public DelayHandleData(int delay, String id){
			this.delay = delay;
			this.id = id;
			
			set(delay);
		}
		
		public int getDelayTime(){
			return delay;
		}
		
		public String getId(){
			return id;
		}
	}
	


	@Override
	public ArgType[] getSignature() {
		return new ArgType[]{ArgType.INT, ArgType.STRING};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
		
	}

}
