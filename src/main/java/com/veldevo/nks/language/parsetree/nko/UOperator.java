/*
 * Unary operator kinds; NOT is the only one and prints as "!".
 */
package com.veldevo.nks.language.parsetree.nko;

import java.io.Serializable;

/**
 * Unary Operator Kind enumeration.
 */
public enum UOperator implements Serializable {
	/** ! */
	NOT {
		@Override
		public String toString() {
			return "!";
		}
	};
}
