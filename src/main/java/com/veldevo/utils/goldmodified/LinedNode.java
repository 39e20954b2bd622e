package com.veldevo.utils.goldmodified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the parse-tree nodes that remember the source line they start on, and the comment
 * blocks attached to them.
 */
public class LinedNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int lineNumber;
	private final List<String> commentBlocks = new ArrayList<String>();

	public LinedNode(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public List<String> getCommentBlocks() {
		return commentBlocks;
	}
}
