/*
 * Shows a labelled fraction such as a current and a maximum value. It lays out a text label, a
 * number, a slash sign and a second number side by side in a horizontal list inside one child
 * panel. The child widgets are built once, when XML properties are applied, from the public fields
 * set before that, and the loaded flag keeps later calls from building them twice. After that,
 * setValue and setMaxValue push new numbers into the two number widgets and recompute the
 * position, while setNoValue hides both numbers. This component's size is taken from the inner
 * panel.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.google.j2objc.annotations.Weak;

import java.util.List;

public class UISlashParameter extends UIHideNShowComponent {
	public String text;
	public int value;
	public int maxValue;
	public NumbersDefinition numbersDefinition;

	public String slashsign = "/";
	public String textColor = "white";
	public int padding = 0;
	/**
	 * Set once the child widgets exist. It guards onXmlPropertiesSet and tells the copy
	 * constructor whether to look the children up in the child list.
	 */
	private boolean loaded = false;

	@Weak
	UIPanel parentPanel;
	UILabel textLabel;
	UINumberValue valueLabel;
	UILabel slash;
	UINumberValue maxValueLabel;

	public UISlashParameter(UISlashParameter src)
	{
		super(src);

		if (src == null)
			return;

		this.text = src.text;
		this.value = src.value;
		this.maxValue = src.maxValue;
		this.numbersDefinition = src.numbersDefinition;
		// Both instances now reference the same definition, so another use is registered on it; a
		// null definition is skipped.
		if(this.numbersDefinition!=null) {
			this.numbersDefinition.use();
		}
		this.slashsign = src.slashsign;
		this.textColor = src.textColor;
		this.padding = src.padding;
		this.loaded = src.loaded;

		// When loaded, the references are re-read from this copy's own child list. The casts
		// depend on the panel being child 0 and on its children being text, value, slash, max,
		// which is the order onXmlPropertiesSet adds them in.
		if(loaded) {
			this.parentPanel = (UIPanel) this.getChilds().get(0);
			List<UIComponent> cl = parentPanel.getChilds();
			this.textLabel = (UILabel) cl.get(0);
			this.valueLabel = (UINumberValue) cl.get(1);
			this.slash = (UILabel) cl.get(2);
			this.maxValueLabel = (UINumberValue) cl.get(3);
		} else {
			this.parentPanel = src.parentPanel;
			this.textLabel = src.textLabel;
			this.slash = src.slash;
			this.valueLabel = src.valueLabel;
			this.maxValueLabel = src.maxValueLabel;
		}

	}

	public UISlashParameter() {
		super();
	}

	@Override
	public void onChildAdded(UIComponent child) {
		// dummy
	}

	@Override
	protected void onUnload() {
		// do nothing
	}

	@Override
	protected void onLoad() {
		redisplace();
	}

	@Override
	public int getWidth() {
		// Reports 0 when size calculation is off or before the panel is built; otherwise it
		// reports the panel's width, which follows its horizontal list of four widgets.
		return isCalculateSize() && parentPanel != null ? parentPanel.getWidth() : 0;
	}

	@Override
	public int getHeight() {
		return isCalculateSize() && parentPanel != null ? parentPanel.getHeight() : 0;
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		// do nothing
	}

	@Override
	protected void onUpdate() {
		// do nothing
	}

	@Override
	protected void onDraw() {
		// do nothing
	}

	@Override
	protected void onSetVisible(boolean visible) {
		// do nothing
	}

	@Override
	protected void onReset() {
		// empty implementation
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		// Builds the widgets only on the first call. The same ListLayout object (horizontal,
		// padding 2) is given to both this component and the inner panel.
		if (!loaded) {
			ListLayout ll = new ListLayout();
			ll.orientation = Orientation.HORIZONTAL;
			ll.padding = 2;
			this.setContentLayout(ll);

			this.parentPanel = new UIPanel();
			this.parentPanel.name = "parentPanel";
			this.parentPanel.setContentLayout(ll);
			this.parentPanel.zValue = zValue;
			this.parentPanel.notifyOnXmlPropertiesSet(parser);
			addSubUI(this.parentPanel);

			this.textLabel = new UILabel();
			this.textLabel.text = this.text;
			this.textLabel.textSize = 20;
			this.textLabel.textColor = this.textColor;
			this.textLabel.zValue = this.zValue;
			this.textLabel.gravity = Gravity.CENTER;

			this.slash = new UILabel();
			this.slash.text = this.slashsign;
			this.slash.textSize = 20;
			this.slash.notifyOnXmlPropertiesSet(parser);
			this.slash.zValue = this.zValue;
			this.slash.gravity = Gravity.CENTER;

			this.valueLabel = new UINumberValue();
			this.valueLabel.value = this.value;
			this.valueLabel.numbersDefinition = this.numbersDefinition;
			this.valueLabel.notifyOnXmlPropertiesSet(parser);
			this.valueLabel.padding = this.padding;
			this.valueLabel.zValue = this.zValue;

			this.maxValueLabel = new UINumberValue();
			this.maxValueLabel.value = this.maxValue;
			this.maxValueLabel.numbersDefinition = this.numbersDefinition;
			this.maxValueLabel.notifyOnXmlPropertiesSet(parser);
			this.maxValueLabel.padding = this.padding;
			this.maxValueLabel.zValue = this.zValue;

			// The adding order fixes the left-to-right display, e.g. text, 12, "/", 30, and it is
			// also the order the copy constructor indexes by.
			this.parentPanel.addSubUI(this.textLabel);
			this.parentPanel.addSubUI(this.valueLabel);
			this.parentPanel.addSubUI(this.slash);
			this.parentPanel.addSubUI(this.maxValueLabel);


			loaded = true;
		}
	}

	public UIPanel getParentPanel() {
		return parentPanel;
	}

	public UILabel getSlash() {
		return slash;
	}

	public UINumberValue getValueLabel() {
		return valueLabel;
	}

	public UINumberValue getMaxValueLabel() {
		return maxValueLabel;
	}

	/**
	 * Needs the widgets from onXmlPropertiesSet, since valueLabel is null before that. Re-applying
	 * properties with a null parser refreshes the number widget. The widget is shown again only if
	 * this component is visible, which undoes setNoValue.
	 */
	public void setValue(int value) {
		this.value = value;
		this.valueLabel.value = value;
		this.valueLabel.onXmlPropertiesSet(null);
		if (this.isVisible()) {
			this.valueLabel.setVisible(true);
		}
		// Repositions so the layout follows the refreshed number widget.
		redisplace();
	}

	public void setNoValue() {
		// Hides only the two numbers; the text label and slash stay visible until setValue or
		// setMaxValue shows the numbers again.
		this.valueLabel.setVisible(false);
		this.maxValueLabel.setVisible(false);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		this.maxValueLabel.value = maxValue;
		this.maxValueLabel.onXmlPropertiesSet(null);
		if (this.isVisible()) {
			this.maxValueLabel.setVisible(true);
		}
		redisplace();
	}

	private void redisplace() {
		this.recalculatePosition();
	}
}
