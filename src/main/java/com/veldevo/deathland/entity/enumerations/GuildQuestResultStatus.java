/*
 * Lists the three outcomes of a guild quest, each with a display label.
 */
package com.veldevo.deathland.entity.enumerations;

public enum GuildQuestResultStatus {
	WIN("勝利"),
	LOSE("敗北"),
	DRAW("引き分け"),
	;

	private String label;

	private GuildQuestResultStatus(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
