package com.veldevo.deathland.overdose;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.info.InfoEffectManager;
import com.veldevo.deathland.effect.info.OverdoseEffect;
import com.veldevo.deathland.entity.entity.level.PlayerCharacterLevel;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.MapCombat;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.overdose.ActivePointFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.scenario.GameScenario;
import com.veldevo.deathland.scenario.Scenario;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.OverdoseTimeUI;
import com.veldevo.deathland.ui.goldtree.component.UIPlayLockStar;
import com.veldevo.deathland.ui.goldtree.component.UITime;
import com.veldevo.deathland.ui.goldtree.top.ActiveGaugeUI;
import com.veldevo.deathland.ui.goldtree.top.ActiveRecoveryCoinUI;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.Member;
import com.veldevo.mmoframework.user.party.Party;
import com.veldevo.mmoframework.user.party.PartyInformation;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;

import java.util.ArrayList;
import java.util.List;

public class OverdoseManager {
	public static final int ADJUST_PARAM = 1000;

	/**
	 * Length in ms of one gauge tick. Each finished overdoseTimer or pauseTimer cycle is re-armed
	 * with it, so drain and refill amounts are per second.
	 */
	private static final int CHECK_INTERVAL = 1000;
	/**
	 * Fallback drain per tick, used until login() replaces it with the pollution_base property.
	 */
	public static final int DEFAULT_SUB_NUM = 208;
	/**
	 * Fallback refill per tick, used until login() replaces it with the pollution_recover
	 * property.
	 */
	public static final int DEFAULT_ADD_NUM = 222;

	/**
	 * update() also scales this by 0.001 to 0.6, the part of the blink timer's elapsed ratio
	 * during which the number is visible.
	 */
	public static final int OD_PINCH_INTERVAL = 600; // 点滅感覚
	public static final int GAUGE_DEFAULT_MAX = 100 * 1000;
	public static final int GAUGE_DEFAULT_PERCENT = 100;
	/**
	 * Cap applied by the add and update paths. 100940 / 1000 still reads as 100 percent.
	 */
	public static final int GAUGE_TOTAL_LIMIT = 100940; // ゲージの上限値
	public static final int GUAGE_STATUS_HIGH = GAUGE_TOTAL_LIMIT;
	public static final boolean OD_200_ENABLE = false;

	private static OverdoseManager self = new OverdoseManager();

	/**
	 * Gates update(), which does nothing each frame until login() has seeded the gauge.
	 */
	private boolean loginFlg = false;
	private HotTimer overdoseTimer = new HotTimer();
	private int currentGauge = GUAGE_STATUS_HIGH;
	/**
	 * Gauge at the last broadcast. sendParamToApServer compares its percent with the current
	 * percent to decide whether to send.
	 */
	private int beforeGauge = currentGauge;
	private int subParamSecond = DEFAULT_SUB_NUM;
	private int addParamSecond = DEFAULT_ADD_NUM;
	private GaugeUpdateMode gaugeUpdateMode = GaugeUpdateMode.SUB;
	private boolean overLimit = false;

	/**
	 * Lets start() call updateUI() only on its first run.
	 */
	private boolean firstSetFlg = false;

	private HotTimer hearTimer = new HotTimer();
	private HotTimer pinchTimer = new HotTimer();
	/**
	 * Heartbeat periods in ms, overwritten at login from heart_slow_interval and
	 * heart_fast_interval.
	 */
	private int heartSlowInterval = 1200;
	private int heartFastInterval = 500;

	private MainMenuUI mainmenuUI = null;
	private ActiveGaugeUI activeGaugeUI = null;
	private UIPanel mainmenu = null;
	private OverdoseTimeUI overdose = null;
	private UIPlayLockStar playLockStar = null; // アクティブポイント消費による切り替わりUI

	private QuickChangeSpiritUI quickChangeSpiritUI = null;
	private UIImage aprecover = null; // 回復アイコン
	private UITime aprecoverTime = null; // 回復時間
	private UIButtonEx activeAddButton = null; // 回復増加ボタン
	/**
	 * Map master id of the waiting room, where update() neither drains nor refills. It stays -1
	 * until updateUI() reads waitroom_map.
	 */
	private long waitroomID = -1;
	/**
	 * Looked up only while null. login() and start() clear it, so the next update() reads the
	 * current area's map again.
	 */
	private Map curMap = null;
	/**
	 * Latch that plays the zero-gauge effect and voice once per drop to 0 percent. It resets when
	 * the percent rises above 0.
	 */
	private boolean effectShown = false;

	private boolean updateInvalid = false;
	/**
	 * Multiplier on addParamSecond in getAddParamSecond; 1.0 leaves the refill unchanged.
	 */
	private float addCoefficient = 1.0f;

