/*
 * Rebuilds a parse tree from a compiled stream written by MuMCompiler. It reads the root index and
 * the index-to-node map, then relinks each node to its children by index. It returns the root, or
 * null if the read fails.
 */
package com.veldevo.mum.engine;

import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.utils.ResourceLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public class MmCLoader {
	private static MmCLoader self = new MmCLoader();
	
	public static MmCLoader get() {
		return self;
	}
	
	@SuppressWarnings("unchecked")
	public BinaryNode loadMMC(ResourceLoader mmcResourceLoader) {
		InputStream in = null;
		ObjectInputStream stream = null;
		try {
			in = mmcResourceLoader.openInputStream();
			stream = new ObjectInputStream(in);
			int topIndex = stream.readInt();
			HashMap<Integer, MuMCompiler.MappedNode> nodeMap = (HashMap<Integer, MuMCompiler.MappedNode>) stream.readObject();
			relinkNodes(nodeMap, topIndex);
			return nodeMap.get(topIndex).node;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				} else if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Works depth-first, linking children before their parent, because deserialized nodes come
	 * back with no links. An index of -1 marks a missing child.
	 */
	private void relinkNodes(HashMap<Integer, MuMCompiler.MappedNode> map, int nodeIdx) {
		MuMCompiler.MappedNode mappedNode = map.get(nodeIdx);
		if (mappedNode.leftChildIdx != -1) {
			relinkNodes(map, mappedNode.leftChildIdx);
			mappedNode.node.setLeft(map.get(mappedNode.leftChildIdx).node);
		}
		if (mappedNode.rightChildIdx != -1) {
			relinkNodes(map, mappedNode.rightChildIdx);
			mappedNode.node.setRight(map.get(mappedNode.rightChildIdx).node);
		}
	}
}
