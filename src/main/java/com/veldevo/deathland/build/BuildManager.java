/*
 * Exposes the active build preset and drives the on-screen debug title, as a single eagerly
 * created instance. Flag queries delegate to the current Builds constant, which starts as the
 * platform's preset and can be swapped with setBuild. A server switch rewrites that constant's
 * server types and then asks the storage path and both URL holders to reset. The debug title is
 * built by initDebugInfo and shown by drawDebugInfo, so init has to run before anything is drawn.
 */
package com.veldevo.deathland.build;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

public class BuildManager {

	private static final boolean ENABLE_CAMERA_DEBUG = false;
	private static final int FONT_SIZE = 16;
	/**
	 * Built when the class loads, so the build preset is read from the platform factory at that
	 * moment.
	 */
	private static final BuildManager self = new BuildManager();

	private final RenderSettings renderSettings = new RenderSettings(ShaderManager.getShaderName("vplainshader", "fplainshader"));


	private Builds build = PlatformFactory.get().getBuildSetting();


	/**
	 * デバッグ情報保持用変数
	 */
	private TextTexture debugInfo = null;

	private TextTexture camPosX = null;

	private TextTexture camPosY = null;

	private TextTexture camPosZ = null;

	private TextTexture camFcsX = null;

	private TextTexture camFcsY = null;

	private TextTexture camFcsZ = null;

	private TextTexture camRotX = null;

	private TextTexture camRotY = null;

	private BaseMesh markerMesh = null;

	private final Vector3F camPos = new Vector3F(-Float.MIN_VALUE,-Float.MIN_VALUE,-Float.MIN_VALUE);
	private final Vector3F camRot = new Vector3F(-Float.MIN_VALUE,-Float.MIN_VALUE,0);

	private final Vector3F camFcs = new Vector3F(-Float.MIN_VALUE,-Float.MIN_VALUE,-Float.MIN_VALUE);

	/**
	 * デバッグ描画フラグ
	 */
	private boolean enableDrawDebugInfo = true;

	/**
	 * シングルトン
	 */
	private BuildManager(){
	}

	public static BuildManager get(){
		return self;
	}

	public boolean isStandard_log(){
		return build.isStandard_log();
	}

	public boolean isProfile_log(){
		return build.isProfile_log();
	}

	public boolean isDebug_menu_buttons(){
		return build.isDebug_menu_buttons();
	}

	public boolean isDebug_php(){
		// True for the DEBUG and PRE_RELEASE server types, so a PRE_RELEASE_IOS build counts as
		// debug here even though its log and menu flags are all off.
		return getPhpServerType() != BuildServerType.RELEASE_SERVER;
	}

	public BuildServerType getServerType(){
		return build.getServerType();
	}

	public BuildServerType getPhpServerType(){
		return build.getPhpServerType();
	}

	public boolean isMetaps(){
		return build.isMetapsBuild();
	}

	public boolean isIos(){
		return build.isIos_build();
	}

	public boolean isCameraRemoteControl(){
		return build.isCamera_remote_control();
	}

	public boolean isCreateResourcesCache(){
		return build.isCreate_resources_cache();
	}

	public boolean isEnableDrawDebugInfo() {
		return enableDrawDebugInfo;
	}

	public void setEnableDrawDebugInfo(boolean enableDrawDebugInfo) {
		this.enableDrawDebugInfo = enableDrawDebugInfo;
	}

	/**
	 * Changes the fields of a shared enum constant, so every holder of that constant sees the new
	 * server type for the rest of the process. The call also sets both server types to the same
	 * value.
	 */
	public void resetSettingsOnServerChanged(BuildServerType buildServerType) {
		build.updateBuildServerType(buildServerType);
		SDCardUtil.resetUserDataRootPathOnServerChanged();
		CommonURL.resetConnectionURLOnServerChanged();
		PersonalURL.resetConnectionURLOnServerChanged();
	}

