/*
 * Holds the fields of the most recently accepted push message as a process-wide singleton,
 * together with the enums that give tags, category indexes and type codes for those messages.
 * setLastGcmIntent copies the extras out of an intent and replaces each missing one with "0" or an
 * empty string, so the numeric getters can parse them. Passing null, or calling clear, resets
 * everything to those defaults.
 */
package com.veldevo.deathland;

import android.content.Intent;

public class GCMParameters
{
	/**
	 * GCMオプション解除のタグを定義
	 */
	public enum GCMTag
	{
		NONE("None"),							//なにもしない
		MANAGEMENT_TAG("Management"),	//運営からの通知
		PC_TAG("PC"),

		;

		String tag = "";

		GCMTag(String str)
		{
			this.tag = str;
		}

		public String getTag()
		{
			return tag;
		}
	}

	/**
	 * GCMオプション解除のインデックスを定義
	 */
	public enum GCMIndex
	{
		/**
		 * Order matters: gcm_id is compared against ordinal plus 10000000, so inserting or
		 * reordering constants changes which messages match; SEND_MAIL, for instance, is ordinal 9
		 * and matches gcm_id 10000009.
		 */
		NONE,							//なにもしない

		LOGIN,	//ログイン者ギルド情報を知らせる
		BOT,		//カラの器サポート依頼/許可する
		FUSION,									//融合精霊の完了
		GUILD_NEW_MEMBER,	//ギルド加入通知
		GUILD_INVITE,		//ギルド招待
		GUILD_OFFERED,		//ギルド提供された
		GUILD_CHAT,				//ギルドチャット
		GUILD_DISSOLVE, //解散連絡
		SEND_MAIL,		//郵便が届いた
		GUILD_SET_SUBLEADER,			//副団長があたった
		GUILD_LEADER_FROM_DISSOLVE,		//副団長が団長に昇進した
		START_RAID_QUEST_PRELUDE, //レイドクエスト「序章」の開始を通知
		START_RAID_QUEST_MAIN,		//レイドクエスト「本番」の開始を通知
		RAID_QUEST_SUPPORT_REQUEST,	//レイドクエスト「序章」のサポートリクエストを送信
		GUILD_BATTLE,	//Guild/血盟戦の開始/結果   血盟戦(GuildBattle)

		;
	}

	/**
	 * GCM種別を定義
	 */
	public enum GCMType
	{
		NONE("0"),
		STARTWEBVIEW("1"),			//webviewを開く動作
		MAIL("2"),					//郵便が届いた
		SUPPORTREQUEST("3"),		//カラの器

		;

		private String index = "";

		GCMType(String str)
		{
			this.index = str;
		}

		public String getIndex()
		{
			return index;
		}
	}

	private static GCMParameters self = new GCMParameters();

	public static GCMParameters get()
	{
		return self;
	}

	private Intent lastIntent = null; //最後のIntentを記憶する

	/* **************************** */
	/* notification優先処理項目		*/
	/* **************************** */
	private String gcmId = "0";
	private String gcmType = "0";

	/* Intentのサブデータ */
	private String userId = "0";	//ユーザID
	private String characterId = "0";	//キャラID
	private String url = "";		//リンク先URL

	private String expansion_00 = ""; //拡張用

	/**
	 * Set by setSkipMailNotify and consumed by isSkipMailNotify; clear does not reset it.
	 */
	private boolean skipMailNotify = false;		//郵便通知をスキップするかどうか


	/**
	 * サーバから受け取ったidを取得
	 */
	public String getGcmId()
	{
		return gcmId;
	}
	/**
	 * サーバから受け取ったtypeを取得
	 */
	public String getGcmType()
	{
		return gcmType;
	}

	/**
	 * 最後にGCM受信したユーザーID取得
	 * Intentパラメータが無い場合は、0にする
	 */
	public long getUserId()
	{
		// Parses the stored string. It is "0" when the extra was absent, which gives 0, but a
		// non-numeric user_id extra makes this throw NumberFormatException.
		return  Long.parseLong(userId);
	}

	/**
	 * キャラクターIDを返す
	 */
	public long getCharacterId()
	{
		return  Long.parseLong(characterId);
	}

	/**
	 * アクセス先URLを返す
	 */
	public String getUrl()
	{
		return  url;
	}

	public String getExpansion_00()
	{
		return expansion_00;
	}

	public Intent getLastIntent()
	{
		return lastIntent;
	}

	/**
	 * 受け取ったIntentを保存し、パラメータを取り出す
	 * nullの場合はパラメータを全て消す
	 * @param intent
	 */
	public void setLastGcmIntent(Intent intent)
	{
		if(intent == null)
		{
			clear();
		}
		else
		{
			lastIntent = intent;

			/* **************************** */
			/* notification優先処理項目		*/
			/* **************************** */
			gcmId = intent.getStringExtra("gcm_id");
			if(gcmId == null) gcmId = "0";
			gcmType = intent.getStringExtra("type");
			if(gcmType == null) gcmType = "0";
			
			/* Intentのサブデータ */
			userId = intent.getStringExtra("user_id");
			if(userId == null) userId = "0";
			characterId = intent.getStringExtra("character_id");
			if(characterId == null) characterId = "0";
			url = intent.getStringExtra("url");
			if(url == null) url = "";
			expansion_00 = intent.getStringExtra("expansion_00");
			if(expansion_00 == null) expansion_00 = "";

			GCMConfig.logI(this.getClass().getSimpleName(), "gcmId = " + gcmId
																+ ", gcmType = " + gcmType
																+ ", userId = " + userId
																+ ", characterId = " + characterId
																+ ", url = " + url
																+ ", expansion_00 = " + expansion_00
					);
		}
	}

	/**
	 * gcmパラメータを全て消す
	 */
	public void clear()
	{
		lastIntent = null;

		/* **************************** */
		/* notification優先処理項目		*/
		/* **************************** */
		gcmId = "0";
		gcmType = "0";

		/* Intentのサブデータ */
		userId = "0";
		characterId = "0";
		url = "";
		expansion_00 = "";
	}




	/**
	 * 郵便メールの通知かどうかを判断
	 */
	public boolean isMailNotice()
	{
		// Subtracts the offset from gcm_id and compares the result with SEND_MAIL's ordinal, so
		// "10000009" is a mail notice and the default "0" is not.
		return (Long.parseLong(gcmId)-10000000L == GCMIndex.SEND_MAIL.ordinal()) ? true  : false;
	}


	/**
	 * 通知スキップフラグを読み込む
	 */
	public boolean isSkipMailNotify()
	{
		// The flag is read once: each call returns the current value and resets it to false, so a
		// second call after setSkipMailNotify returns false.
		boolean flg = skipMailNotify;	//データを作成
		skipMailNotify = false;	//自動的に消す
		return flg;
	}


	/**
	 * スキップフラグをたてる
	 */
	public void setSkipMailNotify()
	{
		skipMailNotify = true;
	}

}
