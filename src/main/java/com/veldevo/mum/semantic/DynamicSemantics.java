/*
 * Interprets a MuM parse tree directly: debug walks statement nodes, evaluate computes expression
 * values, and both read and write variables through a Memory of scoped symbols. Scopes are opened
 * and closed in matched pairs around the program, blocks, for loops and if branches, so locals
 * pushed inside are gone when that part ends. Debugging blocks the interpreting thread: at a
 * breakpoint, or at each statement in step mode, the stopped flag is set, listeners get the node,
 * and the thread polls until debugContinue or debugStep clears the flag.
 */
package com.veldevo.mum.semantic;

import com.veldevo.mum.debugger.Breakpoints;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.BinaryNodeUtils;
import com.veldevo.mum.language.parsetree.MuMModifier;
import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.language.parsetree.MuMType;
import com.veldevo.mum.language.parsetree.MumNodeType;
import com.veldevo.mum.semantic.function.FunctionSemantic;
import com.veldevo.mum.semantic.function.FunctionTable;
import com.veldevo.mum.semantic.operator.OperatorSematic;
import com.veldevo.mum.semantic.operator.OperatorTable;
import com.veldevo.mum.semantic.type.StaticType;
import com.veldevo.mum.semantic.value.ArrayValue;
import com.veldevo.mum.semantic.value.BooleanValue;
import com.veldevo.mum.semantic.value.DoubleValue;
import com.veldevo.mum.semantic.value.IntegerValue;
import com.veldevo.mum.semantic.value.Value;
import com.veldevo.mum.semantic.value.VecValue;

import java.util.ArrayList;

/**
 * Performs the dynamic semantics needed for debugging/emulating a MuM shader
 * Also takes care of runtime exceptions
 *
 */
public class DynamicSemantics {
	
