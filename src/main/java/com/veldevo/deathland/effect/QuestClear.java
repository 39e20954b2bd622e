/*
 * Plays the end-of-quest presentation as a single shared instance whose update and draw are called
 * repeatedly. A cleared quest gets a camera swing around the focused character, a darkening fade
 * with a completion banner, an optional level-up effect, then a chain of result panels (rewards,
 * drop items, event points, quest release info) before a wipe returns to the lobby. A guild quest
 * gets a fade, a win/lose banner and a guild result panel instead. setQuestClear or
 * setGuildQuestFinish starts a run and pauses units; update then advances two STATE machines
 * (picture and text) plus the integer step animeCnt, and draw paints a fade rectangle through the
 * shared uniforms list. The reward panel appears only after the four bonus inputs are set through
 * the set* methods, and outside callers move past waiting steps through gotoDropItemList,
 * endEventResult and endQuestRelease; exitAction ends every path and calls reset.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyView;
import com.veldevo.deathland.character.friend.FellowPointData;
import com.veldevo.deathland.character.guild.GuildExpData;
import com.veldevo.deathland.character.guild.PrizePointData;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.info.LevelUpEffect;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.GuildQuestResultStatus;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.deathland.online.chat.ChatCommandProcessor;
import com.veldevo.deathland.online.chat.ChatShowType;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.EventQuestResultData;
import com.veldevo.deathland.quest.GuildQuestResultData;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRewardExp;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.quest.QuestStarInfo;
import com.veldevo.deathland.quest.SinglePlayerQuestManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.SystemEffect;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.EventQuestResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.GuildQuestResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestDropItemResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestReleaseInfoUI;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestResultState;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.UserLevelUpUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.CutinManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.ui.goldtree.UIComeInManager;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * All progress lives in instance fields of the one object from get(), so a new run reuses values
 * left by the previous one unless reset or a start method overwrites them.
 */
public class QuestClear {

	/** シェーダ情報 */
	private static final String FADE_SHADER = ShaderManager.getShaderName("fader", "fader");

	/** シーン状態：フェードアウト */
	private static final int SCENE_STATE_FADE_OUT = 0;
	/** シーン状態：リザルト表示待機*/
	private static final int SCENE_STATE_QUEST_RESULT_WAIT = 3;
	/** シーン状態：リザルトUI表示 */
	private static final int SCENE_STATE_QUEST_RESULT_COMEIN = 2;
	/** シーン状態：ドロップアイテムリザルトUI表示*/
	private static final int SCENE_STATE_DROP_ITEM_RESULT_RUN = 8; 
	/** シーン状態：ドロップアイテムリザルトUI表示*/
	private static final int SCENE_STATE_DROP_ITEM_RESULT_WAIT = 9; 
	/** シーン状態：リザルトUIしまう*/
	private static final int SCENE_STATE_QUEST_RESULT_GETOUT = 7;
	/** シーン状態：リザルトUIしまう*/
	private static final int SCENE_STATE_DROP_ITEM_RESULT_GETOUT = 10;
	
	/**
	 * Steps of a guild point and guild level-up sequence; update waits on guildPointTimer and
	 * guildLevelUpTimer in them and then moves to QUEST_RESULT_GETOUT.
	 */
	private static final int SCENE_STATE_GUILD_POINT_RUN = 4;
	private static final int SCENE_STATE_GUILD_LEVEL_UP_RUN = 5;
	
	
	/** シーン状態：ギルドクエストリザルト表示*/
	private static final int GSCENE_STATE_RESULT_SHOW = 100; 
	/** シーン状態：ギルドクエストリザルト片付け*/
	private static final int GSCENE_STATE_RESULT_GETOUT = 101; 
	
	/**
	 * Set by notifyLeaderAnswer for answer 1, as BACK_LOBBY_INIT is for answer 0.
	 */
	private static final int SCENE_STATE_GOTO_WAITROOM_INIT = 12;
	/** シーン状態：帰り待機*/
	private static final int SCENE_STATE_BACK_LOBBY_INIT = 14;
	/** シーン状態：帰り待機*/
	private static final int SCENE_STATE_BACK_LOBBY_RUN = 15;
	/**
	 * Next step after the QUEST_RESULT_GETOUT timer runs out.
	 */
	private static final int SCENE_STATE_LEVELUP_CHECK = 16;
	/**
	 * Entered from onShowText when the reward data flags a level-up; update then compares levels
	 * before the result panel.
	 */
	private static final int SCENE_STATE_LEVELUP = 17;
	private static final int SCENE_STATE_LEVELUP_RUN = 18;
	/** シーン状態：リザルトパネルアニメ*/
	private static final int SCENE_STATE_POINT_SCALE00 = 20;
	/**
	 * The POINT_SCALE steps run the reward panel in the order 00, 01, 02, 04, optional 05, 03,
	 * then IMAGE_SCALE. Each plain step starts one panel animation, and its _WAIT step polls that
	 * panel until it reports End.
	 */
	private static final int SCENE_STATE_POINT_SCALE00_WAIT = 21;
	private static final int SCENE_STATE_POINT_SCALE01 = 22;
	private static final int SCENE_STATE_POINT_SCALE01_WAIT = 23;
	private static final int SCENE_STATE_POINT_SCALE02 = 24;
	private static final int SCENE_STATE_POINT_SCALE02_WAIT = 25;
	private static final int SCENE_STATE_POINT_SCALE03 = 26;
	private static final int SCENE_STATE_POINT_SCALE03_WAIT = 27;
	private static final int SCENE_STATE_POINT_SCALE04 = 31;
	private static final int SCENE_STATE_POINT_SCALE04_WAIT = 32;
	private static final int SCENE_STATE_POINT_SCALE05 = 33;
	
	/** シーン状態：宝画像スケール*/
	private static final int SCENE_STATE_IMAGE_SCALE = 28;
	private static final int SCENE_STATE_IMAGE_SCALE_WAIT = 29;
	
	/**
	 * Both the reward chain and the event chain stop here with goToNext true; update does nothing
	 * until gotoDropItemList or endEventResult changes animeCnt.
	 */
	private static final int SCENE_STATE_NEXT_BUTTON_WAIT = 30;
	
	/** シーン状態：イベントクエスト　パネルアニメ*/
	private static final int SCENE_STATE_EVENT_SCALE00 = 40;
	/**
	 * The event chain runs 00 (after a 1 s timer), 00_WAIT, 01, 02_WAIT, 03 (after a 500 ms
	 * timer), 03_WAIT, 04, 04_WAIT.
	 */
	private static final int SCENE_STATE_EVENT_SCALE00_WAIT = 41;
	private static final int SCENE_STATE_EVENT_SCALE01 = 42;
	private static final int SCENE_STATE_EVENT_SCALE02_WAIT = 43;
	private static final int SCENE_STATE_EVENT_SCALE03 = 44;
	private static final int SCENE_STATE_EVENT_SCALE03_WAIT = 45;
	private static final int SCENE_STATE_EVENT_SCALE04 = 46;
	private static final int SCENE_STATE_EVENT_SCALE04_WAIT = 47;
	
