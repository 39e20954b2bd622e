/*
 * A singleton that turns debug input state into per-frame changes to the current camera's debug
 * position, rotation and zoom offsets. Setters hold boolean flags for held inputs and optional
 * factors. addPos, addPos2, addRot and addZoom store analog vectors instead. Each update call
 * applies every active flag, scaled by DebugCameraSpeed's current preset. It does nothing unless a
 * current camera exists with debug enabled. An analog input turns itself off once its vector falls
 * below 1e-5 on every axis it checks. Its flag and vector are written and read while holding a
 * lock on the vector itself.
 */
package com.veldevo.mmoframework.debug;

import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.utils.Vector3F;

/**
 * Debug camera positioning manager.
 */
public class DebugCameraManager {
	private boolean moveForward = false;
	private boolean moveBackward = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;
	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean moveYUp = false;
	private boolean moveYDown = false;
	private boolean rotUp = false;
	private boolean rotDown = false;
	private boolean rotLeft = false;
	private boolean rotRight = false;
	private boolean zoomIn = false;
	private boolean zoomOut = false;
	/**
	 * addPos moves through addDebugPosOffset and addPos2 through addDebugPos; both read
	 * addPosFactor.
	 */
	private boolean addPos = false;
	private boolean addPos2 = false;
	private boolean addRot = false;
	private boolean addZoom = false;
	
	/**
	 * A factor of 0 means "no factor", and update then uses 1.
	 */
	private float moveForwardFactor = 0f;
	private float moveBackwardFactor = 0f;
	private float moveYUpFactor = 0f;
	private float moveYDownFactor = 0f;
	private float zoomInFactor = 0f;
	private float zoomOutFactor = 0f;
	/**
	 * Shared by addPos and addPos2, so a call to either replaces the vector the other is applying.
	 */
	private Vector3F addPosFactor = new Vector3F();
	private Vector3F addRotFactor = new Vector3F();
	/**
	 * Only x is used, as the zoom amount.
	 */
	private Vector3F addOthersFactor = new Vector3F();
	
	private static final DebugCameraManager self = new DebugCameraManager();

	private DebugCameraManager(){
	}
	
	public static DebugCameraManager get() {
		return self;
	}
	
	/**
	 * Clears input state only; the camera's accumulated offsets are left as they are, and
	 * resetDebugOffsets clears those instead.
	 */
	public void reset() {
		moveForward = false;
		moveBackward = false;
		moveYUp = false;
		moveYDown = false;
		moveLeft = false;
		moveRight = false;
		moveUp = false;
		moveDown = false;
		rotUp = false;
		rotDown = false;
		rotLeft = false;
		rotRight = false;
		zoomIn = false;
		zoomOut = false;
		addPos = false;
		addPos2 = false;
		addRot = false;
		addZoom = false;
		
		moveForwardFactor = 0f;
		moveBackwardFactor = 0f;
		moveYUpFactor = 0f;
		moveYDownFactor = 0f;
		zoomInFactor = 0f;
		zoomOutFactor = 0f;
		addPosFactor.set(0, 0, 0);
		addRotFactor.set(0, 0, 0);
		addOthersFactor.set(0, 0, 0);
	}
	
	public void resetDebugOffsets() {
		Camera camera = CameraManager.get().getCurrentCamera();
		if( camera != null ) {
			camera.resetDebugOffsets();
		}
	}
	
	public boolean isEnabled() {
		Camera camera = CameraManager.get().getCurrentCamera();
		return camera != null ? camera.isDebugEnabled() : false;
	}

	public void setEnabled(boolean enabled) {
		Camera camera = CameraManager.get().getCurrentCamera();
		if( camera != null ) {
			camera.setDebugEnabled(enabled);
		}
	}
	
