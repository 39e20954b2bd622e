package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * UISelectableButton is a type of UIButton.
 * It has the functionality of showing different textures in three cases: normal, highlighted and selected.
 * <br>
 * Attributes:
 * <table cellspacing="1" border="1">
 * <tr><td><b>attributes</b></td><td><b>description</b></td></tr>
 * <tr><td>hlImg</td><td>hightlighted button texture definition</td></tr>
 * <tr><td>slImg</td><td>selected button texture definition</td></tr>
 * <tr><td>nrEnable</td><td>normal image enabled</td></tr>
 * <tr><td>hlEnable</td><td>hightlighted button texture enabled</td></tr>
 * <tr><td>slEnable</td><td>selected button texture enabled</td></tr>
 * <tr><td>bWidth</td><td>button width</td></tr>
 * <tr><td>bHeight</td><td>button height</td></tr>
 * </table>
 * 
 *
 */
public class UISelectableButton extends UIButton implements SelectableComponent
{
	/**
	 * Whether to show actual texture on this button. Note you should set it to <code>false</code>
	 * if you don't need any image in this button.
	 * 
	 * @see #imageDef
	 */
	public boolean useImage = true;
	/**
	 * Whether the normal button texture is enabled.
	 * 
	 * @see #imageDef
	 */
	public boolean normalEnable = true;
	/**
	 * Whether the hightlight button texture is enabled.
	 * 
	 * @see #hlImageDef
	 */
	public boolean highlightEnable = true;
	/**
	 * Whether the selected button texture is enabled.
	 * 
	 * @see #slImageDef
	 */
	public boolean selectedEnable = true;
	/**
	 * The button's width, suitable for tap detection of buttons without image.
	 * Will be affected by VirtualManager's scale.
	 * 
	 * @see com.veldevo.mmoframework.utils.VirtualManager
	 */
	public int buttonWidth = 0;
	/**
	 * The button's height, suitable for tap detection of buttons without image.
	 * Will be affected by VirtualManager's scale.
	 * 
	 * @see com.veldevo.mmoframework.utils.VirtualManager
	 */
	public int buttonHeight = 0;
	
	/**
	 * UITextureInf version of hlImageDef.
	 * Note that all the member variables having postfix "def" indicates textures descriptions.
	 * 
	 * @see #hlImageDef
	 */
	protected UITextureInf highlight = null;
	/**
	 * UITextureInf version of slImageDef.
	 * Note that all the member variables having postfix "def" indicates textures descriptions.
	 * 
	 * @see #slImageDef
	 */
	protected UITextureInf selected = null;

	/**
	 * Hightlighted button texture's definition, which, along with the "img" attribute may vary according to different status of ImageButton.
	 * 
	 * @see #useImage
	 * @see #imageDef
	 */
	public String hlImageDef;
	/**
	 * Selected button texture's definition, which, along with the "img" attribute may vary according to different status of ImageButton.
	 * 
	 * @see #useImage
	 * @see #imageDef
	 */
	public String slImageDef;

	/**
	 * Changes according to the button's status, which will further have an effect on the texture displayed.
	 */
	protected boolean hightlightVisible = false;
	/**
	 * Changes according to the button's status, which will further have an effect on the texture displayed.
	 */
	protected boolean selectedVisible = false;
	
	/**
	 * Cached size, -1 while unlocked. lockSize fills it and getWidth/getHeight return it while the
	 * size is locked.
	 */
	private int calculatedWidth = -1;
	private int calculatedHeight = -1;
	
