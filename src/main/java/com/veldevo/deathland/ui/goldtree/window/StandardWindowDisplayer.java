/*
 * Builds a popup window from code and shows it on the GoldTree stage, wrapping a text box and a
 * result callback. Each public overload only fixes the vertical offset and hands off to a shared
 * setUp. setUp builds the outer UI and window and the label, then applies the standard XML parser
 * and shows them. The outer UI has exclusive control and priority 10. A separate method hides the
 * question dialog UI, which has a different name from the windows built here.
 */
package com.veldevo.deathland.ui.goldtree.window;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.StandardWindowUI;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.OffscreenTextureManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIAbsoluteSizeWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;

/**
 * メッセージを表示するときに使用するクラスです
 */

public class StandardWindowDisplayer {
	
	/**
	 * Every overload shown uses this point size for the message text.
	 */
	public static final int DIALOG_TEXT_FONT_SIZE = 18;
	
	/**
	 * 情報ダイアログのUI名
	 */
	public static final String WINDOW_NAME = "Information";
	
	/**
	 * Created eagerly and returned by get(), so all callers share one instance.
	 */
	private static StandardWindowDisplayer self = new StandardWindowDisplayer();
	
	/**
	 * インスタンスを返します
	 */
	public static StandardWindowDisplayer get()
	{
		return self;
	}
	
	/**
	 * 情報ウィンドウを表示します
	 */
	public void showInformationWindow(String msg, boolean showRect, DialogResult dialogResult)
	{
		// A width and height of -1 fail the positive-size check in setUp, so the window wraps its
		// content.
		setUp(WINDOW_NAME, msg, -1, -1, DIALOG_TEXT_FONT_SIZE, showRect, dialogResult);
	}
	
	/**
	 * 情報ウィンドウを表示します
	 */
	public void showInformationWindow(String msg, boolean showRect, int offsetY, DialogResult dialogResult)
	{
		setUp(WINDOW_NAME, msg, -1, -1, DIALOG_TEXT_FONT_SIZE, showRect, offsetY, dialogResult);
	}
	
	/**
	 * 情報ウィンドウを表示します
	 */
	public void showInformationWindow(String msg, boolean showRect, boolean center, DialogResult dialogResult)
	{
		// setUp adds 96 to the offset, so centered gives a final offsetY of 0, otherwise 96.
		setUp(WINDOW_NAME, msg, -1, -1, DIALOG_TEXT_FONT_SIZE, showRect, center ? -96 : 0 , dialogResult);
	}
	
	/**
	 * レイアウトをセットアップします
	 */
	private void setUp(String name, String msg, int width, int height, int textSize, boolean showRect, DialogResult dialogResult)
	{
		// An offset of 0 leaves the window 96 above centre after setUp adds its shift.
		setUp(name, msg, width, height, textSize, showRect, 0, dialogResult);
	}
	
	/**
	 * レイアウトをセットアップします
	 */
	private void setUp(String name, String msg, int width, int height, int textSize, boolean showRect, int offsetY, DialogResult dialogResult)
	{
		// The callback given to the UI receives the window's result.
		StandardWindowUI ui = new StandardWindowUI(dialogResult);
		ui.contentLayout = new GravityLayout();
		ui.priority = 10;
		ui.exclusiveControl = true;
		ui.name = name + "UI";
		
		UIAbsoluteSizeWindow window = new UIAbsoluteSizeWindow();
		window.contentLayout = new GravityLayout();
		window.windowDefinition = PlatformFactory.get().getLoadUI().loadWindowDefinition("goldtree/window/popupwin.gto");
		window.name = name + "Window";
		// Absolute size is used only when both values are positive; any zero or negative value
		// falls back to wrap_content.
		if (width > 0 && height > 0) {
			window.width = width;
			window.height = height;
			window.widthType = "absolute";
			window.heightType = "absolute";
		} else {
			window.widthType = "wrap_content";
			window.heightType = "wrap_content";
		}
		window.zValue = -1000.0f;
		window.gravity = Gravity.CENTER;
		window.offsetX = 0;
		// The shift of 96 is added to every caller's offset, and the centered overload subtracts
		// it again.
		window.offsetY = offsetY+96;
		window.marginX = 15;
		window.marginY = 15;
		window.bgrect = showRect;
		window.staticUI = true;
		// Every window built here shares this texture name.
		window.offscreenTexture = "standardDialogWindow";
		
		// 既に存在するオフスクリーンテクスチャを削除する
		if(OffscreenTextureManager.get().contains(window.offscreenTexture))
		{
			// Any texture already stored under the shared name is released and removed, so the new
			// window does not draw a texture left by an earlier one.
			Texture texture = OffscreenTextureManager.get().getTexture(window.offscreenTexture);
			if(texture != null)
			{
				texture.release();
			}
			OffscreenTextureManager.get().removeTexture(window.offscreenTexture);
		}
		
		UITextBox textbox = new UITextBox();
		textbox.name = name + "Label";
		textbox.text = msg;
		textbox.textSize = textSize;
		// One unit below the window's depth, so the label sits at the window's top.
		textbox.zValue = window.zValue - 1.0f;
		textbox.gravity = Gravity.NORTH;
		window.addSubUI(textbox);
		
		// 子要素の追加
		ui.addSubUI(window);
		// The tree is built in code, not from XML, so this call runs the property-setup hooks that
		// XML parsing would otherwise trigger.
		ui.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		
		// ステージに出す
		GoldTree.get().showUIWComeIn(ui);
	}

	
	/**
	 * ダイアログを非表示にします
	 */
	public void makeQuestionDialogInvisible()
	{
		// Does nothing if no UI named QuestionDialogUI is loaded; the windows this class builds
		// are named InformationUI and are not affected.
		HideNShowUI dlui = OnTheSpotLoadUIManager.get().getUI("QuestionDialogUI");
		if(dlui != null)
		{
			dlui.setVisible(false);
		}
	}
}
