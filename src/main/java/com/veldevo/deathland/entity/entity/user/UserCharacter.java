/*
 * Holds one player character's stored state as an Entity: mostly plain fields with getters and
 * setters, plus a few methods that reach shared singletons. Six spirit-slot id fields are read and
 * written by index 0..5 through getSpiritId and setSpiritId, and getSpirit, getEquippedSpirit and
 * swapSpiritId build on that pair. An id of 0 stands for an empty slot. Weapon, item and spirit
 * lookups go through UserItemFacade and UserSpiritFacade, setPollution_count also notifies
 * OverdoseManager, and updateSystemTextureDetector unpacks the appearance fields into
 * SystemTextureDetector.
 */
package com.veldevo.deathland.entity.entity.user;

import com.veldevo.deathland.character.player.SystemTextureDetector;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Collection;
import java.util.Date;

public class UserCharacter implements Entity {
  /**
   * Also exposed through getSerialVersionUID, which Entity declares.
   */
  private static final long serialVersionUID = 2586286413235917842L;

  private long    id;
  private User user;
  private int     character_type;
  private Date    loggedin_at;
  private Date    loggedout_at;
  private long    map_id;
  private long    map_x;
  private long    map_y;
  private long    map_z;  
  private String  name;
  private String  sex;
  private int     hunter_level;
  /**
   * Capped at 9,999,999,999 by its setter, so it never exceeds ten decimal digits when set through
   * setExperience.
   */
  private long    experience;
  private long    money;
  private int     hair_style;
  /**
   * Packed decimally as hue * 1,000,000 + saturation * 1,000 + value; updateSystemTextureDetector
   * unpacks it.
   */
  private int     hair_color;
  private int     face_pattern;
  /**
   * Packed the same way as hair_color.
   */
  private int     skin_color;
  private int     body_size;
  /**
   * Inventory id of the equipped weapon within the equipped weapon group; 0 means no weapon.
   */
  private int     set_weapon;
  /**
   * 0 for none, otherwise 30 plus a spirit slot index, so codes 30..35 stand for slots 0..5.
   */
  private int     equip_spirits;
  private int     title_forward;
  private int     title_flag;
  private int     login_flag;
  private long    agent_id;
  private int     pollution_count;
  private String  profileMessage;
  private long lastLoginTime;
  private long last_login_world_id;
  private long fellow_point;
  private long mail_quest_reply_flag;
  private long loginDays = 0;

  /**
   * Spirit ids for slots 0..5 in that order; 0 marks an empty slot, which getSpirit turns into
   * null.
   */
  private long spirit1, spirit2, spirit3, spirit4, spirit5, spirit6;

  private long synthesizeSlotStatus = 0;

  /**
   * A nonzero value here enables the extra slot at index 3, 4 or 5 respectively, as checked by
   * isSpiritSlotEnable.
   */
  private long spiritRestTime4 = 0;
  private long spiritRestTime5 = 0;
  private long spiritRestTime6 = 0;

  private long expansion11 = 0;

  private long greetDate = 0;
  private long totalLoginDays = 0;
  private long baseLoginBonusPages = 0;
  private long baseLoginBonusDays = 0;
  private long baseLoginBonusId = 0;

  private String balloonComment;

  private long spiritDeletePoint = 0;

  private long multiQuestClearNum = 0;

  private long questReplayFlag = 0;

  private long expirationExtendedWarehouse;
  private int countExtendedWarehouse;
  
  private long exp;
  private int star;
  private int count_extened_bag_item; // 拡張したアイテムバッグ数
  private int count_extened_held_spirit; //拡張したスピリット所持数
  private int login_bonus_count;
  private long guild_point; //ギルドポイント
  
  
  @Override public long getId() {
    return this.id;
  }
  @Override public void setId(long id) {
    this.id = id;
  }

  public User getUser() {
    return this.user;
  }
  public void setUser(User user) {
    this.user = user;
  }

  public int getCharacter_type() {
    return this.character_type;
  }
  public void setCharacter_type(int character_type) {
    this.character_type = character_type;
  }

