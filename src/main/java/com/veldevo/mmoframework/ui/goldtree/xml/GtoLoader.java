package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Loads GTO files: UI definitions already parsed from GTX and saved with Java serialisation (one
 * object per file) by UIDefinitionFileManager.
 */
public class GtoLoader {

	private static final GtoLoader self = new GtoLoader();

	public static GtoLoader get() {
		return self;
	}

	public UIComponent loadUI(ResourceLoader gtoFile) {
		return (UIComponent) load(gtoFile);
	}

	public Layout loadLayout(ResourceLoader gtoFile) {
		return (Layout) load(gtoFile);
	}

	public WindowDefinition loadWindowDefinition(ResourceLoader gtoFile) {
		return (WindowDefinition) load(gtoFile);
	}

	public NumbersDefinition loadNumbersDefinition(ResourceLoader gtoFile) {
		return (NumbersDefinition) load(gtoFile);
	}

	/**
	 * @return the object the file holds, or null when it cannot be read
	 */
	private Object load(ResourceLoader gtoFile) {
		Object ret = null;
		InputStream is = null;
		try {
			is = gtoFile.openInputStream();
			ret = new ObjectInputStream(is).readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.loge("GtoLoader", "failed to load " + gtoFile.getPath());
		}
		return ret;
	}
}
