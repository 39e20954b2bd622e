/*
 * Holds a guild rookie entry parsed from a server string of three '$'-separated sections:
 * comma-separated basic info, a URL-encoded guild name and a rental mode number. When setData
 * reports missing sections, the parsing constructor falls back to an empty guild name and
 * setDefaultParam. Both length checks run before any setter. Guild names pass through
 * setGuildName, which shortens them for display.
 */
package com.veldevo.deathland.character;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 新着ギルドメンバーの情報
 */
public class RookieData extends MemberBaseData {

	private String guildName;

	/**
	 * 非加入時
	 */
	public RookieData(){
		// Set to empty rather than null, since getGuildShortName calls length() on it.
		guildName = "";
	}

	/**
	 * コンストラクタ
	 *
	 * @param data
	 */
	public RookieData( String data ){
		if(LogUtil.isEnable()){
			LogUtil.logw( getClass().getSimpleName(), "RookieData(" + data + ")" );
		}

		if( !setData( data ) ){
			setGuildName( "" );
			setDefaultParam();
		}
	}

	/**
	 * dataからデータを取得する
	 *
	 * @param data
	 * @return
	 */
	private boolean setData( String data ){

		final String[] split = data.split( "\\$" );

		if( split.length < 3 ){
			if(LogUtil.isEnable()){
				LogUtil.loge( getClass().getSimpleName(), "missing data" );
			}
			return false;
		}

		final String[] basic = split[0].split( "," );

		final String guild = split[1];
		final String rental = split[2];

		if( basic.length < 4 ){
			if(LogUtil.isEnable()){
				LogUtil.loge( getClass().getSimpleName(), "missing basic info" );
			}
			return false;
		}

        final long characterId = Long.parseLong( basic[0] );
        setCharacterId( characterId );

		String userName = basic[1];
		userName = DLNetUtil.urlDecode( userName );
		setUserName( userName );

		final int level = Integer.parseInt( basic[2] );
		setLevel( level );

		final int loginStatus = Integer.parseInt( basic[3] );
		setLoginStatus( loginStatus );

		final String guildName = DLNetUtil.urlDecode( guild );
		setGuildName(guildName);

		final int rentalMode = Integer.parseInt(rental);
		// The server's mode is shifted down by one, so a rental value of "1" stores a flag of 0.
		setUtsusemiUseFlag( rentalMode - 1);

		setBonusFellowPoint(0);
		setWorldName("");

		return true;
	}

	/**
	 * コンストラクタ
	 *
	 * @param member
	 */
	public RookieData( RookieData member ) {
		super();

		copy( member );
		// Assigned directly, so it skips setGuildName's trimming.
		guildName = member.guildName;
	}

	/**
	 * ギルド名を設定する
	 *
	 * @param guildName
	 */
	public void setGuildName( String guildName ) {
		// A name over 8 characters keeps its first 7 plus "...", so a 9-character name becomes 10
		// characters long. Shorter names are stored unchanged, and a null name throws.
		if( guildName.length() > 8){
			this.guildName = guildName.substring( 0, 7 ) + "...";
		}else{
			this.guildName = guildName;
		}
	}

	/**
	 * ギルド名を取得する
	 *
	 * @return
	 */
	public String getGuildName() {
		return guildName;
	}

	/**
	 * 表示用ギルド名を取得する
	 *
	 * @return
	 */
	public String getGuildShortName() {
		return ((guildName.length() > 10) ? (guildName.substring( 0, 9 ) + "…") : guildName);
	}
}
