/*
 * Handles the device side of GCM push messages through static methods: registering and
 * unregistering with the GCM registrar, reporting the registration id to the game server, and
 * turning a received message intent into a system notification. register and unRegister first run
 * checkDeviceAndManifest and skip the registrar when it reports the device or manifest unusable.
 * setNotification drops a message when its app_version, option flags or character id do not match
 * the current state. Otherwise it stores the relaunch intent in the GCMParameters singleton, then
 * posts the notification. sendRegistrationId does its network work on a new thread and only logs
 * the server's answer.
 */
package com.veldevo.deathland;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.veldevo.deathland.GCMParameters.GCMIndex;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.build.BuildServerType;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.userdata.LastPositionDataManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.userdata.UUIDDataManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.resource.RFileManager;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;

public final class GCMIntentServiceManager
{
	/**
	 * 登録処理のユーザーリクエスト結果定義.
	 */
	private enum RegistrationResult
	{
		/** エラー. 登録できない. */
		ERROR,
		/** 成功. */
		OK,
		;
		
		/**
		 * Maps the server's numeric ret to a constant by ordinal: 0 gives ERROR, 1 gives OK, and
		 * any other value, such as -1 or 2, gives null, which the caller treats as a failure.
		 */
		public static RegistrationResult parse(int value)
		{
			return (value >= 0 && value < values().length) ?
					values()[value] : null;
		}
	}
	
	/**
	 * Returns true when GCM cannot be used on this device and false once registration has been
	 * requested; register only starts the request, and its outcome is not reported through this
	 * return value.
	 */
	public static boolean register(Context context)
	{
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "call register");
		
