/*
 * Draws a resizable window-style button whose frame is tiled from the corner, edge and center
 * images of a WindowDefinition, and clips its children to the area inside its margins and frame.
 * Size comes from width and height in design units, scaled by VirtualManager, or from the content
 * layout when a size type is WRAP_CONTENT; lockSize freezes these values. onLoad parses the
 * definitions, recalculateWindowSize turns the window size into tile counts and remainder widths,
 * and onDraw reads those cached numbers each frame. Touch callbacks move buttonStatus and
 * selectFlg between NORMAL, HIGHLIGHT and SELECT, which choose the pressed frame and the
 * highlighted center image.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UIResizeData;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.ButtonTouchListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch input goes through a ButtonTouchListener bound to this instance, installed by the copy
 * constructor, onXmlPropertiesSet and enableButtonEvent.
 */
public class UIDynamicWindowButton extends UIButton {
	/**
	 * Width in design units; getWidthCore scales it with getScaleInt only when the width type is
	 * ABSOLUTE, and getOriginalWidth returns it unchanged.
	 */
	public int width;
	/**
	 * Height in design units, handled like width; onLoad overwrites it when autoFillHeight is set.
	 */
	public int height;
	/**
	 * Inner padding in design units, applied on both sides: content width loses marginX * 2 plus 8
	 * (twice frameThickness), and content starts marginX + frameThickness in from the left edge.
	 */
	public int marginX;
	public int marginY;
	public boolean closable;
	/**
	 * Raw strings from XML; onXmlPropertiesSet turns them into widthTypeT and heightTypeT, which
	 * the size methods read.
	 */
	public String widthType;
	public String heightType;																				/** SIZE_TYPE */
	public boolean selectable = false;																		/** 選択状態アリ */
	public boolean bgrect = false;																			/** 暗幕の有無 */
	public boolean autoFillHeight = false;																	/** 高さを自動調整 */
	public int autoFillHeightOffset = 0;																	/** 自動調整する際のマージン */
	public boolean buttonAnimeEnable = true;																/** ボタンアニメ有効フラグ */


	public WindowDefinition windowDefinition;
	public WindowDefinition windowDefinitionDown;
	/**
	 * One texture holder reused for every partial tile: each use sets its texture and clip
	 * rectangle right before drawParts, so its contents only hold for that one call.
	 */
	TextureUsageInf clipper = new TextureUsageInf(null, new Rectangle());
	private boolean selectFlg = false;
	/**
	 * Uniforms for the full-screen dim rectangle, as (index, value) pairs: 0 is alpha, 1 to 3 are
	 * red, green and blue.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer, Float>>();
	/**
	 * Guards onLoad so the definitions are parsed once per load; onUnload clears it.
	 */
	private boolean loadFlag = false;
	/**
	 * When set, supplies the four clip edges instead of the content rectangle.
	 */
	private WindowClipper boundClipper = null;
	/**
	 * Uniforms passed in through setMyUniforms; onDraw puts them ahead of the parent's clipping
	 * uniforms in allUniforms, which drawParts hands to the clip shader.
	 */
	List<Pair<Integer, Float>> myUniforms = new ArrayList<Pair<Integer, Float>>();
	List<Pair<Integer, Float>> allUniforms = new ArrayList<Pair<Integer, Float>>();

	// full screen background
	private static String faderShader = null;

	public enum SIZE_TYPE {
		ABSOLUTE,
		WRAP_CONTENT;

		/**
		 * Case-sensitive match: null gives ABSOLUTE, exactly "wrap_content" or "absolute" give
		 * their constants, and any other string gives null.
		 */
		public static SIZE_TYPE parse(String param) {
			return (param == null) ? ABSOLUTE : param.compareTo("wrap_content") == 0 ? WRAP_CONTENT : param.compareTo("absolute") == 0 ? ABSOLUTE : null ;
		}

	}

	/**
	 * Lets another object choose absolute clip edges for this window's children;
	 * setClipMarginsToWindowSize asks it for each edge instead of using the window's content
	 * rectangle.
	 */
	public interface WindowClipper {
		public int getTopClipBound(UIDynamicWindowButton button);
		public int getBottomClipBound(UIDynamicWindowButton button);
		public int getLeftClipBound(UIDynamicWindowButton button);
		public int getRightClipBound(UIDynamicWindowButton button);
	}

	private SIZE_TYPE widthTypeT;
	private SIZE_TYPE heightTypeT;

	/**
	 * Sets the resolved size types directly, bypassing the widthType and heightType strings; a
	 * later onXmlPropertiesSet overwrites them from those strings.
	 */
	public void setTypeT(SIZE_TYPE widthTypeT, SIZE_TYPE heightTypeT) {
		this.widthTypeT = widthTypeT;
		this.heightTypeT = heightTypeT;
	}

	public UIDynamicWindowButton() {

	}

