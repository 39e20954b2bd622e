/*
 * Draws a whole number from digit images in a NumbersDefinition through NumberDrawer. The XML
 * value is copied into longValue when properties are set, and updateValue changes both at runtime.
 * Each time the value is set, numcyphers (digit count) is recomputed, and the width is derived
 * from it. The definition is parsed and used on load and released on unload; the copy constructor
 * calls use() on the shared definition.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.NumberDrawer;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UINumberValue extends UIHideNShowComponent {

	public int						value				= 0;
	public NumbersDefinition		numbersDefinition	= null;
	public int						padding				= 0;

    protected boolean useExternalScale = false;

	protected long					longValue;
	protected int	      	        numcyphers;

	public UINumberValue() {}
	
	public UINumberValue(UINumberValue src) {
		super(src);
		
		if (src != null) {
			
			value = src.value;
			numbersDefinition = src.numbersDefinition;
			if (numbersDefinition != null)
			{
				numbersDefinition.use();
			}
			padding = src.padding;
			longValue = src.longValue;
			numcyphers = src.numcyphers;
			
		}
	
	}

	@Override
	public int getWidth() {
		int w = 0;
		
		if ( isCalculateSize() )
		{
			// Per-digit width from the first number image times the digit count, plus padding
			// between digits; e.g. width 20, 3 digits and padding 4 give 60 + 8 = 68.
			w = VirtualManager.get().getScaleInt((int)(numbersDefinition.getNum(0).getClippingRect().width() * getScaleX())) * numcyphers + (numcyphers - 1) * getPadding();
		}
		
		return w;
	}

	@Override
	public int getHeight() {
		return isCalculateSize() ? VirtualManager.get().getScaleInt((int)(numbersDefinition.getNum(0).getClippingRect().height() * getScaleY())) : 0;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onLoad() {

		//parse xml
		numbersDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());

	}

	@Override
	protected void onUnload() {
		numbersDefinition.release();
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}
	
    @Override
    protected void onReset() {
        
    }

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onDraw() {

		//draw numbers
		if (useExternalScale) {
			NumberDrawer.get().drawNumber(longValue, numbersDefinition, getPadding(), this, getScaleX(), getScaleY());
		} else {
			NumberDrawer.get().drawNumber(longValue, numbersDefinition, getPadding(), this);
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

		longValue = value;

		// log10(0) is negative infinity, so zero is counted as one digit explicitly.
		if (longValue == 0) {

			numcyphers = 1;

		} else {

			// Example: 999 gives log10 2.9996, truncated to 2 plus 1 = 3 digits; 1000 gives 4;
			// Math.abs keeps the sign out of the count.
			numcyphers = (int) Math.log10(Math.abs(longValue)) + 1;

		}

	}

	public void updateValue(long newValue) {

		// An unchanged value skips the digit count and the reposition.
		if (longValue == newValue)
			return;

		longValue = newValue;
		value = (int) longValue;

		if (longValue == 0) {

			numcyphers = 1;

		} else {

			numcyphers = (int) Math.log10(Math.abs(longValue)) + 1;

		}

		// The width depends on numcyphers, so the position is recalculated after the count
		// changes.
		recalculatePosition();

	}
    
	public void setUseExternalScale() {
		useExternalScale = true;
	}

	protected int getPadding() {
		// Padding is held in virtual units and converted by VirtualManager on each call.
		return VirtualManager.get().getScaleInt(padding);
	}

}
