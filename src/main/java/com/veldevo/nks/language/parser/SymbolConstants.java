/*
 * Gives the grammar's symbols fixed integer codes from 0 to 109, so other code can compare or
 * index symbols by number. Because these are interface fields, they are implicitly static and
 * final, and a class that implements the interface can use the names without qualifying them. The
 * codes run consecutively with no gaps or repeats, so together they fill an index range of exactly
 * 110 entries. After the first few codes, the names fall into two runs: codes 6 to 51, and a
 * second run starting at 52 whose names include COMMANDLIST and EXPRESSION.
 */
package com.veldevo.nks.language.parser;

/**
 * The Interface SymbolConstants.
 */
public interface SymbolConstants {

	/**
	 * Zero is the first code, and each later constant is exactly one more than the one before it.
	 */
	public static final int SYMBOL_EOF = 0;

	public static final int SYMBOL_ERROR = 1;

	public static final int SYMBOL_WHITESPACE = 2;

	public static final int SYMBOL_COMMENTEND = 3;

	public static final int SYMBOL_COMMENTLINE = 4;

	public static final int SYMBOL_COMMENTSTART = 5;

	/**
	 * Codes 6 to 15 are named after punctuation and operator characters rather than words, and
	 * they come before the word-named codes that start at 16.
	 */
	public static final int SYMBOL_MINUS = 6;

	public static final int SYMBOL_MINUSMINUS = 7;

	public static final int SYMBOL_LPARAN = 8;

	/**
	 * This code is separate from SYMBOL_CONDITION2, which is 68; the two names differ only by the
	 * suffix, and swapping them changes which symbol is matched.
	 */
	public static final int SYMBOL_RPARAN = 9;

	public static final int SYMBOL_COMMA = 10;

	public static final int SYMBOL_LBRACKET = 11;

	public static final int SYMBOL_RBRACKET = 12;

	/**
	 * SYMBOL_EQ2 is 35, a different code from SYMBOL_EQ at 15.
	 */
	public static final int SYMBOL_PLUS = 13;

	public static final int SYMBOL_PLUSPLUS = 14;

	public static final int SYMBOL_EQ = 15;

	/**
	 * Codes 16 to 51 follow the alphabetical order of their names, from SYMBOL_AND to SYMBOL_TRUE.
	 */
	public static final int SYMBOL_AND = 16;

	public static final int SYMBOL_ATENDPARAGRAPH = 17;

	public static final int SYMBOL_ATENDSELECT = 18;

	public static final int SYMBOL_ATNAME = 19;

	public static final int SYMBOL_ATPARAGRAPH = 20;

	public static final int SYMBOL_ATPARAGRAPHME = 21;

	public static final int SYMBOL_ATPARAGRAPHSYS = 22;

	public static final int SYMBOL_ATSELECT = 23;

	/**
	 * SYMBOL_ATPARAGRAPH_ME (57) and SYMBOL_ATPARAGRAPH_SYS (58) differ from SYMBOL_ATPARAGRAPHME
	 * (21) and SYMBOL_ATPARAGRAPHSYS (22) only by the underscore, yet they are separate codes.
	 */
	public static final int SYMBOL_ATSPINEEND = 24;

	public static final int SYMBOL_ATSPINESTART = 25;

	public static final int SYMBOL_ATSPINEWAIT = 26;

	public static final int SYMBOL_CONDITION = 27;

	public static final int SYMBOL_DEC = 28;

	public static final int SYMBOL_DEFAULT = 29;

	public static final int SYMBOL_DISP_IF = 30;

	public static final int SYMBOL_END_CONDITION = 31;

	public static final int SYMBOL_END_EVENT = 32;

	public static final int SYMBOL_END_HANDLE = 33;

	public static final int SYMBOL_END_OBJECT = 34;

	public static final int SYMBOL_EQ2 = 35;

	/**
	 * SYMBOL_HANDLE2 (81) is a separate code from SYMBOL_HANDLE (41), just as SYMBOL_OBJECT2 (96)
	 * is separate from SYMBOL_OBJECT (48).
	 */
	public static final int SYMBOL_EVENT_DEC = 36;

	public static final int SYMBOL_FALSE = 37;

	public static final int SYMBOL_FLOATLITERAL = 38;

	public static final int SYMBOL_GT = 39;

	public static final int SYMBOL_GTEQ = 40;

	public static final int SYMBOL_HANDLE = 41;

	public static final int SYMBOL_ID = 42;

	public static final int SYMBOL_INTLITERAL = 43;

