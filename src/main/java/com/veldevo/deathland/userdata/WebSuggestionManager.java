/*
 * Decides whether to open a quest-linked suggestion web page and tracks that page until it closes.
 * Callers set the quest id, the clear flag or the first-login flag, then call
 * checkAndShowShowWebSuggestion. That method loads the suggestion record and applies the weekly
 * reset, count, once-a-day, clear, billing, level and coin rules. If every rule passes, it records
 * the showing and opens the web dialog. update is called repeatedly and moves through WAITING,
 * LOADING, SHOWING and CLOSED by polling the context's web-view flag; on CLOSED it resets the
 * request fields through init and runs the lobby event script.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.entity.entity.suggestion.WebSuggestion;
import com.veldevo.deathland.entity.facade.suggestion.WebSuggestionFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Pair;

import java.util.Calendar;
import java.util.TimeZone;

public class WebSuggestionManager {
	/**
	 * Quest id of the pending request; -1 means none and makes the check fail, while first login
	 * forces 0.
	 */
	private long questId = -1;
	/**
	 * Set only when a suggestion is actually opened; it is what moves update out of WAITING.
	 */
	private boolean startShowWebView = false;
	private boolean clear = false;
	private boolean firstLogin = false;
	private static WebSuggestionManager self = new WebSuggestionManager();
	
	public static WebSuggestionManager get() {
		return self;
	}
	
	private enum WebShowState {
		WAITING,
		LOADING,
		SHOWING,
		CLOSED
	}
	
	/**
	 * Each update call advances at most one state, so a full cycle takes at least four calls.
	 */
	WebShowState state = WebShowState.WAITING;
	
	public void update () {
		switch (state) {
		case WAITING:
			// WebView表示要求待ち
			if (startShowWebView) {
				// WebView表示要求あり
				state = WebShowState.LOADING;
			}
			break;
		case LOADING:
			// WebView表示準備中
			if (DeathLand.getContext().isShowingDialogWebView()) {
				// WebViewトランザクション開始
				state = WebShowState.SHOWING;
				if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "WebSuggestion start");
			}
			break;
		case SHOWING:
			// WebView表示中
			if (!DeathLand.getContext().isShowingDialogWebView()) {
				// WebViewトランザクション終了
				state = WebShowState.CLOSED;
			}
			break;
		case CLOSED:
			// WebViewトランザクション終了
			init();
			state = WebShowState.WAITING;
			if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "WebSuggestion end");

			// その他最後に処理
			LobbyEventManager.get().checkAndRunLobbyEventScript();
		}	
	}
	
	/**
	 * 現在ウェブ要求中か
	 * @return ウェブ要求中か
	 */
	public boolean isLoadingOrShowingWebSuggestion(){
		return state == WebShowState.LOADING || state == WebShowState.SHOWING;
	}

	/**
	 * WebView表示要求(ボタンを押されるなどで要求が出される)
	 */
	public boolean checkAndShowShowWebSuggestion() {
		DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		// On a combat map no suggestion is shown, and the first-login flag is dropped so a later
		// check does not force quest 0.
		if (area != null && area.isCombatMap()) {
			firstLogin = false;
			return false;	// 戦闘マップではないこと
		}
		
		if (firstLogin) {
			questId = 0;
		}
		
		WebSuggestion webSuggestion = WebSuggestionFacade.get().findById(questId);
		if (webSuggestion == null || DeathLand.getContext().getWebView().isShowing() || webSuggestion.getUrl() == null
				|| webSuggestion.getEnabled() != 1 || questId == -1) {
			// パラメータなしor動作可能でない
			init();
			return false;
		}
	
		// 情報の初期化
		Calendar today = getCalendarOnlyDate(Calendar.getInstance(TimeZone.getDefault()));
		long currentTime = System.currentTimeMillis();
		long prevTime = OptionsManager.get().getOptions().getWebSuggestionInfoClearDate();
		// Clears the stored per-quest data when it is Friday and over a day has passed since the
		// last clear, or when over seven days have passed; for example, a clear on Thursday
		// evening is followed by another on Friday evening once 24 hours have elapsed.
		if ((today.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && currentTime - prevTime > 1 * 24 * 60 * 60 * 1000) 
				|| currentTime - prevTime > 1 * 7 * 24 * 60 * 60 * 1000) {
			// 一週間またいでいる
			OptionsManager.get().getOptions().clearWebSuggestionInfoLong();
			OptionsManager.get().getOptions().setWebSuggestionInfoClearDate(currentTime);
			OptionsManager.get().save();
		}
		
		boolean isShow = true;
		// First is how many times this quest's page was shown, second is the start-of-day time of
		// its last showing.
		Pair<Integer, Long> info = OptionsManager.get().getOptions().getWebSuggestionInfoLong(Long.toString(questId));
		
		// 表示回数確認
		int count = info.getFirst();
		// A count_limit of 0 means unlimited; with a limit of 3 and a count of 3 the page is
		// hidden.
		if (webSuggestion.getCount_limit() != 0 && count >= webSuggestion.getCount_limit()) {
			isShow = false;
		}
			
		// 連続日数確認
		if (webSuggestion.getOnce_daily() != 0) {
			long getSec = info.getSecond();
			Calendar clearCal = Calendar.getInstance();		
			clearCal.setTimeInMillis(getSec);
			// The stored value is the start of the showing day, so a second request on the same
			// day compares equal, is not after it, and is hidden; 0 means the page was never
			// shown.
			if (!(getSec == 0 || today.after(clearCal))) {
				isShow = false;
			}
		}
		
		// クリア時/未クリア時 確認
		if ((webSuggestion.getDisplay_condition() == 0 && !clear) || (webSuggestion.getDisplay_condition() == 1 && clear)) {
			isShow = false;
		}
		
		// 課金詳細
		// 0は関係なし - 1 = 未課金のみ - 2 = 課金済みのみ
		int billing = webSuggestion.getBilling();
		if (billing != 0) {
			// With billing 1 the page is hidden when isHaveBilling is false, and with 2 when it is
			// true.
			if ((billing == 1 && !UserCoinManager.get().isHaveBilling()) || (billing == 2 && UserCoinManager.get().isHaveBilling())) {
				isShow = false;
			}
		}
		
		// 対象レベルの詳細
		int maxLevel = 0;
		// A max_level below 1 raises the cap to 1000; with min 10, max 0 and level 5 the page is
		// still hidden by the minimum.
		if(webSuggestion.getMax_level() < 1) {
			maxLevel = 1000;
		} else {
			maxLevel = webSuggestion.getMax_level();
		}
		int minLevel = webSuggestion.getMin_level();
		int level = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
		if (minLevel > level || level > maxLevel) {
			isShow = false;
		}
		
		long coin = UserCoinManager.get().getCurrentCoin();
		int webCoin = webSuggestion.getCoin();
		
		// コインの詳細
		// 0は関係なし - 1 = 以上 - 2 = 以下
		int ascendingSearchCoin = webSuggestion.getAscending_search_coin();
		if (ascendingSearchCoin != 0) {
			// Mode 1 needs at least the record's coin amount and mode 2 at most; with a record
			// coin of 500, mode 1 and 300 coins, the page is hidden.
			if ((ascendingSearchCoin == 1 && coin < webCoin) || (ascendingSearchCoin == 2 && coin > webCoin)) {
				isShow = false;
			}
		}
		
		if (isShow) {
			// 全ての条件クリア			
			OptionsManager.get().getOptions().setWebSuggestionInfoLong(Long.toString(questId), ++count, today.getTimeInMillis());
			OptionsManager.get().save();
			startShowWebView = true;
			DeathLand.getContext().callDialogWebViewWithTransactionId(
					User.getLocalUser().getMmoPlayerID(),
					User.getLocalUser().getPlayingCharacter().getCharacterId(),
					webSuggestion.getUrl(), false, true, false, true);
			QuestContinueManager.get().clearQuestRoomInfoAndFloorId();
			//マスターIDのセット
			if (area != null) {
				SuggestionManager.get().setMapInfo(area.isCombatMap(), area.getMapMasterID());
			}
			return true;
		} else {
			// Any failed rule clears the whole request, so the caller must set the quest id again
			// before the next check.
			init();
			return false;
		}
	}
	
	/**
	 * クエストID設定
	 * @param questId	クエストID
	 */
	public void setQuestId(long questId) {
		this.questId = questId;
	}
	
	/**
	 * クリア時に表示するWebViewのフラグを設定
	 * @param clear 今回クリア時か
	 */
	public void setClear(boolean clear) {
		this.clear = clear;
	}
	
	public void init() {
		questId = -1;
		startShowWebView = false;
		clear = false;
		firstLogin = false;
	}
	
	/**
	 * 日付単位の情報を取得
	 * @param cal 変換元日付
	 * @return 日付単位の日付
	 */
	public Calendar getCalendarOnlyDate(Calendar cal) {
		// Clearing every time-of-day field makes the calendar resolve to the start of its day; the
		// given calendar is changed in place and returned.
		cal.clear(Calendar.AM_PM);
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.HOUR_OF_DAY);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);
		return cal;
	}
	public void setFirstLogin(boolean flag){
		firstLogin = flag;
	}
}
