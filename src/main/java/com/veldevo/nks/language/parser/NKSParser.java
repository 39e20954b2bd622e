/*
 * Turns NKS script text into parse-tree nodes by driving a table-driven GOLD parser and building
 * one node for each grammar reduction. NKSParser owns an array of ParserCore objects, each with
 * its own GOLDParser, grammar tables and error list, and loadGrammar must run on every core before
 * any parse. parseNKS hands a script to the first core whose ParserLock is free and retries every
 * few milliseconds while all are busy; the other parse and query methods always use core 0. Inside
 * a core, parse loops over parser messages, wraps each read token in a LinedToken, and on each
 * reduction stores the built node in the reduction's first token, where later reductions read it
 * back through dollar and tokenDollar.
 */
package com.veldevo.nks.language.parser;

import com.veldevo.nks.checker.checkresult.NKSDoubleDeclaration;
import com.veldevo.nks.checker.checkresult.SemanticError;
import com.veldevo.nks.language.parsetree.ArrayRef;
import com.veldevo.nks.language.parsetree.ArrayRefExp;
import com.veldevo.nks.language.parsetree.Command;
import com.veldevo.nks.language.parsetree.CommandList;
import com.veldevo.nks.language.parsetree.FunctionCall;
import com.veldevo.nks.language.parsetree.FunctionCallAssignmentParameter;
import com.veldevo.nks.language.parsetree.FunctionParameter;
import com.veldevo.nks.language.parsetree.FunctionParameterId;
import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.parsetree.Lval;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.parsetree.nke.Event;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nke.ObjectRefDeclaration;
import com.veldevo.nks.language.parsetree.nko.BOperator;
import com.veldevo.nks.language.parsetree.nko.BinaryOpExp;
import com.veldevo.nks.language.parsetree.nko.Condition;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommands;
import com.veldevo.nks.language.parsetree.nko.ConditionedCommandsList;
import com.veldevo.nks.language.parsetree.nko.ConstantExp;
import com.veldevo.nks.language.parsetree.nko.Expression;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.nks.language.parsetree.nko.IdExp;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.nks.language.parsetree.nko.NamedParameter;
import com.veldevo.nks.language.parsetree.nko.ParenthesisExp;
import com.veldevo.nks.language.parsetree.nko.UOperator;
import com.veldevo.nks.language.parsetree.nko.UnaryOpExp;
import com.veldevo.nks.language.parsetree.nkt.AtCommand;
import com.veldevo.nks.language.parsetree.nkt.AtNameCommand;
import com.veldevo.nks.language.parsetree.nkt.AtParagraphCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSelectCommand;
import com.veldevo.nks.language.parsetree.nkt.AtSpineCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTCommand;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.utils.Logger;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.Vector3F;
import com.veldevo.utils.goldmodified.GOLDParser;
import com.veldevo.utils.goldmodified.GPMessageConstants;
import com.veldevo.utils.goldmodified.LinedToken;
import com.veldevo.utils.goldmodified.ParserException;
import com.veldevo.utils.goldmodified.Reduction;
import com.veldevo.utils.goldmodified.Token;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing the two constant interfaces lets the parser message codes (gpMsg...) and rule
 * indexes (RULE_...) appear unqualified in the switches below.
 */
public class NKSParser implements GPMessageConstants, RuleConstants {
	
	/**
	 * Number of cores in the shared instance, and so the number of parseNKS calls it can run at
	 * the same time.
	 */
	private static final int PARSERS_NUM = 3;
	/**
	 * Created eagerly when the class initializes; its cores hold no grammar until loadGrammar is
	 * called on it.
	 */
	private static final NKSParser self = new NKSParser(PARSERS_NUM);
	/**
	 * Fixed at construction; index 0 also serves every method other than parseNKS and loadGrammar.
	 */
	private final ParserCore[] parsers;
	
	/**
	 * Returns the same three-core instance on every call.
	 */
	public static NKSParser get() { return self; }
	
	/**
	 * Each core gets its GOLDParser only later, in loadGrammar, so a freshly built instance cannot
	 * parse yet.
	 */
	private NKSParser(int numParsers) {
		parsers = new ParserCore[numParsers];
		for(int i = 0; i < parsers.length; i++)
			parsers[i] = new ParserCore();
	}
	
	// You can construct a NKSParser as many as you want.
	public NKSParser() {
		// With one core, every parse on this instance runs on core 0, and parseNKS simply waits
		// whenever that core is claimed.
		this(1);
	}

	/**
	 * Loads the same compiled grammar into each core separately, in index order; if one core's
	 * load throws, the cores after it are left as they were. Calling it again replaces each core's
	 * parser.
	 */
	public void loadGrammar(ResourceLoader loader, Logger logger) {
		for(int i = 0; i < parsers.length; i++)
			parsers[i].loadGrammar(loader, logger);
	}
	
