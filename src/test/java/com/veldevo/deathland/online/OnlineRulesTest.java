/*
 * Checks, without a server, the rules the online code rests on. These are the URL encoding of text
 * placed inside messages, the mapping between ret codes and DLErrorCode, the request strings built
 * from items to sell, and the parsing of a character's key-value records into a PartyMember.
 */
package com.veldevo.deathland.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.online.apcommands.guild.ExchangeGpAPCommand;
import com.veldevo.deathland.online.apcommands.item.SellItemAPCommand;
import com.veldevo.deathland.quest.PartyMember;
import com.veldevo.deathland.userdata.BagItem;
import com.veldevo.deathland.userdata.ItemToSell;
import com.veldevo.mmoframework.user.User;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Rules the online jobs rest on: free text inside messages, the server's ret codes, and reading a
 * character's key-value records back.
 */
public class OnlineRulesTest {

	@Test
	public void encodedTextKeepsTheMessageSeparatorsOut() {
		final String text = "a+b #1&2,3$4!5=6 7:8% 名前";
		final String encoded = DLNetUtil.urlEncode(text);
		// None of the separators may appear in the encoded text, and the space becomes %20 rather
		// than '+', so a '+' in a message always splits commands.
		assertFalse(encoded, encoded.matches(".*[+#&,$!= :].*"));
		assertTrue(encoded.contains("%20"));
		// a message is split on '+', then '#', then '&' before the text is decoded
		final String message = "CHAT#1,2&" + encoded + "+UCO#5";
		// The escaped '+' splits off "UCO#5", then "#" gives "1,2&<encoded>"; the -1 limit keeps
		// empty trailing fields.
		final String body = message.split("\\+")[0].split("#", -1)[1];
		assertEquals(text, DLNetUtil.urlDecode(body.split("&", -1)[1]));
		// a '+' written by another encoder still decodes to a space
		assertEquals("a b", DLNetUtil.urlDecode("a+b"));
	}

	@Test
	public void onlyOkIsNotAnErrorAndUnknownCodesAreErrors() {
		// Every code must parse back from its own number, and OK must be the only code that is not
		// an error.
		for (DLErrorCode code : DLErrorCode.values()) {
			assertEquals(code, DLErrorCode.parse(code.getCode()));
			assertEquals(code != DLErrorCode.OK, DLErrorCode.isError(code));
		}
		assertEquals(DLErrorCode.ERROR, DLErrorCode.parse(999));
	}

	@Test
	public void itemRequestsLeaveOutItemsWithoutABagItem() {
		User.getLocalUser().setPlayingCharacter(new DLPlayerCharacter());
		User.getLocalUser().getPlayingCharacter().setCharacterId(7);
		// Overriding getItem gives item master id 1002 without any item table loaded.
		final UserItem boots = new UserItem() {
			@Override
			public Item getItem() {
				final Item item = new Item();
				item.setId(1002);
				return item;
			}
		};
		boots.setInventory_id(15);
		// The first entry has no BagItem and appears in neither command; only the boots give
		// "2,15,1002,3", with inventory id 15 and count 3, after character id 7.
		final List<ItemToSell> items = Arrays.asList(new ItemToSell(ItemGroup.BELT, 1),
				new ItemToSell(new BagItem(boots, 3), ItemGroup.INVENTORY, 3));
		assertEquals("UPIV#SEL2#-1,7&2,15,1002,3&0", new SellItemAPCommand(items, 0, null).getCommand());
		// The exchange command has the same item part as the sell command but lacks its trailing
		// "&0".
		assertEquals("UPGU#EXGP#-1,7&2,15,1002,3", new ExchangeGpAPCommand(items).getCommand());
	}

	@Test
	public void characterRecordsReadBackInTheWritersFormats() {
		final PartyMember member = new PartyMember();
		CharacterParams.getFromKey("spirits").parseKeyValueToMemberInfo(
				"1,7,90,100,3,0,0,0,0,8,90,100,5,0,0,0,0,0,0,0,0,0,0,0,0", member);
		CharacterParams.getFromKey("charainfos").parseKeyValueToMemberInfo("4,351015127,105105105,2,180035130", member);
		// Armor ids fill the equip id array from index 0 and costume ids from index 10, so 12 is
		// read at [0] and 30 at [10].
		CharacterParams.getFromKey("armors").parseKeyValueToMemberInfo("12,-1,-1,-1,-1,-1,-1,-1,-1,-1", member);
		CharacterParams.getFromKey("costume").parseKeyValueToMemberInfo("30,-1,-1,-1,-1,-1,-1,-1,-1,-1", member);
		// The comment is stored encoded and decoded on reading, so its '&' survives.
		CharacterParams.getFromKey("balloon_comment").parseKeyValueToMemberInfo(DLNetUtil.urlEncode("hi & bye"), member);
		assertNull(CharacterParams.getFromKey("unknown"));

		assertEquals(7, member.getEquippedSpirit(0).getSpiritMasterID());
		assertEquals(5, member.getEquippedSpirit(2).getLevel());
		assertEquals(0, member.getEquippedSpirit(1).getSpiritMasterID());
		assertEquals(105105105, member.getBodySize());
		assertEquals(12, member.getEquipMstIds()[0]);
		assertEquals(30, member.getEquipMstIds()[10]);
		assertEquals("hi & bye", member.getBalloonComment());
		// One key is made per CharacterParams value, each one prefixed, with "name" first.
		assertEquals(CharacterParams.values().length, CharacterParams.makeGetKeys("77_").length);
		assertEquals("77_name", CharacterParams.makeGetKeys("77_")[0]);
	}
}
