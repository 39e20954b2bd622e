/*
 * Applies server spirit HP values for one user in the world's current area. notify(Area) walks
 * every SPHPData entry: for the local user, entries with a slot id of 30 or more are written into
 * EquipSpiritInfoManager, and the entry whose slot id equals equipSlot provides the HP pair. The
 * quick-change spirit UI is then refreshed for the local user, and that HP pair is set on the
 * user's playing character whether or not the user is local. notify(World) simply forwards to the
 * current area.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EquipSpiritInfoManager;
import com.veldevo.deathland.online.notify.builder.SPHPBuilder;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class NotifyEquipSpiritHp implements NotifyEvent {
	private int mmoId;
	private int charaId;
	/**
	 * Raw slot id (not offset) whose HP is pushed to the playing character; compared directly with
	 * each entry's slot id.
	 */
	private int equipSlot;
	private SPHPBuilder.SPHPData[] spiritHpData;
	
	public NotifyEquipSpiritHp(int mmoId, int charaId, int eSlot, SPHPBuilder.SPHPData[] sphp) {
		this.mmoId = 0;
		this.charaId = 0;
		this.equipSlot = 0;
		this.spiritHpData = null;
		this.mmoId = mmoId;
		this.charaId = charaId;
		this.equipSlot = eSlot;
		this.spiritHpData = sphp;
	}

	@Override
	public void notify(Area area) {
		//自分のMmoIDと一致するUserの持ちキャラのEquipSpiritを一致するSlot化チェックし回復させる。
		User user = area.searchUser(this.mmoId);
		// hp and maxhp stay 0 when no entry matches equipSlot, and those zeros are still applied
		// to the character below if equipSlot is 30 or more.
		int hp = 0;
		int maxhp = 0;
		if( null != user && null != spiritHpData ){
			//Notify update localData.
		    for (SPHPBuilder.SPHPData sp : spiritHpData) {
		    	if( user == User.getLocalUser() ) {
		    		// Slot ids are shifted down by 30 for the manager: slot id 32 maps to index 2,
		    		// while 29 gives -1 and is skipped.
		    		int targetSlot = sp.getSlotId() - 30;
		    		if( targetSlot >= 0 ) {
		    			//本人の場合はUserのEquipSpiritInfoの同期のためupdateする。
		    	        if (LogUtil.isEnable()) {
		    	            LogUtil.logi(this.getClass().getSimpleName(), 
		    	            		"SPHP# NotifyEquipSpiritHp slot=" + sp.getSlotId() + ", hp=" + sp.getHp() +", maxHp=" + sp.getMaxHp() );
		    	        }
		    			EquipSpiritInfoManager.get().setHp(targetSlot, sp.getHp(), sp.getMaxHp() );
		    				
		    		}
		    	}
		    	
		    	// If several entries share equipSlot, the last one in the array supplies the
		    	// values.
		    	if( this.equipSlot == sp.getSlotId() ) {
		    		//回復対象のEquipSlotIDと一致する時だけ回復再計算用データを保存。
		    		hp = sp.getHp();
		    		maxhp = sp.getMaxHp();
		    	}
		    	
		    }
		    

		    if( user == User.getLocalUser() ) {
		    	//QuickChangeSpiritUIはEquipSpiritInfoと同期しているのでそれも更新しておく。(LocalUser限定)
			    QuickChangeSpiritUI uI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
			    if (uI != null) {
			    	uI.updateWithCurrentEntities();
			    }
		    }
		    

		    //アクティブで使っている精霊関係の設定(キャラに表示されているもの)はLocalUser以外のキャラも同期を取る
		    DLStandardCharacter targetChara = (DLStandardCharacter)user.getPlayingCharacter();
		    if( targetChara != null) {
		    	
		    	// Same offset as for the manager: equipSlot 31 sets HP on index 1, and a value
		    	// below 30 leaves the character unchanged.
		    	int baseSid = this.equipSlot - 30;
	    		if( baseSid >= 0 ) {
	    			//ベースになるSpiritSlotIDに対するHP復旧。
			    	targetChara.setCurrentHP(hp, baseSid);
			    	targetChara.setHPMax(maxhp, baseSid);
			    	// Called after both current and max HP are set, so the bar is redrawn from the
			    	// new pair.
			    	targetChara.updateHPBar();
			        if (LogUtil.isEnable()) {
			            LogUtil.logi(this.getClass().getSimpleName(), 
			            		"SPHP# NotifyEquipSpiritHp player recovery HP:" + targetChara.getCurrentHP() + "/" + targetChara.getMaxHP() );
			        }
	    			
	    		}
		    }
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
	}

	@Override
	public void notify(CharacterView characterView) {
	}

	@Override
	public void notify(World world) {
		this.notify(world.getCurrentArea());
	}

}
