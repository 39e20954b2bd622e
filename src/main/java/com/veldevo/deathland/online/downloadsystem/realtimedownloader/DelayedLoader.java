/*
 * Runs queued character loaders one at a time, each on its own thread, with at least
 * TIME_LOADERINTERVAL between starts, and keeps a list of pending good-bye notices. Callers
 * reserve loaders into a priority queue or a normal queue. Update is called repeatedly with the
 * current area and drains the priority queue first. It starts a normal-queue loader only while the
 * local player is not walking, after reordering that queue by the area's distance-sorted
 * characters and then by reservation time. Call enableReserving before reserve and start before
 * update does any work; stop clears both switches. Once the normal queue is empty, update sends
 * one request for the area's user information per start.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.online.notify.event.GoodByeNotify;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * プレイヤーキャラ生成、新規のエリア内キャラ生成などは、即座に生成されるのではなく
 * 一定時間を空けて生成されます
 * DelayedLoaderには、その遅延付き生成のロジックが実装されています。
 */
public class DelayedLoader {

    /**
     * Shared instance, created in the static block and returned by get.
     */
    private static DelayedLoader self;

    private ParallelLoader parallelLoader;

    private boolean enable = true;

    /**
     * Minimum gap in milliseconds between two loader starts, measured against time.
     */
    private final long TIME_LOADERINTERVAL = 500;

    /**
     * Wall-clock time of the last check that passed; it is set at construction, so no loader
     * starts within 500 ms of that.
     */
    private long time;

    /**
     * Normal queue; update reorders it with sort before taking its head.
     */
    private LinkedList<ParallelLoader> parallelLoaders;

    /**
     * Loader started most recently. A new one starts only when this is null or finished, and
     * update resets it to null only when it finds the normal queue empty.
     */
    private ParallelLoader threadLoader;

    /**
     * Gate for reserve and reserveFirst; false until enableReserving, and cleared again by stop.
     */
    private boolean enableReserve;

    /**
     * Gate for every update step, applied through checkUpdate; set by start and cleared by stop.
     */
    private boolean enableUpdate;

    private LoaderComparator loaderComparator;

    /**
     * Priority queue, served in insertion order before the normal queue and without waiting for
     * the player to stop walking.
     */
    private LinkedList<ParallelLoader> firstParallelLoaders;

    /**
     * Pending good-bye notices, matched by character id and area id.
     */
    private List<GoodByeNotify> goodByeNotices;

    /**
     * Whether the area-user request has been sent since the last start; a failed send leaves it
     * false, so a later update retries.
     */
    private boolean updateUsersInAreaDone;


    static {
        self = new DelayedLoader();
    }


    /**
     * Scratch lists for the removal loops: matches are gathered first and removed in a second
     * pass, so no list is changed while it is being walked.
     */
    private List<ParallelLoader> deleteLoaders;
    private List<GoodByeNotify> deleteNotices;


    public DelayedLoader() {
        this.time = System.currentTimeMillis();
        this.parallelLoaders = new LinkedList<>();
        this.threadLoader = null;
        this.enableReserve = false;
        this.enableUpdate = false;
        this.loaderComparator = new LoaderComparator();
        this.firstParallelLoaders = new LinkedList<>();
        this.goodByeNotices = new ArrayList<>();
        this.updateUsersInAreaDone = false;
        deleteLoaders = new ArrayList<>();
        deleteNotices = new ArrayList<>();
    }

    public static DelayedLoader get() {
        return self;
    }

    public boolean isEnable() {
        return this.enable;
    }


    /**
     * Stamps the reservation time, which sort uses to order several loaders for the same
     * character, then appends the loader. When reserving is disabled the loader is dropped with
     * only a warning.
     */
    public synchronized void reserve(ParallelLoader parallelLoader) {

        if ( this.enableReserve ) {

            if ( LogUtil.isEnable() ) {
                LogUtil.logi(DelayedLoader.class.getSimpleName(), "reserve character id " + parallelLoader.getCharacterId());
            }

            parallelLoader.setStartNanoTime(System.nanoTime());

            this.parallelLoaders.add(parallelLoader);

        } else {

            if ( LogUtil.isEnable() ) {
                LogUtil.logw(DelayedLoader.class.getSimpleName(), "enable is false so can't reserve");
            }
        }
    }

    /**
     * Same as reserve but into the priority queue, which keeps insertion order because sort never
     * touches it.
     */
    public synchronized void reserveFirst(ParallelLoader parallelLoader) {

        if ( this.enableReserve ) {

            if ( LogUtil.isEnable() ) {
                LogUtil.logi(DelayedLoader.class.getSimpleName(), "reserveFirst character id " + parallelLoader.getCharacterId());
            }
            parallelLoader.setStartNanoTime(System.nanoTime());
            firstParallelLoaders.add(parallelLoader);

        } else {

            if ( LogUtil.isEnable() ) {
                LogUtil.logw(DelayedLoader.class.getSimpleName(), "enable is false so can't reserveFirst");
            }
        }
    }

