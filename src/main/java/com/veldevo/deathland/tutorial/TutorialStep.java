package com.veldevo.deathland.tutorial;

public enum TutorialStep {
	None,
	PresentReceive,
	SpiritGacha, // スピリットガチャ
	ChangeSpirit, // スピリットの入れ替え
	LoginBonus, // ログインボーナス
	LoginBonusDescription,
	RepeatQuestAndSpiritCylinder, // くり返しクエスト＆スピシリ
	/**
	 * Removing Deprecated00 would shift the ordinal of every later step.
	 */
	Deprecated00,
	MakeSpirit, // スピリット生成
	ChangeSpiritSecond,
	DummyPlayerUseAndFriendRequest,
	FriendGacha, // 友達ガチャ
	SynthesizeSpirit, // スピリット合成
	EquipItem, // アイテム装備
	BoostItem, // ブーストアイテム
	SetPouch,
	MailQuest,
}
