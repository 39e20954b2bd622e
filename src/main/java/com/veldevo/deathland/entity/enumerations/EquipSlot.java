/*
 * Enumerates equipment and weapon attachment slots whose ordinal is itself an index: UNDEF
 * placeholders pad the list so the body slots, accessories and the six weapon slots land at fixed
 * ordinals, with WEAPON_A through WEAPON_F at 30 to 35. Each slot carries an attachment part name,
 * and the named body slots also carry a display name, an icon index and usually a protocol index.
 * parse turns an XML parameter into a slot, fromInt turns an ordinal back into one, and
 * toWeaponSlot maps weapon ordinals to slot numbers 1 to 6.
 */
package com.veldevo.deathland.entity.enumerations;

import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

import java.io.Serializable;

public enum EquipSlot implements Serializable {
		/**
		 * Occupies ordinal 0 so that HEAD starts at 1; inserting or reordering any entry shifts
		 * every later ordinal and breaks fromInt and toWeaponSlot.
		 */
		UNDEF00("ERROR_UNEF00"),
		HEAD("head", "頭", 1,0),
		BODY("body", "上半身", 4,1),
		LEGS("legs", "下半身", 10,2),
		HANDS("hands", "手", 7,3),
		SHOES("shoes", "靴", 13,4),

		UNDEF01("ERROR_UNDEF"),
		UNDEF02("ERROR_UNDEF"),
		UNDEF03("ERROR_UNDEF"),
		UNDEF04("ERROR_UNDEF"),

		NECK("neck", "首", 17,5),
		RIGHTEAR("rear", "右耳", 16,6),
		/**
		 * Built without a protocol index, so getProtocolIndex returns -1 for this slot, as it also
		 * does for LEFTFINGER.
		 */
		LEFTEAR("lear", "左耳", 16),
		RIGHTFINGER("rfinger", "右指", 18,7),
		LEFTFINGER("lfinger", "左指", 18),

		UNDEF05("ERROR_UNDEF"),
		UNDEF06("ERROR_UNDEF"),
		UNDEF07("ERROR_UNDEF"),
		UNDEF08("ERROR_UNDEF"),
		UNDEF09("ERROR_UNDEF"),

		ACCESSORY("face", "ｱｸｾ", 19,8),
		BACK("back", "背", 20,9),

		UNDEF10("ERROR_UNDEF"),
		UNDEF11("ERROR_UNDEF"),
		UNDEF12("ERROR_UNDEF"),
		UNDEF13("ERROR_UNDEF"),
		UNDEF14("ERROR_UNDEF"),
		UNDEF15("ERROR_UNDEF"),
		UNDEF16("ERROR_UNDEF"),
		UNDEF17("ERROR_UNDEF"),
		/** 「WEAPON_A」枠のアタッチポイント	*/ WEAPON_A("WEAPONA"),
		/** 「WEAPON_B」枠のアタッチポイント	*/ WEAPON_B("WEAPONB"),
		/** 「WEAPON_C」枠のアタッチポイント	*/ WEAPON_C("WEAPONC"),
		/** 「WEAPON_D」枠のアタッチポイント	*/ WEAPON_D("WEAPOND"),
		/** 「WEAPON_E」枠のアタッチポイント	*/ WEAPON_E("WEAPONE"),
		/** 「WEAPON_F」枠のアタッチポイント	*/ WEAPON_F("WEAPONF");

		/** アタッチポイントの名称	**/
		private String partName;
		/** 表示用名称 */ private String dispName;
		/** アイコン    **/             private int iconIdx = 0;
		/** プロトコル用インデックス値  * (-1は装備に関しては不明を表す) */private int protocolIndex = -1;

		/**
		 * Only the part name is set, so dispName stays null, iconIdx stays 0 and protocolIndex
		 * stays -1 for the UNDEF and WEAPON slots.
		 */
		private EquipSlot(String partname) {
			this.partName = partname;
		}
		private EquipSlot(String partname, int protocolIndex) {
			this.partName = partname;
			this.protocolIndex = protocolIndex;
		}
		private EquipSlot(String partname, String dispName, int iconIdx) {
			this.partName = partname;
			this.iconIdx = iconIdx;
			this.dispName = dispName;
		}
		private  EquipSlot(String partname, String dispName, int iconIdx, int protocolIndex) {
			this.partName = partname;
			this.iconIdx = iconIdx;
			this.dispName = dispName;
			this.protocolIndex = protocolIndex;
		}

		/**
		 * Returns the attachment name, for example "rear" for RIGHTEAR or "WEAPONA" for WEAPON_A.
		 */
		public String getAttachedPartName() {
			return this.partName;
		}

