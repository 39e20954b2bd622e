/*
 * Fixed build presets, each a positional set of eleven flags and server types in the order listed
 * on the first constant. BuildManager reads them through plain getters and two derived checks:
 * isDebug, which is true if any development flag is on or either server type is not
 * RELEASE_SERVER, and isDebugRelease, which needs a development flag with both servers on release.
 * updateBuildServerType is the only code that changes a constant after it is loaded. It overwrites
 * both server fields of that shared constant.
 */
package com.veldevo.deathland.build;

public enum Builds {


	/**
	 * GooglePlay
	 * 左からstandard_log, profile_log, debug_menu_buttons, serverType, phpServerType, metaps_enable, ios_build, auth_check_gm, camera_remote_control, create_resources_cache, setting_changable
	 */
	R_GOOGLEPLAY(
			false,
			false,
			false,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			false,
			false,
			false,
			false,
			false),
	/**
	 * Targets the pre-release tier for both servers, with standard log and debug menu on.
	 */
	PRE_RELEASE_GP(
			true,
			false,
			true,
			BuildServerType.PRE_RELEASE_SERVER,
			BuildServerType.PRE_RELEASE_SERVER,
			false,
			false,
			false,
			false,
			false,
			true),
	/**
	 * DEBUG and CUSTOM currently carry identical values.
	 */
	DEBUG(
			true,
			false,
			true,
			BuildServerType.DEBUG_SERVER,
			BuildServerType.DEBUG_SERVER,
			false,
			false,
			false,
			false,
			false,
			true),
	CUSTOM(
			true,
			false,
			true,
			BuildServerType.DEBUG_SERVER,
			BuildServerType.DEBUG_SERVER,
			false,
			false,
			false,
			false,
			false,
			true),

	/**
	 * Development flags on release servers; the only kind of preset for which isDebugRelease
	 * returns true.
	 */
	DEBUG_RELEASE(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			false,
			false,
			false,
			false,
			true),

	/**
	 * DEBUG_RELEASE plus the GM auth check.
	 */
	AUTH_CHECK_GM(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			false,
			true,
			false,
			false,
			true),


	/**
	 * DEBUG with the iOS flag set.
	 */
	D_IOS(
			true,
			false,
			true,
			BuildServerType.DEBUG_SERVER,
			BuildServerType.DEBUG_SERVER,
			false,
			true,
			false,
			false,
			false,
			true),
	/**
	 * iOS用デバッグ(リリースサーバ)
	 */
	D_R_IOS(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			true,
			false,
			false,
			false,
			true),

	/**
	 * The iOS counterpart of AUTH_CHECK_GM.
	 */
	A_C_IOS(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			true,
			true,
			false,
			false,
			true),

	/**
	 * AppStore用リリース版
	 */
	R_IOS(
			false,
			false,
			false,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			true,
			false,
			false,
			false,
			false),

		/**
		 * No log or menu flags, yet isDebug is true because both servers are PRE_RELEASE_SERVER.
		 */
		PRE_RELEASE_IOS(
				false,
				false,
				false,
				BuildServerType.PRE_RELEASE_SERVER,
				BuildServerType.PRE_RELEASE_SERVER,
				false,
				true,
				false,
				false,
				false,
				true),

	/**
	 * iOS用カメラテスト
	 */
		D_R_IOS_CAM(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			true,
			false,
			true,
			false,
			true),

	/**
	 * iOS用カメラテスト
	 */
		D_IOS_CAM(
			true,
			false,
			true,
			BuildServerType.DEBUG_SERVER,
			BuildServerType.DEBUG_SERVER,
			false,
			true,
			false,
			true,
			false,
			true),

		/**
		 * Same values as DEBUG.
		 */
		DEBUG_OGAWA(
				true,
				false,
				true,
				BuildServerType.DEBUG_SERVER,
				BuildServerType.DEBUG_SERVER,
				false,
				false,
				false,
				false,
				false,
				true),
	/**
	 * Same values as D_IOS.
	 */
	D_OGAWA_IOS(
			true,
			false,
			true,
			BuildServerType.DEBUG_SERVER,
			BuildServerType.DEBUG_SERVER,
			false,
			true,
			false,
			false,
			false,
			true),

		/**
		 * The only preset with create_resources_cache set.
		 */
		D_R_CACHE(
			true,
			false,
			true,
			BuildServerType.RELEASE_SERVER,
			BuildServerType.RELEASE_SERVER,
			false,
			false,
			false,
			false,
			true,
			true),

