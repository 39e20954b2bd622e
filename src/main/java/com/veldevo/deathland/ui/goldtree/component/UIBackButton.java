/*
 * A cursor button that uses the back image and its touched image when the XML gives none, setting
 * them before the parent parses its properties.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

/**「Back」の文字が書かれたボタン。*/
public class UIBackButton extends UICursorButton {

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		if(imageDef == null) {
			imageDef = "InterfaceBase.IMG_ID_BACK";
		}
		if(highImageDef == null) {
			highImageDef = "InterfaceBase.IMG_ID_BACK_TOUCH";
		}
		super.onXmlPropertiesSet(parser);
	}
}
