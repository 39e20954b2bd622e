/*
 * Converts each given XML file, which must start with the xml directory name and exist, into a
 * .gtx file beside it. Each file is parsed to a DOM and encoded into a memory buffer as a header,
 * the recursive element tree, and a table of the further XML files its attribute values refer to.
 * The file on disk is written only when every step succeeds. The layout matches what GtxLoader
 * reads back.
 */
package com.veldevo.xml2gtx;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML to GTX file converter
 * Dependencies: none
 */
public class Xml2Gtx {

	public static void main(String[] args) throws IOException {

		if(args.length < 1) {
			System.out.println("Usage: xml2gtx.jar {xml/subdir/file_1.xml ... xml/subdir/file_n.xml}");
			System.exit(1);
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entity loading is switched off where the parser supports it; otherwise the
		// parser keeps its default behaviour.
		factory.setValidating(false);
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(ParserConfigurationException e) {
			// parser does not support these features; keep its defaults
		}
		
		for(String arg : args) {

			// prefix has to be the xml directory name
			if(!arg.startsWith(GtxLoader.kXMLDirectoryName)) {
				System.out.println("W: " + arg + " does not start with expected directory name (" +
						GtxLoader.kXMLDirectoryName + "), skipping...");
				continue;
			}
			
			File xml = new File(arg);
			if(!xml.exists()) {
				System.out.println("W: " + arg + " does not exist, skipping...");
				continue;
			}
			
			Document dom = parse(xml, factory);
			if(dom == null) {
				System.out.println("W: failed to parse " + arg + ", skipping...");
				continue;
			}

			// convert XML -> GTX storing file in memory
			byte[] gtx = convert(dom, factory);
			if(gtx == null) {
				System.out.println("W: failed to convert " + arg + ", skipping...");
				continue;
			}
			
			// write GTX to file
			File out = new File(arg.replaceAll("\\.xml", ".gtx"));
			// createNewFile returns false for an existing file, but the FileOutputStream truncates
			// and overwrites it anyway.
			out.createNewFile();
			FileOutputStream os = new FileOutputStream(out);
			os.write(gtx);
			os.flush();
			os.close();
			
			System.out.println("Converted: " + arg + " -> " + out.getName());
		}
	}
	
	/**
	 * Returns null after printing the error when the builder can't be made or the XML is
	 * malformed; an IOException still propagates once the stream is closed.
	 */
	private static Document parse(File xml, DocumentBuilderFactory factory) throws IOException {
		Document dom = null;
		InputStream is = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			is = new FileInputStream(xml);
			dom = builder.parse(is);
  		} catch(ParserConfigurationException pce) {
  			System.out.println("Error loading dom.. details:");
  			pce.printStackTrace();
  		} catch(SAXException se) {
  			System.out.println("Error parsing xml.. details:");
  			se.printStackTrace();
  		} finally {
  			if(is != null) {
  				is.close();
  			}
  		}
		return dom;
	}
	
	private static byte[] convert(Document dom, DocumentBuilderFactory factory) throws IOException {
		Element root = dom.getDocumentElement();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream bos = new DataOutputStream(buffer);
		Set<String> attributeNodes = new HashSet<String>();
		// The && chain short-circuits, so a failure in the tree or in the referenced files yields
		// null and no partial output.
		return (writeHeader(bos) && writeNode(root, factory, bos, attributeNodes) &&
				writeAttributeNodes(attributeNodes, factory, bos)) ? buffer.toByteArray() : null;
	}
	
	/**
	 * Header
	 * "GTX"
	 * [int version]
	 * [byte padding x9]
	 */
	private static boolean writeHeader(DataOutputStream bos) throws IOException {
		
		bos.writeByte('G');
		bos.writeByte('T');
		bos.writeByte('X');
		// Writing the loader's own version keeps the output within the range GtxLoader accepts.
		bos.writeInt(GtxLoader.GTX_VERSION);
		byte[] unused = new byte[9];
		bos.write(unused);
		return true;
	}
	
	/**
	 * Nodes (recursive):
	 * [String name]
	 * [int attributesNum]
	 * ^ [String attr] [String attrVal]
	 * [int numChildren]
	 * ^ [Node node]
	 * [String value]
	 */
	private static boolean writeNode(Node item, DocumentBuilderFactory factory, DataOutputStream bos,
			Set<String> attributeNodes) throws IOException {

		String name = item.getNodeName();
		bos.writeUTF(name);

		// attributes
		NamedNodeMap attributes = item.getAttributes();
		// writeUTF throws UTFDataFormatException for a string longer than 65535 encoded bytes.
		bos.writeInt(attributes.getLength());
		for(int j = 0; j < attributes.getLength(); ++j) {
			Node att = attributes.item(j);
			bos.writeUTF(att.getNodeName());
			bos.writeUTF(att.getNodeValue());
			
			// gather attribute nodes for later processing
			if(att.getNodeValue().startsWith(GtxLoader.kChildUIDefHeader))
				attributeNodes.add(att.getNodeValue());
		}

		// children
		NodeList children = item.getChildNodes();
		// The count is written before the children, so it has to match the element nodes the loop
		// below writes; both use the same ELEMENT_NODE test.
		bos.writeInt(getRealChildrenNum(children));
		String textValue = "";
		for(int i = 0; i < children.getLength(); ++i) {
			if(children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				if(!writeNode(children.item(i), factory, bos, attributeNodes))
					return false;
			} else if(children.item(i).getNodeType() == Node.TEXT_NODE) {
				// All text nodes are concatenated, including whitespace between elements; comments
				// and other node types are dropped.
				textValue += children.item(i).getNodeValue();
			}
 		}
		bos.writeUTF(textValue);
		
		return true;
	}
	
	/**
	 * Counts only element children, matching what writeNode recurses into.
	 */
	private static int getRealChildrenNum(NodeList children) {
		int count = 0;
		for(int i = 0; i < children.getLength(); ++i) {
			if(children.item(i).getNodeType() == Node.ELEMENT_NODE)
				++count;
		}
		
		return count;
	}
	
	private static boolean writeAttributeNodes(Set<String> attributeNodes, DocumentBuilderFactory factory,
			DataOutputStream bos) throws IOException {

		// Entries are buffered apart because their count is only known once nested references have
		// been found.
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		DataOutputStream entryOut = new DataOutputStream(entries);
		List<String> pending = new ArrayList<String>(attributeNodes);
		// pending grows during the loop, so the index loop also visits files discovered along the
		// way.
		for(int i = 0; i < pending.size(); ++i) {
			String attributeNode = pending.get(i);
			entryOut.writeUTF(attributeNode);
			
			File xml = new File(attributeNode.substring(GtxLoader.kChildResHeader.length()));
			if(!xml.exists()) {
				System.out.println("E: " + xml.getPath() + " does not exist");
				return false;
			}
			
			Document dom = parse(xml, factory);
			if(dom == null) {
				System.out.println("E: failed to parse " + xml.getPath());
				return false;
			}
			
			Set<String> found = new HashSet<String>();
			// References inside this file go into found; only those not already in attributeNodes
			// are queued, so each file is written once even if files refer to each other in a
			// cycle.
			if(!writeNode(dom.getDocumentElement(), factory, entryOut, found))
				return false;
			for(String f : found) {
				if(attributeNodes.add(f))
					pending.add(f);
			}
		}
		
		// Every name in the set was queued exactly once and written as one key plus node entry, so
		// the set size equals the number of entries GtxLoader will read.
		bos.writeInt(attributeNodes.size());
		bos.write(entries.toByteArray());
		return true;
	}
}
