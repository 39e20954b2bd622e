/*
 * Holds the full detail of one guild: core values, description, emblem ids, four develop levels
 * with their guild points, a guild member list and a party member list. Each constructor creates
 * or rebuilds both lists, so an instance made through them starts with non-null lists. Member
 * counts are derived on demand by scanning guildMembers for GuildMemberFlag values. The list
 * itself is handed out and replaced directly by getGuildMembers and setGuildMembers.
 */
package com.veldevo.deathland.character.guild;

import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuildInformation 
	implements Serializable
{
	private long guildId;
	private String guildName;
	private int guildLevel;
	private int guildNowPoint;
	private int guildMaxPoint;
    private String description;
	private long createdTime;
	private int activePoint;
	private long prizePoint;
	private int policy;
	/**
	 * These four ids make up the guild emblem and are set together by setEmblemId or one at a
	 * time.
	 */
	private long baseEmblemId,frameEmblemId,topEmblemId,bottomEmblemId;

	/**
	 * Each develop category pairs a level with a guild point total, and the totals are held as
	 * long.
	 */
	private int atkLevel;
	private long atkGuildPoint;
	private int yenLevel;
	private long yenGuildPoint;
	private int hpLevel;
	private long hpGuildPoint;
	private int expLevel;
	private long expGuildPoint;

	/**
	 * The copy constructor rebuilds this list member by member and drops null entries.
	 */
	private List<GuildMember> guildMembers;
	/**
	 * Has a getter but no setter, so callers change it only through the list that getPartyMembers
	 * returns.
	 */
	private List<PartyMember> partyMembers;

	public GuildInformation()
	{
		this.guildId = 0;
		this.guildName = "";
		this.guildLevel = 0;
		this.guildNowPoint = 0;
		this.guildMaxPoint = 0;
		this.description = "";
		this.createdTime = 0;
		this.activePoint = 0;
		this.prizePoint = 0;
		this.policy = 0;
		this.baseEmblemId = 0;this.frameEmblemId = 0;this.topEmblemId = 0;this.bottomEmblemId = 0;

		this.atkLevel = 0;
		this.atkGuildPoint = 0;
		this.yenLevel = 0;
		this.yenGuildPoint = 0;
		this.hpLevel = 0;
		this.hpGuildPoint = 0;
		this.expLevel = 0;
		this.expGuildPoint = 0;
		this.guildMembers = new ArrayList<GuildMember>();
		this.partyMembers = new ArrayList<PartyMember>();
	}
	/**
	 * new String copies the text, and a null guildName or description throws NullPointerException
	 * here. Emblem ids and develop values stay 0 until setEmblemId and setDevelopLevel are called.
	 */
	public GuildInformation(long guildId, String guildName, int guildLevel, int guildNowPoint, int guildMaxPoint, 
			String description, long createdTime, int activePoint,
			long prizePoint, int policy) 
	{
		this.guildId = guildId;
		this.guildName = new String(guildName);
		this.guildLevel = guildLevel;
		this.guildNowPoint = guildNowPoint;
		this.guildMaxPoint = guildMaxPoint;
		this.description = new String(description);
		this.createdTime = createdTime;
		this.activePoint = activePoint;
		this.prizePoint = prizePoint;
		this.policy = policy;
		this.guildMembers = new ArrayList<GuildMember>();
		this.partyMembers = new ArrayList<PartyMember>();
	}
	/**
	 * Each guild member is rebuilt through the GuildMember copy constructor, while party member
	 * objects are added as the same references, so only the list holding them is new. Null entries
	 * in either source list are skipped.
	 */
	public GuildInformation(GuildInformation guildInfo)
	{
		this.guildId = guildInfo.guildId;
		this.guildName = new String(guildInfo.guildName);
		this.guildLevel = guildInfo.guildLevel;
		this.guildNowPoint = guildInfo.guildNowPoint;
		this.guildMaxPoint = guildInfo.guildMaxPoint;
		this.description = new String(guildInfo.description);
		this.createdTime = guildInfo.createdTime;
		this.activePoint = guildInfo.activePoint;
		this.prizePoint = guildInfo.prizePoint;
		this.policy = guildInfo.policy;
		this.baseEmblemId = guildInfo.baseEmblemId;this.frameEmblemId = guildInfo.frameEmblemId;this.topEmblemId = guildInfo.topEmblemId;this.bottomEmblemId = guildInfo.bottomEmblemId;
		this.atkLevel = guildInfo.atkLevel;
		this.atkGuildPoint = guildInfo.atkGuildPoint;
		this.yenLevel = guildInfo.yenLevel;
		this.yenGuildPoint = guildInfo.yenGuildPoint;
		this.hpLevel = guildInfo.hpLevel;
		this.hpGuildPoint = guildInfo.hpGuildPoint;
		this.expLevel = guildInfo.expLevel;
		this.expGuildPoint = guildInfo.expGuildPoint;
		this.guildMembers = new ArrayList<GuildMember>();
		for(GuildMember g:guildInfo.guildMembers)
		{
			if(g != null)
			{
				this.guildMembers.add(new GuildMember(g));
			}
		}
		this.partyMembers = new ArrayList<PartyMember>();
		for(PartyMember p:guildInfo.partyMembers)
		{
			if(p != null)
			{
				this.partyMembers.add(p);
			}
		}
	}
	
	public void setEmblemId(long baseEmblemId,long frameEmblemId,long topEmblemId,long bottomEmblemId) {
		this.baseEmblemId = baseEmblemId;
		this.frameEmblemId = frameEmblemId;
		this.topEmblemId = topEmblemId;
		this.bottomEmblemId = bottomEmblemId;
	}
	/**
	 * Arguments come as level then points for atk, yen, exp and hp in that order, which differs
	 * from the field order of hp before exp.
	 */
	public void setDevelopLevel(int atkLevel,long atkGuildPoint,int yenLevel,long yenGuildPoint,
			int expLevel,long expGuildPoint,int hpLevel,long hpGuildPoint) {
		this.atkLevel = atkLevel;
		this.atkGuildPoint = atkGuildPoint;
		this.yenLevel = yenLevel;
		this.yenGuildPoint = yenGuildPoint;
		this.expLevel = expLevel;
		this.expGuildPoint = expGuildPoint;
		this.hpLevel = hpLevel;
		this.hpGuildPoint = hpGuildPoint;
	}

	//ゲッター・セッター
	public long getGuildId()
	{
		return guildId;
	}
	public void setGuildId(long guildId)
	{
		this.guildId = guildId;
	}
	public String getGuildName()
	{
		return guildName;
	}
	public void setGuildName(String guildName)
	{
		this.guildName = guildName;
	}
	public int getGuildLevel()
	{
		return guildLevel;
	}
	public void setGuildLevel(int guildLevel)
	{
		this.guildLevel = guildLevel;
	}

	public int getGuildNowPoint()
	{
		return guildNowPoint;
	}
	public void setGuildNowPoint(int guildNowPoint)
	{
		this.guildNowPoint = guildNowPoint;
	}
	public int getGuildMaxPoint()
	{
		return guildMaxPoint;
	}
	public void setGuildMaxPoint(int guildMaxPoint)
	{
		this.guildMaxPoint = guildMaxPoint;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Returns the live list, so changes made through it are seen by every counting method here.
	 */
	public List<GuildMember> getGuildMembers()
	{
		return guildMembers;
	}
	public void setGuildMembers(List<GuildMember> guildMembers)
	{
		this.guildMembers = guildMembers;
	}
	/**
	 * Null arguments are ignored, so this method never adds a null entry.
	 */
	public void addGuildMember(GuildMember guildMember) {
		if(null != guildMember) {
			this.guildMembers.add(guildMember);
		}
	}
	public void clearGuildMembers() {
		this.guildMembers.clear();
	}
	/**
	 * Removes only the first member whose user id matches, and leaves the list unchanged when none
	 * does. The break is needed because continuing a for-each after List.remove risks
	 * ConcurrentModificationException.
	 */
	public void clearGuildMember(long memberId) {
		for(GuildMember gm:this.guildMembers) {
			if((gm != null) && (gm.getUserId() == memberId)) {
				this.guildMembers.remove(gm);
				break;
			}
		}
	}
	/**
	 * Counts entries flagged SUB_LEADER and skips null entries.
	 */
	public int getSubLeaderNum() {
		int subLeaderNum = 0;
		for(GuildMember gm:this.guildMembers) {
			if((gm != null) && (gm.getMemberflag() == GuildMemberFlag.SUB_LEADER)) {
				++subLeaderNum;
			}
		}
		return subLeaderNum;
	}
	/**
	 * Counts only the LEADER, SUB_LEADER and MEMBER flags, and skips null entries. For example, a
	 * leader, two members and one WAITING_APPROVAL entry give 3.
	 */
	public int getJoinMembersNum() {
		int joinMemberNum = 0;
		for(GuildMember gm:this.guildMembers) {
			if((gm != null) && ((gm.getMemberflag() == GuildMemberFlag.LEADER) ||
								(gm.getMemberflag() == GuildMemberFlag.SUB_LEADER) ||
								(gm.getMemberflag() == GuildMemberFlag.MEMBER))) {
				++joinMemberNum;
			}
		}
		return joinMemberNum;
	}
	public long getCreatedTime()
	{
		return createdTime;
	}
	public void setCreatedTime(long createdTime)
	{
		this.createdTime = createdTime;
	}
	public int getActivePoint()
	{
		return activePoint;
	}
	public void setActivePoint(int activePoint)
	{
		this.activePoint = activePoint;
		
	}
	/**
	 * Counts every entry whose flag is not WAITING_APPROVAL, so unlike getJoinMembersNum it also
	 * includes flags other than the three member roles. A null list gives 0, logged as an error
	 * when logging is enabled. For example, a leader, a member and a waiting entry give 2.
	 */
	public int getGuildMemberLength()
	{
		if(guildMembers == null)
		{
			if(LogUtil.isEnable())
			{
				LogUtil.loge(this.getClass().getSimpleName(), "guildMembers is null");
			}
			return 0;
		}

		int nowLength = 0;
		for(int i = 0; i < guildMembers.size(); i++)
		{
			if(guildMembers.get(i).getMemberflag() != GuildMemberFlag.WAITING_APPROVAL)
			{
				nowLength++;
			}
		}

		return nowLength;
	}
	public long getPrizePoint()
	{
		return prizePoint;
	}
	public void setPrizePoint(long prizePoint)
	{
		this.prizePoint = prizePoint;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<PartyMember> getPartyMembers() 
	{
		return partyMembers;
	}
	public int getPolicy() {
		return policy;
	}
	public void setPolicy(int policy) {
		this.policy = policy;
	}
	public int getAtkLevel() {
		return atkLevel;
	}
	public void setAtkLevel(int atkLevel) {
		this.atkLevel = atkLevel;
	}
	public int getYenLevel() {
		return yenLevel;
	}
	public void setYenLevel(int yenLevel) {
		this.yenLevel = yenLevel;
	}
	public int getHpLevel() {
		return hpLevel;
	}
	public void setHpLevel(int hpLevel) {
		this.hpLevel = hpLevel;
	}
	public int getExpLevel() {
		return expLevel;
	}
	public void setExpLevel(int expLevel) {
		this.expLevel = expLevel;
	}
	public long getAtkGuildPoint() {
		return atkGuildPoint;
	}
	/**
	 * Takes an int and widens it into the long field, so a total beyond int range can be set only
	 * through setDevelopLevel; the same holds for the other three point setters.
	 */
	public void setAtkGuildPoint(int atkGuildPoint) {
		this.atkGuildPoint = atkGuildPoint;
	}
	public long getYenGuildPoint() {
		return yenGuildPoint;
	}
	public void setYenGuildPoint(int yenGuildPoint) {
		this.yenGuildPoint = yenGuildPoint;
	}
	public long getHpGuildPoint() {
		return hpGuildPoint;
	}
	public void setHpGuildPoint(int hpGuildPoint) {
		this.hpGuildPoint = hpGuildPoint;
	}
	public long getExpGuildPoint() {
		return expGuildPoint;
	}
	public void setExpGuildPoint(int expGuildPoint) {
		this.expGuildPoint = expGuildPoint;
	}

	public long getBaseEmblemId() {
		return baseEmblemId;
	}
	public void setBaseEmblemId(long baseEmblemId) {
		this.baseEmblemId = baseEmblemId;
	}
	public long getFrameEmblemId() {
		return frameEmblemId;
	}
	public void setFrameEmblemId(long frameEmblemId) {
		this.frameEmblemId = frameEmblemId;
	}
	public long getTopEmblemId() {
		return topEmblemId;
	}
	public void setTopEmblemId(long topEmblemId) {
		this.topEmblemId = topEmblemId;
	}
	public long getBottomEmblemId() {
		return bottomEmblemId;
	}
	public void setBottomEmblemId(long bottomEmblemId) {
		this.bottomEmblemId = bottomEmblemId;
	}
	
}
