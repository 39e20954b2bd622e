/*
 * Works out the size of an invisible container from the text settings width and height:
 * "fill_parent" takes the parent's content size, "wrap_content" measures the children, and any
 * other value logs an error and throws. Both getters need width and height to be non-null, so
 * onXmlPropertiesSet, which fills in "wrap_content" for missing values, must run before any size
 * query.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * This class is used as a invisible panel, which is usually to specific the pop-up window's layout and height,
 * width parameter.
 * 
 *
 */
public class UIParameterList extends UIHideNShowComponent 
{
	/**
	 * The height of ParameterList, default is wrap_content.
	 */
	public String height;
	/**
	 * The width of ParameterList, default is wrap_content.
	 */
	public String width;
	
	public UIParameterList ()
	{
		setTouchListener(new TreeDispatchListener(this));
	}
	
	@Override	
	public int getWidth()
	{
		int calculatedWidth = 0;
		// When size calculation is switched off, 0 is returned before the width setting is read.
		if (!isCalculateSize()) return calculatedWidth;

		if(width.equals("fill_parent")){
			calculatedWidth = parent.getContentWidth();
		}else if(width.equals("wrap_content")){
			//widest child
			for(UIComponent child:getChilds()){
				if(child.getWidth() > calculatedWidth){
					calculatedWidth = child.getWidth();
				}
			}
		}else{
			if(LogUtil.isEnable()){
				LogUtil.loge("UIParameterList", "unkown width setting: " + width);
			}
			// Any value but the two known settings, such as "absolute", throws.
			throw new UnsupportedOperationException("unknown width setting: check your xml!");
		}
		return calculatedWidth;
	}
	
	@Override	
	public int getHeight()
	{
		int calculatedHeight = 0;
		if (!isCalculateSize()) return calculatedHeight;

		if(height.equals("fill_parent")){
			calculatedHeight = parent.getContentHeight();
		}else if(height.equals("wrap_content")){
			//children stacked vertically
			for(UIComponent child:getChilds()){
				// The heights are added: children 20 and 30 high give 50, and no children give 0.
				calculatedHeight += child.getHeight();
			}
		}else{
			if(LogUtil.isEnable()){
				LogUtil.loge("UIParameterList", "unkown height setting: " + height);
			}
			throw new UnsupportedOperationException("unknown height setting: check your xml!");
		}
		return calculatedHeight;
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

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientation) {}

	@Override	
	protected void onUpdate()
	{
	}
	
	@Override	
	protected void onDraw()
	{
	}

	@Override
	protected void onSetVisible(boolean visible){}

	
	@Override
	protected void onReset(){}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		// A setting left out of the XML stays null after parsing, so it becomes "wrap_content"
		// here.
		if(width == null){
			width = "wrap_content";
		}
		if(height == null){
			height = "wrap_content";
		}
	}

}
