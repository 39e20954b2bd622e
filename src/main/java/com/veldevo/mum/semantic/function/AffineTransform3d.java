/*
 * Maps a 3D point through a scale, three axis rotations and a translation as the four-argument
 * function "affine". It shares that id with the 2D variant but takes four three-component vectors.
 * performOperation copies the arguments into instance vectors, rebuilds the static Java 3D matrix
 * and transforms the point in place. It returns the point's coordinates as a new vector.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * AffineTransform
 * 
 * parameters are [0]: original position
 * [1]: translation
 * [2]: rotation (x, y, z)
 * [3]: scaling
 * 
 */
public class AffineTransform3d implements FunctionSemantic{
	/**
	 * These four matrices are static, so every instance of this class shares them and each call
	 * overwrites them.
	 */
	static Transform3D transform3d = new Transform3D();
	static Transform3D rotX = new Transform3D();
	static Transform3D rotY = new Transform3D();
	static Transform3D rotZ = new Transform3D();
	
	Vector3d scale = new Vector3d();
	Vector3d rot = new Vector3d();
	Vector3d trans = new Vector3d();
	Point3d input = new Point3d();
	@Override
	public StaticType getReturnType(){
		return new VecType(3);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(3), new VecType(3), new VecType(3), new VecType(3)};
	}

	@Override
	public String getId() {
		
		return "affine";
	}

	@Override
	public Value performOperation(Value[] parameters){
		// Argument roles by index: 3 is the scale, 2 holds the rotation angles about x, y and z, 1
		// is the translation and 0 is the point.
		VecValue scalePar = (VecValue)parameters[3];
		VecValue rotPar = (VecValue)parameters[2];
		VecValue transPar = (VecValue)parameters[1];
		VecValue inputPar = (VecValue)parameters[0];
		
		this.scale.set(scalePar.getValue(0).getDouble(),scalePar.getValue(1).getDouble(), scalePar.getValue(2).getDouble());
		this.rot.set(rotPar.getValue(0).getDouble(),rotPar.getValue(1).getDouble(), rotPar.getValue(2).getDouble());
		this.trans.set(transPar.getValue(0).getDouble(),transPar.getValue(1).getDouble(), transPar.getValue(2).getDouble());
		this.input.set(inputPar.getValue(0).getDouble(),inputPar.getValue(1).getDouble(), inputPar.getValue(2).getDouble());
		
		// start from a clean matrix so rotations of earlier calls do not accumulate
		transform3d.setIdentity();
		transform3d.setScale(scale);
		// Each rotZ, rotX or rotY call replaces its matrix with a single rotation in radians about
		// that axis. The angles are taken from rotation components 2, 0 and 1 respectively.
		rotZ.rotZ(rotPar.getValue(2).getDouble());
		rotX.rotX(rotPar.getValue(0).getDouble());
		rotY.rotY(rotPar.getValue(1).getDouble());
		// mul right-multiplies, so the matrix becomes scale times Rz times Rx times Ry. A point is
		// therefore rotated about y, then x, then z, and scaled last before the translation.
		transform3d.mul( rotZ);
		transform3d.mul( rotX);
		transform3d.mul( rotY);
		// setTranslation fills only the translation part, so it can follow the multiplications
		// without altering the scale and rotation.
		transform3d.setTranslation(trans);

		// transform overwrites input in place, which is why the returned coordinates are read back
		// from input.
		transform3d.transform(input);
		
		return new VecValue(new DoubleValue[]{new DoubleValue(input.getX()), new DoubleValue(input.getY()), new DoubleValue(input.getZ())});
	}
}
