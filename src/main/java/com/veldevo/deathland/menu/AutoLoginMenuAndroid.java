/*
 * Runs the hand-off from character choice into the game scenario on Android. It asks whether to
 * turn on auto-login, saves the answer into the options, may show a notice, then records the
 * chosen character and raises a request flag. Each call to update checks that flag and starts a
 * worker thread that builds the local user and character entities. That thread then posts the
 * scene change onto the OpenGL update task. A one-shot latch lets goToGameScenario or
 * quickToGameScenario take effect only once per instance, since nothing here resets it.
 */
package com.veldevo.deathland.menu;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.GCMParameters;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.scenario.GameScenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.SplashManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectBaseUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.DLDialogListener;
import com.veldevo.deathland.webview.DialogWebViewKeyResult;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class AutoLoginMenuAndroid implements AutoLoginMenu {

	/**
	 * The decided fields carry the chosen character from switchToGameScenario or
	 * quickToGameScenario to the worker thread started in update, which reads them in setLocaluser
	 * and setLocalUserResult.
	 */
	private long decidedCharacterId = 0;
	private String decidedCharacterName = "";
	private int decidedCharacterGender = 0;
	private int decidedCharacterHunterLevel = 0;
	/**
	 * Pending request consumed by update: set true by the two entry points and cleared right after
	 * the worker thread starts, so each request starts one thread.
	 */
	private boolean goToGameScenario = false;
	/**
	 * Chooses the path: true means the character is looked up again from the login list and the
	 * game scenario is entered without the select-screen wipe.
	 */
	private boolean quickToGameScenario = false;
	/**
	 * One-shot latch; once either entry point sets it, later calls to both do nothing.
	 */
	private boolean toGameScenarioCalled = false;
	
	public AutoLoginMenuAndroid() {
		
	}
	
	/**
	 * Shows a yes/no dialog offering auto-login for the given character. Yes saves auto-login on
	 * and goes through the notice dialog. No and cancel save it off with id -1, then go straight
	 * to the game if the show-dialog option is still true, or through the notice first when the
	 * skip box was ticked. Example: ticking the box sets the option false, so pressing No still
	 * shows the notice before switching.
	 */
	@Override
	public void showAutoLoginDialog( final long characterID, final String characterName, final int gender, final int hunterLevel ) {
		final long finalCharacterID = characterID;
		final String finalCharacterName = characterName;
		final int finalCharacterGender = gender;
		final int finalCharacterHunterLevel = hunterLevel;
		// This OnClickListener pair serves the DLDialogBuilder dialog and dismisses it itself; the
		// Runnable pair below does the same work for the CustomDialogFragment path without a
		// DialogInterface.
		DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveAutoLogin( true, finalCharacterID );
				dialog.dismiss();
				showHintDialogAndSwitchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel);
			}
		};
		DialogInterface.OnClickListener onNoClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveAutoLogin( false, -1 );

				dialog.dismiss();
				if ( OptionsManager.get().getOptions().getShowAutoLoginDialog() ) {
					switchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel, false);
				} else {
					showHintDialogAndSwitchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel);
				}
			}
		};
		Runnable yesListener = new Runnable() {
			@Override
			public void run() {
				saveAutoLogin( true, finalCharacterID );
				showHintDialogAndSwitchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel);
			}
		};
		Runnable noListener = new Runnable() {
			@Override
			public void run() {
				saveAutoLogin( false, -1 );

				if ( OptionsManager.get().getOptions().getShowAutoLoginDialog() ) {
					switchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel, false);
				} else {
					showHintDialogAndSwitchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel);
				}
			}
		};
		// Cancel is shared by both dialog kinds and acts like No.
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				saveAutoLogin( false, -1 );

				if ( OptionsManager.get().getOptions().getShowAutoLoginDialog() ) {
					switchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel, false);
				} else {
					showHintDialogAndSwitchToGameScenario(finalCharacterID, finalCharacterName, finalCharacterGender, finalCharacterHunterLevel);
				}
			}
		};
        LayoutInflater layoutInflater = LayoutInflater.from(DeathLand.getContext());
        View content = layoutInflater.inflate( DeathLand.LAYOUT_CHECKBOX_AUTO_LOGIN(), null );
        CheckBox autoLoginDialogCheckBox = (CheckBox) content.findViewById( DeathLand.ID_SKIP_AUTO_LOGIN_DIALOG() );
        // The box always starts unchecked; leaving it untouched does not change the stored option,
        // and only toggling it writes the inverse of its state.
        autoLoginDialogCheckBox.setChecked( false ); 
        autoLoginDialogCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				OptionsManager.get().getOptions().setShowAutoLoginDialog( !isChecked );
			}
		} );
		// Two dialog back ends: DLDialogBuilder when it is enabled, otherwise a
		// CustomDialogFragment.
		if ( DLDialogBuilder.get().isEnable() ) {
			DLDialogBuilder.get().showDialogWView("自動ログイン設定", "次回からキャラクター画面をとばして、\n"
                    + "すぐにプレイを始めることができます。\n"
                    + "設定しますか？",
                    content, "はい", "いいえ",
                    new DLDialogListener(onYesClickListener, onNoClickListener,	onCancelListener), false);
		} else {
			final Runnable finalYesListener = yesListener;
			final Runnable finalNoListener = noListener;
			final DialogInterface.OnCancelListener finalOnCancelListener = onCancelListener;
			final View finalContent = content;
			// Creating and showing the fragment is posted to the context's handler rather than run
			// on the calling thread.
			DeathLand.getContext().getHandler().post( new Runnable() {
				@Override
				public void run() {
					CustomDialogFragment dialog = CustomDialogFragment.createYesNoDialogWithView("自動ログイン設定", "次回からキャラクター画面をとばして、"
		                    + "すぐにプレイを始めることができます。"
		                    + "設定しますか？",
		                    "はい", "いいえ", new CustomDialogListener( finalYesListener, finalNoListener, finalOnCancelListener ), finalContent, null );
					dialog.show( DeathLand.getContext().getFragmentManager(), "dialog" );
				}
			} );
		}
	}

	/**
	 * Records the character for the worker thread and saves its name as the last character name
	 * when non-null. Without an invite id request it raises the game-scenario request. With one it
	 * opens the invite web view instead, in Facebook invite mode when Facebook is enabled and in
	 * load mode otherwise. It then leaves the request flag unset, so update does nothing until
	 * goToGameScenario is called.
	 */
	@Override
	public void switchToGameScenario(long characterID, String characterName, int gender, int hunterLevel, boolean inputInviteId) {
		decidedCharacterId = characterID;
		decidedCharacterName = characterName;
		decidedCharacterGender = gender;
		decidedCharacterHunterLevel = hunterLevel;
		if ( decidedCharacterName != null) {
			OptionsManager.get().getOptions().setLastCharaName( decidedCharacterName );
			OptionsManager.get().save();
		}
		if ( inputInviteId ) {
			FacebookUtil fbUtil = PlatformFactory.get().getFacebookUtil();
			if ( fbUtil.isEnable() ) {
				CharacterSelectBaseUI characterSelectBaseUI =  (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI( "characterSelectBaseUI" );
				if ( characterSelectBaseUI != null ) {
					characterSelectBaseUI.setInviteModeSelectFacebookInvite();
				}
				fbUtil.setDeathlandCharacterId( decidedCharacterId );
				// The back key in this web view puts the select base UI back into game invite
				// mode.
				DeathLand.getContext().showDialogWebViewWithTransactionIdAndBackKeyListener( PersonalURL.INVITE_INDEX, 0, decidedCharacterId, new DialogWebViewKeyResult() {
					@Override
					public void onBackKeyClicked() {
						CharacterSelectBaseUI characterSelectBaseUI =  (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI( "characterSelectBaseUI" );
						if ( characterSelectBaseUI != null ) {
							characterSelectBaseUI.setInviteModeGame();
						}
					}
				}, true );		
			} else {
				CharacterSelectBaseUI characterSelectBaseUI =  (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI( "characterSelectBaseUI" );
				if ( characterSelectBaseUI != null ) {
					characterSelectBaseUI.setInviteModeLoad();
				}
				DeathLand.getContext().callDialogWebViewWithTransactionId( 0, decidedCharacterId, PersonalURL.INVITE_INDEX, false, false );
			}
		} else {
			goToGameScenario();
		}
	}

	/**
	 * Raises the normal request; quickToGameScenario is forced false so setLocalUserResult uses
	 * the wipe transition from the select or edit UI.
	 */
	@Override
	public void goToGameScenario() {
		if ( !toGameScenarioCalled) {
			toGameScenarioCalled = true;
			quickToGameScenario = false;
			goToGameScenario  = true;
		}
	}
	
	/**
	 * Picks the character without a select screen. A start from a support-request notification
	 * uses that notification's character id, area restoration value 1 takes the first login
	 * character, and otherwise the saved auto-login id is used. The id is then looked up in the
	 * login list for name, gender and hunter level.
	 */
	@Override
	public void quickToGameScenario() {
		if ( !toGameScenarioCalled) {
			toGameScenarioCalled = true;
			long characterId;
			String name = null;
			int gender = -1;
			int hunterLevel = -1;
			List<CharacterInfo> list = LoginManager.get().getCharacterInfoList();
			if (DeathLand.getContext().startedFromSupportRequestGCM() ) {
				characterId = GCMParameters.get().getCharacterId();
			} else {
				if(	LoginManager.get().getAreaRestorationData() == 1) {
					// Needs a non-empty character list; get(0) on an empty list throws
					// IndexOutOfBoundsException.
					CharacterInfo info = LoginManager.get().getCharacterInfoList().get(0);
					characterId = info.id;
				} else {
					characterId = OptionsManager.get().getOptions().getAutoLoginCharacterID();
				}
			}
			for( CharacterInfo info : list ) {
				if( info.id == characterId ) {
					name = info.name;
					gender = info.gender;
					hunterLevel = info.hunterLevel;
					break;
				}
			}
					
			// An id absent from the list leaves name null, so the activity is finished instead of
			// entering the game, and the latch stays set so no later call retries.
			if( name == null ) {
				if ( LogUtil.isEnable() ) {
					String TAG = CharacterSelectBaseUI.class.getSimpleName();
					LogUtil.loge(TAG, "error: quickToGameScenario/name is null");
				}
				DeathLand.getContext().finish();
				return;
			}
			decidedCharacterId = characterId;
			decidedCharacterName = name;
			decidedCharacterGender = gender;
			decidedCharacterHunterLevel = hunterLevel;
			quickToGameScenario = true;
			goToGameScenario = true;
		}
		
	}
	
	
	@Override
	public void notifyYesClicked() {
		
	}

	@Override
	public void notifyNoClicked() {
		
	}

	@Override
	public void notifySkipCheckChanged(  boolean isChecked ) {
		
	}

	/**
	 * Starts one worker thread per raised request: the thread builds the local user and then posts
	 * the scene change, while the flag is cleared on the calling thread right after start.
	 */
	@Override
	public void update() {
		if( goToGameScenario ) {
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					setLocaluser();
					setLocalUserResult();
				}
			} ).start();
			goToGameScenario = false;
		}
	}
	
	/**
	 * Writes all auto-login fields together and saves once. When on, it stores the login account
	 * code and the local user's email; when off, it stores -1 and an empty account, with the
	 * character id as passed, which callers set to -1.
	 */
	private void saveAutoLogin( boolean autoLogin, long characterID ) {
		OptionsManager optionsManager = OptionsManager.get();
        OptionsData optionsData = optionsManager.getOptions();
        optionsData.setAutoLogin( autoLogin );
        optionsData.setAutoLoginAccountCode( autoLogin ? LoginManager.get().getAccountCode() : -1 );
        optionsData.setAutoLoginAccount( autoLogin ? User.getLocalUser().getEmail() : "" );
        optionsData.setAutoLoginCharacterID( characterID );
        optionsManager.save();
	}
	
	/**
	 * Shows a notice that the auto-login setting changed, then switches to the game with no invite
	 * input once it is confirmed; on the fragment path cancel switches too.
	 */
	private void showHintDialogAndSwitchToGameScenario( final long characterID, final String characterName, final int gender, final int hunterLevel  ) {
		DialogInterface.OnClickListener onYesClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchToGameScenario(characterID, characterName, gender, hunterLevel, false);
			}
		};		
		if( DLDialogBuilder.get().isEnable() ) {
			DLDialogBuilder.get().showAlertDialogOK("自動ログイン設定を変更しました。\n"
		                                            + "この設定は、メニューボタン＞「オプション」にて\n"
		                                            + "いつでも変更できます。", 
			                                        new DLDialogListener(onYesClickListener), false);
		} else {
			DeathLand.getContext().getHandler().post( new Runnable() {			
				@Override
				public void run() {
					CustomDialogFragment dialog = CustomDialogFragment.createOkDialog("", "自動ログイン設定を変更しました。\n"
		                    + "この設定は、メニューボタン＞「オプション」にて\n"
		                    + "いつでも変更できます。", "OK", 
		                    new Runnable() {
								@Override
								public void run() {
									switchToGameScenario(characterID, characterName, gender, hunterLevel, false);
								}
							}, 
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									switchToGameScenario(characterID, characterName, gender, hunterLevel, false);
								}
							});
					dialog.show( DeathLand.getContext().getFragmentManager(), "dialog" );
				}
			} );
		}
	}
	
	
	/**
	 * Runs on the worker thread and only while the user facade is not yet loaded. For the quick
	 * path it first passes a new id set to fetchBaseResourcesForCharacters and then to
	 * checkOrDownloadBundle, and repeats the character choice of quickToGameScenario; otherwise it
	 * uses the decided fields.
	 */
	private void setLocaluser() {
		if( UserFacade.get().isLoaded() == false ) {
			long characterId;
			String name = null;
			int gender = -1;
			int hunterLevel = -1;
			com.veldevo.deathland.entity.entity.user.User user = new com.veldevo.deathland.entity.entity.user.User();
			UserCharacter character = new UserCharacter();

			if( quickToGameScenario ) {
				TreeSet<Long> ids = new TreeSet<Long>();
				LoginManager.get().fetchBaseResourcesForCharacters( ids );
				DownloadManager.get().checkOrDownloadBundle( ids, false );
				
				List<CharacterInfo> list = LoginManager.get().getCharacterInfoList();
				if (DeathLand.getContext().startedFromSupportRequestGCM() ) {
					characterId = GCMParameters.get().getCharacterId();
				} else {
					if(	LoginManager.get().getAreaRestorationData() == 1) {
						CharacterInfo info = LoginManager.get().getCharacterInfoList().get(0);
						characterId = info.id;
					} else {
						characterId = OptionsManager.get().getOptions().getAutoLoginCharacterID();
					}
				}
				Iterator<CharacterInfo> iterator = list.iterator();
				while( iterator.hasNext() ) {
					CharacterInfo info = iterator.next();
					if( info.id == characterId ) {
						name = info.name;
						gender = info.gender;
						hunterLevel = info.hunterLevel;
						break;
					}
				}
			} else {
				characterId = decidedCharacterId;
				name = decidedCharacterName;
				gender = decidedCharacterGender;
				hunterLevel = decidedCharacterHunterLevel;
			}
			
			User.getLocalUser().getPlayingCharacter().setCharacterId( characterId );
			
			user.setName( name );
			
			// Loaded is cleared while the local user is replaced and added, then set again, and it
			// is the flag setLocalUserResult checks.
			UserFacade.get().setLoaded( false );
			UserFacade.get().setLocalUser( user );
			UserFacade.get().addEntity( user );
			UserFacade.get().setLoaded( true );
			
			character.setId( characterId );
			character.setName( name );
		    // Gender is stored as its decimal string, e.g. 1 becomes the string 1; the hunter
		    // level also sets the active point maximum.
		    character.setSex( "" + gender );
		    character.setHunter_level( hunterLevel );
		    OverdoseManager.get().setActivePointMaxByHunterLevel( hunterLevel );
		    
		    UserFacade.get().getLocalUser().setUsingCharacter( character );
		}
	}
	
	/**
	 * Acts only when the facade reports loaded, and posts the scene change to the OpenGL update
	 * task so it runs there rather than on the worker thread.
	 */
	private void setLocalUserResult() {
		if( UserFacade.get().isLoaded() ) {
			OpenGLView.getUpdateTask().getHandler().postRunnable( new Runnable() {
				@Override
				public void run() {
					String baseKey = "first_lobby_passing";
					
					// Per-character key, e.g. id 42 gives first_lobby_passing:42, so the lobby
					// event is sent once per character and then marked displayed.
					String key = baseKey + ":" + decidedCharacterId;
					if( OptionsManager.get().getOptions().isDisplayed( key ) == false ) {
						// 通過トラッキング
						DeathLand.sendEvent("lobby", "ロビー通過");
						OptionsManager.get().getOptions().setDisplayed( key, true );
					}
					// The quick path jumps straight to the game scenario. The normal path closes
					// whichever of the select or edit UI is showing and jumps once the wipe covers
					// the screen, hiding the select base UI at the same moment.
					if ( quickToGameScenario ) {
						SplashManager.get().clearGauge();
		                ScenarioManager.get().jumpTo( new GameScenario() );
		                SplashManager.get().drawSplashImage();
					} else {
						HideNShowUI selectUI = OnTheSpotLoadUIManager.get().getUI( "characterSelectUI" );
		                // The edit UI is taken whenever the select UI is not visible.
		                final HideNShowUI ui = selectUI.isVisible() ? selectUI : OnTheSpotLoadUIManager.get().getUI( "characterEditUI" );
		                final CharacterSelectBaseUI characterSelectBaseUI =  (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI( "characterSelectBaseUI" );
		                ui.getOut();
		                
		                WipeManager.get().start( new WipeInListener() {
		                	@Override
		                	public void onWipeIn() {
		                		SplashManager.get().clearGauge();
		                		ScenarioManager.get().jumpTo( new GameScenario() );
								characterSelectBaseUI.getOutBeforeICanEvenNotice();
							    SplashManager.get().drawSplashImage();
		                	}
		                }, null, true );
					}
				}
			} );
		}
	}
	
}
