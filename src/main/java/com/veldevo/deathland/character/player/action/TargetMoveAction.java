/*
 * Moves the local player toward a point at twice its maximum speed.
 * PlayerControllerManager.isUseAStar, read again in the constructor and in every update, picks the
 * mode. In A* mode each frame takes the next path node and sends its centre as the position. In
 * direct mode the target point is sent again each frame until an auto-attack or enemy radius is
 * reached, the player is within 0.5, or 61 still frames pass in a row. After either branch, the
 * action also ends when auto-attack can fire or an item-use motion is playing. samePositionCnt
 * works as an on/off switch: -1 stops direct stepping, and updateTargetPosition sets it to 0.
 */
package com.veldevo.deathland.character.player.action;

import com.veldevo.astar.collision.SquareBoard;
import com.veldevo.astar.collision.SquareNode;
import com.veldevo.astar.pathfind.AStarPathFinder;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.controller.TargetMoveRemoteController;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.skill.SkillCastConditionChecker;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import java.util.List;

public class TargetMoveAction implements CharacterAction
{
	private static final float DASH_SPEED = 2.0f;					// 実際の移動スピードの2倍で移動する
	private Vector3F targetPoint = new Vector3F();				// 目標地点
	private List<SquareNode> aStarPath = null;					// 目標地点まで繋がる経路情報
	/**
	 * Only updateTargetPosition sets it to 0. The A* path of the constructor leaves it at -1, so
	 * direct stepping stays off for an action built in that mode.
	 */
	private int samePositionCnt = -1;							// 目標地点に対してどのくらい同じ場所に止まっているかのカウンタ
	private Vector3F beforePosition = new Vector3F();			// 1フレーム前の場所を保持
	/**
	 * Set only when the constructor gets past its null checks. It is 0 otherwise. The enemy-radius
	 * stop below applies only when this is at least 5.
	 */
	private float tmpDistance;									// コンストラクタにて計算したDistanceを保持

