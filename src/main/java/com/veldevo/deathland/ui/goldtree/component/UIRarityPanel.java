/*
 * Shows a rarity as a row of 1 to 9 star images drawn in one of four textures. This component and
 * its inner panel share one horizontal ListLayout. The panel is attached as a child only when
 * onXmlPropertiesSet runs, and its size is reported as this component's size. setRarity rebuilds
 * the panel's images on each call, relying on the panel the constructor creates.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UIRarityPanel extends UIHideNShowComponent
{
	/**
	 * Upper clamp for setRarity; at exactly this value every star uses the special texture.
	 */
	private static final int MAX_RARITY = 9;
	
	private UIPanel panel;
	private int rarity;
	
	public UIRarityPanel()
	{
		ListLayout listLayout = new ListLayout();
		listLayout.orientation = Orientation.HORIZONTAL;
		listLayout.padding = 0;
			
		// The same layout instance is also given to the inner panel below.
		setContentLayout(listLayout);
		

		
		panel = new UIPanel();
		panel.name = "parentPanel";
		panel.setContentLayout(listLayout);
		
		rarity = 0;
	}

	@Override
	public int getWidth() {
		// Reports the inner panel's width, or 0 when size calculation is off or there is no panel.
		return isCalculateSize() ? panel != null ? panel.getWidth() : 0 : 0;
	}

	@Override
	public int getHeight() {
		return isCalculateSize() ? panel != null ? panel.getHeight() : 0 : 0;
	}

	@Override
	public void onChildAdded(UIComponent child) {


	}

	@Override
	protected void onUnload() {


	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) 
	{
		if(panel != null){
			panel.notifyOnXmlPropertiesSet(uiParser);
			// Keeps the panel at this component's depth; star images are later placed 0.1 below
			// it.
			panel.zValue = zValue;
		}		
		// The panel is attached here, after its XML properties are applied, rather than in the
		// constructor.
		addSubUI(panel);
	}
	
	public void setRarity(int rarity)
	{
		this.rarity = rarity;
		
		panel.unload();
			
		// Values at or below 0 still show one star.
		if(this.rarity <= 0){
			this.rarity = 1;
		}
		
		if(this.rarity > MAX_RARITY){
			this.rarity = MAX_RARITY;
		}
		
		// Texture tier for each star position: positions 0–2 are common, 3–5 uncommon and 6–8
		// rare. Rarity 5 therefore gives three common stars followed by two uncommon ones.
		int[] starTbl = {0,0,0,1,1,1,2,2,2};
		
		for(int i = 0;i < this.rarity;i++){
			UIImage img = new UIImage();
			img.imageDef = "";
			img.setDontParseImageDef(true);
			
			// Rarity 9 replaces every tier with the special texture.
			if(this.rarity == MAX_RARITY){
				img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_SPRARE));				
			}else{			
				if(starTbl[i] == 0){
					img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_COMMON));		
				}else if(starTbl[i] == 1){
					img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_UNCOMMON));		
				}else if(starTbl[i] == 2){
					img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARE));		
				}			
			}

			img.zValue = panel.zValue - 0.1f;
			
			img.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			// Each image is loaded before it joins the panel, and the panel itself is loaded after
			// the loop.
			img.load();
			
			panel.addSubUI(img);
		}
		panel.load();
	}
}
