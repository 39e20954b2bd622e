/*
 * Builds one floor's data from a comma-separated network string: the first part holds
 * '!'-separated floor fields (id, URL-encoded name and title, difficulty, three URL-encoded star
 * condition texts, a QuestType ordinal), the second holds '!'-separated quest ids. While parsing,
 * the first quest id sets the special and event flags and any quest with nonzero difficulty marks
 * the floor hard. Later queries pair the stored ids with MultiplayerQuestManager for clear counts
 * and bonus stars and with MultiQuestFacade for the equip condition flag.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.online.DLNetUtil;

import java.util.ArrayList;
import java.util.List;

/*=============================================================
 *
 * Document		: フロア情報用クラス
 *
 ==============================================================*/
public class FloorInfo {

	/**
	 * Fixes both the size of the condition text array and how many '!' fields are read after the
	 * four base fields.
	 */
	public static final int STAR_CONDITION_NUM = 3;

	// フロアID
	private long floorId = 0L;
	// フロア名
	private String floorName = null;
	// フロアのタイトル
	private String floorTitle = null;
	//フロア難易度
	private int difficulity = 0;
	// 星の達成条件文字列(STAR_CONDITION_NUM個セット)
	private String[] starConditionTexts = null;
	// フロアに含まれるクエストID
	private List<Long> questIds = null;
	private boolean hard = false;
	private boolean special = false;
	private boolean event = false;
	// クエスト種別
	private QuestType questType;


	/*
	 * フロア情報データコンストラクタ
	 *
	 * @param data	フロア情報データ文字列(通信データ)
	 * @return 無し
	 */
	public FloorInfo(String data) {
		// values[0] holds the floor fields and values[1] the quest ids; any further comma parts
		// are ignored.
		String[] values = data.split(",");

		//フロアの条件を初期化
		starConditionTexts = new String[STAR_CONDITION_NUM];
		// Texts default to empty strings so that getStarConditionText returns "" rather than null
		// when the data carries no conditions.
		for(int i = 0; i < STAR_CONDITION_NUM; i++) {
			starConditionTexts[i]="";
		}



		if (values.length >= 1) {
			String[] floorValues = values[0].split("!");
			// !区切りの内容が揃っていることの確認
			if (floorValues.length >= 4) {
				// This branch is reached only with at least four fields; otherwise floorId stays 0
				// and the name and title stay null.
				floorId = Long.parseLong(floorValues[0]);
				floorName = DLNetUtil.urlDecode(floorValues[1]);
				floorTitle = DLNetUtil.urlDecode(floorValues[2]);
				difficulity = Integer.parseInt(floorValues[3]);
				//星の条件の値が存在する場合
				if(floorValues.length >= 4 + STAR_CONDITION_NUM) {
					//条件の文字列を代入
					for(int i = 0; i < STAR_CONDITION_NUM; i++) {
						// Fields 4, 5 and 6 are read only when at least seven fields exist; with
						// fewer, all three texts stay empty.
						starConditionTexts[i] = DLNetUtil.urlDecode(floorValues[4+i]);
					}
				}

				if(floorValues.length>=8){
					// Field 7 is a QuestType ordinal mapped through values(); an out-of-range
					// number throws ArrayIndexOutOfBoundsException, and with fewer than eight
					// fields questType stays null, since it has no setter.
					questType = QuestType.values()[Integer.parseInt(floorValues[7])];
				}
			}
		}
		if (values.length >= 2) {
			hard = false;
			special = false;
			event = false;
			// A fresh list is built only when the quest part exists; without it questIds stays
			// null, which getQuestIdsCount, isAllQuestClear and getBonusStar treat as no quests.
			questIds = new ArrayList<Long>();
			String[] questValues = values[1].split("!");
			long questZero = Long.parseLong(questValues[0]);
			// Only the first quest id is used for the special and event flags, and both stay false
			// if QuestFacade does not know it.
			Quest checkQuest = QuestFacade.get().findById(questZero);
			if(checkQuest != null) {
				special = checkQuest.isSpecialQuest();
				// イベントフロア判定
				int event1000 = (int)((questZero % 1000000000000L) / 100000000000L);
				int event100 = (int)((questZero % 100000000000L) / 10000000000L);
				int event10 = (int)((questZero % 10000000000L) / 1000000000L);
				int event1 = (int)((questZero % 1000000000L) / 100000000L);
				// Event when the four digits read 2,7,9,9, or when the first three read 3,2,0 with
				// the fourth ignored.
				if ((event1000==2 && event100==7 && event10==9 && event1==9) || (event1000==3 && event100==2 && event10==0)) {
					event = true;
				}
			}

			// Every id is kept in order, even ones QuestFacade does not know; lookups stop once
			// hard is true, since it never turns back to false.
			for (int i = 0; i < questValues.length; i++) {
				long questId = Long.parseLong(questValues[i]);
				if (!hard) {
					Quest quest = QuestFacade.get().findById(questId);
					if (quest != null) {
						// A single quest with nonzero difficulty marks the whole floor hard.
						if (quest.getDifficulity() != 0) {
							hard = true;
						}
					}
				}
				questIds.add(questId);
			}
		}
	}


	/*
	 * フロアIDの設定/取得
	 *
	 * @param 無し
	 * @return 無し
	 */
	public long getFloorId() {
		return floorId;
	}
	public void setFloorId(long floorId) {
		this.floorId = floorId;
	}


