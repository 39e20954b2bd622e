/*
 * Builds and animates the quest result screen: the money, experience and fellow-point gains, the
 * star slots, a star bonus that raises the money figure, and the count of treasure items won.
 * updateAndComeIn runs setup to fill in the numbers and then comeIn, which hides every panel so
 * that each one appears only when its public start method runs. Each panel has its own
 * QuestResultState, and onUpdate moves it from Grow to Shrink to End, one step per frame. The
 * state getters and isStarAnimeEnded/isBonusAnimeEnded let a caller wait for one animation to end
 * before starting the next. A touch outside the treasure button, or the next button itself, leaves
 * for the drop item list.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.friend.FellowPointData;
import com.veldevo.deathland.character.guild.GuildExpData;
import com.veldevo.deathland.character.guild.PrizePointData;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.quest.MemberGetItems;
import com.veldevo.deathland.quest.QuestRewardExp;
import com.veldevo.deathland.quest.QuestStarInfo;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.UIBigStar;
import com.veldevo.deathland.ui.goldtree.component.UIDigitalNumberValue;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.DropInfoUI;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestResultUI extends HideNShowUI {

	/**
	 * Grow adds SPEED to the scale each frame until it reaches MAX, then Shrink takes it back to
	 * 0. The 00 pair drives the three number panels and the treasure panel; the 01 pair drives
	 * only the treasure box image, so the box pops further and faster.
	 */
	private static final float SCALE_ANIM_SPEED00 = 0.08f;
	private static final float SCALE_ANIM_SPEED01 = 0.16f;
	private static final float SCALE_ADD_MAX00 = 0.1f;
	private static final float SCALE_ADD_MAX01 = 0.2f;

	/**
	 * The "+" sign moves left by PLUS_SPACE for each digit after the first: offsetX = 52 - (digits
	 * - 1) * 28. One digit gives 52 and three digits give 52 - 56 = -4. A minus sign counts as a
	 * character.
	 */
	private static final int PLUS_SPACE = 28;
	private static final int PLUS_OFFSET = 52;

	public static final boolean STAR_EXIST_ANIME = true;

	private long nowMoney = 0;
	private long nowFellowPoint = 0;
	private long newExpPoint = 0;
	/**
	 * Money earned on this run, read from the drop info UI in setup. It is also the base for the
	 * bonus total.
	 */
	private long remunerationtMoney = 0;
	private long fellowPoint = 0;
	/**
	 * Experience the character had before the reward; newExpPoint is the total after it, and the
	 * panel shows the difference.
	 */
	private long expPoint = 0; // 前の経験値

	/**
	 * Drives the blinking of the treasure label once showTreasureNum has started it with a 1000
	 * period.
	 */
	private HotTimer showTimer = new HotTimer(); // 出現後のタイマー

	/**
	 * Default means not started, and updateUI leaves a Default panel alone. Only the start methods
	 * move a state to Grow.
	 */
	private QuestResultState yenState = QuestResultState.Default;
	private QuestResultState expState = QuestResultState.Default;
	private QuestResultState friendPState = QuestResultState.Default;
	private QuestResultState treasureState = QuestResultState.Default;
	private QuestResultState treasureImageState = QuestResultState.Default;
	/**
	 * Sized by the static constant below; a static field is set before any instance field, so its
	 * later position in the file does not matter.
	 */
	private QuestResultState[] starState = new QuestResultState[BONUS_STAR_NUM];

	private QuestResultState bonusState = QuestResultState.Default;
	private int bonusTotalYen = 0;
	private String bonusAlphaShader = null;
	/**
	 * Holds the single bonusAlpha pair. onLoad gives this same list to the bonus image and its
	 * plus sign, so changing bonusAlpha fades both at once.
	 */
	private List<Pair<Integer, Float>> bonusAlphaUniforms = new ArrayList<Pair<Integer, Float>>();
	private Pair<Integer, Float> bonusAlpha = new Pair<Integer, Float>(0, 1.0f);
	private HotTimer bonusTimer = new HotTimer();
	/**
	 * Digits of bonusTotalYen, most significant first. bonusYenCnt is the number of leading digits
	 * that still roll at random.
	 */
	private int[] bonusYenNum = null;
	private int bonusYenCnt = 0;
	private Random bonusRandom = new Random();

	private static final int BONUS_STAR_NUM = 3;

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "actionComponent.action = " + actionComponent.action);
		// Only this action is consumed. It returns true even when isGoToNext refuses, so the press
		// goes no further either way.
		if (actionComponent.action.equals("nextButtonAction")) {
			if (QuestClear.get().isGoToNext()) {
				getOutAndRun(new Runnable() {
					@Override
					public void run() {
						// ドロップアイテムUIへ移動
						QuestClear.get().gotoDropItemList();
					}
				});
			}
			return true;
		}
		return false;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// Every star starts at Default so that setExistStar can later choose which stars animate.
		for (int i = 0; i < starState.length; i++) {
			starState[i] = QuestResultState.Default;
		}

		// The alpha shader is attached to both the bonus image and its plus sign, and both read
		// the same uniform list, so setBonusImagePos can fade them together.
		bonusAlphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
		bonusAlphaUniforms.clear();
		bonusAlphaUniforms.add(bonusAlpha);

		UIImage bonusImage = (UIImage) getChildByName("bonusImage");
		if (bonusImage != null) {
			bonusImage.setUseShader(bonusAlphaShader);
			bonusImage.setMyUniforms(bonusAlphaUniforms);
			UIPanel panel = (UIPanel) bonusImage.getChildByName("panel");
			if (panel != null) {
				UIImage plus = (UIImage) panel.getChildByName("plus");
				if (plus != null) {
					plus.setUseShader(bonusAlphaShader);
					plus.setMyUniforms(bonusAlphaUniforms);
				}
			}
		}

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
		// Each frame advances every panel state machine. A panel in Default or End is not
		// rescaled.
		yenState = updateUI(yenState, getYenPanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
		expState = updateUI(expState, getExpPanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
		friendPState = updateUI(friendPState, getFriendPPanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
		treasureState = updateUI(treasureState, getTreasurePanel(), SCALE_ANIM_SPEED00, SCALE_ADD_MAX00);
		treasureImageState = updateUI(treasureImageState, getTreasureBoxImage(), SCALE_ANIM_SPEED01, SCALE_ADD_MAX01);
		for (int i = 0; i < starState.length; i++) {
			// Star panels are found by index as starBg0, starBg1 and starBg2.
			starState[i] = updateStar(starState[i], getChildByName("starBg" + i), i);
		}
		bonusAnimation();

		// 宝箱アニメ終了後
		if (showTimer != null && treasureImageState == QuestResultState.End) {
			// 「宝箱」と書いてある所を点滅させる
			UILabel buttonLabel = (UILabel) getTreasurePanel().getChildByName("buttonLabel");
			// The label shows while the timer ratio is at most 0.6 and hides for the rest of each
			// cycle, which makes it blink.
			if (buttonLabel != null) {
				if (showTimer.getElapsedTimeRatio() <= 0.6f) {
					buttonLabel.setVisible(true);
				} else {
					buttonLabel.setVisible(false);
				}
			}

			// 【宝箱】ボタンがハイライト中はタイマーをリセットして表示したままにする
			if (getNextButton() != null) {
				// While the button is highlighted the timer keeps resetting, so the label stays
				// lit without blinking.
				if (getNextButton().getButtonStatus() == UIButtonEx.BUTTON_EX_STATUS.HIGHLIGHT) {
					showTimer.reset();
					buttonLabel.setVisible(true);
				}
			}

			// Advances the blink timer only after the treasure box animation has ended.
			showTimer.run();
		}

	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingOnTop) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingOnTop) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingOnTop) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent type) {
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
	public void onWindowClosed(UIDynamicWindow window) {
	}

	/**
	 * setup must run before comeIn, so the values are already written when the hidden panels are
	 * shown later.
	 */
	public void updateAndComeIn(long quest_id, GuildExpData expData, FellowPointData fellowPointData, QuestRewardExp questRewardExpData, PrizePointData prizePointData, QuestStarInfo questStarInfo) {
		// comeIn前に数値を最新の情報に更新
		setup(quest_id, expData, fellowPointData, questRewardExpData, prizePointData, questStarInfo);

		// 戦利品を表示
		comeIn();
	}

	/**
	 * Hides the number panels and the treasure item count so that the start methods can reveal
	 * them one by one.
	 */
	@Override
	public void comeIn() {
		// パネル類を非表示にする
		UIComponent yenPanel = getYenPanel();
		if (yenPanel != null) {
			yenPanel.setVisible(false);
		}
		UIComponent expPanel = getExpPanel();
		if (expPanel != null) {
			expPanel.setVisible(false);
		}
		UIComponent friendPPanel = getFriendPPanel();
		if (friendPPanel != null) {
			friendPPanel.setVisible(false);
		}
		UIComponent treasurePanel = getTreasurePanel();
		if (treasurePanel != null) {
			treasurePanel.setVisible(false);

			// treasurePanel内にある数字も表示させないようにする
			UIImage panelBg = (UIImage) treasurePanel.getChildByName("panelBg");
			if (panelBg != null) {
				UILabel numLabel = (UILabel) panelBg.getChildByName("numLabel");
				if (numLabel != null) {
					numLabel.setVisible(false);
				}
			}
		}

		super.comeIn();
	}

	/**
	 * Returns early, keeping the previous values, when the quest is not found or expData is null.
	 * After that, expData is not read again.
	 */
	private void setup(long quest_id, GuildExpData expData, FellowPointData fellowPointData, QuestRewardExp questRewardExpData, PrizePointData prizePointData, QuestStarInfo questStarInfo) {
		Quest quest = QuestFacade.get().findById(quest_id);
		if (quest == null) {
			return;
		}

		if (expData == null) {
			return;
		}

		UIImage yenImage = (UIImage) getChildByName("yenBoardImage");
		if (yenImage != null) {
			UIDigitalNumberValue value = (UIDigitalNumberValue) yenImage.getChildByName("yenPan").getChildByName("value");
			if (value != null) {
				DropInfoUI dropinfoUI = (DropInfoUI) GoldTree.get().getUI("dropInfoUI");
				long huntingMoney = 0;
				if (dropinfoUI != null) {
					// The money is 0 when the drop info UI is not registered.
					huntingMoney = dropinfoUI.getYen();
				}
				// 取得金額
				remunerationtMoney = huntingMoney;

				// The long is cast to int for the digit display.
				value.updateValue((int) remunerationtMoney); // 追加取得金額の表示
				// プラス記号の位置を計算
				UIImage plus = (UIImage) (yenImage.getChildByName("yenPan").getChildByName("plus"));
				if (plus != null) {
					final String s = Integer.toString((int) remunerationtMoney);
					plus.offsetX = PLUS_OFFSET - ((s.length() - 1) * PLUS_SPACE);
				}
			}
		}

		// 獲得経験値(サーバから返却された値 - 現在の経験値)
		UIImage expImage = (UIImage) getChildByName("expBoardImage");
		if (expImage != null) {
			UIDigitalNumberValue value = (UIDigitalNumberValue) expImage.getChildByName("expPan").getChildByName("value");
			if (value != null) {
				// Gained experience is the server's new total minus the character's stored total.
				// For example, 1200 - 1000 shows 200. Without a character or reward data both
				// values are 0, so the panel shows 0.
				UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
				if (player != null && questRewardExpData != null) {
					expPoint = player.getExperience();
					newExpPoint = questRewardExpData.getCurrentExp();
				} else {
					expPoint = 0;
					newExpPoint = 0;
				}
				value.updateValue((int) (newExpPoint - expPoint));
				// プラス記号の位置を計算
				UIImage plus = (UIImage) (expImage.getChildByName("expPan").getChildByName("plus"));
				if (plus != null) {
					final String s = Integer.toString((int) (newExpPoint - expPoint));
					plus.offsetX = PLUS_OFFSET - ((s.length() - 1) * PLUS_SPACE);
				}
			}
		}

		UIImage npImage = (UIImage) getChildByName("friendPBoardImage");
		if (npImage != null) {
			UIDigitalNumberValue value = (UIDigitalNumberValue) npImage.getChildByName("npPan").getChildByName("value");
			if (value != null) {
				// 仲間ポイントを取得(取得してない場合はNULL)
				if (fellowPointData != null) {
					// A missing fellow point object means none were earned, and the panel shows 0.
					fellowPoint = fellowPointData.getAddPoint();
				} else {
					fellowPoint = 0;
				}
				value.updateValue((int) fellowPoint);
				// プラス記号の位置を計算
				UIImage plus = (UIImage) (npImage.getChildByName("npPan").getChildByName("plus"));
				if (plus != null) {
					final String s = Integer.toString((int) fellowPoint);
					plus.offsetX = PLUS_OFFSET - ((s.length() - 1) * PLUS_SPACE);
				}
			}
		}

		// 星
		if (questStarInfo != null) {
			// Every star is hidden first. setExistStar then decides which stars wait for
			// animation.
			for (int i = 0; i < starState.length; i++) {
				// 星アニメ
				setStarVisible(i, false);
			}
			setExistStar(questStarInfo.getCurrentStar(), questStarInfo.getNewStar());

			// ボーナス
			setBonusPercent(questStarInfo.getBonusValue());
			// Puts the bonus image back at offset 0 with alpha 0, so it stays unseen until the
			// bonus animation moves it.
			setBonusImagePos(0, 0);
			bonusState = QuestResultState.Default;
			bonusTimer.reinit();
			if (questStarInfo.getBonusValue() != 0) {
				// The cast binds to the money before the multiply, so the math is in int and the
				// division truncates. For money 250 and a 20 percent bonus: 250*20/100 = 50, plus
				// 250 gives 300, so the digits are [3,0,0] and the count is 3. When the bonus is
				// 0, the digit array is not rebuilt.
				bonusTotalYen = (int) remunerationtMoney * questStarInfo.getBonusValue() / 100;
				bonusTotalYen += remunerationtMoney;

				String tmp = "" + bonusTotalYen;
				bonusYenNum = new int[tmp.length()];
				for (int i = 0, len = tmp.length(); i < len; i++) {
					bonusYenNum[i] = Integer.parseInt(tmp.substring(i, i + 1));
				}
				bonusYenCnt = tmp.length();
			}
		}
	}

	public long getNowMoney() {
		return nowMoney;
	}

	public long getRemunerationtMoney() {
		return remunerationtMoney;
	}

	public long getNowFellowPoint() {
		return nowFellowPoint;
	}

	public long getFellowPoint() {
		return fellowPoint;
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void reconnectUpdate() {
		// Reloading after a reconnect calls the same empty update hook.
		updateWithCurrentEntities();
	}

	@Override
	public void customAfterComingInFinished() {

		// Runs the base post-entry handling without its sound effect, then plays the metal plate
		// sound itself.
		super.doCustomAfterComingInFinishedWithoutSE();

		PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_METALPLATE);
		
		return;
	}

	@Override
	protected void setOutState() {
		super.doSetOutStateWithoutSE();
	}

	/**
	 * Example with speed 0.08 and max 0.1, starting from -0.36: Grow goes -0.28, -0.20, -0.12,
	 * -0.04, 0.04, then 0.12 clamps to 0.1 and switches to Shrink. Shrink goes 0.02, then -0.06
	 * falls below 0.001, so the scale is set to 0 and the state becomes End.
	 */
	private QuestResultState updateUI(QuestResultState state, UIComponent panel, float scaleAnimSpeed, float scaleAddMax) {

		QuestResultState nextState = state;

		if (state != QuestResultState.Default && panel != null) {
			float tmp;
			switch (state) {

				case Grow:
					tmp = panel.getAddScaleX() + scaleAnimSpeed;
					// The 0.001 margin lets a value that lands just under the max because of float
					// error still count as reaching it.
					if (tmp + 0.001 > scaleAddMax) {
						tmp = scaleAddMax;
						nextState = QuestResultState.Shrink;
					}
					// Size is unlocked only while the scale is applied to the panel and its
					// children, then locked again. Each start method uses the same pattern.
					panel.unlockSize();
					panel.setAddScaleAllChilds(tmp, tmp);
					panel.lockSize();
					break;

				case Shrink:
					tmp = panel.getAddScaleX() - scaleAnimSpeed;
					if (tmp < 0.001f) {
						tmp = 0f;
						nextState = QuestResultState.End;
					}
					panel.unlockSize();
					panel.setAddScaleAllChilds(tmp, tmp);
					panel.lockSize();
					break;

				default:
					break;

			}

			// Position is recalculated after scaling so that the panel stays placed as its scale
			// changes.
			panel.recalculatePosition();
		}

		return nextState;
	}

	private QuestResultState updateStar(QuestResultState state, UIComponent component, int index) {

		// A star leaves Grow only when its UIBigStar reports that its own animation has ended.
		// This method does no scaling.
		QuestResultState ret = state;

		if (state == QuestResultState.Grow) {
			UIBigStar star = (UIBigStar) component.getChildByName("star");

			if (star.isAnimationEnded()) {
				ret = QuestResultState.End;
			}

			component.recalculatePosition();
		}

		return ret;
	}

	private UIComponent getYenPanel() {
		// Returns the inner panel. The result is null when the inner child is absent.
		UIPanel panel = (UIPanel) getChildByName("yenBoardImage").getChildByName("yenPan");
		if (panel == null) {
			panel = null;
		}
		return panel;
	}

	private UIComponent getExpPanel() {
		UIPanel panel = (UIPanel) getChildByName("expBoardImage").getChildByName("expPan");
		if (panel == null) {
			panel = null;
		}
		return panel;
	}

	private UIComponent getFriendPPanel() {
		UIPanel panel = (UIPanel) getChildByName("friendPBoardImage").getChildByName("npPan");
		if (panel == null) {
			panel = null;
		}
		return panel;
	}

	private UIComponent getTreasurePanel() {
		UIPanel panel = (UIPanel) getChildByName("treasurePanel");
		if (panel == null) {
			panel = null;
		}
		return panel;
	}

	private UIComponent getTreasureBoxImage() {
		// Looks through treasurePanel, then treasureBg, then treasureBox, and returns null if any
		// level is missing.
		UIImage image;
		if (getTreasurePanel() == null) {
			image = null;
		} else {
			UIImage treasureBg = (UIImage) getTreasurePanel().getChildByName("treasureBg");
			if (treasureBg == null) {
				image = null;
			} else {
				image = (UIImage) treasureBg.getChildByName("treasureBox");
				if (image == null) {
					image = null;
				}
			}
		}
		return image;
	}

	/**
	 * 金額パネルアニメーション開始
	 */
	public void startYenPanelAnimation() {
		// Starting at -0.36 makes the panel spring up from a smaller size, as traced in updateUI.
		UIPanel panel = (UIPanel) getYenPanel();
		if (panel != null) {
			yenState = QuestResultState.Grow;
			panel.unlockSize();
			panel.setAddScaleAllChilds(-0.36f, -0.36f);
			panel.lockSize();
			panel.setVisible(true);

			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
		}
	}

	/**
	 * 経験値パネルアニメーション開始
	 */
	public void startExpPanelAnimation() {
		UIPanel panel = (UIPanel) getExpPanel();
		if (panel != null) {
			expState = QuestResultState.Grow;
			panel.unlockSize();
			panel.setAddScaleAllChilds(-0.36f, -0.36f);
			panel.lockSize();
			panel.setVisible(true);

			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
		}
	}

	/**
	 * 仲間ポイントパネルアニメーション開始
	 */
	public void startFriendPPanelAnimation() {
		UIPanel panel = (UIPanel) getFriendPPanel();
		if (panel != null) {
			friendPState = QuestResultState.Grow;
			panel.unlockSize();
			panel.setAddScaleAllChilds(-0.36f, -0.36f);
			panel.lockSize();
			panel.setVisible(true);

			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
		}
	}

	/**
	 * 星アニメーション開始
	 */
	public void startStarAnimation() {

		// Only stars left at Default by setExistStar, which are the newly earned ones, animate.
		// Each starts after a delay of index * 200, so they come in one after another.
		for (int i = 0; i < starState.length; i++) {
			if (starState[i] == QuestResultState.Default) {
				UIBigStar star = getStarImage(i);
				if (star != null) {
					starState[i] = QuestResultState.Grow;
					star.startAnimation(i * 200);
					star.setVisible(true);
				}
			}
		}

	}

	public void startBonusAnimation() {
		// A short wait of 50 before the bonus moves to the Moveing phase in bonusAnimation.
		bonusTimer.set(50);
		bonusState = QuestResultState.Grow;
	}

	/**
	 * 宝箱パネルアニメーション開始
	 */
	public void startTreasurePanelAnimation() {
		// Both the panel and the box are required. The panel grows from -0.1 while the box stays
		// hidden until startTreasureImageAnimation.
		UIPanel panel = (UIPanel) getTreasurePanel();
		UIImage box = (UIImage) getTreasureBoxImage();

		if ((panel != null) && (box != null)) {
			treasureState = QuestResultState.Grow;
			panel.unlockSize();
			panel.setAddScaleAllChilds(-0.1f, -0.1f);
			panel.lockSize();
			panel.setVisible(true);
			box.setVisible(false); // 宝箱画像は見せない

			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_METALPLATE);
		}
	}

	/**
	 * 宝箱イメージアニメーション開始
	 */
	public void startTreasureImageAnimation() {
		UIImage box = (UIImage) getTreasureBoxImage();
		if (box != null) {
			treasureImageState = QuestResultState.Grow;
			box.unlockSize();
			// Starting at -1 and growing 0.16 per frame, the box reaches 0.12 after 7 frames. It
			// clamps to 0.2 on the 8th frame, then shrinks to 0.04 and then to 0.
			box.setAddScaleAllChilds(-1f, -1f);
			box.lockSize();
			box.setVisible(true);

			PlatformFactory.get().getSEManager().play(SoundEffects.SHOW_RESULTNUM);
		}
	}

	public QuestResultState getYenState() {
		return yenState;
	}

	public QuestResultState getExpState() {
		return expState;
	}

	public QuestResultState getFriendPState() {
		return friendPState;
	}

	public QuestResultState getTreasureState() {
		return treasureState;
	}

	public QuestResultState getTreasureImageState() {
		return treasureImageState;
	}

	public boolean isStarAnimeEnded() {
		// True only when all three stars are End. Stars already owned before this run are set to
		// End in setExistStar, so they count at once.
		int end = 0;
		for (int i = 0; i < starState.length; i++) {
			if (starState[i] == QuestResultState.End) {
				end++;
			}
		}
		return end == starState.length;
	}

	public boolean isBonusAnimeEnded() {
		return bonusState == QuestResultState.End;
	}

	public void showTreasureNum() {
		// Counts the items that the local playing character received among the member results. The
		// label shows "00" when the drop UI or its list is missing or the character is not found.
		UIPanel treasurePanel = (UIPanel) getChildByName("treasurePanel");
		if (treasurePanel != null) {
			UIImage panelBg = (UIImage) treasurePanel.getChildByName("panelBg");
			if (panelBg != null) {
				UILabel numLabel = (UILabel) panelBg.getChildByName("numLabel");
				if (numLabel != null) {
					String itemNum = "00";
					QuestDropItemResultUI questDropItemResultUI = (QuestDropItemResultUI) OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI");
					if (questDropItemResultUI != null) {
						List<MemberGetItems> memberGetItems = questDropItemResultUI.getMemberGetItems();
						if (memberGetItems != null) {
							long myCharaID = User.getLocalUser().getPlayingCharacter().getCharacterId();
							final int len = memberGetItems.size();
							for (int i = 0; i < len; ++i) {
								if (memberGetItems.get(i).getCharacterId() == myCharaID) {
									itemNum = Integer.toString(memberGetItems.get(i).getItems().size());
									// Pads to two digits, so 7 shows as "07". Counts of 100 or
									// more keep all three digits.
									if (itemNum.length() == 1) {
										itemNum = "0" + itemNum;
									}
									break;
								}
							}
						}
					}
					numLabel.setText(itemNum);
					numLabel.setVisible(true); // 宝箱アイコンの数を表示
				}
			}
		}

		// The blink timer starts even when the label could not be updated.
		showTimer.set(1000, true); // 点滅用タイマー開始
	}

	// 【宝箱】ボタンを返す
	public UIButtonEx getNextButton() {
		// Returns null when the treasure panel or its button background is missing.
		UIPanel treasurePanel = (UIPanel) getTreasurePanel();
		if (treasurePanel != null) {
			UIImage nextButtonBg = (UIImage) treasurePanel.getChildByName("nextButtonBg");
			if (nextButtonBg != null) {
				return (UIButtonEx) nextButtonBg.getChildByName("nextButton");
			}
		}
		return null;
	}

	private void setExistStar(int num, int newNum) {
		// Every star is hidden and marked End, and then indices below newNum go back to Default.
		// For newNum 2, stars 0 and 1 wait for startStarAnimation, and star 2 is ended at once
		// with endAnime.
		for (int i = 0; i < starState.length; i++) {
			starState[i] = QuestResultState.End;
			// 星を非表示にする
			setStarVisible(i, false);

			// 新しく獲得した星はアニメーション待ちにする
			if (i < newNum) {
				starState[i] = QuestResultState.Default;
			}

			// 既に星が獲得されている場合は動かさない
			if (starState[i] == QuestResultState.End) {
				getStarImage(i).endAnime();
			}
		}
	}

	private void setStarVisible(int index, boolean visible) {
		UIBigStar star = getStarImage(index);
		if (star != null) {
			star.setVisible(visible);
			// The animation is reset only when the star is shown. Hiding a star leaves its
			// animation state as it is.
			if (visible == true) {
				star.initAnime();
			}
		}
	}

	private UIBigStar getStarImage(int index) {
		UIImage starBg = (UIImage) getChildByName("starBg" + index);
		UIBigStar star = null;
		if (starBg != null) {
			star = (UIBigStar) starBg.getChildByName("star");
		}
		return star;
	}

	private void setBonusPercent(int percent) {
		UIImage bonusImage = (UIImage) getChildByName("bonusImage");
		if (bonusImage != null) {
			UIPanel panel = (UIPanel) bonusImage.getChildByName("panel");
			if (panel != null) {
				UIDigitalNumberValue value = (UIDigitalNumberValue) panel.getChildByName("value");
				if (value != null) {
					// Shows the bonus percent. The image position is then recalculated, because
					// the digit count may change its width.
					value.updateValue(percent);
				}
			}
			bonusImage.recalculatePosition();
		}
	}

	private void setBonusImagePos(int y, float alpha) {
		UIImage bonusImage = (UIImage) getChildByName("bonusImage");
		if (bonusImage != null) {
			UIPanel panel = (UIPanel) bonusImage.getChildByName("panel");
			if (panel != null) {
				// Changes the shared pair inside the uniform list, so the shader on the bonus
				// image and its plus sign picks up the new alpha. The digits get the alpha
				// directly.
				bonusAlpha.setSecond(alpha);
				UIDigitalNumberValue value = (UIDigitalNumberValue) panel.getChildByName("value");
				if (value != null) {
					value.setAlpha(alpha);
				}
			}
			bonusImage.setOffsetY(y);
		}
	}

	private void bonusAnimation() {

		// Grow is only the 50 wait. When it ends, a 500 timer begins the Moveing phase.
		if (bonusState == QuestResultState.Grow) {
			bonusTimer.run();
			if (bonusTimer.isFinished()) {
				bonusTimer.set(500);
				bonusState = QuestResultState.Moveing;
			}
		} else if (bonusState == QuestResultState.Moveing) {
			bonusTimer.run();
			// The image rises from 0 to -30 over the timer. Alpha stays at 1 for the first half,
			// then falls to 0. At ratio 0.75, the offset is -22 and alpha is 1 - 0.25 * 2 = 0.5.
			if (bonusTimer.getElapsedTimeRatio() >= 0.5f) {
				setBonusImagePos((int) (bonusTimer.getElapsedTimeRatio() * -30), 1f - (bonusTimer.getElapsedTimeRatio() - 0.5f) * 2f);
			} else {
				setBonusImagePos((int) (bonusTimer.getElapsedTimeRatio() * -30), 1f);
			}

			if (bonusTimer.isFinished()) {
				bonusTimer.set(50);
				bonusState = QuestResultState.Shrink;

				// The count sound is started with its second argument set to true, and it is
				// stopped only when the rolling ends.
				PlatformFactory.get().getSEManager().play(SoundEffects.COUNT,true);
			}
		} else if (bonusState == QuestResultState.Shrink) {

			bonusTimer.run();

			// Each frame builds a number whose first bonusYenCnt digits are random and whose
			// remaining digits come from the total. A random leading 0 is changed to 8 so the
			// number keeps its length.
			int r = 0;
			final int len = bonusYenNum.length;
			for (int i = 0; i < len; i++) {
				if (i == len - 1) {
					if (i >= bonusYenCnt) {
						r += bonusYenNum[i];
					} else {
						r += bonusRandom.nextInt(10);
					}
				} else {
					if (i >= bonusYenCnt) {
						r += bonusYenNum[i] * pow(10, len - 1 - i);
					} else {
						int rem = bonusRandom.nextInt(10);
						if (i == 0 && rem == 0) {
							// 先頭の桁は0にしない
							rem = 8;
						}
						r += rem * pow(10, len - 1 - i);
					}
				}
			}

			randomYenAnime(r, false);

			if (bonusTimer.isFinished()) {
				// Every 50 one fewer digit rolls, so the digits settle from the right. For 300:
				// all three roll, then the last 0 is fixed, then "00", then all are fixed. On the
				// next step the count goes below 0, and the total is shown with the plus sign and
				// the state becomes End.
				bonusYenCnt--;
				if (bonusYenCnt < 0) {
					randomYenAnime(bonusTotalYen, true);

					bonusState = QuestResultState.End;
					bonusTimer.reinit();

					PlatformFactory.get().getSEManager().stop(SoundEffects.COUNT);

				} else {
					bonusTimer.set(50);
				}
			}
		}

	}

	private int pow(int val, int num) {
		// Integer power with no overflow check. With at most 10 digits in an int total, the
		// largest factor is 10^9, which still fits.
		int ans = 1;
		for (int i = 0; i < num; i++) {
			ans *= val;
		}
		return ans;
	}

	private void randomYenAnime(int value, boolean plus) {

		UIImage yenImage = (UIImage) getChildByName("yenBoardImage");
		if (yenImage != null) {
			UIDigitalNumberValue value_ = (UIDigitalNumberValue) yenImage.getChildByName("yenPan").getChildByName("value");
			if (value_ != null) {
				// The plus sign stays hidden while the digits roll. It is moved, using the length
				// of the final value, and shown only when plus is true.
				value_.updateValue(value);

				UIImage plus_ = (UIImage) (yenImage.getChildByName("yenPan").getChildByName("plus"));
				if (plus_ != null) {
					if (plus) {
						final String s = Integer.toString(value);
						plus_.setOffsetX(PLUS_OFFSET - ((s.length() - 1) * PLUS_SPACE));
					}
					plus_.setVisible(plus);
				}
			}
		}

	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// Any touch-down outside the treasure button area leaves the screen. This happens only
		// after the treasure box animation has ended and while the treasure panel is visible.
		// Touches on the button are left to its action.
		if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
			UIPanel treasurePanel = (UIPanel) getTreasurePanel();
			if (treasurePanel != null) {
				// 【宝箱】のところは除外する
				// (それ以外ならどこをタッチしても戻る)
				UIImage nextButtonBg = (UIImage) treasurePanel.getChildByName("nextButtonBg");
				if (nextButtonBg != null) {
					if (!UITouchHelper.isTouchInsideOfChildsComponentArea(touchEvent, nextButtonBg)) {

						if (treasureImageState == QuestResultState.End) {
							if (treasurePanel.isVisible()) {
								
								// The select sound plays only if the screen is not already
								// leaving, so repeated touches do not repeat it.
								if (!isGettingOut()) {
									PlatformFactory.get().getSEManager().play(SoundEffects.SELECT);
								}
								
								getOutAndRun(new Runnable() {
									@Override
									public void run() {
										// ドロップアイテムUIへ移動
										QuestClear.get().gotoDropItemList();
									}
								});
							}
						}
					}
				}

			}
		}
	}

}
