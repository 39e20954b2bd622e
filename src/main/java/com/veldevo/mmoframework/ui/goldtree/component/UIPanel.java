package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.listener.DnDTreeDispatcherListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

/**
 * This is the simplest container component, which has no children restrictions.
 * 
 *
 */
public class UIPanel extends UIHideNShowComponent 
{
	/**
	 * Cached size, -1 while unlocked. lockSize fills it and getWidth/getHeight return it while the
	 * size is locked.
	 */
	private int calculatedWidth = -1;
	private int calculatedHeight = -1;

	/**
	 * The width of UIPanel.
	 * If according to VirtualManager, the screen size is not equal to the window size(VirtualManager is enabled),
	 * the expected width will be calculated and loaded from Data.
	 * 
	 * There are three cases when the width needs to be updated:<br>
	 * 
	 * 1. widthTypeT = ABSOLUTE : the width is scaled by VirtualManager.<br>
	 * 2. widthTypeT = WRAP_CONTENT : the width is inferred based on the UIPanel's children<br>
	 * 3. widthTypeT = FILL_PARENT : the width is inferred based on the UIPanel's parent's width<br>.
	 * 
	 * @see com.veldevo.mmoframework.utils.VirtualManager
	 * @see UIPanel.SIZE_TYPE
	 */
	public int width;
	/**
	 * The height of UIPanel.
	 * See width for more details.
	 * 
	 * @see #width
	 */
	public int height;
	
	/**
	 * The type of width.
	 */
	public String widthType;
	/**
	 * The type of height.
	 */
	public String heightType;
	
	private SIZE_TYPE widthTypeT;
	private SIZE_TYPE heightTypeT;
	
	/**
	 * How one dimension of a panel is derived: from its children, from its parent, or from a fixed
	 * value scaled by VirtualManager.
	 */
	public static enum SIZE_TYPE
	{
		WRAP_CONTENT,
		FILL_PARENT,
		ABSOLUTE;
		
		/**
		 * A null attribute maps to WRAP_CONTENT. Matching is exact and case-sensitive, and any
		 * other string throws, so a misspelled size type fails when the xml is loaded.
		 */
		public static SIZE_TYPE parse(String sizeTypeT)
		{
			if(sizeTypeT == null) return WRAP_CONTENT;
			if(sizeTypeT.compareTo("wrap_content") == 0) return WRAP_CONTENT;
			if(sizeTypeT.compareTo("fill_parent") == 0) return FILL_PARENT;
			if(sizeTypeT.compareTo("absolute") == 0) return ABSOLUTE;
			throw new RuntimeException("Unkown sizeTypeT: " + sizeTypeT);
		}
	}
	
