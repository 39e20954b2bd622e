/*
 * Linear interpolation by a progress value that elapseTime accumulates and isFinished compares
 * with 1.
 */
package com.veldevo.utils;

import java.io.Serializable;

public class Interpolator implements Serializable
{
	private static final long	serialVersionUID	= -2494713861950625214L;
	private float				animTime			= 0.0f;

	public void elapseTime(float percent)
	{
		animTime += percent;
	}

	public void reset()
	{
		animTime = 0.0f;
	}

	public boolean isFinished()
	{
		return (animTime >= 1.0f);
	}

	public float interpolate(float startValue, float endValue)
	{
		// animTime is not clamped: 0.25 from 10 to 20 gives 12.5, and values past 1 go beyond
		// endValue.
		return startValue + (endValue - startValue) * animTime;
	}

}
