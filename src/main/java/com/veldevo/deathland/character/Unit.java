package com.veldevo.deathland.character;

import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.CharacterAnimator;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.utils.Vector3F;

/**
 * ユニットインターフェイス
 *
 * 戦場に存在する、HPをもつものをまとめて扱うインターフェイス
 *
 */
public interface Unit extends EffectTarget {
	
	/**
	 * スロットの空き状況を取得する
	 *
	 * @return
	 */
	BattleSlots getBattleSlots();

	/**
	 * 画面表示用のViewを取得する
	 *
	 * @return 画面表示用View
	 */
	PreparableView getContentView();
	
	/**
	 * 情報表示用のViewを取得する
	 * 
	 * @return 情報表示ViewInterface
	 */
	LoadableSpriteView getVisualInterface();
	
	/**
	 * リモコンを取得する
	 * 
	 * @return 
	 */
	CharacterRemoCon getRemocon();

	/**
	 * キャラクターアニメータを取得する
	 * @return 
	 */
	CharacterAnimator getCharacterAnimator();

	/**
	 * MMOのプレイヤーIDを取得する
	 *
	 * @return MMOのプレイヤーID
	 */
	long getMMOPlayerID();

	/**
	 * ユニットのタイプを取得する
	 *
	 * @return
	 */
	TargetType getType();

	/**
	 * ユニットのアビリティ対象タイプを取得する。
	 *
	 * @return
	 */
	SkillTargetType getTargetType();

	/**
	 * 現在のHPを設定する
	 * @param hp
	 */
	void setCurrentHP( int hp );
	
	/**
	 * 現在のHPを設定する
	 * @param hp
	 * @param source
	 */
	void setCurrentHP( int hp, int source );

	/**
	 * 現在のHPを取得する
	 * @return
	 */
	int getCurrentHP();
	
	/**
	 * 最大HPを設定する
	 * @param maxHp 
	 */
	void setMaxHP( int maxHp);
	
	/**
	 * 最大HPを取得する
	 * @return
	 */
	int getMaxHP();

	/**
	 * 有効な状態であり、かつ生きているか
	 *
	 * @return
	 */
	boolean isValidAndAlive();
	
	/**
	 * ダメージなどを受けた際のコールバック
	 */
	void onAttackedBySomeone( long mmoID, int damage, Unit attackerUnit, EffectSet.EffectTiming timing, int targetIndex );

	/**
	 * 窒息状態になった場合のコールバック
	 */
	void onAsphyxia();

	/**
	 * 埋伏状態になった際の処理
	 */
	void onBuried();

	/**
	 * エフェクトを表示する座標を取得する
	 * @param isRotate
	 * @param timing
	 * @return
	 */
	@Override
	Vector3F getEffectDisplayPosition( boolean isRotate, EffectSet.EffectTiming timing );

	/**
	 * エフェクトのスケールを取得する
	 * @return
	 */
	@Override
	Vector3F getEffectScale();

	@Override
	Vector3F getPosition();

	@Override
	Vector3F getRotation();

	/**
	 * Redeclared from EffectTarget. This is distinct from getEffectScale, which sizes effects
	 * drawn on the unit.
	 */
	@Override
	Vector3F getScale();

	/**
	 * サイズ半径を取得する
	 * @return
	 */
	float getSizeRadius();

}
