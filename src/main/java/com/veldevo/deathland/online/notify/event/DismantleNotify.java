/*
 * Handles the network notice that a party was disbanded. Only the world dispatch acts. If the
 * local current quest room has the same creation time, it sends a retire request for the
 * character. It then shows an information dialog. When the dialog closes, a wipe starts, and on
 * wipe-in the party becomes single, the current quest is cleared and the client goes to the lobby.
 * A mismatched or missing room is only logged.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.user.party.PartyManager;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * パーティ解散 ネットワーク通知を実装するノーティファイクラス
 *
 */
public class DismantleNotify implements NotifyEvent {

	/**
	 * Both stay 0 when the no-argument constructor is used.
	 */
	private long characterId = 0L;
	private long createdTime = 0L;

	/**
	 * コンストラクタです
	 */
	public DismantleNotify() {

	}

	/**
	 * DismantleNotifyクラスのコンストラクタです
	 *
	 * @param characterId
	 * @param createdTime
	 */
	public DismantleNotify(final long characterId, final long createdTime) {

		this.characterId = characterId;
		this.createdTime = createdTime;

	}

	/**
	 * Area, user, character and view dispatches do nothing.
	 */
	@Override
	public void notify(final Area area) {

	}

	@Override
	public void notify(final User user) {

	}

	@Override
	public void notify(final PlayerCharacter character) {

	}

	@Override
	public void notify(final EnemyCharacter enemy) {
	}

	@Override
	public void notify(final CharacterView characterView) {

	}

	/**
	 * 通知処理を実行します。
	 */
	@Override
	public void notify(final World world) {

		// パーティ解散処理
		final QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
		if (roomInfo != null) {
			// A room creation time that differs from the notified one makes the notice stale for
			// this room, so it is ignored.
			if (roomInfo.getCreatedTime() == createdTime) {

				// パーテイーからの退会要求をする
				MultiplayerQuestManager.get().sendGuildQuestRetire(characterId);

				final String msg = "パーティが解散されました。";
				// The wipe and lobby move wait until the player closes the dialog.
				StandardDialogDisplayer.get().showInformationDialog(msg, false, new DialogResult() {
					@Override
					public void onDialogClosed(final DIALOG_RESULT dialogResult) {

						WipeManager.get().start(new WipeInListener() {
							@Override
							public void onWipeIn() {

								// パーティ解散(single用の状態にする)
								PartyManager.get().becomeSingle();

								// クエストルームからの退場
								MultiplayerQuestManager.get().setCurrentQuest(null);
								// Runs after becomeSingle and after the current quest is cleared,
								// so the lobby move starts with no party and no quest.
								MultiplayerQuestManager.get().terminateQuestAndGoToLobby();

							}
						}, null, true);
					}
				});
			} else {
				if (LogUtil.isEnable()) {
					LogUtil.logw("DismantleNotify",
							"DismantleNotify.notify() roomInfo.getCreatedTime():" + roomInfo.getCreatedTime() + " != createdTime:" + createdTime);
				}
			}
		} else {
			if (LogUtil.isEnable()) {
				LogUtil.logw("DismantleNotify", "DismantleNotify.notify() , MultiplayerQuestManager.get().getCurrentQuest() == null");
			}
		}
	}
}
