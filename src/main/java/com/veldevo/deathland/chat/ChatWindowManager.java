/*
 * Singleton that keeps the chat window's state: whether it is fully opened, a one-second popup
 * timer that hides the window after a new log line, the sender ID of the latest line, and the
 * touch and fling flags set by the touch listener. setChatLog shows the window when it is not
 * opened and starts the timer; update must be called repeatedly so the finished timer hides the
 * window. setPrivateChat uses the stored sender ID to put a target marker on that character and
 * switch the send mode to private. forceHideChatWindow clears all of this state at once.
 */
package com.veldevo.deathland.chat;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.touchtarget.AutoTargetter;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.HotTimer;

/**
 * チャットウィンドウ管理
 */
public class ChatWindowManager {
	/** 自身の保持クラス */
	private static ChatWindowManager self = new ChatWindowManager();
	/** チャットウィンドウのポップアップタイマ */
	private HotTimer popUpTimer = new HotTimer();
	/** ポップアップ中か */
	private boolean popUp = false;
	/** チャットウィンドウを表示しているか */
	private boolean opened = false;
	/** 最後に届いたプライベートチャットの発言者のID */
	private long lastReceivedPrivateCharaId = 0;
	/** チャットウィンドウがタッチされているか */
	private boolean isTouched = false;
	/** チャットウィンドウがフリックされているか */
	private boolean onFling = false;


	public static ChatWindowManager get() {
		return self;
	}

	/**
	 * 更新
	 */
	public void update() {
		// popUp is checked with the timer so the window is hidden once per popup, and a timer
		// armed paused (popUp false) never hides it.
		if(popUpTimer.isFinished() && popUp) {
			// タイマー終了時に非表示にする
			InGameView.hideChatWindow();
			popUp = false;
		}

		popUpTimer.run();
	}

	/**
	 * ポップアップタイマーの設定
	 * @param pause : 一時停止状態にするか
	 */
	public void setPopUpTimer(boolean pause) {
		// 1秒だけ動かす
		popUpTimer.set(1000L);
		// When pause is true the timer is armed but held and popUp stays false, so nothing is
		// hidden until restartPopUpTimer sets popUp again.
		if(pause)
			popUpTimer.pause();
		popUp = !pause;
	}

	/**
	 * ポップアップタイマーを再始動
	 */
	public void restartPopUpTimer() {
		// A paused timer means the popup was held, so restarting it re-arms popUp; a running timer
		// leaves popUp as it is.
		if(popUpTimer.isPause())
			popUp = true;
		popUpTimer.restart();
	}

	/**
	 * ポップアップタイマーを終了
	 */
	public void finishPopUpTimer() {
		// popUp is cleared first so update does not hide the window because of this finish.
		popUp = false;
		popUpTimer.setFinish();
	}

	/**
	 * チャットウィンドウを表示しているか
	 * @return インゲーム中にフルウィンドウ状態でチャットウィンドウが表示されているかどうか
	 */
	public boolean isOpened() {
		return opened;
	}

	/**
	 * チャットウィンドウの開閉状態設定
	 * @param opened : チャットウィンドウが開いた状態か
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/**
	 * チャットウィンドウ表示
	 */
	public void showChatWindow() {
		InGameView.showChatWindow();
	}

	/**
	 * チャットウィンドウ非表示
	 */
	public void hideChatWindow() {
		InGameView.hideChatWindow();
	}

	/**
	 * チャットログ設定
	 * @param log : チャットログ
	 * @param color : 発言者の名前色
	 * @param charaId : 発言者のID
	 */
	public void setChatLog(String log, String color, long charaId) {
		// ウィンドウを表示していない場合表示させる
		if(!isOpened()) {
			// Only a window that is not fully opened pops up; an opened window stays open with no
			// timer.
			showChatWindow();
			// ウィンドウをしばらく出し続ける
			setPopUpTimer(false);
		}

		InGameView.setChatLog(log, color);
		// Overwritten on every call, so setPrivateChat targets the sender of the latest log passed
		// here.
		lastReceivedPrivateCharaId = charaId;
	}

	/**
	 * チャットのヒントをセット
	 * @param hintText : ヒントテキスト
	 */
	public void setChatHint(String hintText) {
		InGameView.setChatHint(hintText);
	}

