/*
 * Process-wide singleton holding up to two ally bots for player-versus-player battles, each stored
 * as a character id and its MemberBaseData. Callers fill them through the setters, isBot compares
 * a character id against both stored ids, and reset clears all four fields and also resets the
 * coefficient kept in OverdoseManager.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.character.MemberBaseData;
import com.veldevo.deathland.overdose.OverdoseManager;

/*=============================================================
 *
 * Document		: 対人戦中に使う仲間用クラス
 *
 ==============================================================*/
public class BotManager {

	//---------- static ----------

	/** シングルトンクラス */
	private static BotManager self = new BotManager();

	/** クラスへのアクセス */
	public static BotManager get() {
		// The single instance is created when the class loads and is never replaced, so every
		// caller shares the same bot state.
		return self;
	}

	//---------- フィールド ----------

	//bot(仲間)のキャラクターID1
	private long bot1 = 0L;
	//bot(仲間)のキャラクターID2
	private long bot2 = 0L;

	//bot(仲間)のキャラクターデータ1
	private MemberBaseData botMember1 = null;
	//bot(仲間)のキャラクターデータ2
	private MemberBaseData botMember2 = null;


	//---------- Getter/Setter ----------

	public long getBot1() {
		return bot1;
	}

	public void setBot1(long bot1) {
		this.bot1 = bot1;
	}

	public long getBot2() {
		return bot2;
	}

	public void setBot2(long bot2) {
		this.bot2 = bot2;
	}

	public MemberBaseData getBotMember1() {
		return botMember1;
	}

	public void setBotMember1(MemberBaseData botMember1) {
		this.botMember1 = botMember1;
	}

	public MemberBaseData getBotMember2() {
		return botMember2;
	}

	public void setBotMember2(MemberBaseData botMember2) {
		this.botMember2 = botMember2;
	}

	/*
	 * 情報をクリアする
	 * ※プレイヤーのユーティリシと係数も初期化する
	 */
	public void reset() {
		// 各種情報初期化
		bot1 = 0L;
		bot2 = 0L;
		botMember1 = null;
		botMember2 = null;

		// ユーティリシ係数の初期化
		OverdoseManager.get().resetUtsusemiCoefficient();
	}

	/*
	 * 指定のキャラクターIDがBOTかどうかを返す
	 * @param charaId	キャラクターID
	 * @return BOTの場合:true 上記以外:false
	 */
	public boolean isBot(long charaId) {
		// Cleared ids are 0, so isBot(0) returns true while no bot is set.
		return (charaId == bot1 || charaId == bot2);
	}
}