	/*
	 * フロア名の設定/取得
	 *
	 * @param 無し
	 * @return 無し
	 */
	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	/*
	 * フロアのタイトルの設定/取得
	 *
	 * @param 無し
	 * @return 無し
	 */
	public String getFloorTitle() {
		return floorTitle;
	}
	public void setFloorTitle(String floorTitle) {
		this.floorTitle = floorTitle;
	}

	/*
	 * クエストID一覧の設定/取得
	 *
	 * @param 無し
	 * @return 無し
	 */
	public List<Long> getQuestIds() {
		return questIds;
	}
	public void setQuestIds(List<Long> questIds) {
		this.questIds = questIds;
	}

	/*
	 * 難易度設定、取得
	 *
	 * @param 無し
	 * @return 無し
	 */
	public int getDifficulity(){
		return difficulity;
	}

	public void setDifficulity(int difficulity) {
		this.difficulity = difficulity;
	}

	/*
	 * ハードフロア
	 *
	 * @return ハードフロアならtrue, 通常フロアならfalse
	 */
	public boolean isHard() {
		return hard;
	}

	/*
	 * ハードフロアの設定
	 *
	 * @param hard ハードフロアならtrue
	 */
	public void setHard(boolean hard) {
		this.hard = hard;
	}

	/*
	 * 是空クエストフロアか？
	 *
	 * @return 是空クエストフロアならtrue
	 */
	public boolean isSpecial() {
		return special;
	}

	/*
	 * 是空クエストフロアの設定
	 *
	 * @param special 是空クエストフロアならtrue
	 */
	public void setSpecial(boolean special) {
		this.special = special;
	}

	/*
	 * イベント対象フロアか？
	 *
	 * @return イベント対象フロアならtrue
	 */
	public boolean isEvent() {
		return event;
	}

	/*
	 * イベント対象フロアの設定
	 *
	 * @param event イベント対象フロアならtrue
	 */
	public void setEvent(boolean event) {
		this.event = event;
	}

	/*
	 * フロアのクエスト数取得
	 *
	 * @return フロアに登録されているクエストの数を返す 未登録の場合には0
	 */
	public int getQuestIdsCount() {
		// A null list counts as 0 quests.
		return (questIds == null) ? 0 : questIds.size();
	}


	/*
	 * フロアのクリア判定
	 *
	 * @return 全部クリア済ならtrue
	 */
	public boolean isAllQuestClear() {
		// Cleared only when every quest id has a clear count above 0; a null list gives false,
		// while an empty list gives true because 0 == 0.
		if (questIds != null) {
			int clearNum = 0;
			for (long qid : questIds) {
				if (MultiplayerQuestManager.get().getClearCount(qid) > 0) {
					++clearNum;
				}
			}
			return (clearNum == questIds.size());
		}
		return false;
	}


	/*
	 * フロアの「全クリア後の」ボーナス星個数を取得する
	 *
	 * @return フロアの「全クリア後の」ボーナス星個数を返す
	 */
	public int getBonusStar() {
		if (questIds != null) {
			// Starts at 3 and keeps the minimum over all quests, so the floor gets its weakest
			// quest's stars; e.g. 3, 1, 2 give 1. An empty list returns 3, a null list 0.
			int star = 3;
			for (long qid : questIds) {
				int s = MultiplayerQuestManager.get().getBonusStar(qid);
				if (s <= star) {
					star = s;
				}
			}
			return star;
		}
		return 0;
	}

	/*
	 * フロアの達成条件の文字列を取得する
	 *
	 * @param	index	取得したい条件のインデックス(0〜STAR_CONDITION_NUM-1まで有効)
	 * @return 条件文字列を返す 未登録なら""を返す
	 */
	public String getStarConditionText(int index) {
		// リストが未登録なら空の文字列を渡す
		if (starConditionTexts == null) {
			return "";
		}
		// An index outside 0 to STAR_CONDITION_NUM-1 throws ArrayIndexOutOfBoundsException.
		return starConditionTexts[index];
	}

	/*
	 * 装備品クエストの条件を満たしているフロアか判定する
	 * 複数のクエストの中に１つでも装備品クエストの条件を満たしていればtrue
	 *
	 * @return true：装備品クエスト false:通常クエスト
	 */
	public boolean isEquipItemQuestFloor() {
		// Needs questIds to be non-null; returns true at the first MultiQuest whose equip
		// condition flag is positive, and quests missing from the facade are skipped.
		for (long qid : questIds) {
			MultiQuest multi = MultiQuestFacade.get().findById(qid);
			if (multi != null && multi.getEquip_condition_flag() > 0) {
				return true;
			}
		}
		return false;
	}

	/*
	 * データの文字列化
	 *
	 * @return フロアのデータ文字列を返す
	 */
	public String toString() {
		// Each quest id and condition text is followed by a comma, so both lists end with a
		// trailing comma.
		String str = "FloorInfo floorId=" + floorId + ", floorName=" + floorName + ", floorTitle=" + floorTitle + ", difficulity="
				+ difficulity + ", questIds=";
		if (questIds != null) {
			int len = questIds.size();
			for (int i = 0; i < len; i++) {
				str = str + questIds.get(i) + ",";
			}
		} else {
			str = str + "null";
		}
		str = str + ", starConditionTexts=";
		if (starConditionTexts != null) {
			int len = starConditionTexts.length;
			for (int i = 0; i < len; i++) {
				str = str + starConditionTexts[i] + ",";
			}
		} else {
			str = str + "null";
		}
		return str;
	}

	public QuestType getQuestType() {
		return questType;
	}
}
