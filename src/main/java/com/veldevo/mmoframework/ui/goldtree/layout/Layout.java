package com.veldevo.mmoframework.ui.goldtree.layout;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the layout strategies. Subclasses decide child positions, fill sizes and wrap sizes,
 * while this class caches the wrap sizes during a size lock.
 */
public abstract class Layout implements Serializable {

	public Layout() {
	}

	public Layout(final Layout src) {
	}

	//------------------------------------------------------
	// Abstract methods
	//------------------------------------------------------

	public abstract int inferXPosition(UIComponent parent, UIComponent child);

	public abstract int inferYPosition(UIComponent parent, UIComponent child);

	public abstract int inferWidthFilling(UIComponent parent);

	public abstract int inferHeightFilling(UIComponent parent);

	/**
	 * Derived class must not override this method, it ensures that the expensive
	 * {@link Layout#calculateWidthWrappingCore(UIComponent)} is only calculated
	 * once while the parent's size is locked.
	 *
	 * @param parent the parent UIComponent.
	 * @return the calculated width wrapping.
	 */
	public final int calculateWidthWrapping(final UIComponent parent) {
		final int width;
		// The cached value is used only while the parent's size is locked. A negative cached value
		// means not yet computed, so the core runs once and its result is stored. When unlocked,
		// every call recomputes and nothing is stored.
		if (parent.isSizeLocked()) {
			int calculatedWidthWrapping = parent.getCalculatedWidthWrapping();
			if (calculatedWidthWrapping < 0) {
				calculatedWidthWrapping = calculateWidthWrappingCore(parent);
				parent.setCalculatedWidthWrapping(calculatedWidthWrapping);
			}
			width = calculatedWidthWrapping;
		} else {
			width = calculateWidthWrappingCore(parent);
		}
		return width;
	}

	protected abstract int calculateWidthWrappingCore(UIComponent parent);

	/**
	 * Derived class must not override this method, it ensures that the expensive
	 * {@link Layout#calculateHeightWrappingCore(UIComponent)} is only calculated
	 * once while the parent's size is locked.
	 *
	 * @param parent the parent UIComponent.
	 * @return the calculated height wrapping.
	 */
	public final int calculateHeightWrapping(final UIComponent parent) {
		final int height;
		// Same caching rule as for width, using the parent's separate height slot.
		if (parent.isSizeLocked()) {
			int calculatedHeightWrapping = parent.getCalculatedHeightWrapping();
			if (calculatedHeightWrapping < 0) {
				calculatedHeightWrapping = calculateHeightWrappingCore(parent);
				parent.setCalculatedHeightWrapping(calculatedHeightWrapping);
			}
			height = calculatedHeightWrapping;
		} else {
			height = calculateHeightWrappingCore(parent);
		}
		return height;
	}

	protected abstract int calculateHeightWrappingCore(UIComponent parent);


	//------------------------------------------------------
	// Static parse method
	//------------------------------------------------------
	public static Layout parse(String xmlParameter, UIParser parser) {
		Layout layout = null;
		// A resource reference is handed to the parser; anything else is taken as a simple class
		// name in this package.
		if (parser.isResourceDefinition(xmlParameter)) {
			layout = parser.parseLayout(xmlParameter);
		} else {
			try {
				String layout_name = "com.veldevo.mmoframework.ui.goldtree.layout." + xmlParameter;
				// The named class needs a public no-argument constructor, and the new instance is
				// returned directly from here.
				return (Layout) Class.forName(layout_name).getConstructor().newInstance();
			} catch (final SecurityException ex) {
				ex.printStackTrace();
			} catch (final IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (final IllegalAccessException ex) {
				ex.printStackTrace();
			} catch (final InstantiationException ex) {
				ex.printStackTrace();
			} catch (final InvocationTargetException ex) {
				ex.printStackTrace();
			} catch (final ClassNotFoundException ex) {
				ex.printStackTrace();
			} catch (final NoSuchMethodException ex) {
				ex.printStackTrace();
			}
		}
		// Holds the parser's result, or null after a caught reflection failure.
		return layout;
	}

}