	/**
	 * チャットウィンドウ背景画像セット
	 * @param sendMode : 送信モード
	 */
	public void setChatWindowBgImage(ChatSendMode sendMode) {
		InGameView.setChatWindowBgImage(sendMode);
	}

	/**
	 * 最後に来たプライベートチャットの送信者のキャラクターID取得
	 * @return キャラクターID
	 */
	public long getLastReceivedPrivateCharaId() {
		return lastReceivedPrivateCharaId;
	}

	/**
	 * プライベートチャットのパラメータリセット
	 */
	public void resetPrivateChatParam() {
		// Zero stands for nothing received, which makes setPrivateChat return at once.
		lastReceivedPrivateCharaId = 0;
	}

	///////////////////////////////////////////////////////////////////////
	/**
	 * プライベートチャットの相手を対象に設定
	 */
	public void setPrivateChat() {
		// 未受信なら何もしない
		if(lastReceivedPrivateCharaId == 0) {
			return;
		}

		DLArea area = (DLArea)WorldManager.get().getCurrentWorld().getCurrentArea();
		// Without an area there is nothing to target; this return comes before the unlock below,
		// so the current lock is kept.
		if(area == null) {
			return;
		}

		// マーカー座標ロック解除
		GameUIManager.get().setTouchedTargetLock(false);

		// 発言者を検索
		User user = area.searchUser(lastReceivedPrivateCharaId);
		// 死亡していなければ
		if(user != null && !((DLStandardCharacter)user.getPlayingCharacter()).getTheater().isDead()) {
			// 相手の種別にあわせてターゲットマーカーを設定
			SkillTargetType targetType = ((DLStandardCharacter)user.getPlayingCharacter()).getTargetType();
			TouchTarget touchTarget = ((DLCharacterView)user.getPlayingCharacter().getContentView()).getTouchTarget();
			// On a combat map only hostile senders get a marker; otherwise the target stays
			// unlocked, but the send mode below still switches to private.
			if(((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea()).isCombatMap()  ) {
				// 対人戦場
				if(targetType == SkillTargetType.HOSTILE) {
					GameUIManager.get().setTouchTarget(touchTarget, TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB, true);
					GameUIManager.get().setTouchedTargetLock(true);
					// オートターゲットを解除
					AutoTargetter.get().disableAutotarget();
				}
			} else {	// 対人戦場以外
				// Off combat maps every living sender is targeted: hostile ones with the mob
				// marker, all others with the NPC marker.
				GameUIManager.get().setTouchTarget(touchTarget,
						(targetType == SkillTargetType.HOSTILE ? TouchTargetDisplayer.MARKER_TYPE.MARKER_MOB : TouchTargetDisplayer.MARKER_TYPE.MARKER_NPC), true);
				GameUIManager.get().setTouchedTargetLock(true);
				// オートターゲットを解除
				AutoTargetter.get().disableAutotarget();
			}

			// 送信モードをプライベートに変更
			UIModeSelect uiSelect =
					(UIModeSelect)OnTheSpotLoadUIManager.get().getUI("inGameUI").getChildByName("chatpanel")
					.getChildByName("chattoolbox").getChildByName("talkmodebt");
			// Runs whenever the sender is found alive, whether or not a marker was set; the path
			// inGameUI, chatpanel, chattoolbox, talkmodebt must exist.
			uiSelect.setToMode(ChatSendMode.PRIVATE.getModeText());
		}
	}

	/**
	 * チャットウィンドウ強制非表示
	 */
	public void forceHideChatWindow() {
		// Clearing the open flag, timer and last sender means a later setChatLog pops the window
		// up again and setPrivateChat does nothing until a new log arrives.
		opened = false;

		popUp = false;
		popUpTimer.setFinish();

		lastReceivedPrivateCharaId = 0;

		hideChatWindow();
	}

	/** @return チャットウィンドウがタッチされているかIsTouched */
	public boolean getIsTouched() {
		return isTouched;
	}
	/** チャットウィンドウがタッチされているかIsTouchedの設定 */
	public void setIsTouched(boolean isTouched) {
		this.isTouched = isTouched;
	}

	/** @return チャットウィンドウがフリックされているか関連のGetter */
	public boolean getIsFling() {
		return onFling;
	}

	/** チャットウィンドウがフリックされているかのSetter */
	public void setIsFling(boolean isFling) {
		this.onFling  = isFling;
	}


}
