/*
 * Turns BinaryNode trees back into text. printTree renders the node structure with indentation,
 * and printCode rebuilds source-like text by recursing on each node type's child layout.
 * createFullId resolves an identifier node to its bare name. The class holds no state and is
 * reached through the single shared instance from get(). List-shaped children are walked by
 * printListSep, which follows right links and prints each left element.
 */
package com.veldevo.mum.language.parsetree;

import com.veldevo.mum.semantic.MuMRuntimeException;

public class BinaryNodeUtils {
	
	private static BinaryNodeUtils self = new BinaryNodeUtils();

	public static BinaryNodeUtils get() {
		return self;
	}
	
	/**
	 * Descends through the left children of LVAL and ARRAY_REF nodes until an ID is reached, so
	 * a[i] yields "a". Any other node type throws MuMRuntimeException.
	 */
	public String createFullId(BinaryNode id) {
		String res;
		switch (id.getNodeType()) {
		case ID:
			res = (String) id.getUserData();
			break;
		case LVAL:
			res = createFullId(id.getLeft());
			break;
		case ARRAY_REF:
			res = createFullId(id.getLeft());
			break;
		default:
			throw new MuMRuntimeException("Cannot create FullId for id node: " + id.getNodeType());
		}
		return res;
	}
	
	
	/**
	 * Preorder dump in which each node gets one line, indented three spaces per level, showing
	 * [type] and (userData) when present. A missing child prints [no_child] one level deeper, so
	 * both slots of every visited node appear.
	 */
	public String printTree(BinaryNode node, int indent){
		String res = "";
		for(int i=0; i<indent; i++) {
			res += "   ";
		}
		if (node.getNodeType() != null) {
			res += "["+node.getNodeType().toString() + "]";
		} else {
			res += "[null]";
		}
		if (node.getUserData() != null) {
			res += "(" + node.getUserData().toString() + ")\n";
		} else {
			res += "\n";
		}
		indent++;
		
		if (node.getLeft() != null) {
			res += printTree(node.getLeft(), indent);
		} else {
			res += printNoChild(indent);
		}
		
		if (node.getRight() != null) {
			res += printTree(node.getRight(), indent);
		} else {
			res += printNoChild(indent);
		}
						
		indent--;
		return res;
	}
	
	private String printNoChild(int i) {
		String res = "";
		for(int j=0; j<i; j++) {
			res += "   ";
		}
		res += "[no_child]\n";
		return res;
	}
	
