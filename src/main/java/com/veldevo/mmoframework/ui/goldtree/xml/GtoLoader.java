package com.veldevo.mmoframework.ui.goldtree.xml;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.ResourceLoader;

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
		byte[] data = gtoFile.getByteData();
		Object ret = data == null ? null : UIComponent.create(data);
		if (ret == null && LogUtil.isEnable()) {
			LogUtil.loge("GtoLoader", "failed to load " + gtoFile.getPath());
		}
		return ret;
	}
}
