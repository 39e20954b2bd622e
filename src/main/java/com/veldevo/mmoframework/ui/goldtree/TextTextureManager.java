/*
 * Caches rendered text textures in one shared list with reference counts, so that requests with
 * the same text, colour, scaled size and shadow flag share a single texture. Each getter scales
 * the size, then searches the list by that key. A hit is retained and returned; on a miss, a new
 * texture is built, retained once and appended. releaseTexture undoes one retain and drops the
 * entry once isTextureEnable reports false, while clearAll releases every entry once and empties
 * the list. Every instance method that touches the list is synchronized on the singleton.
 */
package com.veldevo.mmoframework.ui.goldtree;

import com.veldevo.mmoframework.gl3d.texture.TextTextureBox;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * テクスチャーマネージャ
 *   自分が期待するテクスチャが既に存在した場合はそれを使う
 *   自分が期待するテクスチャがなかったら文字列データをクリエイトし直す
 */
public class TextTextureManager {

    /**
     * Created eagerly when the class loads. get returns this same instance every time.
     */
    private static TextTextureManager self = new TextTextureManager();

    public static TextTextureManager get() {
        return self;
    }

    /**
     * Scanned linearly by the lookups, and the first match wins. Each entry's retain count tracks
     * how many callers hold it.
     */
    private List<TextTextureData> textureList = new ArrayList<TextTextureData>();

    /**
     * On a hit, the entry is retained here, so the caller already owns one reference. On a miss it
     * returns null, and the caller must create, retain and add the texture itself.
     */
    private TextTextureData getTextTextureData(String text, String textColor, int textSize, boolean shadow) {
        TextTextureData data = null;
        for (TextTextureData compareData : textureList) {
            if (compareData.equals(text, textColor, textSize, shadow)) {
                data = compareData;
                data.retain();
                debugLog("EXIST", data);
                break;
            }
        }
        return data;
    }

    /**
     * Same lookup as the String-colour overload, but matches against an int colour.
     */
    private TextTextureData getTextTextureData(String text, int textColor, int textSize, boolean shadow) {
        TextTextureData data = null;
        for (TextTextureData compareData : textureList) {
            if (compareData.equals(text, textColor, textSize, shadow)) {
                data = compareData;
                data.retain();
                debugLog("EXIST", data);
                break;
            }
        }
        return data;
    }

    /**
     * null and zero-length text are treated alike. Every getter then returns null without touching
     * the list.
     */
    private boolean isNullOrEmpty(String check) {
        return check == null || check.length() == 0;
    }

    private void debugLog(String status, TextTextureData texture) {
        if (LogUtil.isEnable()) {
            LogUtil.logi("TextTextureManager", "TextTextureManager [" + status + "], text=" + texture.getText() + ", color=" + texture.getTextColor() + ", size=" + texture.getTextSize() + ", shadow=" + texture.isShadow() + ", retainCount=" + texture.getRetainCount() + " / listCount=" + textureList.size());
        }
    }

    /**
     * 調整した画面の解像度に合わせて文字テクスチャーを表示するために文字の大きさを合わせる
     */
    private int getCalcTextSize(int size){
        // Entries store the scaled size. Two requested sizes that scale to the same int therefore
        // share one texture.
        return VirtualManager.get().getScaleInt(size);
    }

    public synchronized TextTextureData getTextTexture(String text, int textColor, int textSize, boolean shadow){
        // Scaling must happen before the lookup, because stored entries hold scaled sizes and an
        // unscaled key would never match.
        textSize = getCalcTextSize(textSize);
        TextTextureData retTex = null;
        if (isNullOrEmpty(text) == false) {
            retTex = getTextTextureData(text, textColor, textSize, shadow);
            if (retTex == null) {
                TextTextureData texture = new TextTextureData(text, textColor, textSize, shadow);
                texture.createTexture();
                // This retain is the caller's reference. The list itself holds no separate one.
                texture.retain();
                textureList.add(texture);
                debugLog("NEW", texture);
                retTex = texture;
            }
        }
        return retTex;
    }

    public synchronized TextTextureData getTextTexture(String text, String textColor, int textSize, boolean shadow) {
        textSize = getCalcTextSize(textSize);
        TextTextureData retTex = null;
        if (isNullOrEmpty(text) == false) {
            retTex = getTextTextureData(text, textColor, textSize, shadow);
            if (retTex == null) {
                TextTextureData texture = new TextTextureData(text, textColor, textSize, shadow);
                texture.createTexture();
                texture.retain();
                textureList.add(texture);
                debugLog("NEW", texture);
                retTex = texture;
            }
        }
        return retTex;
    }

    public synchronized TextTextureData getTextBoxTexture(String text, String textColor, int textSize, boolean shadow, boolean autoClip, int clipWidth, int interline) {
        textSize = getCalcTextSize(textSize);
        TextTextureData retTex = null;
        if (isNullOrEmpty(text) == false) {
            retTex = getTextTextureData(text, textColor, textSize, shadow);
            // A cached entry with a different clip width is not reused. The retain taken by the
            // lookup is undone, and a new entry with the same key is appended after the old one,
            // which stays listed while others still retain it.
            if (retTex == null || retTex.getClipWidth() != clipWidth) {
                if (retTex != null) {
                    retTex.release();
                }
                TextTextureData texture = new TextTextureData(text, textColor, textSize, shadow);
                texture.createTextBoxTexture(autoClip, clipWidth, interline);
                texture.retain();
                textureList.add(texture);
                debugLog("NEW", texture);
                retTex = texture;
            }
        }
        return retTex;
    }

    public synchronized TextTextureData getTextBoxTexture(String text, String textColor, int textSize, boolean shadow, int interline, int texMaxSize, TextTextureBox.Align align) {
        textSize = getCalcTextSize(textSize);
        TextTextureData retTex = null;
        if (isNullOrEmpty(text) == false) {
            retTex = getTextTextureData(text, textColor, textSize, shadow);
            // Unlike the clip-width variant, any key match is reused here, whatever interline,
            // texMaxSize or align were asked for.
            if (retTex == null) {
                TextTextureData texture = new TextTextureData(text, textColor, textSize, shadow);
                texture.createTextBoxTexture(interline, texMaxSize, align);
                texture.retain();
                textureList.add(texture);
                debugLog("NEW", texture);
                retTex = texture;
            }
        }
        return retTex;
    }

    /**
     * Callers pass back the object a getter returned. Each call undoes exactly one retain.
     */
    public synchronized void releaseTexture(TextTextureData texData) {
        TextTextureData removeTarget = null;
        for (TextTextureData tex : textureList) {
            // Matching is by identity, not by key. Only the matching entry is released, and
            // only once.
            if (tex == texData) {
                tex.release();
                if (tex.isTextureEnable() == false) {
                    //もう誰も使っていないのでTextTextureDataを消す
                    debugLog("REMOVE", tex);
                    removeTarget = tex;
                }
                break;
            }
        }
        // Removal waits until after the loop, because removing from an ArrayList while a for-each
        // loop iterates it throws ConcurrentModificationException.
        if (removeTarget != null) {
            textureList.remove(removeTarget);
        }
    }

    /**
     * Each entry is released once, whatever its count. Objects callers still hold are no longer
     * tracked, so a later releaseTexture on them finds no match and does nothing.
     */
    public synchronized void clearAll() {
        for (TextTextureData tex : textureList) {
            tex.release();
        }
        textureList.clear();
    }
}
