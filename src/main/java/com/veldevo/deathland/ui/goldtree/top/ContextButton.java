/*
 * Holds the data for one context button: an image definition, caption text, component name, action
 * string, and whether a "new" bubble is shown. The getters and setters are package-private, so
 * only classes in this package can read or change a button.
 */
package com.veldevo.deathland.ui.goldtree.top;

public class ContextButton {
	String imageDef;
	String text;
	String name;
	String action;
	boolean newBubble;
	
	/**
	 * Stores the arguments as given, with no checks, so null values are kept as they are.
	 */
	public ContextButton(String imageDef, String text, String name, String action, boolean newBubble) {
		super();
		this.imageDef = imageDef;
		this.text = text;
		this.name = name;
		this.action = action;
		this.newBubble = newBubble;
	}
	
	String getImageDef() {
		return imageDef;
	}
	String getText() {
		return text;
	}
	String getName() {
		return name;
	}
	String getAction() {
		return action;
	}
	boolean isNewBubble() {
		return newBubble;
	}
	
	void setImageDef(String imageDef) {
		this.imageDef = imageDef;
	}
	void setText(String text) {
		this.text = text;
	}
	void setName(String name) {
		this.name = name;
	}
	void setAction(String action) {
		this.action = action;
	}
	void setNewBubble(boolean newBubble) {
		this.newBubble = newBubble;
	}
	
}
