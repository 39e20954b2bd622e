/*
 * Shows another guild's top screen: guild name, level, four emblem layers, and one member at a
 * time in a 3D panel. updateAndComeIn stores the back scene, guild data and ranking URL, resets
 * the member selection, fills the labels through updateWithCurrentEntities, then brings this
 * screen and the guild member screen in together. Left and right actions rotate guildMemberIndex
 * and redraw through setGuildMemberInfo, and tapping the 3D panel opens the player information
 * screen for the shown member. exitAction takes the member screen out, then this one, then brings
 * in the screen named by backScene, or the game screen when it is null.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.guild.GuildEmblemParts;
import com.veldevo.deathland.entity.facade.guild.GuildEmblemPartsFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.resource.texturedata.TxtEmblem;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUI;
import com.veldevo.deathland.ui.goldtree.top.player.PlayerInformationUtil;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 他ギルドTop画面
 * 今のところギルド編集ＵＩとほぼ同じ。違うのはいくつかのボタンの有効無効とコールバック。
 */
public class OtherGuildUI extends GuildEditUI {

	private static final long serialVersionUID = -7686725199008407512L;	
	
	
	/**
	 * Source of every label, emblem and member shown here; updateAndComeIn or updateGuildInfo sets
	 * it, and updateWithCurrentEntities does nothing while it is null.
	 */
	GuildInformation guildInformation;

	
	@Override
	public boolean onActionPerformed( UIComponent sender ) {
		// Only unknown actions clear this, so the caller can pass them on to other handlers.
		boolean consumed = true;

		if ( sender.action.equals( "exitAction" ) ) { //画面から抜けるアクション
			exitAction();
		} else if ( sender.action.equals( "meberRightAction" ) ) { //メンバー配列を右にまわすアクション
			// Wraps forward: with 3 members, index 2 becomes 3 and is reset to 0.
			guildMemberIndex++;
			if ( guildMemberIndex >= guildMemberNum ) {
				guildMemberIndex = 0;
			}
			setGuildMemberInfo();
		} else if ( sender.action.equals( "meberLeftAction" ) ) { //メンバー配列を左にまわすアクション
			// Wraps backward: with 3 members, index 0 becomes -1 and is set to 2.
			guildMemberIndex--;
			if ( guildMemberIndex < 0 ) {
				guildMemberIndex = guildMemberNum-1;
			}
			setGuildMemberInfo();
		} else if ( sender.action.equals( "characterSelectAction" ) ) {
			//キャラクタ情報画面へ
			comeInPlayerInformationUI();
		} else {
			consumed = false;
		}

		return consumed;
	}
	
	
	
