/*
 * Builds one enemy on a loader thread, from either a server enemy-info record or a map monster,
 * then prepares and hides its view. It checks the enemy into the current area, either on the same
 * thread or by posting to the update task's handler. The loader marks itself finished only after
 * check-in, or when building yields nothing, and queue managers poll that flag before starting the
 * next loader.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.enemy.AdditionalEnemyInfo;
import com.veldevo.deathland.character.enemy.EnemyBuilder;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;

/**
 * EnemyLoader：敵を生成するクラス
 *
 * 敵情報を持ったAdditionalEnemyInfoもしくは
 * MapMonsterを元に敵を作成します
 *
 * また、アップデートスレッドで実行中かどうかのフラッグも持っています
 */
public class EnemyLoader extends ParallelLoader {

    /**
     * Source used when useEnemyInfo is true; null for map-monster loaders.
     */
    private AdditionalEnemyInfo enemyInfo;

    private boolean useEnemyInfo;

    private long mmoId;

    /**
     * True runs check-in directly on the loader thread; false posts it to the update task.
     */
    private boolean updateThread;


    private MapMonster mapMonster;


    /**
     * 敵を生成します
     * 敵の情報はAdditionalEnemyInfoクラスより生成されます
     */
    public EnemyLoader( Class<?> calledBy, AdditionalEnemyInfo enemyInfo, long mmoId, boolean updateThread ) {
        super(calledBy, LoaderType.Enemy);

        this.enemyInfo = enemyInfo;
        this.mmoId = mmoId;
        this.updateThread = updateThread;

        this.useEnemyInfo = true;
    }

    /**
     * 敵を生成します
     * 敵の情報はMapMonsterクラスより取得されます
     */
    public EnemyLoader(Class<?> calledBy, MapMonster mapMonster, boolean updateThread) {
        super( calledBy, LoaderType.Enemy );

        this.mapMonster = mapMonster;
        // Map-monster ids are shifted by MmoIDUtil.MMOID_MONSTER_ADD, so id 7 becomes 7 plus that
        // offset; getCharacterId returns this shifted id.
        this.mmoId = mapMonster.getId()+MmoIDUtil.MMOID_MONSTER_ADD;
        this.updateThread = updateThread;

        this.useEnemyInfo = false;
    }

    /**
     * Defaults to posting check-in to the update task.
     */
    public EnemyLoader( Class<?> calledBy, MapMonster mapMonster ) {
        this(calledBy, mapMonster, false);
    }


    /**
     * Runs on a ParallelLoadThread. If the builder returns null, check-in never happens and the
     * loader reports finished at once.
     */
    @Override
    public void run() {

        EnemyCharacter enemyCharacter;

        if ( this.useEnemyInfo ) {
            enemyCharacter = EnemyBuilder.get().createEnemy(this.enemyInfo);
        } else {
            enemyCharacter = EnemyBuilder.get().createEnemy(this.mapMonster);
        }

        if ( enemyCharacter != null ) {

            // 一度非表示で敵部位メッシュなどを追加し、prepare()を呼び
            enemyCharacter.getContentView().prepare();
            // The enemy stays hidden after check-in; nothing in this class makes it visible.
            enemyCharacter.getContentView().setVisible(false);


            // アップデートスレッドで行う
            final EnemyCharacter checkInEnemy = enemyCharacter;

            // In the posted case the loader thread ends before check-in, and isFinished turns true
            // only when the handler runs the runnable.
            if ( this.updateThread ) {
                this.checkIn(checkInEnemy);
            } else {
                OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {
                    public void run() {
                        checkIn(checkInEnemy);
                    }
                });
            }
        } else {
            this.setFinished();
        }
    }

    /**
     * When an enemy is built, the loader reports finished after checking it into the current area,
     * or at once when there is none. Queue managers wait on this before starting the next loader.
     */
    private void checkIn( EnemyCharacter checkInEnemy ) {
        World world = WorldManager.get().getCurrentWorld();
        Area area = world != null ? world.getCurrentArea() : null;
        if (area != null) area.checkInEnemy(checkInEnemy);
        this.setFinished();

    }

    @Override
    long getCharacterId() {

        return this.mmoId;
    }
}
