/*
 * Singleton that decides when the emotion button appears, starts emotion animations for the local
 * player and tracks whether one is still running. On each call, update() does one of two things:
 * while an emotion key is pending it watches that animation and clears the key once a non-KEEPEND
 * animation stops; otherwise it shows the button after an idle or long-tap timer has run long
 * enough, and hides it when the chat panel is open. runEmotion() either plays an emotion entity or
 * toggles the weapon for the two negative codes, broadcasts the change and sends a command to the
 * server. An enable flag gates showing the emotion list, and the first availability notice turns
 * that flag on.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.entity.entity.emotion.Emotion;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.deathland.online.apcommands.EmotionAPCommand;
import com.veldevo.deathland.ui.goldtree.component.UIChatPanel;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.EmotionUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/***
 * 表情の管理用クラス
 * 
 *
 */
public class EmotionManager
{

	public static final int EMOTION_NONE_CODE = 0;
	/**
	 * These negative IDs are never looked up as emotion entities; runEmotion treats them as weapon
	 * show and hide requests instead.
	 */
	public static final int EMOTION_WEAPON_ON_CODE = -1;
	public static final int EMOTION_WEAPON_OFF_CODE = -2;

	/**
	 * Milliseconds since setCheckStartTime before update shows the button; PLAYER_LONG_TAP_TIME is
	 * the threshold measured from setTapStartTime. Both are compared against
	 * System.currentTimeMillis, so callers must pass times from that clock.
	 */
	private static final long NONE_ACTIVE_TIME = 5000;
	private static final long PLAYER_LONG_TAP_TIME = 1500;

	private static EmotionManager self = new EmotionManager();

	public static EmotionManager get()
	{
		return self;
	}

	/**
	 * Loaded on first use by getEmotionUI and cached from then on; nothing here clears it.
	 */
	private EmotionUI emotionUI = null;

	/**
	 * A value of zero means that timer is not running. Each setter calls reset first, so at most
	 * one of the two is nonzero at a time.
	 */
	private long startTime = 0;
	private long tapTime = 0;

	private boolean uiVisible = false;

	/**
	 * tryEmotionAnimKey is the emotion requested by runEmotion and stays nonzero while
	 * isEmotionPlaying is true; currentEmotionAnimKey is copied from it once the animation is seen
	 * playing.
	 */
	private int tryEmotionAnimKey = 0;
	private int currentEmotionAnimKey = 0;

	private UIChatPanel chatPanel = null;

	private boolean enableFlag = true;

	/**
	 * Starts false and is switched on only by notifyEmotionAvailable.
	 */
	private boolean availableFlag = false;

	private EmotionManager()
	{
	}

	/**
	 * Type of the pending emotion; with KEEPEND the key survives the end of the animation, so
	 * isEmotionPlaying stays true until notifyEmotionCanceled.
	 */
	private Animation.ANIM_TYPE emotionAnimeType = Animation.ANIM_TYPE.NONE;

	public boolean isEnable()
	{
		return enableFlag;
	}

	public void setEnable(boolean enable)
	{
		this.enableFlag = enable;
	}

	private EmotionUI getEmotionUI()
	{
		if (this.emotionUI == null)
		{
			this.emotionUI = (EmotionUI) OnTheSpotLoadUIManager.get().getUI("emotionUI");
		}
		return this.emotionUI;
	}

	/**
	 * Finds the chat panel as a child of the in-game UI; if that UI is not loaded yet this returns
	 * null and the lookup is retried on the next call.
	 */
	private UIChatPanel getChatPanel()
	{
		if (this.chatPanel == null)
		{
			InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
			if (inGameUI != null)
			{
				this.chatPanel = (UIChatPanel) inGameUI.getChildByName("chatpanel");
			}
		}
		return this.chatPanel;
	}

	public void setCheckStartTime(long time)
	{
		// reset hides the button and clears the tap timer, so only the idle timer runs afterwards.
		reset();
		this.startTime = time;
	}

