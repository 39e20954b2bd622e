/*
 * Shows the overdose gauge as an image bar whose fill and texture follow values pushed in from
 * outside. setCurrentGauge sets the fill and setGaugeStatus records the status; both can queue a
 * texture change by choosing txtIdBar and an animation type and setting animeState to 0. onUpdate
 * then applies the queued texture and marks the animation ended.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class OverdoseGaugeUI extends UIHideNShowComponent
{
	private TxtInterfaceBase.IMGID txtIdBar;
	
	private static final int GAUGE_ANIME_END = -1;
	
	private float rotAngle = 0;
	int rotCenterX = 0;
	int rotCenterY = 0;

	private OverdoseManager.OverdoseStatus status =
			OverdoseManager.OverdoseStatus.NORMAL;
	
	/**
	 * 100940 is the full gauge value: setCurrentGauge divides by it for the fill and compares
	 * against it to detect a full gauge.
	 */
	private int currentGauge = 100940;
	private enum AnimeType {
		NONE,
		UP,
		DOWN,
		BONUS
		};
	private AnimeType animeType = AnimeType.NONE;
	private int animeState = GAUGE_ANIME_END;
	/**
	 * Set on reaching full while NORMAL and cleared otherwise, so the full-gauge texture change is
	 * queued once per arrival at full rather than on every call.
	 */
	private boolean up100Flg = false;
	
	private UIBar gageBar = new UIBar();
	
	public OverdoseGaugeUI()
	{
		gageBar.name = "gageBar";
		gageBar.useImage = "InterfaceBase.IMG_ID_STATUS_OD04";
		gageBar.align = Align.TOPLEFT;
		// This starting fill holds until the first setCurrentGauge call recomputes it.
		gageBar.setFilledness(0.6666f);
		gageBar.zValue = -0.4f;
		addSubUI(gageBar);
	}
	
	@Override
	public int getWidth()
	{
		// Reports zero size when isCalculateSize is false, otherwise 200 virtual units scaled for
		// the screen; getHeight does the same with 20.
		return !isCalculateSize() ? 0 : VirtualManager.get()
				.getScaleInt( 200 );
	}
	
	@Override
	public int getHeight()
	{
		return !isCalculateSize() ? 0 : VirtualManager.get()
				.getScaleInt( 20 );
	}
	
	@Override
	public void onChildAdded( UIComponent child )
	{
	}
	
	@Override
	protected void onUnload()
	{
	}
	
	@Override
	protected void onLoad()
	{
	}
	
	@Override
	protected void onScreenOrientationChanged(
			ScreenOrientationMode screenOrientationMode )
	{
	}
	
	@Override
	protected void onUpdate()
	{
		// Each of UP, DOWN and BONUS applies the texture in txtIdBar at once and ends the
		// animation within a single update.
		if( animeState != GAUGE_ANIME_END )
		{
			if(animeType == AnimeType.UP) {
				gageBar.setUseImageTexture(TxtInterfaceBase.getUsageInfo(txtIdBar));
				animeState = GAUGE_ANIME_END;
			}
			else if(animeType == AnimeType.DOWN) {
				gageBar.setUseImageTexture(TxtInterfaceBase.getUsageInfo(txtIdBar));
				animeState = GAUGE_ANIME_END;
			}
			else if(animeType == AnimeType.BONUS) {
				gageBar.setUseImageTexture(TxtInterfaceBase.getUsageInfo(txtIdBar));
				animeState = GAUGE_ANIME_END;
			}
		}
	}

	@Override
	protected void onDraw()
	{
	}
	
	@Override
	protected void onSetVisible( boolean visible )
	{
	}
	
	@Override
	protected void onReset()
	{
	}
	
	@Override
	protected void onXmlPropertiesSet( UIParser parser )
	{
	}
	
	public void setCurrentGauge( int gauge ){
		
		currentGauge =  gauge;
		
		// オーバードーズゲージを満タンにした
		if( (currentGauge == 100940) &&
			(status == OverdoseManager.OverdoseStatus.NORMAL)){
			if( !up100Flg ){
				up100Flg = true;
				animeState = 0;
				animeType = AnimeType.UP;
				txtIdBar = TxtInterfaceBase.IMGID.IMG_ID_STATUS_OD04;
			}
		}
		else{
			up100Flg = false;
		}

		// ゲージ位置調整
		if( gageBar != null ){
			// Example: a gauge of 50470 gives 50470 / 100940 = 0.5, a half-filled bar; values
			// above 100940 give a fill over 1.
			float fillness = (float)currentGauge / 100940.0f;
			gageBar.setFilledness(fillness);
		}
	}
	
	public void setGaugeStatus( OverdoseManager.OverdoseStatus _status )
	{
		// Only a change of status queues an animation; leaving BONUS for NORMAL counts as DOWN,
		// any other move to NORMAL as UP, and PINCHI alone uses the OD05 texture. The new status
		// is stored in every case.
		if(status != _status)
		{
			if(_status == OverdoseManager.OverdoseStatus.PINCHI) {
				animeType = AnimeType.DOWN;
				txtIdBar = TxtInterfaceBase.IMGID.IMG_ID_STATUS_OD05;
			}
			else if(_status == OverdoseManager.OverdoseStatus.NORMAL) {
				if(status == OverdoseManager.OverdoseStatus.BONUS) {
					animeType = AnimeType.DOWN;
				}
				else {
					animeType = AnimeType.UP;
				}
				txtIdBar = TxtInterfaceBase.IMGID.IMG_ID_STATUS_OD04;
			}
			else if(_status == OverdoseManager.OverdoseStatus.BONUS) {
				animeType = AnimeType.BONUS;
				if(currentGauge == 100940) {
				}
				txtIdBar = TxtInterfaceBase.IMGID.IMG_ID_STATUS_OD04;
			}
			animeState = 0;
		}
		status = _status;
	}
	
	public void setBarVisible( boolean visible )
	{
		if( gageBar != null )
		{
			gageBar.setVisible( visible );
		}
	}
}
