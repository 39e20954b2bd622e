/*
 * Holds two maps of UI resize data keyed by resize tag, one for landscape and one for portrait,
 * and serves lookups by orientation. setUIMap must run first; before that, getUIMap returns null
 * and getUIResizeData throws NullPointerException.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.HashMap;
import java.util.Map;

/**
 * UI調整データを保持するマネージャクラス
 */
public class UIResizeManager {

    private static UIResizeManager self = new UIResizeManager();

    public static UIResizeManager get() {
        return self;
    }

    private Map<String, UIResizeData> m_uiLandscapeMap = null;
    private Map<String, UIResizeData> m_uiPortraitMap = null;

    /**
     * Each map is copied shallowly: later changes to the caller's maps do not reach the stored
     * ones, but the UIResizeData values are shared. A null argument makes the HashMap copy
     * constructor throw.
     */
    public void setUIMap(Map<String, UIResizeData> landscapeMap, Map<String, UIResizeData> portraitMap) {
        //コピー
        m_uiLandscapeMap = new HashMap<String, UIResizeData>(landscapeMap);
        m_uiPortraitMap = new HashMap<String, UIResizeData>(portraitMap);
    }

    public Map<String, UIResizeData> getUIMap(ScreenOrientationMode mode) {
        // Any mode other than Landscape selects the portrait map.
        return mode == ScreenOrientationMode.Landscape ? m_uiLandscapeMap : m_uiPortraitMap;
    }

    public UIResizeData getUIResizeData(ScreenOrientationMode mode, String resizeTag) {
        return mode == ScreenOrientationMode.Landscape ? m_uiLandscapeMap.get(resizeTag) : m_uiPortraitMap.get(resizeTag);
    }
}
