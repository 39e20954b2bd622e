/*
 * Compiles MuM source files into a binary form. Each file is parsed with a grammar file and
 * type-checked. Only when no errors are found is the tree flattened into a map of numbered nodes,
 * which is written after the root's index. Each MappedNode serializes its node's type, user data
 * and line number plus its children's indices, so the tree's shape travels as numbers rather than
 * object links. The command-line entry reuses one compiler for every input file.
 */
package com.veldevo.mum.engine;

import com.veldevo.mum.language.parser.MuMParser;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.mum.language.parsetree.MumNodeType;
import com.veldevo.mum.semantic.SemanticResult;
import com.veldevo.mum.semantic.StaticSemantics;
import com.veldevo.mum.semantic.error.MuMParseError;
import com.veldevo.mum.semantic.type.SymbolTable;
import com.veldevo.utils.FileResourceLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class MuMCompiler {
	MuMParser parser;
	/**
	 * Next post-order index handed out by fillNodeMap. It is reset to 0 before each compile so
	 * indices start fresh for every file.
	 */
	int currentIndex = 0;
	File ctgGrammarFile;

	public MuMCompiler(File cgtGrammarFile) {
		ctgGrammarFile = cgtGrammarFile;
	}
	
	public SemanticResult compile(File mumFile, OutputStream output) {
		SemanticResult result = new SemanticResult();
		parser = new MuMParser();
		parser.loadGrammar(new FileResourceLoader(ctgGrammarFile));
		BinaryNode mum = parser.parseMuM(new FileResourceLoader(mumFile));
		if (mum == null) {
			// On a parse failure the error records the token where the parser stopped, and nothing
			// is written.
			result.addError(new MuMParseError(parser.getCurrentToken()));
		} else {
			StaticSemantics.get().typeCheck(mum, new SymbolTable(), result);
			if (!result.hasErrors()) {
				HashMap<Integer, MappedNode> nodeMap = new HashMap<Integer, MappedNode>();
				currentIndex = 0;
				int topIndex = fillNodeMap(nodeMap, mum);
				try {
					ObjectOutputStream oos = new ObjectOutputStream(output);
					oos.writeInt(topIndex);
					oos.writeObject(nodeMap);
					oos.close();
					oos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Numbers nodes in post-order (left subtree, then right subtree, then the node) and returns
	 * the node's index, or -1 for null. For a root with two leaves, the left leaf gets 0, the
	 * right leaf 1 and the root 2, so the root always gets the highest index.
	 */
	private int fillNodeMap(HashMap<Integer, MappedNode> nodeMap, BinaryNode node) {
		if (node == null) {
			return -1;
		} else {
			int leftChild = fillNodeMap(nodeMap, node.getLeft());
			int rightChild = fillNodeMap(nodeMap, node.getRight());
			nodeMap.put(currentIndex, new MappedNode(node, leftChild, rightChild));
			int c = currentIndex;
			currentIndex++;
			return c;
		}
	}

	public static void main(String[] args) {
		MuMCompiler compiler = new MuMCompiler(new File(System.getProperty("user.dir") + File.separator + "mumparser.cgt"));
		if (args.length < 2) {
			System.err.println("Usage: mumc {mum1.mum ... mumN.mum} outputFolderPath");
			System.exit(1);
		}
		// The last argument is the output folder. Each earlier argument is a source file, whose
		// ".mum" in the name becomes ".mmc".
		String outputPath = args[args.length - 1];
		for (int i = 0; i < args.length - 1; i++) {
			String path = args[i];
			System.out.println("Parsing: " + path);
			File file = new File(path);
			File out = new File(outputPath, file.getName().replaceAll("\\.mum", ".mmc"));
			try (FileOutputStream fos = new FileOutputStream(out)) {
				SemanticResult result = compiler.compile(file, fos);
				if (result.hasErrors()) {
					System.out.println(result.getReport());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static class MappedNode implements Serializable {
		private static final long serialVersionUID = -6810792847411626801L;
		BinaryNode node;
		int leftChildIdx;
		int rightChildIdx;
		
		public MappedNode(BinaryNode node, int leftChild, int rightChild) {
			this.node = node;
			this.leftChildIdx = leftChild;
			this.rightChildIdx = rightChild;
		}
		
		/**
		 * Children are not written, only their indices; MmCLoader relinks the rebuilt nodes from
		 * them.
		 */
		private void writeObject(ObjectOutputStream s) throws IOException {
			s.writeObject(node.getNodeType());
			s.writeObject(node.getUserData());
			s.writeInt(node.getLineNumber());
			s.writeInt(leftChildIdx);
			s.writeInt(rightChildIdx);
		}
		
		private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
			MumNodeType nodeType = (MumNodeType) s.readObject();
			Object userData = s.readObject();
			int lineNumber = s.readInt();
			leftChildIdx = s.readInt();
			rightChildIdx = s.readInt();
			node = new BinaryNode(lineNumber, nodeType, userData);
		}
	}
}
