/*
 * Tracks whether the mobile, Wi‑Fi and WiMAX data links have usable signal, and tells registered
 * NetworkDisconnectionListener objects when a link is lost or traffic moves to another link.
 * Telephony callbacks (signal strength, data connection state and cell location) feed the mobile
 * state. The inner WifiStateReceiver feeds the Wi‑Fi state from broadcasts. Each path computes
 * fresh values in locals and hands them to the update methods, which compare them with the stored
 * fields, fire a cause on specific transitions and then store the new values. The flags are shared
 * by both callback sources, so the update methods lock the outer instance and notify while holding
 * the listener list's lock.
 */
package com.veldevo.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class NetworkStateListener extends PhoneStateListener {

	private final String logFilePath;
	
	private boolean connectedMobile;
	/**
	 * Starts true after reset, so the first report of mobile signal is a true→false change, which
	 * sends no notification.
	 */
	private boolean zeroStrengthMobile;
	private String ipAddressMobile;

	/**
	 * Set when the last mobile reading came from the LTE branch. It selects LTE_DISCONNECTED over
	 * MOBILE_DISCONNECTED and is cleared once a mobile loss is reported.
	 */
	private boolean isLTE;
	
	private boolean connectedWifi;
	private boolean zeroStrengthWifi;
	/**
	 * Wi‑Fi flags change only when this receiver gets broadcasts, so it must be registered with a
	 * context for the three Wi‑Fi actions that onReceive handles; other actions are ignored.
	 */
	private WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();

	/**
	 * Set true only by a data DISCONNECTED callback that finds WiMAX active. Any later data
	 * callback clears it, and so does Wi‑Fi regaining signal.
	 */
	private boolean connectedWimax;
	
	/**
	 * Iterated under its own monitor in every notification loop. addListener skips duplicates, so
	 * each listener is notified at most once per event.
	 */
	private List<NetworkDisconnectionListener> listeners = new ArrayList<NetworkDisconnectionListener>();
	
	//--------------------------------------------------------------------------------------------------
	
	public NetworkStateListener(String logDirectiry) {
		// reset runs first to give every flag its disconnected default. The directory is joined
		// without a separator, so it needs a trailing one: "logs/" yields
		// "logs/networkstate_debug_log.txt".
		reset();
		logFilePath = logDirectiry+"networkstate_debug_log.txt";
	}
	/**
	 * Returns every link flag to no connection and no signal; registered listeners are kept.
	 */
	public void reset() {
		this.connectedMobile = false;
		this.zeroStrengthMobile = true;
		this.ipAddressMobile = null;
		this.connectedWifi = false;
		this.zeroStrengthWifi = true;
		this.connectedWimax = false;
		this.isLTE = false;
	}

	public WifiStateReceiver getWifiStateReceiver() {
		return wifiStateReceiver;
	}
	
	public void addListener(NetworkDisconnectionListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	public void removeListener(NetworkDisconnectionListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * True when mobile or Wi‑Fi currently has signal or WiMAX is connected. Right after reset it
	 * is false until a callback reports otherwise.
	 */
	public boolean networkAvailable() {
		return !zeroStrengthMobile || !zeroStrengthWifi || connectedWimax;
	}
	
	//--------------------------------------------------------------------------------------------------
	
	private synchronized void logToFile(String tag, String message) {
		// Opens the file in append mode on each call and closes it afterwards, so nothing stays
		// open between calls. An IOException is printed and that line is dropped.
		try {
			FileWriter fileWriter = new FileWriter(logFilePath, true);
			PrintWriter printWriter = new PrintWriter(fileWriter, true);
			
			Calendar calendar = Calendar.getInstance();
			
			// Calendar months count from zero, hence the +1. Milliseconds are padded to three
			// digits.
			printWriter.printf("%04d-%02d-%02d %02d:%02d:%02d.%03d: %s: %s\n",
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND),
					calendar.get(Calendar.MILLISECOND),
					tag,
					message
			);
			
			printWriter.close();
			fileWriter.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void logw(String log) {
		// Both log helpers tag output with this object's class name and write only when LogUtil is
		// enabled. Most callers also check VirtualManager's flag first.
		if (LogUtil.isEnable()) {
			LogUtil.logw(this.getClass().getSimpleName(), log);
		}
	}

	private void loge(String log) {
		if (LogUtil.isEnable()) {
			LogUtil.loge(this.getClass().getSimpleName(), log);
		}
	}
	
	//--------------------------------------------------------------------------------------------------
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		// Readings are applied only when the active network is a connected mobile link. With no
		// active network, a disconnected one, or a Wi‑Fi or WiMAX one, nothing is stored.
		final ConnectivityManager cm = (ConnectivityManager)DeathLand.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			if(VirtualManager.get().isLogEnabled()){
				loge("signal strengths changed - failed to get network info");
			}
			return;
		}
		if (!ni.isConnected()) {
			if(VirtualManager.get().isLogEnabled()){
				logw("signal strengths changed - network is not connected");
			}
			return;
		}
		final String type = ni.getTypeName();
		if (type.equalsIgnoreCase("mobile")) {
			// Strength is computed before taking the lock. The stored connected flag is passed
			// back unchanged, so only zeroStrengthMobile can move, and only after a data or cell
			// callback has marked mobile connected.
			boolean zeroStrengthMobile = getZeroStrengthMobile(signalStrength);
			synchronized (this) {
				if (this.connectedMobile) {
					updateMobileStatus(this.connectedMobile, zeroStrengthMobile, "signal strengths changed");
				}
			}
			return;

		} else if (type.equalsIgnoreCase("wifi")
				|| type.equalsIgnoreCase("wimax")) {
			// 切断として処理しないように注意すること
			return;
			
		} else {
			if(VirtualManager.get().isLogEnabled()){
				loge("signal strengths changed - unrecognized mobile network: "+type);
			}
		}
	}
	
	/**
	 * Treats the radio as LTE when SignalStrength's text form mentions lte and has at least ten
	 * space-separated fields; otherwise as GSM if isGsm, else as CDMA/EVDO. It also records isLTE,
	 * leaving it untouched when the LTE value fails to parse.
	 */
	private boolean getZeroStrengthMobile(final SignalStrength signalStrength) {
		boolean zeroStrengthMobile;
		final String data = signalStrength.toString().toLowerCase();
		final String[] values = data.split(" ");
		if (data.contains("lte") && values.length >= 10) {
			try {
				// The tenth field is read as the LTE dBm and converted: -113 gives 0 (no signal),
				// -111 gives 1 (signal), and -119 gives (-6)/2 = -3 by truncating division, a
				// value that is exempted.
				final int dbmLte = Integer.parseInt(values[9]);
				final int asu = (dbmLte + 113) / 2;
				zeroStrengthMobile = asu < 1 && asu != -3;
				if(VirtualManager.get().isLogEnabled()){
					logw("lte with dbm: "+dbmLte+", zeroStrengthMobile: "+zeroStrengthMobile);
				}
				isLTE = true;
			} catch (NumberFormatException e) {
				// An unparsable field counts as no signal.
				zeroStrengthMobile = true;
				if(VirtualManager.get().isLogEnabled()){
					logw("lte with dbm: n/a, zeroStrengthMobile: "+zeroStrengthMobile);
				}
			}
			
		} else if (signalStrength.isGsm()) {
			final int asu = signalStrength.getGsmSignalStrength();
			// An ASU of 0 or any negative value means no signal, except -3.
			zeroStrengthMobile = asu < 1 && asu != -3;
			isLTE = false;
			if(VirtualManager.get().isLogEnabled()){
				logw("gsm with asu: "+asu+", zeroStrengthMobile: "+zeroStrengthMobile);
			}
		} else {
			final int dbmCdma = signalStrength.getCdmaDbm();
			final int ecioCdma = signalStrength.getCdmaEcio();
			// CDMA is weak when its dBm is below -100 or its Ec/Io is below -150. EVDO is weak
			// when its dBm is below -105 or its SNR is below 1.
			final boolean zeroStrengthCdma = dbmCdma < -100 || ecioCdma < -150;
			final int dbmEvdo = signalStrength.getEvdoDbm();
			final int snrEvdo = signalStrength.getEvdoSnr();
			final boolean zeroStrengthEvdo = dbmEvdo < -105 || snrEvdo < 1;
			final int asu = (dbmCdma + 113) / 2;
			// Mobile counts as lost only if both are weak, e.g. CDMA at -110 dBm with an EVDO SNR
			// of 0. Then asu = (-110+113)/2 = 1, so the -3 override below does not apply.
			zeroStrengthMobile = zeroStrengthCdma && zeroStrengthEvdo;
			isLTE = false;
			if(asu == -3){
				zeroStrengthMobile = false;
			}
			// The branch chosen here affects only which values are logged.
			if (!zeroStrengthCdma && zeroStrengthEvdo) {
				if(VirtualManager.get().isLogEnabled()){
					logw("cdma with dbm: "+dbmCdma+", ecio: "+ecioCdma+", zeroStrengthMobile: "+zeroStrengthMobile);
				}
			} else if (!zeroStrengthEvdo && zeroStrengthCdma) {
				if(VirtualManager.get().isLogEnabled()){
					logw("evdo with dbm: "+dbmEvdo+", snr: "+snrEvdo+", zeroStrengthMobile: "+zeroStrengthMobile);
				}
			} else {
				if(VirtualManager.get().isLogEnabled()){
					logw("dbmCdma: " + dbmCdma + ", ecioCdma: " + ecioCdma + ", dbmEvdo: " + dbmEvdo + ", snrEvdo: " + snrEvdo + ", zeroStrengthMobile: " + zeroStrengthMobile);
				}
			}
		}
		return zeroStrengthMobile;
	}
	
	@Override
	public void onDataConnectionStateChanged(int state) {
		// Starts from disconnected defaults, and only DATA_CONNECTED changes the mobile flags.
		// CONNECTING, SUSPENDED and unknown states are therefore all stored as disconnected with
		// no signal.
		boolean connectedMobile = false;
		boolean zeroStrengthMobile = true;
		String ipAddressMobile = null;
		boolean connectedWimax = false;
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			connectedMobile = true;
			zeroStrengthMobile = false;
			// The first non-loopback interface address is taken as the mobile IP.
			ipAddressMobile = getLocalIpAddress();
			if(VirtualManager.get().isLogEnabled()){
				logw("mobile network is connected");
				logw("Local IP Address: " + ipAddressMobile);
			}
			break;
		case TelephonyManager.DATA_CONNECTING:
			if(VirtualManager.get().isLogEnabled()){
				logw("connecting to a mobile network");
			}
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			if(VirtualManager.get().isLogEnabled()){
				logw("mobile network is disconnected");
			}
			// モバイルネットワークからのdisconnectが通知された時点でWimax接続
			// されていたら反映する
			if (checkWimax()) {
				connectedWimax = true;
				if(VirtualManager.get().isLogEnabled()){
					logw("wimax network is connected");
				}
			}
			break;
		case TelephonyManager.DATA_SUSPENDED:
			if(VirtualManager.get().isLogEnabled()){
				logw("mobile network is suspended");
			}
			break;
		default:
			if(VirtualManager.get().isLogEnabled()){
				loge("unknown network state: " + state);
			}
			break;
		}

		// Order matters. WiMAX is stored first so that updateMobileStatus can choose
		// NETWORK_CHANGED_FROM_MOBILE_TO_WIMAX. The IP is updated last, so on a disconnect, which
		// has already cleared connectedMobile, the null IP is logged without firing
		// MOBILE_IP_ADDRESS_CHANGED.
		synchronized (this) {
			updateConnectedWimax(connectedWimax, "connection state changed");
			updateMobileStatus(connectedMobile, zeroStrengthMobile,
					"connection state changed");
			updateIPAddressMobile(ipAddressMobile, "connection state changed");
		}
	}

	/**
	 * True only when an active network exists, is connected and has the type name wimax.
	 */
	private boolean checkWimax() {
		final ConnectivityManager cm = (ConnectivityManager)DeathLand.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null
				&& ni.isConnected()
				&& ni.getTypeName().equalsIgnoreCase("wimax");
	}
	
	public class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				onWifiStateChanged(context, intent);
				
			} else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
				onRssiChanged(context, intent);

			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				onNetworkStateChanged(context, intent);
			}
		}
		
		private void onWifiStateChanged(Context context, Intent intent) {
			// Every adapter state, including ENABLED, reports Wi‑Fi as disconnected with no
			// signal; a connection is recorded only from NETWORK_STATE_CHANGED. An adapter
			// broadcast that arrives while Wi‑Fi has signal therefore produces WIFI_DISCONNECTED.
			boolean connectedWifi = false;
			boolean zeroStrengthWifi = true;
			switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
			case WifiManager.WIFI_STATE_DISABLING:
				if(VirtualManager.get().isLogEnabled()){
					logw("disabling wifi network");
				}
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				if(VirtualManager.get().isLogEnabled()){
					logw("wifi network is disabled");
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				if(VirtualManager.get().isLogEnabled()){
					logw("enabling wifi network");
				}
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if(VirtualManager.get().isLogEnabled()){
					logw("wifi network is enabled");
				}
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				if(VirtualManager.get().isLogEnabled()){
					logw("wifi state is unknown");
				}
				break;
			default:
				if(VirtualManager.get().isLogEnabled()){
					loge("unknown wifi state: "+intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
				}
				break;
			}
			
			updateWifiStatus(connectedWifi, zeroStrengthWifi, "wifi state changed");
		}
		
		private void onRssiChanged(Context context, Intent intent) {
			
			// モバイルネットワーク接続中は、WiFiの圏外と判定させないようにする
			if(connectedMobile){
				return;
			}
			
			// A missing extra reads as RSSI 0. The new strength is stored only while Wi‑Fi is
			// marked connected.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
			boolean zeroStrengthWifi = getZeroStrengthWifi(rssi);
			
			synchronized (this) {
				if (connectedWifi) {
					updateWifiStatus(connectedWifi, zeroStrengthWifi, "wifi state changed");
				}
			}
		}
		
		private void onNetworkStateChanged(Context context, Intent intent) {
			// Only CONNECTED marks Wi‑Fi connected and queries the live strength. Every other
			// state, and a missing NetworkInfo, reports disconnected with no signal.
			boolean connectedWifi = false;
			boolean zeroStrengthWifi = true;
			
			final NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (ni == null) {
				if(VirtualManager.get().isLogEnabled()){
					loge("failed to get network info");
				}
				
			} else {
				switch (ni.getState()) {
				case CONNECTED:
					connectedWifi = true;
					if(VirtualManager.get().isLogEnabled()){
						logw("connected to wifi network");
					}
					zeroStrengthWifi = logWifiInfoAndGetZeroStrength(context);
					break;
				case CONNECTING:
					if(VirtualManager.get().isLogEnabled()){
						logw("connecting to wifi network");
					}
					break;
				case DISCONNECTED:
					if(VirtualManager.get().isLogEnabled()){
						logw("disconnected from wifi network");
					}
					break;
				case DISCONNECTING:
					if(VirtualManager.get().isLogEnabled()){
						logw("disconnecting from wifi network");
					}
					break;
				case SUSPENDED:
					if(VirtualManager.get().isLogEnabled()){
						logw("wifi network is suspended");
					}
					break;
				case UNKNOWN:
					if(VirtualManager.get().isLogEnabled()){
						logw("wifi network state is unknown");
					}
					break;
				default:
					if(VirtualManager.get().isLogEnabled()){
						loge("unknown wifi network state: " + ni.getState());
					}
					break;
				}
			}
			
			updateWifiStatus(connectedWifi, zeroStrengthWifi, "wifi network state changed");
		}
		
		private boolean logWifiInfoAndGetZeroStrength(final Context context) {
			// Stays true (no signal) when DhcpInfo is unavailable, because the RSSI is read only
			// inside that check.
			boolean zeroStrengthWifi = true;
			final WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			
			if (VirtualManager.get().isLogEnabled()) {
				logw("SSID: " + info.getSSID());
			}
			int ipAdr = info.getIpAddress();
			if (VirtualManager.get().isLogEnabled()) {
				// The int holds the first octet in its lowest byte, so the shifts read the bytes
				// from low to high: 0x0100A8C0 gives 192, 168, 0, 1.
				logw(String.format("IP Adrress: %02d.%02d.%02d.%02d", (ipAdr >> 0) & 0xFF, (ipAdr >> 8) & 0xFF, (ipAdr >> 16) & 0xFF, (ipAdr >> 24) & 0xFF));
			}
			
			DhcpInfo dhcpPot = manager.getDhcpInfo();
			if (dhcpPot != null) {
				int gateway = dhcpPot.gateway;
				if (VirtualManager.get().isLogEnabled()) {
					logw(String.format("Gateway: %02d.%02d.%02d.%02d", (gateway >> 0) & 0xFF, (gateway >> 8) & 0xFF, (gateway >> 16) & 0xFF, (gateway >> 24) & 0xFF));
				}
				
				zeroStrengthWifi = getZeroStrengthWifi(info.getRssi());
			}
			
			return zeroStrengthWifi;
		}

		private boolean getZeroStrengthWifi(int rssi) {
			// calculateSignalLevel maps the RSSI onto levels 0 to 4. Level 0 counts as no signal,
			// except for an RSSI of exactly -200.
			final int level = WifiManager.calculateSignalLevel(rssi, 5);
			final boolean zeroStrengthWifi = level < 1 && rssi != -200;
			if(VirtualManager.get().isLogEnabled()){
				logw("wifi with rssi: " + rssi + ", level: " + level
					+ ", zeroStrength: " + zeroStrengthWifi);
			}
			return zeroStrengthWifi;
		}
	}

	//--------------------------------------------------------------------------------------------------
	
	@Override
	public void onCellLocationChanged(CellLocation location) {
		// A cell change on a connected mobile link is taken as a live mobile connection with
		// signal, and the IP is refreshed. If the address differs from a stored non-null one,
		// listeners get MOBILE_IP_ADDRESS_CHANGED, since connectedMobile has just been set.
		final ConnectivityManager cm = (ConnectivityManager)DeathLand.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			if(VirtualManager.get().isLogEnabled()){
				loge("cell location changed - failed to get network info");
			}
			return;
		}
		if (!ni.isConnected()) {
			if(VirtualManager.get().isLogEnabled()){
				logw("cell location changed - network is not connected");
			}
			return;
		}
		final String type = ni.getTypeName();
		if (type.equalsIgnoreCase("mobile")) {
			logCellLocation(location);
			String ipAddressMobile = getLocalIpAddress();
			synchronized (this) {
				updateMobileStatus(true, false, "cell location changed");
				updateIPAddressMobile(ipAddressMobile, "cell location changed");
			}
		} else if (type.equalsIgnoreCase("wifi")
				|| type.equalsIgnoreCase("wimax")) {
			return;
		} else {
			if(VirtualManager.get().isLogEnabled()){
				loge("cell location changed - unrecognized mobile network: "+type);
			}
		}
	}

	private void logCellLocation(CellLocation location) {
		// Logging only: GSM and CDMA locations print their identifiers, and any other location
		// prints a bare message.
		if (location instanceof GsmCellLocation) {
			final GsmCellLocation loc = (GsmCellLocation)location;
			if(VirtualManager.get().isLogEnabled()){
				logw("cell location changed to gsm with cid: "+loc.getCid()+", lac: "+loc.getLac());
			}
		} else if (location instanceof CdmaCellLocation) {
			final CdmaCellLocation loc = (CdmaCellLocation)location;
			if(VirtualManager.get().isLogEnabled()){
				logw("cell location changed to cdma with station: "+loc.getBaseStationId()+", latitude: "+loc.getBaseStationLatitude()+", longitude: "+loc.getBaseStationLongitude()+", network: "+loc.getNetworkId()+", system: "+loc.getSystemId());
			}
		} else if(VirtualManager.get().isLogEnabled()){
			logw("cell location changed");
		}
	}

	/**
	 * Not synchronized itself; its only caller holds the outer lock. On a true→false change the
	 * cause depends on whether mobile still has signal: NETWORK_CHANGED_FROM_WIMAX_TO_MOBILE if it
	 * does, WIMAX_DISCONNECTED if not. A false→true change is stored silently.
	 */
	private void updateConnectedWimax(boolean connectedWimax, String action) {
		if (this.connectedWimax != connectedWimax) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - connectedWimax: "+this.connectedWimax+"->"+connectedWimax);
			}
			if (this.connectedWimax && !connectedWimax) {
				if (!zeroStrengthMobile) {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener : listeners) {
							listener.onNetworkDisconnected(NetworkDisconnectionCause.NETWORK_CHANGED_FROM_WIMAX_TO_MOBILE);
						}
					}
				} else {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener : listeners) {
							listener.onNetworkDisconnected(NetworkDisconnectionCause.WIMAX_DISCONNECTED);
						}
					}
				}
			}
			this.connectedWimax = connectedWimax;
		}
	}
	
	private synchronized void updateIPAddressMobile(String ipAddressMobile, String action) {
		// A change from null to an address is stored silently. A change from an address to a
		// different value, including null, notifies listeners only while mobile is connected. An
		// unchanged address does nothing.
		final boolean changedFromNull = this.ipAddressMobile == null && ipAddressMobile != null;
		final boolean changedFromNonNull = this.ipAddressMobile != null && !this.ipAddressMobile.equals(ipAddressMobile);

		if (changedFromNull || changedFromNonNull) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - ipAddressMobile: "+this.ipAddressMobile+"->"+ipAddressMobile);
			}
			if (changedFromNonNull) {
				if (connectedMobile) {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener: listeners) {
							listener.onNetworkDisconnected(NetworkDisconnectionCause.MOBILE_IP_ADDRESS_CHANGED);
						}
					}
				}
			}
			
			this.ipAddressMobile = ipAddressMobile;
		}
	}
	
	private synchronized void updateMobileStatus(boolean connectedMobile, boolean zeroStrengthMobile, String action) {
		// Changes to the connected flag are only logged and stored; listeners hear only about
		// signal going from present to absent.
		if (this.connectedMobile != connectedMobile) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - connectedMobile: "+this.connectedMobile+"->"+connectedMobile);
			}
			this.connectedMobile = connectedMobile;
		}
	
		if (this.zeroStrengthMobile != zeroStrengthMobile) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - zeroStrengthMobile: "+this.zeroStrengthMobile+"->"+zeroStrengthMobile);
			}
			// The cause names the link that still has signal, checked in this order: Wi‑Fi signal,
			// then a WiMAX connection, then LTE versus plain mobile loss. isLTE is cleared
			// afterwards, so a later loss reports LTE only if a new LTE reading sets it again.
			if (!this.zeroStrengthMobile && zeroStrengthMobile) {
				if (!zeroStrengthWifi) {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener : listeners) {
							listener.onNetworkDisconnected(NetworkDisconnectionCause.NETWORK_CHANGED_FROM_MOBILE_TO_WIFI);
						}
					}
				} else if (connectedWimax) {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener : listeners) {
							listener.onNetworkDisconnected(NetworkDisconnectionCause.NETWORK_CHANGED_FROM_MOBILE_TO_WIMAX);
						}
					}
				} else {
					synchronized (listeners) {
						for (NetworkDisconnectionListener listener : listeners) {
							if(isLTE){
								listener.onNetworkDisconnected(NetworkDisconnectionCause.LTE_DISCONNECTED);
							}else{
								listener.onNetworkDisconnected(NetworkDisconnectionCause.MOBILE_DISCONNECTED);
							}
						}
					}
				}
				isLTE = false;
			}
			this.zeroStrengthMobile = zeroStrengthMobile;
		}
	}

	private synchronized void updateWifiStatus(boolean connectedWifi, boolean zeroStrengthWifi, String action) {

		if (this.connectedWifi != connectedWifi) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - connectedWifi: "+this.connectedWifi+"->"+connectedWifi);
			}
			this.connectedWifi = connectedWifi;
		}
		
		if (this.zeroStrengthWifi != zeroStrengthWifi) {
			if(VirtualManager.get().isLogEnabled()){
				logw(action + " - zeroStrengthWifi: "+this.zeroStrengthWifi+"->"+zeroStrengthWifi);
			}
			// Losing Wi‑Fi signal fires WIFI_DISCONNECTED whatever the state of the other links.
			// Regaining it without WiMAX connected is stored silently.
			if(!this.zeroStrengthWifi && zeroStrengthWifi) {
				synchronized (listeners) {
					for (NetworkDisconnectionListener listener: listeners) {
						listener.onNetworkDisconnected(NetworkDisconnectionCause.WIFI_DISCONNECTED);
					}
				}
			} else if (connectedWimax
					&& this.zeroStrengthWifi && !zeroStrengthWifi) {
				synchronized (listeners) {
					for (NetworkDisconnectionListener listener : listeners) {
						listener.onNetworkDisconnected(NetworkDisconnectionCause.NETWORK_CHANGED_FROM_WIMAX_TO_WIFI);
					}
				}
				
				if(VirtualManager.get().isLogEnabled()){
					logw(action + " - connectedWimax: true->false");
				}
				connectedWimax = false;
			}
			this.zeroStrengthWifi = zeroStrengthWifi;
		}
	}

	/**
	 * デバイスのIPアドレスを取得する
	 */
	private String getLocalIpAddress() {
		// Walks the interfaces and their addresses in enumeration order and returns the first
		// non-loopback one, which may be IPv4 or IPv6 and may belong to any interface. Returns
		// null when none is found or the enumeration throws.
		try {
			for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				final NetworkInterface networkInterface = en.nextElement();
				for (final Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