	/**
	 * Constructor.
	 */
	public UIPanel()
	{
		setTouchListener(new TreeDispatchListener(this));
		setDragAndDropListener(new DnDTreeDispatcherListener(this));
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param src the Panel to be copied.
	 */
	public UIPanel(UIPanel src)
	{
		super(src);
		if(src != null){
			this.width = src.width;
			this.height = src.height;
			this.widthType = src.widthType;
			this.heightType = src.heightType;
			this.widthTypeT = src.widthTypeT;
			this.heightTypeT = src.heightTypeT;
			this.calculatedWidth = src.calculatedWidth;
			this.calculatedHeight = src.calculatedHeight;
			
			// New listeners are bound to this copy, so events on the copy are dispatched through
			// the copy's own tree.
			setTouchListener(new TreeDispatchListener(this));
			setDragAndDropListener(new DnDTreeDispatcherListener(this));
		}
	}
	
	/*
	 * (non-Javadoc)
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
	
	/*
	 * (non-Javadoc)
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
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#getWidth()
	 */
	@Override
	public int getWidth()
	{
		return isSizeLocked()?
					calculatedWidth:
					getWidthCore();
	}
	
	private int getWidthCore()
	{
		// A component that does not calculate size reports 0 for every size type.
		if (!isCalculateSize()) return 0;
		
		int resultWidth = 0;

		if(this.widthTypeT == null){			
			if(LogUtil.isEnable()){
				LogUtil.loge("UIImage", "Panel's width type is null : " + getFullName());
			}
			((UIComponent)getTopUI()).printTraceSimple(0);
		}
		
		switch(widthTypeT)
		{
		case WRAP_CONTENT:
			resultWidth = getContentLayout().calculateWidthWrapping(this);
			break;
		case FILL_PARENT:
			// FILL_PARENT needs a non-null parent. A parent without a layout gives its whole
			// content width; otherwise the layout decides this panel's share.
			resultWidth = (parent.getContentLayout() == null?
								parent.getContentWidth():
								parent.getContentLayout().inferWidthFilling(parent));
			break;
		case ABSOLUTE:
			// Only the returned value is scaled; the width field keeps the unscaled xml value.
			resultWidth = VirtualManager.get().getScaleInt(width);
			break;
		default:
			if(LogUtil.isEnable()){
				LogUtil.loge("UIPanel", "Unknown width type: " + this.widthType);
			}
		}
		return resultWidth;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#getHeight()
	 */
	@Override
	public int getHeight()
	{
		return isSizeLocked()?
				calculatedHeight:
				getHeightCore();
	}
		
	private int getHeightCore()
	{
		if (!isCalculateSize()) return 0;
		
		int calculatedHeight = 0;
		if(this.heightTypeT == null){
			if(LogUtil.isEnable()){
				LogUtil.loge("UIImage", "Panel's height type is null : " + getFullName());
			}
			((UIComponent)getTopUI()).printTraceSimple(0);
		}
		
		switch(heightTypeT)
		{
		case WRAP_CONTENT:
			calculatedHeight = getContentLayout().calculateHeightWrapping(this);
			break;
		case FILL_PARENT:
			calculatedHeight = (parent.getContentLayout() == null?
									parent.getContentHeight():
									parent.getContentLayout().inferHeightFilling(parent));
			break;
		case ABSOLUTE:
			calculatedHeight = VirtualManager.get().getScaleInt(height);
			break;
		default:
			if(LogUtil.isEnable()){
				LogUtil.loge("UIPanel", "Unknown height type: " + this.heightType);
			}
		}
		
		return calculatedHeight;
	}
	
	/**
	 * @see com.veldevo.mmoframework.ui.goldtree.component.UIComponent#onChildAdded(com.veldevo.mmoframework.ui.goldtree.component.UIComponent)
	 */
	@Override
	public void onChildAdded(UIComponent child){}

	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {}

	//If the size is locked, unlock and lock it again so the cached size is recalculated.
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientation) 
	{
		// The cached size was computed for the old screen dimensions, so it is cleared and
		// recomputed. An unlocked panel recomputes on every call and needs nothing here.
		if(isSizeLocked()){
			unlockSize();
			lockSize();
		}
	}
	
	//Update the panel and update all its childs.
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
					// Clipping bounds are recomputed lazily, once per time the flag is set.
					recalculateClippingMargins = false;
					recalculateClippingMargins();
				}
				//check if out of viewport
	    		final int xPos = getXPosition();//if already calculated, will return static value
	    		final int yPos = getYPosition();
	    		// Culling uses exclusive edges. With a clip right of 100, a panel at x=100 is
	    		// skipped; at x=50 with width 50 it is also skipped when the clip left is 100,
	    		// since 50+50 <= 100. All children are skipped along with the panel.
	    		if(xPos >= finalClipRight
	    				|| xPos + getWidth() <= finalClipLeft
	    				|| yPos >= finalClipBottom
	    				|| yPos + getHeight() <= finalClipTop){
	    			return;
	    		}
	    		//It is in the screen. Update its children.
    			for(UIComponent child: childs){
    				// Only children reporting needsUpdate are updated.
    				if(child.needsUpdate()){
    					child.update();
    				}
    			}
			}
		}
	}
	
	@Override	
	protected void onUpdate()
	{		
	}
	
	@Override	
	public void draw()
	{
		if(isVisible()){
			//if modified, we need to recalculate clipping areas
			if(recalculateClippingMargins){
				recalculateClippingMargins = false;
				recalculateClippingMargins();
			}
			//check if out of viewport
    		final int xPos = getXPosition();//if already calculated, will return static value
    		final int yPos = getYPosition();
    		if(xPos >= finalClipRight
    				|| xPos + getWidth() <= finalClipLeft
    				|| yPos >= finalClipBottom
    				|| yPos + getHeight() <= finalClipTop){
    			return;
    		}
	    	//first draw the children
			synchronized (childs) 
			{
		    	int len = childs.size();
		    	int i = 0;
		    	while(i < len)
		    	{
		    		childs.get(i).draw();
				    i ++;
		    	}	//end of loop			
		    }
	    	
	    	//then draw self
			onDrawBackground();
			// Static UI goes through onDrawStatic instead of onDraw; background and ornaments are
			// drawn either way.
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
		// Converts the xml strings once properties are set. An unknown value throws here, and this
		// replaces any type given earlier through setSizeType.
		widthTypeT = SIZE_TYPE.parse(widthType);
		heightTypeT = SIZE_TYPE.parse(heightType);
	}
	
	//recalculate the left top point position of this component
	@Override
	public void recalculatePosition()
	{
		// A root component uses its own offset; otherwise the parent decides the position.
		positionX = (getParent() == null?
							getOffsetX():
							getParent().inferXPosition(this));
		
		positionY = (getParent() == null?
							getOffsetY():
							getParent().inferYPosition(this));
		
		// Called only after both coordinates have been updated.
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
		// Children get new positions and clips only while this panel intersects its clip area;
		// children of an off-screen panel keep their previous values.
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
	
	/**
	 * Set the SIZE_TYPE for both width and height.<br>
	 * Note a panel loaded from Data cannot choose this method.
	 * 
	 * @param widthType the SIZE_TYPE for width
	 * @param heightType the SIZE_TYPE for height
	 * 
	 * @see SIZE_TYPE
	 */
	public void setSizeType(SIZE_TYPE widthType, SIZE_TYPE heightType)
	{
		// This bypasses the widthType/heightType strings, so a later onXmlPropertiesSet overwrites
		// these values.
		this.widthTypeT = widthType;
		this.heightTypeT = heightType;
	}
}
