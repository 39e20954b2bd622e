/*
 * Maps a 2D point through a scale, a rotation and a translation as the four-argument function
 * "affine". The 3D variant uses the same id and differs only in its signature. performOperation
 * reads its arguments by index, builds the matrix in the static transform, and applies it from
 * input into output. It then copies the result into a new two-component vector.
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

import javax.vecmath.Vector2d;

import myjava.myawt.mygeom.AffineTransformModified;
import myjava.myawt.mygeom.Point2D;

/**
 * AffineTransform
 * 
 * parameters are [0]: original position
 * [1]: translation
 * [2]: rotation
 * [3]: scaling
 * 
 */
public class AffineTransform2d implements FunctionSemantic{
	/**
	 * Static, so one matrix is shared by every instance of this class and overwritten on each
	 * call.
	 */
	static AffineTransformModified transform = new AffineTransformModified();
	double rot;
	Vector2d scale = new Vector2d();
	Vector2d trans = new Vector2d();
	Point2D input = new Point2D.Double();
	Point2D output = new Point2D.Double();
	
	@Override
	public StaticType getReturnType(){
		return new VecType(2);
	}
	
	@Override
	public StaticType[] getSignature(){
		return new StaticType[]{new VecType(2), new VecType(2), new DoubleType(), new VecType(2)};
	}

	@Override
	public String getId() {
		
		return "affine";
	}

	@Override
	public Value performOperation(Value[] parameters){
		// Arguments are read by index to match getSignature: vector 3 is the scale, double 2 is
		// the rotation, vector 1 is the translation and vector 0 is the point to map.
		VecValue scalePar = (VecValue)parameters[3];
		DoubleValue rotPar = (DoubleValue)parameters[2];
		VecValue transPar = (VecValue)parameters[1];
		VecValue inputPar = (VecValue)parameters[0];
		
		this.scale.set(scalePar.getValue(0).getDouble(), scalePar.getValue(1).getDouble());
		this.rot = rotPar.getDouble();
		this.trans.set(transPar.getValue(0).getDouble(), transPar.getValue(1).getDouble());
		this.input.setLocation(inputPar.getValue(0).getDouble(), inputPar.getValue(1).getDouble());
		
		// the order should be scale->rotation->translation
		transform.setToScale(scalePar.getValue(0).getDouble(), scalePar.getValue(1).getDouble());
		transform.rotate(rotPar.getDouble());
		transform.translate(transPar.getValue(0).getDouble(), transPar.getValue(1).getDouble());
		// The result lands in the reused output field. It is then copied into fresh DoubleValues,
		// so the returned vector does not share state with this object.
		transform.transform(input, output);
		
		return new VecValue(new DoubleValue[]{new DoubleValue(output.getX()), new DoubleValue(output.getY())});
	}
}
