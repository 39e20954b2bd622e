/*
 * Controls touch-target movement of the local user's playing character through one shared
 * instance. It keeps flags for whether touch moves and A* are used. It stops a move by ending the
 * current move action and telling the view's remote controller to stop. It looks up the in-game UI
 * once and caches it for the target marker and the floor-touch check.
 */
package com.veldevo.deathland.controller;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.action.TargetMoveAction;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;

public class PlayerControllerManager {

	/**
	 * get() returns this instance, but the public constructor still lets callers make others with
	 * their own flags.
	 */
	private final static PlayerControllerManager self = new PlayerControllerManager();
	
	private boolean m_enable;
	private boolean m_useAStar;
	private InGameUI m_refInGameUI;
	
	public PlayerControllerManager() {
		m_enable = true;
		m_useAStar = false;
		m_refInGameUI = null;
	}
	
	public static PlayerControllerManager get() {
		return self;
	}
	
	public boolean isTouchTargetMoveEnable() { return m_enable;}
	public void setTouchTargetMoveEnable(boolean flag) { m_enable = flag;}
	public void setUseAStar(boolean flag) { m_useAStar = flag;}
	public boolean isUseAStar() { return m_useAStar;}
	
	public void clearTargetMarker() {
		TouchTargetDisplayer zTargetDisplayer = getIngameUIRef().getTouchTargetDisplayer();
		if( zTargetDisplayer != null ) {
			zTargetDisplayer.clearTargetMovePoint();
		}
	}
	
	/**
	 * 移動を一旦止める.
	 */
	public void stopMove() {
		User zLocalUser = User.getLocalUser();
		if( zLocalUser != null ) {
			PlayerCharacter zPlayerChar = zLocalUser.getPlayingCharacter();
			if( zPlayerChar != null ) {
				DLCharacterView zView = (DLCharacterView) zPlayerChar.getContentView();
				// アクション終了
				if( PlayerControllerManager.get().isTouchTargetMoveEnable() ) {
					// This is true only when the action's runtime class is TargetMoveAction or one
					// of its supertypes, so an instance of a TargetMoveAction subclass does not
					// match.
					if( zPlayerChar.getCurrentAction() != null
							&&  zPlayerChar.getCurrentAction().getClass().isAssignableFrom(TargetMoveAction.class) ) {
						zPlayerChar.endAction();
					}
				}
				// ストップのリモコンコマンドを実行
				if( zView != null ) {
					if( this.m_enable ) {
						// The cast expects a TargetMoveRemoteController; any other controller type
						// throws ClassCastException.
						TargetMoveRemoteController zController = (TargetMoveRemoteController) zView.getRemoteCharacterController();
						if( zController != null ) {
							zController.stop(zView);
						}
					}
				}
			}
		}
	}
	
	public boolean isTouchableFloor() {
		return getIngameUIRef().isCameIn();
	}
	
	/**
	 * A null lookup is retried on the next call. Callers use the result directly, so the UI must
	 * be loaded before clearTargetMarker or isTouchableFloor runs.
	 */
	private InGameUI getIngameUIRef() {
		if( this.m_refInGameUI==null ) {
			this.m_refInGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
		}
		return this.m_refInGameUI;
	}
	
}
