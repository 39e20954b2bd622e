package com.veldevo.mmoframework.online.notify;

/**
 * An event that is kept across frames until isFinished returns true.
 */
public interface MultiFrameNotifyEvent extends NotifyEvent {
	/**
	 * is ready to be disposed
	 * @return {@code true} if need dispose
	 */
	boolean isFinished();

}
