/*
 * Runs the character select screen. onEnter starts a loader thread that reads the login result,
 * loads characters and shows the matching buttons, then sets loadedCharacter, while the calling
 * thread sets up the camera and three scene objects. Each onUpdate runs posted tasks, updates the
 * camera, objects, UI and wipe, and starts one worker thread whenever LoginManager reports a
 * pending edit or delete. onDraw shows the splash image until loadedCharacter is set and the scene
 * afterwards. The two volatile flags carry state between these threads.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.gl3d.camera.DLEventCamera;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.deathland.resource.texturedata.TxtCharacterMakeBG;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectBaseUI;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.DefaultCamera;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.utils.Vector3F;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * キャラクターセレクトシナリオ.
 */
public class CharacterSelectScenario extends Scenario 
{
	/**
	 * キャラクターのロードが完了したかどうか。
	 */
	private volatile boolean loadedCharacter;
	
	/**
	 * 編集・削除処理のスレッドが実行中かどうか。
	 */
	private volatile boolean editWorkerRunning = false;
	
	/**
	 * ダイアログを表示したかどうか。
	 */
	private boolean showLoginDialog = false;
	
	/**
	 * 背景画像の拡大率
	 */
	private final float bgScale;
	
	/**
	 * コンストラクタ
	 */
	public CharacterSelectScenario()
	{
		// While this flag is false, onDraw draws only the splash image.
		loadedCharacter = false;
		DeathLand.logUsedMemoryTotal("on Enter character select scenario");
		
		TextureUsageInf texBg = TxtCharacterMakeBG.getUsageInfo(TxtCharacterMakeBG.IMGID.IMG_ID_CM_BG);

		// Takes the larger of the two screen-to-texture ratios so that the background covers the
		// whole screen and overflows on the other axis. For example, a 1280x720 screen and a
		// 1024x512 region give 1.25 and 1.406, so the scale is 1.406: the height fills exactly and
		// the width becomes 1440, which is cut at the sides.
		bgScale = Math.max((float) VirtualManager.get().getScreenWidth() / (float) texBg.getClippingRect().width(),	(float) VirtualManager.get()
				.getScreenHeight() / (float) texBg.getClippingRect().height());

	}

