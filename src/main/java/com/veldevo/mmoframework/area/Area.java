/*
 * Holds the live contents of one map area (users, enemies, named area objects, warp points, event
 * listeners and light sources) and drives their per-frame update and draw. Area scripts come in
 * through parseAreaScript, which reads each of three script parts from a ciphered binary file next
 * to its source, or parses the source and saves that binary, then binds the nko part's objects to
 * area objects by id. When the area is flagged as the starting area, object and view access
 * switches to separate ref fields, and created flags make their prepare and release happen once.
 * The expected lifecycle is useAll to prepare, update and draw each frame, then releaseAll, with
 * subclasses supplying the enter, exit, update and ready hooks.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.EnemyCharacter;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.script.areasettings.AreaSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.nks.engine.NKScriptEngine;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.language.parser.NKSParser;
import com.veldevo.nks.language.parsetree.nke.NKEScript;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.NKOScript;
import com.veldevo.nks.language.parsetree.nko.NKObject;
import com.veldevo.nks.language.parsetree.nkt.NKTScript;
import com.veldevo.utils.Vector3F;
import com.veldevo.utils.fastcipher.CipheredFileReadable;
import com.veldevo.utils.fastcipher.CipheredFileUtil;
import com.veldevo.utils.fastcipher.CipheredFileWritable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Area
{
	/**
	 * Held around every save of a parsed script in loadScript, so saves for different source paths
	 * never run at the same time, while the per-path locks in scriptLockMap only keep work on one
	 * path apart.
	 */
	private static final Object saveScriptLock = new Object();

	/**
	 * Static scratch references reused by draw while walking users and enemies; they are shared by
	 * every Area instance and hold only the last entry drawn, carrying no meaning between calls.
	 */
	private static User pUser = null;
	private static PlayerCharacter pChara = null;
	private static CharacterView pCharaView = null;
	private static EnemyCharacter pEnemy = null;
	
	/**
	 * The synchronized wrapper locks single calls such as add, remove and get; the update path
	 * iterates over copies of this list made with new ArrayList.
	 */
	private List<User> users = Collections.synchronizedList(new ArrayList<User>());
	protected List<EnemyCharacter> enemies = new ArrayList<EnemyCharacter>();
	/**
	 * Keys are the same id strings that findObject and setNkoAreaObject look up; this map is
	 * ignored while isStartingArea is true, when refStartingAreaObjects is used instead.
	 */
	private Map<String, AreaObject> objects = new HashMap<String, AreaObject>();
	protected AreaSettings areaSettings = new AreaSettings();
	protected List<AreaEventListener> eventListeners = new ArrayList<AreaEventListener>();
	protected List<WarpPointEntrance> warpPoints = new ArrayList<WarpPointEntrance>();
	protected List<Vector3F> lightSources = new ArrayList<Vector3F>();
	protected long areaName = -1;
	protected int areaId = -1;
	protected boolean hideOtherPlayers = false;
	protected boolean roofLimitedFlg = false;
	/**
	 * A negative value, the default, skips the bow-human thresholds in updateUsersBowHumanStates
	 * entirely; otherwise it is how many of the nearest remote characters may keep a full model.
	 */
	private int maxUnBownModelNum = -1;
	/**
	 * Both thresholds are kept squared so they compare directly with getDistFromPlayerSquared
	 * without a square root; the setters below replace these defaults.
	 */
	private float minBowHumanDistSquared = 10000 * 1000; // この距離以上離れるとボウマンモデルにする
	private float minHideDistSquared = 10000 * 1000; // この距離以上離れるとモデルを非表示にする
	private List<CharacterView> distanceSortedCharacters = new ArrayList<CharacterView>();
	private List<CharacterView> distanceSortedEnemies = new ArrayList<CharacterView>();
	/**
	 * Orders views by ascending squared distance from the player, e.g. views at 4 and 9 compare as
	 * -1, so index 0 is the nearest.
	 */
	Comparator<CharacterView> distanceComparator = new Comparator<CharacterView>() {
		@Override
		public int compare(CharacterView arg0, CharacterView arg1) {
			return arg0.getDistFromPlayerSquared() < arg1.getDistFromPlayerSquared() ? -1 : arg0.getDistFromPlayerSquared() == arg1.getDistFromPlayerSquared() ? 0 : 1;
		}
	};

	AreaView contentView;
	private boolean isStartingArea = false;
	/**
	 * Used in place of objects and contentView while isStartingArea is true; the created flags
	 * stop useObjects and useView from preparing them again and stop releaseObjects and
	 * releaseView from releasing them once created.
	 */
	private Map<String, AreaObject> refStartingAreaObjects = null;
	private boolean isStartingAreaObjectsCreated = false;
	private AreaView refStartingAreaView = null;
	private boolean isStartingAreaViewCreated = false;

	private NKScriptSet nksScriptSet;
	
	protected NKScriptEngine scriptEngine;
	
	public Area(long areaName, NKScriptEngine scriptEngine)
	{
		this.areaName = areaName;
		this.scriptEngine = scriptEngine;
	}
	
	/**
	 * With 0, the first bow-human loop does nothing and the second one forces every remote
	 * character to the bow-human model.
	 */
	public void setAutoBowHuman(int maxUnBownModelNum){
		this.maxUnBownModelNum = maxUnBownModelNum; 
	}
	
	/**
	 * Squared on store, so a distance of 100 is kept as 10000.
	 */
	public void setMinBowHumanDist(float minBowHumanDist){
		this.minBowHumanDistSquared = minBowHumanDist * minBowHumanDist;
	}
	
	public float getMinBowHumanDistSquared(){
		return minBowHumanDistSquared;
	}
	
	public void setMinHideDist(float minHideDist){
		this.minHideDistSquared = minHideDist * minHideDist;
	}
	
	public abstract void onEnter(); 
	public abstract void onExit(); 
	public abstract void onReenter(); 
	public abstract void onUpdate();
	protected abstract void onUseAll();
	public abstract void onAreaReady();
	
	public AreaView getContentView()
	{
		return !isStartingArea ? contentView : refStartingAreaView;
	}

	/**
	 * The given view must be non-null, since its parent is set right away.
	 */
	public void setContentView(AreaView area)
	{
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "setContentView");

		this.contentView = area;
		this.contentView.setParentArea(this);
	}
	
	/**
	 * Duplicates are detected with List.contains, so the check follows User.equals; a repeat
	 * check-in only logs.
	 */
	public void checkInUser(User user)
	{
		if (users.contains(user)) {
			if (LogUtil.isEnable()) LogUtil.loge("AREA", "Area login: user already logged in: " + user.getName());
			return;
		}
		this.users.add(user);
	}
	
	/**
	 * No duplicate check here, unlike checkInUser.
	 */
	public void checkInEnemy(EnemyCharacter enemy)
	{
		this.enemies.add(enemy);
	}
	
	/**
	 * Returns true only when the user was in the list and its view was disprepared; the user is
	 * removed from the list before the character and view checks, so a false result for a null
	 * character or view still leaves the user checked out.
	 */
	public boolean checkOutUser(User user)
	{
		if (user == null) {
			if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "checkOutUser/user is null");
			return false;
		}
		if (!users.remove(user)) {
			if (LogUtil.isEnable()) LogUtil.logw(this.getClass().getSimpleName(), "checkOutUser/" + user.getName() + " is checked out already");
			return false;
		}
		PlayerCharacter playerCharacter = user.getPlayingCharacter();

		if(playerCharacter == null){
			if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "checkOutUser/playerCharacter is null");
			return false;
		}
		CharacterView characterView = playerCharacter.getContentView();
		if (characterView == null) {
			if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "checkOutUser/characterView is null");
			return false;
		}
		
		characterView.disprepare();
			
		return true;
	}
	/**
	 * Each warp point is stored twice: as a listener that update polls every frame, and as a plain
	 * record returned by getWarpPoints.
	 */
	public void addWarpPointEntrance(Vector3F pos, long targetAreaMstId, Vector3F exitPos, float angle, int type)
	{
		addAreaEventListener(new AreaWarpZoneListener(pos,targetAreaMstId, exitPos, angle, type));
		warpPoints.add(new WarpPointEntrance(pos, targetAreaMstId, exitPos, angle, type ));
	}
	
	public void addAreaEventListener(AreaEventListener listener)
	{
		eventListeners.add(listener);
	}
	
	/**
	 * In starting mode refStartingAreaObjects starts out null, so setAreaObjects must be called
	 * before this, or the put throws NullPointerException.
	 */
	public void addAreaObject(String name, AreaObject object)
	{
		if (!isStartingArea) {
			objects.put(name, object);
		} else {
			refStartingAreaObjects.put(name, object);
		}
	}
	
	/**
	 * Stores the caller's map itself, not a copy, so later changes made through either reference
	 * are seen by both.
	 */
	public void setAreaObjects(Map<String, AreaObject> areaObjects)
	{
		if (!isStartingArea) {
			objects = areaObjects;
		} else {
			refStartingAreaObjects = areaObjects;
		}
	}
	
	/**
	 * Without the cache, nke and nkt are read on two new threads while this thread reads nko and
	 * binds it to area objects, then both threads are joined before the set is stored. Each part
	 * adds one progress step, so both branches add exactly three.
	 */
	public NKScriptSet parseAreaScript(final SDCardFileLoader nkoPath, final String nkoCRC, final SDCardFileLoader nkePath, final String nkeCRC, final SDCardFileLoader nktPath, final String nktCRC, NKScriptSet cachedNKS, boolean useCache) {
		if (!useCache) {
			// A supplied cachedNKS is reused as the container, and its three parts are
			// overwritten.
			NKScriptSet tmpSet = (cachedNKS == null) ? new NKScriptSet() : cachedNKS;
			final NKScriptSet set = tmpSet;
			Thread nkeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					set.setNke(readNKE(nkePath, nkeCRC));
					VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nke");
				}
			});
			Thread nktThread = new Thread(new Runnable() {
				@Override
				public void run() {
					set.setNkt(readNKT(nktPath, nktCRC));
					VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nkt");
				}
			});
			nkeThread.start();
			nktThread.start();
			// The CRC goes into the binary's file name, so a source with a different CRC is looked
			// up under a different binary file.
			tmpSet.setNko((NKOScript) readObject(nkoPath, ".nbo_" + nkoCRC));
			if (tmpSet.getNko() != null) {
				setNkoAreaObject(tmpSet.getNko().getObjectList());
			}
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nko");
			// If this thread is interrupted, the trace is printed and the set is stored without
			// waiting, so nke or nkt may still be unset at that point.
			try {
				nkeThread.join();
				nktThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.nksScriptSet = tmpSet;
		} else {
			// With the cache, cachedNKS must be non-null; its nko part is null when it failed to
			// read, as above.
			this.nksScriptSet = cachedNKS;
			if (nksScriptSet.getNko() != null) {
				setNkoAreaObject(nksScriptSet.getNko().getObjectList());
			}
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nko");
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nke");
			VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "load nkt");
		}
		return nksScriptSet;
	}
	
	/**
	 * A null result means neither the binary nor a fresh parse produced a script; a stored object
	 * of another type makes the cast throw ClassCastException.
	 */
	public static NKEScript readNKE(SDCardFileLoader loader, String crc) {
		return  (NKEScript) readObject(loader, ".nbe_" + crc);
	}

	public static NKTScript readNKT(SDCardFileLoader loader, String crc) {
		return  (NKTScript) readObject(loader, ".nbt_" + crc);
	}

	/**
	 * Parsed objects whose id has no matching area object are skipped, and findObject logs an
	 * error for each of them.
	 */
	private void setNkoAreaObject(ArrayList<NKObject> nkobjectList) {
		if(nkobjectList != null){
			int len = nkobjectList.size();
			for(int i = 0; i < len; i++){
				NKObject nkobject = nkobjectList.get(i);
				AreaObject areaObject = findObject(nkobject.getId());
				if(areaObject != null){
					areaObject.setObjectDef(nkobject);
				}
			}
		}
	}
	
	/**
	 * One lock object per source path, created lazily under the map's own monitor, so reads and
	 * parses of the same file never overlap while different files proceed in parallel; entries are
	 * never removed.
	 */
	private final static Map<String, Object> scriptLockMap = new HashMap<String, Object>();
	/**
	 * Tries the ciphered binary first and falls back to loadScript, which takes the same per-path
	 * lock again; Java monitors are reentrant, so this nested lock does not block.
	 */
	public static Object readObject(SDCardFileLoader loader, final String bin) {
		Object lock;
		synchronized(scriptLockMap) {
			lock = scriptLockMap.get(loader.getPath());
			if (lock == null) {
				lock = new Object();
				scriptLockMap.put(loader.getPath(), lock);
			}
		}
		synchronized(lock) {
			// The binary path swaps the resource extension for the suffix, e.g. a source "map.x"
			// with extension ".x" and suffix ".nbo_12" gives "map.nbo_12"; String.replace changes
			// every occurrence of the extension in the path.
			String newPath = loader.getPath().replace(VirtualManager.get().getResourceExension(), bin);
			if (LogUtil.isEnable()) LogUtil.logi(Area.class.getSimpleName(), "path="+loader.getPath().replace(VirtualManager.get().getResourceExension(), bin));
			final File file = new File(newPath);
			if (file.exists()) {
				CipheredFileReadable reader = new CipheredFileReadable() {
					@Override public void onRead(InputStream is) throws IOException {
						ObjectInputStream ois = new ObjectInputStream(is);
						// ClassNotFoundException is wrapped because onRead may only throw
						// IOException.
						try { param = ois.readObject(); } catch (ClassNotFoundException e) {
							throw new RuntimeException(e);
						}
					}
				};
				// When load returns false, the code falls through and parses the source again.
				if (CipheredFileUtil.load(file, reader)) return reader.getParam();
			}
			return loadScript(loader, bin);
		}
	}
	
	public static Object loadScript(SDCardFileLoader loader, String bin){
		return loadScript(loader, bin, false);
	}

	/**
	 * With skipIfFileExists set, an existing binary makes this return null without parsing, so
	 * callers cannot tell that case from a failed parse by the result alone.
	 */
	public static Object loadScript(SDCardFileLoader loader, String bin, boolean skipIfFileExists){
		Object lock;
		synchronized(scriptLockMap) {
			lock = scriptLockMap.get(loader.getPath());
			if (lock == null) {
				lock = new Object();
				scriptLockMap.put(loader.getPath(), lock);
			}
		}
		synchronized(lock) {
			String newPath = loader.getPath().replace(VirtualManager.get().getResourceExension(), bin);
			final File file = new File(newPath);
			if (file.exists()) {
				if (skipIfFileExists) {
					//すでにある場合は処理しない
					LogUtil.logi(Area.class.getSimpleName(), "already exists/script=" + loader.getPath() + "/bin="+newPath);
					return null;
				}
				// The old binary is deleted before parsing, so a failed parse leaves no binary
				// behind and the next readObject parses again.
				file.delete();
			}
			
			final Object parsed = NKSParser.get().parseNKS(loader, VirtualManager.get().getLogger());
			
			if(parsed != null){
				if (LogUtil.isEnable()) LogUtil.logi(Area.class.getSimpleName(), "parsed/script=" + loader.getPath());
				synchronized(saveScriptLock) {
					CipheredFileUtil.zipAndSave(file, new CipheredFileWritable() {
						@Override
						public void onWrite(OutputStream os) throws IOException {
							ObjectOutputStream oos = new ObjectOutputStream(os);
							oos.writeObject(parsed);				
						}
					});
				}
				if (LogUtil.isEnable()) LogUtil.logi(Area.class.getSimpleName(), "saved/script=" + loader.getPath() + "/bin="+newPath);
			}else{
				if (LogUtil.isEnable()) LogUtil.loge(Area.class.getSimpleName(),"could not read " + loader.getPath() + ". triggering all resource delete");
				// On a failed parse, a deletion of all resources is triggered and null is
				// returned.
				VirtualManager.get().triggerAllResourceDelete();
			}
			return parsed;
		}
	}
	
	/**
	 * In starting mode this reads refStartingAreaObjects, which must already be set; an unknown id
	 * logs an error and returns null.
	 */
	public AreaObject findObject(String id)
	{
		AreaObject object;
		Map<String, AreaObject> dstObjects;
		if (!isStartingArea) {
			dstObjects = objects;
		} else {
			dstObjects = refStartingAreaObjects;
		}
		if (!dstObjects.containsKey(id)) {
			if (LogUtil.isEnable()) LogUtil.loge("Area", "Object not found in area: " + id);
			object = null;
		} else {
			object = dstObjects.get(id);
		}
		
		return object;
	}
	
	/**
	 * Draws the area view first, then users, enemies and area objects, each skipping null entries
	 * along the way.
	 */
	public void draw() {
		AreaView areaView;
		if (!isStartingArea) {
			areaView = contentView;
		} else {
			areaView = refStartingAreaView;
		}
		if(areaView != null){
			areaView.draw();
		}
		// Draw users
		int len = users.size();
		// len is taken once, but the size is checked again on each pass, so the loop stops if the
		// list shrinks while drawing.
		for (int i=0; i<len; i++) {
			if (i >= users.size()) {
				break;
			}
			pUser = users.get(i);
			if (pUser == null) {
				continue;
			}
			// In hide mode only the local user is drawn.
			if (isHidingOtherPlayers() && pUser != User.getLocalUser()) {
				continue;
			}
			pChara = pUser.getPlayingCharacter();
			if (pChara == null) {
				continue;
			}
			pCharaView = pChara.getContentView();
			if (pCharaView == null) {
				continue;
			}
			pCharaView.draw();			
		}
		
		// Draw enemies
		len = enemies.size();
		for(int i = 0; i < len; i++){
			pEnemy = enemies.get(i);
			if (pEnemy == null) {
				continue;
			}
			pCharaView = pEnemy.getContentView();
			if (pCharaView == null) {
				continue;
			}
			pCharaView.draw();
		}
		Collection<AreaObject> objectValues;
		if (!isStartingArea) {
			objectValues = objects.values();
		} else {
			objectValues = refStartingAreaObjects.values();
		}
		for (AreaObject object : objectValues) {
			if (object != null) {
				object.draw();
			}
		}
	}
	
	/**
	 * Characters and the camera are updated first, then enemies are sorted, enemies and objects
	 * are updated, the listeners (including warp zones) are polled, and the subclass hook runs
	 * last, after all of that state has changed.
	 */
	public void update()
	{
		updateUsersBowHumanStates();
		sortEnemies();
		updateEnemies();
		updateObjects();
		for (AreaEventListener evListener : eventListeners) {
			evListener.listenEvents(this);
		}
		onUpdate();
	}
	/**
	 * Every enemy must have a content view here, since it is updated without a null check.
	 */
	private synchronized void updateEnemies(){
		for(EnemyCharacter enemy : enemies){
			enemy.update();
			enemy.getContentView().update();
		}
	}
	/**
	 * Only enemies with a view that are valid and alive are kept; this runs before updateEnemies,
	 * so the distances it sorts by are the ones from the previous frame. Any exception leaves the
	 * list empty rather than partly sorted.
	 */
	private void sortEnemies(){
		distanceSortedEnemies.clear();
		try {
			for(EnemyCharacter enemy : enemies){
				CharacterView view = enemy.getContentView();
				if(view == null){
					continue;
				}
				if(!enemy.isValidAndAlive()){
					continue;
				}
				distanceSortedEnemies.add(view);
			}
			Collections.sort(distanceSortedEnemies, distanceComparator);
		}catch (Exception e) {
			e.printStackTrace();
			distanceSortedEnemies.clear();
		}
	}
	/**
	 * Returns the internal list itself, which is cleared and rebuilt on every update.
	 */
	public List<CharacterView> getDistanceSortedEnemies(){
		return distanceSortedEnemies;
	}
	/**
	 * Objects listen for events only while the script engine runs no command, so object triggers
	 * are not checked during a running script.
	 */
	private void updateObjects(){
		Collection<AreaObject> objectValues;
		if (!isStartingArea) {
			objectValues = objects.values();
		} else {
			objectValues = refStartingAreaObjects.values();
		}
		for (AreaObject obj : objectValues) {
			obj.update();
		}
		scriptEngine.update();
		if (!scriptEngine.isRunningAnyCommands()) {
			for (AreaObject obj : objectValues) {
				obj.listenForEvents();
			}
		}
	}
	/**
	 * The local character updates first; the camera is updated here only when CameraManager
	 * reports it has not been updated yet. Every user must have a playing character with a view.
	 */
	private void updateUsersBowHumanStates(){
		User.getLocalUser().getPlayingCharacter().update();
		User.getLocalUser().getPlayingCharacter().getContentView().update();

		if(!CameraManager.get().isCameraUpdated()){
			if(CameraManager.get().getCurrentCamera() != null){
				DebugCameraManager.get().update();
				CameraManager.get().getCurrentCamera().update();
			}
		}
		// リモートプレイヤーのupdate
		for(User curUser : new ArrayList<User>(users)){
			if(curUser != User.getLocalUser()){
				curUser.getPlayingCharacter().update();
				curUser.getPlayingCharacter().getContentView().update();
			}
		}
		distanceSortedCharacters.clear();
		// ボウマンモデルの計算
		for(User user : new ArrayList<User>(users)){
			CharacterView view = user.getPlayingCharacter().getContentView();
			if(user != User.getLocalUser()){
				if(view.isVisible() && !view.isBowHuman()){
					view.setModelJustAppeared(false);
				}else{
					if(!view.getBlackListFlg()){
						view.setVisible(true);
					}
					view.setDrawBowHuman(false);
					view.setModelJustAppeared(true);
				}
				view.recalculateBowHuman();
				distanceSortedCharacters.add(view);
			}else{
				view.setModelJustAppeared(false);
			}
		}

		// A failed sort skips both threshold loops, but the animation replay loop below still
		// runs.
		boolean sortSuccess = true;
		try{
			Collections.sort(distanceSortedCharacters, distanceComparator);
		}catch(Exception e){
			e.printStackTrace();
			if (LogUtil.isEnable()) LogUtil.loge(getClass().getSimpleName(), "error: collections sort");
			sortSuccess = false;
		}

		// ボウマンモデルの処理を行う 
		if(maxUnBownModelNum >= 0){
			if(sortSuccess){
				// Walks the nearest N views from the farthest inward: views past the hide distance
				// are hidden, views past the bow distance switch to bow-human, and the first
				// nearer view ends the loop. Example: N=3, squared distances [100, 5000, 2e7,
				// 3e7], bow 1e6, hide 2.5e7; index 2 becomes bow-human, index 1 breaks the loop,
				// and index 3 is handled below.
				int loopCnt = Math.min(maxUnBownModelNum, distanceSortedCharacters.size());
				for(int i = loopCnt-1; i >= 0; i--){
					CharacterView view = distanceSortedCharacters.get(i);
					if( view.getDistFromPlayerSquared() >= minHideDistSquared){
						view.stopCurrentAnimation();
						view.setVisible(false);
						view.setModelJustAppeared(false);
					}else if( view.getDistFromPlayerSquared() >= minBowHumanDistSquared){
						view.stopCurrentAnimation();
						view.setDrawBowHuman(true);
						view.setModelJustAppeared(false);
					}else{
						break;
					}
				}

				int loopCnt1 = distanceSortedCharacters.size();
				// Every view beyond the nearest N is forced to bow-human and is also hidden past
				// the hide distance, e.g. index 3 above at 3e7.
				for(int i = maxUnBownModelNum; i < loopCnt1; i++){
					CharacterView view = distanceSortedCharacters.get(i);
					view.setDrawBowHuman(true);
					if( view.getDistFromPlayerSquared() >= minHideDistSquared){
						view.setVisible(false);
					}
					view.stopCurrentAnimation();
					view.setModelJustAppeared(false);
				}
			}

			// Views still marked as just appeared are the ones that were reset to a full model and
			// not turned back to bow-human or hidden above, and they replay their current
			// animation.
			for(User user : new ArrayList<User>(users)){
				CharacterView view = user.getPlayingCharacter().getContentView();
				if( view.isModelJustAppeared()){
					view.replayCurrentAnimation();
				}
			}
		}
	}
	
	public List<CharacterView> getDistanceSortedCharacters(){
		return distanceSortedCharacters;
	}
	
	/**
	 * In reconnect mode, remote users whose character has not re-entered are gathered first and
	 * checked out after the loop, so the list is not changed while it is being iterated.
	 */
	public void useUsers()
	{
		if(AreaTransitionManager.get().shouldDoReconnectProcess()) {
			List<User> usersToCheckOut = new ArrayList<>();
			for (User user : users) {
				if (user != User.getLocalUser()) {
					if (user.getPlayingCharacter().isReentered()) {
						user.getPlayingCharacter().getContentView().prepare();
					} else {
						usersToCheckOut.add(user);
					}
				}
			}
			for (User user : usersToCheckOut) {
				checkOutUser(user);
			}
		}
		else {
			for (User user : users) {
				if (user != User.getLocalUser()) {
					user.getPlayingCharacter().getContentView().prepare();
				}
			}
		}
	}
	
	/**
	 * Clears the flags that the reconnect path in useUsers and RemoveUnreenteredEnemies read back.
	 */
	public void resetReentered(){
		for(EnemyCharacter enemy : enemies){
			enemy.setReentered(false);
		}
		for(User user : users){
			if(user != User.getLocalUser()){
				user.getPlayingCharacter().setReentered(false);
			}
		}
	}
	
	/**
	 * マップオブジェクトのビューを準備する
	 */
	public void useObjects() {
		// Normal areas prepare their objects on every call, while a starting area does so only
		// until its created flag is set; objects without a view are skipped.
		if (!isStartingArea || !isStartingAreaObjectsCreated) {
			Collection<AreaObject> objectValues; 
			if (!isStartingArea) {
				objectValues = objects.values();
			} else {
				objectValues = refStartingAreaObjects.values();
			}
			if (LogUtil.isEnable()) LogUtil.logv("Area", "Loading " + objectValues.size() + " objects...");
			for(AreaObject object : objectValues){
				if (object.getContentView() != null) {
					object.getContentView().prepare();
				}
			}
			if (isStartingArea) {
				isStartingAreaObjectsCreated = true;
			}
			if (LogUtil.isEnable()) LogUtil.logv("Area", "Objects OK");
		}
	}
	
	/**
	 * Order: area view, objects, subclass hook, then one progress step.
	 */
	public void useAll() {
		useView();
		useObjects();
		onUseAll();
		VirtualManager.get().getDialogDisplayer().incrementProgressBy(1, "use all");
	}
	
	public void useView() {
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "useView");

		// A starting view that was already created only has its fog reapplied and is not prepared
		// again.
		if (isStartingArea && isStartingAreaViewCreated) {
			refStartingAreaView.setFogByAreaSettings();
		} else {
			AreaView viewToUse;
			if (!isStartingArea) {
				viewToUse = contentView;
			} else {
				viewToUse = refStartingAreaView;
			}
			viewToUse.prepare();
			if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "call prepare");
			if (isStartingArea) {
				isStartingAreaViewCreated = true;
			}
		}
	}
	
	/**
	 * Every enemy must have a content view; the list is then emptied.
	 */
	public void releaseEnemies() {
		if (LogUtil.isEnable()) LogUtil.logi("Area", "Unloading " + enemies.size() + " enemies");
		
		for(com.veldevo.mmoframework.character.Character enemy : enemies){
			enemy.getContentView().disprepare();
		}
		
		enemies.clear();
	}
	
	/**
	 * The local user's view is not disprepared, but the local user is still removed from the list.
	 */
	public void releaseUsers() {
		for(User user : users) {
			if (user != User.getLocalUser()) {
				user.getPlayingCharacter().getContentView().disprepare();
			}
		}
		users.clear();
	}
	
	public void releaseObjects() {
		// Created starting-area objects survive this call. Unlike useObjects, every object must
		// have a view here.
		if (!isStartingArea || !isStartingAreaObjectsCreated) {
			Collection<AreaObject> objectValues;
			if (!isStartingArea) {
				objectValues = objects.values();
			} else {
				objectValues = refStartingAreaObjects.values();
			}
			if (LogUtil.isEnable()) LogUtil.logv("Area", "Unloading objects...");
			for(AreaObject object : objectValues){
				object.getContentView().disprepare();
			}
			if (LogUtil.isEnable()) LogUtil.logv("Area", "Objects unloading OK");
			if (!isStartingArea) {
				objects.clear();
			} else {
				refStartingAreaObjects.clear();
			}
		}
	}
	
	/**
	 * Order: view, users, enemies, then objects.
	 */
	public void releaseAll() {
		releaseView();
		releaseUsers();
		releaseEnemies();
		releaseObjects();
	}
	
	public void releaseView() {
		if (!isStartingArea || !isStartingAreaViewCreated) {
			AreaView contentView;
			if (!isStartingArea) {
				contentView = this.contentView;
			} else {
				contentView = refStartingAreaView;
			}
			if(contentView != null)
			{
				contentView.disprepare();
			}
		}
	}
	
	/**
	 * Angles are in degrees, and the fan spans baseAngle plus or minus half of checkAngle. The
	 * three tests cover a window inside 0..360, an upper edge past 360, and a lower edge below 0.
	 * Example: base 10 and check 40 give a window of -10 to 30, and an enemy at 355 passes because
	 * 350 <= 355 < 360. The nearest enemy inside the fan wins, and the range is checked only
	 * afterwards.
	 */
	public EnemyCharacter getNearestEnemyFanTargetTo(Vector3F position, float baseAngle,float checkAngle, float range, boolean searchForNotAppearedEnemiesToo, boolean searchForDeadToo)
	{
		EnemyCharacter nearestEnemy = null;
		float nearestDistanceSq = Float.MAX_VALUE;
		float rangeSq = range * range;
		float upperAngle = baseAngle + (checkAngle / 2.0f);
		float lowerAngle = baseAngle - (checkAngle / 2.0f);
		
		int len = enemies.size();
		for(int i = 0; i<len; i++){
			EnemyCharacter enemyCharacter = enemies.get(i);
			boolean isAppeared = enemyCharacter.isAppeared();
			if (!searchForNotAppearedEnemiesToo && !isAppeared)
				continue;
			
			// The dead filter applies only to appeared enemies; an enemy that has not appeared
			// passes it whatever its alive state.
			if (!searchForDeadToo && !enemyCharacter.isValidAndAlive() && isAppeared)
				continue;
			
			Vector3F enemyPos = enemyCharacter.getContentView().getPosition();
			// Converts radians to degrees, and a single subtraction folds values of 360 and up
			// back into range.
			double angle = position.getXAngleToForGLBase(enemyPos) * 180F / Math.PI;
			if(angle >= 360d){
				angle -= 360d;
			}
			if(( lowerAngle >= 0f && lowerAngle <= angle && angle <= upperAngle) // 普通の範囲内にある時
					|| (upperAngle > 360f && 0d <= angle && angle <= upperAngle - 360f)
					|| (lowerAngle < 0f && ( (0d <= angle && angle <= upperAngle)  || (lowerAngle + 360f <= angle && angle < 360d) )) ){ // 角度の範囲に0が内包されている時
				float distanceSq = enemyCharacter.getContentView().getPosition().distanceXZSq(position);
				if(distanceSq < nearestDistanceSq){
					nearestDistanceSq = distanceSq;
					nearestEnemy = enemyCharacter;
				}
			}				
		}
		
		// Squared distances are compared, so a nearest match farther than range yields null.
		if (nearestDistanceSq > rangeSq) {
			nearestEnemy = null;
		}
		
		return nearestEnemy;
	}
	
	/**
	 * Same filters and range rule as the fan search, but without the angle test.
	 */
	public EnemyCharacter getNearestEnemyTargetTo(Vector3F position, float range, boolean searchForNotAppearedEnemiesToo, boolean searchForDeadToo) {
		EnemyCharacter nearestEnemy = null;
		float nearestDistanceSq = Float.MAX_VALUE;
		float rangeSq = range * range;
		
		int len = enemies.size();
		for(int i = 0; i<len; i++){
			EnemyCharacter enemyCharacter = enemies.get(i);
			boolean isAppeared = enemyCharacter.isAppeared();

			if (!searchForNotAppearedEnemiesToo && !isAppeared) continue;
			if (!searchForDeadToo && !enemyCharacter.isValidAndAlive() && isAppeared) continue;
			
			float distanceSq = enemyCharacter.getContentView().getPosition().distanceXZSq(position);
			if(distanceSq < nearestDistanceSq){
				nearestDistanceSq = distanceSq;
				nearestEnemy = enemyCharacter;
			}
		}
		
		if (nearestDistanceSq > rangeSq)
			nearestEnemy = null;
		
		return nearestEnemy;
	}
	
	/**
	 * Returns null when there are no objects; every object must have a view, and the plain (not
	 * squared) XZ distance is used.
	 */
	public AreaObject getNearestObjectTo(Vector3F position)
	{
		AreaObject nearestObject = null;
		float nearestDistance = Float.MAX_VALUE;
		
		Collection<AreaObject> objectValues;
		if (!isStartingArea) {
			objectValues = objects.values();
		} else {
			objectValues = refStartingAreaObjects.values();
		}
			
		for(AreaObject obj : objectValues){
			float dist = obj.getContentView().getPosition().distanceXZ(position);
			if(dist < nearestDistance){
				nearestDistance = dist;
				nearestObject = obj;
			}
		}
		return nearestObject;
	}
	/**
	 * The local user is included too, at distance zero from itself.
	 */
	public List<Long> getUsersNearestThan(float distance) 
	{
		ArrayList<Long> res = new ArrayList<Long>();
		for(User user : users) {
			if (User.getLocalUser().getPlayingCharacter().getContentView().getPosition().distanceXZ(user.getPlayingCharacter().getContentView().getPosition()) <= distance) {
				res.add(Long.valueOf(user.getMmoPlayerID()));   
			}
		}
		return res;
	}
	public List<Long> getUsersMmoId() 
	{
		List<Long> res = new ArrayList<Long>();
		for(User user : users) {
			res.add(Long.valueOf(user.getMmoPlayerID()));
		}
		return res;
	}
	
	public List<User> getUsers()
	{
		return users;
	}
	
	public List<EnemyCharacter> getEnemies()
	{
		return enemies;
	}
	
	public Map<String, AreaObject> getObjects()
	{
		return !isStartingArea ? objects : refStartingAreaObjects;
	}
	
	public List<WarpPointEntrance> getWarpPoints()
	{
		return warpPoints;
	}
	
	public void addDynamicShadowLightSource(float x, float y, float z) {
		lightSources.add(new Vector3F(x, y, z));
	}
	
	public Vector3F getLightSourceNearestTo(Vector3F pos) {
		return lightSources.get(0);
	}
	
	/**
	 * The overloads match different keys: an int argument matches the MMO player id, a long
	 * matches the character id, and a String matches the character name.
	 */
	public User searchUser(int id)
	{
		for(User user : users){
			if(user.getMmoPlayerID() == id){
				return user;
			}
		}
		
		return null;
	}
	public User searchUser(long characterId) {
		for(int i = 0, len = users.size(); i < len; ++i) {
			User user = users.get(i);
			// Any exception ends the search with null instead of checking the remaining users.
			try {
				if (characterId == user.getPlayingCharacter().getCharacterId()) return user;
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	public User searchUser(String name)
	{
		for(User user : users){
			if(user.getPlayingCharacter().getName().equals(name)){
				return user;
			}
		}
		
		return null;
	}
	
	/**
	 * The id is matched first and the filters are applied after, so a filtered-out match lets the
	 * search continue to a later enemy with the same id.
	 */
	public EnemyCharacter searchEnemyByID(long monsterID, boolean searchNotAppearedEnemiesToo, boolean searchDeadToo)
	{
		for(EnemyCharacter enemy : enemies){
			if(enemy.getMmoTempId() == monsterID){
				if (!searchNotAppearedEnemiesToo && !enemy.isAppeared()) continue;
				if (!searchDeadToo && !enemy.isValidAndAlive() && enemy.isAppeared()) continue;
				return enemy;
			}
		}
		
		return null;
	}
	public int getAppearedEnemiesNum() {
		int cnt = 0;
		for(EnemyCharacter en : enemies) {
			if (en.isAppeared()) cnt++;
		}
		return cnt;
	}
	public int getValidAndAliveEnemiesNum() {
		int cnt = 0;
		for(EnemyCharacter en : enemies) {
			if (en.isValidAndAlive()) cnt++;
		}
		return cnt;
	}
	/**
	 * pos is zero-based among valid, alive enemies only; with alive flags [false, true, true], pos
	 * 1 returns the third enemy, and null is returned past the end.
	 */
	public EnemyCharacter getValidAndAliveEnemy(int pos) {
		int cnt = 0;
		for(EnemyCharacter en : enemies) {
			if (!en.isValidAndAlive()) continue;
			if (cnt == pos) {
				return en;
			}
			cnt++;
		}
		return null;
	}
	
	/**
	 * A linear scan by map object id, not a lookup by the name key.
	 */
	public AreaObject searchObjectByID(long mapObjectId) {
		Map<String, AreaObject> map;
		if (isStartingArea) {
			map = refStartingAreaObjects;
		} else {
			map = objects;
		}
		for (AreaObject object : map.values()) {
			if (object.getMapObjectID() == mapObjectId) {
				return object;
			}
		}
		
		return null;
	}
	
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	
	public int getAreaId(){
		return areaId;
	}
	
	public long getMapMasterID() {
		return areaName;
	}
	
	// mapevent
	public NKEScript getEvents() {
		return nksScriptSet.getNke();
	}

	// mapevent
	public NKTScript getTextResources() {
		return nksScriptSet.getNkt();
	}

	public AreaSettings getAreaSettings() {
		return areaSettings;
	}
	
	public void setAreaSettings(AreaSettings areaSettings) {
		this.areaSettings = areaSettings;
	}
	
	/**
	 * Returns an empty list before scripts are loaded or when the nko part failed to read.
	 */
	public ArrayList<Handle> getAreaHandles() {
		if (nksScriptSet == null || nksScriptSet.getNko() == null) {
			return new ArrayList<Handle>();
		}
		return nksScriptSet.getNko().getAreaHandles();
	}

	// マルチプレイ時、他プレイヤーを非表示にするかどうか
	public boolean isHidingOtherPlayers() {
		return hideOtherPlayers;
	}
	
	public void setHideOtherPlayers(boolean hideOtherPlayers) {
		this.hideOtherPlayers = hideOtherPlayers;
	}
	
	public NKScriptSet getNKScriptSet() {
		return nksScriptSet;
	}
	
	public NKScriptEngine getScriptEngine() {
		return scriptEngine;
	}
	
	public boolean getRoofLimitedFlg(){
		return roofLimitedFlg;
	}
	
	public void setRoofLimitedFlg(boolean flg){
		roofLimitedFlg = flg;
	}
	/**
	 * Only visible enemies whose reentered flag is still false are removed; resetReentered clears
	 * that flag.
	 */
	public void RemoveUnreenteredEnemies(){
		for(EnemyCharacter enemy : enemies){
			if(enemy.getContentView().isVisible() && !enemy.isReentered()){
				enemy.removeFromGame();
			}
		}
	}
	public void setStartingArea() {
		isStartingArea = true;
	}
	public void setStartingArea(boolean flg) {
		isStartingArea = flg;
	}
	public void setStartingAreaObjectsCreated() {
		isStartingAreaObjectsCreated = true;
	}
	public boolean isStartingArea() {
		return isStartingArea;
	}
	public boolean createdStartingAreaObjects() {
		return isStartingAreaObjectsCreated;
	}
	
	public void setStartingAreaView(AreaView startingAreaView)
	{
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "setStartingAreaView");
		
		refStartingAreaView = startingAreaView;
		refStartingAreaView.setParentArea(this);
	}
	
	public void setStartingAreaViewCreated() {
		isStartingAreaViewCreated = true;
	}
	
	public boolean isStartingAreaViewCreated() {
		return isStartingAreaViewCreated;
	}
	
	/**
	 * Each id is followed by a comma, e.g. "12,34,"; with no users the result is empty, and users
	 * without a character are skipped.
	 */
	public String getUsersCharacterIdToString(){
		StringBuilder stringBuilder = new StringBuilder();
		int len = users.size();

		for (int i=0; i<len; i++) {
			User user = users.get(i);
			PlayerCharacter playerCharacter = user.getPlayingCharacter();
			if (playerCharacter == null) {
				if (LogUtil.isEnable()) LogUtil.loge(this.getClass().getSimpleName(), "playerCharacter is null " + user.getName());
				continue;
			}
			stringBuilder.append(playerCharacter.getCharacterId()).append(",");
		}
		
		return stringBuilder.toString();
	}
}
