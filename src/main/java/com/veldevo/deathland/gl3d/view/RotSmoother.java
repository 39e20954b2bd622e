/*
 * Smooths a character's X rotation into an eased turn, copying Y and Z straight from the
 * character. The first run call snapshots the rotation; later calls step currentRotationX toward a
 * target by the shorter way round. Each step is COEFFICIENT * (RADIX * adjust)^k. While more than
 * 3 frames remain, k is 2; the last frames use k = 3, 2, 1, 0, so the turn slows and snaps onto
 * the target when currentFrame reaches needFrame. creatNextRotationInfo retargets or queues a
 * reversal when the character turns again mid-way.
 */
package com.veldevo.deathland.gl3d.view;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.effect.InsertEffect;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.view.smoother.VectorSmoother;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;

public class RotSmoother implements VectorSmoother {

	private static final float COEFFICIENT = 1.5f;
	private static final int RADIX = 2;
	private static final int ERROR_ANGLE = 2;
	private static final int UPDATE_TARGET_TIME = 1000;
	private static final int DECELERATION_START_REST_FRAME = 3;
	private static final int START_INDEX = 2;

	private int currentFrame;
	private float bodySize;
	private float currentRotationX;
	private float targetRotationX;
	private float prevRotationX;
	private float nextRotationX;
	private float errorAngle;
	private int needFrame;
	private boolean rightRotation;
	private boolean forceStop;

	private Vector3F value = new Vector3F();

	private boolean initialized = false;
	private boolean update = false;

	private HotTimer updateTargetTimer = new HotTimer();

	public RotSmoother(){
		bodySize = 0;
		updateTargetTimer = new HotTimer();
	}

	@Override
	public Vector3F run(CharacterView characterView) {
		DLCharacterView character = (DLCharacterView)characterView;

		if (!initialized) {
			value.set(character.getRotation());
			float data = character.getRotation().getX();
			currentRotationX = data;
			targetRotationX = data;
			prevRotationX = data;
			update = false;
			errorAngle = 0;

			initialized = true;
			updateTargetTimer.set(UPDATE_TARGET_TIME);
		}else{
			updateTargetTimer.run();
			value.setY(character.getRotation().getY());
			value.setZ(character.getRotation().getZ());
			updateRotationX(character);
			value.setX(currentRotationX);
		}
		return value;
	}

	/**
	 * Subtracts the growing intro steps for frames 0 to 3, then whole power-2 steps, and leaves
	 * the remainder in errorAngle. With adjust 1 and 30 degrees: 30 - 1.5 - 3 - 6 - 12 = 7.5 at
	 * frame 3, then one 6-degree step gives frame 4 and errorAngle 1.5.
	 */
	private int  getneedFrame(float target){
		int frame = 0; //必要フレーム計算
		float remainAngle = target;	//残りの角度の初期化

		while(remainAngle > 0){	//残りの角度が0度以下になるまでループ
			if(frame <= DECELERATION_START_REST_FRAME){
				remainAngle -= COEFFICIENT * Math.pow(RADIX * getAdjustAngle(), frame); //(回転比率 係数 * 基数の 現在のフレーム 乗)を残りの角度から引く
			}else{
				break;
			}
			//イントロの回転を打ち止めに
			if(frame >= DECELERATION_START_REST_FRAME) break;
			frame++;
		}

		while(remainAngle >= COEFFICIENT * Math.pow(RADIX * getAdjustAngle(), RADIX)){				//ループ終了後の残り角度を最大角度で割った結果から(イントロの回転を増やす)
			remainAngle -= COEFFICIENT * Math.pow(RADIX * getAdjustAngle() , RADIX);								//スローの回転を引く(残っている角度が最大角度以下になるまで)
			frame++;																	//その度にフレーム数を1つ増やす
		}
		errorAngle = remainAngle;																		//回転最後の微調整
		return frame;
	}


