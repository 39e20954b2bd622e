/*
 * Measures wall-clock time. start() records a base time, and each later logLap() logs the lap
 * number, the milliseconds since the previous lap and the milliseconds since start. The lap line
 * goes out at warn level through LogUtil when it is enabled. A shared instance tagged
 * "LoadingTime" comes from get().
 */
package com.veldevo.deathland.log;

import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 時間計測用クラス。
 */
public class LapTimeLogger
{
    private static LapTimeLogger self = new LapTimeLogger("LoadingTime");
    
    private long startTime;
    private long prevTime;
    private int  lapCount;
    private String tag;
    
    
    public LapTimeLogger(final String logTag)
    {
        this.startTime = 0;
        this.prevTime  = 0;
        this.lapCount  = 0;
        this.tag       = logTag;
    }
    
    public static LapTimeLogger get()
    {
        return LapTimeLogger.self;
    }
    
    
    public void start()
    {
        this.startTime = System.currentTimeMillis();
        this.prevTime  = this.startTime;
        // Calling start again resets both times and the counter, so lap numbering restarts at 1.
        this.lapCount  = 0;
        if(LogUtil.isEnable() == true)
        {
            LogUtil.logw(this.tag, "timer started");
        }
    }
    
    
    public void logLap(final String comment)
    {
        // startTime stays 0 until start() runs, so laps before that are ignored and not counted;
        // e.g. start at 1000, laps at 1250 and 1600 log "lap 1 (250ms / 250ms)" then "lap 2 (350ms
        // / 600ms)".
        if(this.startTime > 0)
        {//初期化済み
            final long curTime = System.currentTimeMillis();
            
            this.lapCount ++;
            
            if(LogUtil.isEnable() == true)
            {
                LogUtil.logw(this.tag, "lap " + this.lapCount + " (" + (curTime - this.prevTime) + "ms / " + (curTime - this.startTime) + "ms): " + comment);
            }
            // Advanced even when logging is off, so the next lap's delta is still measured from
            // this lap.
            this.prevTime = curTime;
        }
    }
}
