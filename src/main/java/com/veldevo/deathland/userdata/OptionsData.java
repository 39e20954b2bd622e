/*
 * Keeps the player's options for one device, plus small bits of client state, in one Serializable
 * object. This covers login choices, chat and display toggles, camera and sound settings, unread
 * counts, and one-time notice flags. Instance fields hold no primitives, so a missing value shows
 * up as null, and init replaces nulls with defaults. The constructor runs init, but Java
 * serialization rebuilds an instance without calling this constructor, so a deserialized object
 * only gets defaults once init is called on it. Most getters unbox, so they throw
 * NullPointerException if read before init has run. init also reads the platform from BuildManager
 * and hands the thread count to GuildManager.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class OptionsData implements Serializable {
  /**
   * Fixes the serialization identity, so changing it makes streams already written fail with
   * InvalidClassException. Fields added later come back null from older streams, and init fills
   * them.
   */
  private static final long serialVersionUID = 8014990302105856245L;
  
  private static final String CLASS_TAG = OptionsData.class.getSimpleName();
  static final boolean debugLog = false;
  public static void logI(String tag, String msg) {
  }
  
  private Boolean c2dmFlg;
  private Integer almlMonth; //アランメル月
  private Integer newItems; //新着アイテム数
  private Integer newThreads; //新着掲示板数
  private Integer newMails; //新着メール数
  private Boolean autoLogin; //自動ログイン
  private Boolean showAutoLoginDialog; //自動ログインダイアログ表示
  private Integer autoLoginAccountCode; //自動ログインアカウント種別
  private String autoLoginAccount; //自動ログインログインID
  private Long autoLoginCharacterID; //自動ログインCharacterID
  private Boolean enableLoginGuildMember; //ログイン時のギルドメンバー表示
  private Boolean enableTakeEmptyBody; //空き肉体の収得
  private Boolean enableFinishFusionSpirit; //霊魂融合の終了
  private Boolean enableGuildBattleResult; //ギルド戦結果表示
  private Boolean suggestion; //1日1アカウント方式での初回ログイン時にお知らせ表示
  private Boolean specialQuest; //1日1アカウント方式での初回ログイン時に時特別クエストの副クエの登場お知らせ
  private Integer suggestionLaterDate; //お知らせが表示されていい日付
  private Integer agreeToTerms; //利用規約に同意したバージョンコードを保持

 
  private Boolean enableWideAreaChat; //広域チャット表示
  private Boolean enableNearAreaChat; //近域チャット表示
  private Boolean enableGuildChat; //ギルドチャット表示
  private Boolean enablePrivateChat; //個別チャット表示
  private Boolean enableFriend; //フレンド表示
  private Boolean enableGuild; //ギルド表示
  private Boolean enableDamage; //戦闘ダメージ表示
  private Pair<Integer, Integer> chatWindowPos; //チャット画面の座標
  private Boolean enablePlayerAura;  //自分以外のエフェクト表示
  private Boolean enableEnemyAura; //ソルジャーの光の演出を表示
  private Boolean enableSoundBgm; //BGMの設定
  private Boolean enableSoundSe; //SEの設定
  private Boolean enableTaptic; //Tapticの設定
  private String lastCharaName; //最後に更新した時のキャラクター名
  private String lastInvitationID;
  /**
   * Holds a ScreenOrientationMode ordinal, so reordering that enum's constants changes what stored
   * values mean.
   */
  private Integer screenOrientation; //画面の回転
  private Boolean enableTouchMove;
  private Boolean autoSnsLogin; //SNSの自動ログイン
  private Boolean autoSnsLoginPlus; //SNSの強制アカウント引き継ぎ
  private Integer lastQID; //最後に受注したクエストID
  private Integer appVersion; //端末で最後に起動したアプリのバーションコード
  private String roomPassword;
  private Boolean displayOtherCharaInfo;
  private Boolean reverseCameraRotation; //カメラの回転を通常と逆にする
  private Boolean changeCameraOperationArea; //カメラ回転操作の受付範囲を左右反転させる
  private Boolean shakeCamera; //衝突時に画面の揺れる動きをオフ表示
  private Integer cameraSensitivity; //カメラ感度
  private Boolean damageVibration; //ダメージ時の振動
  private CameraData cameraAngleAndZoomData; //カメラの角度とズーム
  private Boolean showLocationDialog; //位置情報を求めるダイアログの表示
  private Long webSuggestionInfoClearDate; //web掲示板情報のクリア処理
  /**
   * Maps a notice ID to a pair of a display count and the Calendar it was last shown. Unknown IDs
   * are inserted as (0, null) by getWebSuggestionInfo.
   */
  private Map<String, Pair<Integer, Calendar>> webSuggestionInfo; //web掲示板通知用（IDごとのを管理する）
  /**
   * Same per-ID bookkeeping as webSuggestionInfo, but the time part is a long. Unknown IDs are
   * inserted as (0, 0).
   */
  private Map<String, Pair<Integer, Long>> webSuggestionInfoLong; //web掲示板通知用（IDごとのを管理する）
  private Boolean setFirstAgeSetting; //初回設定時にダイアログを出すかどうかのフラグ
  private Long lastCharaId; //前回ログインしていたキャラクターID
  private Pair<Integer, String> displayedGacha; //前回表示したガチャIDとノーマルガチャかレアガチャかの判定に使用する文字列
  private Boolean displayOtherCharaEffect; //他の人のエフェクト表示
  

  /**
   * init stores 50 here and 100 for seVolume, and the volume getters divide the stored integer by
   * 100.
   */
  private Integer bgmVolume; //BGM音量保存
  private Integer seVolume; //SE音量保存
  
  private Boolean enableRecord; //録画ボタン表示
  private Boolean enableBroadcast; //放送ボタン表示
  private Boolean enableWipe; //すべて消すボタン表示
  private Boolean enableMic; //マイクボタン表示
  
  /**
   * Maps a character ID to the System.currentTimeMillis value of its last auto invite; a value of
   * 0 marks a reset entry.
   */
  private Map<Long, Long> autoInviteUsers;
  private Boolean skillCutinEnabled; //スキルカットイン表示設定
  private Boolean hqEnabled; //ハイクオリティ表示設定
  
  private Long serviceFinishNoticeShowDate; //過去にサービスの終了を知らせたアラートを表示した日付
  
  /**
   * Only true flags are kept as entries, because setDisplayed removes the key for false.
   */
  private Map<String, Boolean> displayedFlg; //表示可否を保持する
  private Map<String, Integer> displayedNumber; //各表示項目の数値を保持する
  
  /**
   * Written by init when no room password is stored.
   */
  private static final String defaultRoomPassword = "000";

  /**
   * Running init here gives a new instance every defaulted field before any getter unboxes it.
   * This means BuildManager and GuildManager must already be usable when an OptionsData is
   * constructed.
   */
  public OptionsData() {
    init();
  }

  public boolean getC2dmFlg() {
    return false;
  }
  public void setC2dmFlg(boolean flg) {
  }
  /**
   * Unboxes the field, so it throws if init has not filled it; init's default is -1. The other
   * unboxing getters below behave the same way.
   */
  public int getAlmlMonth() {
    return almlMonth.intValue();
  }
  public void setAlmlMonth(int month) {
    almlMonth = month;
  }
  public int getNewItems() {
    return newItems.intValue();
  }

  /**
   * Caps the count at 99, so 150 is stored as 99. Values below zero pass through unchanged.
   */
  public void setNewItems(int _newItems) {
    newItems = _newItems;
    if(newItems.intValue() > 99){
      newItems = 99;
    }
  }

  public int isNewThreads() {
    return newThreads.intValue();
  }
  /**
   * No 99 cap is applied here. The copy held by GuildManager is updated by init, not by this
   * setter.
   */
  public void setNewThreads(int _newThreads) {
    newThreads = _newThreads;
  }
  public int getNewMails() {
    return newMails.intValue();
  }
  /**
   * Same cap as setNewItems: 120 becomes 99 and 99 stays 99.
   */
  public void setNewMails(int _newMails) {
    newMails = _newMails;
    if(newMails.intValue() > 99){
      newMails = 99;
    }
  }
  public boolean getAutoLogin() {
    return autoLogin.booleanValue();
  }
  public void setAutoLogin(boolean flg) {
    autoLogin = flg;
  }
  public boolean getShowAutoLoginDialog() {
    return showAutoLoginDialog.booleanValue();
  }
  public void setShowAutoLoginDialog(boolean flg) {
    showAutoLoginDialog = flg;
  }
  public int getAutoLoginAccountCode() {
    return autoLoginAccountCode.intValue();
  }
  public void setAutoLoginAccountCode(int autoLoginAccountCode) {
    this.autoLoginAccountCode = autoLoginAccountCode;
  }
  public String getAutoLoginAccount() {
    return autoLoginAccount;
  }
  public void setAutoLoginAccount(String autoLoginAccount) {
    this.autoLoginAccount = autoLoginAccount;
  }
  public long getAutoLoginCharacterID() {
    return autoLoginCharacterID.longValue();
  }
  public void setAutoLoginCharacterID(long autoLoginCharacterID) {
    this.autoLoginCharacterID = autoLoginCharacterID;
  }
  public boolean isEnabledLoginGuildMember() {
    return enableLoginGuildMember.booleanValue();
  }
  public void setEnableLoginGuildMember(boolean flg) {
    enableLoginGuildMember = flg;
  }
  public boolean isEnabledTakeEmptyBody() {
    return enableTakeEmptyBody.booleanValue();
  }
  public void setTakeEmptyBody(boolean flg) {
    enableTakeEmptyBody = flg;
  }

  public boolean isEnabledFinishFusionSpirit() {
    return enableFinishFusionSpirit.booleanValue();
  }
  public void setEnableFinishFusionSpirit(boolean flg) {
    this.enableFinishFusionSpirit = flg;
  }
  public boolean isEnableGuildBattleResult() {
    return enableGuildBattleResult.booleanValue();
  }
  public void setEnableGuildBattleResult(boolean flg) {
    this.enableGuildBattleResult = flg;
  }
  
  
  /**
   * Auto-unboxes the Integer; init defaults it to 0.
   */
  public int getSuggestionLaterDate() {
    return suggestionLaterDate;
  }
  
  public void setSuggestionLaterDate(int suggestionLaterDate) {
    this.suggestionLaterDate = suggestionLaterDate;
  }
  
  /**
   * Tests key presence only and never reads the stored Boolean, so any entry counts as displayed.
   */
  public boolean isDisplayed(String eventName) {
    return displayedFlg.containsKey(eventName);
  }
  
  /**
   * A false flag deletes the entry instead of storing false, which keeps the key test in
   * isDisplayed correct. For example, setDisplayed("x", true) followed by setDisplayed("x", false)
   * leaves no key.
   */
  public void setDisplayed(String eventName, boolean flg) {
    if (flg) {
      displayedFlg.put(eventName, flg);
    } else {
      displayedFlg.remove(eventName);
    }
  }
  
  public boolean isEnableWideAreaChat() {
    return enableWideAreaChat;
  }
  
  public void setEnableWideAreaChat(boolean enableWideAreaChat) {
    this.enableWideAreaChat = enableWideAreaChat;
  }

  public boolean isEnableNearAreaChat() {
    return enableNearAreaChat;
  }

  public void setEnableNearAreaChat(boolean enableNearAreaChat) {
    this.enableNearAreaChat = enableNearAreaChat;
  }
  
  public boolean isEnableGuildChat() {
    return enableGuildChat;
  }

  public void setEnableGuildChat(boolean enableGuildChat) {
    this.enableGuildChat = enableGuildChat;
  }
  
  public boolean isEnablePrivateChat() {
    return enablePrivateChat;
  }

  public void setEnablePrivateChat(boolean enablePrivateChat) {
    this.enablePrivateChat = enablePrivateChat;
  }
  
  public boolean isEnableFriend() {
    return enableFriend;
  }

  public void setEnableFriend(boolean enableFriend) {
    this.enableFriend = enableFriend;
  }
  
  public boolean isEnableGuild() {
    return enableGuild;
  }

  public void setEnableGuild(boolean enableGuild) {
    this.enableGuild = enableGuild;
  }

  /**
   * May return null, because init gives this position no default and only setChatWindowPos fills
   * it.
   */
  public Pair<Integer, Integer> getChatWindowPos() {
    return chatWindowPos;
  }
  
  public void setChatWindowPos(Pair<Integer, Integer> pos) {
    this.chatWindowPos = pos;
  }
  
  public boolean isSuggestion() {
    return suggestion.booleanValue();
  }
  
  public void setSuggestion(boolean flg) {
    this.suggestion = flg;
  }

  public boolean isSpecialQuest() {
    return specialQuest.booleanValue();
  }
  
  public void setSpecialQuest(boolean flg) {
    this.specialQuest = flg;
  }
  public int getAgreeToTerms() {
    return agreeToTerms.intValue();
  }
  /**
   * True when the stored terms version is at least the running app's version code. A stored 120
   * against code 121 gives false, and init's default of 0 gives false for any positive code.
   */
  public boolean isAgreeToTerms() {
    return agreeToTerms.intValue() >= PlatformFactory.get().getAppVersionCode();
  }
  /**
   * Callers pass the version code at which agreement happened, which isAgreeToTerms later compares
   * against the running app.
   */
  public void setAgreeToTerms(int versionCode) {
    this.agreeToTerms = versionCode;
  }
  
  public boolean getEnablePlayerAura() {
    return enablePlayerAura.booleanValue();
  }
  
  public void setEnablePlayerAura(boolean enablePlayerAura) {
    this.enablePlayerAura = enablePlayerAura;
  }
  
  public boolean getEnableEnemyAura() {
    return enableEnemyAura;
  }
  
  public void setEnableEnemyAura(boolean enableEnemyAura) {
    this.enableEnemyAura = enableEnemyAura;
  }
  
  /**
   * Returns the count for a key, writing 0 back when the key is absent or maps to null. After any
   * call the key therefore holds a non-null value; an unseen key returns 0 and is then stored as
   * 0.
   */
  public int getDisplayedNum(String eventName) {
    if (displayedNumber.containsKey(eventName)) {
      if (displayedNumber.get(eventName) != null) {
        return displayedNumber.get(eventName).intValue();
      } else {
        setDisplayedNum(eventName, 0);
        return 0;
      }
    } else {
      setDisplayedNum(eventName, 0);
      return 0;
    }
  }
  
  /**
   * Overwrites any earlier count; getDisplayedNum relies on this to repair null entries.
   */
  public void setDisplayedNum(String eventName, int num) {
    displayedNumber.put(eventName, num);
  }
  
  public boolean isEnableSoundBgm(){
    return this.enableSoundBgm.booleanValue();
  }
  
  public void setEnableSoundBgm(boolean flg){
    this.enableSoundBgm = flg;
  }
  
  public boolean isEnableSoundSe(){
    return this.enableSoundSe.booleanValue();
  }
  
  public void setEnableSoundSe(boolean flg){
    this.enableSoundSe = flg;
  }
  
  public String getLastCharaName(){
    return lastCharaName;
  }
  
  public void setLastCharaName(String _lastCharaName){
    this.lastCharaName = _lastCharaName;
  }
  
  public String getLastInvitationID(){
    return lastInvitationID;
  }
  
  public void setLastInvitationID(String _lastInvitationID){
    this.lastInvitationID = _lastInvitationID;
  }


  /**
   * Returns the raw ordinal; index ScreenOrientationMode.values() with it to get the mode.
   */
  public int getScreenOrientation() {
    return screenOrientation.intValue();
  }
  public void setScreenOrientation(int screenOrientation) {
    this.screenOrientation = screenOrientation;
  }
  
  public boolean isEnableTouchMove() {
	  return (false);
  }
  
  public void setEnableTouchMove(boolean enableTouchMove) {
	  this.enableTouchMove = enableTouchMove;
  }
  
  public boolean getAutoSnsLogin() {
    return autoSnsLogin;
  }
  
  public void setAutoSnsLogin(boolean flg) {
    autoSnsLogin = flg;
  }

  public boolean getAutoSnsLoginPlus() {
    return autoSnsLoginPlus;
  }

  public void setAutoSnsLoginPlus(boolean flg) {
    autoSnsLoginPlus = flg;
  }

  public int getLastQID() {
    return lastQID;
  }
  /**
   * Only raises the stored ID. With 10 stored, 7 is ignored and 12 replaces it, so the field ends
   * up as the highest value passed since init set it to 0.
   */
  public void updateLastQID(int value) {
    if(lastQID < value)
      lastQID = value;
  }
  
  public int getAppVersion() {
    return appVersion;
  }
  public void setAppVersion(int value) {
    appVersion = value;
  }
  
  public String getRoomPassword() {
    return roomPassword;
  }
  public void setRoomPassword(String value) {
    roomPassword = value;
  }
  
  public boolean isDisplayOtherCharaInfo() {
    return displayOtherCharaInfo.booleanValue();
  }
  public void setDisplayOtherCharaInfo(boolean flg) {
    displayOtherCharaInfo = flg;
  }
  
  public boolean isChangeCameraOperationArea() {
    return changeCameraOperationArea.booleanValue();
  }
  public void setChangeCameraOperationArea(boolean flg) {
    changeCameraOperationArea = flg;
  }
  
  public boolean isShakeCamera() {
    return shakeCamera;
  }
  public void setShakeCamera(boolean flg) {
    shakeCamera = flg;
  }
  
  public boolean isReverseCameraRotation() {
    return reverseCameraRotation.booleanValue();
  }
  public void setReverseCameraRotation(boolean flg) {
    reverseCameraRotation = flg;
  }
  
  /**
   * Accepts null, which getCameraSensitivity then returns as null; init replaces a null with 0
   * only when it runs.
   */
  public void setCameraSensitivity(Integer value) {
    this.cameraSensitivity = value;
  }
  
  public Integer getCameraSensitivity() {
    return this.cameraSensitivity;
  }
  
  public void setDamageVibration(boolean flg) {
    this.damageVibration = Boolean.valueOf(flg);
  }
  
  public boolean getDamageVibration() {
    return this.damageVibration.booleanValue();
  }
  
  /**
   * Returns the held CameraData object itself, so changes made through it change these options.
   * There is no setter, and init creates the object when it is missing.
   */
  public CameraData getCameraAngleAndZoomData() {
    return this.cameraAngleAndZoomData;
  }


  
  public boolean isShowLocationDialog() {
    return this.showLocationDialog.booleanValue();
  }

  public void setShowLocationDialog(boolean flg) {
    this.showLocationDialog = flg;
  }
  
  public long getLastCharaId() {
    return lastCharaId;
  }

  public void setLastCharaId(long value) {
    lastCharaId = value;
  }
  
  /**
   * For an unknown key, stores (0, null) and returns that pair. The Calendar part can therefore be
   * null, and callers must check it before use.
   */
  public Pair<Integer, Calendar> getWebSuggestionInfo(String key) {
    if (webSuggestionInfo.containsKey(key)) {
      return webSuggestionInfo.get(key);
    } else {
      setWebSuggestionInfo(key, 0, null);
      return webSuggestionInfo.get(key);
    }
  }
  /**
   * Unknown keys get (0, 0L) stored and returned, so on this path the time part is not null.
   */
  public Pair<Integer, Long> getWebSuggestionInfoLong(String key) {
    if (webSuggestionInfoLong.containsKey(key)) {
      return webSuggestionInfoLong.get(key);
    } else {
      setWebSuggestionInfoLong(key, 0, 0l);
      return webSuggestionInfoLong.get(key);
    }
  }

  /**
   * Replaces any earlier pair for the key with a new Pair.
   */
  public void setWebSuggestionInfo(String key, int number, Calendar shownCalendar) {
    webSuggestionInfo.put(key, new Pair<Integer, Calendar>(Integer.valueOf(number),shownCalendar));
  }
  
  public void setWebSuggestionInfoLong(String key, int number, Long shownCalendar) {
    webSuggestionInfoLong.put(key, new Pair<Integer, Long>(Integer.valueOf(number),shownCalendar));
  }

  /**
   * Empties only the Calendar map; the Long map and webSuggestionInfoClearDate keep their
   * contents.
   */
  public void clearWebSuggestionInfo() {
    webSuggestionInfo.clear();
  }
  
  public void clearWebSuggestionInfoLong() {
    webSuggestionInfoLong.clear();
  }
  
  public long getWebSuggestionInfoClearDate() {
    return webSuggestionInfoClearDate.longValue();
  }

  /**
   * Clearing the maps does not touch this date, so callers record it through this setter
   * separately.
   */
  public void setWebSuggestionInfoClearDate(long webSuggestionInfoClearDate) {
    this.webSuggestionInfoClearDate = webSuggestionInfoClearDate;
  }

  public boolean getSetFirstAgeSetting() {
    return setFirstAgeSetting.booleanValue();
  }

  public void setSetFirstAgeSetting(boolean setFirstAgeSetting) {
    this.setFirstAgeSetting = setFirstAgeSetting;
  }
  
  public Pair<Integer, String> getDisplayedGacha() {
    return displayedGacha;
  }
  
  public void setDisplayedGacha(Pair<Integer, String> pair) {
    this.displayedGacha = pair;
  }
  
  public boolean getDisplayOtherCharaEffect() {
    return displayOtherCharaEffect;
  }
  public void setDisplayOtherCharaEffect(boolean flg) {
    displayOtherCharaEffect = flg;
  }
  
  /**
   * Divides the stored integer by 100 as a float, so 100 gives 1.0f and 50 gives 0.5f; no clamping
   * is done.
   */
  public float getSeVolume() {
    return seVolume / (float)100;
  }
  /**
   * Takes the integer form that getSeVolume divides by 100, so pass 100 for full volume.
   */
  public void setSeVolume(int value) {
    seVolume = value;
  }
  /**
   * Same scaling as getSeVolume; init's default of 50 reads as 0.5f.
   */
  public float getBgmVolume() {
    return bgmVolume / (float)100;
  }
  public void setBgmVolume(int value) {
    bgmVolume = value;
  }
  
  public boolean isEnableRecord(){
    return this.enableRecord.booleanValue();
  }
  
  /**
   * init resets this flag to false every time it runs, so a value set here lasts only until the
   * next init.
   */
  public void setEnableRecord(boolean flg){
    this.enableRecord = flg;
  }
  
  public boolean isEnableBroadcast(){
    return this.enableBroadcast.booleanValue();
  }
  
  public void setEnableBroadcast(boolean flg){
    this.enableBroadcast = flg;
  }
  
  public boolean isEnableWipe(){
    return this.enableWipe.booleanValue();
  }
  
  public void setEnableWipe(boolean flg){
    this.enableWipe = flg;
  }
  
  public boolean isEnableMic(){
    return this.enableMic.booleanValue();
  }
  
  public void setEnableMic(boolean flg){
    this.enableMic = flg;
  }
  
  // 招待から1時間以内なら最近招待したとみなす
  public boolean isRecentInvite(long charaId) {
    // Requires a non-null timestamp that, plus 3600000 ms, is still later than the current clock.
    // An invite stored at time T reads true at T+59 min and false at T+61 min. A reset entry of 0
    // reads false.
    return autoInviteUsers.containsKey(charaId) && autoInviteUsers.get(charaId) != null && (autoInviteUsers.get(charaId) + 3600000L) > System.currentTimeMillis();
  }
  
  public void setAutoInviteUser(long charaId) {
    // Records the current time, restarting the one-hour window even if the character was invited
    // moments ago.
    autoInviteUsers.put(charaId, Long.valueOf(System.currentTimeMillis()));
  }
  
  public void resetAutoInviteUser(long charaId) {
    // Stores 0 rather than removing the key, so isRecentInvite turns false while the character
    // keeps an entry.
    autoInviteUsers.put(charaId, 0L);
  }
  
  public void setEnableTaptic(boolean enableTaptic) {
    this.enableTaptic = enableTaptic;
  }
  
  public boolean getEnableTaptic() {
    return this.enableTaptic.booleanValue();
  }
  
  public void setSkillCutinEnabled(boolean skillCutinEnabled) {
    this.skillCutinEnabled = skillCutinEnabled;
  }
  
  public boolean isSkillCutinEnabled() {
    return skillCutinEnabled;
  }
  
  public boolean isEnableDamage() {
    return enableDamage;
  }
  
  public void setEnableDamage(boolean enableDamage2) {
    this.enableDamage = enableDamage2;
  }
  
  public boolean isHQEnabled() {
    return hqEnabled;
  }
  
  public void setHQEnabled(boolean flg) {
    this.hqEnabled = flg;
  }
  
  public long getServiceFinishNoticeShowDate() {
    return serviceFinishNoticeShowDate.longValue();
  }
  
  public void setServiceFinishNoticeShowDate(long date) {
    this.serviceFinishNoticeShowDate = date;
  }

  /**
   * Passes each getter's value to logI. Because it goes through the unboxing getters, it throws if
   * init has not filled the fields.
   */
  public void print() {
    logI(CLASS_TAG, "getC2dmFlg()=" + getC2dmFlg());
    logI(CLASS_TAG, "getAlmlMonth()=" + getAlmlMonth());
    logI(CLASS_TAG, "getNewItems()=" + getNewItems());
    logI(CLASS_TAG, "isNewThreads()=" + isNewThreads());
    logI(CLASS_TAG, "getNewMails()=" + getNewMails());
    logI(CLASS_TAG, "getAutoLogin()=" + getAutoLogin());
    logI(CLASS_TAG, "getShowAutoLoginDialog()=" + getShowAutoLoginDialog());
    logI(CLASS_TAG, "getAutoLoginAccountCode()=" + getAutoLoginAccountCode());
    logI(CLASS_TAG, "getAutoLoginAccount()=" + getAutoLoginAccount());
    logI(CLASS_TAG, "getAutoLoginCharacterID()=" + getAutoLoginCharacterID());
    logI(CLASS_TAG, "isEnabledLoginGuildMember()=" + isEnabledLoginGuildMember());
    logI(CLASS_TAG, "isEnabledTakeEmptyBody()=" + isEnabledTakeEmptyBody());
    logI(CLASS_TAG, "isEnabledFinishFusionSpirit()=" + isEnabledFinishFusionSpirit());
    logI(CLASS_TAG, "isEnableGuildBattleResult()=" + isEnableGuildBattleResult());
    logI(CLASS_TAG, "isSuggestion()=" + isSuggestion());
    printOnlyChat();
    logI(CLASS_TAG, "isSpecialQuestPlaying()=" + isSpecialQuest());
    logI(CLASS_TAG, "getSuggestionLaterDate()=" + getSuggestionLaterDate());
    logI(CLASS_TAG, "getAgreeToTerms()=" + getAgreeToTerms());
    logI(CLASS_TAG, "getEnablePlayerAura()=" + getEnablePlayerAura());
    logI(CLASS_TAG, "getEnableEnemyAura()=" + getEnableEnemyAura());
    logI(CLASS_TAG, "isEnableSoundBgm()=" + isEnableSoundBgm());
    logI(CLASS_TAG, "isEnableSoundSe()=" + isEnableSoundSe());
    logI(CLASS_TAG, "getLastCharaName()=" + getLastCharaName());
    logI(CLASS_TAG, "getLastInvitationID()=" + getLastInvitationID());
    logI(CLASS_TAG, "getScreenOrientation()=" + getScreenOrientation());
    logI(CLASS_TAG, "isEnableTouchMove()=" + isEnableTouchMove());
    logI(CLASS_TAG, "getAutoSnsLogin()=" + getAutoSnsLogin());
    logI(CLASS_TAG, "getAutoSnsLoginPlus()=" + getAutoSnsLoginPlus());
    logI(CLASS_TAG, "getLastQID()=" + getLastQID());
    logI(CLASS_TAG, "getAppVersion()=" + getAppVersion());
    logI(CLASS_TAG, "getRoomPassword()=" + getRoomPassword());
    logI(CLASS_TAG, "isDisplayOtherCharaInfo()=" + isDisplayOtherCharaInfo());
    logI(CLASS_TAG, "isReverseCameraRotation()=" + isReverseCameraRotation());
    logI(CLASS_TAG, "isChangeCameraOperationArea()=" + isChangeCameraOperationArea());
    logI(CLASS_TAG, "isShakeCamera()=" + isShakeCamera());
    logI(CLASS_TAG, "getCameraSensitivity()=" + getCameraSensitivity());
    logI(CLASS_TAG, "getDamageVibration()=" + getDamageVibration());
    logI(CLASS_TAG, "isShowLocationDialog()=" + isShowLocationDialog());
    logI(CLASS_TAG, "getWebSuggestionInfoClearDate()=" + getWebSuggestionInfoClearDate());
    logI(CLASS_TAG, "getCameraAngleAndZoomData()=" + getCameraAngleAndZoomData());
    logI(CLASS_TAG, "getSetFirstAgeSetting()=" + getSetFirstAgeSetting());
    logI(CLASS_TAG, "getLastCharaId()=" + getLastCharaId());
    logI(CLASS_TAG, "getDisplayedGacha()=(" + getDisplayedGacha().getFirst() + "," + getDisplayedGacha().getSecond() + ")");
    logI(CLASS_TAG, "getDisplayOtherCharaEffect()=" + getDisplayOtherCharaEffect());
    logI(CLASS_TAG, "getBgmVolume()=" + getBgmVolume());
    logI(CLASS_TAG, "getSeVolume()=" + getSeVolume());
    logI(CLASS_TAG, "getEnableTaptic()=" + getEnableTaptic());
    logI(CLASS_TAG, "isSkillCutinEnabled()=" + isSkillCutinEnabled());
    logI(CLASS_TAG, "isHQEnabled()=" + isHQEnabled());
    logI(CLASS_TAG, "getserviceFinishNoticeShowDate()=" + getServiceFinishNoticeShowDate());
  }

  /**
   * Logs the chat and display toggles and the chat window position, printing "null" for an unset
   * position instead of dereferencing it.
   */
  public void printOnlyChat() {
    logI(CLASS_TAG, "isEnableWideAreaChat()=" + isEnableWideAreaChat());
    logI(CLASS_TAG, "isEnableNearAreaChat()=" + isEnableNearAreaChat());
    logI(CLASS_TAG, "isEnableGuildChat()=" + isEnableGuildChat());
    logI(CLASS_TAG, "isEnablePrivateChat()=" + isEnablePrivateChat());
    logI(CLASS_TAG, "isEnableFriend()=" + isEnableFriend());
    logI(CLASS_TAG, "isEnableGuild()=" + isEnableGuild());
    logI(CLASS_TAG, "isEnableDamage()=" + isEnableDamage());
    logI(CLASS_TAG, "getChatWindowPos()=" + (getChatWindowPos() == null ? "null" : "(" + getChatWindowPos().getFirst() + "," + getChatWindowPos().getSecond() + ")"));
  }

  //未設定の項目を既定値で埋める
  public void init() {
    // Most fields are touched only when null, but c2dmFlg and the four record, broadcast, wipe and
    // mic flags are overwritten on every call. Calling init again on a filled instance keeps all
    // other stored values.
    logI(CLASS_TAG, "call init()!!!");
    // Set unconditionally, unlike the checks below, so a stored value never survives init.
    c2dmFlg = Boolean.valueOf(false);
    if (almlMonth == null) {
      almlMonth = new Integer(-1);
    }
    if (newItems == null) {
      newItems = 0;
    }
    if (newThreads == null) {
      newThreads = 0;
    }
    if (newMails == null) {
      newMails = 0;
    }
    if (autoLogin == null) {
      autoLogin = Boolean.valueOf(false);
    }
    if (showAutoLoginDialog == null){
      showAutoLoginDialog =Boolean.valueOf(true); 
    }
    if (autoLoginAccountCode == null) {
      autoLoginAccountCode = new Integer(-1);
    }
    if (autoLoginAccount == null) {
      // Strings default to empty rather than null, so their getters need no null check after init.
      autoLoginAccount = "";
    }
    if (autoLoginCharacterID == null) {
      autoLoginCharacterID = new Long(-1L);
    }
    if (enableLoginGuildMember == null) {
      enableLoginGuildMember = false;
    }
    if (enableTakeEmptyBody == null) {
      enableTakeEmptyBody = false;
    }
    if (enableFinishFusionSpirit == null) {
      enableFinishFusionSpirit = false;
    }
    if (enableGuildBattleResult == null) {
      enableGuildBattleResult = false;
    }
    if (displayedFlg == null) {
      displayedFlg = new HashMap<String, Boolean>();
    }
    if (enableWideAreaChat == null) {
      enableWideAreaChat = false;
    }
    if (enableNearAreaChat == null) {
      enableNearAreaChat = true;
    }
    if (enableGuildChat == null) {
      enableGuildChat = true;
    }
    if (enablePrivateChat == null) {
      enablePrivateChat = true;
    }
    if (enableFriend == null) {
      enableFriend = true;
    }
    if (enableGuild == null) {
      enableGuild = true;
    }
    if (suggestion == null) {
      suggestion = true;
    }
    if (specialQuest == null) {
      specialQuest = false;
    }
    if (suggestionLaterDate == null) {
      suggestionLaterDate = Integer.valueOf(0);
    }
    if (agreeToTerms == null) {
      agreeToTerms = Integer.valueOf(0);
    }
    if (enablePlayerAura == null) {
      enablePlayerAura = true;
    }
    if (enableEnemyAura == null) {
      enableEnemyAura = true;
    }
    if (displayedNumber == null) {
      displayedNumber = new HashMap<String, Integer>();
    }
    if(this.enableSoundBgm == null){
      enableSoundBgm = Boolean.valueOf(true);
    }
    if(this.enableSoundSe == null){
      enableSoundSe = Boolean.valueOf(true);
    }
    if(lastCharaName == null){
      lastCharaName = "";
    }
    if(lastInvitationID == null){
      lastInvitationID = "";
    }
    if(screenOrientation == null) {
      // Stores the enum's ordinal rather than the constant, keeping the serialized field a plain
      // Integer.
      screenOrientation = Integer.valueOf(ScreenOrientationMode.Landscape.ordinal());
    }

    if(enableTouchMove == null){
      enableTouchMove = false;
    }
    
    if(autoSnsLogin == null){
      autoSnsLogin = false;
    }
    if(autoSnsLoginPlus == null){
      autoSnsLoginPlus = false;
    }
    if(lastQID == null){
      lastQID = 0;
    }
    if(appVersion == null){
      appVersion = 0;
    }
    if(roomPassword == null){
      // Uses the class constant when no password has been stored.
      roomPassword = defaultRoomPassword;
    }
    if(displayOtherCharaInfo == null){
      displayOtherCharaInfo = false;
    }
    if(reverseCameraRotation == null) {
      reverseCameraRotation = false;
    }
    if(changeCameraOperationArea == null){
      changeCameraOperationArea = true;
    }
    
    if(shakeCamera == null){
      shakeCamera = true;
    }
    if(cameraSensitivity == null){
      cameraSensitivity = 0;
    }
    // The vibration default depends on the platform: false on iOS builds and true elsewhere. An
    // already stored value is kept on both paths.
    if(BuildManager.get().isIos()){
      if(damageVibration == null){
        damageVibration = false;
      }
    } else{
      if(damageVibration == null){
        damageVibration = true;
      }
    }
    if (showLocationDialog == null) {
      showLocationDialog = true;
    }
    if (webSuggestionInfoClearDate == null) {
      webSuggestionInfoClearDate = Long.valueOf(0l);
    }
    if (webSuggestionInfo == null) {
      webSuggestionInfo = new HashMap<String, Pair<Integer, Calendar>>();
    }
    if (webSuggestionInfoLong == null) {
      webSuggestionInfoLong = new HashMap<String, Pair<Integer, Long>>();
    }
    if (cameraAngleAndZoomData == null) {
      cameraAngleAndZoomData = new CameraData();
    }
    if (setFirstAgeSetting == null) {
      setFirstAgeSetting = false;
    }
    if (lastCharaId == null) {
      lastCharaId = 0L;
    }
    if (displayedGacha == null) {
      displayedGacha = new Pair<Integer, String>();
    }
    if (displayOtherCharaEffect == null) {
      displayOtherCharaEffect = true;
    }
    if (bgmVolume == null) {
      // 50 reads as 0.5f through getBgmVolume, and the SE default of 100 reads as 1.0f.
      bgmVolume = 50; //中の値
    }
    if (seVolume == null) {
      seVolume = 100; //最大の値
    }
    if (displayOtherCharaEffect == null) {
      displayOtherCharaEffect = true;
    }
    //録画・放送関連のボタンは常に非表示
      enableRecord = false;
      // These three and enableRecord are assigned without a null check, so values saved through
      // their setters are discarded whenever init runs.
      enableBroadcast = false;
      enableWipe = false;
      enableMic = false;
  
    if (autoInviteUsers == null) {
      autoInviteUsers = new HashMap<Long, Long>();
    }
    if (enableTaptic == null) {
      enableTaptic = true;
    }
    if (skillCutinEnabled == null) {
      skillCutinEnabled = true;
    }
    if (enableDamage == null) {
      enableDamage = true;
    }
    if (hqEnabled == null) {
      hqEnabled = true;
    }
    if (serviceFinishNoticeShowDate == null) {
      serviceFinishNoticeShowDate = 0L;
    }

    // Must run after the newThreads default above, so the count handed to GuildManager has already
    // been filled with 0 if it was null.
    GuildManager.get().setBillboardThreadNumber(newThreads);
  }
}