	private static final int SCENE_STATE_EVENT_NEXT_BUTTON_WAIT = 48;
	/**
	 * Set by endEventResult; update hides the event UI once and then picks the next panel or the
	 * exit.
	 */
	private static final int SCENE_STATE_EVENT_RESULT_WAIT = 49;
	
	/**
	 * Held while the quest release info UI is shown, until endQuestRelease is called.
	 */
	private static final int SCENE_STATE_QUEST_RELEASE_NEXT_BUTTON_WAIT = 50;
	private static final int SCENE_STATE_QUEST_RELEASE_WAIT = 51;
	
	/**
	 * Passed to SynthesizerFontEffect.setAdditionalLastShow when the banner text starts.
	 */
	private static final int ADD_LAST_SHOW_SEC = 25;
	/**
	 * Kept above 3 so that draw's animeCnt <= 3 test paints no fade rectangle while the camera
	 * swings.
	 */
	private static final int SCENE_STATE_CAMERA_ROTATE = 1000;
	/** フェードの暗さ */
	private static final float ALPHA_MAX = 0.75f;
	/** テキストの暗さ */
	private static final float GRAY_MIN = 0.25f;
	
	/** 演出用カメラの1フレームあたりの回転量 */
	private static final float CAMERA_ANIM_ANGLE_X = -1.5f;
	
	/** 演出用カメラの終着点 */
	private static final float CAMERA_END_ANGLE_X = -30.0f;
	/** 演出用カメラの初期角度 */
	private static final float CAMERA_START_ANGLE_X = 90.0f;
	/** 演出用カメラの距離 */
	private static final float CAMERA_DISTANCE = 4.0f;
	/** 演出用カメラの角度Y */
	private static final float CAMERA_ANGLE_Y = 10.0f;
	
	/** シングルトンのインスタンス */
	private static QuestClear self = new QuestClear();
	/** クエストクリアの状態 */
	private boolean isQuestClear = false;

	/** 演出の状態 */
	private enum STATE {
		/**
		 * Constant order matters: draw compares ordinals against FADE_OUT and END, and update
		 * compares against END, so reordering changes when the fade is drawn. Durations are
		 * milliseconds for the timed fades; -1 marks states ended by other events.
		 */
		GET_OUT_UI(0),
		FADE_IN(0),
		FADE_OUT(250),
		WAIT(500),
		DARKEN(500),
		SHOW_TEXT(-1),
		END(-1),
		
		CAMERA_ROTATE(-1);

		/** 状態遷移時間 */
		private final int duration;

		/**
		 * コンストラクタ。状態遷移に必要な時間を引数で与える。
		 * @param duration 状態遷移に必要な時間。
		 */
		STATE(int duration) {
			this.duration = duration;
		}
	}


	/**
	 * Current scene step, holding one of the SCENE_STATE_ or GSCENE_STATE_ values. It is changed
	 * by update branches, by UI get-out callbacks and by the public end and goto methods.
	 */
	private int animeCnt;
	
	/** シェーダのuniform設定用のデータ */
	private List<Pair<Integer,Float>> uniforms = new ArrayList<Pair<Integer, Float>>();

	/** クエストアイテム演出時間 */
	private int questItemViewTime;

	/** 演出開始までのタイマー */
	private HotTimer startTimer = new HotTimer();
	/**
	 * Each timer is armed in setQuestClear (startTimer also in setGuildQuestFinish) and is
	 * advanced by run() only inside the update step that waits on it.
	 */
	private HotTimer scaleAnimeWaitTimer= new HotTimer();
	private HotTimer moneyShowTimer= new HotTimer();
	private HotTimer uiShowTimer= new HotTimer();
	private HotTimer guildPointTimer = new HotTimer();
	private HotTimer guildPointAddTimer = new HotTimer();
	private HotTimer guildLevelUpTimer = new HotTimer();
	private HotTimer resultUITimer = new HotTimer();
	
	/**
	 * Inputs for the reward panel; each setter stores a new instance built from its argument.
	 * guildExpData, fellowPointData, questRewardExpData and questStarInfo must all be set before
	 * the panel comes in; prizePointData may stay null.
	 */
	private GuildExpData guildExpData = null;
	private FellowPointData fellowPointData = null;
	private QuestRewardExp questRewardExpData = null;
	private QuestStarInfo questStarInfo = null;
	/**
	 * Not cleared by clearBonusData. When present it selects the event chain after the drop item
	 * list, and the event UI's get-out callback nulls it.
	 */
	private EventQuestResultData eventQuestResultData = null;
	private PrizePointData prizePointData = null;
	
	/** 現在進行中の演出の状態 */
	private STATE state = STATE.GET_OUT_UI;

	/** 現在進行中のテキスト表示の状態 */
	private STATE textState = STATE.GET_OUT_UI; 

	/** 演出開始時刻 */
	private long startTime = 0;

	/** テキスト表示開始時刻 */
	private long textStartTime = 0;

	/** フェード維持。QuestResultUI表示前にtrueにセットされ、表示時にfalseに戻す */
	private boolean keepFade = false;

	/** 各状態の初期色 */
	private final float[] initColor = { 0.0f, 1.0f, 1.0f, 1.0f };
	
	/**
	 * Selects which flow update runs, and which banner text and jingle are used.
	 */
	private boolean isGuildQuest = false;
	
	private GuildQuestResultData guildQuestResultData = null;

	/**
	 * Reported through isGoToNext; true once a panel chain has finished or an end method is
	 * called, false while the drop item list is shown.
	 */
	private boolean goToNext = false;

	/** レベルアップエフェクト */
	private LevelUpEffect levelUpEffect = new LevelUpEffect();
	
	/** レベルアップエフェクトの有効無効フラグ */
	private boolean lvEffectEnable = false;
	
	/** フォーカスするキャラクターのvirtualID */
	private int focusMMOID = -1;
	
	/** 最後に死んだ敵のID */
	private int diedEnemyMMOID = -1;
	
	/** フォーカスするキャラクター */
	private PlayerCharacter focusCharacter = null;
	
	/** クエストクリア時の演出カメラの終端回転角度 */
	private float cameraEndAngleX = 0.0f;
	
	/**
	 * インスタンスの取得。
	 * @return このクラスのインスタンス。
	 */
	public static QuestClear get() {
		return self;
	}

	/**
	 * コンストラクタ。プライベートにしてシングルトンを担保する。
	 */
	private QuestClear() {
		// Four uniform slots for the fade shader: slot 0 carries the fade alpha and slots 1 to 3
		// carry the gray level set by onDarken.
		for (int i=0; i<4; i++) {
			uniforms.add(new Pair<Integer, Float>(i, 0.0f));
		}
	}
	
	public int getFocusMMOID() {
		return focusMMOID;
	}

