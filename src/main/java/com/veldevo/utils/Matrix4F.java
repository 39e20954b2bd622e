/*
 * Holds a 4x4 float transform in column-major order, index = column*4 + row, so mat[12..14] is the
 * translation column. A new matrix starts as identity. Translate, scale, each rotation and
 * multiply all right-multiply it in place, so the transform from the last call is applied first to
 * a point.
 */
package com.veldevo.utils;

public class Matrix4F {

	private float[] mat=new float[16];

	public Matrix4F() {
		setIdentity();
	}

	public float[] getValues() {
		return mat;
	}

	public void setIdentity() {
		mat[0]=1.f;mat[4]=0;mat[8]=0;mat[12]=0;
		mat[1]=0;mat[5]=1.f;mat[9]=0;mat[13]=0;
		mat[2]=0; mat[6]=0; mat[10]=1.f;mat[14]=0;
		mat[3]=0; mat[7]=0; mat[11]=0;mat[15]=1.f;
	}

	public void translate(float x, float y, float z) {
		// Adds columns 0-2, weighted by x, y and z, to the translation column, which is M *
		// T(x,y,z); on an identity matrix translate(2,3,4) just sets mat[12..14] to 2, 3 and 4.
		mat[12] += mat[0] * x + mat[4] * y + mat[8] * z;
		mat[13] += mat[1] * x + mat[5] * y + mat[9] * z;
		mat[14] += mat[2] * x + mat[6] * y + mat[10] * z;
	}

	public void scale(float x, float y, float z) {
		// Scales columns 0, 1 and 2 by x, y and z; translation is unchanged.
		mat[0] *= x;
		mat[4] *= y;
		mat[8] *= z;
		mat[1] *= x;
		mat[5] *= y;
		mat[9] *= z;
		mat[2] *= x;
		mat[6] *= y;
		mat[10] *= z;
	}

	public void rotateX(float x) {
		// The angle is in degrees. Old columns 1 and 2 are saved first because each new entry
		// needs both; on identity, rotateX(90) gives mat[6]=1 and mat[9]=-1, with mat[5] and
		// mat[10] near 0.
		double rad = Math.toRadians(x);
		double sinn = Math.sin(rad);
		double cosn = Math.cos(rad);
		double b4 = mat[4];
		double b5 = mat[5];
		double b6 = mat[6];
		double b8 = mat[8];
		double b9 = mat[9];
		double b10 = mat[10];
		mat[4] = (float) (b4 * cosn + b8 * sinn);
		mat[8] = (float) (-sinn * b4 + b8 * cosn);
		mat[5] = (float) (b5 * cosn + b9 * sinn);
		mat[9] = (float) (-sinn * b5 + b9 * cosn);
		mat[6] = (float) (b6 * cosn + b10 * sinn);
		mat[10] = (float) (-sinn * b6 + b10 * cosn);
	}

	public void rotateY(float y) {
		// Same scheme for columns 0 and 2: the new column 0 is cos*col0 - sin*col2 and the new
		// column 2 is sin*col0 + cos*col2.
		double rad = Math.toRadians(y);
		double sinn = Math.sin(rad);
		double cosn = Math.cos(rad);
		double b0 = mat[0];
		double b1 = mat[1];
		double b2 = mat[2];
		double b8 = mat[8];
		double b9 = mat[9];
		double b10 = mat[10];
		mat[0] = (float) (b0 * cosn + -sinn * b8);
		mat[8] = (float) (b0 * sinn + b8 * cosn);
		mat[1] = (float) (b1 * cosn + -sinn * b9);
		mat[9] = (float) (b1 * sinn + b9 * cosn);
		mat[2] = (float) (b2 * cosn + -sinn * b10);
		mat[10] = (float) (b2 * sinn + b10 * cosn);
	}

	public void rotateZ(float z) {
		double rad = Math.toRadians(z);
		double sinn = Math.sin(rad);
		double cosn = Math.cos(rad);
		double b0 = mat[0];
		double b1 = mat[1];
		double b2 = mat[2];
		double b4 = mat[4];
		double b5 = mat[5];
		double b6 = mat[6];
		mat[0] = (float) (b0 * cosn + b4 * sinn);
		mat[4] = (float) (-sinn * b0 + b4 * cosn);
		mat[1] = (float) (b1 * cosn + b5 * sinn);
		mat[5] = (float) (-sinn * b1 + b5 * cosn);
		mat[2] = (float) (b2 * cosn + b6 * sinn);
		mat[6] = (float) (-sinn * b2 + b6 * cosn);
	}

	public void multiply(Matrix4F b) {
		// Works from a copy of this matrix because later entries read values that earlier
		// assignments overwrite. Only the upper three rows of both matrices are used, as if each
		// bottom row were 0,0,0,1.
		float[] tmp = new float[mat.length];
		float[] mul = b.getValues();
		System.arraycopy(mat, 0, tmp, 0, mat.length);
		mat[0] = tmp[0] * mul[0] + tmp[4] * mul[1] +
		  tmp[8] * mul[2];
		mat[4] = tmp[0] * mul[4] + tmp[4] * mul[5] +
		  tmp[8] * mul[6];
		mat[8] = tmp[0] * mul[8] + tmp[4] * mul[9] +
		  tmp[8] * mul[10];
		// The product's translation is this matrix's 3x3 part applied to b's translation, plus
		// this matrix's own translation.
		mat[12] = tmp[0] * mul[12] + tmp[4] * mul[13] +
		  tmp[8] * mul[14] + tmp[12];
		mat[1] = tmp[1] * mul[0] + tmp[5] * mul[1] +
		  tmp[9] * mul[2];
		mat[5] = tmp[1] * mul[4] + tmp[5] * mul[5] +
		  tmp[9] * mul[6];
		mat[9] = tmp[1] * mul[8] + tmp[5] * mul[9] +
		  tmp[9] * mul[10];
		mat[13] = tmp[1] * mul[12] + tmp[5] * mul[13] +
		  tmp[9] * mul[14] + tmp[13];
		mat[2] = tmp[2] * mul[0] + tmp[6] * mul[1] +
		  tmp[10] * mul[2];
		mat[6] = tmp[2] * mul[4] + tmp[6] * mul[5] +
		  tmp[10] * mul[6];
		mat[10] = tmp[2] * mul[8] + tmp[6] * mul[9] +
		  tmp[10] * mul[10];
		mat[14] = tmp[2] * mul[12] + tmp[6] * mul[13] +
		  tmp[10] * mul[14] + tmp[14];
		mat[3] = 0;mat[7] = 0;mat[11] = 0;mat[15] = 1;
	}

	@Override
	public String toString() {
		return String.format("  %4.3f, %4.3f, %4.3f, %4.3f\n  %4.3f, %4.3f," +
		  " %4.3f, %4.3f\n  %4.3f, %4.3f, %4.3f, %4.3f\n  %4.3f, %4.3f, %4.3f," +
		  " %4.3f", mat[0], mat[4], mat[8], mat[12], mat[1], mat[5], mat[9],
		  mat[13], mat[2], mat[6], mat[10], mat[14], mat[3], mat[7], mat[11],
		  mat[15]);
	}

}
