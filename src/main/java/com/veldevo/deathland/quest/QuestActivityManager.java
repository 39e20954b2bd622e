/*
 * Keeps the rental data received during a quest in UTSUSEMI_NUM fixed slots, reached through the
 * shared instance from get(). setRentalMessage copies entries into free slots, lookups go by
 * character ID, and clearRentalData empties all slots.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestActivityManager {
	public final static int UTSUSEMI_NUM = 2;
	private static QuestActivityManager self = new QuestActivityManager();
	
	
	private UtsusemiRentalData[] utsusemiRentalData ;
	public static QuestActivityManager get(){
		return self;
	}
	public QuestActivityManager(){
		utsusemiRentalData = new UtsusemiRentalData[UTSUSEMI_NUM];
		// Every slot starts empty, so the first entries stored fill slots 0 and 1 in order.
		clearRentalData();
	}
	//空いている最初の枠に残り香のコピーを入れる．空きがなければ何もしない．
	public void setRentalMessage(UtsusemiRentalData data){
		for(int i = 0; i < UTSUSEMI_NUM;i++){
			if(utsusemiRentalData[i] == null){
				// Logged only when both the build's standard-log flag and LogUtil are enabled.
				if(BuildManager.get().isStandard_log()){
					if(LogUtil.isEnable())LogUtil.logi("QuestActivityManager","QuestActivityManager.setRentalMessage("+i+") = " + data.toString());
				}
				utsusemiRentalData[i] = new UtsusemiRentalData(data);
				break;
			}
		}
	}
	public void clearRentalData(){
		for(int i = 0; i < UTSUSEMI_NUM;i++){
			utsusemiRentalData[i] = null;
		}
	}
	/**
	 * 指定のキャラクター（プレイヤー）のＩＤからそのキャラクターが残した残り香を返す．
	 * @param charid
	 * @return null なら しらない
	 */
	public UtsusemiRentalData getUtsusemiRentalDataByCharacterId(long charid){
		for(int i = 0; i < UTSUSEMI_NUM;i++){
			if(utsusemiRentalData[i] == null)continue;
			// Slots are scanned in order, so when two entries share a character ID the lower slot
			// wins.
			if(utsusemiRentalData[i].getCharacterId() == charid){
				return utsusemiRentalData[i];
			}
			
		}
		return null;
		
	}
}
