/*
 * Draws an enlarged, draggable map view: the map is shown at three times scale around the
 * component's centre, with markers placed at two pixels per world meter from that centre. Party
 * and self markers are always drawn, enemies only within 50 meters of the local player, and
 * objects within that range unless the map is a non-battle map. Each area object gets a text label
 * built on first draw and cached by key until setMap, unsetMap or onUnload releases the cache.
 * Taps go to a MiniMapExpandListener, drags go to the tree dispatcher, and incrScrollPointer moves
 * the view within bounds.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.listener.MiniMapExpandListener;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.DnDTreeDispatcherListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

import java.util.HashMap;

public class UIMiniMapExpand extends UIHideNShowComponent
{
	TextureUsageInfGettable mapTexture;
	TextureUsageInf playerCursor;
	TextureUsageInf friendCursor;
	TextureUsageInf npcCursor;
	TextureUsageInf enemyCursor;

	/**
	 * Map drawing scale; incrScrollPointer also uses it to size the scrollable area.
	 */
	final static float MAGNIFICATION = 3.0f;
	final static float ZOOM_FACTOR = 0.16666667f;
	/**
	 * Radius in world meters around the local player for range-limited markers.
	 */
	final static int DISPLAY_RANGE = 50;

	private boolean withAmbient = false;
	/**
	 * Label textures keyed by area object key, each marked used when created.
	 */
	private HashMap<String, TextTexture> objectNames = new HashMap<String, TextTexture>();

	@Override
	public int getWidth()
	{
		// Returns 0 while size calculation is off.
		return (!isCalculateSize()) ? 0 : VirtualManager.get().getScaleInt(768);
	}

	@Override
	public int getHeight()
	{
		return (!isCalculateSize()) ? 0 : VirtualManager.get().getScaleInt(768);
	}

	@Override
	protected void onReset()
	{
	}

	@Override
	public void onChildAdded(UIComponent child)
	{
	}

	@Override
	protected void onUnload() {
		// TODO 必要なら、ここでリソースを解放
		if (LogUtil.isEnable())
			LogUtil.logi("UIMiniMapExpand", "onUnload");
		if( mapTexture != null ) {
			mapTexture.getUseTexture().release();
		}
		// Labels are released before the map is cleared, so none outlive the component.
		for (java.util.Map.Entry<String, TextTexture> objectName : objectNames.entrySet())
			objectName.getValue().release();
		objectNames.clear();
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode)
	{
		// do nothing
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser)
	{
		// do nothing
	}

	@Override
	protected void onLoad()
	{
		playerCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT01);
		friendCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT02);
		npcCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT03);
		enemyCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT04);

		// プレイヤーのタップ入力を処理する
		setTouchListener(new MiniMapExpandListener(this));
		// ドラッグ入力をツリーに配信する
		setDragAndDropListener(new DnDTreeDispatcherListener(this));
	}

	@Override
	protected void onUpdate()
	{
		if( mapTexture != null ) {
		}
	}

	@Override
	protected void onDraw()
	{
		if( mapTexture != null ) {
			SpriteBatch.get().draw2D( mapTexture,
				getXPosition() + getWidth() / 2,
				getYPosition() + getHeight() / 2,
				zValue,
				0.0f,
				0, 0,
				MAGNIFICATION, MAGNIFICATION,
				Align.CENTER);

			boolean noBattleMap = false;

			// A lookup that finds no map would fail here; on a non-battle map, object markers skip
			// the range limit.
			Map map = MapFacade.get().findById(WorldManager.get().getCurrentWorld().getCurrentArea().getMapMasterID());
			if (map.getMap_combat() == MapCombat.NOBATTLE_MAP.getIndex())
				noBattleMap = true;

			// エネミー描画
			for (EnemyCharacter enemy : WorldManager.get().getCurrentWorld().getCurrentArea().getEnemies())
			{
				// Enemies pass false for noBattleMap, so they are always limited to DISPLAY_RANGE.
				if (enemy.isAppeared() && enemy.isValidAndAlive())
					drawMarker(enemyCursor, enemy.getContentView().getPosition(), zValue - 0.1f, 0, false, null);
			}

			// パーティー描画
			for (User user : WorldManager.get().getCurrentWorld().getCurrentArea().getUsers())
			{
				// Party members pass true, so they are drawn at any distance.
				if (user != User.getLocalUser())
					drawMarker(friendCursor, user.getPlayingCharacter().getContentView().getPosition(), zValue - 0.1f, user.getPlayingCharacter().getContentView().getRotation().getX(), true, null);
			}

			// オブジェクト（NPCと調べるもの）描画
			for (java.util.Map.Entry<String, AreaObject> object : WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().entrySet())
			{
				// Every object, not only "npc_" keys, gets a label. Labels are cached by key and
				// released by setMap, unsetMap or onUnload.
				TextTexture textTexture = objectNames.get(object.getKey());
				if (textTexture == null)
				{
					// Created once per key; later frames reuse the cached texture.
					textTexture = new TextTexture(object.getKey(), 14, 0xFFFFFFFF, true);
					textTexture.use();
					objectNames.put(object.getKey(), textTexture);
				}

				drawMarker(npcCursor, object.getValue().getPosition(), zValue - 0.1f, 0, noBattleMap, textTexture);
			}

			// 自分自身描画
			drawMarker(playerCursor, User.getLocalUser().getPlayingCharacter().getContentView().getPosition(), zValue - 0.5f, User.getLocalUser().getPlayingCharacter().getContentView().getRotation().getX(), true, null);
		}
	}

	/**
	 * Positions are not taken relative to the player: world X and Z go straight through meterToPix
	 * from the component centre. For example, a point at X 10, Z -5 draws at centre +20, -10 px.
	 */
	private void drawMarker(TextureUsageInf texture, Vector3F pos3DWorld, float zValue,
			float angle, boolean noBattleMap, TextTexture textTexture)
	{
		// 3dミニマップの中心（＝描画中心）を設定
		int cursorCenterX = getXPosition() + getWidth() / 2;
		int cursorCenterY = getYPosition() + getHeight() / 2;

		float relativeX = pos3DWorld.getX();
		float relativeZ = pos3DWorld.getZ();

		int drawX = cursorCenterX + meterToPix(relativeX);
		int drawY = cursorCenterY + meterToPix(relativeZ);

		// With noBattleMap true the distance test is skipped; otherwise the point must lie within
		// the given range of the local player.
		if (noBattleMap || isInDrawRange(relativeX, relativeZ, DISPLAY_RANGE))
		{
			// マーカーを描画
			SpriteBatch.get().draw2D(texture,
					drawX,
					drawY,
					zValue,
					180.0f - angle,
					texture.getClippingRect().width() / 2,
					texture.getClippingRect().height() / 2,
					1.0f, 1.0f,
					Align.CENTER);

			// The label's top-left corner sits 7 px along +x and 7 px along -y from the marker
			// centre.
			if (textTexture != null)
				SpriteBatch.get().drawAutoTile2D(textTexture, drawX + 7, drawY - 7, zValue - 0.1f, Align.TOPLEFT, null);
		}
	}

	private boolean isInDrawRange(float x, float y, int length)
	{
		// Uses distance in the XZ plane with an inclusive bound, e.g. a point 30 m along X and 40
		// m along Z away is exactly 50 and still counts.
		return Vector3F.distanceXZ(
						x -	User.getLocalUser().getPlayingCharacter().getContentView().getPosition().getX(),
						y -	User.getLocalUser().getPlayingCharacter().getContentView().getPosition().getZ(),
						0.0f, 0.0f) <= length;
	}
	@Override
	protected void onSetVisible(boolean visible)
	{
		// do nothing
	}

	public void setScrollToCenterXZ(float x, float z) {
	}

	public int meterToPix(float meters)
	{
		// Two pixels per meter, truncated toward zero: 10.7 m gives 21 px, and -0.4 m gives 0.
		return (int) (meters * 2.0);
	}

	public void setMap(TextureUsageInfGettable mapTexture,
			boolean withAmbient) {
		// Labels from the previous area are released before switching maps, so old keys are never
		// reused.
		for (java.util.Map.Entry<String, TextTexture> objectName : objectNames.entrySet())
			objectName.getValue().release();

		objectNames.clear();
		this.mapTexture = mapTexture;
		this.withAmbient = withAmbient;
	}

	public void unsetMap()
	{
		for (java.util.Map.Entry<String, TextTexture> objectName : objectNames.entrySet())
			objectName.getValue().release();

		objectNames.clear();

		// Clearing the reference stops drawing; the map texture itself is released only in
		// onUnload.
		mapTexture = null;
	}

	public void incrScrollPointer(float vx, float vy)
	{
		// Each axis moves only if the new offset stays within half the overflow of the magnified
		// size over the screen; e.g. width 768 on a 1280 px screen gives (2304-1280)/2 = 512, so
		// the offset stays within -512..512. A step that would cross the bound is dropped rather
		// than clamped, and if the magnified size is smaller than the screen, no move happens.
		if (getOffsetX() - ((int) (getWidth() * MAGNIFICATION) - VirtualManager.get().getScreenWidth()) / 2 + (int) vx <= 0 &&
				getOffsetX() + ((int) (getWidth() * MAGNIFICATION) - VirtualManager.get().getScreenWidth()) / 2 + (int) vx >= 0)
			setOffsetX(offsetX + (int) vx);

		if (getOffsetY() - ((int) (getHeight() * MAGNIFICATION) - VirtualManager.get().getScreenHeight()) / 2 + (int) vy <= 0 &&
				getOffsetY() + ((int) (getHeight() * MAGNIFICATION) - VirtualManager.get().getScreenHeight()) / 2 + (int) vy >= 0)
			setOffsetY(offsetY + (int) vy);
	}
}
