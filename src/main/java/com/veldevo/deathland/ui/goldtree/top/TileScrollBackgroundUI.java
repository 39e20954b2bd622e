/*
 * Abstract base that covers the screen with a repeated background texture and shifts it diagonally
 * by one unit each drawn frame. onXmlPropertiesSet parses backgroundImageDef into a texture and
 * records the screen size, tile step and offsetMax. onDraw relies on all of these fields, so it
 * must not run before the properties have been set.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;

public abstract class TileScrollBackgroundUI extends HideNShowUI {
	
	/**
	 * Must be set before onXmlPropertiesSet, which parses it into texUsageInf.
	 */
	public String backgroundImageDef;
	
	protected TextureUsageInf texUsageInf;
	
	protected int clipW, clipH, maxW, maxH, tileHeight, tileWidth, offsetMax;
	
	protected int tileOffset = 0;

	@Override
	protected void onDraw() {
		SpriteBatch sb = SpriteBatch.get();
		// The grid starts offsetMax to the left of and above the screen, so the shifted tiles
		// still cover the top-left edge; e.g. offsetMax 32 and tileOffset 5 place the first tile
		// at -27.
		int currentX = -offsetMax + tileOffset, currentY = -offsetMax + tileOffset;
		for(; currentY < maxH; currentY += tileHeight){
			for(currentX = -offsetMax + tileOffset; currentX < maxW; currentX += tileWidth){
				sb.draw2D(texUsageInf, currentX, currentY, 9, 0, 1, 1, Align.TOPLEFT);
			}
		}
		// Wraps the scroll, e.g. with offsetMax 32 a tileOffset of 31 becomes 0.
		tileOffset = (tileOffset + 1) % offsetMax;
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {	
		setTouchListener(new TreeDispatchListener(this));
		contentLayout = new GravityLayout();
		
		texUsageInf = parser.parseTextureUsage(backgroundImageDef);
		
		maxW = VirtualManager.get().getScreenWidth();
		maxH = VirtualManager.get().getScreenHeight();
		
		clipW = texUsageInf.getClippingRect().width();
		clipH = texUsageInf.getClippingRect().height();
		
		// The tile step uses the unscaled clipping size, while offsetMax below is taken from the
		// scaled size.
		tileWidth = clipW;
		tileHeight = clipH;
		
		clipW = VirtualManager.get().getScaleInt(clipW);
		clipH = VirtualManager.get().getScaleInt(clipH);
		
		offsetMax = Math.max(clipW, clipH);
		
		// A zero offsetMax would make the modulo in onDraw divide by zero, so it is rejected here.
		if(offsetMax <= 0)
			throw new RuntimeException("invalid clipping width or height: " + clipW + ", " + clipH);
		
	}
	
}
