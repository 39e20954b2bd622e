/*
 * Collects the resource IDs an area needs into a caller-supplied set and hands them to a
 * downloader. The IDs cover the map model, object models with their effects and animations,
 * submaps taken recursively, enemies, event scripts, minimap and BGM. parallelDownloadAllResources
 * starts a background process named "_DL_AREA_" plus the map ID. checkOrDownloadAllResources
 * builds the same name, waits for that process if it is running, and otherwise checks and
 * downloads everything itself. Lobby and hospital script IDs are picked out by the type and
 * subtype digits of each ID.
 */
package com.veldevo.deathland.area;

import com.veldevo.deathland.character.animation.AnimationResourceFetcher;
import com.veldevo.deathland.character.enemy.EnemyResourceFetcher;
import com.veldevo.deathland.code.MagicResourceSubtype;
import com.veldevo.deathland.code.MagicResourceType;
import com.veldevo.deathland.effect.EffectResourceFetcher;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.map.MapMonster;
import com.veldevo.deathland.entity.entity.map.MapObject;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.map.MapMonsterFacade;
import com.veldevo.deathland.entity.facade.map.MapObjectFacade;
import com.veldevo.deathland.entity.facade.sound.SoundFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoader;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.EnemyLoaderManager;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.scenario.ScenarioManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * エリアに必要なリソースを全部集めるクラスです
 *
 */
public class AreaResourceFetcher {

	private static final String PARALLEL_DL_PROCESS_HEADER = "_DL_AREA_";
	/**
	 * Eager singleton: the constructor is private and get() returns this one instance.
	 */
	private static final AreaResourceFetcher self = new AreaResourceFetcher();

	private AreaResourceFetcher() {
	}

	public static AreaResourceFetcher get() {
		return self;
	}

	/**
	 * Magic numbers compared against the type and subtype digits that addScriptIDs extracts from
	 * each resource ID.
	 */
	private static final int nksType = MagicResourceType.NKSSCRIPT.getMagicNumber();
	private static final int nkoSubType = MagicResourceSubtype.NKSSCRIPT_NKO.getMagicNumber();
	private static final int nkeSubType = MagicResourceSubtype.NKSSCRIPT_NKE.getMagicNumber();
	private static final int nktSubType = MagicResourceSubtype.NKSSCRIPT_NKT.getMagicNumber();

	/**
	 * ロビーに必要なスクリプトのリソースIDを取ります
	 */
	public void fetchLobbyScripts(Collection<Long> ids) {
		final String lobbyPrefix = SystemPropertyFacade.get().getProperty("start_map") + "";
		Collection<Long> lobbyIDs = DownloadManager.get().getAllResourcesStartingWithID(lobbyPrefix);
		addScriptIDs(lobbyIDs, ids);
	}

	public void fetchHospitalScripts(Collection<Long> ids) {
		// Unlike the lobby, where the start_map value is used in full, the hospital prefix is the
		// hospital_map value divided by 10000.
		final String hospitalPrefix = SystemPropertyFacade.get().getProperty("hospital_map") / 10000 + "";
		Collection<Long> hospitalIDs = DownloadManager.get().getAllResourcesStartingWithID(hospitalPrefix);
		addScriptIDs(hospitalIDs, ids);
	}

	private static void addScriptIDs(Collection<Long> fromIDs, Collection<Long> toIDs) {
		for (final long fromID : fromIDs) {
			// The thousands digit is the type and the hundreds digit the subtype. Example: ID
			// 123456789 gives 6789 / 1000 = 6 as type and 789 / 100 = 7 as subtype.
			final long resourceType = (fromID % 10000) / 1000;
			final long resourceSubType = (fromID % 1000) / 100;
			if (resourceType == nksType
					&& (resourceSubType == nkoSubType || resourceSubType == nkeSubType || resourceSubType == nktSubType))
				toIDs.add(fromID);
		}
	}

	public void parallelDownloadAllResources(long mapID) {
		final HashSet<Long> resourceIds = new HashSet<Long>();
		// This name must match the one built in checkOrDownloadAllResources, or that method will
		// not wait for this download.
		final String processName = PARALLEL_DL_PROCESS_HEADER + mapID;

		fecthAllResources(mapID, resourceIds);
		ParallelDownloadCenter.get().requestDownloadProcess(processName, resourceIds);
	}

