package com.veldevo.nks.engine;

/**
 * An asynch command does its effect but does not block the execution of other commands.
 */
public abstract class RunningCommandAsynch extends RunningCommand {

    /**
     * If unfinished after onStart, the engine moves it to its asynch list.
     */
    @Override
    public boolean    isBlocking() { return false;    }
}
