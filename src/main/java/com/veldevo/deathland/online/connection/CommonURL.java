/*
 * Builds the server URLs the client calls, choosing a host path, a scheme and a resource domain
 * from the build's PHP server type and caching the composed strings in static fields. Fields are
 * filled at class load in textual order, resetConnectionURLOnServerChanged rebuilds them after the
 * server type changes, and setDomainRes swaps only the resource domain. Callers read app endpoints
 * through getAppUrl and the three resource proxy URLs through their getters.
 */
package com.veldevo.deathland.online.connection;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;

public class CommonURL {
    private static final String DOMAIN_PRE_RELEASE = "staging.example/";
    private static final String BASE_PRE_RELEASE = DOMAIN_PRE_RELEASE + "app/ld4/cmm/";
    private static final String DOMAIN_DEBUG = "dev.example/";
    private static final String BASE_DEBUG = DOMAIN_DEBUG + "death_admin_b4/php/cmm/";
    private static final String DOMAIN_RELEASE = "live.example/";
    private static final String BASE_RELEASE = DOMAIN_RELEASE + "app/rc4/cmm/";
    private static String DOMAIN_RES = "assets.example/";
    private static String domainRes = null;
    private static final String APP_VERSION = "v002/";
    private static final String APP_PATH = "app/v002/";

    /**
     * Non-final static fields initialize top to bottom, so RES_BASE must stay below the three
     * RES_BASE_* fields it picks from, or it would read null.
     */
    private static String BASE = getBaseUrl();
    private static String RES_BASE_DEBUG = DOMAIN_RES + "b4/";
    private static String RES_BASE_PRE_RELEASE = DOMAIN_RES + "ld4/";
    private static String RES_BASE_RELEASE = DOMAIN_RES + "rc4/";
    private static String RES_BASE = getResBaseUrl();
    
    private static String URL_BASE_SECURE = getSecureBaseUrl() + BASE;
    private static String URL_APP_SECURE = URL_BASE_SECURE + APP_PATH;
    /**
     * Resource URLs use https for every server type, unlike the app URLs.
     */
    private static String URL_RES_BASE_SECURE = "https://" + RES_BASE;
    
    public static String CHECK_NG_WORD = URL_BASE_SECURE + "ng_check/ng_check.php";
    
    private static String DL_FILE_FIRST;
    private static String GET_MASTERTABLES_LIST;
    private static String DL_MASTERTABLE;
    
    static {
    	DL_FILE_FIRST = URL_RES_BASE_SECURE + "get_file_dl_proxy.php";
    	GET_MASTERTABLES_LIST = URL_RES_BASE_SECURE + "master_list_proxy.php";
    	DL_MASTERTABLE = URL_RES_BASE_SECURE + "master_dl_proxy.php";
    }

    /**
     * Recomputes in dependency order, each base before the URLs built on it; the resource bases
     * keep the current DOMAIN_RES rather than the default.
     */
    public static void resetConnectionURLOnServerChanged() {
        BASE = getBaseUrl();
        URL_BASE_SECURE = getSecureBaseUrl() + BASE;
        RES_BASE = getResBaseUrl();
        
        URL_APP_SECURE = URL_BASE_SECURE + APP_PATH;
        URL_RES_BASE_SECURE = "https://" + RES_BASE;
        CHECK_NG_WORD = URL_BASE_SECURE + "ng_check/ng_check.php";
        
    	DL_FILE_FIRST = URL_RES_BASE_SECURE + "get_file_dl_proxy.php";
    	GET_MASTERTABLES_LIST = URL_RES_BASE_SECURE + "master_list_proxy.php";
    	DL_MASTERTABLE = URL_RES_BASE_SECURE + "master_dl_proxy.php";
    }

    /**
     * Debug and pre-release servers use plain http; release and any other type use https.
     */
    private static String getSecureBaseUrl() {
        String base = "https://";
        switch (BuildManager.get().getPhpServerType()) {
		case PRE_RELEASE_SERVER:
			base = "http://";
			break;
		case RELEASE_SERVER:
			base = "https://";
			break;
		case DEBUG_SERVER:
			base = "http://";
			break;
		default:
			base = "https://";
			break;
        }
        return base;
    }

    /**
     * Unknown server types fall back to the release path, as in the other two selectors.
     */
    private static String getBaseUrl() {
        String base = BASE_RELEASE;
        switch (BuildManager.get().getPhpServerType()) {
		case PRE_RELEASE_SERVER:
			base = BASE_PRE_RELEASE;
			break;
		case RELEASE_SERVER:
			base = BASE_RELEASE;
			break;
		case DEBUG_SERVER:
			base = BASE_DEBUG;
			break;
		default:
			base = BASE_RELEASE;
			break;
        }
        return base;
    }

