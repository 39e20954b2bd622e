/*
 * Checks that GtoLoader reads back UI trees and layouts written by the private saveObject method
 * of UIDefinitionFileManager, and that it gives null for a file that was never serialised. save
 * reaches saveObject by reflection, so each .gto file is produced by the same code the converter
 * uses, and writes it into a fresh temporary folder for each test. The loader then reads the file
 * through a FileResourceLoader. The tree test checks the panel's name, its layout's field, its
 * child and the child's parent link after one load.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.utils.FileResourceLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GTO files are written by UIDefinitionFileManager when it converts downloaded GTX files. */
@RunWith(RobolectricTestRunner.class)
public class GtoLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fails at once if saveObject returns false, so a later failed load is not caused by a bad
	 * write; the reflective lookup must give the exact (File, Object) parameter list.
	 */
	private File save(String name, Object parsed) throws Exception {
		File gto = tmp.newFile(name);
		Method saveObject = UIDefinitionFileManager.class.getDeclaredMethod("saveObject", File.class, Object.class);
		saveObject.setAccessible(true);
		assertTrue((Boolean) saveObject.invoke(UIDefinitionFileManager.get(), gto, parsed));
		return gto;
	}

	@Test
	public void savedUITreeAndLayoutLoad() throws Exception {
		UIPanel panel = new UIPanel();
		panel.name = "menu";
		ListLayout layout = new ListLayout();
		layout.padding = 4;
		panel.contentLayout = layout;
		UILabel label = new UILabel();
		label.name = "title";
		label.text = "Hello";
		panel.addSubUI(label);

		UIComponent ui = GtoLoader.get().loadUI(new FileResourceLoader(save("menu.gto", panel)));

		assertTrue(ui instanceof UIPanel);
		assertEquals("menu", ui.name);
		assertEquals(4, ((ListLayout) ui.contentLayout).padding);
		UILabel loadedLabel = (UILabel) ui.getChildByName("title");
		assertEquals("Hello", loadedLabel.text);
		// assertSame, not assertEquals: the label's parent must be the very panel object that
		// loadUI returned.
		assertSame(ui, loadedLabel.getParent());

		// The same ListLayout is also saved on its own, so loadLayout is checked on a file whose
		// root is a layout, not a component.
		Object loadedLayout = GtoLoader.get().loadLayout(new FileResourceLoader(save("list.gto", layout)));
		assertEquals(4, ((ListLayout) loadedLayout).padding);
	}

	@Test
	public void fileThatIsNoGtoGivesNull() throws Exception {
		File gtx = tmp.newFile("menu.gtx");
		Files.write(gtx.toPath(), "GTX not serialised".getBytes("UTF-8"));

		// Plain text that was never serialised must come back as null, not as a thrown exception.
		assertNull(GtoLoader.get().loadUI(new FileResourceLoader(gtx)));
	}
}
