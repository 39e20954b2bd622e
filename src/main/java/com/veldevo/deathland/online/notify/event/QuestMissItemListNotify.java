/*
 * Parses the server's list of items the party failed to obtain and hands it to the drop-result UI
 * when delivered to the world. The other notify overloads do nothing. A body of "0" means every
 * item was won and results in null. Otherwise the body is comma-separated item-id/count pairs; for
 * example, "300,1,400,5" yields items 300×1 and 400×5.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.quest.MissItems;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestDropItemResultUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 入手できなかったアイテムリスト通知
 */
public class QuestMissItemListNotify implements NotifyEvent {
	String text = null;
	/**
	 * Stays null when the body is "0" or has fewer than two fields, and the UI receives that null.
	 */
	MissItems missItems = null;
	
	public QuestMissItemListNotify(String body) {
		text = new String(body);
		if(LogUtil.isEnable()) LogUtil.logi("QuestLoseItemListNotify", "new QuestLoseItemListNotify(" + text + ");");
	}
	
	public void notify(Area area) {
	}

	public void notify(User user) {
	}

	public void notify(PlayerCharacter character) {
	}

	public void notify(EnemyCharacter enemy) {
	}

	public void notify(CharacterView characterView) {
	}

	public void notify(World world) {
		// The exact text "0" is the "nothing missed" marker; any other text is parsed as pairs.
		if(!text.equals("0")) {
			String[] data = text.split(",");
			if(LogUtil.isEnable()) LogUtil.logi("QuestMissItemListNotify", "data.length = " + data.length);
			
			// A single field cannot form a pair, so no MissItems object is created.
			if(data.length > 1) {
				missItems = new MissItems();
				// An odd trailing value is ignored: five fields give two items.
				int loopMax = data.length / 2;
				for(int i = 0; i < loopMax; i++) {
					missItems.addItem(
							Long.parseLong(data[i * 2 + 0]),
							Integer.parseInt(data[i * 2 + 1]));
				}
			}
			
		} else {
			if(LogUtil.isEnable()) LogUtil.logi("QuestMissItemListNotify", "won all the items");
			missItems = null;
		}
		
		// QuestDropItemResultUI へ通知
		QuestDropItemResultUI questDropItemResultUI = (QuestDropItemResultUI)OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI");
		// If the UI is not loaded, the parsed list is kept only in this object.
		if(questDropItemResultUI != null) {
			questDropItemResultUI.setMissItems(missItems);
		}
	}
}