	@Override
	public void exitAction() {
		// The exit runs only when the member screen is absent or not still coming in, so a tap
		// during its entry animation is ignored.
		GuildMemberUI ui = (GuildMemberUI)OnTheSpotLoadUIManager.get().getUI( "guildMemberUI" );
		if ( ui == null || !ui.isComingIn() ) { //ギルドメンバー表示画面が表示途中でない場合
			
			// Makes the main menu background visible again before anything leaves.
			MainMenuUI mMenuUI = (MainMenuUI)OnTheSpotLoadUIManager.get().getUI( "mainmenuUI" );
			if ( mMenuUI != null ) {
				UIImage uiIm = (UIImage)mMenuUI.getChildByName( "mainmenuBg" );
				if ( uiIm != null ) {
					if ( !uiIm.isVisible() ) {
						uiIm.setVisible( true );
					}
				}
			}

			// The return sequence runs only when the member screen exists and has fully come in;
			// the nested callbacks make it leave first, then this screen, then the target screen
			// enter.
			if ( ui != null && ui.isCameIn() ) {
				ui.getOutAndRun( new Runnable() {
					@Override
					public void run() {					
						getOutAndRun( new Runnable() {
							@Override
							public void run() {
								// A null back scene means the screen was opened from the game, so
								// it fades back to the game screen.
								if ( backScene != null ) {

									if ( !backScene.equals( "" ) ) {
										// The guild list is shown again without reloading its
										// data.
										if ( backScene.equals( "guildListUI" ) ) {
											//ギルド一覧画面
											GuildListUI guildListUI = (GuildListUI)OnTheSpotLoadUIManager.get().getUI( "guildListUI" );										
											if ( guildListUI != null ) {
												guildListUI.comeInWithoutUpdate();
											}										
										} else if ( backScene.startsWith( "playerInformationUI" ) ) {
											//　キャラクタ詳細画面
											PlayerInformationUI plInfoUI = (PlayerInformationUI)OnTheSpotLoadUIManager.get().getUI( "playerInformationUI" );
											// startsWith matches both "playerInformationUI" and
											// "playerInformationUI_fromGuildEditUI"; only the
											// latter also points the info screen back at
											// guildEditUI. The member shown there is the one
											// stored by setMemberInfo.
											if ( plInfoUI != null ) {
												List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
												types.add( PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST );
							                    types.add( PlayerInformationUI.CommandMenuType.REQUEST_FRIEND );
							                    if ( backScene.equals( "playerInformationUI_fromGuildEditUI" ) ) {
							                    	plInfoUI.setBackScene( "guildEditUI" );
							                    }
							                    plInfoUI.updateAndComeInWithoutDownload( memberInfo, 0, false, false, types );
											}										
										} else if ( backScene.equals( "gameMainMenuUI" ) ) {
											//ＭＭＯメインメニュー画面
											GameMainMenuUI gameMainMenuUI = (GameMainMenuUI)OnTheSpotLoadUIManager.get().getUI( "gameMainMenuUI" );										
											if ( gameMainMenuUI != null ) {
												gameMainMenuUI.updateAndComeIn();
											}										
										} else if ( backScene.equals( "return_ranking" )
												   && rankingUrl != null && !rankingUrl.equals( "" ) ) {
											//ゲームに戻った後にランキング画面へ.
											UIBlurHelper.get().fadeOutInstant( new Runnable() {
												public void run() {
													//ゲームの画面だけ出しておく
													GameUIManager.get().comeIn( new Runnable() {
						                                  public void run() {
						                                	  //ランキング画面を出す
						                                	  showDialogWebView( rankingUrl );
						                                	  rankingUrl = "";

						                                	  //ゲーム画面の音楽を戻す
						                                	  if ( BattleManager.get().isBossBattle() ) {
						                                		  //ボス戦闘中だった
							                                	    BattleManager.get().replayBossBgm();
						                                	  } else {
						                                		  //他は出来る限りエリアのＢＧＭに戻す
						                                		  PlatformFactory.get().getBGMManager().setAreaBGM();
						                                	  }
						                                  }
						                                } );
												}
											} );										
										} else {
											// Any other name is used as a UI key and that screen
											// is brought in; this local ui shadows the member
											// screen variable above.
											HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI( backScene );									
											if ( ui != null ) {
												ui.comeIn();
											}							
										}
									}
								
								} else {
									//バックがない場合はゲーム画面へもどる
	                                UIBlurHelper.get().fadeOut( new Runnable() {
	                                  public void run() {
	                                	  GameUIManager.get().comeIn();
	                                  }
	                                } );
								}
						}
						});															
					}
				});
			}
		}
	}
	
	
	
	/** キャラクタ情報ＵＩ表示*/
	private void comeInPlayerInformationUI() {
		
		// Tapping the 3D panel does nothing when no member is shown or when the shown member is
		// the local player's own character.
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		if ( showingMemberInfo != null && showingMemberInfo.getCharaId() != charaId ) {
			getOutAndRun( new Runnable() {

				@Override
				public void run() {
					PlayerInformationUI ui = (PlayerInformationUI)OnTheSpotLoadUIManager.get().getUI( "playerInformationUI" );				
					if ( ui != null ) {			
						GuildMemberUI memUI = (GuildMemberUI)OnTheSpotLoadUIManager.get().getUI( "guildMemberUI" );
						if ( memUI != null ) {
							if ( memUI.isCameIn() ) {
								// The member screen is taken out directly rather than waiting for
								// its animation.
								memUI.getOut();
							}
						}		
						List<PlayerInformationUI.CommandMenuType> types = new ArrayList<PlayerInformationUI.CommandMenuType>();
						types.add( PlayerInformationUI.CommandMenuType.ENABLE_BLACKLIST );
	                    types.add( PlayerInformationUI.CommandMenuType.REQUEST_FRIEND );					
						// The info screen is told to return here, unless this screen was itself
						// opened from exactly "playerInformationUI", so that screen keeps its own
						// return path.
						if ( backScene != null && !backScene.equals( "playerInformationUI" ) ) {
							ui.setBackScene( "otherGuildUI" );
						}
						ui.updateAndComeInWithoutDownload( showingMemberInfo, 0, false, false, types );										
					}
				}});
		}
	}
	
	
	
