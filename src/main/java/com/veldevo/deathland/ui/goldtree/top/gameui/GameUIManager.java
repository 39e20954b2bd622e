/*
 * Shows and hides the in-game HUD panels, which it fetches by name from OnTheSpotLoadUIManager,
 * according to the current map and a few flags kept on the one shared instance. comeIn reads the
 * current world's area and looks up its map record. It then brings in the battle, lobby,
 * wait-room, notification and emotion panels that map calls for. getOut and getOutBattleUI
 * withdraw those panels and reset combat and emotion state. Touch-target calls go through the
 * TouchTargetDisplayer held by inGameUI, with a lock flag and a deferred-unset flag stored here.
 * update and updateFlashTimer are meant to be polled, consuming the party-removal flag and
 * advancing the blink timer.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.player.EmotionManager;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UIChatPanel;
import com.veldevo.deathland.ui.goldtree.component.UICursorBoard;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.party.PartyManagerUI;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTargetDisplayer;
import com.veldevo.deathland.userdata.boostitem.BoostItemManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIModeSelect;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.utils.HotTimer;

/**
 * ゲーム用UIを一手に引き受けるマネージャクラス。
 */
public class GameUIManager {

	/**
	 * Built eagerly when the class loads; get() hands out this one instance, so every flag below
	 * is shared by all callers.
	 */
	private static GameUIManager self = new GameUIManager();

	/**
	 * ターゲット編集をロックするかどうかのフラグ。
	 */
	private boolean touchedTargetLock = false;
	/**
	 * 移動のキャンセルなどの制御を行うカーソルボードのキャッシュ。
	 */
	private UICursorBoard cursorBoard = null;
	/**
	 * 次回の更新時にパーティ脱退メッセージを表示するためのフラグ。
	 */
	private boolean partyRemoveFlg = false;
	/**
	 * 死亡モードを有効にするフラグ。
	 */
	private boolean deadModeFlg = false;
	/**
	 * {@link TouchTarget}の此方からの解除を遅延するフラグ。
	 */
	private boolean reserveUnsetTouchTarget = false;

	/**
	 * 拠点から再びロビーに帰還したことを表すフラグ。
	 */
	private boolean fromMainMenuTemple = false;
	/**
	 * 点滅用のタイマー。
	 */
	private HotTimer flashTimer = new HotTimer();

	/**
	 * {@link GameUIManager}のシングルトンインスタンスを取得する。
	 * @return {@link GameUIManager}のシングルトンインスタンス。
	 */
	public static GameUIManager get() {
		return self;
	}

	/**
	 * {@link #comeIn(Runnable)}メソッドに対して引数{@code null}で呼び出す。
	 */
	public void comeIn() {
		comeIn(null);
	}

	/**
	 * <p> ゲーム用UIを登場するようにする。
	 * <p> また、エリア依存のUIもここで登場させる。
	 * @param runAfterComeIn 登場後に呼び出される{@link Runnable}インターフェースの実装クラス。
	 * @see Runnable#run()
	 */
	public void comeIn(Runnable runAfterComeIn) {

		// 点滅タイマーの開始
		flashTimer.set(1000, true);

		// インゲームUIの登場とカーソルボードのリセット
		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		// inGameUI is null when it is not loaded, and then the HUD is skipped but the
		// area-dependent panels below are still handled. Entities are refreshed before the panel
		// comes in, and the cursor board is reset after.
		if (inGameUI != null) {
			inGameUI.updateWithCurrentEntities();
			inGameUI.comeInAndRun(runAfterComeIn);
			inGameUI.resetCursorBoard();
		}

		// Stays 0 when there is no current world or area, and 0 skips every area-dependent step
		// below, including re-enabling touch targets.
		long mapMasterId = 0;

		// 現在のエリアのマップマスターIDを取得する
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			Area area = world.getCurrentArea();
			if (area != null) {
				mapMasterId = area.getMapMasterID();
			}
		}

