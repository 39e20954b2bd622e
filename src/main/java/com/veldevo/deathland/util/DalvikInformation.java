/*
 * Reads the app's per-process heap limit once from ActivityManager, then samples the runtime heap
 * and warns the player as it grows toward that limit. initializer must run first: until then the
 * limit is 0, isEnoughJavaHeap returns false and any sampled heap already passes the alert
 * threshold. update is meant to be called repeatedly and only samples on every twentieth call.
 */
package com.veldevo.deathland.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.veldevo.deathland.DeathLand;

public class DalvikInformation {
	
	/** シングルトン用 */
	private static DalvikInformation self = new DalvikInformation();
	public static DalvikInformation get() {
		return self;
	}
	public DalvikInformation(){}
	
	/** 現在のアクティビティ */
	private Activity activity;
	private final int necessaryJavaHeap = 64;
	private long limit = 0;
	private boolean isLargeHeap = false;
	
	Runtime runtime = Runtime.getRuntime();
	private long allocated = 0;
	private long heap = 0;
	private float rate = 0.6f;
	/** アラートのフラグ */
	private boolean alertFlg = false;
	private int checkCounter = 0;
	private final int COUNT_TIMING = 20;

	/**
	 * 初期化
	 * @param activity 現在のアクティビティ
	 */
	@SuppressLint("NewApi")
	public void initializer(Activity activity){
		if(activity != null){
			this.activity = activity;
			ActivityManager activityManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
			ApplicationInfo appInfo = this.activity.getApplicationInfo();
			if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
				isLargeHeap = true;
				// Memory classes are given in megabytes, so 256 becomes 268,435,456 bytes; the
				// large value is used only when the manifest requests a large heap.
				limit = 1024L * 1024L * activityManager.getLargeMemoryClass();
			} else {
				limit = 1024L * 1024L * activityManager.getMemoryClass();
			}
		}
	}
	
	/**
	 * 定期的にメモリチェック
	 */
	public void update(){
		checkCounter++;
		if(checkCounter >= COUNT_TIMING){
			this.checkCounter = 0;
			allocated = runtime.totalMemory() - runtime.freeMemory();
			long heapTemp = runtime.totalMemory();
			if(heapTemp > this.heap) {
				this.heap = heapTemp;
				// heap keeps the highest total seen, and each alert raises rate by 0.1; with a 256
				// MB limit the first toast comes above about 153.6 MB and the next above about
				// 179.2 MB.
				if(this.heap > this.limit * this.rate) {
					this.alert();
					this.rate+= 0.1f;
				}
			}
		}
	}
	
	/**
	 * アラート表示
	 */
	private void alert(){
		DeathLand.showToast("注意！\n　空きメモリが少なくなっています。");
	}

	/**
	 * ヒープサイズが指定の大きさ以上かどうか
	 * @return
	 */
	public boolean isEnoughJavaHeap() {
		return (limit >= 1024L * 1024L * necessaryJavaHeap);
	}

	/**
	 * largeHeapかどうか
	 * @return
	 */
	public boolean isLargeHeap() {
		return isLargeHeap;
	}

}
