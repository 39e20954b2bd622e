/*
 * Declared value types of the language, each able to produce its zero-initialised runtime Value
 * and its matching StaticType for checking. Vector kinds hold arrays of DoubleValue zeros of
 * length 2, 3 or 4, matching the dimension passed to VecType.
 */
package com.veldevo.mum.language.parsetree;

import com.veldevo.mum.semantic.type.BooleanType;
import com.veldevo.mum.semantic.type.DoubleType;
import com.veldevo.mum.semantic.type.IntegerType;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.type.VecType;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

public enum MuMType {
	INTEGER{
		@Override
		public Value makeDefaultValue() {
			return new IntegerValue(0);
		}
		
		@Override
		public StaticType toStaticType(){
			return new IntegerType();
		}
		
	},
	FLOAT{
		@Override
		public Value makeDefaultValue() {
			return new DoubleValue(0.0);
		}
		
		@Override
		public StaticType toStaticType(){
			return new DoubleType();
		}
	}, 
	BOOLEAN{
		
		@Override
		public Value makeDefaultValue() {
			return new BooleanValue(false);
		}
		
		@Override
		public StaticType toStaticType(){
			return new BooleanType();
		}
		
	},
	VEC2{
		@Override
		public Value makeDefaultValue() {
			return new VecValue(new DoubleValue[]{new DoubleValue(0.0), new DoubleValue(0.0)});
		}
		
		@Override
		public StaticType toStaticType(){
			return new VecType(2);
		}
	},
	VEC3{
		@Override
		public Value makeDefaultValue() {
			return new VecValue( new DoubleValue[]{new DoubleValue(0.0), new DoubleValue(0.0), new DoubleValue(0.0)});
		}
		
		@Override
		public StaticType toStaticType(){
			return new VecType(3);
		}
	},
	VEC4{
		@Override
		public Value makeDefaultValue() {
			return new VecValue(new DoubleValue[]{new DoubleValue(0.0), new DoubleValue(0.0), new DoubleValue(0.0), new DoubleValue(0.0)});
		}
		@Override
		public StaticType toStaticType(){
			return new VecType(4);
		}
	};
	
	/**
	 * Every constant builds a new Value object on each call: 0, 0.0, false or a vector of 0.0
	 * components.
	 */
	public abstract Value makeDefaultValue();
	/**
	 * Returns a new StaticType per call; VEC2 through VEC4 pass their component count to VecType.
	 */
	public abstract StaticType toStaticType();
}
