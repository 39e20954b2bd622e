/*
 * Drives the button layer over the character select and edit screens. It decides which one of
 * three main buttons (start, create, confirm) is visible, along with the help window and the title
 * text. It routes button presses by their action string into the login, creation, change, deletion
 * and handover flows, and it advances an invite state machine on every update. Sibling UIs are
 * fetched by name from OnTheSpotLoadUIManager. Comparing the select UI's selected index with the
 * size of LoginManager's character list tells an existing character apart from the empty creation
 * slot. onLoad must run before showButton or showBaseButton, because it fills the button and help
 * window fields.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.LoginResult;
import com.veldevo.deathland.ui.goldtree.component.UISlideBars;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.listener.Touch3DMeshPanelListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

//キャラクター選択時のボタン群階層
public class CharacterSelectBaseUI extends HideNShowUI {

    /**
     * Names the three main buttons that showButton swaps with one another, plus HIDE_ALL for the
     * state where none of them is in.
     */
    public enum BUTTON_TYPE {
        HIDE_ALL,
        GAME_START,
        CHARACTER_EDIT,
        CONFIRM_EDIT
    }
	/* 招待済みフラグ */
	private enum InviteMode {
		/**
		 * onUpdate advances Load to Open to GotoGame, and FacebookOpen to FacebookClose to
		 * FacebookSelectInvite, by polling whether the dialog web view is showing; None and
		 * FacebookSelectInvite get no handling there.
		 */
		None,
		Load, //招待ボタンを押し、Webviewダイアログを表示する
		Open,//Webviewを閉じ、ゲーム開始させる
		FacebookOpen,//Webviewダイアログを表示する
		FacebookClose,//Webviewを閉じ、招待相手を決める
		FacebookSelectInvite,
		GotoGame//いよいよゲームへ
	}
	/**
	 * Written only by the public setters below and read and advanced once per frame in onUpdate.
	 */
	private InviteMode inviteMode = InviteMode.None;
	
    /**
     * Written into the help window's description box at text size 22 on every showButton call,
     * whichever button is requested.
     */
    private static final String HELP_TEXT = "☆新規作成☆$　$始めてプレイする場合は、$新しくキャラを作成します。"; 
    private static final String LOG_TAG = "CharacterSelectBaseUI";
    private UIButton gameStartButton = null;
    private UIButton characterEditButton = null;
    private UIButton confirmEditButton = null;
    /**
     * Must match what is actually on screen: showButton uses it to pick which button to send out
     * and to skip repeat requests, and onLoad hides everything so it starts as HIDE_ALL.
     */
    private BUTTON_TYPE buttonShown = BUTTON_TYPE.HIDE_ALL;
    private UIButtonEx changeButton = null;
    private UIButton deleteButton = null;
    /**
     * Kept non-null: the setter turns null into an empty string.
     */
    private String deleteCharacterName = "";

    /**
     * One-way latch: setAutoLoginAndSwitchToGameScenario sets it to true and nothing in this class
     * clears it, so only the first start request from this UI goes through.
     */
    private boolean showLoginDialog = false;
    
    /**
     * Shown only while the create button is the current main button; showButton and the
     * characteredit action move it in and out.
     */
    private UIDynamicWindow helpWindow = null;
    /**
     * Stores the name and asks for confirmation; Yes only raises LoginManager's delete flag, while
     * No brings the select UI back and restores the change, delete and main buttons. A null name
     * is stored as an empty string, so the question text then starts directly with the suffix.
     */
    public void setDeleteCharacterName(String deleteCharacterName) {
    	this.deleteCharacterName = deleteCharacterName != null ?
    		deleteCharacterName : "";
        StandardDialogDisplayer.get().showQuestionDialog("" + this.deleteCharacterName + "を削除します。$よろしいですか？", false, new DialogResult() {
    		@Override
    		public void onDialogClosed(DIALOG_RESULT dialogResult) {
    			if(dialogResult == DIALOG_RESULT.DIALOG_YES) {
                    LoginManager.get().setDeleteCharacter(true);
    			} else {
    		        OnTheSpotLoadUIManager.get().getUI("characterSelectUI").comeIn();
    		        showBaseButton();
    			}
    		}
    	});
    }
    
    /**
     * An index below the list size means an existing character is selected. With two characters,
     * indices 0 and 1 show change, delete and the start button, while index 2 is the empty slot,
     * so change and delete leave and the create button is shown.
     */
    public void showBaseButton()
    {
    	CharacterSelectUI selectUI = (CharacterSelectUI) OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
        if (selectUI.getSelectedIndex() < LoginManager.get().getCharacterInfoList().size()) {
    		//changeボタン登場
    		changeButton.comeIn();
    		deleteButton.comeIn();
			if (LogUtil.isEnable()) {
				LogUtil.logw(LOG_TAG, "delete button came in");
			}

			//ゲームスタートボタンだけ表示、他は隠す
	    	showButton(BUTTON_TYPE.GAME_START);

    	} else {
    		//changeボタン非表示
    		changeButton.getOut();
    		deleteButton.getOut();
			if (LogUtil.isEnable()) {
				LogUtil.logw(LOG_TAG, "delete button sent out");
			}

			//キャラクター作成ボタンを表示
    		showButton(BUTTON_TYPE.CHARACTER_EDIT);
    	}
    }
    
    /**
     * Scales each axis separately; the cast result is used without a null check, so the
     * char3DPanel child must exist.
     */
    public void updateEditCharacterSize(float x, float y, float z){
        //キャラを拡大縮小
    	UI3DMultiMeshPanel meshPanel = (UI3DMultiMeshPanel)getChildByName("char3DPanel");
        meshPanel.setScaleX(x);
        meshPanel.setScaleY(y);
        meshPanel.setScaleZ(z);
    }
    
    /**
     * Applies the edit UI's single scale value to all three axes, so the preview stays
     * proportional.
     */
    public void updateEditCharacterSizeByInfo(){
    	//キャラを拡大縮小
    	UI3DMultiMeshPanel meshPanel = (UI3DMultiMeshPanel)getChildByName("char3DPanel");
    	CharacterEditUI editUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
        float charaScale = editUI.getCharacterScale();
        meshPanel.setScaleX(charaScale);
        meshPanel.setScaleY(charaScale);
        meshPanel.setScaleZ(charaScale);
    }
    
    /**
     * Plain switch with no tutorial hook.
     */
    public void showButton (BUTTON_TYPE buttonType) {
    	showButton(buttonType, false);
    }
    
    /**
     * Title and help text are refreshed before the early return, so they update even when the
     * requested button is already shown. When the button changes, the new one comes in only after
     * the old one has finished leaving. With tutorial set, SuggestionManager's check runs once the
     * new button has arrived.
     */
    public void showButton (final BUTTON_TYPE buttonType, final boolean tutorial) {
    	UITextBox helpTextBox = (UITextBox)helpWindow.getChildByName("description");
		if (helpTextBox != null) {
	    	helpTextBox.textSize = 22;
			helpTextBox.setText(HELP_TEXT);
		}
    	
    	if (buttonType == BUTTON_TYPE.CHARACTER_EDIT) {
    		setTitleBoardText("キャラクター作成");
    	} else if(buttonType == BUTTON_TYPE.CONFIRM_EDIT) {
        	//キャラクター選択UIをとってくる
        	final CharacterSelectUI selectUI = (CharacterSelectUI)OnTheSpotLoadUIManager.get().getUI("characterSelectUI");	
    		// If the select UI is not loaded, the title keeps its previous text for CONFIRM_EDIT.
    		if(selectUI != null) {
	            if(selectUI.getSelectedIndex() < LoginManager.get().getCharacterInfoList().size()) {
	        		setTitleBoardText("キャラクター変更");
	            } else {
	        		setTitleBoardText("キャラクター作成");
	            }
    		}
    	} else {
    		setTitleBoardText("キャラクター選択");
    	}
    	
    	// Repeat requests stop here, so no button animations run twice.
    	if (buttonShown == buttonType) return;
		UIButton currentButton = null;
		switch (buttonShown) {
		case GAME_START:
			currentButton = gameStartButton;
			break;
			
		case CHARACTER_EDIT:
			currentButton = characterEditButton;
			break;
			
		case CONFIRM_EDIT:
			currentButton = confirmEditButton;
			break;
			
		default:
			currentButton = null;
			break;
		}
		UIButton nextButton = null;
		switch (buttonType) {
		case GAME_START:
			nextButton = gameStartButton;
			break;
			
		case CHARACTER_EDIT:
			nextButton = characterEditButton;
			break;
			
		case CONFIRM_EDIT:
			nextButton = confirmEditButton;
			break;
			
		default:
			nextButton = null;
			break;
		}

    	// HIDE_ALL has no next button; only the current button and the help window are sent out.
    	if (buttonType == BUTTON_TYPE.HIDE_ALL) {
    		//消すだけ
    		if (currentButton != null) currentButton.getOut();
    		if(helpWindow != null) helpWindow.getOut();
    	} else {
    		//消してから登場
    		if (currentButton != null) {
    			// nextButton is non-null here, because buttonType is not HIDE_ALL; it is copied
    			// into a final local so the Runnable can use it.
    			final UIButton button = nextButton;
    			currentButton.getOutAndRun(new Runnable() {
					
					@Override
					public void run() {
						if (tutorial) {
				    		//チュートリアルを表示 
							button.comeInAndRun(new Runnable() {
								@Override
								public void run() {
									SuggestionManager.get().checkAndCharacterEditDialogShow();									
								}
							});
						} else {
							button.comeIn();
						}
					}
				});
	    		// Help follows the create button. CHARACTER_EDIT to CONFIRM_EDIT sends it out, and
	    		// GAME_START to CHARACTER_EDIT brings it in.
	    		if (buttonShown == BUTTON_TYPE.CHARACTER_EDIT) {
	    			helpWindow.getOut();
	    		} else if (buttonType == BUTTON_TYPE.CHARACTER_EDIT) {
	    			helpWindow.comeIn();
	    		}
    		} else {
				// Reached when buttonShown is HIDE_ALL, so nothing has to leave first and the next
				// button comes in at once.
				if (tutorial) {
		    		//チュートリアルを表示 
					nextButton.comeInAndRun(new Runnable() {
						@Override
						public void run() {
							SuggestionManager.get().checkAndCharacterEditDialogShow();									
						}
					});
				} else {
					nextButton.comeIn();
				}
	    		if (buttonShown == BUTTON_TYPE.CHARACTER_EDIT) {
	    			helpWindow.getOut();
	    		} else if (buttonType == BUTTON_TYPE.CHARACTER_EDIT) {
	    			helpWindow.comeIn();
	    		}
    		}
    	}
    	
    	// Recorded right away, before the animations finish, so a call made during a transition
    	// compares against the target state.
    	buttonShown = buttonType;
    }
    
    public void setInviteModeSelectFacebookInvite() {
    	inviteMode = InviteMode.FacebookSelectInvite;
    }
    
    public void setInviteModeLoad() {
    	inviteMode = InviteMode.Load;
    }
    
    public void setInviteModeGame() {
    	inviteMode = InviteMode.GotoGame;
    }
    
    /**
     * The auto-login dialog appears only when auto-login is off and the dialog option is on;
     * otherwise the game scenario starts directly, with its last flag false.
     */
    private void setAutoLoginAndSwitchToGameScenario(long characterID, String characterName, int gender ,int hunterLevel) {
		boolean autoLogin = OptionsManager.get().getOptions().getAutoLogin();
		boolean showAutoLoginDialog = OptionsManager.get().getOptions().getShowAutoLoginDialog();
		if(!showLoginDialog){
			showLoginDialog = true;
			if (!autoLogin && showAutoLoginDialog) {
				PlatformFactory.get().getAutoLoginMenu().showAutoLoginDialog(characterID, characterName, gender, hunterLevel);
			} else {
				PlatformFactory.get().getAutoLoginMenu().switchToGameScenario(characterID, characterName, gender, hunterLevel, false);
			}				
		}
    }
    
    /**
     * Reads the name label deep in the edit UI's tree. A null or empty name, or the placeholder
     * text, fails, as does one longer than 8 characters: a 9-character name gives length 9 > 8 and
     * so false. On failure it clears the label and returns false at once, and the closing dialog
     * later reopens the edit UI with the confirm button.
     */
    private boolean isNameEnable() {
    	boolean ret = false;
    	UILabel nameLabel = (UILabel)OnTheSpotLoadUIManager.get().getUI(
        "characterEditUI").getChildByName("componentW").getChildByName("name").getChildByName("value");
		if (nameLabel.text == null || nameLabel.text.length() == 0 || nameLabel.text.compareTo("未使用") == 0) {
			nameLabel.setText("");
			StandardDialogDisplayer.get().showInformationDialog("キャラクターの名前が設定されておりません。", false, new DialogResult() {
				
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					CharacterEditUI characterEditUI = (CharacterEditUI) OnTheSpotLoadUIManager.get().getUI("characterEditUI");
					if (characterEditUI != null) {
						characterEditUI.comeIn();
						characterEditUI._setEditButtonsVisible(true);
						showButton(BUTTON_TYPE.CONFIRM_EDIT);					
					}
				}
			});
		}else if(nameLabel.text.length() > 8) {
			nameLabel.setText("");
			StandardDialogDisplayer.get().showInformationDialog("キャラクターの名前が8文字を超えています。", false, new DialogResult() {
				
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					CharacterEditUI characterEditUI = (CharacterEditUI) OnTheSpotLoadUIManager.get().getUI("characterEditUI");
					if (characterEditUI != null) {
						characterEditUI.comeIn();
						characterEditUI._setEditButtonsVisible(true);
						showButton(BUTTON_TYPE.CONFIRM_EDIT);
					}
				}
			});
		} else {
			ret = true;
		}
		return ret;
    }
    
    /**
     * Creates the character only after the name check and a Yes answer. Success parses the first
     * returned character into the new-character info and starts the game. A duplicate name leads
     * to a second question and a forced retry, and other errors leave a failure notice.
     */
    public void createAndStartGame() {
        if(isNameEnable()) {
        	StandardDialogDisplayer.get().showQuestionDialog("キャラクターを作成し、ゲームを開始します。$よろしいですか？", false, new DialogResult() {
				
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
	    			if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
	    				// The creation call runs inside the dialog callback, and its result is
	    				// checked right away.
	    				LoginResult result = LoginManager.get().createNewCharacter();   			
	    				if (result.getErrorCode() == DLErrorCode.OK) {
    						try {
								// The first entry of the returned list is taken as the new
								// character; parse and encoding failures are rethrown unchecked,
								// which stops the flow.
								LoginManager.get().getNewCharacterInfo().setInfo(result.getCharacterList().get(0));
								CharacterInfo info = LoginManager.get().getNewCharacterInfo();
								PlatformFactory.get().getAutoLoginMenu().switchToGameScenario(info.id, info.name, info.gender, info.hunterLevel, true);
								// Clears the special-quest option and saves it, after the scenario
								// switch has been requested.
								OptionsManager.get().getOptions().setSpecialQuest(false);
								OptionsManager.get().save();
							} catch (JSONException e) {
								e.printStackTrace();
								throw new RuntimeException("failed to obtain create character result");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								throw new RuntimeException("failed to obtain create character result");
							}
	    				} else if (result.getErrorCode() == DLErrorCode.DUPLICATE_NAME) {
        	    			// The question text is the server's Japanese message, and Yes retries
        	    			// the creation.
        	    			StandardDialogDisplayer.get().showQuestionDialog(result.getMessageJA(), false, new DialogResult() {
								
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
					    			if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
					    				// The retry passes true; on success, the scenario switch
					    				// waits until the success notice is closed, unlike the
					    				// first attempt.
					    				LoginResult result = LoginManager.get().createNewCharacter(true);
					    				String message = "";
					    				DialogResult afterDialog = null;
					    				if (result.getErrorCode() == DLErrorCode.OK) {
				    						try {
												LoginManager.get().getNewCharacterInfo().setInfo(result.getCharacterList().get(0));
							    				message = "キャラクターの作成に成功しました。";
							    				afterDialog = new DialogResult() {

													@Override
													public void onDialogClosed(DIALOG_RESULT dialogResult) {
														CharacterInfo info = LoginManager.get().getNewCharacterInfo();
														PlatformFactory.get().getAutoLoginMenu().switchToGameScenario(info.id, info.name, info.gender, info.hunterLevel, true);
													}
							    					
							    				};
												// Options are saved before the notice is shown, so
												// they persist even if the notice is never closed.
												OptionsManager.get().getOptions().setSpecialQuest(false);
												OptionsManager.get().save();
											} catch (JSONException e) {
												e.printStackTrace();
												throw new RuntimeException("failed to obtain create character result");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
												throw new RuntimeException("failed to obtain create character result");
											}
					    					
					    				} else {
						    				message = "キャラクターの作成に失敗しました。";
						    				afterDialog = new DialogResult() {
												
												@Override
												public void onDialogClosed(DIALOG_RESULT dialogResult) {
											        // Both failure paths reopen the edit UI and ask the
											        // UI registered as characterSelectBaseUI to show the
											        // start button.
											        OnTheSpotLoadUIManager.get().getUI("characterEditUI").comeIn();
											        ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(BUTTON_TYPE.GAME_START);
												}
						    					
						    				};	
					    				}
				            			StandardDialogDisplayer.get().showInformationDialog(message, false, afterDialog);									
					    		    	
					    			} else {
								        OnTheSpotLoadUIManager.get().getUI("characterEditUI").comeIn();
								        ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(BUTTON_TYPE.GAME_START);
					    			}									
								}	    					
							});
	    				} else {
		    				// For any error other than OK or DUPLICATE_NAME, the user only gets
		    				// the generic failure notice and the way back to the edit UI.
		    				String message = "キャラクターの作成に失敗しました。";
		    				DialogResult afterDialog = new DialogResult() {
								
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
							        OnTheSpotLoadUIManager.get().getUI("characterEditUI").comeIn();
							        ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(BUTTON_TYPE.GAME_START);
								}
	    					
	    					};	
			            	StandardDialogDisplayer.get().showInformationDialog(message, false, afterDialog);
	    				}
	    			} else {
				        // Declining the first question also returns to the edit UI with the start
				        // button.
				        OnTheSpotLoadUIManager.get().getUI("characterEditUI").comeIn();
				        ((CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI")).showButton(BUTTON_TYPE.GAME_START);
	    			}
				}	    		
			});
		}
    }
    	
    
    
	/**
	 * Dispatches on the component's action string. Only the confirm branch returns true; every
	 * other action falls through to the final false.
	 */
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		
		if (actionComponent.action.compareTo("gamestart") == 0) {                
            final HideNShowUI selectUI = OnTheSpotLoadUIManager.get().getUI("characterSelectUI");
            // Acts on whichever of the select and edit UIs is visible, and only once its
            // componentW has fully come in, so presses during a slide are ignored.
            HideNShowUI getOutUI = selectUI.isVisible() ? selectUI : OnTheSpotLoadUIManager.get().getUI("characterEditUI");
            if (((UIHideNShowComponent)getOutUI.getChildByName("componentW")).isCameIn()) {
	            if(getOutUI == selectUI) {
	            	// The index comes from the select UI's slide bars; the empty creation slot is
	            	// out of the list's range, so nothing happens there.
	            	int idx = ((UISlideBars)getOutUI.getChildByName("componentW")).getSelectedIndex();
	            	if(idx < LoginManager.get().getCharacterInfoList().size()) {
	            		CharacterInfo info = LoginManager.get().getCharacterInfoList().get(idx);
		    			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "selected character with id: " + info.id);
		    			setAutoLoginAndSwitchToGameScenario(info.id, info.name, info.gender, info.hunterLevel);
	            	}
	            } else {
	            	// From the edit UI, the edit UI leaves first and creation starts after that,
	            	// while the main buttons are hidden in the meantime.
	            	final CharacterSelectBaseUI characterSelectBaseUI = (CharacterSelectBaseUI)OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
	            	getOutUI.getOutAndRun(new Runnable() {
	            		
						@Override
						public void run () {
							characterSelectBaseUI.createAndStartGame();
						}
					});
	            	characterSelectBaseUI.showButton(BUTTON_TYPE.HIDE_ALL);
	            }
            }
        } else if (actionComponent.action.compareTo("characteredit") == 0) {
            // Starts a new character: the help window goes out, the confirm button takes over, and
            // the edit UI comes in with a cleared name only after the select UI has left.
            helpWindow.getOut();
            final CharacterEditUI editUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
            editUI.setEditMode(CharacterEditUI.EDIT_MODE.EDIT_NEW);            
	        showButton(BUTTON_TYPE.CONFIRM_EDIT);
            Runnable r = new Runnable() {
        		@Override
        		public void run() {
        			((UILabel)editUI.getChildByName("componentW").getChildByName("name").getChildByName("value")).setText("");
        			editUI.comeIn();
        			editUI._setEditButtonsVisible(true);
        		}
            };
            OnTheSpotLoadUIManager.get().getUI("characterSelectUI").getOutAndRun(r);
        } else if (actionComponent.action.compareTo("delete") == 0) {
            // Clears the whole screen before asking. Yes opens the platform text entry for the
            // name, and No restores the select UI and its buttons.
            OnTheSpotLoadUIManager.get().getUI("characterSelectUI").getOut();
            changeButton.getOut();
            deleteButton.getOut();
			if (LogUtil.isEnable()) {
				LogUtil.logw(LOG_TAG, "delete button sent out");
			}
            showButton(BUTTON_TYPE.HIDE_ALL);
            //削除確認のため名前入力欄を表示する
            StandardDialogDisplayer.get().showQuestionDialog("データを削除する為には、確認の為$お名前を入力してください。", false, new DialogResult() {
				
				@Override
				public void onDialogClosed(DIALOG_RESULT dialogResult) {
					if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
						InGameView.showCharacterDeleteEditText();
					} else {
						OnTheSpotLoadUIManager.get().getUI("characterSelectUI").comeIn();
						showBaseButton();
					}
				}
			});
        } else {
        	//決定 
        	if (actionComponent.action.compareTo("confirm") == 0) {
				//キャラクター選択UIをとってくる
            	CharacterSelectUI selectUI = 
            		(CharacterSelectUI)OnTheSpotLoadUIManager.get().
            			getUI("characterSelectUI");	
            	// Same index rule as showBaseButton: below the list size edits an existing
            	// character, otherwise a new one is created.
            	if(selectUI.getSelectedIndex() < LoginManager.get().getCharacterInfoList().size()) {
            		//selectedIndexがlistSize未満ならキャラクター変更
					if(!isNameEnable()) {
						// A failed name check returns straight away; its own dialog handles the
						// way back to the edit UI.
						return true;
					}
					// Yes only sets LoginManager's edit-and-start flag, and No leaves the screen
					// as it is.
					StandardDialogDisplayer.get().showQuestionDialog("キャラクターを変更し、ゲームを開始します。$よろしいですか？", false, new DialogResult() {
						
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
								LoginManager.get().setEditAndGameStart(true);
							} else if (dialogResult == DIALOG_RESULT.DIALOG_NO) {
							}
							
						}
					});		      	

            	} else {
            		//selectedIndexがlistSize以上なら新キャラ作成
            		createAndStartGame();
            	}
            	return true;
            } else if (actionComponent.action.compareTo("change") == 0) {
	        	// Opens the edit UI in change mode with the GENDER option preselected and the name
	        	// cleared, after the select UI leaves.
	        	final CharacterEditUI editUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
                editUI.setEditMode(CharacterEditUI.EDIT_MODE.EDIT_CHANGE);
                editUI.select(CharacterEditUI.EDIT_OPTIONS.GENDER.ordinal());
                Runnable r = new Runnable() {
            		@Override
            		public void run() {
            			((UILabel)editUI.
                                getChildByName("componentW").getChildByName("name").
                                	getChildByName("value")).setText("");
            			editUI.comeIn();
            		}
                };
            	changeButton.getOut();
            	deleteButton.getOut();
	            showButton(BUTTON_TYPE.CONFIRM_EDIT);
                OnTheSpotLoadUIManager.get().getUI("characterSelectUI").getOutAndRun(r);
            } else {
            	//キャラクター引き継ぎ
            	if (actionComponent.action.compareTo("characterhandover") == 0) {
            		// Other actions not matched above are ignored.
            		showHandoverWebView();
            	}
            }
		}

		return false;
	}

	/**
	 * The remaining HideNShowUI callbacks below are kept empty; this UI does its work in
	 * onActionPerformed, onLoad, onUpdate and onXmlPropertiesSet.
	 */
	@Override
	protected void onDraw() {
		
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
		
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

		
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
		
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		
	}

	@Override
	public void updateWithCurrentEntities() {
		
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
		
	}

	@Override
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	@Override
	protected void onLoad() {
        // All five buttons and the help window start hidden at once. This matches buttonShown
        // starting as HIDE_ALL.
        gameStartButton = (UIButton) getChildByName("gamestartbt");
        // Every button uses get-out speed 20 and gravity-based movement, and is hidden at once
        // without animation.
        gameStartButton.setGetOutSp(20);
        gameStartButton.setMoveForGravity(true);
        gameStartButton.getOutBeforeICanEvenNotice();

        characterEditButton = (UIButton) getChildByName("charactereditbt");
        characterEditButton.setGetOutSp(20);
        characterEditButton.setMoveForGravity(true);
        characterEditButton.getOutBeforeICanEvenNotice();
        
        confirmEditButton = (UIButton) getChildByName("confirmbt");
        confirmEditButton.setGetOutSp(20);
        confirmEditButton.setMoveForGravity(true);
        confirmEditButton.getOutBeforeICanEvenNotice();
        
        changeButton = (UIButtonEx) getChildByName("changebt");
        changeButton.setGetOutSp(20);
        changeButton.setMoveForGravity(true);
        changeButton.getOutBeforeICanEvenNotice();

        deleteButton = (UIButton) getChildByName("deletebt");
        deleteButton.setGetOutSp(20);
        deleteButton.setMoveForGravity(true);
        deleteButton.getOutBeforeICanEvenNotice();
        
        helpWindow = (UIDynamicWindow)this.getChildByName("helpWindow");
        // The help window uses a faster get-out speed of 200.
        helpWindow.setGetOutSp(200);
        helpWindow.setMoveForGravity(true);
        helpWindow.getOutBeforeICanEvenNotice();
        
        // Gives this UI itself a very large get-out speed.
        setGetOutSp(100000000);
        // Passes the 3D panel's original Y offset to the edit UI as its default; this step is
        // skipped if the edit UI is not loaded yet.
        CharacterEditUI editUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
        UI3DMultiMeshPanel char3DPanel = (UI3DMultiMeshPanel)this.getChildByName("char3DPanel");
        if (char3DPanel != null) {
            char3DPanel.lockContainsOffset();
        }
        if (editUI != null)	editUI.setDefaultOffsetY(char3DPanel.getOriginalOffsetY()); 
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
		
		// Reacts to the web view's visibility changes one frame at a time. While in GotoGame,
		// goToGameScenario is called on every update, because nothing here moves the mode on.
		switch(inviteMode){
		case FacebookOpen:
			if(DeathLand.getContext().isShowingDialogWebView()){
				inviteMode = InviteMode.FacebookClose;
			}
			break;
		case FacebookClose:
			if(!DeathLand.getContext().isShowingDialogWebView()){
				inviteMode = InviteMode.FacebookSelectInvite;
			}
			break;
		case Load:
			if(DeathLand.getContext().isShowingDialogWebView()){
				inviteMode = InviteMode.Open;
			}
			break;
		case Open:
			if(!DeathLand.getContext().isShowingDialogWebView()){
				inviteMode = InviteMode.GotoGame;
			}
			break;
		case GotoGame:
			PlatformFactory.get().getAutoLoginMenu().goToGameScenario();
			break;
		default:
			break;
		}
		
    	CharacterEditUI editUI = (CharacterEditUI)OnTheSpotLoadUIManager.get().getUI("characterEditUI");
    			
    	// The preview turns by 1 each frame unless the edit UI is in with an option other than
    	// GENDER, SIZE or NAME selected. For example, SIZE keeps it turning, while any other
    	// option stops it.
    	boolean rotateCharacter = true;
    	if (editUI != null && editUI.isCameIn()) {
    		rotateCharacter = false;
    	}
    	
		if (!rotateCharacter && editUI != null) {
			int selectIndex = editUI.getSelectedIndex();
			// The edit UI's selected index is used as an EDIT_OPTIONS ordinal, so it must stay
			// within that enum's range.
			CharacterEditUI.EDIT_OPTIONS option = CharacterEditUI.EDIT_OPTIONS.values()[selectIndex];
			switch(option) {
				case GENDER:
				case SIZE:
				case NAME:
					rotateCharacter = true;
					break;
				default:
					break;
			}
		}
    	
    	if (rotateCharacter) {
            UI3DMultiMeshPanel meshPanel = 
        		(UI3DMultiMeshPanel)this.getChildByName("char3DPanel");
            if (meshPanel != null) {
    			// Turning pauses while the user drags the model; the cast expects the panel's
    			// touch listener to be a Touch3DMeshPanelListener.
    			if (!((Touch3DMeshPanelListener)meshPanel.getTouchListener()).isDragging()) {
    				meshPanel.setRotateByY(1);                                            	
    			}
            }
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
		
	}

	@Override
	protected void onReset() {
		
	}


    
    /**
     * Returns an empty string, never null, because the setter turns null into one.
     */
    public String getDeleteCharacterName() {
    	return this.deleteCharacterName;
    }

    /**
     * Reaches changebt and deletebt by name rather than through their fields, so it works only once
     * those children exist.
     */
    public void deleteAndChangeButtonComeIn() {
    	((UIHideNShowComponent)getChildByName("changebt")).comeIn();
    	((UIHideNShowComponent)getChildByName("deletebt")).comeIn();
    }
    
	@Override
	public void reconnectUpdate() {
		// Only delegates to updateWithCurrentEntities, which is empty here.
		updateWithCurrentEntities();
	}
	
	/**
	 * Opens the handover page only when the web view is not already showing. It passes the local
	 * MMO player ID and the playing character's ID, so a playing character must be set.
	 */
	private void showHandoverWebView() {
		if (!DeathLand.getContext().getWebView().isShowing()) {
			String url = PersonalURL.HANDOVER;
			int mmoId = User.getLocalUser().getMmoPlayerID();
			long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
			DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, characterId, url, true, true);
			
		}
	}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		//InputEventを受け取るには必須
		setTouchListener(new TreeDispatchListener(this));
        // A TreeDispatchListener passes touches on to the children, and GravityLayout positions
        // the buttons that onLoad marks for gravity movement.
        contentLayout = new GravityLayout();
	}
	
	/**
	 * Missing title board or label children are skipped; position is recalculated whenever the
	 * board exists, even if the label was not found.
	 */
	public void setTitleBoardText(String text) {
    	UIImage titleBoardImage = (UIImage)getChildByName("titleBoardImage");
    	if (titleBoardImage != null) {
    		UILabel label = (UILabel)titleBoardImage.getChildByName("label");
    		if (label != null) {
    			label.setText(text);
    		}
    		titleBoardImage.recalculatePosition();
    	}
	}
}
