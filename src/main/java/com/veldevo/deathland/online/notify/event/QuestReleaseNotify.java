/*
 * Handles a quest-release notice entirely in its constructor; every notify overload is empty. The
 * message is split on commas. When it has at least four parts, the release-info UI is set up with
 * the title, the URL-decoded first quest name and the raw second quest name and message. Any parts
 * beyond four are ignored. Otherwise the fields are blanked and the UI is disabled.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.quest.QuestReleaseInfoUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

public class QuestReleaseNotify implements NotifyEvent{
		
	private String title;
	private String questName00;
	private String questName01;
	private String message;
	
	/**
	 * クエスト開放通知
	 */
	public QuestReleaseNotify(String msg){
		String[] parts= msg.split(",");
		// The UI is looked up at construction time, so it must be loaded before this object is
		// built for the notice to show.
		QuestReleaseInfoUI ui = (QuestReleaseInfoUI)OnTheSpotLoadUIManager.get().getUI("questReleaseInfoUI");
		// For example, "T,Q%20A,Q2,M" sets up the UI with title "T" and the decoded "Q A".
		if(parts.length >= 4){
			title = parts[0];
			// Only the first quest name is URL-decoded; the other parts are used exactly as
			// received.
			questName00 = DLNetUtil.urlDecode(parts[1]);
			questName01 = parts[2];
			message = parts[3];
			if(ui != null){
				ui.setUp(title, questName00, questName01, message);
			}
		}else{
			// Short or malformed messages blank every field rather than leaving them null.
			title = "";
			questName00 = "";
			questName01 = "";
			message = "";
			if(ui != null){
				ui.setEnable(false);
			}
		}
	}
	
	@Override
	public void notify(Area area) {
		
	}

	@Override
	public void notify(User user) {
		
	}

	@Override
	public void notify(PlayerCharacter character) {
		
	}

	@Override
	public void notify(EnemyCharacter enemy) {
		
	}

	@Override
	public void notify(CharacterView characterView) {
		
	}

	@Override
	public void notify(World world) {
				
	}
	
	
}
