/*
 * Parses text with grammar tables read from a compiled file into arrays of symbols, character
 * sets, rules, DFA states and LALR states. The tables must load before openInputStream, which
 * seeds the parse stack with the initial LALR state only when they did. The caller then calls
 * parse again and again, acting on each message, until accept or an error. parse pulls tokens from
 * nextToken, which runs the DFA through lex and skips whitespace and comments. It shifts and
 * reduces Tokens whose state field holds their LALR state, while advance counts lines as the text
 * is consumed.
 */
package com.veldevo.utils.goldmodified;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Stack;

/**
 * LALR(1) parser driven by a compiled grammar table (CGT v1): a DFA lexer over the input text and
 * the LALR action table. Each call to {@link #parse()} runs until the next message of
 * {@link GPMessageConstants}.
 */
public class GOLDParser implements GPMessageConstants {

	private static final String HEADER = "GOLD Parser Tables/v1.0";

	private static final int ACTION_SHIFT = 1;
	private static final int ACTION_REDUCE = 2;
	private static final int ACTION_GOTO = 3;
	private static final int ACTION_ACCEPT = 4;

	// grammar tables
	private boolean loaded;
	/**
	 * Indexed by table index; symbolEnd and symbolError point at entries of this array.
	 */
	private Symbol[] symbols;
	private BitSet[] charSets;
	private Rule[] rules;
	private int dfaInit;
	private boolean[] dfaAccepts;
	private int[] dfaAcceptSymbol;
	private int[][] dfaEdges; // per state: charset, target, charset, target...
	private int lalrInit;
	private int[][] lalrActions; // per state: symbol, action, target, ...
	private Symbol symbolEnd;
	private Symbol symbolError;

	// parse state
	private String input = "";
	private int position;
	private int line = 1;
	/**
	 * line is where the scanner stands; tokenLine is the line on which the token read last begins.
	 */
	private int tokenLine = 1;
	/**
	 * In this code it holds at most one token, the look-ahead, since a token is pushed only when
	 * the stack is empty.
	 */
	private final Stack<Token> inputTokens = new Stack<Token>();
	private final Stack<Token> stack = new Stack<Token>();
	private Reduction reduction;
	private boolean trimReductions = true;

	/**
	 * Loads a compiled grammar table from a file.
	 */
	public void loadCompiledGrammar(String path) throws ParserException {
		// The stream is closed even when reading fails, and any IOException is rethrown as a
		// ParserException.
		try (InputStream in = new FileInputStream(path)) {
			readTables(new DataInputStream(in));
		} catch (IOException e) {
			throw new ParserException("Cannot read grammar table " + path + ": " + e, e);
		}
	}

