/*
 * Singleton that wraps a GTXParser so that UI, layouts and definitions are parsed against a fixed
 * 800x480 screen instead of the real one. Each parse method saves the VirtualManager's current
 * view properties, installs the fixed set, delegates to the inner parser and restores the saved
 * set in a finally block, so the original comes back even when parsing throws. While a parse runs,
 * anything else reading view properties from VirtualManager sees the fixed values. setInnerParser
 * must be called before any parse method, because innerParser starts out null.
 */
package com.veldevo.mmoframework.ui.goldtree.parser;

import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.ui.goldtree.xml.GTXParser;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.SliderDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.ViewPropertiesManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ResourceLoader;

public class SimpleParser {

    /**
     * Created eagerly when the class loads; the private constructor leaves get() as the only way
     * to reach it.
     */
    private static final SimpleParser self = new SimpleParser();
    // fixed 800x480 view properties swapped in while parsing
    final private ViewPropertiesManager viewProperties = new ViewPropertiesManager() {
        @Override
        public int getScreenWidth() {
            return 800;
        }

        @Override
        public int getScreenHeight() {
            return 480;
        }

        @Override
        public float getScreenWidthHalf() {
            return 400;
        }

        @Override
        public float getScreenHeightHalf() {
            return 240f;
        }

        @Override
        public int getDisplayWidth() {
            return 800;
        }

        @Override
        public int getDisplayHeight() {
            return 480;
        }

        // Derived from the two display values: 800 / 480 ≈ 1.667.
        @Override
        public double getDisplayLargeToSmallRatio() {
            return (double) getDisplayWidth() / getDisplayHeight();
        }

        @Override
        public float getDisplay2ScreenWidth() {
            // All four conversion factors are 1, so display and screen coordinates coincide while
            // parsing.
            return 1.0f;
        }

        @Override
        public float getDisplay2ScreenHeight() {
            return 1.0f;
        }

        @Override
        public float getScreen2DisplayWidth() {
            return 1.0f;
        }

        @Override
        public float getScreen2DisplayHeight() {
            return 1.0f;
        }

        @Override
        public String getRenderer() {
            return null;
        }

        @Override
        public float getDisplayInch() {
            return 4.0f;
        }
    };
    private GTXParser innerParser;

    private SimpleParser() {
        super();
    }

    public final static SimpleParser get() {
        return self;
    }

    /**
     * Replaces the delegate used by every later parse call.
     */
    public void setInnerParser(GTXParser innerParser) {
        this.innerParser = innerParser;
    }

    public UIComponent parseUI(ResourceLoader loader) {
        // Saved before the swap so that the finally block can restore it.
        ViewPropertiesManager orig = VirtualManager.get().getViewProperties();
        VirtualManager.get().setViewProperties(viewProperties);

        UIComponent ret;
        try {
            ret = innerParser.parseUI(loader);
        } finally {
            VirtualManager.get().setViewProperties(orig);
        }

        return ret;
    }

    public Layout parseLayout(String resourcePath) {
        ViewPropertiesManager orig = VirtualManager.get().getViewProperties();
        VirtualManager.get().setViewProperties(viewProperties);

        Layout ret;
        try {
            ret = innerParser.parseLayout(resourcePath);
        } finally {
            VirtualManager.get().setViewProperties(orig);
        }
        return ret;
    }

    public WindowDefinition parseWindowDefinition(String resourcePath) {
        ViewPropertiesManager orig = VirtualManager.get().getViewProperties();
        VirtualManager.get().setViewProperties(viewProperties);

        WindowDefinition ret;
        try {
            ret = innerParser.parseWindowDefinition(resourcePath);
        } finally {
            VirtualManager.get().setViewProperties(orig);
        }
        return ret;
    }

    public NumbersDefinition parseNumbersDefinition(String resourcePath) {
        ViewPropertiesManager orig = VirtualManager.get().getViewProperties();
        VirtualManager.get().setViewProperties(viewProperties);

        NumbersDefinition ret;
        try {
            ret = innerParser.parseNumbersDefinition(resourcePath);
        } finally {
            VirtualManager.get().setViewProperties(orig);
        }
        return ret;
    }

    public SliderDefinition parseSliderDefinition(String resourcePath) {
        ViewPropertiesManager orig = VirtualManager.get().getViewProperties();
        VirtualManager.get().setViewProperties(viewProperties);

        SliderDefinition ret;
        try {
            ret = innerParser.parseSliderDefinition(resourcePath);
        } finally {
            VirtualManager.get().setViewProperties(orig);
        }
        return ret;
    }
}
