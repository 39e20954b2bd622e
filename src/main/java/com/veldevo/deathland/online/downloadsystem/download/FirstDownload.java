/*
 * Enumerates the resource groups for the first download; the constants carry no data or behavior
 * of their own.
 */
package com.veldevo.deathland.online.downloadsystem.download;

/**
 * ゲーム起動時に最初にDLされるリソース。<br>
 */
public enum FirstDownload {
	TIPS, FIRST_AREA, UI, ICON, SOUND,
	STANDARD_RESOURCE,
	CHARACTER_SELECT, INIT_NKO,
	/** UI定義データとNKSファイルの読みこみ用。*/
	UI_DEFINITION,
	ALL_PARALLEL,
	/** 最初のエリアのNKS */
	FIRST_AREA_NKS,
	/** 病院のNKS */
	HOSPITAL_NKS,
}
