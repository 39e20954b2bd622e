/*
 * A menu icon that adds a normal and a drag background texture, both parsed from their definitions
 * when the icon is built and loaded along with the icon image. Loading also fetches the
 * count-bubble images and a numbers definition when a new-mark or a nonzero number is shown. It
 * then builds a white, size-20, left-aligned text texture from the menu name, first passing the
 * name through the dynamic text processor when one is set. A screen orientation change rebuilds
 * that text texture.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * テキストボタン、＆文字列を変更できるボタン<br>
 */
public class TargetCommandIcon extends MainMenuItemIcon {


	public TargetCommandIcon(UIComponent parent, String icon, String iconBg,String iconBgDrag, String text, String name, String action, boolean newBubble) {
		super(parent, icon, text, name,action, true, newBubble, 0, true);

		// Both background textures are parsed here with the shared parser, so they already exist
		// when load runs.
		textureIconBg = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(iconBg));
		textureIconBgDrag = new UITextureInf(DLXMLParser.get().getParser().parseTextureUsage(iconBgDrag));

	}

	/*　画像の読みこみ　*/
	@Override
	public void load(){
		if(textureIconBg != null){
			textureIconBg.load();
		}
		if(textureIconBgDrag != null){
			textureIconBgDrag.load();
		}
		if(textureIcon != null){
			textureIcon.load();
		}


		// The bubble, new-mark and number resources are only needed to draw a badge, so they are
		// fetched only when one will be shown.
		if(newBubble || numberBubble != 0){

			newBubbleTxt = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COUNT_BUBBLE);
			newTxt = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_COUNT_NEW);
			numbersDefinition = PlatformFactory.get().getLoadUI().loadNumbersDefinition("goldtree/numbers/stdNumbersDef.gto");
			numbersDefinition.parseAndUse(DLXMLParser.get().getParser());
		}


		String text = menuName;
		int textSize = 20;
		if(GoldTree.get().getDynamicTextProcessor() != null) {
			text = GoldTree.get().getDynamicTextProcessor().processDynamicText(text);
		}

		// The texture is rebuilt only when missing or when text, color, size or flag differ; the
		// old one is handed back to the manager before a new one is requested.
		if(textTexture == null || !textTexture.equals(text, "white", textSize, false)) {
			if (textTexture != null) {
				TextTextureManager.get().releaseTexture(textTexture);
			}
			textTexture = TextTextureManager.get().getTextBoxTexture(text, "white", textSize, false, 0, -1, TextTextureBox.Align.LEFT);
		}
	}


	@Override
	public void screenOrientationChanged(ScreenOrientationMode orientation){
		// Unlike load, this rebuilds the texture even when the text is unchanged, and only for a
		// non-empty name; a null or empty name keeps the old texture.
		if(menuName != null && menuName.isEmpty() == false) {
			String text = menuName;
			int textSize = 20;
			if (GoldTree.get().getDynamicTextProcessor() != null) {
				text = GoldTree.get().getDynamicTextProcessor().processDynamicText(text);
			}


			if (textTexture != null) {
				TextTextureManager.get().releaseTexture(textTexture);
			}
			textTexture = TextTextureManager.get().getTextBoxTexture(text, "white", textSize, false, 0, -1, TextTextureBox.Align.LEFT);
		}

	}

}
