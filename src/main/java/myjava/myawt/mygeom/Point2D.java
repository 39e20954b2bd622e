package myjava.myawt.mygeom;

/**
 * A point in 2D space, without java.awt.
 */
public abstract class Point2D {

	public abstract double getX();

	public abstract double getY();

	public abstract void setLocation(double x, double y);

	/** Point with double precision coordinates. */
	public static class Double extends Point2D {
		private double x;
		private double y;

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}

		@Override
		public void setLocation(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}
}
