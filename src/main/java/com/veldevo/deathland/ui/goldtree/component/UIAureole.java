/*
 * A glow built from two copies of one image, created once when XML properties are set: the first
 * copy is added to this component and the second as a child of the first. Each copy is scaled from
 * this component's scale, drawn with the sprite-alpha shader with its own alpha uniform, and
 * turned on every update by its own timer, one full turn per timer period of 10000 and 5000. When
 * size calculation is on, the size is the larger of the two copies; otherwise it is 0.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/** ボタンImageにおける光。<br>*/
public class UIAureole extends UIHideNShowComponent {
	/**
	 * Index 0 of each array below configures the first copy and index 1 the second, so every array
	 * needs AUREOLE_IMAGE_NUM entries.
	 */
	private static final int AUREOLE_IMAGE_NUM = 2;
	private static final int[] AUREOLE_TIMER_VALUES = {10000, 5000};
	private static final float[] AUREOLE_SCALE_VALUES= {1.5f, 1.2f};
	private static final float[] AUREOLE_ALPHA_VALUES= {1.0f, 0.5f};
	public String imageDef;
	private UIImage[] images = new UIImage[AUREOLE_IMAGE_NUM];
	private boolean loaded = false;

	private HotTimer[] timer = new HotTimer[AUREOLE_IMAGE_NUM];

	/**
	 * Each list gets one pair in setup, holding the alpha for its copy at key 0.
	 */
	private List<Pair<Integer, Float>> uniforms0= new ArrayList<Pair<Integer, Float>>();
	private List<Pair<Integer, Float>> uniforms1= new ArrayList<Pair<Integer, Float>>();
	@Override
	protected void onLoad() {

	}

	@Override
	protected void onUpdate() {

		// Copies stay null until XML properties are set, so earlier updates do nothing; at a ratio
		// of 0.25 a copy is turned 90 degrees.
		for(int i = 0; i < AUREOLE_IMAGE_NUM; i++) {
			if(images[i] != null){
				timer[i].run();
				images[i].setRotAngle(360.0f * timer[i].getElapsedTimeRatio());
			}
		}
	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {

	}

	@Override
	public void onChildAdded(UIComponent ui) {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		// The flag makes setup run once; a second run would add another pair to each uniform list
		// and attach two more copies.
		if(!loaded){
			// レイアウトの作成
			GravityLayout layout = new GravityLayout();

			uniforms0.add(new Pair<Integer, Float>(0, AUREOLE_ALPHA_VALUES[0]));
			uniforms1.add(new Pair<Integer, Float>(0, AUREOLE_ALPHA_VALUES[1]));

			// レイアウトの割り付け
			setContentLayout(layout);
			for(int i = 0; i < AUREOLE_IMAGE_NUM; i++) {

				images[i] = new UIImage();
				images[i].imageDef = imageDef;
				images[i].notifyOnXmlPropertiesSet(parser);
				images[i].zValue = this.zValue;
				images[i].setScaleX(getScaleX() * AUREOLE_SCALE_VALUES[i]);
				images[i].setScaleY(getScaleY() * AUREOLE_SCALE_VALUES[i]);
				// Only the first copy is offset, by its own texture width and height.
				if(i==0){
					images[i].offsetX = images[i].getTextureWidth();
					images[i].offsetY = images[i].getTextureHeight();
				}

				images[i].align = Align.CENTER;
				images[i].gravity = Gravity.CENTER;
				images[i].setUseShader(ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs"));
				images[i].setMyUniforms(getUniform(i));

				timer[i] = new HotTimer();
				timer[i].set(AUREOLE_TIMER_VALUES[i], true);

				// The second copy hangs under the first, not under this component.
				if(i == 0) {
					this.addSubUI(images[i]);
				} else {
					images[0].addSubUI(images[i]);
				}

			}
			loaded = true;
		}
	}

	/**
	 * Any index other than 0 or 1 gives null.
	 */
	private List<Pair<Integer, Float>> getUniform(int i){
		if(i == 0){
			return uniforms0;
		} else if(i == 1){
			return uniforms1;
		} else
			return null;
	}

	@Override
	public int getWidth() {
		// Both copies exist only after setup, so before it, or with size calculation off, the size
		// is 0.
		if(this.isCalculateSize() && images != null && images[0] != null && images[1] != null) {
			return Math.max(images[0].getWidth(), images[1].getWidth());
		}
		return 0;
	}

	@Override
	public int getHeight() {
		if(this.isCalculateSize() && images != null && images[0] != null && images[1] != null) {
			return Math.max(images[0].getHeight(), images[1].getHeight());
		}
		return 0;
	}
}
