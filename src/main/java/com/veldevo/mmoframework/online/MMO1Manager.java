/*
 * Process-wide singleton that sends parameter commands through MMO1Wrap and tracks at most one
 * command waiting for a reply. sendCommandAsync stores the command in waitingForMe, stamps
 * sentTime and remembers whether it went to the WM or the AP, so retryConnect can resend to the
 * same target. The slot is cleared by notifyCommandResponse, or by commandEnd after a timeout or
 * interrupt. The blocking loop in sendCommandAndBlockUntilAnswer keeps pumping MMO1Wrap and the
 * draw semaphore until the slot empties. The listener supplies the area enter and exit command
 * strings.
 */
package com.veldevo.mmoframework.online;

import com.veldevo.mmoframework.gl3d.dualthread.SmartSemaphore;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class MMO1Manager {
	private static MMO1Manager self = new MMO1Manager();

	/**
	 * Milliseconds allowed between sending a waiting command and receiving its reply before
	 * isTimeout reports true.
	 */
	private static final int TIMEOUT = 10000;
	private long APid;

	ServerNotificationListener listener;
	WParamBuilder wParamBuilder;

	/**
	 * The single in-flight command; non-null means a reply is awaited and any new command is
	 * refused.
	 */
	private WaitingAPCommand waitingForMe;
	private int worldMasterAreaId = 12345;
	/**
	 * Send timestamp in milliseconds, reset to 0 by commandEnd; it is only read while a command is
	 * waiting.
	 */
	private long sentTime = 0;
	/**
	 * Target of the last command sent by sendCommandAsync, reused by retryConnect.
	 */
	private boolean sendToWorld = false;

	/**
	 * Optional hook run on each pass of the blocking loop while the reply is still outstanding.
	 */
	private Runnable runWhenBlocking = null;

	public static MMO1Manager get() {
		return self;
	}

	public void setAPid(long APid) {
		this.APid = APid;
	}

	public long getAPid() {
		return APid;
	}

	public void setRunWhenBlocking(Runnable runWhenBlocking) {
		this.runWhenBlocking = runWhenBlocking;
	}

	public ServerNotificationListener getListener() {
		return listener;
	}

	public void setListener(ServerNotificationListener listener) {
		this.listener = listener;
	}

	public int getWorldMasterAreaId() {
		return worldMasterAreaId;
	}

	public void setWorldMasterAreaId(int areaMasterAreaId) {
		this.worldMasterAreaId = areaMasterAreaId;
	}

	public void broadcastUParamCommand(String command, boolean toClient) {
		MMO1Wrap.get().sendParamArea(command, toClient);
	}

	public void sendUParamCommandToAP(String command) {
		MMO1Wrap.get().sendParamToAP(command);
	}

	private void sendUParamCommandToWM(String command) {
		MMO1Wrap.get().sendParamToWM(command);
	}

	public void sendUParamCommand(String command, List<Long> toMmoIds) {
		MMO1Wrap.get().sendParamTo(command, toMmoIds);
	}

	public void sendUParamCommandUid(String command, List<Long> charaIds) {
		MMO1Wrap.get().sendParamToUid(command, charaIds);
	}

	public void sendCommandAndBlockUntilAnswer(WaitingAPCommand command) {
		sendCommandAndBlockUntilAnswer(command, false);
	}

	public void sendCommandAsync(WaitingAPCommand command) {
		sendCommandAsync(command, false);
	}

	/**
	 * Returns false without sending when another command is pending, so callers must check the
	 * result or use the blocking variant.
	 */
	private boolean sendCommandAsync(WaitingAPCommand command, boolean sendToWM) {
		boolean commandSent;

		// TODO: BLOCK EVENTS while blocking command
		if (waitingForMe != null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("MMO1Manager", "cannot register more than one blocking command within a single frame.  Sorries^^ command="
						+ (command == null ? "" : command.getCommand()) + " not sent cause of waiting command="
						+ (waitingForMe == null ? "" : waitingForMe.getCommand()) + ".");
			}

			commandSent = false;

		} else {
			waitingForMe = command;
			this.sendToWorld = sendToWM;

			command.onCommandStart();

			if (sendToWM) {
				sendUParamCommandToWM(command.getCommand());
			} else {
				sendUParamCommandToAP(command.getCommand());
			}

			// The timestamp is taken after the send, so the 10000 ms window starts once the
			// command has gone out.
			sentTime = System.currentTimeMillis();

			if (LogUtil.isEnable()) {
				LogUtil.logi("MMO1Manager", "send waiting command: " + command.getCommand());
			}

			commandSent = true;
		}
		
		return commandSent;
	}

	/**
	 * Blocks the calling thread until the slot is cleared by a reply, a timeout or an interrupt;
	 * if the async send was refused it returns at once.
	 */
	public void sendCommandAndBlockUntilAnswer(WaitingAPCommand command, boolean sendToWM) {
		boolean commandSent = sendCommandAsync(command, sendToWM);
		if (commandSent) {
			// while waiting
			while(isWaitingForCommandResponse()) {
				// TODO:すべての処理を手放す
				// スレッドのタイミングをSync
				SmartSemaphore.get().waitUntilDrawEnded(10, null);

				// Without this check a lost reply would keep the loop running; a wrap error or
				// 10000 ms elapsed ends the wait through onTimeout.
				checkCommandTimeout();

				// timerだけ回すとみんなを横取りできない
				// チャットとかも来ちゃう^^
				MMO1Wrap.get().update();

				// Rechecked because the timeout check or update above can clear the slot; the hook
				// and notifyUpdateEnded run only while still waiting.
				if (isWaitingForCommandResponse()) {
					if (runWhenBlocking != null) {
						runWhenBlocking.run();
					}

					//when u want to break ui during command from server is flying

					SmartSemaphore.get().notifyUpdateEnded();
				}
			}
		}

	}

	private synchronized void checkCommandTimeout() {
		if(isTimeout()) {
			onTimeout();
		}
	}

	/**
	 * Example: a command sent at 1000 ms has not timed out at 11000 because the comparison is
	 * strict, but has at 11001; a wrap error times out at once.
	 */
	public synchronized boolean isTimeout() {
		return isWaitingForCommandResponse() && (MMO1Wrap.get().isError() || System.currentTimeMillis() > sentTime + TIMEOUT);
	}

	/**
	 * Raises a network error only if the wrap is not already in error, marks the command TIMEOUT
	 * (which runs its onCommandEnded), then frees the slot.
	 */
	public synchronized void onTimeout() {
		if (waitingForMe != null) {
			if (LogUtil.isEnable()) {
				LogUtil.logv("MMO1Manager", "WAITING COMMAND TIMED OUT: " + waitingForMe.getCommand());
			}
			if (!MMO1Wrap.get().isError()) {
				MMO1Wrap.get().notifyNetworkError("WAITING COMMAND TIMED OUT");
			}

			waitingForMe.onTimeout();

			commandEnd();
		}
	}

	public synchronized boolean isWaitingForCommandResponse() {
		return waitingForMe != null;
	}

	public synchronized WaitingAPCommand getWaitingResponseCommand() {
		return waitingForMe;
	}

	public synchronized void interruptSendCommand() {
		if (waitingForMe != null) {
			commandEnd();
		}
	}

	public void notifyCommandResponse(String response) {

		if (LogUtil.isEnable()) {
			LogUtil.logi("WaitingAPCommand", "GOT response: " + response);
		}

		// The command records OK or AP_ERROR before the slot is cleared; sentTime is left as is,
		// since isTimeout checks the slot first.
		waitingForMe.processResponse(response);

		// この時点で終わるので次のコマンドを処理できるようにする
		waitingForMe = null;

	}

	/**
	 * Prefix test against the waiting command's expected response head.
	 */
	public boolean matchesCommandResponsePattern(String response) {
		return waitingForMe.responseMatches(response);
	}

	/**
	 * Delegates to the listener, which must be set before areas are changed.
	 */
	public String getAreaEnterRequestCommand(long previousAreaID, int areasID,
			long oldAreaId, long loadingAreaMstId, int userMMOId, long requestedWarpPointID) {
		return listener.onRequestAreaEnter(
				previousAreaID, areasID, oldAreaId, loadingAreaMstId, userMMOId, requestedWarpPointID);
	}

	public String getAreaExitRequestCommand(int areaMMOName, int mmoTempID, long characterId) {
		return listener.onRequestAreaExit(areaMMOName, mmoTempID, characterId);
	}

	public WParamBuilder getwParamBuilder() {
		return wParamBuilder;
	}

	public void setwParamBuilder(WParamBuilder wParamBuilder) {
		this.wParamBuilder = wParamBuilder;
	}

	/**
	 * Clears the slot without setting a response type on the command, unlike onTimeout.
	 */
	synchronized public void commandEnd() {
		waitingForMe = null;
		sentTime = 0;
	}

	public void retryConnect() {
		// Resends the currently waiting command; with no command waiting, nothing happens.
		retryConnect(waitingForMe);
	}

	/**
	 * Replaces any waiting command and restarts the timeout window. The target is the same as the
	 * last command sendCommandAsync sent. A null command does nothing.
	 */
	public void retryConnect(WaitingAPCommand command) {
		if (command != null) {
			waitingForMe = command;

			sentTime = System.currentTimeMillis();

			command.onCommandStart();

			if (this.sendToWorld) {
				sendUParamCommandToWM(waitingForMe.getCommand());
			} else {
				sendUParamCommandToAP(waitingForMe.getCommand());
			}

			if (LogUtil.isEnable()) {
				LogUtil.logi("MMO1Manager", "retry command: " + waitingForMe.getCommand());
			}
		}
	}
}
