/*
 * Routes chat, private, system, damage and debug text to the shared chat window, with a colour for
 * each kind, and keeps an open/close animation state. Incoming chat must pass isShowMessage, which
 * checks the per-channel options and then falls back to guild and friend membership. onUpdate
 * advances the Openedness state each frame: timed states run a HotTimer, animate the Y offset
 * between 20 (open) and 50 (closed) and set the chat window's opened flag, while settled states
 * lock the size. An orientation change calls closeNoAnime.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.character.friend.FriendManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.chat.ChatWindowManager;
import com.veldevo.deathland.online.chat.ChatSendMode;
import com.veldevo.deathland.userdata.OptionsData;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Interpolator;
import com.veldevo.utils.StringScanner;

public class UIChatPanel extends UIHideNShowComponent{
	static final int START_OFFSET_Y = 20;
	static final int END_OFFSET_Y = 50;
	static final int OPENCLOSE_TIME = 150;

	private static final int CHAT_TEXT_SIZE = 14;
	private static final double WINGANIM_FRAMES = 3.0;
	
	// パネルの開閉状態
	static enum Openedness {
		AN_OPENED,
		AN_OPENING,
		AN_CLOSING,
		AN_CLOSED,
		
		AN_POPUP_OPENING,
		AN_POPUP,
		AN_POPUP_CLOSING,
		AN_POPUP_TO_OPEN,
	}
	
	/**
	 * Unscaled size; getWidth and getHeight convert it through VirtualManager and return 0 when
	 * size calculation is off.
	 */
	public int width, height;
	private Openedness openedness = Openedness.AN_OPENED;
	
	/**
	 * Drives every timed state; each state that waits on it runs it once per frame until
	 * isFinished.
	 */
	private HotTimer timer = new HotTimer();
	Interpolator inter = new Interpolator();
	
	public UIChatPanel() {
		setTouchListener(new TreeDispatchListener(this));
	}
	
	@Override
	public int getWidth() {
		if(!isCalculateSize()) {
			return 0;
		}
		return VirtualManager.get().getScaleInt(width);
	}

	@Override
	public int getHeight() {
		if(!isCalculateSize()) {
			return 0;
		}
		return VirtualManager.get().getScaleInt(height);
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode newMode) {
		closeNoAnime();
	}
	
	@Override
	protected void onUpdate() {
		switch (this.openedness) {
		case AN_OPENED:
		// OPENEDの状態ではYオフセットSTART_OFFSET_Y
		break;
		case AN_CLOSED:
		// CLOSEDの状態ではYオフセットEND_OFFSET_Y
		break;
		case AN_OPENING:
		// The Y offset goes from 50 to 20 as the timer ratio rises: ratio 0 gives 50, 0.5 gives
		// 35, and 1 gives 20. The chat window is shown and marked opened on every frame of the
		// animation.
		if(timer.isFinished()) {
			// 広がった状態にShift
			setOffsetY(START_OFFSET_Y);
			openedness = Openedness.AN_OPENED;
		} else {
			// 座標調整してtimerを進める
			setOffsetY( (int)( +((1.0f-timer.getElapsedTimeRatio())*(END_OFFSET_Y - START_OFFSET_Y)) + START_OFFSET_Y ));
			timer.run();
			ChatWindowManager.get().showChatWindow();
			ChatWindowManager.get().setOpened(true);
			ChatWindowManager.get().finishPopUpTimer();
		}
		break;
		case AN_CLOSING:
		// Mirror of opening: ratio 0 gives 20 and 1 gives 50. On finish the position is
		// recalculated once and then the size is locked.
		if(timer.isFinished()) {
			// minimizingが終わってCLOSEDになる
			setOffsetY(END_OFFSET_Y);
			openedness = Openedness.AN_CLOSED;
			recalculatePosition();
			lockSize();
		} else {
			// 座標調整してtimerを進める
			setOffsetY( (int)( +(timer.getElapsedTimeRatio()*(END_OFFSET_Y - START_OFFSET_Y)) + START_OFFSET_Y ));
			timer.run();
			ChatWindowManager.get().setOpened(false);
		}
		break;
		
		// ポップを出して、自己リセットに繋がる
		case AN_POPUP_OPENING:
		// Lasts a single frame: it switches to AN_POPUP with a 3000 timer and locks the size.
		openedness = Openedness.AN_POPUP;
		timer.set(3000);
		recalculatePosition();
		lockSize();
		break;
		case AN_POPUP:
		// Once the 3000 timer runs out, the panel calls close().
		if(timer.isFinished()) {
			close();
		} else {
			timer.run();
		}
		break;
		case AN_POPUP_CLOSING:
		if(timer.isFinished()) {
			setOffsetY(END_OFFSET_Y);
			openedness = Openedness.AN_CLOSED;
			recalculatePosition();
			lockSize();
		} else {
			timer.run();
		}
		break;
		// Waits on whichever timer was last set, then settles open and shows the chat window.
		case AN_POPUP_TO_OPEN:
		// OPEN
		if(timer.isFinished()) {
			setOffsetY(START_OFFSET_Y);
			openedness = Openedness.AN_OPENED;
			ChatWindowManager.get().showChatWindow();
			ChatWindowManager.get().setOpened(true);
			ChatWindowManager.get().finishPopUpTimer();
		} else {
			timer.run();
		}
		}
		// ロックされている可能性があるので、サイズが再計算されるならしてもいいだろう
		if(!isSizeLocked()) {
			recalculatePosition();
		}
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	public boolean containsXY(int x, int y) {
		return super.containsXY(x, y);
	}

	public void postChatMessage(String userName, String chatMessage,long destCharaId,String mode) {
		// A message aimed at the local player's own character is shown even when the filters
		// reject it. Guild-mode text is yellow and everything else is white.
		if(isShowMessage(destCharaId,mode) || (destCharaId == User.getLocalUser().getPlayingCharacter().getCharacterId())) {
			String color = "#FFFFFF";
			if (mode.equals(ChatSendMode.GUILD_ONLY.getModeText())) {
				color = "#F0F000";
			}	
			ChatWindowManager.get().setChatLog(userName+ ": "+ chatMessage, color, 0);
		}
	}
	
	public void postDamageLogMessage(String message) {
		String mode = ChatSendMode.DAMAGE.getModeText();
		// フィルタ
		if(isShowMessage(0, mode)) {
			postSysMessage(message,true);
		}
	}
	
	public void postSysMessage(String message) {
		postSysMessage(message,true);
	}
	
	public void postSysMessage(String message, boolean isPopUp) {
		if(LogUtil.isEnable()) LogUtil.logi("UIChatPanel", "System message: " + message);
		// The message must be non-empty, and one starting with '<' must contain '>', or charAt or
		// substring throws. A prefix such as "<255,128,0>Hi" is read as comma-separated r,g,b and
		// logs "Hi" in "#ff8000"; text without the prefix is logged in white.
		char head = message.charAt(0);
		if(head == '<') {
			int idx = message.indexOf('>');
			StringScanner ss = new StringScanner(message.substring(1, idx),0,',');
			int r = ss.nextInt();
			int g = ss.nextInt();
			int b = ss.nextInt();
			message = message.substring(idx+1);
			String color = String.format("#%02x%02x%02x", r, g, b);
			ChatWindowManager.get().setChatLog(message, color, 0);
		}else {
			ChatWindowManager.get().setChatLog(message, "#FFFFFF", 0);
		}
	}
	
	public void postPM(String senderName, String messageForMe, long destCharaId) {
		String color = "#FF8A9A";
		// Incoming PMs pass destCharaId to the log, while the other kinds pass 0.
		ChatWindowManager.get().setChatLog(senderName + "(PM): " + messageForMe, color, destCharaId);
	}
	
	public void postPMto(String receiverUserName,  String msg) {
		String color =  "#00FFFF";
		ChatWindowManager.get().setChatLog("TO:" + receiverUserName + "(PM): " + msg, color, 0);
	}
	
	public void postDebugMessage(String msg) {
		String color="#FFFF00";
		ChatWindowManager.get().setChatLog("\uff83\uff9e\uff8a\uff9e\uff6f\uff78\uff9e: "+msg, color, 0);
	}

	// ポップアップ
	private void popup() {
		// Unlocks the size so the popup states can recalculate the position before they lock it
		// again.
		timer.set(OPENCLOSE_TIME);
		openedness = Openedness.AN_POPUP_OPENING;
		unlockSize();
	}
	
	public void open() {
	}
	public void close() {
	}
	public void closeNoAnime() {
	}
	
	public void onOpenCloseButtonPressed() {
		// Transitional states ignore the button; AN_POPUP opens and then falls into the empty
		// default.
		switch(openedness) {
			case AN_CLOSED:
				open();
				break;
			case AN_OPENED:
				close();
				break;
			case AN_POPUP:
				open();
		   default:
			break;
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}
	
	public boolean isOpened() {
		// Reflects the chat window's flag, not this panel's Openedness.
		return ChatWindowManager.get().isOpened();
	}
	
	public boolean isShowMessage(long destCharaId, String mode) {
		OptionsData optData = OptionsManager.get().getOptions();
		
		// A channel that is enabled in the options is shown outright. A disabled or unrecognised
		// mode is still shown when destCharaId is a guild member or friend and that filter is on.
		// DAMAGE returns its option without this fallback.
		if(mode.equals(ChatSendMode.WIDE_AREA.getModeText())) {
			if(optData.isEnableWideAreaChat()) {
				return true;
			}
		} else if(mode.equals(ChatSendMode.NEAR_AREA.getModeText())) {
			if(optData.isEnableNearAreaChat()) {
				return true;
			}
		} else if(mode.equals(ChatSendMode.PRIVATE.getModeText())){ 
			if(optData.isEnablePrivateChat()) {
				return true;
			}
		} else if(mode.equals(ChatSendMode.DAMAGE.getModeText())){
			return optData.isEnableDamage();
		}
		
		if(( optData.isEnableGuild() && GuildManager.get().isSameGuildMember(destCharaId) )||
				(optData.isEnableFriend() && FriendManager.get().isFriend(destCharaId)) ) {
			return true;
		}
		return false;
	}
}