	/**
	 * Notified in registration order, on the interpreting thread, at each pause and once when a
	 * program finishes.
	 */
	private ArrayList<BreakListener> listeners = new ArrayList<>();
	/**
	 * Node where execution last paused; a second pause on the same node is skipped, so a statement
	 * that is both a breakpoint and a step target pauses only once.
	 */
	private BinaryNode currentPc;
	/**
	 * Set by the interpreting thread when it pauses and cleared by debugContinue or debugStep; it
	 * is read and written only through the synchronized accessors.
	 */
	private boolean stopped = false;
	private boolean stepping = false;
	
	
	/**
	 * Evaluates the value of an expression
	 * 
	 * @param expression parse tree of the expression to evaluate
	 * @param memory global memory
	 * @return value of the evaluated expression
	 */
	Value evaluate(BinaryNode expression, Memory memory) {
		switch(expression.getNodeType()) {
		case EXP_ARRAYCONST:
			// The left child is a right-linked expression list evaluated left to right, so {1, 2,
			// 3} yields an ArrayValue of three IntegerValues.
			return createConstantArrayValue(expression.getLeft(), memory);
		case EXP_ARRAYREF:
			return evaluate(expression.getLeft(), memory);
		case EXP_INIT:
			return findLvalInit(expression.getLeft(), memory);
		case ARRAY_REF: {
			// The index must evaluate to an IntegerValue; an ARRAY or VEC symbol is read only for
			// 0 <= idx < size, so with size 4 an idx of 4 throws.
			String id = BinaryNodeUtils.get().createFullId(expression.getLeft());
			Value refExpVal = evaluate(expression.getRight(), memory);
			int idx = ((IntegerValue)refExpVal).getInt();
			DynamicSymbol symbol = memory.findSymbol(id);
			if (symbol.getValue().getType().getBaseType() == StaticType.BaseType.ARRAY) {
				if (idx < 0 || idx >= ((ArrayValue)symbol.getValue()).getSize()) {
					throw new MuMRuntimeException("Index out of bounds: "
							+ symbol.getFullName() + "[" + idx + "], array size is " + ((ArrayValue)symbol.getValue()).getSize());
				}else {
					return ((ArrayValue)symbol.getValue()).getValue(idx);
				}
			}else if (symbol.getValue().getType().getBaseType() == StaticType.BaseType.VEC) {
				if (idx < 0 || idx >= ((VecValue)symbol.getValue()).getSize()) {
					throw new MuMRuntimeException("Index out of bounds: "
							+ symbol.getFullName() + "[" + idx + "], vector size is " + ((VecValue)symbol.getValue()).getSize());
				}else {
					return ((VecValue)symbol.getValue()).getValue(idx);
				}
			}
			// any other base type is evaluated like a constant array
			return createConstantArrayValue(expression.getLeft(), memory);
		}
		case EXP_VECSUB: {
			// The right child carries the swizzle letters, and x, y, z and w pick components 0 to
			// 3, so 'zy' on (1, 2, 3, 4) gives the vector (3, 2).
			String xyzw = (String) expression.getRight().getUserData();
			VecValue vecVal = (VecValue)evaluate(expression.getLeft(), memory);
			DoubleValue[] values= new DoubleValue[xyzw.length()];
			for (int i = 0; i < values.length; i++) {
				switch (xyzw.charAt(i)) {
				case 'x':
					values[i] = new DoubleValue(vecVal.getValue(0).getDouble());
					break;
				case 'y':
					values[i] = new DoubleValue(vecVal.getValue(1).getDouble());
					break;
				case 'z':
					values[i] = new DoubleValue(vecVal.getValue(2).getDouble());
					break;
				case 'w':
					values[i] = new DoubleValue(vecVal.getValue(3).getDouble());
					break;
				default:
					break;
				}
			}
			
			Value value = new VecValue(values);
			// A single letter such as 'x' yields the plain DoubleValue rather than a one-element
			// vector.
			if (values.length == 1) {
				value = values[0];
			}
			
			return value;

		}
		case EXP_BINARY: {
			// Both operands are always evaluated, left first, before the operator runs.
			Value leftVal = evaluate(expression.getLeft(), memory);
			Value rightVal = evaluate(expression.getRight(), memory);
			OperatorSematic operatorSemantic = OperatorTable.get().getOperator((MuMOperator) expression.getUserData());
			return operatorSemantic.performBinaryOperation(leftVal, rightVal);
		}
		case EXP_BOOLCONST: {
			return new BooleanValue((Boolean) expression.getUserData());
		}
		case EXP_FCALL: {
			String funcId = BinaryNodeUtils.get().createFullId(expression.getLeft());
			// The overload is chosen by the call's full name together with the types inferred from
			// its argument expressions.
			FunctionSemantic f = FunctionTable.get().getFunction(
					funcId, StaticSemantics.get().inferFunctionSignatureType(memory, expression.getRight()));
			
			BinaryNode it = expression.getRight();
			// The arguments form a right-linked list, and each left child is evaluated in order
			// into the slot matching its position.
			Value[] params = new Value[f.getSignature().length];
			int parNum = 0;
			
			while(it != null) {		
				BinaryNode expr = it.getLeft();
				params[parNum] = evaluate(expr, memory);
				parNum++;
				it = it.getRight();
			}
			
			return f.performOperation(params);
		}
		case EXP_FLOATCONST: {
			return new DoubleValue((Float) expression.getUserData());
		}
		case EXP_ID: {
			String expId = BinaryNodeUtils.get().createFullId(expression.getLeft());
			return memory.findSymbol(expId).getValue();
		}
		case EXP_INTCONST: {
			return new IntegerValue((Integer) expression.getUserData());
		}
		case EXP_UNARY: {
			Value unaryVal = evaluate(expression.getLeft(), memory);
			OperatorSematic operatorUnarySemantic = OperatorTable.get().getOperator((MuMOperator) expression.getUserData());
			return operatorUnarySemantic.performUnaryOperation(unaryVal);
		}
		case EXP_CAST: {
			// The left child holds the target MuMType, and the right expression is evaluated
			// before being converted with castTo.
			MuMType type = (MuMType) expression.getLeft().getUserData();
			Value castValue = evaluate(expression.getRight(), memory);
			return castValue.castTo(type.toStaticType());
		}
		case EXP_SELECT: {
			Value givenVal = evaluate(expression.getLeft(), memory);
			BooleanValue bval = (BooleanValue)givenVal;

			// Only the chosen branch is evaluated: right.left when the condition is true,
			// right.right otherwise.
			if (bval.getBoolean()) {
				return evaluate(expression.getRight().getLeft(), memory);
			}else {
				return evaluate(expression.getRight().getRight(), memory);
			}
			
		}
		
		default:
			throw new MuMRuntimeException("Could not evaluate expression for node type: " + expression.getNodeType());
		}
	}
	
