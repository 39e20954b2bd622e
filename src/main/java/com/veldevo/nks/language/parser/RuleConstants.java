/*
 * Distinct int ids for the grammar's rules, running from 0 to 116 in declaration order with no
 * gaps or repeats. Each name starts with RULE_ and a symbol, sometimes followed by further parts
 * of the rule, and names that differ only by a trailing digit from 2 to 8 share a symbol. As
 * interface fields, they are implicitly public, static and final, and a class that implements the
 * interface can use them unqualified.
 */
package com.veldevo.nks.language.parser;

public interface RuleConstants {
    /**
     * The four NKNode rules take ids 0 to 3, and the script rules follow at 4 to 6.
     */
    public static final int RULE_NKNODE = 0;
    public static final int RULE_NKNODE2 = 1;
    public static final int RULE_NKNODE3 = 2;
    public static final int RULE_NKNODE4 = 3;
    public static final int RULE_NKSCRIPT = 4;
    public static final int RULE_NKSCRIPT2 = 5;
    public static final int RULE_NKSCRIPT3 = 6;
    /**
     * Ids 7 to 12 cover the object lists, an OPT pair and then a plain pair, followed by the two
     * event list rules.
     */
    public static final int RULE_OBJECTLISTOPT = 7;
    public static final int RULE_OBJECTLISTOPT2 = 8;
    public static final int RULE_OBJECTLIST = 9;
    public static final int RULE_OBJECTLIST2 = 10;
    public static final int RULE_EVENTLIST = 11;
    public static final int RULE_EVENTLIST2 = 12;
    /**
     * A single object rule sits at 13, followed by its property rules from 14 to 27.
     */
    public static final int RULE_OBJECT_OBJECT_LPARAN_ID_RPARAN_END_OBJECT = 13;
    public static final int RULE_OBJECTPROPERTIESOPT = 14;
    public static final int RULE_OBJECTPROPERTIESOPT2 = 15;
    public static final int RULE_PROPERTYLIST = 16;
    public static final int RULE_PROPERTYLIST2 = 17;
    public static final int RULE_PROPERTY = 18;
    public static final int RULE_PROPERTY2 = 19;
    public static final int RULE_PROPERTY3 = 20;
    public static final int RULE_PROPERTY4 = 21;
    public static final int RULE_PROPERTY5 = 22;
    /**
     * There is one property rule per value kind, at ids 23 to 27: float, int, string, id, and
     * three comma-separated floats for a vector.
     */
    public static final int RULE_FLOATPROPERTY_ID_EQ_FLOATLITERAL = 23;
    public static final int RULE_INTPROPERTY_ID_EQ_INTLITERAL = 24;
    public static final int RULE_STRINGPROPERTY_ID_EQ_STRING = 25;
    public static final int RULE_IDPROPERTY_ID_EQ_ID = 26;
    public static final int RULE_VECTORPROPERTY_ID_EQ_FLOATLITERAL_COMMA_FLOATLITERAL_COMMA_FLOATLITERAL = 27;
    /**
     * Handle rules span 28 to 34 and end with the two handle condition rules.
     */
    public static final int RULE_HANDLELISTOPT = 28;
    public static final int RULE_HANDLELISTOPT2 = 29;
    public static final int RULE_HANDLELIST = 30;
    public static final int RULE_HANDLELIST2 = 31;
    public static final int RULE_HANDLE_HANDLE_LPARAN_ID_RPARAN_END_HANDLE = 32;
    public static final int RULE_HANDLECONDITIONOPT_DISP_IF_LBRACKET_RBRACKET = 33;
    public static final int RULE_HANDLECONDITIONOPT = 34;
    /**
     * Optional function parameters take 35 and 36, and the conditioned-command rules take 37 to
     * 42.
     */
    public static final int RULE_FUNCTIONPARAMETERSOPT = 35;
    public static final int RULE_FUNCTIONPARAMETERSOPT2 = 36;
    public static final int RULE_CONDITIONEDCOMMANDSLIST = 37;
    public static final int RULE_CONDITIONEDCOMMANDSLIST2 = 38;
    public static final int RULE_CONDITIONEDCOMMANDS = 39;
    public static final int RULE_CONDITION_CONDITION = 40;
    public static final int RULE_ENDCONDITIONOPTIONAL_END_CONDITION = 41;
    public static final int RULE_ENDCONDITIONOPTIONAL = 42;
    /**
     * Expression rules from 43 to 58 run from whole expressions, through comparison and unary
     * logic, down to the single-expression alternatives and the array reference.
     */
    public static final int RULE_EXPRESSION = 43;
    public static final int RULE_EXPRESSION2 = 44;
    public static final int RULE_CONDITIONEXPRESSION = 45;
    public static final int RULE_CONDITIONEXPRESSION2 = 46;
    public static final int RULE_COMPARSIONEXPRESSION = 47;
    public static final int RULE_COMPARSIONEXPRESSION2 = 48;
    public static final int RULE_UNARYLOGICEXPRESSION = 49;
    public static final int RULE_UNARYLOGICEXPRESSION2 = 50;
    /**
     * The single-expression alternatives are 51 to 57: parenthesized, true, false, default, int
     * literal, id, and a plain form.
     */
    public static final int RULE_SINGLEEXPRESSION_LPARAN_RPARAN = 51;
    public static final int RULE_SINGLEEXPRESSION_TRUE = 52;
    public static final int RULE_SINGLEEXPRESSION_FALSE = 53;
    public static final int RULE_SINGLEEXPRESSION_DEFAULT = 54;
    public static final int RULE_SINGLEEXPRESSION_INTLITERAL = 55;
    public static final int RULE_SINGLEEXPRESSION_ID = 56;
    public static final int RULE_SINGLEEXPRESSION = 57;
    public static final int RULE_ARRAYREF_ID_LBRACKET_INTLITERAL_RBRACKET = 58;
    /**
     * Each operator gets its own id: six comparisons at 59 to 64, plus and minus at 65 and 66, or
     * and and at 67 and 68, and not at 69.
     */
    public static final int RULE_COMPARSIONOP_EQ = 59;
    public static final int RULE_COMPARSIONOP_NEQ = 60;
    public static final int RULE_COMPARSIONOP_LT = 61;
    public static final int RULE_COMPARSIONOP_GT = 62;
    public static final int RULE_COMPARSIONOP_LTEQ = 63;
    public static final int RULE_COMPARSIONOP_GTEQ = 64;
    public static final int RULE_SUMOP_PLUS = 65;
    public static final int RULE_SUMOP_MINUS = 66;
    public static final int RULE_LOGICOP_OR = 67;
    public static final int RULE_LOGICOP_AND = 68;
    public static final int RULE_UNARYLOGICOP_NOT = 69;
    /**
     * Event and object declaration rules take 70 to 75.
     */
    public static final int RULE_EVENT_EVENT_DEC_ID_END_EVENT = 70;
    public static final int RULE_OBJDECLARATIONLISTOPT = 71;
    public static final int RULE_OBJDECLARATIONLISTOPT2 = 72;
    public static final int RULE_OBJDECLARATIONLIST = 73;
    public static final int RULE_OBJDECLARATIONLIST2 = 74;
    public static final int RULE_OBJDECLARATION_DEC_ID_EQ_ID = 75;
    /**
     * Command, function call and parameter rules run from 76 to 88, with PARAM rules for id, int,
     * float and string plus a plain form.
     */
    public static final int RULE_COMMANDLIST = 76;
    public static final int RULE_COMMANDLIST2 = 77;
    public static final int RULE_COMMAND = 78;
    public static final int RULE_FUNCTIONCALL_ID = 79;
    public static final int RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN = 80;
    public static final int RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN2 = 81;
    public static final int RULE_PARAMLIST_COMMA = 82;
    public static final int RULE_PARAMLIST = 83;
    public static final int RULE_PARAM_ID = 84;
    public static final int RULE_PARAM_INTLITERAL = 85;
    public static final int RULE_PARAM_FLOATLITERAL = 86;
    public static final int RULE_PARAM_STRING = 87;
    public static final int RULE_PARAM = 88;
    /**
     * Assignment forms take 89 to 91, and the lval rules take 92 and 93.
     */
    public static final int RULE_ASSIGNMENT_EQ = 89;
    public static final int RULE_ASSIGNMENT_PLUSPLUS = 90;
    public static final int RULE_ASSIGNMENT_MINUSMINUS = 91;
    public static final int RULE_LVAL_ID = 92;
    public static final int RULE_LVAL = 93;
    /**
     * The NKT command list rules start at 94.
     */
    public static final int RULE_NKTCOMMANDLIST = 94;
    public static final int RULE_NKTCOMMANDLIST2 = 95;
    public static final int RULE_NKTCOMMAND = 96;
    public static final int RULE_FUNCTIONCALLANDATCOMMANDS = 97;
    public static final int RULE_ATCOMMANDS = 98;
    public static final int RULE_ATCOMMANDS2 = 99;
    /**
     * The eight ATCOMMAND alternatives take 100 to 107, each with its own id.
     */
    public static final int RULE_ATCOMMAND = 100;
    public static final int RULE_ATCOMMAND2 = 101;
    public static final int RULE_ATCOMMAND3 = 102;
    public static final int RULE_ATCOMMAND4 = 103;
    public static final int RULE_ATCOMMAND5 = 104;
    public static final int RULE_ATCOMMAND6 = 105;
    public static final int RULE_ATCOMMAND7 = 106;
    public static final int RULE_ATCOMMAND8 = 107;
    /**
     * Rules for the individual at-commands take 108 to 116, the last id.
     */
    public static final int RULE_ATNAMECOMMAND_ATNAME_ID = 108;
    public static final int RULE_ATNAMECOMMAND_ATNAME = 109;
    public static final int RULE_ATPARAGRAPHCOMMAND_ATPARAGRAPH_ID_ATENDPARAGRAPH = 110;
    public static final int RULE_ATPARAGRAPH_SYS_ATPARAGRAPHSYS_ID_ATENDPARAGRAPH = 111;
    public static final int RULE_ATPARAGRAPH_ME_ATPARAGRAPHME_ID_ATENDPARAGRAPH = 112;
    public static final int RULE_ATSELECTCOMMAND_ATSELECT_ID_ATENDSELECT = 113;
    public static final int RULE_ATSPINESTARTCOMMAND_ATSPINESTART = 114;
    public static final int RULE_ATSPINEENDCOMMAND_ATSPINEEND = 115;
    public static final int RULE_ATSPINEWAITCOMMAND_ATSPINEWAIT = 116;
}
