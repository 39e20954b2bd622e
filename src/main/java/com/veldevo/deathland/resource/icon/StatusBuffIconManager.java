/*
 * Draws a character's buff and debuff icons as screen-space sprites above the character, and
 * tracks which buffs the character holds. notifyDamage turns incoming damage notifications into
 * Buff entries in the inherited positiveBuff and negativeBuff lists, and removes or expires
 * entries as the notifications say. For skills whose caster's current battle slot defines HIT3
 * effects, it also records those effects in a static list shared by all instances.
 * checkAndPerformEffects later matches held buffs against that list by skill and caster ID and
 * runs the stored effects. draw runs once per frame: it lays out both icon rows and plays a
 * shrink-and-fade animation for entries in deleteBuff, one entry at a time.
 */
package com.veldevo.deathland.resource.icon;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EnemyVI;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.effect.BattleEffect;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.texturedata.TxtStatusBuffIcon;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * バフアイコン描画処理（味方/敵用）
 */
public class StatusBuffIconManager extends BuffIconManager {

	/**
	 * 3Dでのアイコン描画時のスケール
	 */
	private static final float DRAW_ICON_SCALE = 1.5f;

	/**
	 * Shared by every instance: notifyDamage appends to it, performEffectsFor scans it, and
	 * getUniqueEffects exposes the same list object.
	 */
	private static List<UniqueEffectBuff> uniqueEffects = new ArrayList<UniqueEffectBuff>();

	/**
	 * 味方ステータス用のインスタンスかどうか
	 */
	private boolean isPlayer = false;


	/**
	 * コンストラクタ
	 * @param isPlayer
	 */
	public StatusBuffIconManager(boolean isPlayer) {
		super();

		// Decides the vertical layout in draw: true uses fixed offsets from the projected point,
		// false aligns icons to the character's name texture.
		this.isPlayer = isPlayer;
	}