	/**
	 * Constructor
	 */
	public UISelectableButton()
	{
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param src the UISelectableButton to be copied
	 */
	public UISelectableButton(UISelectableButton src)
	{
		super(src);
		if(src != null){
			this.hlImageDef = src.hlImageDef;
			this.slImageDef = src.slImageDef;
			
			this.useImage = src.useImage;
			this.normalEnable = src.normalEnable;
			this.highlightEnable = src.highlightEnable;
			this.selectedEnable = src.selectedEnable;
			this.buttonWidth = src.buttonWidth;
			this.buttonHeight = src.buttonHeight;
			this.highlight = UITextureInf.copyUITextureInf(src.highlight);
			this.selected = UITextureInf.copyUITextureInf(src.selected);
			this.hightlightVisible = src.hightlightVisible;
			this.selectedVisible = src.selectedVisible;
			this.calculatedWidth = src.calculatedWidth;
			this.calculatedHeight = src.calculatedHeight;
		}
	}
	
	/**
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#lockSize()
	 */
	@Override
	public void lockSize()
	{
		// Uses getWidthCore rather than getWidth, so the cache gets a fresh value even when the
		// size is already locked.
		this.calculatedWidth = getWidthCore();
		this.calculatedHeight = getHeightCore();
		super.lockSize();
	}
	
	/**
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#unlockSize()
	 */
	@Override
	public void unlockSize()
	{
		this.calculatedWidth = -1;
		this.calculatedHeight = -1;
		super.unlockSize();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIImage#getWidth()
	 */
	@Override
	public int getWidth() 
	{
		return isSizeLocked()? 
					this.calculatedWidth:
					getWidthCore();
	}
	
	private int getWidthCore()
	{
		if (!isCalculateSize()) return 0;
		
		// Without an image the tap area comes from buttonWidth scaled by VirtualManager; with an
		// image the size is UIButton's.
		return !useImage?
					VirtualManager.get().getScaleInt(buttonWidth):
					super.getWidth();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIImage#getHeight()
	 */
	@Override
	public int getHeight()
	{
		return this.isSizeLocked()?
					this.calculatedHeight:
					getHeightCore();
	}
		
	private int getHeightCore()
	{
		if (!isCalculateSize()) return 0;
		
		return !useImage?
					VirtualManager.get().getScaleInt(buttonHeight):
					super.getHeight();
	}

	@Override	
	protected void onUnload()
	{
		super.onUnload();
		// highlight and selected are only created when useImage is true, so either can be null
		// here.
		if(this.highlight!= null){
			highlight.release();
		}
		if(this.selected != null){
			this.selected.release();
		}
	}
	
	@Override	
	protected void onLoad()
	{
		super.onLoad();
		
		// highlight and selected are only created when useImage is true, so either can be null
		// here.
		if(this.highlight!= null){
			highlight.load();
		}
		if(this.selected != null){
			this.selected.load();
		}
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		if(!useImage){
			//use this img to indicate the button area; it is not drawn because all image states are disabled.
			this.imageDef = "InterfaceBase.IMG_ID_BT02_PLATE01";
			// These override any enable flags given in the xml, so no texture of the button is
			// ever drawn in this mode.
			this.normalEnable = false;
			this.highlightEnable = false;
			this.selectedEnable = false;
		}else{
			// hlImageDef and slImageDef are only parsed when an image is used.
			highlight = new UITextureInf(parser.parseTextureUsage(this.hlImageDef));
			selected = new UITextureInf(parser.parseTextureUsage(this.slImageDef));
		}
		
		// Runs after imageDef is replaced above; moving it earlier would let the parent's property
		// handling run before the placeholder is set.
		super.onXmlPropertiesSet(parser);
	}

	@Override
	public void update() 
	{
		updateHideAnim();
		{
	    	//update self
			onUpdate();
	    	
			{
			    //if modified, we need to recalculate clipping areas
				if(recalculateClippingMargins){
					recalculateClippingMargins = false;
					recalculateClippingMargins();
				}
				//check if out of viewport
	    		final int xPos = getXPosition();//if already calculated, will return static value
	    		final int yPos = getYPosition();
	    		// Culling uses exclusive edges. A button wholly outside the clip area skips
	    		// updating its children.
	    		if(xPos >= finalClipRight
	    				|| xPos + getWidth() <= finalClipLeft
	    				|| yPos >= finalClipBottom
	    				|| yPos + getHeight() <= finalClipTop){
	    			return;
	    		}
	    		//It is in the screen. Update its children.
    			for(UIComponent child: childs){
    				if(child.needsUpdate()){
    					child.update();
    				}
    			}
			}
		}
	}
	
	@Override
	public void draw() 
	{
		if(isVisible()){
			//If modified, we need to recalculate clipping areas
			if(recalculateClippingMargins){
				recalculateClippingMargins = false;
				recalculateClippingMargins();
			}
			//check if out of viewport
    		final int xPos = getXPosition();//if already calculated, will return static value
    		final int yPos = getYPosition();
    		// A button wholly outside the clip area draws neither its children nor itself.
    		if(xPos >= finalClipRight
    				|| xPos + getWidth() <= finalClipLeft
    				|| yPos >= finalClipBottom
    				|| yPos + getHeight() <= finalClipTop){
    			return;
    		}
    		//Draw children first.
			for(UIComponent child: childs){
				child.draw();
			}
			
	    	//Draw self
			onDrawBackground();
			if(staticUI){
				onDrawStatic();
			}else{
				onDraw();
			}
			onDrawOrnaments();
		}
	}
	
	@Override	
	protected void onDraw()
	{
		//draw normal button image
		if(normalEnable){
			super.onDraw();
		}
		
		//draw hight light or selected button image
		if(highlight != null && this.highlightEnable && this.hightlightVisible){
			// The clipped path reads the parent's clipping uniforms, so it needs a parent. It
			// draws with rotation 0; getRotAngle is applied only in the unclipped path.
			if(this.isClippingRequired())
			{
				SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(),
										 highlight.getTextureUsageInf(),
										 getXPosition(),
										 getYPosition(),
										 zValue - 0.1f,
										 0,
										 0,
										 0,
										 getScaleX(),
										 getScaleY(),
										 align,
										 getParent().getClippingUniforms());
			}else{
				SpriteBatch.get().draw2D(highlight.getTextureUsageInf(),
										 getXPosition(),
										 getYPosition(),
										 zValue - 0.1f,
										 getRotAngle(),
										 getScaleX(),
										 getScaleY(),
										 align);
			}
		}
		
		if(selected != null && this.selectedEnable && this.selectedVisible){
			if(this.isClippingRequired())
			{
				SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(),
										 selected.getTextureUsageInf(),
										 getXPosition(),
										 getYPosition(),
										 zValue - 0.1f,
										 0,
										 0,
										 0,
										 getScaleX(),
										 getScaleY(),
										 align,
										 getParent().getClippingUniforms());
			}else{
				SpriteBatch.get().draw2D(selected.getTextureUsageInf(),
										 getXPosition(),
										 getYPosition(),
										 zValue - 0.1f,
										 getRotAngle(),
										 getScaleX(),
										 getScaleY(),
										 align);
			}
		}
	}

	@Override
	public void setSelected(boolean isSelected)
	{
		// Selected and highlighted are exclusive: setting one to true clears the other, while
		// setting one to false leaves the other unchanged.
		this.selectedVisible = isSelected;
		if(this.selectedVisible){
			this.hightlightVisible = false;
		}
	}
	
	@Override
	public boolean isSelected()
	{
		return this.selectedVisible;
	}
	
	@Override
	public void setHighlighted(boolean isHighlighted)
	{
		this.hightlightVisible = isHighlighted;
		if(this.hightlightVisible){
			this.selectedVisible = false;
		}
	}
	
	@Override
	public boolean isHighlighted()
	{
		return this.hightlightVisible;
	}
	
	@Override
	public void clearButtonStatus()
	{
		this.selectedVisible = false;
		this.hightlightVisible = false;
	}
	
	@Override
	public void recalculatePosition()
	{
		positionX =  getParent() == null?
							getOffsetX():
							getParent().inferXPosition(this);

		positionY =  getParent() == null?
							getOffsetY():
							getParent().inferYPosition(this);

		recalculateClippingMarginsReg();
	}
	
	@Override
	public void recalculateClippingMargins()
	{
		//If it's root component, the clipping margin = screen's clipping margin.
		if(this.clipTopY == -1){
			this.clipTopY = 0;
			this.clipLeftX = 0;
			this.clipRightX = VirtualManager.get().getScreenWidth();
			this.clipBottomY = VirtualManager.get().getScreenHeight();
		}
		
		this.finalClipTop = this.getFinalClippingTopY();
		this.finalClipBottom = this.getFinalClippingBottomY();
		this.finalClipRight = this.getFinalClippingRightX();
		this.finalClipLeft = this.getFinalClippingLeftX();
		updateClipUniforms();
		
		//check if out of viewport
		final int xPos = getXPosition();//if already calculated, will return static value
		final int yPos = getYPosition();
		// Children get new positions and clips only while this button intersects its clip area.
		if(xPos >= finalClipRight
				|| xPos + getWidth() <= finalClipLeft
				|| yPos >= finalClipBottom
				|| yPos + getHeight() <= finalClipTop){
			return;
		}
    	//update children		
		for(UIComponent child: childs){
			// Position is recalculated before clipping because the child's culling check reads its
			// position.
			child.recalculatePosition();
			child.recalculateClippingMargins();
		}
	}
	
}
