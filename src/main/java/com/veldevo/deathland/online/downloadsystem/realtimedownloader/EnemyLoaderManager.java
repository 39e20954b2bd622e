/*
 * Runs reserved enemy loaders strictly in reservation order, one at a time and each on its own
 * thread, keeping the area enter flag cleared for the whole run. start moves the state out of None
 * or Finish and clears the flag. Each update then starts the next loader once the previous one has
 * finished. When the queue is empty, update sets the flag again, marks Finish and ends the
 * optional auto-progress thread. Enemy parameter notices are held separately and applied to the
 * current area on request.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.online.notify.event.EnemyParameterInfo;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EnemyLoaderManager {

    private static EnemyLoaderManager self;

    static {
        self = new EnemyLoaderManager();
    }


    /**
     * FIFO queue; the reservation time stamped in reserve is not read in this class.
     */
    private LinkedList<EnemyLoader> loaders;

    private ParallelLoader currentLoader;

    private State loadState;

    private List<EnemyParameterInfo> enemyParameterInformations;

    private AutoProgressIncrementor autoProgressIncrementor;


    public EnemyLoaderManager() {

        this.currentLoader = null;
        this.loaders = new LinkedList<>();
        this.loadState = State.None;
        this.enemyParameterInformations = new ArrayList<>();

    }

    public static EnemyLoaderManager get() {
        return self;
    }


    public synchronized void reserve( EnemyLoader parallelLoader ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(this.getClass().getSimpleName(), "reserve enemy id: " + parallelLoader.getCharacterId());
        }

        parallelLoader.setStartNanoTime(System.nanoTime());

        this.loaders.add(parallelLoader);
    }

    /**
     * Loaders reserved before start do not run until start is called, since update ignores None
     * and Finish.
     */
    public synchronized void start( boolean autoProgressIncrement ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(this.getClass().getSimpleName(), "start");
        }

        this.loadState = State.Start;

        if ( autoProgressIncrement ) {

            // Runs on its own thread until finishAutoProgress stops it when the queue drains.
            this.autoProgressIncrementor = new AutoProgressIncrementor(1000L, 10, "enemy loader");
            new Thread(this.autoProgressIncrementor).start();
        }

        AreaTransitionManager.get().setEnterFlg(false);
    }

    public synchronized void update() {

        // Starts at most one loader per call and does nothing while one is still running.
        if ( this.loadState != State.None && this.loadState != State.Finish &&
                (this.currentLoader == null || this.currentLoader.isFinished()) ) {

            // An empty queue on the first update after start still ends the run and sets the enter
            // flag again.
            if ( this.loaders.size() <= 0 ) {

                AreaTransitionManager.get().setEnterFlg(true);

                this.loadState = State.Finish;


                if ( LogUtil.isEnable() ) {
                    LogUtil.logi(this.getClass().getSimpleName(), "finish loader");
                }

                this.finishAutoProgress();

            } else {

                this.loadState = State.Loading;

                ParallelLoader loader = this.loaders.removeFirst();
                this.currentLoader = loader;

                if ( LogUtil.isEnable() ) {
                    LogUtil.logi(this.getClass().getSimpleName(), "go loader enemy id " + loader.getCharacterId());
                }

                new ParallelLoadThread(loader).start();
            }
        }
    }

    public synchronized void clear() {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(this.getClass().getSimpleName(), "clear");
        }

        this.currentLoader = null;

        this.loaders.clear();

        this.enemyParameterInformations.clear();

        // Finish keeps update idle until the next start; the enter flag is not touched here.
        this.loadState = State.Finish;
    }

    public synchronized void addEnemyParameterInformation( EnemyParameterInfo enemyParameterInfo ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(this.getClass().getSimpleName(), "addEnemyParameterInformation");
        }

        this.enemyParameterInformations.add(enemyParameterInfo);
    }

    /**
     * Returns true when no current area exists yet and keeps the notices for a later call.
     * Otherwise it notifies each one against the area in order and empties the list. A current
     * world must exist, because it is used without a null check.
     */
    public synchronized boolean settingEnemyParameterInformation() {

        boolean ifNeedLater = false;

        Area area = WorldManager.get().getCurrentWorld().getCurrentArea();

        if ( area == null ) {

            if ( LogUtil.isEnable() ) {
                LogUtil.logw(this.getClass().getSimpleName(), "settingEnemyParameterInformation/area is not created yet");
            }

            ifNeedLater = true;
        } else {

            int size = this.enemyParameterInformations.size();

            for ( int i = 0; i < size; i++ ) {
                this.enemyParameterInformations.get(i).notify(area);
            }

            this.enemyParameterInformations.clear();
        }

        return ifNeedLater;
    }

    private synchronized void finishAutoProgress() {

        if ( this.autoProgressIncrementor != null ) {
            this.autoProgressIncrementor.instantFinish();
            this.autoProgressIncrementor = null;
        }
    }

    /**
     * Start and Loading let update run; None and Finish stop it.
     */
    private enum State { None, Start, Loading, Finish, }
}
