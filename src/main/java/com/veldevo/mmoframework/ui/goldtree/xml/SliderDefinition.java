/*
 * Holds a slider's three image definitions. parseAndUse resolves the non-null ones to textures and
 * marks them in use, and release undoes use on whichever textures are set.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.io.Serializable;

public class SliderDefinition implements Serializable{

	/**
	 * Each String is set from the definition file; the Tex field after it is filled from that
	 * String by parseAndUse, or directly by GTXParser.
	 */
	public String cursorImage;
	public TextureUsageInf cursorImageTex;
	public String barImage;
	public TextureUsageInf barImageTex;
	public String frameImage;
	public TextureUsageInf frameImageTex;
	
	public void parseAndUse(UIParser parser) {
		if(this.frameImage!=null){
			this.frameImageTex = parser.parseTextureUsage(frameImage);
		}
		if(this.barImage!=null){
			this.barImageTex = parser.parseTextureUsage(barImage);
		}
		if(this.cursorImage!=null){
			this.cursorImageTex = parser.parseTextureUsage(cursorImage);
		}
		if(frameImageTex!=null) frameImageTex.getUseTexture().use();
		if(barImageTex!=null) barImageTex.getUseTexture().use();
		if(cursorImageTex!=null) cursorImageTex.getUseTexture().use();
	}
	
	public void release(){
		if(frameImageTex!=null) frameImageTex.getUseTexture().release();
		if(barImageTex!=null) barImageTex.getUseTexture().release();
		if(cursorImageTex!=null) cursorImageTex.getUseTexture().release();
	}

	/**
	 * Lets a SliderDefinition field be filled from a GTX attribute value.
	 */
	public static SliderDefinition parse(String xmlFile,UIParser parser){
		return parser.parseSliderDefinition(xmlFile);
	}
}
