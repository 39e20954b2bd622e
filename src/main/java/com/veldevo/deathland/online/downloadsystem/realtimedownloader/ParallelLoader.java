/*
 * Base for queued loads: subclasses do the work in run and call setFinished when done. Queue
 * managers stamp a reservation time for ordering and poll isFinished before starting the next
 * loader. Subclasses supply the character id used to match, cancel and deduplicate loads.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

/**
 * ParallelLoader:ほかのキャラクターのダウンロードなどを行うときに使われるクラス
 *
 * ParallelLoaderとDelayedLoaderとParallelLoadThreadを使って並列処理を行う
 */
public abstract class ParallelLoader implements Runnable {

    private long startNanoTime = 0;

    /**
     * Synchronized access makes a flag set on one thread visible to the thread polling it.
     */
    private boolean finished = false;

    private LoaderType loaderType = LoaderType.None;

    private Class<?> calledBy;
    
    public ParallelLoader(Class<?> calledBy, LoaderType loaderType) {
        this.calledBy = calledBy;
        this.loaderType = loaderType;
    }
    
    Class<?> getCalledBy() {
    	return calledBy;
    }

    final void setStartNanoTime( long startNanoTime ) {
        this.startNanoTime = startNanoTime;
    }

    final long getStartNanoTime() {
        return this.startNanoTime;
    }

    final synchronized boolean isFinished() {
        return this.finished;
    }

    protected final synchronized void setFinished() {
        this.finished = true;
    }

    public LoaderType getLoaderType() {
        return this.loaderType;
    }

    abstract long getCharacterId();
}
