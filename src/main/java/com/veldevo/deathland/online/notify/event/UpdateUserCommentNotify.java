/*
 * Delivers a speech balloon comment to the player it belongs to, walking from World to its current
 * Area, then to the User, then to that user's character view. For the local player the comment
 * goes onto the local UserCharacter entity. For other players it is set on the User and, unless
 * the character is hostile, on the character's StandardCharVI so it shows on screen. Each step
 * logs and stops on a null input, and the enemy and view overloads do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.StandardCharVI;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

//****************************************************************************
/**
 *
 * 吹き出しコメント更新通知クラス
 *
 */
public class UpdateUserCommentNotify implements NotifyEvent {
	public UpdateUserCommentNotify(int mmoId, long characterId, String comment){
		this.mmoId = mmoId;
		this.characterId = characterId;
		this.comment = comment;
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param area	: Area
	 */
	@Override
	public void notify(Area area) {
		if(area != null) {
			// 自分の場合
			if(this.mmoId == User.getLocalUser().getMmoPlayerID()) {
				UserCharacter chara = UserFacade.get().getLocalUser().getUsingCharacter();
				if(chara != null) {
					chara.setBalloonComment(this.comment);

				}
			} else {
				// Other users are looked up by MMO id only in the given area; a user not present
				// there is skipped without a log.
				User user = area.searchUser(this.mmoId);
				if(user != null) {
					notify(user);
				}
			}
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "Error. UpdateUserCommentNotify.notify(Area area) area == null.");
			}
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param user	: Messageに対応したUser
	 */
	@Override
	public void notify(User user) {
		// The comment is stored on the User before the character is checked, so it is kept even
		// when no playing character exists.
		if(user != null) {
			// 吹き出しに関する情報を設定
			user.setBalloonComment(this.comment);

			// プレイヤーに設定
			PlayerCharacter chara = user.getPlayingCharacter();
			if(chara != null) {
				notify(chara);
			}
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "Error. UpdateUserCommentNotify.notify(User user) user == null.");
			}
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param character	: PlayerCharacter
	 */
	@Override
	public void notify(PlayerCharacter character) {
		if(character != null) {
			// This cast expects every PlayerCharacter here to be a DLStandardCharacter; any other
			// type throws ClassCastException.
			DLStandardCharacter chara = (DLStandardCharacter)character;

			// 敵対キャラ以外の場合
			if(chara.getTargetType() != SkillTargetType.HOSTILE) {
				CharacterView view = character.getContentView();
				if(view != null) {
					// The view's visual interface is likewise expected to be a StandardCharVI.
					StandardCharVI standardCharVI = (StandardCharVI)view.getVisualInterface();
					if(standardCharVI != null) {
						standardCharVI.setComment(this.comment);
					}
				}
			}
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "Error. UpdateUserCommentNotify.notify(PlayerCharacter character) character == null.");
			}
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param enemyCharacter	: EnemyCharacter
	 */
	@Override
	public void notify(EnemyCharacter enemyCharacter) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param view	: CharacterView
	 */
	@Override
	public void notify(CharacterView view) {
	}

	//----------------------------------------------------------------------------
	/**
	 * notify
	 * @param world	: World
	 */
	@Override
	public void notify(World world) {
		if(world != null) {
			// Starting from the current area means users in other areas do not receive the
			// comment.
			notify(world.getCurrentArea());
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.loge(this.getClass().getSimpleName(), "Error. UpdateUserCommentNotify.notify(World world) world == null.");
			}
		}
	}

	/** メンバMMO ID値 */
	private int mmoId = 0;
	/** キャラクターID */
	private long characterId = 0;
	/** 吹き出しコメント */
	private String comment = "";
}
//****************************************************************************
