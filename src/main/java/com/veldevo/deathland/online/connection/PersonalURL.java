/*
 * Holds the page URLs of the personal web server as static strings, computed by
 * resetConnectionURLOnServerChanged from a base chosen by server type and then passed through
 * ServerAddress.resolveUrl. The static initializer runs that method once, so the fields are filled
 * before any use; calling it again reassigns all 36 fields. Only GACHA_FOR_SPIRIT is private and
 * is read through its getter.
 */
package com.veldevo.deathland.online.connection;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.mmoframework.online.ServerAddress;

/**
 * URLs of the personal web server (web views, billing, age and SNS registration), which answers
 * behind HTTP Basic authentication. Like CommonURL, host, path and scheme follow the build's
 * server type; resetConnectionURLOnServerChanged() rebuilds them after a change of either the
 * server type or the server address setting (ServerAddress).
 */
public class PersonalURL {
	/**
	 * Hosts without a scheme, each ending in '/', so a path can be appended directly.
	 */
	private static final String DOMAIN_PRE_RELEASE = "staging.example/";
	private static final String DOMAIN_DEBUG = "dev.example/";
	private static final String DOMAIN_RELEASE = "live.example/";
	/**
	 * Base paths end in '/' as well, so page paths such as "gacha/spirit.php" join without an
	 * extra separator.
	 */
	private static final String BASE_PRE_RELEASE = DOMAIN_PRE_RELEASE + "app/ld4/web/";
	private static final String BASE_DEBUG = DOMAIN_DEBUG + "death_admin_b4/php/web/";
	private static final String BASE_RELEASE = DOMAIN_RELEASE + "app/rc4/web/";

	public static final String AUTH_USERNAME = "YOUR_BASIC_AUTH_USERNAME";
	public static final String AUTH_PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";

	/**
	 * The fields are not final so that a rebuild can reassign them; a caller that copied a URL
	 * earlier keeps the old string.
	 */
	private static String GACHA_FOR_SPIRIT;
	public static String KIYAKU_FIRST;
	public static String SERVICE_FINISH_NOTICE;
	public static String SELECT_AGE;
	public static String SET_AGE;
	public static String ITEM_SHOP;
	public static String GUILD_QUEST_HELP;
	public static String INVITE_CHECK;
	public static String INVITE_INDEX;
	public static String WEAPON_POWER_UP_EXPLAIN;
	public static String REPAIR_WEAPON;
	public static String REPAIR_ARMOR;
	public static String MAILBOX_VIEW;
	public static String MAILBOX_INDEX;
	public static String GUILD_INDEX;
	public static String GACHA_FOR_SPIRIT_TUTORIAL;
	public static String DELETE_SPIRIT_TRADE;
	public static String INFORMATION;
	public static String RANKING;
	public static String TOP;
	public static String RAID_LOG;
	public static String BOOK_TSUKIGAMI;
	public static String LOGINBONUS_INDEX;
	public static String HANDOVER;
	public static String PRODUCTS;
	public static String PRODUCTS2;
	public static String REGISTER_PURCHASE;
	public static String REGISTER_RESULT;
	public static String REGISTER_PURCHASE_AMAZON;
	public static String REGISTER_RESULT_AMAZON;
	public static String FACEBOOK_REGIST_LOGIN;
	public static String FACEBOOK_GET_SCROUNGED_LIST;
	public static String FACEBOOK_REQUEST_INVITE;
	public static String FACEBOOK_REQUEST_SCROUNGE;
	public static String FACEBOOK_INVITE_CHECK;
	public static String GOOGLE_PLUS_REGIST_LOGIN;

	static {
		// Runs at class load, so BuildManager.get() is first consulted when this class is first
		// touched.
		resetConnectionURLOnServerChanged();
	}

	/**
	 * Rebuilds every URL from scratch; nothing is kept from the previous base, so it can run any
	 * number of times.
	 */
	public static void resetConnectionURLOnServerChanged() {
		String base;
		// The pre-release and debug bases use http; the release server and any type not listed use
		// https.
		switch (BuildManager.get().getPhpServerType()) {
		case PRE_RELEASE_SERVER:
			base = "http://" + BASE_PRE_RELEASE;
			break;
		case DEBUG_SERVER:
			base = "http://" + BASE_DEBUG;
			break;
		case RELEASE_SERVER:
		default:
			base = "https://" + BASE_RELEASE;
			break;
		}
		// A page opens in a web view, outside MyHttpConnection, so the server setting is applied here.
		base = ServerAddress.resolveUrl(base);
		GACHA_FOR_SPIRIT = base + "gacha/spirit.php";
		KIYAKU_FIRST = base + "kiyaku/first.php";
		SERVICE_FINISH_NOTICE = base + "notice/service_finish.php";
		SELECT_AGE = base + "age/select.php";
		SET_AGE = base + "age/set.php";
		ITEM_SHOP = base + "shop/item.php";
		GUILD_QUEST_HELP = base + "help/guild_quest.php";
		INVITE_CHECK = base + "invite/check.php";
		INVITE_INDEX = base + "invite/index.php";
		WEAPON_POWER_UP_EXPLAIN = base + "help/weapon_power_up.php";
		REPAIR_WEAPON = base + "repair/weapon.php";
		REPAIR_ARMOR = base + "repair/armor.php";
		MAILBOX_VIEW = base + "mailbox/view.php";
		MAILBOX_INDEX = base + "mailbox/index.php";
		GUILD_INDEX = base + "guild/index.php";
		GACHA_FOR_SPIRIT_TUTORIAL = base + "gacha/spirit_tutorial.php";
		DELETE_SPIRIT_TRADE = base + "spirit/delete_trade.php";
		INFORMATION = base + "information/index.php";
		RANKING = base + "ranking/index.php";
		TOP = base + "top/index.php";
		RAID_LOG = base + "raid/log.php";
		BOOK_TSUKIGAMI = base + "book/tsukigami.php";
		LOGINBONUS_INDEX = base + "loginbonus/index.php";
		HANDOVER = base + "handover/index.php";
		// The billing pages share the same base as the rest, so they switch server together with
		// them.
		PRODUCTS = base + "billing/products.php";
		PRODUCTS2 = base + "billing/products2.php";
		REGISTER_PURCHASE = base + "billing/register_purchase.php";
		REGISTER_RESULT = base + "billing/register_result.php";
		REGISTER_PURCHASE_AMAZON = base + "billing/register_purchase_amazon.php";
		REGISTER_RESULT_AMAZON = base + "billing/register_result_amazon.php";
		// The social registration pages likewise follow the same base.
		FACEBOOK_REGIST_LOGIN = base + "facebook/regist_login.php";
		FACEBOOK_GET_SCROUNGED_LIST = base + "facebook/get_scrounged_list.php";
		FACEBOOK_REQUEST_INVITE = base + "facebook/request_invite.php";
		FACEBOOK_REQUEST_SCROUNGE = base + "facebook/request_scrounge.php";
		FACEBOOK_INVITE_CHECK = base + "facebook/invite_check.php";
		GOOGLE_PLUS_REGIST_LOGIN = base + "googleplus/regist_login.php";
	}

	/**
	 * Reads the current value, so it reflects the latest rebuild.
	 */
	public static String getGachaForSpirit() {
		return GACHA_FOR_SPIRIT;
	}
}