  public Date getLoggedin_at() {
    return this.loggedin_at;
  }
  public void setLoggedin_at(Date loggedin_at) {
    this.loggedin_at = loggedin_at;
  }

  public Date getLoggedout_at() {
    return this.loggedout_at;
  }
  public void setLoggedout_at(Date loggedout_at) {
    this.loggedout_at = loggedout_at;
  }
  
  public long getMap_id() {
    return this.map_id;
  }
  public void setMap_id(long map_id) {
    this.map_id = map_id;
  }

  public long getMap_x() {
    return this.map_x;
  }
  public void setMap_x(long map_x) {
    this.map_x = map_x;
  }

  public long getMap_y() {
    return this.map_y;
  }
  public void setMap_y(long map_y) {
    this.map_y = map_y;
  }

  public long getMap_z() {
    return this.map_z;
  }
  public void setMap_z(long map_z) {
    this.map_z = map_z;
  }

  public String getName() {
    return this.name;
  }
  public void setName(String name) {
    this.name = name;
  }

  public String getSex() {
    return this.sex;
  }
  public void setSex(String sex) {
    this.sex = sex;
  }

  public int getHunter_level() {
    return this.hunter_level;
  }
  
  public void setHunter_level(int hunter_level) {
    this.hunter_level = hunter_level;
  }

  public long getExperience() {
    return this.experience;
  }
  
  public void setExperience(long experience) {
    // Clamps only from above: 12,000,000,000 is stored as 9,999,999,999, while a negative value is
    // stored as given.
    if (experience > 9999999999L) {
      this.experience = 9999999999L;
    } else {
      this.experience = experience;
    }      
  }

  public long getMoney() {
    return this.money;
  }
  public void setMoney(long money) {
    // Same upper clamp as setExperience and likewise no lower bound, so a negative amount is kept.
    if (money > 9999999999L) {
      this.money = 9999999999L;
    } else {
      this.money = money;
    }    
  }

  public int getHair_style() {
    return this.hair_style;
  }
  public void setHair_style(int hair_style) {
    this.hair_style = hair_style;
  }

  public int getHair_color() {
    return this.hair_color;
  }
  public void setHair_color(int hair_color) {
    this.hair_color = hair_color;
  }

  public int getFace_pattern() {
    return this.face_pattern;
  }
  public void setFace_pattern(int face_pattern) {
    this.face_pattern = face_pattern;
  }

  public int getSkin_color() {
    return this.skin_color;
  }
  public void setSkin_color(int skin_color) {
    this.skin_color = skin_color;
  }

  public int getBody_size() {
    return this.body_size;
  }
  public void setBody_size(int body_size) {
    this.body_size = body_size;
  }

  public int getSet_weapon() {
    return this.set_weapon;
  }
  public void setSet_weapon(int set_weapon) {
    this.set_weapon = set_weapon;
  }

  public void setEquip_spirits(int equip_spirits) {
    this.equip_spirits = equip_spirits;
  }
  public int getEquip_spirits() {
    return equip_spirits;
  }

  public int getTitle_forward() {
    return title_forward;
  }
  public void setTitle_forward(int title_forward) {
    this.title_forward = title_forward;
  }

  public int getTitle_flag() {
    return this.title_flag;
  }
  
  public void setTitle_flag(int title_flag) {
    this.title_flag = title_flag;
  }
  
  public void setPollution_count(int pollution_count) {
    this.pollution_count = pollution_count;
    // Forwards every new count to OverdoseManager.login, so each call of this setter has that side
    // effect as well as storing the field.
    OverdoseManager.get().login(pollution_count);
  }
  public int getPollution_count() {
    return this.pollution_count;
  }

  public Collection<UserItem> getUserItems() {
    // Returns the facade's findAll result directly; unlike getUserSpirits it passes no character
    // id.
    return UserItemFacade.get().findAll();
  }

  public Collection<UserSpirit> getUserSpirits() {
    // Queries with this.id, which is 0 until setId is called, so the id must be set first for the
    // result to belong to this record.
    return UserSpiritFacade.get().findByCharacter(this.id);
  }
  
