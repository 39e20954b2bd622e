/*
 * Sends an intrusion (insert) request that carries the local character's position, the current
 * camera rotation, the target, the insert type, a cut-in duration and an angle. The duration comes
 * either from the target monster's cut-in camera data or from a fixed system property, depending
 * on a property flag. The reply is logged and always treated as a success.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.effect.CutInCamera;
import com.veldevo.deathland.entity.facade.effect.CutInCameraFacade;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

/**
 * 乱入 APICommand
 */
public class InsertAPCommand extends DeathlandWaitingAPCommand {
	public static final String COMMAND = "CIN#";
	private static final String RESPONSE_HEAD = COMMAND;

	/**
	 * The player character, camera and current area are all read here, so this has to be built
	 * while a character is in play and a camera is active.
	 */
	public InsertAPCommand(long targetMmoId, int insertType, float insertAngleY) {
		int mmoId = 0;
		Vector3F cameraAngle = null;
		long charaId = 0;
		DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
		cameraAngle = CameraManager.get().getCurrentCamera().getRotation();
		mmoId = User.getLocalUser().getMmoPlayerID();
		charaId = plchara.getCharacterId();

		// カットインカメラの時間を取得する
		int duration = 0;
		// A flag value of exactly 1 selects the per-monster timing; any other value uses the fixed
		// duration.
		if (SystemProperties.get().getEnableNewCutinCamera() == 1) {
			duration = getInsertDuration(targetMmoId);
		} else {
			duration = SystemProperties.get().getInsertDuration();
		}

		// IDの後に&を挟み、位置・カメラ角度・乱入情報をカンマで繋ぐ
		String command = COMMAND
				+ mmoId + "," + charaId + "&"
				+ plchara.getPosition().getX() + ","
				+ plchara.getPosition().getY() + ","
				+ plchara.getPosition().getZ() + ","
				+ cameraAngle.getX() + ","
				+ cameraAngle.getY() + ","
				+ cameraAngle.getZ() + ","
				+ targetMmoId + ","
				+ insertType + ","
				+ duration + ","
				+ insertAngleY;
		if (LogUtil.isEnable()) {
			LogUtil.logi(InsertAPCommand.class.getSimpleName(), "command=" + command);
		}
		init(command, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
			LogUtil.logi(InsertAPCommand.class.getSimpleName(), "response=" + response);
		}
		// The reply content is never checked.
		return true;
	}

	/**
	 * 乱入対象のモンスターからカットインカメラの処理時間を取得する
	 *
	 * @param targetMmoId 乱入対象のMMO ID
	 * @return カットインカメラの処理時間（対象が見つからない場合は0）
	 */
	private int getInsertDuration(long targetMmoId) {
		int insertDuration = 0;
		// 現在のエリアを取得
		Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
		DLEnemyCharacter focusCharacter = (DLEnemyCharacter) area.searchEnemyByID(targetMmoId, true, true);
		if (focusCharacter != null) {
			// モンスターマスタのIDからカットインカメラ情報を取得
			CutInCamera cutInCamera = CutInCameraFacade.get().findByMonsterId(focusCharacter.getMonsterMasterID());
			if (cutInCamera != null) {
				// 速度の補正
				float speed = cutInCamera.getSpeed() * 0.00001f;
				// 終点位置の補正
				float endPoint = cutInCamera.getFinal_point() * 0.01f;
				// 所要時間≒終点位置 / 速度
				int ftm = (int) (endPoint / speed);
				// カットインカメラ終了時のディレイタイムを積算
				insertDuration = ftm + cutInCamera.getEnd_point();
			}
		}
		return insertDuration;
	}
}
