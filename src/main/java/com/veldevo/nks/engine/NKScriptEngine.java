/*
 * Runs translated script commands step by step. runOrQueueCommands either starts a call at once or
 * queues it; runCommands translates a parse tree through CommandTranslatorVisitor into
 * RunningCommand objects; update advances them on each call. Blocking commands run one at a time
 * from the head of runningCommands. Commands that finish on start are ended at once, and
 * non-blocking ones move to a separate asynch list that is updated alongside. A null
 * runningCommands means idle, while an empty list keeps the engine active so update can pop the
 * next queued call; executeFlag brackets each run with the listener's entering and exiting events.
 */
package com.veldevo.nks.engine;

import com.veldevo.nks.engine.nks3d.NK3DWorld;
import com.veldevo.nks.engine.nks3d.command.UNKNOWN_COMMAND;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.parsetree.nko.Expression;
import com.veldevo.nks.language.visitor.CommandTranslatorVisitor;
import com.veldevo.nks.language.visitor.ConditionExpressionEvaluatorVisitor;
import com.veldevo.utils.Logger;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NKScriptEngine {
    FlagsGetter                     flagsGetter;
    StdNksCommandFactory            stdNksCommandFactory;
    NKScriptEventListener           scriptEventListener;
    NKSClassPath                    classPath;
    NK3DWorld                       nk3dWorld;
    int                             framesPerSecond;
    /**
     * Null means no script is active. A non-null list, even an empty one, counts as running in
     * isRunningAnyCommands. This field starts null, so a new engine is idle.
     */
    private ArrayList<RunningCommand> runningCommands;
    /**
     * Set by setAndExcecuteRunningCommands when a non-empty command list starts, and cleared once
     * both lists drain or on interrupt. It is also used as a lock, always taken after
     * pendingCommands, in runOrQueueCommands and update.
     */
    private ExecuteFlag             executeFlag = new ExecuteFlag();
    private ArrayList<RunningCommandAsynch> runningAsynchCommands = new ArrayList<>();
    private ArrayList<RunningCommandAsynch> toDeleteAsynchCommands = new ArrayList<>();
    private boolean						  verbose = true;
    private boolean						  skip    = false;
    /**
     * FIFO queue of deferred runCommands calls. It is locked before executeFlag everywhere both
     * locks are taken, so that order must be kept.
     */
    private List<PendingCommand>		  pendingCommands = new LinkedList<>();
    private Logger logger;

    public NKScriptEngine(
            int framesPerSecond,
            FlagsGetter flagsGetter,
            StdNksCommandFactory stdNksCommandFactory,
            NKScriptEventListener scriptEventlistener,
     		NKSClassPath classPath,
            Logger logger
    ) {
        this.flagsGetter            = flagsGetter;
        this.stdNksCommandFactory   = stdNksCommandFactory;
        this.scriptEventListener    = scriptEventlistener;
        this.classPath              = classPath;
        this.framesPerSecond        = framesPerSecond;
        this.logger = logger;
    }

    public NKScriptEngine(
            int framesPerSecond,
            FlagsGetter flagsGetter,
            StdNksCommandFactory stdNksCommandFactory,
            NKScriptEventListener scriptEventlistener,
    		Logger logger
    ) {
        this.flagsGetter            = flagsGetter;
        this.stdNksCommandFactory   = stdNksCommandFactory;
        this.scriptEventListener    = scriptEventlistener;
        // Uses a default class path when none is given; every other field is assigned the same way
        // as in the other constructor.
        this.classPath              = new NKSClassPath();
        this.framesPerSecond        = framesPerSecond;
        this.logger					= logger;
    }

    synchronized private ArrayList<RunningCommand> getRunningCommands() {
        return runningCommands;
    }

    synchronized private void setRunningCommands(ArrayList<RunningCommand> runningCommands) {
        this.runningCommands = runningCommands;
    }

    public void     startSkip() { skip = true;      }
    public void     endSkip()   { skip = false;     }


    /**
     * Returns true if no commands are running.
     */
    public boolean update() {
        /*
         * If we run any commands, keep updating them.
         */

        boolean idle = false;
        if ( isRunningAnyCommands() ) {

            if ((getRunningCommands() == null || getRunningCommands().isEmpty()) && runningAsynchCommands.isEmpty()) {
                /*
                 * Critical.  If there are pending commands in the stack, get the commands
                 * and set them to be executed
                 */
                synchronized(pendingCommands) {
                    // A queued call is popped only after script mode is off. If the previous run
                    // left both lists empty but executeFlag still true, the cleanup below must
                    // first fire onExitingScriptMode and clear the flag, so the next call waits
                    // until the following update.
                    if (!executeFlag.get()) {
                        if (pendingCommands.size() <= 0) {
                            /*
                             * If this happens, there are no commands to run and we can kill the stack
                             */
                            setRunningCommands(null);
                        } else {
                            // The popped call may start commands right away. Its first blocking
                            // command then gets onUpdate further down in this same update. If it
                            // translates to nothing, runningCommands stays an empty list and the
                            // cleanup below decides whether to null it.
                            pendingCommands.remove(0).runCommands();
                        }
                    }
                }
            }

            /*
             * If we know we have running commands, run the one on top.
             * Note we will not be considering running asynch commands here.
             */
            if ((getRunningCommands() != null && !getRunningCommands().isEmpty())) {
				// The head was already started by runAllPossibleCommands and stayed because it is
				// blocking and did not finish on start.
				RunningCommand runningCommand = getRunningCommands().get(0);
                if (!runningCommand.isFinished()) {
					runningCommand.onUpdate();
                } else {
                    // Removed before onEnd, so runAllPossibleCommands sees the next command at the
                    // head and starts it, and any following instant commands, in this same update.
                    getRunningCommands().remove(runningCommand);
					runningCommand.onEnd();
                    runAllPossibleCommands();
                }
            }

            /*
             * Now we check the asynch commands.
             */
			for (RunningCommandAsynch command : runningAsynchCommands) {
				// onUpdate is called before isFinished is checked, so a finished asynch command
				// still gets one more update before its onEnd.
				command.onUpdate();
                if (command.isFinished()) {
                    command.onEnd();
                    // Deletion is deferred to after the loop, because removing from
                    // runningAsynchCommands inside the for-each would throw
                    // ConcurrentModificationException.
                    toDeleteAsynchCommands.add(command);
                }
            }

            runningAsynchCommands.removeAll(toDeleteAsynchCommands);
            toDeleteAsynchCommands.clear();

            // If both lists are/are now empty, clean-up
            if ((getRunningCommands() == null || getRunningCommands().isEmpty()) && runningAsynchCommands.isEmpty()) {
                synchronized(pendingCommands) {
                    // The exit event fires only when the flag was set, so it pairs with the
                    // entering event from setAndExcecuteRunningCommands. A run that never set the
                    // flag reports no exit here.
                    if (executeFlag.get() && scriptEventListener != null) {
                        scriptEventListener.onExitingScriptMode();
                    }
                    executeFlag.set(false);
                	// Re-checked under both locks. If calls are pending, runningCommands is left
                	// as a non-null empty list so the next update reaches the pending branch
                	// above. Otherwise it becomes null and the engine goes idle.
                	if ((getRunningCommands() == null || getRunningCommands().isEmpty()) && runningAsynchCommands.isEmpty()) {
                        synchronized(executeFlag) {
                			if (pendingCommands.size() <= 0) {
                            setRunningCommands(null);
                			}
                        }
                    }
                }
            }

        } else {
            // Idle is reported only when nothing was running when update began. An update that
            // finishes the last command still returns false.
            idle = true;
        }
        return idle;
    }

    /**
     * Consumes commands from the head of runningCommands until a blocking one is still unfinished
     * after onStart; that one stays at the head for update to drive. Each null check stops the
     * loop if the list was replaced by null meanwhile, as interruptCommands can do from a
     * command's own callbacks, since every command holds this engine.
     */
    private void runAllPossibleCommands() {
        // Run all instant commands
        while (getRunningCommands() != null && !getRunningCommands().isEmpty()) {
			RunningCommand nextCommand = getRunningCommands().get(0);

            // If we are in skip mode, only unskippable commands are run
            if ( !skip || nextCommand instanceof UnskippableRunningCommandInstant) {
                nextCommand.onStart();
                // UNKNOWN_COMMAND instances are started but not reported through onCommandStarted.
                if(scriptEventListener != null && !(nextCommand instanceof UNKNOWN_COMMAND)) {
                    scriptEventListener.onCommandStarted(nextCommand);
                }
                if (nextCommand.isFinished()) {
                    nextCommand.onEnd();
                    if ((getRunningCommands() != null)) {
                        getRunningCommands().remove(nextCommand);
                    } else {
                        break;
                    }
                } else {
                    if (!nextCommand.isBlocking()) {
                        if ((getRunningCommands() != null)) {
                            // The cast requires every non-blocking command to be a
                            // RunningCommandAsynch; from here on only update drives it.
                            runningAsynchCommands.add((RunningCommandAsynch) nextCommand);
                            getRunningCommands().remove(nextCommand);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                // In skip mode a skippable command is dropped without onStart, onEnd or any
                // listener event.
                if ((getRunningCommands() != null)) {
                    getRunningCommands().remove(nextCommand);
                } else {
                    break;
                }
            }
        }
    }

    private void setAndExcecuteRunningCommands(ArrayList<RunningCommand> commands) {
        executeFlag.set(true);
        if (scriptEventListener != null) {
            scriptEventListener.onEnteringScriptMode();
        }
        if (verbose) {
            // Builds a list of simple class names with a trailing comma, so two commands of
            // classes Foo and Bar log "[Foo,Bar,]".
            String commandsStr = "[";
			for (RunningCommand command : commands) {
				commandsStr += command.getClass().getSimpleName() + ",";
            }
            commandsStr += "]";
            logger.outPrintln("NKS - Running commands: " + commandsStr);
        }
        // The list given here becomes the engine's own, and commands are removed from it as they
        // finish.
        setRunningCommands(commands);
        runAllPossibleCommands();
    }

    public boolean isRunningAnyCommands() {
        return getRunningCommands() != null || !runningAsynchCommands.isEmpty();
    }

    public boolean isRunningAnyAsynchCommands() { return !runningAsynchCommands.isEmpty(); }

	public RunningCommand getNowRunningCommand() {
        // The blocking command currently at the head, or null when the list is null or empty.
        // Asynch commands are never returned.
        return getRunningCommands() == null || getRunningCommands().isEmpty() ? null : getRunningCommands().get(0);
    }

    public  FlagsGetter 	            getFlagsGetter()                { return flagsGetter;               }
    public  StdNksCommandFactory        getStdNksCommandFactory()       { return stdNksCommandFactory;      }
    public  NK3DWorld 		            getNk3dWorld()		                  { return nk3dWorld; }

    public long framesToMillis( long frames ) {
        // Computed in float. At 30 frames per second, 45 frames gives 45 / 30 * 1000 = 1500 ms.
        // With framesPerSecond 0 the float division yields infinity, which the long cast turns
        // into Long.MAX_VALUE.
        return (long)( (float)frames / framesPerSecond * 1000.0f);
    }

    /**
     * Drops running and asynch commands without calling onEnd, and reports the exit even if no
     * script was active. Queued calls stay queued, and the next update starts the first of them.
     */
    public void interruptCommands() {
        if (verbose) {
            System.out.println("NKS - script mode interrupted");
        }
        executeFlag.set(false);
        synchronized(pendingCommands) {
            // An empty list rather than null keeps isRunningAnyCommands true, which lets update
            // reach the pending branch.
            setRunningCommands(pendingCommands.isEmpty() ? null : new ArrayList<RunningCommand>());
        }
        runningAsynchCommands.clear();
        if (scriptEventListener != null) {
            scriptEventListener.onExitingScriptMode();
        }
    }

    public void runCommands(NKNode command, NKScriptSet nkScriptSet, ArrayList<RunningCommand> commandsToAdd, NK3DWorld nk3dWorld) {
        // Stored even when nothing ends up started, so getNk3dWorld returns the world of the
        // latest call.
        this.nk3dWorld = nk3dWorld;

		ArrayList<RunningCommand> runningCommandsToExecute = getRunningCommandsToExecute(command, nkScriptSet, commandsToAdd);

        // An empty translation starts nothing, so no entering event fires and executeFlag stays as
        // it was.
        if (!runningCommandsToExecute.isEmpty()) {
            setAndExcecuteRunningCommands(runningCommandsToExecute);
        }
        if(nk3dWorld != null){
        	// The camera is updated only when something runs after the start. The listener is told
        	// the camera moved, then the camera's focus position is set to the position of the
        	// world's camera focus.
        	if ( isRunningAnyCommands()) {
				nk3dWorld.getListener().onCameraMoved(nk3dWorld.getCamera());
				nk3dWorld.getCamera().setFocusPosition(nk3dWorld.getCameraFocus().getPosition());

            }
        }
    }

	/**
	 * Returns the translated commands followed by commandsToAdd, or commandsToAdd itself when
	 * command is null, in which case the caller's list becomes the running list. Either way, every
	 * returned command is bound to this engine. With both arguments null the loop below throws
	 * NullPointerException.
	 */
	private ArrayList<RunningCommand> getRunningCommandsToExecute(NKNode command, NKScriptSet nkScriptSet, ArrayList<RunningCommand> commandsToAdd) {
		if (command != null) {
            CommandTranslatorVisitor translatorVisitor = new CommandTranslatorVisitor(
                    classPath,
                    nkScriptSet,
                    stdNksCommandFactory,
					flagsGetter);
            command.accept(translatorVisitor);
            if (commandsToAdd != null) {
				// Extra commands are appended after the translated ones, so they run last.
				translatorVisitor.getResult().addAll(commandsToAdd);
            }
			for (RunningCommand runCmd : translatorVisitor.getResult()) {
                runCmd.setScriptEngine(this);
            }
            commandsToAdd = translatorVisitor.getResult();
        } else {
			for (RunningCommand runCmd : commandsToAdd) {
                runCmd.setScriptEngine(this);
            }
        }
        return commandsToAdd;
    }

    /**
     * A queued call keeps its own arguments, including its world, and is replayed by update only
     * after the current run and every earlier queued call have finished.
     */
    public void runOrQueueCommands(NKNode command, NKScriptSet nkScriptSet, ArrayList<RunningCommand> commandsToAdd, NK3DWorld nk3dWorld) {
        synchronized(pendingCommands) {
            synchronized(executeFlag) {
                // Runs now only when both lists are empty, script mode is off and no call is
                // waiting; otherwise the call is queued.
                if ((getRunningCommands() == null || getRunningCommands().isEmpty()) && (runningAsynchCommands.isEmpty())  && executeFlag.get() == false
                        && pendingCommands.isEmpty()) {
                    runCommands(command, nkScriptSet, commandsToAdd, nk3dWorld);
                } else {
                    pendingCommands.add(new PendingCommand(this, command, nkScriptSet, commandsToAdd, nk3dWorld));
                }
            }
        }
    }

    /**
     * Reads flag values only through flagsGetter, and throws IllegalStateException when no getter
     * was given. Any other failure comes from the visitor.
     */
    public boolean evaluateBooleanExpression(Expression expression, NKScriptSet nkScriptSet) {
        if (flagsGetter == null) {
            throw new IllegalStateException("Cannot use CommandTranslatorVisitor over a condition without specifing a flagGetter");
        }

        // A fresh visitor per call, so no result is carried over between evaluations.
        ConditionExpressionEvaluatorVisitor evalVisitor = new ConditionExpressionEvaluatorVisitor(flagsGetter);
        expression.accept(evalVisitor);
        return evalVisitor.getResultBool();
    }

    /**
     * Same evaluation as evaluateBooleanExpression, returning the integer result instead.
     */
    public int evaluateIntegerExpression(Expression expression, NKScriptSet nkScriptSet) {
        if (flagsGetter == null) {
            throw new IllegalStateException("Cannot use CommandTranslatorVisitor over a condition without specifing a flagGetter");
        }

        ConditionExpressionEvaluatorVisitor evalVisitor = new ConditionExpressionEvaluatorVisitor(flagsGetter);
        expression.accept(evalVisitor);
        return evalVisitor.getResultInt();
    }

    public void processUnknownCommand(UNKNOWN_COMMAND command) {
        if (scriptEventListener != null) {
            scriptEventListener.onUnkownCommandRun(command);
        }
    }

    /**
     * Boolean guarded by its own monitor. The instance is also used as a lock object by the
     * engine.
     */
    private class ExecuteFlag {
        private boolean value = false;
        private synchronized void   set(boolean value) {  this.value = value;  }
        private synchronized  boolean get( )
        {
            return value;
        }
    }

    /**
     * Captures the arguments of one deferred runCommands call. runCommands replays them on the
     * parent engine, which goes through the same translation and start path as an immediate call.
     */
    private class PendingCommand {
        /**
         * For j2objc translation the parent reference is emitted as weak, so a queued call does
         * not retain the engine.
         */
        @Weak
        private final NKScriptEngine parent;
        private NKNode command;
        private NKScriptSet nkScriptSet;
        private ArrayList<RunningCommand> commandsToAdd;
        private NK3DWorld nk3dWorld;

        PendingCommand(NKScriptEngine parent, NKNode command, NKScriptSet nkScriptSet, ArrayList<RunningCommand> commandsToAdd, NK3DWorld nk3dWorld) {
            this.parent = parent;
            this.command = command;
            this.nkScriptSet = nkScriptSet;
            this.commandsToAdd = commandsToAdd;
            this.nk3dWorld = nk3dWorld;
        }

        void runCommands() {
            parent.runCommands(command, nkScriptSet, commandsToAdd, nk3dWorld);
        }
    }
}