  //装備中武器データの取得
  public UserItem getEquippedWeapon() {
    // Zero is the no-weapon marker and skips the facade; any other value is looked up as the
    // inventory id among equipped weapons.
    if (this.set_weapon == 0) {
      return null;
    } else {
      return UserItemFacade.get().findByGroupTypeInventoryId(ItemGroup.EQUIPPED, ItemType.WEAPON, this.set_weapon);
    }
  }
  
  //装備中スピリットの取得
  public UserSpirit getEquippedSpirit() {
    if (getEquip_spirits() == 0) {
      return null;
    } else {
      // Converts the stored code to a slot index, e.g. 32 gives 2 and thus spirit3; codes outside
      // 30..35 reach getSpiritId's default branch and yield null.
      return this.getSpirit(getEquip_spirits() - 30);
    }
  }
  
  public UserSpirit getSpirit(int id) {
    // An out-of-range index and an empty slot both give id 0, which returns null without a facade
    // lookup.
    long targetSpiritId = getSpiritId(id);
    return targetSpiritId == 0 ? null : UserSpiritFacade.get().findById(targetSpiritId);
  }
  
  public long getSpiritId(int id){
    // Index 0..5 maps to spirit1..spirit6.
    switch (id) {
      case 0:return getSpirit1();
      case 1:return getSpirit2();
      case 2:return getSpirit3();
      case 3:return getSpirit4();
      case 4:return getSpirit5();
      case 5:return getSpirit6();
      default:
        // Unknown indices are logged only when logging is on, and answer 0 so callers see an empty
        // slot rather than an exception.
        if (LogUtil.isEnable()) {
           LogUtil.loge("UserCharacter","Cant find spirit " + EquipSlot.fromInt(id));
        }
        return 0;         
    }
  }
  
  public void setSpiritId(int index, long id){
    // There is no default branch, so an index outside 0..5 is silently ignored.
    switch (index) {
    case 0:spirit1 = id;break;
    case 1:spirit2 = id;break;
    case 2:spirit3 = id;break;
    case 3:spirit4 = id;break;
    case 4:spirit5 = id;break;
    case 5:spirit6 = id;break;
  }      
  }
  
  public void swapSpiritId(int src, int dst) {
    // Both ids are read before either write, so no value is lost: with spirit1=7 and spirit3=9,
    // swapSpiritId(0, 2) leaves spirit1=9 and spirit3=7. If one index is out of range it reads as
    // 0 and its write is dropped, so swapSpiritId(0, 7) sets spirit1 to 0.
    long srcId = getSpiritId(src);
    long dstId = getSpiritId(dst);
    setSpiritId(dst, srcId);
    setSpiritId(src, dstId);
  }
  
  public long[] getSpiritIds(){
    // Builds a fresh array in slot order 0..5 on each call, so writes to the array do not reach
    // the fields.
    return new long[]{getSpirit1(), getSpirit2(), getSpirit3(), getSpirit4(), getSpirit5(), getSpirit6()};
  }

  public void updateSystemTextureDetector() {
    // Splits each colour into three decimal groups: skin_color 120150080 gives hue 120, saturation
    // 150 and value 80.
    int sh = skin_color / 1000000;
    int ss = skin_color / 1000 % 1000;
    int sv = skin_color % 1000;

    int hh = hair_color / 1000000;
    int hs = hair_color / 1000 % 1000;
    int hv = hair_color % 1000;

    // Integer.parseInt throws NumberFormatException when sex is null or not numeric, and since
    // gender is set first, no detector setter runs in that case.
    SystemTextureDetector.get().setGender( Integer.parseInt(sex) );
    SystemTextureDetector.get().setFacePattern( SystemTextureDetector.adjustFacePattern(face_pattern) );
    SystemTextureDetector.get().setHairStyle( SystemTextureDetector.adjustHairStyle(hair_style) );
    // Saturation and value above 100 become negative offsets via 100 - x, so 150 turns into -50
    // while 80 stays 80; hue passes through unchanged. Hair uses the same mapping on the next
    // line.
    SystemTextureDetector.get().setSkinHSV( sh, ss > 100 ? -ss + 100 : ss, sv > 100 ? -sv + 100 : sv );
    SystemTextureDetector.get().setHairHSV( hh, hs > 100 ? -hs + 100 : hs, hv > 100 ? -hv + 100 : hv );
  }

