/*
 * Moves a point from start toward end by moveSpeed per progress() call, keeping Y at start;
 * getCurrentPosition returns the same vector, updated in place.
 */
package com.veldevo.utils;

/*
 * 直線移動用計算クラス 
 */
public class LinearMotion
{
	Vector3F	start, end;
	int			walkFrames;
	float		moveSpeed;
	private float			angle;
	private boolean			arrived	= false;
	private Vector3F		nowPos	= new Vector3F();

	public LinearMotion(Vector3F start, Vector3F end, float moveSpeed)
	{
		this.start = start;
		this.end = end;
		// Truncated: a distanceXZ of 10 at speed 3 gives 3 steps.
		this.walkFrames = (int) (start.distanceXZ(end) / moveSpeed);
		this.moveSpeed = moveSpeed;
		nowPos.set(start);
	}

	public void progress()
	{
		if(!arrived)
		{
			if(walkFrames <= 0)
			{
				arrived = true;
			}
			// sin and cos of this angle equal cos and sin of the start-to-end heading, so X and Z
			// step toward end.
			angle = (float) (2 * Math.PI - Math.atan2(end.getZ() - start.getZ(), end.getX() - start.getX()) + Math.PI / 2);
			nowPos.set((float) (nowPos.getX() + moveSpeed * Math.sin(angle)), start.getY(), (float) (nowPos.getZ() + moveSpeed * Math.cos(angle)));
			walkFrames--;
		}
	}

	public Vector3F getCurrentPosition()
	{
		return nowPos;
	}

	/**
	 * 現在の移動角度を出す
	 * 
	 * @return 移動角度
	 */
	public float getWalkingAngle()
	{
		return angle;
	}

	public boolean isFinished()
	{
		return arrived;
	}
}