	public void setBuild(Builds build) {
		this.build = build;
	}

	/**
	 * デバッグ情報初期化
	 */
	public void initDebugInfo(){
		//クライアントのポート番号を情報に埋め込む
		initDebugInfo(DeathLand.getContext().getPort());
	}


	/**
	 * デバッグ情報初期化
	 * @param port ポート番号
	 */
	public void initDebugInfo(int port){
		// The port is concatenated into text, so 8080 becomes the option "8080".
		initDebugInfo(port + "");
	}

	private int getFontSize(){
		// Scales the base size of 16 to the current virtual screen.
		return VirtualManager.get().getScaleInt(FONT_SIZE);
	}

	/**
	 * デバッグ情報初期化
	 * @param option オプション情報
	 */
	public void initDebugInfo(String option){
		// Only debug presets without camera remote control get a title. R_GOOGLEPLAY fails isDebug
		// and D_IOS_CAM has remote control on, so neither builds a texture and drawDebugInfo then
		// draws nothing. The server label comes from the context, not the build; option "8080" on
		// a debug context gives "DEBUG MODE (DEBUG_SERVER:8080)". A texture left from an earlier
		// call is released before it is replaced, so repeated calls do not pile up textures.
		if(build.isDebug() && !BuildManager.get().isCameraRemoteControl()){
			String title = "DEBUG MODE (" + (DeathLand.getContext().isDebugMMO() ? "DEBUG_SERVER" : "RELEASE_SERVER") +":"+ option+ ")";
			//表示メモリが残っていたら解放
			if(debugInfo != null)debugInfo.release();
			//表示メモリ取得
			debugInfo = new TextTexture(title, getFontSize(), 0xffcccccc, true);
			//ロード
			debugInfo.use();
		}
	}

	/**
	 * デバッグ情報の描画
	 */
	public void drawDebugInfo(){
		// Needs both a title built by initDebugInfo and the draw flag, which defaults to true; the
		// position 6,90 is scaled to the screen and drawn at depth -1010.
		if(debugInfo != null && enableDrawDebugInfo ){
			//ここで描画
			SpriteBatch.get().drawAutoTile2D(
					debugInfo,
					VirtualManager.get().getScaleInt(6),
					VirtualManager.get().getScaleInt(90),
					-1010.0f,
					Align.TOPLEFT,
					null);
		}
	}

	/**
	 * デバッグ情報更新
	 */
	public void updateDebugInfo(){
	}

	/**
	 * デバッグ情報更新
	 */
	public void updateDebugInfoFocus(Vector3F focus){
	}


	public void showDebugDialog(String message,boolean uiThread){
	}



	public boolean isAuthCheckGM() {
		return build.isAuth_check_gm();
	}

	public boolean isDebug(){
		return build.isDebug();
	}



	/**
	 * Compares identity with one constant, so PRE_RELEASE_GP returns false here.
	 */
	public boolean isGooglePlay(){
		return build == Builds.R_GOOGLEPLAY;
	}


	/**
	 * Only R_IOS; other presets with the iOS flag, such as PRE_RELEASE_IOS or D_IOS, return false.
	 */
	public boolean isAppStore(){
		return build == Builds.R_IOS;
	}

	/**
	 * Matches only D_IOS_CAM, not D_R_IOS_CAM, although both have camera remote control on.
	 */
	public boolean isDebugCam(){
		return build == Builds.D_IOS_CAM;
	}


	public boolean isDebugRelease() {
		return build.isDebugRelease();
	}


	/**
	 * True for exactly two presets, one with the iOS flag and one without.
	 */
	public boolean isOgawaServer() {
		return build == Builds.DEBUG_OGAWA || build == Builds.D_OGAWA_IOS;
	}


	public boolean isMiwaServer() {
		return build == Builds.DEBUG_MIWA || build == Builds.D_MIWA_IOS;
	}






}
