/*
 * Carries a guild's level and point figures before and after some change, plus a list of members
 * with level, name and point, and is Serializable. Instances come from the default constructor,
 * from a copy constructor that duplicates each member, or from a constructor that parses a
 * '$'-separated string. A "1" in the first field marks the player as in a guild and lets the rest
 * of the parse run; any other value leaves joinGuild false with empty data.
 */
package com.veldevo.deathland.character.guild;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuildExpData 
	implements Serializable
{
	private boolean joinGuild = false;
	private String guildName = null;
	private int currentLevel = 0;
	private int currentPoint = 0;
	private int resultLevel = 0;
	private int resultPoint = 0;
	private List<GuildExpMember> memberList = new ArrayList<GuildExpData.GuildExpMember>();
	
	public GuildExpData() {
		joinGuild = false;
		guildName = null;
		currentLevel = 0;
		currentPoint = 0;
		resultLevel = 0;
		resultPoint = 0;
	}
	/**
	 * A null source leaves the field defaults in place: not joined, null name, zeros and an empty
	 * member list.
	 */
	public GuildExpData(GuildExpData from) {
		if(from != null) {
			joinGuild = from.joinGuild;
			guildName = from.guildName;
			currentLevel = from.currentLevel;
			currentPoint = from.currentPoint;
			resultLevel = from.resultLevel;
			resultPoint = from.resultPoint;
			copyMemberList(from.memberList);
		}
	}
	/**
	 * Expects "1$name,curLv,curPt,resLv,resPt$lv,name,pt$...". For example,
	 * "1$abc,3,10,4,2$5,bob,7" gives level 3 to 4, points 10 to 2, and one member at level 5 named
	 * bob with 7 points. A non-numeric number field throws NumberFormatException.
	 */
	public GuildExpData(String param) {
		String[] data = param.split("\\$");
		if(data[0].equals("1")) {
			joinGuild = true;
			String[] guild = data[1].split(",");
			String tmpName = DLNetUtil.urlDecode(guild[0]);
			guildName = tmpName;
			currentLevel = Integer.parseInt(guild[1]);
			currentPoint = Integer.parseInt(guild[2]);
			resultLevel = Integer.parseInt(guild[3]);
			resultPoint = Integer.parseInt(guild[4]);
			// Every field after the first two is one member record, so data.length minus 2 members
			// are read.
			final int loopMax = data.length-2;
			for(int i=0;i<loopMax;i++) {
				String[] member = data[i+2].split(",");
				tmpName = DLNetUtil.urlDecode(member[1]);
				memberList.add(new GuildExpMember(Integer.parseInt(member[0]), tmpName,Integer.parseInt(member[2])));
			}
		}else {
			joinGuild = false;
		}
	}
	public boolean isJoinGuild() {
		return joinGuild;
	}
	public void setJoinGuild(boolean joinGuild) {
		this.joinGuild = joinGuild;
	}
	public String getGuildName() {
		return guildName;
	}
	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
	public int getCurrentPoint() {
		return currentPoint;
	}
	public void setCurrentPoint(int currentPoint) {
		this.currentPoint = currentPoint;
	}
	public int getResultLevel() {
		return resultLevel;
	}
	public void setResultLevel(int resultLevel) {
		this.resultLevel = resultLevel;
	}
	public int getResultPoint() {
		return resultPoint;
	}
	public void setResultPoint(int resultPoint) {
		this.resultPoint = resultPoint;
	}
	public List<GuildExpMember> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<GuildExpMember> memberList) {
		this.memberList = memberList;
	}
	
	/**
	 * Clears this list first, then adds a new GuildExpMember built from each source entry, so
	 * later setter calls on one list's members do not change the other's.
	 */
	public void copyMemberList(List<GuildExpMember> from) {
		memberList.clear();
		for(GuildExpMember mem : from) {
			memberList.add(new GuildExpMember(mem));
		}
	}
	
	/**
	 * This is an inner, non-static class, so each member is tied to an enclosing GuildExpData
	 * instance.
	 */
	public class GuildExpMember
		implements Serializable
	{
		private int level = 0;
		private String userName = null;
		private int point = 0;
		
		public GuildExpMember(int lv,String user,int p) {
			// Logs the values only when LogUtil reports that logging is enabled.
			if(LogUtil.isEnable()) {
				LogUtil.logi(this.getClass().getSimpleName(),"GuildExpData new GuildExpData.GuildExpMember("+lv+", "+user+", "+p+")");
			}
			level = lv;
			userName = user;
			point = p;
		}
		
		public GuildExpMember(GuildExpMember from) {
			if(from != null) {
				level = from.level;
				userName = from.userName;
				point = from.point;
			}
		}

		@Override
		public String toString() {
			return "GuildExpMember level=" + level + ", userName=" + userName + ", point=" + point;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}
		
	}
	
}
