/*
 * Parses the server's reply to a login bonus claim into a result type, a display message and seven
 * reward values, then hands them all to the login manager's LoginBonusInfo. The constructor does
 * all the parsing. The first message gives the result type, plus an error code when it starts with
 * "1". The second message is read through analyzeParam only for success or warehouse results, and
 * gives comma-separated reward values. Every field is filled before any notify call, and only the
 * World overload has a body: it pushes the fields into LoginBonusInfo and prints it.
 */
package com.veldevo.deathland.online.notify.event;

import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * ログインボーナス受け取りリクエストの結果.<br>
 * 受け取ったパラメーターをもとにログインボーナス情報を表すオブジェクト LoginBonusInfo を更新する.<br>
 * LoginBonusInfo の更新に加えて,Notifyが必要なものがあれば, notify に記述.
 */
public class UpdateLoginBonus implements NotifyEvent {
	/**
	 * The server's error code text is appended to this prefix.
	 */
	public static final String	MSG_ERROR		= "通信エラー\nエラーコード: ";
	public static final String	MSG_ERROR2		= "通信エラー\nパラメータ不一致";
	public static final String	MSG_FULL		= "持ち物欄と倉庫欄がいっぱいでアイ\nテムを受け取ることができませんでし\nた。整理し、再ログイン後、受け取\nることができます。";
	public static final String	MSG_TOWAREHOUSE	= "持ち物欄がいっぱいです。\n手に入れたアイテムは倉庫に送られました。";

	/**
	 * コンストラクタ
	 *
	 * @param messages	："messages" 受信メッセージ
	 */
	public UpdateLoginBonus(String[] messages) {
		if (messages != null) {
			int i = 0;

			for (String message : messages) {
				if (i == 0) {
					// The first message must be non-empty, since substring(0, 1) throws on an
					// empty string. A first message starting with "1" is read as "type,errorCode":
					// "1,503" sets type 1 and msg to MSG_ERROR followed by 503, and any later
					// fields are ignored.
					if (message.substring(0, 1).equals("1")) {// エラーの場合
						String[] data = message.split(",");

						int j = 0;

						for (String str : data) {
							if (j == 0) {
								type = Long.parseLong(str);
							}
							else if (j == 1) {
								msg = MSG_ERROR + str;
							}
							++j;
						}
					}
					else {
						// Otherwise the whole first message is the type, and a non-numeric value
						// makes parseLong throw NumberFormatException out of the constructor. For
						// TYPE_SUCCESS and TYPE_TOWAREHOUSE, msg stays null until the second
						// message sets it.
						type = Long.parseLong(message);

						if (type == TYPE_FULL) {
							msg = MSG_FULL;
						}
					}
				}
				else if (i == 1) {
					// Reward values are read only for results that grant items. For TYPE_FULL and
					// errors the second message is skipped, so every reward field stays 0.
					if (type == TYPE_SUCCESS || type == TYPE_TOWAREHOUSE) {
						boolean isOk = analyzeParam(message);

						if (isOk) {
							if (type == TYPE_TOWAREHOUSE) {
								msg = MSG_TOWAREHOUSE;
							}
							else {
								msg = "";
							}
						}
						else {
							// analyzeParam fails only when the message is null.
							msg = MSG_ERROR2;
						}
					}
				}
				++i;
			}
		}
		else {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "messages is null");
			}
		}
	}

	@Override
	public void notify(Area area) {
	}

	@Override
	public void notify(User user) {
	}

	@Override
	public void notify(PlayerCharacter playerCharacter) {
	}

	@Override
	public void notify(EnemyCharacter enemyCharacter) {
	}

	@Override
	public void notify(CharacterView view) {
	}

	@Override
	public void notify(World world) {
		// Every parsed field is passed on, including zeros for values the server never sent. msg
		// is still null when a success reply lacked a second message.
		LoginManager.get().getLoginBonusInfo().updateParam(type, addFriendPoint, sumFriendPoint, addMoney, sumMoney, addCoin, sumCoin, itemId,
		        msg);

		LoginManager.get().getLoginBonusInfo().print();
	}

	/**
	 * 受け取ったストリングを解析してパラメーターを記録.
	 *
	 * @param data	：data メッセージ内容
	 * @return true：解析に成功, false：解析に失敗
	 */
	private boolean analyzeParam(String data) {
		boolean result = false;

		if (LogUtil.isEnable()) {
			LogUtil.logi(getClass().getSimpleName(), "analyzeParam/data=" + data);
		}

		if (data == null) {
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "data is null");
			}
		}
		else {
			// Fields map by position: added and total friend points, added and total money, added
			// and total coins, then item id. For example, "10,110,500,1500,0,20,3001" sets
			// addFriendPoint 10, sumFriendPoint 110 and so on, ending with itemId 3001. Fewer than
			// seven fields leave the rest unchanged, extra fields are ignored, and a non-numeric
			// field throws NumberFormatException.
			String[] strings = data.split(",");

			int i = 0;

			for (String str : strings) {
				if (i == 0) {
					addFriendPoint = Long.parseLong(str);
				}
				else if (i == 1) {
					sumFriendPoint = Long.parseLong(str);
				}
				else if (i == 2) {
					addMoney = Long.parseLong(str);
				}
				else if (i == 3) {
					sumMoney = Long.parseLong(str);
				}
				else if (i == 4) {
					addCoin = Long.parseLong(str);
				}
				else if (i == 5) {
					sumCoin = Long.parseLong(str);
				}
				else if (i == 6) {
					itemId = Long.parseLong(str);
				}

				++i;
			}

			// Success means only that the data was non-null, not that all seven values were
			// present.
			result = true;
		}

		return result;
	}

	/** ログインボーナス情報：成功 */
	public static final long	TYPE_SUCCESS		= 0;
	/** ログインボーナス情報：エラー */
	public static final long	TYPE_ERROR			= 1;
	/** ログインボーナス情報：アイテムを倉庫欄へ移動 */
	public static final long	TYPE_TOWAREHOUSE	= 2;
	/** ログインボーナス情報：持ち物欄と倉庫欄がいっぱい */
	public static final long	TYPE_FULL			= 3;

	/** メッセージ */
	private String				msg;

	/** 成功種類 */
	private long				type;
	/** 追加された戦友ポイント */
	private long				addFriendPoint;
	/** 合計戦友ポイント */
	private long				sumFriendPoint;
	/** 追加されたマネー */
	private long				addMoney;
	/** 合計マネー */
	private long				sumMoney;
	/** 追加されたコイン */
	private long				addCoin;
	/** 合計コイン */
	private long				sumCoin;
	/** 追加されたアイテム */
	private long				itemId;
}
