/*
 * Applies spirit-related server results, chosen by the first command string. "ADDS" builds
 * UserSpirit entities from comma-separated rows and adds them to UserSpiritFacade. "TRADEI"
 * updates the player's spirit delete points and reports success or failure to StoreDataManager.
 * The constructor only stores the commands and parameter rows, notify(World) does all the work,
 * and other command values do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpiritBuilder;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.SpiritDeleteUI;
import com.veldevo.deathland.userdata.StoreDataManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

/**
 * クライアント側の処理
 * サーバー側から受け取ったスピリット情報を解析・保存用のクラス
 *
 */
public class UpdateSpiritNotify implements NotifyEvent{
	private final String CLASS_TAG = UpdateSpiritNotify.class.getSimpleName();

	public UpdateSpiritNotify(String[] commands, String[] params) {
		this.commands = commands;
		this.params = params;
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {

	}

	@Override
	public void notify(PlayerCharacter playerCharacter) {

	}

	@Override
	public void notify(EnemyCharacter enemyCharacter) {

	}

	@Override
	public void notify(CharacterView view) {

	}

	//----------------------------------------------------------------------------
	@Override
	public void notify(World world) {
		// commands must be non-null with at least one element, since only the first is read.
		if(commands[0].equals("ADDS")) {
			if(params != null) {
				boolean isHeader = true;

				for(String param : params) {
					if(LogUtil.isEnable()) {
						LogUtil.logi(CLASS_TAG, "notify/param=" + param);
					}

					// The first row is a header and carries no spirit.
					if(isHeader) {
						// 先頭はヘッダのため読み飛ばす
						isHeader = false;
					} else {
						StringScanner scanner = new StringScanner(param, 0, ',');
						if(scanner.hasNext()) {
							UserSpirit userSpirit = new UserSpirit();
							UserSpiritBuilder.create(userSpirit, scanner);

							// ロード状態を切り替えて追加
							UserSpiritFacade.get().setLoaded(false);
							UserSpiritFacade.get().addEntity(userSpirit);
							UserSpiritFacade.get().setLoaded(true);
						}
					}
				}
			}
		} else if(commands[0].equals("TRADEI")) {
			// params[0] is "resultCode[,errorCode]", and params[1] holds the new delete point
			// total.
			String[] delResult = params[0].split(",");
			int resultCode = Integer.parseInt(delResult[0]);
			// 追加されたパラメータを取得
			for(String str : params){
				if(LogUtil.isEnable()){
					LogUtil.logi(getClass().getSimpleName(), "UPSP#TRADEI str=" + str);
				}
			}
			// Codes 0 and 2 both apply the new point total; afterwards 2 reports failure code 2,
			// while 0 reports success.
			if(resultCode == 0 || resultCode == 2){	// 成功または結果コード2
				// パラメータ更新
				UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
				if(player != null){
					player.setSpiritDeletePoint(Long.parseLong((params[1])));
					// 表示されていれば表示更新
					SpiritDeleteUI spiritDeleteUI = (SpiritDeleteUI)OnTheSpotLoadUIManager.get().getUI("spiritDeleteUI");
					// The on-screen total is refreshed only when the spirit delete screen is
					// loaded and has come in.
					if(spiritDeleteUI != null && spiritDeleteUI.isCameIn()){
						spiritDeleteUI.updateTotalPoint(player.getSpiritDeletePoint());
					}
				}

				if(resultCode == 2){
					StoreDataManager.get().setFaild(2);
				}
				else{
					StoreDataManager.get().setSuccess();
				}
			}
			else{
				// Any other code reports the second field of params[0] as the error: "3,17"
				// reports 17, and "3" reports the default 1.
				int err = 1;
				if(delResult.length >= 2){
					err = Integer.parseInt(delResult[1]);
				}
				StoreDataManager.get().setFaild(err);
			}
		}
	}

	private String[] commands;
	private String[] params;

}
