/*
 * Keeps a mutable x, y, z triple of floats and offers distance measures, angle helpers, in-place
 * arithmetic and rotations. Distance and angle methods treat Y as height and X/Z as the ground
 * plane. Instance methods such as add and multiply change this vector, while the static rotation
 * helpers write into a caller-given out vector. The addWithAxisRotation methods take degrees; the
 * other rotation and angle helpers use radians.
 */
package com.veldevo.utils;

import java.io.Serializable;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

public class Vector3F implements Serializable {
	private static final long serialVersionUID = -6131028025162155694L;
	private static boolean verbose = true;

	private float x;
	private float y;
	private float z;

	public Vector3F(String str) {
		StringScanner scan = new StringScanner(str, 0, ',');
		x = scan.nextFloat();
		y = scan.nextFloat();
		z = scan.nextFloat();
	}

	public Vector3F(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3F(Vector3F vec) {
		set(vec);
	}

	public Vector3F() {
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}

	public static float distanceXZ(float x1, float z1, float x2, float z2) {
		float xSq = x1 - x2;
		float zSq = z1 - z2;

		return (float) Math.sqrt(xSq * xSq + zSq * zSq);
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return this.x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return this.y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public float getZ() {
		return this.z;
	}

	public float distanceXZ(Vector3F toVector) {
		float xSq = x - toVector.getX();
		float zSq = z - toVector.getZ();
		return (float) Math.sqrt(xSq * xSq + zSq * zSq);
	}

	/**
	 * Approximates the X/Z distance without a square root by weighting the larger axis difference
	 * by about 0.833 and the smaller by about 0.581; for differences 3 and 4 it gives 4*0.833 +
	 * 3*0.581, about 5.08, against an exact 5.
	 */
	public float distanceXZEstimate(Vector3F toVector) {
		float xSq = Math.abs(x - toVector.getX());
		float zSq = Math.abs(z - toVector.getZ());
		if (xSq < zSq) {
			return zSq * 0.83298457f + xSq * 0.581229f;
		} else {
			return xSq * 0.83298457f + zSq * 0.581229f;
		}
	}

	public float distanceXZSq(Vector3F toVector) {
		float xSq = x - toVector.getX();
		float zSq = z - toVector.getZ();
		return xSq * xSq + zSq * zSq;
	}

	/**
	 * The square root of a square is the absolute Y difference, so the result is never negative.
	 */
	public float distanceY(Vector3F toVector) {
		float ySq = y - toVector.getY();

		return (float) Math.sqrt(ySq * ySq);
	}

	public float distance(Vector3F toVector) {
		float xSq = x - toVector.getX();
		float ySq = y - toVector.getY();
		float zSq = z - toVector.getZ();
		return (float) Math.sqrt(xSq * xSq + ySq * ySq + zSq * zSq);
	}

	public String toString() {
		return x + ", " + y + ", " + z;
	}

	/**
	 * Returns 5π/2 minus the atan2 heading from this point to position on the X/Z plane, in
	 * radians and not wrapped, so the result lies in [3π/2, 7π/2); a target straight along +X
	 * gives 5π/2.
	 */
	public float getXAngleToForGLBase(Vector3F position) {
		return (float) (2 * Math.PI
				- Math.atan2(position.getZ() - getZ(),
						position.getX() - getX()) + Math.PI / 2);
	}

	/**
	 * Elevation in radians from this point to position, vertical offset against horizontal X/Z
	 * distance, within [-π/2, π/2]; a target one unit up and one unit away horizontally gives π/4.
	 */
	public float getYAngleTo(Vector3F position) {
		float x = position.getX() - getX();
		float y = position.getY() - getY();
		float z = position.getZ() - getZ();

		return (float) Math.atan2(y, Math.sqrt(x * x + z * z));
	}

	public Vector3F add(Vector3F addme) {
		x += addme.x;
		y += addme.y;
		z += addme.z;

		return this;
	}

	public void add(float x, float y, float z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3F from) {
		x = from.getX();
		y = from.getY();
		z = from.getZ();
	}

	/**
	 * Turns the offset by the negated degree angles before adding it: first the Y/Z pair by
	 * axisRotation's Y value, then the X/Z pair by its X value, so the added Y comes only from the
	 * first turn.
	 */
	public void addWithAxisRotation(Vector3F vector, Vector3F axisRotation) {
		float xAngleRad = (float) -Math.toRadians(axisRotation.getX());
		float yAngleRad = (float) -Math.toRadians(axisRotation.getY());

		float newy = (float) (vector.getY() * Math.cos(yAngleRad) - vector.getZ()
				* Math.sin(yAngleRad));
		float newz = (float) (vector.getY() * Math.sin(yAngleRad) + vector.getZ()
				* Math.cos(yAngleRad));
		float newx = (float) (vector.getX() * Math.cos(xAngleRad) - newz
				* Math.sin(xAngleRad));
		newz = (float) (vector.getX() * Math.sin(xAngleRad) + newz
				* Math.cos(xAngleRad));
		this.set(getX() + newx, getY() + newy, getZ() + newz);
		if (verbose) {
		}
	}

	/**
	 * Converts degrees to radians with X and Y swapped, so rad.x holds axisRotation's Y and rad.y
	 * its X, then turns vector about Z, then X by rad.x, then Y by rad.y, and adds the result.
	 */
	public void addWithAxisRotationYXZ(Vector3F vector, Vector3F axisRotation) {
		Vector3F rad = new Vector3F((float) Math.toRadians(axisRotation.getY()),
				(float) Math.toRadians(axisRotation.getX()),
				(float) Math.toRadians(axisRotation.getZ()));
		Vector3F sinRot = new Vector3F((float) Math.sin(rad.getX()),
				(float) Math.sin(rad.getY()), (float) Math.sin(rad.getZ()));
		Vector3F cosRot = new Vector3F((float) Math.cos(rad.getX()),
				(float) Math.cos(rad.getY()), (float) Math.cos(rad.getZ()));

		Vector3F zRotated = new Vector3F(cosRot.z * vector.x + (-sinRot.z)
				* vector.y, sinRot.z * vector.x + cosRot.z * vector.y, vector.z);
		Vector3F xRotated = new Vector3F(zRotated.x, cosRot.x * zRotated.y
				+ (-sinRot.x) * zRotated.z, sinRot.x * zRotated.y
				+ cosRot.x * zRotated.z);
		Vector3F yRotated = new Vector3F(cosRot.y * xRotated.x + sinRot.y
				* xRotated.z, xRotated.y, (-sinRot.y) * xRotated.x
				+ cosRot.y * xRotated.z);

		add(yRotated);

		if (verbose) {
		}
	}

	/**
	 * Rotates startPos about rotationCenter in the X/Z plane by rotationAngle radians and writes
	 * only X and Z of out, leaving its Y unchanged. For a center at the origin, point X 1, Z 0 and
	 * angle π/2, it gives X about 0, Z 1.
	 */
	public static void rotatePointXZ(Vector3F out, Vector3F startPos,
			Vector3F rotationCenter, float rotationAngle) {
		float
				// rotation matrix
				r00 = (float) Math.cos(rotationAngle), r01 = -(float) Math
						.sin(rotationAngle), r10 = -r01, r11 = r00;

		// Position of the reference point
		float x = rotationCenter.getX();
		float y = rotationCenter.getZ();

		// Input point
		float xin = startPos.getX();
		float yin = startPos.getZ();

		// Rotate
		float x_new = r00 * xin + r01 * yin + x - r00 * x - r01 * y;
		float z_new = r10 * xin + r11 * yin + y - r10 * x - r11 * y;

		// Rotated point
		out.setX(x_new);
		out.setZ(z_new);
	}

	/**
	 * The axis is the offset turned 90 degrees in X/Z with Y left at zero, a horizontal line at
	 * right angles to the offset, so the point turns within the vertical plane through itself and
	 * the center.
	 */
	public static void rotate3D(Vector3F out, Vector3F position,
			Vector3F rotationCenter, float rotationAngle) {
		Matrix3f rotMat = new Matrix3f();

		float dx = position.getX() - rotationCenter.getX();
		float dy = position.getY() - rotationCenter.getY();
		float dz = position.getZ() - rotationCenter.getZ();

		Vector3F posRel = new Vector3F(dx, dy, dz);

		Vector3F rotAxis = new Vector3F();
		rotatePointXZ(rotAxis, posRel, new Vector3F(), (float) Math.toRadians(90));

		AxisAngle4f axisRot = new AxisAngle4f(rotAxis.getX(), rotAxis.getY(),
				rotAxis.getZ(), rotationAngle);
		rotMat.set(axisRot);

		Tuple3f tuple = new Vector3f(posRel.getX(), posRel.getY(),
				posRel.getZ());
		rotMat.transform(tuple);

		out.set(tuple.getX()+rotationCenter.getX(),
				tuple.getY()+rotationCenter.getY(),
				tuple.getZ()+rotationCenter.getZ());
	}
	
	/**
	 * Uses rotationCenter's components as the axis, turns position itself rather than its offset
	 * from that vector, then adds rotationCenter to the result.
	 */
	public static void rotateUnitVectorAsAxis(Vector3F out, Vector3F position,
			Vector3F rotationCenter, float rotationAngle) {
		Matrix3f rotMat = new Matrix3f();

		AxisAngle4f axisRot = new AxisAngle4f(rotationCenter.getX(), rotationCenter.getY(),
				rotationCenter.getZ(), rotationAngle);
		rotMat.set(axisRot);

		Tuple3f tuple = new Vector3f(position.getX(), position.getY(),
				position.getZ());
		rotMat.transform(tuple);

		out.set(tuple.getX()+rotationCenter.getX(),
				tuple.getY()+rotationCenter.getY(),
				tuple.getZ()+rotationCenter.getZ());
	}

	/**
	 * Wraps second minus first into [-180, 180) degrees, looping over several full turns; second
	 * 350 and first 10 give 340, which becomes -20.
	 */
	public static float angleDiff(float second, float first) {
		float difference = second - first;
		while (difference < -180) {
			difference += 360;
		}
		while (difference >= 180) {
			difference -= 360;
		}
		return difference;
	}

	public Vector3F multiply(Vector3F vector) {
		x *= vector.getX();
		y *= vector.getY();
		z *= vector.getZ();

		return this;
	}

	/**
	 * Divides by the Euclidean length; a zero vector gives NaN in every component.
	 */
	public void normalize() {
		double length = Math.sqrt(x*x+y*y+z*z);
		x /= (float) length;
		y /= (float) length;
		z /= (float) length;
	}
}