	@Override
	protected void onEnter() 
	{

		// Loading runs off the calling thread, so onEnter returns at once and frames keep drawing
		// the splash while performLogin works.
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				// キャラクターを読み込んで、UIを表示する
				int charListSize = performLogin();
				CharacterSelectBaseUI characterSelectBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
				CharacterSelectUI characterSelectUI = (CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
				characterSelectUI.comeIn();
				characterSelectBaseUI.comeIn();
				// When at least one character exists, the tutorial flag is marked as shown and the
				// start and delete/change buttons appear; with none, only the character-edit
				// button is shown.
				if (charListSize > 0)
				{
					if (!OptionsManager.get().getOptions().isDisplayed("tutorial_character_edit"))
					{
						OptionsManager.get().getOptions().setDisplayed("tutorial_character_edit", true);
					}
					characterSelectBaseUI.showButton(CharacterSelectBaseUI.BUTTON_TYPE.GAME_START);
					characterSelectBaseUI.deleteAndChangeButtonComeIn();
				}
				else
				{
					characterSelectBaseUI.showButton(CharacterSelectBaseUI.BUTTON_TYPE.CHARACTER_EDIT, true);
				}
				// If a wipe is animating, the thread polls every 100 ms until the wipe pauses; an
				// interrupt is only printed, and polling continues.
				if (WipeManager.get().isAnimating())
				{
					while (!WipeManager.get().isPaused())
					{
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_UI_MENU.getName());
					// The flag is set before wipeOut is posted, so when the update thread runs the
					// posted task in dispatchPosts, onDraw is already drawing the scene instead of
					// the splash.
					loadedCharacter = true;
					OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
						@Override
						public void run() {
							WipeManager.get().wipeOut();
						}
					});
				}
				else
				{
					PlatformFactory.get().getBGMManager().setNPlayBGM(SoundEffects.BGM_UI_MENU.getName());
					loadedCharacter = true;
				}
			}
		}).start();
		
		// Places the camera at (0,0,2) looking at the origin; the pitch and yaw come from the
		// angles from the position to the focus, converted to degrees, with zero roll.
		DefaultCamera camera = new DLEventCamera();
		Vector3F focus = new Vector3F(0, 0, 0);
		camera.getPosition().set(0, 0, 2);
		camera.getRotation().set((float)Math.toDegrees(camera.getPosition().getXAngleToForGLBase(focus)),
				(float)Math.toDegrees(camera.getPosition().getYAngleTo(focus)), 0);
		CameraManager.get().setCurrentCamera(camera);
		
		DLAreaObjectView redLight = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_RED_LIGHT);
		DLAreaObjectView stars = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_STARS);
		DLAreaObjectView curtain = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_CURTAIN);
		
		redLight.applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
		redLight.setVisible(true);
		redLight.setPosition(0.8f, -0.15f, 0);
		redLight.setRotation(0, 0, 0);
		redLight.setScale(0.2f, 0.2f, 0.2f);
		
		stars.applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
		stars.setVisible(true);
		// The stars share the red light's position; onDraw draws them twice, offset by 0.2 on each
		// side.
		stars.setPosition(0.8f, -0.15f,0);
		stars.setRotation(0, 0, 0);
		stars.setScale(0.2f, 0.2f, 0.2f);
		
		curtain.applyAnimEffect(EffectSet.EffectTiming.MAPOBJ_DEF);
		curtain.setVisible(true);
		curtain.setPosition(0, -1,  -3);
		curtain.setRotation(0, 0, 0);
		curtain.setScale(1,1,1);
	}

	@Override
	protected void onUpdate(long frameTimeNanos) 
	{
		// Runs first each frame, so tasks posted from other threads, such as wipeOut and the
		// failure dialogs, execute on this thread.
		OpenGLView.getUpdateTask().getHandler().dispatchPosts();
		if (CameraManager.get().getCurrentCamera() != null)
		{
			// Clears the camera-updated flag before updating the current camera; both steps are
			// skipped when no camera is set.
			CameraManager.get().setCameraUpdated(false);
			CameraManager.get().getCurrentCamera().update();
		}
		DLAreaObjectView redLight = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_RED_LIGHT);
		DLAreaObjectView stars = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_STARS);
		DLAreaObjectView curtain = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_CURTAIN);
		redLight.update();
		stars.update();
		curtain.update();
		VsEffectManager.get().update();
		BsTouchSynchronizer touchSynchronizer = OpenGLView.getUpdateTask().getTouchSynchronizer();
		GoldTree.get().updateTouchListeners(touchSynchronizer);
		GoldTree.get().update();
		
		PlatformFactory.get().getAutoLoginMenu().update();
		
		WipeManager.get().update();
		
		// editWorkerRunning allows only one worker at a time: it is set here before the thread
		// starts and cleared in finally even if editAndStartGame throws. Edit and delete share one
		// worker; editAndStartGame does nothing unless the edit flag is set, and deleteCharacter
		// is then called every time.
		if (!editWorkerRunning && (LoginManager.get().isEditAndGameStart() || LoginManager.get().isDeleteCharacter()))
		{
			editWorkerRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						editAndStartGame();
						LoginManager.get().deleteCharacter();
					} finally {
						editWorkerRunning = false;
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDraw(long frameTimeNanos) {
		// The wipe and the debug info are drawn in both branches, so the wipe overlays the splash
		// as well as the scene.
		if (!loadedCharacter)
		{
			SplashManager.get().drawSplashImage();
		}
		else
		{
			drawBackground();
			DLAreaObjectView redLight = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_RED_LIGHT);
			DLAreaObjectView stars = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_STARS);
			DLAreaObjectView curtain = (DLAreaObjectView)SystemResourceManager.get().getView(SystemModel.CHARACTER_SELECT_CURTAIN);
			
			// The saved x is restored after the stars are drawn at x - 0.2 and x + 0.2, so the
			// stored position seen by update and by the next frame does not change. For example,
			// 0.8 draws at 0.6 and 1.0, then returns to 0.8.
			float starsX = stars.getPosition().getX();
			
			redLight.draw();
			
			stars.getPosition().setX(starsX - 0.2f);
			stars.draw();
			stars.getPosition().setX(starsX + 0.2f);
			stars.draw();
			stars.getPosition().setX(starsX);
			
			curtain.draw();
			
			VsEffectManager.get().draw();
			
			GoldTree.get().draw();
		}
		WipeManager.get().draw();
		BuildManager.get().drawDebugInfo();
	}
	
	/**
	 * 背景の描画
	 */
	protected void drawBackground()
	{
		// The background is drawn at the screen centre with Align.CENTER, so the overflow from
		// bgScale is split evenly on both sides.
		int screenX = VirtualManager.get().getScreenWidth() / 2;
		int screenY = VirtualManager.get().getScreenHeight() / 2;
		
		TextureUsageInf texBg = TxtCharacterMakeBG.getUsageInfo(TxtCharacterMakeBG.IMGID.IMG_ID_CM_BG);
		
		if( texBg != null )
		{
			// A null texture region skips both the clear and the draw. Display scale is turned off
			// only for this sprite, because bgScale is already worked out from the screen size,
			// and turned back on for later sprites.
			GL20CallManager.get().registerCall(DrawCallCacher.get().getClearScreenOnceCall(0f, 0f, 0f, 0f));
			SpriteBatch.get().setUseDisplayScale(false);
			SpriteBatch.get().draw2D(texBg, screenX, screenY, 9.8f, 0f, bgScale, bgScale, Align.CENTER, true);
			SpriteBatch.get().setUseDisplayScale(true);
		}	
	}
	
	@Override
	protected void onExit()
	{
		// Releases the character views, list, render settings and meshes that loading placed in
		// LoginManager.
		LoginManager.get().releaseCharacterMeshViewList();
		LoginManager.get().getCharacterInfoList().clear();
		LoginManager.get().releaseCharacterRenderSettings();
		LoginManager.get().releaseMeshes();
	}

	/**
	 * Runs on the loader thread and uses the result LoginManager already holds. Names are set and
	 * characters loaded only when the character list is non-null; the return value is the list
	 * size, or 0 when the list is null.
	 */
	private int performLogin()
	{
		DeathLand.logUsedMemoryTotal("Before create std resources");
		LoginResult loginResult = LoginManager.get().getLoginResult();
		if (LogUtil.isEnable()) LogUtil.logi("Login", "login result: " + loginResult);

		if (loginResult.getCharacterList() != null) {
			LoginManager.get().setCharacterNames((CharacterSelectUI)(OnTheSpotLoadUIManager.get().getUI("characterSelectUI")), loginResult.getCharacterList());
			DeathLand.logUsedMemoryTotal("Before setCharacterList");
			LoginManager.get().loadCharacters();
		}
		LapTimeLogger.get().logLap("load all skin and hair textures");
		return loginResult.getCharacterList() != null ? loginResult.getCharacterList().size() : 0;
	}
	
	/**
	 * 編集完了時のダイアログの制御とゲームシナリオへの遷移.
	 */
	private void editAndStartGame()
	{
		// The edit flag is cleared first so that onUpdate will not start the same request again
		// once this worker ends. editCharacter(false) then has three outcomes: OK stores the first
		// returned character and moves on, DUPLICATE_NAME asks the user, and any other code posts
		// a failure dialog.
		if (LoginManager.get().isEditAndGameStart())
		{
			LoginManager.get().setEditAndGameStart(false);
			
			LoginResult result = LoginManager.get().editCharacter(false);
			if (result.getErrorCode() == DLErrorCode.OK)
			{
				try
				{
					// TODO 自動ログインが起動時にチェックされた場合のみスタートボタンを表示するのがいいかもしれない.
					LoginManager.get().getNewCharacterInfo().setInfo(result.getCharacterList().get(0));
					CharacterInfo info = LoginManager.get().getNewCharacterInfo();
					setAutoLoginAndSwitchToGameScenario(info.id, info.name, info.gender, info.hunterLevel);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					throw new RuntimeException("failed to obtain create character result");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					throw new RuntimeException("failed to obtain create character result");
				}
			}
			else if (result.getErrorCode() == DLErrorCode.DUPLICATE_NAME)
			{
				// Only a YES answer retries, with editCharacter(true); any other answer leaves the
				// screen as it is. This dialog is shown directly from the worker thread.
				StandardDialogDisplayer.get().showQuestionDialog(result.getMessageJA(), false,
					new DialogResult()
					{
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult)
						{
							if (dialogResult == DIALOG_RESULT.DIALOG_YES)
							{
								LoginResult resultSecond = LoginManager.get().editCharacter(true);
								if (resultSecond.getErrorCode() == DLErrorCode.OK)
								{
									try
									{
										// TODO 自動ログインが起動時にチェックされた場合のみスタートボタンを表示するのがいいかもしれない.
										LoginManager.get().getNewCharacterInfo().setInfo(resultSecond.getCharacterList().get(0));
										CharacterInfo info = LoginManager.get().getNewCharacterInfo();
										setAutoLoginAndSwitchToGameScenario(info.id, info.name, info.gender, info.hunterLevel);
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										throw new RuntimeException("failed to obtain create character result");
									}
									catch (UnsupportedEncodingException e)
									{
										e.printStackTrace();
										throw new RuntimeException("failed to obtain create character result");
									}
								}
								else
								{
									// The failure dialog is posted to the update thread; because
									// its OK branch is empty, closing it only dismisses it.
									OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
										public void run() {
											StandardDialogDisplayer.get().showInformationDialog("キャラクターの更新に失敗しました", false, new DialogResult() {
												@Override
												public void onDialogClosed(DIALOG_RESULT dialogResult) {
													if (dialogResult == DIALOG_RESULT.DIALOG_OK)
													{
														//Do nothing
													}
												}
											});
										}
									});
								}
							}
						}
					});
			}
			else
			{
				OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
					public void run() {
						StandardDialogDisplayer.get().showInformationDialog("キャラクターの更新に失敗しました", false, new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								if (dialogResult == DIALOG_RESULT.DIALOG_OK)
								{
									//Do nothing
								}
							}
						});
					}
				});
			}
		}
	}
	
	/**
	 * showLoginDialog makes only the first call on this scenario instance take effect. When
	 * auto-login is off and the auto-login dialog option is on, the dialog is shown; otherwise the
	 * game scenario starts directly with the given character.
	 */
	private void setAutoLoginAndSwitchToGameScenario(long characterID, String characterName, int gender, int hunterLevel)
	{
		boolean autoLogin = OptionsManager.get().getOptions().getAutoLogin();
		boolean showAutoLoginDialog = OptionsManager.get().getOptions().getShowAutoLoginDialog();
		if (!showLoginDialog)
		{
			showLoginDialog = true;
			if (!autoLogin && showAutoLoginDialog)
			{
				PlatformFactory.get().getAutoLoginMenu().showAutoLoginDialog(characterID,characterName,gender,hunterLevel);
			}
			else
			{
				PlatformFactory.get().getAutoLoginMenu().switchToGameScenario(characterID, characterName, gender, hunterLevel, false);
			}
		}
	}
	
	/**
	 * Reads the volatile flag that the loader thread sets once characters and BGM are ready.
	 */
	public boolean getLoadedCharacter()
	{
		return loadedCharacter;
	}
}
