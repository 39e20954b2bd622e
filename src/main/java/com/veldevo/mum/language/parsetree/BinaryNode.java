/*
 * Parse-tree node holding a node type, an optional payload object, a source line number and two
 * child links. The same shape also encodes lists: left holds the element and right points to the
 * node carrying the rest. BinaryNodeUtils walks these nodes to print trees and source-like text.
 */
package com.veldevo.mum.language.parsetree;

import java.io.Serializable;

public class BinaryNode implements Serializable {
	private static final long serialVersionUID = -2843598978270454637L;
	private Object userData;
	private BinaryNode left;
	private BinaryNode right;
	private MumNodeType nodeType;
	private int lineNumber;
	
	public BinaryNode(int lineNumber, MumNodeType nodeType, Object data, BinaryNode def, BinaryNode stmtIter) {
		this.lineNumber = lineNumber;
		setNodeType(nodeType);
		setUserData(data);
		setLeft(def);
		setRight(stmtIter);
	}
	
	public BinaryNode(int lineNumber, MumNodeType nodeType, Object data){
		this.lineNumber = lineNumber;
		setNodeType(nodeType);
		setUserData(data);
	}
	
	public BinaryNode(int lineNumber, MumNodeType nodeType, BinaryNode exp, BinaryNode mults){
		this.lineNumber = lineNumber;
		setNodeType(nodeType);
		setLeft(exp);
		setRight(mults);
	}

	/**
	 * The node type stays null until setNodeType is called, which printTree shows as [null].
	 */
	public BinaryNode(int lineNumber, BinaryNode exp, BinaryNode mults) {
		this.lineNumber = lineNumber;
		setLeft(exp);
		setRight(mults);		
	}

	public Object getUserData() {
		return userData;
	}

	public BinaryNode getLeft() {
		return left;
	}

	public BinaryNode getRight() {
		return right;
	}

	public MumNodeType getNodeType() {
		return nodeType;
	}
	
	
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void setLeft(BinaryNode left) {
		this.left = left;
	}

	public void setRight(BinaryNode right) {
		this.right = right;

	}

	public void setNodeType(MumNodeType nodeType) {
		this.nodeType = nodeType;
	}
	
	public int getLineNumber(){
		return lineNumber;
	}
	
	@Override
	public String toString() {
		return getNodeType() + "(" + getUserData() + ")";
	}
	
	/**
	 * Pushes element onto the front of the list. The old left and right move into a new node (line
	 * -1, type listType), which becomes right. For example, a list with left=a and right=null
	 * becomes left=element, right=[a].
	 */
	public void listInsertHead(BinaryNode element, MumNodeType listType){
		
		// the current head moves into a new node that becomes the rest of the list
		BinaryNode leftBfor = getLeft();
		BinaryNode newRight = new BinaryNode(-1, listType, null, leftBfor, getRight());
		setRight(newRight);
		setLeft(element);
		
	}
	
	/**
	 * Counts nodes along the right chain starting at this one. A head whose left is null counts as
	 * 0 regardless of its right link.
	 */
	public int listGetLength() {

		int length = 0;
		
		if (listIsEmpty()) {
			length = 0;
		} else {
			
			BinaryNode sublist = this;
			while (sublist != null) {
				
				sublist = sublist.getRight();
				
				length++;
			}
		}
	
		return length;
	}

	public boolean listIsEmpty() {
		
		return getLeft() == null;
		
	}
	
}
