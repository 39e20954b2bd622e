/*
 * Builds the game's root FrameLayout: the OpenGL view at the bottom, a chat window inflated from a
 * layout resource, and a stack of single-line EditText fields that collect typed text for screens
 * drawn in GL. Each field starts invisible. A static show method posts a 100 ms delayed task that
 * makes the field visible, focuses it, fills it and opens the soft keyboard. Its key listener, on
 * Enter (and for most fields Back), hides it again, closes the keyboard and passes the text on,
 * mostly to a screen looked up by name in OnTheSpotLoadUIManager. MyEditText routes Back to that
 * same listener before the input method sees it. The static helpers reach the instance through
 * DeathLand.getContext().getInGameView() and post view changes to that context's handler. Chat
 * text goes to the GL update task's handler for ChatCommandProcessor, then comes back to the
 * context handler, which clears the field.
 */
package com.veldevo.deathland;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.veldevo.deathland.chat.ChatWindowManager;
import com.veldevo.deathland.chat.ChatWindowTouchListener;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.ui.goldtree.top.CharacterSelectBaseUI;
import com.veldevo.deathland.ui.goldtree.top.EquipUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SearchContextUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.guild.GuildEditUI;
import com.veldevo.deathland.ui.goldtree.top.party.EditRentalMessageUI;
import com.veldevo.deathland.ui.goldtree.top.presentbox.PresentListUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestListUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.resource.RFileManager;
import com.veldevo.utils.Pair;

/**
 * Viewの管理を行うクラス
 * OpenGLのViewやその他のViewをここで保持しておく
 */
public class InGameView extends FrameLayout {
    /**
     * Static, so it is shared by every caller of the static chat helpers; createChatWindow resets
     * it to true each time an InGameView is built. showChatWindow reads it both before posting and
     * again inside the posted task.
     */
    private static boolean enableShowChatWindow;
    private EditText chatEditText;
    private ScrollView chatScrollView;
    private LinearLayout linearLayoutForTextView;
    private FrameLayout chatView;
    private TableLayout tableLayout;
    /**
     * Added as the first child, so every later child of this FrameLayout is drawn on top of it.
     */
    private OpenGLView mView;
    /**
     * Only stored and returned by the accessor pair below.
     */
    private String prevMessage;

    private EditText characterDeleteEditText; //キャラクター消去用
    private EditText characterNameEditText; //キャラクター名前
    private EditText characterRenameEditText; //キャラクター名前
    private EditText guildNameEditText; //ギルド登録用
    private EditText guildDescriptionEditText; //ギルド設定用
    private EditText guildDescriptionUpdateText; //ギルド更新用
    private EditText sendMailText; //メール送信
    private EditText profileMessageText; //装備用メッセージ
    private EditText rentalMessageText; //装備用レンタルメッセージ
    private EditText itemCodeText; //アイテムコード入力用
    private EditText searchText; //検索用
    /**
     * Empty full-screen container added after the text fields; this class only creates it and
     * returns it from its getter.
     */
    private FrameLayout facebookFragment;
    /**
     * Set by the player and written to the options on Enter; inputRoomPasswordEditText instead
     * checks a typed code through the quest list screen.
     */
    private EditText roomPasswordEditText;
    private EditText inputRoomPasswordEditText;

