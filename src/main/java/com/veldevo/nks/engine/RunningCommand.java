package com.veldevo.nks.engine;

import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.google.j2objc.annotations.Weak;

/**
 * Base of every script command. The engine calls onStart once, onUpdate each frame while the
 * command is at the head and unfinished, and onEnd once after isFinished returns true. Skipped
 * commands get none of these.
 */
public abstract class RunningCommand {
    @Weak
    private NKScriptEngine scriptEngine;
    /**
     * Parse the text function, instantiate the commands and extract the arguments from the call
     */
    abstract public  void buildFrom(FunctionCall functionCall, NKScriptSet nkScriptSet);
    /**
     * Check if function is valid for this class.
     *
     * Check only the sentence of the command
     *
     * @param results where the problems found are reported
     */
    abstract public void checkFunctionInDetail(FunctionCall functionCall, NKScriptSet nkScriptSet, SemanticCheckResult results);
    /**
     * Each class can define here what arguments it accepts.
     */
    abstract public ArgType[] getSignature();

    /**
     * This is executed once, when the command starts.
     *
     * This method should set any parameters and effects (like sound) to be reproduced once the command
     * begins
     */
    abstract public  void onStart();
    /**
     * This method should run any animations the command executes.
     *
     * It is called each frame until isFinished() returns true
     */
    abstract public  void onUpdate();
    /**
     * Once the animation is finished, set here all the
     * after-conditions.
     *
     * For example, if you have a sprite that is responsible to fade-out, here
     * is where you would remove it from your engine.
     */
    abstract public  void onEnd();
    /**
     * The touch screen was pressed.
     *
     * Here you will most likely end (or skip) the command.
     */
    abstract public  void onTouchDown();
    /**
     * Returns true when the command has ended, and false otherwise.
     */
    abstract public  boolean isFinished();

    /**
     * Mean all commands will be blocking unless stated otherwise
     */
    public boolean isBlocking() { return true; }

    /**
     * The engine sets itself here on every translated or added command before running it.
     */
    public void setScriptEngine(NKScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
    }

    public NKScriptEngine getScriptEngine() {
        return scriptEngine;
    }

}
