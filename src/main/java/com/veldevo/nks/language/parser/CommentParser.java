package com.veldevo.nks.language.parser;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.utils.ResourceLoader;
import com.veldevo.utils.goldmodified.LinedNode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommentParser {

	int lineNum = 1;

	public void parseComments(ResourceLoader script, NKNode node) throws FileNotFoundException, IOException {

		lineNum = 1;

		BufferedReader read = new BufferedReader(
				new InputStreamReader(script.openInputStream(), "UTF-8"));
		
		String line = read.readLine();

		while (line != null) {
			if(line.isEmpty()==false){
				processLine(line, read, node);
			}
			line = read.readLine();
			lineNum++;
		}
		read.close();
	}

	private void processLine(String line, BufferedReader read, NKNode node) {

		int index = 1;

		char ch = line.charAt(0);

		// After this loop, index sits one past ch: for "  // x", ch is the '/' at position 2 and
		// index 3 points at the second '/'.
		while (Character.isWhitespace(ch) && index < line.length()) {
			ch = line.charAt(index++);
		}

		if (ch == '/') {

			if (index < line.length()) {
				ch = line.charAt(index);
				switch (ch) {

				case '/':
					linkComment(line, node);
					break;

				case '*':
					parseComment(line, index, read, node);
					break;
				}
			}
		}

	}

	private void parseComment(String line, int index, BufferedReader read, NKNode node) {

		if (line.substring(index).contains("*/") == true) {
			linkComment(line, node);
		}

		else {
			StringBuilder builder = new StringBuilder(line);
			int consumedLines = 0;

			// read on until the block comment is closed or the stream ends
			while (builder.toString().endsWith("*/") == false) {
				try {
					int next = read.read();
					if (next == -1) {
						break;
					}
					if (next == '\n') {
						consumedLines++;
					}
					builder.append((char) next);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
			linkComment(builder.toString(), node);
			lineNum += consumedLines;
		}

	}

	private void linkComment(String comment, NKNode node) {

		// The node found is the first one starting after the comment's line, so a comment attaches
		// to what follows it; when no such node exists, the comment is dropped.
		LinedNode linkTo = findNode(node, lineNum);

		if (linkTo != null) {
			linkTo.getCommentBlocks().add(comment);
		}
	}

	private LinedNode findNode(NKNode node, int lineNum) {

		NKFindNodeByLineVisitor visitor = new NKFindNodeByLineVisitor(lineNum);

		node.accept(visitor);

		return visitor.getResult();

	}

}
