/*
 * A shortcut button that pauses the background music and plays the bundled opening movie through
 * the platform movie player. When the movie completes, the callback resumes the music.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.utils.LogUtil;

public class PlayOpeningMovieButtonUI extends ShortCutButtonBaseUI {

	public PlayOpeningMovieButtonUI(){
		setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean ret = false;
		if(actionComponent.action.equals(ACTION_PLAY_OPENING_MOVIE)){
			playOpeningMovie();
			ret = true;
		}
		return ret;
	}
	@Override
	protected void onLoad() {
		super.onLoad();
	}
	private void playOpeningMovie(){
		PlatformFactory.get().getBGMManager().pause();
		// The Runnable is the movie's completion callback, as its log line shows.
		PlatformFactory.get().makeMoviePlayer(true, "movie/S5_1000kbps.mp4", new Runnable(){
			@Override
			public void run() {
				if(LogUtil.isEnable()){
					LogUtil.logw(PlayOpeningMovieButtonUI.class.getSimpleName(), "movie oncomplete");
				}
				// The music is not resumed while the app is suspended.
				if(!DeathLand.getContext().isSuspended()) {
					PlatformFactory.get().getBGMManager().resume();
				}
			}}).play(true);
	}
	private static final String ACTION_PLAY_OPENING_MOVIE = "playOpeningMovieAction";

}