	public TargetMoveAction(Vector3F startPoint, Vector3F targetPoint) {
		if (!PlayerControllerManager.get().isUseAStar()) {
			updateTargetPosition(startPoint, targetPoint);
			tmpDistance = startPoint.distanceXZ(targetPoint);
		} else {
			World world = WorldManager.get().getCurrentWorld();
			// Each early return leaves aStarPath null, so isAStarEnable reports false and the
			// first update ends the action.
			if (world == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("TargetMoveAction", "new TargetMoveAction() World == null.");
				}
				return;
			}
			Area area = world.getCurrentArea();
			if (area == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("TargetMoveAction", "new TargetMoveAction() Area == null.");
				}
				return;
			}
			AreaCollision areaColl = area.getContentView().getAreaCollision();
			if (areaColl == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("TargetMoveAction", "new TargetMoveAction() AreaCollision == null.");
				}
				return;
			}
			SquareBoard sqb = areaColl.getSquareBoard();
			if (sqb == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("TargetMoveAction", "new TargetMoveAction() SquareBoard == null.");
				}
				return;
			}
			// The result may be null or empty, and updateAction ends the action in either case.
			aStarPath = AStarPathFinder.get().findGoodPath(startPoint, targetPoint, sqb, 5.0f, 100000);
			tmpDistance = startPoint.distanceXZ(targetPoint);
			if (LogUtil.isEnable()) {
				LogUtil.logi("TargetMoveAction", "new TargetMoveAction() ----------------------");
			}
		}
	}

	@Override
	public void onBeginAction(com.veldevo.mmoframework.character.Character character) {
	}
	
	@Override
	public void updateAction(com.veldevo.mmoframework.character.Character character) {
		if (PlayerControllerManager.get().isUseAStar()) {
			if (aStarPath != null && !aStarPath.isEmpty()) {
				// Removing the head uses up the path one node per frame. The node bounds' centre X
				// and Y map to world X and Z, with Y sent as 0.
				SquareNode nextNode = aStarPath.remove(0);
				DLCharacterView characterView = (DLCharacterView) character.getContentView();
				characterView.getRemoteCharacterController().onNotifyPosition(nextNode.getBounds().getCenterX(), 0.0f, nextNode.getBounds().getCenterY(), characterView.getMaxMoveSpeed() * DASH_SPEED, NotifyPositionType.NORMAL.getValue());
			} else {
				character.endAction();
				aStarPath = null;
			}
		} else {
			if (samePositionCnt != -1) {
				DLCharacterView characterView = (DLCharacterView) character.getContentView();
				float r = targetPoint.distanceXZ(characterView.getPosition());
				
				// 目標地点に対し敵の攻撃可能位置かどうかを判断
				Skill skill = BattleManager.get().createAutoAttackSkill();
				// 9999 matches neither stop value (-1 or 0). Without a hostile character or
				// area-object target in range, only distance, enemy radius or the stuck counter
				// can stop the move.
				int skillCondition = 9999;	//敵対していない場合は呼び出されないようにする
				TouchTarget touchTarget = GameUIManager.get().getTouchTarget();
				if (touchTarget != null && skill != null) {
					if (touchTarget instanceof CharacterSphereTouchTarget) {
						// Character targets count only when hostile. Area-object targets are
						// range-checked whatever their type.
						if (((CharacterSphereTouchTarget) touchTarget).castToSkillTarget().getTargetType() == SkillTargetType.HOSTILE) {
							Unit target = ((CharacterSphereTouchTarget) touchTarget).castToSkillTarget();
							if (target != null) {
								DLPlayerCharacter userChar = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
								skillCondition = SkillCastConditionChecker.checkRangeCondition(skill, userChar, target);
							}
						}
					} else if (touchTarget instanceof AreaObjectSphereTouchTarget) {
						Unit target = ((AreaObjectSphereTouchTarget) touchTarget).getAreaObject();
						if (target != null) {
							DLPlayerCharacter userChar = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
							skillCondition = SkillCastConditionChecker.checkRangeCondition(skill, userChar, target);
						}
					}
				}

				if (LogUtil.isEnable()) {
					LogUtil.logi("TargetMoveAction", "TargetMoveActionR = " + r + ", skillCondition = " + skillCondition);
				}
				
				// スキルの効果範囲もしくは、誤差範囲に達したら移動停止とみなす
				if (skillCondition == -1 || skillCondition == 0 || (r <= 0.5f) || (tmpDistance >= 5.0f && calculateDistanceFromEnemy())) {
					stop(character);
				} else {
					// The target is sent again each frame, so the controller keeps heading there
					// after anything else sets its position.
					characterView.getRemoteCharacterController().onNotifyPosition(targetPoint.getX(), 0.0f, targetPoint.getZ(), characterView.getMaxMoveSpeed() * DASH_SPEED, NotifyPositionType.NORMAL.getValue());
					// 前フレームとの場所を比較、同じだった場合はカウンタをプラスする。
					float sameR = beforePosition.distanceXZ(characterView.getPosition());
					
					if (LogUtil.isEnable()) {
						LogUtil.logi("TargetMoveAction", "sameR = " + sameR);
					}
					
					// Movement of 0.01 or less counts as standing still. Any larger movement
					// resets the counter, so the 61st still frame in a row stops movement and
					// turns auto-attack off.
					if (sameR <= 0.01f) {
						if (++samePositionCnt > 60) {
							// 60フレーム経っても場所が同じ場合はキャラクターがハマッている可能性を考慮
							// 移動とスキル実行を停止する。
							stop(character);
							// Auto-attack is turned off only in this stuck case, not in the normal
							// stops above.
							BattleManager.get().setAutoAttack(false);
						}
					} else {
						samePositionCnt = 0;
					}
					// The baseline moves on only while stepping, so the next frame compares
					// against this frame's position.
					beforePosition.set(characterView.getPosition());
				}
			}
		}
		
		// 攻撃可能位置にいる場合はこのアクションを中止する
		checkAutoAttack(character);
		// アイテム使用モーション中はこのアクションを中止する
		checkItemUse(character);
	}
	
	@Override
	public boolean canMove() {
		return false;
	}
	
	@Override
	public boolean isInterruptable( INTERRUPT_TYPE type ) {
		switch(type) {
			case INTERR_DAMAGE:
			case INTERR_MOVE:
			case INTERR_SKILLUSE:
				return true;
		}
		if(LogUtil.isEnable())
			LogUtil.loge( "SkillAction", "Unknown INTERRUPT_TYPE processed : " + type );
		return false;
	}		
	
	public boolean isAStarEnable() {
		// True in direct mode. In A* mode it is true only while a path exists, which means it was
		// found and has not finished, because finishing sets it to null.
		return (!PlayerControllerManager.get().isUseAStar() || aStarPath != null);
	}

	// スキルの範囲にいる場合 かつ 自動攻撃設定がオン場合
	// アクションを中止する
	private void checkAutoAttack(com.veldevo.mmoframework.character.Character character) {
		// The auto-attack skill must be in range, auto-attack must be on, and the player must be
		// in combat or showing a weapon in the lobby.
		if ((BattleManager.get().isCombatSituation() || BattleManager.get().isShowWeaponInLobby()) && BattleManager.get().isAutoAttack() &&
				BattleManager.get().isSkillRangeArea(BattleManager.get().createAutoAttackSkill())) {
			PlayerControllerManager.get().stopMove();
			character.endAction();
		}
	}
	
	// アイテム使用モーション中はアクションを中止する
	private void checkItemUse(com.veldevo.mmoframework.character.Character character) {
		if (character != null) {
			DLCharacterView characterView = (DLCharacterView) character.getContentView();
			if (characterView.isUseItemMotion()) {
				PlayerControllerManager.get().stopMove();
				character.endAction();
			}
		}
	}
	
	/**
	 * Keeps a reference to the passed Vector3F rather than a copy. Resetting the counter to 0
	 * turns direct stepping on, and seeding beforePosition with the start keeps the first
	 * still-frame test from measuring against a stale spot. A TargetMoveRemoteController is
	 * updated at once instead of waiting for the next frame.
	 */
	public void updateTargetPosition(Vector3F startPoint, Vector3F targetPoint) {
		this.targetPoint = targetPoint;
		samePositionCnt = 0;
		beforePosition.set(startPoint);
		PlayerCharacter pc = User.getLocalUser().getPlayingCharacter();
		if (pc != null) {
			DLCharacterView characterView = (DLCharacterView) pc.getContentView();
			if (characterView != null) {
				RemoteCharacterController remocon = characterView.getRemoteCharacterController();
				if (remocon instanceof TargetMoveRemoteController) {
					((TargetMoveRemoteController) remocon).overridePosition(targetPoint.getX(), 0.0f, targetPoint.getZ(), characterView.getMaxMoveSpeed() * DASH_SPEED);
				}
			}
		}
	}
	
	/**
	 * Setting the counter to -1 makes any later updateAction skip the direct stepping branch.
	 */
	public void stop(com.veldevo.mmoframework.character.Character character) {
		PlayerControllerManager.get().stopMove();
		samePositionCnt = -1;
		character.endAction();
	}

	// 戦闘マップで、生存している敵の半径範囲内にいるかを判定する
	private static boolean calculateDistanceFromEnemy() {
		// Assumes the current world exists and its area is a DLArea.
		DLArea dlArea = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
		if (!dlArea.isCombatMap()) {
			return false;
		}

		List<EnemyCharacter> enemies = dlArea.getEnemies();
		// Outside combat maps, with no enemies, or with no local character or view, the answer is
		// always false.
		if (enemies.size() < 1) {
			return false;
		}
		
		PlayerCharacter pc = User.getLocalUser().getPlayingCharacter();
		if (pc == null) {
			return false;
		}
		
		DLCharacterView characterView = (DLCharacterView) pc.getContentView();
		if (characterView == null) {
			return false;
		}

		for (EnemyCharacter enemy : enemies) {
			// Dead or invalid enemies are skipped, so only a living enemy's radius can stop the
			// move.
			if (!enemy.isValidAndAlive()) {
				continue;
			}
			// 敵の半径
			float radius = ((DLEnemyCharacter) enemy).getSizeRadius();
			float distance = characterView.getPosition().distanceXZ(((DLEnemyCharacter) enemy).getPosition());
			// The test is inclusive, so standing exactly on the radius counts as inside.
			if(distance <= radius) {
				return true;
			}
		}
		return false;
	}
}
