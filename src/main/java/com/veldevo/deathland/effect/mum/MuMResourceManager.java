/*
 * Loads parsed effect resources into one shared map keyed by resource id and serves them through
 * getMuM. Both scanning methods walk every EffectDetail in the facade's sparse array and check
 * resource slots 0 through 20. They keep only ids whose decimal form has 16 characters and ends in
 * "5200". loadAllMuMResourcesFromEntities parses each such id once from its downloaded file, while
 * fetchAllResources only collects the matching ids into the caller's set.
 */
package com.veldevo.deathland.effect.mum;

import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.effect.EffectDetail;
import com.veldevo.deathland.entity.facade.effect.EffectDetailFacade;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.mum.engine.MmCLoader;
import com.veldevo.mum.language.parsetree.BinaryNode;
import com.veldevo.support.v4.util.LongSparseArray;

import java.util.HashMap;
import java.util.Set;

public class MuMResourceManager
{

    /**
     * Created eagerly when the class loads, so get always returns this one instance.
     */
    private static MuMResourceManager self = new MuMResourceManager();

    public static MuMResourceManager get()
    {
        return MuMResourceManager.self;
    }

    /**
     * Values can be null when parsing failed, so getMuM returns null both for ids never loaded and
     * for failed ones.
     */
    HashMap<Long, BinaryNode> mumResources = new HashMap<>();

    public void loadAllMuMResourcesFromEntities()
    {
        LongSparseArray<Entity> sa = EffectDetailFacade.get().getSparseArray();
        int size = sa.size();
        for (int k = 0; k < size; k++)
        {
            EffectDetail it = (EffectDetail) sa.valueAt(k);
            // Resource slots 0 to 20 inclusive, which is 21 per entity.
            for (int i = 0; i <= 20; i++)
            {
                long resource = it.getResource(i);
                // A decimal test on the id: 1234567890125200 has 16 characters and ends in "5200",
                // so it passes.
                if (("" + resource).length() == 16 && ("" + resource).endsWith("5200"))
                {
                    // Ids already in the map are skipped, so repeated calls parse each id at most
                    // once.
                    if (!mumResources.containsKey(resource))
                    {
                        SDCardFileLoader loader = DownloadManager.get().getFileResource(resource, true).getLoader();
                        if (!SDCardUtil.fileExists(loader.getPath()))
                        {
                            if (LogUtil.isEnable())
                            {
                                LogUtil.loge(this.getClass().getSimpleName(), "file does not exist: " + loader.getPath());
                            }
                            // No map entry is stored here, so a later call checks for the file
                            // again.
                            continue;
                        }
                        BinaryNode parsedMum = MmCLoader.get().loadMMC(loader);
                        // A failed parse triggers deletion of all resources; the null is still
                        // stored, so this manager does not try that id again.
                        if (parsedMum == null && loader instanceof SDCardFileLoader)
                        {
                            if (LogUtil.isEnable())
                            {
                                LogUtil.loge(this.getClass().getSimpleName(), "could not read " + loader.getPath() + ". triggering all resource delete");
                            }
                            VirtualManager.get().triggerAllResourceDelete();
                        }
                        mumResources.put(resource, parsedMum);
                    }
                }
            }
        }
        // Advances the progress bar by one step per call, however many resources were parsed.
        DLDialogDisplayer.get().incrementProgressBy(1, "load all mum");
    }

    public void fetchAllResources(Set<Long> ids)
    {
        LongSparseArray<Entity> sa = EffectDetailFacade.get().getSparseArray();
        int size = sa.size();
        for (int k = 0; k < size; k++)
        {
            EffectDetail it = (EffectDetail) sa.valueAt(k);
            for (int i = 0; i <= 20; i++)
            {
                long resource = it.getResource(i);
                if (("" + resource).length() == 16 && ("" + resource).endsWith("5200"))
                {
                    // The set removes duplicates across entities; no file checks or parsing happen
                    // here.
                    ids.add(resource);
                }
            }
        }
    }

    /**
     * Only reads the map and never loads on demand, so it returns null until
     * loadAllMuMResourcesFromEntities has handled the id.
     */
    public BinaryNode getMuM(long resId)
    {
        return this.mumResources.get(resId);
    }

}