	/**
	 * Each case reads the child layout the parser builds for that node type and requires those
	 * children to be present. Node types without a case print as UNIMPL[type].
	 */
	public String printCode(BinaryNode node) {
		
		String res;
		
		switch (node.getNodeType()) {
		
		case ARRAY_REF:
			res = printCode(node.getLeft()) + "[" + printCode(node.getRight()) + "]";
			break;
			
		case ID:
			res = node.getUserData().toString();
			break;
			
		case EXP_ARRAYREF:
			res = printCode(node.getLeft());
			break;
			
		case EXP_ARRAYCONST:
			res = "{" + printListSep(node.getLeft(), ", ") + "}"; 
			break;
			
		case EXP_BINARY:
			res =  printCode(node.getLeft()) + ((MuMOperator)node.getUserData()) + printCode(node.getRight());
			break;
			
		case EXP_BOOLCONST:
			res = node.getUserData().toString();
			break;
		
		case EXP_CAST:
  			res = "("+ printCode(node.getLeft()) + ")" + printCode(node.getRight());
			break;
			
		case EXP_FCALL:
			res = printCode(node.getLeft()) + "(" + printListSep(node.getRight(), ", ") + ")";
			break;
			
		case EXP_FLOATCONST:
			res = node.getUserData().toString();
			break;
		
		case EXP_INIT:
			res = "init(" + printCode(node.getLeft()) + ")";
			break;
			
		case EXP_ID:
			res = printCode(node.getLeft());
			break;
			
		case EXP_INTCONST:
			res = node.getUserData().toString();
			break;	
		
		case EXP_SELECT:
  			// The right child is a pair node whose left is the true branch and whose right is the
  			// false branch.
  			res = printCode(node.getLeft()) + " ? " + printCode(node.getRight().getLeft()) + " : " + printCode(node.getRight().getRight());
			break;	
			
		case EXP_UNARY:
			res = ((MuMOperator)node.getUserData()) + printCode(node.getLeft());
			break;
			
		case EXP_VECSUB:
			res = printCode(node.getLeft()) + "." + printCode(node.getRight());
			break;
			
		case LIST:
			String left = printCode(node.getLeft());
			// A LIST chain concatenates its elements with no separator, recursing down the right
			// links.
			res =  left + (node.getRight() == null ? "" : printCode(node.getRight()));
			break;
			
		case MODIFIER:
			res = node.getUserData() == null ? "" :node.getUserData().toString();
			break;
			
		case MUM:
			res = printCode(node.getLeft()) + printCode(node.getRight());
			break;
			
		case LVAL:
			res = printCode(node.getLeft());
			break;
			
		case STMT_ASSIGNMENT:
			res = printCode(node.getLeft()) + " = " + printCode(node.getRight());
			break;
		case STMT_BLOCK:
			res = "{" + printCode(node.getLeft()) + "}";
			break;

		case STMT_FOR:
			// The left child pairs the init and condition parts, and the right child pairs the
			// update and the body.
			res =  "for( " + printCode(node.getLeft().getLeft()) + "; " + printCode(node.getLeft().getRight()) + "; " + printCode(node.getRight().getLeft()) + ") \n" + printCode(node.getRight().getRight());
			break;
		
		case STMT_ITE:
			// The right child pairs the then-branch (left) with an optional else-branch (right). A
			// null else-branch drops the else text.
			String s =  node.getRight().getRight() == null?  "" : "else " + printCode(node.getRight().getRight());
			res = "if( " + printCode(node.getLeft()) + ") " + printCode(node.getRight().getLeft()) + s;
			break;
			
		case STMT_MMINUS:
			res = printCode(node.getLeft()) + "--" ;
			break;
			
		case STMT_PPLUS:
			res = printCode(node.getLeft()) + "++";
			break;
		case STMT_SELFASS:
			res = printCode(node.getLeft()) + node.getUserData().toString() + printCode(node.getRight());
			break;
		case STMT_VARDEC:
			res = printCode(node.getLeft());
			break;
		case STMT_WHILE:
			res = "while(" + printCode(node.getLeft()) + ")\n" + printCode(node.getRight());
			break;
			
		case TYPE:
			res = node.getUserData().toString();
			break;
		case UNIFORMS_DEC:
			res = "uniforms{\n" + printListSep(node.getRight(), "\n") + "\n}";
			break;
		
		case VARIABLE_DEC:
			// Left is the optional modifier, right.left the type, right.right.left the name and
			// right.right.right the optional initializer, giving "modifier type name = init".
			res = (node.getLeft() == null ? "" : printCode(node.getLeft()) + " ") + printCode(node.getRight().getLeft()) + " " + printCode(node.getRight().getRight().getLeft());
			if (node.getRight().getRight().getRight() != null) {
				res += " = " + printCode(node.getRight().getRight().getRight());
			}
			break;
			
		case XYZW:
			res = node.getUserData().toString();
			break;

			
		default:
			res = "UNIMPL[" + node.getNodeType() +"]";
			break;
		}
		
		return res;
	}

	/**
	 * Places the separator only between elements, so a three-element list joined with ", " yields
	 * "a, b, c" with no trailing separator.
	 */
	private String printListSep(BinaryNode list, String string) {
		String res = "";
		BinaryNode it = list;
		while (it != null) {
			res += printCode(it.getLeft());
			if (it.getRight() != null) {
				res += string;
			}
			it = it.getRight();
		}
		return res;
	}
	
}
