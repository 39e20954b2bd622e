/*
 * Draws a small round minimap that scrolls and rotates with the local player. onLoad fetches the
 * shaders and marker textures and precomputes screen and size values. onUpdate feeds the player's
 * position into the scroll uniforms, and onDraw renders the masked map followed by enemy, party,
 * NPC and self markers. Nothing is updated or drawn until setMap supplies a map texture, and
 * unsetMap stops it again. drawMarker reads the player position and centre point that onDraw
 * stores just before calling it, so it only works inside a draw pass.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.FollowCamera;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UIMiniMap extends UIHideNShowComponent
{
	private String shaderNameOfMinimap;
	private String shaderNameOfMinimapMarker;

	/**
	 * Map image and the mask that clips both the map and the markers to the visible area; both
	 * come from setMap and are released in onUnload.
	 */
	TextureUsageInfGettable mapTexture;
	TextureUsageInfGettable alphaMask;
	TextureUsageInf playerCursor;	// 플레이어 자신의
	TextureUsageInf friendCursor;	// 파티원의
	TextureUsageInf npcCursor;		// NPC의
	TextureUsageInf enemyCursor;	// 몬스터의

	private boolean withAmbient = false;

	float screenW;
	float screenH;

	float screenWHalf;
	float screenHHalf;

	int uiW;
	int uiH;

	int uiWHalf;
	int uiHHalf;

	float myCharaX;
	float myCharaY;

	/**
	 * Each Pair holds an integer key and a float that is overwritten in place; onLoad puts these
	 * same objects into uniforms, so setScrollToCenterXZ changes reach every later draw without
	 * rebuilding the list.
	 */
	Pair<Integer, Float> scrollX = new Pair<Integer, Float>(0, 0.0f);
	Pair<Integer, Float> scrollY = new Pair<Integer, Float>(1, 0.0f);
	List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();

	int cursorCenterX;
	int cursorCenterY;

	/**
	 * offsetX and offsetY are refreshed for each marker in drawMarker, while the two reciprocals
	 * are fixed once in onLoad.
	 */
	Pair<Integer, Float> offsetX = new Pair<Integer, Float>(0, 0.0f);
	Pair<Integer, Float> offsetY = new Pair<Integer, Float>(1, 0.0f);
	Pair<Integer, Float> mapWidthUReciprocal = new Pair<Integer, Float>(2, 0.0f);
	Pair<Integer, Float> mapHeightVReciprocal = new Pair<Integer, Float>(3, 0.0f);
	List<Pair<Integer, Float>> markerUniforms = new ArrayList<Pair<Integer, Float>>();

	/**
	 * Divisor in meterToPix; a smaller value spreads the same distance over more pixels.
	 */
	final static float ZOOM_FACTOR = 0.21666667f;

	/**
	 * Reused every frame to copy the area's users and enemies before looping over them, avoiding a
	 * new list per draw.
	 */
	private List<User> allUsers = new ArrayList<User>();
	private List<EnemyCharacter> allEnemys = new ArrayList<EnemyCharacter>();

	@Override
	public int getWidth()
	{
		// Returns 0 while size calculation is off, which is why onLoad guards the reciprocals
		// against zero.
		return (!isCalculateSize()) ? 0 : VirtualManager.get().getScaleInt(128);
	}

	@Override
	public int getHeight()
	{
		return (!isCalculateSize()) ? 0 : VirtualManager.get().getScaleInt(128);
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
		if( mapTexture != null ) {
			mapTexture.getUseTexture().release();
		}
		if( alphaMask != null ) {
			alphaMask.getUseTexture().release();
		}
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
	protected void onLoad() {

		// TODO ここで、テクスチャやシェーダの読み込み。

		shaderNameOfMinimapMarker = ShaderManager.getShaderName(
				"shaders/ui/minimapMarker.vs", "shaders/ui/minimapMarker.fs");
		shaderNameOfMinimap = ShaderManager.getShaderName(
				"shaders/ui/minimap.vs", "shaders/ui/minimap.fs");

		playerCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT01);
		friendCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT02);
		npcCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT03);
		enemyCursor = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_MAP_POINT04);

		// Cached once at load; onScreenOrientationChanged does nothing, so these values stay as
		// they were when onLoad ran.
		screenW = VirtualManager.get().getScreenWidth();
		screenH = VirtualManager.get().getScreenHeight();

		screenWHalf = screenW / 2.0f;
		screenHHalf = screenH / 2.0f;

		uiW = getWidth();
		uiH = getHeight();

		uiWHalf = uiW / 2;
		uiHHalf = uiH / 2;

		// Cleared first so a repeated onLoad does not add the same Pairs twice.
		uniforms.clear();
		uniforms.add(scrollX);
		uniforms.add(scrollY);

		markerUniforms.clear();
		markerUniforms.add(offsetX);
		markerUniforms.add(offsetY);
		markerUniforms.add(mapWidthUReciprocal);
		markerUniforms.add(mapHeightVReciprocal);

		// Minimap size as a fraction of half the screen, i.e. its span in the -1..1 range; e.g.
		// 128 px on a 1280 px wide screen gives 128/640 = 0.2, whose reciprocal is 5.
		float mapWidthU = getWidth() / screenWHalf;
		float mapHeightV = getHeight() / screenHHalf;

		// A zero size leaves the reciprocal at 0 instead of dividing by zero.
		mapWidthUReciprocal.setSecond((mapWidthU != 0.0f) ? 1.0f / mapWidthU : 0.0f);
		mapHeightVReciprocal.setSecond((mapHeightV != 0.0f) ? 1.0f / mapHeightV : 0.0f);
	}

	@Override
	protected void onUpdate() {
		// キャラの位置のXY座標を取得
		if( mapTexture != null ) {
			// X is passed negated and Z as is; setScrollToCenterXZ then subtracts both from the
			// same constant.
			CharacterView plView = User.getLocalUser().getPlayingCharacter().getContentView();
			setScrollToCenterXZ(-plView.getPosition().getX(), plView.getPosition().getZ());
		}
	}

	private float prevRotAngle = 0;

	@Override
	protected void onDraw() {
		if( mapTexture != null ) {
			Camera currentCamera = CameraManager.get().getCurrentCamera();
			// Keeps the last follow-camera angle, so switching to another camera type freezes the
			// rotation instead of snapping it to 0.
			float rotAngle = prevRotAngle;
			if( currentCamera != null && currentCamera instanceof FollowCamera ) {
				// The same angle rotates the map here and each marker's offset in drawMarker,
				// keeping the markers aligned with the map.
				rotAngle = 180.0f + currentCamera.getRotation().getX();
				prevRotAngle = rotAngle;
			}
			// The map is drawn at quarter scale through the minimap shader, with the scroll
			// uniforms and the alpha mask.
			SpriteBatch.get().draw2D(shaderNameOfMinimap, mapTexture, alphaMask,
					getXPosition(),
					getYPosition(),
					zValue,
					rotAngle,
					0, 0,
					0.25f,
					0.25f,
					Align.TOPLEFT,
					uniforms);

			// 3dミニマップの中心（＝描画中心）を設定
			cursorCenterX = getXPosition() + uiWHalf;
			// The centre and the player position must be set before any drawMarker call, because
			// it reads them as fields.
			cursorCenterY = getYPosition() + uiHHalf;

			myCharaX = User.getLocalUser().getPlayingCharacter().getContentView().getPosition().getX();
			// World Z is stored in myCharaY because the map's vertical axis is world Z.
			myCharaY = User.getLocalUser().getPlayingCharacter().getContentView().getPosition().getZ();

			// エネミーを描画
			allEnemys.clear();
			allEnemys.addAll(WorldManager.get().getCurrentWorld().getCurrentArea().getEnemies());
			for (EnemyCharacter enemy : allEnemys)
			{
				// An enemy is marked only once it has appeared, is alive and its appear effect is
				// done; the cast expects every enemy view to be an EnemyView.
				if (enemy.isAppeared() && enemy.isValidAndAlive() && ((EnemyView) enemy.getContentView()).isAppearEffectDone())
					drawMarker(enemyCursor, enemy.getContentView().getPosition(), zValue - 0.1f, 0, rotAngle);
			}

			// パーティーメンバーを描画
			allUsers.clear();
			allUsers.addAll(WorldManager.get().getCurrentWorld().getCurrentArea().getUsers());
			for (User user : allUsers)
				if (user != User.getLocalUser())
				{
					//	戦闘マップの場合、キャラクタの生死状態に応じてミニマップ表示制御する
					if (((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap())
					{
						// On combat maps a member is marked only if the character is a
						// DLStandardCharacter whose theater exists and is not dead; on other maps
						// every other user is marked.
						if (user.getPlayingCharacter() instanceof DLStandardCharacter)
						{
							DLStandardCharacter dlstdCharacter = (DLStandardCharacter) user.getPlayingCharacter();

							if (dlstdCharacter != null)
							{
								UnitTheater theater = dlstdCharacter.getTheater();
								if (theater != null && !theater.isDead())
									drawMarker(friendCursor, user.getPlayingCharacter().getContentView().getPosition(),
											zValue - 0.1f,
											user.getPlayingCharacter().getContentView().getRotation().getX(),
											rotAngle);
							}
						}
					}
					else
						drawMarker(friendCursor, user.getPlayingCharacter().getContentView().getPosition(),
								zValue - 0.1f,
								user.getPlayingCharacter().getContentView().getRotation().getX(),
								rotAngle);
				}

			// NPCを描画
			for (Map.Entry<String, AreaObject> object : WorldManager.get().getCurrentWorld().getCurrentArea().getObjects().entrySet())
			{
				// Only objects whose key starts with npc_ and whose content view exists and is
				// visible get a marker.
				if (object.getKey().startsWith("npc_"))
				{
					if (object.getValue().getContentView() != null && object.getValue().getContentView().isVisible())
						drawMarker(npcCursor, object.getValue().getPosition(), zValue - 0.1f, 0, rotAngle);
				}
			}

			// 自身を描画
			SpriteBatch.get().draw2D(playerCursor,
					getXPosition() + getWidth() / 2,
					getYPosition() + getHeight() / 2,
					zValue - 0.1f,
					180.0f - User.getLocalUser().getPlayingCharacter().getContentView().getRotation().getX() + rotAngle,
					playerCursor.getClippingRect().width() / 2,
					playerCursor.getClippingRect().height() / 2,
					0.8f,
					0.8f,
					Align.CENTER);
		}
	}

	/**
	 * Subtracts the stored player position, rotates the offset by cameraAngle with the standard 2D
	 * rotation, converts it to pixels and draws the marker only inside the mask radius plus the
	 * marker width. Example: 10 m along +X at cameraAngle 0 with a 512 px map texture gives 10/128
	 * = 0.078 UV, and at a 128 px minimap 0.078*128/0.2167 ≈ 46 px right of centre.
	 */
	private void drawMarker(TextureUsageInf texture, Vector3F pos3DWorld, float zValue,
			float angle, float cameraAngle) {

		float tmpX = pos3DWorld.getX() - myCharaX;
		float tmpZ = pos3DWorld.getZ() - myCharaY;

		float relativeX = (float) (
				tmpX * Math.cos(cameraAngle * Math.PI / 180) -
				tmpZ * Math.sin(cameraAngle * Math.PI / 180));
		float relativeZ = (float) (
				tmpX * Math.sin(cameraAngle * Math.PI / 180) +
				tmpZ * Math.cos(cameraAngle * Math.PI / 180));

		int addX = meterToPix(relativeX, getWidth(), ZOOM_FACTOR);
		int addY = meterToPix(relativeZ, getHeight(), ZOOM_FACTOR);

		int distSq = (addX * addX) + (addY * addY);	// squared of the pythagorean theorem

		// Half the mask width is the visible radius; adding the marker width lets markers that sit
		// partly outside it still draw and be clipped by the mask.
		int radius = (int) (alphaMask.getClippingRect().width() * 0.5);
		int markerSize = texture.getClippingRect().width() + 2;
		int rangeBorder = radius + markerSize;

		// check if the marker's center is in the minimap's range plus its size
		if( ! (
				distSq > VirtualManager.get().getScaleInt(
						rangeBorder * rangeBorder)
					)
			) {
			// The marker sits at the minimap centre plus the rotated pixel offset, and turns by
			// 180 minus its own angle plus the camera angle.
			int drawX = cursorCenterX + addX;
			int drawY = cursorCenterY + addY;

			// uniform set up for drawing the item marker inside the minimap
			offsetX.setSecond((getXPosition()) / screenWHalf - 1.0f);
			// Converts the minimap's screen position into the -1..1 range, counting Y from the
			// bottom, so the marker shader can line fragments up with the mask.
			offsetY.setSecond(( screenH - (getYPosition() + getWidth()) )
					/ screenHHalf - 1.0f);

			// draw the marker as part of the minimap
			SpriteBatch.get().draw2D(shaderNameOfMinimapMarker,
					texture,
					alphaMask,
					drawX,
					drawY,
					zValue,
					180.0f - angle + cameraAngle,
					texture.getClippingRect().width() / 2,
					texture.getClippingRect().height() / 2,
					0.8f,
					0.8f,
					Align.CENTER,
					markerUniforms);
		}
	}

	@Override
	protected void onSetVisible(boolean visible)
	{
		// do nothing
	}

	public void setScrollToCenterXZ(float x, float z) {
		// Both axes subtract the UV distance from the same constant, so a position of 0 leaves the
		// scroll at that constant.
		scrollX.setSecond(0.89166665f - meterToUV(x));
		scrollY.setSecond(0.89166665f - meterToUV(z));
	}

	/**
	 * convert meters to UV coordinates in minimap
	 *
	 * @param meters
	 * @return UV coordinates in minimap
	 */
	public float meterToUV(float meters) {
		// One UV unit covers a quarter of the map texture's pixel width, e.g. 128 meters for a 512
		// px texture; mapTexture must be set.
		return meters / (mapTexture.getClippingRect().width() / 4f);
	}

	// ピクセル座標(原点はミニマップのちょうど中央)
	public int meterToPix(float meters, int displayAreaSize, float zoomFactor) {
		// The UV distance times the display size, divided by the zoom factor and truncated toward
		// zero, gives the pixel offset from the centre.
		return (int) (
				meterToUV(meters) * displayAreaSize / zoomFactor
		);
	}

	/**
	 * Assigning a map enables onUpdate and onDraw; textures from an earlier call are not released
	 * here.
	 */
	public void setMap(TextureUsageInfGettable mapTexture, TextureUsageInfGettable alphaMaskTexture, boolean withAmbient) {
		this.mapTexture = mapTexture;
		this.alphaMask = alphaMaskTexture;
		this.withAmbient = withAmbient;
	}

	public void unsetMap() {
		// Only the map reference is cleared, which stops drawing; alphaMask stays set and neither
		// texture is released.
		mapTexture = null;
	}
}
