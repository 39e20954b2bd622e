package com.veldevo.mmoframework.gl3d.view;

import com.veldevo.utils.Vector3F;

/**
 * Base for drawable objects. The public final methods hold the shared state, and subclasses only
 * supply the on* hooks.
 */
public abstract class PreparableView {

	/**
	 * オブジェクトの座標
	 */
	private final Vector3F position = new Vector3F();
	
	/**
	 * オブジェクトの補正座標
	 */
	private final Vector3F adjustPosition = new Vector3F();

	/**
	 * オブジェクトの回転
	 */
	private final Vector3F rotation = new Vector3F();

	/**
	 * オブジェクトのスケーリング
	 */
	private final Vector3F scale = new Vector3F();

	/**
	 * オブジェクトの可視性
	 */
	boolean visible;
	
	private boolean onBlackListFlg;
	
	/**
	 * Defaults are zero position, zero offset and zero rotation, unit scale, visible, and not
	 * blacklisted.
	 */
	protected PreparableView() {
		position.setX(0);
		position.setY(0);
		position.setZ(0);
		
		adjustPosition.setX(0);
		adjustPosition.setY(0);
		adjustPosition.setZ(0);
		
		rotation.setX(0);
		rotation.setY(0);
		rotation.setZ(0);
		
		scale.setX(1);
		scale.setY(1);
		scale.setZ(1);
		
		visible = true;
		onBlackListFlg = false;
	}

	/**
	 * オブジェクトの座標を設定します
	 * @param x 座標
	 * @param y 座標
	 * @param z 座標
	 */
	public final void setPosition(float x, float y, float z) {
		position.setX(x);
		position.setY(y);
		position.setZ(z);
	}
	
	/**
	 * オブジェクトの補正座標を設定します
	 * @param x 座標
	 * @param y 座標
	 * @param z 座標
	 */
	public final void setAdjustPosition(float x, float y, float z) {
		adjustPosition.setX(x);
		adjustPosition.setY(y);
		adjustPosition.setZ(z);
	}

	/**
	 * オブジェクトの回転を設定します
	 * 0.0fから360.0fの範囲を超えた場合はその範囲に補正されます
	 * @param x 回転
	 * @param y 回転
	 * @param z 回転
	 */
	public final void setRotation(float x, float y, float z) {
		while ( x < 0.0f ) x += 360.0f;
		while ( x >= 360.0f ) x -= 360.0f;
		while ( y < 0.0f ) y += 360.0f;
		while ( y >= 360.0f ) y -= 360.0f;
		while ( z < 0.0f ) z += 360.0f;
		while ( z >= 360.0f ) z -= 360.0f;
		
		// Each angle has already been wrapped into 0 to below 360, so -30 is stored as 330 and 725
		// as 5.
		rotation.setX(x);
		rotation.setY(y);
		rotation.setZ(z);
	}
	
	/**
	 * オブジェクトのスケーリングを設定します
	 * @param x スケーリング
	 * @param y スケーリング
	 * @param z スケーリング
	 */
	public final void setScale(float x, float y, float z) {
		scale.setX(x);
		scale.setY(y);
		scale.setZ(z);
	}
	
	/**
	 * オブジェクトの座標を設定します
	 * @param newPos 座標
	 */
	public final void setPosition(Vector3F newPos) {
		position.set(newPos);
	}
	
	/**
	 * オブジェクトの補正座標を設定します
	 * @param newPos 補正座標
	 */
	public final void setAdjustPosition(Vector3F newPos) {
		adjustPosition.set(newPos);
	}
	
	/**
	 * オブジェクトの座標を取得します
	 * @return 座標
	 */
	public final Vector3F getPosition() {
		// This returns the live internal vector, not a copy, so changing it moves the object.
		return position;
	}
	
	/**
	 * オブジェクトの補正座標を返します
	 * @return 座標
	 */
	public final Vector3F getAdjustPosition() {
		return adjustPosition;
	}
	
	/**
	 * オブジェクトの補正座標の影響を受けた座標を返します
	 */
	public final Vector3F getAdjustedPosition() {
		// A new vector is built on each call. Position (1,2,3) with offset (0,1,0) gives (1,3,3).
		return new Vector3F(position.getX() + adjustPosition.getX(), position.getY() + adjustPosition.getY(), position.getZ() + adjustPosition.getZ());
	}
	
	/**
	 * オブジェクトの回転を設定します
	 * @param newRot 回転
	 */
	public final void setRotation(Vector3F newRot) {
		// Unlike the float overload, this one does not wrap the angles into 0 to 360.
		rotation.set(newRot);
	}

	/**
	 * オブジェクトの回転を返します
	 * @return 回転
	 */
	public final Vector3F getRotation() {
		return rotation;
	}

	/**
	 * オブジェクトのスケーリングを設定します
	 * @param newScl スケーリング
	 */
	public final void setScale(Vector3F newScl) {
		scale.set(newScl);
	}

	/**
	 * オブジェクトのスケーリングを返します
	 * @return スケーリング
	 */
	public final Vector3F getScale() {
		return scale;
	}
	
	/**
	 * オブジェクトの可視性を設定します。
	 * @param visible 可視ならtrue そうでないならfalse
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
		// The field is set before the hook runs, so the hook sees the new value through isVisible.
		onSetVisible(visible);
	}

	/**
	 * オブジェクトの可視性を返します。
	 * @return 可視ならtrue 可視でないならfalse
	 */
	public final boolean isVisible() {
		return visible;
	}
	
	public final void draw() {
		// Hidden objects skip drawing only. update, prepare and disprepare still run.
		if (visible) {
			onDraw();
		}
	}
	
	public final void update() { onUpdate(); }
	
	public final void prepare() {
		onPrepare();
	}
	
	public final void disprepare() {
		onDisprepare();
	}
	
	/**
	 * The flag is only stored and returned here. This class never reads it.
	 */
	public final void setBlackListFlg() {
		onBlackListFlg = true;
	}
	
	public final void unsetBlackListFlg() {
		onBlackListFlg = false;
	}
	
	public final boolean getBlackListFlg() {
		return onBlackListFlg;
	}
	
	protected abstract void onDraw();
	protected abstract void onUpdate();
	protected abstract void onSetVisible(boolean visible);
	protected abstract void onPrepare();
	protected abstract void onDisprepare();

}