    public UIDynamicWindowButton(UIDynamicWindowButton cpRef) {
        super(cpRef);

        // Copying happens only for a non-null source, and includes cached sizes and tile geometry
        // so the copy can draw without recalculating; the listener is then rebuilt so its
        // callbacks reach this instance.
        if (cpRef != null) {
            width = cpRef.width;
            height = cpRef.height;
            marginX = cpRef.marginX;
            marginY = cpRef.marginY;
            closable = cpRef.closable;
            widthType = cpRef.widthType;
            heightType = cpRef.heightType;
            selectable = cpRef.selectable;
            bgrect = cpRef.bgrect;
            autoFillHeight = cpRef.autoFillHeight;
            autoFillHeightOffset = cpRef.autoFillHeightOffset;
            buttonAnimeEnable = cpRef.buttonAnimeEnable;
            widthTypeT = cpRef.widthTypeT;
            heightTypeT = cpRef.heightTypeT;
            // Window definitions go through copyWindowDefinition instead of being taken over by
            // reference like clipper.
            windowDefinition = WindowDefinition.copyWindowDefinition(cpRef.windowDefinition);
            windowDefinitionDown = WindowDefinition.copyWindowDefinition(cpRef.windowDefinitionDown);
            // The copy and cpRef hold the same clipper and boundClipper objects, while the uniform
            // lists are copied into this instance's own lists.
            clipper = cpRef.clipper;
            selectFlg = cpRef.selectFlg;
            winUniforms.clear();
            winUniforms.addAll( cpRef.winUniforms );
            loadFlag = cpRef.loadFlag;
            boundClipper = cpRef.boundClipper;
            myUniforms.clear();
            myUniforms.addAll(cpRef.myUniforms);
            allUniforms.clear();
            allUniforms.addAll(cpRef.allUniforms);
            calculatedWidth = cpRef.calculatedWidth;
            calculatedHeight = cpRef.calculatedHeight;
            calculateOriginalWidth = cpRef.calculateOriginalWidth;
            calculateOriginalHeight = cpRef.calculateOriginalHeight;
            calculateWindowSize = cpRef.calculateWindowSize;
            tileW = cpRef.tileW;
            tileH = cpRef.tileH;
            scaleTileW = cpRef.scaleTileW;
            scaleTileH = cpRef.scaleTileH;
            scaleFrameSizeW = cpRef.scaleFrameSizeW;
            scaleFrameSizeH = cpRef.scaleFrameSizeH;
            scaleFrameThickness = cpRef.scaleFrameThickness;
            topLeftImgWidth = cpRef.topLeftImgWidth;
            topLeftImgHeight = cpRef.topLeftImgHeight;
            frameTick = cpRef.frameTick;
            widthTiles = cpRef.widthTiles;
            heightTiles = cpRef.heightTiles;
            fillTileClipWidth = cpRef.fillTileClipWidth;
            fillTileClipHeight = cpRef.fillTileClipHeight;
            drawTileWidth = cpRef.drawTileWidth;
            drawTileHeight = cpRef.drawTileHeight;
            leftAddWidth = cpRef.leftAddWidth;
            topAddHeight = cpRef.topAddHeight;
            wndWidth = cpRef.wndWidth;
            wndHeight = cpRef.wndHeight;
            minWindowFlg = cpRef.minWindowFlg;
            useShader = cpRef.useShader;

            // タッチリスナを独自のものに置き換え
            setTouchListener(new ButtonTouchListener(this, actionOnDown));
        }
    }

    public enum BUTTON_EX_STATUS {
        /** 通常 */
        NORMAL,
        /** ハイライト時 */
        HIGHLIGHT,
        /** 選択アクティブ時 */
        SELECT
    }

    /**
     * Current visual state; only HIGHLIGHT changes which definition onDraw uses, while the
     * highlighted center image depends on selectFlg instead.
     */
    protected BUTTON_EX_STATUS buttonStatus = BUTTON_EX_STATUS.NORMAL;

    /**
     * Caches the computed sizes before super.lockSize, so while locked getWidth, getHeight and the
     * original-size getters return these values without recalculating the layout.
     */
    @Override
    public void lockSize() {
        calculatedWidth = getWidthCore();
        calculatedHeight = getHeightCore();
        calculateOriginalWidth = getOriginalWidthCore();
        calculateOriginalHeight = getOriginalHeightCore();
        super.lockSize();
    }

    /**
     * -1 marks the caches empty; while unlocked the getters ignore them and compute fresh values.
     */
    @Override
    public void unlockSize() {
        calculatedWidth = -1;
        calculatedHeight = -1;
        calculateOriginalWidth = -1;
        calculateOriginalHeight = -1;
        super.unlockSize();
    }

