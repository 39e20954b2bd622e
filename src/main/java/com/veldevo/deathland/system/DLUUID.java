/*
 * Supplies a device identifier stored through UUIDDataManager, and creates it when it is absent. A
 * random local UUID is made once and saved. The default UUID, and each Facebook or Google+ UUID
 * per account, start as copies of it. Looking up a social account UUID also overwrites the default
 * with it when the two differ, so the default follows the social account used last. Public entry
 * points lock on this instance, and each change is written with UUIDDataManager.save.
 */
package com.veldevo.deathland.system;

import com.veldevo.deathland.userdata.UUIDData;
import com.veldevo.deathland.userdata.UUIDDataManager;
import com.veldevo.mmoframework.user.system.UUIDType;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * auto generate uuid if need
 *
 */
public class DLUUID implements UUID {

    private static final String CLASS_TAG = "DLUUID";

    /**
     * Picks the stored field to use. The key-only getUUID and saveUUID handle DEFAULT and LOCAL,
     * and the account versions handle FACEBOOK and GOOGLEPLUS.
     */
    private enum UUIDKey {
        DEFAULT,
        LOCAL,
        FACEBOOK,
        GOOGLEPLUS,
    }

    private static DLUUID self = new DLUUID();

    public static DLUUID get() {
        return self;
    }

    /**
     * FACEBOOK and GOOGLEPLUS match no case here and give null, as does a field that has never
     * been stored.
     */
    private String getUUID(UUIDKey key) {
        UUIDData data = UUIDDataManager.get().getUUIDData();

        String ret = null;
        switch (key) {
            case DEFAULT:
                ret = data.getDefaultUUID();
                break;
            case LOCAL:
                ret = data.getLocalUUID();
                break;
        }

        if (ret != null) {
            if (LogUtil.isEnable()) {
                LogUtil.logi(CLASS_TAG, key + " found in Options");
            }
        } else {
            ret = null;
        }

        return ret;
    }

    /**
     * Keys other than DEFAULT and LOCAL change nothing but still trigger a save.
     */
    private void saveUUID(String uuid, UUIDKey key) {
        switch (key) {
            case DEFAULT:
                UUIDDataManager.get().getUUIDData().setDefaultUUID(uuid);
                break;
            case LOCAL:
                UUIDDataManager.get().getUUIDData().setLocalUUID(uuid);
                break;
        }
        UUIDDataManager.get().save();
    }

