package com.veldevo.xml2gtx;

import java.util.List;
import java.util.Map;

/**
 * One element of a GTX tree: its name, attributes, child elements and text. The root node also
 * holds the attribute-node table, the referenced XML files embedded by Xml2Gtx.
 */
public class GtxNode {
	private String name;
	private Map<String, String> attributes;
	private List<GtxNode> children;
	private String value;
	private Map<String, GtxNode> attributeNodes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public List<GtxNode> getChildren() {
		return children;
	}

	public void setChildren(List<GtxNode> children) {
		this.children = children;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Map<String, GtxNode> getAttributeNodes() {
		return attributeNodes;
	}

	public void setAttributeNodes(Map<String, GtxNode> attributeNodes) {
		this.attributeNodes = attributeNodes;
	}
}
