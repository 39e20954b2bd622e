package com.veldevo.nks.language.parsetree;

import com.veldevo.utils.goldmodified.LinedNode;

/**
 * A flag reference with an index, written id[index]. A plain id stands for index 0.
 */
public class ArrayRef extends LinedNode {

	private static final long serialVersionUID = -1956471802381645410L;

	String id;
	int index;

	public ArrayRef(int ln, String id, int index) {
		super(ln);
		this.id = id;
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

}