		/**
		 * Matches the exact upper-case constant name, so "WEAPON_A" works but the part name
		 * "WEAPONA" does not; any unknown string returns null, and a null parameter throws
		 * NullPointerException from equals.
		 */
		public static EquipSlot parse(String xmlParameter, UIParser parser) {
			String value = xmlParameter;

			return
				(value.equals("UNDEF00")) ? UNDEF00 :
				(value.equals("HEAD")) ? HEAD :
				(value.equals("BODY")) ? BODY :
				(value.equals("LEGS")) ? LEGS :
				(value.equals("HANDS")) ? HANDS :
				(value.equals("SHOES")) ? SHOES :
				(value.equals("UNDEF01")) ? UNDEF01 :
				(value.equals("UNDEF02")) ? UNDEF02 :
				(value.equals("UNDEF03")) ? UNDEF03 :
				(value.equals("UNDEF04")) ? UNDEF04 :
				(value.equals("NECK")) ? NECK :
				(value.equals("RIGHTEAR")) ? RIGHTEAR :
				(value.equals("LEFTEAR")) ? LEFTEAR :
				(value.equals("RIGHTFINGER")) ? RIGHTFINGER :
				(value.equals("LEFTFINGER")) ? LEFTFINGER :
				(value.equals("UNDEF05")) ? UNDEF05 :
				(value.equals("UNDEF06")) ? UNDEF06 :
				(value.equals("UNDEF07")) ? UNDEF07 :
				(value.equals("UNDEF08")) ? UNDEF08 :
				(value.equals("UNDEF09")) ? UNDEF09 :
				(value.equals("ACCESSORY")) ? ACCESSORY :
				(value.equals("BACK")) ? BACK :
				(value.equals("UNDEF10")) ? UNDEF10 :
				(value.equals("UNDEF11")) ? UNDEF11 :
				(value.equals("UNDEF12")) ? UNDEF12 :
				(value.equals("UNDEF13")) ? UNDEF13 :
				(value.equals("UNDEF14")) ? UNDEF14 :
				(value.equals("UNDEF15")) ? UNDEF15 :
				(value.equals("UNDEF16")) ? UNDEF16 :
				(value.equals("UNDEF17")) ? UNDEF17 :
				(value.equals("WEAPON_A")) ? WEAPON_A :
				(value.equals("WEAPON_B")) ? WEAPON_B :
				(value.equals("WEAPON_C")) ? WEAPON_C :
				(value.equals("WEAPON_D")) ? WEAPON_D :
				(value.equals("WEAPON_E")) ? WEAPON_E :
				(value.equals("WEAPON_F")) ? WEAPON_F :
				null;
		}

		/**
		 * Inventoryのインデックスと装備の武器枠の一致するよう処理を行う
		 */
		public static int toWeaponSlot_(int inventory_id) {
			// Ordinal 0 maps to 0 and ordinals 30 to 35 map to 1 to 6, for example 32 - 30 + 1 =
			// 3; any other value throws RuntimeException.
			switch (inventory_id) {
				case 0:
					return 0;
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
					return inventory_id - 30 +1;
				default:
					throw new RuntimeException(("cannot convert inventory id of weapon:"+inventory_id));
			}
		}

		/**
		 * 武器枠の場合のスロット番号を返す（武器枠以外は例外）
		 */
		public int toWeaponSlot() {
			// Uses the ordinal, so WEAPON_C gives 3, UNDEF00 gives 0, and body slots such as HEAD
			// throw.
			return toWeaponSlot_(this.ordinal());
		}

		/**
		 * 装備スロットのアイコンID（文字表記的に）取得用
		 */
		public String getIconId() { return (iconIdx < 10)? "0"+iconIdx : ""+iconIdx; }

		/**
		 * 装備スロットのアイコンIDを数値として取得
		 */
		public int getIconIdx() { return iconIdx; }

		/**
		 * 装備スロットをIntegerの変数から取得する
		 */
		public static EquipSlot fromInt(int intParameter) {
			// Inverse of ordinal(): fromInt(21) returns BACK, and a value outside 0 to 35 throws
			// ArrayIndexOutOfBoundsException.
			return EquipSlot.values()[intParameter];
		}

		/**
		 * プロトコルのEQUIP_SLOT_XXで指定されるインデックスのプロトコル値を取得する<br>
		 * <b>※インデックス値が不明な場合は-1を返す</b>
		 */
		public int getProtocolIndex() { return this.protocolIndex; }

		/**
		 * Null for slots built with the one-argument constructor.
		 */
		public String getDispName() { return this.dispName; }
	}