	/**
	 * Finds an lval value from a lval node in the parse tree;
	 * must have been defined in the memory table stack.
	 */
	Value findLval(BinaryNode id, Memory memory) {
		// Returns the Value object held by the symbol or by its element, and callers then write
		// into it with assignTo.
		switch(id.getNodeType())
		{
		case ID: {
			String fullName = BinaryNodeUtils.get().createFullId(id);
			return memory.findSymbol(fullName).getValue();
		}
		case LVAL:{
			return findLval(id.getLeft(), memory);
		}
		case ARRAY_REF: {
			String idName = BinaryNodeUtils.get().createFullId(id.getLeft());
			int idx = 	((IntegerValue)evaluate(id.getRight(), memory)).getInt();
			DynamicSymbol symbol = memory.findSymbol(idName);
			if (symbol.getValue().getType().getBaseType() == StaticType.BaseType.ARRAY) {
				return ((ArrayValue)symbol.getValue()).getValue(idx);
			}else if (symbol.getValue().getType().getBaseType() == StaticType.BaseType.VEC) {
				return ((VecValue)symbol.getValue()).getValue(idx);
			}			
		}
		// An ARRAY_REF whose symbol is neither ARRAY nor VEC falls through to here and ends in the
		// exception below.
		default:
			break;
		}
		throw new MuMRuntimeException("Cannot find Lval value for node of type: " + id.getNodeType() );
	}
	
	
	/**
	 * The list must hold at least one element, because the recursion evaluates explist.getLeft()
	 * before it checks for more.
	 */
	private Value createConstantArrayValue(BinaryNode explist, Memory memory) {
		ArrayList<Value> values = new ArrayList<>();
		createConstantArrayValueRec(explist, memory, values);
		return new ArrayValue(values.toArray(new Value[0]));
	}
	
	private void createConstantArrayValueRec(BinaryNode explist, Memory memory, ArrayList<Value> values) {
		Value expRes = evaluate(explist.getLeft(), memory);
		values.add(expRes);
		if (explist.getRight() != null) {
			createConstantArrayValueRec(explist.getRight(), memory, values);
		}
	}
	
	/**
	 * An indexed reference reads element idx of the symbol named with the '__init' suffix, so
	 * col[2] reads element 2 of 'col__init'; an LVAL node falls back to findLval.
	 */
	public Value findLvalInit(BinaryNode id, Memory memory) {
		switch(id.getNodeType())
		{
		case LVAL:{
			return findLval(id.getLeft(), memory);
		}
		case ARRAY_REF: {
			String idName = BinaryNodeUtils.get().createFullId(id.getLeft());
			int idx = 	((IntegerValue)evaluate(id.getRight(), memory)).getInt();
			return ((ArrayValue)memory.findSymbol(idName + "__init").getValue()).getValue(idx);
		}
		default:
			break;
		}
		throw new MuMRuntimeException("Cannot find Lval value for node of type: " + id.getNodeType() );
	}
	
	
	/////////////
	
	public void run(	BinaryNode node, Memory memory)
	{
		// With no breakpoints, only step mode can pause execution.
		debug(node, memory, null);
	}
	
	
	/**
	 * Step mode is cleared before the wait is released, so after resuming only breakpoints can
	 * stop execution.
	 */
	public void debugContinue() {
		stepping = false;
		setStopped(false);
	}
	