	private int activePoint = 0; // アクティブポイント
	private int activePointRecoveryTime = 0; // 一番左のアクティブポイント回復時間の経過 (msec)
	private boolean activePointDecreased = false; // アクティブポイントが非0から0に減った状態に変わったか
	/**
	 * Runs only while setUpdateInvalid(true) is in force. Its ticks also trigger
	 * sendParamToApServer in update().
	 */
	private HotTimer pauseTimer = new HotTimer();
	/**
	 * Added to subParamSecond in getSubParamSecond, so 0 adds nothing to the drain.
	 */
	private int utsusemiCoefficient = 0; //身代わり補正係数
	/**
	 * Stays 0 until setActivePointMaxByHunterLevel runs, so before then isActivePointFull is true
	 * for any non-negative point count.
	 */
	private int activePointMax = 0; // アクティブポイントの最大数

	/**
	 * Added to the drain in getSubParamSecond alongside utsusemiCoefficient.
	 */
	private int questCoefficient = 0;	//クエスト補正係数

	// botの影武者が使う汚染パラメータ計算時のレベル差率
	private float botUsePollutionAdjustRateLevel5 = 0;
	private float botUsePollutionAdjustRateLevel10 = 0;
	private float botUsePollutionAdjustRateLevel15 = 0;
	private float botUsePollutionAdjustRateLevel20 = 0;
	private float botUsePollutionAdjustRateLevel25 = 0;
	private float botUsePollutionAdjustRateLevel30 = 0;
	private float botUsePollutionAdjustRateLevelOver = 0;

	public static OverdoseManager get() {
		return self;
	}

	private enum GaugeUpdateMode{
		NONE,
		ADD,
		SUB,
	}

	/**
	 * Reused by sendRecoveryNotify, which clears it first. sendParamToApServer builds its own
	 * local list instead.
	 */
	private List<Long> receivers = new ArrayList<Long>();

	/**
	 * Resolves the UI nodes lazily on the first call, along with the wait room id and bot rates,
	 * which stay -1 or 0 until then. Later calls only refresh the overdose number. The child
	 * lookups dereference mainmenuUI and activeGaugeUI directly, so both UIs must be loadable.
	 */
	private void updateUI() {
		if (this.mainmenuUI == null) {
			this.mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
			this.mainmenu = (UIPanel)this.mainmenuUI.getChildByName("mainmenu");
			this.overdose = (OverdoseTimeUI)this.mainmenu.getChildByName("overdose");
			this.waitroomID = SystemPropertyFacade.get().getProperty("waitroom_map");

			// パラメータを取得しておく
			this.botUsePollutionAdjustRateLevel5 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level5") / 100f;
			this.botUsePollutionAdjustRateLevel10 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level10") / 100f;
			this.botUsePollutionAdjustRateLevel15 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level15") / 100f;
			this.botUsePollutionAdjustRateLevel20 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level20") / 100f;
			this.botUsePollutionAdjustRateLevel25 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level25") / 100f;
			this.botUsePollutionAdjustRateLevel30 = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level30") / 100f;
			// The over-30 bucket reads the level300 property.
			this.botUsePollutionAdjustRateLevelOver = SystemPropertyFacade.get().getProperty("bot_use_pollution_adjust_rate_level300") / 100f;
		}

		if (this.activeGaugeUI == null) {
			this.activeGaugeUI = (ActiveGaugeUI)OnTheSpotLoadUIManager.get().getUI("activeGaugeUI");
			this.aprecover = (UIImage)this.activeGaugeUI.getChildByName("active").getChildByName("aprecover");
			this.aprecoverTime = (UITime)this.activeGaugeUI.getChildByName("active").getChildByName("aprecoverTime");
			this.activeAddButton = (UIButtonEx)this.activeGaugeUI.getChildByName("active").getChildByName("activeAddButton");
			this.playLockStar = (UIPlayLockStar)this.activeGaugeUI.getChildByName("active").getChildByName("playLockStar");
		}

		// Refreshes the shown number on every call, which is why each gauge change ends with
		// updateStatus().
		if (overdose != null) {
			overdose.setNum();
		}
	}

	/**
	 * Needs overdose set by updateUI(); update() reaches it only after checking mainmenuUI and
	 * mainmenu.
	 */
	private void setODNumVisible(boolean visible) {
		overdose.setVisible(visible);
	}


	private void updateStatus() {
		updateUI();
	}

	/**
	 * Clamps only the top, e.g. 101500 becomes 100940. There is no lower clamp here.
	 */
	private void checkAddLimit(boolean flg) {
			if (currentGauge > GAUGE_TOTAL_LIMIT) {
				currentGauge = GAUGE_TOTAL_LIMIT;
			}
	}

