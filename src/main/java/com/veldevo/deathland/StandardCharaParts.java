/*
 * Holds the standard equipment part ids for the player character, one ten-slot array per sex,
 * indexed head, body, legs, hands, shoes, neck, ear, finger, accessory, back in constructor order.
 * Head, body, legs and shoes take the configured default model id from SystemProperties when it is
 * non-zero. The other slots always use the constructor argument.
 */
package com.veldevo.deathland;

import com.veldevo.deathland.system.SystemProperties;

/**
 * 標準自キャラ体型用パーツコントローラ.<br>
 */
public class StandardCharaParts
{
	/** 男性用. */
	private long[] manParts = new long[10];
	/** 女性用. */
	private long[] womanParts = new long[10];
	
	/**
	 * コンストラクタ.
	 */
	public StandardCharaParts(
			final long mhead,final long mbody,final long mlegs,final long mhands,final long mshoes,final long mneck,final long mear,final long mfinger,final long maccess,final long mback,
			final long whead,final long wbody,final long wlegs,final long whands,final long wshoes,final long wneck,final long wear,final long wfinger,final long waccess,final long wback
	)
	{
		SystemProperties sysprop = SystemProperties.get();
		long mdhead = sysprop.getDefaultModelMaleHead();
		long mdbody = sysprop.getDefaultModelMaleBody();
		long mdlegs = sysprop.getDefaultModelMaleLegs();
		long mdshoes = sysprop.getDefaultModelMaleShoes();
		// A default of 0 means none is configured, so mhead is used; with a default of 5001 and
		// mhead 42 the slot becomes 5001.
		manParts[0] = (mdhead!=0) ? mdhead : mhead;
		manParts[1] = (mdbody!=0) ? mdbody : mbody;
		manParts[2] = (mdlegs!=0) ? mdlegs : mlegs;
		manParts[3] = mhands;
		manParts[4] = (mdshoes!=0) ? mdshoes : mshoes;
		manParts[5] = mneck;
		manParts[6] = mear;
		manParts[7] = mfinger;
		manParts[8] = maccess;
		manParts[9] = mback;
		
		long wdhead = sysprop.getDefaultModelFemaleHead();
		long wdbody = sysprop.getDefaultModelFemaleBody();
		long wdlegs = sysprop.getDefaultModelFemaleLegs();
		long wdshoes = sysprop.getDefaultModelFemaleShoes();
		womanParts[0] = (wdhead!=0) ? wdhead : whead;
		womanParts[1] = (wdbody!=0) ? wdbody : wbody;
		womanParts[2] = (wdlegs!=0) ? wdlegs : wlegs;
		womanParts[3] = whands;
		womanParts[4] = (wdshoes!=0) ? wdshoes : wshoes;
		womanParts[5] = wneck;
		womanParts[6] = wear;
		womanParts[7] = wfinger;
		womanParts[8] = waccess;
		womanParts[9] = wback;
	}
	
	/**
	 * パーツ情報を返す.
	 * @param sex 0:男性, 1:女性
	 * @return パーツ配列
	 */
	public long[] getParts(int sex)
	{
		// Returns the stored array itself rather than a copy, so writes by the caller change these
		// parts; any sex other than 0 or 1 throws.
		long[] parts = null;
		
		/* 男女別に結果を取得 */
		if (sex == 0)
		{
			parts = manParts;
		}
		else if (sex == 1)
		{
			parts = womanParts;
		}
		else
		{
			throw new RuntimeException("StandardCharaParts: unknown value for 'sex' attribute: " + sex);
		}
		
		return parts;
	}
}
