/*
 * Dispatches a "UMQ" notify on its first subcommand and adds the matching quest, guild, point or
 * map event to the list. Each branch parses messages in its own layout. Some branches pass the
 * whole messages array on to the event. A title that matches no branch, or an empty subcommand
 * array, adds nothing.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.AreaMapNotify;
import com.veldevo.deathland.online.notify.event.FellowPointNotify;
import com.veldevo.deathland.online.notify.event.GuildExpNotify;
import com.veldevo.deathland.online.notify.event.GuildQuestFinishNotify;
import com.veldevo.deathland.online.notify.event.GuildQuestVsNotify;
import com.veldevo.deathland.online.notify.event.PrizePointNotify;
import com.veldevo.deathland.online.notify.event.QuestClearNotify;
import com.veldevo.deathland.online.notify.event.QuestFailedNotify;
import com.veldevo.deathland.online.notify.event.QuestGetItemListNotify;
import com.veldevo.deathland.online.notify.event.QuestMissItemListNotify;
import com.veldevo.deathland.online.notify.event.QuestReleaseNotify;
import com.veldevo.deathland.online.notify.event.QuestRestartNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

public class UMQBuilder extends NotifyBuilder  {
	
	public UMQBuilder()
	{
	}
	
	@Override
	public String getCommand() {
		return "UMQ";
	}

	@Override
	public void addEvents(List<NotifyEvent> notifies, int aid, int uid,
			String[] subCommands, String[] messages) {
		// UMQ notify クエスト成功・失敗時
		if (subCommands.length >= 1)
		{
			// When logging is enabled this line reads messages[0], so that entry must exist before
			// any branch is reached.
			if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "UMQBuilder aid=" + aid + ", uid=" + uid + ", subCommands[0]=" + subCommands[0] + ", messages[0]=" + messages[0]);
            String title = subCommands[0];
            if (title.equals("CLEAR"))
            {
            	// UMQ#CLEAR#クエストクリア
            	// 64,299,53
            	String[] elemes = messages[0].split("\\$")[0].split(",");
            	int clearQuestMMOID = -1;					// クリアしたクエストID
            	int guildRankingRank = -1;  				// ギルドクエストのランキング順位
            	// Fields that are missing leave the -1 defaults. For example, "64,299" gives a
            	// quest id of 299 and a rank of -1.
            	if (elemes.length >= 2) {
            		clearQuestMMOID = Integer.parseInt(elemes[1]);
            	}
            	if (elemes.length >= 3) {
            		guildRankingRank = Integer.parseInt(elemes[2]);
            	}
            	notifies.add(new QuestClearNotify(clearQuestMMOID, guildRankingRank));
            }
            else if (title.equals("FAILED"))
            {
            	// UMQ#FAILED#クエスト失敗
            	notifies.add(new QuestFailedNotify());
            }
            else if (title.equals("RESTART"))
            {
            	// UMQ#RESTART#クエストリトライ
            	// 32,2,782$11
            	String[] elems = messages[0].split("\\$");
            	// Without a '$' part no event is added. For the sample "32,2,782$11", wk is
            	// {"32","2","782"}, which gives the ids 32 and 2 and an extension of 11. The third
            	// value of wk is not read.
            	if (elems.length >= 2) {
            		String[] wk = elems[0].split(",");
            		long mysteryUserObjid = Long.parseLong(wk[0]);
            		long mysteryMMOId = Long.parseLong(wk[1]);
            		int mysteryExt = Integer.parseInt(elems[1]);
            		notifies.add(new QuestRestartNotify(mysteryUserObjid, mysteryMMOId, mysteryExt));
            	}
            }
            else if (title.equals("GETI"))
            {
            	// UMQ#GETI#クエスト取得アイテム
            	notifies.add(new QuestGetItemListNotify(messages[0]));
            }
            else if (title.equals("MISSI"))
            {
            	// UMQ#MISSI#クエスト消失アイテム
            	notifies.add(new QuestMissItemListNotify(messages[0]));
            }
            else if(title.equals("GUEXP"))
            {
            	// UMQ#GUEXP#増えたギルド経験値
            	// 489&1665$251,65608&0$1,465
            	notifies.add(new GuildExpNotify(messages));
            }
            else if (title.equals("GETFP"))
            {
                // UMQ#GETFP# 増えたフェローポイント
                notifies.add(new FellowPointNotify(messages));
            }
            else if (title.endsWith("GETPP"))
            {
                // UMQ#GETPP# 増えたプライズポイント
                notifies.add(new PrizePointNotify(messages));
            }
            else if (title.equals("MAP"))
            {
                // Each message entry becomes its own AreaMapNotify, so n entries add n events.
                for (String map : messages) {
                    notifies.add(new AreaMapNotify(map));
                }
            } else if (title.equals("GQFIN")) {
            	notifies.add(new GuildQuestFinishNotify(messages));
            } else if (title.equals("GQINF")) {
            	// messages[0] must be numeric, and messages[1] and messages[2] must exist, or
            	// parsing throws.
            	notifies.add(new GuildQuestVsNotify(Long.parseLong(messages[0]), messages[1], messages[2]));
            } else if (title.equals("QREL")) {
            	// 別のギルドからのクエストが解放された
            	notifies.add(new QuestReleaseNotify(messages[1]));
            }
            
		}
	}

}