  /**
   * These write the same fields as setSpiritId with indices 0..5, without its index switch.
   */
  public void setSet_spirit1(long spirit1) {
    this.spirit1 = spirit1;
  }
  public void setSet_spirit2(long spirit2) {
    this.spirit2 = spirit2;
  }
  public void setSet_spirit3(long spirit3) {
    this.spirit3 = spirit3;
  }
  public void setSet_spirit4(long spirit4) {
    this.spirit4 = spirit4;
  }
  public void setSet_spirit5(long spirit5) {
    this.spirit5 = spirit5;
  }
  public void setSet_spirit6(long spirit6) {
    this.spirit6 = spirit6;
  }


  public void setLogin_flag(int login_flag){
    this.login_flag = login_flag;
  }
  public int getLogin_flag() {
    return this.login_flag;
  }
  public void setAgent_id(long agent_id){
    this.agent_id = agent_id;
  }
  public long getAgent_id(){
    return agent_id;
  }

  public long getSpirit1() {
    return spirit1;
  }
  public long getSpirit2() {
    return spirit2;
  }
  public long getSpirit3() {
    return spirit3;
  }
  public long getSpirit4() {
    return spirit4;
  }
  public long getSpirit5() {
    return spirit5;
  }
  public long getSpirit6() {
    return spirit6;
  }
  
  public void setProfileMessage(String profileMessage) {
    this.profileMessage = profileMessage;
  }
  public String getProfileMessage() {
    return profileMessage;
  }

  public void setLastLoginTime(long lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }
  public long getLastLoginTime() {
    return lastLoginTime;
  }

  public long getLast_login_world_id() {
    return last_login_world_id;
  }
  public void setLast_login_world_id(long last_login_world_id) {
    this.last_login_world_id = last_login_world_id;
  }

  public long getFellow_point() {
      return this.fellow_point;
  }
  public void setFellow_point(long fellow_point) {
    this.fellow_point = fellow_point;
  }
  public long getMail_quest_reply_flag() {
      return this.mail_quest_reply_flag;
  }
  public void setMail_quest_reply_flag(long mail_quest_reply_flag){
    this.mail_quest_reply_flag = mail_quest_reply_flag;
  }

  public long getLoginDays(){
    return loginDays;
  }
  public void setLoginDays( long loginDays ){
    this.loginDays = loginDays;
  }

  public long getSynthesizeSlotStatus() {
    return synthesizeSlotStatus;
  }
  public void setSynthesizeSlotStatus( long synthesizeSlotStatus ){
    this.synthesizeSlotStatus = synthesizeSlotStatus;
  }

  public long getSpiritRestTime4() {
    return spiritRestTime4;
  }
  public void setSpiritRestTime4( long spiritRestTime ){
    this.spiritRestTime4 = spiritRestTime;
  }
  public long getSpiritRestTime5() {
    return spiritRestTime5;
  }
  public void setSpiritRestTime5( long spiritRestTime ){
    this.spiritRestTime5 = spiritRestTime;
  }
  public long getSpiritRestTime6() {
    return spiritRestTime6;
  }
  public void setSpiritRestTime6( long spiritRestTime ){
    this.spiritRestTime6 = spiritRestTime;
  }

  // 追加装備スロット(3..5)は休息時間指定時のみtrue
  public boolean isSpiritSlotEnable(int index){
    // Indices below 3, negative ones included, stay true; 6 or higher reaches the final else and
    // gives false.
    boolean ret = true;
    if(index >= 3){
      if(index == 3)  ret = (spiritRestTime4 == 0)?false:true;
      else if(index == 4)  ret = (spiritRestTime5 == 0)?false:true;
      else if(index == 5)  ret = (spiritRestTime6 == 0)?false:true;
      else ret = false;
    }
    return ret;
  }

