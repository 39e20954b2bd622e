/*
 * Turns numbers and game values into display strings, mostly by grouping digits with the default
 * locale's NumberFormat and appending a unit. It also computes weapon damage: both damage
 * overloads scale a weapon's base attack by a percentage from forgeWeaponAdjustRate, indexed by
 * forge level.
 */
package com.veldevo.deathland.ui.goldtree.top.util;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemWeapon;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;

import java.text.NumberFormat;

public class UITextFormatUtil
{
	private static final int[] WeaponUpgradeTable = { 100, 105, 110, 125, 140, 160, 180, 185, 190, 195, 200 };

	/**
	 * Percentages for forge levels 0 to 10; levels 6 and above all give 180.
	 */
	private static final int[] forgeWeaponAdjustRate = { 100, 115, 130, 145, 160, 170, 180, 180, 180, 180, 180 };

	/**
	 * Uses the default locale's digit grouping, e.g. 1234567 becomes "1,234,567" where the
	 * separator is a comma.
	 */
	public static String getNumberString(long num)
	{
		return NumberFormat.getNumberInstance().format(num);
	}
	
	public static String getExpString(int num)
	{
		return "経験値 " + getNumberString(num);
	}
	
	public static String getMoneyString(long num)
	{
		return getNumberString(num) + "yen";
	}
	
	public static String getCoinString(long num)
	{
		return getNumberString(num) + "コイン";
	}
	
	public static String getFellowPointString(long num)
	{
		return getNumberString(num) + "仲間P";
	}
	
	public static String getLevelString(int lv)
	{
		return "Lv." + lv;
	}
	
	public static String getRewardItemString(long id, int num)
	{
		Item item = ItemFacade.get().findById(id);
		
		String str = "";
		if (item != null) {
			str = item.getName() + " " + num + "個";
		}
		
		return str;
	}
	
	public static int getWeaponDamageValue(UserItem itm)
	{
		ItemWeapon item = ItemWeaponFacade.get().findByItemMaster(itm.getItem().getId());
		int damage = 0;
		if (item != null) {
			// Integer arithmetic truncates: base attack 33 at level 1 gives 33 * 115 / 100 = 37.
			// The strength value is cast to int so it can serve as the table index.
			damage = item.getBasal_attack() * forgeWeaponAdjustRate[(int)itm.getStrengthValue()] / 100;
		}
		
		return damage;
	}
	
	public static int getWeaponDamageValue(Item itm, int weponLv)
	{
		ItemWeapon item = ItemWeaponFacade.get().findByItemMaster(itm.getId());
		int damage = 0;
		if (item != null) {
			damage = item.getBasal_attack() * forgeWeaponAdjustRate[weponLv] / 100;
		}
		
		return damage;
	}
	
	public static String getSpiritRarityString(Spirit spirit)
	{
		String str = "";
		// Any nonzero rarityPlus appends "+", e.g. rarity 4 becomes "レア4+".
		if (spirit.getRarityPlus() != 0) {
			str = "レア" + spirit.getRarity() + "+";
		} else {
			str = "レア" + spirit.getRarity();
		}
		
		return str;
	}

	public static String getPrizePointString(long point)
	{
		return getNumberString(point) + "pt";
	}
	
	public static String getGuildPrizePointString(long point)
	{
		return getNumberString(point) + "プライズP";
	}
	
	public static String getFloatString(float f)
	{
		return getFloatString(f, 1);
	}
	
	/**
	 * Cuts the decimal text to i digits after the point rather than rounding, e.g. 3.14159f with i
	 * = 2 gives "3.14", and 2.99f with i = 1 gives "2.9".
	 */
	public static String getFloatString(float f, int i)
	{
		String str = "" + f;
		str = str.substring(0, str.indexOf(".") + i + 1);
		
		return str;
	}
	
	public static String getDoubleString(double d)
	{
		String str = "" + d;
		// Applies the same truncation to one decimal digit, so 0.96 gives "0.9".
		str = str.substring(0, str.indexOf(".") + 2);
		
		return str;
	}
	
	public static String getCountString(int count)
	{
		return count + "回";
	}
	
	public static String getTimeString(float f)
	{
		return getFloatString(f) + "秒";
	}
	
	public static String getQuestStarString(int num)
	{
		return getNumberString(num) + "個";
	}
	
	public static String getGpString(long point)
	{
		return getNumberString(point) + " ポイント";
	}
}