	/**
	 * Runs once per load: parses both definitions with the standard parser and resets the dim
	 * color to black at 0.7 alpha, replacing any color set earlier through setBackRectColor. Both
	 * definitions must be non-null here.
	 */
	@Override
	protected void onLoad() {
		if(!loadFlag) {
			windowDefinition.parseAndUse(GoldTree.get().getStandardXMLParser());
			windowDefinitionDown.parseAndUse(GoldTree.get().getStandardXMLParser());
			winUniforms.clear();
			winUniforms.add(new Pair<Integer, Float>(0, 0.7f)); // alpha
			winUniforms.add(new Pair<Integer, Float>(1, 0.0f)); // red
			winUniforms.add(new Pair<Integer, Float>(2, 0.0f)); // green
			winUniforms.add(new Pair<Integer, Float>(3, 0.0f)); // blue
			loadFlag = true;
			// autoFillHeight fits the window to the screen: if getDefaultScaleInt turns the screen
			// height into 1280 design units and autoFillHeightOffset is 100, height becomes 1180.
			if(autoFillHeight) {
			    if(LogUtil.isEnable()) LogUtil.logi("UIDynamicWindowButton","autoFillHeight screenHeight="+VirtualManager.get().getScreenHeight()+", after="+VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenHeight()));
				height = VirtualManager.get().getDefaultScaleInt(VirtualManager.get().getScreenHeight()) - autoFillHeightOffset;
                if(LogUtil.isEnable()) LogUtil.logi("UIDynamicWindowButton","autoFillHeight height="+height);
			}
		}
	}

	/**
	 * Releases both definitions and clears loadFlag so the next onLoad parses them again.
	 */
	@Override
	public void onUnload() {
		windowDefinition.release();
		windowDefinitionDown.release();
		loadFlag = false;
	}

	/**
	 * Position comes first because the clip margins are computed from it; tile geometry is rebuilt
	 * only when a top-left image exists, since recalculateWindowSize takes its size as the tile
	 * size.
	 */
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		recalculatePosition();
		setClipMarginsToWindowSize();
		if(windowDefinition.topLeftImage != null) {
			recalculateWindowSize();
		}

	}

	/**
	 * -1 in the resize data means leave that dimension as it is. Only the design-unit fields
	 * change here; the frame tiles follow only after recalculateWindowSize runs.
	 */
	@Override
	protected void resizeDataSizeCheck(UIResizeData resizeData ) {
		if( resizeData.getWidth() != -1 ) {
			this.width = resizeData.getWidth();
		}
		if( resizeData.getHeight() != -1 ) {
			this.height = resizeData.getHeight();
		}
	}

	private int calculatedWidth = -1;
	private int calculatedHeight = -1;
	private int calculateOriginalWidth = -1;
    private int calculateOriginalHeight = -1;
    /**
     * False until the first onDraw computes the tile geometry; after that the geometry changes
     * only through explicit recalculateWindowSize calls.
     */
    private boolean calculateWindowSize = false;

	@Override
	public int getWidth() {
		return isSizeLocked() ? calculatedWidth : getWidthCore();
	}

	/**
	 * Returns 0 while isCalculateSize is false. ABSOLUTE scales width to pixels; WRAP_CONTENT adds
	 * the scaled padding to the layout's wrapped width, e.g. marginX 10 adds getScaleInt(28),
	 * which is 28 pixels at scale 1.
	 */
	private int getWidthCore() {
		final int retVal;
		if(!isCalculateSize()) {
			retVal = 0;
		} else {
			switch(widthTypeT) {
				case ABSOLUTE:
					retVal = VirtualManager.get().getScaleInt(width);
					break;
				case WRAP_CONTENT:
					retVal = getContentLayout().calculateWidthWrapping(this) + VirtualManager.get().getScaleInt(marginX * 2 + 8);
					break;
				default:
					throw new RuntimeException(name + ": unknown widthType");
			}
		}

		return retVal;
	}

	public int getOriginalWidth(){
		return isSizeLocked() ? calculateOriginalWidth : getOriginalWidthCore();
	}

	/**
	 * Same as getWidthCore but in design units and without the isCalculateSize check: WRAP_CONTENT
	 * converts the layout's pixel width back with getDefaultScaleInt and then adds marginX * 2 + 8
	 * unscaled.
	 */
	private int getOriginalWidthCore(){
		final int retVal ;
		switch(widthTypeT) {
			case ABSOLUTE:
				retVal = width;
				break;
			case WRAP_CONTENT:
				int tempWidth = getContentLayout().calculateWidthWrapping(this);
				retVal = VirtualManager.get().getDefaultScaleInt(tempWidth) + marginX * 2 + 8;
				break;
			default:
				throw new RuntimeException(name + ": unknown widthType");
		}
		return retVal;
	}

	@Override
	public int getHeight() {
		return isSizeLocked() ? calculatedHeight : getHeightCore();
	}

	/**
	 * Height counterpart of getWidthCore, using marginY and calculateHeightWrapping; also 0 while
	 * isCalculateSize is false.
	 */
	private int getHeightCore() {
		final int retVal;
		if(!isCalculateSize()) {
			retVal = 0;
		} else {
			switch (heightTypeT) {
				case ABSOLUTE:
					retVal = VirtualManager.get().getScaleInt(height);
					break;
				case WRAP_CONTENT:
					retVal = getContentLayout().calculateHeightWrapping(this) + VirtualManager.get().getScaleInt(marginY * 2 + 8);
					break;
				default:
					throw new RuntimeException(name + ": unknown heightType");
			}
		}
		return retVal;
	}


	public int getOriginalHeight(){
		return isSizeLocked() ? calculateOriginalHeight : getOriginalHeightCore();
	}

	/**
	 * Height counterpart of getOriginalWidthCore, in design units.
	 */
	private int getOriginalHeightCore(){
		final int retVal ;
		switch(heightTypeT) {
			case ABSOLUTE:
				retVal = height;
				break;
			case WRAP_CONTENT:
				int tempHeight = getContentLayout().calculateHeightWrapping(this);
				retVal = VirtualManager.get().getDefaultScaleInt(tempHeight) + marginY * 2 + 8;
				break;
			default:
				throw new RuntimeException(name + ": unknown heightType");
		}
		return retVal;
	}

	/**
	 * Removes both margins and both frame thicknesses: ABSOLUTE width 200 with marginX 10 at scale
	 * 1 gives 200 - 20 - 8 = 172. For WRAP_CONTENT this undoes the padding added in getWidthCore,
	 * leaving the wrapped width up to rounding.
	 */
	@Override
	public int getContentWidth() {
		return getWidth() - VirtualManager.get().getScaleInt(marginX * 2) - VirtualManager.get().getScaleInt(8);
	}

	@Override
	public int getContentHeight() {
		return getHeight() - VirtualManager.get().getScaleInt(marginY * 2) - VirtualManager.get().getScaleInt(8);
	}

	/**
	 * Content starts inside the margin and frame; the same inset is used as the left clip edge.
	 */
	@Override
	public int getContentXPosition() {
		return getXPosition() + VirtualManager.get().getScaleInt(marginX + frameThickness);
	}

	@Override
	public int getContentYPosition() {
		return getYPosition() + VirtualManager.get().getScaleInt(marginY + frameThickness);
	}

	/**
	 * The tab sits just under the window's bottom edge, left-aligned with it.
	 */
	public int getTabDrawPosY() {
		return getYPosition() + getHeight();
	}

	public int getTabDrawPosX() {
		return getXPosition();
	}

	/**
	 * Unset margins, marked by clipTopY -1, start as the whole screen. After the final clip edges
	 * and clip uniforms are refreshed, children are repositioned and reclipped only when the
	 * window overlaps the final clip rectangle, so a window fully out of view leaves its children
	 * as they were.
	 */
	@Override
	public void recalculateClippingMargins() {
		if(clipTopY == -1) {
			clipTopY = 0;
			clipLeftX = 0;
			clipRightX = VirtualManager.get().getScreenWidth();
			clipBottomY = VirtualManager.get().getScreenHeight();
		}

		finalClipTop = getFinalClippingTopY();
		finalClipBottom = getFinalClippingBottomY();
		finalClipRight = getFinalClippingRightX();
		finalClipLeft = getFinalClippingLeftX();

		updateClipUniforms();

		int x = getXPosition();
		int y = getYPosition();

		if( !(x < finalClipRight && x + getWidth() > finalClipLeft &&
			y < finalClipBottom && y + getHeight() > finalClipTop) ) {
			return;
		}

		for(UIComponent child : childs) {
			child.recalculatePosition();
			child.recalculateClippingMargins();
		}
	}

	/**
	 * Order matters: onUpdate may reset the clip margins, then a pending recalculation is applied
	 * before the visibility test; children are updated only while the window overlaps its clip
	 * rectangle and only when they report needsUpdate.
	 */
	@Override
	public void update() {
		updateHideAnim();
		onUpdate();

		if(recalculateClippingMargins) {
			recalculateClippingMargins = false;
			recalculateClippingMargins();
		}
		int x = getXPosition();
		int y = getYPosition();
		// The overlap test is strict: a window whose right edge x + getWidth() equals
		// finalClipLeft counts as out of view.
		if( x < finalClipRight && x + getWidth() > finalClipLeft &&
				y < finalClipBottom && y + getHeight() > finalClipTop) {
			for(UIComponent child : childs) {
				if( child.needsUpdate() )
					child.update();
			}
		}
	}

    /** for ButtonTouchListener */
    @Override
    public void onButtonSelected() {
        // Pressing shows HIGHLIGHT only when button animation is on; otherwise the state and
        // selectFlg are both cleared.
        if(buttonAnimeEnable) {
            buttonStatus = BUTTON_EX_STATUS.HIGHLIGHT;
        } else {
            resetButtonStatus();
        }
    }

    /**
     * Clears both the visual state and the toggle, so the next activation selects again.
     */
    public void resetButtonStatus() {
        buttonStatus = BUTTON_EX_STATUS.NORMAL;
        selectFlg = false;
    }

    @Override
    public void onButtonUnselected() {
        // On release the state falls back to SELECT when the toggle is set, else to NORMAL.
        if(buttonAnimeEnable) {
            if(!selectFlg) {
                resetButtonStatus();
            } else if(selectFlg) {
                buttonStatus = BUTTON_EX_STATUS.SELECT;
            } else {
                buttonStatus = BUTTON_EX_STATUS.NORMAL;
            }
        } else {
            resetButtonStatus();
        }
    }

    @Override
    public void onButtonActivated() {
        // Activation toggles selection: from unselected it shows SELECT and sets selectFlg, from
        // selected it shows NORMAL and clears it. With animation off the toggle never stays set.
        if(buttonAnimeEnable) {
            if(!selectFlg) {
                buttonStatus = BUTTON_EX_STATUS.SELECT;
            } else {
                buttonStatus = BUTTON_EX_STATUS.NORMAL;
            }
            selectFlg = !selectFlg;
        } else {
            resetButtonStatus();
        }
    }

	@Override
	protected void onUpdate() {
		// ＵＩのカットイン中はクリップマージンの調節を行わない
		if( !((HideNShowUI)this.getTopUI()).isCameIn() ) {
			// The top UI must be a HideNShowUI or the cast above fails. Outside the cut-in the
			// clip margins follow the current content rectangle on every update.
			setClipMarginsToWindowSize();
			recalculateClippingMarginsReg();
		}
	}

	/**
	 * Children are drawn before the window's own background and frame; those two are drawn with
	 * display scaling off, and ornaments with it back on.
	 */
	@Override
	public void draw() {
		if(!isVisible())
			return;

		// Same pending-recalculation handling as update, since draw may run without an update in
		// between.
		if(recalculateClippingMargins) {
			recalculateClippingMargins = false;
			recalculateClippingMargins();
		}

		int x = getXPosition();
		int y = getYPosition();

		// Skips the whole window, children included, when it lies outside its final clip
		// rectangle.
		if( !(x < finalClipRight && x + getWidth() > finalClipLeft &&
			y < finalClipBottom && y + getHeight() > finalClipTop) ) {
			return;
		}

		for(UIComponent child : childs) {
			child.draw();
		}
		SpriteBatch.get().setUseDisplayScale(false);
		onDrawBackground();
		onDraw();
		SpriteBatch.get().setUseDisplayScale(true);
		onDrawOrnaments();
	}

	/**
	 * Clips children to the content rectangle, inset by margin plus frame on each side: marginX 10
	 * at scale 1 gives tempX 14, left edge x + 14 and right edge x + 14 + contentWidth, which is
	 * 14 in from the right as well. A bound clipper replaces each edge.
	 */
	private void setClipMarginsToWindowSize() {
		int tempX = VirtualManager.get().getScaleInt(marginX + frameThickness);
		int tempY = VirtualManager.get().getScaleInt(marginY + frameThickness);
		setClipTopY( getBoundClipper() == null ? getYPosition() + tempY : getBoundClipper().getTopClipBound(this) );
		setClipBottomY( getBoundClipper() == null ? getYPosition() + tempY + getContentHeight() : getBoundClipper().getBottomClipBound(this) );
		setClipLeftX( getBoundClipper() == null ? getXPosition() + tempX : getBoundClipper().getLeftClipBound(this) );
		setClipRightX( getBoundClipper() == null ? getXPosition() + tempX + getContentWidth() : getBoundClipper().getRightClipBound(this) );
	}

	@Override
	protected void onDrawBackground() {
		if( bgrect ) {
			SpriteBatch.get().drawRect(UIDynamicWindowButton.faderShader, 0, 0, 0.5f + this.zValue, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), winUniforms);
		}
	}

	private static final boolean WINDOW_SCALE_FLG = true;
	// 枠幅
	public static final int frameThickness = 4;

	/**
	 * Tile geometry filled by recalculateWindowSize and read by onDraw; the top-left image size
	 * serves as the tile size for every frame part and the center.
	 */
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
	/**
	 * True when one tile is at least as tall as the window; onDraw then draws the center as a
	 * single clipped row.
	 */
	private boolean minWindowFlg = false;

	private String useShader = "";
	@Override
	public void setMyUniforms(List<Pair<Integer, Float>> myUniforms) {
		this.myUniforms.clear();
		this.myUniforms.addAll(myUniforms);
	}
	@Override
	public void setUseShader(String useShader) {
		this.useShader = useShader;
	}
	/**
	 * Draws the frame as corners, tiled edges and a tiled center, with clipped remainder pieces
	 * filling what does not fit a whole tile. The parent must be non-null because its clipping
	 * uniforms are merged into allUniforms here.
	 */
	@Override
	protected void onDraw() {
		SpriteBatch.get().setUseDisplayScale(false);

		allUniforms.clear();
		allUniforms.addAll(this.myUniforms);
		allUniforms.addAll(this.getParent().getClippingUniforms());

		if(!calculateWindowSize) {
			recalculateWindowSize();
			calculateWindowSize = true;
		}

		if (calculateWindowSize ) {

			int posX = getXPosition();
			int posY = getYPosition();

			// 1.topLeftImage部分描画
			int left = posX - scaleFrameSizeW + scaleFrameThickness;
			// The top-left corner sits half a tile up and left of the window origin, pulled back
			// in by the frame thickness: with a 32 pixel tile, left = posX - 16 + 4 = posX - 12.
			// right and bottom place the far pieces after the whole tiles plus the remainder.
			int top = posY - scaleFrameSizeH + scaleFrameThickness;

			// その他の位置関連用x軸の位置
			int fillTileX = left + drawTileWidth;
			// その他の位置関連用y軸の位置
			int fillTileY = top + drawTileHeight;
			// その他の位置関連用x軸の位置
			int right = left + leftAddWidth;
			// その他の位置関連用y軸の位置
			int bottom = top + topAddHeight;

			// ハイライト時は押下用の定義で描画
			WindowDefinition drawWindowDefinition = windowDefinition;
			// A pressed button draws its frame from windowDefinitionDown when one exists.
			if ( this.buttonStatus == BUTTON_EX_STATUS.HIGHLIGHT && windowDefinitionDown != null) {
				drawWindowDefinition = windowDefinitionDown;
			}

			if (drawWindowDefinition.topLeftImage != null && drawWindowDefinition.topLeftImageTex.getTextureUsageInf() != null) {
				drawParts(drawWindowDefinition.topLeftImageTex.getTextureUsageInf(),left, top, zValue);
			}


			// 2.top部分描画
			if (drawWindowDefinition.topImage != null && drawWindowDefinition.topImageTex.getTextureUsageInf() != null) {

				// Starts at 1 because tile 0 of the top row is the corner; the whole tiles end at
				// drawTileWidth, where the remainder piece starts.
				for (int i = 1; i < widthTiles; i++) {
					drawParts(drawWindowDefinition.topImageTex.getTextureUsageInf() , scaleTileW * i + left, top, zValue);
				}

				if( fillTileClipWidth > 0 ) {
				// The remainder takes the left fillTileClipWidth pixels of the top image, placed
				// at fillTileX.
				clipper.setUseTexture(drawWindowDefinition.topImageTex.getTextureUsageInf().getUseTexture());

				// fillTileClipWidth に伴う切り抜き
				clipper.getClippingRect().set(
					drawWindowDefinition.topImageTex.getClippingRectX(),
					drawWindowDefinition.topImageTex.getClippingRectY(),
					fillTileClipWidth,
					drawWindowDefinition.topImageTex.getClippingRectHeight()
				);

				drawParts(clipper, fillTileX, top, zValue);
				}
			}

			// 3.topRight部分描画
			if (drawWindowDefinition.topRightImage != null && drawWindowDefinition.topRightImageTex.getTextureUsageInf() != null) {

				drawParts(drawWindowDefinition.topRightImageTex.getTextureUsageInf(), right, top, zValue);
			}

			// 4.left + right部分描画
			if (drawWindowDefinition.leftImage != null && drawWindowDefinition.leftImageTex.getTextureUsageInf() != null &&
				drawWindowDefinition.rightImage != null && drawWindowDefinition.rightImageTex.getTextureUsageInf() != null) {

				// Both side images are required; rows start at 1 because row 0 holds the top
				// corners.
				for (int i = 1; i < heightTiles; i++) {
					drawParts(drawWindowDefinition.leftImageTex.getTextureUsageInf(), left, scaleTileH * i + top, zValue);

					drawParts(drawWindowDefinition.rightImageTex.getTextureUsageInf(), right, scaleTileH * i + top, zValue);
				}

				// 縦の隙間を埋めるためにleftImageを切り抜いて描画
				if( fillTileClipHeight > 0 ) {
					// Each side's remainder takes the top fillTileClipHeight rows of its image,
					// drawn at fillTileY.
					clipper.setUseTexture(drawWindowDefinition.leftImageTex.getTextureUsageInf().getUseTexture());

					// fillTileClipHeight分切り抜き
					clipper.getClippingRect().set(
						drawWindowDefinition.leftImageTex.getClippingRectX(),
						drawWindowDefinition.leftImageTex.getClippingRectY(),
						drawWindowDefinition.leftImageTex.getClippingRectWidth(),
						fillTileClipHeight
					);

					drawParts(clipper, left, fillTileY, zValue);
				}

				// 縦の隙間を埋めるためにrightImageを切り抜いて描画
				if( fillTileClipHeight > 0 ) {
					clipper.setUseTexture(drawWindowDefinition.rightImageTex.getTextureUsageInf().getUseTexture());

					// fillTileClipHeight分切り抜き
					clipper.getClippingRect().set(
						drawWindowDefinition.rightImageTex.getClippingRectX(),
						drawWindowDefinition.rightImageTex.getClippingRectY(),
						drawWindowDefinition.rightImageTex.getClippingRectWidth(),
						fillTileClipHeight
					);

					drawParts(clipper, right, fillTileY, zValue);
				}
			}

			//5.bottomLeft部分描画
			if (drawWindowDefinition.bottomLeftImage != null && drawWindowDefinition.bottomLeftImageTex.getTextureUsageInf() != null) {

				// Bottom pieces sit at bottom, which is top + topAddHeight.
				drawParts(drawWindowDefinition.bottomLeftImageTex.getTextureUsageInf(), left, bottom, zValue);
			}

			//6.bottom部分描画
			if (drawWindowDefinition.bottomImage != null && drawWindowDefinition.bottomImageTex.getTextureUsageInf() != null) {

				// Same column layout as the top edge.
				for (int i = 1; i < widthTiles; i++) {
					drawParts(drawWindowDefinition.bottomImageTex.getTextureUsageInf(), scaleTileW * i + left, bottom, zValue);
				}
			}

			// 7.bottomImage横の隙間を埋めるために横幅を増やされたbottomImage部分描画
			if (drawWindowDefinition.bottomImage != null && fillTileClipWidth > 0 && drawWindowDefinition.bottomImageTex.getTextureUsageInf() != null) {

				// Bottom remainder piece, cut the same way as the top one.
				clipper.setUseTexture(drawWindowDefinition.bottomImageTex.getTextureUsageInf().getUseTexture());

				// fillTileClipWidth分切り抜き
				clipper.getClippingRect().set(
					drawWindowDefinition.bottomImageTex.getClippingRectX(),
					drawWindowDefinition.bottomImageTex.getClippingRectY(),
					fillTileClipWidth,
					drawWindowDefinition.bottomImageTex.getClippingRectHeight()
				);

				drawParts(clipper, fillTileX, bottom, zValue);
			}

			//8.bottomRight部分描画
			if (drawWindowDefinition.bottomRightImage != null && drawWindowDefinition.bottomRightImageTex.getTextureUsageInf() != null) {

				drawParts(drawWindowDefinition.bottomRightImageTex.getTextureUsageInf(), right, bottom, zValue);
			}


			// 9.center部分描画
			UITextureInf bgTex;
			// A selected toggle uses the highlight center image when the definition has one;
			// pressing alone does not.
			if (selectFlg && drawWindowDefinition.centerImageHighlightTex != null) {
				bgTex = drawWindowDefinition.centerImageHighlightTex;
			} else {
				bgTex = drawWindowDefinition.centerImageTex;
			}

			if (bgTex != null) {
				// leftImage、topImage分ズラして描画

				left = posX + scaleFrameThickness;
				// Center tiles start at the window origin plus frame thickness, not at the corner
				// offset used for the frame.
				top = posY + scaleFrameThickness;
				fillTileX = left + drawTileWidth;
				fillTileY = top + drawTileHeight;

				// Short window: one row of tiles cut to the window height minus both frames, e.g.
				// a 30 pixel window with frameTick 8 gives 22 pixel rows.
				if( minWindowFlg ) {
					// 画像サイズが縦で枠＋id枠分より小さい場合は縦方向のループ処理しない
					if(bgTex.getTextureUsageInf() != null) {
						clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
						clipper.getClippingRect().set(
							bgTex.getClippingRectX(),
							bgTex.getClippingRectY(),
							bgTex.getClippingRectWidth(),
							wndHeight-frameTick
						);

						for (int i = 0; i < widthTiles; i++) {
							drawParts(clipper, scaleTileW * i + left, top, zValue);
						}

					}

				} else {
					// Whole center tiles are drawn at zValue + 0.1, the remainder pieces at
					// zValue.
					for (int i = 0; i < widthTiles; i++) {
						// 縦に矩形をループ描画
						for (int j = 0; j < heightTiles; j++) {
							// 縦 * i、横 * j分矩形をずらして描画する
							drawParts(bgTex.getTextureUsageInf(),
									scaleTileW * i + left,
									scaleTileH * j + top,
									zValue + 0.1f);
						}

						// 縦の余りがある場合は下端を切り抜いて描画
						if(fillTileClipHeight > 0) {
							// Below each column, the top fillTileClipHeight rows of the center
							// image fill the vertical remainder.
							if(bgTex.getTextureUsageInf() != null) {
								clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
								// fillTileClipHeight分切り抜き(縦)
								clipper.getClippingRect().set(
									bgTex.getClippingRectX(),
									bgTex.getClippingRectY(),
									bgTex.getClippingRectWidth(),
									fillTileClipHeight
								);

								drawParts(clipper, scaleTileW * i + left, fillTileY, zValue);
							}

						}

					}
				}
				// 横の余りがある場合は右端を縦方向に描画
				if( fillTileClipWidth > 0 ) {
				    // Right-hand remainder column: each row is cut to fillTileClipWidth, and to
				    // the short-window height when minWindowFlg is set.
				    if(bgTex.getTextureUsageInf() != null ) {
					// 縦に矩形をループ描画
					for (int j = 0; j < heightTiles; j++) {
						clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
						// fillTileClipWidth分切り抜き(横)
						clipper.getClippingRect().set(
							bgTex.getClippingRectX(),
							bgTex.getClippingRectY(),
							fillTileClipWidth,
							minWindowFlg ? wndHeight - frameTick : bgTex.getClippingRectHeight()
						);

						// 縦 * j分矩形をずらして描画する
						drawParts(clipper, fillTileX, scaleTileH * j + top, zValue);
					}
				    }
				}

				// 高さ、幅ともに余りがある場合は中心となる画像の残り部分を更に描画
				if (fillTileClipWidth > 0 && fillTileClipHeight > 0) {
					// The bottom-right corner of the center, left over by both remainders, is
					// filled once.
					if(bgTex.getTextureUsageInf() != null ) {
						clipper.setUseTexture(bgTex.getTextureUsageInf().getUseTexture());
						// 右下の余り部分を切り抜いて描画する
						clipper.getClippingRect().set(
							bgTex.getClippingRectX(),
							bgTex.getClippingRectY(),
							fillTileClipWidth,
							fillTileClipHeight
						);

						drawParts(clipper, fillTileX, fillTileY, zValue);
					}

				}

			}
		}

		SpriteBatch.get().setUseDisplayScale(true);
	}

	@Override
	protected void onDrawOrnaments() {

	}

	@Override
	protected void onReset() {

	}

	/**
	 * A root component takes its offsets as its position; a child asks its parent to place it.
	 */
	@Override
	public void recalculatePosition() {
		setClipMarginsToWindowSize();

		if(getParent() == null) {
			positionX = getOffsetX();
		} else {
			positionX = getParent().inferXPosition(this);
		}

		if(getParent() == null) {
			positionY = getOffsetY();
		} else {
			positionY = getParent().inferYPosition(this);
		}

		recalculateClippingMarginsReg();
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		// parse is static, so calling it through these fields works even while they are still
		// null.
		widthTypeT = widthTypeT.parse(widthType);
		heightTypeT = heightTypeT.parse(heightType);

        // タッチリスナを独自のものに置き換え
        setTouchListener(new ButtonTouchListener(this, actionOnDown));

		// The fader shader name is static and resolved once for all instances.
		if(UIDynamicWindowButton.faderShader == null) {
			UIDynamicWindowButton.faderShader = ShaderManager.getShaderName("fader", "fader");
		}
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

    /**
     * Changes the toggle without touching buttonStatus or firing events; it affects the center
     * image on the next draw and the next release or activation.
     */
    public void setSelectWithoutEvent(boolean flg) {
        selectFlg = flg;
    }

	public void setBoundClipper(WindowClipper boundClipper) {
		this.boundClipper = boundClipper;
	}

	public WindowClipper getBoundClipper() {
		return boundClipper;
	}

	public int getMarginX() {
		return VirtualManager.get().getScaleInt(marginX);
	}

	public int getMarginY() {
		return VirtualManager.get().getScaleInt(marginY);
	}

    /**
     * Replaces the dim color; onLoad resets it to black at 0.7 alpha, so call this after the
     * window is loaded.
     */
    public void setBackRectColor( float alpha, float red, float green, float blue ) {
        winUniforms.clear();
        winUniforms.add( new Pair<Integer, Float>( 0, alpha ) ); // alpha
        winUniforms.add( new Pair<Integer, Float>( 1, red ) ); // red
        winUniforms.add( new Pair<Integer, Float>( 2, green ) ); // green
        winUniforms.add( new Pair<Integer, Float>( 3, blue ) ); // blue
    }

    /**
     * Uses the clip sprite shader with allUniforms when the part needs clipping and the UI is not
     * static; otherwise draws plainly. Every part is top-left aligned and scaled by the component
     * scale.
     */
    private void drawParts(TextureUsageInfGettable textureUsage, int posX,
                           int posY, float posZ) {
        if (isClippingRequired(posX, posY) && !staticUI) {
            SpriteBatch.get().draw2D(this, GoldTree.get()
                                             .getClipSpriteShaderName(), textureUsage, posX, posY,
                                     posZ, 0.0F, getScaleX(), getScaleY(), Align.TOPLEFT,
                                     allUniforms);
        } else {
            SpriteBatch.get().draw2D(this,
                textureUsage, posX, posY, posZ, 0.0f, getScaleX(), getScaleY(), Align.TOPLEFT);
        }
    }

    /**
     * Both methods swap the touch listener: enable installs a new ButtonTouchListener bound to
     * this window, disable a TreeDispatchListener instead.
     */
    public void enableButtonEvent() {
        setTouchListener(new ButtonTouchListener(this, actionOnDown));
    }

    public void disableButtonEvent() {
        setTouchListener(new TreeDispatchListener(this));
    }

    /** 完成したウィンドウサイズでを再計算 */
    public void recalculateWindowSize() {
        // Needs a top-left image, whose size becomes the tile size for every part. The values are
        // in pixels of getWidth and getHeight and are reused by onDraw until this runs again.
        if( windowDefinition != null && windowDefinition.topLeftImage != null){
            tileW = windowDefinition.topLeftImageTex.getClippingRectWidth();
            tileH = windowDefinition.topLeftImageTex.getClippingRectHeight();

            scaleTileW = tileW;
            scaleTileH = tileH;
            // frameSizeW・Hはwindowの原点を描画するのに使用する(TLパーツの左上が原点)
            scaleFrameSizeW = scaleTileW / 2;
            // Half a tile, used to offset the top-left corner from the window origin.
            scaleFrameSizeH = scaleTileH / 2;

            topLeftImgWidth = windowDefinition.topLeftImageTex.getClippingRectWidth();
            topLeftImgHeight = windowDefinition.topLeftImageTex.getClippingRectHeight();
            wndWidth = getWidth();
            wndHeight = getHeight();

            scaleFrameThickness = frameThickness;
            // frameTick covers both frame thicknesses, 8 pixels.
            frameTick = scaleFrameThickness * 2;

            // 画像サイズが縦で枠＋id枠分より小さい場合
            // 枠・中心両方の処理が変わる為先に判定する
            if (scaleTileH >= wndHeight) {
                minWindowFlg = true;
            } else {
                minWindowFlg = false;
            }

            // 横方向のタイル数
            widthTiles = (wndWidth - topLeftImgWidth - frameTick) / topLeftImgWidth + 1;

            // 縦方向のタイル数
            heightTiles = (wndHeight - topLeftImgHeight - frameTick) / topLeftImgHeight + 1;

            // 横の余りを詰める
            fillTileClipWidth = wndWidth - widthTiles * tileW - frameTick;
            // 縦の余りを詰める
            fillTileClipHeight = wndHeight - heightTiles * tileH - frameTick;

            // 描画に用いる値をここでまとめて取得用
            drawTileWidth = widthTiles * scaleTileW;
            // Example with a 32 by 32 tile and a 210 by 100 window: widthTiles = (210 - 32 - 8) /
            // 32 + 1 = 6, fillTileClipWidth = 210 - 192 - 8 = 10; heightTiles = (100 - 40) / 32 +
            // 1 = 2, fillTileClipHeight = 100 - 64 - 8 = 28; drawTileWidth 192, drawTileHeight 64.
            drawTileHeight = heightTiles * scaleTileH;
            // In that example leftAddWidth 202 and topAddHeight 92 put the right and bottom frame
            // pieces after all whole tiles and the remainder.
            leftAddWidth = drawTileWidth + fillTileClipWidth;
            topAddHeight = drawTileHeight + fillTileClipHeight;
        }
    }
}
