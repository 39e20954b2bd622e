/*
 * Writes a menu XML and a layout XML into a fresh subfolder of the XML directory and runs
 * Xml2Gtx.main on the menu. It then loads the .gtx written beside it with GtxLoader and checks
 * element names, attributes, children, and the layout's tree, reached through the panel's layout
 * attribute. Each test removes its folder afterwards, along with the XML root if it created that.
 */
package com.veldevo.xml2gtx;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Xml2Gtx takes paths under xml/ in the working directory, so the input is made there. */
public class Xml2GtxTest {
	private final File xmlRoot = new File(GtxLoader.kXMLDirectoryName);
	/**
	 * The nanoTime suffix keeps each run's folder apart from any left behind by earlier runs.
	 */
	private final String dir = GtxLoader.kXMLDirectoryName + "/xml2gtx-test-" + System.nanoTime();
	private boolean madeRoot;

	@Before
	public void writeXml() throws Exception {
		// This is recorded before mkdirs, so only a root this test created is deleted afterwards.
		madeRoot = !xmlRoot.exists();
		new File(dir).mkdirs();
		// The layout value is "A." followed by the path of list.xml, and the loaded tree is later
		// looked up by exactly that string.
		write(dir + "/menu.xml", "<ui><UIPanel name=\"menu\" width=\"300\" layout=\"A." + dir + "/list.xml\">"
				+ "<UILabel name=\"title\" text=\"Hello\"/><UIButton name=\"ok\"/></UIPanel></ui>");
		write(dir + "/list.xml", "<ListLayout><padding>4</padding></ListLayout>");
	}

	private static void write(String path, String text) throws Exception {
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void deleteXml() {
		// Files go first because a directory is only deleted when empty.
		for (File f : new File(dir).listFiles()) {
			f.delete();
		}
		new File(dir).delete();
		if (madeRoot) {
			xmlRoot.delete();
		}
	}

	@Test
	public void convertedFileLoadsAsTheXmlTree() throws Exception {
		Xml2Gtx.main(new String[] {dir + "/menu.xml"});

		InputStream is = new FileInputStream(dir + "/menu.gtx");
		GtxNode root = new GtxLoader().parseGtx(is);
		is.close();

		assertEquals("ui", root.getName());
		GtxNode panel = root.getChildren().get(0);
		assertEquals("UIPanel", panel.getName());
		assertEquals("300", panel.getAttributes().get("width"));
		assertEquals(2, panel.getChildren().size());
		assertEquals("Hello", panel.getChildren().get(0).getAttributes().get("text"));
		assertEquals("UIButton", panel.getChildren().get(1).getName());

		// The layout attribute's value is the key into the root's attribute nodes, which hold
		// list.xml's parsed tree.
		GtxNode layout = root.getAttributeNodes().get(panel.getAttributes().get("layout"));
		assertEquals("ListLayout", layout.getName());
		assertEquals("padding", layout.getChildren().get(0).getName());
		assertEquals("4", layout.getChildren().get(0).getValue());
	}
}
