/*
 * Holds one owned item: its position, counts, durability, strength, lock and reserve values, and a
 * numeric item-master id. getItem resolves that id through ItemFacade on every call instead of
 * storing the master object. Instances are filled field by field, by createUserItem from a
 * comma-separated record, or by copyFrom from another instance. The ability field is derived from
 * the master id and the strength value through AbilityAdditionalFacade. It is rebuilt by
 * initAbility at the end of parsing and whenever setStrengthValue changes the strength, but
 * changing the master id alone through setItem does not rebuild it.
 */
package com.veldevo.deathland.entity.entity.item;

import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.facade.ability.AbilityAdditionalFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;

/**
 * アイテム管理マスタのエンティティ
 *
 *
 */
public class UserItem {
	/**
	 * Fills an existing instance from a comma-separated record; a null item is ignored, but a null
	 * source fails in split. The first ten fields are required in this order: group ordinal,
	 * inventory id, item type, master id, spirit, stack count, item count, durability, wLimitTime
	 * and wInventoryId. A non-numeric field throws NumberFormatException, and a group ordinal
	 * outside ItemGroup.values() throws ArrayIndexOutOfBoundsException.
	 */
	public static void createUserItem(UserItem item, String source) {
		if (item == null)
			return;
		final String[] args = source.split(",");

		// The group is stored as an ordinal, so a record starting "2," selects the third ItemGroup
		// constant; reordering the enum changes how stored records decode.
		item.setItem_group(ItemGroup.values()[Integer.parseInt(args[0])]);
		item.setInventory_id(Integer.parseInt(args[1]));
		item.setItem_type(Integer.parseInt(args[2]));
		item.setItem(Long.parseLong(args[3]));
		item.setSet_user_spirit(Long.parseLong(args[4]));
		item.setStack_num(Integer.parseInt(args[5]));
		item.setItem_num(Integer.parseInt(args[6]));
		item.setDurability(Integer.parseInt(args[7]));
		item.setwLimitTime(Long.parseLong(args[8]));
		item.setwInventoryId(Long.parseLong(args[9]));
		// Records longer than ten fields must carry all seventeen, because indexes 10 to 16 are
		// read without further length checks; a record of twelve fields throws on args[12].
		if (args.length > 10) {
			// setStrengthValue may already rebuild the ability here, but only when the new value
			// differs from the current one.
			item.setStrengthValue(Long.parseLong(args[10]));
			item.setLimitTime(Long.parseLong(args[11]));
			item.setLockFlag(Long.parseLong(args[12]));
			item.setReservation06(Long.parseLong(args[13]));
			item.setReservation07(Long.parseLong(args[14]));
			item.setReservation08(Long.parseLong(args[15]));
			item.setReservation09(Long.parseLong(args[16]));
		}
		// Rebuilds the ability unconditionally because setStrengthValue skips the rebuild when the
		// strength is unchanged. For example, a ten-field record on a new instance leaves strength
		// at 0, so without this call the ability would not reflect the newly set master id.
		item.initAbility();
	}

	/**
	 * itemのコピー
	 *
	 * @param item
	 */
	public void copyFrom(UserItem item) {
		// ommit user_spirit_id
		setInventory_id(item.getInventory_id());
		// The master id is taken through a fresh master lookup rather than the source's stored id;
		// set_user_spirit, wLimitTime and wInventoryId are not copied and keep this instance's
		// values.
		setItem(item.getItem().getId());
		setItem_group(item.getItem_group());
		setItem_num(item.getItem_num());
		setItem_type(item.getItem_type());
		setStack_num(item.getStack_num());
		setDurability(item.getDurability());
		setGuildItem(item.isGuildItem());
		setDestroyLogId(item.getDestroyLogId());
		setId(item.getId());
		// Copying the strength can trigger initAbility here, but the setAbility call below
		// replaces that result.
		setStrengthValue(item.getStrengthValue());
		setLimitTime(item.getLimitTime());
		setLockFlag(item.getLockFlag());
		setReservation06(item.getReservation06());
		setReservation07(item.getReservation07());
		setReservation08(item.getReservation08());
		setReservation09(item.getReservation09());
		// Assigns the source's AbilityAdditional reference, so both instances then share one
		// ability object.
		setAbility(item.getAbility());
	}

