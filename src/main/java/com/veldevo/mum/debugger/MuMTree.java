/*
 * JTree that labels each parse-tree node with a short, code-like summary. Loops and conditionals
 * show only their header, blocks show braces, the program root shows a fixed title, and simple
 * statements are printed in full through BinaryNodeUtils.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.BinaryNodeUtils;

import javax.swing.JTree;

public class MuMTree extends JTree {
	
	@Override
	public String convertValueToText(final Object value, final boolean selected, final boolean expanded, final boolean leaf,
			final int row, final boolean hasFocus) {
		
		// Values that are not BinaryNodes get an empty label.
		if (!(value instanceof BinaryNode)) {
			return "";
		}
		
		final BinaryNode node = (BinaryNode) value;
		
		String result = printCode(node);
		
		return result;
	
	}

	private String printCode(final BinaryNode node) {
		
		switch (node.getNodeType()) {
		case MUM:
			return "MuM Program";
		case STMT_ASSIGNMENT:
			return BinaryNodeUtils.get().printCode(node);
		case STMT_BLOCK:
			return "{}";
		case STMT_FOR:
			// A for node keeps its init and condition under left.left and left.right and its
			// update under right.left; its body, at right.right, is not printed.
			return "for{ " +
					BinaryNodeUtils.get().printCode(node.getLeft().getLeft()) + "; " +
					BinaryNodeUtils.get().printCode(node.getLeft().getRight()) + "; " +
					BinaryNodeUtils.get().printCode(node.getRight().getLeft()) + " }";
		case STMT_ITE:
			return "if (" + BinaryNodeUtils.get().printCode(node.getLeft()) + ")";
		case STMT_WHILE:
			return "while (" + BinaryNodeUtils.get().printCode(node.getLeft()) + ")";
		case STMT_MMINUS:
		case STMT_PPLUS:
		case STMT_SELFASS:
		case STMT_VARDEC:
			return BinaryNodeUtils.get().printCode(node);
		// Node types not listed get a null label.
		default:
			return null;
		}
		
	}

}
