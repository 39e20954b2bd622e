/*
 * Draws a large and a small circle texture, the small one centred inside the large one, each
 * fading in and then turning through randomly chosen timed patterns. onLoad creates and loads the
 * textures. setup resets angles, alphas and timers and computes the small circle's offset, and
 * only after it does onUpdate drive the per-circle state machines. onDraw renders every loaded
 * texture with its own alpha and angle. Slot 2 has no texture, but its angle, advanced from
 * mainTimer, is what both circles copy while fading in, so their first pattern starts from it.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class UISoulRetioCircle extends UIHideNShowComponent{

	//画像種類
	private static final int CIRCLE_BG_LARGE	 = 0;		//大きい円の元画像
	private static final int CIRCLE_BG_SMALL	 = 1;		//小さい円の元画像
	private static final int CIRCLE_EFFECT		 = 2;		//キラッと光る画像
	private static final int CIRCLE_IMAGE_NUM	 = 3;		//使用画像数
	//時間系
	private static final int CIRCLE_FADE_IN_SEC  = 1000;	//円のフェードイン時間
	private static final int CIRCLE_ROTATE_SEC	 = 2400;	//円の回転周期
	private static final int CIRCLE_EFFECT_FADE_SEC = 800;	//エフェクトのタイマー周期
	//値系
	private static final float CIRCLE_BG_L_MAX_ALPHA = 0.2f;	//大きい円の背景のαの最大値
	private static final float CIRCLE_BG_S_MAX_ALPHA = 0.35f;	//小さい円の背景のαの最大値

	//大きい円の状態
	private static final int ROTATE_STATUS_NONE			= 0;
	private static final int ROTATE_STATUS_LARGE_1		= 1;
	private static final int ROTATE_STATUS_LARGE_2		= 2;
	private static final int ROTATE_STATUS_LARGE_3		= 3;
	private static final int ROTATE_STATUS_LARGE_4		= 4;
	//小さい円の状態
	private static final int ROTATE_STATUS_SMALL_1		= 1;
	private static final int ROTATE_STATUS_SMALL_2		= 2;
	private static final int ROTATE_STATUS_SMALL_3		= 3;
	private static final int ROTATE_STATUS_SMALL_4		= 4;



	private UITextureInf txtUsasge[]	= new UITextureInf[CIRCLE_IMAGE_NUM];	//画像の用途
	private float rotateValue[]			= new float[CIRCLE_IMAGE_NUM];		//現在の角度
	private float lastRotateValue[]		= new float[CIRCLE_IMAGE_NUM];		//現在の最終角度
	private int rotCenterX[]			= new int[CIRCLE_IMAGE_NUM];			//回転しているセンターのX座標
	private int rotCenterY[]			= new int[CIRCLE_IMAGE_NUM];			//回転しているセンターのY座標
	private int addOffsetX[]			= new int[CIRCLE_IMAGE_NUM];			//X座標に対して足す値
	private int addOffsetY[]			= new int[CIRCLE_IMAGE_NUM];			//Y座標に対して足す値
	private float alpha[]				= new float[CIRCLE_IMAGE_NUM];		//α値

	/**
	 * The tens digit picks the pattern (0 while fading in, 1 to 4 for a rotation pattern) and the
	 * ones digit is the step inside it; only the large circle reads the ones digit, and
	 * checkRotateFinished raises it by one.
	 */
	private int status[]	= new int[CIRCLE_IMAGE_NUM];				//現在の状態値(2つ入っている 10の位と1の位)

	private List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer,Float>>();	//UniformVariable
	private HotTimer mainTimer = new HotTimer();									//全体の回転周期のタイマー
	/**
	 * These are created in setup, so onUpdate touches them only once setupFlg is true.
	 */
	private HotTimer timer[]	= new HotTimer[CIRCLE_IMAGE_NUM];					//各処理の時間
	private Random random = new Random();

	private boolean loadFlg	 = false;													//LOAD
	private boolean setupFlg = false;													//SET UP


	@Override
	public int getWidth() {
		// The size follows the large circle texture alone, scaled by the virtual screen scale; it
		// is 0 before onLoad creates that texture or when size calculation is off.
		if (isCalculateSize() && txtUsasge[0] != null) {
			return (int)(txtUsasge[0].getClippingRectWidth() * VirtualManager.get().getScaleFloat(getScaleX()));
		}
		return 0;
	}

	@Override
	public int getHeight() {
		if (isCalculateSize() && txtUsasge[0] != null) {
			return (int)(txtUsasge[0].getClippingRectHeight() * VirtualManager.get().getScaleFloat(getScaleY()));
		}
		return 0;
	}


	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
		for(int i = 0; i < CIRCLE_IMAGE_NUM; i++){
			if (txtUsasge[i] != null) {
				txtUsasge[i].release();
				txtUsasge[i] = null;
			}
		}

		loadFlg = false;
		setupFlg = false;
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onLoad() {
		if (!loadFlg) {
			txtUsasge[0] = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_COUNTER_CIRCLE01));
			txtUsasge[1] = new UITextureInf(TxtFontSyn.getUsageInfo(TxtFontSyn.IMGID.IMG_ID_COUNTER_CIRCLE02));
			txtUsasge[2] = null;

			for(int i = 0; i < CIRCLE_IMAGE_NUM; i++){
				if (txtUsasge[i] != null) {
					txtUsasge[i].load();
				}
			}
			loadFlg = true;
		}
	}

	@Override
	protected void onUpdate() {

		if(loadFlg){
			//全体の回転周期を進める
			mainTimer.run();
			if(mainTimer.isFinished()){
				mainTimer.set(CIRCLE_ROTATE_SEC);
			}

			if(setupFlg){

				//回転パターン
				largeCircleRotateAction();		//大きい円
				smallCircleRotateAction();		//小さい円
				effectRotateAction();			//エフェクト
			}
		}
	}

	@Override
	protected void onDraw() {
		if(loadFlg){
			String shaderName = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
			for(int i = 0; i < CIRCLE_IMAGE_NUM; i++){
				if (txtUsasge[i] != null) {
					// One list is reused for every image, so it is cleared before each draw and
					// carries just this image's alpha at uniform slot 0.
					uniform.clear();
					uniform.add(new Pair<Integer, Float>(0, alpha[i]));
					//画像はすべてTOPLEFT基準
					SpriteBatch.get().draw2D(shaderName, txtUsasge[i].getTextureUsageInf(), getXPosition()+addOffsetX[i], getYPosition()+addOffsetY[i], zValue, rotateValue[i], rotCenterX[i], rotCenterY[i], getScaleX(), getScaleY(), Align.TOPLEFT, uniform);
				}
			}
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

	/**
	 * 各回転情報を初期化するメソッド
	 */
	public void setup(){

		if(!loadFlg){
			//ロードを行う
			onLoad();
		}

		for(int i = 0; i < CIRCLE_IMAGE_NUM; i++){
			rotateValue[i]	 = 0;
			lastRotateValue[i]	 = 0;
			if (txtUsasge[i] != null) {
				rotCenterX[i]	 = 0;
				rotCenterY[i]	 = 0;
			}
			alpha[i]		= 0;
			if(timer[i] == null){
				timer[i] = new HotTimer();
			}
			timer[i].set(CIRCLE_FADE_IN_SEC);
			status[i] = ROTATE_STATUS_NONE;
		}

		//オフセットの計算
		Arrays.fill(addOffsetX, 0);
		Arrays.fill(addOffsetY, 0);
		//小さい円は大きい円の中に表示する
		addOffsetX[1] = (int)(((txtUsasge[0].getClippingRectWidth() - txtUsasge[1].getClippingRectWidth()) / 2) * VirtualManager.get().getScaleFloat(getScaleX()));
		addOffsetY[1] = (int)(((txtUsasge[0].getClippingRectHeight() - txtUsasge[1].getClippingRectHeight()) / 2) * VirtualManager.get().getScaleFloat(getScaleY()));

		mainTimer.set(CIRCLE_ROTATE_SEC);
		setupFlg = true;
	}


	/**
	 * 個々のサークルのタイマー終了を判定し、次の状態へ進める
	 */
	private boolean checkRotateFinished(int index, int nextTime){

		boolean finishFlg = false;

		// When the circle's timer has run out, the angle reached becomes the base for the next
		// step and the timer is reloaded with nextTime, which is the length of the following step,
		// not this one. The ones digit of the status is then raised, and true is returned only on
		// that frame.
		if(timer[index].isFinished()){
			lastRotateValue[index] = rotateValue[index];	//次に参照するときのために最終角度入れておく
			timer[index].set(nextTime);						//次の処理の遅延時間が入る
			status[index]++;								//状態を一つ挙げる

			finishFlg = true;
		}
		return finishFlg;
	}


	/**
	 * 大きい円の回転を管理
	 */
	private void largeCircleRotateAction(){

		//現在の状態値は10の位と1の位を使う　10の位はパターンの状態 ある程度一緒のパターンごとに分けた
		int mainStatus  = status[0] / 10;	//メインの状態
		int subStatus = status[0] % 10;	//メインの状態の中にあるサブの状態

		boolean finishFlg =false;	//パターンが終了したか

		//サークルごとの処理のタイマー
		timer[0].run();
		// Each rotating step sets the angle to the saved base plus a multiple of this ratio, so at
		// ratio 0.5 in pattern 1, step 0, the angle is the base plus 2.5.
		float ratio = timer[0].getElapsedTimeRatio();

		//メインの処理
		if(mainStatus == ROTATE_STATUS_LARGE_1){			//typeA

			//サブごとの処理
			if(subStatus == 0){
				//正方向回転
				rotateValue[0] = lastRotateValue[0] + (5 * ratio);
				// Pattern 1 runs as: 33 ms forward by 5 (this timer is set when the pattern is
				// picked), 150 ms pause, 33 ms back by 5, 150 ms pause, 66 ms forward by 10, and
				// 150 ms pause, then a new pattern, for a net turn of 10.
				checkRotateFinished(0, 150);

			}else if(subStatus == 1){
				//停止
				checkRotateFinished(0, 33);

			}else if(subStatus == 2){
				//逆方向回転
				rotateValue[0] = lastRotateValue[0] - (5 * ratio);
				checkRotateFinished(0, 150);

			}else if(subStatus == 3){
				//停止
				checkRotateFinished(0, 66);

			}else if(subStatus == 4){
				//連続回転
				rotateValue[0] = lastRotateValue[0] + (10 * ratio);
				checkRotateFinished(0, 150);

			}else if(subStatus == 5){
				//終了
				finishFlg = checkRotateFinished(0, 0);
			}

		}else if(mainStatus == ROTATE_STATUS_LARGE_2){		//typeB

			if(subStatus == 0){
				// Pattern 2 turns forward by 60 over 600 ms, then holds for 200 ms; pattern 3
				// below turns back by 80 with the same timing.
				rotateValue[0] = lastRotateValue[0] + (60 * ratio);
				checkRotateFinished(0, 200);

			}else if(subStatus == 1){
				finishFlg = checkRotateFinished(0, 0);
			}

		}else if(mainStatus == ROTATE_STATUS_LARGE_3){		//typeC

			if(subStatus == 0){
				rotateValue[0] = lastRotateValue[0] - (80 * ratio);
				checkRotateFinished(0, 200);

			}else if(subStatus == 1){
				finishFlg = checkRotateFinished(0, 0);
			}

		}else if(mainStatus == ROTATE_STATUS_LARGE_4){		//typeD

			if(subStatus == 0){
				// Pattern 4 turns back by 10 over 66 ms, pauses 150 ms, turns forward by 10 over
				// 66 ms and pauses 150 ms more, ending where it began.
				rotateValue[0] = lastRotateValue[0] - (10 * ratio);
				checkRotateFinished(0, 150);

			}else if(subStatus == 1){
				checkRotateFinished(0, 66);

			}else if(subStatus == 2){
				rotateValue[0] = lastRotateValue[0] + (10 * ratio);
				checkRotateFinished(0, 150);

			}else if(subStatus == 3){

				finishFlg = checkRotateFinished(0, 0);
			}

		}else{										//none
			// The fade-in first waits out the CIRCLE_FADE_IN_SEC timer set in setup, then raises
			// alpha over 800 ms toward CIRCLE_BG_L_MAX_ALPHA. Alpha keeps its last-frame value
			// after that.
			if(subStatus == 0){
				//αを付ける
				checkRotateFinished(0, 800);

			}else if(subStatus == 1){
				alpha[0] = CIRCLE_BG_L_MAX_ALPHA * ratio;
				finishFlg = checkRotateFinished(0, 0);
			}
			// This overrides the base that checkRotateFinished saved, so the first pattern
			// continues from the effect angle. Because effectRotateAction runs after this method,
			// the copied value is from the previous update.
			rotateValue[0] = rotateValue[2];
			lastRotateValue[0] = rotateValue[0];
		}


		// On a pattern's last step the status is replaced by a random pattern from 1 to 4 at step
		// 0, dropping the digit checkRotateFinished just raised. The timer then gets that
		// pattern's first step length.
		if(finishFlg){

			//次のパターンをランダムに決める
			int randNum = random.nextInt(4) + 1;
			status[0] = randNum * 10;												//Statusに10倍する
			if(randNum == 1){
				timer[0].set(33);													//パターン最初のタイマーをセットする
			}else if(randNum == 2){
				timer[0].set(600);
			}else if(randNum == 3){
				timer[0].set(600);
			}else if(randNum == 4){
				timer[0].set(66);
			}
		}
	}

	/**
	 * 小さい円の回転を管理
	 */
	private void smallCircleRotateAction(){
		//現在の状態値は10の位を使う
		int mainStatus  = status[1] / 10;	//メインの状態

		//サークルごとの処理のタイマー
		timer[1].run();
		float ratio = timer[1].getElapsedTimeRatio();

		boolean finishFlg =false;	//パターンが終了したか

		//メインの処理
		if(mainStatus == ROTATE_STATUS_SMALL_1){			//typeA

			// Each small-circle pattern is one timed turn using the time set when it was picked:
			// +50 over 300 ms, +30 over 150 ms, -60 over 600 ms or -20 over 200 ms. The zero
			// passed to checkRotateFinished is always overwritten below.
			rotateValue[1] = lastRotateValue[1] + (50 * ratio);
			finishFlg = checkRotateFinished(1, 0);

		}else if(mainStatus == ROTATE_STATUS_SMALL_2){		//typeB

			rotateValue[1] = lastRotateValue[1] + (30 * ratio);
			finishFlg = checkRotateFinished(1, 0);

		}else if(mainStatus == ROTATE_STATUS_SMALL_3){		//typeC

			rotateValue[1] = lastRotateValue[1] - (60 * ratio);
			finishFlg = checkRotateFinished(1, 0);

		}else if(mainStatus == ROTATE_STATUS_SMALL_4){		//typeD

			rotateValue[1] = lastRotateValue[1] - (20 * ratio);
			finishFlg = checkRotateFinished(1, 0);

		}else{										//none
			// There is no waiting step here: alpha climbs toward CIRCLE_BG_S_MAX_ALPHA over the
			// 1000 ms fade-in timer from setup, while the angle tracks the effect slot.
			alpha[1] = CIRCLE_BG_S_MAX_ALPHA * ratio;
			rotateValue[1] = rotateValue[2];
			lastRotateValue[1] = rotateValue[1];
			finishFlg = checkRotateFinished(1, 0);
		}


		if(finishFlg){

			//次のパターンをランダムに決める
			int randNum = random.nextInt(4) + 1;
			// Raising status 0 gives 1, whose tens digit is still 0, so without this replacement
			// the circle would keep fading in.
			status[1] = randNum * 10;												//Statusに10倍する
			if(randNum == 1){
				timer[1].set(300);													//パターンのタイマーをセットする
			}else if(randNum == 2){
				timer[1].set(150);
			}else if(randNum == 3){
				timer[1].set(600);
			}else if(randNum == 4){
				timer[1].set(200);
			}
		}
	}

	/**
	 * エフェクトの回転を管理
	 */
	private void effectRotateAction(){
		// The effect angle is mainTimer's elapsed ratio scaled to 360 and restarts with mainTimer
		// every CIRCLE_ROTATE_SEC; timer[2] only records this angle every CIRCLE_EFFECT_FADE_SEC.
		rotateValue[2] = 360 * mainTimer.getElapsedTimeRatio();
		timer[2].run();
		if(timer[2].isFinished()){
			lastRotateValue[2] = rotateValue[2];
			timer[2].set(CIRCLE_EFFECT_FADE_SEC);
		}
	}


}
