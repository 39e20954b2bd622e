/*
 * Parses the .nko, .nke and .nkt files with a grammar that is loaded on each run, and collects
 * every parse error into one SemanticCheckResult. It then runs a fresh semantic check visitor over
 * each script that parsed. performSemanticCheck must run first: it creates the parser and stores
 * the three scripts, which checkArbitraryString and getParsedScriptSet reuse later. Every visitor
 * gets the same options, class path and flags getter. Every visitor also gets a script set holding
 * all three scripts, so a check in one file can look into the others.
 */
package com.veldevo.nks.checker;

import com.veldevo.nks.checker.checkresult.NKSEventParseError;
import com.veldevo.nks.checker.checkresult.NKSObjectParseError;
import com.veldevo.nks.checker.checkresult.NKSTextParseError;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.checkvisitor.NKSemanticCheckVisitor;
import com.veldevo.nks.engine.FlagsGetter;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.NKSClassPath;
import com.veldevo.nks.language.parser.CommentParser;
import com.veldevo.nks.language.parser.NKSParser;
import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.utils.FileResourceLoader;
import com.veldevo.utils.Logger;

import java.io.File;
import java.io.IOException;

public class NKSSemanticChecker {

	// ----------------------------------------------------------------------------------
	// constructors and private fields:
	// ---------------------------------------------------------
	NKSParser parser;
	File nkoFile;
	File nkeFile;
	File nktFile;
	File grammar;
	NKSCheckerOptions options;
	NKSClassPath classPath;
	FlagsGetter flagGetter;

	/**
	 * Node from the last checkArbitraryString call; it is null before any call and after a string
	 * that failed to parse.
	 */
	NKNode parsedNode;
	/**
	 * Scripts stored by the last performSemanticCheck. Each is null before that run, and stays
	 * null if its file failed to parse or threw.
	 */
	NKOScript nkoScript;
	NKEScript nkeScript;
	NKTScript nktScript;

	/**
	 * Logger handed to the parser. Every level, normal output and profile tags go to standard
	 * error, and setEnable leaves it always enabled.
	 */
	Logger logger = new Logger() {
		@Override
		public void errPrintln(String str) {
			System.err.println(str);
		}

		@Override
		public boolean isEnable() {
			return true;
		}

		@Override
		public void logd(String tag, String str) {
			System.err.println(str);
		}

		@Override
		public void loge(String tag, String str) {
			System.err.println(str);
		}

		@Override
		public void logi(String tag, String str) {
			System.err.println(str);
		}

		@Override
		public void logv(String tag, String str) {
			System.err.println(str);
		}

		@Override
		public void logw(String tag, String str) {
			System.err.println(str);
		}

		@Override
		public void outPrintln(String str) {
			System.err.println(str);
		}

		@Override
		public void profile(String tag) {
			System.err.println(tag);
		}

		@Override
		public void sendErrorMail(Exception e) {

		}

		@Override
		public void setEnable(boolean arg0) {

		}
	};

	/**
	 * Takes the caller's options and class path; flagGetter stays null unless setFlagGetter is
	 * called later.
	 */
	public NKSSemanticChecker(File grammar, File nkoFile, File nkeFile, File nktFile, NKSClassPath classPath,
			NKSCheckerOptions options) {
		super();
		this.nkoFile = nkoFile;
		this.nkeFile = nkeFile;
		this.nktFile = nktFile;
		this.grammar = grammar;
		this.classPath = classPath;
		this.options = options;
	}

	/**
	 * Uses an empty class path and default options, so function resolution checking stays on.
	 */
	public NKSSemanticChecker(File grammar, File nkoFile, File nkeFile, File nktFile, FlagsGetter flagGetter) {
		super();
		this.flagGetter = flagGetter;
		this.nkoFile = nkoFile;
		this.nkeFile = nkeFile;
		this.nktFile = nktFile;
		this.grammar = grammar;
		this.classPath = new NKSClassPath();
		this.options = new NKSCheckerOptions();
	}

	/**
	 * Like the previous constructor but with a given class path, and it turns function resolution
	 * checking off.
	 */
	public NKSSemanticChecker(File grammar, File nkoFile, File nkeFile, File nktFile, NKSClassPath classPath,
			FlagsGetter flagGetter) {
		super();
		this.flagGetter = flagGetter;
		this.nkoFile = nkoFile;
		this.nkeFile = nkeFile;
		this.nktFile = nktFile;
		this.grammar = grammar;
		this.classPath = classPath;
		this.options = new NKSCheckerOptions();
		options.setCheckFunctionResolution(false);
	}

	// ---------------------------------------------------------------------------------------
	// public accessors
	// ---------------------------------------------------------
	public FlagsGetter getFlagGetter() {
		return flagGetter;
	}

	public void setFlagGetter(FlagsGetter flagGetter) {
		this.flagGetter = flagGetter;
	}

