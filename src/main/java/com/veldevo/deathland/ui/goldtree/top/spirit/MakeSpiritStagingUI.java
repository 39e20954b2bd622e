/*
 * Plays the shrine staging shown before a spirit-creation result. Two columns of three pieces spin
 * like slot reels while shrine effects play, then the soul jewel for the spirit type is revealed
 * and the result screen takes over. A caller sets the outcome with decideStaging and then calls
 * rotateStart. From then on each onUpdate advances a per-piece state machine and pushes the angles
 * to the scene objects through setRotate. On the second update a countdown calls finish, which
 * shows the jewel and starts a 3.5-second timer that ends in gotoResult. animeFinishFlg stops all
 * per-frame work once the result is entered, and onTouchUp can jump there early.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.EffectSet.EffectTiming;
import com.veldevo.deathland.effect.MakeSpiritEffectManager;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewContinuous;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.tutorial.MakeSpiritTutorialManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.HashSet;
import java.util.Set;

public class MakeSpiritStagingUI extends HideNShowUI {

	/**
	 * Scene object names of the five soul jewels that setSoulJewel and unsetSoulJewel toggle; the
	 * red one also carries the concentrate effects that setExtraEffects registers and
	 * playEffectShrine plays.
	 */
	private static final String NAME_BERSERKER = "obj_souljewel_red";
	private static final String NAME_GUARDIAN = "obj_souljewel_yellow";
	private static final String NAME_HEELER = "obj_souljewel";
	private static final String NAME_SUPPORTER = "obj_souljewel_green";
	private static final String NAME_WIZARD = "obj_souljewel_purple";

	/**
	 * Milliseconds from finish stamping startTimeMs until onUpdate calls gotoResult(true).
	 */
	private static final long TIME_MS_WAITTORESULT = 3500;

	/**
	 * One face of a piece is a quarter turn, so face index n is drawn at an offset of n * 90
	 * degrees and a stopped piece snaps to a multiple of 90.
	 */
	private static final float ROTATE_UNIT = 90.0f;

	/**
	 * Top spin speeds in degrees per update. Acceleration starts at 1 and adds 4 per update, so
	 * NORMAL caps after 8 updates (33 clamped to 30), HIGH after 10 (41 to 40) and SUPER after 13
	 * (53 to 50).
	 */
	private static final float ROTATE_SPEED_S = 50.0f;
	private static final float ROTATE_SPEED_H = 40.0f;
	private static final float ROTATE_SPEED_N = 30.0f;

	/**
	 * ROTATE_TIME is the number of full-speed updates before the stop check begins; REACH_TIME
	 * adds updates to the bottom piece of a side whose reel state is not HAZURE.
	 */
	private static final int REACH_TIME = 5;
	private static final int ROTATE_TIME = 10;
	/**
	 * Passed as the rarity argument of applyAnimEffect, and MANIROTATION also of removeAnimEffect,
	 * so the play and clear calls address the same effect entries.
	 */
	private static final int MANIROTATION = 4;

	private static final int WAITCOUNT = 1;
	private static final int SHRINEEFFECT = 1;

	/**
	 * Indices returned by getSpiritTypeIndex, used to pick the jewel and passed to the flash
	 * effect.
	 */
	private static final int SPIRITTYPE_BERSERKER = 0;
	private static final int SPIRITTYPE_GUARDIAN = 1;
	private static final int SPIRITTYPE_HEELER = 2;
	private static final int SPIRITTYPE_SUPPORTER = 3;
	private static final int SPIRITTYPE_WIZARD = 4;

	/**
	 * Buckets returned by getRarityIndex and passed to the smoke, flash and twinkle effects.
	 */
	private static final int RARITY_NORMAL = 1;
	private static final int RARITY_RARE = 2;
	private static final int RARITY_VERYRARE = 3;

	/**
	 * Selects which speed cap ends the ACCEL phase of every piece.
	 */
	public enum ROTATE_SPEED {
		ROTSP_NORMAL,
		ROTSP_HIGH,
		ROTSP_SUPER,
	}

	/**
	 * Face pattern per side as drawn by setNextZugara: HAZURE gives three different faces, REACH
	 * matches the first two and not the third, ATARI settles with all three matched.
	 */
	public enum REEL_STATE {
		RELST_HAZURE,
		RELST_REACH,
		RELST_ATARI,
	}

	/**
	 * Per-piece phase order: STOP idle, START delay, ACCEL, ROTATE at full speed, DECEL, WAIT 20
	 * updates, RESULT. Only rotateStop, onLoad and onSetVisible put pieces back to STOP.
	 */
	enum ROTATE_STATE {
		ROTST_STOP,
		ROTST_START,
		ROTST_ACCEL,
		ROTST_ROTATE,
		ROTST_DECEL,
		ROTST_WAIT,
		ROTST_RESULT
	}

	/**
	 * Index 0 is the right column and 1 the left column, matching the object names used in
	 * setRotate.
	 */
	REEL_STATE[] reelState = new REEL_STATE[2];
	ROTATE_SPEED rotateSpeed = ROTATE_SPEED.ROTSP_NORMAL;
	/**
	 * Side index compared against in setNextZugara's ATARI case; setRotateParam resets it to -1.
	 */
	int fukkatu = -1;
	int fukkatuZugara;

	/**
	 * All [2][3] arrays are indexed [side][piece], with piece 0 up, 1 mid and 2 down. rotate is
	 * the accumulated spin angle in degrees, and rotateVelocity is the angle added per update.
	 */
	float[][] rotate = new float[2][3];
	float[][] rotateVelocity = new float[2][3];
	/**
	 * zugara is the face currently drawn (0..3). nextZugara is swapped into zugara partway through
	 * the spin, and kakuteiZugara is the final face that rotateStop applies.
	 */
	int[][] zugara = new int[2][3];
	int[][] nextZugara = new int[2][3];
	int[][] kakuteiZugara = new int[2][3];
	/**
	 * Counts updates; it counts down in START, ROTATE and WAIT, and counts up in ACCEL.
	 */
	int[][] rotativeTimer = new int[2][3];

	private ROTATE_STATE[][] rotativeState = new ROTATE_STATE[2][3];

	private int rarity;
	private int spiritType;
	/**
	 * waitCount and waitEffectEndFlg form the short countdown from rotateStart to finish.
	 */
	private int waitCount = 0;
	private boolean waitEffectEndFlg;
	/**
	 * While false, onUpdate animates and onTouchUp may skip; gotoResult sets it to true, and
	 * rotateStart clears it.
	 */
	private boolean animeFinishFlg = false;
	/**
	 * Zero means the result timer is not armed; finish sets it and gotoResult resets it so the
	 * timer fires only once.
	 */
	long startTimeMs;

	/**
	 * Skips the rest of the staging: it snaps the pieces to their final faces and ends the
	 * rotation effects, then enters the result without the shrine close animation. It does nothing
	 * once the staging has already finished.
	 */
	public void onTouchUp() {
		if (!animeFinishFlg) {
			rotateStop();

			stopEffectManiRotation();
			clearEffectManiRotation();

			waitCount = 0;
			PlatformFactory.get().getSEManager().play(SoundEffects.SKILL_MAGATAMA_CREATE);
			gotoResult(false);
		}
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {

		int i, j;
		for (i = 0; i < 2; i++) {
			reelState[i] = REEL_STATE.RELST_HAZURE;
			for (j = 0; j < 3; j++) {

				rotate[i][j] = 0.0f;
				zugara[i][j] = 0;
				rotativeTimer[i][j] = 0;
				rotativeState[i][j] = ROTATE_STATE.ROTST_STOP;
			}
		}
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	boolean wReach;

	/**
	 * Enters the result screen. It first makes sure the spirit resource bundles are present,
	 * optionally plays the shrine close animation, and then hands over either to the tutorial or
	 * to a blur fade-in that clears effects and shows the result UI.
	 */
	private void gotoResult(boolean effectFlg) {
		// Clearing the timer and raising animeFinishFlg keep onUpdate and onTouchUp from entering
		// this method a second time.
		startTimeMs = 0;
		animeFinishFlg = true;
		final MakeSpiritResultUI makeSpiritResultUI = ((MakeSpiritResultUI) OnTheSpotLoadUIManager
				.get().getUI("makeSpiritResultUI"));

		{
			//スピリットのリソースを取得
			HashSet<Long> ids = new HashSet<Long>();
			// The current-area combat flag is passed along with the empty id set, which
			// fetchSpiritResources fills before checkOrDownloadBundle is called on it.
			boolean inBattle = ((WorldOne)WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap();
			makeSpiritResultUI.fetchSpiritResources(inBattle, ids);
			DownloadManager.get().checkOrDownloadBundle(ids, true);
		}

		getOut();

		// True only on the timed path from onUpdate; onTouchUp passes false.
		if (effectFlg) {
			// 祠閉じエフェクトを実行
			final DLAreaObject dlobject = (DLAreaObject) (WorldManager.get().getCurrentWorld()
					.getCurrentArea().findObject("obj_shrine"));
			if (dlobject != null) {
				final DLAreaObjectView obj = (DLAreaObjectView) dlobject.getContentView();
				if (obj != null) {
					// アニメーション情報を取得
					obj.setAnimation(
							obj.getAnimationSet().getAnimation(
									MagicActionType.OBJECT_CLOSE.getAnimKey(1)),
							Animation.ANIM_TYPE.KEEPEND);
				}
			}
		}

		// While the tutorial runs, the tutorial manager receives the rarity, and the fade-in and
		// rare-spirit dialog path below is skipped.
		if (MakeSpiritTutorialManager.get().isRunningTutorial()) {
			MakeSpiritTutorialManager.get().comeInMakeSpiritResult(rarity);
		} else {
			// フェードイン後
			UIBlurHelper.get().fadeIn(new Runnable() {

				@Override
				public void run() {
					// エフェクトをクリア
					VsEffectManager.get().clearAllEffect();

					// 結果画面表示
					makeSpiritResultUI.comeInAndRun(new Runnable() {

						@Override
						public void run() {
							// 仲間出現
							SuggestionManager.get().checkAndRareSpiritGetDialogShow(rarity);
						}
					});
				}
			});
		}
	}

	/**
	 * Each update runs the countdown to finish, the result timer and the reel state machine for
	 * all six pieces, then applies the angles.
	 */
	@Override
	protected void onUpdate() {

		int i, j;

		if (!animeFinishFlg) {

			// waitCount is decremented before waitEffectEndFlg is tested, so the value 1 set below
			// reaches zero on the next update, and finish runs on the second update after
			// rotateStart.
			if (waitCount > 0) {
				waitCount--;
				if (waitCount <= 0) {
					waitCount = 0;
					finish();
				}
			}

			if (waitEffectEndFlg) {
				playEffectShrine();
				waitEffectEndFlg = false;
				waitCount = 1;
			}

			// Armed by finish; after 3500 ms the timed result path runs with the shrine close
			// animation.
			if (startTimeMs != 0 && System.currentTimeMillis() - startTimeMs >= TIME_MS_WAITTORESULT) {
				gotoResult(true);
			}

			for (i = 0; i < 2; i++) {
				for (j = 0; j < 3; j++) {
					switch (rotativeState[i][j]) {
					// Waits out the start delay set by rotateStart, then resets the angle and
					// begins accelerating from a speed of 1.
					case ROTST_START:
						if (rotativeTimer[i][j] == 0) {
							rotate[i][j] = 0.0f;
							rotateVelocity[i][j] = 1.0f;
							rotativeState[i][j] = ROTATE_STATE.ROTST_ACCEL;
							rotativeTimer[i][j] = 0;
						} else {
							rotativeTimer[i][j]--;
						}
						break;
					case ROTST_ACCEL:
						rotate[i][j] += rotateVelocity[i][j];
						rotateVelocity[i][j] += 4.0f;
						rotativeTimer[i][j]++;

						// Every speed passes 30 first, so NORMAL stops accelerating here, while
						// HIGH and SUPER keep adding 4 per update until they reach their own cap.
						if (rotateVelocity[i][j] >= ROTATE_SPEED_N) {

							if (rotateSpeed == ROTATE_SPEED.ROTSP_NORMAL) {
								rotateVelocity[i][j] = ROTATE_SPEED_N;
								rotativeState[i][j] = ROTATE_STATE.ROTST_ROTATE;
								rotativeTimer[i][j] = ROTATE_TIME;
								// Only the bottom piece of a side whose state is not HAZURE gets
								// the extra REACH_TIME, so it keeps spinning after the other two
								// stop.
								if (j == 2 && reelState[i] != REEL_STATE.RELST_HAZURE) {
									rotativeTimer[i][j] += REACH_TIME;
								}
							} else{
								switch (rotateSpeed) {
								case ROTSP_HIGH:
									if (rotateVelocity[i][j] >= ROTATE_SPEED_H) {
										rotateVelocity[i][j] = ROTATE_SPEED_H;
										rotativeState[i][j] = ROTATE_STATE.ROTST_ROTATE;
										rotativeTimer[i][j] = ROTATE_TIME;
										if (j == 2 && reelState[i] != REEL_STATE.RELST_HAZURE) {
											rotativeTimer[i][j] += REACH_TIME;
										}
									}
									break;
								case ROTSP_SUPER:
									if (rotateVelocity[i][j] >= ROTATE_SPEED_S) {
										rotateVelocity[i][j] = ROTATE_SPEED_S;
										rotativeState[i][j] = ROTATE_STATE.ROTST_ROTATE;
										rotativeTimer[i][j] = ROTATE_TIME;
										if (j == 2 && reelState[i] != REEL_STATE.RELST_HAZURE) {
											rotativeTimer[i][j] += REACH_TIME;
										}
									}
									break;
								default:
									break;
								}
							}
						}
						break;
					// Spins at constant speed. With the timer starting at 10 (or 15), the new face
					// is swapped in when the timer reads 6.
					case ROTST_ROTATE:
						rotate[i][j] += rotateVelocity[i][j];
						if (rotativeTimer[i][j] == 6) {
							zugara[i][j] = nextZugara[i][j];
						}
						// Predicts where DECEL will stop by adding speeds that drop by 2 while
						// they are at least 4. At speed 30 that adds 30+28+...+4 = 238, so an
						// angle of 80 predicts 318, quarter 3, and DECEL begins. Otherwise the
						// timer stays 0 and the check repeats next update.
						if (rotativeTimer[i][j] == 0) {
							float tempRotate = rotate[i][j];
							float tempRotateSpeed = rotateVelocity[i][j];
							while (tempRotateSpeed >= 4) {
								tempRotate += tempRotateSpeed;
								tempRotateSpeed -= 2.0f;
							}

							if ((int) (tempRotate / ROTATE_UNIT) % 4 == 3) {
								rotativeState[i][j] = ROTATE_STATE.ROTST_DECEL;
								rotativeTimer[i][j] = 0;
							}
						} else {
							rotativeTimer[i][j]--;
						}
						break;
					// Slows by 2 per update down to a floor of 4, then keeps turning at 4 until
					// the angle crosses a 90-degree boundary and snaps onto it.
					case ROTST_DECEL:
						float prevRotate = rotate[i][j];
						rotate[i][j] += rotateVelocity[i][j];
						rotateVelocity[i][j] -= 2.0f;
						if (rotateVelocity[i][j] < 4.0f) {
							rotateVelocity[i][j] = 4.0f;
							if ((int) (rotate[i][j] / ROTATE_UNIT) != (int) (prevRotate / ROTATE_UNIT)) {
								// Truncates to the quarter just entered, e.g. 362 becomes 360, so
								// the drawn face lines up exactly before WAIT.
								rotate[i][j] = ((int) (rotate[i][j] / ROTATE_UNIT)) * ROTATE_UNIT;
								rotativeState[i][j] = ROTATE_STATE.ROTST_WAIT;
								rotativeTimer[i][j] = 20;
							}
						}
						break;
					// Holds the snapped angle for 20 updates before the piece counts as RESULT.
					case ROTST_WAIT:
						if (rotativeTimer[i][j] == 0) {
							rotativeState[i][j] = ROTATE_STATE.ROTST_RESULT;
							rotativeTimer[i][j] = 0;
						} else {
							rotativeTimer[i][j]--;
						}
						break;
					default:
						break;
					}
				}
			}
			setRotate();

			// Stops only when all six pieces are in RESULT. rotateStop moves them back to STOP, so
			// this block runs once per spin.
			boolean stop = true;
			for (i = 0; i < 2; i++) {
				for (j = 0; j < 3; j++) {
					if (rotativeState[i][j] != ROTATE_STATE.ROTST_RESULT) {
						stop = false;
					}
				}
			}

			if (stop) {
				rotateStop();

				stopEffectManiRotation();
				clearEffectManiRotation();
			}
		}
	}

	@Override
	protected void onDraw() {
	}

	/**
	 * Making the screen visible idles every piece, without touching angles, faces or flags.
	 */
	@Override
	protected void onSetVisible(boolean visible) {
		if (visible) {
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 3; j++) {
					rotativeState[i][j] = ROTATE_STATE.ROTST_STOP;
				}
			}
		}
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * Opens the shrine, shows the jewel for the spirit type, plays the rarity-based smoke, flash
	 * and twinkle effects, and arms the result timer checked in onUpdate.
	 */
	private void finish() {

		final DLAreaObject dlobject = (DLAreaObject)(WorldManager.get().getCurrentWorld()
				.getCurrentArea().findObject("obj_shrine"));
		if (dlobject != null) {
			DLAreaObjectView obj = (DLAreaObjectView) dlobject.getContentView();
			if (obj != null) {
				// アニメーション情報を取得
				obj.setAnimation(
						obj.getAnimationSet().getAnimation(
								MagicActionType.OBJECT_OPEN.getAnimKey(1)),
								Animation.ANIM_TYPE.KEEPEND);
			}
		}

		setSoulJewel();
		playEffectSmoke(getRarityIndex());
		playEffectFlash(getRarityIndex(), getSpiritTypeIndex());
		playEffectTwinkle(getRarityIndex());

		startTimeMs = System.currentTimeMillis();
	}

	/**
	 * Forces every piece to its final face at angle 0 and draws it at once, whatever phase it was
	 * in.
	 */
	public void rotateStop() {
		int i, j;
		for (i = 0; i < 2; i++) {
			for (j = 0; j < 3; j++) {
				zugara[i][j] = kakuteiZugara[i][j];
				rotativeState[i][j] = ROTATE_STATE.ROTST_STOP;
				rotate[i][j] = 0.0f;
			}
		}
		setRotate();
	}

	/**
	 * Draws each piece as its spin angle plus a quarter turn per face index about the X axis.
	 * Missing scene objects are skipped.
	 */
	private void setRotate() {
		AreaObject obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_up_right");
		if (obj != null) {
			obj.getContentView().setRotation(rotate[0][0]+zugara[0][0]*ROTATE_UNIT, 0.0f, 0.0f);
		}

		obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_mid_right");
		if (obj != null) {
			obj.getContentView().setRotation(rotate[0][1]+zugara[0][1]*ROTATE_UNIT, 0.0f, 0.0f);
		}

		obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_down_right");
		if (obj != null) {
			obj.getContentView().setRotation(rotate[0][2]+zugara[0][2]*ROTATE_UNIT, 0.0f, 0.0f);
		}

		obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_up_left");
		if (obj != null) {
			// The left column negates its spin angle, so it turns the opposite way from the right
			// column while using the same face offsets.
			obj.getContentView().setRotation(-rotate[1][0]+zugara[1][0]*ROTATE_UNIT, 0.0f, 0.0f);
		}

		obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_mid_left");
		if (obj != null) {
			obj.getContentView().setRotation(-rotate[1][1]+zugara[1][1]*ROTATE_UNIT, 0.0f, 0.0f);
		}

		obj = WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_post_piece_down_left");
		if (obj != null) {
			obj.getContentView().setRotation(-rotate[1][2]+zugara[1][2]*ROTATE_UNIT, 0.0f, 0.0f);
		}
	}

	/**
	 * Starts all six pieces with delays of 0, 5 and 10 updates for the up, mid and bottom pieces
	 * of each side, and starts the countdown that leads to finish.
	 */
	public void rotateStart() {
		// スロット回転開始、効果音再生

		int i, j;
		for (i = 0; i < 2; i++) {
			for (j = 0; j < 3; j++) {
				rotate[i][j] = 0.0f;
				rotativeTimer[i][j] = j * 5;
				rotativeState[i][j] = ROTATE_STATE.ROTST_START;
			}
		}

		// コントローラーが回転しているようなエフェクトを表示
		playEffectManiRotation();

		PlatformFactory.get().getSEManager().play(SoundEffects.TSUKI_SUMMON);
		animeFinishFlg = false;
		waitEffectEndFlg = true;
	}

	/**
	 * Records the rarity and type that finish and gotoResult use, and prepares both sides with
	 * normal speed and the HAZURE face pattern.
	 */
	public void decideStaging(int rarity_, int type_) {

		if (LogUtil.isEnable()) LogUtil.logi(MakeSpiritStagingUI.class.getSimpleName(), "rarity="+rarity_+"/type="+type_);

		setRotateParam(ROTATE_SPEED.ROTSP_NORMAL, REEL_STATE.RELST_HAZURE, false, false);

		rarity = rarity_;
		spiritType = type_;
	}

	/**
	 * Both sides get the same reel state, which sets the extra bottom-piece spin in onUpdate. The
	 * faces are drawn for both sides with the HAZURE pattern.
	 */
	public void setRotateParam(
			ROTATE_SPEED rotateSpeed_,
			REEL_STATE reelState_,
			boolean fukkatu_,
			boolean wReach_) {

		rotateSpeed = rotateSpeed_;
		reelState[0] = reelState_;
		reelState[1] = reelState_;

		wReach = wReach_;
		fukkatu = -1;

		setNextZugara(0, REEL_STATE.RELST_HAZURE);
		setNextZugara(1, REEL_STATE.RELST_HAZURE);
	}

	/**
	 * Draws faces for one side into nextZugara and copies them into kakuteiZugara. Each do-while
	 * redraws from the four faces, at most two of which are excluded, until it finds an allowed
	 * face.
	 */
	private void setNextZugara(int i, REEL_STATE reelState) {
		int j;
		int reachZugara = (int) Math.floor(Math.random()*4);

		switch (reelState) {
		case RELST_ATARI:
			nextZugara[i][0] = reachZugara;
			nextZugara[i][1] = reachZugara;
			// For a side equal to fukkatu, the bottom piece spins in on a different face and
			// fukkatuZugara keeps the matching one; kakuteiZugara still ends with the match.
			if (fukkatu != i) {
				nextZugara[i][2] = reachZugara;
			} else {
				fukkatuZugara = reachZugara;
				do {
					nextZugara[i][2] = (int)Math.floor(Math.random()*4);
				} while (nextZugara[i][2] == reachZugara);
			}
			for (j = 0; j < 3; j++) {
				kakuteiZugara[i][j] = nextZugara[i][j];
			}
			kakuteiZugara[i][2] = reachZugara;
			break;
		case RELST_REACH:
			nextZugara[i][0] = reachZugara;
			nextZugara[i][1] = reachZugara;
			// The bottom face must differ from the matched pair.
			do {
				nextZugara[i][2] = (int)Math.floor(Math.random()*4);
			} while (nextZugara[i][2] == reachZugara);
			for (j = 0; j < 3; j++) {
				kakuteiZugara[i][j] = nextZugara[i][j];
			}
			break;
		case RELST_HAZURE:
			// Three different faces out of four: the second avoids the first, and the third avoids
			// both.
			nextZugara[i][0] = (int)Math.floor(Math.random()*4);
			do {
				nextZugara[i][1] = (int)Math.floor(Math.random()*4);
			} while (nextZugara[i][1] == nextZugara[i][0]);
			do {
				nextZugara[i][2] = (int)Math.floor(Math.random()*4);
			} while (nextZugara[i][2] == nextZugara[i][0] || nextZugara[i][2] == nextZugara[i][1]);
			for (j = 0; j < 3; j++) {
				kakuteiZugara[i][j] = nextZugara[i][j];
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Maps the spirit type codes 10, 20, 30, 40 and 50 to the GUARDIAN, BERSERKER, WIZARD,
	 * SUPPORTER and HEELER indices. Any other code logs an error and falls back to BERSERKER.
	 */
	private int getSpiritTypeIndex() {

		int res;

		switch (spiritType) {
		case 10:
			res = SPIRITTYPE_GUARDIAN;
			break;
		case 20:
			res = SPIRITTYPE_BERSERKER;
			break;
		case 30:
			res = SPIRITTYPE_WIZARD;
			break;
		case 40:
			res = SPIRITTYPE_SUPPORTER;
			break;
		case 50:
			res = SPIRITTYPE_HEELER;
			break;
		default:
			res = SPIRITTYPE_BERSERKER;
			if (LogUtil.isEnable()) LogUtil.loge(MakeSpiritStagingUI.class.getSimpleName(), "error: unknown spiritType="+spiritType);
			break;
		}

		return res;
	}

	/**
	 * Buckets rarity 1–2 as NORMAL, 3–5 as RARE and 6–7 as VERYRARE. For example, 4 gives
	 * RARITY_RARE. Anything else logs an error and is treated as VERYRARE.
	 */
	private int getRarityIndex() {

		int res;

		if (1 <= rarity && 2 >= rarity) {
			res = RARITY_NORMAL;
		} else if (3 <= rarity && 5 >= rarity) {
			res = RARITY_RARE;
		} else if (6 <= rarity && 7 >= rarity) {
			res = RARITY_VERYRARE;
		} else {
			res = RARITY_VERYRARE;
			if (LogUtil.isEnable()) LogUtil.loge(MakeSpiritStagingUI.class.getSimpleName(), "error: unknown rarity="+rarity);
		}

		return res;
	}

	/**
	 * Checks or downloads every bundle the spirit effect manager lists, then registers the three
	 * rarity prayer effects and the rotation effect on the shrine, and the shrine effect on the
	 * red jewel, where playEffectShrine later applies it.
	 */
	public void setExtraEffects() {
		// ダウンロードをチェック
		{
			Set<Long> ids = new HashSet<Long>();
			MakeSpiritEffectManager.get().fetchAll(ids);
			DownloadManager.get().checkOrDownloadBundle(ids, true);
		}
		
		if (LogUtil.isEnable()) LogUtil.logi(MakeSpiritStagingUI.class.getSimpleName(), "call setExtraEffects()");
		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
			dLAreaObjectView.addEffectSet(
					MakeSpiritEffectManager.get().getEffectMasterId(
							MakeSpiritEffectManager.IndexPrayEffect.RARITY_NORMAL));
			dLAreaObjectView.addEffectSet(
					MakeSpiritEffectManager.get().getEffectMasterId(
							MakeSpiritEffectManager.IndexPrayEffect.RARITY_RARE));
			dLAreaObjectView.addEffectSet(
					MakeSpiritEffectManager.get().getEffectMasterId(
							MakeSpiritEffectManager.IndexPrayEffect.RARITY_VERYRARE));
			dLAreaObjectView.addEffectSet(
					MakeSpiritEffectManager.get().getEffectMasterId(
							MakeSpiritEffectManager.IndexPrayEffect.MANIROTATION));

			dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_BERSERKER);
			dLAreaObjectView = (DLAreaObjectView) dLAreaObject .getContentView();
			dLAreaObjectView.addEffectSet(
					MakeSpiritEffectManager.get().getEffectMasterId(
							MakeSpiritEffectManager.IndexPrayEffect.SHRINEEFFECT));
		}
	}

	/**
	 * Applies the smoke effect on the shrine for the given rarity bucket, with 0 as the last
	 * applyAnimEffect argument. Nothing happens if the shrine or its view is missing.
	 */
	public void playEffectSmoke(int rarity) {

		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject
					.getContentView();
			if (dLAreaObjectView != null) {
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_SMOKE, rarity, 0);
			}
		}
	}

	/**
	 * Same as the smoke effect, but passes the spirit type index so the flash can vary by type as
	 * well as rarity.
	 */
	public void playEffectFlash(int rarity, int spiritType) {

		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject
					.getContentView();
			if (dLAreaObjectView != null) {
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_FLASH, rarity, spiritType);
			}
		}
	}

	/**
	 * Rarity-NORMAL results get no twinkle; only the RARE and VERYRARE buckets play it.
	 */
	public void playEffectTwinkle(int rarity) {

		if (rarity != RARITY_NORMAL ) {

			DLAreaObject dLAreaObject;

			dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
			if (dLAreaObject != null) {
				DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject
						.getContentView();
				if (dLAreaObjectView != null) {
					dLAreaObjectView.applyAnimEffect(dLAreaObject,
							EffectTiming.EXTRA_PRAY_TWINKLE, rarity, 0);
				}
			}
		}
	}

	/**
	 * Hides all five jewels; a jewel object whose view is null is logged and skipped.
	 */
	public void unsetSoulJewel() {

		DLAreaObject dLAreaObject;

		String[] names = {NAME_BERSERKER, NAME_GUARDIAN, NAME_HEELER, NAME_SUPPORTER, NAME_WIZARD};

		for (int i = 0; i < names.length; i++) {
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(names[i]));
			if (dLAreaObject != null) {
				DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
				if (dLAreaObjectView == null) {
					if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "dLAreaObjectView is null");
				} else {
					dLAreaObjectView.setVisible(false);
				}
			}
		}
	}

	/**
	 * Shows exactly one jewel: all five are hidden first, then the one for the spirit type plays
	 * its size-up animation and is made visible.
	 */
	private void setSoulJewel() {

		DLAreaObject dLAreaObject;

		unsetSoulJewel();

		switch (getSpiritTypeIndex()) {
		case SPIRITTYPE_BERSERKER:
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_BERSERKER));
			break;
		case SPIRITTYPE_GUARDIAN:
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_GUARDIAN));
			break;
		case SPIRITTYPE_HEELER:
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_HEELER));
			break;
		case SPIRITTYPE_SUPPORTER:
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_SUPPORTER));
			break;
		case SPIRITTYPE_WIZARD:
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_WIZARD));
			break;
		default:
			if (LogUtil.isEnable()) LogUtil.loge(MakeSpiritStagingUI.class.getSimpleName(), "error: getSpiritTypeIndex()="+getSpiritTypeIndex());
			dLAreaObject = (DLAreaObject)(WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_BERSERKER));
			break;
		}

		DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
		if(dLAreaObjectView != null){
			dLAreaObjectView.setAnimation(dLAreaObjectView.getAnimationSet().getAnimation(
					MagicActionType.OBJECT_SIZEUP.getAnimKey(1)),Animation.ANIM_TYPE.KEEPEND);
			dLAreaObjectView.setVisible(true);
		}
	}

	// コントローラーが回転しているようなエフェクトを表示
	public void playEffectManiRotation() {

		// Starts both rotation effects on the shrine. stopEffectManiRotation finds them by their
		// EffectTiming names, and clearEffectManiRotation removes them with the same MANIROTATION
		// argument.
		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
			if (dLAreaObjectView != null) {
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_ALL_FLASH, MANIROTATION, 0);
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_BIRD_EYES, MANIROTATION, 0);
			}
		}
	}

	/**
	 * Asks the running continuous effects, looked up by the EffectTiming names, to finish; a
	 * missing effect is skipped.
	 */
	public void stopEffectManiRotation() {

		VFXMeshViewContinuous effectAll = (VFXMeshViewContinuous)VsEffectManager.get().getEffectFromKey(EffectTiming.EXTRA_PRAY_ALL_FLASH.toString());
		if (effectAll != null) {
			effectAll.willFinish();
		}
		VFXMeshViewContinuous effectEye = (VFXMeshViewContinuous)VsEffectManager.get().getEffectFromKey(EffectTiming.EXTRA_PRAY_BIRD_EYES.toString());
		if (effectEye != null) {
			effectEye.willFinish();
		}
	}

	/**
	 * Removes the two rotation effects from the shrine, using the same timing and MANIROTATION
	 * pair that playEffectManiRotation applied.
	 */
	public void clearEffectManiRotation() {

		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject("obj_shrine");
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
			if (dLAreaObjectView != null) {
				dLAreaObjectView.removeAnimEffect(
						EffectTiming.EXTRA_PRAY_ALL_FLASH,
						MANIROTATION, 0,
						EffectTiming.EXTRA_PRAY_ALL_FLASH.toString());
				dLAreaObjectView.removeAnimEffect(
						EffectTiming.EXTRA_PRAY_BIRD_EYES,
						MANIROTATION, 0,
						EffectTiming.EXTRA_PRAY_BIRD_EYES.toString());
			}
		}
	}

	/**
	 * Plays the two concentrate effects on the red jewel object; onUpdate calls it once, on the
	 * first update after rotateStart.
	 */
	public void playEffectShrine() {

		DLAreaObject dLAreaObject;

		dLAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld().getCurrentArea().findObject(NAME_BERSERKER);
		if (dLAreaObject != null) {
			DLAreaObjectView dLAreaObjectView = (DLAreaObjectView) dLAreaObject.getContentView();
			if (dLAreaObjectView != null) {
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_CONCENTRATE_SPHERE, SHRINEEFFECT, 0);
				dLAreaObjectView.applyAnimEffect(dLAreaObject,
						EffectTiming.EXTRA_PRAY_CONCENTRATE_BLUR, SHRINEEFFECT, 0);
			}
		}
	}

	/**
	 * Delegates to updateWithCurrentEntities, which does nothing in this class.
	 */
	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	@Override
	public void updateWithCurrentEntities() {
	}

}
