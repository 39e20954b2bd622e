/*
 * Backs the retry confirmation with the current quest's party. updateAndComeIn shows the countdown
 * only to the room leader, then sets up and shows the party panel. updateCountDown pushes later
 * values into that same countdown widget.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.ui.goldtree.top.party.PartyManagerUI;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;

/**
 * リトライ確認用背景UI
 */
public class QuestRetryBgUI extends PartyManagerUI
{

	/**
	 * Requires a current quest; the countdown widget is optional and skipped when absent.
	 */
	public void updateAndComeIn()
	{
		QuestRoomInfo multiQuest = MultiplayerQuestManager.get().getCurrentQuest();
		Quest quest = multiQuest.getQuest();
		
		UINumberValue countDownValue = (UINumberValue)getChildByName("countDownValue");
		if(countDownValue != null)
		{
			if(MultiplayerQuestManager.get().getCurrentQuest().isLeader())
			{
				countDownValue.setVisible(true);
			}
			else
			{
				countDownValue.setVisible(false);
			}
		}

		setupAndComeIn(quest.getName(), multiQuest, "questRetryBgUI");
	}
	
	/**
	 * Does nothing if the countdown widget is missing; the value is shown even when the widget is
	 * hidden for non-leaders.
	 */
	public void updateCountDown(int value)
	{
		UINumberValue countDownValue = (UINumberValue)getChildByName("countDownValue");
		if(countDownValue != null)
		{
			countDownValue.updateValue(value);
		}
	}
}
