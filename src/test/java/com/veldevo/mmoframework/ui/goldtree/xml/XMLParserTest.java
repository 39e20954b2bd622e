/*
 * Checks that XMLParser drops a UI node whose attribute value does not parse, reading the XML from
 * a temporary file through a FileResourceLoader, while the parent and its other children are still
 * built.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.utils.FileResourceLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A node with a value that does not parse is left out, and its parent keeps the other children. */
	@Test
	public void nodeWithBadValueIsSkipped() throws Exception {
		File xml = tmp.newFile("menu.xml");
		// offsetX="abc" is the only bad value, and the good label comes after it, so the test
		// shows that parsing goes on past the failed node.
		Files.write(xml.toPath(), ("<ui><UIPanel name=\"menu\"><UILabel name=\"bad\" offsetX=\"abc\"/>"
				+ "<UILabel name=\"title\" text=\"Hello\"/></UIPanel></ui>").getBytes(StandardCharsets.UTF_8));

		UIComponent ui = new XMLParser(null).parseUI(new FileResourceLoader(xml));

		assertEquals("menu", ui.name);
		assertNull(ui.getChildByName("bad"));
		assertEquals("Hello", ((UILabel) ui.getChildByName("title")).text);
	}
}
