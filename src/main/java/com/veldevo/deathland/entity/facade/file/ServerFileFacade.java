package com.veldevo.deathland.entity.facade.file;

import com.veldevo.deathland.code.MagicCode;
import com.veldevo.deathland.code.MagicResourceSubtype;
import com.veldevo.deathland.code.MagicResourceType;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.file.FileEntry;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Algorythms;
import com.veldevo.utils.StringScanner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class ServerFileFacade extends SerializableEntityFacade {
    private static final long serialVersionUID = -8068995966098405852L;
    private static ServerFileFacade self = new ServerFileFacade(FileEntry.class);
    /**
     * Binary searches below rely on ascending order. The array is filled either from the stream in
     * deserialize or from tmpSortedResourceIds in onLoad, which keeps parse order, so parsed data
     * must list IDs ascending.
     */
    private Long[] sortedResourceIds = null;
    private List<Long> tmpSortedResourceIds = null;

    protected ServerFileFacade(Class<? extends Entity> entityClass) {
        super(entityClass);
    }

    public static ServerFileFacade get() {
        return self;
    }

    /**
     * Find a file entry in server data, handling redirection
     */
    public FileEntry findById(long id) {
        return findById(id, true);
    }

    public FileEntry findById(long id, boolean logNotFound) {
        // Every lookup first maps the id through the platform. Redirect targets are mapped again
        // on each hop.
        long afterId = PlatformFactory.get().convertServerFileFacadeID(id);
        FileEntry ret = (FileEntry) getEntity(afterId);
        if (ret == null) { // entry not found
            if (logNotFound == true && LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "resource " + afterId + " not found");
            }
            ret = null;
        } else if (ret.getRedirect_version() > 0
                && ret.getRedirect_to() > 0
                && PlatformFactory.get().getAppVersionCode() >= ret.getRedirect_version()) {

            if (LogUtil.isEnable()) {
                LogUtil.logw(getClass().getSimpleName(), "redirecting from " + ret.getId() + " to " + ret.getRedirect_to());
            }
            ret = findById(ret.getRedirect_to(), logNotFound);
        }

        return ret;
    }

    /**
     * Find a file entry in server data, without handling redirection
     */
    public FileEntry findByIdNoRedirect(long id) {
        long afterId = PlatformFactory.get().convertServerFileFacadeID(id);
        FileEntry ret = (FileEntry) getEntity(afterId);
        if (ret == null) { // entry not found
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "resource " + afterId + " not found");
            }
        }

        return ret;
    }

    @Override
    public void reset() {
        // Clears both ID lists so a later parse rebuilds them instead of appending to the old
        // ones.
        super.reset();
        sortedResourceIds = null;
        tmpSortedResourceIds = null;
    }

    /**
     * Rewrites the data name into a per-extension ".dlf" path. "foo.png" becomes "png/foo.dlf" and
     * "a.tar.gz" becomes "gz/a.tar.dlf". A name with no dot, or one ending in a dot, throws and
     * aborts the load.
     */
    @Override
    protected void onGetEntityFromBuffer(Entity entity) {
        FileEntry fileEntry = (FileEntry) entity;
        String name = fileEntry.getData_name();

        // Updating relative path name to correspond to a ".dlf" file

        int dotPos = name.lastIndexOf(".");
        if (dotPos < 0 || dotPos >= name.length() - 1) {
            throw new RuntimeException("resource " + entity.getId() + " has invalid file name: " + name);
        }

        String path = name.substring(dotPos + 1) + "/" + name.substring(0, dotPos) + ".dlf";
        fileEntry.setData_name(path);
    }

    @Override
    protected void parseField(int fieldNum, StringScanner scanner, List<Object> tmpObjects) {
        switch (fieldNum) {
            // Field 0 is not written to the buffer. It records the current buffer position as this
            // id's offset, so it must be parsed before the record's other fields.
            case 0: // resource ID
                long id = scanner.nextLong();
                offsetMap.append(id, buffer.position());
                if (tmpSortedResourceIds == null) {
                    tmpSortedResourceIds = new ArrayList<Long>();
                }
                tmpSortedResourceIds.add(id);
                break;
            default:
                columns.get(fieldNum).writeToBuffer(scanner);
                break;
        }
    }

    @Override
    public void deserialize(InputStream is) throws StreamCorruptedException, IOException,
            ClassNotFoundException, SecurityException, NoSuchMethodException,
            ClassCastException, InvalidClassException,
            InstantiationException, IllegalAccessException {
        // Reads the ID array before the superclass data, mirroring the write order in serialize.
        // Changing one side without the other breaks loading.
        ObjectInputStream ois = new ObjectInputStream(is);
        sortedResourceIds = (Long[]) ois.readObject();
        super.deserialize(is);

    }

    @Override
    public void serialize(OutputStream os) throws IOException, InstantiationException, IllegalAccessException {
        ObjectOutputStream oos = new ObjectOutputStream(os);
        // Writes null when the list was never built, and deserialize reads that null back.
        oos.writeObject(getSortedResourceIds());
        super.serialize(os);
    }

    public Long[] getSortedResourceIds() {
        return sortedResourceIds;
    }

    /**
     * Returns true if the file matching a FileResource instance has its CRC equal
     * to the one of its corresponding FileEntry on server
     *
     * @return true if the file is up to date with its server's corresponding data
     */
    public boolean isFileUpToDate(FileResource fileResource) {
        // Only an existing file whose relative name and CRC both match its server entry returns
        // true. A missing file is also deleted from disk and removed from the download table.
        boolean ret = false;

        if (fileResource == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "Attempt to get state of null resource");
            }
        } else if (!SDCardUtil.fileExists(new File(fileResource.getLoader().getPath()))) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(getClass().getSimpleName(), "file which is in resource table but NOT in the file system... "
                        + fileResource.getLoader().getPath() + " id=" + fileResource.getResID());
            }
            if (LogUtil.isEnable()) {
                LogUtil.logw(getClass().getSimpleName(), "... will be deleted from table.");
            }
            SDCardUtil.deleteRecursive(new File(fileResource.getLoader().getPath()));
            DownloadManager.get().removeFileResource(fileResource.getResID());
        } else {
            // Follows redirects but suppresses the not-found log, since a missing entry is logged
            // just below.
            FileEntry fileEntry = findById(fileResource.getResID(), false);
            if (fileEntry == null) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(getClass().getSimpleName(), "Cannot find resource " + fileResource.getResID()
                            + " in server list. Ignoring.");
                }
            } else {
                String path = fileResource.getLoader().getRelativePath();
                // Strips the RESOURCE_PATH prefix so the result compares with the rewritten data
                // name, e.g. "png/foo.dlf". This assumes the relative path starts with that
                // prefix.
                String cmpA = path.substring(SDCardUtil.RESOURCE_PATH.length());
                String cmpB = fileEntry.getData_name();
                if (!cmpA.equals(cmpB)) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(getClass().getSimpleName(), "filename changed from " + cmpA + " to " + cmpB);
                    }
                } else {
                    ret = fileResource.getCRC().equals(fileEntry.getData_crc());
                }
            }
        }

        return ret;
    }

    /**
     * Returns the index at which a resource matching a MagicCode is stored in the table
     * of all resources
     *
     * @param magicCode magic code of the wanted resource
     * @param offset    offset from which the function will consider the table (useful to cumulate calls)
     * @return the index of the resource in the server table
     */
    public int getIndexInAllResources(MagicCode magicCode, int offset) {
        Long[] ids = getSortedResourceIds();
        if (ids == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "resource list not initialized");
            }
            return -1;
        }

        // Shifts the code up by 15 digits. Code 3 gives 3000000000000000. Codes above 9223
        // overflow a long.
        long referenceID = magicCode.getCode() * 1000000000000000L;
        int searchResult = Algorythms.binarySearch(referenceID, "" + magicCode.getCode(), ids, offset, ids.length);
        if (searchResult >= 0) {
            // Walks back to the first index in the run that is not below referenceID, so repeated
            // calls start at the lowest matching id.
            while (searchResult > 0) {
                if (ids[searchResult - 1] < referenceID) {
                    break;
                }

                searchResult--;
            }

            return searchResult;
        }

        if (LogUtil.isEnable()) {
            LogUtil.loge(getClass().getSimpleName(), "resource with Magic Code " + magicCode.getCode() + " not found");
        }
        return -1;
    }

    /**
     * Store in a List and returns all IDs of resources starting with a given ID head
     *
     * @param headID head of the wanted resource IDs
     * @return resource IDs matching the head
     */
    public List<Long> getAllResourcesStartingWithID(String headID) {
        Long[] ids = getSortedResourceIds();
        if (ids == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "resource list not initialized");
            }
            return null;
        }

        List<Long> res = new ArrayList<Long>();

        // Pads headID with zeros to 16 digits. "12" becomes "1200000000000000". A longer headID
        // gets no padding, and non-digits make parseLong throw.
        int missinZeros = 16 - headID.length();
        String fullHeadID = headID;
        for (int i = 0; i < missinZeros; i++) {
            fullHeadID += "0";
        }
        long fullId = Long.parseLong(fullHeadID);

        int firstEl = Algorythms.binarySearch(fullId, headID, ids, 0, ids.length);
        // Collects the found id, then lower neighbours, then higher ones, while their decimal form
        // starts with headID. The result is therefore not in ascending order.
        if (firstEl != -1) {
            res.add(ids[firstEl]);

            int upperEl = firstEl;
            while (--upperEl >= 0) {
                if (("" + ids[upperEl]).startsWith(headID)) {
                    res.add(ids[upperEl]);
                } else {
                    break;
                }
            }

            int downerEl = firstEl;
            while (++downerEl < ids.length) {
                if (("" + ids[downerEl]).startsWith(headID)) {
                    res.add(ids[downerEl]);
                } else {
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Store in a array and returns all FileEntries of resources starting with a given ID head
     *
     * @param headID head of the wanted resource IDs
     * @return FileEntries matching the head
     */
    public FileEntry[] getAllFileEntriesStartingWithID(String headID) {
        List<Long> ids = getAllResourcesStartingWithID(headID);
        FileEntry[] ret;
        // An unloaded ID list gives an empty array rather than null.
        if (ids == null) {
            ret = new FileEntry[0];
        } else {
            ret = new FileEntry[ids.size()];

            int idx = 0;
            for (long id : ids) {
                // Each id goes through redirect handling. An id whose lookup fails leaves a null
                // slot in the array.
                ret[idx] = findById(id, true);
                idx++;
            }
        }
        return ret;
    }

    /**
     * Store in a array and returns all FileEntries of resources starting with a given ID head,
     * Without redirection
     *
     * @param headID head of the wanted resource IDs
     * @return FileEntries matching the head
     */
    public FileEntry[] getAllFileEntriesStartingWithIDNoRedirect(String headID) {
        List<Long> ids = getAllResourcesStartingWithID(headID);
        FileEntry[] ret;
        if (ids == null) {
            ret = new FileEntry[0];
        } else {
            ret = new FileEntry[ids.size()];

            int idx = 0;
            for (long id : ids) {
                // Uses the raw id directly, skipping both redirects and the platform id mapping
                // done by findById.
                ret[idx] = (FileEntry) getEntity(id);
                idx++;
            }
        }
        return ret;
    }

    /**
     * Store in a List and returns all IDs of 16-digit resources whose first 14 digits end
     * with the magic numbers of the given type and subtype
     *
     * @param type    type of the file
     * @param subtype subtype of the file
     * @return resource IDs matching the type and subtype
     */
    public List<Long> getAllResourcesOfSubType(MagicResourceType type, MagicResourceSubtype subtype) {
        List<Long> res = new ArrayList<Long>();

        // Returns an empty list when the ID list is not loaded.
        Long[] ids = getSortedResourceIds();
        if (ids == null) {
            return res;
        }
        for (long id : ids) {
            String s = "" + id;
            if (s.length() == 16) { // IDs without the full 16-digit structure are skipped
                // Digits 13 and 14 of the id must equal the type magic number followed by the
                // subtype magic number.
                if (s.substring(0, 14).endsWith("" + type.getMagicNumber() + subtype.getMagicNumber())) {
                    res.add(id);
                }
            }
        }

        return res;
    }

    @Override
    public void onLoad() {
        // Builds the array only when deserialize has not already supplied one, then drops the
        // temporary list.
        if (sortedResourceIds == null && tmpSortedResourceIds != null) {
            sortedResourceIds = new Long[tmpSortedResourceIds.size()];
            tmpSortedResourceIds.toArray(sortedResourceIds);
            tmpSortedResourceIds = null;
        }
    }

    @Override
    public long getSerialVersionUID() {
        return serialVersionUID;
    }
}
