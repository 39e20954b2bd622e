/*
 * Serializable record of one guild member's guild quest outcome: a name, a long current point
 * value and an int added point value, set by the constructor and changeable through setters.
 */
package com.veldevo.deathland.quest;

import java.io.Serializable;

/*=============================================================
 *
 * Document		: ギルドクエストでのメンバーの達成情報データ
 *
 ==============================================================*/
public class GuildQuestMemberData implements Serializable {

	private String name = null;
	private long currentPoint = 0L;
	private int addPoint = 0;

	/*
	 * コンストラクタ
	 */
	public GuildQuestMemberData(String name, long currentPoint, int addPoint) {
		this.name = name;
		this.currentPoint = currentPoint;
		this.addPoint = addPoint;
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCurrentPoint() {
		return currentPoint;
	}
	public void setCurrentPoint(long currentPoint) {
		this.currentPoint = currentPoint;
	}
	public int getAddPoint() {
		return addPoint;
	}
	public void setAddPoint(int addPoint) {
		this.addPoint = addPoint;
	}
}