	/**
	 * Releases the wait with step mode on, so execution pauses again at the next statement node.
	 */
	public void debugStep() {
		stepping = true;
		setStopped(false);
	}
	
	public void debug(BinaryNode node, Memory memory, Breakpoints breakpoints) {
		// Breakpoints are checked for every node, including lists and blocks, before it runs.
		checkForBreak(node, breakpoints);

		switch(node.getNodeType())
		{
		case LIST:{
			BinaryNode it = node;
			while(it != null) {
				
				debug(it.getLeft(), memory, breakpoints);
				it = it.getRight();
			}
			break;
		}
		case MUM: {
			// Clearing currentPc lets a new run pause on the same node the previous run last
			// paused at.
			currentPc = null;
			memory.openNewScope();		
			debug(node.getRight(), memory, breakpoints);
			memory.closeScope();
			
			// send step stopped message on finish if in step mode
			notifyBreakPointReached(null);
			// Step mode is switched off after the finish notice, so a later run does not pause per
			// statement unless debugStep sets it again.
			stepping = false;
			break;
		}
	
		case STMT_ASSIGNMENT: {
			
			// The pause comes before the right side is evaluated, so while paused the variable
			// still holds its old value.
			checkForStep(node);
			
			// The target's stored Value is updated in place through assignTo, and the symbol
			// itself is never replaced.
			Value expValue = evaluate(node.getRight(), memory);
			Value lVal = findLval(node.getLeft(), memory);
			lVal.assignTo(expValue);
			break;
		}
		case STMT_BLOCK: {
			memory.openNewScope();
			debug(node.getLeft(), memory, breakpoints);
			memory.closeScope();
			break;
		}
		case STMT_FOR: {			
			checkForStep(node);
			
			// The outer scope holds the loop variable for the whole loop; each pass runs the body
			// in an inner scope that is closed before the increment, so body locals are gone while
			// the loop variable stays.
			memory.openNewScope();
			
			declareLocal(node.getLeft().getLeft(), memory);
			BinaryNode condition = node.getLeft().getRight();
			BinaryNode increment = node.getRight().getLeft();
			BinaryNode statement = node.getRight().getRight();
			// The condition is tested before the first pass, so a false start runs the body zero
			// times; the increment runs through debug and can pause in step mode.
			BooleanValue equalsCond = (BooleanValue)evaluate(condition, memory);
			while(equalsCond.getBoolean()) {
				memory.openNewScope();
				debug(statement, memory, breakpoints);
				memory.closeScope();
				debug(increment, memory, breakpoints);
				equalsCond = (BooleanValue)evaluate(condition, memory);
			}
			memory.closeScope();
			break;
		}
		case STMT_ITE: {
			checkForStep(node);
			
			// The right child holds both branches: left is the then-branch and right the
			// else-branch, which may be null.
			BinaryNode ifCondition = node.getLeft();
			BinaryNode ifBranch = node.getRight().getLeft();
			BinaryNode elseBranch = node.getRight().getRight();
			
			
			
			Value givenVal = evaluate(ifCondition, memory);
			BooleanValue bval = (BooleanValue)givenVal;
			if (bval.getBoolean()) {
				memory.openNewScope();
				debug(ifBranch, memory, breakpoints);
				memory.closeScope();
			}
			else if (elseBranch != null) {
				memory.openNewScope();
				debug(elseBranch, memory, breakpoints);
				memory.closeScope();
			}
			
			break;
		}
		case STMT_MMINUS: {
			checkForStep(node);
			
			Value mmlVal = findLval(node.getLeft(), memory);
			// Decrement is x = x - 1 through the MINUS operator with an IntegerValue of 1, so 5
			// becomes 4; STMT_PPLUS below adds 1 the same way.
			OperatorSematic minusSemantic = OperatorTable.get().getOperator(MuMOperator.MINUS);
			mmlVal.assignTo( minusSemantic.performBinaryOperation(mmlVal, new IntegerValue(1)));
			break;
		}
		case STMT_PPLUS: {
			checkForStep(node);
			
			Value pplVal = findLval(node.getLeft(), memory);
			OperatorSematic plusSemantic = OperatorTable.get().getOperator(MuMOperator.PLUS);
			pplVal.assignTo( plusSemantic.performBinaryOperation(pplVal, new IntegerValue(1)));
			break;
		}
		case STMT_SELFASS: {
			checkForStep(node);
			
			// The target is found before the operand is evaluated, then combined with the node's
			// operator and written back, so += 2 on 3 stores 5.
			Value sflVal = findLval(node.getLeft(), memory);
			Value sfOperand = evaluate(node.getRight(), memory);
			OperatorSematic selfAssOpSemantic = OperatorTable.get().getOperator((MuMOperator) node.getUserData());
			sflVal.assignTo(selfAssOpSemantic.performBinaryOperation(sflVal, sfOperand));
			break;
		}
		case STMT_VARDEC:
			checkForStep(node);
			// With PRESERVE, the variable is registered as a global only when no symbol of that
			// name is found, so an existing one keeps its value; all other declarations are pushed
			// as locals.
			if (node.getLeft().getLeft() != null && node.getLeft().getLeft().getUserData() == MuMModifier.PRESERVE) {
				String id = BinaryNodeUtils.get().createFullId(node.getLeft().getRight().getRight().getLeft());
				if (memory.findSymbol(id) == null) {
					declareGlobal(node.getLeft(), memory, "");
				}
			}else {
				declareLocal(node.getLeft(), memory);
			}
			break;
		case STMT_WHILE: {
			
			checkForStep(node);
			
			BinaryNode whileCondition = node.getLeft();
			BinaryNode whileStatement = node.getRight();
			
			// No scope is opened here, so a block body opens its own through STMT_BLOCK; the
			// condition is re-evaluated after each pass.
			Value conditionVal = evaluate(whileCondition, memory);
			BooleanValue bval = (BooleanValue)conditionVal;
			
			while (bval.getBoolean()) {
				debug( whileStatement, memory, breakpoints);
				bval = (BooleanValue)evaluate(whileCondition, memory);
			}
			
			break;
		}
		default:
			throw new MuMRuntimeException("Cannot run node type " + node.getNodeType() );
		}
	}

