/*
 * Copies the device logcat buffer into text files under a log directory on external storage.
 * Export is gated by an on/off flag, which is stored as "1" or "0" in a settings file in that same
 * directory. init loads the flag, and setEnable saves it. exportLog dumps logcat, clears it, and
 * appends the text to one file whose name is fixed on the first export until reset is called. The
 * single instance is reached through get, and every I/O failure is silently swallowed.
 */
package com.veldevo.deathland.util;

import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatManager {

	public static LogcatManager get() {
		return self;
	}

	private static LogcatManager self = new LogcatManager();
	private static  final String CONFIG_FILE_NAME = "settings.ini";

	private String logFilePath = null;
	private File rootDir = null;
	/**
	 * Starts false, so nothing is exported or cleared until init reads "1" or setEnable(true) is
	 * called.
	 */
	private boolean enableFlg = false;
	
	private LogcatManager() {}
	
	/**
	 * Initializes the log directory and reads the enable flag from the settings file.<BR>
	 */
	public void init() {
		try {
			// A missing directory is created, and a "0" flag is written into it, so the settings
			// file exists before it is read below.
			if(!getRootFile().exists()) {
				getRootFile().mkdirs();
				setEnable(false);
			}
		} catch (Exception e) {}
		
		try {
			if (LogUtil.isEnable()) {
				LogUtil.logi(getClass().getSimpleName(), "LogcatManager read log file. < " + getRootFile() + "/" + CONFIG_FILE_NAME);
			}
			// Reads at most 8 chars; a missing or unreadable file throws, the exception is caught,
			// and the flag keeps its current value.
			FileReader fr = new FileReader(getRootFile() + "/" + CONFIG_FILE_NAME);
			char[] buf = new char[8];
			fr.read(buf);
			fr.close();
			String result = new String(buf);
			// Unfilled slots of the buffer are NUL chars, and trim strips them, so a file holding
			// "1" reads as "1" + 7 NULs and still enables; any other content disables.
			this.enableFlg = result.trim().equals("1")? true : false;
		} catch (Exception e) {}
	}
	
	public void reset() {
		// Clears the file path so the next export creates a new timestamped file instead of
		// appending to the current one.
		this.logFilePath = null;
	}
	
	/**
	 * Export log to external file.<BR>
	 */
	public void exportLog() {
		
		if(isEnable()) {
			StringBuilder log = new StringBuilder();

			if(this.logFilePath == null) {
				Date date = new Date();
				// Pattern yields year_month_day_hour followed by minute and second joined with
				// fullwidth colons; kk is the hour 1-24.
				SimpleDateFormat format = new SimpleDateFormat("yyyy'_'MM'_'dd'_'kk'\uff1a'mm'\uff1a'ss");
				this.logFilePath = getRootFile() + "/logcat_" +format.format(date) +".txt";
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "LogcatManager create log file. > " + this.logFilePath);
				}
			}
			
			Process process = null;
			BufferedReader br = null;
			try {
				// -d dumps the current buffer and exits, so readLine reaches end of stream; -v
				// time prefixes each line with a timestamp.
				process = Runtime.getRuntime().exec("logcat -d -v time");
		        br = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"), 10 * 1024);
		        String line;
		        while ((line = br.readLine()) != null) {
		        	log.append(line).append("\n");

		        }
			} catch (Exception e) {
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (Exception e) {}
				if (process != null) {
					process.destroy();
				}
			}
			
			// Clearing after the dump means the next export appends only newer lines rather than
			// repeating this batch.
			logcatClear();
			
			try {
				// Append mode, so repeated exports in one session accumulate in the same file.
				FileWriter fw = new FileWriter(this.logFilePath, true);
				fw.write(log.toString());
				fw.flush();
				fw.close();
			} catch (Exception e) {}

		}
		
	}
	
	public void logcatClear() {
		if(isEnable()) {
			try {
				Runtime.getRuntime().exec("logcat -c");
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Gets the logcat directory.<BR>
	 *
	 * @return the logcat directory
	 */
	private File getRootFile() {
		// Built lazily once; later calls reuse the same File even if the storage path changes.
		if (this.rootDir == null) {
			this.rootDir = new File( VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH + "/log/");
		}
		return this.rootDir;
	}

	/**
	 * Delete log files.<BR>
	 */
	public void deleteLogFiles() {
		File root = getRootFile();
		if(root.exists()) {
			for(File file : root.listFiles()) {
				// The settings file is kept so the enable flag survives a cleanup.
				if (!file.getName().equals(CONFIG_FILE_NAME)) {
					file.delete();
				}
			}			
		}
	}

	/**
	 * Sets the enable.<BR>
	 *
	 * @param enable the new enable
	 */
	public void setEnable(boolean enable) {
		// The in-memory flag is updated before the write, so it takes effect even if saving to
		// disk fails.
		this.enableFlg = enable;
		try {
			FileWriter fw = new FileWriter(getRootFile() + "/" + CONFIG_FILE_NAME);
			String s = enable? "1" : "0";
			fw.write(s);
			fw.flush();
			fw.close();
		} catch (Exception e) {}
	}

	/**
	 * Checks if is enable.<BR>
	 *
	 * @return true, if is enable
	 */
	public boolean isEnable() {
		return this.enableFlg;
	}

}
