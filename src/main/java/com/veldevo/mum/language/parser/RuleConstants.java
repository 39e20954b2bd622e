/*
 * Assigns fixed int ids from 0 to 107 to the 108 productions of the script grammar, one constant
 * per production with no gaps or repeats. The part after RULE_ joins a head symbol from
 * SymbolConstants with the tokens spelled in that production, so RULE_ITE_IF (48) and
 * RULE_ITE_IF_ELSE (49) name the two forms of ITE. The productions of one head are numbered
 * consecutively, which keeps its alternatives in one contiguous range.
 */
package com.veldevo.mum.language.parser;

/**
 * Holds only constants, so a class that implements this interface can use the names without the
 * RuleConstants prefix; changing a value changes which production that number stands for.
 */
public interface RuleConstants {
	/**
	 * Id 0 is the production of the start symbol MUMScript; ids 1 to 8 cover the optional global
	 * block and the uniforms declaration list.
	 */
	public static final int RULE_MUMSCRIPT = 0;
	public static final int RULE_GLOBALDECSOPT = 1;
	/**
	 * A trailing digit marks another production with the same head and tokens: GLOBALDECSOPT (1)
	 * and GLOBALDECSOPT2 (2) are two alternatives of GlobalDecsOpt, neither spelling a token of
	 * its own.
	 */
	public static final int RULE_GLOBALDECSOPT2 = 2;
	public static final int RULE_GLOBALDECS_GLOBAL_LBRACE_RBRACE = 3;
	public static final int RULE_UNIFORMSDECLISTOPT = 4;
	public static final int RULE_UNIFORMSDECLISTOPT2 = 5;
	public static final int RULE_UNIFORMSDECLIST = 6;
	public static final int RULE_UNIFORMSDECLIST2 = 7;
	public static final int RULE_UNIFORMSDEC_UNIFORMS_LBRACE_RBRACE = 8;
	public static final int RULE_VARIABLEDECLARATIONS_SEMI = 9;
	public static final int RULE_VARIABLEDECLARATIONS_SEMI2 = 10;
	public static final int RULE_STATEMENTLIST = 11;
	public static final int RULE_STATEMENTLIST2 = 12;
	public static final int RULE_IDENTIFIER_ID = 13;
	public static final int RULE_ARRAYREFERENCE_LBRACKET_RBRACKET = 14;
	/**
	 * One production per type keyword, ids 15 to 20, each paired with its token, e.g.
	 * RULE_TYPE_VEC3 (19) with SYMBOL_VEC3 (55).
	 */
	public static final int RULE_TYPE_INT = 15;
	public static final int RULE_TYPE_FLOAT = 16;
	public static final int RULE_TYPE_BOOLEAN = 17;
	public static final int RULE_TYPE_VEC2 = 18;
	public static final int RULE_TYPE_VEC3 = 19;
	public static final int RULE_TYPE_VEC4 = 20;
	public static final int RULE_LVAL = 21;
	public static final int RULE_LVAL2 = 22;
	/**
	 * Statement has seven alternatives, ids 23 to 29; three of them spell a SEMI token, hence the
	 * SEMI, SEMI2 and SEMI3 names.
	 */
	public static final int RULE_STATEMENT_SEMI = 23;
	public static final int RULE_STATEMENT_SEMI2 = 24;
	public static final int RULE_STATEMENT = 25;
	public static final int RULE_STATEMENT2 = 26;
	public static final int RULE_STATEMENT3 = 27;
	public static final int RULE_STATEMENT4 = 28;
	public static final int RULE_STATEMENT_SEMI3 = 29;
	public static final int RULE_VARIABLEDECLARATION = 30;
	public static final int RULE_VARIABLEDECLARATION2 = 31;
	/**
	 * Declarations with and without a bracket pair, and with and without '=', get four separate
	 * ids, 32 to 35.
	 */
	public static final int RULE_SIMPLEVARIABLEDECLARATION_ID = 32;
	public static final int RULE_SIMPLEVARIABLEDECLARATION_ID_LBRACKET_RBRACKET = 33;
	public static final int RULE_INITIALIZEDVARIABLEDECLARATION_ID_EQ = 34;
	public static final int RULE_INITIALIZEDVARIABLEDECLARATION_ID_LBRACKET_RBRACKET_EQ = 35;
	/**
	 * ModifierOpt has three alternatives: preserve (36), final (37), and 38, which spells neither
	 * keyword.
	 */
	public static final int RULE_MODIFIEROPT_PRESERVE = 36;
	public static final int RULE_MODIFIEROPT_FINAL = 37;
	public static final int RULE_MODIFIEROPT = 38;
	public static final int RULE_ASSIGNMENT_EQ = 39;
	public static final int RULE_ASSIGNMENT = 40;
	public static final int RULE_ASSIGNMENT2 = 41;
	public static final int RULE_SELFASSIGNMENT = 42;
	/**
	 * One production per compound operator, ids 43 to 47, matching SYMBOL_TIMESEQ (16),
	 * SYMBOL_DIVEQ (20), SYMBOL_PLUSEQ (31), SYMBOL_MINUSEQ (35) and SYMBOL_PERCENTEQ (11).
	 */
	public static final int RULE_SELFASSIGNMENTOP_TIMESEQ = 43;
	public static final int RULE_SELFASSIGNMENTOP_DIVEQ = 44;
	public static final int RULE_SELFASSIGNMENTOP_PLUSEQ = 45;
	public static final int RULE_SELFASSIGNMENTOP_MINUSEQ = 46;
	public static final int RULE_SELFASSIGNMENTOP_PERCENTEQ = 47;
	public static final int RULE_ITE_IF = 48;
	public static final int RULE_ITE_IF_ELSE = 49;
	public static final int RULE_WHILE_WHILE = 50;
	/**
	 * The for production spells its separators in the name: LPARAN, two SEMI, then RPARAN.
	 */
	public static final int RULE_FOR_FOR_LPARAN_SEMI_SEMI_RPARAN = 51;
	public static final int RULE_SIDEEFFECTEXPRESSION = 52;
	public static final int RULE_SIDEEFFECTEXPRESSION2 = 53;
	public static final int RULE_PLUSPLUSEXPRESSION_PLUSPLUS = 54;
	public static final int RULE_MINUSMINUSEXPRESSION_MINUSMINUS = 55;
	public static final int RULE_STATEMENTBLOCK_LBRACE_RBRACE = 56;
	public static final int RULE_STATEMENTBLOCK_LBRACE_RBRACE2 = 57;
	public static final int RULE_EXPRESSION = 58;
	/**
	 * TokenExpression has nine alternatives, 59 to 67, none with a token of its own, so only the
	 * digit suffix tells them apart.
	 */
	public static final int RULE_TOKENEXPRESSION = 59;
	public static final int RULE_TOKENEXPRESSION2 = 60;
	public static final int RULE_TOKENEXPRESSION3 = 61;
	public static final int RULE_TOKENEXPRESSION4 = 62;
	public static final int RULE_TOKENEXPRESSION5 = 63;
	public static final int RULE_TOKENEXPRESSION6 = 64;
	public static final int RULE_TOKENEXPRESSION7 = 65;
	public static final int RULE_TOKENEXPRESSION8 = 66;
	public static final int RULE_TOKENEXPRESSION9 = 67;
	public static final int RULE_EXPLICITCASTEXPRESSION_LPARAN_RPARAN = 68;
	public static final int RULE_CONSTANTTOKEN_INTLITERAL = 69;
	public static final int RULE_CONSTANTTOKEN_FLOATLITERAL = 70;
	public static final int RULE_CONSTANTTOKEN_BOOLLITERAL = 71;
	public static final int RULE_INITIALEXPRESSION_INITIAL_LPARAN_RPARAN = 72;
	public static final int RULE_ARRAYEXPRESSION_LBRACE_RBRACE = 73;
	public static final int RULE_VECTORSUBEXPRESSION_DOT_ID = 74;
	public static final int RULE_FUNCTIONCALL_ID = 75;
	public static final int RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN = 76;
	public static final int RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN2 = 77;
	public static final int RULE_PAREXPRESSION_LPARAN_RPARAN = 78;
	public static final int RULE_EXPRESSIONLIST_COMMA = 79;
	public static final int RULE_EXPRESSIONLIST = 80;
	/**
	 * The expression heads follow in this order, each with two ids: SelectExpression 81–82,
	 * LogicExpression 83–84, RelationExpression 85–86, SumExpression 87–88, TermExpression 89–90,
	 * UnaryOpExpression 91–92.
	 */
	public static final int RULE_SELECTEXPRESSION_QUESTION_COLON = 81;
	public static final int RULE_SELECTEXPRESSION = 82;
	public static final int RULE_LOGICEXPRESSION = 83;
	public static final int RULE_LOGICEXPRESSION2 = 84;
	public static final int RULE_RELATIONEXPRESSION = 85;
	public static final int RULE_RELATIONEXPRESSION2 = 86;
	public static final int RULE_SUMEXPRESSION = 87;
	public static final int RULE_SUMEXPRESSION2 = 88;
	public static final int RULE_TERMEXPRESSION = 89;
	public static final int RULE_TERMEXPRESSION2 = 90;
	public static final int RULE_UNARYOPEXPRESSION = 91;
	public static final int RULE_UNARYOPEXPRESSION2 = 92;
	/**
	 * Operator productions take ids 93 to 107, grouped by head: UnaryOp 2, LogicOp 2, RelationOp
	 * 6, SumOp 2, TermOp 3; each names its token, e.g. RULE_RELATIONOP_LTEQ (101) pairs with
	 * SYMBOL_LTEQ (33), '<='.
	 */
	public static final int RULE_UNARYOP_EXCLAM = 93;
	public static final int RULE_UNARYOP_MINUS = 94;
	public static final int RULE_LOGICOP_PIPEPIPE = 95;
	public static final int RULE_LOGICOP_AMPAMP = 96;
	public static final int RULE_RELATIONOP_EQEQ = 97;
	public static final int RULE_RELATIONOP_EXCLAMEQ = 98;
	public static final int RULE_RELATIONOP_LT = 99;
	public static final int RULE_RELATIONOP_GT = 100;
	public static final int RULE_RELATIONOP_LTEQ = 101;
	public static final int RULE_RELATIONOP_GTEQ = 102;
	public static final int RULE_SUMOP_PLUS = 103;
	public static final int RULE_SUMOP_MINUS = 104;
	public static final int RULE_TERMOP_TIMES = 105;
	public static final int RULE_TERMOP_DIV = 106;
	/**
	 * 107 is the highest rule id, so a table indexed by rule id needs 108 entries.
	 */
	public static final int RULE_TERMOP_PERCENT = 107;
}