	/**
	 * Update position and rotation.
	 */
	public void update() {
		Camera camera = CameraManager.get().getCurrentCamera();
		if( camera == null || !camera.isDebugEnabled() ) {
			return;
		}
		
		DebugCameraSpeed speed = DebugCameraSpeed.getCurrent();
		
		synchronized (addPosFactor) {
			if( isAddPos() ) {
				// The near-zero test lets an analog stick returning to centre switch the input
				// off, not apply tiny drifts every frame.
				if( Math.abs(addPosFactor.getX()) < 1e-5f &&
					Math.abs(addPosFactor.getY()) < 1e-5f &&
					Math.abs(addPosFactor.getZ()) < 1e-5f ) {
					addPos = false;
				}
				else {
					// z is negated, so a positive z factor moves along negative z, the same way as
					// moveForward.
					camera.addDebugPosOffset(
							addPosFactor.getX() * speed.getMove(),
							addPosFactor.getY() * speed.getMove(),
							-addPosFactor.getZ() * speed.getMove());
				}
			}
		}
		
		synchronized (addPosFactor) {
			if( isAddPos2() ) {
				if( Math.abs(addPosFactor.getX()) < 1e-5f &&
					Math.abs(addPosFactor.getY()) < 1e-5f &&
					Math.abs(addPosFactor.getZ()) < 1e-5f ) {
					addPos2 = false;
				}
				else {
					camera.addDebugPos(
							addPosFactor.getX() * speed.getMove(),
							addPosFactor.getY() * speed.getMove(),
							-addPosFactor.getZ() * speed.getMove());
				}
			}
		}
		
		synchronized (addRotFactor) {
			if( isAddRot() ) {
				if( Math.abs(addRotFactor.getX()) < 1e-5f &&
					Math.abs(addRotFactor.getY()) < 1e-5f &&
					Math.abs(addRotFactor.getZ()) < 1e-5f ) {
					addRot = false;
				}
				else {
					// x is negated, so a positive x factor turns the same way as rotRight.
					camera.getDebugRotOffset().add(
							-addRotFactor.getX() * speed.getRotH(),
							addRotFactor.getY() * speed.getRotV(),
							addRotFactor.getZ() * speed.getRotH()
							);
				}
			}
		}
		
		// currently is just size
		synchronized (addOthersFactor) {
			if( isAddZoom() ) {
				// The zoom amount is kept in addOthersFactor's x.
				if( Math.abs(addOthersFactor.getX()) < 1e-5f ) {
					addZoom = false;
				}
				else {
					camera.addDebugZoomFactorOffset(addOthersFactor.getX() * speed.getZoom());
				}
			}
		}
		
		if( isMoveForward() ) {
			float x = 0f;
			float y = 0f;
			float z = -speed.getMove();
			// At DEFAULT speed with no factor: -0.1 × 1 × 0.7 = -0.07 per update; with a factor of
			// 0.5 it gives -0.035.
			camera.addDebugPosOffset(x, y, z * (moveForwardFactor != 0f ? moveForwardFactor : 1f) * 0.7f);
		}
		
		if( isMoveBackward() ) {
			float x = 0;
			float y = 0;
			float z = speed.getMove();
			// A nonzero factor is negated, so a factor of -0.5 gives 0.1 × 0.5 × 0.7 = +0.035 at
			// DEFAULT speed, and the flag alone gives +0.07.
			camera.addDebugPosOffset(x, y, z * (moveBackwardFactor != 0f ? -moveBackwardFactor : 1f) * 0.7f);
		}
		
		if( isMoveYUp() ) {
			float x = 0;
			float y = speed.getMove();
			float z = 0;
			// The vertical moves go through addDebugPos, whereas moveUp and moveDown use
			// addDebugPosOffset.
			camera.addDebugPos(x, y * (moveYUpFactor != 0f ? moveYUpFactor : 1f) * 0.7f, z);
		}
		
		if( isMoveYDown() ) {
			float x = 0;
			float y = -speed.getMove();
			float z = 0;
			// Unlike moveBackward, the factor is not negated here; y already carries the minus
			// sign.
			camera.addDebugPos(x, y * (moveYDownFactor != 0f ? moveYDownFactor : 1f) * 0.7f, z);
		}
		
		if( isMoveLeft() ) {
			float x = -speed.getMove();
			float y = 0;
			float z = 0;
			// The left, right, up and down moves take no factor and no 0.7 scale: 0.1 per update
			// at DEFAULT speed.
			camera.addDebugPosOffset(x, y, z);
		}
		
		if( isMoveRight() ) {
			float x = speed.getMove();
			float y = 0;
			float z = 0;
			camera.addDebugPosOffset(x, y, z);
		}

		if( isMoveUp() ) {
			float x = 0;
			float y = speed.getMove();
			float z = 0;
			camera.addDebugPosOffset(x, y, z);
		}
		
		if( isMoveDown() ) {
			float x = 0;
			float y = -speed.getMove();
			float z = 0;
			camera.addDebugPosOffset(x, y, z);
		}
		
		if( isRotUp() ) {
			float v = speed.getRotV();
			// Up and down change the rotation offset's y by rotV, and left and right change x by
			// rotH, with left positive.
			camera.getDebugRotOffset().add(0, v, 0);
		}
		
		if( isRotDown() ) {
			float v = speed.getRotV();
			camera.getDebugRotOffset().add(0, -v, 0);
		}
		
		if( isRotLeft() ) {
			float h = speed.getRotH();
			camera.getDebugRotOffset().add(h, 0, 0);
		}

		if( isRotRight() ) {
			float h = speed.getRotH();
			camera.getDebugRotOffset().add(-h, 0, 0);
		}
		
		if( isZoomIn() ) {
			float z = speed.getZoom();
			// At DEFAULT speed with no factor this adds 0.05 per update; zoom out adds the negated
			// amount.
			camera.addDebugZoomFactorOffset(z * (zoomInFactor != 0f ? zoomInFactor : 1f));
		}
		
		if( isZoomOut() ) {
			float z = speed.getZoom();
			camera.addDebugZoomFactorOffset(-z * (zoomOutFactor != 0f ? zoomOutFactor : 1f));
		}
	}
	
