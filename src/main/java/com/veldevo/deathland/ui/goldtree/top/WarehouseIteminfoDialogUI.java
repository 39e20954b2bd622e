/*
 * Shows a dialog with the details of one stored item over a full-screen backdrop, and hides it
 * when the player touches outside it. updateAndComeIn stores the item and a user name, fills the
 * item panel through InventoryUI.setItemInformation and fades the dialog in; reconnectUpdate
 * refills the panel from the same stored values. onLoad prepares the uniform list and the shared
 * shader name that onDraw uses to paint the backdrop on each draw. Most of the other callbacks are
 * empty.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/** <font color="blue"><b>Description :</b> 倉庫アイテム詳細情報ダイアログUI </font><br>*/
public class WarehouseIteminfoDialogUI extends HideNShowUI {

	private UserItem userItem = null;
	/**
	 * Pairs of a uniform index and its value, handed to drawRect on each draw.
	 */
	private List<Pair<Integer,Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Static, so the shader name is looked up once and shared by every instance.
	 */
	private static String faderShader;
	
	private String userName = null;

	
	/**
	 * UI更新
	 */
	@Override
	public void updateWithCurrentEntities() {
		// アイテム情報ダイアログ描画
		if(userItem != null) {
			UIPanel itemInfoPanel = (UIPanel) getChildByName("scrollWindow").getChildByName("itemInfoPanel");
			// The strength value is cast to int, dropping any fractional part.
			InventoryUI.setItemInformation(itemInfoPanel, userItem.getItem(), (int)userItem.getStrengthValue(), userName);
		}
	}
	
	@Override
	protected void onUnload() {

	}

	@Override
	protected void onLoad() {

		// Cleared first so a repeated load does not append a second set of the four entries.
		winUniforms.clear();
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f));
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f));
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f));
		
		// onDraw relies on onLoad having set this.
		if (faderShader == null) faderShader = ShaderManager.getShaderName("fader", "fader");
	}

	@Override
	protected void onUpdate() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onReset() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {

	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {

	}

	@Override
	protected void onDraw() {
		// Covers the whole virtual screen from the origin, using the fader shader and the uniforms
		// built in onLoad.
		SpriteBatch.get().drawRect(faderShader, 0, 0, -99.5f,
				VirtualManager.get().getScreenWidth(),
				VirtualManager.get().getScreenHeight(),
				winUniforms);
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	/**
	 * 表示
	 * @param userItem ユーザーのアイテム
	 * @param userName アイテム情報に表示するユーザー名
	 */
	public void updateAndComeIn(UserItem userItem, String userName){
		
		// 描画呼び出しの値を格納
		this.userItem = userItem;
		// Kept in fields so that reconnectUpdate can redraw with the same item and name.
		this.userName = userName;
		
		// アイテムの描画
		updateWithCurrentEntities();
		
		// UIフェードイン
		this.comeIn();
		
	}

	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		// ウィンドウ外のタッチでUIをフェードアウト
		UIComponent component = this.getChildByName("scrollWindow");

		// Any touch outside scrollWindow hides the dialog. This override does not call super, so
		// touches are handled only by this test.
		if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, component)){
			this.getOut();
		}
		
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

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
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {

	}

	/**
	 * Refills the panel from the stored item; nothing is drawn while no item has been set.
	 */
	@Override
	public void reconnectUpdate() {
		// アイテム情報描画更新
		updateWithCurrentEntities();
	}

}
