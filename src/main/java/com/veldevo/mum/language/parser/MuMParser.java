/*
 * Turns a MuM script into a tree of BinaryNode objects by driving a GOLD engine one step at a time
 * and building a node every time a grammar rule is reduced. loadGrammar must run first, because it
 * creates the engine that parse and every helper read from. parse wraps each read terminal's text
 * in a LinedToken that carries its line number. On each reduction it switches on the rule index
 * and stores the rule's result ($$) as the data of the reduction's first token, reading the
 * right-hand-side symbols through the dollar helpers. After the engine accepts, the root is read
 * from the last reduction's first token.
 */
package com.veldevo.mum.language.parser;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.MuMModifier;
import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.language.parsetree.MuMType;
import com.veldevo.mum.language.parsetree.MumNodeType;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.goldmodified.GOLDParser;
import com.veldevo.utils.goldmodified.GPMessageConstants;
import com.veldevo.utils.goldmodified.LinedToken;
import com.veldevo.utils.goldmodified.ParserException;
import com.veldevo.utils.goldmodified.Reduction;
import com.veldevo.utils.goldmodified.Token;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a parser for the MuM language using the GOLD parser engine.
 * 
 */
public class MuMParser implements GPMessageConstants, RuleConstants {
	
	/**
	 * The engine instance, created by loadGrammar; until then it is null and parse fails with a
	 * NullPointerException on its first call to the engine.
	 */
	private GOLDParser parser;
	
	/**
	 * Loads a compiled (CGT file) grammar.
	 * 
	 * @param grammar
	 */
	public void loadGrammar(ResourceLoader grammar) {
		// Each call builds a fresh engine, so a grammar loaded earlier is dropped; a
		// ParserException becomes an unchecked RuntimeException carrying the engine's message.
		try {
			System.out.println("MuMParser: Loading grammar " + grammar.getPath());
			this.parser = new GOLDParser();
			parser.loadCompiledGrammar(grammar.getPath());
			System.out.println("MuMParser: Grammar loaded!");
		} catch (ParserException ex) {
			throw new RuntimeException("**GRAMMAR PARSE ERROR**\n" + ex.toString());
		}
	}

