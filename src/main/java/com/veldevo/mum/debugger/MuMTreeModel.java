/*
 * Presents a parse tree to Swing as an outline of statements. The children of the program node and
 * of block nodes are the entries of their linked statement lists. A for or while node has its body
 * as its only child, and an if node has a then branch plus an optional else branch. All other node
 * types are leaves. The tree is read-only, and listeners learn of changes only through
 * fireTreeModelChanged, which reports the whole structure as changed from the root.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.language.parsetree.BinaryNode;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class MuMTreeModel implements TreeModel {

	ArrayList<TreeModelListener> listeners = new ArrayList<>();
	BinaryNode parseTree;
	
	public MuMTreeModel(BinaryNode parseTree) {
		this.parseTree = parseTree;
	}

	@Override
	public void addTreeModelListener(final TreeModelListener listener) {
		listeners.add(listener);
	}


	@Override
	public Object getChild(final Object parent, final int index) {
		final BinaryNode node = (BinaryNode) parent;
		BinaryNode result = null;
		switch (node.getNodeType()) {
		case MUM:
			// The program's statement list hangs off the right; each list cell holds a statement
			// on its left and the next cell on its right, so index 2 resolves to
			// right.right.right.left.
			BinaryNode list = node.getRight();
			for (int i = 0; i < index; ++i) {
				list = list.getRight();
			}
			result = list.getLeft();
			break;
		case STMT_BLOCK:
			// A block's statement list hangs off the left instead, and is walked the same way.
			BinaryNode blocklist = node.getLeft();
			for (int i = 0; i < index; ++i) {
				blocklist = blocklist.getRight();
			}
			result = blocklist.getLeft();
			break;
		
		// one child
		case STMT_FOR:
			// The body of a for loop sits at right.right, next to the update at right.left.
			result = node.getRight().getRight();
			break;
		case STMT_WHILE:
			result = node.getRight();
			break;
			
			// two children
		case STMT_ITE:
			// right.left is the then branch and right.right the else branch; any index other than
			// 0 selects else.
			result = node.getRight().getLeft();
			BinaryNode elsebranch = node.getRight().getRight();
			if (index != 0) {
				result = elsebranch;
			}
			break;
		default:
			// Leaf types throw, so callers must not ask for children of a node whose getChildCount
			// is 0.
			throw new RuntimeException("No such child: " + index);
		}
		return result;
	}

	@Override
	public int getChildCount(final Object parent) {
		final BinaryNode node = (BinaryNode) parent;
		int count = 0;
		switch (node.getNodeType()) {
		case MUM:
			BinaryNode list = node.getRight();
			// listGetLength must agree with the cell walk in getChild, or that walk runs past the
			// end of the list.
			count = list.listGetLength();
			break;
		case STMT_BLOCK:
			BinaryNode blocklist = node.getLeft();
			count = blocklist.listGetLength();
			break;
			// one child
		case STMT_FOR:
		case STMT_WHILE:
			count = 1;
			break;
			// two children
		case STMT_ITE:
			// A null else branch means the if node has only its then branch as a child.
			if (node.getRight().getRight() != null) {
				count = 2;
			} else {
				count = 1;
			}
			break;
		default:
		}
		return count;
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		// Children are compared by identity, and getChild walks the list again for each index, so
		// the cost grows with the square of the list length.
		for (int i = 0; i < getChildCount(parent); ++i) {
			if (getChild(parent, i) == child) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object getRoot() {
		return parseTree;
	}

	@Override
	public boolean isLeaf(final Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public void removeTreeModelListener(final TreeModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue) {}
	
	public void fireTreeModelChanged() {
		for (TreeModelListener listener: listeners) {
			// The event path is the root alone, so views rebuild the entire tree.
			listener.treeStructureChanged(new TreeModelEvent(this, new Object[]{parseTree}));
		}
	}

}