	private void readTables(DataInputStream in) throws IOException, ParserException {
		// Cleared first, so a table that fails to read leaves parse returning the not-loaded
		// message.
		loaded = false;
		if (!HEADER.equals(readString(in))) {
			throw new ParserException("Not a CGT v1 grammar table");
		}
		// The start symbol is only checked for presence below, not used for parsing.
		int startSymbol = -1;
		// Rule records are resolved only after every symbol record exists, because rule bodies
		// refer to symbols by index.
		List<Object[]> symbolRecords = new ArrayList<Object[]>();
		List<Object[]> ruleRecords = new ArrayList<Object[]>();
		while (true) {
			int b = in.read();
			if (b == -1) {
				break;
			}
			// Every record is an 'M', then a 16-bit entry count, then that many typed entries, the
			// first of which is the record code.
			if (b != 'M') {
				throw new ParserException("Bad record in grammar table");
			}
			int count = readUInt16(in);
			Object[] entries = new Object[count];
			for (int i = 0; i < count; i++) {
				entries[i] = readEntry(in);
			}
			int code = ((Integer) entries[0]).intValue();
			switch (code) {
			case 'P':
				startSymbol = (Integer) entries[6];
				break;
			case 'T':
				symbols = new Symbol[(Integer) entries[1]];
				charSets = new BitSet[(Integer) entries[2]];
				rules = new Rule[(Integer) entries[3]];
				int dfaCount = (Integer) entries[4];
				dfaAccepts = new boolean[dfaCount];
				dfaAcceptSymbol = new int[dfaCount];
				dfaEdges = new int[dfaCount][];
				lalrActions = new int[(Integer) entries[5]][];
				break;
			case 'I':
				dfaInit = (Integer) entries[1];
				lalrInit = (Integer) entries[2];
				break;
			case 'C': {
				BitSet set = new BitSet();
				String chars = (String) entries[2];
				for (int i = 0; i < chars.length(); i++) {
					set.set(chars.charAt(i));
				}
				charSets[(Integer) entries[1]] = set;
				break;
			}
			case 'S':
				symbolRecords.add(entries);
				break;
			case 'R':
				ruleRecords.add(entries);
				break;
			case 'D': {
				int index = (Integer) entries[1];
				dfaAccepts[index] = (Boolean) entries[2];
				dfaAcceptSymbol[index] = (Integer) entries[3];
				// Layout: index, accept flag, accept symbol, one entry not read, then triples of
				// char set, target and one entry not read; e.g. count 11 gives n = (11 - 5) / 3 =
				// 2 edges stored as 4 ints.
				int n = (count - 5) / 3;
				int[] edges = new int[n * 2];
				for (int i = 0; i < n; i++) {
					edges[i * 2] = (Integer) entries[5 + i * 3];
					edges[i * 2 + 1] = (Integer) entries[6 + i * 3];
				}
				dfaEdges[index] = edges;
				break;
			}
			case 'L': {
				int index = (Integer) entries[1];
				// Layout: index, one entry not read, then groups of symbol, action, target and one
				// entry not read; e.g. count 11 gives n = 2 actions stored as 6 ints.
				int n = (count - 3) / 4;
				int[] actions = new int[n * 3];
				for (int i = 0; i < n; i++) {
					actions[i * 3] = (Integer) entries[3 + i * 4];
					actions[i * 3 + 1] = (Integer) entries[4 + i * 4];
					actions[i * 3 + 2] = (Integer) entries[5 + i * 4];
				}
				lalrActions[index] = actions;
				break;
			}
			default:
				throw new ParserException("Unknown record " + (char) code + " in grammar table");
			}
		}
		if (symbols == null) {
			throw new ParserException("Grammar table has no counts record");
		}
		for (Object[] e : symbolRecords) {
			int index = (Integer) e[1];
			// The kind comes from entry 3; entry 2 is not read.
			symbols[index] = new Symbol(index, (Integer) e[3]);
			if (symbols[index].getKind() == Symbol.END) {
				symbolEnd = symbols[index];
			} else if (symbols[index].getKind() == Symbol.ERROR) {
				symbolError = symbols[index];
			}
		}
		for (Object[] e : ruleRecords) {
			int index = (Integer) e[1];
			// Entry 2 is the head, entry 3 is not read and the body starts at entry 4, so a record
			// of 4 entries gives an empty body.
			Symbol[] body = new Symbol[e.length - 4];
			for (int i = 0; i < body.length; i++) {
				body[i] = symbols[(Integer) e[4 + i]];
			}
			rules[index] = new Rule(index, symbols[(Integer) e[2]], body);
		}
		if (startSymbol < 0 || symbolEnd == null || symbolError == null) {
			throw new ParserException("Grammar table is incomplete");
		}
		loaded = true;
	}

	private static Object readEntry(DataInputStream in) throws IOException, ParserException {
		int type = in.read();
		switch (type) {
		case 'E':
			return null;
		case 'b':
			return Integer.valueOf(in.readUnsignedByte());
		case 'B':
			return Boolean.valueOf(in.readUnsignedByte() != 0);
		case 'I':
			// The 16-bit value is taken as signed, so 0xFFFF becomes -1.
			return Integer.valueOf((short) readUInt16(in));
		case 'S':
			return readString(in);
		default:
			throw new ParserException("Bad entry type in grammar table");
		}
	}

	private static int readUInt16(DataInputStream in) throws IOException {
		int lo = in.read();
		int hi = in.read();
		if (hi == -1) {
			throw new EOFException();
		}
		// Little-endian: bytes 0x34 then 0x12 give 0x1234.
		return lo | (hi << 8);
	}

