/*
 * Converts one FL line into an EnemyFlashNotify for a monster, passing the source type and id
 * through. The part before the first $ is a comma list of monster id, four 0–255 colour channels,
 * a duration in milliseconds and a percentage scale.
 */
package com.veldevo.deathland.online.notify.builder;

import com.veldevo.deathland.online.notify.event.EnemyFlashNotify;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

public class FLBuilder extends MultiNotifyBuilder {

    @Override
    public String getCommand() {
        return "FL";
    }

    @Override
    NotifyEvent createNotify(String line, int srcType, int srcId) {
        final String[] split = line.split("\\$");
        // A line made only of $ characters splits into an empty array, which is logged and yields
        // no event.
        if (split == null || split.length < 1) {
            if(LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "dollar split failed at FLBuilder with message: " + line);
            return null;
        }

        final String[] arr = split[0].split(",");
        int monsterId = Integer.parseInt(arr[0]);

        // Channels are normalised to 0..1, so 128 becomes about 0.502.
        float r = Integer.parseInt(arr[1]) / 255f;
        float g = Integer.parseInt(arr[2]) / 255f;
        float b = Integer.parseInt(arr[3]) / 255f;
        float a = Integer.parseInt(arr[4]) / 255f;

        // Milliseconds become ticks at 30 per second, multiplying before dividing so integer
        // division keeps precision: 500 ms gives 15000 / 1000 = 15.
        int time = Integer.parseInt(arr[5]) * 30 / 1000;
        // A value of 150 yields a scale of 1.5.
        float scale = Integer.parseInt(arr[6]) / 100f;
        return new EnemyFlashNotify(monsterId, srcType, srcId, r, g, b, a, time, scale);
    }
}
