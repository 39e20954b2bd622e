/*
 * Builds the UPRC#SET# purchase accounting request from a buy type and a list of store data
 * entries, then sends it through MMO1Wrap without waiting for a reply. While building the request,
 * it reports shop purchases and exchanges to the GA reporter.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.ga.GAReporter;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.List;

/**
 * 課金会計処理。
 */
public class UpdateReceiptAPCommand {

	public static final String	BUYTYPE_FORSHOP		= "1";
	public static final String	BUYTYPE_FORGACHA	= "2";
	public static final String	BUYTYPE_FORREPAIR	= "3";
	public static final String	BUYTYPE_ROULETTE	= "4";
	public static final String	BUYTYPE_EXCHANGE	= "5";
	private static final String	COMMAND				= "UPRC#SET#";

	private final static String	CLASS_TAG			= UpdateReceiptAPCommand.class.getSimpleName();

	public static void sendUpdateReceiptAPCommand(List<UpdateReceiptStoreData> updateReceiptGachaDatas, String buyType) {
		int mmoId = User.getLocalUser().getMmoPlayerID();
		long charaId = UserFacade.get().getLocalUser().getUsingCharacter().getId();
		// For buy type "1" and entries (100,50,120) and (101,0,80), the command becomes
		// "<head><mmoId>,<characterId>&1$100,50,120$101,0,80".
		String command = COMMAND + mmoId + "," + charaId + "&" + buyType;
		for (UpdateReceiptStoreData data : updateReceiptGachaDatas) {
			command += "$";
			command += data.getParamsToString();

			// Tracking fires once per entry and passes the entry's first parameter; the gacha,
			// repair and roulette types are sent but not tracked.
			if (buyType.equals(BUYTYPE_FORSHOP)) {
				// 商品購入
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_PURCHASE_ITEM, data.getParam(0));
			} else if (buyType.equals(BUYTYPE_EXCHANGE)) {
				// 交換
				PlatformFactory.get().getGAReporter().tracking(GAReporter.GAReporterType.CONVERSION_EXCHANGE_ITEM, data.getParam(0));
			}
		}
		if (LogUtil.isEnable()) {
			LogUtil.logi(CLASS_TAG, "command=" + command);
		}
		MMO1Wrap.get().sendParamToAP(command);
	}

}
