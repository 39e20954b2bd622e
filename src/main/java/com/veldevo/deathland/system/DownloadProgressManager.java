package com.veldevo.deathland.system;

/**
 * Per the method docs, startDownload comes first, setContentLength precedes each download,
 * setProgress follows each read, and endDownload comes last.
 */
public interface DownloadProgressManager {

	/**
	 * ダウンロードの開始処理
	 */
	void startDownload(int fileCount);

	/**
	 * データをダウンロードする前に、ダウンロードデータの容量をセットする処理
	 * @param contentLength
	 */
	void setContentLength(int minCount, int contentLength);

	/**
	 * データをダウンロードする毎に、進捗状況をセットする処理
	 * @param minCount
	 * @param readedLength
	 */
	void setProgress(int minCount, int readedLength);

	/**
	 * ダウンロードの終了処理
	 */
	void endDownload(int fileCount);
}
