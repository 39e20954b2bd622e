package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.LoadFlag;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * ParallelDownloadCenter クラスは決められた名前の任意のダウンロード処理を
 * 並列して行うクラスです。
 * 
 * downloadしていないか，unzipされていないアイテムのunzip処理などをまとめて行います。
 * 同じ名前の処理が実行中の場合、新しい要求は無視されます。
 */
public class ParallelDownloadCenter {
	
	/**
	 * 自身を保持する変数
	 */
	private static ParallelDownloadCenter self;

	/**
	 * LoadFlagが保存されるHashMap
	 * LoadFlagはあるプロセスの読み込みが終了したかどうかを
	 * 管理するクラスです。
	 * 
	 * key : 読み込みプロセスの名前 value : そのプロセスのフラッグ
	 */
	HashMap<String, LoadFlag> processMap;

	
	/**
	 * ユニークな実体を生成します。
	 */
	static {
		self = new ParallelDownloadCenter();
	}

	/**
	 * ParallelDownloadCenter インスタンスを生成します。
	 */
    public ParallelDownloadCenter() {
    	// Entries are never removed. A finished flag stays in the map, so its name can be
    	// requested again.
    	processMap = new HashMap<String, LoadFlag>();    
    }
	
    /**
     * ParallelDownloadCenter クラスの Singleton インスタンスを取得します。
     * 
     * @return ParallelDownloadCenter クラスの Singleton インスタンス。
     */
	public static ParallelDownloadCenter get() {
		return self;
	}

	/**
	 * 渡された引数のリソースノードに基づき、ダウンロード・アンジップ処理を行い、
	 * 完了したら渡された名前でフラッグを立て終了します。
	 * 
	 * @param processName 管理用の処理名
	 * @param resourceIds ダウンロード・アンジップ処理を行う引数リソースノード
	 */
	public void requestDownloadProcess(String processName, Set<Long> resourceIds) {
		requestDownloadProcessCore(null, processName, resourceIds, 0);
	}
	
	/**
	 * 渡された引数のリソースノードに基づき、ダウンロード・アンジップ処理を行い、
	 * 完了したら渡された名前でフラッグを立て終了します。
	 * 
	 * @param key ダウンロード処理に渡すキー
	 * @param processName 管理用の処理名
	 * @param resourceIds ダウンロード・アンジップ処理を行う引数リソースノード
	 * @param waitMillis ダウンロード処理に渡す待機時間（ミリ秒）
	 */
	public void requestDownloadProcess(String key, String processName, TreeSet<Long> resourceIds, long waitMillis) {
		requestDownloadProcessCore(key, processName, resourceIds, waitMillis);
	}

	/**
	 * ダウンロード処理を行う実体処理。
	 * 
	 * @param key ダウンロード処理に渡すキー。nullの場合はキーなしで処理します。
	 * @param processName 管理用の処理名
	 * @param resourceIds ダウンロード・アンジップ処理を行う引数リソースノード
	 * @param waitMillis ダウンロード処理に渡す待機時間（ミリ秒）
	 */
	private synchronized void requestDownloadProcessCore(final String key, final String processName,
			final Set<Long> resourceIds, final long waitMillis) {
		// A request with a name that is still loading is dropped, not queued.
		if (isProcessing(processName)) {
			if (LogUtil.isEnable()) {
				LogUtil.logw(getClass().getSimpleName(),
						"Ignoring request for process " + processName + " which is still ongoing");
			}
			return;
		}
		
		// The flag is registered before the thread starts, so a repeat request made in between is
		// already rejected.
		final LoadFlag flag = new LoadFlag();
		

		Thread thread = new Thread(
			new Runnable() {
				public void run() {
					try {
					if (key == null) {
						DownloadManager.get().checkOrDownloadBundle(
								resourceIds, false);
					}
					else {
						// Only the TreeSet overload passes a non-null key, so this cast sees a
						// TreeSet.
						DownloadManager.get().checkOrDownloadBundle(
								key, (TreeSet<Long>) resourceIds, false, waitMillis);
					}

					} finally {
						// Set even when the download throws, so the name does not stay in progress.
						flag.setLoaded(true);
					}
				}
			}
		);
		
		this.processMap.put(processName, flag);
		
		thread.start();
	}
	
	/**
	 * 指定した名前の処理が行われているかどうかを調べます。
	 * 
	 * @param processName 処理の名前。
	 * @return true ... 指定した名前の処理が行われている / false ... 指定した名前の処理が行われていない
	 */
	public synchronized boolean isProcessing(String processName) {
		// An unknown name counts as not processing.
		LoadFlag flag = this.processMap.get(processName);
		return flag != null && !flag.isLoaded();
	}
}
