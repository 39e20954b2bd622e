/*
 * Parses a server reply about prize points in the constructor and, when handled at world level,
 * hands the result to QuestClear. A first element of "0" with a second element of two
 * comma-separated integers yields those two numbers, and any other flag yields zeros. Replies of
 * zero or one element only log and leave the data null. The World handler replaces null with
 * zeros, so QuestClear always receives a value; the other handlers are empty.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.character.guild.PrizePointData;
import com.veldevo.deathland.effect.QuestClear;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class PrizePointNotify implements NotifyEvent {

	PrizePointData prizePointData = null;
	
	public PrizePointNotify(String data[]) {
		if (data.length == 0)
		{
			if(LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "PrizePointNotify ERROR 0 data.length == 0");
			}
		}
		else if(data.length == 1)
		{
			String[] errorChk = data[0].split(",");
			if(errorChk.length >= 2)
			{
				if(LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "PrizePointNotify ERROR 1 flg = " + errorChk[0] + ", code = " + errorChk[1]); }
			}else
			{
				if(LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "PrizePointNotify ERROR 2 ?"); }
			}
		}
		else
		{
			if (data[0].equals("0")) {
				if(LogUtil.isEnable()) { LogUtil.logi(getClass().getSimpleName(), "PrizePointNotify SUCCESS data[1]="+ data[1]); }
				// Example: {"0", "120,30"} gives PrizePointData(120, 30); a second element with
				// fewer than two parts or non-numeric text makes the constructor throw.
				String pointData[] = data[1].split(",");
				prizePointData = new PrizePointData(Integer.parseInt(pointData[0]), Integer.parseInt(pointData[1]));
			}
			else
			{
				if(LogUtil.isEnable()) { LogUtil.loge(getClass().getSimpleName(), "PrizePointNotify ERROR 3 flg = " + data[0]); }
				prizePointData = new PrizePointData(0, 0);
			}
		}		
	}

	@Override
	public void notify(Area area) {

	}

	@Override
	public void notify(User localUser) {

	}

	@Override
	public void notify(PlayerCharacter localCharacter) {

	}

	@Override
	public void notify(EnemyCharacter enemyCharacter) {

	}

	@Override
	public void notify(CharacterView characterView) {

	}

	@Override
	public void notify(World world) {
		if (prizePointData == null)
		{
			prizePointData = new PrizePointData(0, 0);
		}
		QuestClear.get().setPrizePoint(prizePointData);
	}

}