	/**
	 * In step mode this pauses before each statement node and polls every 10 ms; the flag is
	 * cleared only by debugContinue or debugStep, called from another thread or from a listener.
	 */
	private void checkForStep(BinaryNode node) {
		if (stepping && node != currentPc) {
			setStopped(true);
			currentPc = node;
			notifyBreakPointReached(node);
			while(isStopped()) {
				// wait until debugContinue or debugStep is called
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void checkForBreak(BinaryNode node, Breakpoints breakpoints) {
		if (breakpoints != null) {
			// This is the same pause as in checkForStep, but it happens only for nodes that the
			// Breakpoints object marks.
			if (breakpoints.isBreakPoint(node) && node != currentPc) {
				setStopped(true);
				currentPc = node;
				notifyBreakPointReached(node);
				while(isStopped()) {
					// wait until debugContinue or debugStep is called
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private synchronized boolean isStopped() {
		return stopped;
	}

	private synchronized void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private void notifyBreakPointReached(BinaryNode pc) {
		for (BreakListener listener: listeners) {
			listener.onBreakPointReached(pc);
		}
	}

	public void addBreakListener(BreakListener breakListener) {
		listeners.add(breakListener);
	}
	

	public void removeBreakListener(BreakListener breakListener) {
		listeners.remove(breakListener);
	}

	/**
	 * The declaration layout is: left holds the modifier, right.left the MuMType node,
	 * right.right.left the name or an ARRAY_REF wrapping it, and right.right.right an optional
	 * initializer.
	 */
	private void declareLocal(BinaryNode varDec, Memory memory) {
		BinaryNode variableDec = varDec;
		MuMType type = (MuMType) variableDec.getRight().getLeft().getUserData();
		String fullName;
		boolean isArray = (false);
		BinaryNode id;
		
		if (variableDec.getRight().getRight().getLeft().getNodeType() == MumNodeType.ARRAY_REF) {
			isArray = (true);
			BinaryNode arrayRef = variableDec.getRight().getRight().getLeft();			
			id = arrayRef.getLeft();
		}else {
			id = variableDec.getRight().getRight().getLeft();
		}
		
		fullName = (String) id.getUserData();

		BinaryNode initExpression = variableDec.getRight().getRight().getRight();
		Value initValue;
		if (initExpression != null) {
			// An initializer takes precedence. Without one, an array gets its size from the
			// bracket expression, so a[3] makes three default elements, and a scalar gets its
			// type's default.
			initValue = evaluate(initExpression, memory);
		}else {
			if (isArray) {
				BinaryNode arrayRef = variableDec.getRight().getRight().getLeft();
				IntegerValue result = (IntegerValue)evaluate(arrayRef.getRight(), memory);	
				initValue = createDefaultValueArray(type, result.getInt());
			}else {
				initValue = type.makeDefaultValue();
			}
		}

		// The symbol goes on the current scope and disappears when that scope closes.
		DynamicSymbol symbol = new DynamicSymbol(fullName, (MuMModifier) variableDec.getLeft().getUserData(), initValue);
		memory.pushSymbol(symbol);
	}
	
	/**
	 * Registers each variable as a global with postFix appended, so 'col' with '__init' becomes
	 * 'col__init', the name findLvalInit reads from.
	 */
	public void declareGlobal(BinaryNode node, Memory memory, String postFix) {

		switch(node.getNodeType())
		{
		// LIST recurses into both children, UNIFORMS_DEC only into its right child and GLOBAL_DECS
		// only into its left; any other node type is ignored.
		case LIST:{
			declareGlobal(node.getLeft(), memory, postFix);
			if (node.getRight() != null) {
				declareGlobal(node.getRight(), memory, postFix);
			}
			break;
		}
		case UNIFORMS_DEC: 
			declareGlobal(node.getRight(), memory, postFix);
			break;
		case GLOBAL_DECS:
			declareGlobal(node.getLeft(), memory, postFix);
			break;
		case VARIABLE_DEC:
			BinaryNode variableDec = node;
			MuMType type = (MuMType) variableDec.getRight().getLeft().getUserData();
			String fullName;
			boolean isArray = false;
			BinaryNode id;
			
			if (variableDec.getRight().getRight().getLeft().getNodeType() == MumNodeType.ARRAY_REF) {
				isArray = true;
				BinaryNode arrayRef = variableDec.getRight().getRight().getLeft();			
				id = arrayRef.getLeft();
			}else {
				id = variableDec.getRight().getRight().getLeft();
			}
			
			fullName = (String) id.getUserData() + postFix;
			
			
			
			BinaryNode initExpression = variableDec.getRight().getRight().getRight();
			Value initValue;
			if (initExpression != null) {
				initValue = evaluate(initExpression, memory);
			}else {
				if (isArray) {
					BinaryNode arrayRef = variableDec.getRight().getRight().getLeft();
					IntegerValue result = (IntegerValue)evaluate(arrayRef.getRight(), memory);	
					initValue = createDefaultValueArray(type, result.getInt());
				}else {
					initValue = type.makeDefaultValue();
				}
			}
			

			DynamicSymbol symbol = new DynamicSymbol(fullName, (MuMModifier) variableDec.getLeft().getUserData(), initValue);
			memory.registerGlobalSymbol(symbol);

			break;
		default:
			break;
		}
	}

	/**
	 * Calls makeDefaultValue once per element; a size of 0 gives an empty array, and a negative
	 * size makes the allocation throw NegativeArraySizeException.
	 */
	private Value createDefaultValueArray(MuMType type, int size) {
		Value[] values = new Value[size];
		for (int i = 0; i < size; i++) {
			values[i] = type.makeDefaultValue();
		}
		
		return new ArrayValue(values);
	}
}
