/*
 * Shows a dimmed full-screen overlay where an authorised member picks one of four guild policies.
 * Each policy button maps to a fixed code, and the code is sent to the server along with the
 * guild's current description. A blocking call waits for the reply. On success the code is passed
 * to the guild edit screen and this overlay closes; on failure a warning is logged and an error
 * dialog appears while the overlay stays open. Touching outside the central window also closes it.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.guild.GuildInformation;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.guild.UpdateGuildMessageAPCommand;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * ギルド方針選択画面
 *
 */
public class GuildPolicySelectUI extends HideNShowUI {
	/**
	 * Shader name, resolved once on the first load and reused on every later load and draw.
	 */
	private String faderShader = null;
	/**
	 * Index/value uniform pairs handed to the fader draw call each frame; rebuilt in onLoad.
	 */
	private List<Pair<Integer, Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Set in onLoad from the child named "window"; the outside-touch test in onTouchEvent depends
	 * on it.
	 */
	UIDynamicWindow refWindow; 

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragScreenX, int dragScreenY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onEnterDragOver(int dragScreenX, int dragScreenY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragScreenX, int dragScreenY,
			DragAndDroppable draggingObject) {
	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent stateChangedEvent) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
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
		// Button actions map to policy codes 0 to 3. The same code is sent to the server and
		// forwarded unchanged to the guild edit screen.
		if(actionComponent.action.equals("mattarriAction")) {
			// まったり
			updateGuildPolicy(0);
		}else if(actionComponent.action.equals("gattsuriAction")) {
			// バリバリ
			updateGuildPolicy(1);
		}else if(actionComponent.action.equals("beginnerAction")){
			// 初心者歓迎
			updateGuildPolicy(2);						
		}else if(actionComponent.action.equals("notRecruitingAction")){
			// 非公開					
			updateGuildPolicy(3);			
		}else{
			// Unrecognised actions return false so the framework can route them elsewhere.
			return false;
		}
		return true;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// フェーダーの初期化
		winUniforms.clear();
		// Entries 0 to 3 are alpha, r, g, b, so 0.7 alpha over black dims whatever lies behind the
		// overlay.
		winUniforms.add(new Pair<Integer, Float>(0, 0.7f)); // ALPHA
		winUniforms.add(new Pair<Integer, Float>(1, 0.0f)); // r
		winUniforms.add(new Pair<Integer, Float>(2, 0.0f)); // g
		winUniforms.add(new Pair<Integer, Float>(3, 0.0f)); // b
		// The shader lookup happens only on the first load because the field keeps its value
		// across reloads.
		if (faderShader == null) {
			faderShader = ShaderManager.getShaderName("fader", "fader");
		}		
		refWindow = (UIDynamicWindow)getChildByName("window");
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
		// The rectangle spans the full virtual screen from the origin, so the dimming covers
		// everything regardless of orientation.
		SpriteBatch.get().drawRect(
				faderShader, 
				0, 0, 
				-49.0f, 
				VirtualManager.get().getScreenWidth(),
				VirtualManager.get().getScreenHeight(), 
				winUniforms);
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
	public void onTouchEvent(BsMotionEventWrap bsMotionEventWrap) {
		// Any touch event whose position falls outside refWindow's area closes the overlay without
		// changing the policy.
		if(UITouchHelper.isTouchOutsideOfComponentArea(bsMotionEventWrap, refWindow)){
			getOut();
		}
	}	
	
	/**
	 * ギルド情報を更新する。
	 * @param guildPolicy
	 */
	private void updateGuildPolicy(int guildPolicy){
		// ギルド情報取得
		GuildInformation guildInfo = GuildManager.get().getGuildInfo();
		// The existing description is URL-encoded and resent with the new policy, because the
		// command carries both together.
		String guildMessage = DLNetUtil.urlEncode(guildInfo.getDescription());
		UpdateGuildMessageAPCommand updateGuildMessageAPCommand = new UpdateGuildMessageAPCommand(guildInfo.getGuildId(), guildMessage, guildPolicy);
		if(updateGuildMessageAPCommand != null) {
			// Blocks until the server answers, so the response type below reflects this request.
			MMO1Manager.get().sendCommandAndBlockUntilAnswer(updateGuildMessageAPCommand);
			if(updateGuildMessageAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
				// 成功時
				GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI("guildEditUI");
				if(guildEditUI != null){
					guildEditUI.updateGuildPolicy(guildPolicy);
				}
				// The overlay closes only on success; on failure it stays open so the player can
				// pick again.
				getOut();
			}else {
				// 失敗時
				if (LogUtil.isEnable()) {
					LogUtil.logw(getClass().getSimpleName(), "UpdateGuildMessageAPCommand.ResponseType.NG");
				}
				// ダイアログを表示
				StandardDialogDisplayer.get().showInformationDialog("指向性の更新に失敗しました", true, new DialogResult(){
					@Override
					public void onDialogClosed(
							DIALOG_RESULT dialogResult) {
						if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
							
						}
					}
				});
				return;
			}
		}		
	}
}
