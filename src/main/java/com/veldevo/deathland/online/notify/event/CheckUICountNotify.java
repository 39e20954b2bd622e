/*
 * Updates the in-game menu icon counters from a comma-separated server reply. The world route
 * parses the six values into the fields and then pushes them to the in-game UI if it is loaded.
 * All other routes do nothing.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;

/**
 * UIの表示数チェックを通知するクラスです。
 *
 */
public class CheckUICountNotify implements NotifyEvent
{
	int karonNum = 0;
	boolean raidFlag = false;
	int newsNum = 0;
	boolean bookFlag = false;
	int mailNum = 0;
	int presentNum = 0;
	
	private String message = "";
	
	public CheckUICountNotify(String aMessage)
	{
		message = aMessage;
	}

	@Override
	public void notify(Area area)
	{
	}

	@Override
	public void notify(User user)
	{
	}

	@Override
	public void notify(PlayerCharacter character)
	{
		// non-op
	}

	@Override
	public void notify(EnemyCharacter enemy)
	{
		// non-op
	}
	
	@Override
	public void notify(CharacterView characterView)
	{
		// non-op
	}

	@Override
	public void notify(World world)
	{
		// 解析
		analyzeCommand(message);
		
		// If no UI is registered under "inGameUI", the parsed values are kept but nothing is
		// shown.
		InGameUI inGameUI = (InGameUI)OnTheSpotLoadUIManager.get().getUI("inGameUI");
		if(inGameUI != null) inGameUI.setMenuIcons(karonNum, raidFlag, newsNum, bookFlag, mailNum, presentNum);
	}
	
	private void analyzeCommand(String result)
	{
		String define[] = result.split(",");
		
		// A reply with fewer than six fields leaves the counters at their earlier values (0/false
		// the first time). "3,1,0,0,2,5" gives karon 3, raid true, news 0, book false, mail 2,
		// present 5; a value that is not a number throws NumberFormatException.
		if (define.length >= 6)
		{
			karonNum = Integer.parseInt(define[0]);
			raidFlag = Integer.parseInt(define[1]) > 0 ? true : false;
			newsNum = Integer.parseInt(define[2]);
			bookFlag = Integer.parseInt(define[3]) > 0 ? true : false;
			mailNum = Integer.parseInt(define[4]);
			presentNum = Integer.parseInt(define[5]);	
		}
		
	}	
}
