/*
 * Pairs a cached script object with the resource ID it was loaded for, so callers can tell whether
 * the cached copy is still current.
 */
package com.veldevo.deathland.area.field;

import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;

public class DLCachedScript {

    private long resourceID;
    private Object script;

    public long getResourceID() {
        return resourceID;
    }

    public void setResourceID(long resourceID) {
        this.resourceID = resourceID;
    }

    public Object getScript() {
        return script;
    }

    public void setScript(Object script) {
        this.script = script;
    }

    /**
     * True only when the IDs match; an ID of zero or below counts as current without asking
     * DownloadManager, while positive IDs also need it to report updated.
     */
    public boolean isUpdated(long id) {
        return resourceID == id && (id <= 0 || DownloadManager.get().isUpdated(id));
    }
}