    /**
     * Starts at most one loader per call. While the priority queue has entries, only it is served;
     * the normal queue, the threadLoader reset and the area request all wait until it is empty.
     */
    public synchronized void update( Area area ) {

        if ( this.firstParallelLoaders.size() > 0 ) {

            // Passing false skips the walking test, so priority loads start even while the player
            // moves.
            if ( this.checkUpdate(false) ) {

                ParallelLoader loader = this.firstParallelLoaders.removeFirst();
                this.threadLoader = loader;

                if ( LogUtil.isEnable() ) {
                    LogUtil.logi(this.getClass().getSimpleName(), "start loader character id " + loader.getCharacterId() + " from first parallel loader");
                }

                new ParallelLoadThread(loader).start();

            }
        } else {

            // With true, a moving player blocks this whole branch, including the area request
            // below.
            if ( this.checkUpdate(true) ) {

                if ( this.parallelLoaders.size() > 0 ) {

                    // Sorting runs before every start, so characters whose distance changed since
                    // reservation are reordered.
                    this.sort(area);

                    if ( this.parallelLoaders.size() > 0 ) {

                        ParallelLoader loader = this.parallelLoaders.removeFirst();
                        this.threadLoader = loader;

                        if ( LogUtil.isEnable() ) {
                            LogUtil.logi(this.getClass().getSimpleName(), "start loader character id " + loader.getCharacterId() + " from parallel loader");
                        }

                        new ParallelLoadThread(loader).start();

                        // Returning here leaves threadLoader set and puts off the area request
                        // until a later call finds the queue empty.
                        return;
                    }
                }


                // Reached only on a passed check with the normal queue empty, and a passed check
                // requires the last loader to be finished, so clearing it here drops no running
                // work.
                if ( this.threadLoader != null ) {
                    this.threadLoader = null;
                }

                // Sent once per start: after a true return it is not retried until start resets
                // the flag.
                if ( !this.updateUsersInAreaDone ) {
                    this.updateUsersInAreaDone = this.updateUsersInArea();
                }
            }
        }

    }

