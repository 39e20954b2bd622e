package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.DeathLand;

/**
 * ParallelLoadThread:ParallelLoaderをスレッドで動かすためのクラス
 * 渡されたParallelLoaderを新しくスレッドを作って動かします
 */
public class ParallelLoadThread {

    private ParallelLoader loader;

    public ParallelLoadThread(ParallelLoader loader) {
        this.loader = loader;
    }

    /**
     * Each call creates a new thread. The loader must set its own finished flag; this class sets it
     * only when the loader's run throws.
     */
    public void start() {

        Thread thread = new Thread(
                new Runnable() {

                    public void run() {
                        try {

                            loader.run();

                        } catch ( Exception e ) {
                            e.printStackTrace();
                            loader.setFinished();

                            // アクティビティが終了処理中の場合は例外を再送出しない
                            if ( !DeathLand.getContext().isFinishing() ) {
                                // Rethrowing ends this thread with an uncaught exception.
                                throw new RuntimeException(e);
                            }
                        }
                    }

                }
        );
        thread.start();
    }
}
