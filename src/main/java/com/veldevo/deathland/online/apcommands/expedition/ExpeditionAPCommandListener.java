/*
 * Callbacks for expedition commands: another command is already running, or the command succeeded
 * or failed, with the command passed back.
 */
package com.veldevo.deathland.online.apcommands.expedition;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;

public interface ExpeditionAPCommandListener {

	public void onOtherCommandRunning();

	public void onOK(DeathlandWaitingAPCommand why);

	public void onError(DeathlandWaitingAPCommand why);

}
