/*
 * Turns a server text listing the items each party member obtained into MemberGetItems objects and
 * passes them to the drop-result UI. The constructor only stores and logs the text; parsing
 * happens in notify(World), and every other notify overload does nothing. Members are separated by
 * '$'. Each member is "id_encodedName", optionally followed by "=" and comma-separated
 * item-id/count pairs. For example, "12_abc=100,2,200,1$13_def" yields member 12 with items
 * (100,2) and (200,1), and member 13 with no items.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.quest.MemberGetItems;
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

import java.util.ArrayList;
import java.util.List;

/**
 * メンバーごとの入手アイテムリスト通知
 */
public class QuestGetItemListNotify implements NotifyEvent {
	/**
	 * Raw notification body, kept until notify(World) parses it.
	 */
	String text = null;
	/**
	 * The list is never cleared, so each notify(World) call appends its members after any added
	 * earlier.
	 */
	List<MemberGetItems> membersInfo = new ArrayList<MemberGetItems>();
	
	public QuestGetItemListNotify(String body) {
		text = new String(body);
		if(LogUtil.isEnable()) LogUtil.logi("QuestGetItemListNotify", "new QuestGetItemListNotify(" + text + ");");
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
		// メンバーごとにデータを分解する
		String[] members = text.split("\\$");
		if(LogUtil.isEnable()) LogUtil.logi("QuestGetItemListNotify", "QuestGetItemListNotify members.length = " + members.length);
		
		for(String member : members) {
			if(LogUtil.isEnable()) LogUtil.logi("QuestGetItemListNotify", "QuestGetItemListNotify member = " + member);
			String[] data = member.split("=");
			// user[0] must parse as a long and user[1] must exist, or the parse throws and the UI
			// is not updated.
			String[] user = data[0].split("_");
			
			// The name arrives URL-encoded and is decoded through DLNetUtil.
			String name = DLNetUtil.urlDecode(user[1]);
			MemberGetItems memItem = new MemberGetItems(Long.parseLong(user[0]), name);
			
			// A member with no "=" part, or with more than one "=", is added with an empty item
			// list.
			if(data.length == 2) {
				String[] items = data[1].split(",");
				
				// Items come in id/count pairs; with an odd count the last value is dropped, so
				// five values give two items.
				int loopMax = items.length / 2;
				for(int i = 0; i < loopMax; i++) {
					memItem.addItem(
							Long.parseLong(items[i * 2 + 0]),
							Integer.parseInt(items[i * 2 + 1]));
				}
			}
			
			membersInfo.add(memItem);
		}
		
		// QuestDropItemResultUI へ通知
		QuestDropItemResultUI questDropItemResultUI = (QuestDropItemResultUI)OnTheSpotLoadUIManager.get().getUI("questDropItemResultUI");
		if(questDropItemResultUI != null) {
			questDropItemResultUI.setMemberGetItems(membersInfo);
		}
	}
	
	/**
	 * メンバーが入手したアイテムリストを取得する
	 * @return
	 */ 
	public List<MemberGetItems> getMembersInfo() {
		return membersInfo;
	}
}
