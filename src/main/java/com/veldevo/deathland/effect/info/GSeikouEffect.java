/*
 * Runs the same four-letter reveal as the other title effects: letters open sideways one after
 * another with a pulsing light behind each, then hold and collapse. update(long) moves through the
 * STATE constants by ordinal, using startTime as the scheduled start of the current phase, and
 * draw() renders the scale values stored on the constants. Those values are shared by every
 * instance of the class, and init() resets them.
 */
package com.veldevo.deathland.effect.info;

import com.veldevo.deathland.resource.texturedata.TxtInfoMessage;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.LinkedList;
import java.util.List;

public class GSeikouEffect implements InfoEffect{
	private static final float LIGHT_Z = -9.8f;
	private static final float LETTER_Z = -9.9f;
	private static final float PI_2 = (float) (Math.PI/2);
	private static final int LETTERS_NUM = 4;

	private static final int OFF_X = VirtualManager.get().getScreenWidth()/2;
	private static final int OFF_Y = VirtualManager.get().getScreenHeight()/2;
	/**
	 * Relative to a screen height of 442: at 442 this is 1.0, so each letter is floor(60 × 0.75) =
	 * 45 wide.
	 */
	private static final float SCALE = (float)VirtualManager.get().getScreenHeight() / 442.0F;
	private static final int LETTER_DURATION = 100;
	private static final float LETTER_SCALE = SCALE*0.75F;
	private static final int LETTER_WIDTH = (int) Math.floor(60.0F*LETTER_SCALE);
	// center x of the first of the four letters
	private static final int LEFT = -(LETTER_WIDTH*3)/2;
	private static final TextureUsageInf TUI_LIGHT = TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_G_SEIKOU_SLASH);
	private static final int LIGHT_DURATION = 200;
	private static final float LIGHT_MAX_SCALE = 7*SCALE;
	private long startTime;

	/**
	 * The timeline is 30 + 4 × 100 + 400 + 150 = 980 ms; END's zero duration keeps it current once
	 * reached.
	 */
	private enum STATE{
		WAIT(null, 0, 30),
		GOU(TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_G_SEIKOU_GOU), LEFT, LETTER_DURATION),
		SEI(TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_G_SEIKOU_SEI), GOU.x+LETTER_WIDTH, LETTER_DURATION),
		/**
		 * Reuses SEI's texture one LETTER_WIDTH further right, so the same image is drawn twice.
		 */
		SEI2(TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_G_SEIKOU_SEI), SEI.x+LETTER_WIDTH, LETTER_DURATION),
		KOU(TxtInfoMessage.getUsageInfo(TxtInfoMessage.IMGID.IMG_ID_G_SEIKOU_KOU), SEI2.x+LETTER_WIDTH, LETTER_DURATION),
		WAIT2(null, 0, 400),
		FLIP(null, 0, 150),
		END(null, 0, 0);
		//--MEMBERS--
		private final TextureUsageInf tui;
		private final int x;
		private final int duration;
		private float sclX, sclY;
		private long lightStartTime;
		private float lightScale;
		//--CONSTRUCT--
		private STATE(TextureUsageInf tui, int x, int duration) {
			this.tui = tui;
			this.x = x;
			this.duration = duration;
		}
		//--METHODS--
		private void init(){
			this.sclX = 0.0f;
			this.sclY = GSeikouEffect.LETTER_SCALE;
			this.lightStartTime = 0l;
			this.lightScale = 0.0f;
		}
	}

	private STATE curState = STATE.WAIT;
	private List<STATE> lightList = new LinkedList<>();

	@Override
	public void init() {
		startTime = System.currentTimeMillis();
		curState = STATE.WAIT;
		lightList.clear();
		for(STATE state : STATE.values()) {
			state.init();
		}
	}

	@Override
	public void update() {
		update(System.currentTimeMillis());
	}

	private void update(long curTime) {
		switch(curState){
		case GOU:
		case SEI:
		case SEI2:
		case KOU:
			// Elapsed fraction of this letter's 100 ms, capped at 1; sin(π/2·rate) then scales the
			// width, e.g. rate 0.5 gives about 0.71 of full width.
			float rate = Math.min((float)(curTime-startTime)/curState.duration, 1.0f);
			curState.sclX = (float)Math.sin(PI_2*rate)*LETTER_SCALE;
			// The zero check makes each letter add its light once, starting at the phase's
			// scheduled start.
			if(curState.lightStartTime<=0l){
				curState.lightStartTime = startTime;
				lightList.add(curState);
			}
			break;
		case FLIP:
			rate = Math.min((float)(curTime-startTime)/curState.duration, 1.0f);
			// Maps the collapse from π/2 to π, so the height goes from full to 0.
			float r = PI_2*rate+PI_2;
			for(STATE state : STATE.values()) {
				if(state.tui!=null) {
					state.sclY = (float)Math.sin(r)*LETTER_SCALE;
				}
			}
			break;
		default:
			break;
		}

		if(lightList.size()>0){
			for(STATE state : lightList){
				// Rises for the first 100 ms and falls for the next 100; the factor 2 makes the
				// peak at rate 0.5 equal LIGHT_MAX_SCALE.
				float rate = Math.min((float)(curTime-state.lightStartTime)/LIGHT_DURATION, 1.0f);
				float max = LIGHT_MAX_SCALE;
				if(rate>=0.5f){
					rate = 1.0f-rate;
				}
				state.lightScale = max*rate*2;
			}
			// Lights are appended in start order, so the head is the oldest one.
			if(curTime-lightList.get(0).lightStartTime>=LIGHT_DURATION){
				lightList.remove(0);
			}
		}
		if(curTime-startTime>=curState.duration){
			// Advancing by the duration carries any lag into the next phase instead of pushing the
			// whole schedule back.
			startTime+=curState.duration;
			if(curState!=STATE.END){
				curState = STATE.values()[curState.ordinal()+1];
				// The END check stops the chain; the recursion lets one frame cover several
				// elapsed phases.
				update(curTime);
			}
		}
	}

	@Override
	public void draw() {
		SpriteBatch.get().setUseDisplayScale(false);
		for(STATE state : lightList){
			SpriteBatch.get().draw2D(
					TUI_LIGHT,
					OFF_X+state.x,
					OFF_Y,
					LIGHT_Z,
					0.0f, SCALE, state.lightScale,
					Align.CENTER);
		}
		for(STATE state : STATE.values()) {
			if(state.tui==null){
				continue;
			}
			// Letter phases that have not started yet are not drawn.
			if(state.ordinal()>curState.ordinal()){
				break;
			}
			SpriteBatch.get().draw2D(
					state.tui,
					OFF_X+state.x,
					OFF_Y,
					LETTER_Z,
					0.0f, state.sclX, state.sclY,
					Align.CENTER);
		}
		SpriteBatch.get().setUseDisplayScale(true);

	}

	@Override
	public boolean isFinished() {
		return curState == STATE.END;
	}

}
