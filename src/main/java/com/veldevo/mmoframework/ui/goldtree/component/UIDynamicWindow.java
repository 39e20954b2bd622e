/*
 * Draws a tiled window frame from the images in a WindowDefinition, lays child components inside
 * margins plus a fixed frame border, and scrolls that content vertically by a negative offset
 * clamped against the summed child heights. Each size is either an absolute value scaled through
 * VirtualManager or wrapped around the content layout plus margins, frame and standard buttons,
 * and lockSize freezes these values in -1-initialised caches. onLoad must run before drawing,
 * since it parses the definition, adds the close button and creates the scroller and background
 * uniforms. Each frame, update advances the fling and clip bounds; draw then paints children,
 * background, frame (or an offscreen texture in static mode) and finally the close button, scroll
 * bar and standard buttons.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UIResizeData;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.DnDTreeDispatcherListener;
import com.veldevo.mmoframework.ui.goldtree.listener.WindowListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.ButtonMode;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class UIDynamicWindow extends UIHideNShowComponent {
	/**
	 * Shared by every window and resolved once in onXmlPropertiesSet; onDrawBackground draws the
	 * full-screen background rectangle with it.
	 */
	private static String faderShader = null;
	private static final boolean WINDOW_SCALE_FLG = true;
	public enum SIZE_TYPE {
		ABSOLUTE, WRAP_CONTENT;
		/**
		 * Matching is exact and case-sensitive: a null attribute defaults to ABSOLUTE, while any
		 * other unrecognised string returns null.
		 */
		public static SIZE_TYPE parse(String _string) {
			return (_string == null) ? ABSOLUTE :
					(_string.compareTo("wrap_content") == 0) ? WRAP_CONTENT :
							(_string.compareTo("absolute") == 0) ? ABSOLUTE : null;
		}
	}
	/**
	 * When set through setBoundClipper, each method replaces one edge of the default content-area
	 * clip in setClipMarginsToWindowSize.
	 */
	public static interface WindowClipper {
		int getTopClipBound(UIDynamicWindow window);
		int getLeftClipBound(UIDynamicWindow window);
		int getRightClipBound(UIDynamicWindow window);
		int getBottomClipBound(UIDynamicWindow window);
	}
	public ButtonMode buttonMode = ButtonMode.NOBUTTON;
	public boolean selectable = false;
	public boolean bgrect = false;
	public boolean autoFillHeight = false;
	public int autoFillHeightOffset = 0;
	/**
	 * Scratch texture reference reused for every partial tile in onDraw: its texture and clipping
	 * rectangle are overwritten right before each such draw. The copy constructor assigns the same
	 * instance, so copies share it.
	 */
	TextureUsageInf clipper = new TextureUsageInf(null,new Rectangle());
	/**
	 * Vertical content offset in pixels: 0 at the top and negative when scrolled down.
	 * incrScrollPointer clamps it to [getMaxScrollValue(), 0], and onUpdate enforces the lower
	 * bound.
	 */
	int scrollPointer = 0;
	/**
	 * Border width in unscaled units, added on each side together with the margin before scaling.
	 */
	public static final int frameThickness = 4;

	protected WinScrollBar scrollBar = new WinScrollBar(this);
	WinStandardButtons standardButtons = new WinStandardButtons(this);
	private boolean selectFlg = false;
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<>();
	public UIDynamicWindow() {}
	/**
	 * With a null source only the superclass copy runs, and the window keeps its field defaults.
	 * Otherwise the scroll bar, standard buttons and listeners are rebuilt so that they refer to
	 * this instance rather than to src.
	 */
	public UIDynamicWindow(UIDynamicWindow src) {
		super(src);

		if(src == null) {
			return;
		}
		setTouchListener(new WindowListener(this));
		setDragAndDropListener(new DnDTreeDispatcherListener(this));
		this.width = src.width;
		this.height = src.height;
		this.marginX = src.marginX;
		this.marginY = src.marginY;
		this.scrollable = src.scrollable;
		this.closable = src.closable;
		this.buttonMode = src.buttonMode;
		this.widthType = src.widthType;
		this.heightType = src.heightType;
		this.selectable = src.selectable;
		this.bgrect = src.bgrect;
		this.autoFillHeight = src.autoFillHeight;
		this.autoFillHeightOffset = src.autoFillHeightOffset;
		this.widthTypeT = src.widthTypeT;
		this.heightTypeT = src.heightTypeT;
		// The definition goes through copyWindowDefinition, so onUnload's release() on one window
		// acts on its own definition.
		this.windowDefinition = WindowDefinition.copyWindowDefinition(src.windowDefinition);
		this.clipper = src.clipper;
		this.scrollPointer = src.scrollPointer;
		this.scrollBar = new WinScrollBar(this);
		if(isClosable()) {
			//close_buttonはchildsの一番目
			this.closeButton = (UIButton)getChilds().get(0);
		}
		else {
			this.closeButton = src.closeButton;
		}
		this.standardButtons = new WinStandardButtons(this);
		// Reloaded here because the fresh WinStandardButtons has no buttons until load runs with
		// the copied definition and mode.
		this.standardButtons.load(windowDefinition, buttonMode);
		this.selectFlg = src.selectFlg;
		this.winUniforms.clear();
		// Uniform lists are copied entry by entry into this window's own lists, so a later
		// setBackRectColor or setMyUniforms on one window does not change the other's list.
		this.winUniforms.addAll(src.winUniforms);
		this.loadFlag = src.loadFlag;
		this.windowSelectListener = src.windowSelectListener;
		this.boundClipper = src.boundClipper;
		this.myUniforms.clear();
		this.myUniforms.addAll(src.myUniforms);
		this.allUniforms.clear();
		this.allUniforms.addAll(src.allUniforms);
		// A fresh Scroller, so no fling in progress on src carries over; it stays null when src
		// was never loaded, and the fling methods then do nothing.
		this.scroller = (src.scroller != null) ? new Scroller() : null;
		// Locked-size caches and the tile layout from recalculateWindowSize are copied, so the
		// copy can draw without recomputing them first.
		calculatedWidth = src.calculatedWidth;
		calculatedHeight = src.calculatedHeight;
		calculatedMaxScrollValue = src.calculatedMaxScrollValue;
		calculateOriginalWidth = src.calculateOriginalWidth;
		calculateOriginalHeight = src.calculateOriginalHeight;
		calculateWindowSize = src.calculateWindowSize;
		tileW = src.tileW;
		tileH = src.tileH;
		scaleTileW = src.scaleTileW;
		scaleTileH = src.scaleTileH;
		scaleFrameSizeW = src.scaleFrameSizeW;
		scaleFrameSizeH = src.scaleFrameSizeH;
		scaleFrameThickness = src.scaleFrameThickness;
		topLeftImgWidth = src.topLeftImgWidth;
		topLeftImgHeight = src.topLeftImgHeight;
		frameTick = src.frameTick;
		widthTiles = src.widthTiles;
		heightTiles = src.heightTiles;
		fillTileClipWidth = src.fillTileClipWidth;
		fillTileClipHeight = src.fillTileClipHeight;
		drawTileWidth = src.drawTileWidth;
		drawTileHeight = src.drawTileHeight;
		leftAddWidth = src.leftAddWidth;
		topAddHeight = src.topAddHeight;
		wndWidth = src.wndWidth;
		wndHeight = src.wndHeight;
		minWindowFlg = src.minWindowFlg;
		useShader = src.useShader;

	}
	@SuppressWarnings("WeakerAccess")
	public int width;
	@SuppressWarnings("WeakerAccess")
	public int height;
	@SuppressWarnings("WeakerAccess")
	public int marginX;
	@SuppressWarnings("WeakerAccess")
	public int marginY;
	@SuppressWarnings("WeakerAccess")
	public boolean scrollable;
	@SuppressWarnings("WeakerAccess")
	public boolean closable;

	public String widthType, heightType;
	/**
	 * Parsed from widthType/heightType in onXmlPropertiesSet or set directly by setTypeT. Every
	 * size getter switches on them, so they must be set before layout runs.
	 */
	private SIZE_TYPE widthTypeT, heightTypeT;

	public WindowDefinition windowDefinition;
	UIButton closeButton;

	@Override
	public void lockSize() {
		calculatedWidth = getWidthCore();
		calculatedHeight = getHeightCore();
		calculateOriginalWidth = getOriginalWidthCore();
		calculateOriginalHeight = getOriginalHeightCore();
		calculatedMaxScrollValue = getMaxScrollValueCore();
		super.lockSize();
	}

	@Override
	public void unlockSize() {
		// -1 marks a cache as empty; while the size is unlocked the getters bypass these fields.
		calculatedWidth = -1;
		calculatedHeight = -1;
		calculateOriginalWidth = -1;
		calculateOriginalHeight = -1;
		calculatedMaxScrollValue = -1;
		super.unlockSize();
	}
	
	@Override
	protected void onLoad() {
		// loadFlag keeps a repeated load from parsing again or adding another close button;
		// onUnload clears it so the next load does the full setup.
		if(!loadFlag) {
			windowDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());
			standardButtons.load(windowDefinition, buttonMode);
			if(isClosable()) {
				closeButton = new UIButton();
				closeButton.gravity = Gravity.NORTHEAST;
				// The button is offset 10 units outward past the north-east corner, with a z half
				// a unit below the window's.
				closeButton.zValue = zValue - 0.5f;
				closeButton.offsetX = -10;
				closeButton.offsetY = -10;
				closeButton.imageDef = windowDefinition.closeBtImage;
				closeButton.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				addSubUI(closeButton);
			}
			setTouchListener(new WindowListener(this));
			setDragAndDropListener(new DnDTreeDispatcherListener(this));

			//background color．透明にしたければ0をvalue0に渡す
			winUniforms.clear();
			// Indices 0 to 3 hold alpha, red, green and blue (see setBackRectColor); the default
			// is 70% opaque black.
			winUniforms.add(new Pair<>(0, 0.7f));
			winUniforms.add(new Pair<>(1, 0.0f));
			winUniforms.add(new Pair<>(2, 0.0f));
			winUniforms.add(new Pair<>(3, 0.0f));
			// The scroller exists only after load (or a copy of a loaded window); flingScroll,
			// stopFling and isFling all check it for null.
			scroller = new Scroller();
			loadFlag = true;
			if(autoFillHeight) {
				if(LogUtil.isEnable()) LogUtil.logi("UIDynamicWindow", "autoFillHeight screenHeight="+VirtualManager.get().getScreenHeight()+", after="+VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenHeight()));
				// The screen height is converted to default-scale units before subtracting the
				// offset. For example, a converted height of 1280 with an offset of 100 gives
				// height 1180.
				this.height = VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenHeight()) - autoFillHeightOffset;
				if(LogUtil.isEnable()) LogUtil.logi("UIDynamicWindow", "autoFillHeight height="+height);
			}
		}
	}
	@Override
	public void onUnload() {

		// Clearing loadFlag last means the next onLoad re-parses the definition and rebuilds the
		// buttons and uniforms.
		windowDefinition.release();
		if(closeButton != null)closeButton.unload();
		if(standardButtons != null)standardButtons.unload();
		loadFlag = false;
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode _mode) {

		// Recomputes position and the content clip for the new screen size, then redoes the frame
		// tiling only when a corner image exists, since recalculateWindowSize does nothing without
		// one.
		recalculatePosition();
		setClipMarginsToWindowSize();
		if(windowDefinition.topLeftImage != null) {
			recalculateWindowSize();
		}
		loadStaticUI();
	}
	@Override
	protected void resizeDataSizeCheck(UIResizeData data) {
		// -1 in the resize data means "leave this dimension unchanged".
		if(data.getWidth() != -1) {
			this.width = data.getWidth();
		}
		if(data.getHeight() != -1) {
			this.height = data.getHeight();
		}
		return;
	}
	@Override
	public int getWidth() {
		return isSizeLocked() ? calculatedWidth : getWidthCore();
	}
	/**
	 * Returns 0 when isCalculateSize() is false. For WRAP_CONTENT the width is one standard
	 * button's width plus the layout's wrapped width plus scale(2*marginX + 8). For example, with
	 * marginX 10 and a wrapped width of 200 and no buttons, the result is 200 + scale(28).
	 */
	private int getWidthCore() {
		int ret = 0;
		if(isCalculateSize()) {
			switch (widthTypeT) {
				case ABSOLUTE:
					ret = VirtualManager.get().getScaleInt(width);
					break;
				case WRAP_CONTENT:
					if(buttonMode != ButtonMode.NOBUTTON) {
						ret += standardButtons.get1ButtonWidth();
					}
					ret += getContentLayout().calculateWidthWrapping(this)
							+ VirtualManager.get().getScaleInt((marginX*2)+frameThickness*2);
					break;
				default:
					throw new RuntimeException(name + ": unknown widthType");
			}

		}

		return ret;
	}
	public int getOriginalWidth() {
		return isSizeLocked() ? calculateOriginalWidth : getOriginalWidthCore();
	}
	/**
	 * Works in unscaled units: an ABSOLUTE width is returned as written, and in WRAP_CONTENT the
	 * layout and button widths are converted back through getDefaultScaleInt, while margins and
	 * frame are added raw.
	 */
	private int getOriginalWidthCore() {
		int ret = 0;
		switch (widthTypeT) {
			case ABSOLUTE:
				ret = width;
				break;
			case WRAP_CONTENT:
				int tmpWrapping = getContentLayout().calculateWidthWrapping(this);
				int tmpButtonWidth = (buttonMode == ButtonMode.NOBUTTON) ? 0 : standardButtons.get1ButtonWidth();
				ret = VirtualManager.get().getDefaultScaleInt(tmpWrapping)
						+ (marginX*2) + frameThickness*2
						+ VirtualManager.get().getDefaultScaleInt(tmpButtonWidth);
				break;
			default:
				throw new RuntimeException(name + ": unknown widthType");
		}

		return ret;
	}
	@Override
	public int getHeight() {
		return isSizeLocked() ? calculatedHeight : getHeightCore();
	}
	/**
	 * Same scheme as getWidthCore, but it adds the standard buttons' height instead of a single
	 * button's width.
	 */
	private int getHeightCore() {
		int ret = 0;
		if(isCalculateSize()) {
			switch (heightTypeT) {
				case ABSOLUTE:
					ret = VirtualManager.get().getScaleInt(height);
					break;
				case WRAP_CONTENT:
					if(buttonMode != ButtonMode.NOBUTTON) {
						ret += standardButtons.getButtonHeight();
					}
					ret += getContentLayout().calculateHeightWrapping(this)
							+ VirtualManager.get().getScaleInt((marginY*2)+frameThickness*2);
					break;
				default:
					throw new RuntimeException(name + ": unknown heightType");
			}

		}

		return ret;
	}
	public int getOriginalHeight() {
		return isSizeLocked() ? calculateOriginalHeight : getOriginalHeightCore();
	}
	/**
	 * Unscaled counterpart of getHeightCore, built the same way as getOriginalWidthCore.
	 */
	private int getOriginalHeightCore() {
		int ret = 0;
		switch (heightTypeT) {
			case ABSOLUTE:
				ret = height;
				break;
			case WRAP_CONTENT:
				int tmpWrapping = getContentLayout().calculateHeightWrapping(this);
				int tmpButtonHeight = (buttonMode == ButtonMode.NOBUTTON) ? 0 : standardButtons.getButtonHeight();
				ret = VirtualManager.get().getDefaultScaleInt(tmpWrapping)
						+ (marginY*2) + frameThickness*2
						+ VirtualManager.get().getDefaultScaleInt(tmpButtonHeight);
				break;
			default:
				throw new RuntimeException(name + ": unknown heightType");
		}

		return ret;
	}
	@Override
	public int getContentWidth() {
		return getWidth()
				-VirtualManager.get().getScaleInt(marginX*2)
				-VirtualManager.get().getScaleInt(frameThickness*2);
	}
	@Override
	public int getContentHeight() {
		return getHeight()
				-VirtualManager.get().getScaleInt(marginY*2)
				-VirtualManager.get().getScaleInt(frameThickness*2);
	}
	@Override
	public int getContentXPosition() {
		return getXPosition() +VirtualManager.get().getScaleInt(marginX + frameThickness);
	}
	@Override
	public int getContentYPosition() {
		return getYPosition()
				+VirtualManager.get().getScaleInt(marginY + frameThickness)
				+ scrollPointer;
	}

	/**
	 * Tabs are anchored at the window's bottom-left corner.
	 */
	public int getTabDrawPosY() {
		return getYPosition()+getHeight();
	}

	public int getTabDrawPosX() {
		return getXPosition();
	}

	@Override
	public void recalculateClippingMargins() {
		// clipTopY == -1 means no clip has been set; this window then clips to the whole screen.
		if (clipTopY == -1) {
			// 未設定なら画面全体をクリップ範囲にする
			this.clipTopY = 0;
			this.clipLeftX = 0;
			this.clipRightX = VirtualManager.get().getScreenWidth();
			this.clipBottomY = VirtualManager.get().getScreenHeight();
		}
		finalClipTop = getFinalClippingTopY();
		finalClipBottom = getFinalClippingBottomY();
		finalClipRight = getFinalClippingRightX();
		finalClipLeft = getFinalClippingLeftX();
		updateClipUniforms();

		int posX = getXPosition();
		int posY = getYPosition();

		// Strict overlap test between the window rectangle and the final clip. A window whose edge
		// only touches the clip, or lies fully outside it, skips re-laying out its children.
		if(posX < finalClipRight && getWidth()+posX > finalClipLeft && posY < finalClipBottom && getHeight()+posY > finalClipTop) {
			for (UIComponent ui : childs) {
				ui.recalculatePosition();
				ui.recalculateClippingMargins();
			}
		}
	}
	@Override
	public void update() {
		updateHideAnim();
		onUpdate();
		if(recalculateClippingMargins) {
			recalculateClippingMargins = false;
			recalculateClippingMargins();
		}
		int posX = getXPosition();
		int posY = getYPosition();
		if(posX < finalClipRight && getWidth()+posX > finalClipLeft && posY < finalClipBottom && getHeight()+posY > finalClipTop) {
			for (UIComponent ui : childs) {
				if(ui.needsUpdate()) {
					ui.update();
				}
			}
		}

	}
	@Override
	protected void onUpdate() {
		// While a fling runs, the scroller's Y becomes the scroll offset, clamped at the bottom
		// limit, and position and clipping are refreshed so children follow.
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollPointer = scroller.getCurrY();
			if(scrollPointer < getMaxScrollValue()) {
				scrollPointer = getMaxScrollValue();
			}

			recalculatePosition();
			recalculateClippingMarginsReg();
		}
		// Also catches content that shrank. For example, if the limit rises from -300 to -100
		// after children are removed, a pointer at -300 becomes -100.
		if(scrollPointer < getMaxScrollValue()) {
			scrollPointer = getMaxScrollValue();
		}

		// Until the top-level UI reports it has come in, the clip is reset to the content area
		// every frame, which keeps the clip tracking the window while it animates.
		if(!((HideNShowUI)getTopUI()).isCameIn()) {
			setClipMarginsToWindowSize();
			recalculateClippingMarginsReg();
		}
	}
	@Override
	public void draw() {
		if(!isVisible()) {
			return;
		}
		if(recalculateClippingMargins) {
			recalculateClippingMargins = false;
			recalculateClippingMargins();
		}
		int posX = getXPosition();
		int posY = getYPosition();

		if(posX < finalClipRight && getWidth()+posX > finalClipLeft && posY < finalClipBottom && getHeight()+posY > finalClipTop) {

			for (UIComponent ui : childs) {
				ui.draw();
			}

			SpriteBatch.get().setUseDisplayScale(false);

			onDrawBackground();
			if (staticUI) {
				onDrawStatic();
			} else {
				onDraw();
			}

			SpriteBatch.get().setUseDisplayScale(true);
			onDrawOrnaments();
		}
	}


	/**
	 * By default the clip is the content rectangle inside margin and frame; a bound clipper, when
	 * present, supplies every edge instead.
	 */
	private void setClipMarginsToWindowSize() {
		int tmpMarginX = VirtualManager.get().getScaleInt(marginX + frameThickness);
		int tmpMarginY = VirtualManager.get().getScaleInt(marginY + frameThickness);

		setClipTopY(getBoundClipper() == null ? getYPosition() + tmpMarginY : getBoundClipper().getTopClipBound(this));
		setClipBottomY(getBoundClipper() == null ? getYPosition() + tmpMarginY + getContentHeight() : getBoundClipper().getBottomClipBound(this));
		setClipLeftX(getBoundClipper() == null ? getXPosition() + tmpMarginX : getBoundClipper().getLeftClipBound(this));
		setClipRightX(getBoundClipper() == null ? getXPosition() + tmpMarginX + getContentWidth() : getBoundClipper().getRightClipBound(this));
	}


	@Override
	protected void onDrawBackground() {
		if(bgrect) {
			SpriteBatch.get().drawRect(faderShader, 0, 0, 0.5f + zValue, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	@Override
	protected void onDraw() {
		SpriteBatch.get().setUseDisplayScale(false);
		allUniforms.clear();
		allUniforms.addAll(myUniforms);
		allUniforms.addAll(getParent().getClippingUniforms());

		// The tile layout is computed lazily on the first draw. After that it changes only through
		// an explicit recalculateWindowSize call, such as the one made on orientation change.
		if(!calculateWindowSize) {
			recalculateWindowSize();
			calculateWindowSize = true;
		}

		if(calculateWindowSize) {
			int left;
			int top;
			int fillTileX;
			int fillTileY;
			int right;
			int bottom;
			int posX = getXPosition();
			int posY = getYPosition();

			//上左
			left = posX - scaleFrameSizeW + scaleFrameThickness;
			// The frame starts half a corner tile outside the window, pulled back in by the frame
			// thickness. For example, with 32-pixel tiles and thickness 4, left = posX - 16 + 4 =
			// posX - 12.
			top = posY - scaleFrameSizeH + scaleFrameThickness;
			fillTileX = left + drawTileWidth;
			fillTileY = top + drawTileHeight;
			// The right column and bottom row sit after all full tiles plus the partial remainder
			// (leftAddWidth = drawTileWidth + fillTileClipWidth).
			right = left + leftAddWidth;
			bottom = top + topAddHeight;

			if(windowDefinition.topLeftImage != null && windowDefinition.topLeftImageTex.getTextureUsageInf() != null) {
				drawParts(windowDefinition.topLeftImageTex.getTextureUsageInf(), left, top, zValue);
			}
			//上中
			if(windowDefinition.topImage != null && windowDefinition.topImageTex.getTextureUsageInf() != null) {
				// Starts at 1 because tile slot 0 is occupied by the top-left corner.
				for (int i = 1; i < widthTiles; i++) {
					drawParts(windowDefinition.topImageTex.getTextureUsageInf(), scaleTileW * i + left, top, zValue);
				}
				// The leftover strip narrower than a tile is drawn from the same texture with its
				// clip width cut down to fillTileClipWidth.
				if(fillTileClipWidth > 0) {
					clipper.setUseTexture(windowDefinition.topImageTex.getTextureUsageInf().getUseTexture());
					clipper.getClippingRect().set(windowDefinition.topImageTex.getClippingRectX(), windowDefinition.topImageTex.getClippingRectY(), fillTileClipWidth, windowDefinition.topImageTex.getClippingRectHeight());
					drawParts(clipper, fillTileX, top, zValue);
				}
			}
			//上右
			if(windowDefinition.topRightImage != null && windowDefinition.topRightImageTex.getTextureUsageInf() != null) {
				drawParts(windowDefinition.topRightImageTex.getTextureUsageInf(), right, top, zValue);
			}
			//中左 中右
			if(windowDefinition.leftImage != null && windowDefinition.leftImageTex.getTextureUsageInf() != null && windowDefinition.rightImage != null && windowDefinition.rightImageTex.getTextureUsageInf() != null) {
				for (int i = 1; i < heightTiles; i++) {
					drawParts(windowDefinition.leftImageTex.getTextureUsageInf(), left, scaleTileH * i + top, zValue);
					drawParts(windowDefinition.rightImageTex.getTextureUsageInf(), right, scaleTileH * i + top, zValue);
				}
				if(fillTileClipHeight > 0) {
					clipper.setUseTexture(windowDefinition.leftImageTex.getTextureUsageInf().getUseTexture());
					clipper.getClippingRect().set(windowDefinition.leftImageTex.getClippingRectX(), windowDefinition.leftImageTex.getClippingRectY(), windowDefinition.leftImageTex.getClippingRectWidth(), fillTileClipHeight);
					drawParts(clipper, left, fillTileY, zValue);
				}

				if(fillTileClipHeight > 0) {
					clipper.setUseTexture(windowDefinition.rightImageTex.getTextureUsageInf().getUseTexture());
					clipper.getClippingRect().set(windowDefinition.rightImageTex.getClippingRectX(), windowDefinition.rightImageTex.getClippingRectY(), windowDefinition.rightImageTex.getClippingRectWidth(), fillTileClipHeight);
					drawParts(clipper, right, fillTileY, zValue);
				}
			}
			//下左
			if(windowDefinition.bottomLeftImage != null && windowDefinition.bottomLeftImageTex.getTextureUsageInf() != null) {
				drawParts(windowDefinition.bottomLeftImageTex.getTextureUsageInf(), left, bottom, zValue);
			}
			//下中
			if(windowDefinition.bottomImage != null && windowDefinition.bottomImageTex.getTextureUsageInf() != null) {
				for (int i = 1; i < widthTiles; i++) {
					drawParts(windowDefinition.bottomImageTex.getTextureUsageInf(), scaleTileW * i + left, bottom, zValue);
				}
			}

			if(windowDefinition.bottomImage != null && fillTileClipWidth > 0 && windowDefinition.bottomImageTex.getTextureUsageInf() != null) {
				clipper.setUseTexture(windowDefinition.bottomImageTex.getTextureUsageInf().getUseTexture());
				clipper.getClippingRect().set(windowDefinition.bottomImageTex.getClippingRectX(), windowDefinition.bottomImageTex.getClippingRectY(), fillTileClipWidth, windowDefinition.bottomImageTex.getClippingRectHeight());
				drawParts(clipper, fillTileX, bottom, zValue);
			}

			if(windowDefinition.bottomRightImage != null && windowDefinition.bottomRightImageTex.getTextureUsageInf() != null) {
				drawParts(windowDefinition.bottomRightImageTex.getTextureUsageInf(), right, bottom, zValue);
			}
			//中心
			UITextureInf bgTex = (selectFlg && windowDefinition.centerImageHighlightTex != null) ? windowDefinition.centerImageHighlightTex : windowDefinition.centerImageTex;
			if (bgTex != null) {
				// Unlike the frame, the centre starts inside the border, at the window origin plus
				// the frame thickness.
				left = posX + scaleFrameThickness;
				top = posY + scaleFrameThickness;

				fillTileX = left + drawTileWidth;
				fillTileY = top + drawTileHeight;

				// minWindowFlg means the window is no taller than one tile: a single row is drawn,
				// clipped to the inner height. For example, a 30-pixel window with thickness 4
				// gives 30 - 8 = 22 pixels.
				if (minWindowFlg) {
					if(bgTex.getTextureUsageInf() != null) {
						clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
						clipper.getClippingRect().set(bgTex.getClippingRectX(), bgTex.getClippingRectY(), bgTex.getClippingRectWidth(), wndHeight - frameTick);
						for (int i = 0; i < widthTiles; i++) {
							drawParts(clipper, scaleTileW * i + left, top, zValue);
						}
					}
				} else {

					for (int i = 0; i < widthTiles; i++) {
						for (int j = 0; j < heightTiles; j++) {
							// Full centre tiles are drawn at z + 0.1, unlike the frame parts and
							// partial tiles, which use zValue.
							drawParts(bgTex.getTextureUsageInf(), scaleTileW * i + left, scaleTileH * j + top, zValue + 0.1f);
						}

						if (fillTileClipHeight > 0 && bgTex.getTextureUsageInf() != null) {
							clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
							clipper.getClippingRect().set(bgTex.getClippingRectX(), bgTex.getClippingRectY(), bgTex.getClippingRectWidth(), fillTileClipHeight);
							drawParts(clipper, scaleTileW * i + left, fillTileY, zValue);
						}
					}
				}

				// Fills the right-hand strip of each row; in min-window mode this strip uses the
				// same reduced height as the single row.
				if (fillTileClipWidth > 0 && bgTex.getTextureUsageInf() != null) {
					for (int j = 0; j < heightTiles; j++) {
						clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
						clipper.getClippingRect().set(bgTex.getClippingRectX(), bgTex.getClippingRectY(), fillTileClipWidth, minWindowFlg ? wndHeight - frameTick : bgTex.getClippingRectHeight());
						drawParts(clipper, fillTileX, scaleTileH * j + top, zValue);
					}
				}

				// The last corner piece, where both the partial column and the partial row remain.
				if (fillTileClipWidth > 0 && fillTileClipHeight > 0 && bgTex.getTextureUsageInf() != null) {
					clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
					clipper.getClippingRect().set(bgTex.getClippingRectX(), bgTex.getClippingRectY(), fillTileClipWidth, fillTileClipHeight);
					drawParts(clipper, fillTileX, fillTileY, zValue);
				}
			}
		}
		SpriteBatch.get().setUseDisplayScale(true);
	}

	@Override
	protected void onDrawStatic() {
		allUniforms.clear();
		allUniforms.addAll(myUniforms);
		allUniforms.addAll(getParent().getClippingUniforms());

		Texture windowTexture = getOffscreenTexture();
		if (windowTexture != null) {
			if(useShader == null || useShader.length() == 0) {
				int posX = getXPosition();
				int posY = getYPosition();
				if(isClippingRequired(posX, posY)) {
					SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), windowTexture, posX, posY, zValue, 0f, getScaleX(), getScaleY(), Align.TOPLEFT, allUniforms);
				}
				else {
					SpriteBatch.get().draw2D(windowTexture, posX, posY, zValue, 0f, getScaleX(), getScaleY(), Align.TOPLEFT);
				}
			}
			else {
				int posX = getXPosition() + getWidth()/2;
				int posY = getYPosition() + getHeight()/2;
				SpriteBatch.get().draw2D(useShader, windowTexture, posX, posY, zValue, 0f, getScaleX(), getScaleY(), Align.CENTER, myUniforms);
			}
		} else if(LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "UIDynamicWindow onDrawStatic() windowTexture=null, offscreenTexture="+offscreenTexture);

	}
	@Override
	protected void onDrawOrnaments() {
		drawCloseButton();
		if (isScrollable()) {
			scrollBar.draw(windowDefinition);
		}
		standardButtons.draw(windowDefinition);
	}
	/**
	 * Updates the button and then calls its onDraw directly each frame, instead of leaving that to
	 * the regular child update and draw passes.
	 */
	private void drawCloseButton() {
		if (isClosable()) {
			closeButton.update();
			closeButton.onDraw();
		}
	}


	@Override
	protected void onReset() {}
	/**
	 * Keeps the field and the button layout in step; the button metrics feed the WRAP_CONTENT size
	 * calculations.
	 */
	public void setButtonMode(ButtonMode _mode) {
		this.buttonMode = _mode;
		standardButtons.setButtonModeAndRecalculate(windowDefinition, _mode);

	}
	/**
	 * Captions are set before the recalculation, so the layout uses the new text.
	 */
	public void setButtonModeOK(String _okCaption) {
		this.buttonMode = ButtonMode.OK;
		standardButtons.getOkButton().setCaption(_okCaption);
		standardButtons.setButtonModeAndRecalculate(windowDefinition, ButtonMode.OK);

	}
	public void setButtonModeYesNo(String _yesCaption, String _noCaption) {
		this.buttonMode = ButtonMode.YESNO;
		standardButtons.getYesButton().setCaption(_yesCaption);
		standardButtons.getNoButton().setCaption(_noCaption);
		standardButtons.setButtonModeAndRecalculate(windowDefinition, ButtonMode.YESNO);
	}
	@SuppressWarnings("unused")
	public UIButton getCloseButton() {
		return closeButton;
	}
	public boolean isScrollable() {
		return scrollable;
	}
	public boolean isClosable() {
		return closable;
	}
	/**
	 * Activating the button on a non-closable window throws; deactivating is always allowed, and a
	 * null button is ignored.
	 */
	public void setCloseButtonActive(boolean active) {
		if (active && !closable) {
			throw new RuntimeException("Cannot set active a close button of a non-closable window.  You should set the window 'closable' to true in your xml^^");
		}
		if (closeButton != null) closeButton.setVisible(active);
	}

	/**
	 * The float is added by compound assignment, which truncates toward zero: -10 + -0.9 stays
	 * -10. The result is clamped to 0 first and then to the bottom limit; for example, a pointer
	 * at -50 with dy +80 becomes 0.
	 */
	public void incrScrollPointer(float _dy) {
		scrollPointer += _dy;
		if(scrollPointer > 0) {
			scrollPointer = 0;
		}
		int max = getMaxScrollValue();
		if(scrollPointer < max) {
			scrollPointer = max;
		}
		recalculatePosition();
	}

	/**
	 * Does nothing before onLoad creates the scroller; onUpdate later copies the fling's progress
	 * into scrollPointer.
	 */
	public void flingScroll(int velocityY) {
		if(scroller != null) {
			scroller.fling(0, scrollPointer, 0, velocityY, 0, 0, getMaxScrollValue(), 0);
		}
	}

	@Override
	public void recalculatePosition() {

		setClipMarginsToWindowSize();
		if(getParent() == null) {
			this.positionX = getOffsetX();
		}
		else {
			this.positionX = getParent().inferXPosition(this);
		}
		if(getParent() == null) {
			this.positionY = getOffsetY();
		}
		else {
			this.positionY = getParent().inferYPosition(this);
		}
		recalculateClippingMarginsReg();

		if(isClosable()) {
			// Subtracting scrollPointer cancels the scroll offset that getContentYPosition adds,
			// so the close button stays at the window corner while the content scrolls.
			closeButton.offsetY = -marginY - frameThickness - scrollPointer;
			closeButton.recalculatePosition();
		}
	}
	int getMaxScrollValue() {
		return isSizeLocked() ? calculatedMaxScrollValue : getMaxScrollValueCore();
	}
	/**
	 * Treats the children as stacked vertically: the limit is contentHeight minus their summed
	 * heights, capped at 0. For example, three 100-pixel children in a 200-pixel content area give
	 * -100, and in a 400-pixel area give 0. A null child list gives 0.
	 */
	private int getMaxScrollValueCore() {
		int ret = 0;
		int sumHeights = 0;
		List<UIComponent> childs = getChilds();
		if(childs != null) {
			for (UIComponent child : getChilds()) {
				sumHeights += child.getHeight();
			}
			ret = Math.min(-(sumHeights - getContentHeight()), 0);
		}

		return ret;
	}
	public WinStandardButtons getStandardButtons() {
		return standardButtons;
	}
	@Override
	protected void onXmlPropertiesSet(UIParser _parser) {
		// Converts the XML size strings once properties are set; the fader shader name is looked
		// up on the first window only.
		widthTypeT = SIZE_TYPE.parse(widthType);
		heightTypeT = SIZE_TYPE.parse(heightType);
		if(faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader","fader");
		}
	}
	public void setWindowSelectListener(WindowSelectListener _listener) {
		this.windowSelectListener = _listener;
	}
	/**
	 * Only selectable windows react. A running fling is frozen at its current Y (when that is
	 * non-zero) and stopped, then the listener gets a touch-down or touch-up event to match.
	 */
	public void setSelect(boolean _flg) {
		if(selectable) {
			selectFlg = _flg;
			if (scroller != null) {
				if (!scroller.isFinished() && scroller.getCurrY() != 0) {
					scrollPointer = scroller.getCurrY();
				}
				scroller.abortAnimation();
			}
			if (windowSelectListener != null) {
				if(selectFlg) windowSelectListener.onTouchDown();
				else windowSelectListener.onTouchUp();
			}
		}
	}
	/**
	 * Changes only the highlight state: no selectable check, no scroller change and no listener
	 * event.
	 */
	public void setSelectWithoutEvent(boolean _flg) {
		selectFlg = _flg;
	}
	public void resetScrollPointer() {
		scrollPointer = 0;
		recalculatePosition();
	}
	/**
	 * Jumps to the bottom limit computed by getMaxScrollValue, which is 0 when the content fits.
	 */
	public void bottomScrollPointer() {
		scrollPointer = getMaxScrollValue();
		recalculatePosition();
	}

	public interface WindowSelectListener {
		void onTouchDown();
		void onTouchUp();
	}
	private boolean loadFlag = false;
	private WindowSelectListener windowSelectListener = null;
	private WindowClipper boundClipper = null;
	public WindowClipper getBoundClipper() {
		return boundClipper;
	}
	public void setBoundClipper(WindowClipper _clipper) {
		this.boundClipper = _clipper;
	}
	/**
	 * Order must match the fader shader's uniform indices: 0 alpha, 1 red, 2 green, 3 blue.
	 */
	public void setBackRectColor(float alpha, float red, float green, float blue) {
		winUniforms.clear();
		winUniforms.add(new Pair<>(0, alpha));
		winUniforms.add(new Pair<>(1, red));
		winUniforms.add(new Pair<>(2, green));
		winUniforms.add(new Pair<>(3, blue));
	}

	// 枠の1パーツを描画する（クリップが必要ならクリップ用シェーダーを使う）
	private void drawParts(TextureUsageInfGettable texInfoGetter, int posX, int posY, float zValue) {
		// Static windows draw their parts without the clip shader; onDrawStatic applies clipping
		// when it draws the finished texture.
		if(isClippingRequired(posX, posY) && !staticUI) {
			SpriteBatch.get().draw2D(this, GoldTree.get().getClipSpriteShaderName(), texInfoGetter, posX, posY, zValue, 0f, getScaleX(), getScaleY(), Align.TOPLEFT, allUniforms);
		}
		else {
			SpriteBatch.get().draw2D(this, texInfoGetter, posX, posY, zValue, 0f, getScaleX(), getScaleY(), Align.TOPLEFT);
		}
	}

	/**
	 * myUniforms holds this window's own shader values, and allUniforms is rebuilt from it and the
	 * parent's clip uniforms on each draw.
	 */
	List<Pair<Integer, Float>> myUniforms = new ArrayList<>();
	List<Pair<Integer, Float>> allUniforms = new ArrayList<>();
	private Scroller scroller;

	@Override
	public void onChildAdded(UIComponent childAdded) {}

	@Override
	protected void onSetVisible(boolean visible) {}

	public int getMarginX() {
		return VirtualManager.get().getScaleInt(marginX);
	}
	public int getMarginY() {
		return VirtualManager.get().getScaleInt(marginY);
	}

	public void stopFling() {
		// Aborts only while a fling is still computing.
		if(scroller != null && scroller.computeScrollOffset()) {
			scroller.abortAnimation();
		}
	}
	public boolean isFling() {
		return scroller != null ? scroller.computeScrollOffset() : false;
	}

	/**
	 * Copies the entries, so later changes to the caller's list do not affect this window.
	 */
	public void setMyUniforms(List<Pair<Integer, Float>> list) {
		myUniforms.clear();
		myUniforms.addAll(list);
	}

	/**
	 * Locked-size caches: -1 while unlocked, filled by lockSize.
	 */
	private int calculatedWidth = -1;
	private int calculatedHeight = -1;
	private int calculatedMaxScrollValue = -1;
	private int calculateOriginalWidth = -1;
	private int calculateOriginalHeight = -1;

	/**
	 * Once true, onDraw skips the tile layout pass; recalculateWindowSize must be called directly
	 * for later size changes.
	 */
	private boolean calculateWindowSize = false;
	private int tileW = 0;
	private int tileH = 0;
	private int scaleTileW = 0;
	private int scaleTileH = 0;
	private int scaleFrameSizeW = 0;
	private int scaleFrameSizeH = 0;
	private int scaleFrameThickness = 0;
	private int topLeftImgWidth = 0;
	private int topLeftImgHeight = 0;
	private int frameTick = 0;
	private int widthTiles = 0;
	private int heightTiles = 0;
	private int fillTileClipWidth = 0;
	private int fillTileClipHeight = 0;
	private int drawTileWidth = 0;
	private int drawTileHeight = 0;
	private int leftAddWidth = 0;
	private int topAddHeight = 0;
	private int wndWidth = 0;
	private int wndHeight = 0;
	private boolean minWindowFlg = false;
	private String useShader = "";
	public void setUseShader(String _useShader) {
		useShader = _useShader;
	}

	public void setTypeT(SIZE_TYPE _widthTypeT, SIZE_TYPE _heightTypeT) {
		widthTypeT = _widthTypeT;
		heightTypeT = _heightTypeT;
	}

	/**
	 * Needs a top-left corner image; otherwise all layout fields keep their previous values. For
	 * example, with 32-pixel corner tiles, thickness 4 (frameTick 8) and a 210x100 window:
	 * widthTiles = 170/32 + 1 = 6 with fillTileClipWidth 10, and heightTiles = 60/32 + 1 = 2 with
	 * fillTileClipHeight 28. A 35-pixel width gives -5/32 = 0, hence 1 tile and a fill of -5,
	 * which the > 0 checks in onDraw then skip.
	 */
	public void recalculateWindowSize() {
		if (windowDefinition != null && windowDefinition.topLeftImage != null) {
			tileW = windowDefinition.topLeftImageTex.getClippingRectWidth();
			tileH = windowDefinition.topLeftImageTex.getClippingRectHeight();
			scaleTileW = tileW;
			scaleTileH = tileH;

			scaleFrameSizeW = scaleTileW / 2;
			scaleFrameSizeH = scaleTileH / 2;

			topLeftImgWidth = windowDefinition.topLeftImageTex.getClippingRectWidth();
			topLeftImgHeight = windowDefinition.topLeftImageTex.getClippingRectHeight();

			wndWidth = getWidth();
			wndHeight = getHeight();

			scaleFrameThickness = frameThickness;

			frameTick = scaleFrameThickness * 2;

			minWindowFlg = scaleTileH >= wndHeight;

			widthTiles = (wndWidth - topLeftImgWidth - frameTick) / topLeftImgWidth + 1;
			heightTiles = (wndHeight - topLeftImgHeight - frameTick) / topLeftImgHeight + 1;

			fillTileClipWidth = wndWidth - (widthTiles* tileW) - frameTick;
			fillTileClipHeight = wndHeight - (heightTiles* tileH) - frameTick;
			drawTileWidth = widthTiles* scaleTileW;
			drawTileHeight = heightTiles* scaleTileH;
			leftAddWidth = drawTileWidth + fillTileClipWidth;
			topAddHeight = drawTileHeight + fillTileClipHeight;
		}
	}
}
