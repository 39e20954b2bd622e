/*
 * Resolves and plays the voice for a monster event. playMonsterVoice maps a monster master id to
 * its monster type through MonsterFacade. It then picks one of three voice file names from the
 * MonsterVoice record for that type, finds the Sound with that exact name through SoundFacade, and
 * passes its resource code to the platform SEManager. Failed lookups return an empty string or
 * null instead of throwing, and are logged only when logging is enabled.
 */
package com.veldevo.deathland.entity.facade.sound;

import com.veldevo.deathland.audio.SEManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.sound.MonsterVoice;
import com.veldevo.deathland.entity.entity.sound.Sound;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

public class MonsterVoiceFacade extends SerializableEntityFacade
{
  /**
   * Eagerly created shared instance; get() hands out this one object.
   */
  private static MonsterVoiceFacade    self = new MonsterVoiceFacade(MonsterVoice.class);
  

  private static final long serialVersionUID = -4796893700679592132L;

  protected MonsterVoiceFacade(Class<? extends Entity> entityClass)
  {
    super(entityClass);
  }

  public static MonsterVoiceFacade get() { return self; }

  

  /** id で検索 */
  public MonsterVoice findById(long id)
  {
    return (MonsterVoice)getEntity(id);
  }
  
  /** モンスタータイプで検索 */
  public MonsterVoice findByMonsterType(int monsterType)
  {
    LongSparseArray<Entity> sa = getSparseArray();
    final int size = sa.size();
    for(int i = 0; i < size; ++i)
    {
      MonsterVoice v    = (MonsterVoice)sa.valueAt(i);

      if( v.getMonster_type() == monsterType ) return v;
    }
    
    return null;
  }
  
  /** モンスターの音声ファイル名をもらう */
  public String getMonsterVoice(int monsterType, VoiceType voiceType)
  {
    MonsterVoice  monsterVoice = findByMonsterType(monsterType);
    
    // A missing record gives an empty file name, which the caller then looks up by name in
    // SoundFacade.
    if( monsterVoice == null ) {
      if( LogUtil.isEnable() ) LogUtil.logi("MonsterVoiceFacade", "monster voice is not found");
      return "";
    }
    
    String name = "";
    // SMALL_HIT, LARGE_HIT and DEAD map to voice slots 00, 01 and 02. NONE has no case, so name
    // stays the empty string it was set to.
    switch(voiceType)
    {
    case SMALL_HIT:
      name  = monsterVoice.getVoice_00();
    break;
    
    case LARGE_HIT:
      name  = monsterVoice.getVoice_01();
    break;
    
    case DEAD:
      name  = monsterVoice.getVoice_02();
    break;
    }
    
    return name;
  }

  /** モンスターマスタIDからモンスターの音声ファイル名を取得する */
  public String getVoiceFileFromMonsterId(long monsterMstId, VoiceType  voiceType )
  {
    Monster monster = MonsterFacade.get().findById(monsterMstId);
    if( monster == null ) {
      if( LogUtil.isEnable() ) LogUtil.logi("MonsterVoiceFacade", "monster is not found");
      return "";
    }

    return getMonsterVoice(monster.getMonsterType(), voiceType);
  }
  
  /** モンスターマスタIDに対応する音声を再生する */
  public void playMonsterVoice(long monsterMstId, VoiceType  voiceType )
  {
    SEManager   seManager = PlatformFactory.get().getSEManager();
    // When playback is disabled, nothing is looked up at all.
    if( seManager.isPlayEnable() ) {
      String    fileName = getVoiceFileFromMonsterId(monsterMstId, voiceType );
      // リソースコードを調べる
      Sound sound       = SoundFacade.get().findByName(fileName);
      // A file name that matches no Sound name leads to the not-found log instead of playback.
      if( sound != null ) {
        // play reports failure by returning false, and the failure is only logged; this method
        // returns nothing to the caller either way.
        if( !seManager.play(sound.getResource_code()) ) {
          if( LogUtil.isEnable() ) LogUtil.logi("MonsterVoiceFacade", "sound failed");
        }
      }
      else {
        if( LogUtil.isEnable() ) LogUtil.logi("MonsterVoiceFacade", "not found sound");
      }
    }
  }

  @Override
  public long getSerialVersionUID()
  {
    return serialVersionUID;
  }
  
  /**
   * NONE selects no voice slot in getMonsterVoice.
   */
  public enum VoiceType {
    NONE,
    SMALL_HIT,
    LARGE_HIT,
    DEAD,
  }
}
