/*
 * Parses one MuM script with the grammar table mumparser.cgt and walks the BinaryNode tree to
 * check node types, operator user data and line numbers. The root's left side leads to the
 * declaration block. Its right side is a chain of statements: each link holds one statement as its
 * left child and the rest of the chain as its right child.
 */
package com.veldevo.mum.language.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.MuMOperator;
import com.veldevo.mum.language.parsetree.MumNodeType;
import com.veldevo.utils.FileResourceLoader;

/**
 * The MuM table (built from grammar/mum.grm) driven by MuMParser through the goldmodified engine.
 */
public class MuMParserTest {

	private static BinaryNode parse(String text) {
		MuMParser parser = new MuMParser();
		parser.loadGrammar(new FileResourceLoader(new File("mumparser.cgt")));
		return parser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void scriptParsesWithPrecedenceAndLines() {
		BinaryNode root = parse("global {\n  float t;\n}\n/* effect */\n"
				+ "x = 1 + 2 * 3; // sum\n"
				+ "y = (1 + 2) * initial(t);\n"
				+ "if (x > 2 && y < 1) x++; else { y -= 1.5; }\n");
		assertEquals(MumNodeType.MUM, root.getNodeType());
		assertEquals(MumNodeType.GLOBAL_DECS, root.getLeft().getLeft().getNodeType());
		BinaryNode first = root.getRight().getLeft();
		assertEquals(MumNodeType.STMT_ASSIGNMENT, first.getNodeType());
		assertEquals(5, first.getLineNumber());
		BinaryNode sum = first.getRight();
		// 1 + 2 * 3 gives PLUS at the top with TIMES as its right operand, so * binds tighter than
		// +.
		assertEquals(MuMOperator.PLUS, sum.getUserData());
		assertEquals(MuMOperator.TIMES, sum.getRight().getUserData());
		BinaryNode product = root.getRight().getRight().getLeft().getRight();
		// The brackets turn this around: TIMES is at the top, PLUS is its left operand, and
		// initial(t) is an EXP_INIT node on the right.
		assertEquals(MuMOperator.TIMES, product.getUserData());
		assertEquals(MuMOperator.PLUS, product.getLeft().getUserData());
		assertEquals(MumNodeType.EXP_INIT, product.getRight().getNodeType());
		assertEquals(MumNodeType.STMT_ITE, root.getRight().getRight().getRight().getLeft().getNodeType());
	}
}
