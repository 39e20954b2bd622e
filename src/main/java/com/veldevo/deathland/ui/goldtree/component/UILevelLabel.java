/*
 * Draws a number from 0 to 999 as up to three digit images, optionally after an LV icon, in a
 * horizontal inner panel. setupComponent builds the panel once, guarded by loaded. Each setLevel
 * clamps the value and rebuilds the digit images. Digit textures are found by offsetting from the
 * NUM0 image id's ordinal, so the ten digit ids must be consecutive in that enum. Leading zeros
 * are not drawn.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;
import com.google.j2objc.annotations.Weak;

import java.util.List;

/**
 * LVアイコン付きのレベル数値を描画するコンポーネント
 * 指定できるレベルの最大値は９９９
 * 
 *
 */
public class UILevelLabel extends UIHideNShowComponent
{
	private static final int LEVEL_IMAGE_NUM = 3; // リソースID連続性を利用する上でインデクス使うので変更は連動して変えること
	private static final int LEVEL_LIMIT = 999; // LevelImage最大数に連動して値を決めること

	public int level = 0;
	protected UIImage imageLevel = null;
	protected UIImage[] imageNum = new UIImage[LEVEL_IMAGE_NUM];
	/**
	 * Makes setupComponent run only once, even if XML properties are set again.
	 */
	protected boolean loaded = false;

	@Weak
	protected UIPanel parentPanel;

	public UILevelLabel() {
		super();
	}

	public UILevelLabel(UILevelLabel src) {
		super(src);
		if(src != null) {
			level = src.level;
			for (int i = 0; i < LEVEL_IMAGE_NUM; ++i) {
				imageNum[i] = CopyConstructorUtil.createNewInstance(src.imageNum[i]);
			}
			// Relies on super(src) having copied the children in order: first the inner panel,
			// with the LV image as that panel's first child.
			parentPanel = (UIPanel)childs.get(0);
			imageLevel = (UIImage)parentPanel.getChilds().get(0);
			loaded = src.loaded;
		}
	}

	@Override
	public int getWidth() {
		// Size is the inner panel's, or 0 before setupComponent has built it.
		return (!isCalculateSize() || parentPanel == null) ? 0 : parentPanel.getWidth();
	}

	@Override
	public int getHeight() {
		return (!isCalculateSize() || parentPanel == null) ? 0 : parentPanel.getHeight();
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		setupComponent(parser, true);
	}

	protected void setupComponent(UIParser parser, boolean useLevel) {
		if( !loaded ) {
			ListLayout l = new ListLayout();
			l.orientation = Orientation.HORIZONTAL;
			// The negative padding pulls adjacent images together. The same layout object serves
			// this component and the inner panel.
			l.padding = -2;
			setContentLayout(l);

			parentPanel = new UIPanel();
			parentPanel.name = "parentPanel";
			parentPanel.setContentLayout(l);
			parentPanel.zValue = zValue;

			if(useLevel) {
				imageLevel = new UIImage();
				imageLevel.name = "level";
				imageLevel.zValue = zValue;
				imageLevel.align = Align.TOPLEFT;
				imageLevel.imageDef = "";
				// Image definitions are not parsed; textures are assigned directly.
				imageLevel.setDontParseImageDef(true);
				imageLevel.setImageTexture(TxtInterfaceBase.getUsageInfo( TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_LV ));
			}

			for (int i = 0; i < LEVEL_IMAGE_NUM; ++i) {
				imageNum[i] = new UIImage();
				imageNum[i].name = "num" + i;
				imageNum[i].zValue = zValue;
				imageNum[i].align = Align.TOPLEFT;
				imageNum[i].imageDef = "";
				imageNum[i].setDontParseImageDef(true);
			}

			// parentPanelのXmlPropertiesを通す
			parentPanel.notifyOnXmlPropertiesSet(parser);

			addSubUI(parentPanel);
			if(useLevel) {
				parentPanel.addSubUI(imageLevel);
			}

			setNumTexture( level );

			loaded = true;
		}
	}

	public void setLevel(int amount) {
		level = amount;
		// Values above 999 are clamped, so 1234 is shown as 999.
		if (level > LEVEL_LIMIT) {
			level = LEVEL_LIMIT;
		}
		setNumTexture( level );
	}

	protected void setNumTexture(int level) {
		int[] numList;
		int tempLevel = level;
		int aboveDigit = 0;

		numList = new int[LEVEL_IMAGE_NUM];
		for (int i = 0; i < LEVEL_IMAGE_NUM; ++i) {
			numList[i] = -1;
			// Every digit image is detached and unloaded first, so each call rebuilds the digits
			// from scratch.
			parentPanel.removeChild("num" + i);
			imageNum[i].unload();
		}

		// 各桁の数値を割り当て
		// 百の位
		aboveDigit = tempLevel / 100;
		numList[0] = ((aboveDigit != 0) ? aboveDigit : -1);
		tempLevel = tempLevel % 100;

		// 十の位（百の位が無く十の位が0の場合は表示しない）
		aboveDigit = tempLevel / 10;
		numList[1] = ((aboveDigit != 0 || numList[0] != -1) ? aboveDigit : -1);
		tempLevel = tempLevel % 10;

		// 一の位
		numList[2] = tempLevel;

		// 数字画像を作り直し
		for (int i = 0; i < LEVEL_IMAGE_NUM; ++i) {
			if (numList[i] != -1) {
				// Digit n uses the image id n places after NUM0.
				imageNum[i].setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[ TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_LV_NUM0.ordinal() + numList[i]]));
				imageNum[i].load();
				parentPanel.addSubUI(imageNum[i]);
			}
		}
		// The digit children changed, so layout positions are recomputed.
		parentPanel.recalculatePosition();
		
	}

	// スケール変更
	public void updateScale(float sx, float sy) {
		for (UIComponent child : parentPanel.getChilds()) {
			// Each child of the panel is cast to UIImage, so the panel must hold only images.
			UIImage img = (UIImage)child;
			img.updateScale(sx, sy);
		}
	}
	
	public void updateUniformsAndShader(List<Pair<Integer, Float>> list, String useShader) {
		// The same uniforms and shader are applied to the LV icon and every digit currently
		// attached.
		for (UIComponent child : parentPanel.getChilds()) {
			UIImage img = (UIImage)child;
			img.setMyUniforms(list);
			img.setUseShader(useShader);
		}
	}
}
