/*
 * Assigns int ids 0 to 106 to the 107 symbols of the script grammar, each value used once with no
 * gaps. Ids 0 to 5 are special and comment symbols, 6 to 38 punctuation and operator tokens, 39 to
 * 57 keyword, literal and identifier tokens in alphabetical order, and 58 to 106 nonterminals in
 * alphabetical order ignoring case. The trailing comments give the token text or the grammar name,
 * and the RULE_ names in RuleConstants reuse these symbol names.
 */
package com.veldevo.mum.language.parser;

/**
 * Holds only constants, usable unqualified by implementing classes; ids below 58 name tokens or
 * special symbols, and ids from 58 up name nonterminals, so one comparison against 58 separates
 * the two kinds.
 */
public interface SymbolConstants {
	/**
	 * Ids 0 to 2 stand for end of input, an error and whitespace rather than for text of the
	 * script.
	 */
	public static final int SYMBOL_EOF = 0; // EOF
	public static final int SYMBOL_ERROR = 1; // Error
	public static final int SYMBOL_WHITESPACE = 2; // Whitespace
	/**
	 * Ids 3 to 5 belong to comments: a line form and a start and end pair.
	 */
	public static final int SYMBOL_COMMENTEND = 3;
	public static final int SYMBOL_COMMENTLINE = 4;
	public static final int SYMBOL_COMMENTSTART = 5;
	/**
	 * A single operator and its compound forms get separate ids, so '-' (6), '--' (7) and '-='
	 * (35) are three distinct symbols.
	 */
	public static final int SYMBOL_MINUS = 6; // '-'
	public static final int SYMBOL_MINUSMINUS = 7; // '--'
	public static final int SYMBOL_EXCLAM = 8; // '!'
	public static final int SYMBOL_EXCLAMEQ = 9; // '!='
	public static final int SYMBOL_PERCENT = 10; // '%'
	public static final int SYMBOL_PERCENTEQ = 11; // '%='
	public static final int SYMBOL_AMPAMP = 12; // '&&'
	public static final int SYMBOL_LPARAN = 13; // '('
	public static final int SYMBOL_RPARAN = 14; // ')'
	public static final int SYMBOL_TIMES = 15; // '*'
	public static final int SYMBOL_TIMESEQ = 16; // '*='
	public static final int SYMBOL_COMMA = 17; // ','
	public static final int SYMBOL_DOT = 18; // '.'
	public static final int SYMBOL_DIV = 19; // '/'
	public static final int SYMBOL_DIVEQ = 20; // '/='
	public static final int SYMBOL_COLON = 21; // ':'
	public static final int SYMBOL_SEMI = 22; // ';'
	public static final int SYMBOL_QUESTION = 23; // '?'
	/**
	 * Square brackets (24, 25) appear in array productions such as
	 * RULE_ARRAYREFERENCE_LBRACKET_RBRACKET, while the braces (26, 28) enclose blocks; '||' sits
	 * between them at 27.
	 */
	public static final int SYMBOL_LBRACKET = 24; // '['
	public static final int SYMBOL_RBRACKET = 25; // ']'
	public static final int SYMBOL_LBRACE = 26; // '{'
	public static final int SYMBOL_PIPEPIPE = 27; // '||'
	public static final int SYMBOL_RBRACE = 28; // '}'
	public static final int SYMBOL_PLUS = 29; // '+'
	public static final int SYMBOL_PLUSPLUS = 30; // '++'
	public static final int SYMBOL_PLUSEQ = 31; // '+='
	/**
	 * Relational operators sit at 32, 33, 37 and 38, with '=' (34) and '-=' (35) between them, so
	 * their ids form no single range.
	 */
	public static final int SYMBOL_LT = 32; // '<'
	public static final int SYMBOL_LTEQ = 33; // '<='
	public static final int SYMBOL_EQ = 34; // '='
	public static final int SYMBOL_MINUSEQ = 35; // '-='
	public static final int SYMBOL_EQEQ = 36; // '=='
	public static final int SYMBOL_GT = 37; // '>'
	public static final int SYMBOL_GTEQ = 38; // '>='
	/**
	 * Keyword, literal and identifier tokens run alphabetically from here to while (57); the
	 * literal and ID tokens appear in productions such as RULE_CONSTANTTOKEN_INTLITERAL (69) and
	 * RULE_IDENTIFIER_ID (13).
	 */
	public static final int SYMBOL_BOOLEAN = 39;
	public static final int SYMBOL_BOOLLITERAL = 40;
	public static final int SYMBOL_ELSE = 41; // else
	public static final int SYMBOL_FINAL = 42; // final
	public static final int SYMBOL_FLOAT = 43; // float
	public static final int SYMBOL_FLOATLITERAL = 44;
	public static final int SYMBOL_FOR = 45; // for
	/**
	 * GLOBAL, INITIAL and UNIFORMS are the leading tokens of RULE_GLOBALDECS_GLOBAL_LBRACE_RBRACE,
	 * RULE_INITIALEXPRESSION_INITIAL_LPARAN_RPARAN and RULE_UNIFORMSDEC_UNIFORMS_LBRACE_RBRACE.
	 */
	public static final int SYMBOL_GLOBAL = 46;
	public static final int SYMBOL_ID = 47; // id
	public static final int SYMBOL_IF = 48; // if
	public static final int SYMBOL_INITIAL = 49;
	public static final int SYMBOL_INT = 50; // int
	public static final int SYMBOL_INTLITERAL = 51;
	public static final int SYMBOL_PRESERVE = 52; // preserve
	public static final int SYMBOL_UNIFORMS = 53;
	public static final int SYMBOL_VEC2 = 54; // vec2
	public static final int SYMBOL_VEC3 = 55; // vec3
	public static final int SYMBOL_VEC4 = 56; // vec4
	public static final int SYMBOL_WHILE = 57; // while
	/**
	 * Nonterminals start at 58 and run alphabetically ignoring case, so ITE (73) follows
	 * InitializedVariableDeclaration (72), and MUMScript (79) follows ModifierOpt (78).
	 */
	public static final int SYMBOL_ARRAYEXPRESSION = 58; // ArrayExpression
	public static final int SYMBOL_ARRAYREFERENCE = 59; // ArrayReference
	public static final int SYMBOL_ASSIGNMENT = 60; // Assignment
	public static final int SYMBOL_CONSTANTTOKEN = 61; // ConstantToken
	public static final int SYMBOL_EXPLICITCASTEXPRESSION = 62; // ExplicitCastExpression
	public static final int SYMBOL_EXPRESSION = 63; // Expression
	public static final int SYMBOL_EXPRESSIONLIST = 64; // ExpressionList
	/**
	 * The 2 suffix keeps the nonterminal For (65) apart from the keyword token for (45); WHILE2
	 * (106) does the same for while (57).
	 */
	public static final int SYMBOL_FOR2 = 65; // For
	public static final int SYMBOL_FUNCTIONCALL = 66; // FunctionCall
	public static final int SYMBOL_FUNCTIONPARAMETERS = 67; // FunctionParameters
	public static final int SYMBOL_GLOBALDECS = 68; // GlobalDecs
	public static final int SYMBOL_GLOBALDECSOPT = 69; // GlobalDecsOpt
	public static final int SYMBOL_IDENTIFIER = 70; // Identifier
	public static final int SYMBOL_INITIALEXPRESSION = 71; // InitialExpression
	public static final int SYMBOL_INITIALIZEDVARIABLEDECLARATION = 72; // InitializedVariableDeclaration
	public static final int SYMBOL_ITE = 73; // ITE
	public static final int SYMBOL_LOGICEXPRESSION = 74; // LogicExpression
	public static final int SYMBOL_LOGICOP = 75; // LogicOp
	public static final int SYMBOL_LVAL = 76; // LVal
	public static final int SYMBOL_MINUSMINUSEXPRESSION = 77; // MinusMinusExpression
	public static final int SYMBOL_MODIFIEROPT = 78; // ModifierOpt
	public static final int SYMBOL_MUMSCRIPT = 79; // MUMScript
	/**
	 * ParExpression is the head of RULE_PAREXPRESSION_LPARAN_RPARAN (78), an expression between
	 * parentheses.
	 */
	public static final int SYMBOL_PAREXPRESSION = 80;
	public static final int SYMBOL_PLUSPLUSEXPRESSION = 81; // PlusPlusExpression
	public static final int SYMBOL_RELATIONEXPRESSION = 82; // RelationExpression
	public static final int SYMBOL_RELATIONOP = 83; // RelationOp
	public static final int SYMBOL_SELECTEXPRESSION = 84; // SelectExpression
	public static final int SYMBOL_SELFASSIGNMENT = 85; // SelfAssignment
	public static final int SYMBOL_SELFASSIGNMENTOP = 86; // SelfAssignmentOp
	public static final int SYMBOL_SIDEEFFECTEXPRESSION = 87; // SideEffectExpression
	public static final int SYMBOL_SIMPLEVARIABLEDECLARATION = 88; // SimpleVariableDeclaration
	public static final int SYMBOL_STATEMENT = 89; // Statement
	public static final int SYMBOL_STATEMENTBLOCK = 90; // StatementBlock
	public static final int SYMBOL_STATEMENTLIST = 91; // StatementList
	public static final int SYMBOL_SUMEXPRESSION = 92; // SumExpression
	public static final int SYMBOL_SUMOP = 93; // SumOp
	public static final int SYMBOL_TERMEXPRESSION = 94; // TermExpression
	public static final int SYMBOL_TERMOP = 95; // TermOp
	public static final int SYMBOL_TOKENEXPRESSION = 96; // TokenExpression
	public static final int SYMBOL_TYPE = 97; // Type
	public static final int SYMBOL_UNARYOP = 98; // UnaryOp
	public static final int SYMBOL_UNARYOPEXPRESSION = 99; // UnaryOpExpression
	public static final int SYMBOL_UNIFORMSDEC = 100; // UniformsDec
	public static final int SYMBOL_UNIFORMSDECLIST = 101; // UniformsDecList
	public static final int SYMBOL_UNIFORMSDECLISTOPT = 102; // UniformsDecListOpt
	public static final int SYMBOL_VARIABLEDECLARATION = 103; // VariableDeclaration
	public static final int SYMBOL_VARIABLEDECLARATIONS = 104; // VariableDeclarations
	public static final int SYMBOL_VECTORSUBEXPRESSION = 105; // VectorSubExpression
	/**
	 * 106 is the highest symbol id, so an array indexed by symbol id needs 107 entries.
	 */
	public static final int SYMBOL_WHILE2 = 106; // While
}