	/**
	 * Runs each frame; it is synchronized, like hasStatus and checkAndPerformEffects, so the buff
	 * lists are not read while another synchronized method changes them.
	 */
	@Override
	public synchronized void draw(CharacterView chara) {

		if(chara == null) {
			return;
		}

		// バフアイコン表示
		final float[] pos = new float[3];
		// Raises the projected anchor 2.1 units above the character's position; the delete
		// animation below uses half of this.
		float offsetYp = 2.1f;

		// 他プレイヤーのバフアイコンのスケール値
		float drawIconScale = DRAW_ICON_SCALE;
		int xp2 = 0;
		int yp = 0;
		float zp = 1000000000.0f;

		// プレイヤーのアイコン描画位置調整（positiveBuff/negativeBuff共通）
		if(positiveBuff != null) {

			// pos receives screen X, Y and a depth; each icon is drawn only when pos[2] is
			// strictly between 0 and 1.
			GL20Wrap.project3DPointToScreenCoordinates(chara.getPosition().getX(), chara.getPosition().getY() + offsetYp, chara.getPosition().getZ(), pos);

			// 基準アイコンのサイズ
			final Rectangle rect = TxtStatusBuffIcon.getUsageInfo(TxtStatusBuffIcon.IMGID.IMG_ID_01).getClippingRect();

			// Width follows the virtual-screen scale, but height stays in raw texture pixels, so
			// horizontal spacing and vertical offsets scale differently.
			int widthSize = (int)(rect.width() * VirtualManager.get().getScaleFloat(drawIconScale));
			int heightSize = rect.height();

			// Subtracting half the width centers the first icon on the projected X.
			int xp = (int)pos[0] - (widthSize/2);

			if(isPlayer) {
				// プレイヤーの場合は、表示オフセットの調整は一律とする
				yp = (int)pos[1];
			} else {
				final LoadableSpriteView spriteView = chara.getVisualInterface();
				if(spriteView != null) {
					// 表示オフセットの調整
					// サイズを取得するにはVIの型でキャストする必要アリ
					if(spriteView instanceof StandardCharVI) {
						TextTexture tmpTextTexture = ((StandardCharVI) spriteView).getNameTexture();
						if(tmpTextTexture != null) {
							Rectangle tmpRect = tmpTextTexture.getClippingRect();
							if(tmpRect != null) {
								// Centers on the name texture's height at the projected Y, then
								// moves up by half an icon height.
								yp = Align.CENTER.getTopLeftY((int) pos[1], tmpRect.height()) - (heightSize/2);
							}
						}

						// Ties the icon scale to the name scale, so a name at 0.8 gives 1.5 * 0.8
						// = 1.2.
						drawIconScale = DRAW_ICON_SCALE * ((StandardCharVI) spriteView).getNameScale();
					} else if(spriteView instanceof EnemyVI) {
						TextTexture tmpTextTexture = ((EnemyVI) spriteView).getNameTexture();
						if(tmpTextTexture != null) {
							Rectangle tmpRect = tmpTextTexture.getClippingRect();
							if(tmpRect != null) {
								yp = Align.CENTER.getTopLeftY((int) pos[1], tmpRect.height()) - (heightSize/2);
							}
						}
						drawIconScale = DRAW_ICON_SCALE * ((EnemyVI) spriteView).getNameScale();
					}

					// How much each later icon is pulled left to make up for the smaller scale;
					// with widthSize 40 and scale 1.2, xp2 = (int)(40 * 0.3) = 12, so icons step
					// 28 pixels apart.
					xp2 = (int)(widthSize * (DRAW_ICON_SCALE- drawIconScale));
					// Moves the positive row up by heightSize * drawIconScale beyond the shared
					// offset, placing it above the negative row.
					yp += (heightSize * (DRAW_ICON_SCALE-drawIconScale) - (heightSize*drawIconScale));
				}
			}
	
			// 表示
			int index = 0;
	
	
	
			// Negative scale is clamped to zero so the draw2D scale stays at or above 1.0 minus
			// the timer ratio.
			if(drawIconScale < 0) {
				drawIconScale = 0;
			}
	
			for(Buff buff : positiveBuff) {
	
				// Skipped entries do not advance index, so index counts only icons with a valid
				// status type and is also the position used in positiveBuffTimer.
				if(buff.getStatusType() < 0) {// バッドステ情報なし状態
					continue;
				}
	
				// Zデプスで画面内にあるかを判定
				if(buff.getWinker() && pos[2] > 0.0f && pos[2] < 1.0f) {
	
					// X is xp for the first icon and xp + index * (widthSize - xp2) after it; the
					// scale goes from drawIconScale + 1 at timer ratio 0 down to drawIconScale at
					// ratio 1, e.g. 2.5 to 1.5.
					SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), (index == 0)? (index * widthSize)+ xp : (xp - xp2 * index) + (index * widthSize), yp, zp, 0.0f, drawIconScale+1.0f-positiveBuffTimer.get(index).getElapsedTimeRatio(), drawIconScale+1.0f-positiveBuffTimer.get(index).getElapsedTimeRatio(), Align.CENTER);
				}
	
				index++;
			}
		}


		// The debuff row repeats the positive layout, starting again from the base scale so the
		// positive row's name-based scale does not carry over.
		if(negativeBuff != null) {

			drawIconScale = DRAW_ICON_SCALE;

			GL20Wrap.project3DPointToScreenCoordinates(chara.getPosition().getX(), chara.getPosition().getY() + offsetYp, chara.getPosition().getZ(), pos);

			// 基準アイコンのサイズ
			final Rectangle rect = TxtStatusBuffIcon.getUsageInfo(TxtStatusBuffIcon.IMGID.IMG_ID_01).getClippingRect();

			int widthSize = (int)(rect.width() * VirtualManager.get().getScaleFloat(drawIconScale));
			int heightSize = rect.height();

			int xp = (int)pos[0] - (widthSize/2);

			// In player mode the debuff row sits one icon height below the projected point, while
			// the buff row sits on it.
			if(isPlayer) {
				// プレイヤーの場合は、表示オフセットの調整は一律とする
				yp = (int)pos[1] + (heightSize);
			} else {
				final LoadableSpriteView spriteView = chara.getVisualInterface();
				if(spriteView != null) {
					// 表示オフセットの調整
					// サイズを取得するにはVIの型でキャストする必要アリ
					if(spriteView instanceof StandardCharVI) {
						TextTexture tmpTextTexture = ((StandardCharVI) spriteView).getNameTexture();
						if(tmpTextTexture != null) {
							Rectangle tmpRect = tmpTextTexture.getClippingRect();
							if(tmpRect != null) {
								yp = Align.CENTER.getTopLeftY((int) pos[1], tmpRect.height()) - (heightSize/2);
							}
						}

						drawIconScale = DRAW_ICON_SCALE * ((StandardCharVI) spriteView).getNameScale();
					} else if(spriteView instanceof EnemyVI) {
						TextTexture tmpTextTexture = ((EnemyVI) spriteView).getNameTexture();
						if(tmpTextTexture != null) {
							Rectangle tmpRect = tmpTextTexture.getClippingRect();
							if(tmpRect != null) {
								yp = Align.CENTER.getTopLeftY((int) pos[1], tmpRect.height()) - (heightSize/2);
							}
						}
						drawIconScale = DRAW_ICON_SCALE * ((EnemyVI) spriteView).getNameScale();
					}

					xp2 = (int)(widthSize * (DRAW_ICON_SCALE- drawIconScale));
					// Same shift as the positive row minus its extra upward term, so this row
					// stays lower.
					yp += (heightSize * (DRAW_ICON_SCALE-drawIconScale));
				}
			}


			int index = 0;

			if(drawIconScale < 0) {
				drawIconScale = 0;
			}

			for(Buff buff : negativeBuff) {

				if(buff.getStatusType() < 0) {
					continue;
				}

				// Zデプスで画面内にあるかを判定
				if(buff.getWinker() && pos[2] > 0.0f && pos[2] < 1.0f) {

					SpriteBatch.get().draw2D(getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), (index == 0)? (index * widthSize)+ xp : (xp - xp2 * index) + (index * widthSize), yp, zp, 0.0f, drawIconScale+1.0f-negativeBuffTimer.get(index).getElapsedTimeRatio(), drawIconScale+1.0f-negativeBuffTimer.get(index).getElapsedTimeRatio(), Align.CENTER);

				}

				index++;
			}
		}


		// 消えるバフの演出
		// 消すアニメーションを行うバフがあれば、演出処理を行う
		if(deleteBuff.size() > 0) {

			// Anchors the fading icon at half the usual height offset.
			GL20Wrap.project3DPointToScreenCoordinates(chara.getPosition().getX(), chara.getPosition().getY() + offsetYp/2.0f, chara.getPosition().getZ(), pos);

			// The first frame only captures the start time, speed and height, and draws nothing;
			// drawing begins on the next frame.
			if(deleteAnimationStartTimeMs == 0) {
				deleteBuffSpeed = 6.0f;
				deleteBuffAddSpeed = -1.6f;
				deleteBuffYp = pos[1];
				deleteAnimationStartTimeMs = System.currentTimeMillis();
			} else {

				long pass = System.currentTimeMillis() - deleteAnimationStartTimeMs;

				// Clamping to 1000 ms keeps the scale and alpha below from going negative.
				if(pass > 1000) {
					pass = 1000;
				}


				// Only the head of deleteBuff animates; the rest wait until it is removed.
				final Buff buff = deleteBuff.get(0);


				int xp = (int)pos[0];

				// Speed falls by 1.6 each frame, not each millisecond, so Y moves 4.4, 2.8, 1.2,
				// then -0.4, and so on, giving an arc whose shape depends on frame rate.
				deleteBuffSpeed += deleteBuffAddSpeed;
				deleteBuffYp += deleteBuffSpeed;

				int deleteYp = (int)deleteBuffYp;

				// At 500 ms the scale is 1.5 and alpha 0.5; at 1000 ms both reach 0.
				final float scale = 3.0f - (3.0f*pass/1000.0f);
				final float alpha = 1.0f - (pass/1000.0f);

				// 拡縮・透明度
				uniformPair.setSecond(alpha);

				if(pos[2] > 0.0f && pos[2] < 1.0f) {
					SpriteBatch.get().draw2D(alphaShader, getTextureUsageInfGettableFromBuffStatusType(buff.getStatusType()), xp, deleteYp, zp, 0.0f, 0, 0, scale, scale, Align.CENTER, uniforms);
				}

				// 時間経過処理
				if(pass >= 1000) {
					// Removing the head and resetting the start time to 0 makes the next frame
					// start the next queued buff.
					deleteBuff.remove(0);
					deleteAnimationStartTimeMs = 0;
				}
			}
		}


		return;
	}
	
	 
	/**
	 * バフの状態処理
	 * @param damageNotify	バフ情報
	 */
	public void notifyDamage(DamageNotify damageNotify) {


		// The list is read through the notification on each pass; only STATUS_BUFF and
		// ABILITY_BUFF entries with a non-zero status ID change any state.
		final int size = damageNotify.getDamageList().size();


		for(int i=0; i < size; i++) {

			final Damage damage = damageNotify.getDamageList().get(i);


			// バフステータス状態なしの時はなにもしない
			if(damage.getStatusID() == 0) {
				continue;
			}

			// バフステータス状態処理
			if( (damage.getDamageType() == Damage.DamageType.STATUS_BUFF) || (damage.getDamageType() == Damage.DamageType.ABILITY_BUFF) ) {
				if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "notifyDamage/status id="+damage.getStatusID()+"/paramId="+damage.getParamId()+"/paramNum="+damage.getParamNum()+"/buff end time="+  damage.getBuffEndTime());

				// 解除指定がある場合はバフデータを消す
				if(damage.getBuffEndTime() == -1) {
					// An end time of -1 deletes the matching buff and then continues, so a new
					// Buff with end time -1 is still built and stored below.
					deleteBuff(damage.getStatusID(), true);
				}

				// バッド・バフステータスともに時間切れがあれば消す
				if(damage.getBuffEndTime() == 0) {
					if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "buff time finish");
					// An end time of 0 deletes without the flag used for -1 and skips creating a
					// new buff.
					deleteBuff(damage.getStatusID(), false);
					continue;
				}

				final SkillFacade skillFacade = SkillFacade.get();
				final Skill skill = skillFacade.findById(damage.getSkillId());

				final DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();

				int skillRank = 0;
				if(area != null && skill != null) {

					// The caster type decides where the battle slot and effect-setting ID come
					// from; skillRank stays 0 unless the spirit path finds a matching skill.
					DLArea.UnitType casterType = DLArea.getUnitType(damage.getCasterId());

					// スキルに応じたUniqueエフェクトを一時的に取得

					// 初期化
					BattleSlot tmpSlot = null;

					long tmpSkillId = 0;

					if(casterType == DLArea.UnitType.ENEMY) {

						if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "Enemy Buff Skill");

						// 敵の場合は、キャスターIDからモンスター情報を取得
						final EnemyCharacter enemy = area.searchEnemyByID(damage.getCasterId(), true, true);
						if(enemy != null) {

							tmpSlot = ((DLEnemyCharacter)enemy).getBattleSlots().getCurrentSlot();


							/////// スキルID取得処理
							{
								// モンスターマスターからスキルIDを取得
								Monster monster = ((DLEnemyCharacter)enemy).getMonsterMaster();

								if(monster != null) {

									List<Skill> activeSkills = new ArrayList<>();
									List<Long> activeSkillEffectSettings = new ArrayList<>();
									monster.getActiveSkillsAndEffectSettingIDs(activeSkills, activeSkillEffectSettings);

									final int activeSkillsLen = activeSkills.size();

									// If a skill ID appears more than once, the last match's
									// effect-setting ID is kept.
									for(int index = 0; index < activeSkillsLen; index++) {
										if( (activeSkills.get(index) != null) && (activeSkills.get(index).getId() == damage.getSkillId()) ) {
											tmpSkillId = activeSkillEffectSettings.get(index);
										}
									}
								}
							}
						}


					} else {

						User user;
						if(casterType == DLArea.UnitType.SPIRIT) {

							if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "Spirit Buff Skill");

							// スキル使用者のIDからキャラクター情報獲得
							final long soulAddId = SystemProperties.get().getSoulSpiritsAddId();


							// Spirit caster IDs carry an added offset; subtracting
							// getSoulSpiritsAddId gives the owning user's ID.
							user = area.searchUser((int)(damage.getCasterId() - soulAddId));
						} else {

							if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "Player Buff Skill");

							// スキル使用者のIDからキャラクター情報獲得
							user = area.searchUser(damage.getCasterId());
						}

						if(user != null) {

							// アクティブスキルのスキルIDを隊長スロットから取得
							final SpiritView spiritView = ((DLStandardCharacter) user.getPlayingCharacter()).getContentView().getBattleSlots().getCurrentSpirit();

							if(spiritView != null) {

								tmpSlot = spiritView.getBattleSlots().getCurrentSlot();


								Spirit spirit = spiritView.getUserSpirit().getSpirit();
								if(spirit != null) {

	
									List<Skill> activeSkills = spirit.getActiveSkills();
									List<Long> activeSkillEffectSettings = spirit.getActiveSkillEffectSettings();

									final int activeSkillsLen = activeSkills.size();

									for(int index = 0; index < activeSkillsLen; index++) {
										if(activeSkills.get(index).getId() == damage.getSkillId()) {
											tmpSkillId = activeSkillEffectSettings.get(index);

											skillRank = spiritView.getUserSpirit().getActive_skill_rank(index);
										}
									}
								}
							}
						}
					}

					if(tmpSlot != null) {
						// Only skills with HIT3 effects in the caster's slot get an entry;
						// identical casts add further entries and are not merged.
						List<BattleEffect> battleEffects = tmpSlot.getEffectSet().getEffetsFor(damage.getSkillId(), EffectSet.EffectTiming.HIT3);
						if(battleEffects != null && battleEffects.size() > 0) {
							uniqueEffects.add(new UniqueEffectBuff(damage.getCasterId(), damage.getSkillId(), tmpSkillId, tmpSlot.getEffectSet().getEffetsFor(damage.getSkillId(), EffectSet.EffectTiming.HIT3)));
						}
					}
				}


				// バフ状態の記録
				// スキルランクを設定する
				final Buff buff = new Buff(damage.getStatusID(), damage.getBuffEndTime(), damage.getSkillId(), damage.getCasterId(), damage.getParamNum());
				// Type 3 buffs are built but stored in neither list; type 1 goes to the positive
				// list and any other type to the negative list, through setBuff.
				buff.setSkillRank(skillRank);


				// 所属種類別にバフデータを設定
				if(buff.getType() == 3) {
					// 何もしない
				} else if(buff.getType() == 1) {
					if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "Set Positive Buff");
					setBuff(positiveBuff, buff);
				} else {
					if(LogUtil.isEnable()) LogUtil.logi(StatusBuffIconManager.class.getSimpleName(), "Set Negative Buff");
					setBuff(negativeBuff, buff);
				}


			}
		}



		return;
	}

	@Override
	public boolean isMinusStatus() {
		// True whenever any debuff entry exists, including entries with a negative status type
		// that draw skips.
		return negativeBuff.size() > 0;

	}



	@Override
	public synchronized boolean hasStatus(int param) {


		// バフ状態で検索
		for(Buff buff : positiveBuff) {

			// Checks both lists against the raw status type; the first match returns, and true
			// does not depend on which list matched.
			if(buff.getStatusType() == param) {
				return true;
			}

		}

		// デバフ状態で検索
		for(Buff buff : negativeBuff) {

			if(buff.getStatusType() == param) {
				return true;
			}

		}

		return false;
	}



	/**
	 * Positive buffs are tried first, and the loop stops at the first buff whose effects produced
	 * a result, so at most one buff's effects run per call.
	 */
	public synchronized boolean checkAndPerformEffects(EffectTarget actingUnit, EffectTarget victim) {
		boolean didSomething = false;

		for(Buff buff : positiveBuff) {
			if(didSomething) break;
			didSomething = performEffectsFor(buff, actingUnit, victim);
		}
		for(Buff buff : negativeBuff) {
			if(didSomething) break;
			didSomething = performEffectsFor(buff, actingUnit, victim);
		}

		return didSomething;
	}



	/**
	 * Looks up stored effects for this buff's skill and runs each one at HIT3 timing, returning
	 * true when at least one effect result was collected.
	 */
	private boolean performEffectsFor(Buff buff, EffectTarget actingUnit, EffectTarget victim) {

		List<IVsEffectInstance> ret = new ArrayList<>();

		List<BattleEffect> battleEffects = null;


		// All entries with the same skill ID are checked and a later match replaces an earlier
		// one; a caster-ID match wins at once, and the spirit-offset ID is tried only while
		// nothing non-empty is set.
		for(UniqueEffectBuff uniqueEffect : uniqueEffects) {
			if(uniqueEffect.getSkillId() == buff.getSkillId()) {

				// 自分が打ち主の場合はこの時点でエフェクトセット
				if(uniqueEffect.getCasterId() == buff.getCasterId()) {
					battleEffects = uniqueEffect.getBattleEffects();
				}

				// セットできていない＝セットしてもエフェクトが存在しなかった場合など
				if(battleEffects == null || battleEffects.size() <= 0) {

					// Handles buffs that record the user ID while the stored entry used the
					// spirit's offset caster ID.
					long spiritCasterId = buff.getCasterId() + SystemProperties.get().getSoulSpiritsAddId();
					if(uniqueEffect.getCasterId() == spiritCasterId) {
						battleEffects = uniqueEffect.getBattleEffects();
					}
				}
			}
		}

		if(battleEffects != null && battleEffects.size() > 0) {

			for(BattleEffect battleEffect : battleEffects) {
				battleEffect.use();

				ret.add(battleEffect.performEffect(actingUnit, victim, EffectSet.EffectTiming.HIT3, buff.getSkillId()));
			}
		}

		// ret gets one element per effect run, so this is true exactly when the chosen list was
		// non-empty.
		return ret != null && ret.size() > 0;

	}


	/**
	 * ユニークなエフェクトバフステータス
	 */
	public class UniqueEffectBuff {

		/**
		 * Plain holder created by notifyDamage; skillId and casterId are the keys
		 * performEffectsFor matches on, and effectSettingId is stored but not read in this class.
		 */
		int casterId;
		long skillId;
		long effectSettingId;
		List<BattleEffect> battleEffects;


		public UniqueEffectBuff(int casterId, long skillId, long effectSettingId, List<BattleEffect> battleEffects) {
			this.casterId = casterId;
			this.skillId = skillId;
			this.effectSettingId = effectSettingId;
			this.battleEffects = battleEffects;
		}


		public int getCasterId() {
			return this.casterId;
		}

		public long getSkillId() {
			return this.skillId;
		}

		public long getEffectSettingId() {
			return this.effectSettingId;
		}

		public List<BattleEffect> getBattleEffects() {
			return this.battleEffects;
		}
	}

	/**
	 * Gives the live shared list itself, so callers see and can change the same entries the
	 * instances use.
	 */
	public static List<UniqueEffectBuff> getUniqueEffects() {
		return uniqueEffects;
	}


	/**
	 * Returns the inherited list itself, not a copy.
	 */
	public List<Buff> getPositiveBuff() {
		return this.positiveBuff;
	}

}
