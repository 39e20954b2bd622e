/*
 * Builds a horizontal row that shows a rank value with one repeated image. The panel lays out its
 * children with its own ListLayout and wraps its size to them. setRank unloads, rebuilds the
 * children and reloads, so each call replaces the previous display. The public padding field
 * reaches the layout only when XML properties are applied.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

public class UIRank extends UIPanel
{
	/**
	 * Spacing passed to listLayout in onXmlPropertiesSet; changing it later has no effect until
	 * properties are applied again.
	 */
	public int padding = 0;
	
	private ListLayout listLayout = null;
	private int rankValue = 0;

	public UIRank(){
		initialize();
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	/**
	 * Copy constructor.
	 * @param src
	 */
	public UIRank(UIRank src){
		super(src);
		
		if(src == null){
			return;
		}
		
		padding = src.padding;
		rankValue = src.rankValue;
		
		// The copy shares the same layout object as src, so a padding change through one affects
		// the other.
		listLayout = src.listLayout;
	}	
	
	private void initialize(){
		listLayout = new ListLayout();
		listLayout.orientation = Orientation.HORIZONTAL;
		listLayout.padding = 0;
		
		setContentLayout(listLayout);
		
		setSizeType(SIZE_TYPE.WRAP_CONTENT, SIZE_TYPE.WRAP_CONTENT);
		rankValue = 0;
	}	
	
	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
		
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
	protected void onXmlPropertiesSet(UIParser uiParser) {
		// listLayout stays null for a copy made from a null src, or from a source that had no
		// layout.
		if(listLayout != null){
			listLayout.padding = padding;	
		}
	}
	
	public void setRank(int rank)
	{
		rankValue = rank;
		
		// Clears the images and label added by the previous call before new ones are added.
		unload();
		
		// A negative rank clamps to 0, so no images are added.
		if(rankValue < 0){
			rankValue = 0;
		}
		
		// Tests the raw argument, not the clamped value, so a negative rank still lands here and
		// adds nothing. Below 5, each point gets its own image: rank 3 gives three images.
		if(rank < 5){
			for(int i = 0;i < rankValue;i++){
				UIImage img = new UIImage();
				img.imageDef = "";
				img.setDontParseImageDef(true);
				img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_SPRARE));
				img.setScaleX(getScaleX());
				img.setScaleY(getScaleY());
				// Places each image 0.1 below the panel's zValue.
				img.zValue = zValue - 0.1f;
				
				img.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				addSubUI(img);
			}			
		}else{
			// From 5 up, the row shows one image followed by a "×" label, so rank 7 shows one
			// image and "×7".
			UIImage img = new UIImage();
			img.imageDef = "";
			img.setDontParseImageDef(true);
			img.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_SPRARE));
			img.setScaleX(getScaleX());
			img.setScaleY(getScaleY());
			img.zValue = zValue - 0.1f;
			
			img.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			addSubUI(img);
			
			UILabel label = new UILabel();
			label.text = "×" +Integer.toString(rank);
			label.textSize = 18;
			label.offsetY = 3;
			label.zValue = zValue - 0.1f;
			
			label.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			addSubUI(label);
		}
		
		// Reloads so the newly added children are loaded.
		load();
	}
}
