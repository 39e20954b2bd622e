/*
 * Builds the text for a boot-style loading console from device data. The two readers parse Linux
 * proc and sys files into whole megabytes and megahertz, and return 0 when a read fails.
 * setLoadingConsoleInfo takes the CPU and memory figures as parameters instead of calling the
 * readers. It fills ten rows of the caller's array from those figures plus build, version, core,
 * renderer and account details.
 */
package com.veldevo.deathland.system;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Build;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class LoadingConsoleInfoAndroid implements LoadingConsoleInfo {

	//メインメモリの合計容量(MB)を取得
	@Override
	public int getTotalInternalMemorySizeMB(){
		String str = "0";
		Integer memTotalKB = 0;
		int result = 0;
		BufferedReader reader = null;
		FileReader fr = null;
		// proc/meminfoファイルを読み込む
		try {
			fr = new FileReader("/proc/meminfo");
			reader = new BufferedReader(fr);
			str = reader.readLine();

			// The first meminfo line splits on whitespace into label, value and unit, so index 1
			// is the kilobyte count; "MemTotal: 2048000 kB" gives 2048000, then 2000 MB by integer
			// division.
			String[] array = str.split("\\s+");
			memTotalKB = Integer.valueOf(array[1]);
			// kBをMBに変換
			result = (memTotalKB / 1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Each close has its own try, so a failure closing the reader does not skip closing
			// the FileReader.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fr != null){
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays 0 when the file could not be opened or read.
		return result;
	}
	
	//CPUクロック周波数を取得
	@Override
	public int getCpuFrequencyMHz(){
		String line = "0";
		Integer maxFrequencyKHz = 0;
		int result = 0;
		BufferedReader reader = null;
		FileReader fr = null;

		// cpuの最大クロック数ファイルを読み込む
		try {
			fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			reader = new BufferedReader(fr);	
			line = reader.readLine();
			// The file holds a single kilohertz integer; 1512000 becomes 1512 MHz after dividing
			// by 1000.
			maxFrequencyKHz = Integer.valueOf(line);
			
			// kHzをMHzに変換
			result = (maxFrequencyKHz / 1000);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fr != null){
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;	
	}
	
	/**
	 * body needs at least ten rows, indexes 0 to 9; each row is replaced with a new char array,
	 * and rows 2 and 5 are left empty as spacers.
	 */
	@Override
	public void setLoadingConsoleInfo(char[][] body,int year,int cpu,int memory){
		String str0 = "DeathLand BIOS - V";
		String str1 = "Copyright 2008-";
		String str2 = ", SAMPLE WORKS Co., ltd.";
		String str3 = "Main Processor : ";
		String str4 = "Core : ";
		String str5 = "Memory Testing : . . . ";
		String str6 = "GPU Testing : . . . ";
		String str7 = "Google ID Testing : . . . ";
		String str8 = "OS : Android ";
		String test = "";
		
		//プロダクトバージョンを取得 
		 String appVersionName = "?.?.?";
		 // If the version lookup throws, row 0 shows the "?.?.?" placeholder.
		 try {
			appVersionName = DeathLand.getContext().getAppVersionName();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		body[0] = (str0 + appVersionName).toCharArray();
		
		//年を入れる
		
		body[1] = (str1 + String.valueOf(year) + str2).toCharArray();
		body[2] = (test).toCharArray();
		
		//CPUの機種名とか取得
		String cpuName = Build.BRAND + " " + Build.BOARD;
		// Build brand and board are shown as the processor name.
		body[3] = (str3 + cpuName).toCharArray();
		
		//CPUのMHzとかコア数
		body[4] = (str4 + String.valueOf(cpu) + "MHz " + VirtualManager.get().getNumCores() + " core(s) Deteced").toCharArray();
		
		//メインメモリの容量
		body[5] = (test).toCharArray();
		body[6] = (str5 + String.valueOf(memory) + "MB Detected... OK").toCharArray();
		
		//GPUのID
		body[7] = (str6 +  VirtualManager.get().getRenderer() + " Deteced").toCharArray();
		
		//GoogleIDの個数
		AccountManager accountManager = AccountManager.get(DeathLand.getContext());
		// Only accounts of type com.google are counted, so row 8 may show 0.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		body[8] = (str7 +  accounts.length + " Deteced").toCharArray();
	
		//OSの名前とバージョン
		body[9] = (str8 + Build.VERSION.RELEASE + " build " + Build.VERSION.INCREMENTAL).toCharArray();
	}
	
}
