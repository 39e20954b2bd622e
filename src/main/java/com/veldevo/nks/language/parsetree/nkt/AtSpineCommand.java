/*
 * Parse-tree node for an @spine command of kind START, END or WAIT. The constructor reads the
 * spine id, and x and y coordinates when they are given, from the parameter list. The getters
 * expose these values to visitors, and the command translator passes the whole node to its command
 * factory.
 */
package com.veldevo.nks.language.parsetree.nkt;

import com.veldevo.nks.language.parsetree.FunctionParameterVal;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.io.Serializable;
import java.util.ArrayList;

public class AtSpineCommand extends AtCommand {

	private static final long serialVersionUID = 5409048298603287479L;
	public enum CommandType implements Serializable {
		START, END, WAIT;
	}


	ArrayList<FunctionParameterVal> params;

	final CommandType type;

	int spineId;
	int x;
	int y;

	public AtSpineCommand(int lineNumber, ArrayList<FunctionParameterVal> params, CommandType type) {
		super(lineNumber);
		this.params = params;
		this.type = type;

		// A null list skips parsing, so spineId, x and y stay 0. A non-null empty list is rejected
		// because the id is required.
		if (params != null) {
			if (params.size() > 0) {
				this.spineId = (int) params.get(0).getValue();
			}
			else {
				throw new IllegalArgumentException("spineId not found.");
			}

			// Coordinates are read only when at least three values are present. With exactly two
			// values the second one is ignored, and x and y stay 0.
			if (params.size() >= 3) {
				this.x = (int) params.get(1).getValue();
				this.y = (int) params.get(2).getValue();
			}
		}
	}

	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public ArrayList<FunctionParameterVal> getParams() {
		return params;
	}

	public void setParams(ArrayList<FunctionParameterVal> params) {
		this.params = params;
	}

	public int getSpineId() {
		return spineId;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public CommandType getType() {
		return type;
	}

	public String toString() {
		return "@spine";
	}

}
