/*
 * Obtains a rough device position from Android's network provider and falls back to coordinates
 * 0,0 when it cannot. updateCurrentGpsLocation clears the stored values. It then either requests
 * one network fix guarded by a five-second timeout thread or, when that provider is off, offers a
 * dialog that can open the system location settings. setLocation becomes true once a result
 * settles, whether through onLocationChanged, the timeout, skipping the dialog or the dialog being
 * disabled in options. After the user visits the settings screen, the activity's onResume call
 * runs the update again.
 */
package com.veldevo.deathland.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.OnPrepareDialogListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.HotTimer;

public class LocationManagerAndroid implements 
LocationManager, 
LocationListener {
	/**
	 * Volatile because the timeout thread writes these while other threads read them.
	 */
	private volatile double longitude = 0;
	private volatile double latitude = 0;
	private volatile boolean setLocation = false;
	private boolean updateLocationOnResume = false;
	
	private HotTimer timeOutTimer = new HotTimer();
	
	private final android.location.LocationManager locationManager;
	
	public LocationManagerAndroid(){
		locationManager = (android.location.LocationManager)DeathLand.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public double getLongitude(){
		return longitude;
	}
	
	@Override
	public double getLatitude(){
		return latitude;
	}

	@Override
	public boolean isSetLocation(){
		return setLocation;
	}
	
	/**
	 * 位置情報取得ダイアログを出すべきかどうかチェック
	 *
	 */
	private void checkAndShowHintDialog(final Runnable afterDialog){
		// When the dialog is still enabled the action runs at once; otherwise the options are
		// saved, keeping the checkbox choice, and an OK dialog informs the user and runs the
		// action on OK or on cancel.
		if( OptionsManager.get().getOptions().isShowLocationDialog()) {
			afterDialog.run();
		} else {
			OptionsManager.get().save();

			CustomDialogFragment cdf = CustomDialogFragment.createOkDialog(
					"",
					"位置情報の確認設定を変更しました。\nこの設定は、メニューボタン＞「オプション」にて\nいつでも変更できます。",
					"OK",
					afterDialog,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							afterDialog.run();
						}
					}
					);
			cdf.show(DeathLand.getContext().getFragmentManager(), "dialog");
	    	
		}
	}
	
	/**
	 * 可能な処理を行った後、位置設定について問い合わせるダイアログを出す
	 * @param title　タイトル
	 * @param desc　設定についてのちょっとした説明
	 */
	private void showLocationSettingsDialog(final String title, final String desc){
		// With the dialog turned off in options, the result settles at once as 0,0 without asking.
		if (!OptionsManager.get().getOptions().isShowLocationDialog()) {
			setLocation = true;
			return;
		} 
		else {
			LayoutInflater inflater = LayoutInflater.from(DeathLand.getContext());
			final View view = inflater.inflate(DeathLand.LAYOUT_CHECKBOX_AUTO_LOGIN(), null);
			final CheckBox skipLogin = (CheckBox)view.findViewById(
					DeathLand.ID_SKIP_AUTO_LOGIN_DIALOG());
			skipLogin.setOnCheckedChangeListener(null);
			skipLogin.setChecked(false);
			// Checking the box turns the dialog off for later calls; the change is saved once a
			// button or cancel path reaches checkAndShowHintDialog.
			skipLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					OptionsManager.get().getOptions().setShowLocationDialog(!arg1);
				}
			});
			
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					final CustomDialogFragment cdf = CustomDialogFragment.createYesNoDialogWithView(
							title, 
							desc, 
							"設定", 
							"スキップ", 
							new CustomDialogListener(
									new Runnable() {
										@Override
										public void run() {
											checkAndShowHintDialog(new Runnable() {
												@Override
												public void run() {
													// Set before leaving for the settings screen so that
													// onResume repeats the update when the user returns.
													updateLocationOnResume = true;
													try{
														DeathLand.getContext().startActivity(
															new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
													}
													catch (ActivityNotFoundException e){
														// 設定画面を開けない場合は何もしない
													}				    	    		
												}
											});
										}
									},
									new Runnable() {
										@Override
										public void run() {
											checkAndShowHintDialog(new Runnable() {
												@Override
												public void run() {
													setLocation = true;
												}
											});
										}
									},
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											checkAndShowHintDialog(new Runnable() {
												@Override
												public void run() {
													setLocation = true;
												}
											});
										}
									}),
							view,
							new OnPrepareDialogListener() {
								// Unchecks the box every time the dialog is prepared, so it always
								// opens unchecked.
								@Override
								public void onPrepareDialog(int id, Dialog dialog) {
									((CheckBox)dialog.findViewById(
											DeathLand.ID_SKIP_AUTO_LOGIN_DIALOG())).setChecked(false);
								}
							});
		    		cdf.show(DeathLand.getContext().getFragmentManager(), "dialog");
				    }
				});
			
		}
	}
	
	/**
	 * タイムアウトチェック用のスレッドを開始する
	 */
	private void timeOutCheckStart(){
		// Five-second limit; the background thread below advances the timer every 100 ms until it
		// finishes.
		timeOutTimer.set(5000);
		
		new Thread(new Runnable() {	
			@Override
			public void run() {
				while (!timeOutTimer.isFinished()) {
					timeOutTimer.run();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				boolean timedOut;
				// Uses the same monitor as onLocationChanged, so a fix arriving at the deadline is
				// either kept whole or replaced by 0,0, never mixed.
				synchronized (LocationManagerAndroid.this) {
					timedOut = !setLocation;
					if (timedOut) {
						longitude = 0;
						latitude = 0;
						setLocation = true;
					}
				}
				if (timedOut) {
					// 位置情報の更新解除はメインスレッドから
					DeathLand.getContext().getHandler().post(new Runnable() {
						@Override
						public void run() {
							locationManager.removeUpdates(LocationManagerAndroid.this);
						}
					});

					if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "timeout");
					VirtualManager.get().getDialogDisplayer().hideProgressDialog("LoadingLocation");
					timeOutTimer.reset();
				}
			}
		}).start();
	}

	@Override
	public void updateCurrentGpsLocation(){
		boolean networkEnabled = false;
		// Clearing this first stops a later onResume from running the update again after the
		// settings round trip.
		updateLocationOnResume = false;
		
		// Readers see setLocation as false from here until a new result settles.
		longitude = 0;
		latitude = 0;
		setLocation = false;
		timeOutTimer.reset();
		
		try {
			// A failing check counts as disabled and leads to the settings dialog.
			networkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e){}
		
		try {
			locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		}
		catch (Exception e){}

		// ネットワーク(無線ネットワーク)による位置情報が有効でない場合
		// 位置情報設定の変更確認ダイアログを出し、YESでロケーション設定に飛ばす
		// YESの場合、onResumeでupdateCurrentGpsLocationを再呼び出しする
		if (networkEnabled) {
			// onResumeで位置情報の再反映を行う設定にした場合、再度onResumeに来るので
			// そのフラグをオフにした上で位置情報取得実行
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {
					// Posting to the handler makes Looper.myLooper() the handler's looper, so the
					// single callback arrives on that thread.
					locationManager.requestSingleUpdate(
							android.location.LocationManager.NETWORK_PROVIDER, 
							LocationManagerAndroid.this, 
							Looper.myLooper());
				}
			});
			
			// タイムアウトチェック
			VirtualManager.get().getDialogDisplayer().showProgressDialog("LoadingLocation", "Loading", "Please wait...");
			timeOutCheckStart();
		}
		// そうでない場合、位置情報設定の確認ダイアログを出す
		else {
			showLocationSettingsDialog(
					"位置情報の設定",
					"現在、位置情報が無効か、GPSのみ有効になっています。" +
					"無線ネットワークでの位置情報を有効にすると、効果的なマッチングが行えるようになります。"+
					"\n※おおまかな位置情報のみ取得いたします。住所が割り出せる程の正確な情報は取得いたしません。");											
		}
	}


	@Override
	public void onResume(){
		// True only after the user chose to open the location settings screen.
		if( updateLocationOnResume ) {
			updateCurrentGpsLocation();
		}
	}
	
	@Override
	public void onLocationChanged(Location location){
		synchronized (this) {
			longitude = location.getLongitude();
			latitude  = location.getLatitude();
			setLocation = true;
		}
		timeOutTimer.reset();
		
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "longitude = " + longitude + ", latitude = " + latitude);

		// Closes the progress dialog that updateCurrentGpsLocation opened for this request.
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("LoadingLocation");	
	}

	/**
	 * The remaining LocationListener callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras){}

	@Override
	public void onProviderEnabled(String provider){}

	@Override
	public void onProviderDisabled(String provider){}

}
