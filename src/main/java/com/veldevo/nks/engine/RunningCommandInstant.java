package com.veldevo.nks.engine;

public abstract class RunningCommandInstant extends RunningCommand {

    @Override
    public void    onStart() {
        runEffect();
    }
    @Override
    public void    onUpdate() {}
    @Override
    public void    onEnd() {}
    @Override
    public void    onTouchDown() {}
    /**
     * Always finished, so the engine calls onEnd right after onStart and never calls onUpdate.
     */
    @Override
    public boolean isFinished() { return true; }

    /**
     * This method is responsible to run the effect of the command.
     *
     * It replaces 'onStart()' and shall only contain the execution of the command effect.
     */
    abstract protected void runEffect();
}