		if (mapMasterId != 0) {

			Map currentMap = MapFacade.get().findById(mapMasterId);

			// While dead mode is set, the battle panels, the lobby information button,
			// notifications and emotions are all skipped; only the wait-room countdown and the
			// touch-target enable further down still run.
			if (!deadModeFlg) {
				// バトルマップに入った場合の、バトルIncludeのUIの登場。
				if(currentMap.getMap_combat() == MapCombat.BATTLE_MAP.ordinal()) {
					// 戦闘状態だというフラグを設置する
					BattleManager.get().setCombatSituation(true);
					// ドロップで入手したものを表示するウィンドウを登場させる。
					OnTheSpotLoadUIManager.get().getUI("dropInfoUI").comeIn();

					// スキルメニューを登場させる。
					OnTheSpotLoadUIManager.get().getUI("skillMenuUI").comeIn();

					// スピリット一覧を登場させる。
					SpiritChangeBattleUI spiritChangeBattleUI = (SpiritChangeBattleUI)OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI");
					// The spirit list is filled from the battle slots before it comes in, so it
					// opens with current data.
					if (spiritChangeBattleUI != null) {
						spiritChangeBattleUI.setSpiritWithBattleSlots();
						spiritChangeBattleUI.comeIn();
					}

					// アイテムメニューを登場させる。
					ItemMenuUI itemMenuUI = (ItemMenuUI)OnTheSpotLoadUIManager.get().getUI("itemMenuUI");
					if (itemMenuUI != null) {
						itemMenuUI.updateAndComeIn();
					}

					OnTheSpotLoadUIManager.get().getUI("unitsinfoUI").comeIn();
				}

				// ロビーに居る場合の、インフォメーションボタンの登場。
				if (currentMap.getId() == SystemProperties.get().getStartMapMasterId()) {
					// 参加中のマルチクエストが無い場合にのみインフォメーションボタンを出す。
					boolean questEmpty = true;
					// With new multi-quest matching off (any value but 1), questEmpty stays true
					// and the button always shows in the lobby; with it on, a current quest room
					// hides the button.
					if (SystemProperties.get().getEnableNewMultiQuestMatching() == 1) {
						QuestRoomInfo currentQuest = MultiplayerQuestManager.get().getCurrentQuest();
						if (currentQuest != null) {
							questEmpty = false;
						}
					}
					if (questEmpty) {
						InformationButtonManager.get().comeIn();
					}

					// ドロップブーストの枠を表示する
					BoostItemManager.get().comeInDropBoostUI();

				} else {
					// Any map other than the start map withdraws the information button, whether
					// or not it was showing.
					InformationButtonManager.get().getOut();
				}
			}
			// 待機部屋ではリーダーにカウントダウンUIを登場させる。
			if (currentMap.getId() == SystemPropertyFacade.get().getProperty("waitroom_map")) {
				// Only the leader of the current quest room gets the countdown; members, and
				// players with no room, see nothing here.
				QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
				if (roomInfo != null && roomInfo.isLeader()) {
					WaitRoomCountDownUI waitRoomCountDownUI = (WaitRoomCountDownUI)OnTheSpotLoadUIManager.get().getUI("waitRoomCountDownUI");
					if (waitRoomCountDownUI != null) {
						waitRoomCountDownUI.comeIn();
					}
				}
			}

			if (!deadModeFlg) {
				// お知らせが有る場合はそれを表示する。
				boolean showInformation = true;
				// Example: MQ_FLG 0 with main-quest step 2 hides notifications, but the lobby
				// check below turns them back on; a nonzero MQ_FLG, or a step of 4 or more, leaves
				// them on.
				if (QuestManager.get().getMQ_FLG() == 0) {
					if (QuestManager.get().getMq_step(0) < 4) {
						showInformation = false;
					}
				}
				// ロビーに居る場合は常にお知らせを出す。
				if (world != null) {
					Area area = world.getCurrentArea();
					if (area != null) {
						// Looks up the map for the same current area again, so this lobby test
						// agrees with the currentMap test above.
						Map map = MapFacade.get().findById(area.getMapMasterID());
						if (map.getId() == SystemProperties.get().getStartMapMasterId()) {
							if (showInformation == false) {
								showInformation = true;
							}
						}
					}
				}
				if (showInformation) {
					InformationNotifyUI informationNotifyUI = (InformationNotifyUI)OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
					// Even when notifications are allowed, the panel comes in only if it reports
					// that information exists.
					if (informationNotifyUI != null && informationNotifyUI.isInformationExist()) {
						informationNotifyUI.comeIn();
					}
				}

				// エモーションボタンを登場させる
				EmotionUI emotionUI = (EmotionUI)OnTheSpotLoadUIManager.get().getUI("emotionUI");
				if (emotionUI != null) {
					emotionUI.updateAndComeIn();
				}

				// エモーションの管理を初期化
				EmotionManager.get().reset();

			}

			// タッチターゲットの表示をイネーブルにする。
			setTouchTargetDisplayer(true);

		}

	}

	/**
	 * <p> ゲーム用UIをアウトするようにする。
	 * <p> また、エリア依存のUIもここでアウトさせる。
	 * @param runAfterGetOut アウト後に呼び出される{@link Runnable}インターフェースの実装クラス。
	 * @see Runnable#run()
	 */
	public void getOut(Runnable runAfterGetOut) {

		// Hides the HUD and passes the callback through it, then withdraws each area panel whether
		// or not comeIn showed it.
		OnTheSpotLoadUIManager.get().getUI("inGameUI").getOutAndRun(runAfterGetOut);

		OnTheSpotLoadUIManager.get().getUI("skillMenuUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("itemMenuUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("unitsinfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("questTargetInfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("dropInfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("dropBoostUI").getOut();

		// 戦闘状態では無いフラグを設置する。
		BattleManager.get().setCombatSituation(false);

		HideNShowUI informationNotifyUI = OnTheSpotLoadUIManager.get().getUI("informationNotifyUI");
		HideNShowUI waitRoomCountDownUI = OnTheSpotLoadUIManager.get().getUI("waitRoomCountDownUI");


		// Only the notification and countdown panels are checked with isWentOut before being
		// withdrawn; the other panels are told to leave unconditionally.
		if (informationNotifyUI.isWentOut() == false) {
			informationNotifyUI.getOut();
		}
		if (waitRoomCountDownUI.isWentOut() == false) {
			waitRoomCountDownUI.getOut();
		}

		OnTheSpotLoadUIManager.get().getUI("emotionUI").getOut();
		EmotionManager.get().reset();

		// インフォメーションボタンを表示中だった場合はアウトさせる。
		InformationButtonManager.get().getOut();

	}

	/**
	 * 戦闘アイテム・スキルボタンのUIをアウトさせる。
	 */
	public void getOutBattleUI() {

		// Unlike getOut, this leaves inGameUI, the drop-boost frame, notifications, the wait-room
		// countdown and the information button in place.
		OnTheSpotLoadUIManager.get().getUI("skillMenuUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("itemMenuUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("unitsinfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("questTargetInfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("emotionUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("dropInfoUI").getOut();
		OnTheSpotLoadUIManager.get().getUI("spiritChangeBattleUI").getOut();

		// 戦闘状態では無いフラグを設置する。
		BattleManager.get().setCombatSituation(false);
		// エモーション管理者を初期化する
		EmotionManager.get().reset();

	}

	/**
	 * ターゲットの表示をイネーブルまたはディセーブルにする。
	 * @param enable イネーブルにする場合は{@code true}、ディセーブルにする場合は{@code false}。
	 */
	public void setTouchTargetDisplayer(boolean enable) {
		// Passes enable to the current area's targets; when there is no world or area, only the
		// lock step below runs.
		World world = WorldManager.get().getCurrentWorld();
		if (world != null) {
			DLArea dlArea = (DLArea)world.getCurrentArea();
			if (dlArea != null) {
				dlArea.setAliveTargetsEnable(enable);
			}
		}
		// Enabling also clears the target lock; disabling leaves the lock as it was.
		if (enable) {
			// ロックを解除する
			setTouchedTargetLock(false);
		}
	}

	/**
	 * タッチターゲットを指定分類でセットする。
	 * @param target タッチターゲット。
	 * @param targetType 分類。
	 */
	public void setTouchTarget(TouchTarget target, TouchTargetDisplayer.MARKER_TYPE targetType) {
		// Delegates with fromTouchTargetListener set to false.
		setTouchTarget(target, targetType, false);
	}

	/**
	 * <p> タッチターゲットを指定分類でセットする。
	 * <p> 状況によってセットやタッチを中止される場合がある。
	 * @param target タッチターゲット。
	 * @param targetType 分類。
	 * @param fromTouchTargetListener タッチターゲットのリスナーから呼び出される場合は{@code true}、
	 * そうでない場合は{@code false}。
	 */
	public void setTouchTarget(TouchTarget target, TouchTargetDisplayer.MARKER_TYPE targetType, boolean fromTouchTargetListener) {
		// 一度ロックを解除する
		setTouchedTargetLock(false);
		if (isTouchedTargetLock() == false) {
			// Hands the target, its type and its listener origin to the displayer inside inGameUI;
			// when inGameUI is not loaded, nothing is set.
			InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
			if (inGameUI != null) {
				inGameUI.getTouchTargetDisplayer().setTarget(target, targetType, fromTouchTargetListener);
			}
		}
	}

	/**
	 * ターゲット編集を行うロックの設置を設定する。
	 * @param lock {@code true}に設定すればロックし、{@code false}に設定すればロックしない。
	 */
	public void setTouchedTargetLock(boolean lock) {
		this.touchedTargetLock = lock;
	}

	/**
	 * ターゲット編集に行うロックが設定されているかを返す。
	 * @return ロックが設定されている場合は{@code true}、そうでない場合は{@code false}。
	 */
	public boolean isTouchedTargetLock() {
		return touchedTargetLock;
	}

	/**
	 * タッチターゲットをUI上から解除する。
	 */
	public void unsetTouchTarget() {

		// Clears the shown target first, then the lock, then returns the chat from private mode to
		// wide-area mode.
		TouchTargetDisplayer disp = getTouchTargetDisplayer();
		if (disp != null) {
			disp.unsetTarget();
		}

		// ロックも解除
		setTouchedTargetLock(false);

		// 通話状態等を修正
		UIComponent inGameUI = OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if (inGameUI != null) {
			// The chat panel, the toolbox and the mode button are each looked up by name and may
			// be missing; if any one is missing, the chat mode is left alone.
			UIChatPanel chatpanel = (UIChatPanel)inGameUI.getChildByName("chatpanel");
			if (chatpanel != null) {
				UIComponent chattoolbox = chatpanel.getChildByName("chattoolbox");
				if (chattoolbox != null) {
					UIModeSelect select = (UIModeSelect)chattoolbox.getChildByName("talkmodebt");
					if (select != null && select.getCurrentMode().mode.equals(ChatSendMode.PRIVATE.getModeText())) {
						select.setToMode(ChatSendMode.WIDE_AREA.getModeText());
					}
				}
			}

		}

		// Runs even when no displayer or chat panel exists.
		BattleManager.get().setAutoAttackAndRestReserve();

	}

	/**
	 * <p> タッチターゲットの解除が予約された状態かを返す。
	 * <p> 例えば移動状態を必ず抜け出すためにターゲットを抜けさせたい場合は、
	 * すぐには解除させず解除を予約し、移動が終わりルーチンに移った時点で「予約されている」場合に解除する、
	 * といった使い方が出来る。
	 * @return 予約されている場合は{@code true}、そうでない場合は{@code false}。
	 */
	public boolean isReserveUnsetTouchTarget() {
		return reserveUnsetTouchTarget;
	}

	/**
	 * タッチターゲットの解除を予約する。
	 * @see #isReserveUnsetTouchTarget()
	 */
	public void reserveUnsetTouchTarget() {
		this.reserveUnsetTouchTarget = true;
	}

	/**
	 * <p> タッチターゲットの解除が予約されているかをチェックする。
	 * <p> 予約される状態だった場合は解除を行う。また、予約状態であるフラグはリセットされる。
	 * @see #isReserveUnsetTouchTarget()
	 */
	public void checkReserveUnsetTouchTarget() {
		if (reserveUnsetTouchTarget) {
			// The flag is cleared before unsetting, so one reservation triggers at most one unset;
			// later checks do nothing until reserveUnsetTouchTarget is called again.
			reserveUnsetTouchTarget = false;
			unsetTouchTarget();
		}
	}

	/**
	 * <p> タッチターゲットの予約が為されている場合に、それをリセットする。
	 * <p>  {@link #unsetTouchTarget()}などは呼び出さず、リセットだけに留める。
	 * @see #isReserveUnsetTouchTarget()
	 */
	public void resetReserveUnsetTouchTarget() {
		reserveUnsetTouchTarget = false;
	}

	/**
	 * タッチターゲットを解除し、個人会話モードを終了させる。
	 */
	public void unsetTouchTargetAndTalkEnd() {

		// タッチターゲットをアウト
		TouchTargetDisplayer disp = getTouchTargetDisplayer();
		// Unlike unsetTouchTarget, this does not clear the lock or touch the battle manager.
		if (disp != null) {
			disp.unsetTarget();
		}

		// チャット本体を取得
		UIChatPanel chatpanel = (UIChatPanel)OnTheSpotLoadUIManager.get().getUI("inGameUI").getChildByName("chatpanel");

		if (chatpanel != null) {
			UIModeSelect select = (UIModeSelect)chatpanel.getChildByName("chattoolbox").getChildByName("talkmodebt");
			if (select != null && select.getCurrentMode().mode.equals(ChatSendMode.PRIVATE.getModeText())) {
				// If the chat panel is open and in private mode, a system message is posted and
				// the mode is kept; if it is closed, the mode falls back to wide area.
				if (chatpanel.isOpened()) {
					chatpanel.postSysMessage("対話先の相手がいません");
				} else {
					select.setToMode(ChatSendMode.WIDE_AREA.getModeText());
				}
			}
		}

	}

	/**
	 * {@link TouchTargetDisplayer}を{@link InGameUI}から取得する。
	 * @return {@link TouchTargetDisplayer}のインスタンス。
	 */
	public TouchTargetDisplayer getTouchTargetDisplayer() {
		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if (inGameUI != null) {
			return inGameUI.getTouchTargetDisplayer();
		}
		return null;
	}

	/**
	 * {@link TouchTarget}を{@link TouchTargetDisplayer}から取得する。
	 * @return {@link TouchTarget}のインスタンス。
	 */
	public TouchTarget getTouchTarget() {
		TouchTargetDisplayer disp = getTouchTargetDisplayer();
		if (disp != null) {
			return disp.getTarget();
		}
		return null;
	}

	/**
	 * {@link TouchTargetDisplayer.MARKER_TYPE}を{@link TouchTargetDisplayer}から取得する。
	 * @return {@link TouchTargetDisplayer.MARKER_TYPE}のインスタンス。
	 */
	public TouchTargetDisplayer.MARKER_TYPE getTouchTargetType() {
		TouchTargetDisplayer disp = getTouchTargetDisplayer();
		if (disp != null) {
			return disp.getTargetType();
		}
		return null;
	}

	/**
	 * <p> キャラクターの歩行が停止した際に呼び出す。
	 * <p> カーソルボードが未取得の場合は取得してキャッシュし、取得済みの場合はリセットする。
	 */
	public void characterWalkingStop() {
		// カーソルボードのリセット
		if (cursorBoard == null) {
			// The first call only looks up and caches the board, without resetting it; resets
			// start from the second call. If inGameUI is absent, the cache stays null and the
			// lookup is tried again next time. This lookup goes through GoldTree rather than
			// OnTheSpotLoadUIManager.
			InGameUI inGameUI = (InGameUI)GoldTree.get().getUI("inGameUI");
			if (inGameUI != null) {
				cursorBoard = (UICursorBoard)inGameUI.getChildByName("cursorBoard");
			}
		} else {
			cursorBoard.callOnReset();
		}
	}

	/**
	 * {@link GameUIManager}を更新する。
	 * <p> 自動的なパーティ脱退表示などにおいて使用する。
	 * @see #showPartyRemove()
	 */
	public void update() {

		// パーティの脱退が自動的に呼び出された場合はそのメッセージを出す。
		if (partyRemoveFlg) {
			PartyManagerUI partyManagerUI = (PartyManagerUI)OnTheSpotLoadUIManager.get().getUI("partyManagerUI");
			if (partyManagerUI != null) {
				partyManagerUI.setDataAndComeIn("getOutOnly", true);
			}
			// The flag is cleared even when partyManagerUI is not loaded, so the pending message
			// is then dropped.
			partyRemoveFlg = false;
		}

	}

	/**
	 * <p> パーティ脱退メッセージを自動的に表示する際に呼び出す。
	 * <p> 次回の{@link #update()}メソッド呼び出しにおいて、脱退メッセージが表示されるようになる。
	 * @see #update()
	 */
	public void showPartyRemove() {
		// Only sets the flag; nothing appears until the next update() call.
		partyRemoveFlg = true;
	}

	/**
	 * <p> 絶命モードを設定する。
	 * <p> 絶命モードにすると、その後に入るエリアにおいてエリア用のUIの表示が抑制される。
	 * @param enable 絶命モードにさせたい場合は{@code true}、絶命モードにさせない場合は{@code false}
	 */
	public void setDeadMode(boolean enable) {
		// Read only by comeIn, so it takes effect at the next comeIn and stays in force until set
		// back to false.
		this.deadModeFlg = enable;
	}

	/**
	 * 拠点を経由してロビーに帰還した場合は{@code true}、そうでないなら{@code false}を返す。
	 * @return 拠点を経由してロビーに帰還した場合は{@code true}、そうでないなら{@code false}。
	 */
	public boolean isFromMainMenuTemple() {
		return fromMainMenuTemple;
	}

	/**
	 * 拠点を経由してロビーに帰還した場合にそれを知らせるフラグを設定する。
	 * @param fromMainMenuTemple 拠点を経由してロビーに帰還したことを知らせるフラグを設定したい場合は{@code true}、そうでないなら{@code false}。
	 */
	public void setFromMainMenuTemple(boolean fromMainMenuTemple) {
		// Only stored and returned here; nothing in this class branches on it.
		this.fromMainMenuTemple = fromMainMenuTemple;
	}

	/**
	 * 点滅タイマーを更新する。
	 */
	public void updateFlashTimer() {
		// The field is set when the class is built and never reassigned. A timer that reports
		// itself unset, as it does before comeIn first sets it, is not advanced.
		if (flashTimer != null && flashTimer.isUnset() == false) {
			flashTimer.run();
		}
	}

	/**
	 * 点滅タイマーの経過率を取得する。
	 * @return 点滅タイマーの経過率
	 */
	public float getFlashTimerRatio() {
		// Falls back to 0 when no timer exists; otherwise the ratio comes straight from HotTimer.
		return (flashTimer != null ? flashTimer.getElapsedTimeRatio() : 0);
	}
}
