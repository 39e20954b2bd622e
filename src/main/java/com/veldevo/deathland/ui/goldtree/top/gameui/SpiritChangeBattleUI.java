/*
 * Shows the three battle spirits on a rotating cylinder of six slots, each spirit drawn in two
 * opposite slots (array indices i and i + 3), and turns a drag on that cylinder into a spirit
 * change. setSpiritWithBattleSlots fills the slots from the character's battle slots and resets
 * the angle from the equipped spirit. Touch start, rotate and end calls move currentRotate, and on
 * release a stop angle and target slot are chosen, passing over disabled slots. onUpdate then
 * steps the auto rotation, snaps to the stop angle and runs a short equip timer, after which
 * QuickChangeSpiritUI is asked to select the new slot. The same per-frame pass lays the slots out
 * around the circle and scales the icons, with a grow-and-shrink pulse on the chosen spirit.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.audio.SoundUtil;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.skill.passive.PassiveSkillType;
import com.veldevo.deathland.skill.passive.UserPassiveSkill;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.tutorial.marker.SpiritCylinderArrow;
import com.veldevo.deathland.ui.goldtree.component.UISpiritChangeBaseImage;
import com.veldevo.deathland.ui.goldtree.listener.SpiritChangePanelListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;

/**
 * スピリットチェンジ画面のバトル用UI
 *
 */
public class SpiritChangeBattleUI extends HideNShowUI {

	/** スロット数 */
	private static final int SLOT_NUM = 6;
	/** スピリット1体あたりの表示スロット数 */
	private static final int INDIVIDUAL_SLOT_NUM = 2;
	/** 装備待機時間 */
	private static final int EQUIP_WAIT_INTERVAL = 1;
	/** スロット1つ分の角度 */
	private static final int SLOT_AREA_R = 60;
	/** アイコン描画位置の半径 */
	private static final int CIRCLE_R = 110;
	/** アイコン描画位置の修正X */
	private static final int ADD_CIRCLE_X = 53;
	/** アイコン描画位置の修正Y */
	private static final int ADD_CIRCLE_Y = -154;
	/** 自動回転のフレーム数 */
	private static final int AUTO_ROTATE_FRAME = 2;
	/** スピリットアイコンの拡大率 */
	private static final float SPIRIT_ICON_SCALE = 1.15f;

	/** 有効シェーダ指定 */
	private String enableIconShader = null;
	/** 機能停止シェーダ指定 */
	private String deathIconShader = null;
	/** 回転表示用ボード */
	private UIComponent refBoard = null;
	/** スロットボード */
	private UISpiritChangeBaseImage[] refSlots = new UISpiritChangeBaseImage[SLOT_NUM];
	/** スロットアイコン */
	private UIImage[] refSlotIcons = new UIImage[SLOT_NUM];
	/** スロットアイコンの状態に表示するイメージ */
	private UIImage[] refSlotStatus = new UIImage[SLOT_NUM];
	/** スロットのHPゲージ */
	private UIPanel[] refHpPanels = new UIPanel[SLOT_NUM];
	/** 各スロットに設定下スピッリトをさす為の参照ポインタ */
	private UserSpirit[] refUserSpirits = new UserSpirit[SLOT_NUM / INDIVIDUAL_SLOT_NUM];
	/** 現在の回転角度 */
	private int currentRotate = 0;
	/** 前回の回転角度 */
	private int oldRotate = 0;
	/** スロット画像の幅の半分 */
	private int slotImageHalf = 0;
	/** 処理用補助フラグ */
	private boolean autoRotating = false;
	/** 自動回転の残り回数 */
	private int autoRotateCnt = 0;
	/** 回転速度 */
	private int autoRotateSpeed = 0;
	/** 回転終点 */
	private int finishRotate = 0;
	/** 現在選択しているスピリットのスロットナンバー */
	private int currentSpiritSlot = 0;
	/** ローテーション後のスピリットのスロットナンバー */
	private int nextSpiritSlot = 0;
	/** スロット毎の停止角度テーブル */
	private final int[][] RotateTbl = { { 0, 0, 0 }, { 0, 180, 360 }, { 120, 300, 0 }, { 60, 240, 0 } };	// 0が存在するのは仕様, 使用しない項目を0として, インデックス0を未使用
	/** 装備待機タイマー */
	private HotTimer equipWaitTimer = new HotTimer();
	/** 2回以上回転処理フラグ */
	private boolean overSpin = false;
	/** 上記フラグが立った時の回転数保持 */
	private int rotatePoint = 0;
	/** スピリットアイコンの拡大率(各スロット毎) */
	private float[] iconScale = new float[SLOT_NUM];
	/** スピリットスロット変更演出発動フラグ */
	private boolean animePlaying = false;
	/** スピリットスロット変更演出共通パラI */
	private final int ICON_SCALE_END00 = 3;
	/** スピリットスロット変更演出共通パラ */
	private final int ICON_SCALE_END01 = 2;
	/** スピリットスロット変更演出パラ */
	private int iconCount = 0;
	/** スピリットシリンダー演出用 */
	SpiritCylinderArrow cylinderArrow;
	/** スピリットシリンダー可視状態 */
	private boolean visibleArrow = false;
	/** スピリットチェンジ時のボイス再生間隔 */
	private long playVoiceTime = 0;
	/** 前回のアイコンの位置状態保持変数 */
	private float prevAngle;