	/**
	 * クエストクリアイベントを受け取った際に呼び出される。
	 */
	public void setQuestClear(int focusMMOID, int diedEnemyMMOID) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "quest clear set");
		}
		
		isGuildQuest = false;
		
		this.isQuestClear = true;
		// Starting at the camera step lets onGetOutUI try the camera swing. state and textState
		// are not set here, so they start at GET_OUT_UI only if reset has run since the last run,
		// as exitAction arranges.
		this.animeCnt = SCENE_STATE_CAMERA_ROTATE; 


		// The property is in seconds and one is added; a value of 3 gives questItemViewTime 4 and
		// a 4000 ms uiShowTimer.
		questItemViewTime = (int)SystemPropertyFacade.get().getProperty("quest_item_view_time");
		questItemViewTime = questItemViewTime + 1;
		// startTimer caps how long runningQuestClear waits for the last enemy's death and drop
		// effects; after 5 s the presentation starts regardless.
		startTimer.set(5000L);
		moneyShowTimer.set(200L);
		uiShowTimer.set(questItemViewTime * 1000);
		guildPointTimer.set(3000L);
		guildPointAddTimer.set(1000);
		guildLevelUpTimer.set(2000);
		scaleAnimeWaitTimer.set(300L);
		resultUITimer.set(200L);
		
		// Puts alpha back to 0 and gray back to 1 so the previous run's darkness does not carry
		// over.
		for (int i=0; i<initColor.length; i++) {
			uniforms.get(i).setSecond(initColor[i]);
		}
		keepFade = false;

		// 冒険者ガイド　「初回クエスト突破」
		String baseKey = "first_lobby_passing";
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId(); 
		// The key is per character, for example character 42 gives "first_lobby_passing:42", so
		// the event is sent once per character while the option flag stays set.
		String key = baseKey + ":" + charaId;
		if (SuggestionManager.get().isTutorialQuestComplete() && !OptionsManager.get().getOptions().isDisplayed(key)) {
			// 解除
			DeathLand.sendEvent("QuestComplete", "初回クエスト完了");
			OptionsManager.get().getOptions().setDisplayed(key, true);
		}
		
		lvEffectEnable = false;
		
		// フォーカスするキャラクターを取得 
		this.focusMMOID = focusMMOID;
		this.diedEnemyMMOID = diedEnemyMMOID;
		// The focused player is looked up in the current area; when the area or user is missing,
		// the local player's character is used, so focusCharacter is set whenever the local player
		// is playing a character.
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		User user = null;
		if(area != null) {
			user = area.searchUser(focusMMOID);
		}
		focusCharacter = user != null ? user.getPlayingCharacter() : null;
		if(focusCharacter == null) {
        	focusCharacter = User.getLocalUser().getPlayingCharacter();
		}
		
		//全ての敵に死亡処理をしてもらう
		allEnemyDeath();
		
		//ゲームのポーズ
		stopUnits();
	}
	
	/**
	 * Starts the guild result flow. It skips the camera step, waits 3 s on startTimer instead of
	 * enemy effects, and leaves the regular bonus data untouched.
	 */
	public void setGuildQuestFinish(GuildQuestResultData guildQuestResultData) {
		
		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "guild quest finish set");
		}
		
		this.guildQuestResultData = guildQuestResultData;
		isGuildQuest = true;
		
		this.isQuestClear = true;
		// animeCnt 0 makes onGetOutUI take the plain fade branch instead of the camera swing.
		this.animeCnt = SCENE_STATE_FADE_OUT; 
		startTimer.set(3000L);

		for (int i=0; i<initColor.length; i++) {
			uniforms.get(i).setSecond(initColor[i]);
		}
		keepFade = false;

		stopUnits();
	}
	
	/**
	 * Sends the death notice to every enemy in the current area that is still valid and alive;
	 * update repeats this while the presentation waits, so enemies left alive are finished too.
	 */
	private void allEnemyDeath() {
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		if(area != null) {
			List<EnemyCharacter> enemies = area.getEnemies();
			for(EnemyCharacter enemy : enemies) {
				if(enemy.isValidAndAlive()) {
					((DLEnemyCharacter)enemy).onNotifyDeath();
				}
			}
		}
	}
	
	/**
	 * Drops the reward inputs and prize points; eventQuestResultData is kept.
	 */
	public void clearBonusData() {
		clearGuildExpData();
		clearFellowPointData();
		clearQuestRewardExpData();
		clearQuestStarInfo();
		clearpPrizePoint();
	}
	
	private void clearGuildExpData() {
		if(guildExpData != null) {
			// The member list of the held copy is emptied before the reference is dropped.
			guildExpData.getMemberList().clear();
		}
		guildExpData = null;
	}
	
	public void setGuildExpData(GuildExpData data) {
		guildExpData = new GuildExpData(data);
	}

	private void clearFellowPointData() {
		fellowPointData = null;
	}
	
	public void setFellowPointData(FellowPointData data) {
		fellowPointData = new FellowPointData(data);
	}
	
	public void setQuestRewardExp(QuestRewardExp data) {
		questRewardExpData = new QuestRewardExp(data);
	}
	
	public void setQuestStar(QuestStarInfo data) {
		questStarInfo = new QuestStarInfo(data);
	}
	
	public void setEventQuestResultData(EventQuestResultData data) {
		eventQuestResultData = new EventQuestResultData(data);
	}
	
	public void setPrizePoint(PrizePointData data) {
		prizePointData = new PrizePointData(data);
	}
	
	private void clearpPrizePoint() {
		prizePointData = null;
	}
	
	private void clearQuestRewardExpData() {
		questRewardExpData = null;
	}

	private void clearQuestStarInfo() {
		questStarInfo = null;
	}
	
	/**
	 * True only when the four reward inputs are all non-null; prizePointData and
	 * eventQuestResultData are not required.
	 */
	private boolean isBonusDataEnable() {
		if(guildExpData != null && fellowPointData != null && questRewardExpData != null && questStarInfo != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Pauses the quest on every side: the server is told with the local player id and character
	 * id, the single-player manager is flagged, and the current spirit's AI, the dummy-player AI
	 * state and cut-ins are stopped.
	 */
	private void stopUnits(){
		//ゲームのポーズ
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = User.getLocalUser().getPlayingCharacter().getCharacterId();
        MMO1Wrap.get().sendParamToAP("UPMM#STOP#"+mmoId+","+charaId);
        
        // Marks units as paused from here so the single-player manager does not resume them on its
        // own.
        SinglePlayerQuestManager.get().setUnitsPausedElsewhere(true);
        
        //プレイ中キャラクターの現在のスピリットのAIも停止させる
        PlayerCharacter playerCharacter = User.getLocalUser().getPlayingCharacter();
        if(playerCharacter != null) {
	        DLCharacterView dLCharacterView = 
					(DLCharacterView) playerCharacter.getContentView();
	        if(dLCharacterView != null) {
	            // These steps run only when the playing character has a DLCharacterView.
	            dLCharacterView.stopAIForCurrentSpirit();
                DummyPlayerAIUtil.resetTAI();
                CutinManager.get().disable();        	
	        }
        }
	}

	/**
	 * クエストクリアの状態をリセットする。
	 */
	public void reset() {
		// animeCnt, bonus data and diedEnemyMMOID are left as they are; the next setQuestClear or
		// setGuildQuestFinish overwrites animeCnt.
		isQuestClear = false;
		SynthesizerFontEffect.get().reset();
		state = STATE.GET_OUT_UI;
		textState = STATE.GET_OUT_UI;
		startTime = 0;
		textStartTime = 0;
		keepFade = false;
		focusMMOID = -1;
		focusCharacter = null;
		// クエスト解放情報UIを無効にする
		getQuestReleaseInfoUI().setEnable(false);
	}

	/**
	 * 更新処理。
	 */
	public void update() {
		
		// Only one of the two flows runs per call; the level-up effect is advanced after either.
		if(isGuildQuest) {
			updateGuildQuestFinish();
		}else {
			updateQuestClear();
		}
		
		// The level-up effect runs on its own clock and switches itself off when it reports
		// finished; draw uses the same flag.
		if (lvEffectEnable && levelUpEffect != null) {
			levelUpEffect.update();
			if (levelUpEffect.isFinished()) {
				lvEffectEnable = false;
			}
		}
	}
	
	private void updateQuestClear() {
		//特殊処理用タイマーUpdate
		startTimer.run();
		
		// Nothing but allEnemyDeath happens until the last enemy's death and drop effects end, the
		// enemy can't be found, or startTimer runs out.
		if (runningQuestClear()) {
			// FADE_IN and END have no handler: FADE_IN waits for the fadeIn callback, and END
			// holds the finished fade.
			switch (state) {
			case GET_OUT_UI:
				onGetOutUI();
				break;
			case CAMERA_ROTATE:
				onCameraRotate();
				break;
			case FADE_OUT:
				onFadeOut();
				break;
			}

			// The text machine runs beside the picture machine; onShowText is what moves animeCnt
			// on to the level-up or result step.
			switch (textState) {
			case DARKEN:
				onDarken();
				break;
			case SHOW_TEXT:
				onShowText();
				break;
			}
			if (animeCnt == SCENE_STATE_LEVELUP) {
				int hunterLevel = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
				// The server's current level is compared with the level in the reward data; for
				// example 11 against 12 starts the level-up effect for level 12, while equal
				// values skip straight to waiting for the fade.
				if (hunterLevel != this.questRewardExpData.getCurrentLvl()) {
					startLevelUpEffect(this.questRewardExpData.getCurrentLvl());
					animeCnt = SCENE_STATE_LEVELUP_RUN;
				} else {
					// The result panel must wait until the fade has reached END, which can come
					// later than the text when the camera is still turning.
					if (state.ordinal() == STATE.END.ordinal()) {
						animeCnt = SCENE_STATE_QUEST_RESULT_COMEIN;
					}
				}
			} else if (animeCnt == SCENE_STATE_LEVELUP_RUN) {
				// All three must hold: the level-up UI has gone out, the effect has finished and
				// the fade has ended.
				if (getUserLevelUpUI() != null && getUserLevelUpUI().isWentOut() && levelUpEffect.isFinished()) {
					if (state.ordinal() == STATE.END.ordinal()) {
						animeCnt = SCENE_STATE_QUEST_RESULT_COMEIN;
					}
				}
			}else if (animeCnt == SCENE_STATE_QUEST_RESULT_COMEIN) {
				// This step repeats each update until all four reward inputs have arrived and a
				// current quest room exists.
				if(isBonusDataEnable()) {
					
		 			QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
					if(roomInfo != null){
						
						Quest quest = roomInfo.getQuest();
						long questId = quest.getId();
						
						//受け取ったボーナスデータでUIアップデートして、表示
						getQuestResultUI().updateAndComeIn(questId, guildExpData, fellowPointData,questRewardExpData, prizePointData, questStarInfo);
						// keepFade makes the next draw paint the fade rectangle once more even
						// though animeCnt leaves the range where draw paints it.
						keepFade = true;
						animeCnt = SCENE_STATE_POINT_SCALE00;
					}
				}
			}else if (animeCnt == SCENE_STATE_GUILD_POINT_RUN) {
				// Runs only once the result panel reports it has come in, then waits 3 s before
				// checking the guild level.
				if(getQuestResultUI().isCameIn()) {
					guildPointTimer.run();
					if(guildPointTimer.isFinished()){
						
						if(guildExpData.isJoinGuild()) {
							
							if(LogUtil.isEnable()) {
								LogUtil.logi(getClass().getSimpleName(), "QuestClear check guild level. current=" 
										+ guildExpData.getCurrentLevel() + " ? result=" + guildExpData.getResultLevel());
							}
							
							// Equal current and result guild levels mean no guild level-up; a
							// difference starts the level-up effect with the player's reward
							// level.
							if(guildExpData.getCurrentLevel() == guildExpData.getResultLevel()) {
								animeCnt = SCENE_STATE_QUEST_RESULT_GETOUT;
							}else {
								startLevelUpEffect(questRewardExpData.getCurrentLvl());
								animeCnt = SCENE_STATE_GUILD_LEVEL_UP_RUN;
							}
						}else {
							animeCnt = SCENE_STATE_QUEST_RESULT_GETOUT;
						}
					}
				}
				
			} else if (animeCnt == SCENE_STATE_GUILD_LEVEL_UP_RUN) {
				guildLevelUpTimer.run();
				if(guildLevelUpTimer.isFinished()){
					animeCnt = SCENE_STATE_QUEST_RESULT_GETOUT;
				}
			}else if (animeCnt == SCENE_STATE_QUEST_RESULT_GETOUT) {
				// Waits 200 ms on moneyShowTimer before the level check step.
				moneyShowTimer.run();
				if(moneyShowTimer.isFinished()){
					animeCnt = SCENE_STATE_LEVELUP_CHECK;
				}
			}else if (animeCnt == SCENE_STATE_DROP_ITEM_RESULT_RUN) {
			}else if (animeCnt == SCENE_STATE_DROP_ITEM_RESULT_WAIT) {
				// animeCnt moves on before getOutAndRun so the following updates do not start the
				// get-out again while the panel animates away.
				animeCnt = SCENE_STATE_DROP_ITEM_RESULT_GETOUT;
				getQuestDropItemResultUI().getOutAndRun(new Runnable() {
					@Override
					public void run() {
						// After the drop item list, event data goes first, then quest release info
						// if that UI is enabled, otherwise the wipe to the lobby.
						if(eventQuestResultData != null) {
							animeCnt = QuestClear.SCENE_STATE_EVENT_SCALE00;
							getEventQuestResultUI().updateAndComeIn(eventQuestResultData);
							scaleAnimeWaitTimer.set(1000L);
							
						}else 
							if(getQuestReleaseInfoUI() != null && getQuestReleaseInfoUI().isEnable()){
								// クエスト解放情報UIを表示する
								getQuestReleaseInfoUI().updateAndComeIn();
								animeCnt = QuestClear.SCENE_STATE_QUEST_RELEASE_NEXT_BUTTON_WAIT;
							}else{
								animeCnt = QuestClear.SCENE_STATE_BACK_LOBBY_RUN;
								exitAction();
							}
					}
				});
			}else if (animeCnt == SCENE_STATE_DROP_ITEM_RESULT_GETOUT) {
			}
			else if (animeCnt == SCENE_STATE_BACK_LOBBY_INIT) {
			}
			else if (animeCnt == SCENE_STATE_BACK_LOBBY_RUN) {
			}
			
			else if (animeCnt == SCENE_STATE_POINT_SCALE00) {
				// The first panel waits 300 ms on scaleAnimeWaitTimer after the result panel comes
				// in.
				scaleAnimeWaitTimer.run();
				if(scaleAnimeWaitTimer.isFinished()){
					getQuestResultUI().startYenPanelAnimation();
					animeCnt = SCENE_STATE_POINT_SCALE00_WAIT;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE00_WAIT) {
				if(getQuestResultUI().getYenState() == QuestResultState.End){
					animeCnt = SCENE_STATE_POINT_SCALE01;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE01) {
				getQuestResultUI().startExpPanelAnimation();
				animeCnt = SCENE_STATE_POINT_SCALE01_WAIT;
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE01_WAIT) {
				if(getQuestResultUI().getExpState() == QuestResultState.End){
					animeCnt = SCENE_STATE_POINT_SCALE02;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE02) {
				getQuestResultUI().startFriendPPanelAnimation();
				animeCnt = SCENE_STATE_POINT_SCALE02_WAIT;
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE02_WAIT) {
				if(getQuestResultUI().getFriendPState() == QuestResultState.End){
					animeCnt = SCENE_STATE_POINT_SCALE04;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE04) {
				getQuestResultUI().startStarAnimation();
				animeCnt = SCENE_STATE_POINT_SCALE04_WAIT;
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE04_WAIT) {
				if(getQuestResultUI().isStarAnimeEnded()){
					
					// The bonus animation plays only for a bonus value above 0; both paths
					// continue at POINT_SCALE03.
					boolean isBonus = (questStarInfo.getBonusValue() > 0);
					if(isBonus){
						getQuestResultUI().startBonusAnimation();
						animeCnt = SCENE_STATE_POINT_SCALE05;
					}else{
						animeCnt = SCENE_STATE_POINT_SCALE03;
					}
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE05) {
				if(getQuestResultUI().isBonusAnimeEnded()){
					animeCnt = SCENE_STATE_POINT_SCALE03;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE03) {
				// Waits resultUITimer (200 ms from setQuestClear) before the treasure panel.
				resultUITimer.run();
				//時間差で出現
				if(resultUITimer.isFinished()){
					getQuestResultUI().startTreasurePanelAnimation();
					animeCnt = SCENE_STATE_POINT_SCALE03_WAIT;
				}
			}
			else if (animeCnt == SCENE_STATE_POINT_SCALE03_WAIT) {
				if(getQuestResultUI().getTreasureState() == QuestResultState.End){
					animeCnt = SCENE_STATE_IMAGE_SCALE;
				}
			}
			
			else if (animeCnt == SCENE_STATE_IMAGE_SCALE) {
				getQuestResultUI().startTreasureImageAnimation();
				animeCnt = SCENE_STATE_IMAGE_SCALE_WAIT;
			}
			else if (animeCnt == SCENE_STATE_IMAGE_SCALE_WAIT) {
				if(getQuestResultUI().getTreasureImageState() == QuestResultState.End){
					getQuestResultUI().showTreasureNum();
					// The reward chain is finished; goToNext tells callers the panel can be closed
					// through gotoDropItemList.
					goToNext = true;
					animeCnt = SCENE_STATE_NEXT_BUTTON_WAIT;
				}
			}
			
			else if (animeCnt == SCENE_STATE_NEXT_BUTTON_WAIT) {
			}
			
			else if (animeCnt == SCENE_STATE_CAMERA_ROTATE) {
			}
			
			//イベントクエスト ポイント獲得時の演出
			else if (animeCnt == SCENE_STATE_EVENT_SCALE00) {
				// scaleAnimeWaitTimer was re-armed to 1000 ms by the drop item callback, so the
				// event panel waits 1 s after coming in.
				scaleAnimeWaitTimer.run();
				if(scaleAnimeWaitTimer.isFinished()){
					getEventQuestResultUI().startPiecePanelAnimation();
					animeCnt = SCENE_STATE_EVENT_SCALE00_WAIT;
				}
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE00_WAIT) {
				if(getEventQuestResultUI().getPieceState() == QuestResultState.End){
					animeCnt = SCENE_STATE_EVENT_SCALE01;
				}
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE01) {
				getEventQuestResultUI().startRankPanelAnimation();
				animeCnt = SCENE_STATE_EVENT_SCALE02_WAIT;
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE02_WAIT) {
				if(getEventQuestResultUI().getRankState() == QuestResultState.End){
					// Re-arms resultUITimer to 500 ms for the delay before the event treasure
					// panel.
					resultUITimer.set(500L);
					animeCnt = SCENE_STATE_EVENT_SCALE03;
				}
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE03) {
				resultUITimer.run();
				//時間差で出現
				if(resultUITimer.isFinished()){
					getEventQuestResultUI().startTreasurePanelAnimation();
					animeCnt = SCENE_STATE_EVENT_SCALE03_WAIT;
				}
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE03_WAIT) {
				if(getEventQuestResultUI().getTreasureState() == QuestResultState.End){
					animeCnt = SCENE_STATE_EVENT_SCALE04;
				}
			}
			
			else if (animeCnt == SCENE_STATE_EVENT_SCALE04) {
				getEventQuestResultUI().startTreasureImageAnimation();
				animeCnt = SCENE_STATE_EVENT_SCALE04_WAIT;
			}
			else if (animeCnt == SCENE_STATE_EVENT_SCALE04_WAIT) {
				if(getEventQuestResultUI().getTreasureImageState() == QuestResultState.End){
					getEventQuestResultUI().showTreasureNum();
					goToNext = true;
					// The event chain ends at the same idle step as the reward chain and then
					// waits for endEventResult.
					animeCnt = SCENE_STATE_NEXT_BUTTON_WAIT;
				}
			}
			else if (animeCnt == SCENE_STATE_EVENT_NEXT_BUTTON_WAIT) {
			}
			else if (animeCnt == SCENE_STATE_EVENT_RESULT_WAIT) {
				// As with the drop item list, animeCnt is moved first so the get-out is started
				// only once.
				animeCnt = SCENE_STATE_DROP_ITEM_RESULT_GETOUT;
				getEventQuestResultUI().getOutAndRun(new Runnable() {
					@Override
					public void run() {
						// The event data is consumed here, so a later drop item get-out does not
						// show the event panel again.
						eventQuestResultData = null;
						if(getQuestReleaseInfoUI() != null && getQuestReleaseInfoUI().isEnable()) {
							// クエスト解放情報UIを表示する
							getQuestReleaseInfoUI().updateAndComeIn();
							animeCnt = QuestClear.SCENE_STATE_QUEST_RELEASE_NEXT_BUTTON_WAIT;
						}else {
							animeCnt = QuestClear.SCENE_STATE_BACK_LOBBY_RUN;
							exitAction();
						}
					}
				});
			}
			else if (animeCnt == SCENE_STATE_QUEST_RELEASE_NEXT_BUTTON_WAIT) {
				// 決定待ち
			}
			else if (animeCnt == SCENE_STATE_QUEST_RELEASE_WAIT) {
				// Reuses the DROP_ITEM_RESULT_GETOUT idle value while the release info UI animates
				// away; its callback starts the exit.
				animeCnt = SCENE_STATE_DROP_ITEM_RESULT_GETOUT;
				getQuestReleaseInfoUI().getOutAndRun(new Runnable() {
					@Override
					public void run() {
						animeCnt = QuestClear.SCENE_STATE_BACK_LOBBY_RUN;
						exitAction();
					}
				});
			}
		} else {
			//残っている敵に死亡処理をしてもらう
			allEnemyDeath();
		}
	}
	
	/**
	 * Runs its steps only after startTimer's 3 s, with no wait on enemy effects; the path is fade,
	 * banner, guild result panel, then exit.
	 */
	private void updateGuildQuestFinish() {

		//特殊処理用タイマーUpdate
		startTimer.run();
		
		if(startTimer.isFinished()){
			
			switch (state) {
			case GET_OUT_UI:
				onGetOutUI();
				break;
			case FADE_OUT:
				onFadeOut();
				break;
			}

			switch (textState) {
			case DARKEN:
				onDarken();
				break;
			case SHOW_TEXT:
				onShowText();
				break;
			}

			if(animeCnt == SCENE_STATE_QUEST_RESULT_COMEIN) {
				
				GuildQuestResultUI ui = (GuildQuestResultUI)OnTheSpotLoadUIManager.get().getUI("guildQuestResultUI");
				if(ui != null) {
					ui.updateAndComeIn(this.guildQuestResultData);
				}
				
				// Each info line of the guild result is also posted to chat as a system message
				// shown in chat only.
				String[] message = guildQuestResultData.getInfoMessage();
				
				// チャットに各情報を出力
				for(String msg: message) {
					ChatCommandProcessor.get().receiveSysMessage(msg, ChatShowType.CHAT_ONLY.ordinal());
				}
				animeCnt = GSCENE_STATE_RESULT_SHOW;
				
			}else if(animeCnt == GSCENE_STATE_RESULT_SHOW) {
				
				GuildQuestResultUI ui = (GuildQuestResultUI)OnTheSpotLoadUIManager.get().getUI("guildQuestResultUI");
				// The panel is removed only after it reports finished; GSCENE_STATE_RESULT_GETOUT
				// then idles until the get-out callback starts the exit.
				if(ui != null && ui.isFinish()) {
					//片付け
					animeCnt = GSCENE_STATE_RESULT_GETOUT;
					ui.getOutAndRun(new Runnable() {
						@Override
						public void run() {
							animeCnt = SCENE_STATE_BACK_LOBBY_RUN;
							exitAction();
						}
					});
				}
			}else if (animeCnt == GSCENE_STATE_RESULT_GETOUT) {
			}
			
		}
	}

	/**
	 * トップUIを片付けてクエストクリアの演出を開始する。
	 */
	private void onGetOutUI() {
		// Hides the top UI and halts walking and its footstep sounds so the character stays still
		// during the presentation.
		UIComeInManager.get().getOutAllTopUI();
		//移動をさせそうな処理を一旦とめます。
		CharacterAnimator animator = ((DLPlayerCharacter)User.getLocalUser().getPlayingCharacter()).getCharacterAnimator();

		animator.setWalkSpeed(0);
		animator.getSEManager().checkAndStopSE(SoundEffects.WALK);
		animator.getSEManager().checkAndStopSE(SoundEffects.RUN);
		animator.getSEManager().checkAndStopSE(SoundEffects.DASH);
		
		// The text darkening starts here, at the same moment as the picture step chosen below.
		textState = STATE.DARKEN;
		textStartTime = System.currentTimeMillis();
		//カメラ回転開始
		if (animeCnt == SCENE_STATE_CAMERA_ROTATE) {
			
			// Without a usable presentation camera the run falls back to the plain fade, and
			// animeCnt 0 lets draw paint it.
			if(!initCamera()) {  //カメラ初期化
				//演出用カメラが使えない場合はフェードのみ
				state = STATE.FADE_IN;
				animeCnt = SCENE_STATE_FADE_OUT;
				fadeIn();
			}else {
				//モーション
				playWinMotion();
				//ジングルサウンド
				playJingle();
				
				playBlur();
				
				//ボイス for VC
				if(SystemProperties.get().getEnableCharacterVoice() == 1 && focusCharacter != null && 
						User.getLocalUser().getPlayingCharacter().getCharacterId() == focusCharacter.getCharacterId()) {
					PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.QUEST_CLEAR_MALE));
				}
				state = STATE.CAMERA_ROTATE;
			}
			
		} else {
			state = STATE.FADE_IN;
			fadeIn();
		}
		
	}
	
	/**
	 * Works only with a PointAutoRotCamera; it follows the focused character at distance 4 and
	 * looks at a point raised by 2.5. The swing starts at 90 plus the view angle and ends at -30
	 * plus it, for example a view angle of 0 gives 180, a start of 270 and an end of 150.
	 */
	private boolean initCamera() {
		
		boolean onCamera = false;
		
		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera != null && camera instanceof PointAutoRotCamera) {
			
			CharacterView view = focusCharacter.getContentView();
			
			// カメラのリセット
			PointAutoRotCamera parCamera = (PointAutoRotCamera)camera;
			
			float viewRotX = view.getRotation().getX() + 180;
			
			cameraEndAngleX = CAMERA_END_ANGLE_X + viewRotX;

			//  カメラを即時リセット
			parCamera.instantReset();
			// 自動スイッチをOFFにする
			parCamera.setAutoSwitch(false);
			// カメラの追従対象を自分に設定
			parCamera.setFollowView(view, CAMERA_DISTANCE, CAMERA_ANGLE_Y, false);
			// 注視点を高く
			parCamera.setOffsetY(2.5f);
			// デフォルトの向いている方向(X角度)を演出用に設定
			parCamera.setRotXZAngle(CAMERA_START_ANGLE_X+viewRotX);
			
			onCamera = true;
		}
		
		return onCamera;
	}
	
	private void fadeIn() {
		fadeIn(true);
	}
	
	/**
	 * The callback moves the picture to FADE_OUT and starts its clock; playJingle is false after a
	 * camera swing because the jingle already played at its start.
	 */
	private void fadeIn(final boolean playJingle) {
		UIBlurHelper.get().fadeInInstant(new Runnable() {
			@Override
			public void run() {
				//ジングルサウンド
				if(playJingle) {
					playJingle();	
				}
				
				state = STATE.FADE_OUT;
				startTime = System.currentTimeMillis();
			}
		});		
	}	
	
	/**
	 * Picks the first motion the current battle slot's animation set has: WIN, then C_ATTACK;
	 * ATTACK is used otherwise, including when there is no slot or set.
	 */
	private void playWinMotion() {
		DLCharacterView dlCharacterView = (DLCharacterView)focusCharacter.getContentView();
		BattleSlot battleslot = dlCharacterView.getBattleSlots().getCurrentSlot();
		
		AnimationSet animationSet = null;
		if (battleslot != null) {
			animationSet = battleslot.getPlayerAnimationSet();
		}
    	
		if(animationSet != null && animationSet.getAnimation(StackableMotion.MotionType.WIN.getActionType().getAnimKey(1)) != null) {
			dlCharacterView.getCharacterAnimator().stackMotion(
					new StackableMotion(StackableMotion.MotionType.WIN, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
		}else if(animationSet != null && animationSet.getAnimation(StackableMotion.MotionType.C_ATTACK.getActionType().getAnimKey(1)) != null) {
			dlCharacterView.getCharacterAnimator().stackMotion(
					new StackableMotion(StackableMotion.MotionType.C_ATTACK, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
		}else {
			dlCharacterView.getCharacterAnimator().stackMotion(
					new StackableMotion(StackableMotion.MotionType.ATTACK, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
		}
	}
	
	/**
	 * In a guild quest a win plays the completion jingle and any other result the death jingle; a
	 * normal clear always plays the completion jingle.
	 */
	private void playJingle() {
		if(isGuildQuest) {
			if(guildQuestResultData.getMyGuildStatus() == GuildQuestResultStatus.WIN) {
				PlatformFactory.get().getSEManager().playJingle(SoundEffects.QUEST_COMPLETE);
			}else {
				PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_DEATH);
			}
		}else {
			PlatformFactory.get().getSEManager().playJingle(SoundEffects.QUEST_COMPLETE);
		}
	}
	
	/**
	 * The blur is applied only when the effect set is loaded and the focused character is a
	 * DLStandardCharacter.
	 */
	private void playBlur() {
    	EffectSet effectSet = SystemResourceManager.get().getEffectSet(SystemEffect.QUEST_COMPLETE_BLUR);
    	if (effectSet != null && (focusCharacter instanceof DLStandardCharacter)) {
    		DLStandardCharacter player = (DLStandardCharacter)focusCharacter;
    		effectSet.applyAnimEffect(player, EffectSet.EffectTiming.SCRIPT_FULLSCREEN_EFFECT, 0);
    	}
    }

	
	/**
	 * Turns the camera by -1.5 degrees per update, so the 120 degrees between start and end take
	 * 80 updates.
	 */
	private void onCameraRotate() {
		
		Camera camera = CameraManager.get().getCurrentCamera();
		if (camera != null && camera instanceof PointAutoRotCamera) {
			PointAutoRotCamera parCamera = (PointAutoRotCamera)camera;
			parCamera.setRotXZAngle(parCamera.getRotXZAngle() + CAMERA_ANIM_ANGLE_X);
			
			//カメラの動きをちゃんと処理する
			DebugCameraManager.get().update();
			// The camera is updated here and marked updated so the new angle is used for this
			// frame's drawing.
			parCamera.update();
			CameraManager.get().setCameraUpdated(true);
			
			//カメラ終了角度まで回して次へ
			if (parCamera.getRotXZAngle() <= cameraEndAngleX) {
				parCamera.setRotXZAngle(cameraEndAngleX);
				state = STATE.FADE_IN;
				// The text runs by the clock and the camera by frames: at a low frame rate the text
				// has already moved on (level up, result), and its step is kept.
				if (animeCnt == SCENE_STATE_CAMERA_ROTATE) {
					animeCnt = SCENE_STATE_FADE_OUT;
				}
				fadeIn(false);
			}
		} else {
			// When the camera is no longer a PointAutoRotCamera, the swing is abandoned for the
			// plain fade with its jingle.
			state = STATE.FADE_IN;
			animeCnt = SCENE_STATE_FADE_OUT;
			fadeIn();
		}
	}
	
	/**
	 * QuestClear演出のフェードアウト演出を行う。
	 * フェードアウト処理が完了した場合は、終了状態に遷移する。
	 */
	private void onFadeOut() {
		// Alpha rises linearly from 0 to ALPHA_MAX over FADE_OUT's 250 ms; at 125 ms it is 0.75 *
		// 125 / 250 = 0.375.
		long curTime = System.currentTimeMillis();
		int elapsed = (int)(curTime - startTime);
		float alpha;

		if (elapsed < state.duration) {
			alpha = ALPHA_MAX * elapsed / state.duration;
		} else {
			alpha = ALPHA_MAX;
			// END is the signal the level-up and result steps in updateQuestClear wait for.
			state = STATE.END;
			startTime += state.duration;
		}

		uniforms.get(0).setSecond(alpha);
	}

	/**
	 * QuestClear演出の画面を暗くする処理を行う。
	 * 完了した場合はテキスト表示の状態に遷移する。
	 */
	private void onDarken() {
		// The ramp length is taken from the picture state, not textState. With state at
		// CAMERA_ROTATE or FADE_IN (durations -1 and 0) elapsed is never below it, so gray goes
		// straight to GRAY_MIN and the banner starts on the first call.
		long curTime = System.currentTimeMillis();
		int elapsed = (int)(curTime - textStartTime);
		float gray;

		if (elapsed < state.duration) {
			// With a positive duration gray falls from 1 to 0.25; at half the duration it is 1 -
			// 0.75 * 0.5 = 0.625.
			gray = 1f - ALPHA_MAX * elapsed / state.duration;
		} else {
			gray = GRAY_MIN;
			textState = STATE.SHOW_TEXT;
			textStartTime += textState.duration;

			SynthesizerFontEffect.get().setShowScreenRect(false);
			SynthesizerFontEffect.get().setAdditionalLastShow(ADD_LAST_SHOW_SEC);
			
			if (isGuildQuest) {
				if(guildQuestResultData.getMyGuildStatus() == GuildQuestResultStatus.WIN) {
					SynthesizerFontEffect.get().setText("YOU WIN", 0, -56, "作戦成功", 0, 80);
				}else if(guildQuestResultData.getMyGuildStatus() == GuildQuestResultStatus.LOSE) {
					SynthesizerFontEffect.get().setText("YOU LOSE", 0, -56, "作戦失敗", 0, 80);
				}else if(guildQuestResultData.getMyGuildStatus() == GuildQuestResultStatus.DRAW) {
					SynthesizerFontEffect.get().setText("DRAW", 0, -56, "作戦失敗", 0, 80);
				}
			} else {
				//設定
				SynthesizerFontEffect.get().setText("MISSION COMPLETE", 0, -56, "作戦成功", 0, 80);
			}
			
			SynthesizerFontEffect.get().update();
		}

		// The same gray level goes to the three color slots, dimming everything behind the banner
		// evenly.
		uniforms.get(1).setSecond(gray);
		uniforms.get(2).setSecond(gray);
		uniforms.get(3).setSecond(gray);
	}

	/**
	 * Drives the banner until it finishes, then picks the level-up step or the result step and
	 * ends the text machine.
	 */
	private void onShowText() {
		if (!SynthesizerFontEffect.get().isFinished()) {
			SynthesizerFontEffect.get().update();
			if (SynthesizerFontEffect.get().isFinished()) {
				SynthesizerFontEffect.get().reset();
				
				// A levelUpFlg of 1 sends the run through the level comparison before the result
				// panel.
				if(this.questRewardExpData != null && this.questRewardExpData.getLevelUpFlg() == 1) {
					animeCnt = SCENE_STATE_LEVELUP;
				}else {
					animeCnt = SCENE_STATE_QUEST_RESULT_COMEIN;
				}
				
				textState = STATE.END;
			}
		}
	}

	/**
	 * QuestClearが完了した際にコールバックとして実行される処理。
	 * 残りの片付け処理をする。
	 *
	 */
	private void exitAction() {
		// The cleanup runs only once the wipe has covered the screen: the fade is removed, bots
		// are reset, the quest is ended with a move to the lobby, and this object is reset.
		WipeManager.get().start(new WipeInListener() {
			@Override
			public void onWipeIn() {
				UIBlurHelper.get().fadeOut(null);
				BotManager.get().reset();
				MultiplayerQuestManager.get().terminateQuestAndGoToLobby();
				QuestClear.this.reset();
			}
		}, null, true);
	}

	/**
	 * 画面描画。
	 */
	public void draw() {
		// Nothing is drawn until the last enemy's effects are done or startTimer runs out,
		// matching update.
		if (runningQuestClear()) {
			// The fade rectangle is drawn at depth -1000000 over the full virtual screen when
			// keepFade is set, or when animeCnt is 0, 2 or 3 and the picture state is FADE_OUT or
			// later.
			if (keepFade || (animeCnt <= 3 && state.ordinal() >= STATE.FADE_OUT.ordinal())) {
				SpriteBatch.get().drawRect(FADE_SHADER, 0, 0, -1000000f,
						VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), uniforms);
				if (keepFade) {
					keepFade = false;				
				}
			}
			// The banner is drawn only while the text machine has not reached END and the effect
			// is still running.
			if (textState.ordinal() < STATE.END.ordinal() && !SynthesizerFontEffect.get().isFinished()) {
				SynthesizerFontEffect.get().draw();
			}
			
			if (lvEffectEnable && levelUpEffect != null) {
				levelUpEffect.draw();
			}
		}
	}

	/**
	 * クエストクリアイベントを受け取っており、クエストクリア演出が開始されているかを取得する。
	 * @return trueの場合クエストクリアイベントを受け取り、クエストクリア演出が開始されている。
	 */
	public boolean isQuestClear() {
		return isQuestClear;
	}

	/**
	 * ドロップアイテムリザルトUIを取得する
	 */
	private QuestDropItemResultUI getQuestDropItemResultUI() {
		// Looks up the UI by its key in the on-the-spot UI manager; the result can be null.
		QuestDropItemResultUI questDropItemResultUI = 
			(QuestDropItemResultUI) OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI");
		if (questDropItemResultUI == null) questDropItemResultUI = null;
		return questDropItemResultUI;
	}

	/**
	 * クエストの成績表示UIを取得する
	 * @return questResultUI
	 */
	private QuestResultUI getQuestResultUI() {
		QuestResultUI questResultUI = 
			(QuestResultUI) OnTheSpotLoadUIManager.get().getUI("questResultUI");
		if (questResultUI== null) questResultUI = null;
		return questResultUI;
	}
	
	public UserLevelUpUI getUserLevelUpUI() {
		UserLevelUpUI userLevelUpUI = 
			(UserLevelUpUI) OnTheSpotLoadUIManager.get().getUI("userLevelUpUI");
		if (userLevelUpUI == null) userLevelUpUI = null;
		return userLevelUpUI;
	}
	
	/**
	 * リーダーの回答を受け取る。
	 */
	public void notifyLeaderAnswer(int answer) {
		// The timer dialog is closed for any answer; only 1 and 0 change animeCnt.
		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI("TimerDialogUI");
		if(ui != null) {
			ui.getOut();
		}
		if (answer == 1) {
			animeCnt = SCENE_STATE_GOTO_WAITROOM_INIT;
		} else if (answer == 0) {
			animeCnt = SCENE_STATE_BACK_LOBBY_INIT;
		}
	}
	
	/**
	 * Called once the reward chain waits; when needComeIn is false, the list is skipped straight
	 * to its get-out step.
	 */
	public void gotoDropItemList() {
		//ドロップアイテムが0個の場合自動で片付けを始めちゃう
		if(getQuestDropItemResultUI().needComeIn()) {
			animeCnt = SCENE_STATE_DROP_ITEM_RESULT_RUN;
			getQuestDropItemResultUI().updateAndComeIn();
			goToNext = false;
			
		}else {
			endDropItemList();
		}
	}
	
	public void endDropItemList() {
		animeCnt = SCENE_STATE_DROP_ITEM_RESULT_WAIT;
	}
	
	/**
	 * Moves the event chain to its get-out step, which update carries out on the next call.
	 */
	public void endEventResult() {
		//イベントリザルトUIを片付ける
		animeCnt = QuestClear.SCENE_STATE_EVENT_RESULT_WAIT;
		goToNext = true;
	}
	
	public void endQuestRelease() {
		// クエスト解放情報UIを消す
		animeCnt = QuestClear.SCENE_STATE_QUEST_RELEASE_WAIT;
		goToNext = true;
	}
	
	/**
	 * Read by outside callers to know whether the current panel may be closed.
	 */
	public boolean isGoToNext() {
		return goToNext;
	}

	
	/**
	 * レベルアップ時の演出を開始する。
	 */
	private void startLevelUpEffect(int lvEffLv) {
		// Enables the effect that update and draw drive, resets the overdose point decrease,
		// reports reaching the level to analytics and as an event, and plays a jingle.
		levelUpEffect.setCurrentLvl(lvEffLv);
		levelUpEffect.init();
		lvEffectEnable = true;
		OverdoseManager.get().resetActivePointDecreased();
		
		PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_REACHING_LV, lvEffLv);
		DeathLand.sendEvent("ReachingLevel" + lvEffLv, "Level" + lvEffLv + "到達");
		PlatformFactory.get().getSEManager().playJingle(SoundEffects.SYNTHESIS);
	}
	
	private EventQuestResultUI getEventQuestResultUI() {
		EventQuestResultUI eventQuestResultUI = 
			(EventQuestResultUI) OnTheSpotLoadUIManager.get().getUI("eventQuestResultUI");
		if (eventQuestResultUI == null) eventQuestResultUI = null;
		return eventQuestResultUI;
	}
	
	private QuestReleaseInfoUI getQuestReleaseInfoUI() {
		QuestReleaseInfoUI questReleaseInfoUI = 
				(QuestReleaseInfoUI) OnTheSpotLoadUIManager.get().getUI("questReleaseInfoUI");
		if (questReleaseInfoUI == null) {
			questReleaseInfoUI = null;
		}
		return questReleaseInfoUI;
	}
	
	/**
	 * 倒した敵のClear演出が終わっているかチェックする
	 */
	private boolean runningQuestClear() {
		// True when startTimer has run out, when there is no current area, when the last killed
		// enemy can't be found, or when both its death effect and its drop effect have ended.
		boolean run = false;
		
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		DLEnemyCharacter dlEnemyCharacter = null;
		EnemyView enemyView = null;
		if(area != null) {
			dlEnemyCharacter = (DLEnemyCharacter)area.searchEnemyByID(diedEnemyMMOID, false,true);
			if(dlEnemyCharacter != null) {
				enemyView = (EnemyView)dlEnemyCharacter.getContentView();
			}
		}
				
		//死亡演出とエフェクトが終わったら
		if(startTimer.isFinished() || 
				(enemyView == null || dlEnemyCharacter == null ||
				 (enemyView.isEnemyDeathEffectEnd() && dlEnemyCharacter.isFinishDropEffect()))) {
			run = true;
		}
		return run;
	}

}
