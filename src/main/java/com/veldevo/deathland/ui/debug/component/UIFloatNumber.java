/*
 * Draws one float value as a sprite number at a fixed virtual position and depth. The constructor
 * gets the shared number drawer and the virtual-screen scaler, then loads a numbers definition
 * from a fixed asset path and parses it with the game's UI parser. setValue only stores the value,
 * and draw renders it each frame unless the view is hidden. The load, unload, update and
 * orientation hooks do nothing.
 */
package com.veldevo.deathland.ui.debug.component;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.sprite.NumberDrawer;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;

public class UIFloatNumber implements LoadableSpriteView {

	private boolean visible = true;
	private float value;
	private TextTexture dot = null;
	private NumberDrawer numberDrawer = null;
	private NumbersDefinition numbersDefinition = null;
	VirtualManager virtualManager = null;

	public String name = null;
	/**
	 * x and y are kept in virtual coordinates; getX and getY convert them to screen pixels through
	 * the scaler each time they are called.
	 */
	private int x;
	private int y;
	private float zValue = 0f;

	public UIFloatNumber(String name, int x, int y, float zValue) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.zValue = zValue;

		// フォント資料の準備
		numberDrawer = NumberDrawer.get();
		dot = numberDrawer.getDot();

		virtualManager = VirtualManager.get();
		// The definition is loaded and parsed in the constructor, so each new instance repeats
		// this asset load and parse.
		numbersDefinition = PlatformFactory.get().getLoadUI().loadNumbersDefinition("goldtree/numbers/stdNumbersDef.gto");
		numbersDefinition.parseAndUse(DLXMLParser.get().getParser());
	}

	public void setValue(float value) {
		this.value = value;
	}

	public int getX() {
		return virtualManager.getScaleInt(x);
	}

	public int getY() {
		return virtualManager.getScaleInt(y);
	}

	@Override
	public void load() {
		// 現在は何もなし
	}

	@Override
	public void unload() {
		// 現在は何もなし
	}

	@Override
	public void update() {
		// 現在は何もなし
	}

	@Override
	public void draw() {
		// 表示しないなら何もなし
		if(!visible){
			return;
		}

		{
			// The position is scaled at draw time, so a change in scale shows on the next frame
			// without rebuilding the view.
			numberDrawer.drawFloatNumber(value, numbersDefinition, this.getX(), this.getY(), zValue, 0);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void screenOrientationChanged(ScreenOrientationMode screenOrientation) {
		// 特に何もなし
	}
}
