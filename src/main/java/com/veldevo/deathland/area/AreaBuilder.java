/*
 * Builds playable areas from map master data. A single shared builder reads the map record and
 * finds the current lobby event's script ids. It downloads the resources, then assembles a DLArea
 * in order: view and collision, warp exits, objects and NPCs, gimmick walls, scripts, settings,
 * minimap, and the roof flag. When starting-area handling is on, it keeps the start map's view,
 * object map, parsed script set and event scripts between builds, so a return visit can skip the
 * download and the rebuild while the script ids still match. Gimmick wall ids link collision
 * borders to area objects named "gw_" plus the id, and setGimmickWallEnabled later toggles them
 * through that link.
 */
package com.veldevo.deathland.area;

import android.graphics.Color;

import com.veldevo.deathland.area.field.DLCachedScript;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlotBuilder;
import com.veldevo.deathland.character.player.DLNPCAnimator;
import com.veldevo.deathland.character.player.NPCCharacterView;
import com.veldevo.deathland.controller.PlayerControllerManager;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.event.LobbyEvent;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.entity.entity.map.MapGimmickWall;
import com.veldevo.deathland.entity.entity.map.MapGimmickWallCondition;
import com.veldevo.deathland.entity.entity.map.MapObject;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.facade.file.ServerFileFacade;
import com.veldevo.deathland.entity.facade.map.MapExitFacade;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.map.MapGimmickWallConditionFacade;
import com.veldevo.deathland.entity.facade.map.MapGimmickWallFacade;
import com.veldevo.deathland.entity.facade.map.MapObjectFacade;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.event.LobbyEventManager;
import com.veldevo.deathland.log.LapTimeLogger;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.touchtarget.AreaObjectSphereTouchTarget;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.AreaCollision;
import com.veldevo.mmoframework.area.AreaObject;
import com.veldevo.mmoframework.area.AreaView;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.MultiLayerMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.script.areasettings.AreaSettings;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaBuilder {
	/**
	 * Parsed object, event and text script set of the start map, tagged with the ids it was built
	 * from. It stays null until the start map is first built with all three ids, and goes back to
	 * null when the start map has no scripts.
	 */
	private DLScriptSet cachedNKSInStartMap;
	/**
	 * Event NKE script kept for the start map, keyed by its resource id; the id is set to 0 when
	 * no event script is loaded.
	 */
	private final DLCachedScript cachedEventNKEInStartMap = new DLCachedScript();
	private final DLCachedScript cachedEventNKTInStartMap = new DLCachedScript();
	
	/**
	 * Background shader for area views, resolved once in the constructor and shared by every area
	 * built.
	 */
	private final String shaderName;
	/**
	 * Object map handed to each start-map area so its objects carry over between visits.
	 */
	private Map<String, AreaObject> startingAreaObjects;
	/**
	 * Start-map background view; it is stored on the first start-map build and reused afterwards.
	 */
	private AreaView startingAreaView;
	/**
	 * Starts as true, so no start-map caching happens until setDisregardStartingAreaFlg(false) is
	 * called.
	 */
	private boolean disregardStartingArea;
	private boolean tryCacheMailBoxPage;
	
	private AreaBuilder() {
		shaderName = ShaderManager.getShaderName("background.vs", "background.fs");
		startingAreaObjects = new HashMap<>();
		startingAreaView = null;
		disregardStartingArea =  true;
		tryCacheMailBoxPage = false;
	}
	/**
	 * Created eagerly when the class loads, so the shader name lookup in the constructor runs at
	 * that moment.
	 */
	private static final AreaBuilder self = new AreaBuilder();
	public static AreaBuilder get() { return self; }
	
	
	/**
	 * Returns false only when caching is on, the map is the start map, the cached script set has
	 * the same nko/nke/nkt ids, and both event caches report themselves up to date. For example,
	 * matching ids with an up-to-date event NKE but a changed event NKT return true, so resources
	 * are checked again. Every other map always returns true.
	 */
	private boolean needStartMapCheckOrDownloadAllResources(long mapMasterId, long nko, long nke, long nkt, long evNke, long evNkt) {
		boolean ret = true;
		if(!disregardStartingArea && mapMasterId == SystemProperties.get().getStartMapMasterId()) {
			boolean isUpdatedEvNKE = cachedEventNKEInStartMap.isUpdated(evNke);
			boolean isUpdatedEvNKT = cachedEventNKTInStartMap.isUpdated(evNkt);
			if(!isUpdatedEvNKE) {
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(),
								"evNKE needs update. cache: " + cachedEventNKEInStartMap.getResourceID() + " evNKE: "
										+ evNke + " isUpdated: " + isUpdatedEvNKE);
				}
				// A stale event cache is cleared only when a new event id exists. With id 0, the
				// old entry is left in place.
				if(evNke > 0L) {
					cachedEventNKEInStartMap.setResourceID(0L);
					cachedEventNKEInStartMap.setScript(null);
				}
			}
			if(!isUpdatedEvNKT) {
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(),
								"evNKT needs update. cache: " + cachedEventNKTInStartMap.getResourceID() + " evNKT: "
										+ evNkt + " isUpdated: " + isUpdatedEvNKT);
				}
				if(evNkt > 0L) {
					cachedEventNKTInStartMap.setResourceID(0L);
					cachedEventNKTInStartMap.setScript(null);
				}
			}
			// A null cache or changed ids leave ret true, so a full download happens.
			if(cachedNKSInStartMap != null && cachedNKSInStartMap.idsEqual(nko, nke, nkt)) {
				ret = (!isUpdatedEvNKE || !isUpdatedEvNKT);
			} else {
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(),
								"script changed. cache: " + cachedNKSInStartMap + ", nko: " + nko + ", nke: " + nke + ", nkt: " + nkt);
				}
			}
		}
		return ret;
	}
	
	public Area createArea(long loadingAreaMstId, NKScriptEngine scriptEngine) {
		// MSTからエリアデータを取得する
		com.veldevo.deathland.entity.entity.map.Map mapMst = MapFacade.get().findById(loadingAreaMstId);
		long nko = mapMst.getFile_event_script_object_id();
		long nke = mapMst.getFile_event_script_event_id();
		long nkt = mapMst.getFile_event_script_text_id();
		
		// 現在発生しているイベントのMST情報を取得する
		LobbyEvent lobbyEvent = LobbyEventManager.get().getCurrentLobbyEvent();
		// With no current lobby event, both event ids are 0, which the later steps treat as "no
		// event script".
		long evNke = lobbyEvent != null ? lobbyEvent.getFile_event_script_event_id() : 0;
		long evNkt = lobbyEvent != null ? lobbyEvent.getFile_event_script_text_id() : 0;
		// An id with no server-file record is reduced to 0, so nothing downloads or parses it.
		if(ServerFileFacade.get().findById(evNke) == null) {
			evNke = 0;
		}
		if(ServerFileFacade.get().findById(evNkt) == null) {
			evNkt = 0;
		}
		
		// Resources are fetched before building, because buildArea reads them through
		// DownloadManager.
		fetchArea(mapMst, nko, nke, nkt, evNke, evNkt);
		
		// エリアを作成
		return buildArea(mapMst, scriptEngine, nko, nke, nkt, evNke, evNkt);
	}
	/**
	 * サブエリアを作成する
	 * @param loadingSubAreaMstId 作成するサブエリアのマスタID
	 * @param scriptEngine NKScriptEngine
	 */
	public Area createSubArea(long loadingSubAreaMstId, NKScriptEngine scriptEngine) {
		// MSTからリソース情報を取得
		com.veldevo.deathland.entity.entity.map.Map mapMst = MapFacade.get().findById(loadingSubAreaMstId);
		long nko = mapMst.getFile_event_script_object_id();
		long nke = mapMst.getFile_event_script_event_id();
		long nkt = mapMst.getFile_event_script_text_id();
		
		// エリアを作成
		return buildArea(mapMst, scriptEngine, nko, nke, nkt, 0, 0);
	}
	
	/**
	 * The skip branch advances the progress bar by 10 in place of the download step, then both
	 * paths add 1.
	 */
	private void fetchArea(com.veldevo.deathland.entity.entity.map.Map mapMst, long nko, long nke, long nkt, long evNke, long evNkt) {
		// リソースのダウンロード（初期エリア以外なら常時、初期エリアなら初回のみ）
		if(needStartMapCheckOrDownloadAllResources(mapMst.getId(), nko, nke, nkt, evNke, evNkt)) {
			AreaResourceFetcher.get().checkOrDownloadAllResources(mapMst.getId(), evNke, evNkt);
		} else {
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(10, "enemy loader 10");
		}
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "download area resource");
	}
	
	/**
	 * The order matters. The view and collision are made first, then objects and walls, then
	 * scripts; object finalization needs the parsed scripts, and settings, the minimap and the
	 * roof flag come last. While the area is built, the world's current area is switched to it,
	 * and the previous one is restored before returning.
	 */
	private Area buildArea(com.veldevo.deathland.entity.entity.map.Map mapMst, NKScriptEngine scriptEngine,
	                       long nko, long nke, long nkt, long evNke, long evNkt) {
		DLArea area;
		// The map whose id equals the "waitroom_map" system property gets the DLWaitRoomArea
		// subtype; all other maps get a plain DLArea.
		if(mapMst.getId() == SystemPropertyFacade.get().getProperty("waitroom_map")) {
			area = new DLWaitRoomArea(mapMst.getId(), scriptEngine);
			LapTimeLogger.get().logLap("create area object");
		} else {
			area = new DLArea(mapMst.getId(), scriptEngine);
			LapTimeLogger.get().logLap("create area object");
		}
		
		// タッチ移動が無効な場合、初期エリアではスクエアボードを作成しない
		boolean isStartingMap = mapMst.getId() == SystemProperties.get().getStartMapMasterId();
		boolean bSquareboard = true;
		if(!PlayerControllerManager.get().isTouchTargetMoveEnable() && isStartingMap) {
			bSquareboard = false;
		}
		
		// 初期エリアと一致するエリアなら
		if(!disregardStartingArea && isStartingMap) {
			// Start-map reuse only happens while caching is on. The shared object map is given to
			// the new area, and any carried-over objects are re-parented to it.
			area.setStartingArea();
			
			// 初期エリアのエリアオブジェクトを設定する
			area.setAreaObjects(startingAreaObjects);
			if(startingAreaObjects.size() > 0) {
				// 親エリアを付け替える
				Collection<AreaObject> areaObjects = startingAreaObjects.values();
				for(AreaObject areaObject : areaObjects) {
					areaObject.setParentArea(area);
				}
				area.setStartingAreaObjectsCreated();
			}
			
			if(startingAreaView != null) {
				// 初期エリアのビューを設定する
				area.setStartingAreaView(startingAreaView);
				area.setStartingAreaViewCreated();
			}
		}
		// Remembered here so it can be restored after construction; code in between that asks the
		// world for its current area sees the new one.
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "create area");
		// 現在のエリアを取得
		Area currentArea = WorldManager.get().getCurrentWorld().getCurrentArea();
		
		// 新しいエリアを追加
		WorldManager.get().getCurrentWorld().setCurrentArea(area);
		
		// エリア背景モデルデータの取得
		MultiLayerMesh areaModel = MeshFactory.get().createMultilayerMeshByGeneralModelId(mapMst.getGeneral_model_master_id());
		// ギミック壁の取得
		List<MapGimmickWall> gimmickWalls = MapGimmickWallFacade.get().findByMapId(mapMst.getId());
		
		// 初期エリア背景オブジェクトを再利用する場合
		if(area.isStartingArea() && area.isStartingAreaViewCreated()) {
			// The reused view already holds its collision and exits, so only the two matching
			// progress steps are counted, keeping the bar total the same on both paths.
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "create area view");
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "set area exits");
		} else {
			// A fresh view gets walkable collision, which holds the gimmick wall borders and
			// follows the bSquareboard choice, plus a separate camera-event collision.
			AreaView areaView = new AreaView(areaModel, new RenderSettings(shaderName));
			LapTimeLogger.get().logLap("set area view");
			
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "create area view");
			// マップ用ラスタの設定
			AreaCollision areaCollision = MeshFactory.get().createAreaCollisionByGeneralModelId(mapMst.getGeneral_model_master_id(), bSquareboard);
			// Gimmick walls are registered on the collision before it is attached to the view.
			if(areaCollision != null) {
				initGimmickWallCollision(areaCollision, gimmickWalls);
				areaView.setAreaCollision(areaCollision);
			}
			LapTimeLogger.get().logLap("set area collision");
			
			// マップ用カメライベント用ラスタの設定
			AreaCollision areaCameraCollision = MeshFactory.get().createAreaCollisionByGeneralModelId(mapMst.getGeneral_model_master_id(), false, true);
			if(areaCameraCollision != null) {
				// カメライベント用のラスタを設定
				areaView.setAreaCameraCollision(areaCameraCollision);
			}
			LapTimeLogger.get().logLap("set camera collision");
			
			areaView.setWarpPointEntranceViewBuilder(new DLWarpPointEntranceViewBuilder());

			// Each exit becomes a warp point from its "from" position to a target map and
			// position. An empty list just logs and leaves the map without warps.
			ArrayList<MapExit> exits = MapExitFacade.get().findByMapId(mapMst.getId());
			if(exits.isEmpty() && LogUtil.isEnable()) {
				LogUtil.logi("AREA AUTOMAKE", "No warp points for map " + mapMst.getId());
			}
			for(MapExit exit : exits) {
				Vector3F exitPos = new Vector3F(exit.getFrom_pos_x(), exit.getFrom_pos_y(), exit.getFrom_pos_z());
				Vector3F exitDest = new Vector3F(exit.getTo_pos_x(), exit.getTo_pos_y(), exit.getTo_pos_z());
				if(LogUtil.isEnable()) {
					LogUtil.logi("AREA AUTOMAKE", "adding warp point at " + exitPos + " ang=" + exit.getAngle_x());
				}
				area.addWarpPointEntrance(exitPos, exit.getTo_map_data_matrix_id(), exitDest,
						exit.getAngle_x(), exit.getMap_exit_type());
			}
			LapTimeLogger.get().logLap("set area exits");
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "set area exits");
			
			// A start-map view is stored for reuse instead of being set as the content view
			// directly.
			if(!area.isStartingArea()) {
				area.setContentView(areaView);
			} else {
				startingAreaView = areaView;
				area.setStartingAreaView(startingAreaView);
			}
		}
		
		// Objects and walls are built unless the start map already carries its objects over.
		if(!area.isStartingArea() || !area.createdStartingAreaObjects()) {
			setMapObjects(area, mapMst.getId());
			LapTimeLogger.get().logLap("set area objects");
			setMapGimmickWallObjects(area, gimmickWalls);
			LapTimeLogger.get().logLap("set area gimmick wall objects");
		}
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "set area objects");
		
		// Scripts are parsed only when all three ids are positive; a single 0 skips them all.
		if(0 < nko && 0 < nke && 0 < nkt) {
			FileResource nkoRes = DownloadManager.get().getFileResource(nko, true);
			FileResource nkeRes = DownloadManager.get().getFileResource(nke, true);
			FileResource nktRes = DownloadManager.get().getFileResource(nkt, true);
			
			// For the start map, the cached set is passed in. useCachedNKS tells parseAreaScript
			// whether that set can be reused, and it is false when there is no cache yet or its
			// ids differ from the current ones.
			if(area.isStartingArea()) {
				boolean useCachedNKS = true;
				if(cachedNKSInStartMap == null) {
					cachedNKSInStartMap = new DLScriptSet();
					useCachedNKS = false;
				} else if(!cachedNKSInStartMap.idsEqual(nko, nke, nkt)) {
						useCachedNKS = false;
				}
				
				cachedNKSInStartMap = (DLScriptSet) area.parseAreaScript(
				                nkoRes.getLoader(), nkoRes.getCRC(),
				                nkeRes.getLoader(), nkeRes.getCRC(),
				                nktRes.getLoader(), nktRes.getCRC(),
				                cachedNKSInStartMap, useCachedNKS);
				// The ids are stored after parsing, so the next
				// needStartMapCheckOrDownloadAllResources call can compare them.
				cachedNKSInStartMap.setIds(nko, nke, nkt);
				
				// This must run after cachedNKSInStartMap is assigned, because event scripts are
				// attached to its NKE and NKT.
				parseEventScripts(evNke, evNkt, useCachedNKS);
			} else {
				area.parseAreaScript(
						nkoRes.getLoader(), nkoRes.getCRC(),
						nkeRes.getLoader(), nkeRes.getCRC(),
						nktRes.getLoader(), nktRes.getCRC(),
						null, false);
			}
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.logi("AREA AUTOMAKE", "No script files for map " + mapMst.getId());
			}
			// Dropping the cache makes the next start-map visit download again, since a null cache
			// keeps the check true.
			if(area.isStartingArea()) {
				cachedNKSInStartMap = null;
			}
		}
		LapTimeLogger.get().logLap("load scripts");
		// Touch targets and NPC names depend on the object definitions set by the scripts, so this
		// comes after parsing.
		finalizeAreaObjectsNowThatScriptIsSet(area);

		GeneralModel areaModelMaster = GeneralModelFacade.get().findById(mapMst.getGeneral_model_master_id());
		// A settings file id of 0 means the area keeps whatever settings it has by default.
		if(areaModelMaster.getFile_setting_id() != 0) {
			parseAreaSettings(DownloadManager.get().getFileResource(areaModelMaster.getFile_setting_id(), true).getLoader().getStringData(), area);
		} else {
			if(LogUtil.isEnable()) {
				LogUtil.logi("AREA AUTOMAKE", "No settings files for map " + mapMst.getId());
			}
		}
		LapTimeLogger.get().logLap("parse area settings");
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "parse area settings");

		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "set area monsters");

		final long miniMapId = mapMst.getFile_minimap_image_id();
		if(miniMapId != 0) {
			// The next id after the minimap image is tried first as the ambient variant. If the
			// server has it, that texture and its id are stored; otherwise the base image is used
			// with id 0. For example, minimap 500 checks 500 + 1 = 501.
			long miniMapWAmbientId = miniMapId + 1;
			if(DownloadManager.get().existsInServer(miniMapWAmbientId)) {

				Texture mapTexture = new Texture(DownloadManager.get().getFileResource(miniMapWAmbientId).getLoader() , new TextureCreationInfo(true));
				area.setMinimapTexture(mapTexture, miniMapWAmbientId);
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "this map has ambient info");
				}
			} else {
				Texture mapTexture = new Texture(DownloadManager.get().getFileResource(miniMapId).getLoader() , new TextureCreationInfo(true));
				area.setMinimapTexture(mapTexture, 0);
				if(LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(), "this map doesn't have ambient info");
				}
			}
		}
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "set mini map");
		
		// エリアを戻す
		WorldManager.get().getCurrentWorld().setCurrentArea(currentArea);
		
		//屋内判別（広さのみ）
		boolean roofLimitFlg = checkRoofLimited(mapMst.getId());
		// Computed from the map id alone, through checkRoofLimited.
		area.setRoofLimitedFlg(roofLimitFlg);
		
		return area;
	}
	
	/**
	 * The event NKE is read on a worker thread while the event NKT is read on the calling thread,
	 * and join waits for the worker before returning. For each of the two, a stale cache is
	 * replaced by a fresh read. When the base scripts were freshly parsed or that event script
	 * changed, the base script's external events are cleared and the event script, if any, is
	 * added again. If the join is interrupted, the stack trace is printed and the method returns
	 * without waiting further.
	 */
	private void parseEventScripts(final long evNke, final long evNkt, final boolean useCachedNKS) {
		
		// イベント用NKEリソースを取得
		FileResource nkeRes = null;
		// Event id 0 leaves the resource null, so the cache is set to id 0 with a null script.
		if(evNke > 0) {
			nkeRes = DownloadManager.get().getFileResource(evNke, true);
		}
		
		final FileResource resource = nkeRes;
		
		Thread eventThread = new Thread(new Runnable() {
			public void run() {
				boolean isUpdatedEvNKE = cachedEventNKEInStartMap.isUpdated(evNke);
				NKEScript evNkeScript;
				if(!isUpdatedEvNKE) {
					evNkeScript = (resource != null) ? Area.readNKE(resource.getLoader(), resource.getCRC()) : null;
					if(evNkeScript != null) {
						evNkeScript.setExternal();
					}
					cachedEventNKEInStartMap.setResourceID(evNkeScript != null ? evNke : 0);
					cachedEventNKEInStartMap.setScript(evNkeScript);
				} else {
					evNkeScript = (NKEScript) cachedEventNKEInStartMap.getScript();
				}
				// Re-attachment is skipped only when both the base scripts and this event script
				// come from the cache, since the attached events are already in place.
				if(!useCachedNKS || !isUpdatedEvNKE) {
					NKEScript nkeScript = cachedNKSInStartMap.getNke();
					if(nkeScript != null) {
						nkeScript.clearExternalEvents();
						if(evNkeScript != null) {
							nkeScript.addExternalEvents(evNkeScript);
						}
					}
				}
			}
		});
		eventThread.start();
		
		// イベント用NKTリソースを取得
		FileResource nktRes = null;
		if(evNkt > 0) {
			nktRes = DownloadManager.get().getFileResource(evNkt, true);
		}
		
		// Same steps as the worker, for the event NKT script and the base NKT script.
		boolean isUpdatedEvNKT = cachedEventNKTInStartMap.isUpdated(evNkt);
		NKTScript evNktScript;
		if(!isUpdatedEvNKT) {
			evNktScript = (nktRes != null) ? Area.readNKT(nktRes.getLoader(), nktRes.getCRC()) : null;
			if(evNktScript != null) {
				evNktScript.setExternal();
			}
			cachedEventNKTInStartMap.setResourceID(evNktScript != null ? evNkt : 0);
			cachedEventNKTInStartMap.setScript(evNktScript);
		} else {
			evNktScript = (NKTScript) cachedEventNKTInStartMap.getScript();
		}
		if(!useCachedNKS || !isUpdatedEvNKT) {
			NKTScript nktScript = cachedNKSInStartMap.getNkt();
			if(nktScript != null) {
				nktScript.clearExternalEvents();
				if(evNktScript != null) {
					nktScript.addExternalEvents(evNktScript);
				}
			}
		}
		// イベント用NKEの読み込みが終わるまで待機する
		try {
			eventThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 屋内フラグ判別用メソッド
	 */
	private boolean checkRoofLimited(final long mapMasterId) {
		// Returns true unless the map is one of the three listed ids or the two digits at
		// positions 8 and 9 of its decimal id are "05". For example, 200100000501 gives "05" and
		// returns false. An id with fewer than 10 digits makes substring throw
		// StringIndexOutOfBoundsException.
		boolean limited = false;
		
		if(LogUtil.isEnable()) {
			LogUtil.logi(AreaBuilder.class.getSimpleName(), "checkRoofLimited/mapMasterId=" + mapMasterId);
		}

		String tmpMasterId = Long.toString(mapMasterId);

		if (!(tmpMasterId.equals("200100000001") || tmpMasterId.equals("200100000002") || tmpMasterId.equals("200100000003"))) {

			// ゾーンタイプ（"05"以外なら天井ありとみなす）
			String type = tmpMasterId.substring(8, 10);
			if(LogUtil.isEnable()) {
				LogUtil.logi(AreaBuilder.class.getSimpleName(), "checkRoofLimited/type=" + type);
			}

			if (!type.equals("05")) {
				limited = true;
			}
		}
		
		return limited;
	}
	
	/**
	 * Runs over every object in the area; objects without an object definition are left unchanged.
	 */
	private void finalizeAreaObjectsNowThatScriptIsSet(Area area) {
		for(AreaObject obj : area.getObjects().values()) {

			if(obj.getObjectDef() != null) {
				if(obj.getObjectDef().getId().startsWith("npc_")) {
					// Any exception during the NPC name lookup or the casts is caught silently, so
					// that object simply gets no name label.
					try {
						// The name is shown in light green, rgb(128, 255, 128).
						String displayName = MapObjectFacade.get().findById(obj.getMapObjectID()).getDisplayName();

						((CharVIName) ((NPCCharacterView) obj.getContentView()).getVisualInterface()).setNameDisplay(displayName, Color.rgb(128, 255, 128));
					} catch(Exception e) {
					}
				}

				// An object becomes touchable if at least one of its handles has a
				// touch-targetable type.
				boolean touchable = false;
				ArrayList<Handle> handles = obj.getObjectDef().getHandles();
				for(Handle handle : handles) {
					if(HandleType.isTouchTargetable(handle.getType())) {
						touchable = true;
					}
				}

				if(touchable) {
					// The second argument is fixed at 1.2 and the third is 20% of the object size;
					// a size of 5 gives 1.0.
					float size = obj.getSize();
					AreaObjectSphereTouchTarget target = new AreaObjectSphereTouchTarget((DLAreaObject)obj,
							1.2f, size * 0.2f);
					((DLAreaObject)obj).setTouchTarget(target);
				}
			}
		}
	}
	
	private void parseAreaSettings(String stringData, Area applyToArea) {
		// A settings file that cannot be read applies no settings, as a malformed one does.
		if (stringData == null) {
			return;
		}
		// Any JSONException thrown while reading is caught, and no settings are applied at all,
		// because setAreaSettings is not reached.
		try {
			JSONObject json = new JSONObject(stringData);
			AreaSettings settings = new AreaSettings();
			
			// フォグ
			if(json.has("fogR")) {
				// Fog is switched on by the presence of fogR alone. After that, fogMinDist,
				// fogMaxDist, fogG and fogB are all required, and a missing one throws.
				settings.setFogActive(true);
				settings.setFogMinDist((float)json.getDouble("fogMinDist"));
				settings.setFogMaxDist((float)json.getDouble("fogMaxDist"));
				settings.setFogColor((float)json.getDouble("fogR"), (float)json.getDouble("fogG"), (float)json.getDouble("fogB"));
			}
			
			// エリア全体の背景色
			if(json.has("backgroundR") && json.has("backgroundG") && json.has("backgroundB")) {
				// The background colour is set only when all three channels are present; otherwise
				// it is left unset without error.
				settings.setBackgroundColor((float)json.getDouble("backgroundR"), (float)json.getDouble("backgroundG"), (float)json.getDouble("backgroundB"));
			}
			
			if(LogUtil.isEnable()) {
				LogUtil.logv("AreaBuilder", "parsed area settings: " + settings);
			}
			
			applyToArea.setAreaSettings(settings);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an NPC view from the general model's mesh and effects. It uses the model's own MRF
	 * only when the model has no effects and has an MRF file; otherwise it uses the shared
	 * chara.mrf asset. The NPC is registered under the map object's name.
	 */
	private void addNpcCharacter(DLArea area, MapObject mapObject, GeneralModel generalModel) {
		OneLayerMesh newMesh = MeshFactory.get().createSimpleMeshByGeneralModelId(generalModel.getId());
		EffectSet objectEffects = EffectBuilder.get().createEffectSetForObject(area.isCombatMap(), generalModel.getId(), area.getMapMasterID());
		RenderSettings renderSettings;
		
		if(!objectEffects.hasAnyEffect() && generalModel.getFile_mrf_id() > 0) {
			renderSettings = new RenderSettings(MrfFactory.get().createMrfResource(generalModel.getId()));
		} else {
			// エフェクト用テクスチャは共通
			renderSettings = new RenderSettings(MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/chara.mrf")));
		}
		
		// The final flag is true only for map objects whose data_type is 0; addObject passes the
		// same flag.
		NPCCharacterView npcChara = new NPCCharacterView(newMesh, renderSettings, AnimationGroup.HUMAN_WOMAN, objectEffects, mapObject.getData_type() == 0);
		// Slot 0 gets an unarmed battle slot, and animations are cached before the NPC is placed.
		npcChara.getBattleSlots().setSlot(0, BattleSlotBuilder.get().createBattleSlotUnarmed(generalModel.getId()));
		((DLNPCAnimator)npcChara.getCharacterAnimator()).cacheAnimations();
		
		npcChara.setPosition(mapObject.getPos_x(), mapObject.getPos_y(), mapObject.getPos_z());
		npcChara.setRotation(mapObject.getAngle_x(), mapObject.getAngle_y(), mapObject.getAngle_z());
		
		// シーンへ登録
		area.addAreaObject(mapObject.getName(), new DLAreaObject(area, npcChara, npcChara.getPosition(), mapObject.getId()));
	}
	
	/**
	 * A null general model is allowed. The object then has no mesh, an empty animation set and no
	 * effects, and it is drawn with the area_object shader.
	 */
	private void addObject(DLArea area, MapObject mapObject, GeneralModel generalModel) {
		SimpleMesh objMesh = null;
		AnimationSet animationSet = new AnimationSet();
		
		String shaderName = ShaderManager.getShaderName("area_object.vs", "area_object.fs");
		RenderSettings settings = new RenderSettings(shaderName);
		List<EffectSet> objectEffects = new ArrayList<>();
		
		// A model with an MRF file replaces the default shader settings with that MRF.
		if(generalModel != null) {
			objMesh = MeshFactory.get().createSimpleMeshByGeneralModelId(generalModel.getId());
			animationSet = AnimationBuilder.get().createObjectAnimation(generalModel.getId());
			objectEffects.add(EffectBuilder.get().createEffectSetForObject(area.isCombatMap(), generalModel.getId(), area.getMapMasterID()));
			if(generalModel.getFile_mrf_id() != 0) {
				settings = new RenderSettings(MrfFactory.get().createMrfResource(generalModel.getId()));
			}
		}
		
		((ArrayList<EffectSet>) objectEffects).trimToSize();
		
		// The effect list is trimmed first; the cast works because the list is always an ArrayList
		// here.
		DLAreaObjectView objectView = new DLAreaObjectView(objMesh, settings, animationSet, objectEffects, mapObject.getData_type() == 0);

		objectView.setPosition(new Vector3F(mapObject.getPos_x(), mapObject.getPos_y(), mapObject.getPos_z()));
		objectView.setRotation(mapObject.getAngle_x(), mapObject.getAngle_y(), mapObject.getAngle_z());

		area.addAreaObject(mapObject.getName(), new DLAreaObject(area, objectView, objectView.getPosition(), mapObject.getId()));
	}
	
	/**
	 * A missing general model logs an error and skips the visual object, but the wall's collision
	 * is still registered by initGimmickWallCollision.
	 */
	private void addGimmickWallObject(DLArea area, MapGimmickWall gimmickWall, GeneralModel generalModel) {
		if(generalModel == null) {
			if(LogUtil.isEnable()) {
				LogUtil.loge("AREA AUTOMAKE", "addGimmickWallObject: generalModel(id:" + gimmickWall.getId() + ") is not found.");
			}
			return;
		}
		
		String shaderName = ShaderManager.getShaderName("area_object.vs", "area_object.fs");
		RenderSettings settings = new RenderSettings(shaderName);
		List<EffectSet> objectEffects = new ArrayList<>();
		
		SimpleMesh objMesh = MeshFactory.get().createSimpleMeshByGeneralModelId(generalModel.getId());
		AnimationSet animationSet = AnimationBuilder.get().createObjectAnimation(generalModel.getId());
		objectEffects.add(EffectBuilder.get().createEffectSetForGimmickWall(area.isCombatMap(), generalModel.getId(), area.getMapMasterID()));

		if(generalModel.getFile_mrf_id() != 0) {
			settings = new RenderSettings(MrfFactory.get().createMrfResource(generalModel.getId()));
		}
		
		((ArrayList<EffectSet>) objectEffects).trimToSize();
		
		// A fade view is used so setGimmickWallEnabled can fade the wall in or out over its appear
		// and disappear durations.
		DLAreaObjectView objectView = new DLAreaFadeAnimObjectView(objMesh, settings, animationSet, objectEffects, true,
		                gimmickWall.getAppear_anim_duration(), gimmickWall.getDisappear_anim_duration());
		
		objectView.setPosition(new Vector3F(gimmickWall.getPos_x(), gimmickWall.getPos_y(), gimmickWall.getPos_z()));
		objectView.setRotation(gimmickWall.getAngle_x(), gimmickWall.getAngle_y(), gimmickWall.getAngle_z());
		
		// This name must match the "gw_" lookup in setGimmickWallEnabled.
		String name = "gw_" + gimmickWall.getId();
		area.addAreaObject(name, new DLAreaObject(area, objectView, objectView.getPosition(), gimmickWall.getId()));
	}
	
	/**
	 * Passing false turns on start-map caching for later builds.
	 */
	public void setDisregardStartingAreaFlg(boolean flg) {
		disregardStartingArea = flg;
	}
	
	/**
	 * Returns the previous value and sets it to true: the first call returns false and every later
	 * call returns true.
	 */
	public boolean tryCacheMailBoxPage() {
		boolean tmp = tryCacheMailBoxPage;
		tryCacheMailBoxPage = true;
		return tmp;
	}
	
	/**
	 * Objects are dispatched by name prefix. "npc_" objects need a general model and are skipped
	 * without one, "obj_" objects are added with or without one, and any other name is logged and
	 * skipped.
	 */
	private void setMapObjects(DLArea area, long mapId) {
		
		ArrayList<MapObject> mapObjectList = MapObjectFacade.get().findByMapMstId(mapId);
		if(mapObjectList.isEmpty() && LogUtil.isEnable()) {
			LogUtil.logi("AREA AUTOMAKE", "No objects for map " + mapId);
		}
		
		for(MapObject mapObject : mapObjectList) {
			
			GeneralModel generalModel = null;
			if(mapObject.getGeneral_model_master_id() != 0) {
				generalModel = GeneralModelFacade.get().findById(mapObject.getGeneral_model_master_id());
			}

			if(LogUtil.isEnable()) {
				LogUtil.logi("AREA AUTOMAKE", "adding object " + mapObject.getName());
			}
			if(mapObject.getName().startsWith("npc_")) {
				// NPCデータの場合
				if(LogUtil.isEnable()) {
					LogUtil.logi("AREA AUTOMAKE", "adding NPC");
				}
				if(generalModel != null) {
					addNpcCharacter(area, mapObject, generalModel);
				} else if(LogUtil.isEnable()) {
					LogUtil.loge("AREA AUTOMAKE", "addNpcCharacter: generalModel of " + mapObject.getName() + " is not found.");
				}
			} else if(mapObject.getName().startsWith("obj_")) {
				// Objectデータの場合
				if(LogUtil.isEnable()) {
					LogUtil.logi("AREA AUTOMAKE", "adding non-npc object");
				}
				addObject(area, mapObject, generalModel);
			} else {
				if(LogUtil.isEnable()) {
					LogUtil.loge("AREA AUTOMAKE", "Object names in map must start with 'obj_' or 'npc_' prefix! object name = " + mapObject.getName());
				}
			}
		}
		
	}
	
	private void setMapGimmickWallObjects(DLArea area, List<MapGimmickWall> gimmickWalls) {
		for(MapGimmickWall gimmickWall : gimmickWalls) {
			ArrayList<MapGimmickWallCondition> conditions = MapGimmickWallConditionFacade.get().findByWallId(gimmickWall.getId());
			
			// Walls without conditions get no visual object, although their collision was already
			// registered for every wall.
			if(conditions.isEmpty()) {
				continue;
			}
			GeneralModel generalModel = null;
			if(gimmickWall.getGeneral_model_master_id() != 0) {
				generalModel = GeneralModelFacade.get().findById(gimmickWall.getGeneral_model_master_id());
			}
			addGimmickWallObject(area, gimmickWall, generalModel);
		}
	}
	
	/**
	 * Clears extra borders, then registers every wall's vertices on the collision under its id,
	 * whether or not the wall has conditions.
	 */
	private static void initGimmickWallCollision(AreaCollision areaCollision, List<MapGimmickWall> gimmickWalls) {
		areaCollision.resetSquareNodeExtraBorders();
		
		for(MapGimmickWall gimmickWall : gimmickWalls) {
			float[] vertexes = parseGimmickWallVertexes(gimmickWall.getVertexes());
			areaCollision.setGimmickWallCollision(gimmickWall.getId(), vertexes);
		}
	}
	
	/**
	 * ギミック壁の有効・無効を切り替える
	 */
	public static void setGimmickWallEnabled(Area area, LongSparseArray<Boolean> params) {
		// Requires the area's content view to hold a collision. Each param sets one wall's enabled
		// state and starts the fade of its "gw_" object if one exists. Then the extra borders are
		// rebuilt from scratch from every wall of the map that is currently enabled, so walls
		// missing from params keep their earlier state.
		AreaCollision areaCollision = area.getContentView().getAreaCollision();
		long mapId = area.getMapMasterID();
		
		//parse params and apply MapGimmickWallCondition
		final int size = params.size();
		for(int i = 0; i < size; ++i) {
			long id = params.keyAt(i);
			boolean enabled = params.valueAt(i);
			areaCollision.setGimmickWallEnabled(id, enabled);

			AreaObject obj = area.findObject("gw_" + id);
			if(obj != null) {
				((DLAreaFadeAnimObjectView)obj.getContentView()).startAlphaAnimation(enabled);
			}
		}
		// The reset must come after the enable loop, so the rebuilt borders reflect the final
		// states.
		areaCollision.resetSquareNodeExtraBorders();
		
		ArrayList<MapGimmickWall> gimmickWalls = MapGimmickWallFacade.get().findByMapId(mapId);
		for(MapGimmickWall gimmickWall : gimmickWalls) {
			
			if(areaCollision.getGimmickWallEnabled(gimmickWall.getId())) {
				float[] vertexes = parseGimmickWallVertexes(gimmickWall.getVertexes());
				areaCollision.setSquareNodeExtraBorders(vertexes);
			}
		}
		
		if(LogUtil.isEnable()) {
			for(String line : areaCollision.getSqbBorderLogByList()) {
				LogUtil.logw(AreaBuilder.class.getSimpleName(), line);
			}
		}
	}
	
	/**
	 * Parses "x$z" pairs separated by "&" into flat x,y,z triples with y set to 0, dividing by
	 * 100. For example, "150$-200&300$0" becomes [1.5, 0, -2.0, 3.0, 0, 0.0]. A part that is not
	 * an integer throws NumberFormatException.
	 */
	private static float[] parseGimmickWallVertexes(String vertexes) {
		String[] array = vertexes.split("&");
		
		final float[] table = new float[array.length * 3];
		for(int i = 0; i < array.length; ++i) {
			// The "$" is escaped because split takes a regular expression.
			String[] xz = array[i].split("\\$");
			table[i * 3 + 0] = Integer.parseInt(xz[0]) / 100.0F;
			table[i * 3 + 1] = 0;
			table[i * 3 + 2] = Integer.parseInt(xz[1]) / 100.0F;
		}
		
		return table;
	}
}