    /**
     * Returns null for a null accountID or for any key other than the two social ones.
     */
    private String getUUID(UUIDKey key, String accountID) {
        String ret = null;

        if (accountID == null) {
            ret = null;
        } else {
            UUIDData data = UUIDDataManager.get().getUUIDData();
            switch (key) {
                case FACEBOOK:
                    ret = data.getFacebookUUID(accountID);
                    break;
                case GOOGLEPLUS:
                    ret = data.getGooglePlusUUID(accountID);
                    break;
                default:
                    ret = null;
            }

            if (ret != null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, key + " found in Options");
                }
            } else {
                ret = null;
            }
        }


        return ret;
    }

    /**
     * A null accountID stores nothing and skips the save.
     */
    private void saveUUID(String uuid, UUIDKey key, String accountID) {

        if (accountID != null) {
            switch (key) {
                case FACEBOOK:
                    UUIDDataManager.get().getUUIDData()
                            .setFacebookUUID(uuid, accountID);
                    break;
                case GOOGLEPLUS:
                    UUIDDataManager.get().getUUIDData()
                            .setGooglePlusUUID(uuid, accountID);
                    break;
            }
            UUIDDataManager.get().save();
        }
    }

    /**
     * This locks on this instance again; Java locks are re-entrant, so calls from uuid(UUIDType,
     * String) do not deadlock. The random value is made only when none is stored, and is returned
     * unchanged until deleteLocal clears it.
     */
    private String localUUID() {


        synchronized (this) {
            String ret = getUUID(UUIDKey.LOCAL);
            if (ret == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, "local uuid generated randomly");
                }
                ret = java.util.UUID.randomUUID().toString();
                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, "local uuid = " + ret);
                }
                saveUUID(ret, UUIDKey.LOCAL);
            }
            return ret;
        }
    }

    /**
     * The default falls back to the local value. On a first run both are absent, so one random id
     * is made and saved as both local and default.
     */
    private String uuid() {
        String ret = getUUID(UUIDKey.DEFAULT);
        if (ret == null) {
            if ( LogUtil.isEnable() ) {
                LogUtil.logi(CLASS_TAG, "default uuid copied from local");
            }
            ret = localUUID();
            if ( LogUtil.isEnable() ) {
                LogUtil.logi(CLASS_TAG, "default uuid =" + ret);
            }
            saveUUID(ret, UUIDKey.DEFAULT);
        }
        return ret;

    }

    /**
     * Returns null for a null accountID. For example, account "a" with nothing stored gets the
     * local id, saved under "a", which then also becomes the default if it differs.
     */
    private String facebookUUID(String accountID) {
        String ret = null;

        if (accountID == null) {
            ret = null;
        } else {
            ret = getUUID(UUIDKey.FACEBOOK, accountID);
            if (ret == null) {

                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, "facebook uuid with account ID " + accountID + " copied from local");
                }
                ret = localUUID();
                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, "facebook uuid with local UUID " + ret + " copied from local");
                }
                saveUUID(ret, UUIDKey.FACEBOOK, accountID);
            }


            // A missing default compares as not equal, since equals(null) is false, so it is
            // filled with the social id.
            if ( !ret.equals( getUUID(UUIDKey.DEFAULT) ) ) {
                if ( LogUtil.isEnable() ) {
                    LogUtil.logi(CLASS_TAG,
                            "default uuid copied from facebook");
                }
                saveUUID(ret, UUIDKey.DEFAULT);
            }
        }

        return ret;
    }

    private String googlePlusUUID(String accountID) {
        String ret = null;

        if (accountID == null) {
            ret = null;
        } else {
            ret = getUUID(UUIDKey.GOOGLEPLUS, accountID);
            if (ret == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(CLASS_TAG, "googlePlus uuid with account ID " + accountID + " copied from local");
                }
                ret = localUUID();
                saveUUID(ret, UUIDKey.GOOGLEPLUS, accountID);
            }

            // This works the same way as the Facebook case: the default is replaced whenever it
            // differs from this account's id, including when it is absent.
            if ( !ret.equals( getUUID(UUIDKey.DEFAULT) )) {
                if ( LogUtil.isEnable() ) {
                    LogUtil.logi(CLASS_TAG,
                            "default uuid copied from googlePlus");
                }
                saveUUID(ret, UUIDKey.DEFAULT);
            }
        }

        return ret;
    }


    @Override
    public String uuid(UUIDType uuidType, String accountId) {
        // The lock covers lookup, creation and saving together, so two threads cannot each create
        // and save different ids.
        synchronized (this) {
            switch (uuidType) {
                case UUIDTypeFacebook:
                    return facebookUUID(accountId);
                case UUIDTypeGooglePlus:
                    return googlePlusUUID(accountId);
                default:
                    return uuid();
            }
        }
    }

    @Override
    public String oldUUID() {
        // Always returns null.
        return null;
    }

    /**
     * This does nothing for any type or account.
     */
    @Override
    public void copyOld(UUIDType uuidType, String accountID) {

    }

    @Override
    public void deleteLocal() {
        // Only the local id is cleared, so the next localUUID call makes a new random value;
        // default and account ids keep their stored values.
        synchronized (this) {
            UUIDDataManager.get().getUUIDData().setLocalUUID(null);
            UUIDDataManager.get().save();
        }
    }
}