    /**
     * Empties only the normal queue; priority loaders, the running loader and good-bye notices
     * stay.
     */
    public synchronized void clear() {
        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "clear");
        }
        this.parallelLoaders.clear();
    }

    /**
     * Turns off reserving and updating; queued loaders stay in place and resume after start and
     * enableReserving.
     */
    public synchronized void stop() {
        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "stop");
        }

        this.enableReserve = false;
        this.enableUpdate = false;
    }

    /**
     * Enables updating and rearms the single area-user request; it does not enable reserving.
     */
    public synchronized void start() {
        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "start");
        }

        this.enableUpdate = true;
        this.updateUsersInAreaDone = false;

    }

    public synchronized void enableReserving() {
        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "enableReserving");
        }

        this.enableReserve = true;
    }

    /**
     * Returns true, and consumes the interval, only when updating is on, the walking test passes
     * if requested, the interval has elapsed and no loader is still running. A failed check leaves
     * time unchanged.
     */
    private boolean checkUpdate( boolean checkWalk ) {

        boolean ifCheck = false;

        if ( this.enableUpdate ) {

            if ( !checkWalk || !this.isPlayerMoving() ) {

                boolean ifThreadDoneOrNotCreated = this.threadLoader == null || this.threadLoader.isFinished();

                // Example: with the last pass at 1000 ms, a call at 1400 ms fails (400 < 500),
                // while a call at 1500 ms passes and sets time to 1500, so the next start comes no
                // earlier than 2000 ms.
                if ( System.currentTimeMillis() - this.time >= this.TIME_LOADERINTERVAL && ifThreadDoneOrNotCreated ) {

                    this.time = System.currentTimeMillis();

                    ifCheck = true;
                }
            }
        }

        return ifCheck;
    }

    /**
     * Rebuilds the normal queue in the order of the area's distance-sorted characters, with each
     * character's loaders oldest reservation first. Example: characters A, B and queue [B@t2,
     * A@t3, B@t1] give [A@t3, B@t1, B@t2]. A null area leaves the queue as it is.
     */
    private void sort( Area area ) {

        if ( area != null ) {

            List<CharacterView> sortedCharacters = area.getDistanceSortedCharacters();

            LinkedList<ParallelLoader> newParallelLoaders = new LinkedList<>();
            List<ParallelLoader> timeSortLoaders = new ArrayList<>();

            for ( CharacterView sortedCharacter : sortedCharacters ) {

                // Every parent character in the area must be a DLStandardCharacter, or this cast
                // throws.
                long id = ((DLStandardCharacter)sortedCharacter.getParentCharacter()).getCharacterId();

                for ( ParallelLoader loader : this.parallelLoaders ) {
                    if ( id == loader.getCharacterId() ) {
                        timeSortLoaders.add(loader);
                    }
                }

                if ( timeSortLoaders.size() > 0 ) {
                    Collections.sort(timeSortLoaders, this.loaderComparator);
                    newParallelLoaders.addAll(timeSortLoaders);
                    timeSortLoaders.clear();
                }
            }


            // If a queued loader's character is absent from the area, or a character appears twice
            // in the list, the counts differ and the old order is kept.
            if ( this.parallelLoaders.size() != newParallelLoaders.size() ) {

                if ( LogUtil.isEnable() ) {
                    LogUtil.logw(this.getClass().getSimpleName(), "sort faild");
                }

            } else {

                this.parallelLoaders = newParallelLoaders;
            }
        }
    }


    /**
     * Removes every queued loader with this id from both queues; a loader that has already started
     * is not stopped. The field parallelLoader holds each entry during the loops and is reset to
     * null at the end.
     */
    public synchronized void cancel( long cancelCharacterId ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "try cancel character id: " + cancelCharacterId);
        }

        for ( int i = 0; i < firstParallelLoaders.size(); i++ ) {

            this.parallelLoader = firstParallelLoaders.get(i);

            if ( cancelCharacterId == parallelLoader.getCharacterId() ) {
                this.deleteLoaders.add(parallelLoader);
            }
        }

        // Logs once per removed loader, so two matches log success twice.
        for ( int i = 0; i < deleteLoaders.size(); i++ ) {
            firstParallelLoaders.remove(deleteLoaders.get(i));

            if ( LogUtil.isEnable() ) {
                LogUtil.logi(DelayedLoader.class.getSimpleName(), "success cancel character id: " + cancelCharacterId + " from first parallel loader");
            }
        }
        this.deleteLoaders.clear();

        for ( int i = 0; i < this.parallelLoaders.size(); i++ ) {

            parallelLoader = this.parallelLoaders.get(i);

            if ( cancelCharacterId == parallelLoader.getCharacterId() ) {
                deleteLoaders.add(parallelLoader);
            }
        }

        for ( int i = 0; i < deleteLoaders.size(); i++ ) {
            parallelLoaders.remove(deleteLoaders.get(i));

            if ( LogUtil.isEnable() ) {
                LogUtil.logi(DelayedLoader.class.getSimpleName(), "success cancel character id: " + cancelCharacterId + " from parallel loader");
            }
        }
        this.deleteLoaders.clear();

        this.parallelLoader = null;
    }

    /**
     * Drops all notices for the character in every area, gathering matches first and removing them
     * afterwards.
     */
    public synchronized void releaseGoodByeNotice( long characterId ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "releaseGoodByeNotice/character id: " + characterId);
        }

        this.deleteNotices.clear();

        for ( int i = 0, size = this.goodByeNotices.size(); i < size; i++ ) {
            GoodByeNotify notice = this.goodByeNotices.get(i);
            if ( characterId == notice.getCharacterId() ) {
                this.deleteNotices.add(notice);
            }
        }

        for ( int i = 0, size = this.deleteNotices.size(); i < size; i++ ) {
            this.goodByeNotices.remove(this.deleteNotices.get(i));
        }
    }

    /**
     * Duplicates are not checked, so the same character and area can be stored more than once.
     */
    public synchronized void reserveGoodByeNotice( GoodByeNotify notice ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "reserveGoodByeNotice/character id: " + notice.getCharacterId() + " area id: " + notice.getAreaId());
        }

        this.goodByeNotices.add(notice);
    }

    /**
     * Returns the first notice that matches both area and character, or null when none does; the
     * list is not changed.
     */
    public synchronized GoodByeNotify isExistGoodByeNotice( int areaId, long characterId ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "isExistGoodByeNotice/character id: " + characterId + " area id: " + areaId);
        }

        GoodByeNotify findNotice = null;

        for ( int i = 0, size = this.goodByeNotices.size(); i < size; i++ ) {
            GoodByeNotify notice = this.goodByeNotices.get(i);
            if ( areaId == notice.getAreaId() && characterId == notice.getCharacterId() ) {
                findNotice = notice;
                break;
            }
        }

        return findNotice;
    }

    /**
     * Removes one occurrence through List.remove, which matches by equals.
     */
    public synchronized void removeGoodByeNotice( GoodByeNotify myNotice ) {

        if ( LogUtil.isEnable() ) {
            LogUtil.logi(DelayedLoader.class.getSimpleName(), "removeGoodByeNotice/character id: " + myNotice.getCharacterId() + " area id: " + myNotice.getAreaId());
        }

        this.goodByeNotices.remove(myNotice);
    }

    /**
     * True when the same character id and loader type is in either queue or is the current
     * threadLoader; a different type for the same character does not count.
     */
    public synchronized boolean isDuplication( long characterId, LoaderType loaderType ) {

        for ( int i = 0, size = this.firstParallelLoaders.size(); i < size; i++ ) {
            if ( this.firstParallelLoaders.get(i).getCharacterId() == characterId &&
                    this.firstParallelLoaders.get(i).getLoaderType() == loaderType ) {
                return true;
            }
        }


        for ( int i = 0, size = this.parallelLoaders.size(); i < size; i++ ) {
            if ( this.parallelLoaders.get(i).getCharacterId() == characterId &&
                    this.parallelLoaders.get(i).getLoaderType() == loaderType ) {
                return true;
            }
        }


        // threadLoader stays set after its loader finishes until update sees the normal queue
        // empty, so a load that has just finished can still count here.
        return (this.threadLoader != null && this.threadLoader.getCharacterId() == characterId &&
                this.threadLoader.getLoaderType() == loaderType);
    }

    /**
     * Walking is assumed by default: with no view or no animator the player counts as moving,
     * which holds back normal-queue loads. With no playing character it returns false.
     */
    public synchronized boolean isPlayerMoving() {

        boolean ifMoving = true;


        PlayerCharacter playingCharacter = User.getLocalUser().getPlayingCharacter();

        if (playingCharacter == null) {
            return false;
        }

        DLCharacterView playerView = (DLCharacterView) playingCharacter.getContentView();

        if (playerView != null) {

            CharacterAnimator animator = playerView.getCharacterAnimator();

            if (animator != null) {
                // Any walk speed not above zero, including NaN, counts as standing still.
                if (!(animator.getWalkSpeed() > 0.0f)) {
                    ifMoving = false;
                }
            }
        }


        return ifMoving;
    }

    /**
     * 新しくエリアに入った時、自分と同じエリアにいるキャラ全員の情報をサーバーに要求する処理
     * 要求を送信できた場合にtrueを返す
     */
    private boolean updateUsersInArea() {

        // Each null found along player, world and area is logged and yields false, so update
        // retries on its next passed check.
        boolean ifStart = false;

        PlayerCharacter playerCharacter;

        playerCharacter = User.getLocalUser().getPlayingCharacter();

        if ( playerCharacter == null ) {

            if ( LogUtil.isEnable() ) {
                LogUtil.loge(this.getClass().getSimpleName(), "playerCharacter is null");
            }

        } else {

            long characterId;
            int playerId;

            characterId = playerCharacter.getCharacterId();
            playerId = User.getLocalUser().getMmoPlayerID();

            World world = WorldManager.get().getCurrentWorld();

            if ( world == null ) {

                if ( LogUtil.isEnable() ) {
                    LogUtil.loge(this.getClass().getSimpleName(), "world is null");
                }
            } else {

                Area area = world.getCurrentArea();

                if ( area == null ) {

                    if ( LogUtil.isEnable() ) {
                        LogUtil.loge(this.getClass().getSimpleName(), "area is null");
                    }
                } else {

                    String ids = area.getUsersCharacterIdToString();

                    // Example: player id 12 and character id 345 give "UPUA#RQHI#12,345&" followed
                    // by the area's character-id string unchanged.
                    String command = "UPUA#RQHI#" + playerId + "," + characterId + "&" + ids;

                    MMO1Wrap.get().sendParamToAP(command);

                    if ( LogUtil.isEnable() ) {
                        LogUtil.logi(this.getClass().getSimpleName(), "updateUsersInArea/command: " + command);
                    }

                    ifStart = true;
                }
            }
        }

        return ifStart;
    }

    /**
     * ParallelLoaderListを、予約された時間順にソートする比較器
     */
    private class LoaderComparator implements Comparator<ParallelLoader> {

        /**
         * Orders by reservation time, earliest first.
         */
        public int compare(ParallelLoader lhs, ParallelLoader rhs) {

            int dest = 0;

            // Long.compareTo returns the order without the overflow that subtracting and casting
            // to int could give.
            dest = Long.valueOf(lhs.getStartNanoTime()).compareTo(Long.valueOf(rhs.getStartNanoTime()));

            return dest;
        }
    }
}
