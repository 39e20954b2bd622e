/*
 * Rebuilds a UserCharacter from one long comma-separated "UDA" message and wraps it in a
 * NotifyCharacterInfo. The fields are read strictly in sequence from a single StringScanner, so
 * the order of the reads is the wire format. It also has side effects outside the event: the user
 * is looked up through UserFacade, and OverdoseManager's active-point maximum is updated from the
 * parsed hunter level.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.notify.event.NotifyCharacterInfo;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

import java.util.Date;

public class UDABuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UDA";
	}

	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		NotifyEvent event = null;
		// Each call below consumes the next field, so inserting or removing a read shifts every
		// later field into the wrong setter.
		StringScanner scanner = new StringScanner(str, 0, ',');

		UserCharacter userCharacter = new UserCharacter();
		userCharacter.setId(scanner.nextLong());
		// The second field is a user id that is resolved through UserFacade. The object that
		// lookup returns is what gets attached, not the raw id.
		userCharacter.setUser(UserFacade.get().finbById(scanner.nextInt()));
		userCharacter.setCharacter_type(scanner.nextInt());
		userCharacter.setLogin_flag(scanner.nextInt());
		// Underscores are turned back into spaces before the Date(String) parse. For example, a
		// value such as "2020/01/02_03:04:05" becomes a text with a space between the date and the
		// time.
		userCharacter.setLoggedin_at(new Date(scanner.next().replace('_',' ')));
		userCharacter.setLoggedout_at(new Date(scanner.next().replace('_',' ')));
		userCharacter.setMap_id(scanner.nextLong());
		userCharacter.setMap_x(scanner.nextLong());
		userCharacter.setMap_y(scanner.nextLong());
		userCharacter.setMap_z(scanner.nextLong());
		// Name and sex arrive URL-encoded and are decoded before being stored.
		String name = DLNetUtil.urlDecode(scanner.next());
		String sex = DLNetUtil.urlDecode(scanner.next());
		userCharacter.setName(name);
		userCharacter.setSex(sex);
		userCharacter.setHunter_level(scanner.nextInt());
        // This runs during parsing, so the overdose limit changes as soon as the message is built,
        // before the event is handled.
        OverdoseManager.get().setActivePointMaxByHunterLevel(userCharacter.getHunter_level());
		userCharacter.setExperience(scanner.nextLong());
		userCharacter.setMoney(scanner.nextLong());
		userCharacter.setHair_style(scanner.nextInt());
		userCharacter.setHair_color(scanner.nextInt());
		userCharacter.setFace_pattern(scanner.nextInt());
		userCharacter.setSkin_color(scanner.nextInt());
		userCharacter.setBody_size(scanner.nextInt());
		userCharacter.setSet_weapon(scanner.nextInt());
		userCharacter.setEquip_spirits(scanner.nextInt());
		userCharacter.setSet_spirit1(scanner.nextLong());
		userCharacter.setSet_spirit2(scanner.nextLong());
		userCharacter.setSet_spirit3(scanner.nextLong());
		userCharacter.setTitle_forward(scanner.nextInt());
		userCharacter.setTitle_flag(scanner.nextInt());
		userCharacter.setPollution_count(scanner.nextInt());
		userCharacter.setAgent_id(scanner.nextLong());
        userCharacter.setLast_login_world_id(scanner.nextLong());
        userCharacter.setFellow_point(scanner.nextLong());
        userCharacter.setMail_quest_reply_flag(scanner.nextLong());

        // 装備魂4～6
        userCharacter.setSet_spirit4(scanner.nextLong());
        userCharacter.setSet_spirit5(scanner.nextLong());
        userCharacter.setSet_spirit6(scanner.nextLong());
        userCharacter.setLoginDays(scanner.nextLong());
        userCharacter.setSynthesizeSlotStatus(scanner.nextLong());
        userCharacter.setSpiritRestTime4(scanner.nextLong());
        userCharacter.setSpiritRestTime5(scanner.nextLong());
        userCharacter.setSpiritRestTime6(scanner.nextLong());
        userCharacter.setExpansion11(scanner.nextLong());
        // ログインボーナスの項目
        userCharacter.setGreetDate(scanner.nextLong());
        userCharacter.setTotalLoginDays(scanner.nextLong());
        userCharacter.setBaseLoginBonusPages(scanner.nextLong());
        userCharacter.setBaseLoginBonusDays(scanner.nextLong());
        userCharacter.setBaseLoginBonusId(scanner.nextLong());
        userCharacter.setSpiritDeletePoint(scanner.nextLong());
        userCharacter.setMultiQuestClearNum(scanner.nextLong());
        userCharacter.setQuestReplayFlag(scanner.nextLong());
        userCharacter.setExpirationExtendedWarehouse(scanner.nextLong());
        userCharacter.setCountExtendedWarehouse(scanner.nextInt());

        // There are two optional trailing groups, each guarded by one hasNext. If any field
        // remains, all four fields of the first group are read. A shorter message simply leaves
        // these properties unset.
        if (scanner.hasNext()) {
			userCharacter.setExp(scanner.nextLong());
			userCharacter.setStar(scanner.nextInt());
			userCharacter.setCount_extened_bag_item(scanner.nextInt());
			userCharacter.setCount_extened_held_spirit(scanner.nextInt());
        }
        // The second optional group is only considered after the first. Its two fields are read
        // only if the message still has fields left.
        if (scanner.hasNext()) {
        	userCharacter.setGuild_point(scanner.nextLong());
			userCharacter.setLogin_bonus_count(scanner.nextInt());
        }
		event = new NotifyCharacterInfo(userCharacter);
		return event;
	}

}
