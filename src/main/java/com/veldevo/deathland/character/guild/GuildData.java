/*
 * Holds one guild's summary values (id, names, level, member count, creation time, point totals,
 * ranking, policy, four emblem ids and four develop points) as plain mutable fields, with no
 * checks and no derived state. The ten-argument constructor fills only the core values. Emblem ids
 * and develop points stay at zero until setEmblemId and setDevelopParam are called, so a caller
 * building a full record needs the constructor followed by both bulk setters.
 */
package com.veldevo.deathland.character.guild;

public class GuildData 
{
	private long guildId;
	private String guildName;
	private String leaderName;
	private int guildLevel;
	private int memberNum;
	private long createdTime;
	private int activePoint;
	private int ranking;
	private long prizePoint;
	private int policy;
	/**
	 * These four ids together make up the guild emblem; they can be set as a group by setEmblemId
	 * or one at a time.
	 */
	private long baseEmblemId,frameEmblemId,topEmblemId,bottomEmblemId;

	/**
	 * Develop points per category; setDevelopParam takes them in atk, yen, exp, hp order, which
	 * differs from the order declared here.
	 */
	private int developAtkPoint,developYenPoint,developExpPoint,developHpPoint;
	
	/**
	 * Every number starts at zero and both names start as empty strings rather than null, so the
	 * getters return non-null text on a fresh instance.
	 */
	public GuildData()
	{
		this.guildId = 0;
		this.guildName = "";
		this.leaderName = "";
		this.guildLevel = 0;
		this.memberNum = 0;
		this.createdTime = 0;
		this.activePoint = 0;
		this.ranking = 0;
		this.prizePoint = 0;
		this.policy = 0;
		this.baseEmblemId = 0;this.frameEmblemId = 0;this.topEmblemId = 0;this.bottomEmblemId = 0;
		this.developAtkPoint = 0;
		this.developYenPoint = 0;
		this.developExpPoint = 0;
		this.developHpPoint = 0;
	}
	/**
	 * The strings are stored as given, so null names stay null; emblem ids and develop points keep
	 * their zero defaults.
	 */
	public GuildData(long guildId, String guildName, String leaderName, int guildLevel, int memberNum,
			long createdTime, int activePoint, int ranking, long prizePoint,int policy)
	{
		this.guildId = guildId;
		this.guildName = guildName;
		this.leaderName = leaderName;
		this.guildLevel = guildLevel;
		this.memberNum = memberNum;
		this.createdTime = createdTime;
		this.activePoint = activePoint;
		this.ranking = ranking;
		this.prizePoint = prizePoint;
		this.policy = policy;
	}
	
	/**
	 * Sets all four emblem ids in one call, in base, frame, top, bottom order.
	 */
	public void setEmblemId(long baseEmblemId,long frameEmblemId,long topEmblemId,long bottomEmblemId) {
		this.baseEmblemId = baseEmblemId;
		this.frameEmblemId = frameEmblemId;
		this.topEmblemId = topEmblemId;
		this.bottomEmblemId = bottomEmblemId;
	}
	/**
	 * Parameter order is atk, yen, exp, hp; swapping the last two arguments would store HP points
	 * as EXP points and the reverse.
	 */
	public void setDevelopParam(int developAtkPoint, int developYenPoint, int developExpPoint, int developHpPoint) {
		this.developAtkPoint = developAtkPoint;
		this.developYenPoint = developYenPoint;
		this.developExpPoint = developExpPoint;
		this.developHpPoint = developHpPoint;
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
	public String getLeaderName()
	{
		return leaderName;
	}
	public void setLeaderName(String leaderName)
	{
		this.leaderName = leaderName;
	}
	public int getGuildLevel()
	{
		return guildLevel;
	}
	public void setGuildLevel(int guildLevel)
	{
		this.guildLevel = guildLevel;
	}
	public int getMemberNum()
	{
		return memberNum;
	}
	public void setMemberNum(int memberNum)
	{
		this.memberNum = memberNum;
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
	public long getPrizePoint() 
	{
		return prizePoint;
	}
	public void setPrizePoint(long prizePoint)
	{
		this.prizePoint = prizePoint;
	}
	public int getRanking() 
	{
		return ranking;
	}
	public void setRanking(int ranking)
	{
		this.ranking = ranking;
	}
	
	public int getDevelopAtkPoint() {
		return developAtkPoint;
	}
	public void setDevelopAtkPoint(int developAtkPoint) {
		this.developAtkPoint = developAtkPoint;
	}
	public int getDevelopHpPoint() {
		return developHpPoint;
	}
	public void setDevelopHpPoint(int developHpPoint) {
		this.developHpPoint = developHpPoint;
	}
	public int getDevelopYenPoint() {
		return developYenPoint;
	}
	public void setDevelopYenPoint(int developYenPoint) {
		this.developYenPoint = developYenPoint;
	}
	public int getDevelopExpPoint() {
		return developExpPoint;
	}
	public void setDevelopExpPoint(int developExpPoint) {
		this.developExpPoint = developExpPoint;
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
	public int getPolicy() {
		return policy;
	}
	public void setPolicy(int policy) {
		this.policy = policy;
	}
	/**
	 * The text covers guildId through prizePoint only; policy, emblem ids and develop points are
	 * not printed.
	 */
	@Override
	public String toString() 
	{
		return "guildId=" + guildId + ", guildName=" + guildName + ", leaderName="
				+ leaderName + ", guildLevel=" + guildLevel + ", memberNum=" + memberNum + ", createdTime="
				+ createdTime + ", activePoint=" + activePoint + ", ranking=" + ranking + ", prizePoint=" + prizePoint;
	}
}