	/**
	 * Uses alpha-bound hiding, and passes touches on the panel to a SpiritChangePanelListener
	 * bound to this UI.
	 */
	public SpiritChangeBattleUI() {
		setHideMode(UIHideNShowComponent.HideMode.MD_ALPHA_BOUND);

		setTouchListener(new SpiritChangePanelListener(this));
	}

	/**
	 * Drag and drop plays no part here: onDrop returns false and the other callbacks below do
	 * nothing.
	 */
	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	/**
	 * スピリットの情報更新し描画の再設定
	 */
	@Override
	public void updateWithCurrentEntities() {
		// デフォルトスピリット(左)を選択状態に
		currentSpiritSlot = 1;
		// nextSpiritSlot is kept equal to currentSpiritSlot so that changeSpirit sees no pending
		// change after a reset.
		nextSpiritSlot = currentSpiritSlot;
		currentRotate = 0;
		/* 現在装備しているスピリットに応じて回転量を設定 */
		final UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
		// キャラと装備スピリットチェック
		if (chara != null && chara.getEquip_spirits() != 0) {
			// バトル画面に何番目のスピリットスロットかを指定DBと合わせる為30をマイナス
			currentSpiritSlot = (chara.getEquip_spirits() - 30) + 1;
			nextSpiritSlot = currentSpiritSlot;
			// 左スロットが選択(設定)されている時スロット0の値を選択
			if (currentSpiritSlot == 1) {
				// Worked values: an equip value of 30 gives slot 1 and RotateTbl[1][0] = 0; 31
				// gives slot 2 and RotateTbl[2][1] = 300; 32 gives slot 3 and RotateTbl[3][1] =
				// 240. Any other value leaves currentRotate at 0.
				currentRotate = RotateTbl[currentSpiritSlot][0];
			} else if (currentSpiritSlot == 2) {
				currentRotate = RotateTbl[currentSpiritSlot][1];
			} else if (currentSpiritSlot == 3) {
				currentRotate = RotateTbl[currentSpiritSlot][1];
			}
			// finishRotate is only synced in this branch; with no equipped spirit it keeps its
			// earlier value.
			finishRotate = currentRotate;
		}
		autoRotating = false;
		// The slots are laid out at the new angle at once, and prevAngle is set to the same angle
		// so updateIconScale measures zero distance and icons start at the base scale 1.15.
		updateRotate();
		prevAngle = currentRotate;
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
	public void reconnectUpdate() {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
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
		// setSpiritForSlot chooses between these two shader names: the default one for enabled
		// slots and the gray sprite shader for disabled ones.
		enableIconShader = "usedef";
		deathIconShader = ShaderManager.getShaderName("vblackwhite_sprite", "fgray_shader");
		final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
		final int enable = 1;
		// ユーザーキャラ情報を取得
		final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		// スキルチェック
		final UserPassiveSkill userPassiveSkill = new UserPassiveSkill();
		final DLStandardCharacter dlStandardCharacter = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
		if (dlStandardCharacter != null) {
			userPassiveSkill.setSpiritAndArmorPassiveSkill(dlStandardCharacter);
			userPassiveSkill.setWeaponPassiveSkill(dlStandardCharacter);
		}
		final boolean[] animation = new boolean[3];
		// パッシブスキルの有無チェック、アニメーション設定
		for (int i = 0; i < 3; i++) {
			// checkPassiveSkill reads refUserSpirits as they stand at this point, before they are
			// cleared at the end of this method.
			animation[i] = checkPassiveSkill(i, userPassiveSkill, charaView);
		}
		refBoard = getChildByName("bgImage");

		for (int i = 0; i < SLOT_NUM; i++) {
			// Children slot1 to slot6 of bgImage; slot i and slot i + 3 show the same spirit,
			// which is why the animation flag is taken from index i % 3.
			refSlots[i] = (UISpiritChangeBaseImage) refBoard.getChildByName(("slot" + (i + 1)));
			// フラグ情報を確認してからアニメーションをONOFFにする
			if (enablePassiveSkill == enable) {
				refSlots[i].setAnimationVisible(animation[i % 3]);
			} else {
				refSlots[i].setAnimationVisible(false);
			}
			refSlotIcons[i] = (UIImage) refSlots[i].getChildByName("icon");
			refSlotStatus[i] = (UIImage) refSlots[i].getChildByName("status");
			refHpPanels[i] = (UIPanel) refSlots[i].getChildByName("hp");
		}
		// スロット画像のオフセットX,Y設定
		slotImageHalf = TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_CHENGE02).getClippingRect().width() / 2;

		// スピリットの紐付けをクリア
		for (int i = 0; i < SLOT_NUM / INDIVIDUAL_SLOT_NUM; i++) {
			// With the links cleared, checkPassiveSkill, updateHpBar and setSpiritSleeping skip
			// every slot until setSpiritWithBattleSlots fills them again.
			refUserSpirits[i] = null;
		}
		// 矢印画像の描画フラグ初期化
		visibleArrow = false;

	}