    private static String getResBaseUrl() {
        String base = RES_BASE_RELEASE;
        switch(BuildManager.get().getPhpServerType()) {
		case PRE_RELEASE_SERVER:
			base = RES_BASE_PRE_RELEASE;
			break;
		case RELEASE_SERVER:
			base = RES_BASE_RELEASE;
			break;
		case DEBUG_SERVER:
			base = RES_BASE_DEBUG;
			break;
		default:
			base = RES_BASE_RELEASE;
			break;
        }
        return base;
    }
    
    // app URLの末尾
    public enum AppUrlType {
    	/**
    	 * The first suffix is the normal one and the second is used on debug-release builds;
    	 * one-argument constants use the same suffix for both.
    	 */
    	GET_WORLD_INFO("get_world_info.php", "get_world_info_gm.php"),
    	SELECT_WORLD("world_select.php", "world_select_gm.php"),
    	SEND_GUILD_CHAT("send_guild_chat.php"),
    	DL_FILE("get_file_dl.php"),
    	LOGIN("auth_check.php", "auth_check_gm2.php"),
    	HANDOVER("user_import.php"),
    	RESUME_CHECK("resume_check.php", "resume_check_gm.php"),
    	CREATE_CHARA("character_making.php"),
    	DELETE_CHARA("character_delete.php"),
    	EDIT_CHARA("character_edit.php"),
    	SEND_MAIL("mailbox/regist.php"),
    	/**
    	 * This suffix comes from the platform and is fixed once, when the enum class initializes.
    	 */
    	REGIST_GCM(PlatformFactory.get().getRegistGcmURL()),
    	REGIST_ADM("regist_adm.php"),
    	GUILD_SEND_MESSAGE("guild/send_message.php"),
    	SEND_DEBUG_SUITE_MAIL("debug_suite_mail.php");
    	
    	String suffixUrl;
    	String debugReleaseSuffixUrl;
    	
    	AppUrlType(String suffixUrl, String debugReleaseSuffixUrl) {
    		this.suffixUrl = suffixUrl;
    		this.debugReleaseSuffixUrl = debugReleaseSuffixUrl;
    	}
    	
    	AppUrlType(String suffixUrl) {
    		this.suffixUrl = suffixUrl;
    		this.debugReleaseSuffixUrl = suffixUrl;
    	}
    	
    	/**
    	 * For LOGIN the GM auth-check flag outranks debug release: with the flag it returns
    	 * "auth_check_gm.php", otherwise a debug-release build gets "auth_check_gm2.php" and any
    	 * other build gets "auth_check.php".
    	 */
    	public String getUrl() {
    		final BuildManager bm = BuildManager.get();
    		if(this == LOGIN
    				&& bm.isAuthCheckGM()) return "auth_check_gm.php";
    		if(bm.isDebugRelease()) return debugReleaseSuffixUrl;
    		return suffixUrl;
    	}
    }

    public static String getAppUrl(AppUrlType type) {
    	return URL_APP_SECURE + type.getUrl();
    }
    
    /**
     * A null domain restores the default resource domain; only the resource URLs are rebuilt, and
     * the app URLs stay as they were.
     */
    public static void setDomainRes (String domain) {
    	domainRes = domain;
    	
        DOMAIN_RES = domainRes != null ? domainRes : "assets.example/";

        RES_BASE_DEBUG = DOMAIN_RES + "b4/";
        RES_BASE_RELEASE = DOMAIN_RES + "rc4/";
        RES_BASE_PRE_RELEASE = DOMAIN_RES + "ld4/";
        RES_BASE = getResBaseUrl();
        URL_RES_BASE_SECURE = "https://" + RES_BASE;
    	DL_FILE_FIRST = URL_RES_BASE_SECURE + "get_file_dl_proxy.php";
    	GET_MASTERTABLES_LIST = URL_RES_BASE_SECURE + "master_list_proxy.php";
    	DL_MASTERTABLE = URL_RES_BASE_SECURE + "master_dl_proxy.php";
    }

	/**
	 * These three getters return the values from the last rebuild by the static initializer,
	 * resetConnectionURLOnServerChanged or setDomainRes.
	 */
	public static String getDL_FILE_FIRST() {
		return DL_FILE_FIRST;
	}
	
	public static String getGET_MASTERTABLES_LIST() {
		return GET_MASTERTABLES_LIST;
	}
	
	public static String getDL_MASTERTABLE() {
		return DL_MASTERTABLE;
	}
}
