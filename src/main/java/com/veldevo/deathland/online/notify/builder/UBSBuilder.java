/*
 * Turns a "UBS" message string into an event that carries the user's rental settings. createNotify
 * fills an UtsusemiRentalSettings either from the comma-separated fields or, when the string has
 * no fields, from fixed defaults. It then wraps the settings in a NotifyUtsusemiSettings. The aid
 * and uid arguments are not used.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.character.player.UtsusemiRentalSettings;
import com.veldevo.deathland.online.notify.event.NotifyUtsusemiSettings;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.utils.StringScanner;

public class UBSBuilder extends MultiNotifyBuilder {

	@Override
	public String getCommand() {
		return "UBS";
	}

	@Override
	NotifyEvent createNotify(String str, int aid, int uid) {
		NotifyEvent event = null;
		UtsusemiRentalSettings settings = new UtsusemiRentalSettings();
		StringScanner scanner = new StringScanner(str, 0, ',');
		// hasNext is checked only once, so a non-empty string is expected to carry all five
		// numeric fields in this exact order.
		if (scanner.hasNext()) {
			settings.setUseFlag(scanner.nextInt());                                        // フレンドのみの設定を公開しているか
			settings.setNoMessageBlock(scanner.nextInt());                                // メッセージを受け付けるか
			settings.setTargetLevel(0, false);                                            // メッセージを受け付けるハンターレベル（メッセージからは読まず 0 固定）
			settings.setRewordCondition(scanner.nextInt());                                // 報酬で得られるカオラもしくはユーザーが設定した条件
			settings.setC2dmSetting(scanner.nextInt());                                    // C2DM 通知設定
			settings.setC2dmTarget(scanner.nextInt());                                    // C2DM 通知対象
		} else {
			// When the string holds no field at all, the same fixed values are always used, so
			// every setter still runs.
			settings.setUseFlag(1);
			settings.setNoMessageBlock(1);
			settings.setTargetLevel(0,false);  // closed
			settings.setRewordCondition(2);    // きにしない
			settings.setC2dmSetting(2);     // notify OFF
			settings.setC2dmTarget(1);      // pollution OFF
		}
		// Both branches reach this line, so an event is returned for every input.
		event = new NotifyUtsusemiSettings(settings);
		return event;
	}
}