	/**
	 * Starts every numeric field at zero with no group; ability stays null until initAbility or
	 * setAbility runs, and id keeps its default of zero.
	 */
	public UserItem() {
		this.item_group = null;
		this.inventory_id = 0;
		this.item_type = 0;
		this.item = 0L;
		this.set_user_spirit = 0L;
		this.stack_num = 0;
		this.item_num = 0;
		this.durability = 0;
		this.guildItem = false;
		this.wLimitTime = 0L;
		this.wInventoryId = 0L;
		this.destroyLogId = 0L;
		this.strengthValue = 0L;
		this.limitTime = 0L;
		this.lockFlag = 0;
		this.reservation06 = 0;
		this.reservation07 = 0;
		this.reservation08 = 0;
		this.reservation09 = 0;
		this.ability = null;
	}

	public ItemGroup getItem_group() {
		return item_group;
	}

	public int getInventory_id() {
		return inventory_id;
	}

	public int getItem_type() {
		return item_type;
	}

	/**
	 * Does an ItemFacade lookup on every call, so getIcon, getIconBg and getDragIconBg each
	 * trigger a lookup too.
	 */
	public Item getItem() {
		return ItemFacade.get().findById(this.item);
	}

	public int getStack_num() {
		return stack_num;
	}

	public int getItem_num() {
		return item_num;
	}

	public int getDurability() {
		return durability;
	}

	public boolean isGuildItem() {
		return guildItem;
	}

	public void setItem_group(ItemGroup item_group) {
		this.item_group = item_group;
	}

	public void setInventory_id(int inventory_id) {
		this.inventory_id = inventory_id;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	/**
	 * <pre>
	 * アイテムマスタID
	 * </pre>
	 * @param item
	 */
	public void setItem(long item) {
		// Only stores the id; the ability is not rebuilt, so callers that change the master should
		// call initAbility afterwards.
		this.item = item;
	}

	public void setSet_user_spirit(long set_user_spirit) {
		this.set_user_spirit = set_user_spirit;
	}

	public void setStack_num(int stack_num) {
		this.stack_num = stack_num;
	}

	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}

	/**
	 * Adds without bounds: a negative add can take the count below zero, and int arithmetic wraps
	 * past Integer.MAX_VALUE.
	 */
	public void addItem_num(int add) {
		this.item_num += add;
	}

	public void setDurability(int durability) {
		this.durability = durability;
	}

	public void setGuildItem(boolean guildItem) {
		this.guildItem = guildItem;
	}

	@Override
	public String toString() {
		// Id, guild flag, wLimitTime, wInventoryId and destroyLogId are left out of this text.
		return "UI: " + this.item_group +
				", inv_id=" + this.inventory_id +
				", it_type=" + this.item_type +
				", item_mst=" + this.item +
				", setSpirit=" + this.set_user_spirit +
				", stack=" + this.stack_num +
				", num=" + this.item_num +
				", durability=" + this.durability +
				", strengthValue=" + this.strengthValue +
				", limitTime=" + this.limitTime +
				", lockFlag=" + this.lockFlag +
				", reservation06=" + this.reservation06 +
				", reservation07=" + this.reservation07 +
				", reservation08=" + this.reservation08 +
				", reservation09=" + this.reservation09;
	}

	public String getIcon() {
		return getItem().getIconImageDef();
	}

	public String getIconBg() {
		return getItem().getIconBgImageDef();
	}

	public String getDragIconBg() {
		return getItem().getDragIconBgImageDef();
	}

	public long getwLimitTime() {
		return wLimitTime;
	}

	public void setwLimitTime(long wLimitTime) {
		this.wLimitTime = wLimitTime;
	}

	public long getwInventoryId() {
		return wInventoryId;
	}

	public void setwInventoryId(long wInventoryId) {
		this.wInventoryId = wInventoryId;
	}

	/**
	 * @param destroyLogId
	 *            the destroyLogId to set
	 */
	public void setDestroyLogId(long destroyLogId) {
		this.destroyLogId = destroyLogId;
	}

