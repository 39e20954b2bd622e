/*
 * Node for one handler, made of a HandleType, a handle expression, a list of function parameters
 * and a ConditionedCommandsList. The two paramsContain overloads scan the parameter list for a
 * literal value, one for integers and one for strings. The type, expression and parameters can be
 * replaced after construction, while the command list is fixed.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.FunctionParameter;
import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

import java.util.List;

public class Handle extends LinedNode implements NKNode {

	private static final long serialVersionUID = -1078154894572267474L;

	public Handle(int lineNumber, HandleType type, List<FunctionParameter> handleParams,
			Expression handleExp, ConditionedCommandsList conditionedCallList) {
		super(lineNumber);
		this.type = type;
		this.conditionedCallList = conditionedCallList;
		setParams(handleParams);
		setHandleExpression(handleExp);
	}

	public HandleType getType() {
		return type;
	}
	
	public void setType(HandleType type) {
		this.type = type;
	}
	
	public ConditionedCommandsList getConditionedCommandsList() {
		return conditionedCallList;
	}

	public Expression getHandleExpression() {
		return handleExpression;
	}
	
	public void setHandleExpression(Expression handleExpression) {
		this.handleExpression = handleExpression;
	}

	public List<FunctionParameter> getParams() {
		return params;
	}

	public void setParams(List<FunctionParameter> params) {
		this.params = params;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return type.toString();
	}

	/**
	 * Scans the parameters in order, skipping any that are not FunctionParameterVal, and stops at
	 * the first Integer value equal to ret. With values 3 and "x", ret 3 gives true and ret 4
	 * gives false; an empty list gives false.
	 */
	public boolean paramsContain(int ret) {

		boolean matchFound = false;
		for(FunctionParameter rawParam : getParams()) {
			if(rawParam instanceof FunctionParameterVal) {
				FunctionParameterVal paramVal = (FunctionParameterVal) rawParam;
				// The cast unboxes the Integer, so the comparison is by value rather than by
				// identity. A null value fails instanceof and is skipped.
				if(paramVal.getValue() instanceof Integer && 
						(Integer) paramVal.getValue() == ret) {
					matchFound = true;
					break;
				}
			}
		}
		return matchFound;
	}
	
	/**
	 * Runs the same scan for a String value equal to tag; a null tag never matches because
	 * equals(null) is false.
	 */
	public boolean paramsContain(String tag) {

		boolean matchFound = false;
		for(FunctionParameter rawParam : getParams()) {
			if(rawParam instanceof FunctionParameterVal) {
				FunctionParameterVal paramVal = (FunctionParameterVal) rawParam;
				if(paramVal.getValue() instanceof String && 
						((String) paramVal.getValue()).equals(tag)) {
					matchFound = true;
					break;
				}
			}
		}
		return matchFound;
	}

	private HandleType type;

	private Expression handleExpression;

	private List<FunctionParameter> params;

	private ConditionedCommandsList conditionedCallList;
}
