/*
 * Holds the image names for one in-game window (nine frame pieces, close button, scroll bar parts,
 * button states and a center highlight) next to one UITextureInf handle per name. parseAndUse
 * turns each non-null name into a handle through the UIParser, then calls use to load them all;
 * release frees the same handles. A handle stays null while its name is null, and use and release
 * skip null handles, so any piece may be left out. parse hands XML reading to the parser, and
 * copyWindowDefinition builds a second definition with the same names and handles passed through
 * UITextureInf.copyUITextureInf.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.ui.goldtree.UITextureInf;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
//ゲーム中の一つのウィンドウの定義クラス
////////////////////////////////////////////////////////////////////////////////
public class WindowDefinition implements Serializable {

	//定義
	public String		topLeftImage;		//左上のウィンドウ背景(nullable)
	public String		topImage;			//上のウィンドウ背景(nullable)
	public String		topRightImage;		//右上のウィンドウ背景(nullable)
	
	public String		leftImage;			//左のウィンドウ背景(nullable)
	public String		centerImage;		//中の背景(nullable)
	public String		rightImage;			//右のウィンドウ背景(nullable)
	
	public String		bottomLeftImage;	//左下ウィンドウ背景(nullable)
	public String		bottomImage;		//下のウィンドウ背景(nullable)
	public String		bottomRightImage;	//右下ウィンドウ背景(nullable)

	public String		closeBtImage;		//閉じるぼたん(nullable)

	public String		scrollBarBg;		//スクロールバー背景(nullable)
	public String		scrollBarFgTop;		//スクロールバー前景上(nullable)
	public String		scrollBarFgCenter;	//スクロールバー前景中(nullable)
	public String		scrollBarFgBottom;	//スクロールバー前景下(nullable)

	public String		buttonBkg;			//ボタン背景(nullable)
	public String		buttonBkgTouch;		//ボタン背景にタッチしているとき(nullable)
	public String		buttonBkgSelect;	//ボタン背景が選択されているとき(nullable)

	/**
	 * Optional like the other names. parseAndUse builds centerImageHighlightTex only when this is
	 * non-null.
	 */
	public String		centerImageHighlight;

	/**
	 * Handles built from the name fields above, one per name, in the same grouping. Each stays
	 * null until parseAndUse runs, and also after it if its name is null. Set directly, they can
	 * also come from copyWindowDefinition.
	 */
	public UITextureInf	topLeftImageTex;
	public UITextureInf	topImageTex;
	public UITextureInf	topRightImageTex;
	
	public UITextureInf	leftImageTex;
	public UITextureInf	centerImageTex;
	public UITextureInf	rightImageTex;
	
	public UITextureInf	bottomLeftImageTex;
	public UITextureInf	bottomImageTex;
	public UITextureInf	bottomRightImageTex;

	public UITextureInf	closeBtImageTex;

	public UITextureInf	scrollBarBgTex;
	public UITextureInf	scrollBarFgTopTex;
	public UITextureInf	scrollBarFgCenterTex;
	public UITextureInf	scrollBarFgBottomTex;

	public UITextureInf	buttonBkgTex;
	public UITextureInf	buttonBkgTouchTex;
	public UITextureInf	buttonBkgSelectTex;

	public UITextureInf	centerImageHighlightTex;

	/**
	 * Each non-null name gets a fresh handle from parser.parseTextureUsage. A null name leaves its
	 * handle as it was, so a handle assigned earlier is kept rather than cleared. For example,
	 * with only centerImage and closeBtImage set, just centerImageTex and closeBtImageTex are
	 * built, and use then loads only those two.
	 */
	public void parseAndUse(UIParser parser) {
		if(topLeftImage != null)			topLeftImageTex			= new UITextureInf(parser.parseTextureUsage(topLeftImage));
		if(topImage != null)				topImageTex				= new UITextureInf(parser.parseTextureUsage(topImage));
		if(topRightImage != null)			topRightImageTex		= new UITextureInf(parser.parseTextureUsage(topRightImage));
		
		if(leftImage != null)				leftImageTex			= new UITextureInf(parser.parseTextureUsage(leftImage));
		if(centerImage != null)				centerImageTex			= new UITextureInf(parser.parseTextureUsage(centerImage));
		if(rightImage != null)				rightImageTex			= new UITextureInf(parser.parseTextureUsage(rightImage));
		
		if(bottomLeftImage != null)			bottomLeftImageTex		= new UITextureInf(parser.parseTextureUsage(bottomLeftImage));
		if(bottomImage != null)				bottomImageTex			= new UITextureInf(parser.parseTextureUsage(bottomImage));
		if(bottomRightImage != null)		bottomRightImageTex		= new UITextureInf(parser.parseTextureUsage(bottomRightImage));

		if(closeBtImage != null)			closeBtImageTex			= new UITextureInf(parser.parseTextureUsage(closeBtImage));

		if(scrollBarBg != null)				scrollBarBgTex			= new UITextureInf(parser.parseTextureUsage(scrollBarBg));
		if(scrollBarFgTop != null)			scrollBarFgTopTex		= new UITextureInf(parser.parseTextureUsage(scrollBarFgTop));
		if(scrollBarFgCenter != null)		scrollBarFgCenterTex	= new UITextureInf(parser.parseTextureUsage(scrollBarFgCenter));
		if(scrollBarFgBottom != null)		scrollBarFgBottomTex	= new UITextureInf(parser.parseTextureUsage(scrollBarFgBottom));

		if(buttonBkg != null)				buttonBkgTex			= new UITextureInf(parser.parseTextureUsage(buttonBkg));
		if(buttonBkgTouch != null)			buttonBkgTouchTex		= new UITextureInf(parser.parseTextureUsage(buttonBkgTouch));
		if(buttonBkgSelect != null)			buttonBkgSelectTex		= new UITextureInf(parser.parseTextureUsage(buttonBkgSelect));

		if(centerImageHighlight != null) 	centerImageHighlightTex = new UITextureInf(parser.parseTextureUsage(centerImageHighlight));

		// Runs after every handle has been built, so the load pass sees the whole set built above.
		use();
	}

	/**
	 * Calls load on each handle that exists, in the same order as parseAndUse. The null checks let
	 * a definition with missing pieces load without error. It does not build handles from names,
	 * so on a fresh definition it does nothing until parseAndUse or a copy has filled them.
	 */
	public void use() {
		if(topLeftImageTex != null)			topLeftImageTex.load();
		if(topImageTex != null)				topImageTex.load();
		if(topRightImageTex != null)		topRightImageTex.load();
		if(leftImageTex != null)			leftImageTex.load();
		if(centerImageTex != null)			centerImageTex.load();
		if(rightImageTex != null)			rightImageTex.load();
		if(bottomLeftImageTex != null)		bottomLeftImageTex.load();
		if(bottomImageTex != null)			bottomImageTex.load();
		if(bottomRightImageTex != null)		bottomRightImageTex.load();

		if(closeBtImageTex != null) 		closeBtImageTex.load();

		if(scrollBarBgTex != null)			scrollBarBgTex.load();
		if(scrollBarFgTopTex != null)		scrollBarFgTopTex.load();
		if(scrollBarFgCenterTex != null)	scrollBarFgCenterTex.load();
		if(scrollBarFgBottomTex != null)	scrollBarFgBottomTex.load();

		if(buttonBkgTex != null)			buttonBkgTex.load();
		if(buttonBkgTouchTex != null)		buttonBkgTouchTex.load();
		if(buttonBkgSelectTex != null)		buttonBkgSelectTex.load();

		if(centerImageHighlightTex != null) centerImageHighlightTex.load();
	}
	
	/**
	 * Mirrors use: the same handles in the same order, each skipped when null. A definition whose
	 * handles were never built releases nothing.
	 */
	public void release() {
		if(topLeftImageTex != null)			topLeftImageTex.release();
		if(topImageTex != null)				topImageTex.release();
		if(topRightImageTex != null)		topRightImageTex.release();
		if(leftImageTex != null)			leftImageTex.release();
		if(centerImageTex != null)			centerImageTex.release();
		if(rightImageTex != null)			rightImageTex.release();
		if(bottomLeftImageTex != null)		bottomLeftImageTex.release();
		if(bottomImageTex != null)			bottomImageTex.release();
		if(bottomRightImageTex != null)		bottomRightImageTex.release();

		if(closeBtImageTex != null) 		closeBtImageTex.release();

		if(scrollBarBgTex != null)			scrollBarBgTex.release();
		if(scrollBarFgTopTex != null)		scrollBarFgTopTex.release();
		if(scrollBarFgCenterTex != null)	scrollBarFgCenterTex.release();
		if(scrollBarFgBottomTex != null)	scrollBarFgBottomTex.release();

		if(buttonBkgTex != null)			buttonBkgTex.release();
		if(buttonBkgTouchTex != null)		buttonBkgTouchTex.release();
		if(buttonBkgSelectTex != null)		buttonBkgSelectTex.release();

		if(centerImageHighlightTex != null) centerImageHighlightTex.release();
	}

	/**
	 * Returns whatever the parser builds from the given file. This method does not call
	 * parseAndUse itself, so textures are built and loaded only when a caller does that.
	 */
	public static WindowDefinition parse(String xmlFile, UIParser parser) {
		return parser.parseWindowDefinition(xmlFile);
	}

	/**
	 * A null input gives null back. Otherwise a new definition gets the same name strings and, for
	 * each handle, the result of UITextureInf.copyUITextureInf. Nothing is loaded here, so calling
	 * use on the copy is left to the caller.
	 */
	public static WindowDefinition copyWindowDefinition(WindowDefinition windef) {
		WindowDefinition tmp = null;

		if(windef == null)				tmp = null;
		else {
			tmp = new WindowDefinition();

			// Plain reference assignment; Java strings are immutable, so both definitions can hold
			// the same name objects.
			tmp.topLeftImage 			= windef.topLeftImage;
			tmp.topImage 				= windef.topImage;
			tmp.topRightImage		 	= windef.topRightImage;
			tmp.leftImage			 	= windef.leftImage;
			tmp.centerImage 			= windef.centerImage;
			tmp.rightImage 				= windef.rightImage;
			tmp.bottomLeftImage 		= windef.bottomLeftImage;
			tmp.bottomImage 			= windef.bottomImage;
			tmp.bottomRightImage 		= windef.bottomRightImage;
			tmp.closeBtImage 			= windef.closeBtImage;

			tmp.scrollBarBg 			= windef.scrollBarBg;
			tmp.scrollBarFgTop			= windef.scrollBarFgTop;
			tmp.scrollBarFgCenter		= windef.scrollBarFgCenter;
			tmp.scrollBarFgBottom		= windef.scrollBarFgBottom;
			
			tmp.buttonBkg 				= windef.buttonBkg;
			tmp.buttonBkgTouch 			= windef.buttonBkgTouch;
			tmp.buttonBkgSelect			= windef.buttonBkgSelect;
			
			tmp.centerImageHighlight 	= windef.centerImageHighlight;

			// Each handle, null or not, goes through copyUITextureInf, so whatever that method
			// does for a null handle decides the copy's field.
			tmp.topLeftImageTex 		= UITextureInf.copyUITextureInf(windef.topLeftImageTex); 
			tmp.topImageTex 			= UITextureInf.copyUITextureInf(windef.topImageTex);
			tmp.topRightImageTex 		= UITextureInf.copyUITextureInf(windef.topRightImageTex);
			tmp.leftImageTex 			= UITextureInf.copyUITextureInf(windef.leftImageTex);
			tmp.centerImageTex 			= UITextureInf.copyUITextureInf(windef.centerImageTex);
			tmp.rightImageTex 			= UITextureInf.copyUITextureInf(windef.rightImageTex);
			tmp.bottomLeftImageTex 		= UITextureInf.copyUITextureInf(windef.bottomLeftImageTex);
			tmp.bottomImageTex 			= UITextureInf.copyUITextureInf(windef.bottomImageTex);
			tmp.bottomRightImageTex 	= UITextureInf.copyUITextureInf(windef.bottomRightImageTex);
			tmp.closeBtImageTex 		= UITextureInf.copyUITextureInf(windef.closeBtImageTex);

			tmp.scrollBarBgTex 			= UITextureInf.copyUITextureInf(windef.scrollBarBgTex);
			tmp.scrollBarFgTopTex 		= UITextureInf.copyUITextureInf(windef.scrollBarFgTopTex);
			tmp.scrollBarFgCenterTex 	= UITextureInf.copyUITextureInf(windef.scrollBarFgCenterTex);
			tmp.scrollBarFgBottomTex 	= UITextureInf.copyUITextureInf(windef.scrollBarFgBottomTex);

			tmp.buttonBkgTex 			= UITextureInf.copyUITextureInf(windef.buttonBkgTex);
			tmp.buttonBkgTouchTex 		= UITextureInf.copyUITextureInf(windef.buttonBkgTouchTex);
			tmp.buttonBkgSelectTex 		= UITextureInf.copyUITextureInf(windef.buttonBkgSelectTex);

			tmp.centerImageHighlightTex = UITextureInf.copyUITextureInf(windef.centerImageHighlightTex);
		}

		// Either null, when windef was null, or the filled-in copy.
		return tmp;
	}

}