		boolean ret = true;
		if (checkDeviceAndManifest(context))
		{
			GCMConfig.logE(GCMIntentServiceManager.class.getSimpleName(), "error: can not use");
		}
		else
		{
			GCMRegistrar.register(context, GCMConfig.getSenderId());
			ret = false;
		}
		return ret;
	}
	
	/**
	 * GCMの登録を解除する
	 */
	public static boolean unRegister(Context context)
	{
		// Same convention as register: true means GCM is unusable. Unregistering is only requested
		// when the registrar holds a non-empty registration id; with an empty id the call just
		// logs it and still returns false.
		boolean ret = false;
		if (checkDeviceAndManifest(context))
		{
			GCMConfig.logE(GCMIntentServiceManager.class.getSimpleName(), "error: can not use");
			ret = true;
		}
		else
		{
			//GCMRegistrar#getRegistrationIdを使う
			String registrationId = GCMRegistrar.getRegistrationId(context);
			if (registrationId.equals("") == false)
			{
				GCMRegistrar.unregister(context);
			}
			else
			{
				GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "registrationId=" + registrationId);
			}
			
		}
		return ret;
	}
	
	/**
	 * Notification設定
	 * 引数のcontextとintentから正しくNotificationを梱包して発行する
	 * @param context GCMServiceContext
	 * @param intent メッセージ
	 */
	public static void setNotification(Context context, final Intent intent)
	{
		//サーバから受け取るパラメータ
		String subject = intent.getStringExtra("subject");			//タイトル
		String body = intent.getStringExtra("body");					//本文
		String url = intent.getStringExtra("url");					//リンク先URL
		String userId = intent.getStringExtra("user_id");			//ユーザID
		String characterId = intent.getStringExtra("character_id");//該当キャラIDがいる場合に、処理するキャラID（無い場合は配信対象）
		String type = intent.getStringExtra("type");				//GCM種別
		String gcmId = intent.getStringExtra("gcm_id");			//GCMのindex値
		String appVersion = intent.getStringExtra("app_version");	//バージョン確認用
		String expansion_00 = intent.getStringExtra("expansion_00"); //拡張用
		String collapse_key = intent.getStringExtra("collapse_key"); //通知用のキー

		//ログ出力
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "subject=" + subject);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "body=" + body);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "url=" + url);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "userId=" + userId);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "characterId=" + characterId);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "type=" + type);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "gcmId=" + gcmId);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "appVersion=" + appVersion);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "expansion_00=" + expansion_00);
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "collapse_key=" + collapse_key);

		/* ********************* */
		/* appVersionの文字列で絞る	*/
		/* ********************* */
		if(BuildManager.get().getPhpServerType() == BuildServerType.DEBUG_SERVER)
		{
			// Each server type accepts only its own app_version string, so a push meant for
			// another server build is dropped before anything is loaded or shown; a missing
			// app_version is always dropped.
			if(appVersion == null || appVersion.equals("/death_admin_b4") == false) return;
		}
		else if(BuildManager.get().getPhpServerType() == BuildServerType.PRE_RELEASE_SERVER)
		{
			if(appVersion == null || appVersion.equals("/admin/ld4") == false) return;
		}
		else
		{
			if(appVersion == null || appVersion.equals("/admin/rc4") == false) return;
		}




		/* ******************************* */
		/* Intent作成						*/
		/* 作成したIntentをAppメインに渡す	*/
		/* collapse_keyの値も渡す			*/
		/* ******************************* */
		Intent notifyIntent = null;
		try
		{
			// The activity class is resolved by name from the runtime package name plus
			// DeathLand's simple name; if that class cannot be found the method ends here without
			// a notification.
			notifyIntent = new Intent(context, Class.forName(context.getPackageName()+"."+DeathLand.class.getSimpleName() ));
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
			return;
		}
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//サーバから受け取ったパラメータを渡す 
		notifyIntent.putExtra("subject", subject);
		notifyIntent.putExtra("body", body);
		notifyIntent.putExtra("url", url);
		notifyIntent.putExtra("user_id", userId);
		notifyIntent.putExtra("character_id", characterId);
		notifyIntent.putExtra("type", type);
		notifyIntent.putExtra("gcm_id", gcmId);
		notifyIntent.putExtra("app_version", appVersion);
		notifyIntent.putExtra("expansion_00", expansion_00);
		notifyIntent.putExtra("collapse_key", collapse_key);

		/* ******************* */
		/* Optionデータを読み込み */
		/* ******************* */
		OptionsManager.get().load();

		/* ******************* */
		/* UUIDDataを読み込み  */
		/* ******************* */
		UUIDDataManager.get().load(context);

		/* ********************** */
		/* LastPositionを読み込み */
		/* ********************** */
		LastPositionDataManager.get().load();


		/* ************************************* */
		/* Notificationに渡すgcm_idの情報を調べる	*/
		/* ************************************* */
		int gcmIdIndex = GCMIndex.NONE.ordinal();
		// gcm_id stays at NONE's ordinal 0 when it is missing or not a number, since parseInt
		// throws on null as well as on text; 0 matches none of the offset categories below.
		try
		{
			gcmIdIndex = Integer.parseInt(gcmId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		/* ************************************ */
		/* Option設定により、通知を出さない場合の処理	*/
		/* ************************************ */
		//ログイン者ギルド情報を知らせる/許可する
		if(gcmIdIndex == GCMIndex.LOGIN.ordinal()+10000000)
		{
			// gcm_id values carry the GCMIndex ordinal plus 10000000; for example LOGIN, ordinal
			// 1, arrives as 10000001. Each of these four categories is dropped when the player has
			// turned its option off.
			if(OptionsManager.get().getOptions().isEnabledLoginGuildMember() == false)
			{
				return;
			}
		}

		//カラの器サポート依頼/許可する
		if(gcmIdIndex == GCMIndex.BOT.ordinal()+10000000)
		{
			if(OptionsManager.get().getOptions().isEnabledTakeEmptyBody() == false)
			{
				return;
			}
		}

		//融合精霊完了通知/許可する
		if(gcmIdIndex == GCMIndex.FUSION.ordinal()+10000000)
		{
			if(OptionsManager.get().getOptions().isEnabledFinishFusionSpirit() == false)
			{
				return;
			}
		}

		//ギルド/血盟戦　結果/許可する
		if(gcmIdIndex == GCMIndex.GUILD_BATTLE.ordinal()+10000000)
		{
			if(OptionsManager.get().getOptions().isEnableGuildBattleResult() == false)
			{
				return;
			}
		}

		/* =============================================================================== */
		/* 今のキャラクターと違う場合、通知を出さずに今のキャラクター以外へのメッセージは破棄する	*/
		/* =============================================================================== */
		//現在ログインしているキャラに送られた通知 のみ処理。それ以外は処理せずに破棄する
		if (characterId != null && characterId.equals("") == false)
		{
			try
			{
				// A character id that is not a number raises an exception that is only printed, so
				// such a message is still shown; an empty or missing id means it is shown whatever
				// character is current.
				if(Long.parseLong(characterId) != OptionsManager.get().getOptions().getLastCharaId() )
				{
					//==「現在ログインしているキャラに送られた通知」ではない
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/* ******************************** */
		/* 「運営からの通知」かどうかで、		*/
		/* タグを変える　		*/
		/* ******************************** */
		String tagText = GCMParameters.GCMTag.PC_TAG.getTag();
		// Only this one collapse_key value switches to the operator tag; any other value,
		// including null, keeps the player tag.
		if ("veldevo_msg".equals(collapse_key))
		{
			tagText = GCMParameters.GCMTag.MANAGEMENT_TAG.getTag();//運営通知だった場合
		}
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "tag=" + tagText);

		/* ***************************************** */
		/* 作成したインテントをパラメータとして保存する	*/
		/* ***************************************** */
		int pendingIntentId = gcmIdIndex;  //メッセージごとにIDを分ける

		// The intent is stored as soon as the message passes the filters, before the notification
		// is posted or tapped, so GCMParameters reflects the latest accepted message.
		GCMParameters.get().setLastGcmIntent(notifyIntent);

		
		//打ち出すNotificationに必要な情報を入れる(アイコンやテキスト等)
		RFileManager.get().setPackageName(context.getPackageName());

		
		// 一部の通知はメッセージごとのIDで個別に発行する
		PendingIntent pi;
		// BOT, FUSION and GUILD_CHAT get a request code equal to their gcm_id, so each of these
		// categories keeps its own pending intent. Everything else shares request code 0, and
		// FLAG_UPDATE_CURRENT makes the newest message's extras replace those of the earlier
		// pending intent with that code.
		if (gcmIdIndex == GCMIndex.BOT.ordinal()+10000000 
				|| gcmIdIndex == GCMIndex.FUSION.ordinal()+10000000
				|| gcmIdIndex == GCMIndex.GUILD_CHAT.ordinal()+10000000
		)
		{
			pi = PendingIntent.getActivity(context, pendingIntentId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			pi = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		//通知エリアに追加するWidgetを作成
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		//上バーに表示するsmallIconを渡す
		builder.setSmallIcon(RFileManager.get().getID("R.drawable.small_icon"));

		//リソースのアイコンからbitmapを作成
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), RFileManager.get().getID("R.drawable.icon"));

		builder.setLargeIcon(bmp);
		builder.setContentTitle(subject);
		builder.setContentText(body);
		builder.setContentIntent(pi);
		builder.setAutoCancel(true);
		
		//通知
		NotificationManagerCompat nMgr = NotificationManagerCompat.from(context);

		// The same three categories post under their gcm_id number, so a new push replaces only
		// the earlier one of its category. The rest are posted under DeathLand.RES_APP_NAME() with
		// the operator or player tag, and replace each other only within the same tag.
		if (gcmIdIndex == GCMIndex.BOT.ordinal()+10000000
				|| gcmIdIndex == GCMIndex.FUSION.ordinal()+10000000
				|| gcmIdIndex == GCMIndex.GUILD_CHAT.ordinal()+10000000
		)
		{
			nMgr.notify(pendingIntentId, builder.build());
		}
		else
		{
			nMgr.notify(tagText, DeathLand.RES_APP_NAME(), builder.build());
		}
	}


	/**
	 * GCM情報をサーバに送信する.
	 * @param context　 GCMServiceContext	
	 * @param registrationId　 GCMより登録IDをもらう 
	 * 
	 * サーバに送られるデータはjson形式で、json="jsondata"としてPOST送信する。
	 */
	public static void sendRegistrationId(final Context context, final String registrationId)
	{
		// Posts the registration id to the game server on a new thread and returns at once; the
		// caller gets no result, and the outcome is only logged.
		GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "sendRegistrationId");

		//メインUIスレッドをブロックしないためにサーバへの通信処理は別スレッド
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					//サーバに投げるpostパラメータをJsonデータでまとめる
					JSONObject jObj = new JSONObject();
					String sendDataPost="";

				    try
				    {
				      //GCMからSenderIDを使って取得したregidと送信していることをサーバに情報として渡す
				      jObj.put("user_master_id", User.getLocalUser().getMasterID() );
				      jObj.put("app_id", GCMConfig.getAppId() );

				      //registration_id
				      jObj.put("registration_id", registrationId.toString());

				      jObj.put("gcm", 1);
				      // This gcm_id comes from the last intent stored in GCMParameters, which is
				      // "0" when none has been stored or after clear.
				      jObj.put("gcm_id", GCMParameters.get().getGcmId());

				      sendDataPost = "json=" + DLNetUtil.urlEncode(jObj.toString());
				    }
				    catch(Exception e)
				    {
				    	GCMConfig.logE(getClass().getSimpleName(), "creation of json data for registration failed" );
				    	// If building the body fails, nothing is sent.
				    	return;
				    }
				    
				    //HttpConnectionManagerからサーバに通信する
					int connectionID = HttpConnectionManager.get().doPostAndWait(GCMConfig.getUrl(), sendDataPost);
			        // unlock is called on both branches, and in the successful one only after
			        // getResultString has read the result.
			        if(!HttpConnectionManager.get().isDone(connectionID))
			        {
			          if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(),
			          "registration failed: connection aborted" );
			          HttpConnectionManager.get().unlock();
			        }
			        else
			        {
			          String result = HttpConnectionManager.get().getResultString(connectionID);
			          HttpConnectionManager.get().unlock();

				    //各処理に移る前にサーバからの戻り値を取得
			    	//取得したい戻り値をJsonオブジェクトを使って持ってくる
			    	GCMConfig.logI(GCMIntentServiceManager.class.getSimpleName(), "sendRegistrationId/responseBody: " + result);

				    // An empty body is logged as a failure. A body that is not JSON or has no
				    // integer ret makes JSONObject throw, and the outer catch only prints that
				    // exception.
				    if( result.length() > 0 )
				    {
				    	//受け取ったresult文字列よりjsonオブジェクト作成//
				    	JSONObject response = new JSONObject(result);

						// 結果取得.
						int retValue = response.getInt("ret");

						// 結果パース.
						RegistrationResult retRegResult = RegistrationResult.parse(retValue);

						// 結果確認.
						if (retRegResult == RegistrationResult.OK)
						{
							if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "registration was successful");
						}
						else
						{
							// A ret outside 0 and 1 parses to null and is logged here as error
							// code null.
							if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "registration failed with error code: " + retRegResult);
						}

						/* ログを出す */
						String message = response.optString("message");
						if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "registration message: " + message);

						String devMessage = response.optString("dev_message");
						if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(), "registration dev_message: " + devMessage);

					}//result.lenght
				    else
					{
						if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "registration failed: null entity");
					}

				    }//isDone
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * 端末とManifestがGCMを使える状態か確認する.
	 * @return 使えない場合はtrue
	 */
	private static boolean checkDeviceAndManifest(Context context)
	{
		// Returns true (unusable) unless both checks pass; the device check runs first, and a
		// failure there skips the manifest check.
		boolean ret = true;
		//端末がGCMに対応していない場合はExceptionが投げられる
		try
		{
			GCMRegistrar.checkDevice(context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return ret;
		}

		//Manifestに設定されていなかった場合はExceptionが投げられる
		try
		{
			GCMRegistrar.checkManifest(context);
			ret = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}
}