		/**
		 * Same values as DEBUG.
		 */
		DEBUG_MIWA(
				true,
				false,
				true,
				BuildServerType.DEBUG_SERVER,
				BuildServerType.DEBUG_SERVER,
				false,
				false,
				false,
				false,
				false,
				true),


		/**
		 * Same values as D_IOS.
		 */
		D_MIWA_IOS(
				true,
				false,
				true,
				BuildServerType.DEBUG_SERVER,
				BuildServerType.DEBUG_SERVER,
				false,
				true,
				false,
				false,
				false,
				true),

	;

	/**
	 * StandardProfiler用のログを出すかどうか
	 */
	private boolean standard_log;

	/**
	 * プロファイル用のログを出すかどうか
	 */
	private boolean profile_log;

	/**
	 * デバッグ用のメニューボタンを出すかどうか
	 */
	private boolean debug_menu_buttons;

	/**
	 * サーバのデバッグ・リリース
	 */
	private BuildServerType serverType;

	/**
	 * PHPサーバのタイプ
	 */
	private BuildServerType phpServerType;

	/**
	 * metapsが有効かどうか
	 */
	private boolean metaps_enable;

	/**
	 * iOSビルドかどうか
	 */
	private boolean ios_build;

	/**
	 * GM認証チェック
	 */
	private boolean auth_check_gm;

	/**
	 * カメラリモートコントロール
	 */
	private boolean camera_remote_control;

	/**
	 * Read through BuildManager.isCreateResourcesCache; true only for D_R_CACHE.
	 */
	private boolean create_resources_cache;

	/**
	 * 設定変更可能
	 */
	private boolean setting_changable;

	/**
	 * The arguments are bound by position only. Swapping two booleans in a constant still compiles
	 * and silently changes its behaviour, so a new constant must follow this order exactly.
	 */
	private Builds(boolean std_log, boolean profile_log, boolean debug_menu_buttons, BuildServerType server, BuildServerType php, boolean metaps, boolean ios_build, boolean auth_check, boolean isCameraRemoteControl, boolean isCreateResourcesCache, boolean setting_changable){
		this.standard_log = std_log;
		this.profile_log = profile_log;
		this.debug_menu_buttons = debug_menu_buttons;
		this.serverType = server;
		this.phpServerType = php;
		this.metaps_enable = metaps;
		this.ios_build = ios_build;
		this.auth_check_gm = auth_check;
		this.camera_remote_control = isCameraRemoteControl;
		this.create_resources_cache = isCreateResourcesCache;
		this.setting_changable = setting_changable;
	}

	/**
	 * Sets both fields to one value, so any split between server and PHP server in the preset is
	 * lost until restart.
	 */
	public void updateBuildServerType(BuildServerType buildServerType) {
		this.serverType = buildServerType;
		this.phpServerType = buildServerType;
	}

	public boolean isStandard_log() {
		return standard_log;
	}



	public boolean isProfile_log() {
		return profile_log;
	}



	public boolean isDebug_menu_buttons() {
		return debug_menu_buttons;
	}



	public boolean isMetapsBuild() {
		return metaps_enable;
	}

	public boolean isIos_build() {
		return ios_build;
	}

	public boolean isAuth_check_gm() {
		return auth_check_gm;
	}


	public boolean isCamera_remote_control() {
		return camera_remote_control;
	}

	public boolean isCreate_resources_cache() {
		return create_resources_cache;
	}

	public boolean isSetting_Changable() {
		return setting_changable;
	}

	/**
	 * R_GOOGLEPLAY gives false with every flag off and both servers on release. DEBUG_RELEASE
	 * gives true through standard_log alone, although both of its servers are release.
	 */
	public boolean isDebug(){

		return standard_log || profile_log || debug_menu_buttons || serverType != BuildServerType.RELEASE_SERVER ||
				phpServerType != BuildServerType.RELEASE_SERVER;
	}






	/**
	 * 開発用のフラグが立っていて、かつリリースサーバを使うかどうかを検証します
	 * @return 開発フラグが立っていて、サーバとPHPサーバが共にリリースサーバの場合はtrue
	 */
	public boolean isDebugRelease(){
		// DEBUG_RELEASE yields true. DEBUG yields false because its servers are DEBUG_SERVER.
		// R_IOS yields false because no development flag is set.
		return (standard_log || profile_log || debug_menu_buttons ) && serverType == BuildServerType.RELEASE_SERVER &&
				phpServerType == BuildServerType.RELEASE_SERVER;
	}



	public BuildServerType getServerType() {
		return serverType;
	}

	public BuildServerType getPhpServerType() {
		return phpServerType;
	}

}
