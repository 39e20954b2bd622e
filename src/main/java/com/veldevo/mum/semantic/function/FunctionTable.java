/*
 * Maps each built-in function to a string key made from its name and parameter types, so a call
 * resolves to one overload. The constructor builds every FunctionSemantic and registers it under a
 * key from its getId() and getSignature(). getFunction builds the same kind of key from the
 * caller's name and argument types and returns the matching entry. A shared instance is held in a
 * static field and reached through get().
 */
package com.veldevo.mum.semantic.function;

import com.veldevo.mum.semantic.type.StaticType;

import java.util.HashMap;

public class FunctionTable {

	/**
	 * Created when the class loads, so the table is filled before get() can return it; the
	 * constructor stays public, and any extra instance builds its own full table.
	 */
	private static FunctionTable self = new FunctionTable();
	
	public static FunctionTable get() {
		return self;
	}
	
	/**
	 * Keyed by name plus parameter marks, so floor on a double and floor on a VecType(4) sit under
	 * different keys.
	 */
	private HashMap<String, FunctionSemantic> functionTable;
	
	public FunctionTable() {
		functionTable = new HashMap<String, FunctionSemantic>();
		
		// Several entries share an id such as floor or max; they stay distinct only because their
		// parameter types give different keys.
		registerFunction(new SinSemantic());		
		registerFunction(new Sin2Semantic());		
		registerFunction(new Sin3Semantic());		
		registerFunction(new Sin4Semantic());		
		registerFunction(new CosSemantic());		
		registerFunction(new Cos2Semantic());		
		registerFunction(new Cos3Semantic());		
		registerFunction(new Cos4Semantic());		
		registerFunction(new TanSemantic());
		registerFunction(new Atan2Semantic());	
		registerFunction(new AsinSemantic());
		registerFunction(new AcosSemantic());
		registerFunction(new SqrtSemantic());
		registerFunction(new PowSemantic());
		registerFunction(new LogSemantic());		
		registerFunction(new AbsSemantic());		
		registerFunction(new CeilSemantic());
		registerFunction(new RadToDegSemantic());
		registerFunction(new DegToRadSemantic());
		registerFunction(new MaxSemantic());
		registerFunction(new Max2Semantic());
		registerFunction(new Max3Semantic());
		registerFunction(new Max4Semantic());
		registerFunction(new Maxi2Semantic());
		registerFunction(new Maxi3Semantic());
		registerFunction(new Maxi4Semantic());
		registerFunction(new MinSemantic());
		registerFunction(new Min2Semantic());
		registerFunction(new Min3Semantic());
		registerFunction(new Min4Semantic());		
		registerFunction(new Mini2Semantic());
		registerFunction(new Mini3Semantic());
		registerFunction(new Mini4Semantic());
		registerFunction(new ClampSemantic());
		registerFunction(new RegionSemantic());
		registerFunction(new FloorSemantic());
		registerFunction(new Floor2Semantic());
		registerFunction(new Floor3Semantic());
		registerFunction(new Floor4Semantic());
		registerFunction(new MixSemantic());
		registerFunction(new Mix2Semantic());
		registerFunction(new Mix3Semantic());
		registerFunction(new Mix4Semantic());
		registerFunction(new FractSemantic());
		registerFunction(new Fract2Semantic());
		registerFunction(new Fract3Semantic());
		registerFunction(new Fract4Semantic());
		registerFunction(new CrossSemantic());
		registerFunction(new Distance2Semantic());
		registerFunction(new Distance3Semantic());
		registerFunction(new Length2Semantic());
		registerFunction(new Length3Semantic());		
		registerFunction(new Dot2Semantic());
		registerFunction(new Dot3Semantic());

		registerFunction(new Vec4v4());
		registerFunction(new Vec4v3f());
		registerFunction(new Vec4v2v2());
		registerFunction(new Vec4v2ff());
		registerFunction(new Vec4ffff());
		registerFunction(new Vec3v3());
		registerFunction(new Vec3v2f());
		registerFunction(new Vec3fff());
		registerFunction(new Vec2ff());
		registerFunction(new Vec2f());

		registerFunction(new AffineTransform3d());
		registerFunction(new AffineTransform2d());
		
		registerFunction(new GLVectorAngle3());
		
		registerFunction(new GLVectorAddRotatedY());
		registerFunction(new GLVectorAddRotatedYXZ());
	}
	
	private void registerFunction(FunctionSemantic functionSemantic) {
		// HashMap.put replaces any earlier entry with the same key, so if two registrations
		// produced one key, the later one in the constructor wins.
		functionTable.put(getSignature(functionSemantic.getId(), functionSemantic.getSignature()), functionSemantic);
	}
	
	public FunctionSemantic getFunction(String functionName, StaticType[] callTypes) {
		String signature = getSignature(functionName, callTypes);
		// Returns null when no registered function has this name with exactly these argument types
		// in this order.
		return functionTable.get(signature);
	}
	
	/*************************** FUNCIONES AUXILIARES ****************************/
	
	public String getSignature(String id, StaticType[] callTypes) {
		// The key is the id, an opening parenthesis, then each type's mark in parameter order;
		// registration and lookup both build keys here, so they always agree.
		String res = id + "(";
		for(StaticType type : callTypes) {
			res += type.getSignatureMark();
		}
		return res;
	}
}
