package com.veldevo.nks.engine;

import com.veldevo.nks.engine.nks3d.command.UNKNOWN_COMMAND;

/**
 * Listen for script related events
 */
public interface NKScriptEventListener {
    /**
     * New command has started.
     *
     * @param cmd the running command just executed
     */
    void        onCommandStarted(RunningCommand cmd);
    /**
     * Scene is entering the script mode.
     */
    public void onEnteringScriptMode();
    /**
     * Executing commands is over
     */
    public void onExitingScriptMode();

    /**
     * Called through processUnknownCommand; such commands never trigger onCommandStarted.
     */
    void onUnkownCommandRun(UNKNOWN_COMMAND cmd);
}