	private boolean isMoveForward() {
		return moveForward;
	}
	
	public void setMoveForward(boolean moveForward) {
		// Passes factor 0, which clears any earlier factor, so update falls back to 1.
		setMoveForward(moveForward, 0f);
	}

	public void setMoveForward(boolean moveForward, float moveForwardFactor) {
		this.moveForward = moveForward;
		this.moveForwardFactor = moveForwardFactor;
	}

	private boolean isMoveBackward() {
		return moveBackward;
	}

	public void setMoveBackward(boolean moveBackward) {
		setMoveBackward(moveBackward, 0f);
	}

	public void setMoveBackward(boolean moveBackward, float moveBackwardFactor) {
		this.moveBackward = moveBackward;
		this.moveBackwardFactor = moveBackwardFactor;
	}

	private boolean isMoveLeft() {
		return moveLeft;
	}

	public void setMoveLeft(boolean moveLeft) {
		this.moveLeft = moveLeft;
	}

	private boolean isMoveRight() {
		return moveRight;
	}

	public void setMoveRight(boolean moveRight) {
		this.moveRight = moveRight;
	}

	private boolean isMoveUp() {
		return moveUp;
	}

	public void setMoveUp(boolean moveUp) {
		this.moveUp = moveUp;
	}

	private boolean isMoveDown() {
		return moveDown;
	}

	public void setMoveDown(boolean moveDown) {
		this.moveDown = moveDown;
	}

	private boolean isRotUp() {
		return rotUp;
	}

	public void setRotUp(boolean rotUp) {
		this.rotUp = rotUp;
	}


	private boolean isRotDown() {
		return rotDown;
	}

	public void setRotDown(boolean rotDown) {
		this.rotDown = rotDown;
	}

	private boolean isRotLeft() {
		return rotLeft;
	}

	public void setRotLeft(boolean rotLeft) {
		this.rotLeft = rotLeft;
	}

	private boolean isRotRight() {
		return rotRight;
	}

	public void setRotRight(boolean rotRight) {
		this.rotRight = rotRight;
	}
	
	private boolean isZoomIn() {
		return zoomIn;
	}

	public void setZoomIn(boolean zoomIn) {
		setZoomIn(zoomIn, 0f);
	}
	
	public void setZoomIn(boolean zoomIn, float zoomInFactor) {
		this.zoomIn = zoomIn;
		this.zoomInFactor = zoomInFactor;
	}

	private boolean isZoomOut() {
		return zoomOut;
	}

	public void setZoomOut(boolean zoomOut) {
		setZoomOut(zoomOut, 0f);
	}
	
	public void setZoomOut(boolean zoomOut, float zoomOutFactor) {
		this.zoomOut = zoomOut;
		this.zoomOutFactor = zoomOutFactor;
	}

	private boolean isAddPos() {
		return addPos;
	}

	public void addPos(float xFactor, float yFactor, float zFactor) {
		synchronized (addPosFactor) {
			// The flag and vector are set under the lock update takes, so update sees them
			// together.
			this.addPos = true;
			addPosFactor.set(xFactor, yFactor, zFactor);
		}
	}

	private boolean isAddPos2() {
		return addPos2;
	}

	public void addPos2(float xFactor, float yFactor, float zFactor) {
		synchronized (addPosFactor) {
			this.addPos2 = true;
			addPosFactor.set(xFactor, yFactor, zFactor);
		}
	}

	private boolean isAddRot() {
		return addRot;
	}

	public void addRot(float xFactor, float yFactor, float zFactor) {
		synchronized (addRotFactor) {
			this.addRot = true;
			addRotFactor.set(xFactor, yFactor, zFactor);
		}
	}
	
	private boolean isAddZoom() {
		return addZoom;
	}

	public void addZoom(float factor) {
		synchronized (addOthersFactor) {
			this.addZoom = true;
			// Only x is written; y and z of this vector are not read.
			addOthersFactor.setX(factor);
		}
	}

	private boolean isMoveYUp() {
		return moveYUp;
	}

	public void setMoveYUp(boolean moveYUp) {
		// Leaves any earlier moveYUpFactor in place, unlike setMoveForward(boolean), which resets
		// its factor to 0.
		this.moveYUp = moveYUp;
		
	}
	
	public void setMoveYUpFactor(boolean moveYUp, float moveYUpFactor) {
		this.moveYUp = moveYUp;
		this.moveYUpFactor = moveYUpFactor;
		
	}

	private boolean isMoveYDown() {
		return moveYDown;
	}

	public void setMoveYDown(boolean moveYDown) {
		// Like setMoveYUp, this keeps the previous moveYDownFactor.
		this.moveYDown = moveYDown;
	}
	
	public void setMoveYDownFactor(boolean moveYDown, float moveYDownFactor) {
		this.moveYDown = moveYDown;
		this.moveYDownFactor = moveYDownFactor;
	}
}