	@Override
	public void updateWithCurrentEntities() {
		UIImage image;
		UILabel uiLabel;

		if ( guildInformation != null ) {

			// The member list and count are reloaded from guildInformation on every refresh, so
			// guildMemberIndex must already be within the new list size.
			guildMembers = guildInformation.getGuildMembers();
			guildMemberNum = guildMembers.size();

			uiLabel = (UILabel)getChildByName( "guildInfoPan" ).getChildByName( "guildNameLabel" );
			if (uiLabel != null) {
				uiLabel.setText( guildInformation.getGuildName() );
			}	
			
			uiLabel = (UILabel)getChildByName( "guildInfoPan" ).getChildByName( "guildLevelLabel" );
			if (uiLabel != null) {
				uiLabel.setText( "Lv."+guildInformation.getGuildLevel() );
			}	
			
			//エンブレム表示　とりあえず4種類表示
			setEmblem( "baseImage", 0 );
			setEmblem( "frameImage", 1 );
			setEmblem( "topImage", 2 );
			setEmblem( "bottomImage", 3 );			

			GuildMember meber = guildMembers.get( guildMemberIndex );
			if ( meber != null ) {
				
				// The guild member is matched to a PartyMember by character id; if none matches,
				// the 3D panel, name label and rank icon keep their previous content.
				for ( PartyMember pMem : guildInformation.getPartyMembers() ) {
					if ( pMem.getCharaId() == meber.getCharacterId() ) {
						showingCharacterId = meber.getCharacterId();
						showingMemberInfo = pMem;
						
						//ステータス3Dパネルにキャラクタを設定
				        PlayerInformationUtil.get().setStatus3DPanel( refPlayer3DPanel, pMem, true );						
						
						uiLabel = (UILabel)getChildByName( "guildInfoPan" ).getChildByName( "charaNameLabel" );
						if ( uiLabel != null ) {
							uiLabel.setText( meber.getUserName() );
						}
						
						image = (UIImage)getChildByName( "guildInfoPan" ).getChildByName( "icon" );
						if ( image != null ) {
							// Leaders and sub-leaders get their icon by changing imageDef and
							// re-applying the XML properties so the new image loads; other members
							// hide the icon.
							if ( meber.getMemberflag() == GuildMemberFlag.LEADER ) {
								image.imageDef = "InterfaceBase.IMG_ID_BUTAI_LEADER";
								image.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );									
								image.setVisible( true );
							} else if ( meber.getMemberflag() == GuildMemberFlag.SUB_LEADER ) {
								image.imageDef = "InterfaceBase.IMG_ID_BUTAI_SUBLEADER";
								image.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );									
								image.setVisible( true );
							} else {
								image.setVisible( false );
							}
						}
					}
				}
			}

