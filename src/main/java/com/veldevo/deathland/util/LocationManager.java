/*
 * Contract for a location source: current coordinates, whether a result has settled, refreshing
 * it, and a resume hook.
 */
package com.veldevo.deathland.util;

public interface LocationManager {
	public double getLongitude();
	public double getLatitude();
	public boolean isSetLocation();
	// GPSが変更される場合はアップデートして、チェックするように
	public void updateCurrentGpsLocation();
	
	// このメソッドをアクティビティのonResumeに繋ぐように
	public void onResume();
}
