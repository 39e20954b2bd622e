/*
 * Keeps parsed effect sequences in memory keyed by file ID, up to 48 files, and every method is
 * synchronized on the shared instance. set parses a JSON array and stores the result only while
 * there is room, but it always returns the list, so callers get usable data even when nothing is
 * cached. release empties the cache only once it has filled.
 */
package com.veldevo.deathland.effect;

import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectSequenceManager {
    private final String CLASS_TAG = EffectSequenceManager.class.getSimpleName();
    private static EffectSequenceManager self = new EffectSequenceManager();
    private LongSparseArray<List<EffectSequence>> effectSequences;
    /**
     * Cap on the number of cached file IDs; at 48 entries, set stops storing new lists.
     */
    private final int maxCache = 48;

    public EffectSequenceManager() {
        effectSequences = new LongSparseArray<>();
    }

    public static EffectSequenceManager get() {
        return self;
    }

    /**
     * エフェクトシーケンス取得処理。
     * @param fileId
     * @Synchronized 排他制御
     * @return List<EffectSequence>
     */
    public synchronized List<EffectSequence> findByFileId(long fileId) {
        if (LogUtil.isEnable())
            LogUtil.logi(CLASS_TAG, "findByFileId/fileId=" + fileId);
        // Returns null for a file ID that was never cached or was dropped by release().
        return effectSequences.get(fileId);
    }

    /**
     * エフェクトシーケンス保存処理。
     * @param fileId
     * @param jEffectSequences
     * @Synchronized 排他制御
     * @return effectSequences
     */
    public synchronized List<EffectSequence> set(long fileId, JSONArray jEffectSequences) {
        if (LogUtil.isEnable())
            LogUtil.logi(CLASS_TAG, "set/fileId=" + fileId);
        List<EffectSequence> effectSequences = new ArrayList<>();

        // An element that is not a JSON object is skipped after its stack trace is printed, so the
        // list may be shorter than the array.
        for(int i=0; i < jEffectSequences.length(); i++) {
            try {
                JSONObject jSONObject = jEffectSequences.getJSONObject(i);
                effectSequences.add(new EffectSequence(jSONObject));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the size is checked, so once full, even an already cached fileId is not replaced.
        // For example, with 47 entries the next set is stored as the 48th, and the one after that
        // is returned but not stored.
        if(this.effectSequences.size() < maxCache){
            this.effectSequences.put(fileId, effectSequences);
            if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "cached effectSequences " + this.effectSequences.size() + " / " + maxCache);
        }else{
            if(LogUtil.isEnable())LogUtil.logw(CLASS_TAG, "could not cache effectSequences " + this.effectSequences.size() + " / " + maxCache);
        }
        return effectSequences;
    }

    /**
     * エフェクトシーケンス解放処理。
     * @Synchronized 排他制御
     */
    public synchronized void release() {
        if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "release/effectSequences length is " + effectSequences.size());
        // Below the cap this keeps every entry; at 48 it clears them all, so set can cache again.
        if(effectSequences.size() >= maxCache){
            effectSequences.clear();
        }
    }
}
