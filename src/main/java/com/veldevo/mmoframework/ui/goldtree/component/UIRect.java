package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Rectangle component, which has no children restrictions.
 * 
 * 
 */
public class UIRect extends UIHideNShowComponent 
{
	/**
	 * The displayed width of this UIRect.
	 * Will be affected by VirtualManager.
	 * 
	 * @see com.veldevo.mmoframework.utils.VirtualManager
	 */
	public int width = 0;
	/**
	 * The displayed height of this UIRect.
	 * Will be affected by VirtualManager.
	 * 
	 * @see com.veldevo.mmoframework.utils.VirtualManager
	 */
	public int height = 0;
	/**
	 * The Red value, ranging from 0 to 255.
	 */
	public int colorR = 0;
	/**
	 * The Green value, ranging from 0 to 255.
	 */
	public int colorG = 0;
	/**
	 * The Blue value, ranging from 0 to 255.
	 */
	public int colorB = 0;
	/**
	 * The alpha value, ranging from 0(totally transparent) to 1(completely opaque).
	 */
	public float alpha = 0f;

	/**
	 * The shader name (will not appear in xml)
	 */
	private String shaderName = ShaderManager.getShaderName("fader", "fader");
	/**
	 * The struct to record all shader uniforms.
	 */
	private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();
	
	/**
	 * Constructor
	 */
	public UIRect()
	{
		setTouchListener(new TreeDispatchListener(this));
	}
	
	public UIRect(UIRect src)
	{
		super(src);
		if(src != null){
			this.width = src.width;
			this.height = src.height;
			this.colorR = src.colorR;
			this.colorG = src.colorG;
			this.colorB = src.colorB;
			this.alpha = src.alpha;
			this.shaderName = src.shaderName;
			// A new list is used, so rebuilding one rect's uniforms leaves the other's list
			// untouched.
			this.uniforms = new ArrayList<Pair<Integer, Float>>(src.uniforms);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#getWidth()
	 */
	@Override
	public int getWidth()
	{
		if (!isCalculateSize()) return 0;

		// The cast truncates toward zero. For example, width 100 with a VirtualManager scale
		// factor of 1.5 gives 150.
		return (int)(width * VirtualManager.get().getScaleFloat(getScaleX()));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#getHeight()
	 */
	@Override
	public int getHeight()
	{
		if (!isCalculateSize()) return 0;

		return (int)(height * VirtualManager.get().getScaleFloat(getScaleY()));
	}
	
	/**
	 * Get original width of this component.
	 * 
	 * @return the width multiplied by the X scale, without VirtualManager scaling
	 */
	public int getWidthOriginal()
	{
		// For example, width 100 with scaleX 0.5 gives 50, whatever the screen scaling is.
		return (int)(width * getScaleX());
	}
	
	/**
	 * Get original height of this component.
	 * 
	 * @return the height multiplied by the Y scale, without VirtualManager scaling
	 */
	public int getHeightOriginal()
	{
		return (int)(height * getScaleY());
	}
	
	/* (non-Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#onChildAdded(com.veldevo.mmoframework.ui.goldtree.component.UIComponent)
	 */
	@Override
	public void onChildAdded(UIComponent child)
	{}
	
	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {}

	//When updateScreenResolution arrives, do nothing.
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientation) {}
	
	@Override	
	protected void onUpdate()
	{
	}

	@Override	
	protected void onDraw()
	{
		// Nothing is drawn until the uniforms have been filled by onXmlPropertiesSet,
		// updateColorARGB or updateAlpha.
		if(uniforms.size() != 0){
			SpriteBatch.get().drawRect(shaderName,
					Align.TOPLEFT.getTopLeftX(this.getXPosition(), this.getWidth()),
					Align.TOPLEFT.getTopLeftY(this.getYPosition(), this.getHeight()),
					this.zValue,
					getWidth(),
					getHeight(),
					uniforms);
		}
	}
	
	//we don't need to do anything in setVisible so this method is empty.
	@Override
	protected void onSetVisible(boolean visible) 
	{
		
	}
	
	@Override
	protected void onReset(){}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		// alpha defaults to 0, so a rect with no alpha in its xml is fully transparent.
		updateColorARGB(alpha, colorR, colorG, colorB);
	}
	
	/**
	 * Update ARGB(alpha & rgb).
	 * 
	 * @param alpha alpha value, ranging from 0~1.
	 * @param colorR red value, ranging from 0~255(inclusive).
	 * @param colorG green value, ranging from 0~255(inclusive).
	 * @param colorB blue value, ranging from 0~255(inclusive).
	 */
	public void updateColorARGB(float alpha, int colorR, int colorG, int colorB)
	{
		this.alpha = alpha;
		this.colorR = colorR;
		this.colorG = colorG;
		this.colorB = colorB;
		
		//uniform slots: 0 = alpha, 1 = red, 2 = green, 3 = blue
		uniforms.clear();
		// updateAlpha replaces index 0 in place, so alpha must stay the first entry.
		uniforms.add(new Pair<Integer, Float>(0, this.alpha));
		// Channels are normalized to 0..1; 255 gives 1.0 and 128 gives about 0.502.
		uniforms.add(new Pair<Integer, Float>(1, (float)this.colorR / 255.f));
		uniforms.add(new Pair<Integer, Float>(2, (float)this.colorG / 255.f));
		uniforms.add(new Pair<Integer, Float>(3, (float)this.colorB / 255.f));
	}

	/**
	 * Update alpha value.
	 * 
	 * @param alpha the new alpha value, ranging from 0(complete transparency) to 1(completely opaque).
	 */
	public void updateAlpha(float alpha)
	{
		this.alpha = alpha;
		
		// An empty list means updateColorARGB has not run yet, so all four slots are built to make
		// index 0 exist.
		if(uniforms.size() != 0){
			uniforms.set(0, new Pair<Integer, Float>(0, this.alpha));
		}else{
			updateColorARGB(this.alpha, this.colorR, this.colorG, this.colorB);
		}
	}

	/**
	 * Update the scale for both X & Y direction.
	 * 
	 * @param scaleX the X dircetion scale value
	 * @param scaleY the Y dircetion scale value
	 */
	public void updateScale(float scaleX, float scaleY)
	{
		this.setScaleX(scaleX);
		this.setScaleY(scaleY);
	}
}