	public static final int SYMBOL_LT = 44;

	public static final int SYMBOL_LTEQ = 45;

	public static final int SYMBOL_NEQ = 46;

	public static final int SYMBOL_NOT = 47;

	public static final int SYMBOL_OBJECT = 48;

	public static final int SYMBOL_OR = 49;

	public static final int SYMBOL_STRING = 50;

	public static final int SYMBOL_TRUE = 51;

	public static final int SYMBOL_ARRAYREF = 52;

	public static final int SYMBOL_ASSIGNMENT = 53;

	public static final int SYMBOL_ATCOMMAND = 54;

	public static final int SYMBOL_ATCOMMANDS = 55;

	public static final int SYMBOL_ATNAMECOMMAND = 56;

	public static final int SYMBOL_ATPARAGRAPH_ME = 57;

	public static final int SYMBOL_ATPARAGRAPH_SYS = 58;

	public static final int SYMBOL_ATPARAGRAPHCOMMAND = 59;

	public static final int SYMBOL_ATSELECTCOMMAND = 60;

	public static final int SYMBOL_ATSPINEENDCOMMAND = 61;

	public static final int SYMBOL_ATSPINESTARTCOMMAND = 62;

	public static final int SYMBOL_ATSPINEWAITCOMMAND = 63;

	public static final int SYMBOL_COMMAND = 64;

	public static final int SYMBOL_COMMANDLIST = 65;

	public static final int SYMBOL_COMPARSIONEXPRESSION = 66;

	public static final int SYMBOL_COMPARSIONOP = 67;

	public static final int SYMBOL_CONDITION2 = 68;

	public static final int SYMBOL_CONDITIONEDCOMMANDS = 69;

	public static final int SYMBOL_CONDITIONEDCOMMANDSLIST = 70;

	public static final int SYMBOL_CONDITIONEXPRESSION = 71;

	public static final int SYMBOL_ENDCONDITIONOPTIONAL = 72;

	public static final int SYMBOL_EVENT = 73;

	public static final int SYMBOL_EVENTLIST = 74;

	public static final int SYMBOL_EXPRESSION = 75;

	public static final int SYMBOL_FLOATPROPERTY = 76;

	public static final int SYMBOL_FUNCTIONCALL = 77;

	public static final int SYMBOL_FUNCTIONCALLANDATCOMMANDS = 78;

	public static final int SYMBOL_FUNCTIONPARAMETERS = 79;

	public static final int SYMBOL_FUNCTIONPARAMETERSOPT = 80;

	public static final int SYMBOL_HANDLE2 = 81;

	public static final int SYMBOL_HANDLECONDITIONOPT = 82;

	public static final int SYMBOL_HANDLELIST = 83;

	public static final int SYMBOL_HANDLELISTOPT = 84;

	public static final int SYMBOL_IDPROPERTY = 85;

	public static final int SYMBOL_INTPROPERTY = 86;

	public static final int SYMBOL_LOGICOP = 87;

	public static final int SYMBOL_LVAL = 88;

	public static final int SYMBOL_NKNODE = 89;

	public static final int SYMBOL_NKSCRIPT = 90;

	public static final int SYMBOL_NKTCOMMAND = 91;

	public static final int SYMBOL_NKTCOMMANDLIST = 92;

	public static final int SYMBOL_OBJDECLARATION = 93;

	public static final int SYMBOL_OBJDECLARATIONLIST = 94;

	public static final int SYMBOL_OBJDECLARATIONLISTOPT = 95;

	public static final int SYMBOL_OBJECT2 = 96;

	public static final int SYMBOL_OBJECTLIST = 97;

	public static final int SYMBOL_OBJECTLISTOPT = 98;

	public static final int SYMBOL_OBJECTPROPERTIESOPT = 99;

	public static final int SYMBOL_PARAM = 100;

	public static final int SYMBOL_PARAMLIST = 101;

	public static final int SYMBOL_PROPERTY = 102;

	public static final int SYMBOL_PROPERTYLIST = 103;

	public static final int SYMBOL_SINGLEEXPRESSION = 104;

	public static final int SYMBOL_STRINGPROPERTY = 105;

	public static final int SYMBOL_SUMOP = 106;

	public static final int SYMBOL_UNARYLOGICEXPRESSION = 107;

	public static final int SYMBOL_UNARYLOGICOP = 108;

	/**
	 * At 109 this is the highest code, which makes the full set span 110 values.
	 */
	public static final int SYMBOL_VECTORPROPERTY = 109;

}
