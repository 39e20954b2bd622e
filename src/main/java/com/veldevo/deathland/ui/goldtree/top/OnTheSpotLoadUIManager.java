/*
 * Holds one shared instance that maps each OnTheSpotLoadUI ui name to its constant, and forwards
 * screen lookup, screen loading and component loading to the platform loader from PlatformFactory.
 * Whether a screen is loaded is checked against GoldTree's registry instead.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.UIScreenOrientationManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnTheSpotLoadUIManager {
    /**
     * Built eagerly during class initialization, so the table is filled and the resize map is
     * created before get can return.
     */
    private static OnTheSpotLoadUIManager self = new OnTheSpotLoadUIManager();
    private Map<String, OnTheSpotLoadUI> table = new HashMap<String, OnTheSpotLoadUI>();

    private OnTheSpotLoadUIManager() {
        for(OnTheSpotLoadUI spot: OnTheSpotLoadUI.values()) {
            // Duplicate ui names would leave only the later constant in the table.
            this.table.put(spot.getUiName(), spot);
        }

        UIScreenOrientationManager.get().createUIResizeMap();
    }

    public static OnTheSpotLoadUIManager get() {
        return self;
    }

    public HideNShowUI getUI(String uiName) {
        return PlatformFactory.get().getLoadUI().getUI(uiName);
    }

    public HideNShowUI getAndLoadUI(String uiName) {
        return PlatformFactory.get().getLoadUI().getAndLoadUI(uiName);
    }

    /**
     * Depth-first and pre-order: the start node goes first, then each child's subtree in array
     * order. With every children array null, output gains just the start node.
     */
    public void fetchUIs(OnTheSpotLoadUI startNode, List<OnTheSpotLoadUI> output) {
        output.add(startNode);
        OnTheSpotLoadUI[] children = startNode.getChildren();
        if(children != null) {
            for (OnTheSpotLoadUI child : children) {
                this.fetchUIs(child, output);
            }
        }
    }

    public UIComponent loadComponent(String path) {
        return PlatformFactory.get().getLoadUI().loadComponent(path);
    }

    public boolean isLoaded(String uiName) {
        return GoldTree.get().getUI(uiName) != null;
    }

    public Map<String, OnTheSpotLoadUI> getTable() {
        return this.table;
    }
}
