/*
 * Builds the Japanese display strings used by the quest screens. These include the quest type
 * labels and their colours, the party count and entry lines, the reward line, the button caption,
 * and the sentence describing a quest's goal. Every method is static and no state is kept between
 * calls. createQuestPurposeText is the only one that reads data: it loads the Quest and MultiQuest
 * with the same id, the map, and the target monsters or items through their facades. It then adds
 * a time phrase from createQuestTimeText. On any lookup failure it logs, when LogUtil is enabled,
 * and returns a fixed fallback text.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.quest.MultiQuest;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.enumerations.QuestTargetType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.mmoframework.utils.LogUtil;

public class QuestTextUtil {
	
	/**
	 * アクエスト場：クエスト難易度（現在は空文字）
	 */
	public static String createQuestLevelText( int aQuestRank ) {
		// aQuestRank is ignored, so every rank yields the same empty result.
		String presetText = "";
		
		return presetText;
	}
	
	/**
	 * アクエスト場：クエストタイプ（メイン、サブ…）
	 */
	public static String createQuestTypeText( int aQuestType ) {
		String styleText;

		// Codes 0 to 5 are mapped, and codes 2 and 5 give the same label. Any other value,
		// including a negative one, returns the literal "NO_QUEST_TYPE_TEXT" string rather than
		// throwing.
		if (aQuestType == 0) {
			styleText = "メイン作戦";
		} else if (aQuestType == 1) {
			styleText = "サブ作戦";
		} else if (aQuestType == 2) {
			styleText = "リピート作戦";
		} else if (aQuestType == 3) {
			styleText = "部隊作戦";
		} else if (aQuestType == 4) {
			styleText = "特別任務";
		} else if (aQuestType == 5) {
			styleText = "リピート作戦";
		} else {
			styleText = "NO_QUEST_TYPE_TEXT";
		}

		return styleText;
	}
	
	/**
	 * アクエスト場：クエストタイプ（メイン、サブ…）カラー
	 */
	public static String createQuestTypeTextColor( int aQuestType ) {
		String styleText;

		// Only type 4 gets the reddish "#FF6464". Every other code, known or unknown, gets white
		// in "#RRGGBB" form.
		if (aQuestType == 0) {
			styleText = "#FFFFFF";
		} else if (aQuestType == 1) {
			styleText = "#FFFFFF";
		} else if (aQuestType == 2) {
			styleText = "#FFFFFF";
		} else if (aQuestType == 3) {
			styleText = "#FFFFFF";
		} else if (aQuestType == 4) {
			styleText = "#FF6464";
		} else {
			styleText = "#FFFFFF";
		}

		return styleText;
	}

	/**
	 * アクエスト場：「ソロ限定」表示
	 */
	public static String createSoloOnlyText() {

		// 「ソロ限定」のテキスト
		StringBuilder builder = new StringBuilder();
		// The text is fixed and the builder receives a single append, so every call returns the
		// same string.
		builder.append( "ソロ限定" );

		return builder.toString();
	}
	

    /**
     * マルチの【パーティー選択】〇パーティ募集中：テキスト表示
     */
    public static String createRecruitePartyText( int aMemberNum ) {

            // The number is written first with no separator, so an argument of 3 yields
            // "3パーティ募集中".
            String inputNumText = String.valueOf( aMemberNum );

            StringBuilder builder = new StringBuilder();

            // 数を入力
            builder.append( inputNumText );

            // 「パーティ募集中」を入力
            builder.append( "パーティ募集中" );

            return builder.toString();
    }

    /**
     * マルチの【パーティー選択】：〇パーティ進行中：テキスト表示
     */
    public static String createFightingPartyText( int aMemberNum ) {

            // The result starts with a full-width colon, so an argument of 2 yields "：2パーティ進行中".
            String inputNumText = String.valueOf( aMemberNum );

            StringBuilder builder = new StringBuilder();
            
            // ：
            builder.append( "：" );

            // 数を入力
            builder.append( inputNumText );

            // 「パーティ進行中」を入力
            builder.append( "パーティ進行中" );

            return builder.toString();
    }

    /**
     * マルチの【エントリー】参加可能人数：〇人まで
     */
    public static String createPartyJoinNumText( int aMemberNum ) {

            String inputNumText = String.valueOf( aMemberNum );

            StringBuilder builder = new StringBuilder();

            // 「参加可能人数：」を入力
            builder.append( "参加可能人数：　" );

            // 人数を入力
            builder.append( inputNumText );

            // 「人まで」を入力
            builder.append( "人まで" );

            return builder.toString();
    }
	
    
    /**
     * 「リーダーからエントリー」のボタン文字列
     */
    public static String createQuestDetailButtonText(int aMemberNum) {
    	
    	String orderText = "パーティ一覧へ";
    	
    	// Only a count of exactly 1 switches to the sortie caption. Zero, negative and larger
    	// counts all get the party list caption.
    	if( aMemberNum == 1 ) {
    		orderText = "出撃";
    	}
    	
    	return orderText;
    }
    
	/**
	 * 獲得成果アイテム：左側のテキスト表示
	 */
	public static String createRewardItemText( String aLeftStr, long aRightNum ) {

		// The count is appended as a decimal long. For example, ("X", 3) yields "X×3", and a null
		// name is appended as "null" by StringBuilder.
		StringBuilder builder = new StringBuilder();

			// アイテム名を入力
			builder.append( aLeftStr );

			// 「×」を入力
			builder.append( "×" );

			// アイテム獲得数を入力
			builder.append( aRightNum );

		return builder.toString();
	}
	
    /**
     * アクエスト場：クエストの目的文章作成
     */
    public static String createQuestPurposeText( long aQuestId, boolean isWarMessage ) {

            // Both records are looked up with the same id, and both must exist. If either is null,
            // the final else branch logs the id and returns the fallback text.
            Quest sQuest = QuestFacade.get().findById( aQuestId );
            MultiQuest sMultiQuest = MultiQuestFacade.get().findById( aQuestId );

            if( sQuest != null && sMultiQuest != null ) {
            		// クエストタイプと一致してない場合
                    if( sMultiQuest.getTarget_type() >= QuestTargetType.values().length ) {
                            // エラー文
                    		if( LogUtil.isEnable() ) {
                            LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() target_type = " + sMultiQuest.getTarget_type() + " is not found." );
                    		}

                            return "目的不明";
                    } else {

                            // マップ
                            Map sMap = MapFacade.get().findById( sMultiQuest.getMap_id() );

                            String mainText = "";

                            // マップ名
                            String mapNameText = "";

                            // 作戦制限時間
                            int timeLimit = sMultiQuest.getTime_limit();

                            if( sMap != null ) {

                            	// マップ【名前】
                            	mapNameText = sMap.getName();
                            }

                            // 目的の種類ごとにテキストを作成
                            QuestTargetType sType = QuestTargetType.values()[ sMultiQuest.getTarget_type() ];
                            switch( sType ) {
                            // 「敵の全滅」目的：
                            case ALL_ENEMY_DESTROYED:
                            {
                                    // isWarMessage chooses the short imperative form that starts
                                    // with the time phrase. When it is false, the descriptive form
                                    // names the map and puts the time phrase later in the
                                    // sentence.
                                    if( isWarMessage == true ) {
                                            // 文章作成：〇〇以内にオニを殲滅せよ！
                                            mainText = createQuestTimeText( timeLimit ) + "オニを殲滅せよ！";
                                    } else {
                                            // 文章作成：〇〇に出現したオニを〇〇以内に殲滅する。
                                            mainText = mapNameText + "に出現したオニを" + createQuestTimeText( timeLimit ) + "殲滅する。";
                                    }
                            }
                                    break;

                            // 「指定のモンスター倒す」目的：
                            case SPECIFIC_ID_OF_ENEMY_DESTROYED:
                            {
                                    // 敵の目的ID
                                    long[] targId = new long[ 5 ];
                                    // Five fixed target slots, and an id of 0 marks a slot as
                                    // unused. The counts are read from the matching slot in
                                    // targNum.
                                    targId[ 0 ] = sMultiQuest.getTarget_id_00();
                                    targId[ 1 ] = sMultiQuest.getTarget_id_01();
                                    targId[ 2 ] = sMultiQuest.getTarget_id_02();
                                    targId[ 3 ] = sMultiQuest.getTarget_id_03();
                                    targId[ 4 ] = sMultiQuest.getTarget_id_04();

                                    // 敵の目的数
                                    int[] targNum = new int[ 5 ];
                                    targNum[ 0 ] = sMultiQuest.getTarget_num_00();
                                    targNum[ 1 ] = sMultiQuest.getTarget_num_01();
                                    targNum[ 2 ] = sMultiQuest.getTarget_num_02();
                                    targNum[ 3 ] = sMultiQuest.getTarget_num_03();
                                    targNum[ 4 ] = sMultiQuest.getTarget_num_04();

                                    // 目的敵の種類のカウント
                                    int monsterKindsCount = 0;
                                    // targIndex ends at the last non-zero slot. When exactly one
                                    // slot is used, that is the slot read below.
                                    int targIndex = 0;

                                    // 目的モンスターの種類を数える
                                    for( int i = 0; i < 5; i++ ) {
                                            if( targId[ i ] != 0 ) {
                                                    monsterKindsCount++;
                                                    targIndex = i;
                                            }
                                    }

                                    // Exactly one non-zero id uses that slot's monster and count.
                                    // Zero non-zero ids fall to the else branch and give an empty
                                    // monster list.
                                    if( monsterKindsCount == 1 ) {
                                            // 目的が１種類の場合は先頭のモンスターの文になる
                                            Monster sMonster = MonsterFacade.get().findById( targId[ targIndex ] );

                                            // With a single kind, a missing monster aborts the
                                            // whole sentence with the fallback text, while the
                                            // multi-kind branch only logs and skips the missing
                                            // monster.
                                            if( sMonster == null ) {
                                                    if( LogUtil.isEnable() ) {
                                                            LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() monsterId = " + targId[ targIndex ] + " is nothing. monsterNum = " + targNum[ targIndex ] );
                                                    }
                                                    return "目的不明";
                                            }

                                            // A count of 1 omits the number. For example, a count
                                            // of 3 with a 90000 ms limit in war form gives
                                            // "1分30秒以内に" + name + "を3体撃破せよ！".
                                            if( targNum[ targIndex ] == 1 ) {

                                                    if( isWarMessage == true ) {
                                                            mainText = createQuestTimeText(timeLimit) + sMonster.getName() + "を撃破せよ！";
                                                    } else {
                                                            mainText = mapNameText + "に出没した" + sMonster.getName() + "を" + createQuestTimeText( timeLimit ) + "撃破する。";
                                                    }

                                            } else {
                                                    if( isWarMessage == true ) {
                                                            mainText = createQuestTimeText(timeLimit) + sMonster.getName() + "を" + targNum[ targIndex ] + "体撃破せよ！";
                                                    } else {
                                                            mainText = mapNameText + "に出没した" + sMonster.getName() + "を" + targNum[ targIndex ] + "体、" + createQuestTimeText( timeLimit ) + "撃破する。";
                                                    }
                                            }

                                    } else {

                                            // もし、2以上の場合は、全部のモンスターの討伐数が1かどうか調べる
                                            boolean nums1Flg = true;
                                            // nums1Flg turns false if any used slot asks for more
                                            // than one. In that case every listed name carries its
                                            // count, including slots whose count is 1, and counts
                                            // of 0 are treated like 1.
                                            for( int i = 0; i < 5; i++ ) {
                                                    if( targId[ i ] != 0 ) {
                                                            if( targNum[ i ] > 1 ) {
                                                                    nums1Flg = false;
                                                            }
                                                    }
                                            }

                                            // Names are joined in slot order. With ids A and B
                                            // both at count 1 the list is "AとB", and with counts 1
                                            // and 2 it is "A1体とB2体".
                                            String monsterList = "";

                                            // 	2種類以上の目的モンスターからそれぞれのモンスター名を取得
                                            for( int i = 0; i < 5; i++ ) {
                                                    if( targId[ i ] != 0 ) {
                                                            Monster sMonster = MonsterFacade.get().findById( targId[ i ] );

                                                            if( sMonster != null ) {

                                                                    // The joiner is added only when a name has
                                                                    // already been written.
                                                                    if( !monsterList.isEmpty() ) {
                                                                            monsterList += "と";
                                                                    }

                                                                    if( nums1Flg == true ) {
                                                                            // 目的敵の討伐数が1しかない場合
                                                                            monsterList += sMonster.getName();
                                                                    } else {
                                                                            // 2以上ある場合
                                                                            monsterList += sMonster.getName() + targNum[ i ] + "体";
                                                                    }

                                                            } else {
                                                                    // モンスターが見つからなかったとき、エラー文
                                                            	if( LogUtil.isEnable() ) {
                                                                    LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() monsterId = " + targId[ i ] + " is nothing. monsterNum = " + targNum[ i ] );
                                                            	}
                                                            }
                                                    }
                                            }

                                            // When no slot is used, or no monster is found,
                                            // monsterList stays empty and the sentence is built
                                            // without any names.
                                            if( isWarMessage == true ) {
                                                    // 文章作成：〇〇以内に〇〇と〇〇を撃破せよ！
                                                    mainText = createQuestTimeText(timeLimit) + monsterList + "を撃破せよ！";
                                            } else {
                                                    // 文章作成：〇〇に出没した〇〇と〇〇を〇〇以内に撃破する。
                                                    mainText = mapNameText + "に出没した" + monsterList + "を" + createQuestTimeText( timeLimit ) + "撃破する。";
                                            }
                                    }
                            }
                                    break;

                                    // 「指定のアイテムを回収」：
                            case SPECIFIC_ID_OF_ITEM_COLLECTED:
                            {
                                    // id_xxxから目的状況に文章を作成
                                    mainText = mapNameText + "で";

                                    // 入手アイテムのIDを調べる
                                    long[] targId = new long[ 5 ];
                                    targId[ 0 ] = sMultiQuest.getTarget_id_00();
                                    targId[ 1 ] = sMultiQuest.getTarget_id_01();
                                    targId[ 2 ] = sMultiQuest.getTarget_id_02();
                                    targId[ 3 ] = sMultiQuest.getTarget_id_03();
                                    targId[ 4 ] = sMultiQuest.getTarget_id_04();

                                    // 入手アイテムの数
                                    int[] targNum = new int[ 5 ];
                                    targNum[ 0 ] = sMultiQuest.getTarget_num_00();
                                    targNum[ 1 ] = sMultiQuest.getTarget_num_01();
                                    targNum[ 2 ] = sMultiQuest.getTarget_num_02();
                                    targNum[ 3 ] = sMultiQuest.getTarget_num_03();
                                    targNum[ 4 ] = sMultiQuest.getTarget_num_04();

                                    // 目的アイテムの種類数だけ、それぞれのアイテムを取得
                                    for( int i = 0; i < 5; i++ ) {
                                            if( targId[ i ] != 0 ) {
                                                    Item sItem = ItemFacade.get().findById( targId[ i ] );

                                                    // ターゲットに応じてアイテム名を取得
                                                    if( sItem != null ) {
                                                            // As with monsters, the joiner is added only when
                                                            // a name has already been written.
                                                            if( !mainText.equals( mapNameText + "で" ) ) {
                                                                    mainText += "と";
                                                            }

                                                            // 目的アイテムとその数
                                                            mainText += sItem.getName() + "を" + targNum[ i ] + "個";
                                                    } else {
                                                            // アイテムが見つからなかったとき、エラー文
                                                    	if( LogUtil.isEnable() ) {
                                                            LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() itemId = " + targId[ i ] + " is nothing. itemNum = " + targNum[ i ] );
                                                    	}
                                                    }
                                            }
                                    }

                                    // In war form the time phrase goes before the map and item
                                    // part, and in the descriptive form it goes after them. For
                                    // example, a 45000 ms limit gives "45秒以内に" + map + "で" + items
                                    // + "回収せよ！".
                                    if( isWarMessage == true ) {
                                            // 文章作成：〇〇以内に〇〇で〇〇を〇個回収せよ！
                                            mainText = createQuestTimeText(timeLimit) + mainText + "回収せよ！";
                                    } else {
                                            // 文章作成：〇〇で〇〇を〇個〇〇以内に回収する。
                                            mainText = mainText + createQuestTimeText( timeLimit ) + "回収する。";
                                    }
                            }
                                    break;
                                    
                            // This target type matches without setting any text, so mainText stays
                            // as its empty initial value and is returned.
                            case FINISH_GUILD_BATTLE:
                            {
                            }
                            	break;

                            // Any enum constant not handled above logs the quest id and returns
                            // the fallback text.
                            default:
                            {
                                    // 対応していない目的の場合、エラー文
                            	if( LogUtil.isEnable() ) {
                                    LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() questId = " + aQuestId + " is not found." );
                            	}

                                    return "目的不明";
                            }
                            }

                            return mainText;
                    }
            } else {
                    // エラー文
            	if( LogUtil.isEnable() ) {
                // This branch is reached when either the Quest or the MultiQuest lookup returned
                // null.
                LogUtil.loge( "QuestTextUtil", "Error. createQuestPurposeText() questId = " + aQuestId + " is not found." );
            	}

                return "目的不明";
            }
    }
    
	/**
	 * マルチの【エントリーロビーの方】「PT人数：〇名」作成
	 */
	public static String createPartyMembersText( int aMemberNum) {
		
		String tempText1 = "";

		// 入力する文字列へ
		String inputNumText = String.valueOf( aMemberNum );
		tempText1 += inputNumText;

		StringBuilder builder = new StringBuilder();

		// 「パーティー人数：」と人数を入力
		builder.append( "パーティー人数：　" + tempText1 );

		// 「名」を入力
		builder.append( "名" );

		return builder.toString();
	}
	
	/**
	 * マルチの【エントリーロビーの方】「あと（ ）名参加可能」作成
	 */
	public static String createRestMembersText( int aMemberNum) {
		
		// An argument of 2 yields "あと2名参加可能". Zero and negative values are written as they are.
		String tempText1 = "";

		// 入力する文字列へ
		String inputNumText = String.valueOf( aMemberNum );
		
		tempText1 += inputNumText;
		
		StringBuilder builder = new StringBuilder();

		// 「あと」を入力
		builder.append( "あと" );

		// 人数と「名参加可能」を入力
		builder.append( tempText1 + "名参加可能" );

		return builder.toString();
	}
    
    /**
     * 作戦の制限時間：ＭＭ分ＳＳ秒以内に（制限時間なしの場合は空文字）
     */
    private static String createQuestTimeText( int aTimeLimitMS ) {

            // Minutes are whole minutes and are not capped at 60, and seconds are the remainder,
            // padded to two digits. For example, 90000 gives 1 and 30, so the result is
            // "1分30秒以内に". 5000 drops the minute part and gives "05秒以内に". Any value from 1 to 999
            // gives "00秒以内に", and 3600000 gives "60分00秒以内に".
            String tempTimeText = "";

            // 「以内」制限時間がある場合
            if( aTimeLimitMS > 0 ) {
                    // 仮の時間
                    int tempTime = aTimeLimitMS;

                    // 分
                    int minute = tempTime / ( 1000 * 60 );

                    // 秒
                    int second = tempTime % 60000 / 1000;

                    // 分です
                    tempTimeText += minute > 0 ? minute + "分" : "";

                    // 2桁の秒です
                    tempTimeText += second < 10 ? "0" + second : second;

                    tempTimeText += "秒以内に";
            }

            return tempTimeText;
    }
}
