/*
 * Handles an area-move response whose first comma field is an AreaMoveResult code. It updates
 * LoginManager's restoration and error state, then builds an AreaMoveNotify. A dungeon move that
 * cannot skip world selection is started directly, and no event is returned.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.ui.goldtree.top.MoneyInfoUI;
import com.veldevo.mmoframework.online.notify.AreaMoveNotify;
import com.veldevo.mmoframework.online.notify.AreaMoveResult;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.utils.StringScanner;

public class AMBuilder	extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "AM";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		StringScanner scanner = new StringScanner(message, 0, ',');
		AreaMoveResult result = AreaMoveResult.parse(scanner.nextInt());
		int areaID = 0;
		int sourceAreaID = 0;

		// This runs before the branches, for every result. Restoration state 1 advances to 2 only
		// on a dungeon move, and any other result or state clears it.
		if (result == AreaMoveResult.TO_DUNGEON && LoginManager.get().getAreaRestorationData() == 1) {
			LoginManager.get().setAreaRestorationData(2);
		} else {
			LoginManager.get().clearAreaRestorationData();
		}

		if (result == AreaMoveResult.SUCCESS) {
			areaID = scanner.nextInt();
			sourceAreaID = scanner.nextInt();

			//ブラウザ復帰の準備
			if(DeathLand.getContext().getWebViewDefault()){
				MoneyInfoUI moneyInfoUI = (MoneyInfoUI)GoldTree.get().getUI("moneyInfoUI");
				if(moneyInfoUI != null){
					moneyInfoUI.setskipPrepareWebView();
				}

				DeathLand.getContext().setWebViewDefaultPage(false);
			}
		} else if (result == AreaMoveResult.TO_DUNGEON) {
			long mapID = scanner.nextLong();
			// The world info id is optional. Without it, or when world selection can be skipped,
			// the map id goes out in the notify.
			if(scanner.hasNext()) {
				LoginManager.get().setNextWorldInfoId(scanner.nextLong());

				if (!LoginManager.get().canSkipWorldSelect()) {
					//ワールド選択を省略できない場合はここで次のマップへ移動する
					MultiplayerQuestManager.get().setNextMapId(mapID);
					MultiplayerQuestManager.get().goToNextMap(true);
					return null;
				}
			}

			return new AreaMoveNotify(result, mapID);
		} else if (result == AreaMoveResult.ERROR) {
			int errorCode = 0;
			String message1 = "";
			// The error code defaults to 0 and the message to "". The message is URL-decoded and
			// stored before the notify carries only the code.
			if (scanner.hasNext()) {
				errorCode = scanner.nextInt();
			}
			if (scanner.hasNext()) {
				message1 = DLNetUtil.urlDecode(scanner.next());
			}

			LoginManager.get().setAreaMoveErrorMessage(message1);
			return new AreaMoveNotify(result, errorCode);
		} else if (result == AreaMoveResult.TO_LOBBY) {
			String message1 = "";
			if (scanner.hasNext()) {
				message1 = DLNetUtil.urlDecode(scanner.next());
			}

			LoginManager.get().setAreaMoveErrorMessage(message1);
		}

		// Success, lobby and any other result end here. For lobby and others, the area ids stay 0.
		return new AreaMoveNotify(result, areaID, sourceAreaID, uid);
	}

}
