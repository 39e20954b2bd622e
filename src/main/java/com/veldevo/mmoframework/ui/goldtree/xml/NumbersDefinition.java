/*
 * Holds the image definitions for ten digits and five optional symbols as raw strings filled by
 * GTXParser, then turns them into textures. parseAndUse resolves each string through the parser
 * and then calls use, so it must run before use or release, and before any getter can return
 * non-null. release walks the same textures as use.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;

import java.io.Serializable;

public class NumbersDefinition implements Serializable{

	/**
	 * Each public field is set by name from a child element of the definition file and holds a
	 * Class.ENTRY image definition.
	 */
	public String colon;
	public String date;
	public String hour;
	public String min;
	public String number0;
	public String number1;
	public String number2;
	public String number3;
	public String number4;
	public String number5;
	public String number6;
	public String number7;
	public String number8;
	public String number9;
	public String sec;
	
	/**
	 * Index i holds the texture for digit i, filled by parseAndUse from number0 to number9.
	 */
	private TextureUsageInf[] textures = new TextureUsageInf[10];
	private TextureUsageInf colonTexture = null;
	private TextureUsageInf dateTexture = null;
	private TextureUsageInf hourTexture = null;
	private TextureUsageInf minTexture = null;
	private TextureUsageInf secTexture = null;
	
	/**
	 * number must be 0 to 9; other values throw ArrayIndexOutOfBoundsException.
	 */
	public TextureUsageInf getNum(int number){
		return this.textures[number];
	}
	
	public TextureUsageInf getColon(){
		return this.colonTexture;
	}
	
	public TextureUsageInf getDate(){
		return this.dateTexture;
	}
	
	public TextureUsageInf getHour(){
		return this.hourTexture;
	}
	
	public TextureUsageInf getMin(){
		return this.minTexture;
	}
	
	public TextureUsageInf getSec(){
		return this.secTexture;
	}

	/**
	 * Lets a NumbersDefinition field be filled from a GTX attribute; the same path returns the
	 * parser's cached instance.
	 */
	public static NumbersDefinition parse(String xmlFile,UIParser parser){
		return parser.parseNumbersDefinition(xmlFile);
	}
	
	public void parseAndUse(UIParser parser){
		// The digits are required, because use and release dereference all ten slots, while the
		// symbols below are optional and skipped when null.
		this.textures[0] = parser.parseTextureUsage(number0);
		this.textures[1] = parser.parseTextureUsage(number1);
		this.textures[2] = parser.parseTextureUsage(number2);
		this.textures[3] = parser.parseTextureUsage(number3);
		this.textures[4] = parser.parseTextureUsage(number4);
		this.textures[5] = parser.parseTextureUsage(number5);
		this.textures[6] = parser.parseTextureUsage(number6);
		this.textures[7] = parser.parseTextureUsage(number7);
		this.textures[8] = parser.parseTextureUsage(number8);
		this.textures[9] = parser.parseTextureUsage(number9);
		if(this.colon!=null){
			this.colonTexture = parser.parseTextureUsage(this.colon);
		}
		if(this.date!=null){
			this.dateTexture = parser.parseTextureUsage(this.date);
		}
		if(this.hour!=null){
			this.hourTexture = parser.parseTextureUsage(this.hour);
		}
		if(this.min!=null){
			this.minTexture = parser.parseTextureUsage(this.min);
		}
		if(this.sec!=null){
			this.secTexture = parser.parseTextureUsage(this.sec);
		}
		this.use();
	}
	
	public void use(){
		for(int i = 0;i<this.textures.length;i++){
			this.textures[i].getUseTexture().use();
		}
		if(this.colonTexture!=null)this.colonTexture.getUseTexture().use();
		if(this.dateTexture!=null)this.dateTexture.getUseTexture().use();
		if(this.hourTexture!=null)this.hourTexture.getUseTexture().use();
		if(this.minTexture!=null)this.minTexture.getUseTexture().use();
		if(this.secTexture!=null)this.secTexture.getUseTexture().use();
	}
	
	public void release(){
		for(int i = 0;i<this.textures.length;i++){
			this.textures[i].getUseTexture().release();
		}
		if(this.colonTexture!=null)this.colonTexture.getUseTexture().release();
		if(this.dateTexture!=null)this.dateTexture.getUseTexture().release();
		if(this.hourTexture!=null)this.hourTexture.getUseTexture().release();
		if(this.minTexture!=null)this.minTexture.getUseTexture().release();
		if(this.secTexture!=null)this.secTexture.getUseTexture().release();
	}
}
