/*
 * Eases the point camera's horizontal bearing toward the followed view's facing. The bearing
 * pushed to the parent on each update is baseXZAngle plus lookaroundXZOffset. Because
 * setRotXZAngle is overridden to store only the base, outside callers move the base, and this
 * class passes the sum through super. reset() starts an ease that pulls the Y angle and the offset
 * toward 0, and the base toward the view's facing, by a third of each gap per update, ending with
 * an exact snap. instantReset snaps at once. Both read following, so a followed view must be set.
 */
package com.veldevo.deathland.gl3d.camera;

public class DLPointAutoRotCamera extends DLPointCamera {
	
	private boolean autoSwitch = true;
	
	private boolean lookaround = false;
	private boolean resetting = false;
	// 視野をキャラの方向からずらす角度
	private float lookaroundXZOffset = 0;
	// キャラクターの正面視野かつベース
	private float baseXZAngle;
	
	@Override
	protected void updateCameraPosRot() {
		super.updateCameraPosRot();
		if(resetting) {
			// 縦軸, 横軸のオフセットを0に近づける
			float yoff = getAngleDifference(getYAngle(), 0);
			// Closes a third of the signed gap to 0 each update and keeps the result in [0, 360);
			// e.g. 30 goes to 20, then about 13.3.
			setYAngle((getYAngle() + yoff / 3 + 360) % 360 );
			float xzoff = getAngleDifference(lookaroundXZOffset, 0);
			lookaroundXZOffset = (lookaroundXZOffset + xzoff / 3 + 360) % 360;
			
			// 角度補正(キャラクターがぐるぐるまわってしまうのを防止)
			float tmpBaseXZAngle = (baseXZAngle + (getAngleDifference(baseXZAngle, following.getRotation().getX()) / 3) + 360) % 360;
			// The base only moves while that step exceeds 1 degree, so tiny residual differences
			// stop nudging it.
			if(Math.abs(getAngleDifference(tmpBaseXZAngle, baseXZAngle)) > 1) {
				baseXZAngle = (baseXZAngle + (getAngleDifference(baseXZAngle, following.getRotation().getX()) / 3) + 360) % 360;
			}
			
			// Keeps easing while the offset is at least 1 degree from 0 either way or the base
			// still has a step of 1 degree or more; otherwise it ends the reset with exact values.
			if(((lookaroundXZOffset >= 1 && lookaroundXZOffset <= 359) 
					|| Math.abs(getAngleDifference(tmpBaseXZAngle, baseXZAngle)) >= 1)) {
				super.setRotXZAngle(baseXZAngle + lookaroundXZOffset);
			}else {
				resetting = false;
				lookaroundXZOffset = 0;
				setYAngle(0);
				baseXZAngle = following.getRotation().getX();
				super.setRotXZAngle(baseXZAngle + lookaroundXZOffset);
			}
		} else {
			// キャラクタと正面視野の角度を合わせる
			if(isAutoSwitch() && !isLookAroundMode()) {
				// 角度補正(キャラクターがぐるぐるまわってしまうのを防止)
				float tmpBaseXZAngle = (baseXZAngle + (getAngleDifference(baseXZAngle, following.getRotation().getX()) / 8) + 360) % 360;
				// Outside a reset, with auto switch on and look-around off, the base closes an
				// eighth of its gap per update; e.g. a 40-degree gap gives a 5-degree step.
				if(Math.abs(getAngleDifference(tmpBaseXZAngle, baseXZAngle)) > 1) {
					baseXZAngle = tmpBaseXZAngle;
				}
			}
			super.setRotXZAngle(baseXZAngle + lookaroundXZOffset);
		}
	}
	
	@Override
	public void setRotXZAngle(float rotXZAngle) {
		// Only the base is stored; the look-around offset is added to it on the next update.
		this.baseXZAngle = rotXZAngle;
	}
	
	public float getBaseXZAngle() {
		return baseXZAngle;
	}
	
	// -180 ～ 180 の角度差を計算
	private float getAngleDifference(float f1, float f2) {
		// The result lies in [-180, 180]; e.g. f1 = 350 and f2 = 10 give -340, which wraps to 20.
		float f = f2 - f1;
		while(f < -180) f += 360;
		while(f > 180) f -= 360;
		return f;
	}
	
	public void setAutoSwitch(boolean b) {
		autoSwitch = b;
	}
	
	public boolean isAutoSwitch() {
		return autoSwitch;
	}
	
	public void enterLookAroundMode() {
		lookaround = true;
	}
	
	public void exitLookAroundMode() {
		lookaround = false;
		// Folding the offset into the base keeps the camera facing the same way after look-around
		// ends.
		baseXZAngle += lookaroundXZOffset;
		lookaroundXZOffset = 0;
	}
	
	public void incrLookAroundOffset(float f) {
		// Stays in [0, 360) for increments of -360 or more.
		lookaroundXZOffset = (lookaroundXZOffset + f + 360) % 360;
	}
	
	public float getLookaroundXZOffset() {
		return lookaroundXZOffset;
	}
	
	private boolean isLookAroundMode() {
		return lookaround;
	}
	
	public void reset() {
		resetting = true;
	}
	
	public void instantReset() {
		setYAngle(0);
		lookaroundXZOffset = 0;
		baseXZAngle = following.getRotation().getX();
	}

}
