/*
 * Parses one comma-separated action record, optionally followed by '$'-separated extra-target
 * segments, into an ActionNotify. The first segment carries the caster, target, skill and rank,
 * plus optional skill number, hit count and continuous attack count. Where those optional values
 * sit depends on how many comma fields arrive. A malformed record is logged and yields null, and a
 * non-numeric field throws NumberFormatException.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.ActionNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ABuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "A";
	}

	@Override
	NotifyEvent createNotify(String message, int aid, int uid) {
		String[] dollarSplit = message.split("\\$");
		if (dollarSplit == null || dollarSplit.length < 1){
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "dollar split failed at ABuilder with message: " + message);
			}
			return null;
		}

		String[] commaSplit = dollarSplit[0].split(",");
		// At least four comma fields are required because indices 0 to 3 are always read below.
		if (commaSplit == null || commaSplit.length < 4){
			if (LogUtil.isEnable()) {
				LogUtil.loge(getClass().getSimpleName(), "comma split failed at ABuilder with message: " + message);
			}
			return null;
		}

		//基本パラメータ
		long casterID = Long.parseLong(commaSplit[0]); //動作させるユニットID
		long targetID = Long.parseLong(commaSplit[1]); //ターゲットとなるユニットID

		long skillID = Long.parseLong(commaSplit[2]); //スキル図鑑ID
		int rankID = Integer.parseInt(commaSplit[3]);

		//追加ターゲット情報
		List<String> additionalTargetParams = new ArrayList<String>();
		// Extra targets are kept only when field 11 exists and is nonzero; every segment after the
		// first '$' is then passed through unparsed.
		if(commaSplit.length > 11 && Integer.parseInt(commaSplit[11]) != 0) {
			for(int idx = 1; idx < dollarSplit.length; idx++) {
				additionalTargetParams.add(dollarSplit[idx]);
			}
		}

		//拡張パラメータ
		int skillNumber = -1;
		int hit = 1;
		int continuousAttackCount = 0;
		// The layout is chosen by field count. With more than 14 fields, values come from 14, 15
		// and 16. With fewer than 14, they come from 4 and 5. With exactly 14, the defaults -1, 1
		// and 0 stay. For example, "10,20,300,2,5,3" has 6 fields, giving skillNumber 5, hit 3 and
		// count 0.
		if (commaSplit.length > 14) {
			skillNumber = Integer.parseInt(commaSplit[14]);

			if(commaSplit.length > 15) {
				hit = Integer.parseInt(commaSplit[15]);
			}

			if(commaSplit.length > 16) {
				continuousAttackCount = Integer.parseInt(commaSplit[16]);
			}

		} else if (commaSplit.length < 14) {
			if (commaSplit.length > 4) {
				skillNumber = Integer.parseInt(commaSplit[4]);
			}

			if (commaSplit.length > 5) {
				hit = Integer.parseInt(commaSplit[5]);
			}
		}

		return new ActionNotify(
				casterID, targetID,
				skillID, rankID,
				additionalTargetParams,
				skillNumber, hit,
				continuousAttackCount);
	}

}