	/**
	 * Builds a new set from the scripts of the last performSemanticCheck; its fields are null
	 * before that run and for files that did not parse.
	 */
	public NKScriptSet getParsedScriptSet() {
		NKScriptSet scriptSet = new NKScriptSet();
		scriptSet.setNko(nkoScript);
		scriptSet.setNke(nkeScript);
		scriptSet.setNkt(nktScript);
		return scriptSet;
	}

	// ---------------------------------------------------------------------------------------
	// public methods:
	// ---------------------------------------------------------
	// performs parsing and then all the semantic checks on the files specified in
	// the constructor.
	public SemanticCheckResult performSemanticCheck() {
		// initializes the parser:
		SemanticCheckResult result = new SemanticCheckResult();
		// The parser is recreated on every run, and checkArbitraryString later parses with this
		// instance.
		parser = new NKSParser();
		parser.loadGrammar(new FileResourceLoader(grammar), logger);

		// parses the files:
		nkoScript = null;
		// Each file is parsed in its own try. An exception in one file is printed, reported as that
		// file's parse error, and does not stop the other files from being parsed and checked.
		try {
			nkoScript = parser.parseNKO(new FileResourceLoader(nkoFile), logger);
			result.addAll(parser.getErrors());
			// A null script with no exception means the parse failed. The error points at the
			// current token when there is one, otherwise at the parser's line number.
			if (nkoScript == null) {
				if (parser.getCurrentToken() != null) {
					result.addError(new NKSObjectParseError(parser.getCurrentToken()));
				} else {
					result.addError(new NKSObjectParseError(parser.currentLineNumber()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.addError(new NKSObjectParseError(parser.currentLineNumber()));
		}

		// Reset before parsing, so a failed parse never leaves the script from an earlier run in
		// place; the same holds for nktScript.
		nkeScript = null;
		try {
			nkeScript = parser.parseNKE(new FileResourceLoader(nkeFile), logger);
			result.addAll(parser.getErrors());
			if (nkeScript == null) {
				if (parser.getCurrentToken() != null) {
					result.addError(new NKSEventParseError(parser.getCurrentToken()));
				} else {
					result.addError(new NKSEventParseError(parser.currentLineNumber()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.addError(new NKSEventParseError(parser.currentLineNumber()));
		}

		nktScript = null;
		try {
			nktScript = parser.parseNKT(new FileResourceLoader(nktFile), logger);
			result.addAll(parser.getErrors());
			if (nktScript == null) {
				if (parser.getCurrentToken() != null) {
					result.addError(new NKSTextParseError(parser.getCurrentToken()));
				} else {
					result.addError(new NKSTextParseError(parser.currentLineNumber()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.addError(new NKSTextParseError(parser.currentLineNumber()));
		}

		// creates the scriptSet:
		NKScriptSet scriptSet = new NKScriptSet();
		// All three scripts, including nulls for failed files, go into one set that every visitor
		// shares.
		scriptSet.setNko(nkoScript);
		scriptSet.setNke(nkeScript);
		scriptSet.setNkt(nktScript);

		// creates visitor and performs the checks:
		if (nktScript != null) {
			// Each script gets its own visitor, but all of them add errors to the same result; the
			// order is text script, then event script, then object script.
			NKSemanticCheckVisitor visitor = new NKSemanticCheckVisitor(options, result, classPath, scriptSet,
					flagGetter);
			nktScript.accept(visitor);
		}
		if (nkeScript != null) {
			NKSemanticCheckVisitor visitor = new NKSemanticCheckVisitor(options, result, classPath, scriptSet,
					flagGetter);
			nkeScript.accept(visitor);
		}
		if (nkoScript != null) {
			NKSemanticCheckVisitor visitor = new NKSemanticCheckVisitor(options, result, classPath, scriptSet,
					flagGetter);
			nkoScript.accept(visitor);
		}

		// Comments are attached only when parsing and all checks reported no errors. An
		// IOException here is printed and does not change the returned result.
		if (!result.hasErrors()) {
			try {
				CommentParser commentParser = new CommentParser();
				commentParser.parseComments(new FileResourceLoader(nkoFile), nkoScript);
				commentParser.parseComments(new FileResourceLoader(nkeFile), nkeScript);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	// parses and checks an arbitrary String against the scripts parsed last
	public SemanticCheckResult checkArbitraryString(String str) {
		SemanticCheckResult result = new SemanticCheckResult();
		// Needs an earlier performSemanticCheck, which creates the parser. The string is checked
		// against the scripts stored by that run, and the files are not read again.
		parsedNode = parser.parseString(str, logger);
		result.addAll(parser.getErrors());
		if (parsedNode == null) {
			// On a failed parse the error is reported as a text parse error at the current token.
			result.addError(new NKSTextParseError(parser.getCurrentToken()));
		} else {
			// performs the check:
			NKSemanticCheckVisitor visitor = new NKSemanticCheckVisitor(options, result, classPath, getParsedScriptSet(),
					flagGetter);
			parsedNode.accept(visitor);
		}

		return result;
	}

	// -----------------------------------------------------------------------
	// accessors
	// ---------------------------------------------------------

	public NKNode getParsedNode() {
		return parsedNode;
	}
}
