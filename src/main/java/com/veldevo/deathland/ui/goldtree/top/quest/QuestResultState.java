package com.veldevo.deathland.ui.goldtree.top.quest;

/**
 * Phases of the quest result display sequence. End marks that the sequence has finished.
 */
public enum QuestResultState
{
	//何もなし
	Default,
	//拡大中
	Grow,
	//縮小中
	Shrink,
	//移動中
	Moveing,
	//シーケンス終了
	End,
}
