/*
 * Registry of top-level HideNShowUI instances keyed by their name, used to query and drive their
 * show and hide state. Callers register a UI with addTopUI, then ask whether a named UI has come
 * in, whether any UI is animating, or whether any registered UI demands exclusive control.
 * getOutAllTopUI dismisses every UI with getOut, and removeAllTopUI uses
 * getOutBeforeICanEvenNotice; both call update on each UI and then empty the map. No method is
 * synchronized, and getList hands out the live map.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UIComeInManager {

    private static UIComeInManager self = new UIComeInManager();

    public static UIComeInManager get() {
        return self;
    }

    //同時に処理されたり、ループ中に追加するとConcurrentExceptionお許せ
    private HashMap<String, HideNShowUI> comeInList = new HashMap<String, HideNShowUI>();

    public void addTopUI(HideNShowUI ui) {
        // Registering a second UI with the same name replaces the first.
        comeInList.put(ui.name, ui);
    }

    /**
     * An unknown key is a no-op.
     */
    public void removeTopUI(String key) {
        if (comeInList.containsKey(key)) {
            comeInList.remove(key);
        }
    }

    public HashMap<String, HideNShowUI> getList() {
        return comeInList;
    }

    public void clearList() {
        comeInList.clear();
    }

    public void getOutAllTopUI() {
        // The values are copied first, so getOut and update run over a snapshot instead of
        // iterating the live map.
        List<HideNShowUI> getoutList = new ArrayList<HideNShowUI>();
        for (HideNShowUI ui : comeInList.values()) {
            getoutList.add(ui);
        }
        for (HideNShowUI ui : getoutList) {
            ui.getOut();
            ui.update();
        }
        // The map is emptied right away, so isDuringAnimation returns false afterwards even if the
        // UIs are still moving out.
        clearList();
    }

    public void removeAllTopUI() {
        List<HideNShowUI> getoutList = new ArrayList<HideNShowUI>();
        for (HideNShowUI ui : comeInList.values()) {
            getoutList.add(ui);
        }
        for (HideNShowUI ui : getoutList) {
            ui.getOutBeforeICanEvenNotice();
            ui.update();
        }
        clearList();
    }

    //登録済みかつ登場済みのUIならtrue
    public boolean isCameIn(String name) {
        // A name that was never registered gives false instead of a NullPointerException.
        return comeInList.containsKey(name) ? comeInList.get(name).isCameIn() : false;
    }

    public boolean isDuringAnimation() {
        //UIアニメーション中かどうかの判定
        for (HideNShowUI item : comeInList.values()) {
            // Stops at the first UI that is coming in or getting out. Since HashMap order is
            // unspecified, which name gets logged can vary.
            if (item.isGettingOut() || item.isComingIn()) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi("UIComeInManager", "UIComeInManager.isDuringAnimation() true. item = " + item.name);
                }
                return true;
            }
        }
        if (LogUtil.isEnable()) {
            LogUtil.logi("UIComeInManager", "UIComeInManager.isDuringAnimation() false.");
        }
        return false;
    }

    public void outputDebugConsole() {
        for (HideNShowUI item : comeInList.values()) {
            if (LogUtil.isEnable()) {
                LogUtil.logi("UIComeInManager", "UIComeInManager comeInList = " + item.name);
            }
        }
    }

    public boolean isExclusiveControlUICameIn() {

        // Any registered UI with exclusiveControl set counts, whether or not it has come in yet.
        for (HideNShowUI ui : comeInList.values()) {
            if (ui.exclusiveControl == true) {
                return true;
            }
        }

        return false;
    }
}
