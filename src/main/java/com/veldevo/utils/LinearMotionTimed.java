package com.veldevo.utils;

/*
 * 直線移動用計算クラス 
 */
public class LinearMotionTimed
{
	Vector3F	start, end;
	HotTimer	walkTimer;
	private float			angle;
	float		moveSpeed;
	private Vector3F		nowPos	= new Vector3F();

	public LinearMotionTimed(Vector3F start, Vector3F end, float moveSpeed)
	{
		// Copies, so later changes to the caller's vectors do not move this path.
		this.start = new Vector3F();
		this.end = new Vector3F();
		this.start.set(start);
		this.end.set(end);
		this.walkTimer = new HotTimer();
		// moveSpeed is per second: a distance of 10 at speed 3 gives 3333 ms.
		// At least 1 ms, since set() ignores 0 and the timer would never finish.
		walkTimer.set(Math.max(1, (int) (start.distanceXZ(end) / moveSpeed * 1000)));
		this.moveSpeed = moveSpeed;
		nowPos.set(start);
		this.angle = (float) (2 * Math.PI - Math.atan2(end.getZ() - start.getZ(), end.getX() - start.getX()) + Math.PI / 2);
	}

	public void progress()
	{
		walkTimer.run();
		if(!walkTimer.isFinished())
		{
			float dx = end.getX() - start.getX();
			float dy = end.getZ() - start.getZ();
			nowPos.set(start.getX() + (walkTimer.getElapsedTimeRatio() * dx), start.getY(), start.getZ() + (walkTimer.getElapsedTimeRatio() * dy));
		}
		else
		{
			// Y stays at start, as during the move.
			nowPos.set(end.getX(), start.getY(), end.getZ());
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
		return walkTimer.isFinished();
	}
}