	private void creatNextRotationInfo(DLCharacterView character){
		float newTargetRotationX = character.getRotation().getX();			//最新の角度
		float remainAngle;						//変化が始ってから残っている角度
		float degree = ((needFrame - currentFrame) > DECELERATION_START_REST_FRAME) ? DECELERATION_START_REST_FRAME : needFrame - currentFrame;	//残りのフレーム
		remainAngle = 0 ;
		// Only the last pass counts, so remainAngle becomes the single step for d = min(frames
		// left, 3). Signed by direction, it gives the projected angle the new target is compared
		// against.
		for(int d = 0 ; d <= degree; d++){	//今のフレームから終了時フレームまでループ
			remainAngle = COEFFICIENT * (float)Math.pow(RADIX * getAdjustAngle(), d);		//残角度計算
		}

		if(!rightRotation) remainAngle *= -1;

		float degreeDiff ;		//移動角度
		boolean newRightRotation;
		if (newTargetRotationX > currentRotationX + remainAngle){//回転方向が左方向の場合
			degreeDiff = newTargetRotationX - currentRotationX - remainAngle; //移動角度計算
			if(degreeDiff > 180){ 								//基準の角度より角度が大きい場合
				degreeDiff = 360 - degreeDiff;					//360から差を引いて小さい角度が距離を求める
				newRightRotation = false;						//回転方向は右
			}else{
				newRightRotation = true;							//回転方向は左
			}
		}else{									//回転方向が右方向の場合
			degreeDiff = currentRotationX + remainAngle - newTargetRotationX ; //移動角度計算
			if (degreeDiff >= 180){								//基準の角度より角度が大きい場合
				degreeDiff = 360 - degreeDiff;					//360から差を引いて小さい角度が距離を求める
				newRightRotation = true;						//回転方向は左
			}else{
				newRightRotation = false;						//回転方向は右
			}
		}

		if (degreeDiff < ERROR_ANGLE) return;					//差分が 誤差角度未満の場合、処理を行なわない
		// Same direction: the plan is redone from prevRotationX to the new target along the
		// current direction, while currentFrame keeps counting.
		if(rightRotation == newRightRotation){					//動いている方向と同じ回転方向の場合

			if (newTargetRotationX > prevRotationX){			//回転方向が左方向の場合
				degreeDiff = newTargetRotationX - prevRotationX; //移動角度計算
				if(!newRightRotation) degreeDiff = 360 - degreeDiff;									//360から差を引いて小さい角度が距離を求める
			}else{
				degreeDiff = prevRotationX - newTargetRotationX; //移動角度計算
				if(newRightRotation) degreeDiff = 360 - degreeDiff;					//360から差を引いて小さい角度が距離を求める
			}
			needFrame = getneedFrame(degreeDiff);
			targetRotationX = newTargetRotationX;

		}else{													//動いている方向と違う回転方向の場合
			// Opposite direction: the new angle is queued. If more than 3 frames remain,
			// currentFrame jumps so only the slowing frames are left, and at the end the queued
			// angle becomes the next target.
			nextRotationX = newTargetRotationX;									//次の最新の角度に設定
			if(needFrame - currentFrame > DECELERATION_START_REST_FRAME){	//残りのフレームが 最大加速のフレーム以上の場合
				forceStop = true;
				currentFrame = needFrame - DECELERATION_START_REST_FRAME;			//残りのフレーム = 最大加速のフレームとする
			}
		}
	}


	/**
	 * Picks the shorter way round, where rightRotation true makes the angle grow; e.g. current 350
	 * and target 10 give a raw 340, so the gap is 20 and the turn goes up through 360.
	 */
	private void creatRoationInfo(){
		float degreeDiff; //移動角度

		if (targetRotationX > currentRotationX){ 			//回転方向が左方向の場合
			degreeDiff = targetRotationX - currentRotationX; //移動角度計算
			if(degreeDiff > 180){ 						//基準の角度より角度が大きい場合
				degreeDiff = 360 - degreeDiff;					//360から差を引いて小さい角度が距離を求める
				rightRotation = false;						//回転方向は右
			}else{
				rightRotation = true;						//回転方向は左
			}
		}else{												//回転方向が右方向の場合
			degreeDiff = currentRotationX - targetRotationX; //移動角度計算
			if (degreeDiff >= 180){						//基準の角度より角度が大きい場合
				degreeDiff = 360 - degreeDiff;					//360から差を引いて小さい角度が距離を求める
				rightRotation = true;						//回転方向は左
			}else{
				rightRotation = false;						//回転方向は右
			}
		}

		// A gap under 2 degrees leaves needFrame at 0, so the caller takes one 1.5-degree step and
		// snaps to the target.
		if (degreeDiff < ERROR_ANGLE) return;
		needFrame = getneedFrame(degreeDiff);
	}



