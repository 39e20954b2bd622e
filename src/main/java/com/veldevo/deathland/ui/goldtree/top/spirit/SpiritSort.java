/*
 * Orders a player's spirits by attribute, tribe, level or rarity, either as entity lists or as
 * rows of a UI table, and keeps the sort buttons' captions and actions in step with the chosen
 * mode. Each criterion is packed into one long key, with the criterion in the high digits and the
 * spirit id in the low digits. The same key builders feed the entity comparators and
 * setSpiritUIData, which stores the keys on a row so sortUITable can compare rows later. checkData
 * turns two keys into a comparator result, descending for the two HIGH modes and ascending
 * otherwise.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.ui.goldtree.component.UIData;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UITableView;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpiritSort {

	/**
	 * Each mode carries the button action name and the caption shown on its sort button; NONE has
	 * empty strings for both.
	 */
	public enum SortType {
		NONE("", ""),
		ATTRIBUTE("sortAttributeAction", "属性"), TRIBE("sortTribeAction", "種族"),
		LEVEL_HIGH("sortLevelHighAction", "レベル(降順)"), LEVEL_LOW("sortLevelLowAction", "レベル(昇順)"),
		RARITY_HIGH("sortRarityHighAction", "レア(降順)"), RARITY_LOW("sortRarityLowAction", "レア(昇順)"),
		COMBO("sortComboAction", "コンボ順");

		public final String action;
		public final String caption;

		SortType(String action, String caption) {
			this.action = action;
			this.caption = caption;
		}
	}

	public enum SortButtonType {
		ATTRIBUTE_TRIBE,
		LEVEL,
		RARITY,
		COMBO
	}

	/**
	 * HIGH and LOW variants share one key and differ only in the direction checkData applies.
	 * COMBO and NONE give 0 for every spirit, so all compare equal and the stable Collections.sort
	 * keeps the list order.
	 */
	private static long getDataFromUserSpirit(UserSpirit spirit, SortType sortMode) {
		long data = 0;
		if(sortMode == SortType.ATTRIBUTE) {
			data = getSpiritAttributeSortKey(spirit.getSpirit());
		} else if(sortMode == SortType.TRIBE) {
			data = getSpiritTribeSortKey(spirit.getSpirit());
		} else if(sortMode == SortType.LEVEL_HIGH || sortMode == SortType.LEVEL_LOW) {
			data = SpiritSort.getSpiritLevelSortKey(spirit);
		} else if(sortMode == SortType.RARITY_HIGH || sortMode == SortType.RARITY_LOW) {
			data = getSpiritCustomRarity(spirit.getSpirit());
		}
		return data;
	}

	/**
	 * Reads the key that setSpiritUIData or setRemoveUIData stored on the row, so each row must
	 * carry the UIData child that matches the mode.
	 */
	private static long getDataFromUIData(UIComponent uiComponent, SortType sortMode) {
		long data = 0;
		if(sortMode == SortType.ATTRIBUTE) {
			data = ((UIData)uiComponent.getChildByName("spiritAttribute")).longValue;
		} else if(sortMode == SortType.TRIBE) {
			data = ((UIData)uiComponent.getChildByName("spiritTribe")).longValue;
		} else if(sortMode == SortType.LEVEL_HIGH || sortMode == SortType.LEVEL_LOW) {
			data = ((UIData)uiComponent.getChildByName("spiritLevel")).longValue;
		} else if(sortMode == SortType.RARITY_HIGH || sortMode == SortType.RARITY_LOW) {
			data = ((UIData)uiComponent.getChildByName("spiritRarity")).longValue;
		}
		return data;
	}

	/**
	 * Only the two descending modes, so ATTRIBUTE, TRIBE and COMBO sort ascending.
	 */
	private static boolean isHighSort(SortType sortMode) {
		return sortMode == SortType.LEVEL_HIGH || sortMode == SortType.RARITY_HIGH;
	}

	/**
	 * With isHighSort the larger key sorts first (data0 = 5, data1 = 3 gives -1); otherwise the
	 * smaller sorts first (the same values give 1). Equal keys give 0.
	 */
	private static int checkData(boolean isHighSort, long data0, long data1) {
		if(isHighSort) {
			if(data1 < data0) {
				return -1;
			} else if(data0 < data1) {
				return 1;
			}
		} else {
			if(data1 < data0) {
				return 1;
			} else if(data0 < data1) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Sorts the list in place, and a null list is left as it is. The direction is worked out once,
	 * so the comparator only builds and compares keys.
	 */
	public static void sortUserSpiritList(List<UserSpirit> spiritList, final SortType sortMode) {
		if(spiritList == null) {
			return;
		}
		final boolean finalHighFlag = SpiritSort.isHighSort(sortMode);
		Collections.sort(spiritList, new Comparator<UserSpirit>() {
			@Override
			public int compare(UserSpirit first, UserSpirit second) {
				return checkData(finalHighFlag, getDataFromUserSpirit(first, sortMode), getDataFromUserSpirit(second, sortMode));
			}
		});
	}

	/**
	 * Same as sortUserSpiritList, keyed by the UserSpirit that each info entry wraps.
	 */
	public static void sortUserHaveSpiritInfoList(List<UserHaveSpiritInfo> spiritList, final SortType sortMode) {
		if(spiritList == null) {
			return;
		}
		final boolean finalHighFlag = SpiritSort.isHighSort(sortMode);
		Collections.sort(spiritList, new Comparator<UserHaveSpiritInfo>() {
			@Override
			public int compare(UserHaveSpiritInfo first, UserHaveSpiritInfo second) {
				return checkData(finalHighFlag, getDataFromUserSpirit(first.getSpirit(), sortMode), getDataFromUserSpirit(second.getSpirit(), sortMode));
			}
		});
	}

	/**
	 * Sorts the table's item list in place from keys stored on each row, so setSpiritUIData or
	 * setRemoveUIData must have run on every row first.
	 */
	@SuppressWarnings("unchecked")
	public static void sortUITable(UITableView uiTableView, final SortType sortMode) {
		if(uiTableView == null) {
			return;
		}
		final boolean finalHighFlag = SpiritSort.isHighSort(sortMode);
		Collections.sort(uiTableView.getItems(), new Comparator<UIComponent>() {
			@Override
			public int compare(UIComponent o1, UIComponent o2) {
				return checkData(finalHighFlag, getDataFromUIData(o1, sortMode), getDataFromUIData(o2, sortMode));
			}
		});
	}

	// The sort keys put the sort criterion in the high digits and the spirit id in the low digits
	public static long getSpiritLevelSortKey(UserSpirit userSpirit) {
		// Level 20 on spirit id 305 gives 20 × 10^14 + 305 = 2000000000000305, and equal levels
		// then order by spirit id in the same direction.
		return userSpirit.getSpirit().getId() + userSpirit.getLevel() * 100000000000000L;
	}

	public static long getSpiritCustomRarity(Spirit spirit) {
		// Rarity and its plus form two digits, so rarity 4 with plus 1 is 41 and ranks between 40
		// and 50. With id 305 the key is 41000000000305, which holds while the plus stays within 0
		// to 9.
		return spirit.getId() + (spirit.getRarity() * 10 + spirit.getRarityPlus())* 1000000000000L;
	}

	public static long getSpiritAttributeSortKey(Spirit spirit) {
		long attribute = spirit.getAttribute();
		// Attribute 0 is moved to 5, so in ascending order those spirits come after any attribute
		// from 1 to 4.
		if(attribute == 0) {
			attribute = 5;
		}
		return spirit.getId() + attribute * 1000000000000L;
	}

	public static long getSpiritTribeSortKey(Spirit spirit) {
		return spirit.getId() + spirit.getSoul_type() * 1000000000000L;
	}

	/**
	 * Stores the row's UserSpirit id, its spirit id and all four sort keys for sortUITable.
	 * Missing children are skipped and a null row is ignored, but spirit must not be null.
	 */
	public static void setSpiritUIData(UIComponent uiComponent, UserSpirit spirit) {
		if(uiComponent == null) {
			return;
		}
		UIData id = (UIData)uiComponent.getChildByName("id");
		if(id != null) {
			id.longValue = spirit.getId();
		}
		UIData spiritId = (UIData)uiComponent.getChildByName("spiritId");
		if(spiritId != null) {
			spiritId.longValue = spirit.getSpirit().getId();
		}
		UIData level = (UIData)uiComponent.getChildByName("spiritLevel");
		if(level != null) {
			level.longValue = SpiritSort.getSpiritLevelSortKey(spirit);
		}
		UIData rarity = (UIData)uiComponent.getChildByName("spiritRarity");
		if(rarity != null) {
			rarity.longValue = getSpiritCustomRarity(spirit.getSpirit());
		}
		UIData attribute = (UIData)uiComponent.getChildByName("spiritAttribute");
		if(attribute != null) {
			attribute.longValue = getSpiritAttributeSortKey(spirit.getSpirit());
		}
		UIData tribe = (UIData)uiComponent.getChildByName("spiritTribe");
		if(tribe != null) {
			tribe.longValue = getSpiritTribeSortKey(spirit.getSpirit());
		}
	}

	/**
	 * Gives a row that holds no spirit zero ids and keys that depend on the direction of sortType,
	 * so sortType must be the mode the table is then sorted by.
	 */
	public static void setRemoveUIData(UIComponent uiComponent, SortType sortType) {
		boolean isHighSort = SpiritSort.isHighSort(sortType);
		if(uiComponent == null) {
			return;
		}

		UIData id = (UIData)uiComponent.getChildByName("id");
		if(id != null) {
			id.longValue = 0L;
		}
		UIData spiritId = (UIData)uiComponent.getChildByName("spiritId");
		if(spiritId != null) {
			spiritId.longValue = 0L;
		}
		// Keys chosen so the removal entry sorts ahead of every spirit
		UIData level = (UIData)uiComponent.getChildByName("spiritLevel");
		if(level != null) {
			if(isHighSort) {
				// 10^16 is above any level key for levels below 100 (level 99 gives about 9.9 ×
				// 10^15), so in descending order this row comes first.
				level.longValue = 10000000000000000L;
			} else {
				level.longValue = 0L;
			}
		}
		UIData rarity = (UIData)uiComponent.getChildByName("spiritRarity");
		if(rarity != null) {
			if(isHighSort) {
				rarity.longValue = 10000000000000000L;
			} else {
				rarity.longValue = 0L;
			}
		}
		UIData attribute = (UIData)uiComponent.getChildByName("spiritAttribute");
		if(attribute != null) {
			// 1 is below any attribute key with a positive attribute, and attribute 0 is already
			// moved to 5.
			attribute.longValue = 1L;
		}
		UIData tribe = (UIData)uiComponent.getChildByName("spiritTribe");
		if(tribe != null) {
			tribe.longValue = 0L;
		}
	}

	/**
	 * Returns the mode to apply. The button is selected only when the request is in its high/low
	 * pair. A repeat press flips the pair: sortMode and nextMode both LEVEL_HIGH yield LEVEL_LOW
	 * with the ascending caption. A request outside the pair, or a missing button, leaves the
	 * caption alone and returns nextMode unchanged.
	 */
	public static SortType setSortButton(HideNShowUI ui, SortType sortMode, SortType nextMode, String key,
			SortType highValue, SortType lowValue) {
		UILabelButtonEx uiButton = (UILabelButtonEx)ui.getChildByName(key);
		if(uiButton != null) {
			uiButton.setSelected(nextMode == highValue || nextMode == lowValue);
			if(sortMode == nextMode) {
				if(nextMode == highValue) {
					nextMode = lowValue;
				} else if(nextMode == lowValue) {
					nextMode = highValue;
				}
			}

			if(nextMode == highValue) {
				uiButton.setCaption(highValue.caption);
				uiButton.action = highValue.action;
			} else if(nextMode == lowValue) {
				uiButton.setCaption(lowValue.caption);
				uiButton.action = lowValue.action;
			}
		}
		return nextMode;
	}

	/**
	 * For COMBO both values of the pair are COMBO, so a repeat press keeps COMBO. A type that
	 * matches no branch returns NONE and touches no button.
	 */
	public static SortType setSortButtonByType(HideNShowUI ui, SortType sortMode, SortType nextMode, SortButtonType sortButtonType) {
		SortType nextSort = SortType.NONE;
		if(sortButtonType == SortButtonType.ATTRIBUTE_TRIBE) {
			nextSort = SpiritSort.setSortButton(ui, sortMode, nextMode, "sortSpiritIdButton", SortType.ATTRIBUTE, SortType.TRIBE);
		} else if(sortButtonType == SortButtonType.LEVEL) {
			nextSort = SpiritSort.setSortButton(ui, sortMode, nextMode, "sortLevelButton", SortType.LEVEL_HIGH, SortType.LEVEL_LOW);
		} else if(sortButtonType == SortButtonType.RARITY) {
			nextSort = SpiritSort.setSortButton(ui, sortMode, nextMode, "sortRarityButton", SortType.RARITY_HIGH, SortType.RARITY_LOW);
		} else if(sortButtonType == SortButtonType.COMBO) {
			nextSort = SpiritSort.setSortButton(ui, sortMode, nextMode, "sortComboButton", SortType.COMBO, SortType.COMBO);
		}
		return nextSort;
	}

	/**
	 * Unlike the toggling overload, this always selects the button and uses the caption of
	 * sortType with an action supplied by the caller.
	 */
	public static void setSortButton(UIComponent ui, SortType sortType, String key, String action) {
		UILabelButtonEx uiButton = (UILabelButtonEx)ui.getChildByName(key);
		if(uiButton != null) {
			uiButton.setSelected(true);
			uiButton.setCaption(sortType.caption);
			uiButton.action = action;
		}
	}
}