	@Override
	protected void onUpdate() {
		/* 自動回転 */
		if (autoRotating) {
			// Each frame adds autoRotateSpeed to the angle. Starting from autoRotateCnt 2, the
			// step runs on counts 2, 1 and 0 and the change pulse is raised on counts 1 and 0;
			// after the third step the count falls below zero and the angle is snapped to
			// finishRotate. A count of 4 from onTouchSlotRotateEnd gives five steps.
			onTouchSlotRotate(autoRotateSpeed);
			if (autoRotateCnt <= 1) {
				animePlaying = true;
			}
			if (0 > --autoRotateCnt) {
				// Snapping prevAngle too makes it the reference for the drag scaling in
				// updateIconScale; finishRotate may be 360, which getRealRotateValue maps to 0 for
				// layout.
				currentRotate = finishRotate;
				prevAngle = finishRotate;
				autoRotating = false;
				PlatformFactory.get().getSEManager().play(SoundEffects.SPIRIT_CHANGE);
				// The timer delays changeSpirit; onTouchSlotRotateStart reinitialises it, so
				// touching again before it finishes cancels the pending change.
				equipWaitTimer.set(EQUIP_WAIT_INTERVAL);
			}
		}
		if (equipWaitTimer != null && !equipWaitTimer.isUnset()) {
			equipWaitTimer.run();
			if (equipWaitTimer.isFinished()) {
				// The timer is reinitialised before changeSpirit with the same call that
				// onTouchSlotRotateStart uses to cancel a pending change.
				equipWaitTimer.reinit();
				changeSpirit();
			}
		}

		/* 回転更新 */
		if (currentRotate != oldRotate) {
			// 回転時の効果音を出す
			PlatformFactory.get().getSEManager().play(SoundEffects.SPIRIT_ROTATE);
			// Layout and the rotate sound happen only when the angle differs from the last
			// frame's; oldRotate is stored after this check.
			updateRotate();
		}
		oldRotate = currentRotate;
		// 矢印の表示制御
		if (visibleArrow && cylinderArrow != null) {
			cylinderArrow.update();
		}
		// 回転に合わせたスケールの更新
		updateIconScale();
	}

