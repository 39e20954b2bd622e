/*
 * Maps UI sound tags to game sound effects. The framework calls these hooks with the component or
 * screen involved, and each hook reads that object's sfx string and plays the matching
 * SoundEffects entry through the platform's sound-effect manager. One shared instance holds a mute
 * flag that every hook checks first, so setMute silences all of them at once.
 */
package com.veldevo.deathland.ui.goldtree.soundeffect;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.sfx.SoundEffectsListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

public class DLSoundEffectsListener implements SoundEffectsListener {

	/**
	 * Created eagerly when the class loads; the private constructor makes get() the only way to
	 * reach it.
	 */
	private static final DLSoundEffectsListener self = new DLSoundEffectsListener();
	private boolean mute = false;
	
	private DLSoundEffectsListener() {
		
	}
	
	public static DLSoundEffectsListener get() {
		return self;
	}
	
	public void setMute(boolean mute) {
		this.mute = mute;
	}

	@Override
	public void onComponentActivatedSFX(UIComponent activatedComponent) {
		if (mute) {
			return;
		}
		// Tags are compared exactly, and any value not listed here plays nothing, so such a
		// component stays silent.
		if (activatedComponent.sfx.equals("button_activated")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.SELECT);
		} else if (activatedComponent.sfx.equals("cancel")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.CANCEL);
		}
	}

	@Override
	public void onUIEnterSFX(HideNShowUI ui) {
		if (mute) {
			return;
		}
		if (ui.sfx.equals("top_ui_move")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.MENU_COMEIN);
		}
	}

	@Override
	public void onUIExitSFX(HideNShowUI ui) {
		if (mute) {
			return;
		}
		if (ui.sfx.equals("top_ui_move")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.MENU_GETOUT);
		}
	}

	@Override
	public void onDefaultWindowButtonActivated(UIButtonEx activatedButton) {
		if (mute) {
			return;
		}
		
		if (activatedButton.sfx.equals("yes") || activatedButton.sfx.equals("ok")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.SELECT);
		} else if (activatedButton.sfx.equals("no")) {
			PlatformFactory.get().getSEManager().play(SoundEffects.CANCEL);
		}
	}

	@Override
	public void onComponentDropOnNothing(DragAndDroppable componentDnD) {
		if (mute) {
			return;
		}
		// Plays the cancel sound for every drop on empty space without reading any sfx tag.
		PlatformFactory.get().getSEManager().play(SoundEffects.CANCEL);
	}

}
