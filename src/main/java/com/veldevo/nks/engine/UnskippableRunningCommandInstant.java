package com.veldevo.nks.engine;

/**
 * An instant command that should not be skipped when in skip mode
 *
 * It is an exception of how RunningCommandInstant class should work.  Use it only on very exceptional cases
 */
public abstract class UnskippableRunningCommandInstant extends RunningCommandInstant {

}
