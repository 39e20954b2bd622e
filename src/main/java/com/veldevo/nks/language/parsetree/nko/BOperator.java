package com.veldevo.nks.language.parsetree.nko;

import java.io.Serializable;

/**
 * Binary Operator Kind enumeration.
 */
public enum BOperator implements Serializable {

	/** || */
	OR {
		// Java serializes enum constants by name, so renaming a constant breaks reading stored
		// trees; reordering does not.
		@Override
		public String toString() {
			return "||";
		}

		@Override
		public boolean solveInt(int left, int right) {
			// Each constant implements exactly one of the three solve methods and the other two
			// always throw RuntimeException, so callers pick the method from the operand and
			// result types.
			throw new RuntimeException("Type mismatch: expected (bool, bool):bool for " +
					"OR operator but got (int, int):bool");
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			// Both operands are already evaluated when this is called, so the right operand is
			// never skipped here; solveBoolean(true, x) still needs x computed.
			return left || right;
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator || but got (int, int):int");
		}
	},
	/** && */
	AND {
		@Override
		public String toString() {
			return "&&";
		}

		@Override
		public boolean solveInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (bool, bool):bool for " +
					"AND operator but got (int, int):bool");
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			// As with OR, no short-circuit happens at this level, since the method receives plain
			// values.
			return left && right;
		}

		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator AND but got (int, int):int");
		}
	},
	/** == */
	EQ {
		@Override
		public String toString() {
			return "==";
		}

		@Override
		public boolean solveInt(int left, int right) {
			// Equality is defined only for ints; comparing two booleans with == or != reaches
			// solveBoolean and throws.
			return left == right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator == but got (bool, bool):bool");
		}

		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator == but got (int, int):int");
		}
	},
	/** != */
	NEQ {
		@Override
		public String toString() {
			return "!=";
		}

		@Override
		public boolean solveInt(int left, int right) {
			return left != right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator != but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator != but got (int, int):int");
		}
	},
	/** < */
	LT {
		@Override
		public String toString() {
			return "<";
		}

		@Override
		public boolean solveInt(int left, int right) {
			// Ordering comparisons take two ints and yield a bool, e.g. LT.solveInt(3, 5) is true
			// and GT.solveInt(3, 5) is false.
			return left < right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator < but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator < but got (int, int):int");
		}
	},
	/** > */
	GT {
		@Override
		public String toString() {
			return ">";
		}

		@Override
		public boolean solveInt(int left, int right) {
			return left > right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator > but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator > but got (int, int):int");
		}
	},
	/** <= */
	LTEQ {
		@Override
		public String toString() {
			return "<=";
		}

		@Override
		public boolean solveInt(int left, int right) {
			return left <= right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator <= but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator <= but got (int, int):int");
		}
	},
	/** >= */
	GTEQ {
		@Override
		public String toString() {
			return ">=";
		}

		@Override
		public boolean solveInt(int left, int right) {
			return left >= right;
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator >= but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):bool for " +
					"operator >= but got (int, int):int");
		}
	},
	//Not boolean operators.
	/** + */
	PLUS {
		// PLUS and MINUS do not override toString, so they print as the constant names "PLUS" and
		// "MINUS" rather than a symbol.
		@Override
		public boolean solveInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):int for " +
					"operator + but got (int, int):bool");
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):int for " +
					"operator + but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			// Plain int addition wraps on overflow: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE,
			// with no exception.
			return left+right;
		}
	},
	/** - */
	MINUS {
		@Override
		public boolean solveInt(int left, int right) {
			throw new RuntimeException("Type mismatch: expected (int, int):int for " +
					"operator - but got (int, int):bool");
			
		}

		@Override
		public boolean solveBoolean(boolean left, boolean right) {
			throw new RuntimeException("Type mismatch: expected (int, int):int for " +
					"operator - but got (bool, bool):bool");
		}
		
		@Override
		public int solveIntInt(int left, int right) {
			// Left minus right, e.g. solveIntInt(2, 5) is -3; it wraps on overflow like PLUS.
			return left-right;
		}
	};

	/**
	 * Solve the operator assuming that both operands are of Boolean type.
	 * There are operators that does not accept or produce Boolean type,
	 * and calling solveBoolean on such operators will throw RuntimeException.
	 *
	 * @param left A boolean value.
	 * @param right A boolean value.
	 * @return The boolean result value.
	 * @throws RuntimeException When this Expression does not operate on Booleans.
	 */
	public abstract boolean solveBoolean(boolean left, boolean right);
	
	/**
	 * Solve the operator assuming that the operands are of integer
	 * type.
	 *
	 * @param left An integer value.
	 * @param right An integer value.
	 * @return The boolean result value.
	 * @throws RuntimeException When this Expression does not operate on Integers to and from Booleans.
	 */
	public abstract boolean solveInt(int left, int right);
	
	/**
	 * Solve the operator assuming that the operands are both of integer
	 * type and the returned value is also int.
	 *
	 * @param left An integer value.
	 * @param right An integer value.
	 * @return The integer result value.
	 * @throws RuntimeException When this Expression does not operate on Integers to and from Integers.
	 */
	public abstract int solveIntInt(int left, int right);
	
}
