/*
 * Maps each operator key to its semantics object. The map is filled once by the constructor, which
 * registers every implementation, and lookups go through the shared instance returned by get().
 */
package com.veldevo.mum.semantic.operator;

import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.semantic.MuMRuntimeException;

import java.util.HashMap;

public class OperatorTable
{

	/**
	 * The shared instance is created at class initialisation, so its map is complete before any
	 * caller can reach it.
	 */
	private static OperatorTable self = new OperatorTable();
	
	public static OperatorTable get()
	{
		return self;
	}
	
	private HashMap<MuMOperator, OperatorSematic> operatorTable = new HashMap<MuMOperator, OperatorSematic>();
	
	public OperatorTable()
	{
		registerOperator(new PlusSemantic());
		registerOperator(new MinusSemantic());
		registerOperator(new DivideSemantic());
		registerOperator(new TimesSemantic());
		registerOperator(new PercentSemantic());
		registerOperator(new LessEqualsSemantic());
		registerOperator(new LessSemantic());
		registerOperator(new GreaterEqualsSemantic());
		registerOperator(new GreaterSemantic());
		registerOperator(new EqualsSemantic());
		registerOperator(new NotEqualsSemantic());
		registerOperator(new AndSemantic());
		registerOperator(new OrSemantic());
		registerOperator(new NotSemantic());
		registerOperator(new SignInvertSemantic());
	}
	
	private void registerOperator(OperatorSematic operatorSemantic)
	{
		// Entries are keyed by the object's own getOperator(), so if two implementations return
		// the same key, only the later one stays.
		operatorTable.put(operatorSemantic.getOperator(), operatorSemantic);
	}
	
	public OperatorSematic getOperator(MuMOperator operator)
	{
		// A missing key throws instead of returning null, so callers never receive a null
		// semantics object.
		if(operatorTable.containsKey(operator) == false)
		{
			throw new MuMRuntimeException("Internal: Operator semantics undefined for operator: " + operator);
		}
		
		return operatorTable.get(operator);
	}
	
}
