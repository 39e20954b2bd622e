package myjava.myawt.mygeom;

/**
 * 2D affine transform, without java.awt:
 * <pre>
 * [ x' ]   [ m00 m01 m02 ] [ x ]
 * [ y' ] = [ m10 m11 m12 ] [ y ]
 * [ 1  ]   [  0   0   1  ] [ 1 ]
 * </pre>
 * rotate() is applied to a point before the current transform. translate() adds its offset after
 * the current transform, so after setToScale, rotate and translate a point is rotated, scaled and
 * then moved, as the 3D affine function does.
 */
public class AffineTransformModified {
	private double m00 = 1, m01, m02;
	private double m10, m11 = 1, m12;

	/** Sets this to a scale by (sx, sy). */
	public void setToScale(double sx, double sy) {
		m00 = sx;
		m01 = 0;
		m02 = 0;
		m10 = 0;
		m11 = sy;
		m12 = 0;
	}

	/** Concatenates a rotation by theta radians (counter-clockwise for y up). */
	public void rotate(double theta) {
		double cos = Math.cos(theta);
		double sin = Math.sin(theta);
		double n00 = m00 * cos + m01 * sin;
		double n01 = -m00 * sin + m01 * cos;
		double n10 = m10 * cos + m11 * sin;
		double n11 = -m10 * sin + m11 * cos;
		m00 = n00;
		m01 = n01;
		m10 = n10;
		m11 = n11;
	}

	/** Adds (tx, ty) to every transformed point. */
	public void translate(double tx, double ty) {
		m02 += tx;
		m12 += ty;
	}

	/** Transforms src and stores the result in dst; src and dst may be the same point. */
	public void transform(Point2D src, Point2D dst) {
		double x = src.getX();
		double y = src.getY();
		dst.setLocation(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
	}
}