	/**
	 * Broadcasts only when the whole percent differs from the last broadcast. For example,
	 * beforeGauge 10999 and currentGauge 10500 both read 10, so nothing goes to the party, and the
	 * AP alone receives the value if an active point is recovering.
	 */
	private void sendParamToApServer() {
		//「%」部分じゃない桁の数値が変化してなかったらUPCHを送らない。
		if(beforeGauge/1000 == getCurrentGaugeAsPercent() ){
			//ただしアクティブポイント回復中はAPにだけ送る
			if(activePointRecoveryTime!=0){
				MMO1Manager.get(). sendUParamCommandToAP("UPCH#OVD#"
						+ User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
														 + currentGauge);

			}
		}else{
			// Plays the 10 percent voice once, on the crossing itself, e.g. 11000 (11) to 10792
			// (10), and not while the gauge stays at or under 10.
			if(beforeGauge / 1000  > 10 && getCurrentGaugeAsPercent() <= 10 && SystemProperties.get().getEnableCharacterVoice() == 1){
				PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.OD_10_MALE));
			}

			// Recorded before the party check. With no party, the change is logged and not sent
			// again until the percent moves once more.
			beforeGauge = currentGauge;
			// Local list that shadows the field. The AP id goes first, then each of up to two
			// other buddies whose MMO id is a player's.
			List<Long> receivers = new ArrayList<Long>();
	        receivers.add(Long.valueOf(MMO1Manager.get().getAPid()));

			int myMmoId = User.getLocalUser().getMmoPlayerID();
			long myCharaId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
			
