/*
 * Plain mutable holder for an id, a tool name, a version string, an int of left-shift bits and an
 * array of Pass objects; every setter stores its value unchecked.
 */
package com.veldevo.mum.mrf;

public class MrfContents {
	private String Id;
	private String ToolName;
	private String Version;
	private int LeftShiftBits;
	private Pass[] Passes;
	
	
	///////////////////////
	// GETTERS
	
	public String getId() {
		return Id;
	}

	public String getToolName() {
		return ToolName;
	}

	public String getVersion() {
		return Version;
	}

	public int getLeftShiftBits() {
		return LeftShiftBits;
	}

	/**
	 * Returns the stored array itself, so edits made by the caller change this object's passes.
	 */
	public Pass[] getPasses() {
		return Passes;
	}
	
	
	
	///////////////////////
	// SETTERS
	
	public void setId(String id) {
		Id = id;
	}

	public void setToolName(String toolName) {
		ToolName = toolName;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public void setLeftShiftBits(int leftShiftBits) {
		LeftShiftBits = leftShiftBits;
	}

	public void setPasses(Pass[] passes) {
		Passes = passes;
	}
	
	

	
}
