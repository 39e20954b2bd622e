/*
 * Parses each M message into an EnemyMoveNotify for one monster, using only the first
 * '$'-separated record and ignoring any later ones.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.online.notify.event.EnemyMoveNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * モンスター動作通知を処理するNotifyBuilder。
 *
 */
public class MBuilder extends MultiNotifyBuilder {
	public String getCommand()
	{
		return "M";
	}
	NotifyEvent createNotify(String message, int aid, int uid)
	{
		final String[] specialSplit = message.split("\\$");
		NotifyEvent evt = null;
        if (specialSplit == null || specialSplit.length < 1) {
        	if (LogUtil.isEnable()) {
        		LogUtil.loge(getClass().getSimpleName(), "dollar split failed at MBuilder with message: " + message);
        	}
        }
		else {
        	int monsterID =0;
        	float x =0.0F;
        	float y =0.0F;
        	float direction = 0;
        	float speed = 0.0F;
        	// 先頭の要素には最新の位置が入っている
        	final String[] comSplit = specialSplit[0].split(",");

        	// The record is laid out as monsterId,x,y,direction,speed[,positionType], with
        	// coordinates sent as integers scaled by 100. For example "7,1250,-300,90,1.5" gives x
        	// 12.5, y -3.0, direction 90.0 and speed 1.5.
        	monsterID = Integer.parseInt(comSplit[0]);
        	x = Integer.parseInt(comSplit[1]) / 100.0F;
        	y = Integer.parseInt(comSplit[2]) / 100.0F;
        	direction = Integer.parseInt(comSplit[3]);
        	speed = Float.parseFloat(comSplit[4]);
        	NotifyPositionType positionType = NotifyPositionType.NORMAL;
        	// positionType stays NORMAL when the sixth field is absent or when fromValue returns
        	// null for it.
        	if ( comSplit.length >= 6 ) {
        	    final NotifyPositionType tmpPositionType = NotifyPositionType.fromValue(Integer.parseInt(comSplit[5]));
        	    if ( tmpPositionType != null ) {
        	        positionType = tmpPositionType;
        	    }
        	}

			// aid and uid are passed through unchanged from the addEvents call.
			evt = new EnemyMoveNotify(monsterID, aid, uid, x, y, direction, speed, positionType);
		}
		return evt;
	}
}