	/**
	 * Opens the given script and parses it.
	 * 
	 * @param script
	 * @return the parse tree, or null if the script could not be read or parsed
	 */
	public BinaryNode parseMuM(ResourceLoader script) {
		// Read failures are printed and turned into a null result, the same value parse gives for
		// a script that does not parse, so callers cannot tell the two apart.
		// FileNotFoundException is a subclass of IOException and must be caught first.
		try {
			return parse(script.openInputStream());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * Parses an input stream and returns a parse tree corresponding to the tokens in the stream.
	 * 
	 * @param inputStream
	 * @return the parse tree, or null on a parse error
	 */
	public BinaryNode parse(InputStream inputStream) {
		// The stream is handed to the engine, which reads from it during the loop below.
		parser.openInputStream(inputStream);

		// Keeps reductions of rules that have a single nonterminal on the right reported as their
		// own steps, so the pass-through cases below run and dollar() finds a Reduction where it
		// expects one.
		parser.setTrimReductions(false);

		boolean done = false;
		boolean parseerror = false;

		int response = -1;

		// Each parse() call advances the engine by one step and reports what happened; the loop
		// ends only on acceptance or on one of the error responses.
		while (!done) {
			try {
				response = parser.parse();
			} catch (ParserException ex) {
				System.out.println("**PARSER ERROR**\n" + ex.toString());
				// A grammar engine exception is reported as a parse error by returning null.
				return null;
			}

			switch (response) {
				case gpMsgTokenRead: {
						
						//after the token has just been read, put the line number as part of the data; 
						int lineNumber = parser.currentLineNumber();
						parser.currentToken().setData(new LinedToken(lineNumber, (String)parser.currentToken().getData()));

						break;
					}
				case gpMsgReduction: {
								// The case labels are rule table indexes of the loaded compiled
								// grammar, named in RuleConstants. If the grammar is recompiled with
								// rules in a different order, RuleConstants has to be renumbered.
								switch(parser.currentReduction().getParentRule().getTableIndex()){
									case RULE_MUMSCRIPT: {
										BinaryNode globalDecList = bdollar(0);
										BinaryNode uniDecList = bdollar(1);
										BinaryNode stmtList = bdollar(2);
										
										dollarDollarSetTo(
											new BinaryNode(0, MumNodeType.MUM,
												new BinaryNode(0, globalDecList, uniDecList),
												stmtList)
										);
										break;
									}
									case RULE_GLOBALDECSOPT:
									// An optional section passes its inner value through
									// unchanged, so an absent section leaves whatever dollar()
									// yields for it, possibly null.
									case RULE_UNIFORMSDECLISTOPT: { dollarDollarSetToDollar(0); break;} 
									// The declarations are $2, after the keyword and the brace;
									// they go in the left child, and the node takes the keyword's
									// line.
									case RULE_GLOBALDECS_GLOBAL_LBRACE_RBRACE: {dollarDollarSetTo(
											new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.GLOBAL_DECS, bdollar(2), null)
									); break;} 
									// Unlike GLOBAL_DECS, the declarations go in the right child
									// and the left child stays null.
									case RULE_UNIFORMSDEC_UNIFORMS_LBRACE_RBRACE: {
										BinaryNode vardecs = bdollar(2);
										dollarDollarSetTo(
											new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.UNIFORMS_DEC, null, vardecs)
										); 
										break;
									} 
									// The element at $0 is pushed onto the front of the list
									// already built at $1; see buildBNListRec for how the order
									// comes out.
									case RULE_UNIFORMSDECLIST: /*ListRecursive*/ {
										buildBNListRec();
										break;
									}
									case RULE_UNIFORMSDECLIST2: /*ListCBase*/{
										buildBNListCBase();
										break;
									}
									case RULE_VARIABLEDECLARATIONS_SEMI2: /*emptyListCBase*/{
										buildBNListCBase();
										break;
									}
									
									// The element is at $0 and the list at $2, with the separator
									// at $1 skipped.
									case RULE_VARIABLEDECLARATIONS_SEMI: /*globaldecsListRecursive*/ {
										buildBNListRec(0, 2);
										break;
									}
									case RULE_STATEMENTLIST: /*statement list*/{
										buildBNListRec();
										break;
									}
									case RULE_STATEMENTLIST2: /*passstatementbase*/{
										buildBNListCBase();
										break;
									}
									
									// An identifier terminal becomes an ID node holding the raw
									// token text and its line.
									case RULE_IDENTIFIER_ID: /*ID*/{
										LinedToken idtk2 = tokenDollar(0);
										dollarDollarSetTo(
												new BinaryNode(idtk2.getLineNumber(), MumNodeType.ID, idtk2.getToken())
										);
										break;
									}
									// The left child is the identifier node and the right child is
									// the index expression $2 between the brackets; the line comes
									// from the identifier.
									case RULE_ARRAYREFERENCE_LBRACKET_RBRACKET: /*ID BRACKETS BVexpression*/{
										BinaryNode idNode = bdollar(0);
										dollarDollarSetTo(
												new BinaryNode(idNode.getLineNumber(), MumNodeType.ARRAY_REF, idNode, bdollar(2))
										);
										break;
									}
									
									// Each type keyword becomes a TYPE node holding the matching
									// MuMType and the keyword's line.
									case RULE_TYPE_INT: /*TYPEINT*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.INTEGER));
										break;
									}
									case RULE_TYPE_FLOAT: /*TYPEFloat*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.FLOAT));
										break;
									}
									case RULE_TYPE_BOOLEAN: /*TYPEBoolean*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.BOOLEAN));
										break;
									}
									case RULE_TYPE_VEC2: /*TYPEVec2*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.VEC2));
										break;
									}
									case RULE_TYPE_VEC3: /*TYPEVec3*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.VEC3));
										break;
									}
									case RULE_TYPE_VEC4: /*TYPEVec4*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.TYPE, MuMType.VEC4));
										break;
									}
									
									// Both LVAL rules wrap $0 as the left child with an empty
									// right child; bdollar(0) is read twice, which returns the
									// same node.
									case RULE_LVAL: /*LVal*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(), MumNodeType.LVAL, bdollar(0), null));
										break;
									}
									case RULE_LVAL2: /*LVal*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(), MumNodeType.LVAL, bdollar(0), null));
										break;
									}
									
									// A declaration statement wraps the declaration node as its
									// left child.
									case RULE_STATEMENT_SEMI: /*variable declaration statement*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(), MumNodeType.STMT_VARDEC, bdollar(0), null));
										break;
									}
									
									/* single-symbol rules pass their value through */
									case RULE_STATEMENT_SEMI2:
									case RULE_STATEMENT:
									case RULE_STATEMENT2:
									case RULE_STATEMENT3:
									case RULE_STATEMENT4:
									case RULE_STATEMENT_SEMI3:
									case RULE_VARIABLEDECLARATION:
									case RULE_VARIABLEDECLARATION2: {
										// dollarDollarSetToDollar casts $0's data to Reduction, so
										// these rules only work while their single symbol is a
										// nonterminal.
										dollarDollarSetToDollar(0);
										break;
									}
									// VARIABLE_DEC shape: left child is the modifier (a MODIFIER
									// node with null value and line -1 when the modifier is
									// absent); right child is pair(type, pair(ID, initializer)),
									// with a null initializer here. The unnamed pairs get line -1,
									// and the node's line is the type's.
									case RULE_SIMPLEVARIABLEDECLARATION_ID: /*var dec*/{
										
										String varId = tokenDollar(2).getToken();
										dollarDollarSetTo(
											new BinaryNode(bdollar(1).getLineNumber(),MumNodeType.VARIABLE_DEC, 
													bdollar(0) != null ? bdollar(0) : new BinaryNode(-1, MumNodeType.MODIFIER, null),
													new BinaryNode(-1,
														bdollar(1),
														new BinaryNode(-1,
															new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ID,
																varId),
															null)
														
														)
													)
										);
										break;
									}
									// Same shape as the plain declaration, but the name slot holds
									// ARRAY_REF(ID, size expression $4), and the node's line is
									// taken from that size expression.
									case RULE_SIMPLEVARIABLEDECLARATION_ID_LBRACKET_RBRACKET: /*var dec arrayref*/{
										String varId = tokenDollar(2).getToken();
										dollarDollarSetTo(
											new BinaryNode(bdollar(4).getLineNumber(), MumNodeType.VARIABLE_DEC, 
													bdollar(0) != null ? bdollar(0) : new BinaryNode(-1, MumNodeType.MODIFIER, null),
													new BinaryNode(-1,
														bdollar(1),
														new BinaryNode(-1,
															new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ARRAY_REF,
																new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ID,
																	varId),
																bdollar(4)),
															null)
														
														)
												)
										);
										break;
									}
									// $3 is the equals sign, so the initializer is $4, stored in
									// the slot that the plain declaration leaves null.
									case RULE_INITIALIZEDVARIABLEDECLARATION_ID_EQ: /*var dec INIT*/{
										String varId = tokenDollar(2).getToken();
										dollarDollarSetTo(
											new BinaryNode(bdollar(1).getLineNumber(),MumNodeType.VARIABLE_DEC, 
													bdollar(0) != null ? bdollar(0) : new BinaryNode(-1, MumNodeType.MODIFIER, null),
													new BinaryNode(-1,
														bdollar(1),
														new BinaryNode(-1,
															new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ID,
																varId),
															bdollar(4))
														
														)
													)
										);
										break;
									}
									// Combines the array and initialized forms: the size is $4 and
									// the initializer is $7, after the closing bracket and the
									// equals sign.
									case RULE_INITIALIZEDVARIABLEDECLARATION_ID_LBRACKET_RBRACKET_EQ: /*var dec arrayref ArrayInit*/{
										String varId = tokenDollar(2).getToken();
										dollarDollarSetTo(
												new BinaryNode(bdollar(1).getLineNumber(),MumNodeType.VARIABLE_DEC, 
														bdollar(0) != null ? bdollar(0) : new BinaryNode(-1, MumNodeType.MODIFIER, null),
												new BinaryNode(-1,
												bdollar(1),
												new BinaryNode(-1,
														new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ARRAY_REF,
																new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.ID,
																		varId),
																bdollar(4)),
																bdollar(7)
												)
										)
										));
										break;
									}
									case RULE_MODIFIEROPT_PRESERVE: /*modifier*/
									// The modifier keyword text is parsed into a MuMModifier, so
									// that method decides which keywords are accepted.
									case RULE_MODIFIEROPT_FINAL: /*modifier*/{
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(),MumNodeType.MODIFIER, MuMModifier.parseFromString(tokenDollar(0).getToken()))	
										);
										break;
									}
									
									// Left child is the target ($0), right child is the value
									// ($2), with the equals sign at $1 skipped.
									case RULE_ASSIGNMENT_EQ: /*lval = BVexpression*/{
										dollarDollarSetTo(
												new BinaryNode(bdollar(0).getLineNumber(),MumNodeType.STMT_ASSIGNMENT, bdollar(0), bdollar(2))
										);
										break;
									}
									case RULE_ASSIGNMENT: /*assignment  statement*/
									case RULE_ASSIGNMENT2: /*SelfAss statement*/{
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_SELFASSIGNMENT: /*SelfAss statement*/{
										// $1 holds a bare MuMOperator set by one of the operator
										// rules below, not a node; the node keeps the operator
										// together with the target $0 and the value $2.
										MuMOperator op = (MuMOperator) dollar(1);
										dollarDollarSetTo(
												new BinaryNode(bdollar(0).getLineNumber(),MumNodeType.STMT_SELFASS, op, bdollar(0), bdollar(2))
										);
										break;
									}
									case RULE_SELFASSIGNMENTOP_TIMESEQ: /*#multiply*/{
										// Operator rules store an enum constant as $$, not a node;
										// other rules read it back only through dollar() with a
										// MuMOperator cast, because bdollar's BinaryNode cast
										// would fail on it.
										dollarDollarSetTo(
												MuMOperator.TIMES
										);
										break;
									}
									case RULE_SELFASSIGNMENTOP_DIVEQ: /*#divide*/{
										dollarDollarSetTo(
												MuMOperator.DIV
										);
										break;
									}
									case RULE_SELFASSIGNMENTOP_PLUSEQ: /*#plus*/{
										dollarDollarSetTo(
												MuMOperator.PLUS
										);
										break;
									}
									case RULE_SELFASSIGNMENTOP_MINUSEQ: /*#minus*/{
										dollarDollarSetTo(
												MuMOperator.MINUS
										);
										break;
									}
									case RULE_SELFASSIGNMENTOP_PERCENTEQ: {
										dollarDollarSetTo(
												MuMOperator.PERCENT
										);
										break;
									}
									
									case RULE_ITE_IF: /*if (bv) statement*/{
										// ITE shape: left child is the condition $1, right child
										// is pair(then, else). With no else branch the pair's
										// right child is null, and the pair takes the
										// then-statement's line.
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.STMT_ITE, bdollar(1),
														new BinaryNode(bdollar(2).getLineNumber(), bdollar(2), null)
														
											)
										);
										break;
									}
									case RULE_ITE_IF_ELSE: /*if (bv) statement else statement*/{
										// $3 is the else keyword, so the else branch is $4 and the
										// pair's line is -1.
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.STMT_ITE, bdollar(1),
														new BinaryNode(-1, bdollar(2), bdollar(4))
														
											)
										);
										break;
									}
									case RULE_WHILE_WHILE: /*while (bv) statement*/{
										// Left child is the condition, right child is the loop
										// body.
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.STMT_WHILE, bdollar(1), bdollar(2))
										); break;
									} 
									case RULE_FOR_FOR_LPARAN_SEMI_SEMI_RPARAN: /*for (a;bv;a)*/{
										// The symbols run for, (, init $2, ; , condition $4, ; ,
										// update $6, ), body $8. They are packed as left =
										// pair(init, condition) and right = pair(update, body).
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.STMT_FOR, 
														new BinaryNode(-1, bdollar(2), bdollar(4)),
														new BinaryNode(-1, bdollar(6), bdollar(8))
										));
										break;
									}
									
									case RULE_SIDEEFFECTEXPRESSION:
									case RULE_SIDEEFFECTEXPRESSION2: {
										dollarDollarSetToDollar(0);
										break;
									}
									
									case RULE_PLUSPLUSEXPRESSION_PLUSPLUS: /*++ PLUS PLUS*/{
										// The operand $0 becomes the left child; the operator is
										// implied by the node type, so no operator value is
										// stored.
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.STMT_PPLUS,
												bdollar(0), 
												null));
										break;
									}
									case RULE_MINUSMINUSEXPRESSION_MINUSMINUS: /*-- MINUS MINUS*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.STMT_MMINUS,
												bdollar(0), 
												null));
										break;
									}
									case RULE_STATEMENTBLOCK_LBRACE_RBRACE: /*block statement*/{dollarDollarSetTo(
											new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.STMT_BLOCK, bdollar(1), null)
									); break;}
									case RULE_STATEMENTBLOCK_LBRACE_RBRACE2: /*EmptyStmt*/{
										// An empty block gets an empty LIST node instead of null,
										// so a block always has a LIST as its left child.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.STMT_BLOCK,
												new BinaryNode(-1, MumNodeType.LIST, null), 
												null));
										break;
									}
									case RULE_EXPRESSION: /*bv->bv....*/
									case RULE_TOKENEXPRESSION4: /*BVBOLEAN*/
									case RULE_TOKENEXPRESSION5: /*BVCOMP*/
									case RULE_TOKENEXPRESSION6: /*BVCOMPEQ*/
									case RULE_TOKENEXPRESSION7: /*BV PM BV*/
									case RULE_TOKENEXPRESSION8: /*BV TD BV*/
									case RULE_TOKENEXPRESSION9:
									case RULE_UNARYOPEXPRESSION2: {
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_TOKENEXPRESSION: /*bv  LVal*/{
										// Using a variable as a value wraps the lval node, keeping
										// reads apart from assignment targets.
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_ID,
												bdollar(0), 
												null));
										break;
									}
									case RULE_TOKENEXPRESSION2: /*bv bg*/{
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_TOKENEXPRESSION3: /*array reference expression*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_ARRAYREF,
												bdollar(0), 
												null));
										break;
									}
									case RULE_PAREXPRESSION_LPARAN_RPARAN: /*BRACKETEDBV*/
									case RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN: /*BreketedBG*/{
										// $1 is what sits between the parentheses: the inner
										// expression for a bracketed expression, or the expression
										// list for call parameters.
										dollarDollarSetToDollar(1);
										break;
									}
									case RULE_EXPLICITCASTEXPRESSION_LPARAN_RPARAN: /*CastBG*/{
										// The target type is $1 inside the parentheses, and the
										// cast operand is $3, after the closing parenthesis.
										BinaryNode castType = bdollar(1);
										BinaryNode castExp = bdollar(3);
										dollarDollarSetTo(
												new BinaryNode(tokenDollar(0).getLineNumber(),
														MumNodeType.EXP_CAST,
														castType,
														castExp
										));
										break;
									}
									case RULE_CONSTANTTOKEN_INTLITERAL: /*intconstantBG*/{
										// Integer.parseInt throws an unchecked
										// NumberFormatException for a literal outside int range,
										// for example 3000000000, and the ParserException handler
										// above does not catch it, so it leaves parse.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_INTCONST,
												Integer.parseInt( tokenDollar(0).getToken()) 
										));
										break;
									}
									case RULE_CONSTANTTOKEN_FLOATLITERAL: /*floatbg*/{
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_FLOATCONST,
												Float.parseFloat( tokenDollar(0).getToken()) 
										));
										break;
									}
									case RULE_CONSTANTTOKEN_BOOLLITERAL: /*boolean constant*/{
										// Boolean.parseBoolean yields true only for the text true,
										// ignoring case; any other text yields false.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_BOOLCONST,
												Boolean.parseBoolean( tokenDollar(0).getToken()) 
										));
										break;
									}
									case RULE_INITIALEXPRESSION_INITIAL_LPARAN_RPARAN: /*init*/{
										// The argument $2 follows the keyword and the opening
										// parenthesis.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_INIT,
												bdollar(2), 
												null));
										break;
									}
									case RULE_ARRAYEXPRESSION_LBRACE_RBRACE: /*array init*/{
										// The element list between the braces becomes the left
										// child.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_ARRAYCONST,
												bdollar(1), 
												null));
										break;
									}
									case RULE_VECTORSUBEXPRESSION_DOT_ID: /*vector component access*/{
										// The component name after the dot is kept as raw text in
										// an XYZW node on the right; both nodes take the component
										// token's line.
										dollarDollarSetTo(new BinaryNode(tokenDollar(2).getLineNumber(),
												MumNodeType.EXP_VECSUB,
												bdollar(0),
												new BinaryNode(tokenDollar(2).getLineNumber(), MumNodeType.XYZW, tokenDollar(2).getToken())
										));
										break;
									}
									case RULE_FUNCTIONCALL_ID: /*function call*/{
										// The callee becomes an ID node on the left, and the
										// parameter list from FUNCTIONPARAMETERS goes on the
										// right.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.EXP_FCALL,
												new BinaryNode(tokenDollar(0).getLineNumber(), MumNodeType.ID, tokenDollar(0).getToken()),
												bdollar(1)
										));
										break;
									}
									case RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN2: /*()*/{
										// An empty parameter list yields an empty LIST node, so a
										// call always has a list on its right.
										dollarDollarSetTo(new BinaryNode(tokenDollar(0).getLineNumber(),
												MumNodeType.LIST,
												null));
										break;
									}
									case RULE_EXPRESSIONLIST_COMMA: /*expression list*/{
										// The comma sits at $1, so the element is $0 and the rest
										// of the list is $2.
										buildBNListRec(0, 2);
										break;
									}
									case RULE_EXPRESSIONLIST: /*expression list base*/{
										buildBNListCBase();
										break;
									}
									case RULE_SELECTEXPRESSION_QUESTION_COLON: /*select expression*/{
										// Left child is the condition $0, right child is pair(true
										// value $2, false value $4). The node takes the line of
										// the ? token and the pair the line of the : token.
										dollarDollarSetTo(new BinaryNode(tokenDollar(1).getLineNumber(),
												MumNodeType.EXP_SELECT,
												bdollar(0), 
												new BinaryNode(tokenDollar(3).getLineNumber(), bdollar(2), bdollar(4))
										));
										break;
									}
									case RULE_SELECTEXPRESSION: {
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_LOGICEXPRESSION: /*binary expression*/{
										// All four binary levels build the same shape: the
										// operator value from $1, then left operand $0 and right
										// operand $2; the node takes the left operand's line.
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_BINARY,
												dollar(1), 
												bdollar(0), 
												bdollar(2)));
										break;
									}
									case RULE_LOGICEXPRESSION2: {
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_RELATIONEXPRESSION: /*binary expression*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_BINARY,
												dollar(1), 
												bdollar(0), 
												bdollar(2)));
										break;
									}
									case RULE_RELATIONEXPRESSION2: /*bvcomp --> bv*/{
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_SUMEXPRESSION: /*binary expression*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_BINARY,
												dollar(1), 
												bdollar(0), 
												bdollar(2)));
										break;
									}
									case RULE_SUMEXPRESSION2: {
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_TERMEXPRESSION: /*binary expression*/{
										dollarDollarSetTo(new BinaryNode(bdollar(0).getLineNumber(),
												MumNodeType.EXP_BINARY,
												dollar(1), 
												bdollar(0), 
												bdollar(2)));
										break;
									}
									
									case RULE_TERMEXPRESSION2: {
										dollarDollarSetToDollar(0);
										break;
									}
									case RULE_UNARYOPEXPRESSION: /*unary expression*/{
										// The operator comes first at $0 and the operand at $1,
										// and the node takes the operand's line.
										dollarDollarSetTo(new BinaryNode(bdollar(1).getLineNumber(),
												MumNodeType.EXP_UNARY,
												dollar(0), 
												bdollar(1), 
												null));
										break;
									}
									
									case RULE_UNARYOP_EXCLAM: {
										dollarDollarSetTo(
												MuMOperator.NOT
										);
										break;
									}
									case RULE_UNARYOP_MINUS: {
										dollarDollarSetTo(
												MuMOperator.UMINUS
										);
										break;
									}
									case RULE_LOGICOP_PIPEPIPE: {
										dollarDollarSetTo(
												MuMOperator.OR
										);
										break;
									}
									case RULE_LOGICOP_AMPAMP: {
										dollarDollarSetTo(
												MuMOperator.AND
										);
										break;
									}
									case RULE_RELATIONOP_EQEQ: {
										dollarDollarSetTo(
												MuMOperator.EQEQ
										);
										break;
									}
									case RULE_RELATIONOP_EXCLAMEQ: {
										dollarDollarSetTo(
												MuMOperator.NEQ
										);
										break;
									}
									case RULE_RELATIONOP_LT: {
										dollarDollarSetTo(
												MuMOperator.LT
										);
										break;
									}
									case RULE_RELATIONOP_GT: {
										dollarDollarSetTo(
												MuMOperator.GT
										);
										break;
									}
									case RULE_RELATIONOP_LTEQ: {
										dollarDollarSetTo(
												MuMOperator.LTEQ
										);
										break;
									}
									case RULE_RELATIONOP_GTEQ: {
										dollarDollarSetTo(
												MuMOperator.GTEQ
										);
										break;
									}
									case RULE_SUMOP_PLUS: {
										dollarDollarSetTo(
												MuMOperator.PLUS
										);
										break;
									}
									case RULE_SUMOP_MINUS: {
										dollarDollarSetTo(
												MuMOperator.MINUS
										);
										break;
									}
									case RULE_TERMOP_TIMES: {
										dollarDollarSetTo(
												MuMOperator.TIMES
										);
										break;
									}
									case RULE_TERMOP_DIV: {
										dollarDollarSetTo(
												MuMOperator.DIV
										);
										break;
									}
									case RULE_TERMOP_PERCENT: {
										dollarDollarSetTo(
												MuMOperator.PERCENT
										);
										break;
									}
									
								}
						
						parser.currentReduction();
						break;
					}
				case gpMsgAccept:
					// On acceptance the loop ends without setting the error flag, so the tree is
					// returned below.
					System.out.println("gpMsgAccept");
					done = true;
					break;
				case gpMsgNotLoadedError:
					// Each error response ends the loop and sets the error flag, so parse closes
					// the input and returns null.
					System.out.println("gpMsgNotLoadedError");
					done = true;
					parseerror = true;
					break;
				case gpMsgLexicalError:
					System.out.println("gpMsgLexicalError");
					done = true;
					parseerror = true;
					// The offending token stays current, wrapped like a read token, so that the
					// caller's parse error can name it and its line.
					parser.currentToken().setData(new LinedToken(parser.currentLineNumber(), (String)parser.currentToken().getData()));
					break;
				case gpMsgSyntaxError:
					// Unlike the lexical case, the current token's data is not rewrapped here.
					done = true;
					parseerror = true;
					System.out.println("gpMsgSyntaxError");
					break;
				case gpMsgCommentError:
					System.out.println("gpMsgCommentError");
					done = true;
					parseerror = true;
					break;
				case gpMsgInternalError:
					System.out.println("gpMsgInternalError");
					done = true;
					parseerror = true;
					break;
			} // switch
		} // while

		try {
			// The input is closed on both success and error paths. After acceptance, the last
			// reduction is the start rule, so the data of its first token is the root built in the
			// RULE_MUMSCRIPT case.
			parser.closeFile();
			return !parseerror ? (BinaryNode) parser.currentReduction().getToken(0).getData() : null;
		} catch (ParserException ex) {
			System.out.println("**PARSER ERROR**\n" + ex.toString());
			// The printed message keeps the engine's details; the thrown exception carries only a
			// generic text.
			throw new RuntimeException("MuM parse error.");
		}

	}
	
	/**
	 * This is a helper "macro" to build a list with a couple of nodes
	 * @param elementIndex
	 * @param listIndex
	 */
	private void buildBNListRec(int elementIndex, int listIndex){
		// Both values are read before $$ is written, because writing $$ overwrites $0. The list
		// node is changed in place and reused as the result. With the element before the list, for
		// a, b, c the engine reduces c first into LIST(c), then puts b in front and then a, giving
		// the order a, b, c.
		BinaryNode element = bdollar(elementIndex);
		BinaryNode nodeList = bdollar(listIndex);
		nodeList.listInsertHead(element, MumNodeType.LIST);
		dollarDollarSetTo(nodeList);
	}
	
	/**
	 * Starts a list: a LIST node with no value, the single element $0 as its left child and an
	 * empty right child, ready for buildBNListRec to push more elements in front.
	 */
	private void buildBNListCBase(){
		BinaryNode element = bdollar(0);
		dollarDollarSetTo(
				new BinaryNode(-1, MumNodeType.LIST, null, element, null)
		);
	}
	
	/**
	 * The common case, with the element at $0 and the list at $1.
	 */
	private void buildBNListRec(){
		buildBNListRec(0, 1);
	}
	
	
	/**
	 * Casting to BinaryNode fails with ClassCastException if the symbol holds an operator
	 * constant, so operators go through dollar() instead.
	 */
	private BinaryNode bdollar(int index){
		return (BinaryNode) dollar(index);
	}
	/**
	 * This is a helper method to copy the contents of $$ = $k.
	 * 
	 * @param dollarIdx
	 */
	private void dollarDollarSetToDollar(int dollarIdx){
		// A child nonterminal's token data is its Reduction, whose first token holds the child's
		// $$, so this copies the child's result up one level; a terminal at dollarIdx would fail
		// the Reduction cast.
		parser.currentReduction().getToken(0).setData(
				((Reduction) 
						parser.currentReduction().getToken(dollarIdx).getData()
				).getToken(0).getData());
	}
	
	/**
	 * Sets the given Object as data on the current reduction token.
	 * 
	 * @param data
	 */
	private void dollarDollarSetTo(Object data){
		// The result goes into the first token of the current reduction, overwriting $0's data,
		// which is why every case reads its operands first.
		parser.currentReduction().getToken(0).setData(data);
	}
	
	/**
	 * This is a helper method to emulate the $k operator in the reduction section.
	 * Given an integer k returns the associated object. As it stores Objects: You are responsible of casting the values in the right way.
	 * 
	 * @param index
	 * @return the data of the k-th symbol
	 */
	private Object dollar(int index) {
		// Only indexes greater than the token count are rejected here; an index equal to the count
		// is passed on to getToken.
		if (index > parser.currentReduction().getTokenCount()) {
			throw new RuntimeException("Wrong use of $ operator!!");
		}
		
		Token tok = parser.currentReduction().getToken(index);
		Object value;
		if (tok == null) value = null;
		else{
			value =tok.getData();
			
			// A nonterminal symbol's data is its Reduction, whose first token holds the $$ that
			// its own rule stored, so one level is unwrapped to get the child's result; a missing
			// first token yields null.
			if (value instanceof Reduction){
				//this happens one (and only one) symbol is on the RHS
				if(((Reduction)value).getToken(0) == null) value = null;
				else	value = ((Reduction)value).getToken(0).getData();
			}
		}
		
		return value;
	}
	
	/**
	 * Same as dollar(), but returns a linedToken
	 * 
	 * @param index
	 * @return the lined token of the k-th symbol
	 */
	private LinedToken tokenDollar(int index){
		// Only terminals hold a LinedToken, wrapped when they were read, so this must be given a
		// terminal's index; a nonterminal fails the cast.
		Token tok = parser.currentReduction().getToken(index);
		return tok == null ? null : (LinedToken) tok.getData();
	}
	
	/**
	 * Returns the current token at the moment of calling this method 
	 * 
	 * @return the current token
	 */
	public LinedToken getCurrentToken(){
		// After a lexical error the current token has been wrapped as a LinedToken, so a caller
		// handling the null result can ask for its text and line.
		return (LinedToken) parser.currentToken().getData();
	}
}
