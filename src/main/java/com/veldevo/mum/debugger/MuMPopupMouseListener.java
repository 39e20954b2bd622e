/*
 * Shows a context menu on a JTree of parse-tree nodes so the user can set or clear a breakpoint on
 * a statement in the shared Breakpoints object. Both press and release are checked because Swing
 * platforms differ on which of them is the popup trigger. The menu is rebuilt on each trigger, so
 * its label reflects the node's current breakpoint state.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.language.parsetree.BinaryNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class MuMPopupMouseListener extends MouseAdapter {
	
	private Breakpoints breakpoints;
	
	public MuMPopupMouseListener(Breakpoints breakpoints) {
		this.breakpoints = breakpoints;
	}

	private void myPopupEvent(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      JTree tree = (JTree) e.getSource();
      TreePath path = tree.getPathForLocation(x, y);
      // A click outside any row gives no path, and no menu appears.
      if (path == null) {
    	  return;
      }
      // The clicked row is selected first, so the menu's target is the highlighted node.
      tree.setSelectionPath(path);
      // The cast assumes every node in the tree is a BinaryNode.
      BinaryNode obj = (BinaryNode) path.getLastPathComponent();
      JPopupMenu popupMenu = getPopupMenu(obj);
      if (popupMenu != null) {
    	  popupMenu.show(tree, x, y);
      }
    }
	
	@Override
    public void mousePressed(MouseEvent e) {
      if (e.isPopupTrigger()) {
        myPopupEvent(e);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
        myPopupEvent(e);
      }
    }

	/**
	 * Only statement node types get a menu; for any other type this returns null and no popup is
	 * shown.
	 */
	private JPopupMenu getPopupMenu(final BinaryNode node) {
		switch(node.getNodeType()) {
		case STMT_ASSIGNMENT:
		case STMT_BLOCK:
		case STMT_FOR:
		case STMT_ITE:
		case STMT_WHILE:
		case STMT_MMINUS:
		case STMT_SELFASS:
		case STMT_PPLUS:
		case STMT_VARDEC:
			JPopupMenu popupMenu = new JPopupMenu();
			JMenuItem menuSetBreakPoint;
			// The label and action are fixed when the menu is built: "BreakPointを削除" removes the
			// breakpoint and "BreakPointを設定" sets it, each on the captured node.
			if (breakpoints.isBreakPoint(node)) {
				menuSetBreakPoint = new JMenuItem("BreakPointを削除");
				menuSetBreakPoint.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent arg0) {
						MuMPopupMouseListener.this.breakpoints.removeBreakPoint(node);
					}
				});
			} else {
				menuSetBreakPoint = new JMenuItem("BreakPointを設定");
				menuSetBreakPoint.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent arg0) {
						MuMPopupMouseListener.this.breakpoints.addBreakPoint(node);
					}
				});
			}
			popupMenu.add(menuSetBreakPoint);
			return popupMenu;
		default:
		}
		return null;
	}
	
	
}