	public void setTapStartTime(long time)
	{
		if (LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "EmotionManager setTapStartTime( " + time + " )");
		}
		reset();
		this.tapTime = time;
	}

	/**
	 * Clears only the tap timer; the button and the idle timer are left as they are.
	 */
	public void resetTapStartTime()
	{
		if (LogUtil.isEnable())
		{
			LogUtil.logi(getClass().getSimpleName(), "EmotionManager resetTapStartTime()");
		}
		this.tapTime = 0;
	}

	/**
	 * Leaves the emotion keys alone, so a running emotion keeps playing.
	 */
	public void reset()
	{
		this.startTime = 0;
		this.tapTime = 0;
		getEmotionUI().setComponentVisible(false, false);
		this.uiVisible = false;
	}

	public void update()
	{
		if (this.tryEmotionAnimKey != 0)
		{
			DLCharacterView view = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
					.getContentView();
			// The animation is only inspected while the animator has a current stackable motion;
			// otherwise the keys are kept for a later call.
			if (view.getCharacterAnimator().getCurrentStackableMotion() != null)
			{
				AnimationSet animSet = view.getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
				Animation animation = animSet.getAnimation(this.tryEmotionAnimKey);
				if (animation != null)
				{
					if (animation.isScenePlaying())
					{
						this.currentEmotionAnimKey = this.tryEmotionAnimKey;
					}
					else
					{
						// A KEEPEND emotion keeps its key even after the animation stops, which
						// keeps button timing suspended until notifyEmotionCanceled.
						if (this.emotionAnimeType != Animation.ANIM_TYPE.KEEPEND)
						{
							this.currentEmotionAnimKey = 0;
							this.tryEmotionAnimKey = 0;
							if (LogUtil.isEnable())
							{
								LogUtil.logi("EmotionManager", "EmotionManager.update(" + this.currentEmotionAnimKey + ") end");
							}
						}
					}
				}
			}
		}
		else
		{
			// With no emotion pending, timing runs only while chat is closed, e.g. startTime 10000
			// and a current time of 15001 gives 5001 > 5000, so the button is shown.
			if (getChatPanel().isOpened())
			{
				if (this.uiVisible)
				{
					reset();
				}
			}
			else
			{
				if (!this.uiVisible)
				{
					long currentTime = System.currentTimeMillis();
					// The idle timer is checked before the tap timer, although the setters keep
					// only one of them nonzero.
					if (this.startTime != 0)
					{
						if (currentTime - this.startTime > NONE_ACTIVE_TIME)
						{
							showButton();
						}
					}
					else if (this.tapTime != 0)
					{
						if (currentTime - this.tapTime > PLAYER_LONG_TAP_TIME)
						{
							showButton();
						}
					}
				}
			}
		}
		return;
	}

	private void showButton()
	{
		this.getEmotionUI().setComponentVisible(true, false);
		this.uiVisible = true;
	}

	/**
	 * The ID is looked up as an emotion entity first; an unknown ID that is neither weapon code
	 * does nothing.
	 */
	public void runEmotion(long emotionEntityID)
	{
		Emotion entity = EmotionFacade.get().findById(emotionEntityID);
		if (entity != null)
		{
			reset();
			this.tryEmotionAnimKey = (int) entity.getEmotion_id();
			// The entity's anim type is used as an ordinal into ANIM_TYPE, so it must lie within
			// the enum's range or the array access throws.
			this.emotionAnimeType = Animation.ANIM_TYPE.values()[entity.getAnim_type()];

			// アニメーション再生
			DLCharacterView view = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
					.getContentView();
			if (view != null)
			{
				// The weapon is hidden and the emotion broadcast before the animation starts; all
				// current motions are cancelled so the emotion motion plays alone, and the last
				// constructor argument is true only for KEEPEND.
				view.getBattleSlots().setShowWeaponInLobby(false);
				MMO1Manager.get().broadcastUParamCommand("E#" + User.getLocalUser().getMmoPlayerID()
						+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
						+ emotionEntityID, false);
				view.getCharacterAnimator().cancelAllMotions();
				view.getCharacterAnimator().stackMotion(
						new StackableMotion(this.tryEmotionAnimKey, 0L, this.emotionAnimeType, 0, this.emotionAnimeType == Animation.ANIM_TYPE.KEEPEND));
				if (LogUtil.isEnable())
				{
					LogUtil.logi("EmotionManager", "EmotionManager.runEmotion(" + this.tryEmotionAnimKey + ")");
				}
				EmotionAPCommand command = new EmotionAPCommand(this.tryEmotionAnimKey);
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK)
				{
				}
			}
		}
		else if (emotionEntityID == EMOTION_WEAPON_ON_CODE || emotionEntityID == EMOTION_WEAPON_OFF_CODE)
		{
			// A weapon toggle is broadcast and applied only after an OK server response, and the
			// emotion keys are not touched.
			reset();

			DLCharacterView view = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
					.getContentView();

			if (view != null)
			{
				EmotionAPCommand command = new EmotionAPCommand(emotionEntityID);
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
				if (command.getResponseType() == WaitingAPCommand.ResponseType.OK)
				{
					MMO1Manager.get().broadcastUParamCommand("E#" + User.getLocalUser().getMmoPlayerID()
							+ "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&"
							+ emotionEntityID, false);

					view.getCharacterAnimator().cancelAllMotions();
					view.getBattleSlots().toggleShowWeapon();
				}
			}
		}
	}

	public boolean isChecking()
	{
		return this.startTime != 0 || this.tapTime != 0;
	}

	public boolean isUIVisible()
	{
		return this.uiVisible;
	}

	public void notifyEmotionCanceled()
	{
		// The character's action and motions are cancelled only while an emotion key is set, but
		// both keys and the type are cleared in every case.
		if (isEmotionPlaying())
		{
			PlayerCharacter pc = User.getLocalUser().getPlayingCharacter();
			if (pc != null)
			{
				pc.endAction();
				DLCharacterView view = (DLCharacterView) pc.getContentView();
				if (view != null)
				{
					CharacterAnimator animator = view.getCharacterAnimator();
					if (animator != null)
					{
						animator.cancelAllMotions();
					}
				}
			}
		}
		this.currentEmotionAnimKey = 0;
		this.tryEmotionAnimKey = 0;
		this.emotionAnimeType = Animation.ANIM_TYPE.NONE;
	}

	/**
	 * エモーション演出中か否か
	 * @return
	 */
	public boolean isEmotionPlaying()
	{
		return this.tryEmotionAnimKey != 0;
	}

	public void notifyEmotionAvailable()
	{
		boolean before = this.availableFlag;
		this.availableFlag = true;

		// Only the first transition from unavailable to available re-enables the manager; later
		// calls leave a disabled state as it is.
		if (!before && this.availableFlag)
		{
			this.setEnable(true);
		}
	}

	public boolean isAvailable()
	{
		return this.availableFlag;
	}

	public void showEmotionList()
	{
		if (isEnable())
		{
			// Triggers the emotion UI's list action by setting its action name and firing it with
			// the UI as source.
			this.getEmotionUI().action = "showListAction";
			this.getEmotionUI().onActionPerformed(this.getEmotionUI());
		}
	}

	public boolean isShowEmotionList()
	{
		return this.getEmotionUI() == null ? false : this.getEmotionUI().isShowEmotionList();
	}

}
