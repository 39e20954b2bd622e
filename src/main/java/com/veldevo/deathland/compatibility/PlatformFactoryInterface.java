/*
 * Declares the services that shared game code obtains from the running platform, including
 * connection and login managers, UI parsers and screens, audio, storage, textures, billing,
 * notifications and text formatting. It holds only method signatures, so any state, default or
 * call order belongs to the implementing class.
 */
package com.veldevo.deathland.compatibility;

import com.veldevo.deathland.DebugCommand;
import com.veldevo.deathland.NotificationUtil;
import com.veldevo.deathland.audio.BGMManager;
import com.veldevo.deathland.audio.SEManager;
import com.veldevo.deathland.audio.VibrateManager;
import com.veldevo.deathland.build.Builds;
import com.veldevo.deathland.character.player.SystemTextureTool;
import com.veldevo.deathland.chat.audio.DLTelephoneInterface;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.menu.AutoLoginMenu;
import com.veldevo.deathland.menu.OptionsMenu;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.MasterTablesDownloader;
import com.veldevo.deathland.plus.PlusUtil;
import com.veldevo.deathland.scenario.CharacterSelectScenario;
import com.veldevo.deathland.scenario.HandoverScenario;
import com.veldevo.deathland.scenario.MMOReconnectable;
import com.veldevo.deathland.system.LoadingConsoleInfo;
import com.veldevo.deathland.ui.goldtree.top.LoadUI;
import com.veldevo.deathland.ui.properties.UIPlatformProperties;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.util.LocationManager;
import com.veldevo.deathland.util.SDCardInterface;
import com.veldevo.deathland.video.MoviePlayer;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.ui.goldtree.xml.ResourceDefinitionParser;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.ByteSomething;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Scanner;

import java.io.InputStream;
import java.text.Format;
import java.util.List;

public interface PlatformFactoryInterface {

	LoadingConsoleInfo getLoadingConsoleInfo();
	/**
	 * The int index picks which connection manager is returned; its valid range, and what an
	 * out-of-range index does, are left to the implementation.
	 */
	HttpConnectionManager getHttpConnectionManager( int idx );

	UIParser getUIParser();
	LoginManager getLoginManager();
	LoadUI getLoadUI();
	HandoverScenario makeHandoverScenario();
	CharacterSelectScenario makeCharacterSelectScenario();
	DebugCommand getDebugCommand();

	SDCardInterface getSDCard();

	/**
	 * Declared to return java.text.Format, so callers can use only the Format API on the result.
	 */
	Format makeSimpleDateFormat( String format );
	void screenOrientationChange( OptionsData options );
	String getCompressedTextureExtension();
	Texture makeCompressedTexture( ResourceLoader res, TextureCreationInfo texInfo );
	SEManager getSEManager();

	UIPlatformProperties getUIPlatformProperties();
	boolean isMediaMounted();
	void resumeCheck();
	ResourceLoader getDebugGTO( List<String> fileNameList, ResourceLoader res );
	/**
	 * Takes the orientation flag, the media URI as a String and a Runnable; when and on which
	 * thread the Runnable runs is up to the implementation.
	 */
	MoviePlayer makeMoviePlayer( boolean landscape, String uri, Runnable completeCallback );
	FacebookUtil getFacebookUtil();
	/**
	 * Together with getFacebookUtil, this lets callers replace the held object; setPlusUtil does
	 * the same for PlusUtil.
	 */
	void setFacebookUtil(FacebookUtil facebookUtil);
	/**
	 * Builds a Scanner over the bytes with a single char delimiter, while makeByteInputStream
	 * exposes the same ByteSomething type as a plain InputStream.
	 */
	Scanner makeByteScanner( ByteSomething bytes, char delimiter );
	InputStream makeByteInputStream( ByteSomething bytes );
	DLTelephoneInterface getDLTelephoneInterface();
	PlusUtil getPlusUtil();
	void setPlusUtil(PlusUtil plusUtil);
	boolean isEnableInviteIdFunction();
	void setBillingCompleteUrl( String url );
	void showBillingCompleteWebView();
	NotificationUtil getNotificationUtil();
	boolean isStartFromSupportRequestGCM();
	void clearGCMParameters();
	String getGcmParamExpansion_00();
	LocationManager getLocationManager();
	void areaRestorationCheck();

	void clearCache();

	void showDebugDialog( String text, boolean errorDebug );
	int getAppVersionCode();
	void showNetworkErrorDialog( String title );
	BGMManager getBGMManager();
	GAReporter getGAReporter();
	float getScaleFactor( BsMotionEventWrap event );
	AutoLoginMenu getAutoLoginMenu();
	OptionsMenu getOptionsMenu();
	MasterTablesDownloader getMasterTablesDownloader();
	VibrateManager getVibrateManager();
	boolean isTabletDevice();
	void sdCardDelete();
	String getExternalStorageDirectory();
	void waitingAPCommandRetryCheck();

	ResourceDefinitionParser makeResourceDefinitionParser();
	Texture getMiniMapAlphaMask();
	MMOReconnectable getMMOReconnector();
	/**
	 * Returns void, so the caller cannot learn the billing outcome from this call's result.
	 */
	void callBilling( String id, String userId );
	SystemTextureTool getSystemTextureTool();
	Builds getBuildSetting();
	void showScroungeAfterSuggestion();
	boolean isSkipMailNotify();

	String getRegistGcmURL();

	String choseUrlSubDirectory();

	/**
	 * Maps one long id to another; the interface fixes no rule for the mapping.
	 */
	long convertServerFileFacadeID( long id );

	/**
	 * Turns a millisecond epoch value into a String; the date format and time zone are chosen by
	 * the implementation.
	 */
	String getDateFromEpoch( long epochMilli );

	/**
	 * Formats a float into text; precision, rounding and any unit suffix are left to the
	 * implementation.
	 */
	String getStringWithFormatFloat( float distance );
	
}