	        Party party = PartyInformation.get().getPartyFromCharaId(myCharaId);
	        if(party != null){
	        	Member buddy1 = party.getTheOtherBuddies(0, myMmoId, myCharaId);
	        	Member buddy2 = party.getTheOtherBuddies(1, myMmoId, myCharaId);
	        	if(buddy1 != null && MmoIDUtil.isPlayer(buddy1.getMmoId())){
	        		receivers.add(Long.valueOf(buddy1.getMmoId()));
	        	}
	        	if(buddy2 != null && MmoIDUtil.isPlayer(buddy2.getMmoId())){
	        		receivers.add(Long.valueOf(buddy2.getMmoId()));
	        	}
	        	
	        	// The payload is mmoPlayerID,characterId&gauge, with the gauge in raw units rather
	        	// than percent.
	        	MMO1Manager.get().
				sendUParamCommand("UPCH#OVD#" + User.getLocalUser().getMmoPlayerID() + ","
						+ User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
								 + currentGauge, receivers);
	        
	        }else{
	        	if(LogUtil.isEnable()){
	        		LogUtil.loge(getClass().getSimpleName(),"ERROR: party informatin is null! cannot send UPCH#OVD#");
	        	}
	        }
		}
	}

	/**
	 * Seeds both the current and the last-broadcast gauge with param in raw units, so the first
	 * tick broadcasts only if the percent changes. It also loads the UI and the drain, refill and
	 * heartbeat settings. param is not clamped here.
	 */
	public void login(int param) {
		loginFlg = true;
		beforeGauge = param;
		currentGauge = param;
		updateStatus();
		checkOverLimit();
		curMap = null;

		// ログイン時にソフトリソース値を取得しておく
		setSecondParam((int)SystemPropertyFacade.get().getProperty("pollution_base"), (int)SystemPropertyFacade.get().getProperty("pollution_recover"));
		heartSlowInterval = (int)SystemPropertyFacade.get().getProperty("heart_slow_interval");
		heartFastInterval = (int)SystemPropertyFacade.get().getProperty("heart_fast_interval");

		if (LogUtil.isEnable()) {
			LogUtil.logw("OverdoseManager", "OverdoseManager#login(" + param + "), " + param + " / 1000 = " + (param / 1000));
		}
	}

	/**
	 * Arms overdoseTimer and a paused pauseTimer at one second, the heartbeat at a fixed 1200 ms
	 * and the blink timer. It then clears curMap so the next update() reloads the map, and the
	 * first call also resolves the UI.
	 */
	public void start() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("OverdoseManager", "OverdoseManager.start()");
		}
		if (overdoseTimer != null) {
			overdoseTimer.set(CHECK_INTERVAL);
			if (pauseTimer != null) {
				pauseTimer.set(CHECK_INTERVAL);
				pauseTimer.pause();
			}
			if (!firstSetFlg) {
				updateUI();
				firstSetFlg = true;
			}

		}

		if (hearTimer != null) {
			hearTimer.set(1200L);
		}

		if (pinchTimer != null) {
			pinchTimer.set(OD_PINCH_INTERVAL);
		}
		curMap = null;
	}
	/**
	 * Stops only overdoseTimer; the heartbeat, blink and pause timers are left as they are.
	 */
	public void pause() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("OverdoseManager", "OverdoseManager.pause()");
		}
		if (overdoseTimer != null) {
			overdoseTimer.pause();
		}
	}
	public boolean isRunning() {
		return overdoseTimer != null && !overdoseTimer.isPause();
	}
	/**
	 * Resumes a paused overdoseTimer, or re-arms every timer through start() if it is running. It
	 * does neither while updates are flagged invalid.
	 */
	public void restart() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("OverdoseManager", "OverdoseManager.restart()");
		}
			UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
			if (chara != null) {
				UserSpirit equipSpirit = chara.getEquippedSpirit();
				equipSpiritChanged(equipSpirit);
			}

		if (overdoseTimer != null && !isUpdateInvalid()) {
			if (overdoseTimer.isPause()) {
				overdoseTimer.restart();
			}  else {
				start();
			}
		}
	}

	/**
	 * Per-frame driver that does nothing before login or without a current world and area. The
	 * percent is read before this frame's drain or refill, so the warnings and the zero effect use
	 * the previous value. On an overdoseTimer tick outside the wait room, no-battle maps refill,
	 * while other maps drain only if getEquip_spirits() is non-zero. A tick of either timer ends
	 * the frame with sendParamToApServer.
	 */
	public void update() {
		if (loginFlg) {
			WorldManager worldManager = WorldManager.get();
			World currentWorld = worldManager.getCurrentWorld();
			if (currentWorld != null) {
				Area currentArea = currentWorld.getCurrentArea();
				if (currentArea != null) {
					long mapMasterId = currentArea.getMapMasterID();

					int gaugePercent = getCurrentGaugeAsPercent();
					boolean timerFinish = false;
					boolean pauseTimerFinish = false;

					// Cached, so a change of area is seen only after login() or start() clears
					// curMap.
					if(curMap == null){
						curMap = MapFacade.get().findById(mapMasterId);
					}

					if (overdoseTimer != null) {
						overdoseTimer.run();
						timerFinish = overdoseTimer.isFinished();
						// Re-armed here so each finish yields exactly one drain or refill step.
						if (timerFinish) {
							overdoseTimer.set(CHECK_INTERVAL);
						}
					}

					if (pauseTimer != null) {
						pauseTimer.run();
						pauseTimerFinish = pauseTimer.isFinished();
						if (pauseTimerFinish) {
							pauseTimer.set(CHECK_INTERVAL);
						}
					}
					if (mapMasterId != waitroomID && timerFinish) {
						if (curMap.getMap_combat() == MapCombat.NOBATTLE_MAP.getIndex()) {
							gaugeUpdateMode = GaugeUpdateMode.ADD;
							addGauge();
						} else {
							gaugeUpdateMode = GaugeUpdateMode.SUB;
							UserCharacter myChara = UserFacade.get().getLocalUser().getUsingCharacter();
							if(myChara != null){
								if(myChara.getEquip_spirits() != 0){
									subGauge();
								}
							}
						}
					}

					if (hearTimer != null) {
						boolean pinchFlg = false;
						// Over 10 and up to 20 percent uses the slow beat, and 10 or less uses the
						// fast beat. The beat sound plays only off no-battle maps, but the blink
						// runs on any map.
						if (gaugePercent > 10 && gaugePercent <= 20) {
							// スロー
							pinchFlg = true;
							hearTimer.run();
							if (hearTimer.isFinished()) {
								hearTimer.set(heartSlowInterval);
								if(curMap.getMap_combat() != MapCombat.NOBATTLE_MAP.getIndex()) {
									PlatformFactory.get().getSEManager().play(SoundEffects.HEART_SLOW);
								}
							}
						} else if (gaugePercent <= 10){
							// ファスト
							pinchFlg = true;
							hearTimer.run();
							if (hearTimer.isFinished()) {
								hearTimer.set(heartFastInterval);
								if(curMap.getMap_combat() != MapCombat.NOBATTLE_MAP.getIndex()) {
									PlatformFactory.get().getSEManager().play(SoundEffects.HEART_FAST);
								}
							}
						}

						// ODゲージ点滅
						if (mainmenuUI != null &&  mainmenu != null && mainmenuUI.isCameIn() && pinchFlg && pinchTimer != null) {
							pinchTimer.run();
							// Visible while the elapsed ratio is at most 0.6, hidden for the rest
							// of the period.
							if (pinchTimer.getElapsedTimeRatio() <= (OD_PINCH_INTERVAL * 0.001f)) {
								setODNumVisible(true);
							} else {
								setODNumVisible(false);
							}

							if (pinchTimer.isFinished()) {
								pinchTimer.set(OD_PINCH_INTERVAL);
							}
						}
					}

					// Percent 0 means a gauge under 1000 units. The effect and, if voice is
					// enabled, the voice play once per drop.
					if (gaugePercent <= 0) {
						// ODゲージ0のエフェクト
						if (!effectShown) {
							effectShown = true;
							InfoEffectManager.get().play(new OverdoseEffect());
							if(SystemProperties.get().getEnableCharacterVoice() == 1)
								PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.OD_0_MALE));
						}
					} else {
						if (effectShown) {
							effectShown = false;
						}
					}

					// The recovery icon and time show only when points are not full and a recovery
					// time is counting. The time is passed in whole seconds, e.g. 125400 ms shows
					// 125.
					if (aprecover != null && aprecoverTime != null && activeAddButton != null) {
						// アクティブ回復表示
						aprecover.setVisible(false);
						aprecoverTime.setVisible(false);
						activeAddButton.setVisible(false);
						if (!isActivePointFull()) {
							if (activePointRecoveryTime != 0) {
								aprecoverTime.unlockSize();
								aprecoverTime.setTime(activePointRecoveryTime / 1000, false);
								aprecover.setVisible(true);
								aprecoverTime.setVisible(true);
								aprecoverTime.lockSize();
							}
						}

						// アクティブポイント最大でないなら、アクティブ回復増加ボタンを表示
						activeAddButton.setVisible(activePoint != activePointMax);
					}

					if (timerFinish || pauseTimerFinish) {
							sendParamToApServer();
					}
				}
			}
		}
	}

	private void setSecondParam(int sub, int add) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("OverdoseManager", "OverdoseManager.setSecondParam(" + sub + ", " + add + ");");
		}
		this.subParamSecond = sub;
		this.addParamSecond = add;
	}

	/**
	 * Drains by the float rate from getSubParamSecond; subGauge(float) truncates the result.
	 */
	private void subGauge() {
		subGauge(getSubParamSecond());
	}

	/**
	 * Skips the refill while overLimit is set.
	 */
	private void addGauge() {
		if (!overLimit) {
			addGauge(getAddParamSecond());
		}
	}

	/**
	 * Subtracts and floors at 0. Any result under 1000 units reads as 0 percent and is forced to
	 * 0, e.g. 900 becomes 0. The equipped spirit is then removed through QuickChangeSpiritUI and
	 * the spirit battle UI is refreshed.
	 */
	private void subGauge(float sub) {
		currentGauge = (int) (currentGauge - sub);
		checkOverLimit();

		if (currentGauge < 0) {
			currentGauge = 0;
		}

		// ここで、ゲージが0なら影武者を解除する
		if (getCurrentGaugeAsPercent() == 0) {
			currentGauge = 0;
			if (quickChangeSpiritUI == null) {
				quickChangeSpiritUI = (QuickChangeSpiritUI)OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			}
			if (quickChangeSpiritUI != null) {
				quickChangeSpiritUI.autoRemoveEquipSpirit();
			}
			SpiritUtil.updateSpiritChangeBattleUI();
		}

		updateStatus();
	}

	/**
	 * Adds and clamps at GAUGE_TOTAL_LIMIT with no broadcast here; update() sends on the tick.
	 */
	private void addGauge(int add) {
		currentGauge += add;
		checkAddLimit(overLimit);
		updateStatus();
	}

	/**
	 * Adds param, clamps at the cap and broadcasts at once instead of waiting for a tick, provided
	 * the percent changed or a point is recovering.
	 */
	public void recoveryGauge(int param, boolean limitOverFlg) {
		currentGauge += param;
		checkAddLimit(limitOverFlg);
		checkOverLimit();
		updateStatus();
		sendParamToApServer();
	}

	/**
	 * Sets an absolute gauge clamped to 0..GAUGE_TOTAL_LIMIT, e.g. 120000 becomes 100940 and -50
	 * becomes 0, then broadcasts like recoveryGauge.
	 */
	public void updateGauge(int param) {
		currentGauge = param;

		if (currentGauge > GAUGE_TOTAL_LIMIT) {
			currentGauge = GAUGE_TOTAL_LIMIT;
		} else if (currentGauge < 0) {
			currentGauge = 0;
		}

		checkOverLimit();
		updateStatus();
		sendParamToApServer();
	}

	/**
	 * Sends a system message naming the user, the item and the recovered percent,
	 * recoveryValue/1000 (25000 gives 25), URL-encoded and followed by usePlace. Receivers are the
	 * AP id, the local character id and each of up to two buddies that is present, not a bot and
	 * found in the current area. This list uses character ids where sendParamToApServer uses MMO
	 * ids. With no party, nothing is sent.
	 */
	public void sendRecoveryNotify(String userName, String itemName, int recoveryValue, int usePlace) {
		receivers.clear();

		receivers.add(Long.valueOf(MMO1Manager.get().getAPid()));

		int myMmoId = User.getLocalUser().getMmoPlayerID();
		long myCharaId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
		receivers.add(myCharaId);

        Party party = PartyInformation.get().getPartyFromCharaId(myCharaId);
        if(party == null){
        	if(LogUtil.isEnable()){
        		LogUtil.loge(getClass().getSimpleName(),"error: party is null");
        	}
        	return;
        }

        for(int i = 0; i < 2; ++i){
        	Member member = party.getTheOtherBuddies(i, myMmoId, myCharaId);
        	if(member == null){
        		if(LogUtil.isEnable()){
        			LogUtil.logw(this.getClass().getSimpleName(),i + " member is null");
        		}
        	}else if(BotManager.get().isBot(member.getCharaId())){
            	if(LogUtil.isEnable()){
                    LogUtil.logw(this.getClass().getSimpleName(),i + " character id " + member.getCharaId() + " is bot");
            	}
        	}else if(WorldManager.get().getCurrentWorld().getCurrentArea().searchUser(member.getCharaId()) == null){
            	if(LogUtil.isEnable()){
                    LogUtil.logw(this.getClass().getSimpleName(),i + " character id " + member.getCharaId() + " is not in same area");
            	}
        	}else{
        		receivers.add(Long.valueOf(member.getCharaId()));
        	}
        }

        int drawValue = recoveryValue/1000;
        String message = userName + "が" + itemName + "を使用した$ODが" + drawValue + "%回復した";
        MMO1Manager.get().sendUParamCommandUid("SYSMSG#" + DLNetUtil.urlEncode(message) + "," + usePlace, receivers);
	}

	public int getCurrentGauge() {
		return currentGauge;
	}

	/**
	 * Integer division by 1000, so 10999 reads 10 and the cap of 100940 reads 100.
	 */
	public int getCurrentGaugeAsPercent() {
		return currentGauge / 1000;
	}

	public float getSubParamSecond() {
		float f = 0;

		if(SystemProperties.get().getEnablePassiveSkill() == 1){
			DLStandardCharacter character = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
			int odCoefficient = 0;

			if (character != null) {
				odCoefficient = character.getPassiveSkill().getOdUpCoefficient();
			}

			if(odCoefficient > 0){
				f = (subParamSecond + utsusemiCoefficient + questCoefficient) / (1f + (float) odCoefficient / 100f);
			}else{
				f = subParamSecond + utsusemiCoefficient + questCoefficient;
			}
		}else{
			f = subParamSecond + utsusemiCoefficient + questCoefficient;
		}

		return f;
	}

	public int getAddBaseParamSecond() {
		return addParamSecond;
	}

	/**
	 * Refill per tick, truncated: 222 with coefficient 1.5 gives 333.
	 */
	public int getAddParamSecond() {
		return (int)(addParamSecond * addCoefficient);
	}

	public GaugeUpdateMode getGaugeUpdateMode() {
		return gaugeUpdateMode;
	}

	public boolean isOverLimit() {
		return overLimit;
	}

	public void equipSpiritChanged(UserSpirit spirit) {
	}

	
	/**
	 * True runs pauseTimer so update() keeps broadcasting each second, and false pauses it.
	 * overdoseTimer itself is not paused here.
	 */
	public void setUpdateInvalid(boolean flg) {
		updateInvalid = flg;
		
		if (updateInvalid) {
			if (pauseTimer != null) {
				pauseTimer.restart();
			}
		} else {
			if (pauseTimer != null) {
				pauseTimer.pause();
			}
		}
	}
	
	private boolean isUpdateInvalid() {
		return updateInvalid;
	}

	/**
	 * Returns false only when param03 is 0 and the gauge is at or above the cap; a null detail is
	 * allowed.
	 */
	public boolean canUseItemForOD(SkillDetail skillDetail) {
		if (skillDetail == null || skillDetail.getParam03() != 0 || currentGauge < GAUGE_TOTAL_LIMIT) {
			return true;
		} else {
			return false;
		}
	}

	private void checkOverLimit() {
	}

	public void setAddCoefficient(float coefficient) {
		addCoefficient = coefficient;
	}

	public float getAddCoefficient() {
		return addCoefficient;
	}

	/**
	 * Latches activePointDecreased only on a drop to 0 from a positive value (e.g. 1 to 0), and it
	 * stays set until reset or cleared. The stars update on every call, positions only when the
	 * value changed.
	 */
	public void setActivePoint(int point) {
		int beforePoint = activePoint;

		activePoint = point;

		if (activePoint == 0 && activePoint - beforePoint < 0) {
			activePointDecreased = true;
		}

		if (playLockStar != null) {
			playLockStar.setStar(activePoint);
		}

		if (activePoint != beforePoint) {
			if (mainmenuUI != null) {
				mainmenuUI.recalculatePosition(); // ここではポジション再計算
			}
			if (activeGaugeUI != null) {
				activeGaugeUI.recalculatePosition(); // ここではポジション再計算
			}
		}
	}

	public int getActivePoint() {
		return activePoint;
	}

	public boolean isActivePointFull() {
		return activePoint >= getActivePointMax();
	}

	public boolean isActivePointDecreased() {
		return activePointDecreased;
	}

	public void resetActivePointDecreased() {
		activePointDecreased = false;
	}

	/**
	 * Like resetActivePointDecreased, but also ends the process of the platform util from
	 * PlatformFactory and asks SuggestionManager to check the area-start tutorial dialog.
	 */
	public void clearActivePointDecreased() {
		activePointDecreased = false;

		PlatformFactory.get().getFacebookUtil().endFacebookProcess();
		SuggestionManager.get().checkAndAreaStartTutorialDialogShow(true);
	}

	public void setActivePointRecoveryTime(int time) {
		activePointRecoveryTime = time;
	}

	public int getActivePointRecoveryTime() {
		return activePointRecoveryTime;
	}

	/**身代わり汚染パラメータ増加値を取得*/
	public int getUtsusemiRentalCoefficient(MemberBaseData member) {

		// The system property picks the formula: 0 means level difference, and any other value
		// means rarity plus spirit level.
		int odUp = 0;
		if(SystemProperties.get().getEnableNewBotUsePollutionCalculation() == 0){
			// レベル差による旧計算式
			odUp = getOldUtsusemiRentalCoefficient(member);
		}else{
			// 影武者のレア度・レベル差による新計算式
			odUp = getNewUtsusemiRentalCoefficient(member);
		}

		return odUp;
	}
	
	/**
	 * 最大OD時間を取得
	 * @return　最大OD時間
	 */
	public int getTotalODTime(){
		// Ticks, and so seconds at one tick per second, needed to drain the full cap: 100940 / 208
		// gives 485.
		return (int)(GAUGE_TOTAL_LIMIT / getSubParamSecond());
	}
	
	/**
	 * 現在の残りOD時間を取得
	 * @return 現在の残りOD時間
	 */
	public int getCurrentODTime(){
		// Ticks left at the current drain rate, e.g. 52000 / 208 gives 250.
		return (int)(currentGauge / getSubParamSecond());
	}

	/**
	 * 身代わり召喚の時間を取得
	 * @param member ゲストのステータス
	 * @return int 時間
	 */
	public int getUtsusemiRentalTime(MemberBaseData member) {

		//全体の時間
		int second = getTotalODTime();
		// Full-drain time minus the time to drain 100000 at the raised rate, e.g. 100000 / (208 +
		// 104) = 320, so 485 - 320 = 165.
		int subSecond = (int)(GAUGE_DEFAULT_MAX / (getSubParamSecond()
														+ this.getUtsusemiRentalCoefficient(member)));
		return second - subSecond;
	}
	
	
	public void setUtsusemiCoefficient(int value){
		utsusemiCoefficient = value;
	}
	
	public void resetUtsusemiCoefficient(){
		utsusemiCoefficient = 0;
	}

	public void setQuestCoefficient(int value){
		questCoefficient = value;
	}

	public void resetQuestCoefficient(){
		questCoefficient = 0;
	}

	public void showActivePointNoneDialog(Runnable backButtonAction, Runnable recoveryButtonAction) {
		ActiveRecoveryCoinUI activeRecoveryCoinUI = (ActiveRecoveryCoinUI)OnTheSpotLoadUIManager.get().getUI("activeRecoveryCoinUI");
		if (activeRecoveryCoinUI != null) {
			activeRecoveryCoinUI.updateAndComeIn(backButtonAction, recoveryButtonAction);
		}
	}

	public void showActivePointRecoverDialog(Runnable backButtonAction, Runnable recoveryButtonAction) {
		ActiveRecoveryCoinUI activeRecoveryCoinUI = (ActiveRecoveryCoinUI)OnTheSpotLoadUIManager.get().getUI("activeRecoveryCoinUI");
		if (activeRecoveryCoinUI != null) {
			activeRecoveryCoinUI.updateAndComeIn(backButtonAction, recoveryButtonAction, true);
		}
	}

	public void setActivePointMaxByHunterLevel(int hunterLevel) {
		// Levels not found in the master fall back to 5 points, and the offsets are then
		// recomputed.
		PlayerCharacterLevel pcLevel = PlayerCharacterLevelFacade.get().findById(hunterLevel);
		if (pcLevel != null) {
			activePointMax = pcLevel.getActive_point();
		} else {
			activePointMax = 5;
		}
		updateActivePointOffset();
	}

	public void updateActivePointOffset() {
		// Needs updateUI() to have run first. Up to 5 points use the base offsets, and each point
		// above 5 shifts all three by 23, e.g. a max of 8 moves them to 195, 207 and 259.
		if (aprecover != null && aprecoverTime != null && activeAddButton != null) {
			if (activePointMax <= 5) {
				this.activeAddButton.setOffsetX(126);
				this.aprecover.setOffsetX(138);
				this.aprecoverTime.setOffsetX(190);
			} else if (activePointMax >= 6) {
				int add = activePointMax - 5;
				this.activeAddButton.setOffsetX(126 + add * 23);
				this.aprecover.setOffsetX(138 + add * 23);
				this.aprecoverTime.setOffsetX(190 + add * 23);
			}
		}
	}

	public int getActivePointMax() {
		return this.activePointMax;
	}

	/**
	 * アクティブポイントが最大まで自動回復するまでの時間をmsecで求める。
	 * ゲームシナリオ中で回復待ちでない場合は0を返す。
	 */
	public int getAllActivePointRecoverTime(){
		int recoverTime  = 0;
		Scenario currentScenario = ScenarioManager.get().getCurrentScenario();
		if((currentScenario != null) && (currentScenario instanceof GameScenario) && !isActivePointFull() && (activePointRecoveryTime != 0))
		{
				// 回復中の1個を除いた残り回復数
				int currentReactivePointNum = activePointMax - activePoint -1;

				// Uses the recover_time of active point id 1, in minutes, for every remaining
				// point, e.g. 10 gives 600000 ms.
				int tmpTime = ActivePointFacade.get().findById(1L).getRecover_time()*60*1000;	// 分をmsecに変換
				// E.g. a max of 5, 2 points and 120000 ms left gives 120000 + 2 * 600000 =
				// 1320000.
				recoverTime = activePointRecoveryTime + currentReactivePointNum*tmpTime;

				if (LogUtil.isEnable()) {
					LogUtil.logi("OverdoseManager", "recoverTime = " + recoverTime); //msec
				}
		}

		return recoverTime;
	}

	/**
	 * Buckets member level minus the player's hunter level in steps of 5, from <= 5 (negatives
	 * included) to over 30. E.g. a difference of 12 uses the level15 rate, and with 208 and a rate
	 * of 0.5 it returns 104.
	 */
	private int getOldUtsusemiRentalCoefficient(final MemberBaseData member) {
		final int playerLevel =  UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
		final int memberLevel = member.getLevel();
		final int level = memberLevel - playerLevel;
		if (LogUtil.isEnable()) {
			LogUtil.logi("OverdoseManager", "OverdoseManager getUtsusemiRentalCoefficient() playerLevel=" + playerLevel  + ", memberLevel = " + memberLevel + ", = " + level);
		}
		if (level <= 5) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel5);
		} else if (level <= 10) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel10);
		} else if (level <= 15) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel15);
		} else if (level <= 20) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel20);
		} else if (level <= 25) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel25);
		} else if (level <= 30) {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel30);
		} else {
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevelOver);
		}
	}

	//ここで身代わりの汚染増加率を決めている
	private int getNewUtsusemiRentalCoefficient(MemberBaseData member){
		// Without an equipped spirit, the over-30 rate is used.
		UserSpirit currentSpirit =  SpiritUtil.getCurrentEquippedSpirit();
		if(currentSpirit != null){
			int currentSpiritLevel = currentSpirit.getLevel();
			// A rarityPlus of 1 adds half a grade, so rarity 3 with plus counts as 3.5.
			float currentSpiritRare = currentSpirit.getSpirit().getRarity() +(currentSpirit.getSpirit().getRarityPlus()== 1 ? 0.5f : 0f);

			int utsusemiSpiritLevel = member.getCurrentSpiritLevel();
			Spirit utsusemiSpirit = SpiritFacade.get().findById(member.getCurrentSpiritMasterId());
			float utsusemiSpiritRare = 1;
			if(utsusemiSpirit != null){
				utsusemiSpiritRare = utsusemiSpirit.getRarity() + (utsusemiSpirit.getRarityPlus() == 1 ? 0.5f : 0f);
			}

			// レア度差を1段階13として、影武者と使用中のスピリットのレベル差を加える
			int result = (int)((utsusemiSpiritRare - currentSpiritRare) * 13 + (utsusemiSpiritLevel - currentSpiritLevel));

			if(result <= 5){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel5);
			}else if(result <= 18){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel10);
			}else if(result <= 31){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel15);
			}else if(result <= 44){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel20);
			}else if(result <= 57){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel25);
			}else if(result <= 70){
				return (int)(subParamSecond * this.botUsePollutionAdjustRateLevel30);
			}
		}
			return (int)(subParamSecond * this.botUsePollutionAdjustRateLevelOver);
	}


	/**OD消費ステータス*/
	public enum OverdoseStatus {
		PINCHI,	// ピンチ
		NORMAL, // 通常
		BONUS,	// ボーナス
	}

}
