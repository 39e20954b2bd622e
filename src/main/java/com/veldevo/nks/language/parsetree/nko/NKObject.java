/*
 * Node for one scripted object, holding its id, its named parameters in a map keyed by string, and
 * its handles, with the source line kept by LinedNode.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;
import com.veldevo.utils.goldmodified.LinedNode;

import java.util.ArrayList;
import java.util.HashMap;

public class NKObject extends LinedNode implements NKNode {
	
	private static final long serialVersionUID = 9197357198090228635L;

	public NKObject(int lineNumber, String id,
			HashMap<String, NamedParameter> params, ArrayList<Handle> handles) {
		super(lineNumber);
		this.id = id;
		this.params = params;
		this.handles = handles;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public HashMap<String, NamedParameter> getParams() {
		return params;
	}
	
	public ArrayList<Handle> getHandles() {
		return handles;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
		
	}

	/**
	 * The string form is the bare id, the same value NKOScript.getObject matches against.
	 */
	@Override
	public String toString() {
		return id;
	}

	private String id;

	HashMap<String, NamedParameter> params;
	
	ArrayList<Handle> handles;
}
