/*
 * Fade amount and colour for the world; each setter notifies the world listener when one is set.
 * The value starts at 0 and the colour at white (1,1,1).
 */
package com.veldevo.nks.engine.nks3d;

import com.google.j2objc.annotations.Weak;

import javax.vecmath.Color3f;

public class NKFader {
	@Weak
	private final NK3DWorld parentWorld;
	private float fadeValue=0;
	private Color3f color=new Color3f(1,1,1);
	
	public NKFader(NK3DWorld parent){
		parentWorld=parent;
	}
	
	public float getFadeValue() {
		return fadeValue;
	}
	public void setFadeValue(float fadeValue) {
		this.fadeValue = fadeValue;
		if(parentWorld.getListener()!=null) parentWorld.getListener().onFaderChanged(this);
	}
	public Color3f getColor() {
		return color;
	}
	public void setColor(Color3f color) {
		// Stores the given object itself, so later changes to it alter the fader without any
		// notification.
		this.color = color;
		if(parentWorld.getListener()!=null) parentWorld.getListener().onFaderChanged(this);
	}
	
	
}
