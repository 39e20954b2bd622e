/*
 * Turns a character's X rotation toward its latest angle at a fixed 12 degrees per run call (1.5 *
 * 2^3), copying Y and Z straight through. The first call snapshots the rotation. Later calls plan
 * the shorter direction, step, and snap onto the target once the planned frame count runs out. Any
 * change in the character's angle mid-turn restarts the plan from the current angle, and the turn
 * is held during the two listed motions.
 */
package com.veldevo.deathland.gl3d.view;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.view.smoother.VectorSmoother;
import com.veldevo.utils.Vector3F;

public class RotSmootherSpirit implements VectorSmoother {

	private static final float COEFFICIENT = 1.5f;
	private static final int RADIX = 2;
	private static final int ERROR_ANGLE = 2;
	private static final int MAX_Y = 3;

	private int currentFrame;
	private float currentRotationX;
	private float targetRotationX;
	private float prevRotationX;
	private int needFrame;
	private boolean rightRotation;

	private Vector3F value = new Vector3F();

	private boolean initialized = false;
	private boolean update = false;

	public RotSmootherSpirit(){
	}

	@Override
	public Vector3F run(CharacterView characterView) {
		DLCharacterView character = (DLCharacterView)characterView;

		if (!initialized) {
			value.set(character.getRotation());
			currentRotationX = character.getRotation().getX();
			targetRotationX = currentRotationX;
			prevRotationX = currentRotationX;
			update = false;

			initialized = true;
		}else{
			value.setY(character.getRotation().getY());
			value.setZ(character.getRotation().getZ());
			updateRotationX(character);
			value.setX(currentRotationX);
		}
		return value;
	}

	/**
	 * Counts whole 12-degree steps in the gap; e.g. 30 gives 2 with 6 left over, which the final
	 * snap covers.
	 */
	private int  getneedFrame(float target){
		int frame = 0; 																			//必要フレーム計算
		float rem = target;																		//残りの角度の初期化

		while(rem >= COEFFICIENT * Math.pow(RADIX, MAX_Y)){	//残りの角度が0度 最大加速度で割った結果(INTROの回転を増やす)
			rem -= COEFFICIENT * Math.pow(RADIX, MAX_Y);	//残りの角度から引く(残っている角度が最大角度以下になるまで)
			frame++;														//その度にフレーム数を1つ増やす
		}

		return frame;
	}


	private void creatRoationInfo(){
		// right is the distance turning down and left the distance turning up, both moved into [0,
		// 360). Here rightRotation true makes the angle decrease, and ties turn down. E.g. current
		// 10 and target 350 give right 20 and left 340, so the turn goes down.
		float right = (currentRotationX - targetRotationX) % 360;
		float left = (targetRotationX - currentRotationX) % 360;
		if (left < 0) left += 360;
		if (right < 0) right += 360;
		float degreeDiff;
		if (right > left){
			degreeDiff = left;
			rightRotation = false;
		}else{
			degreeDiff = right;
			rightRotation = true;
		}
		// Under 2 degrees, needFrame stays 0, so that call's single step is followed by the snap.
		if (degreeDiff < ERROR_ANGLE) return;
		needFrame = getneedFrame(degreeDiff);
	}


	private void updateRotationX(DLCharacterView character){
		StackableMotion motion = character.getCharacterAnimator().getCurrentStackableMotion();
		if (motion != null && (motion.getAnimKey() == StackableMotion.MotionType.DAMAGE.getActionType().getAnimKey(1) || 		//モーションが頭ふりの場合、回転を無効にして、処理しない
				motion.getAnimKey() == StackableMotion.MotionType.GAKUTTO.getActionType().getAnimKey(1))){
			character.getCharacterAnimator().setTurning(false);
			return;
		}

		character.getCharacterAnimator().setTurning(update);

		if (!update && prevRotationX != character.getRotation().getX()){ //変化中でない場合(処理が始る)
			update = true;
			currentRotationX = prevRotationX;						//現在の角度を設定
			targetRotationX = character.getRotation().getX();			//目標の角度を設定
			needFrame = 0;							//必要なフレーム
			currentFrame = 0;						//現在のフレーム
		}

		if(!(update && !character.isDead())) return;			//変化中でない、または死亡している場合、処理を行なわない

		if(needFrame <= 0){										//計算されていない場合
			creatRoationInfo();
		}else if(targetRotationX != character.getRotation().getX()){	//目標の角度と最新の角度が違う場合
			// Restarts from where the turn has got to, not from the last settled angle.
			prevRotationX = currentRotationX;
			targetRotationX = character.getRotation().getX();
			needFrame = 0;
			currentFrame = 0;
			creatRoationInfo();
		}

		// The step is applied before the count is checked, so the last call steps once more and
		// then snaps. E.g. 0 to 30 goes 12, 24, then 36, which is set to 30 in the same call.
		float rem = needFrame - currentFrame;
		float force = COEFFICIENT * (float)Math.pow(RADIX, MAX_Y);
		if (rightRotation){
			currentRotationX = (currentRotationX - force + 360) % 360;
		}else{
			currentRotationX = (currentRotationX + force) % 360;

		}

		if(rem <= 0){
			update = false;
			currentRotationX = targetRotationX;
			prevRotationX = targetRotationX;
			needFrame = 0;
			currentFrame = 0;
			rightRotation = false;
		}else{
			currentFrame++;
		}
	}
}
