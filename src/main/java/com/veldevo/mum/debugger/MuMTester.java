/*
 * Swing window that loads a MuM script into a MuMRunner and lets the user debug it. Opening a file
 * builds a parse tree, either by loading a compiled .mmc or by parsing and type checking source.
 * On success it replaces the runner, the tree model and both table models, and each table model
 * reads the runner's memory. The Debug, Step and Continue buttons call the runner and do nothing
 * until a file has loaded. The program counter is registered as the runner's break listener, and
 * updateGraphics redraws the selection, status line and tables from its current statement.
 */
package com.veldevo.mum.debugger;

import com.veldevo.mum.engine.MmCLoader;
import com.veldevo.mum.engine.MuMRunner;
import com.veldevo.mum.language.parser.MuMParser;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.semantic.SemanticResult;
import com.veldevo.mum.semantic.StaticSemantics;
import com.veldevo.mum.semantic.type.SymbolTable;
import com.veldevo.utils.FileResourceLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Step debugger for MuM effects: opens a .mum (parsed with mumparser.cgt from the working folder)
 * or a compiled .mmc, shows its statements as a tree (right click sets breakpoints), and runs it
 * with Debug, Step and Continue while the stack and global tables follow the memory.
 */
public class MuMTester extends JFrame {

	private static final long serialVersionUID = 3012545311867283415L;

	private final MuMTree tree = new MuMTree();
	private final JTable stackTable = new JTable();
	private final JTable globalTable = new JTable();
	private final JLabel status = new JLabel(" ");
	private final Breakpoints breakpoints = new Breakpoints();
	/**
	 * Built once with this frame and handed to every new runner as its break listener, so it
	 * outlives each open and must be reset there.
	 */
	private final MuMProgramCounter programCounter = new MuMProgramCounter(this);
	/**
	 * Null until the first successful open; a failed open keeps the previous runner, tree and
	 * tables.
	 */
	private MuMRunner runner;
	private MuMStackTableModel stackModel;
	private MuMStackTableModel globalModel;

	public MuMTester() {
		super("MuM Tester");
		tree.addMouseListener(new MuMPopupMouseListener(breakpoints));
		JPanel buttons = new JPanel();
		buttons.add(button("Open", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser starts in the working directory, the same folder the grammar file is
				// read from.
				JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
				if (chooser.showOpenDialog(MuMTester.this) == JFileChooser.APPROVE_OPTION) {
					open(chooser.getSelectedFile());
				}
			}
		}));
		buttons.add(button("Debug", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (runner != null) {
					runner.debug(breakpoints);
				}
			}
		}));
		buttons.add(button("Step", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				step();
			}
		}));
		buttons.add(button("Continue", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (runner != null) {
					runner.debugContinue();
				}
			}
		}));
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(new JScrollPane(stackTable));
		tables.add(new JScrollPane(globalTable));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tables);
		split.setDividerLocation(360);
		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		setSize(900, 600);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Loads a script; a .mum must parse and type check, errors are shown in a dialog.
	 */
	public boolean open(File file) {
		BinaryNode mum;
		// The format is chosen only by extension: "fx.mmc" goes to the loader, while any other
		// name, e.g. "fx.txt", is parsed as MuM source.
		if (file.getName().endsWith(".mmc")) {
			mum = MmCLoader.get().loadMMC(new FileResourceLoader(file));
		} else {
			MuMParser parser = new MuMParser();
			parser.loadGrammar(new FileResourceLoader(
					new File(System.getProperty("user.dir"), "mumparser.cgt")));
			mum = parser.parseMuM(new FileResourceLoader(file));
			// A null parse result skips type checking and falls through to the "Cannot load"
			// dialog below.
			if (mum != null) {
				SemanticResult result = new SemanticResult();
				// A fresh symbol table is used on every open, so no names carry over from an
				// earlier script.
				StaticSemantics.get().typeCheck(mum, new SymbolTable(), result);
				if (result.hasErrors()) {
					JOptionPane.showMessageDialog(this, result.getReport());
					return false;
				}
			}
		}
		if (mum == null) {
			JOptionPane.showMessageDialog(this, "Cannot load " + file);
			return false;
		}
		runner = new MuMRunner(mum);
		runner.addBreakListener(programCounter);
		// Cleared so the status line shows "Ready" instead of a statement from the previous
		// script.
		programCounter.setCurrentStatment(null);
		tree.setModel(new MuMTreeModel(runner.getParseTree()));
		// Both models read the same memory of the new runner; the flag is true for the model shown
		// in the upper, stack table.
		stackModel = new MuMStackTableModel(runner.getMemory(), true);
		globalModel = new MuMStackTableModel(runner.getMemory(), false);
		stackTable.setModel(stackModel);
		globalTable.setModel(globalModel);
		// getRowCount grows as rows expand, and the children of row i are inserted right after it,
		// so later passes reach and expand nested rows too.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		setTitle("MuM Tester - " + file.getName());
		updateGraphics();
		return true;
	}

	/**
	 * Runs to the next statement, starting a run in step mode when none is going.
	 */
	public void step() {
		if (runner != null) {
			runner.debugStep();
			runner.debug(breakpoints);
		}
	}

	/**
	 * Called from the running script's thread when it stops: selects the current statement and
	 * refreshes the tables.
	 */
	public void updateGraphics() {
		// The work is queued on the Swing event thread, because Swing components must not be
		// touched from the script's thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				BinaryNode pc = programCounter.getCurrentStatment();
				if (pc != null) {
					// The current statement is found by identity in a depth-first walk from the
					// root, so only the exact node object from the tree model matches.
					TreePath path = findPath(new ArrayList<Object>(), tree.getModel().getRoot(), pc);
					if (path != null) {
						tree.setSelectionPath(path);
						tree.scrollPathToVisible(path);
					}
					status.setText("Line " + pc.getLineNumber() + ": " + tree.convertValueToText(pc,
							false, false, true, 0, false));
				} else {
					// With no current statement, the text is blank before any file is loaded and
					// "Ready" after one is.
					status.setText(runner == null ? " " : "Ready");
				}
				// Both models are set together in open, so checking one is enough; before the
				// first open both are null.
				if (stackModel != null) {
					stackModel.fireTableDataChanged();
					globalModel.fireTableDataChanged();
				}
				// The repaint makes the tree redraw even when the selection did not change.
				tree.repaint();
			}
		});
	}

	/**
	 * The one list is shared by all calls: each call appends its node and removes it again when
	 * the target is not below it, so on success the list runs from the root to the target, e.g.
	 * [root, child 0, its child 1].
	 */
	private TreePath findPath(ArrayList<Object> path, Object node, BinaryNode target) {
		path.add(node);
		if (node == target) {
			return new TreePath(path.toArray());
		}
		for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
			TreePath found = findPath(path, tree.getModel().getChild(node, i), target);
			if (found != null) {
				return found;
			}
		}
		path.remove(path.size() - 1);
		return null;
	}

	/**
	 * The frame is built on the event thread; a first command-line argument is opened as a script
	 * at startup.
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MuMTester tester = new MuMTester();
				tester.setVisible(true);
				if (args.length > 0) {
					tester.open(new File(args[0]));
				}
			}
		});
	}

}