	private static String readString(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		// Strings are 16-bit character codes ended by a 0 code.
		while ((c = readUInt16(in)) != 0) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * Starts a parse of the given UTF-8 text. The stream is read whole and closed.
	 */
	public void openInputStream(InputStream inputStream) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = inputStream.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// what was read is parsed; the parse then ends at the break
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// the text is already read
			}
		}
		input = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		// A leading byte-order mark is dropped so it cannot become part of the first token.
		if (input.startsWith("\uFEFF")) {
			input = input.substring(1);
		}
		position = 0;
		line = 1;
		tokenLine = 1;
		inputTokens.clear();
		stack.clear();
		reduction = null;
		// Without tables no start token is pushed, which keeps parse returning the not-loaded
		// message.
		if (loaded) {
			Token start = new Token(null, null);
			start.state = lalrInit;
			stack.push(start);
		}
	}

	/**
	 * With trimming on, a rule whose body is a single nonterminal gives no reduction.
	 */
	public void setTrimReductions(boolean trimReductions) {
		this.trimReductions = trimReductions;
	}

	/**
	 * Ends the parse of the current input.
	 */
	public void closeFile() throws ParserException {
		input = "";
		position = 0;
	}

	/**
	 * The look-ahead token. Throws EmptyStackException when there is none.
	 */
	public Token currentToken() {
		return inputTokens.peek();
	}

	/**
	 * The reduction made last; after accept, the start rule's.
	 */
	public Reduction currentReduction() {
		return reduction;
	}

	/**
	 * The 1-based line on which the token read last starts.
	 */
	public int currentLineNumber() {
		return tokenLine;
	}

	/**
	 * Drops the look-ahead token.
	 */
	public Token popInputToken() {
		return inputTokens.pop();
	}

	/**
	 * Runs the parser until the next message.
	 */
	public int parse() throws ParserException {
		if (!loaded || stack.isEmpty()) {
			return gpMsgNotLoadedError;
		}
		while (true) {
			// A new token is read only when there is no look-ahead, and the call returns at once,
			// so the caller sees every token before the next call acts on it.
			if (inputTokens.isEmpty()) {
				Token token = nextToken();
				if (token == null) {
					// Null means the input ended inside a block comment.
					return gpMsgCommentError;
				}
				inputTokens.push(token);
				// The error token stays as the look-ahead after being reported.
				if (token.getParentSymbol() == symbolError) {
					return gpMsgLexicalError;
				}
				return gpMsgTokenRead;
			}
			Token lookahead = inputTokens.peek();
			int[] actions = lalrActions[stack.peek().state];
			int index = findAction(actions, lookahead.getParentSymbol().getTableIndex());
			if (index < 0) {
				return gpMsgSyntaxError;
			}
			switch (actions[index + 1]) {
			// Accept pops nothing, so the stack and the look-ahead stay as they are.
			case ACTION_ACCEPT:
				return gpMsgAccept;
			case ACTION_SHIFT:
				// The shifted token carries its target state on the stack.
				lookahead.state = actions[index + 2];
				stack.push(inputTokens.pop());
				break;
			case ACTION_REDUCE: {
				Rule rule = rules[actions[index + 2]];
				int n = rule.getSymbolCount();
				Token head;
				// A trimmed reduction passes the single child's data up to the head token, leaves
				// the last reduction unchanged, sends no message and lets the loop continue.
				boolean trim = trimReductions && n == 1
						&& rule.getSymbol(0).getKind() == Symbol.NONTERMINAL;
				if (trim) {
					Token child = stack.pop();
					head = new Token(rule.getRuleNonterminal(), child.getData());
				} else {
					Token[] body = new Token[n];
					// Tokens are popped right to left, so body[0] is the leftmost symbol of the
					// rule.
					for (int i = n - 1; i >= 0; i--) {
						body[i] = stack.pop();
					}
					reduction = new Reduction(rule, body);
					head = new Token(rule.getRuleNonterminal(), reduction);
				}
				// The goto is looked up in the state left on top after the pops; a missing goto
				// gives the internal error message.
				int[] gotoActions = lalrActions[stack.peek().state];
				int g = findAction(gotoActions, rule.getRuleNonterminal().getTableIndex());
				if (g < 0 || gotoActions[g + 1] != ACTION_GOTO) {
					return gpMsgInternalError;
				}
				head.state = gotoActions[g + 2];
				stack.push(head);
				if (!trim) {
					return gpMsgReduction;
				}
				break;
			}
			default:
				return gpMsgInternalError;
			}
		}
	}

	private static int findAction(int[] actions, int symbol) {
		// Actions are stored as triples; the returned index points at the symbol, so +1 is the
		// action and +2 the target.
		for (int i = 0; i < actions.length; i += 3) {
			if (actions[i] == symbol) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads the next token that the parser sees, skipping whitespace and comments. Returns null
	 * when the input ends inside a block comment.
	 */
	private Token nextToken() {
		while (true) {
			// Set on every pass, so skipped whitespace and comments move it on and it ends as the
			// line where the returned token starts.
			tokenLine = line;
			if (position >= input.length()) {
				// At the end of the input every call returns a fresh end token with empty text.
				return new Token(symbolEnd, "");
			}
			int[] match = lex(position);
			if (match == null) {
				// one character that starts no token
				String text = input.substring(position, position + 1);
				advance(position + 1);
				return new Token(symbolError, text);
			}
			Symbol symbol = symbols[match[0]];
			int end = match[1];
			switch (symbol.getKind()) {
			case Symbol.WHITESPACE:
				advance(end);
				break;
			case Symbol.COMMENT_LINE: {
				// A line comment runs up to, but not over, the next '\r' or '\n', which the next
				// pass reads as ordinary text.
				int eol = end;
				while (eol < input.length() && input.charAt(eol) != '\n' && input.charAt(eol) != '\r') {
					eol++;
				}
				advance(eol);
				break;
			}
			case Symbol.COMMENT_START:
				advance(end);
				if (!skipBlockComment()) {
					return null;
				}
				break;
			default: {
				String text = input.substring(position, end);
				advance(end);
				return new Token(symbol, text);
			}
			}
		}
	}

	/**
	 * Skips a block comment whose start was read, nesting on further starts. False when the
	 * input ends first.
	 */
	private boolean skipBlockComment() {
		int depth = 1;
		while (position < input.length()) {
			int[] match = lex(position);
			// Starts and ends are counted, e.g. start, start, end, end gives depths 1, 2, 1, 0;
			// anything else is skipped one character at a time.
			if (match != null && symbols[match[0]].getKind() == Symbol.COMMENT_END) {
				advance(match[1]);
				if (--depth == 0) {
					return true;
				}
			} else if (match != null && symbols[match[0]].getKind() == Symbol.COMMENT_START) {
				advance(match[1]);
				depth++;
			} else {
				advance(position + 1);
			}
		}
		return false;
	}

	/**
	 * Runs the DFA from start; returns {symbol, end} of the longest match, or null.
	 */
	private int[] lex(int start) {
		int state = dfaInit;
		int acceptSymbol = -1;
		int acceptEnd = start;
		int pos = start;
		while (true) {
			// Acceptance is checked before the end-of-input test, so a match that ends on the last
			// character is still recorded.
			if (dfaAccepts[state]) {
				acceptSymbol = dfaAcceptSymbol[state];
				acceptEnd = pos;
			}
			if (pos >= input.length()) {
				break;
			}
			char c = input.charAt(pos);
			int[] edges = dfaEdges[state];
			int target = -1;
			for (int i = 0; i < edges.length; i += 2) {
				// The first edge whose character set holds c is taken.
				if (charSets[edges[i]].get(c)) {
					target = edges[i + 1];
					break;
				}
			}
			if (target < 0) {
				break;
			}
			state = target;
			pos++;
		}
		// The longest match wins: if states accept after 1 and 3 characters but not after 2, the
		// returned end is start + 3.
		return acceptSymbol < 0 ? null : new int[] { acceptSymbol, acceptEnd };
	}

	/**
	 * Moves the position to end, counting the lines passed ("\r\n", "\n" and "\r" each end one).
	 */
	private void advance(int end) {
		for (int i = position; i < end; i++) {
			char c = input.charAt(i);
			// A '\r' directly before '\n' is not counted, so "\r\n" ends one line; e.g.
			// "a\r\nb\rc" adds 2.
			if (c == '\n' || (c == '\r' && (i + 1 >= input.length() || input.charAt(i + 1) != '\n'))) {
				line++;
			}
		}
		position = end;
	}
}
