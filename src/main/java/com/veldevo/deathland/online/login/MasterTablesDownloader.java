/*
 * Keeps a local copy of the server's master tables up to date. A version list fetched from the
 * server is compared with the list saved on external storage. Each table is then either
 * deserialized from its saved ciphered file or downloaded as a zip, parsed into its facade and
 * saved again. loadToUpdateTableList must run first: it fills the outdated-table list and opens
 * the gate that every public load method polls. downloadAllTables runs table tasks on up to three
 * connection managers at once, tracked by LoadFlag objects, while the other entry points handle
 * one table at a time on manager 0. A table's new version is recorded in the saved list only after
 * its own file write reported success.
 */
package com.veldevo.deathland.online.login;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.facade.SerializableEntityFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityAdditionalFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeMessageFacade;
import com.veldevo.deathland.entity.facade.ability.AbilityTypeNameFacade;
import com.veldevo.deathland.entity.facade.effect.CutInCameraFacade;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.entity.facade.effect.SpineFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionFacade;
import com.veldevo.deathland.entity.facade.emotion.EmotionTextFacade;
import com.veldevo.deathland.entity.facade.event.LobbyEventFacade;
import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.deathland.entity.facade.guild.GuildDevelopmentFacade;
import com.veldevo.deathland.entity.facade.guild.GuildEmblemPartsFacade;
import com.veldevo.deathland.entity.facade.item.CompoundElementCostFacade;
import com.veldevo.deathland.entity.facade.item.CompoundElementFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponAdjustFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponCostYenRateFacade;
import com.veldevo.deathland.entity.facade.item.ForgeWeaponFacade;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.ItemResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.item.ItemResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.item.ItemWeaponFacade;
import com.veldevo.deathland.entity.facade.item.LoginBonusDataFacade;
import com.veldevo.deathland.entity.facade.item.LoginBonusDetailFacade;
import com.veldevo.deathland.entity.facade.item.ShopItemFacade;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.entity.facade.level.PlayerCharacterLevelFacade;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.map.MapExitFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.map.MapGimmickWallConditionFacade;
import com.veldevo.deathland.entity.facade.map.MapGimmickWallFacade;
import com.veldevo.deathland.entity.facade.map.MapMonsterFacade;
import com.veldevo.deathland.entity.facade.map.MapObjectFacade;
import com.veldevo.deathland.entity.facade.map.MapObjectNameFacade;
import com.veldevo.deathland.entity.facade.map.MapTextMessageFacade;
import com.veldevo.deathland.entity.facade.map.MapTextNameFacade;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterAdditionalActiveSkillFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.motion.MotionDetailFacade;
import com.veldevo.deathland.entity.facade.overdose.ActivePointFacade;
import com.veldevo.deathland.entity.facade.overdose.OverdoseCostFacade;
import com.veldevo.deathland.entity.facade.overdose.OverdoseSkillCostFacade;
import com.veldevo.deathland.entity.facade.quest.DropCleaPossibilityFacade;
import com.veldevo.deathland.entity.facade.quest.DropClearBoxFacade;
import com.veldevo.deathland.entity.facade.quest.MailQuestFacade;
import com.veldevo.deathland.entity.facade.quest.MailQuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.MailQuestNameFacade;
import com.veldevo.deathland.entity.facade.quest.MultiQuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestBannerFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalDescriptionNameFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalGoalNameFacade;
import com.veldevo.deathland.entity.facade.quest.QuestJournalTitleNameFacade;
import com.veldevo.deathland.entity.facade.quest.QuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.QuestNameFacade;
import com.veldevo.deathland.entity.facade.quest.RaidQuestFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestMessageFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestNameFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillAdditionalInfoFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillPointFacade;
import com.veldevo.deathland.entity.facade.skill.SkillResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.skill.SkillResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.skill.SkillWordFacade;
import com.veldevo.deathland.entity.facade.sound.MonsterVoiceFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.entity.facade.spirit.AttackDefenseFacade;
import com.veldevo.deathland.entity.facade.spirit.BuyIkutamaMastersFacade;
import com.veldevo.deathland.entity.facade.spirit.SoulspiritsResourceTextGetConditionsFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritEvolveCostFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritEvolveFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritHpTableFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritResourceTextMessageFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritResourceTextNameFacade;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.entity.facade.suggestion.WebSuggestionFacade;
import com.veldevo.deathland.entity.facade.system.BattleStatusFacade;
import com.veldevo.deathland.entity.facade.system.BattleSystemPropertyFacade;
import com.veldevo.deathland.entity.facade.system.CoinPropertyFacade;
import com.veldevo.deathland.entity.facade.system.ItemParamCodeFacade;
import com.veldevo.deathland.entity.facade.system.ItemParamCodeResourceFacede;
import com.veldevo.deathland.entity.facade.system.QualityVariableForSkillPointGrantFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.tips.TipsResourceFacade;
import com.veldevo.deathland.entity.facade.tips.TipsTextFacade;
import com.veldevo.deathland.entity.facade.warehouse.WarehouseFacade;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.system.BattleSystemProperties;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.system.ProgressManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.ByteArrayReference;
import com.veldevo.utils.ByteArrayScanner;
import com.veldevo.utils.LoadFlag;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWritable;
import com.google.j2objc.annotations.AutoreleasePool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MasterTablesDownloader
{
    /**
     * Both endpoints are read once, when the class is initialized, and carry the zip=1 query; a
     * table request appends &table=<name> to the download URL.
     */
    private static final String MASTERTABLES_LIST_URL = CommonURL.getGET_MASTERTABLES_LIST() + "?zip=1";
    private static final String MASTERTABLES_DOWNLOAD_URL = CommonURL.getDL_MASTERTABLE() + "?zip=1";

    /**
     * The saved version list file and the folder that holds it and each table's <lowercase
     * name>.mtb file, both under the external storage path plus SDCardUtil.ROOT_PATH.
     */
    public static final String MASTERTABLES_LIST_FILE = "mastertb.bin";
    public static final String MASTERTABLES_BIN_PATH = "mastertables/";

    /**
     * Tables whose server version differs from the saved one; null until loadToUpdateTableList
     * runs, so readers must wait on updateListLoadFlag first.
     */
    ArrayList<MASTER_TABLES> toUpdateTableList = null;
    /**
     * Gate for toUpdateTableList: cleared at the start of loadToUpdateTableList and by reset and
     * lock, and set again only after the list has been parsed.
     */
    private LoadFlag updateListLoadFlag = new LoadFlag();
    /**
     * Versions known to be on disk, indexed by MASTER_TABLES ordinal; every write synchronizes on
     * the array itself, and this array is what saveMasterTableList persists.
     */
    private String[] masterTablesList = new String[MASTER_TABLES.values().length];
    /**
     * Versions from the latest server list, indexed by ordinal; holds "" for any table the list
     * did not name.
     */
    private String[] downloadedMasterTablesList = new String[MASTER_TABLES.values().length];
    /**
     * Lets only one save thread at a time write a table file.
     */
    private Object saveLock = new Object();

    /**
     * The instance comes from the platform factory, not from a constructor call here.
     */
    public static MasterTablesDownloader get() {
        return PlatformFactory.get().getMasterTablesDownloader();
    }

    /**
     * Polls every 50 ms rather than blocking on a monitor. An interrupt is only printed, so the
     * loop keeps waiting; it returns only once loadToUpdateTableList has set the flag.
     */
    private void waitUntilUpdateListLoaded() {
        if (!updateListLoadFlag.isLoaded()) {
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                    "waiting for update list to be loaded");
            do {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (!updateListLoadFlag.isLoaded());
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                    "done waiting for update list to be loaded");
        }
    }

    public void downloadAllTables(ProgressManager progressManager,
            DownloadProgressManager downloadProgressManager) {
        // The per-table choice between disk and download reads toUpdateTableList, which only
        // loadToUpdateTableList fills.
        waitUntilUpdateListLoaded();
        long startTime = 0;
        // startTime stays 0 when logging is off; only the logging call at the end reads it.
        if (LogUtil.isEnable()) startTime = System.currentTimeMillis();
        MasterTablesDownloader.MASTER_TABLES[] tabValues = MASTER_TABLES.values();
        // The parallel branch runs only when both progress managers are given, because the async
        // task calls progressManager without a null check. Otherwise every table is handled in
        // turn on the calling thread.
        if (progressManager != null && downloadProgressManager != null) {
            // tables are spread round-robin over three connection managers
            final int max = 3;
            // Starting at max - 1 makes the first increment land on manager 0, so tables in enum
            // order go to managers 0, 1, 2, 0, 1, 2 and so on.
            int managerIndex = max - 1;
            // One flag per manager slot, where true means the slot is free. They start as true, so
            // the first three tables start without waiting.
            LoadFlag[] downloadDoneFlags = new LoadFlag[max];
            // One flag per table. It is set once that table's parse-and-save step has ended,
            // whether it succeeded, failed or had nothing to do.
            LoadFlag[] saveDoneFlags = new LoadFlag[MASTER_TABLES.values().length];
            for (int i = 0; i < max; i++) {
                downloadDoneFlags[i] = new LoadFlag();
                downloadDoneFlags[i].setLoaded(true);
            }
            for (int i = 0, len = tabValues.length; i < len; i++) {
                MASTER_TABLES tab = tabValues[i];
                saveDoneFlags[i] = new LoadFlag();
                managerIndex = (managerIndex + 1) % max;
                // Blocks until the chosen slot is free, then starts the table on a new thread. So
                // at most three table tasks run at once, plus any save threads those tasks start.
                downloadAllTablesLoop(progressManager, downloadProgressManager, tab, downloadDoneFlags,
                        saveDoneFlags[i], managerIndex);
            }
            // Waits until the last task on each slot has returned, which also means its progress
            // step has been counted.
            for (int i = 0; i < max; ++i) {
                while (!downloadDoneFlags[i].isLoaded()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Then waits for each table's save flag, so that parsing and saving have ended for
            // every table before the method returns.
            for (int i = 0, len = tabValues.length; i < len; ++i) {
                while (!saveDoneFlags[i].isLoaded()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Sequential path: manager 0 and no save flag, so downloadTable parses and saves on
            // this thread.
            for (MasterTablesDownloader.MASTER_TABLES tab : tabValues) {
                downloadAllTablesLoop2(progressManager, downloadProgressManager, tab);
            }
        }
        if (LogUtil.isEnable()) LogUtil.profile(
                "all master tables download+parse time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Claims the slot for managerIndex by waiting until its flag is true and then clearing it; the
     * task's runnable sets the flag true again when it returns. Only the dispatching loop in
     * downloadAllTables calls this, so no two tasks share a slot.
     */
    @AutoreleasePool
    private void downloadAllTablesLoop(ProgressManager progressManager,
                                       DownloadProgressManager downloadProgressManager, MASTER_TABLES tab,
                                       LoadFlag[] downloadDoneFlags, LoadFlag saveDoneFlag, int managerIndex) {
        while (!downloadDoneFlags[managerIndex].isLoaded()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag must be cleared here, before the thread starts. If the thread cleared it
        // instead, a later dispatch to this slot could still see true and start a second task on
        // the same manager.
        downloadDoneFlags[managerIndex].setLoaded(false);
        new Thread(createAsyncLoadTask(progressManager, downloadProgressManager, downloadDoneFlags, managerIndex, tab, saveDoneFlag)).start();
    }

    /**
     * Handles one table synchronously on manager 0 with no save flag, then counts one progress
     * step if a ProgressManager was given.
     */
    @AutoreleasePool
    private void downloadAllTablesLoop2(ProgressManager progressManager,
            DownloadProgressManager downloadProgressManager,
            MasterTablesDownloader.MASTER_TABLES tab) {
        loadOrDownloadTableCore(tab, downloadProgressManager, 0, null);
        if (progressManager != null) {
            progressManager.incrementProgressBy(1, "load or download " + tab.name());
        }
    }

    /**
     * When the facade is already loaded, the only work is releasing saveDoneFlag. Otherwise a
     * table named in toUpdateTableList is downloaded, and any other table is read from its saved
     * file. That read falls back to a download when the file is missing or unreadable.
     * toUpdateTableList must already be set.
     */
    private void loadOrDownloadTableCore(MASTER_TABLES tab,
                                         DownloadProgressManager progressManager, int connectionManagerIndex, LoadFlag saveDoneFlag) {
        if (!tab.getFacade().isLoaded()) {
            long startTime = 0;
            if (LogUtil.isEnable()) startTime = System.currentTimeMillis();
            if (toUpdateTableList.contains(tab)) {
                if (LogUtil.isEnable())
                    LogUtil.logi("MasterTablesDownloader", "Updating " + tab + "...");
                downloadTable(tab, progressManager, connectionManagerIndex, saveDoneFlag);
            } else {
                loadTable(tab, progressManager, connectionManagerIndex, saveDoneFlag);
            }
            // After the system or battle-system table, the matching property holder is told to
            // read its values.
            if (tab == MASTER_TABLES.SYSTEM_MASTERS) {
                SystemProperties.get().setProperties();
            } else if (tab == MASTER_TABLES.BATTLE_SYSTEM_MASTERS) {
                BattleSystemProperties.get().setProperties();
            }
            if (LogUtil.isEnable()) LogUtil.profile(
                    "master table " + tab.getFacade() + " download+parse time: " + (
                            System.currentTimeMillis() - startTime));
        } else if (saveDoneFlag != null) {
            // An already loaded table has no save step, so its flag is released here; otherwise
            // downloadAllTables would wait on it forever.
            saveDoneFlag.setLoaded(true);
        }
    }

    /**
     * Loads or downloads a single table on the calling thread, after waiting for the update list.
     */
    public void loadOrDownloadTable(MASTER_TABLES tab, DownloadProgressManager progressManager) {
        waitUntilUpdateListLoaded();
        loadOrDownloadTableCore(tab, progressManager, 0, null);
    }

    /**
     * Downloads only the outdated tables. Every table not in toUpdateTableList is first marked
     * loaded without its file being read, so the second pass skips it. The outdated ones are then
     * downloaded one at a time on manager 0, and parsed and saved on this thread.
     */
    public void updateAllTables() {
        waitUntilUpdateListLoaded();
        long time = System.currentTimeMillis();
        for (MasterTablesDownloader.MASTER_TABLES tab : MASTER_TABLES.values()) {
            if (!toUpdateTableList.contains(tab)) {
                tab.getFacade().setLoaded(true);
                // When SYSTEM_MASTERS needs no download, SystemProperties is marked loaded too,
                // because this method calls setProperties only for a downloaded table.
                if (tab == MasterTablesDownloader.MASTER_TABLES.SYSTEM_MASTERS) {
                    SystemProperties.get().setLoaded(true);
                }
            }
        }
        for (MasterTablesDownloader.MASTER_TABLES tab : MasterTablesDownloader.MASTER_TABLES.values()) {
            updateAllTablesLoop(tab);
        }
        if (LogUtil.isEnable()) LogUtil.profile(
                "Master table download+parse time: " + (System.currentTimeMillis() - time));
    }

    /**
     * Downloads a table that is still marked not loaded, which after the first pass of
     * updateAllTables means an outdated one. It then refreshes the property holder if the table is
     * the system or battle-system table. A facade that was already loaded before the call is
     * skipped even if outdated.
     */
    @AutoreleasePool
    private void updateAllTablesLoop(MasterTablesDownloader.MASTER_TABLES tab) {
        if (!tab.getFacade().isLoaded()) {
            if (LogUtil.isEnable())
                LogUtil.logi("MasterTablesDownloader", "Updating " + tab + "...");
            downloadTable(tab, null, 0, null);
            if (tab == MASTER_TABLES.SYSTEM_MASTERS) {
                SystemProperties.get().setProperties();
            } else if (tab == MASTER_TABLES.BATTLE_SYSTEM_MASTERS) {
                BattleSystemProperties.get().setProperties();
            }
        }
    }

    /**
     * Calls reset on every facade and closes the update-list gate, so later loads wait for a fresh
     * loadToUpdateTableList.
     */
    public void reset() {
        for (MASTER_TABLES table : MASTER_TABLES.values()) {
            table.getFacade().reset();
        }
        updateListLoadFlag.setLoaded(false);
        SystemProperties.get().setLoaded(false);
    }

    /**
     * Unlike reset, this only marks each facade not loaded and leaves its content to the facade;
     * the next load reads or downloads every table again. The update-list gate is closed, as in
     * reset.
     */
    public void lock() {
        for (MASTER_TABLES table : MASTER_TABLES.values()) {
            table.getFacade().setLoaded(false);
        }
        updateListLoadFlag.setLoaded(false);
        SystemProperties.get().setLoaded(false);
    }

    public void loadToUpdateTableList() {
        loadToUpdateTableList(null);
    }
    /**
     * Fetches the server's version list on the default connection manager, blocking until the
     * request ends, and builds toUpdateTableList from it. The gate stays closed for the whole
     * request and opens only after the field is assigned, so threads that wait on it next read the
     * new list.
     */
    public void loadToUpdateTableList(DownloadProgressManager progressManager) {
        updateListLoadFlag.setLoaded(false);
        int connectionID = HttpConnectionManager.get().doGetAndWait(MASTERTABLES_LIST_URL, progressManager);
        String responseBody = HttpConnectionManager.get().getResultString(connectionID);
        HttpConnectionManager.get().unlock();
        toUpdateTableList = parseMTListFromString(responseBody);
        updateListLoadFlag.setLoaded(true);
    }

    /**
     * Each line has the form "name,version", with the name upper-cased to match a constant. A
     * table is outdated when its server version differs from the saved one. For example, saved
     * "a1" and server "b2" for ITEM_MASTERS adds ITEM_MASTERS and leaves its known version as ""
     * until the new file is saved. A table whose versions match gets the saved version copied into
     * masterTablesList.
     */
    private ArrayList<MASTER_TABLES> parseMTListFromString(String responseBody) {
        if (LogUtil.isEnable()) LogUtil.logi("", "responseBody=" + responseBody);
        final String[] entries = responseBody.split("\n");

        ArrayList<MASTER_TABLES> toUpdate = new ArrayList<MASTER_TABLES>();
        MASTER_TABLES masterTable = null;
        MASTER_TABLES[] values = MASTER_TABLES.values();
        // Both arrays are reset to "" first, so a table that is missing from the new list, or
        // marked outdated, keeps no version from an earlier run.
        synchronized (masterTablesList) {
            Arrays.fill(masterTablesList, "");
        }
        Arrays.fill(downloadedMasterTablesList, "");

        // An empty body yields an empty update list. No table then counts as outdated, and every
        // table is read from disk, with a download only when its file cannot be read.
        if (responseBody.length() <= 0) {
            if (LogUtil.isEnable())
                LogUtil.loge(getClass().getSimpleName(), "MT List download aborted");
        } else {
            for (String s : entries) {
                final String[] entryInfo = s.split(",", 0);
                final String tableName = entryInfo[0];
                if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                        "MasterTable parseMTListFromString tableName=" + tableName);
                try {
                    // A name that matches no constant makes valueOf throw
                    // IllegalArgumentException, and that line is skipped.
                    masterTable = MasterTablesDownloader.MASTER_TABLES.valueOf(
                            tableName.toUpperCase());
                    if (masterTable != null) {
                        downloadedMasterTablesList[masterTable.ordinal()] = entryInfo[1];
                        if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                                masterTable.ordinal() + " (" + tableName + "): " + downloadedMasterTablesList[masterTable.ordinal()]);
                    }
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
            // savedMasterTablesList has one slot per constant, so index i lines up with
            // downloadedMasterTablesList.
            String[] savedMasterTablesList = loadMasterTablesList();
            if (savedMasterTablesList != null) {
                for (int i = 0; i < savedMasterTablesList.length; i++) {
                    // A table whose facade has no entity class is never marked outdated; its saved
                    // version is copied as if it matched. A constant absent from the saved file
                    // has "" there, so it is outdated whenever the server gives it a non-empty
                    // version.
                    if (!downloadedMasterTablesList[i].equals(savedMasterTablesList[i]) && MASTER_TABLES.values()[i].getFacade().getEntityClass() != null) {
                        masterTable = MASTER_TABLES.values()[i];
                        if (LogUtil.isEnable()) LogUtil.loge("MasterTablesDownloader",
                                "Master table " + masterTable + " is outdated! (crc="
                                        + savedMasterTablesList[i] + "->" + downloadedMasterTablesList[i] + ")");
                        toUpdate.add(masterTable);
                    } else {
                        synchronized (masterTablesList) {
                            masterTablesList[i] = savedMasterTablesList[i];
                        }
                    }
                }
            } else {
                // With no readable saved list, every table is outdated, including those without an
                // entity class.
                for (MasterTablesDownloader.MASTER_TABLES masterTables : values) {
                    toUpdate.add(masterTables);
                }
            }
        }
        return toUpdate;
    }

    /**
     * Returns the saved version list, or null when the file does not exist or
     * CipheredFileUtil.load reports failure. In that case the file is deleted, so it is absent on
     * the next read.
     */
    private String[] loadMasterTablesList() {
        String[] savedList = null;
        File file = new File(VirtualManager.get().getExternalStoragePath()
                + SDCardUtil.ROOT_PATH + MASTERTABLES_BIN_PATH + MASTERTABLES_LIST_FILE);
        if (!SDCardUtil.fileExists(file)) {
            SDCardUtil.deleteRecursive(file);
        } else {
            CipheredFileReadable cipheredFileReader = new CipheredFileReadable() {
                @Override
                public void onRead(InputStream is) throws IOException {
                    DataInputStream dis = new DataInputStream(is);
                    // Format written by saveMasterTableList: a count, then that many pairs of
                    // constant name and version, both in the modified UTF-8 of
                    // DataOutputStream.writeUTF.
                    int tablesNum = dis.readInt();
                    // The array is sized to the current enum, not to the count in the file, so
                    // constants added since the file was written keep "".
                    String[] tables = new String[MasterTablesDownloader.MASTER_TABLES.values().length];
                    Arrays.fill(tables, "");
                    for (int i = 0; i < tablesNum; i++) {
                        String tableName = dis.readUTF();
                        String hash = dis.readUTF();
                        try {
                            // Names are matched exactly as name() wrote them. A name no longer in
                            // the enum throws from valueOf and is logged and skipped.
                            MASTER_TABLES table = MASTER_TABLES.valueOf(tableName);
                            tables[table.ordinal()] = hash;
                        } catch (Exception e) {
                            if (LogUtil.isEnable()) LogUtil.logw(getClass().getSimpleName(),
                                    "ignoring old master table: " + tableName);
                        }
                    }
                    // The result is passed out through the reader's param field and read back with
                    // getParam after load succeeds.
                    param = tables;
                }
            };
            if (!CipheredFileUtil.load(file, cipheredFileReader)) {
                SDCardUtil.deleteRecursive(file);
            } else {
                savedList = (String[]) cipheredFileReader.getParam();
            }
        }
        return savedList;
    }

    /**
     * Writes the whole masterTablesList, one name and version per constant in ordinal order, as a
     * zipped ciphered file at the list path. Holding the array's monitor keeps entries from
     * changing during the write. The call from saveTable already holds that monitor, which Java's
     * reentrant monitors allow.
     */
    private void saveMasterTableList() {
        synchronized (masterTablesList) {
            File file = new File(VirtualManager.get().getExternalStoragePath()
                    + SDCardUtil.ROOT_PATH + MASTERTABLES_BIN_PATH + MASTERTABLES_LIST_FILE);
            CipheredFileUtil.zipAndSave(file, new CipheredFileWritable() {
                @Override
                public void onWrite(OutputStream os) throws IOException {
                    DataOutputStream dos = new DataOutputStream(os);
                    dos.writeInt(masterTablesList.length);
                    for (int i = 0; i < masterTablesList.length; i++) {
                        dos.writeUTF(MASTER_TABLES.values()[i].name());
                        dos.writeUTF(masterTablesList[i]);
                    }
                }
            });
        }
    }

    /**
     * Fetches one table on the given connection manager, blocking until the request ends. Returns
     * false only when the request did not complete. In that case nothing is parsed, the saved
     * version is left alone, the connection is unlocked, and saveDoneFlag is set here.
     */
    private boolean downloadTable(MASTER_TABLES masterTable,
                                  DownloadProgressManager progressManager, int connectionManagerIndex,
                                  LoadFlag saveDoneFlag) {
        boolean started = false;
        HttpConnectionManager connectionManager = HttpConnectionManager.get(connectionManagerIndex);
        final int connectionID = makeHttpRequest(masterTable, progressManager, connectionManager);
        // makeHttpRequest blocks until the request ends; isDone tells a completed request from an
        // aborted one.
        if (!connectionManager.isDone(connectionID)) {
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                    "MasterTableDownloader: aborted download of table " + masterTable);
            connectionManager.unlock();
            if (saveDoneFlag != null) {
                saveDoneFlag.setLoaded(true);
            }
        } else {
            // With a saveDoneFlag (the parallel path), parsing and saving move to a new thread,
            // and saveTable copies the response so the connection is freed early. Without one, the
            // work stays on this thread and the connection stays locked until the zip has been
            // read.
            if (saveDoneFlag != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveTable(masterTable, connectionID, connectionManager, true);
                        // Set once saveTable returns, including when it returned early after a
                        // failed file write, so the waiter in downloadAllTables is released.
                        saveDoneFlag.setLoaded(true);
                    }
                }).start();
            } else {
                saveTable(masterTable, connectionID, connectionManager, false);
            }
            started = true;
        }

        return started;
    }

    /**
     * Unzips the first entry of the response into memory and parses it into the table's facade. It
     * then writes the facade to <lowercase name>.mtb, and only after that records the server
     * version in the saved list. On either path the connection is unlocked once: right after the
     * copy, or after the zip has been read. A failed read is only logged, and the facade and saved
     * files are left as they were.
     */
    private void saveTable(final MASTER_TABLES masterTable,
            final int connectionID, HttpConnectionManager connectionManager, boolean unlockConnectionFast) {
        ByteArrayReference reference = (ByteArrayReference) connectionManager.getResultBytes(
                connectionID);
        ZipInputStream zipInput;
        ByteArrayReference buffer = null;
        final String tableName;
        final String outFilePath;
        final CipheredFileWritable cipheredFileWriter;
        if (unlockConnectionFast) {
            // copy the response so the connection can be released before parsing
            byte[] saveBuffer = new byte[reference.getLength()];
            Arrays.fill(saveBuffer, (byte) 0);
            System.arraycopy(reference.getParentBuffer(), 0, saveBuffer, 0, reference.getLength());
            // The copy gets its own ByteArrayReference starting at offset 0, so later reads use
            // the copy instead of the connection's buffer.
            reference = new ByteArrayReference(saveBuffer, 0, reference.getLength());
            connectionManager.unlock();
        }
        zipInput = new ZipInputStream(PlatformFactory.get().makeByteInputStream(reference));
        boolean success = false;
        try {
            try {
                ZipEntry ze = zipInput.getNextEntry();
                // A response with no zip entry counts as a failed download.
                if (ze == null) {
                    throw new IOException("no zip entry in response");
                }
                ByteArrayOutputStream entryOutput = new ByteArrayOutputStream();
                // The entry is read in 8192-byte chunks until read returns no more bytes, because
                // its size may be missing from the zip header.
                byte[] chunk = new byte[8192];
                int read;
                while ((read = zipInput.read(chunk, 0, chunk.length)) > 0) {
                    entryOutput.write(chunk, 0, read);
                }
                byte[] tmpBuffer = entryOutput.toByteArray();
                // getSize returns -1 when the header gives no size, so the check runs only when a
                // size is known. A mismatch is thrown and caught below as a failed download.
                long expectedSize = ze.getSize();
                if (expectedSize >= 0 && tmpBuffer.length != expectedSize) {
                    throw new RuntimeException(
                            "totalRead(" + tmpBuffer.length + ") != entry size(" + expectedSize
                                    + ")");
                }
                buffer = new ByteArrayReference(tmpBuffer, 0, tmpBuffer.length);

                // If scanning the first two newline-separated strings throws, success stays false
                // and the table is treated as failed.
                ByteArrayScanner scanner = new ByteArrayScanner(buffer, '\n');
                scanner.nextString();
                scanner.nextString();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On the slow path the response buffer was read in place, so the connection is released
        // only now.
        if (!unlockConnectionFast) {
            connectionManager.unlock();
        }
        if (!success) {
            if (LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(),
                    "MasterTableDownloader: Error in downloading table " + masterTable
                            + ". Bad URL?");
        } else {
            // parseTable fills the facade and marks it loaded before the file is written, so the
            // facade is usable even if saving fails.
            parseTable(buffer, masterTable.getFacade());
            synchronized (saveLock) {
                tableName = masterTable.name().toLowerCase();
                outFilePath =
                        VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH + MASTERTABLES_BIN_PATH + tableName
                                + ".mtb";
                cipheredFileWriter = new CipheredFileWritable() {
                    @Override
                    public void onWrite(OutputStream os) throws IOException {
                        try {
                            masterTable.getFacade().serialize(os);
                        } catch (InstantiationException e) {
                            throw new RuntimeException(e);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                // On a failed write the method returns before recording the version. The saved
                // list then keeps its old or empty entry, and the table is outdated again on the
                // next run.
                if (!CipheredFileUtil.zipAndSave(outFilePath, cipheredFileWriter)) {
                    return;
                }
            }
            // The version is recorded, and the list rewritten, only after the table file was
            // saved, so the list never names a version whose file write failed.
            synchronized (masterTablesList) {
                masterTablesList[masterTable.ordinal()] =
                        downloadedMasterTablesList[masterTable.ordinal()];
                saveMasterTableList();
            }
        }
    }

    /**
     * Always returns true, and its one caller ignores the value. setLoaded is the last step, after
     * onLoad has run.
     */
    private boolean parseTable(ByteArrayReference buffer, SerializableEntityFacade facade) {
        facade.reset();
        facade.parse(buffer);
        facade.onLoad();
        facade.setLoaded(true);
        return true;
    }

    /**
     * Fills the facade from its saved .mtb file and releases saveDoneFlag on every path that does
     * not download. A table with no entity class, or one already loaded, is skipped. A missing
     * file or a failed CipheredFileUtil.load falls through to downloadTable, which then handles
     * the flag.
     */
    private void loadTable(final MASTER_TABLES tab, DownloadProgressManager progressManager,
            int connectionManagerIndex,
            LoadFlag saveDoneFlag) {
        if (LogUtil.isEnable()) LogUtil.logi("MasterTablesDownloader",
                "Loading table " + tab + " for entityClass = " + tab.getFacade().getEntityClass());
        if (tab.getFacade().getEntityClass() == null) {
            if (saveDoneFlag != null) { saveDoneFlag.setLoaded(true); }
            return;
        }
        if (tab.getFacade().isLoaded()) {
            if (saveDoneFlag != null) { saveDoneFlag.setLoaded(true); }
            return;
        }
        // The facade is reset before reading; if the read fails and a download follows, parseTable
        // resets it again.
        tab.getFacade().reset();
        final String tableName = tab.name().toLowerCase();
        boolean downloading = false;
        File file = new File(VirtualManager.get().getExternalStoragePath()
                + SDCardUtil.ROOT_PATH + MASTERTABLES_BIN_PATH + tableName
                        + ".mtb");
        // A missing file is deleted and then downloaded. This covers a table file lost while its
        // version still matched, since such a table is not in toUpdateTableList.
        if (!SDCardUtil.fileExists(file)) {
            SDCardUtil.deleteRecursive(file);
            downloading = true;
        } else {
            CipheredFileReadable cipheredFileReader = new CipheredFileReadable() {
                @Override
                public void onRead(InputStream is) throws IOException {
                    try {
                        // Checked reflection exceptions from deserialize are rethrown unchecked,
                        // because onRead may only throw IOException.
                        tab.getFacade().deserialize(is);
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(e);
                    } catch (InstantiationException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            if (!CipheredFileUtil.load(file, cipheredFileReader)) {
                downloading = true;
            }
        }
        if (downloading) {
            downloadTable(tab, progressManager, connectionManagerIndex, saveDoneFlag);
        } else {
            // onLoad and setLoaded run here only after a file read; on the download path
            // parseTable runs them.
            tab.getFacade().onLoad();
            tab.getFacade().setLoaded(true);
            if (saveDoneFlag != null) { saveDoneFlag.setLoaded(true); }
        }
    }

    /**
     * The table name is the lowercase constant name; for example, ITEM_MASTERS requests the
     * download URL with &table=item_masters.
     */
    private int makeHttpRequest(MASTER_TABLES masterTable,
            DownloadProgressManager progressManager, HttpConnectionManager connectionManager) {
        String tableName = masterTable.toString().toLowerCase();
        return connectionManager.doGetAndWait(MASTERTABLES_DOWNLOAD_URL + "&table=" + tableName, progressManager);
    }

    /**
     * Body of one parallel table task: load or download the table on its slot's manager, count one
     * progress step, then free the slot. Freeing comes last so the dispatcher does not start the
     * next table on this manager while this one is still using it. progressManager must be
     * non-null, which downloadAllTables checks before taking this path.
     */
    private Runnable createAsyncLoadTask(final ProgressManager progressManager,
            final DownloadProgressManager downloadProgressManager,
            final LoadFlag[] downloadDoneFlags, final int finalManagerIndex,
            final MASTER_TABLES finalTab, final LoadFlag saveDoneFlag) {
        return new Runnable() {
            @Override
            public void run() {
                loadOrDownloadTableCore(finalTab,
                        downloadProgressManager, finalManagerIndex, saveDoneFlag);
                progressManager.incrementProgressBy(1,
                        "load or download " + finalTab.name());
                downloadDoneFlags[finalManagerIndex].setLoaded(true);
            }
        };
    }

    /**
     * Every table the client keeps, each tied to its facade singleton. The ordinal indexes the
     * version arrays, and the name is what the saved list stores. The upper-case form is matched
     * against the server list, and the lowercase form names the request parameter and the .mtb
     * file. Enum order is the order in which tables are dispatched, and in downloadAllTables it
     * decides which manager each table uses.
     */
    public enum MASTER_TABLES
    {
        SYSTEM_MASTERS(SystemPropertyFacade.get()),
        GENERAL_FILE_DATAS(ServerFileFacade.get()),
        SOUND_MASTERS(SoundFacade.get()), MONSTER_VOICES(MonsterVoiceFacade.get()),
        QUEST_BANNER_MASTERS(QuestBannerFacade.get()), COIN_MASTERS(CoinPropertyFacade.get()),
        ITEM_MASTERS(ItemFacade.get()), ITEM_MASTER_ARMORS(ItemArmorFacade.get()),
        ITEM_MASTER_WEAPONS(ItemWeaponFacade.get()), MAP_DATA_MASTERS(MapFacade.get()),
        TIPS_RESOURCE_MASTERS(TipsResourceFacade.get()),
        MAP_DATA_EXITS(MapExitFacade.get()), MAP_DATA_OBJECTS(MapObjectFacade.get()),
        MAP_DATA_GIMMICK_WALLS(MapGimmickWallFacade.get()),
        MAP_DATA_GIMMICK_WALL_CONDITIONS(MapGimmickWallConditionFacade.get()),
        TIPS_MASTERS(TipsTextFacade.get()),
        EMOTION_MASTERS(EmotionFacade.get()),
        EMOTION_NAME_MASTERS(EmotionTextFacade.get()),
        GENERAL_MODEL_MASTERS(GeneralModelFacade.get()),
        MOTION_DATAS(MotionDetailFacade.get()),
        SPINE_MASTERS(SpineFacade.get()),
        EFFECT_MASTERS(EffectDetailFacade.get()),
        CUTIN_CAMERA_MASTERS(CutInCameraFacade.get()),

        SKILL_MASTERS(SkillFacade.get()), PASSIVE_SKILL_MASTERS(PassiveSkillFacade.get()),
        PASSIVE_SKILL_ADDITIONAL_INFOS(PassiveSkillAdditionalInfoFacade.get()),
        EXP_PC_MASTER(PlayerCharacterLevelFacade.get()), BATTLE_STATUS_MASTERS(BattleStatusFacade.get()),
        SOULSPIRITS_MASTERS(SpiritFacade.get()),
        ITEM_RESOURCE_TEXT_MESSAGES(ItemResourceTextMessageFacade.get()), ITEM_RESOURCE_TEXT_NAMES(
        ItemResourceTextNameFacade.get()),
        MAP_DATA_MONSTERS(MapMonsterFacade.get()), SKILL_DETAIL_MASTERS(SkillDetailFacade.get()),
        SKILL_RESOURCE_TEXT_MESSAGES(SkillResourceTextMessageFacade.get()), SKILL_RESOURCE_TEXT_NAMES(
        SkillResourceTextNameFacade.get()), PASSIVE_SKILL_RESOURCE_TEXT_MESSAGES(
        PassiveSkillResourceTextMessageFacade.get()), PASSIVE_SKILL_RESOURCE_TEXT_NAMES(
        PassiveSkillResourceTextNameFacade.get()),
        SKILL_POINT_MASTERS(SkillPointFacade.get()),
        SOULSPIRITS_RESOURCE_TEXT_MESSAGES(SpiritResourceTextMessageFacade.get()), SOULSPIRITS_RESOURCE_TEXT_NAMES(
        SpiritResourceTextNameFacade.get()), EXP_SP_MASTER(
        SpiritLevelFacade.get()),
        SHOP_ITEM_SETTINGS(ShopItemFacade.get()), MAP_RESOURCE_TEXT_MESSAGES(
        MapTextMessageFacade.get()), MAP_RESOURCE_TEXT_NAMES(MapTextNameFacade.get()),
        MAP_OBJECT_RESOURCE_TEXT_NAMES(MapObjectNameFacade.get()),
        SUGGESTION_MASTERS(SuggestionFacade.get()), WEB_SUGGESTION_MASTERS(WebSuggestionFacade.get()),
        LOBBY_EVENT_MASTERS(LobbyEventFacade.get()),
        CODE_PARAMETERS(ItemParamCodeFacade.get()),
        CODE_PARAMETER_NAMES(ItemParamCodeResourceFacede.get()),
        QUEST_MASTERS(QuestFacade.get()),
        MULTI_QUEST_MASTERS(MultiQuestFacade.get()), QUEST_MASTER_NAMES(QuestNameFacade.get()),
        QUEST_MASTER_MESSAGES(QuestMessageFacade.get()),
        QUEST_JOURNAL_MASTERS(QuestJournalFacade.get()), QUEST_JOURNAL_TITLE_NAME(QuestJournalTitleNameFacade.get()),
        QUEST_JOURNAL_DESCRIPTION_NAME(QuestJournalDescriptionNameFacade.get()),
        QUEST_JOURNAL_GOAL_NAME(QuestJournalGoalNameFacade.get()),
        SPECIAL_QUEST_MASTERS(SpecialQuestFacade.get()), SPECIAL_QUEST_NAMES(SpecialQuestNameFacade.get()),
        SPECIAL_QUEST_MESSAGES(SpecialQuestMessageFacade.get()),
        MONSTER_MASTERS(MonsterFacade.get()), MONSTER_RESOURCE_TEXT_MESSAGES(
        MonsterResourceTextMessageFacade.get()), MONSTER_RESOURCE_TEXT_NAMES(
        MonsterResourceTextNameFacade.get()), MAIL_QUEST_MASTERS(MailQuestFacade.get()),
        MAIL_QUEST_TITLE_MASTERS(MailQuestNameFacade.get()),
        MAIL_QUEST_DESCRIPTION_MASTERS(MailQuestMessageFacade.get()),
        GUILD_LEVEL_TABLE_MASTERS(GuildLevelFacade.get()),
        ACTIVE_POINT_MASTERS(ActivePointFacade.get()),
        OD_COST_MASTERS(OverdoseCostFacade.get()),
        OD_SKILL_COST_MASTERS(OverdoseSkillCostFacade.get()),
        ATTACK_DEFENSE_TABLE(
        AttackDefenseFacade.get()), SPIRIT_HP_TABLE(SpiritHpTableFacade.get()),
        WAREHOUSE_MASTERS(
        WarehouseFacade.get()), FORGE_WEAPON_ADJUST_MASTERS(ForgeWeaponAdjustFacade.get()),
        FORGE_WEAPON_COST_MASTERS(ForgeWeaponCostFacade.get()),
        FORGE_WEAPON_COST_YEN_RATE_MASTERS(ForgeWeaponCostYenRateFacade.get()),
        FORGE_WEAPON_MASTERS(ForgeWeaponFacade.get()),
        COMPOUND_ELEMENT_MASTERS(CompoundElementFacade.get()),
        COMPOUND_ELEMENT_COST_MASTERS(CompoundElementCostFacade.get()),
        SPIRIT_EVOLVE_MASTERS(SpiritEvolveFacade.get()),
        SPIRIT_EVOLVE_COST_MASTERS(SpiritEvolveCostFacade.get()),
        BUY_IKUTAMA_MASTERS(BuyIkutamaMastersFacade.get()),
        SOULSPIRITS_RESOURCE_TEXT_GET_CONDITIONS(SoulspiritsResourceTextGetConditionsFacade.get()),
        GUILD_DEVELOPMENT_MASTERS(GuildDevelopmentFacade.get()),
        GUILD_EMBLEM_PARTS_MASTERS(GuildEmblemPartsFacade.get()),
        RAID_QUEST_MASTERS(RaidQuestFacade.get()),
        BATTLE_SYSTEM_MASTERS(BattleSystemPropertyFacade.get()),
        LOGIN_BONUS_DATA_MASTERS(LoginBonusDataFacade.get()),
        LOGIN_BONUS_DETAIL_MASTERS(LoginBonusDetailFacade.get()),
        MONSTER_MASTER_ADDITIONAL_ACTIVE_SKILL_INFOS(MonsterAdditionalActiveSkillFacade.get()),
        SKILL_WORD_MASTERS(SkillWordFacade.get()),
        WEAPON_ADJUST_MASTERS(WeaponAdjustFacade.get()),
        DROP_CLEAR_BOXES(DropClearBoxFacade.get()),
        DROP_CLEAR_POSSIBILITIES(DropCleaPossibilityFacade.get()),
        QUALITY_VARIABLE_FOR_SKILL_POINT_GRANT_MASTERS(QualityVariableForSkillPointGrantFacade.get()),
        ABILITY_ADDITIONAL_MASTERS(AbilityAdditionalFacade.get()),
        ABILITY_TYPE_MASTERS(AbilityTypeFacade.get()),
        ABILITY_TYPE_NAME_MASTERS(AbilityTypeNameFacade.get()),
        ABILITY_TYPE_MESSAGE_MASTERS(AbilityTypeMessageFacade.get())
        ;


        /**
         * Facade holding this table's data and its loaded state; every load path checks isLoaded
         * on it.
         */
        private SerializableEntityFacade facade;

        MASTER_TABLES(SerializableEntityFacade facade) {
            this.facade = facade;
        }

        SerializableEntityFacade getFacade() {
            return facade;
        }
    }
}