	@Override
	protected void onDraw() {
		// The arrow exists only after setVisibleArrow has run; changeSpirit clears the flag after
		// a successful change.
		if (visibleArrow && cylinderArrow != null) {
			cylinderArrow.draw();
		}
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	public int getCurrentRotate() {
		return currentRotate;
	}

	/**
	 * スピリットのセット
	 * バトル画面に表示する(左、真ん中、右)スピリットの設定
	 */
	public void setSpiritWithBattleSlots() {

		// 回転状態の初期化
		updateWithCurrentEntities();

		// バトル画面のスロット状態(テクスチャインデックス)のみ操作指定したいので、
		// バトル画面のキャラクターのスロット情報の状態を元に作成
		final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		// This first pass fills refUserSpirits before updateSpiritIcon because checkPassiveSkill
		// reads the spirits through that array; battle slot numbers 1 to 3 map to indices 0 to 2.
		if (charaView != null && charaView.getBattleSlots() != null) {
			for (int i = 1; i <= 3; i++) {
				final SpiritView view = charaView.getBattleSlots().getSpirit(i);
				refUserSpirits[i - 1] = view != null ? view.getUserSpirit() : null;
			}
		}
		// updateSpiritIcon turns passive-skill animation on; setSpiritForSlot runs afterwards and
		// turns it off for empty or disabled slots, so the off state wins.
		updateSpiritIcon(charaView);

		if (charaView != null) {
			final BattleSlots battleSlots = charaView.getBattleSlots();
			if (battleSlots != null) {
				// 1がLEFT,2がMIDDLE,3がRIGHTという数値になっています。
				for (int i = 1; i <= 3; i++) {
					final SpiritView view = battleSlots.getSpirit(i);
					if (view != null) {
						// setSpiritForSlot writes refUserSpirits[i - 1] again, with the same
						// spirit as the first pass.
						setSpiritForSlot(i, view.getUserSpirit());
					} else {
						setSpiritForSlot(i, null);
					}
				}
			}
		}
	}

	/**
	 * スピリットの休眠表示を設定する
	 *
	 * @param userSpirit
	 * @param sleep
	 *            RESTなのか
	 */
	public void setSpiritSleeping(final UserSpirit userSpirit, final boolean sleep) {

		// A null spirit changes nothing. Spirits are matched by getId and only the first match is
		// used; its status images at i and i + 3 (SKIP equals SLOT_NUM / INDIVIDUAL_SLOT_NUM) are
		// shown or hidden together.
		if (null != userSpirit) {
			// 該当するスピリットがある表示個所を設定する
			final int SKIP = 3;
			loop: for (int i = 0; i < SLOT_NUM / INDIVIDUAL_SLOT_NUM; i++) {
				if (refUserSpirits[i] != null) {
					if (refUserSpirits[i].getId() == userSpirit.getId()) {
						for (int k = 0; k < INDIVIDUAL_SLOT_NUM; k++) {
							final int index = i + k * SKIP;
							if (refSlotStatus[index] != null) {
								refSlotStatus[index].setVisible(sleep);
							}
						}
						break loop;
					}
				}
			}
		}
	}

	/**
	 * スロットにセットする
	 * @param slot スロット番号(1-3)
	 * @param userSpirit ユーザースピリット
	 */
	private void setSpiritForSlot(int slot, UserSpirit userSpirit) {
		final int arrayIdx = slot - 1;
		// 2つの配列のスロットに入れる
		for (int i = 0; i < INDIVIDUAL_SLOT_NUM; i++) {
			// Example for slot 2: arrayIdx 1 gives indices 1 and 4. refUserSpirits has only three
			// entries, so it is written for the first copy only (i == 0).
			final int index = arrayIdx + i * (SLOT_NUM / INDIVIDUAL_SLOT_NUM);
			if (i == 0) {
				refUserSpirits[index] = userSpirit;
			}
			if (refSlotIcons[index] != null) {
				if (userSpirit != null) {
					refSlotIcons[index].setImageTexture(userSpirit.getSpirit().getIconImage());
					refSlotIcons[index].setVisible(true);

					// スピリットオーラ関係を設定する
					if (SpiritUtil.isEnableSpiritSlot(slot)) {
						refSlotIcons[index].setUseShader(enableIconShader);
						refHpPanels[index].setVisible(true);
					} else {
						refSlotIcons[index].setUseShader(deathIconShader);
						refHpPanels[index].setVisible(false);
						refSlots[index].setAnimationVisible(false);
					}

				} else {
					// An empty slot hides icon, HP panel and animation; refHpPanels and refSlots
					// are touched here only when the icon image exists.
					refSlotIcons[index].setVisible(false);
					refHpPanels[index].setVisible(false);
					refSlots[index].setAnimationVisible(false);
				}
			}
			if (refSlotStatus[index] != null) {
				// The sleeping overlay follows SpiritUtil for the slot number, whether or not a
				// spirit was given.
				refSlotStatus[index].setVisible(SpiritUtil.isSlotSpiritSleeping(slot));
			}
		}
	}

	/**
	 * 回転状態の更新
	 * ターゲットの回転の位置から各スロットアイコンとスロットのの位置の更新
	 */
	private void updateRotate() {
		if (refBoard != null) {
			// Slot index i is placed at angle cr + 60·i on a circle of radius 110. For cr 0: index
			// 0 at x 110, y 0; index 1 at 60 degrees, x 55, y 95 after int truncation; index 3 at
			// 180 degrees, x -110. Both offsets then add slotImageHalf, plus 53 on X and -154 on
			// Y.
			int cr = getRealRotateValue();
			for (int i = 0; i < SLOT_NUM; i++) {
				if (refSlots[i] != null) {
					final double r = Math.toRadians(cr);
					final int x = (int) (Math.cos(r) * CIRCLE_R);
					final int y = (int) (Math.sin(r) * CIRCLE_R);

					refSlots[i].setOffset(slotImageHalf + x + ADD_CIRCLE_X, slotImageHalf + y + ADD_CIRCLE_Y);
				}
				// Advancing by 60 modulo 360 keeps cr within 0 to 359 over all six slots.
				cr = (cr + SLOT_AREA_R) % 360;
			}
		}
	}

	/**
	 * 回転値の取得
	 * 現在の回転値を0-359に補正して返すメソッド
	 * @return 補正された角度(0-359)
	 */
	private int getRealRotateValue() {
		// Adding 360 keeps the result non-negative for values down to -360, and a stop angle of
		// 360 maps to 0.
		return (currentRotate + 360) % 360;
	}

	/**
	 * 装備されたスピリットスロットに応じてバトル画面に表示しているスピリットを切り替える
	 */
	private void changeSpirit() {
		// When rotation ended on the same slot, nothing is selected or changed.
		if (nextSpiritSlot != currentSpiritSlot) {
			final QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			// QuickChangeSpiritUI is looked up by name and receives the zero-based slot index. On
			// success, both HP panels of the slot being left are shown only when
			// EquipSpiritInfoManager reports HP above zero for it.
			if (quickChangeSpiritUI != null && (quickChangeSpiritUI.setSelectSpiritEx(nextSpiritSlot - 1))) {
				for (int i = 0; i < INDIVIDUAL_SLOT_NUM; i++) {
					final int index = (currentSpiritSlot - 1) + i * (SLOT_NUM / INDIVIDUAL_SLOT_NUM);
					if (EquipSpiritInfoManager.get().getNowHp(currentSpiritSlot - 1) > 0) {
						refHpPanels[index].setVisible(true);
					} else {
						refHpPanels[index].setVisible(false);
					}
				}
				// 矢印画像可視を切りきる
				if (visibleArrow) {
					visibleArrow = false;
				}
				// The voice plays only when character voice is set to 1 and more than 5000 ms have
				// passed since the last one; playVoiceTime starts at 0, so the first change plays
				// it.
				if (SystemProperties.get().getEnableCharacterVoice() == 1 && System.currentTimeMillis() - playVoiceTime > 5000) {
					PlatformFactory.get().getSEManager().play(SoundUtil.getVoiceSoundEffects(SoundEffects.CHANGE_SPIRIT_MALE));
					playVoiceTime = System.currentTimeMillis();
				}
			}
			// currentSpiritSlot moves to nextSpiritSlot even when the UI lookup fails or
			// setSelectSpiritEx returns false.
			currentSpiritSlot = nextSpiritSlot;
		}
	}

	/**
	 * 最短距離にある次の回転位置を返す
	 * @param slot スピリットスロットNo(テーブルの場所)
	 * @param r 現在の回転位置値
	 * @return 回転先値
	 */
	private int getNearNextRotatePosition(final int slot, final int r) {
		// RotateTbl rows are slot numbers: slot 1 stops at 0, 180 or 360, slot 2 at 120 or 300,
		// slot 3 at 60 or 240; row 0 and trailing zeros are not read. The first arrayNum passes
		// compare against r, the rest against r2 = r - 10 mod 360, and the smallest absolute
		// difference wins, earlier on ties. Example: slot 2, r 20 gives differences 100, 280, 110,
		// 290, so 120. Slot 1, r 350 gives 360.
		final int r2 = (r + 350) % 360;
		int next = 0;
		int minMove = 360;
		int loopMax = 8;
		int arrayNum = 3;
		if (slot != 1) {
			loopMax = 6;
			arrayNum = 2;
		}

		// 最も角度差の少ない次の角度を算出
		for (int i = 0; i < loopMax; i++) {
			final int absMove = Math.abs(RotateTbl[slot][i % arrayNum] - (i < arrayNum ? r : r2));
			if (absMove < minMove) {
				minMove = absMove;
				next = RotateTbl[slot][i % arrayNum];
			}
		}
		return next;
	}

	/**
	 * 画面がタッチされた時に呼び出し処理
	 */
	public void onTouchSlotRotateStart() {
		// 自動回転を停止
		autoRotating = false;
		// Stops auto rotation, cancels a pending equip and resets the change pulse.
		equipWaitTimer.reinit();
		// 演出カウンタのクリア
		animePlaying = false;
		iconCount = 0;
	}

	/**
	 * 画面がタッチされた時に呼び出し処理
	 * 引数のオフセット分だけ角度変更
	 * @param r 回転させる角度
	 */
	public void onTouchSlotRotate(final int r) {

		if (r > 0) {
			// For r from -360 up, both branches keep the angle in 0 to 359: current 10 with r -30
			// gives (10 + 330) % 360 = 340.
			currentRotate = (currentRotate + r) % 360;
		} else {
			currentRotate = (currentRotate + (r + 360)) % 360;
		}
		if (!autoRotating) {
			// Only manual drags are summed; the sign of rotatePoint picks the search direction on
			// release and any non-zero sum sets overSpin.
			rotatePoint += r;
		}
	}

	/**
	 * タッチ終了時に呼び出し処理
	 * 停止位置を決定して自動回転を開始する
	 */
	public void onTouchSlotRotateEnd() {

		final int realR = currentRotate;
		// setFinishRotate picks the nearest stop angle, target slot and a speed of half the
		// distance.
		setFinishRotate(realR);

		autoRotateCnt = AUTO_ROTATE_FRAME;
		autoRotating = true;

		// 停止先を選び直す必要があるかどうか
		// 中心スロット停止・それ以外と死亡スロットのチェックに使用
		boolean nearFlg = false;
		// 現在のスロットが有効かどうか、後に使いまわす
		boolean leftIdlingFlg = SpiritUtil.isEnableSpiritSlot(currentSpiritSlot);
		// leftIdlingFlg keeps whether the current slot is enabled for the fallback below. nearFlg
		// is raised when the target is disabled, or when there was a drag but it ended on the
		// current slot.
		if (SpiritUtil.isEnableSpiritSlot(nextSpiritSlot)) {
			// 2回以上回転して同じスロットに戻った場合
			if (overSpin && (currentSpiritSlot == nextSpiritSlot)) {
				nearFlg = true;
			}
		} else {
			nearFlg = true;
		}

		// 停止先が無効なスロット、または同じスロットに戻った場合は別のスロットを探す
		if (nearFlg) {
			// チェックするスロットの順番
			final int[] slotIdx = new int[INDIVIDUAL_SLOT_NUM + 1];
			// 逆まわりの場合
			if (rotatePoint < 0) {
				for (int i = 0; i < slotIdx.length; i++) {
					slotIdx[i] = (nextSpiritSlot + i) > (SLOT_NUM / INDIVIDUAL_SLOT_NUM) ? (nextSpiritSlot + i) - (SLOT_NUM / INDIVIDUAL_SLOT_NUM)
							: (nextSpiritSlot + i);
				}
			} else { // 順まわりの場合
				for (int i = 0; i < slotIdx.length; i++) {
					slotIdx[i] = (nextSpiritSlot - i) < 1 ? (nextSpiritSlot + (SLOT_NUM / INDIVIDUAL_SLOT_NUM)) - i : (nextSpiritSlot - i);
				}
			}

			// The first candidate that is neither target nor current slot and is enabled becomes
			// the target, with a quarter-distance speed and count 4; clearing leftIdlingFlg keeps
			// the fallback from running.
			for (int i = 0; i < slotIdx.length; i++) {
				// 停止しようとしているスロット・現在のスロットは対象外
				if (slotIdx[i] == nextSpiritSlot || currentSpiritSlot == slotIdx[i]) {
					continue;
				}
				if (SpiritUtil.isEnableSpiritSlot(slotIdx[i])) {
					finishRotate = getNearNextRotatePosition(slotIdx[i], currentRotate);
					autoRotateSpeed = (finishRotate - currentRotate) / 4;
					nextSpiritSlot = slotIdx[i];
					autoRotateCnt = (AUTO_ROTATE_FRAME * 2);
					nearFlg = false;
					leftIdlingFlg = false;
					break;
				}
			}

			// 両脇が死亡スロットだったときは・・・・・
			if (nearFlg && leftIdlingFlg) {
				// With no other enabled candidate, rotation returns to the current slot if it is
				// enabled; otherwise the choice from setFinishRotate stays.
				for (int i = 0; i < slotIdx.length; i++) {
					if (slotIdx[i] == currentSpiritSlot && SpiritUtil.isEnableSpiritSlot(slotIdx[i])) {
						finishRotate = getNearNextRotatePosition(slotIdx[i], currentRotate);
						autoRotateSpeed = (finishRotate - currentRotate) / 4;
						nextSpiritSlot = slotIdx[i];
						autoRotateCnt = (AUTO_ROTATE_FRAME * 2);
						break;
					}
				}
			}
		}

		// Drag state is cleared so the next touch starts from zero.
		overSpin = false;
		rotatePoint = 0;
	}

	/**
	 * スピリットスロットアイコンの停止時の該当スロットの決定
	 * @param rotate 現在の角度値
	 */
	private void setFinishRotate(int rotate) {
		// Angles within 30 of 0 go to slot 1: 330 to 359 stop at 360, 0 to 29 at 0. Other angles
		// fall in 60-wide bands from 30 and stop at the band centre. Example: 100 is in band i 1
		// (90 to 149), stops at 120 with speed (120 - 100) / 2 = 10, slot 3 - 1 = 2. 340 gives
		// 360, speed 10, slot 1; 10 gives 0, speed -5.
		if (360 - (SLOT_AREA_R / 2) <= rotate && rotate < 360) {
			finishRotate = 360;
			autoRotateSpeed = (finishRotate - currentRotate) / 2;
			nextSpiritSlot = 1;
		} else if (0 <= rotate && rotate < 30) {
			finishRotate = 0;
			autoRotateSpeed = (finishRotate - currentRotate) / 2;
			nextSpiritSlot = 1;
		} else {
			final int areaHalf = SLOT_AREA_R / 2;
			for (int i = 0; i < SLOT_NUM; i++) {
				final int checkR = areaHalf + i * SLOT_AREA_R;
				if (checkR <= rotate && rotate < checkR + SLOT_AREA_R) {
					finishRotate = checkR + areaHalf;
					autoRotateSpeed = (finishRotate - currentRotate) / 2;
					nextSpiritSlot = 3 - (i % 3);
					break;
				}
			}
		}

		// Any non-zero net drag sets overSpin.
		if (rotatePoint != 0) {
			overSpin = true;
		}
	}

	/**
	 * HPバーの更新
	 * @param currentHp 現在の体力
	 * @param maxHP 最大体力値
	 * @param currentGauge HP補正値
	 * @param middleGauge GAUGE補正値
	 * @param index スロットインデックス
	 */
	public void updateHpBar(int currentHp, int maxHP, int currentGauge, int middleGauge, int index) {
		// index is 0 to 2; nothing is drawn without a linked spirit, otherwise both copies at
		// index and index + 3 are updated.
		if (refUserSpirits[index] != null) {
			final int SKIP = 3;
			// 同じスピリットを表示している両方のスロットを更新
			for (int k = 0; k < INDIVIDUAL_SLOT_NUM; k++) {
				final int i = index + k * SKIP;

				if (refHpPanels[i] != null) {
					// バー演出対応
					final UIBar hpbar = (UIBar) refHpPanels[i].getChildByName("hpbar");
					if (hpbar != null) {
						if (maxHP != 0) {
							// The main bar shows currentGauge / maxHP; a maxHP of 0 empties all
							// three bars.
							hpbar.setFilledness((float) currentGauge / (float) maxHP);
						} else {
							hpbar.setFilledness(0);
						}
					}

					// 受けたダメージ分をわかりやすくするためのおまけ演出
					// 中間のバー
					final UIBar hpbarMiddleDamage = (UIBar) refHpPanels[i].getChildByName("hpbarMiddleDamage");
					if (hpbarMiddleDamage != null) {

						// Example: maxHP 100, currentHp 40, currentGauge 60, middleGauge 80 gives
						// main 0.6, damage bar 0.8 since 40 < 80, heal bar 0 since 40 is not above
						// 60.
						if (maxHP != 0 && currentHp < middleGauge) {
							hpbarMiddleDamage.setFilledness((float) middleGauge / (float) maxHP);
						} else {
							hpbarMiddleDamage.setFilledness(0);
						}
					}

					// 受けた回復分をわかりやすくするためのおまけ演出
					// 中間のバー
					final UIBar hpbarMiddleHeal = (UIBar) refHpPanels[i].getChildByName("hpbarMiddleHeal");
					if (hpbarMiddleHeal != null) {
						// The heal bar shows middleGauge / maxHP only while currentHp exceeds
						// currentGauge.
						if (maxHP != 0 && currentHp > currentGauge) {
							hpbarMiddleHeal.setFilledness((float) middleGauge / (float) maxHP);
						} else {
							hpbarMiddleHeal.setFilledness(0);
						}
					}
				}
			}

		}
	}

	/**
	 * 矢印の表示・非表示
	 * @param visibleArrow 矢印可視状態
	 */
	public void setVisibleArrow(boolean visibleArrow) {
		// A new SpiritCylinderArrow is built on bgImage on every call, also when hiding; onUpdate
		// and onDraw use it only while the flag is true.
		this.visibleArrow = visibleArrow;
		final UIImage bgImage = (UIImage) getChildByName("bgImage");
		if (bgImage != null) {
			cylinderArrow = new SpiritCylinderArrow(bgImage);
		}
	}

	/**
	 * スピリットスロットのスケール値更新
	 */
	private void updateIconScale() {

		// 発動フラグが立っていないときの処理
		if (!animePlaying) {
			// 各サイズの更新
			for (int i = 0; i < SLOT_NUM; i++) {
				// 前回の角度との差と60度間隔からスケールサイズの更新を行っている
				final float angleDiff = prevAngle - currentRotate;
				float angleDistance;
				// All slots get one scale from the angular distance between the current angle and
				// the last stop prevAngle, taking the shorter way round past 180.
				if (Math.abs(angleDiff) > 180) {
					angleDistance = 360.0f - Math.abs(angleDiff);
				} else {
					angleDistance = Math.abs(angleDiff);
				}

				final float ratio = (angleDistance) / ((float) SLOT_AREA_R);
				if (ratio <= 1.0f) {
					// Example: distance 30 gives ratio 0.5 and scale (1 + 0.1) × 1.15 = 1.265;
					// distance 0 gives 1.15 and 60 gives 1.38, the same as the cap.
					iconScale[i] = (1 + (ratio / 5)) * SPIRIT_ICON_SCALE;
				} else {
					iconScale[i] = 1.38f;
				}

			}
		} else {
			// スピリットチェンジ演出処理
			for (int i = 0; i < SLOT_NUM; i++) {
				// 基準スケールにリセット
				iconScale[i] = SPIRIT_ICON_SCALE;
			}
			// Pulse on the target's two copies, by iconCount: 0 to 3 grow from 1.38 through 1.418
			// and 1.457 to 1.495, 4 and 5 shrink to 1.3225 and 1.15, and 6 ends the pulse and sets
			// iconCount back to 0.
			if (iconCount <= ICON_SCALE_END00) {
				// 拡大
				for (int i = 0; i < INDIVIDUAL_SLOT_NUM; i++) {
					final int index = (nextSpiritSlot - 1) + i * (SLOT_NUM / INDIVIDUAL_SLOT_NUM);
					iconScale[index] = 1.38f + 0.115f * ((iconCount) * (1.0f / ICON_SCALE_END00));
				}
			} else if (iconCount <= ICON_SCALE_END00 + ICON_SCALE_END01) {
				// 縮小
				for (int i = 0; i < INDIVIDUAL_SLOT_NUM; i++) {
					final int index = (nextSpiritSlot - 1) + i * (SLOT_NUM / INDIVIDUAL_SLOT_NUM);
					iconScale[index] = 1.495f - 0.345f * ((iconCount - (ICON_SCALE_END00)) * (1.0f / ICON_SCALE_END01));
				}
			} else {
				// 終了処理
				for (int i = 0; i < INDIVIDUAL_SLOT_NUM; i++) {
					final int index = (nextSpiritSlot - 1) + i * (SLOT_NUM / INDIVIDUAL_SLOT_NUM);
					iconScale[index] = SPIRIT_ICON_SCALE;
				}
				animePlaying = false;
			}
			iconCount++;
			if (!animePlaying) {
				iconCount = 0;
			}
		}

		// サイズの適用
		for (int i = 0; i < SLOT_NUM; i++) {
			if (refSlotIcons[i] != null) {
				refSlotIcons[i].setScale(iconScale[i], iconScale[i]);

				// スケールに合わせてオフセットを更新
				final int offset = Math.round(13 + (-40) * (iconScale[i] - 1.0f));
				// Offset is round(13 - 40 × (scale - 1)): scale 1.15 gives 7, 1.38 gives -2, 1.495
				// gives -7.
				refSlotIcons[i].setOffset(offset, offset);
			}
		}

	}

	/**
	 * スピリットが持っているパッシプスキル有無のアイコン表示
	 * @param charaView キャラクタービュー
	 */
	public void updateSpiritIcon(final DLCharacterView charaView) {
		// Same passive-skill check as in onLoad but skipping slots not loaded;
		// setSpiritWithBattleSlots calls it after filling refUserSpirits.
		final int enablePassiveSkill = SystemProperties.get().getEnablePassiveSkill();
		final int enable = 1;
		// スキルチェック
		final UserPassiveSkill userPassiveSkill = new UserPassiveSkill();
		final DLStandardCharacter dlStandardCharacter = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
		if (dlStandardCharacter != null) {
			userPassiveSkill.setSpiritAndArmorPassiveSkill(dlStandardCharacter);
			userPassiveSkill.setWeaponPassiveSkill(dlStandardCharacter);
		}
		final boolean[] animation = new boolean[3];
		// パッシブスキルの有無チェック、アニメーション設定
		for (int i = 0; i < 3; i++) {
			animation[i] = checkPassiveSkill(i, userPassiveSkill, charaView);
		}

		for (int i = 0; i < SLOT_NUM; i++) {
			if (refSlots[i] != null) {
				// フラグ情報を確認してからアニメーションをONOFFにする
				if (enablePassiveSkill == enable) {
					refSlots[i].setAnimationVisible(animation[i % 3]);
				} else {
					refSlots[i].setAnimationVisible(false);
				}
			}
		}
	}

	/**
	 * パッシブスキルの有無チェック
	 * @return (true or false)有無結果
	 */
	private boolean checkPassiveSkill(int i, UserPassiveSkill userPassiveSkill, DLCharacterView charaView) {
		boolean isSpiritArmorPassiveSkill = false;
		// Returns false for index 3 or more, with no linked spirit, or with a null Spirit;
		// otherwise true as soon as any PassiveSkillType yields a coefficient above zero.
		if (3 <= i) {
			return isSpiritArmorPassiveSkill;
		} else if (refUserSpirits[i] == null) {
			return isSpiritArmorPassiveSkill;
		}
		final Spirit spirit = refUserSpirits[i].getSpirit();
		if (spirit == null) {
			return isSpiritArmorPassiveSkill;
		}

		// 全パッシブスキル種別をチェック
		for (PassiveSkillType type : PassiveSkillType.values()) {
			final int temp = userPassiveSkill.getCoefficientSpirit(charaView, spirit, -1L, type);
			if (temp > 0) {
				isSpiritArmorPassiveSkill = true;
				return isSpiritArmorPassiveSkill;
			}
		}
		return isSpiritArmorPassiveSkill;
	}
}
