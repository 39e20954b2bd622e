package com.veldevo.deathland.system;

/**
 * Provides console (system console, not java console) information.
 *
 */
public interface LoadingConsoleInfo {

	/**
	 * Returns the total internal memory size of this device.
	 * @return Internal memory size expressed in megabytes.
	 */
	public int getTotalInternalMemorySizeMB();

	/**
	 * Returns the CPU frequency.
	 * @return Frequency in megahertz.
	 */
	public int getCpuFrequencyMHz();

	/**
	 * Sets the loading console text buffer and cursor information.
	 */
	public void setLoadingConsoleInfo(char[][] buffer, int buff_offset, int ttyCursor, int maxCols);

}
