/*
 * Tags each BinaryNode kind; BinaryNodeUtils switches on these to choose a node's child layout and
 * output text. GLOBAL_DECS has no printCode case and prints as UNIMPL.
 */
package com.veldevo.mum.language.parsetree;

public enum MumNodeType {
		
		ID,
		XYZW,
		ARRAY_REF,
		MODIFIER,
		TYPE, 
		MUM, 
		UNIFORMS_DEC,
		GLOBAL_DECS,
		LIST,
		VARIABLE_DEC,
		EXP_INTCONST,
		EXP_FLOATCONST,
		EXP_BOOLCONST,
		EXP_ARRAYCONST,
		EXP_ID,
		EXP_ARRAYREF,
		EXP_VECSUB,
		EXP_INIT,
		EXP_FCALL,
		EXP_UNARY,
		EXP_BINARY,
		EXP_CAST,
		EXP_SELECT,
		STMT_ASSIGNMENT,
		STMT_PPLUS,
		STMT_MMINUS,
		STMT_SELFASS,
		STMT_ITE,
		STMT_WHILE,
		STMT_FOR,
		STMT_BLOCK,
		STMT_VARDEC,
		LVAL
}
