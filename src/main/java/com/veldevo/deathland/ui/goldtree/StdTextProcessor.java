/*
 * Resolves "$"-prefixed aliases in GTO text to live values from the local user. The constructor
 * registers getters for $USERNAME (a string) and $USERCHARMODEL (an object). processDynamicText
 * returns plain text unchanged, an alias's value, or null for an unknown alias.
 * processDynamicTextObjGetter returns the getter itself, so the value is read only when the caller
 * invokes it.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.mmoframework.ui.goldtree.xml.DynamicTextProcessor;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class StdTextProcessor implements DynamicTextProcessor {

    public StdTextProcessor() {
        super();
        // The maps are declared below, but field initializers run before the constructor body, so
        // they already exist here.
        stringMap.put("$USERNAME", new StringGetter() {
            @Override
            public String getString() {
                return User.getLocalUser().getName();
            }
        });

        objectMap.put("$USERCHARMODEL", new ObjectGetter() {
            @Override
            public Object getObject() {
                // Yields null when the playing character has no content view yet.
                return (User.getLocalUser().getPlayingCharacter().getContentView() == null) ? null
                        : User.getLocalUser().getPlayingCharacter().getContentView()
                                .getCharacterMesh();
            }
        });
    }

    Map<String, StringGetter> stringMap = new HashMap<String, StringGetter>();
    Map<String, ObjectGetter> objectMap = new HashMap<String, ObjectGetter>();

    @Override
    public String processDynamicText(String text) {
        String res = text;
        // The lookup is exact and case-sensitive, so "$username" counts as unknown.
        if (text.startsWith("$")) {
            StringGetter stringGetter = stringMap.get(text);
            if (stringGetter == null) {
                // An unknown alias gives null, not the original text.
                res = null;
                if (LogUtil.isEnable()) {
                    LogUtil.loge("StdTextProcessor", "Cannot process unknown alias: " + text);
                }
            } else {
                res = stringGetter.getString();
            }
        }
        return res;
    }

    @Override
    public ObjectGetter processDynamicTextObjGetter(String text) {
        ObjectGetter objectGetter = null;
        // Text without a leading "$" cannot name an object alias; it is logged and null is
        // returned.
        if (!text.startsWith("$")) {
            if (LogUtil.isEnable()) {
                LogUtil.loge("StdTextProcessor", "Cannot process to object unkown alias: " + text);
            }
        } else {
            objectGetter = objectMap.get(text);
            if (objectGetter == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge("StdTextProcessor", "Cannot process to object unkown alias: " + text);
                }
            }
        }
        return objectGetter;
    }

}