	/**
	 * Two levels of locking apply: ParserLock.tryLock lets the caller skip a busy core instead of
	 * blocking on it, while the core's synchronized methods still serialize with parseNKO and the
	 * other core-0 calls, which never take the ParserLock.
	 */
	public NKNode parseNKS(ResourceLoader script, Logger logger) {
		while(true) {
			for(int i = 0; i < parsers.length; i++) {
				// Cores are tried in index order, so under light load core 0 takes most scripts.
				if(parsers[i].lock.tryLock()) {
					NKNode ret;
					try {
						logger.logi(getClass().getSimpleName(), "parsing(" + i + ")/script=" + script.getPath());
						// A null result means the core hit a parse error or could not read the
						// script.
						ret = parsers[i].parseNKS(script, logger);
					} catch(Exception e) {
						throw e;
					} finally {
						// Runs on success and on any exception alike, so a failing script never
						// leaves the core marked busy for later callers.
						parsers[i].lock.unlock();
					}
					// The return happens only after the lock is released in the finally block.
					return ret;
				}
			}
			// All cores are busy, so it waits 5 ms and scans again from core 0. An interrupt
			// restores the thread's interrupt flag and ends the wait with an exception, since null
			// would read as a broken script.
			try { Thread.sleep(5); } catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException("NKSParser: interrupted while waiting for a parser core", e);
			}
		}
	}
	
	/**
	 * Goes straight to core 0 and waits on its monitor if a parseNKS call is running there; the
	 * result is cast to NKOScript, so a script of another top-level kind ends in a
	 * ClassCastException.
	 */
	public NKOScript parseNKO(ResourceLoader script, Logger logger) {
		return parsers[0].parseNKO(script, logger);
	}
	
	/**
	 * The result is cast to NKEScript; read failures are printed and give null.
	 */
	public NKEScript parseNKE(ResourceLoader script, Logger logger) {
		return parsers[0].parseNKE(script, logger);
	}
	
	/**
	 * The script is read from the loader's byte data, not from an input stream.
	 */
	public NKTScript parseNKT(ResourceLoader script, Logger logger) {
		return parsers[0].parseNKT(script, logger);
	}
	
	/**
	 * A parse error gives null rather than an exception.
	 */
	public NKNode parseString(String string, Logger logger) {
		return parsers[0].parseString(string, logger);
	}
	
	/**
	 * Reports core 0 only, so after a parseNKS that ran on another core it says nothing about that
	 * script.
	 */
	public LinedToken getCurrentToken() { return parsers[0].getCurrentToken(); }
	
	/**
	 * Returns core 0's live list, which each parse on core 0 clears first, so a caller holding it
	 * sees it emptied by the next parse. In this class entries are added only for duplicate event
	 * names.
	 */
	public List<SemanticError> getErrors() { return parsers[0].getErrors(); }
	
	/**
	 * Reads the line position of core 0's tokenizer, which moves with whatever core 0 last parsed.
	 */
	public int currentLineNumber() {	return parsers[0].currentLineNumber(); }
	
	
	
	/**
	 * Bundles one GOLDParser with the state tied to it; its entry points are synchronized on the
	 * core, and parse and its helpers rely on the caller already holding that monitor.
	 */
	private static class ParserCore {
		
		/**
		 * Null until loadGrammar runs; each reload replaces it.
		 */
		private GOLDParser parser;
		/**
		 * Filled during parse, so it always belongs to the most recent parse on this core.
		 */
		private List<SemanticError> errors = new ArrayList<SemanticError>();
		/**
		 * Separate from the core's monitor: it only marks the core as claimed by
		 * NKSParser.parseNKS and never blocks.
		 */
		private final ParserLock lock = new ParserLock();

		/**
		 * The loader's path is handed straight to GOLDParser; a ParserException becomes an
		 * unchecked exception carrying the parser's message.
		 */
		private synchronized void loadGrammar(ResourceLoader loader, Logger logger) {
			try {
				logger.outPrintln("NKSParser: Loading grammar " + loader.getPath());
				parser = new GOLDParser();
				parser.loadCompiledGrammar(loader.getPath());
			}
			catch(ParserException parse) {
				throw new RuntimeException("**GRAMMAR PARSE ERROR**\n" + parse.toString());
			}
		}
		
		/**
		 * A bare handle at the top level is wrapped into an NKOScript with no objects and that
		 * single handle, so handle-only files still yield a script node. Read failures and
		 * null-pointer failures are printed and reported as null.
		 */
		private synchronized NKNode parseNKS(ResourceLoader script, Logger logger) {
			NKNode node;
			try {
				node = parse(script.openInputStream(), logger);
				if (node instanceof Handle) {
					ArrayList<Handle> singleHandle = new ArrayList<Handle>();
					singleHandle.add((Handle)node);
					// Shrinks the backing array to the single element it holds.
					singleHandle.trimToSize();
					node = new NKOScript(new ArrayList<NKObject>(), singleHandle);
				}
				return node;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Wraps a bare handle the same way as parseNKS, but a NullPointerException is not caught
		 * here and reaches the caller.
		 */
		private synchronized NKOScript parseNKO(ResourceLoader script, Logger logger) {
			NKNode node;
			try {
				node = parse(script.openInputStream(), logger);
				if (node instanceof Handle) {
					ArrayList<Handle> singleHandle = new ArrayList<Handle>();
					singleHandle.add((Handle)node);
					singleHandle.trimToSize();
					node = new NKOScript(new ArrayList<NKObject>(), singleHandle);
				}
				return (NKOScript)node;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		private synchronized NKEScript parseNKE(ResourceLoader script, Logger logger) {
			try {
				// A parse error makes parse return null, and casting null passes it through
				// unchanged.
				return (NKEScript)parse(script.openInputStream(), logger);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		private synchronized NKTScript parseNKT(ResourceLoader script, Logger logger) {
			// The whole script is taken from getByteData, so no IOException can arise on this
			// path.
			ByteArrayInputStream bais = new ByteArrayInputStream(script.getByteData());
			return (NKTScript)parse(bais, logger);
		}
		
		private synchronized NKNode parseString(String string, Logger logger) {
			// Appending a newline makes the input always end with a line break; getBytes without
			// an argument encodes with the platform default charset.
			String andSlashN = string + "\n";
			InputStream is = new ByteArrayInputStream(andSlashN.getBytes());
			return parse(is, logger);
		}
		
		/**
		 * Returns the root node built by the start rule, or null after any error message from the
		 * parser.
		 */
		private NKNode parse(InputStream inputStream, Logger logger) {
			parser.openInputStream(inputStream);
			// Keeps one-symbol reductions untrimmed, so pass-through rules such as RULE_PROPERTY2
			// still produce a reduction that reaches the switch below, and dollar finds a
			// Reduction to unwrap.
			parser.setTrimReductions(false);
			// Clearing here ties the error list to this parse alone.
			this.errors.clear();
			
			boolean done = false;
			boolean parseerror = false;
			while (!done) {
				int response = 0;
				// Each call advances until the next message: a token read, a reduction, acceptance
				// or an error.
				try { response = parser.parse(); }
				catch (ParserException parse) {
					throw new RuntimeException("**PARSER ERROR**\n" + parse.toString());
				}
				switch (response) {
				case gpMsgTokenRead: // token read
					// put a more descriptive data model
					// in for the token

					int lineNumber = parser.currentLineNumber();
					// Replaces the raw token text with a LinedToken carrying its line; tokenDollar
					// casts every terminal's data to LinedToken, so without this step every rule
					// that reads a terminal would fail.
					parser.currentToken().setData(
							new LinedToken(lineNumber, ((String)parser.currentToken().getData())));
						break;
				case gpMsgReduction: // reduction
					// The cases are table indexes in the compiled grammar, named in RuleConstants.
					// Recompiling the grammar with rules reordered changes them, and RuleConstants
					// must then be renumbered.
					int rNumber = parser.currentReduction().getParentRule().getTableIndex();
					// Each case reads its children first and calls dollarDollarSetTo last, because
					// that call overwrites the data of child token 0.
					switch(rNumber) {
					case RULE_NKNODE:
						dollarDollarSetToDollar(0); break;
					case RULE_NKNODE2:
						// dollar(0) yields the list that the child rule stored in its own
						// reduction.
						ArrayList<ConditionedCommands> d1 = (ArrayList<ConditionedCommands>)dollar(0);
						dollarDollarSetTo(new ConditionedCommandsList(d1));
						break;
					case RULE_OBJECTLISTOPT:
						dollarDollarSetToDollar(0); break;
					case RULE_NKNODE3:
						ArrayList<Command> commands = (ArrayList<Command>)dollar(0);
						dollarDollarSetTo(new CommandList(commands));
						break;
					case RULE_NKNODE4:
						dollarDollarSetToDollar(0); break;
					case RULE_NKSCRIPT2:
						NKEScript resultTree1 = new NKEScript((HashMap<String,Event>)dollar(0));
						dollarDollarSetTo(resultTree1);
						break;
					case RULE_FUNCTIONPARAMETERSOPT:
						dollarDollarSetToDollar(0); break;
					case RULE_PROPERTY:
						dollarDollarSetToDollar(0); break;
					case RULE_NKSCRIPT:
						// The children are the optional handle list and then the optional object
						// list; an empty optional comes back null and is replaced by an empty
						// list, so NKOScript never receives null.
						ArrayList<Handle> areaHanldes = (ArrayList<Handle>)dollar(0);
						if (areaHanldes == null)
							areaHanldes = new ArrayList<Handle>();
						ArrayList<NKObject> areaObjects = (ArrayList<NKObject>)dollar(1);
						if (areaObjects == null)
							areaObjects = new ArrayList<NKObject>();
						
						NKOScript resultTree = new NKOScript(areaObjects, areaHanldes);
						dollarDollarSetTo(resultTree);
						break;

					case RULE_OBJECTLIST:
						NKObject obj = (NKObject) dollar(0);
						ArrayList<NKObject> list = (ArrayList<NKObject>)dollar(1);
						// The list rule is right-recursive, so its tail is built first and
						// inserting the head at index 0 keeps source order: objects A B C reduce
						// C, then B into [B, C], then A into [A, B, C].
						list.add(0, obj);
						dollarDollarSetTo(list);
						break;
					case RULE_OBJECTLIST2:
						NKObject obj1 = (NKObject) dollar(0);
						ArrayList<NKObject> list1 = new ArrayList<NKObject>();
						list1.add(0, obj1);
						dollarDollarSetTo(list1);
						break;
					case RULE_EVENTLIST:
						Event ev1 = (Event)dollar(0);
						HashMap<String,Event> evlist = (HashMap<String,Event>)dollar(1);
						// Because the list is right-recursive, ev1 comes earlier in the source
						// than every event already in the map. On a repeated name the error is
						// recorded and put then replaces the later event with ev1, so the first
						// declaration is the one kept.
						if (evlist.containsKey(ev1.getEventName())) {
							errors.add(new NKSDoubleDeclaration(ev1, "nke"));
						}
						evlist.put(ev1.getEventName(), ev1);
						dollarDollarSetTo(evlist);
						break;
					case RULE_EVENTLIST2:
						Event ev2 = (Event)dollar(0);
						HashMap<String,Event> evlist1 = new HashMap<String,Event>();
						evlist1.put(ev2.getEventName(), ev2);
						dollarDollarSetTo(evlist1);
						break;
					case RULE_NKSCRIPT3:
						NKTScript resultTree2 = new NKTScript((ArrayList<NKTCommand>)dollar(0));
						dollarDollarSetTo(resultTree2);
						break;
					case RULE_OBJECT_OBJECT_LPARAN_ID_RPARAN_END_OBJECT:
						// Token 2 is the id between the parentheses; dollar(4) and dollar(5) are
						// the optional property map and handle list, each null when empty.
						String id1 = tokenDollar(2).getToken();
						HashMap<String,NamedParameter> params = (HashMap<String,NamedParameter>)dollar(4);
						if (params == null) { params = new HashMap<String, NamedParameter>(); }
						ArrayList<Handle> handles = (ArrayList<Handle>)dollar(5);
						if (handles == null) { handles = new ArrayList<Handle>(); }
						dollarDollarSetTo(new NKObject(tokenDollar(0).getLineNumber(), id1,
								params, handles));
						break;
					case RULE_OBJECTPROPERTIESOPT: dollarDollarSetToDollar(0); break;

					
					case RULE_PROPERTYLIST2:
						HashMap<String,NamedParameter> paramsb = new HashMap<String,NamedParameter>();
						NamedParameter objParam = (NamedParameter)dollar(0);
						paramsb.put(objParam.getKey(), objParam);
						dollarDollarSetTo(paramsb);
						break;
					case RULE_PROPERTYLIST:
						// A key already present from a later property is replaced by this earlier
						// one without any error: a=1 followed by a=2 keeps a=1.
						HashMap<String,NamedParameter> paramsc = (HashMap<String,NamedParameter>)dollar(1);
						NamedParameter objParamc = (NamedParameter)dollar(0);
						paramsc.put(objParamc.getKey(), objParamc);
						dollarDollarSetTo(paramsc);
						break;
					case RULE_PROPERTY2: dollarDollarSetToDollar(0); break;
					case RULE_PROPERTY3: dollarDollarSetToDollar(0); break;
					case RULE_PROPERTY4: dollarDollarSetToDollar(0); break;
					case RULE_PROPERTY5: dollarDollarSetToDollar(0); break;
					case RULE_FLOATPROPERTY_ID_EQ_FLOATLITERAL:
						// Tokens 0 and 2 are the name and the value; a literal that
						// Float.parseFloat rejects throws NumberFormatException, which ends the
						// whole parse.
						String id = tokenDollar(0).getToken();
						NamedParameter prop3 = new NamedParameter(tokenDollar(0).getLineNumber(),
								id,
								Float.parseFloat(tokenDollar(2).getToken()));
						dollarDollarSetTo(prop3);
						break;
					case RULE_INTPROPERTY_ID_EQ_INTLITERAL:
						String id3 = tokenDollar(0).getToken();
						NamedParameter prop2 = new NamedParameter(tokenDollar(0).getLineNumber(),
								id3,
								Integer.parseInt(tokenDollar(2).getToken()));
						dollarDollarSetTo(prop2);
						break;
					case RULE_STRINGPROPERTY_ID_EQ_STRING:
						String id2 = tokenDollar(0).getToken();
						// The token text is stored unchanged, unlike RULE_PARAM_STRING below,
						// which drops its first and last characters.
						NamedParameter prop = new NamedParameter(tokenDollar(0).getLineNumber(),
								id2,
								tokenDollar(2).getToken());
						dollarDollarSetTo(prop);
						break;
					case RULE_IDPROPERTY_ID_EQ_ID:
						String id4 = tokenDollar(0).getToken();
						NamedParameter prop4 = new NamedParameter(tokenDollar(0).getLineNumber(),
								id4,
								tokenDollar(2).getToken());
						dollarDollarSetTo(prop4);
						break;
					case RULE_VECTORPROPERTY_ID_EQ_FLOATLITERAL_COMMA_FLOATLITERAL_COMMA_FLOATLITERAL:
						String id5 = tokenDollar(0).getToken();
						// Tokens 2, 4 and 6 are the three floats, with the commas at 3 and 5.
						float x = Float.parseFloat(tokenDollar(2).getToken());
						float y = Float.parseFloat(tokenDollar(4).getToken());
						float z = Float.parseFloat(tokenDollar(6).getToken());
						NamedParameter prop5 = new NamedParameter(tokenDollar(0).getLineNumber(), id5,
								new Vector3F(x, y, z));
						dollarDollarSetTo(prop5);
						break;
					case RULE_HANDLELISTOPT: dollarDollarSetToDollar(0); break;
					case RULE_HANDLELIST:
						Handle handle = (Handle)dollar(0);
						ArrayList<Handle> handles2 = (ArrayList<Handle>)dollar(1);
						handles2.add(handle);
						dollarDollarSetTo(handles2);
						break;
					case RULE_HANDLELIST2:
						Handle handle1 = (Handle)dollar(0);
						ArrayList<Handle> handles1 = new ArrayList<Handle>();
						handles1.add(handle1);
						dollarDollarSetTo(handles1);
						break;
					case RULE_HANDLE_HANDLE_LPARAN_ID_RPARAN_END_HANDLE:
						// Token 2 names the handle type; dollar(3) holds the optional parameters
						// (null becomes empty), dollar(5) the optional display condition (it stays
						// null when absent) and dollar(6) the conditioned commands.
						HandleType type = HandleType.parse(tokenDollar(2).getToken());
						List<FunctionParameter> handleParams = (List<FunctionParameter>)dollar(3);
						if (handleParams == null) {
							handleParams = new ArrayList<FunctionParameter>();
						}
						ArrayList<ConditionedCommands> condcalls3 = (ArrayList<ConditionedCommands>)dollar(6);
						Expression handleExp = (Expression) dollar(5);
						dollarDollarSetTo(new Handle(tokenDollar(0).getLineNumber(), type,
								handleParams, handleExp, new ConditionedCommandsList(condcalls3)));
						break;
					// Child 2 is the expression between the brackets, after the keyword token and
					// the opening bracket.
					case RULE_HANDLECONDITIONOPT_DISP_IF_LBRACKET_RBRACKET: dollarDollarSetToDollar(2); break;
					case RULE_CONDITIONEDCOMMANDSLIST:
						ArrayList<ConditionedCommands> condcalls1 = (ArrayList<ConditionedCommands>)dollar(1);
						ConditionedCommands condcall1 = (ConditionedCommands)dollar(0);
						condcalls1.add(0,condcall1);
						dollarDollarSetTo(condcalls1);
						break;
					case RULE_CONDITIONEDCOMMANDSLIST2:
						ArrayList<ConditionedCommands> condcalls = new ArrayList<ConditionedCommands>();
						ConditionedCommands condcall = (ConditionedCommands)dollar(0);
						condcalls.add(0,condcall);
						dollarDollarSetTo(condcalls);
						break;
					case RULE_CONDITIONEDCOMMANDS:
						// The wrapper reuses the condition's line number.
						Condition cond = (Condition)dollar(0);
						ArrayList<Command> commands2 = (ArrayList<Command>)dollar(1);
						dollarDollarSetTo(new ConditionedCommands(cond.getLineNumber(),
								cond, new CommandList(commands2)));
						break;
					case RULE_CONDITION_CONDITION:
						// dollar(1) skips the keyword token at index 0, which supplies only the
						// line.
						Expression exp1 = (Expression)dollar(1);
						dollarDollarSetTo(new Condition(tokenDollar(0).getLineNumber(), exp1));
						break;
					case RULE_EXPRESSION:
						Expression leftExp = (Expression) dollar(0);
						BOperator op = (BOperator) dollar(1);
						Expression rightExp = (Expression)dollar(2);
						// The node takes the line of its left operand; the operator arrives as an
						// enum constant from the operator rules below.
						dollarDollarSetTo(new BinaryOpExp(leftExp.getLineNumber(), op, leftExp, rightExp));
						break;
					case RULE_EXPRESSION2: dollarDollarSetToDollar(0); break;
					case RULE_CONDITIONEXPRESSION:
						Expression leftexp = (Expression)dollar(0);
						BOperator bop = (BOperator)dollar(1);
						Expression rightexp = (Expression)dollar(2);
						BinaryOpExp binaryExp = new BinaryOpExp(leftexp.getLineNumber(), bop, leftexp, rightexp);
						dollarDollarSetTo(binaryExp);
						break;
					case RULE_CONDITIONEXPRESSION2: dollarDollarSetToDollar(0); break;
					case RULE_COMPARSIONEXPRESSION:
						Expression leftexp1 = (Expression)dollar(0);
						BOperator op1 = (BOperator)dollar(1);
						Expression rightexp1 = (Expression)dollar(2);
						BinaryOpExp binaryExp1 = new BinaryOpExp(leftexp1.getLineNumber(), op1, leftexp1, rightexp1);
						dollarDollarSetTo(binaryExp1);
						break;
					case RULE_COMPARSIONEXPRESSION2: dollarDollarSetToDollar(0); break;
					case RULE_UNARYLOGICEXPRESSION:
						UOperator op2 = (UOperator)dollar(0);
						Expression exp = (Expression)dollar(1);
						dollarDollarSetTo(new UnaryOpExp(exp.getLineNumber(), op2, exp));
						break;
					case RULE_UNARYLOGICEXPRESSION2: dollarDollarSetToDollar(0); break;
					case RULE_SINGLEEXPRESSION_LPARAN_RPARAN:
						Expression parExp = (Expression)dollar(1);
						dollarDollarSetTo(new ParenthesisExp(tokenDollar(0).getLineNumber(), parExp));
						break;
					// A default branch becomes the constant true, an always-true condition.
					case RULE_SINGLEEXPRESSION_TRUE:case RULE_SINGLEEXPRESSION_DEFAULT:
						dollarDollarSetTo(new ConstantExp(tokenDollar(0).getLineNumber(), true));
						break;
					case RULE_SINGLEEXPRESSION_FALSE:
						dollarDollarSetTo(new ConstantExp(tokenDollar(0).getLineNumber(), false));
						break;
					case RULE_SINGLEEXPRESSION_INTLITERAL:
						String intlit = tokenDollar(0).getToken();
						// Integer.parseInt throws on values outside the int range here, unlike
						// RULE_PARAM_INTLITERAL, which falls back to long.
						dollarDollarSetTo(new ConstantExp(tokenDollar(0).getLineNumber(),
								Integer.parseInt(intlit)));
						break;
					case RULE_SINGLEEXPRESSION_ID:
						String id6 = tokenDollar(0).getToken();
						dollarDollarSetTo(new IdExp(tokenDollar(0).getLineNumber(), id6));
						break;
					case RULE_SINGLEEXPRESSION:
						// The line comes from the array reference already built by RULE_ARRAYREF.
						ArrayRef arrayRef = (ArrayRef)dollar(0);
						dollarDollarSetTo(new ArrayRefExp(arrayRef.getLineNumber(), arrayRef));
						break;
					case RULE_ARRAYREF_ID_LBRACKET_INTLITERAL_RBRACKET:
						// Token 0 is the array id and token 2 the index, which must be an integer
						// literal.
						dollarDollarSetTo(new ArrayRef(tokenDollar(0).getLineNumber(),
								tokenDollar(0).getToken(),
								Integer.parseInt(tokenDollar(2).getToken())));
						break;
					case RULE_COMPARSIONOP_EQ:
						// Operator rules pass up a shared enum constant, which the enclosing
						// expression rule reads as dollar(1), or as dollar(0) for the unary NOT.
						dollarDollarSetTo(BOperator.EQ);
						break;
					case RULE_COMPARSIONOP_NEQ:
						dollarDollarSetTo(BOperator.NEQ);
						break;
					case RULE_COMPARSIONOP_LT:
						dollarDollarSetTo(BOperator.LT);
						break;
					case RULE_COMPARSIONOP_GT:
						dollarDollarSetTo(BOperator.GT);
						break;
					case RULE_COMPARSIONOP_LTEQ:
						dollarDollarSetTo(BOperator.LTEQ);
						break;
					case RULE_COMPARSIONOP_GTEQ:
						dollarDollarSetTo(BOperator.GTEQ);
						break;
					case RULE_SUMOP_PLUS:
						dollarDollarSetTo(BOperator.PLUS);
						break;
					case RULE_SUMOP_MINUS:
						dollarDollarSetTo(BOperator.MINUS);
						break;
					case RULE_LOGICOP_OR:
						dollarDollarSetTo(BOperator.OR);
						break;
					case RULE_LOGICOP_AND:
						dollarDollarSetTo(BOperator.AND);
						break;
					case RULE_UNARYLOGICOP_NOT:
						dollarDollarSetTo(UOperator.NOT);
						break;
					case RULE_EVENT_EVENT_DEC_ID_END_EVENT:
						// Token 1 is the event name; dollar(2) holds the optional declarations
						// (null becomes empty) and dollar(3) the commands.
						String eventName = tokenDollar(1).getToken();
						ArrayList<ObjectRefDeclaration> declarationList = (ArrayList<ObjectRefDeclaration>) dollar(2);
						if(declarationList == null)
							declarationList = new ArrayList<ObjectRefDeclaration>();
						ArrayList<Command> commandList = (ArrayList<Command>)dollar(3);
						CommandList clist = new CommandList(commandList);
						dollarDollarSetTo(new Event(tokenDollar(0).getLineNumber(), eventName,
								declarationList, clist));
						break;
					case RULE_OBJDECLARATIONLISTOPT: dollarDollarSetToDollar(0); break;
					case RULE_OBJDECLARATIONLIST:
						ObjectRefDeclaration dec = (ObjectRefDeclaration) dollar(0);
						ArrayList<ObjectRefDeclaration> decList = (ArrayList<ObjectRefDeclaration>)dollar(1);
						decList.add(0, dec);
						dollarDollarSetTo(decList);
						break;
					case RULE_OBJDECLARATIONLIST2:
						ObjectRefDeclaration dec1 = (ObjectRefDeclaration) dollar(0);
						ArrayList<ObjectRefDeclaration> decList1 = new ArrayList<ObjectRefDeclaration>();
						decList1.add(0, dec1);
						dollarDollarSetTo(decList1);
						break;
					case RULE_OBJDECLARATION_DEC_ID_EQ_ID:
						// Tokens 1 and 3 are the alias and the referenced name on either side of
						// the equals sign.
						String alias = tokenDollar(1).getToken();
						String name = tokenDollar(3).getToken();
						dollarDollarSetTo(new ObjectRefDeclaration(tokenDollar(0).getLineNumber(),
								alias, name));
						break;
					case RULE_COMMANDLIST2:
						Command cmd = (Command) dollar(0);
						ArrayList<Command> cmdList = new ArrayList<Command>();
						cmdList.add(0, cmd);
						dollarDollarSetTo(cmdList);
						break;
					case RULE_COMMANDLIST:
						Command cmd1 = (Command) dollar(0);
						ArrayList<Command> cmdList1 = (ArrayList<Command>)dollar(1);
						cmdList1.add(0, cmd1);
						dollarDollarSetTo(cmdList1);
						break;
					case RULE_COMMAND: dollarDollarSetToDollar(0); break;
					case RULE_FUNCTIONCALL_ID:
						// Calls without a parameter part give null here, which becomes an empty
						// list, so they match calls with empty parentheses.
						ArrayList<FunctionParameter> params1 = (ArrayList<FunctionParameter>)dollar(1);
						if (params1 == null) {
							params1 = new ArrayList<FunctionParameter>();
						}
						String functionId = tokenDollar(0).getToken();
						dollarDollarSetTo(new FunctionCall(tokenDollar(0).getLineNumber(), functionId,
								params1));
						break;
					// Child 1 is the list between the parentheses; the empty-parentheses variant
					// builds a new empty list directly.
					case RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN: dollarDollarSetToDollar(1); break;
					case RULE_FUNCTIONPARAMETERS_LPARAN_RPARAN2:
						dollarDollarSetTo(new ArrayList<FunctionParameter>());
						break;
					case RULE_PARAMLIST_COMMA:
						FunctionParameter param = (FunctionParameter)dollar(0);
						// dollar(2) skips the comma at index 1 to reach the tail list.
						ArrayList<FunctionParameter> params2 = (ArrayList<FunctionParameter>)dollar(2);
						params2.add(0, param);
						dollarDollarSetTo(params2);
						break;
					case RULE_PARAMLIST:
						ArrayList<FunctionParameter> newParams = new ArrayList<FunctionParameter>();
						newParams.add(0, (FunctionParameter)dollar(0));
						dollarDollarSetTo(newParams);
						break;
					case RULE_PARAM_ID:
						dollarDollarSetTo(new FunctionParameterId(tokenDollar(0).getLineNumber(),
								tokenDollar(0).getToken()));
						break;
					case RULE_PARAM_INTLITERAL:
						// values beyond the int range fall back to long
						try {
							// For example 3000000000 does not fit in an int and becomes a Long; a
							// value beyond the long range makes parseLong throw, which ends the
							// parse.
							dollarDollarSetTo(new FunctionParameterVal(tokenDollar(0).getLineNumber(),
									Integer.parseInt(tokenDollar(0).getToken())));
						} catch (NumberFormatException e) {
							dollarDollarSetTo(new FunctionParameterVal(tokenDollar(0).getLineNumber(),
									Long.parseLong(tokenDollar(0).getToken())));
						}
						break;
					case RULE_PARAM_FLOATLITERAL:
						dollarDollarSetTo(new FunctionParameterVal(tokenDollar(0).getLineNumber(),
								Float.parseFloat(tokenDollar(0).getToken())));
						break;
					case RULE_PARAM_STRING:
						// strip the surrounding quotes
						String string = tokenDollar(0).getToken();
						// For example a quoted token "abc" becomes abc; the token must hold at
						// least two characters.
						string = string.substring(1, string.length()-1);
						dollarDollarSetTo(new FunctionParameterVal(tokenDollar(0).getLineNumber(),
								string));
						break;
					case RULE_PARAM: dollarDollarSetToDollar(0); break;
					// Child 0 is the target, child 1 the equals sign and child 2 the assigned
					// expression.
					case RULE_ASSIGNMENT_EQ:
						Lval lval = (Lval)dollar(0);
						Expression rexp =(Expression)dollar(2);
						dollarDollarSetTo(new FunctionCallAssignmentParameter(lval.getLineNumber(),
								lval, rexp));
						break;
					case RULE_ASSIGNMENT_PLUSPLUS:
						Lval lval2 = (Lval)dollar(0);
						// x++ becomes x = x + 1; the synthesized nodes get line -1 because no
						// token of their own backs them.
						dollarDollarSetTo(new FunctionCallAssignmentParameter(lval2.getLineNumber(),
								lval2, new BinaryOpExp(-1, BOperator.PLUS, lval2.toExpression(),
										new ConstantExp(-1, 1))));
						break;
					case RULE_ASSIGNMENT_MINUSMINUS:
						Lval lval3 = (Lval)dollar(0);
						dollarDollarSetTo(new FunctionCallAssignmentParameter(lval3.getLineNumber(),
								lval3, new BinaryOpExp(-1, BOperator.MINUS, lval3.toExpression(),
										new ConstantExp(-1, 1))));
						break;
					case RULE_LVAL_ID:
						LinedToken token = tokenDollar(0);
						dollarDollarSetTo(new Lval(token.getLineNumber(), token.getToken()));
						break;
					case RULE_LVAL:
						ArrayRef ref = (ArrayRef)dollar(0);
						// An element target keeps both the array id and the fixed index from the
						// reference.
						dollarDollarSetTo(new Lval(ref.getLineNumber(), ref.getId(), ref.getIndex()));
						break;
					case RULE_NKTCOMMANDLIST:
						NKTCommand command = (NKTCommand)dollar(0);
						ArrayList<NKTCommand> commandList2 = (ArrayList<NKTCommand>)dollar(1);
						// Inserting at index 0 puts this command before those already collected
						// from dollar(1), so the list follows source order.
						commandList2.add(0, command);
						dollarDollarSetTo(commandList2);
						break;
					case RULE_NKTCOMMANDLIST2:
						NKTCommand command2 = (NKTCommand)dollar(0);
						ArrayList<NKTCommand> commandListnew = new ArrayList<NKTCommand>();
						// Starts the list that RULE_NKTCOMMANDLIST later prepends to.
						commandListnew.add(command2);
						dollarDollarSetTo(commandListnew);
						break;
					case RULE_NKTCOMMAND:
						dollarDollarSetToDollar(0); break;
					case RULE_FUNCTIONCALLANDATCOMMANDS:
						FunctionCall fcall = (FunctionCall)dollar(0);
						ArrayList<AtCommand> atCommands = (ArrayList<AtCommand>)dollar(1);
						// Child 0 is the function call and child 1 its list of at-commands; the
						// command takes the call's line.
						dollarDollarSetTo(new NKTCommand(fcall.getLineNumber(), fcall, atCommands));
						break;
					case RULE_ATCOMMANDS:
						AtCommand atCommand = (AtCommand)dollar(0);
						ArrayList<AtCommand> atCommands2 = (ArrayList<AtCommand>)dollar(1);
						// Prepending keeps source order, just as in the other right-recursive
						// lists.
						atCommands2.add(0, atCommand);
						dollarDollarSetTo(atCommands2);
						break;
					case RULE_ATCOMMANDS2:
						AtCommand atCommand2 = (AtCommand)dollar(0);
						ArrayList<AtCommand> atCommands3 = new ArrayList<AtCommand>();
						atCommands3.add(atCommand2);
						dollarDollarSetTo(atCommands3);
						break;
					case RULE_ATCOMMAND: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND2: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND3: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND4: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND5: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND6: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND7: dollarDollarSetToDollar(0); break;
					case RULE_ATCOMMAND8: dollarDollarSetToDollar(0); break;
					case RULE_ATNAMECOMMAND_ATNAME_ID: 
						// Token 1 is the text after the marker, and URL decoding turns %xx escapes
						// and '+' into characters, so Hi%20there becomes Hi there. Every Java
						// platform must support UTF-8, so the catch is not expected to run; if it
						// did, the name would stay null.
						LinedToken dollar1 = tokenDollar(1);
						String text = null;
						try {
							text = URLDecoder.decode(dollar1.getToken(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dollarDollarSetTo(new AtNameCommand(dollar1.getLineNumber(), text));
						break;
					case RULE_ATNAMECOMMAND_ATNAME:
						LinedToken dollarAtName = tokenDollar(0);
						// The marker with no id yields an empty name rather than null.
						dollarDollarSetTo(new AtNameCommand(dollarAtName.getLineNumber(), ""));
						break;
						
					case RULE_ATPARAGRAPHCOMMAND_ATPARAGRAPH_ID_ATENDPARAGRAPH: //message with command
						LinedToken dollar1par = tokenDollar(1);
						String textpar = null;
						try {
							// Uses the same URL decoding as the name command; only the paragraph
							// type differs between the three paragraph rules.
							textpar = URLDecoder.decode(dollar1par.getToken(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dollarDollarSetTo(new AtParagraphCommand(dollar1par.getLineNumber(),
								textpar, AtParagraphCommand.ParagraphType.DEFAULT));
						break;
					case RULE_ATPARAGRAPH_SYS_ATPARAGRAPHSYS_ID_ATENDPARAGRAPH: //system message
						LinedToken dollar2par = tokenDollar(1);
						String text2par = null;
						try {
							text2par = URLDecoder.decode(dollar2par.getToken(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dollarDollarSetTo(new AtParagraphCommand(dollar2par.getLineNumber(),
								text2par, AtParagraphCommand.ParagraphType.SYSTEM));
						break;
					case RULE_ATPARAGRAPH_ME_ATPARAGRAPHME_ID_ATENDPARAGRAPH: //me message
						LinedToken dollar3par = tokenDollar(1);
						String text3par = null;
						try {
							text3par = URLDecoder.decode(dollar3par.getToken(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dollarDollarSetTo(new AtParagraphCommand(dollar3par.getLineNumber(),
								text3par, AtParagraphCommand.ParagraphType.ME));
						break;
					case RULE_ATSELECTCOMMAND_ATSELECT_ID_ATENDSELECT: //select line
						LinedToken dollar1sel = tokenDollar(1);
						String textsel = null;
						try {
							textsel = URLDecoder.decode(dollar1sel.getToken(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						dollarDollarSetTo(new AtSelectCommand(dollar1sel.getLineNumber(), textsel));
						break;
					
					case RULE_ATSPINESTARTCOMMAND_ATSPINESTART:
						ArrayList<FunctionParameterVal> atSpineStartParams = 
							(ArrayList<FunctionParameterVal>)dollar(1);
						// dollar(1) holds the optional parameter values; null becomes an empty
						// list.
						if(atSpineStartParams == null)
							atSpineStartParams = new ArrayList<FunctionParameterVal>();
						dollarDollarSetTo(new AtSpineCommand(tokenDollar(0).getLineNumber(),
								atSpineStartParams, AtSpineCommand.CommandType.START));
						break;
					case RULE_ATSPINEENDCOMMAND_ATSPINEEND:
						ArrayList<FunctionParameterVal> atSpineEndParams = 
							(ArrayList<FunctionParameterVal>)dollar(1);
						if(atSpineEndParams == null)
							atSpineEndParams = new ArrayList<FunctionParameterVal>();
						dollarDollarSetTo(new AtSpineCommand(tokenDollar(0).getLineNumber(),
								atSpineEndParams, AtSpineCommand.CommandType.END));
						break;
					case RULE_ATSPINEWAITCOMMAND_ATSPINEWAIT:
						LinedToken dollarAtSpineWait = tokenDollar(0);
						// WAIT carries null parameters rather than an empty list.
						dollarDollarSetTo(new AtSpineCommand(dollarAtSpineWait.getLineNumber(),
								null, AtSpineCommand.CommandType.WAIT));
						break;
						
					default:
						// A rule without a case stores nothing, so its value is whatever its first
						// child token already holds when dollar reads it.
						break;
					}
					break;
					
				case gpMsgAccept:
					// Acceptance is the only way to finish with parseerror left false.
					logger.outPrintln("gpMsgAccept");
					done = true;
					break;
				case gpMsgNotLoadedError:
					logger.outPrintln("gpMsgNotLoadedError");
					done = true;
					parseerror = true;
					break;
				case gpMsgLexicalError:
					logger.outPrintln("gpMsgLexicalError");
					done = true;
					parseerror = true;
					// A lexical error also removes the unrecognized token from the input.
					parser.popInputToken();
					break;
				case gpMsgSyntaxError:
					logger.outPrintln("gpMsgSyntaxError");
					done = true;
					parseerror = true;
					break;
				case gpMsgCommentError:
					logger.outPrintln("gpMsgCommentError");
					done = true;
					parseerror = true;
					break;
				case gpMsgInternalError:
					logger.outPrintln("gpMsgInternalError");
					done = true;
					parseerror = true;
					break;
				}
			}
			// Parsing is done, close the loaded file
			try {
				// Closing comes before the result is read; a ParserException here is logged and
				// rethrown as a RuntimeException.
				parser.closeFile();
				NKNode node ;
				if (!parseerror) {
					// After acceptance the current reduction is the start rule, whose first token
					// holds the root node its case stored.
					node = (NKNode)parser.currentReduction().getToken(0).getData();
				} else {
					logger.errPrintln("PARSE ERROR");
					node = null;
				}

				return node;
			} 
			catch (ParserException parse) {
				logger.outPrintln("**PARSER ERROR**\n" + parse.toString());
				throw new RuntimeException("NKS parse error.");
			}
		}

		/**
		 * Copies the value of child dollarIdx into this reduction's slot. The child must be a
		 * nonterminal, because its data is cast to Reduction; passing a terminal's index raises
		 * ClassCastException.
		 */
		private void dollarDollarSetToDollar(int dollarIdx) {
			parser.currentReduction().getToken(0)
				.setData(((Reduction)parser.currentReduction()
						.getToken(dollarIdx).getData())
						.getToken(0).getData());
		}

		/**
		 * The first token of the current reduction is where a rule's value lives, and writing it
		 * overwrites child 0's own data.
		 */
		private void dollarDollarSetTo(Object data) {
			parser.currentReduction().getToken(0)
				.setData(data);
		}

		/**
		 * A terminal child yields its LinedToken, a nonterminal yields the value stored in that
		 * reduction's first token, and a null token or an empty reduction whose first token is
		 * null yields null, which the optional rules check for. Indexes above the token count are
		 * rejected.
		 */
		private Object dollar(int idx) {
			if(idx > parser.currentReduction().getTokenCount())
				throw new RuntimeException("Wrong use of $ operator!!");
			Token tok = parser.currentReduction().getToken(idx);
			Object o;
			if (tok == null) {
				o = null;
			} else {
				o = tok.getData();
				if (o instanceof Reduction)
					if (((Reduction)o).getToken(0) == null)
						o = null;
					else
						o = ((Reduction)o).getToken(0).getData();
			}
			return o;
		}
		
		/**
		 * Meant for terminals: the cast fails if the child holds a Reduction.
		 */
		private LinedToken tokenDollar(int idx) {
			Token tok = parser.currentReduction().getToken(idx);
			return tok == null ? null : (LinedToken) tok.getData();
		}
		

		/**
		 * Gives null when the parser has no current token, which GOLDParser signals with
		 * EmptyStackException.
		 */
		private synchronized LinedToken getCurrentToken() {
			LinedToken token=null;
			try {
				token = (LinedToken)parser.currentToken().getData();
			}catch(EmptyStackException e){
				// when no current token
			}
			return token;
		}

		private synchronized List<SemanticError> getErrors() { return errors; }

		private synchronized int currentLineNumber(){ return parser.currentLineNumber(); }

		/**
		 * A plain claim flag that does not count re-entry, so a second tryLock from the same
		 * thread also fails.
		 */
		private static class ParserLock {
			
			private boolean locked = false;
			
			/**
			 * Test and set happen together under the monitor, so of two racing callers only one
			 * gets true.
			 */
			private synchronized boolean tryLock() {
				boolean z = true;
				if(locked)
					z = false;
				else
					locked = true;
				return z;
			}
			
			/**
			 * Does not check who holds the flag; the only caller is NKSParser.parseNKS, right
			 * after its own successful tryLock.
			 */
			private synchronized void unlock() {
				locked = false;
			}

		}
	}

}