	/**
	 * マップ内に必要な全てのリソースのチェックやダウンロードを行います。
	 * @param loadingAreaMstId マップID
	 */
	public void checkOrDownloadAllResources(long loadingAreaMstId) {
		// Passing 0 for both event scripts means none are added, since only positive IDs are
		// taken.
		checkOrDownloadAllResources(loadingAreaMstId, 0, 0);
	}
	public void checkOrDownloadAllResources(long loadingAreaMstId, long evNke, long evNkt) {
		ParallelDownloadCenter pdc = ParallelDownloadCenter.get();
		final String processName = PARALLEL_DL_PROCESS_HEADER + loadingAreaMstId;
		// If a parallel download for this map is in flight, this polls every 100 ms until it
		// ends, then checks evNke and evNkt on their own. An interrupt does not stop the
		// polling.
		if (pdc.isProcessing(processName)) {
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (pdc.isProcessing(processName));
			// The area resources are left to the finished parallel process, so only the event
			// scripts are checked here. With both at 0 nothing is downloaded.
			final HashSet<Long> eventIds = new HashSet<Long>();
			if (evNke > 0)
				eventIds.add(evNke);
			if (evNkt > 0)
				eventIds.add(evNkt);
			if (!eventIds.isEmpty())
				DownloadManager.get().checkOrDownloadBundle(eventIds, false);
		}
		else {
			final HashSet<Long> resourceIds = new HashSet<Long>();

			// Besides filling the set, this also resets and starts the enemy loaders once the game
			// has started.
			fecthAllResources(loadingAreaMstId, resourceIds);
			if (evNke > 0)
				resourceIds.add(evNke);
			if (evNkt > 0)
				resourceIds.add(evNkt);
			DownloadManager.get().checkOrDownloadBundle(resourceIds, false);
		}
	}

	public void fecthAllResources(long loadingAreaMstId, Set<Long> resourceIds) {
		final boolean beforeGame = ScenarioManager.get().isBeforeGame();
		// Before the game, enemies are skipped and progress is not auto-incremented. Afterwards,
		// enemy loaders run with auto increment on.
		fecthAllResourcesCore(loadingAreaMstId, resourceIds, !beforeGame, beforeGame);
	}

	public void fecthAllResourcesCore(long loadingAreaMstId, Set<Long> resourceIds, boolean autoProgressIncrement, final boolean beforeGame) {
		// マップ自体に必要なリソース
		final Map map = MapFacade.get().findById(loadingAreaMstId);
		GeneralModelResourceFetcher.get().fetchAllResources(map.getGeneral_model_master_id(), resourceIds);

		// マップ内オブジェクト × モデルに必要なリソース
		final ArrayList<MapObject> mapObjectList = MapObjectFacade.get().findByMapMstId(loadingAreaMstId);
		for (final MapObject mapObject : mapObjectList) {
			long modelId = mapObject.getGeneral_model_master_id();
			if (modelId != 0) {
				GeneralModelResourceFetcher.get().fetchAllResources(modelId, resourceIds);
				EffectResourceFetcher.get().fetchEffectsForObject(modelId, loadingAreaMstId, resourceIds);
			}

			// Objects named "npc_" fetch animations even when their model ID is 0. Other objects
			// fetch them only with a non-zero model.
			if (mapObject.getName().startsWith("npc_")) { // NPC
				AnimationResourceFetcher.get().fetchAllObjectResources(modelId, resourceIds);
			} else if (modelId != 0L) {
				AnimationResourceFetcher.get().fetchAllObjectResources(modelId, resourceIds);
			}
		}

		// サブマップ
		for (int i = 0; i < 10; ++i) {
			if (map.getSubmap(i) != 0) {
				fecthAllResourcesCore(map.getSubmap(i), resourceIds, false, true);
			}
		}

		if (!beforeGame) {
			// Enemy
			EnemyResourceFetcher.get().fetchAllResource(loadingAreaMstId, resourceIds);

			ArrayList<MapMonster> monsters = MapMonsterFacade.get().findByMapId(loadingAreaMstId);
			// Clearing first drops loaders reserved for any earlier area. Only monsters with a
			// positive probability are then reserved.
			EnemyLoaderManager.get().clear();
			for (int i = 0, len = monsters.size(); i < len; ++i) {
				if (monsters.get(i).getProbability() > 0) {
					EnemyLoaderManager.get().reserve(new EnemyLoader(getClass(), monsters.get(i)));
				}
			}
			EnemyLoaderManager.get().start(autoProgressIncrement);
		}

		long nko = map.getFile_event_script_object_id();
		long nke = map.getFile_event_script_event_id();
		long nks = map.getFile_event_script_text_id();
		// The three event scripts are added only as a set; if any of them is 0, none are added.
		if (nko != 0L && nke != 0L && nks != 0L) {
			resourceIds.add(nko);
			resourceIds.add(nke);
			resourceIds.add(nks);
		}

		// MiniMap
		long minimapFile = map.getFile_minimap_image_id();
		if (minimapFile != 0) {
			// ID + 1 のミニマップがサーバーにあればそちらを使う
			long miniMapWAmbientFile = minimapFile + 1;
			// Example: minimap 5000 asks the server for 5001 and falls back to 5000 when 5001 is
			// absent.
			if (DownloadManager.get().existsInServer(miniMapWAmbientFile)) {
				resourceIds.add(miniMapWAmbientFile);
			} else {
				resourceIds.add(minimapFile);
			}
		}

		// BGM
		long soundMasterID = map.getDefault_sound_id();
		if (soundMasterID != 0L) {
			// The map stores a sound master ID. The downloadable ID is that entry's resource code.
			long soundDownloadID = SoundFacade.get().findById(soundMasterID).getResource_code();
			resourceIds.add(soundDownloadID);
		}
	}
}