    /**
     * Children are added in this order: GL view, chat window, the text fields, the empty
     * container, then the two password fields; FrameLayout draws later children above earlier
     * ones.
     */
    @SuppressWarnings("deprecation")
    public InGameView(Context context, boolean testflg, boolean launchUIflg) {
        super(context);
        // Both flags are passed straight through to OpenGLView; this class does not read them.
        mView = new OpenGLView(testflg, launchUIflg);
        addView(mView);
        // Called before any field exists, so the chat window sits above the GL view but below
        // every text field.
        createChatWindow(context);

        // One params object is shared by every field added up to itemCodeText; editing lp after
        // those addView calls would change all of them together.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        //キャラクター名削除メッセージ用
        characterDeleteEditText = new MyEditText(context);
        // This field and characterNameEditText are set up by hand instead of through
        // createEditTextWithCharaNum, so they get no length filter.
        characterDeleteEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        characterDeleteEditText.setVisibility(View.INVISIBLE);
        characterDeleteEditText.setFocusable(true);
        characterDeleteEditText.setFocusableInTouchMode(true);
        characterDeleteEditText.setHint("あなたのハンター名を入れてください。");
        characterDeleteEditText.setSingleLine();
        // On Enter the typed name goes to the character select screen as the name to delete; on
        // Back the deletion is abandoned and the select screen comes back.
        characterDeleteEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // The text is not cleared on Enter; showCharacterDeleteEditText clears it with
                // setText("") the next time the field opens.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    getCharacterDeleteEditText().setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses this InGameView's window token, which every field shares, so the
                    // keyboard closes whichever field opened it.
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    //キャラクター削除を行う
                    CharacterSelectBaseUI ui = (CharacterSelectBaseUI) OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
                    ui.setDeleteCharacterName(getCharacterDeleteEditText().getText().toString());

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Clearing the text here keeps an abandoned name from staying in the field.
                    getCharacterDeleteEditText().setVisibility(View.GONE);
                    getCharacterDeleteEditText().setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    //キャラクター選択画面に戻る
                    OnTheSpotLoadUIManager.get().getUI("characterSelectUI").comeIn();
                    CharacterSelectBaseUI ui = (CharacterSelectBaseUI) OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
                    ui.showBaseButton();

                    DeathLand.getContext().hideSystemUI();

                    result = true;
                }
                return result;
            }
        });
        addView(characterDeleteEditText, lp);

        //キャラクター名メッセージ用
        characterNameEditText = new MyEditText(context);
        // No filter is set, so the name length here is limited only by whatever the later screens
        // enforce.
        characterNameEditText.setSingleLine();
        characterNameEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        characterNameEditText.setVisibility(View.INVISIBLE);
        characterNameEditText.setFocusable(true);
        characterNameEditText.setFocusableInTouchMode(true);
        characterNameEditText.setHint("あなたのハンター名を入れてください。");
        // Enter and Back do the same thing: both confirm the current text and start the game, so
        // the Back key cannot cancel creation from this field.
        characterNameEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    confirmNameAndStartGame();
                    DeathLand.getContext().hideSystemUI();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    confirmNameAndStartGame();
                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }

            // The confirmed name is written into the character edit screen's label first, then
            // createAndStartGame is called on the character select base screen.
            private void confirmNameAndStartGame() {
                getCharacterNameEditText().setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                //キャラクター編集画面の名前に確定したものを表示する
                UILabel name = (UILabel) OnTheSpotLoadUIManager.get().getUI("characterEditUI")
                        .getChildByName("componentW").getChildByName("name").getChildByName("value");
                name.setText(getCharacterNameEditText().getText().toString());

                //キャラクターを作成してゲームを開始する
                CharacterSelectBaseUI ui = (CharacterSelectBaseUI) OnTheSpotLoadUIManager.get().getUI("characterSelectBaseUI");
                ui.createAndStartGame();
            }
        });
        addView(characterNameEditText, lp);

        //キャラクター名メッセージ用
        characterRenameEditText = new MyEditText(context);
        characterRenameEditText.setSingleLine();
        characterRenameEditText.setHint("あなたのハンター名を入れてください。");
        // Capped at 8 characters by the LengthFilter; Enter and Back both commit the text into the
        // character edit screen's name label without starting a game.
        createEditTextWithCharaNum(characterRenameEditText, 8, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back arrives here from MyEditText.onKeyPreIme as well as from normal key
                // dispatch, so it commits just like Enter.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getCharacterRenameEditText().setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    //キャラクター編集画面の名前に確定したものを表示する
                    UILabel name = (UILabel) OnTheSpotLoadUIManager.get().getUI("characterEditUI")
                            .getChildByName("componentW").getChildByName("name").getChildByName("value");
                    name.setText(getCharacterRenameEditText().getText().toString());

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(characterRenameEditText, lp);

        guildNameEditText = new MyEditText(context);
        guildNameEditText.setSingleLine();
        // The 999 limit is only the starting value; showGuildNameText replaces the filter with the
        // limit its caller passes.
        createEditTextWithCharaNum(guildNameEditText, 999, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getGuildNameEditText().setVisibility(View.GONE);

                    //ギルド名に確定したものを表示する
                    UILabel name = (UILabel) OnTheSpotLoadUIManager.get().getUI("makeGuildUI")
                            .getChildByName("nameWindow").getChildByName("namePan").getChildByName("guildName");
                    // The colour is set before the text, and recalculatePosition runs after
                    // setText so the label is positioned for the new string.
                    name.textColor = "white";
                    name.setText(getGuildNameEditText().getText().toString());
                    name.recalculatePosition();

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(guildNameEditText, lp);

        guildDescriptionEditText = new MyEditText(context);
        guildDescriptionEditText.setSingleLine();
        // Commits into the description box of the guild creation screen; its 999 cap is replaced
        // by showGuildDescriptionText.
        createEditTextWithCharaNum(guildDescriptionEditText, 999, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getGuildDescriptionEditText().setVisibility(View.GONE);

                    //ギルド説明に確定したものを表示する
                    UITextBox description = (UITextBox) OnTheSpotLoadUIManager.get().getUI("makeGuildUI")
                            .getChildByName("skeltonWindow").getChildByName("description");
                    description.textColor = "white";
                    description.setText(getGuildDescriptionEditText().getText().toString());

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(guildDescriptionEditText, lp);

        guildDescriptionUpdateText = new MyEditText(context);
        guildDescriptionUpdateText.setSingleLine();
        // Edits an existing guild's description rather than filling the creation screen; the cap
        // is replaced by showGuildDescriptionUpdateText.
        createEditTextWithCharaNum(guildDescriptionUpdateText, 999, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getGuildDiscriptionUpdateText().setVisibility(View.GONE);

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();

                    // The keyboard is closed first; the update is skipped without error if
                    // guildEditUI is not currently loaded.
                    GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
                    if (guildEditUI != null) {
                        guildEditUI.updateDescription(getGuildDiscriptionUpdateText().getText().toString());
                    }
                    result = true;
                }
                return result;
            }
        });
        addView(guildDescriptionUpdateText, lp);

        sendMailText = new MyEditText(context);
        sendMailText.setSingleLine();
        // Mail body capped at 140 characters; the committed text is copied into the mail send
        // screen's body box.
        createEditTextWithCharaNum(sendMailText, 140, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getSendMailText().setVisibility(View.GONE);

                    //メール本文に確定したものを表示する
                    UITextBox bodyText = (UITextBox) OnTheSpotLoadUIManager.get().getUI("mailSendUI")
                            .getChildByName("bodyScrollWindow").getChildByName("panel").getChildByName("bodyText");
                    bodyText.textColor = "white";
                    bodyText.setText(getSendMailText().getText().toString());

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(sendMailText, lp);

        //装備可能なプロフィールメッセージ追加
        profileMessageText = new MyEditText(context);
        profileMessageText.setSingleLine();
        // Capped at 36 characters; the message goes to equipUI only if that screen is loaded.
        createEditTextWithCharaNum(profileMessageText, 36, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getProfileMessageText().setVisibility(View.GONE);

                    EquipUI equipUI = (EquipUI) OnTheSpotLoadUIManager.get().getUI("equipUI");
                    if (equipUI != null) {
                        equipUI.updateProfileMessage(getProfileMessageText().getText().toString());
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(profileMessageText, lp);

        //装備可能なプロフィールのレンタルメッセージ追加
        rentalMessageText = new MyEditText(context);
        rentalMessageText.setSingleLine();
        // Same 36-character cap and flow as the profile message, but the text goes to
        // editRentalMessageUI.
        createEditTextWithCharaNum(rentalMessageText, 36, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getRentalMessageText().setVisibility(View.GONE);

                    EditRentalMessageUI editRentalMessageUI = (EditRentalMessageUI) OnTheSpotLoadUIManager.get().getUI("editRentalMessageUI");
                    if (editRentalMessageUI != null) {
                        editRentalMessageUI.updateMessage(getRentalMessageText().getText().toString());
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(rentalMessageText, lp);

        //検索用文字列追加
        searchText = new MyEditText(context);
        searchText.setSingleLine();
        // The 10-character cap holds only until showSearchText installs its caller's limit.
        createEditTextWithCharaNum(searchText, 10, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
                    getSearchText().setVisibility(View.GONE);

                    SearchContextUI searchUI = (SearchContextUI) OnTheSpotLoadUIManager.get().getUI("searchContextUI");
                    if (searchUI != null) {
                        // Back starts the search with null instead of the typed text, so the
                        // search screen can tell a cancel from an empty string.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            searchUI.searchStart(null);
                        } else {
                            searchUI.searchStart(getSearchText().getText().toString());
                        }
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(searchText, lp);

        //アイテムコード
        itemCodeText = new MyEditText(context);
        itemCodeText.setSingleLine();
        // The 10-character cap holds only until showItemCodeText installs its caller's limit.
        createEditTextWithCharaNum(itemCodeText, 10, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only Enter submits the code to the present list screen; Back just closes the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    getItemCodeText().setVisibility(View.GONE);

                    PresentListUI presentUI = (PresentListUI) OnTheSpotLoadUIManager.get().getUI("presentListUI");
                    if (presentUI != null) {
                        presentUI.checkItemCode(getItemCodeText().getText().toString());
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back hides the field but leaves its text in place; showItemCodeText
                    // overwrites it on the next open.
                    getItemCodeText().setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(itemCodeText, lp);

        // A fresh params object, so the container and the two password fields do not share the one
        // used by the fields above.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Created empty and stacked above all earlier children.
        facebookFragment = new FrameLayout(context);
        facebookFragment.setLayoutParams(lp);
        addView(facebookFragment);

        roomPasswordEditText = new MyEditText(context);
        roomPasswordEditText.setSingleLine();
        // Numeric input type plus the 3-character filter below limit entry to a three-digit code.
        roomPasswordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        roomPasswordEditText.setHint("3桁のパスコードを入力してください");
        createEditTextWithCharaNum(roomPasswordEditText, 3, new OnKeyListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Both keys hide the field; Enter keeps the typed code as the room's (the options').
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    getRoomPasswordEditText().setVisibility(View.GONE);
                    // The code is stored in the options object and then persisted with save();
                    // Back leaves the stored code untouched.
                    OptionsManager.get().getOptions().setRoomPassword(getRoomPasswordEditText().getText().toString());
                    OptionsManager.get().save();
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getRoomPasswordEditText().setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(roomPasswordEditText, lp);

        inputRoomPasswordEditText = new MyEditText(context);
        inputRoomPasswordEditText.setSingleLine();
        // Same numeric, three-digit setup as roomPasswordEditText, but the code is only checked,
        // never stored.
        inputRoomPasswordEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputRoomPasswordEditText.setHint("3桁のパスコードを入力してください");
        createEditTextWithCharaNum(inputRoomPasswordEditText, 3, new OnKeyListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    getInputRoomPasswordEditText().setVisibility(View.GONE);

                    //パスワードの確認を行う
                    QuestListUI questlistUI = (QuestListUI) OnTheSpotLoadUIManager.get().getUI("questlistUI");
                    if (questlistUI != null) {
                        questlistUI.checkPassword(getInputRoomPasswordEditText().getText().toString());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getInputRoomPasswordEditText().setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                    DeathLand.getContext().hideSystemUI();
                    result = true;
                }
                return result;
            }
        });
        addView(inputRoomPasswordEditText, lp);
    }

    /**
     * Inflates the chat layout, wires dragging, sending, closing and private-chat switching, and
     * adds the window hidden; the later static chat helpers rely on the fields set here.
     */
    private void createChatWindow(Context context) {
        // Initial offset of the table inside the frame; showChatWindow later positions the
        // chat_frame view from the saved options.
        final int topMargin = 50;
        LayoutInflater factory = LayoutInflater.from(context);

        // Re-enabled on every construction, so a disable from setEnableShowChatWindow(false) does
        // not carry over to a new view.
        enableShowChatWindow = true;

        // Inflated with no parent, then attached by addView at the end of this method.
        chatView = (FrameLayout) factory.inflate(RFileManager.get().getID("R.layout.chat_window"), null);
        FrameLayout frame = (FrameLayout) chatView.findViewById(RFileManager.get().getID("R.id.chat_frame"));

        // If the layout has no TableLayout1, no drag listener is made and neither the table nor
        // the scroll view gets one.
        tableLayout = (TableLayout) chatView.findViewById(RFileManager.get().getID("R.id.TableLayout1"));
        ChatWindowTouchListener draggingChatWindowListener = null;
        if (tableLayout != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = topMargin;
            tableLayout.setLayoutParams(lp);
            // One listener instance, built around the chat_frame view, is shared by the table and,
            // further down, by the scroll view.
            draggingChatWindowListener = new ChatWindowTouchListener(frame);
            tableLayout.setOnTouchListener(draggingChatWindowListener);
        }

        LinearLayout linearLayout2 = (LinearLayout) chatView.findViewById(RFileManager.get().getID("R.id.linearLayout2"));
        chatScrollView = (ScrollView) chatView.findViewById(RFileManager.get().getID("R.id.scrollView1"));
        linearLayoutForTextView = (LinearLayout) chatView.findViewById(RFileManager.get().getID("R.id.linearLayoutForTextView"));

        // A MyEditText, so Back reaches the key listener below before the input method handles it.
        chatEditText = new MyEditText(context);
        chatEditText.setTextSize(10);
        chatEditText.setHint("近距離にメッセージを送信");
        chatEditText.setHintTextColor(Color.rgb(167, 167, 167));
        // IME_FLAG_NO_EXTRACT_UI keeps the input method from switching to its full-screen extract
        // editor in landscape, so the chat field stays visible.
        chatEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        chatEditText.setGravity(Gravity.BOTTOM);

        // setBackground exists only from API 16; older devices fall back to setBackgroundResource
        // with the same drawable id.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            chatEditText.setBackground(getResources().getDrawable(RFileManager.get().getID("R.drawable.edittext_bg00")));
        } else {
            chatEditText.setBackgroundResource(RFileManager.get().getID("R.drawable.edittext_bg00"));
        }
        chatEditText.setSingleLine();
        chatEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the finger-up event acts: it opens the chat window if it is closed and
                    // stops the pop-up timer, then switches to private chat on every tap.
                    case MotionEvent.ACTION_UP:
                        if (!ChatWindowManager.get().isOpened()) {
                            //チャットウィンドウが開かれていない場合は開く
                            ChatWindowManager.get().showChatWindow();
                            ChatWindowManager.get().setOpened(true);
                            ChatWindowManager.get().finishPopUpTimer();
                        }
                        ChatWindowManager.get().setPrivateChat();
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, so it takes
                // focus and places the cursor.
                return false;
            }
        });


        // Handles the input method's Done action; the key listener below handles a hardware or
        // soft Enter key with the same send sequence.
        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The text is read now, before posting, so the later setText("") cannot change
                    // what is sent.
                    final String msg = chatEditText.getText().toString();
                    // processCommand runs on the GL update task's handler; only after it returns
                    // is the reset posted back to the context handler.
                    OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                        public void run() {
                            ChatCommandProcessor.get().processCommand(msg);
                            // The reset clears the field, moves focus to the table so the EditText
                            // lets go of it, and restarts the pop-up timer.
                            DeathLand.getContext().getHandler().post(new Runnable() {
                                public void run() {
                                    chatEditText.setText("");
                                    tableLayout.requestFocus();
                                    ChatWindowManager.get().restartPopUpTimer();
                                }
                            });
                        }
                    });
                    //chatViewの入力のみを隠す
                    hideChatKeyBoard();
                    // hideChatKeyBoard runs right away on this call, before the posted command has
                    // run.
                    result = true;
                }
                return result;
            }
        });

        // Starts with a 20-character cap; each showChatWindow replaces it with the
        // chat_input_limit system property.
        createChatEditTextWithCharaNum(chatEditText, 20, new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Sends only on ACTION_DOWN so one key press sends one message, while the
                    // matching ACTION_UP is still consumed by returning true.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final String msg = chatEditText.getText().toString();
                        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                            public void run() {
                                ChatCommandProcessor.get().processCommand(msg);
                                DeathLand.getContext().getHandler().post(new Runnable() {
                                    public void run() {
                                        chatEditText.setText("");
                                        tableLayout.requestFocus();
                                        ChatWindowManager.get().restartPopUpTimer();
                                    }
                                });
                            }
                        });
                        //chatViewの入力のみを隠す
                        hideChatKeyBoard();
                    }
                    // Returned for both the down and up Enter events, so neither reaches the
                    // EditText's default handling.
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back discards the draft: clears it, moves focus to the table, restarts the
                    // pop-up timer and closes the keyboard, without sending anything.
                    chatEditText.setText("");
                    tableLayout.requestFocus();
                    ChatWindowManager.get().restartPopUpTimer();
                    //chatViewの入力のみを隠す
                    hideChatKeyBoard();
                    result = true;
                }
                return result;
            }
        });

        // The close button closes the in-game chat panel if inGameUI is loaded, force-hides the
        // window through ChatWindowManager and closes the keyboard.
        Button button = (Button) chatView.findViewById(RFileManager.get().getID("R.id.button"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
                if (inGameUI != null) {
                    inGameUI.closeChatPanel();
                }
                ChatWindowManager.get().forceHideChatWindow();
                hideChatKeyBoard();
            }
        });

        // The scroll view gets the drag listener only when the table got one, so a drag that
        // starts on the log moves the window the same way.
        if (draggingChatWindowListener != null) {
            if (chatScrollView != null) {
                chatScrollView.setOnTouchListener(draggingChatWindowListener);
            }
        }

        // The EditText is made in code and placed inside the inflated layout's linearLayout2, not
        // added to this FrameLayout directly.
        linearLayout2.addView(chatEditText);

        // The window starts hidden; showChatWindow's early check for VISIBLE depends on this
        // starting state.
        chatView.setVisibility(View.GONE);
        addView(chatView);
    }

    /**
     * Shared setup for the pop-up fields: top-left gravity, hidden as INVISIBLE, focusable by
     * touch, a length cap and the key listener.
     */
    private void createEditTextWithCharaNum(EditText src, int charaNum, OnKeyListener listener) {
        src.setGravity(Gravity.TOP | Gravity.LEFT);
        src.setVisibility(View.INVISIBLE);
        src.setFocusable(true);
        src.setFocusableInTouchMode(true);
        setEditTextLimit(src, charaNum);
        src.setOnKeyListener(listener);
    }

    /**
     * Like createEditTextWithCharaNum but leaves gravity and visibility alone, so the chat field
     * keeps the look and visibility set for it inside the chat layout.
     */
    private void createChatEditTextWithCharaNum(EditText src, int charaNum, OnKeyListener listener) {
        src.setFocusable(true);
        src.setFocusableInTouchMode(true);
        setEditTextLimit(src, charaNum);
        src.setOnKeyListener(listener);
    }

    /**
     * setFilters replaces every filter on the field with this single LengthFilter, so a later call
     * overrides an earlier cap instead of adding to it.
     */
    private static void setEditTextLimit(EditText src, int num) {
        InputFilter[] inputFilter = new InputFilter[1];
        inputFilter[0] = new InputFilter.LengthFilter(num);
        src.setFilters(inputFilter);
    }


    public OpenGLView getGLView() {
        return mView;
    }

    public FrameLayout getChatView() {
        return chatView;
    }

    public EditText getChatEditText() {
        return chatEditText;
    }

    public TableLayout getTableLayout() {
        return tableLayout;
    }

    public LinearLayout getLinearLayoutForTextView() {
        return linearLayoutForTextView;
    }

    public ScrollView getChatScrollView() {
        return chatScrollView;
    }

    public String getPrevMessage() {
        return prevMessage;
    }

    public void setPrevMessage(String prevMessage) {
        this.prevMessage = prevMessage;
    }

    public EditText getCharacterDeleteEditText() {
        return characterDeleteEditText;
    }

    public EditText getCharacterNameEditText() {
        return characterNameEditText;
    }

    public EditText getCharacterRenameEditText() {
        return characterRenameEditText;
    }

    public EditText getGuildNameEditText() {
        return guildNameEditText;
    }

    public EditText getGuildDescriptionEditText() {
        return guildDescriptionEditText;
    }

    public EditText getGuildDiscriptionUpdateText() {
        return guildDescriptionUpdateText;
    }

    public EditText getSendMailText() {
        return sendMailText;
    }

    public EditText getProfileMessageText() {
        return profileMessageText;
    }

    public EditText getRentalMessageText() {
        return rentalMessageText;
    }

    public EditText getSearchText() {
        return searchText;
    }

    public EditText getItemCodeText() {
        return itemCodeText;
    }

    public EditText getRoomPasswordEditText() {
        return roomPasswordEditText;
    }

    public EditText getInputRoomPasswordEditText() {
        return inputRoomPasswordEditText;
    }

    /**
     * Opens the chat window with a preset draft: after 100 ms it asks for the window, focuses the
     * field, fills it and opens the soft keyboard.
     */
    public static void showChatWindow(final String string) {
        if (LogUtil.isEnable()) {
            LogUtil.logi("chat", "Opening softKeyboard..");
        }
        final EditText chatEditText = DeathLand.getContext().getInGameView().getChatEditText();
        // The EditText is looked up before posting, so the task uses the instance that existed at
        // call time.
        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            public void run() {
                // The no-argument showChatWindow posts its own task, so the window becomes visible
                // after this runnable has set the text; while showing is disabled the text and
                // keyboard are still set but the window stays hidden.
                showChatWindow();
                chatEditText.requestFocus();
                chatEditText.setText(string);
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(chatEditText, 0);
            }
        }, 100);
    }

    /**
     * Opens the delete-confirmation field empty after 100 ms; setText("") clears any name left
     * from an earlier Enter.
     */
    public static void showCharacterDeleteEditText() {
        if (LogUtil.isEnable()) {
            LogUtil.logi("char delete edit text", "Opening softKeyboard..");
        }

        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            public void run() {
                EditText txt = DeathLand.getContext().getInGameView().getCharacterDeleteEditText();
                txt.setVisibility(View.VISIBLE);
                txt.requestFocus();
                txt.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(txt, 0);
            }
        }, 100);
    }

    /**
     * Prefills the field with the name currently shown on the character edit screen, so the player
     * edits that name rather than starting blank.
     */
    public static void showCharacterNameEditText() {
        if (LogUtil.isEnable()) {
            LogUtil.logi("char name edit text", "Opening softKeyboard..");
        }

        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            public void run() {
                EditText txt = DeathLand.getContext().getInGameView().getCharacterNameEditText();

                //キャラクター編集画面の現在の名前を取得する
                UILabel name = (UILabel) OnTheSpotLoadUIManager.get().getUI("characterEditUI")
                        .getChildByName("componentW").getChildByName("name").getChildByName("value");

                txt.setVisibility(View.VISIBLE);
                txt.requestFocus();
                txt.setText(name.text);
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(txt, 0);
            }
        }, 100);
    }

    /**
     * Same prefill as showCharacterNameEditText, without the log line; committing this field only
     * updates the label.
     */
    public static void showCharacterRenameEditText() {
        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            public void run() {
                EditText txt = DeathLand.getContext().getInGameView().getCharacterRenameEditText();

                //キャラクター編集画面の現在の名前を取得する
                UILabel name = (UILabel) OnTheSpotLoadUIManager.get().getUI("characterEditUI")
                        .getChildByName("componentW").getChildByName("name").getChildByName("value");

                txt.setVisibility(View.VISIBLE);
                txt.requestFocus();
                txt.setText(name.text);
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(txt, 0);
            }
        }, 100);
    }


    /**
     * Generic opener used by the show helpers below: after 100 ms the field is made VISIBLE,
     * focused, filled and given the soft keyboard.
     */
    public static void showEditText(final EditText editText, final String text) {
        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            public void run() {
                EditText txt = editText;
                txt.setVisibility(View.VISIBLE);
                txt.requestFocus();
                // Text is set after the field's filters are in place, so a prefill longer than the
                // cap is cut: with a limit of 3, "12345" shows as "123".
                txt.setText(text);
                InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(txt, 0);
            }
        }, 100);
    }

    public static void showSendMailText(final String string) {
        EditText txt = DeathLand.getContext().getInGameView().getSendMailText();
        showEditText(txt, string);
    }

    public static void showProfileMessageText(final String string) {
        EditText txt = DeathLand.getContext().getInGameView().getProfileMessageText();
        showEditText(txt, string);
    }

    public static void showRentalMessageText(final String string) {
        EditText txt = DeathLand.getContext().getInGameView().getRentalMessageText();
        showEditText(txt, string);
    }

    /**
     * The limit is installed right away, before the delayed task runs, and stays on the field
     * after it closes; for example, a call with 20 lifts the constructor's cap of 10 for this and
     * later uses.
     */
    public static void showSearchText(final String string, final int limit) {
        setEditTextLimit(DeathLand.getContext().getInGameView().getSearchText(), limit);
        EditText txt = DeathLand.getContext().getInGameView().getSearchText();
        showEditText(txt, string);
    }

    /**
     * Same as showSearchText: the caller's limit replaces the item code field's cap before the
     * delayed open.
     */
    public static void showItemCodeText(final String string, final int limit) {
        setEditTextLimit(DeathLand.getContext().getInGameView().getItemCodeText(), limit);
        EditText txt = DeathLand.getContext().getInGameView().getItemCodeText();
        showEditText(txt, string);
    }

    /**
     * Replaces the 999 cap set in the constructor with the caller's limit before opening.
     */
    public static void showGuildNameText(final String string, final int limit) {
        setEditTextLimit(DeathLand.getContext().getInGameView().getGuildNameEditText(), limit);
        EditText txt = DeathLand.getContext().getInGameView().getGuildNameEditText();
        showEditText(txt, string);
    }

    /**
     * Replaces the guild description field's cap with the caller's limit before opening.
     */
    public static void showGuildDescriptionText(final String string, final int limit) {
        setEditTextLimit(DeathLand.getContext().getInGameView().getGuildDescriptionEditText(), limit);
        EditText txt = DeathLand.getContext().getInGameView().getGuildDescriptionEditText();
        showEditText(txt, string);
    }

    /**
     * Replaces the guild description update field's cap with the caller's limit before opening.
     */
    public static void showGuildDescriptionUpdateText(final String string, final int limit) {
        setEditTextLimit(DeathLand.getContext().getInGameView().getGuildDiscriptionUpdateText(), limit);
        EditText txt = DeathLand.getContext().getInGameView().getGuildDiscriptionUpdateText();
        showEditText(txt, string);
    }

    /**
     * The field keeps its constructor cap of 3 numeric characters; the passed string is the
     * prefill.
     */
    public static void showRoomPasswordEditText(final String string) {
        EditText txt = DeathLand.getContext().getInGameView().getRoomPasswordEditText();
        showEditText(txt, string);
    }

    /**
     * Always opens empty, so a code typed earlier is not shown again.
     */
    public static void showInputRoomPasswordEditText() {
        EditText txt = DeathLand.getContext().getInGameView().getInputRoomPasswordEditText();
        showEditText(txt, "");
    }

    public FrameLayout getFacebookFragment() {
        return facebookFragment;
    }


    /**
     * チャットボックスにログを表示する
     */
    public static void setChatLog(final String text, final String color) {
        // All work, including the null check, runs inside the posted task; a null text adds
        // nothing.
        DeathLand.getContext().getHandler().post(new Runnable() {
            public void run() {
                if (text == null) {
                    return;
                }
                // Each "$" in the text starts a new line; the regex escape is needed because "$"
                // alone matches the end of the string. For example "a$b" becomes "a\nb".
                String replaceText = text.replaceAll("\\$", "\n");
                final ScrollView chatScrollView = DeathLand.getContext().getInGameView().getChatScrollView();
                LinearLayout linearLayoutForTextView = DeathLand.getContext().getInGameView().getLinearLayoutForTextView();
                TextView textView = new TextView(DeathLand.getContext());
                if (textView == null) return;
                textView.setText(replaceText);
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // color must be a form it accepts such as "#RRGGBB" or a named color.
                textView.setTextColor(Color.parseColor(color));
                textView.setShadowLayer(2f, 3f, 3f, Color.BLACK);
                // Each call adds one TextView to the log column.
                if (linearLayoutForTextView != null) {
                    linearLayoutForTextView.addView(textView);
                }

                if (chatScrollView != null) {
                    // The scroll is posted to the scroll view so it runs on a later pass, after
                    // the new line has been laid out, and lands at the real bottom.
                    chatScrollView.post(new Runnable() {
                        public void run() {
                            chatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
    }

    public static void showChatWindow() {
        // While disabled, calls do nothing. setEnableShowChatWindow(true) after a disable shows the
        // window at once.
        if (!enableShowChatWindow) return;
        // When the chat window does not exist yet, or is already visible, nothing is posted.
        final FrameLayout chatView = DeathLand.getContext().getInGameView().getChatView();
        if (chatView == null) {
            return;
        }
        if (chatView.getVisibility() == View.VISIBLE) return;

        //位置取得
        DeathLand.getContext().getHandler().post(new Runnable() {
            // The flag is checked again because setEnableShowChatWindow(false) can run between the
            // post and this task.
            public void run() {
                if (!enableShowChatWindow) return;
                // Despite the local name, this is the chat_frame FrameLayout, not the TableLayout
                // field.
                FrameLayout tableLayout = (FrameLayout) chatView.findViewById(RFileManager.get().getID("R.id.chat_frame"));
                if (tableLayout != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    // On the first show no position is saved, so the window goes at half the
                    // screen width and top 0, and that position is saved at once.
                    if (OptionsManager.get().getOptions().getChatWindowPos() == null) {
                        // For example, with a virtual screen half-width of 640 the window's left
                        // edge starts at x = 640.
                        lp.leftMargin = (int) (VirtualManager.get().getScreenWidthHalf());
                        lp.topMargin = 0;
                        OptionsManager.get().getOptions().setChatWindowPos(new Pair<Integer, Integer>(lp.leftMargin, lp.topMargin));
                        OptionsManager.get().save();
                    } else {
                        Pair<Integer, Integer> pos = OptionsManager.get().getOptions().getChatWindowPos();
                        // A saved position is clamped on screen in place by checkAndAdjustPos
                        // before being applied; the boolean it returns is not used here.
                        checkAndAdjustPos(pos, chatView);
                        lp.leftMargin = pos.getFirst();
                        lp.topMargin = pos.getSecond();
                    }

                    tableLayout.setLayoutParams(lp);
                }

                EditText chatEditText = DeathLand.getContext().getInGameView().getChatEditText();
                // Each show reapplies the chat_input_limit property as the length cap, replacing
                // the 20 set at construction.
                setEditTextLimit(chatEditText, (int) SystemPropertyFacade.get().getProperty("chat_input_limit"));

                // Made visible last, after the margins and the input cap are in place.
                chatView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clamps pos in place so at least part of the view stays on screen and returns true if any
     * coordinate moved; if the window manager or display is null it changes nothing and returns
     * false.
     */
    public static boolean checkAndAdjustPos(Pair<Integer, Integer> pos, View view) {
        boolean adjust = false;
        // Measured with UNSPECIFIED specs, so viewWidth is the view's natural width, not its
        // laid-out width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int viewWidth = view.getMeasuredWidth();


        WindowManager wm = DeathLand.getContext().getWindowManager();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                // Horizontal range is [-w/2, screenWidth - w/2]; with w = 400 and a 1920-pixel
                // screen, x = -300 becomes -200 and x = 1800 becomes 1720.
                if (-viewWidth / 2 > pos.getFirst()) {
                    //左はみだし
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("InGameView::CheckChatWindowPos", "左はみだし");
                    }
                    pos.setFirst(-(int) (viewWidth / 2.0f));
                    adjust = true;

                } else if (metrics.widthPixels - viewWidth / 2 < pos.getFirst()) {
                    //右はみだし
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("InGameView::CheckChatWindowPos", "右はみだし");
                    }
                    // Right edge clamp: at most half the view may extend past the right side of
                    // the screen.
                    pos.setFirst(metrics.widthPixels - viewWidth / 2);
                    adjust = true;
                }

                // The vertical range also uses the width: it is [-0.2w, screenHeight - 0.2w]; with
                // w = 400 and a 1080-pixel screen that is [-80, 1000].
                if (-(int) (viewWidth * 0.2f) > pos.getSecond()) {
                    //上はみだし
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("InGameView::CheckChatWindowPos", "上はみだし");
                    }
                    pos.setSecond(-(int) (viewWidth * 0.2f));
                    adjust = true;

                } else if ((int) (metrics.heightPixels - viewWidth * 0.2f) < pos.getSecond()) {

                    //下はみだし
                    if (LogUtil.isEnable()) {
                        LogUtil.logi("InGameView::CheckChatWindowPos", "下はみだし");
                    }
                    // For example, y = 1050 on that 1080-pixel screen becomes 1000.
                    pos.setSecond((int) (metrics.heightPixels - viewWidth * 0.2f));
                    adjust = true;
                }

            }
        }


        // True when either axis was clamped, false when pos was already inside both ranges.
        return adjust;
    }

    /**
     * Hides the chat window on the context handler; unlike showChatWindow it ignores
     * enableShowChatWindow.
     */
    public static void hideChatWindow() {
        final FrameLayout chatView = DeathLand.getContext().getInGameView().getChatView();
        if (chatView == null) {
            return;
        }

        // Already GONE means nothing is posted, so repeated calls are cheap.
        if (chatView.getVisibility() == View.GONE) return;

        DeathLand.getContext().getHandler().post(new Runnable() {
            public void run() {
                chatView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * White-background, black-text EditText that keeps its key listener so Back can be handled
     * before the input method acts on it.
     */
    private class MyEditText extends EditText {

        /**
         * Copy of the listener given to setOnKeyListener; null until one is set, and then Back
         * falls through to normal handling.
         */
        private OnKeyListener onKeyListener = null;

        public MyEditText(Context context) {
            super(context);
            this.setBackgroundColor(Color.WHITE);
            this.setTextColor(Color.BLACK);
        }

        /**
         * The listener still goes to super, so normal key dispatch (such as Enter) reaches it as
         * well as onKeyPreIme.
         */
        public void setOnKeyListener(View.OnKeyListener l) {
            super.setOnKeyListener(l);
            onKeyListener = l;
        }

        /**
         * Runs before the input method handles a key; for Back it calls the stored listener and
         * consumes the event, so one Back press closes the field instead of only hiding the
         * keyboard.
         */
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            boolean result = false;
            // Called for every Back event passed in, down and up alike, without checking the
            // action; other keys return false and go on to the input method.
            if (keyCode == KeyEvent.KEYCODE_BACK && onKeyListener != null) {
                onKeyListener.onKey(this, keyCode, event);
                result = true;
            }
            return result;
        }
    }

    /**
     * ChatWindowに表示するヒントのセットを行う
     * 同じ場合は何もない
     */
    public static void setChatHint(final String hint) {
        // The comparison runs at call time, and the setHint is posted only when the new hint
        // differs.
        final EditText chatEditText = DeathLand.getContext().getInGameView().getChatEditText();
        // Relies on a hint already being present, which createChatWindow sets.
        if (chatEditText != null && !chatEditText.getHint().toString().equals(hint)) {
            DeathLand.getContext().getHandler().post(new Runnable() {
                public void run() {
                    chatEditText.setHint(hint);
                }
            });
        }
    }

    /**
     * Picks one background drawable per send mode and posts it to the table; nothing happens if
     * the layout has no TableLayout1.
     */
    public static void setChatWindowBgImage(final ChatSendMode mode) {
        final TableLayout layout = DeathLand.getContext().getInGameView().getTableLayout();
        if (layout != null) {

            // Modes without a case below keep this default chat_bg drawable.
            int res = RFileManager.get().getID("R.drawable.chat_bg");

            // mode must not be null: a switch on a null enum throws NullPointerException.
            switch (mode) {
                case WIDE_AREA:
                    res = RFileManager.get().getID("R.drawable.chat_bg_y");
                    break;
                case GUILD_ONLY:
                    res = RFileManager.get().getID("R.drawable.chat_bg_p"/*ギルド*/);
                    break;
                case COMMENT:
                    res = RFileManager.get().getID("R.drawable.chat_bg_b"/*コメント*/);
                    break;
                case PRIVATE:
                    res = RFileManager.get().getID("R.drawable.chat_bg_r"/*プライベート*/);
                    break;
                default:
                    break;
            }

            // res is reassigned in the switch, so it is copied into a final local that the
            // runnable can capture.
            final int changeResId = res;
            DeathLand.getContext().getHandler().post(new Runnable() {
                public void run() {
                    layout.setBackgroundResource(changeResId);
                }
            });
        }
    }

    /**
     * Closes the soft keyboard for this view's window and calls hideSystemUI, the same closing
     * steps the other field handlers write out inline.
     */
    private void hideChatKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) DeathLand.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        DeathLand.getContext().hideSystemUI();
    }

    /**
     * Toggling applies at once: disabling hides the window, and enabling it again shows it. Enabling
     * it while it is enabled (a login bonus UI that never came in getting out) leaves the window as it is.
     */
    public static void setEnableShowChatWindow(boolean enable) {
        // Setting the same value again does nothing, so a repeated enable does not re-show and a
        // repeated disable does not re-hide.
        if (enableShowChatWindow == enable) return;
        enableShowChatWindow = enable;
        // Disabling hides the window right away; enabling goes through showChatWindow, which may
        // still do nothing if the view or window is missing or already visible.
        if (!enableShowChatWindow) {
            hideChatWindow();
        } else {
            showChatWindow();
        }
    }
}
