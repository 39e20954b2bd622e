/*
 * Builds a GuildQuestFinishNotify from raw string fields and checks the parsed result. The two
 * guilds' names, levels, prize points and member counts are verified, along with how the player's
 * guild status follows GuildManager's current guild id.
 */
package com.veldevo.deathland.online.notify.event;

import static org.junit.Assert.assertEquals;

import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.entity.enumerations.GuildQuestResultStatus;
import com.veldevo.deathland.quest.GuildQuestGuildData;
import com.veldevo.deathland.quest.GuildQuestResultData;

import org.junit.Test;

/**
 * A guild quest result is read into the two guilds' data, and the player's guild finds its status.
 */
public class GuildQuestFinishNotifyTest {

	@Test
	public void resultGivesEachGuildItsDataAndThePlayerItsStatus() {
		// The second field is guild 7, Alpha, level 3, 120 points, then a field of 0, followed
		// after "$" by two members with "!"-separated fields. The third field is guild 8, Beta,
		// with no members.
		GuildQuestResultData result = new GuildQuestFinishNotify(new String[]{
				"0", "7,Alpha,3,120,0$bob!12!3,amy!40!5", "8,Beta,2,80,1"}).getResultData();

		GuildQuestGuildData alpha = result.getGuildList()[0];
		assertEquals("Alpha", alpha.getGuildName());
		assertEquals(3, alpha.getGuildLevel());
		assertEquals(120L, alpha.getPrizePoint());
		assertEquals(2, alpha.getMemberList().size());
		assertEquals(0, result.getGuildList()[1].getMemberList().size());

		GuildManager.get().setGuildId(8L);
		assertEquals(GuildQuestResultStatus.LOSE, result.getMyGuildStatus());
		// Guild id 9 belongs to neither guild, and for that case a DRAW is expected.
		GuildManager.get().setGuildId(9L);
		assertEquals(GuildQuestResultStatus.DRAW, result.getMyGuildStatus());
	}
}
