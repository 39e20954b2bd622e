/*
 * Shows the local player's character model and the spirit in battle slot 1 in two 3D panels.
 * onLoad caches both panels, clears the touch listeners of this UI and the panels, and creates the
 * SpiritAnimation. It must run before updateAndComeIn, which uses that object without a null
 * check. updateAndComeIn gives the player mesh to its panel, rebuilds the spirit's animation and
 * mesh, places both panels on an ellipse, and brings the UI in with its size locked.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritAnimation;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Map;

public class ExpeditionBackgroundUI extends HideNShowUI {

	private transient UI3DMultiMeshPanel refPlayer3DPanel = null;
	private transient UI3DMeshPanel refSpirit3DPanel = null;
	/**
	 * Holds the spirit's cached animations and the initView flag that marks whether the spirit
	 * panel's start offset is set.
	 */
	private transient SpiritAnimation spiritAnimation = null;

	//3Dアイコン描画ルーチン
	private static final int DEFAULT_3DMODEL_ROTATE = 260;
	private static final int DEFAULT_3DMODEL_Y = -100;
	private static final int DEFAULT_3DMODEL_Y_IPAD = -100 * 2;
	/**
	 * A panel's zValue runs from this value to twice it, following its depth on the ellipse.
	 */
	private static final double DEFAULT_3DMODEL_Z = 5;
	private static final float DEFAULT_ROTATE_Y = -14;

	@Override
	public void onChildAdded(final UIComponent child) {
	}

	@Override
	protected void onUnload() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(ExpeditionBackgroundUI.class.getSimpleName(), "onUnload");
		}
	}

	@Override
	public void onLoad() {
		if (LogUtil.isEnable()) {
			LogUtil.logi(ExpeditionBackgroundUI.class.getSimpleName(), "onLoad");
		}
		touchListener = null;
		refPlayer3DPanel = (UI3DMultiMeshPanel) getChildByName("player3DPanel");
		refPlayer3DPanel.touchListener = null;
		refSpirit3DPanel = (UI3DMeshPanel) getChildByName("spirit3DPanel");
		refSpirit3DPanel.touchListener = null;
		spiritAnimation = new SpiritAnimation();
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(final boolean isVisible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(final UIParser xmlParser) {
	}

	@Override
	public boolean onDrop(final DragAndDroppable itemDropped, final UIComponent droppedOn, final int dropX, final int dropY) {
		return false;
	}

	@Override
	public void onDrag(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(final int dragX, final int dragY, final DragAndDroppable draggingObject) {
	}

	@Override
	protected void onScreenOrientationChanged(final ScreenOrientationMode orientationMode) {
	}

	@Override
	public void onStateChanged(final UIComponent stateChangedComponent, final StateChangedEvent event) {
	}

	@Override
	public void onWindowClosed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public boolean onActionPerformed(final UIComponent buttonComponent) {
		return true;
	}

	@Override
	public void onWindowButtonYesPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(final UIDynamicWindow parentWindow) {
	}

	@Override
	public void reconnectUpdate() {
	}

	@Override
	public void onTouchEvent(final BsMotionEventWrap motionEventWrap) {
	}

	@Override
	public void getOut() {
		super.getOut();
	}

	public void updateAndComeIn() {
		// Size stays unlocked while the panels are scaled and repositioned, and is locked again
		// before comeIn.
		unlockSize();
		if (refPlayer3DPanel != null) {
			final DLPlayerCharacter playingCharacter = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
			playingCharacter.setPlayerStatusMesh(refPlayer3DPanel);
			refPlayer3DPanel.setScale(1.2f, 1.2f, 1.2f);
			refPlayer3DPanel.lockContainsOffset();
		}
		setupSpirit3DModel();
		rotate3DPanels();
		lockSize();
		comeIn();
	}

	/**
	 * Releases and clears every cached animation, then resets the animation state. Setting
	 * initView to false makes the overload reset the spirit panel's offset on every call.
	 */
	private void setupSpirit3DModel() {
		//Spiritの描画
		for (final Map.Entry<Integer, Animation> pair : spiritAnimation.getAnimationMap().entrySet()) {
			pair.getValue().release();
		}
		spiritAnimation.getAnimationMap().clear();
		spiritAnimation.setAnimationKey(0);
		spiritAnimation.setActionType(MagicActionType.ERROR);
		spiritAnimation.getMotionTimer().set(1000L);
		spiritAnimation.setInitView(false);
		setupSpirit3DModel(MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON, refSpirit3DPanel, spiritAnimation);
	}

	/**
	 * Shows the spirit in battle slot 1 of the local character view, playing the action's
	 * animation for key 1. With no such spirit the panel's mesh is cleared, and with no panel
	 * nothing changes.
	 */
	private static void setupSpirit3DModel(final MagicActionType action, final Animation.ANIM_TYPE animType, final UI3DMeshPanel refSpirit3DPanel, final SpiritAnimation spiritAnimation) {
		SpiritView target = null;
		final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter().getContentView();
		if (charaView != null && charaView.getBattleSlots() != null) {
			target = charaView.getBattleSlots().getSpirit(1);
		}
		if (refSpirit3DPanel != null) {
			if (target != null) {
				final RenderSettings renderSetting = new RenderSettings(target.getRenderSettings().getUseMrf());
				final Animation spAnimation = spiritAnimation.getAndPlaySpiritStatusAnimation(target.getUserSpirit(), action.getAnimKey(1), animType);
				renderSetting.setAnimation(spAnimation);
				refSpirit3DPanel.setMesh(target.getCharacterMesh());
				refSpirit3DPanel.setRenderSettings(renderSetting);
				refSpirit3DPanel.setRotateY(ExpeditionBackgroundUI.DEFAULT_ROTATE_Y);
				// Defaults for a user spirit without a base Spirit record: scale factor 1.2 and
				// vertical move -0.2.
				float resist = 1.2f;
				float plusY = -0.2f;
				final Spirit spiritBase = target.getUserSpirit().getSpirit();
				if (spiritBase != null) {
					// Otherwise both come from the record divided by 100, e.g. getResist_light()
					// of 150 gives a factor of 1.5, which multiplies each axis of the target's
					// scale.
					resist = spiritBase.getResist_light() / 100f;
					plusY = spiritBase.getResist_chaos() / 100f;
				}
				refSpirit3DPanel.setMoveY(plusY);
				refSpirit3DPanel.setScale(target.getScale().getX() * resist, target.getScale().getY() * resist, target.getScale().getZ() * resist);
				// The offset is reset and locked once per setup, guarded by initView.
				if (!spiritAnimation.isInitView()) {
					refSpirit3DPanel.setOffset(0, 0);
					refSpirit3DPanel.lockContainsOffset();
					spiritAnimation.setInitView(true);
				}
			} else {
				refSpirit3DPanel.setMesh(null);
			}
		}
	}

	/**
	 * Places a model on an ellipse with horizontal radius 250, shifted left by 125, and vertical
	 * radius 80. Depth zTrans = y + 80 runs from 0 to 160, so zValue runs from 5 to 10.
	 */
	private void rotate3DPanels() {
		if (refPlayer3DPanel != null) {
			// place the model on an ellipse at the given angle; z follows the depth on the ellipse
			double r = Math.toRadians(DEFAULT_3DMODEL_ROTATE);
			// At 260 degrees x = int(-168.4) = -168 and y = int(-78.8) = -78, since the cast
			// truncates toward zero; zTrans is then 2.
			int xTrans = (int) (250 * Math.cos(r) - 125);
			int yTrans = (int) (80 * Math.sin(r));
			double zTrans = yTrans + 80;

			//タブレットで補正
			if (PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset()) {
				refPlayer3DPanel.setOffset(xTrans, yTrans + DEFAULT_3DMODEL_Y_IPAD - 50);
			} else {
				// The player gets an extra 50 upward shift, so y = -78 gives -228, or -328 on
				// tablets; zValue becomes 5 + 5 * 2 / 160 = 5.0625.
				refPlayer3DPanel.setOffset(xTrans, yTrans + DEFAULT_3DMODEL_Y - 50);
			}
			refPlayer3DPanel.zValue = (float) (DEFAULT_3DMODEL_Z + DEFAULT_3DMODEL_Z * (zTrans / 160));
			refPlayer3DPanel.lockContainsOffset();
			// The spirit is positioned only when the player panel exists, because this block sits
			// inside that check.
			if (refSpirit3DPanel != null) {
				// At 350 degrees x = 121, y = -13 and zTrans = 67, giving offset Y -113, or -213
				// on tablets, without the player's extra 50.
				int deg = 350;
				r = Math.toRadians(deg);
				xTrans = (int) (250 * Math.cos(r) - 125);
				yTrans = (int) (80 * Math.sin(r));
				zTrans = yTrans + 80;
				refSpirit3DPanel.setOffsetX(xTrans);
				if (PlatformFactory.get().getUIPlatformProperties().isNeedChangeOffset()) {
					refSpirit3DPanel.setOffsetY(yTrans + DEFAULT_3DMODEL_Y_IPAD);
				} else {
					refSpirit3DPanel.setOffsetY(yTrans + DEFAULT_3DMODEL_Y);
				}
				refSpirit3DPanel.zValue = (float) (DEFAULT_3DMODEL_Z + DEFAULT_3DMODEL_Z * (zTrans / 160));
				// Image scale falls from 2 at depth 0 to 1 at depth 160; here it is 2 - 67 / 160 =
				// 1.58125, with zValue 7.09375.
				final float scale = 2 - (float) (zTrans / 160) * 1;
				refSpirit3DPanel.setImageScale(scale);
				refSpirit3DPanel.lockContainsOffset();
			}
		}
	}
}
