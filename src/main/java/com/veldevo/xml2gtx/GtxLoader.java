/*
 * Reads the binary GTX format written by Xml2Gtx: a "GTX" marker, an int version from V1 to V2,
 * nine skipped bytes, then a recursive node tree, then, for V2 only, a table of named attribute
 * nodes attached to the root. parseGtx stores the stream and version in fields that parseNode and
 * parseAttributeNodes read, so it has to run first. Strings are read with readUTF, and a stream
 * that ends early throws EOFException.
 */
package com.veldevo.xml2gtx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime parser for GTX
 * Dependencies: none
 */
public class GtxLoader {
	
	/**
	 * Highest version accepted, and the one the writer stamps into every file.
	 */
	public static final int GTX_VERSION = VERSION.V2.getValue();
	private static final int MIN_GTX_VERSION = VERSION.V1.getValue();

	private static enum VERSION {
		V1(1),
		V2(2);
		
		private int value;
		private VERSION(int value) { this.value = value; }
		private int getValue() { return value; };
	};
	
	/**
	 * An attribute value beginning with "A.xml" refers to another XML file, whose path is the
	 * value with the "A." prefix removed.
	 */
	public static final String kXMLDirectoryName = "xml",
			kChildResHeader = "A.",
			kChildUIDefHeader = kChildResHeader + "xml";
	
	private DataInputStream dis;
	private int version; // gtx version
	
	public GtxLoader() {
	}
	
	public GtxNode parseGtx(InputStream is) throws IOException {

		dis = new DataInputStream(is);
		if(!parseHeader())
			throw new StreamCorruptedException("Invalid file type for GTX parse");

		GtxNode root = parseNode();
		if(root != null)
			parseAttributeNodes(root); // root only
		return root;
	}
	
	private boolean parseHeader() throws IOException {

		// check header
		if(dis.readByte() != 'G' || dis.readByte() != 'T' || dis.readByte() != 'X')
			return false;
		
		// get version
		version = dis.readInt();
		// For example, version 0 or 3 fails here and parseGtx throws StreamCorruptedException.
		if(version < MIN_GTX_VERSION || version > GTX_VERSION)
			return false;
		
		// skip the next 9
		for(int i = 0; i < 9; ++i)
			dis.readByte();

		return true;
	}
	
	/**
	 * Fields are read in exactly the order writeNode emits them: name, attribute pairs, children,
	 * then text value.
	 */
	public GtxNode parseNode() throws IOException {
		GtxNode node = new GtxNode();
		node.setName(dis.readUTF());
		
		// attributes
		int attributesNum = dis.readInt();
		// A negative count makes the HashMap constructor throw IllegalArgumentException; a
		// repeated key keeps its last value.
		Map<String, String> attributes = new HashMap<String, String>(attributesNum);
		for(int i = 0; i < attributesNum; ++i) {
			String key = dis.readUTF();
			String value = dis.readUTF();
			attributes.put(key, value);
		}
		node.setAttributes(attributes);
		
		// children
		int numChildren = dis.readInt();
		ArrayList<GtxNode> children = new ArrayList<GtxNode>(numChildren);
		for(int i = 0; i < numChildren; ++i) {
			GtxNode child = parseNode(); // recursive call
			children.add(child);
		}
		node.setChildren(children);
		node.setValue(dis.readUTF());

		return node;
	}
	
	private void parseAttributeNodes(GtxNode root) throws IOException {

		// V1 files have no table, so an empty map is set instead.
		if (version < VERSION.V2.getValue())
			root.setAttributeNodes(new HashMap<String, GtxNode>(0));
		else {
			int attributeNodesNum = dis.readInt();
			Map<String, GtxNode> nodeAttributes = new HashMap<String, GtxNode>(attributeNodesNum);
			for (int i = 0; i < attributeNodesNum; ++i) {
				String key = dis.readUTF();
				GtxNode value = parseNode();
				nodeAttributes.put(key, value);
			}
			root.setAttributeNodes(nodeAttributes);
		}
	}
}