  public void setSpiritRestTime(int index, long time){
    // Index 3 writes spiritRestTime4, 4 writes spiritRestTime5 and 5 writes spiritRestTime6; any
    // other index is ignored. Writing 0 disables that slot in isSpiritSlotEnable.
    if(index == 3){
      this.spiritRestTime4 = time;
    }else if(index == 4){
      this.spiritRestTime5 = time;
    }else if(index == 5){
      this.spiritRestTime6 = time;
    }
  }

  public long getExpansion11() {
    return expansion11;
  }
  public void setExpansion11( long openSlotCount ){
    this.expansion11 = openSlotCount;
  }

  public long getGreetDate() {
    return greetDate;
  }
  public void setGreetDate( long greetDate ){
    this.greetDate = greetDate;
  }

  public long getTotalLoginDays() {
    return totalLoginDays;
  }
  public void setTotalLoginDays( long totalLoginDays ){
    this.totalLoginDays = totalLoginDays;
  }

  public long getBaseLoginBonusPages() {
    return baseLoginBonusPages;
  }
  public void setBaseLoginBonusPages( long page ){
    this.baseLoginBonusPages = page;
  }
  public long getBaseLoginBonusDays() {
    return baseLoginBonusDays;
  }
  public void setBaseLoginBonusDays( long days ){
    this.baseLoginBonusDays = days;
  }
  public long getBaseLoginBonusId() {
    return baseLoginBonusId;
  }
  public void setBaseLoginBonusId( long id ){
    this.baseLoginBonusId = id;
  }

  public long getSpiritDeletePoint() {
    return spiritDeletePoint;
  }
  public void setSpiritDeletePoint( long point ){
    this.spiritDeletePoint = point;
  }

  public long getMultiQuestClearNum() {
    return multiQuestClearNum;
  }
  public void setMultiQuestClearNum( long numClear ){
    this.multiQuestClearNum = numClear;
  }

  public long getQuestReplayFlag() {
    return questReplayFlag;
  }
  public void setQuestReplayFlag( long flag ){
    this.questReplayFlag = flag;
  }

  @Override
  public long getSerialVersionUID() {
    return serialVersionUID;
  }

  public String getBalloonComment() {
    return balloonComment;
  }
  public void setBalloonComment( String comment ){
    this.balloonComment = comment;
  }
  
  public void setExpirationExtendedWarehouse(long expirationTime){
    this.expirationExtendedWarehouse = expirationTime;
  }
  public long getExpirationExtendedWarehouse(){
    return expirationExtendedWarehouse;
  }
  
  public void setCountExtendedWarehouse(int countExtendedWarehouse){
    this.countExtendedWarehouse = countExtendedWarehouse;
  }
  public int getCountExtendedWarehouse(){
    return countExtendedWarehouse;
  }

  public long getExp() {
    return exp;
  }

  public void setExp(long exp) {
    // Unlike setExperience, no upper clamp is applied to this separate field.
    this.exp = exp;
  }

  public int getStar() {
    return star;
  }

  public void setStar(int star) {
    this.star = star;
  }

  public int getCount_extened_bag_item() {
    return count_extened_bag_item;
  }

  public void setCount_extened_bag_item(int count_extened_bag_item) {
    this.count_extened_bag_item = count_extened_bag_item;
  }

  public int getCount_extened_held_spirit() {
    return count_extened_held_spirit;
  }

  public void setCount_extened_held_spirit(int count_extened_held_spirit) {
    this.count_extened_held_spirit = count_extened_held_spirit;
  }

  public int getLogin_bonus_count() {
    return login_bonus_count;
  }

  public void setLogin_bonus_count(int login_bonus_count) {
    this.login_bonus_count = login_bonus_count;
  }

  public long getGuild_point() {
    return guild_point;
  }

  public void setGuild_point(long guild_point) {
    this.guild_point = guild_point;
  }
}
