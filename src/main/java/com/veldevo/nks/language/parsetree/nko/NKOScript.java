/*
 * Root node of a script: a list of NKObject entries plus handles that belong to the area rather
 * than to any object. Lookups by object id and by handle type are linear scans over these two
 * lists.
 */
package com.veldevo.nks.language.parsetree.nko;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.ArrayList;

public class NKOScript implements NKNode {
	
	public NKOScript(ArrayList<NKObject> objectList, ArrayList<Handle> areaHandles) {
		this.objectList = objectList;
		this.areaHandles = areaHandles;
	}
	
	public ArrayList<NKObject> getObjectList() {
		return objectList;
	}
	
	public void setObjectList(ArrayList<NKObject> objectList) {
		this.objectList = objectList;
	}
	
	public ArrayList<Handle> getAreaHandles() {
		return areaHandles;
	}

	public void setAreaHandles(ArrayList<Handle> areaHandles) {
		this.areaHandles = areaHandles;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Returns the first object whose id equals objectID, or null when none does; a later object
	 * with the same id is never reached.
	 */
	public NKObject getObject(String objectID) {
		for(NKObject obj : objectList) {
			if(obj.getId().equals(objectID)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Compares enum constants by identity and returns the first area handle of that type, or null
	 * if there is none.
	 */
	public Handle getAreaHandle(HandleType type) {
		for(Handle handle : areaHandles) {
			if(handle.getType() == type) {
				return handle;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "NKO";
	}
	
	private static final long serialVersionUID = -4360328877451329017L;
	private static final long uidOffset = 0x00000003;
	
	ArrayList<NKObject> objectList;
	ArrayList<Handle> areaHandles;
}