	/**
	 * @return the destroyLogId
	 */
	public long getDestroyLogId() {
		return destroyLogId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param strengthValue
	 *            the strengthValue to set
	 */
	public void setStrengthValue(long strengthValue) {
		// The previous value is kept so the ability lookup runs only on a real change; setting 3
		// when it is already 3 skips the lookup.
		final long temp = this.strengthValue;
		this.strengthValue = strengthValue;

		// 強化値が更新された際は、Abilityも更新
		if (temp != this.strengthValue)
			initAbility();
	}

	/**
	 * @return the strengthValue
	 */
	public long getStrengthValue() {
		return strengthValue;
	}

	/**
	 * アイテムユニークID
	 * itemがインスタンス的に使用できないため
	 * これで区別する
	 */
	private long id;

	/**
	 * アイテムグループ
	 */
	private ItemGroup item_group;

	/**
	 * 位置
	 */
	private int inventory_id;

	/**
	 * アイテムタイプ
	 */
	private int item_type;

	/**
	 * 所持アイテムマスタ
	 */
	private long item;

	/**
	 * 朦朧魂
	 */
	private long set_user_spirit;

	/**
	 * 所持スタック数
	 */
	private int stack_num;

	/**
	 * 個数
	 */
	private int item_num;

	/**
	 * 耐久値
	 */
	private int durability;

	/**
	 * Not set by createUserItem; only setGuildItem and copyFrom change it, and toString does not
	 * show it.
	 */
	private boolean guildItem;

	/**
	 * 強化値
	 */
	private long strengthValue;

	/**
	 * アイテムの装着時間の制限(アイテム時間制限計算方式が装着時間の場合のみ使用)
	 */
	private long limitTime;

	/**
	 * ロックフラグ
	 */
	private long lockFlag;

	/**
	 * 予備（6）
	 */
	private long reservation06;

	/**
	 * 予備（7）
	 */
	private long reservation07;

	/**
	 * 予備（8）
	 */
	private long reservation08;

	/**
	 * 予備（9）
	 */
	private long reservation09;

	/**
	 * Gs用インベントリID
	 */
	private long wInventoryId;

	/**
	 * アイテム消失ID
	 */
	private long destroyLogId;

	/**
	 * アイテムの使用限界時間
	 */
	private long wLimitTime;

	/**
	 * @param reservation06
	 *            the reservation06 to set
	 */
	public void setReservation06(long reservation06) {
		this.reservation06 = reservation06;
	}

	/**
	 * @return the reservation06
	 */
	public long getReservation06() {
		return reservation06;
	}

	/**
	 * @param reservation07
	 *            the reservation07 to set
	 */
	public void setReservation07(long reservation07) {
		this.reservation07 = reservation07;
	}

	/**
	 * @return the reservation07
	 */
	public long getReservation07() {
		return reservation07;
	}

	/**
	 * @param reservation08
	 *            the reservation08 to set
	 */
	public void setReservation08(long reservation08) {
		this.reservation08 = reservation08;
	}

	/**
	 * @return the reservation08
	 */
	public long getReservation08() {
		return reservation08;
	}

	/**
	 * @param reservation09
	 *            the reservation09 to set
	 */
	public void setReservation09(long reservation09) {
		this.reservation09 = reservation09;
	}

	/**
	 * @return the reservation09
	 */
	public long getReservation09() {
		return reservation09;
	}

	/**
	 * @param lockFlag
	 *            the lockFlag to set
	 */
	public void setLockFlag(long lockFlag) {
		this.lockFlag = lockFlag;
	}

	/**
	 * @return the lockFlag
	 */
	public long getLockFlag() {
		return lockFlag;
	}

	/**
	 * @param limitTime
	 *            the limitTime to set
	 */
	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}

	/**
	 * @return the limitTime
	 */
	public long getLimitTime() {
		return limitTime;
	}

	/**
	 * ロック判定
	 *
	 * @return true = ロック中
	 */
	public boolean isLock() {
		// Any nonzero value counts as locked, so a parsed lockFlag of 2 reads as locked, while
		// setLock only ever writes 1 or 0.
		return this.lockFlag != 0;
	}

	/**
	 * ロック設定
	 *
	 * @param lock
	 *            ・true であるならロック
	 */
	public void setLock(boolean lock) {
		this.lockFlag = lock ? 1L : 0L;
	}

	/**
	 * このアイテムのAbility
	 */
	private AbilityAdditional ability;

	/**
	 * 取得するだけ。
	 * @return
	 */
	public AbilityAdditional getAbility() {
		return ability;
	}

	/**
	 * 設定するだけ
	 * @param list
	 */
	public void setAbility(AbilityAdditional list) {
		this.ability = list;
	}

	/**
	 * abilityの初期化
	 */
	public void initAbility() {
		// Looks the ability up from the stored master id and the current strength, so it must run
		// after both are set to give a matching result.
		this.ability = AbilityAdditionalFacade.get().findByMasterKindMasterId(0, this.item, this.strengthValue);
	}

}