			// Positions are recalculated after the label texts change, since their sizes may
			// differ.
			recalculatePosition();
		}
	}



	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow window) {
		// 何もしない
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow window) {
		// 何もしない
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow window) {
		// 何もしない
	}

	@Override
	public void onChildAdded(UIComponent arg0) {
		// 何もしない
		
	}

	@Override
	protected void onUnload() {
		// 何もしない
		
	}
	
	@Override
	protected void onLoad() {
		// The 3D panel gets a touch listener and an action name, so a tap arrives at
		// onActionPerformed as characterSelectAction.
		refPlayer3DPanel = (UI3DMultiMeshPanel)getChildByName( "player3DPanel" );
		refPlayer3DPanel.setTouchListener( new Touch3DMeshPanelListener( refPlayer3DPanel, true, null ) );
		refPlayer3DPanel.setLoadingImageTexture( TxtInterfaceBase.getUsageInfo(
				TxtInterfaceBase.IMGID.IMG_ID_CYCLE_64 ) );
		refPlayer3DPanel.action = "characterSelectAction"; //タップでキャラクタ情報画面へ
	}

	@Override
	protected void  onScreenOrientationChanged(ScreenOrientationMode arg0) {
		// 何もしない
		
	}

	
	@Override
	protected void onUpdate() {
		// The background effect is advanced and drawn on each frame through onUpdate and onDraw.
		bgEffect.update();
	}

	@Override
	protected void onDraw() {
		bgEffect.draw();
	}

	@Override
	protected void onSetVisible(boolean arg0) {
		//なし
		
	}
	
	@Override
	protected void onReset() {
		//なし
		
	}
	
	@Override
	protected void onXmlPropertiesSet( UIParser parser ) {
		//なし
	}
	
	
	/** UI表示とともに更新　backSceneが空の場合は以前の表示元のままにする。
	 * 　rankingUrlがsameRankingの場合は元のrankingUrlのまま変更しない。そうじゃない場合はそのセットするのを基本とする*/
	public void updateAndComeIn( String backScene, GuildInformation guildInfo, String rankingUrl) {
		// A null or empty back scene keeps the previous one, so returning from a sub screen does
		// not lose where this screen was opened from.
		if ( backScene != null && !backScene.equals( "" ) ) {
			this.backScene = backScene;
		}
		if (guildInfo != null) {
			this.guildInformation = guildInfo;
		}
		// "sameRanking" keeps the stored URL; any other value, including null or "", replaces it.
		if (rankingUrl != null && rankingUrl.equals( "sameRanking" )) {
			//変更しない
		} else {
			this.rankingUrl = rankingUrl;
		}
		// Selection is reset to the first member before the refresh reads guildMemberIndex.
		showingCharacterId = 0;
		showingMemberInfo = null;
		guildMemberIndex = 0;
		//ギルドデータのセットで、メンバーデータもセット
		updateWithCurrentEntities();
		//ゲーム画面から来ている場合は、フェードインしてから表示する
		if ( backScene == null || backScene.equals( "" ) ) {
            UIBlurHelper.get().fadeIn( new Runnable() {
              public void run() {
            	  //ゲーム画面を一度引っ込める
            	  GameUIManager.get().getOut( null );
            	  //この画面を表示する
            	  updateAndComeInAfter();
              }
            } );
		} else {
			//別の流れから来ている場合は、そのまま表示する
			updateAndComeInAfter();
		}
	}
	public void updateAndComeIn( GuildInformation guildInfo ) {
		// Empty back scene and empty ranking URL, so this takes the fade-in path and clears the
		// ranking URL.
		updateAndComeIn( "", guildInfo, "" );
	}
	public void updateAndComeIn( String backScene, GuildInformation guildInfo ) {
		updateAndComeIn( backScene, guildInfo, "" );
	}
	public void updateAndComeInKeepRanking( String backScene, GuildInformation guildInfo ) {
		// Passes the current URL so the pending ranking screen survives the refresh.
		updateAndComeIn( backScene, guildInfo, this.rankingUrl );
	}
	/**
	 * The member screen is updated and brought in only after this screen's come-in callback fires,
	 * keeping the two animations in step.
	 */
	private void updateAndComeInAfter() {
		
		//このＵＩのアニメーションにギルドメンバ表示画面のアニメーションを合わせる
		comeInAndRun( new Runnable() {
			@Override
			public void run() {
				//メンバ表示画面も同時に表示させる
				GuildMemberUI guiUI = (GuildMemberUI)OnTheSpotLoadUIManager.get().getUI( "guildMemberUI" );
				
				if ( guiUI != null ) {
					guiUI.updateAndComeIn( guildInformation );
				}
			}
		} );		
	}
	
	

	
	/** 再接続時の更新*/
	@Override
	public void reconnectUpdate() {
		
		updateWithCurrentEntities();
		
	}

	


	/** メンバ情報の設定*/
	@Override
	public void setMemberInfo( PartyMember pMem ) {
		// Stored for the player information screen opened when exiting back to it.
		memberInfo = pMem;
	}
	
	
	/** ＵＩコミンーン　オーバーライド*/
	@Override
	public void comeIn() {
		//所持金表示
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI( "moneyInfoUI" );
		// The money display is refreshed from the using character and comes in together with this
		// screen.
		if (moneyInfoUI != null) {
			moneyInfoUI.updateInfo( UserFacade.get().getLocalUser().getUsingCharacter() );
			moneyInfoUI.comeIn();
		}
		super.comeIn();
	}
	/** ＵＩアウト　オーバーライド*/
	@Override
	public void getOut() {
		//所持金表示を引っ込める
		MoneyInfoUI moneyInfoUI = (MoneyInfoUI)OnTheSpotLoadUIManager.get().getUI( "moneyInfoUI" );
		if (moneyInfoUI != null) {
			// The money display is refreshed and leaves together with this screen.
			moneyInfoUI.updateInfo( UserFacade.get().getLocalUser().getUsingCharacter() );
			moneyInfoUI.getOut();
		}
		super.getOut();
	}



	@Override
	public void setBackScene( String backScene ) {
		this.backScene = backScene;		
	}



	/** キャラとステータス*/
	@Override
	public void setGuildMemberInfo() {
		// With exactly one member nothing is redrawn here; the member shown by
		// updateWithCurrentEntities stays.
		if ( guildMemberNum != 1 ) {
			GuildMember meber = guildMembers.get( guildMemberIndex );
			if ( meber != null ) {
				
				for ( PartyMember pMem : guildInformation.getPartyMembers() ) {
					if ( pMem.getCharaId() == meber.getCharacterId() ) {
						showingCharacterId = meber.getCharacterId();
						showingMemberInfo = pMem;		
						
						//ステータス3Dパネルにキャラクタを設定
				        PlayerInformationUtil.get().setStatus3DPanel( refPlayer3DPanel, pMem, true );						
						
						UILabel uiLabel = (UILabel)getChildByName( "guildInfoPan" ).getChildByName( "charaNameLabel" );
						if ( uiLabel != null ) {
							uiLabel.setText( meber.getUserName() );
						}
						
						UIImage image = (UIImage)getChildByName( "guildInfoPan" ).getChildByName( "icon" );
						if ( image != null ) {
							if ( meber.getMemberflag() == GuildMemberFlag.LEADER ) {
								image.imageDef = "InterfaceBase.IMG_ID_BUTAI_LEADER";
								image.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );									
								image.setVisible( true );
							} else if ( meber.getMemberflag() == GuildMemberFlag.SUB_LEADER ) {
								image.imageDef = "InterfaceBase.IMG_ID_BUTAI_SUBLEADER";
								image.notifyOnXmlPropertiesSet( GoldTree.get().getStandardXMLParser() );									
								image.setVisible( true );
							} else {
								image.setVisible( false );
							}
						}
					}
				}				
			}
		}		
	}

	/** キャラとステータス*/
	@Override
	public void setGuildMemberInfo( long charaId ) {

		//表示中と異なるキャラの場合、そのメンバの位置を探して表示する
		if ( showingCharacterId != charaId ) {		
			// The list is reloaded and searched only when a different character is requested; the
			// loop leaves the index at the match, e.g. ids 10, 20, 30 and charaId 20 give index 1.
			guildMembers = guildInformation.getGuildMembers();
			guildMemberNum = guildMembers.size();
			guildMemberIndex = 0;
			for( GuildMember gMem : guildMembers ) {
				if ( charaId == gMem.getCharacterId() ) {
					break;
				}
				guildMemberIndex++;
			}
			setGuildMemberInfo();
		}		
	}
	
	
	
	/**
	 *
	 * @param uiname エンブレム画像のコンポーネント名
	 * @param type  0=base 1=frame 2=top 3=bottom
	 */
	private void setEmblem( String uiname, int type ) {
		
		long partId = 0L;
		switch ( type ) {
		case 0:
			partId = guildInformation.getBaseEmblemId();
			break;
		case 1:
			partId = guildInformation.getFrameEmblemId();
			break;
		case 2:
			partId = guildInformation.getTopEmblemId();
			break;
		case 3:
			partId = guildInformation.getBottomEmblemId();
			break;
		}

		// The image is looked up under guildInfoPan and then emblemPan by the given component
		// name.
		UIImage image = (UIImage)getChildByName( "guildInfoPan" )
							.getChildByName( "emblemPan" )
							.getChildByName( uiname );

		if (image != null) {
			// The part is looked up by its id; a missing part or a missing texture id for its
			// index and type hides that layer.
			GuildEmblemParts part = GuildEmblemPartsFacade.get().findBy(partId);
			if (part != null) {

				//レイヤーとタイプからテクスデータを取得
				TxtEmblem.IMGID imgId = TxtEmblem.get().getEmblemIMGID(
						part.getParts_index(), part.getParts_type() );

				if ( imgId != null ) {
					image.setVisible( true );
					image.setImageTexture( TxtEmblem.getUsageInfo( imgId ) );
				} else {
					image.setVisible( false );
				}

			} else {
				image.setVisible( false );
			}
		}
	}
	
	
	/**
	 * Replaces the data and member count without redrawing or resetting the index; labels change
	 * on the next updateWithCurrentEntities or reconnectUpdate.
	 */
	public void updateGuildInfo( GuildInformation gInfo ) {
		this.guildInformation = gInfo;
		this.guildMembers = gInfo.getGuildMembers();
		this.guildMemberNum = guildMembers.size();
	}

	
	//ＷｅｂＶｉｅｗ表示
	private void showDialogWebView( String url ) {		
		// Synchronizing on this and checking isShowing keep a second call from opening another web
		// view while one is open.
		synchronized ( this ) {
			if (!DeathLand.getContext().getWebView().isShowing()) {
				long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
				int mmoId = User.getLocalUser().getMmoPlayerID();
				// The character id goes in as an extra header and, with the MMO player id, is
				// passed to the web view call.
				DeathLand.getContext().setExtraHeadersForDialogWebView( null, Long.toString( charaId ) );
				DeathLand.getContext().callDialogWebViewWithTransactionId( mmoId, charaId, url, false, true );
			}			
		}		
	}	
}
