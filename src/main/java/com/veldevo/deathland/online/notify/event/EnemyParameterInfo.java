/*
 * Spawns or refreshes an enemy from server parameters. A World delivery only hands the event to
 * EnemyLoaderManager, which is expected to call back with an area. An area delivery picks the new
 * loading path when monsterId is nonzero, otherwise the old one. Both paths skip dead enemies and
 * look the enemy up by unitID. If it is missing, they download its resources, run an EnemyLoader
 * on the calling thread and search again. The enemy delivery then places it, turns it and applies
 * its HP. isFinished reports true after the first call.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.enemy.AdditionalEnemyInfo;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.enemy.EnemyResourceFetcher;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.entity.facade.map.MapMonsterFacade;
import com.veldevo.deathland.online.MmoIDUtil;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoaderManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.MultiFrameNotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashSet;

/**
 * @brief 敵のHPとUIDを通知
 */
public class EnemyParameterInfo implements MultiFrameNotifyEvent {
	/**
	 * In-area ID used for every lookup; the old path also derives the map monster key from it.
	 */
	int unitID;
	int curHP;
	int maxHP;
	float posX;
	float posZ;
	float angle;

	long mapMonsterId;
	/**
	 * Zero selects the old loading path; any other value selects the new one.
	 */
	long monsterId;
	int groupId;
	int insertType;
	int insertDistance;
	float insertAngleY;
	int abilityCondition;
	String abilityText;


	/**
	 * @param unitID	固有ID
	 * @param curHP		敵のHP
	 * @param posX		X座標
	 * @param posZ		Z座標
	 * @param angle		角度
	 */
	public EnemyParameterInfo(int unitID, int curHP, int maxHP, float posX, float posZ, float angle, long mapMonsterId, long monsterId, int groupId, int insertType, int insertDistance, float _insertAngleY, int _abilityCondition, String _abilityText) {
		this.unitID = unitID;
		this.curHP = curHP;
		this.maxHP = maxHP;
		this.posX = posX;
		this.posZ = posZ;
		this.angle = angle;
		this.mapMonsterId = mapMonsterId;
		this.monsterId = monsterId;
		this.groupId = groupId;
		this.insertType = insertType;
		this.insertDistance = insertDistance;
		LogUtil.logi(getClass().getSimpleName(), "unitID " + unitID + ", insertType " + insertType +", insertDistance " + insertDistance);
		this.insertAngleY = _insertAngleY;
		this.abilityCondition = _abilityCondition;
		// A null _abilityText makes this constructor throw.
		this.abilityText = new String(_abilityText);
	}

	@Override
	/**
	 * エリアから固有IDを検索してHPを通知
	 */
	public void notify(Area area) {

		// Both branches end in notify(EnemyCharacter), so either way placement and HP are applied
		// the same way.
		if(monsterId!=0){
			newEnemyLoad(area);

		}else{
			oldEnemyLoad(area);
		}
 
	}

	@Override
	public void notify(User user) {

	}

	@Override
	public void notify(PlayerCharacter character) {
	}

	@Override
	public void notify(EnemyCharacter enemy) {

		DLEnemyCharacter dlEnemy = (DLEnemyCharacter)enemy;

		// Skips a null enemy, which is what remains when loading found or built nothing. It also
		// skips an enemy that is both appeared and reentered, so a duplicate notification does not
		// move it again.
		if (dlEnemy == null || (dlEnemy.isAppeared() && dlEnemy.isReentered())) {
			if (LogUtil.isEnable())
				LogUtil.loge(getClass().getSimpleName(), "error: enemy is not in current area");
			return;
		}
		if (LogUtil.isEnable())
			LogUtil.logi(getClass().getSimpleName(), "enemy character notify/mmoid is " + enemy.getMmoTempId());
		// appear is called before reentered is set, so the guard above can only reject a later
		// duplicate of this event.
		dlEnemy.appear(posX, posZ);
		dlEnemy.setReentered(true);

		dlEnemy.getContentView().setRotation(angle, 0, 0); //Y軸回転を与えるという暗黙の想定
		dlEnemy.setAppearAngle(angle);

		// HP is applied last, after the enemy is placed and turned.
		dlEnemy.onNotifyParameters(curHP, maxHP);

	}

	@Override
	public void notify(CharacterView characterView) {

	}

	@Override
	/**
	 * エリア情報が入手できない場合はエリアのインスタンスに通知にきてもらう
	 */
	public void notify(World world) {
		// The event itself is queued, not a copy, so its fields are what the later area delivery
		// will read.
		EnemyLoaderManager.get().addEnemyParameterInformation(this);
	}

	@Override
	public boolean isFinished() {
		// Always true, so the event is treated as done after one frame.
		return true;
	}


	/** 従来通信系でのpop。
	 * 
	 * @param area
	 */
	private void oldEnemyLoad(Area area) {
		// An enemy with zero or negative HP is never spawned or updated.
		if (curHP <= 0) {
			return;
		}
		EnemyCharacter enemy = area.searchEnemyByID(unitID,
				true, false);
		if (enemy == null) {
		    	// The map monster key is unitID minus MmoIDUtil.MMOID_MONSTER_ADD. If no record
		    	// exists, enemy stays null and the final notify logs an error.
		    	MapMonster mapMonster = MapMonsterFacade.get().findById(unitID - MmoIDUtil.MMOID_MONSTER_ADD);
		    	if (mapMonster != null) {

			    	//リソースダウンロード	
				    	HashSet<Long> resourceSet = new HashSet<Long>();
				    	EnemyResourceFetcher.get().fetchEnemyResource(mapMonster.getMonster_master_id(), resourceSet);
				    	// Resources are downloaded before the loader runs, so the loader has them
				    	// when it builds the enemy.
				    	DownloadManager.get().checkOrDownloadBundle(resourceSet, true);

		        		// run() executes the loader on this thread, so the search on the next line
		        		// can already find the new enemy.
		        		new EnemyLoader(getClass(),mapMonster, true).run();
		        		enemy = area.searchEnemyByID(unitID, true, false);
		    	}
	  	}
		notify(enemy);
	}

	/** 新通信系でのpop。
	 * 
	 * @param area
	 */
	private void newEnemyLoad(Area area) {
		if (curHP <= 0) {
			return;
		}
		EnemyCharacter enemy = area.searchEnemyByID(unitID,
				true, false);
		if (enemy == null) {


			//リソースダウンロード
			HashSet<Long> resourceSet = new HashSet<Long>();
			EnemyResourceFetcher.get().fetchEnemyResource(monsterId, resourceSet);
			DownloadManager.get().checkOrDownloadBundle(resourceSet, true);

			// All server parameters go to the loader here; the old path passes only the map
			// monster record.
			AdditionalEnemyInfo addInfo = new AdditionalEnemyInfo(unitID, monsterId, curHP, maxHP, posX, posZ, angle, groupId, mapMonsterId, insertType,
					insertDistance, insertAngleY, abilityCondition, abilityText);
			new EnemyLoader(getClass(), addInfo, unitID, true).run();
			enemy = area.searchEnemyByID(unitID, true, false);
		}
		notify(enemy);
	}
}
