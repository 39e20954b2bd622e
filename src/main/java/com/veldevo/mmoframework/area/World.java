/*
 * Holds one game world: a map of areas keyed by string id, the area currently active, and the
 * users logged into it. Logging in makes this world the current one in WorldManager, after logging
 * the user out of whichever world was current. Area changes arrive through
 * onReceiveAreaEnterResponse and are handed to AreaTransitionManager. update does nothing until
 * that manager reports the area ready, while draw runs every frame and pairs the current area with
 * global effect, UI and fader drawing.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.sprite.Fader;
import com.veldevo.mmoframework.online.notify.AreaMoveNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class World {
	private Map<String, Area> areas = new HashMap<String, Area>();

	private Area currentArea;

	private List<User> users = new ArrayList<User>();

	/**
	 * If this world is already current, the user is first removed here by logout and then added
	 * back below, so the list never holds the same user twice.
	 */
	public void login(User user) {
		if (WorldManager.get().getCurrentWorld() != null) {
			WorldManager.get().getCurrentWorld().logout(user);
		}

		WorldManager.get().setCurrentWorld(this);
		
		if (users.contains(user) == false) {
			users.add(user);
		}
	}
	
	public abstract void onWorldLogin();
	public abstract void moveToDungeon(long dungeonID);
	public abstract void returnToLobby(boolean dueToProgressDataUpdated);
	public abstract void onAreaMoveError();

	public abstract void requestAreaMove(Area currentArea, long nextAreaId, int requestMoveType);
	public abstract void updateUserDataWithCurrentEntities();

	public void logout(User user) {
		this.users.remove(user);
	}

	public abstract void onUserLogout(User user);

	protected void addArea(String id, Area area) {
		areas.put(id, area);
	}

	public void setCurrentArea(Area enterArea) {
		this.currentArea = enterArea;
	}

	/**
	 * Returns null for an unknown id; the error is logged only when logging is enabled, so callers
	 * must check for null themselves.
	 */
	public Area getArea(String id) {
		final Area area = areas.get(id);
		if (area == null && LogUtil.isEnable()) {
			LogUtil.loge("World", "Area not found!! : " + id);
		}
		
		return area;
	}

	public Area getCurrentArea() {
		return currentArea;
	}

	public void onReceiveAreaEnterResponse(AreaMoveNotify areaEnterResponseNotify) {
		// Effects are cleared before the transition manager sees the new area id, so the old
		// area's effects are gone before the transition starts.
		VsEffectManager.get().clearAllEffect();
		
		AreaTransitionManager.get().onAreaIDReceived(this, areaEnterResponseNotify);
	}
	
	public abstract Area createArea(long areaID);
	public abstract Area createSubArea(long areaID);
	public abstract void onCreateHierarchy();
	public abstract void onReceiveChatMessage(int chatType, String name, long playerID, String message, String chatId); 
	public abstract void onReceiveSysMessage(int sysType, String message, int code);

	public void update() {
		// The whole frame's update is skipped while the transition is not ready, leaving area, UI,
		// camera and effects unchanged.
		if (AreaTransitionManager.get().isAreaReady()) {
			// CAMERAの設定は先に行う
			CameraManager.get().setCameraUpdated(false);

			GoldTree.get().update();

			if (currentArea != null) {
				currentArea.update();

			}
			
			// The debug camera and the current camera update only when nothing during the area or
			// UI update above marked the camera as updated this frame.
			if (CameraManager.get().isCameraUpdated() == false && CameraManager.get().getCurrentCamera() != null) {
				DebugCameraManager.get().update();
				CameraManager.get().getCurrentCamera().update();
			}
			CameraManager.get().getCameraCutin().update();
			
			VsEffectManager.get().update();
		}
	}

	public void draw() {
		if (currentArea != null) {
			final PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
			final CharacterView contentView;
			if (chara != null) {
				contentView = chara.getContentView();
			} else {
				contentView = null;
			}

			// Registers a camera clip point at the local player's view position, raised 0.8 on Y,
			// before the area draws; it is skipped when there is no playing character or it has no
			// view.
			if (contentView != null) {
				GL20CallManager
						.get()
						.registerCall(
								DrawCallCacher.get().getSetCameraClipPointCall(
										contentView.getPosition().getX(), contentView.getPosition().getY() + 0.8f,
										contentView.getPosition().getZ()));
			}

			currentArea.draw();
		}

		VsEffectManager.get().draw();
		GoldTree.get().draw();

		// The fader draws last, after the area, effects and GoldTree, and runs even when no area
		// is current.
		Fader.get().draw();
	}

	public Collection<Area> getAreas() {
		return areas.values();
	}

	public void accept(NotifyEvent visitor) {
		if (visitor != null) {
			visitor.notify(this);
		}
	}
}
