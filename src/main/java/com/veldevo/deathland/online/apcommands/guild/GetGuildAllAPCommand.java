/*
 * Fetches a guild's full data in one request and assembles it into a GuildInformation: details,
 * emblem parts, develop levels, members and each member's character data. The reply is a
 * "+"-separated series of sub-replies, each with its own prefix and status, parsed in order. When
 * the guild is the one GuildManager currently holds, the result also updates GuildManager's user
 * id, member flag and guild info, and refreshes the guild edit UI if it is loaded.
 * getGuildInformation stays null until a parse succeeds.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class GetGuildAllAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPGU#GETGA#";
	private static final String RESPONSE_HEAD = COMMAND;

	private GuildInformation guildInfo;
	/**
	 * When true, members whose character id BlackListManager reports are left out and can never
	 * supply the local user's guild data.
	 */
	private boolean considerableBlackList = false;

	public GetGuildAllAPCommand(long guildId)
	{
		super();

		final String totalCommand = COMMAND +
				User.getLocalUser().getMmoPlayerID() +
				"," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" +
				guildId;

		this.init(totalCommand, RESPONSE_HEAD);
	}

	/**
	 * Sends the same request as the single-argument constructor and differs only in blacklist
	 * filtering.
	 */
	public GetGuildAllAPCommand(long guildId, boolean considerableBlackList)
	{
		super();

		final String totalCommand = COMMAND +
				User.getLocalUser().getMmoPlayerID() +
				"," +
				UserFacade.get().getLocalUser().getUsingCharacter().getId() +
				"&" +
				guildId;

		this.considerableBlackList = considerableBlackList;
		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response)
	{
		//情報の取得
		boolean result = false;

		if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);

		// Segment 0 is the overall status, segment 1 the guild detail sub-reply, and each later
		// segment a member character sub-reply.
		String[] commandResults = response.substring(RESPONSE_HEAD.length()).split("\\+");

		if(commandResults[0].length() < 1) {
			if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "error info too short" );
		} else {
			// The first character is the status digit; when it is nonzero, the text from index 2
			// on is logged as the error code, so "1,3" logs "3".
			if (Integer.parseInt(commandResults[0].substring(0, 1)) != 0) {
				if(commandResults[0].length() >= 3) {
					if( LogUtil.isEnable() )
						LogUtil.logw( this.getClass().getSimpleName(), "failed with error code: " + commandResults[0].substring(2) );
				} else {
					if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "failed without error code" );
				}
			} else {
				// The detail segment's own prefix is stripped by length and the rest split on "&":
				// part 0 is its status, part 1 the guild data, and each part from index 2 on is
				// one member.
				String[] guildDetailResult = commandResults[1].substring( "UPGU#GETGD#".length() ).split("&");
				if(guildDetailResult[0].length() < 1) {
					if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "error info too short" );
				} else {
					if (Integer.parseInt(guildDetailResult[0].substring(0, 1)) != 0) {
						if(guildDetailResult[0].length() >= 3) {
							if( LogUtil.isEnable() )
								LogUtil.logw( this.getClass().getSimpleName(), "failed with error code: " + guildDetailResult[0].substring(2) );
						} else {
							if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "failed without error code" );
						}
					} else {
						if(guildDetailResult.length < 2) {
							if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "missing result info" );
						} else {
							// The guild data splits on "$" into details, emblem ids and develop
							// levels, in that order.
							String[] guildData = guildDetailResult[1].split( "\\$" );
							// ギルドID,ギルド名,ギルドの紹介文,ギルドレベル,プレイヤーの次のレベルまでの経験値,ギルドが作られた時間,ギルドの活動ポイント,ギルドの宝箱開封用ポイント,入会設定
							String[] guildDetailTxt = guildData[ 0 ].split( "," );

							boolean newDataSetFlg = false;
							long newGuildUserId = 0;
							int newMemberFlag = 0;
							// Five detail fields are required; created time and active point need
							// seven, prize point eight and policy nine, and each one not present
							// stays 0.
							if( guildDetailTxt.length >= 5 ) {
								long guildId = Long.parseLong( guildDetailTxt[ 0 ] );   //ID
								String guildName = DLNetUtil.urlDecode( guildDetailTxt[ 1 ] );   //名前
								String guildDescription = DLNetUtil.urlDecode( guildDetailTxt[ 2 ] );   //説明
								int guildLevel = Integer.parseInt( guildDetailTxt[ 3 ] );   //LV
								int guildPoint = Integer.parseInt( guildDetailTxt[ 4 ] );   //POINT

								long createdTime = 0;
								int activePoint = 0;
								if( guildDetailTxt.length >= 7 ) {
									createdTime = Long.parseLong( guildDetailTxt[ 5 ] );   //作られた時間
									activePoint = Integer.parseInt( guildDetailTxt[ 6 ] );   //ギルド活動ポイント
								}

								long prizePoint = 0;
								if( guildDetailTxt.length >= 8 ) {
									prizePoint = Long.parseLong( guildDetailTxt[ 7 ] );   //宝箱ポイント
								}

								int policy = 0;
								if( guildDetailTxt.length >= 9 ) {
									policy = Integer.parseInt( guildDetailTxt[ 8 ] );   //入会設定
								}

								int nextExp = 0;
								// Reads next_exp from the master row for the next level, so level
								// 4 uses level 5's value; with no such row nextExp stays 0.
								GuildLevel guildLevelData = GuildLevelFacade.get().findById( guildLevel + 1 );
								if( guildLevelData != null ) {
									nextExp = (int) (guildLevelData.getNext_exp());
								}

								GuildInformation tmpGuildInfo = new GuildInformation( guildId, guildName, guildLevel, guildPoint, nextExp, guildDescription, createdTime, activePoint, prizePoint, policy );

								// ギルドエンブレムID,プレートお建てID,ギルドエンブレム装飾上ID,ギルドエンブレム装飾下ID
								final String[] guildEmblemText = guildData[1].split( "," );
								// Emblem and develop values are applied only when every value of
								// the group is present; otherwise this method leaves them unset.
								if( guildEmblemText.length >= 4 ) {
									long baseEmblemId = Long.parseLong( guildEmblemText[ 0 ] );
									long frameEmblemId = Long.parseLong( guildEmblemText[ 1 ] );
									long topEmblemId = Long.parseLong( guildEmblemText[ 2 ] );
									long bottomEmblemId = Long.parseLong( guildEmblemText[ 3 ] );
									tmpGuildInfo.setEmblemId( baseEmblemId, frameEmblemId, topEmblemId, bottomEmblemId );
								}

								// ギルドの各強化のレベルと経験値
								final String[] guildDevelopText = guildData[2].split( "," );
								if( guildDevelopText.length >= 8 ) {
									int atkLevel = Integer.parseInt( guildDevelopText[ 0 ] );
									long atkGuildPoint = Long.parseLong( guildDevelopText[ 1 ] );
									int yenLevel = Integer.parseInt( guildDevelopText[ 2 ] );
									long yenGuildPoint = Long.parseLong( guildDevelopText[ 3 ] );
									int expLevel = Integer.parseInt( guildDevelopText[ 4 ] );
									long expGuildPoint = Long.parseLong( guildDevelopText[ 5 ] );
									int hpLevel = Integer.parseInt( guildDevelopText[ 6 ] );
									long hpGuildPoint = Long.parseLong( guildDevelopText[ 7 ] );

									tmpGuildInfo.setDevelopLevel( atkLevel, atkGuildPoint, yenLevel, yenGuildPoint, expLevel, expGuildPoint, hpLevel, hpGuildPoint );
								}

								// ギルドメンバーの情報
								for( int i = 2; i < guildDetailResult.length; i++ ) {
									String[] data = guildDetailResult[ i ].split( "\\$" );
									if( data.length < 8 ) {
										if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "missing member info in result[" + i + "]" );
										// One short member record fails the whole parse, leaving
										// guildInfo and GuildManager untouched.
										return false;
									} else {
										String datas = data[ 0 ] + "," + data[ 2 ] + "," + data[ 3 ] + "," + data[ 4 ] + "," + data[ 5 ] + "," + data[ 6 ] + "," + data[ 7 ];
										if( data.length >= 9 ) {
											datas += "," + data[ 8 ];
										}

										GuildMember member = new GuildMember( guildId, datas, data[ 1 ] );
										if( member != null ) {
											if( !this.considerableBlackList || ( this.considerableBlackList && !BlackListManager.get().isExist( member.getCharacterId() ) ) ) {
												// Parsing stops when the local character id is 0.
												// Otherwise the member matching it supplies the
												// guild user id and member flag kept for
												// GuildManager.
												if(User.getLocalUser().getPlayingCharacter().getCharacterId() == 0) {
													// ガードしてみる
													if( LogUtil.isEnable() )
														LogUtil.loge( this.getClass().getSimpleName(), "[Error] GetGuildDetailAPCommand getCharacterId() == 0." );
													return false;
												} else {
													if( User.getLocalUser().getPlayingCharacter().getCharacterId() == member.getCharacterId() ) {
														newDataSetFlg = true;
														newGuildUserId = member.getUserId();
														newMemberFlag = member.getMemberflag().toInteger();
													}
												}

												tmpGuildInfo.addGuildMember( member );
											}
										}
									}
								}

								//ギルド所属プレイヤーのキャラクター情報取得
								for( int i = 2, len = commandResults.length; i < len; ++i ) {
									// Each member character sub-reply from index 2 has its prefix
									// stripped. A nonzero status digit fails the whole parse;
									// otherwise the data after the digit and separator goes to
									// PartyMemberBuilder, and records it rejects are skipped.
									response = commandResults[ i ].substring( "UPGU#GETCH#".length() );
									int responseCode = Integer.parseInt( response.substring( 0, 1 ) );
									//エラーコードがあった場合
									if( responseCode != 0 ) {
										if( LogUtil.isEnable() ) {
											LogUtil.logw( "GetGuildMemberInfoAPCommand", "GetGuildMemberInfoAPCommand.parseResponse() responseCode = " + responseCode );
										}
										return false;
									} else {
										String data = response.substring( 2 );

										if( LogUtil.isEnable() )
											LogUtil.logw( "GetGuildMemberInfoAPCommand", "parseResponse() data=" + data );

										//取得データ設定
										PartyMember partyMember = new PartyMember();
										if( PartyMemberBuilder.createFromGETCH( partyMember, data ) ) {
											tmpGuildInfo.getPartyMembers().add( partyMember );
										}
									}
								}

								// 現在所属しているギルドを表示する場合
								if( guildId == GuildManager.get().getGuildId() ) {
									// 今の自分のキャラクターの情報が入っている場合
									if( newDataSetFlg ) {
										// ギルド内の自分のユーザーIDを持っておく
										GuildManager.get().setGuildUserId( newGuildUserId );
										// ギルド内の自分のメンバーフラグを持っておく
										GuildManager.get().setLeaderFlag( newMemberFlag );
									}

									// Runs only for the guild GuildManager already holds, so
									// viewing another guild leaves it alone. The user id and
									// member flag are set first, and only when the local character
									// was found among the kept members.
									GuildManager.get().setGuildInfo( tmpGuildInfo );

									// UIにも反映させる
									final GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI( "guildEditUI" );
									// The UI is looked up by name and may not be loaded, in which
									// case the refresh is skipped.
									if( guildEditUI != null ) {
										guildEditUI.updateGuildInfo();
									}
								}

								// Assigned only after every step succeeds, so a failed parse
								// leaves any earlier value in place.
								guildInfo = tmpGuildInfo;
								result = true;
							} else {
								if( LogUtil.isEnable() ) LogUtil.loge( this.getClass().getSimpleName(), "missing guild info" );
							}
						}
					}
				}
			}
		}

		// Also false, with a log entry, when the overall or detail status is nonzero, when the
		// detail data is missing, or when fewer than five detail fields arrive.
		return result;
	}

	public GuildInformation getGuildInformation()
	{
		return this.guildInfo;
	}
}