	private void updateRotationX(DLCharacterView character){
		StackableMotion motion = character.getCharacterAnimator().getCurrentStackableMotion();
		// During either listed motion, or while an insert effect is active, the turning flag is
		// cleared and the angle is held.
		if ((motion != null && (motion.getAnimKey() == StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1) || 		//モーションが頭ふりの場合、回転を無効にして、処理しない
				motion.getAnimKey() == StackableMotion.MotionType.GAKUTTO.getActionType().getAnimKey(1))) || InsertEffect.get().isInsert()){
			character.getCharacterAnimator().setTurning(false);
			return;
		}

		character.getCharacterAnimator().setTurning(update);

		// A turn starts when the character's angle differs from the last settled angle;
		// nextRotationX -1 marks that no reversal is queued.
		if (!update && prevRotationX != character.getRotation().getX()){ //変化中でない場合(処理が始る)
			update = true;
			currentRotationX = prevRotationX;						//現在の角度を設定
			// The target is read from the character only once updateTargetTimer reports finished;
			// otherwise the previous target is kept.
			if(updateTargetTimer.isFinished()) {
				targetRotationX = character.getRotation().getX();			//目標の角度を設定
				updateTargetTimer.reset();
			}
			needFrame = 0;							//必要なフレーム
			currentFrame = 0;						//現在のフレーム
			nextRotationX = -1f;
		}

		if(!(update && !character.isDead())) return;			//変化中でない、または死亡している場合、処理を行なわない

		if(needFrame != 0 && targetRotationX != character.getRotation().getX() && nextRotationX == -1){
			creatNextRotationInfo(character);
		}

		if(needFrame == 0) creatRoationInfo();

		float remainAngle ;

		// Trace for the 30-degree plan (needFrame 4, errorAngle 1.5): steps of 6, 12, 6, 3, then
		// 1.5. There errorAngle matches, so it is spent and currentFrame steps back, and one more
		// 1.5 ends at exactly 30.
		if((needFrame - currentFrame) <= DECELERATION_START_REST_FRAME){
			remainAngle = COEFFICIENT * (float)Math.pow(RADIX * getAdjustAngle(),  needFrame - currentFrame);		//現在のフレームからループ状況をフレーム内の角度に
			//イントロの回転を決定
			if(errorAngle > 0 && errorAngle >= remainAngle && !forceStop){
				remainAngle = errorAngle;
				currentFrame--;
				errorAngle = 0;
			}
		}else{
			remainAngle = COEFFICIENT * (float)Math.pow(RADIX * getAdjustAngle(), RADIX);
		}

		if (rightRotation){
			currentRotationX += remainAngle;
		}else{
			currentRotationX -= remainAngle;
		}

		while (currentRotationX >= 360) currentRotationX -= 360;
		while (currentRotationX < 0) currentRotationX += 360;

		// A forced stop with a queued angle chains straight into a turn toward it from here;
		// otherwise the angle snaps onto the target and settles.
		if(currentFrame >= needFrame){
			if(forceStop && nextRotationX != -1){
				prevRotationX = currentRotationX;
				targetRotationX = nextRotationX;
				update = true;

				nextRotationX = -1f;
			}else{
				update = false;
				currentRotationX = targetRotationX;
				prevRotationX = targetRotationX;
			}
			needFrame = 0;
			currentFrame = 0;
			rightRotation = false;
			errorAngle = 0;
			forceStop = false;
		}else{
			currentFrame++;
		}
	}

	public void setBodySize(float bodySize){
		this.bodySize = bodySize;
	}

	/**
	 * Larger bodies turn slower: size 0 or less gives 1, size 5 gives 0.65, and sizes above 10
	 * give 0.3.
	 */
	private float getAdjustAngle(){
		float adjust = 0f;
		if(bodySize <= 0){
			adjust = 1f;
		}else if(bodySize > 0 && bodySize <= 10){
			adjust = 1f - Math.abs(0.7f * bodySize / 10f);
		}else{
			adjust = 0.3f;
		}
		return adjust;
	}

	public void setCurrentRotationX(float currentRotationX) {
		this.currentRotationX = currentRotationX;
	}

	public float getCurrentRotationX(){
		return currentRotationX;
	}

	public boolean isInitialized(){
		return initialized;
	}
}
