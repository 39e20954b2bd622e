/*
 * Works out, from the build's server type, where game data lives on external storage, and keeps
 * that area consistent by using marker files. The root and user-data paths are chosen per server
 * type. The absolute folder paths are built once in the static block and rebuilt by
 * resetUserDataRootPathOnServerChanged, and the marker File objects are created lazily from those
 * paths. checkOrDeleteSDCard is the entry point: a missing top-level marker wipes and rebuilds the
 * whole area, and otherwise each folder is rebuilt only when its own marker is gone, after
 * version-based option migrations have run.
 */
package com.veldevo.deathland.util;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.io.File;
import java.io.IOException;

public class SDCardUtil {

	private static final String ROOT_PATH_RELEASE = "/com.veldevo.deathlandcodex/";
	private static final String ROOT_PATH_PRE_RELEASE = "/com.veldevo.deathlandcodex_prerelease/";
	private static final String ROOT_PATH_DEBUG = "/com.veldevo.deathlandcodex_debug/";
	private static final String ROOT_PATH_USERDATA_RELEASE = "/com.veldevo.deathlandcodex_userdata/";
	private static final String ROOT_PATH_USERDATA_PRE_RELEASE = "/com.veldevo.deathlandcodex_userdata_prerelease/";
	private static final String ROOT_PATH_USERDATA_DEBUG = "/com.veldevo.deathlandcodex_userdata_debug/";

	/**
	 * Maps the server type to a relative root folder so debug, pre-release and release data never
	 * share a folder; any type not listed falls back to the release folder.
	 */
	private static String getRootPath() {
		String path = "";
		switch (BuildManager.get().getPhpServerType()) {
		case DEBUG_SERVER:
			path = ROOT_PATH_DEBUG;
			break;
		case PRE_RELEASE_SERVER:
			path = ROOT_PATH_PRE_RELEASE;
			break;
		case RELEASE_SERVER:
			path = ROOT_PATH_RELEASE;
			break;
		default:
			path = ROOT_PATH_RELEASE;
			break;
		}

		return path;
	}

	/**
	 * Uses the same mapping as getRootPath but for the separate user-data root, again defaulting
	 * to release.
	 */
	private static String getUserDataRootPath() {
		String path = "";
		switch (BuildManager.get().getPhpServerType()) {
		case DEBUG_SERVER:
			path = ROOT_PATH_USERDATA_DEBUG;
			break;
		case PRE_RELEASE_SERVER:
			path = ROOT_PATH_USERDATA_PRE_RELEASE;
			break;
		case RELEASE_SERVER:
			path = ROOT_PATH_USERDATA_RELEASE;
			break;
		default:
			path = ROOT_PATH_USERDATA_RELEASE;
			break;
		}

		return path;
	}

	public final static String ASSETS_FOLDER = "assets/";

	public final static String ASSETS_DEBUG_FOLDER = "assets_debug/";

	public final static String RESOURCE_FOLDER = "resource/";

	/**
	 * These fields are computed in declaration order during class initialization, so ROOT_PATH
	 * must stay above the paths that concatenate it and above the static block that reads it.
	 */
	public static String ROOT_PATH = getRootPath();
	public static String ROOT_PATH_USERDATA = getUserDataRootPath();
	public static String COPIED_ASSETS_PATH = ROOT_PATH + ASSETS_FOLDER;
	public static String COPIED_ASSETS_DEBUG_PATH = ROOT_PATH
			+ ASSETS_DEBUG_FOLDER;
	public static String RESOURCE_PATH = ROOT_PATH + RESOURCE_FOLDER;

	/**
	 * 鯖を切り替えたタイミングで呼ぶ
	 */
	public static void resetUserDataRootPathOnServerChanged() {
		// Recomputes every derived path in the same order as class initialization, because
		// otherwise the static fields only reflect the server type that was active when the class
		// was loaded.
		ROOT_PATH = getRootPath();
		ROOT_PATH_USERDATA = getUserDataRootPath();
		COPIED_ASSETS_PATH = ROOT_PATH + ASSETS_FOLDER;
		COPIED_ASSETS_DEBUG_PATH = ROOT_PATH + ASSETS_DEBUG_FOLDER;
		RESOURCE_PATH = ROOT_PATH + RESOURCE_FOLDER;

		// This is the external storage directory plus the root, for example
		// <storage>/com.veldevo.deathlandcodex_debug/ on a debug server.
		rootPath = PlatformFactory.get().getExternalStorageDirectory()
				+ ROOT_PATH;
		masterTablesPath = rootPath + "mastertables/";
		assetsPath = rootPath + ASSETS_FOLDER;
		resourcePath = rootPath + RESOURCE_FOLDER;
		userdataPath = PlatformFactory.get().getExternalStorageDirectory()
				+ ROOT_PATH_USERDATA + RESOURCE_FOLDER;

		// Clearing the cached marker Files makes each getter rebuild its File against the new
		// paths on next use; without this they would keep pointing into the previous server's
		// folders.
		dontDeleteMe = null;
		dontDeleteMeMtb = null;
		dontDeleteMeAssets = null;
		dontDeleteMeResource = null;
		dontDeleteMeUserdata = null;
		fixMeResource = null;
	}

	private static String rootPath;

	private static String masterTablesPath;

	private static String assetsPath;

	private static String resourcePath;

	private static String userdataPath;

	static {

		// Runs once at class load, after ROOT_PATH and ROOT_PATH_USERDATA are set; the user-data
		// path sits under a different root from the others, e.g.
		// <storage>/com.veldevo.deathlandcodex_userdata/resource/ on release.
		rootPath = PlatformFactory.get().getExternalStorageDirectory()
				+ ROOT_PATH;

		masterTablesPath = rootPath + "mastertables/";

		assetsPath = rootPath + ASSETS_FOLDER;

		resourcePath = rootPath + RESOURCE_FOLDER;

		userdataPath = PlatformFactory.get().getExternalStorageDirectory()
				+ ROOT_PATH_USERDATA + RESOURCE_FOLDER;
	}

	/**
	 * Every marker name starts with this prefix, which checkOrDeleteSDCard uses to decide which
	 * top-level plain files to delete.
	 */
	private final static String DONTDELETE_ME = "dontdeleteme";
	private final static String DONTDELETE_ME_ALL = DONTDELETE_ME + "_all_1";
	private final static String DONTDELETE_ME_MASTERTABLES = DONTDELETE_ME
			+ "_mtb_1";
	private final static String DONTDELETE_ME_ASSETS = DONTDELETE_ME
			+ "_assets_13";
	private final static String DONTDELETE_ME_RESOURCE = DONTDELETE_ME
			+ "_resource_1";
	private final static String DONTDELETE_ME_USERDATA = DONTDELETE_ME
			+ "_userdata_1";

	private static final String FIX_ME_RESOURCE = DONTDELETE_ME + "_resource_1";

	/**
	 * Marker Files are created lazily and cached by the getters below, and reset to null on a
	 * server change.
	 */
	private static File dontDeleteMe = null;

	private static File dontDeleteMeMtb = null;

	private static File dontDeleteMeAssets = null;

	private static File dontDeleteMeResource = null;

	private static File dontDeleteMeUserdata = null;

	private static File fixMeResource = null;

	public static File getDontDeleteMe() {

		// This is the top-level marker; when it is absent, checkOrDeleteSDCard performs the full
		// wipe.
		if (dontDeleteMe == null) {

			dontDeleteMe = new File(rootPath + DONTDELETE_ME_ALL);

		}

		return dontDeleteMe;

	}

	public static File getDontDeleteMeMtb() {

		if (dontDeleteMeMtb == null) {

			dontDeleteMeMtb = new File(masterTablesPath
					+ DONTDELETE_ME_MASTERTABLES);

		}

		return dontDeleteMeMtb;

	}

	public static File getDontDeleteMeAssets() {

		if (dontDeleteMeAssets == null) {

			dontDeleteMeAssets = new File(assetsPath + DONTDELETE_ME_ASSETS);

		}

		return dontDeleteMeAssets;

	}

	public static File getDontDeleteMeResource() {

		if (dontDeleteMeResource == null) {

			dontDeleteMeResource = new File(resourcePath
					+ DONTDELETE_ME_RESOURCE);

		}

		return dontDeleteMeResource;

	}

	public static File getFixMeResource() {

		if (fixMeResource == null) {

			fixMeResource = new File(resourcePath + FIX_ME_RESOURCE);

		}

		return fixMeResource;

	}

	public static File getDontDeleteMeUserdata() {

		if (dontDeleteMeUserdata == null) {

			dontDeleteMeUserdata = new File(userdataPath
					+ DONTDELETE_ME_USERDATA);

		}

		return dontDeleteMeUserdata;

	}

	public static void createDirectory(File dir) {

		// If the path is occupied by a plain file, the file is deleted and the method recurses so
		// the second pass reaches mkdirs; mkdirs also creates any missing parent folders.
		if (!dir.exists()) {

			dir.mkdirs();

		} else if (!dir.isDirectory()) {

			if (LogUtil.isEnable()) {

				LogUtil.logw(SDCardUtil.class.getName(),
						"this path should be a directory but it isn't: "
								+ dir.getPath());

			}

			dir.delete();

			createDirectory(dir);

		}

	}

	public static void createDirectory(String dir) {

		File file = new File(dir);

		createDirectory(file);


	}

	public static void deleteRecursive(File dir) {

		// listFiles returns null for a plain file or an unreadable path, so passing a file simply
		// deletes it; children are removed first because File.delete cannot remove a non-empty
		// directory.
		File[] files = dir.listFiles();

		if (files != null) {

			for (File file : files) {

				if (file.isDirectory()) {

					deleteRecursive(file);

				} else {

					file.delete();

				}

			}

		}

		dir.delete();

	}

	/**
	 * Empties the directory, recursing into subfolders, but leaves the directory itself in place.
	 */
	public static void deleteOnlyInFile(File dir) {

		File[] files = dir.listFiles();

		if (files != null) {

			for (File file : files) {

				if (file.isDirectory()) {

					deleteRecursive(file);

				} else {

					file.delete();

				}

			}

		}

	}

	public static void deleteRecursive(String dir) {

		File file = new File(dir);

		deleteRecursive(file);

	}

	public static void deleteOnlyInFile(String dir) {

		File file = new File(dir);

		deleteOnlyInFile(file);

	}

	public static boolean fileExists(File file) {

		// A directory at the path counts as absent, so a marker is only recognized when it is a
		// regular file.
		return file.exists() && file.isFile();

	}

	public static boolean fileExists(String filePath) {

		File file = new File(filePath);

		return fileExists(file);

	}

	/**
	 * マーカーファイルが無ければSDカードの領域を削除して作り直し、あればリソースを確認する
	 * SDカードがマウントされていればtrueを返す
	 * */
	public static boolean checkOrDeleteSDCard(
			OnCheckOrDeleteSDCardCompletionListener listener) {

		// Returns false without calling the listener or touching storage when media is not
		// mounted; otherwise returns true whether or not anything was rebuilt.
		boolean result = false;

		if (!PlatformFactory.get().isMediaMounted()) {

			if (LogUtil.isEnable()) {

				LogUtil.logw(SDCardUtil.class.getSimpleName(),
						"Could not save file to SD card.. check mount state");

			}

			result = false;

		} else {

			result = true;

			if (!fileExists(getDontDeleteMe())) {

				if (LogUtil.isEnable()) {
					LogUtil.logi("DownloadManager", "Need SDCardDeletion");// SDCardのユーザーファイル削除のため、ローディング表示します。
				}

				VirtualManager
						.get()
						.getDialogDisplayer()
						.showProgressDialog(
								"delete",
								"Now loading...",
								"データを読み込み中です。しばらくお待ちください。");

				File sdcard = new File(rootPath);

				// Every subdirectory of the root is removed, but among top-level plain files only
				// the markers are deleted, so other loose files survive the wipe.
				File[] files = sdcard.listFiles();

				if (files != null) {

					for (File file : files) {

						if (file.isDirectory()) {

							deleteRecursive(file);

						} else {

							if (file.getName().startsWith(DONTDELETE_ME)) {

								file.delete();

							}

						}

					}

				}

				// The folders and their markers are recreated so the next run takes the normal
				// branch; the userdata marker is not part of this set.
				createDirectory(rootPath);

				createDirectory(masterTablesPath);

				createDirectory(assetsPath);

				createDirectory(resourcePath);

				try {

					getDontDeleteMe().createNewFile();

					getDontDeleteMeMtb().createNewFile();

					getDontDeleteMeAssets().createNewFile();

					getDontDeleteMeResource().createNewFile();// 全消し対応
				} catch (IOException e) {

					e.printStackTrace();

				}

				VirtualManager.get().getDialogDisplayer()
						.hideProgressDialog("delete");

				// The listener runs before the documents directory is recreated, so completion
				// does not wait for that last step.
				listener.onCompletion();

				PlatformFactory.get().getSDCard()
						.deleteAndCreateDocumentsDirectory();

			} else {

				// On the normal path only folders whose own marker is missing are rebuilt; this
				// call invokes the listener itself unless it hands off to the fix dialog.
				checkDontDeleteResource(listener);

			}

		}

		return result;

	}

	public static void checkDontDelete(File checkFile, String dirName) {

		File dir;

		// A missing marker makes its parent folder be deleted with all its contents, recreated
		// empty and marked again; nothing happens when the marker exists.
		if (!fileExists(checkFile)) {

			if (LogUtil.isEnable()) {

				LogUtil.logi(SDCardUtil.class.getSimpleName(), "delete "
						+ dirName);

			}

			dir = checkFile.getParentFile();

			deleteRecursive(dir);

			createDirectory(dir);

			// A failure here only prints a stack trace, leaving the folder without a marker, so
			// the same folder is wiped again on the next check.
			try {

				checkFile.createNewFile();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

	}

	private static void checkDontDeleteResource(
			OnCheckOrDeleteSDCardCompletionListener listener) {

		// A missing resource marker means the resource folder must be rebuilt; when the fix marker
		// exists, the dialog takes over with the listener and every step below, including the
		// migrations, is skipped.
		boolean recreateResource = !fileExists(getDontDeleteMeResource());

		if (recreateResource) {

			final boolean canShowFixResourceDialog = fileExists(getFixMeResource());
			if (canShowFixResourceDialog) {
				// 修復失敗時のためのSDファイル確認を行う
				PlatformFactory.get().getSDCard()
						.showFixResourceDialog(listener);
				return;
			}

			checkDontDeleteResourceCore(true);
		}

		// バージョン別でのファイル処理
		checkVersion152();
		checkVersion176();
		checkVersion183();
		checkVersion187();
		checkVersion212();
		checkIOS();
		checkVersionUp();

		// マーカーファイルが無いフォルダを作り直す
		SDCardUtil.checkDontDelete(SDCardUtil.getDontDeleteMeMtb(),
				"mastertables");

		SDCardUtil
				.checkDontDelete(SDCardUtil.getDontDeleteMeAssets(), "assets");

		// Reached on every path through this method except the early return to the fix dialog.
		listener.onCompletion();

	}

	/**
	 * Removes the mastertables marker for stored versions up to 152, so the later checkDontDelete
	 * finds it missing and rebuilds that folder; this only works because the version checks run
	 * before the checkDontDelete calls.
	 */
	private static void checkVersion152() {
		final int version = OptionsManager.get().getOptions().getAppVersion();
		if (version <= 152) {
			final File target = getDontDeleteMeMtb();
			if (target.exists()) {
				deleteRecursive(target);
			}
		}
	}

	private static void checkVersion176() {
		final int version = OptionsManager.get().getOptions().getAppVersion();
		// Migrations run in ascending order, and each one applies when the stored version is at or
		// below its threshold; e.g. a stored 180 runs checkVersion183, 187 and 212 but not 152 or
		// 176. Each saves options right after changing them.
		if (version <= 176) {
			// アップデートごとに必要な処理
			// ここでOptionsを書き換えればバージョンアップの処理が出来る
			OptionsManager.get().getOptions().setEnableWideAreaChat(false);
			OptionsManager.get().save();
		}
	}

	private static void checkVersion183() {
		final int version = OptionsManager.get().getOptions().getAppVersion();
		if (version <= 183) {
			// アップデートごとに必要な処理
			// ここでOptionsを書き換えればバージョンアップの処理が出来る
			OptionsManager.get().getOptions().setChangeCameraOperationArea(true);
			OptionsManager.get().getOptions().setReverseCameraRotation(false);
			OptionsManager.get().save();
		}
	}

	private static void checkVersion187() {
		final int version = OptionsManager.get().getOptions().getAppVersion();
		if (version <= 187) {
			// アップデートごとに必要な処理
			// ここでOptionsを書き換えればバージョンアップの処理が出来る
			OptionsManager.get().getOptions().setTakeEmptyBody(true);
			OptionsManager.get().getOptions().setEnableFinishFusionSpirit(true);
			OptionsManager.get().save();
		}
	}

	private static void checkVersion212() {
		final int version = OptionsManager.get().getOptions().getAppVersion();
		// For stored versions up to 212, camera sensitivity is forced to 10, overwriting whatever
		// value was set.
		if (version <= 212) {
			// アップデートごとに必要な処理
			// ここでOptionsを書き換えればバージョンアップの処理が出来る
			OptionsManager.get().getOptions().setCameraSensitivity(10);
			OptionsManager.get().save();
		}
	}

	private static void checkIOS() {
		// Applied to iOS builds regardless of version, so damage vibration is switched off again
		// on every pass through checkDontDeleteResource.
		if (BuildManager.get().isIos()) {
			OptionsManager.get().getOptions().setDamageVibration(false);
			OptionsManager.get().save();
		}
	}

	private static void checkVersionUp() {
		// バージョンが変化したら同意書確認をさせる
		final int optionsDataVersion = OptionsManager.get().getOptions()
				.getAppVersion();
		int appVersionCode = PlatformFactory.get().getAppVersionCode();
		// Only a newer installed version resets the agreement; e.g. a stored 212 with an installed
		// 213 sets it to 0, while equal versions leave it unchanged.
		if (optionsDataVersion < appVersionCode) {
			OptionsManager.get().getOptions().setAgreeToTerms(0);
			OptionsManager.get().save();
		}
	}

	public static void checkDontDeleteResourceCore(boolean deleteResource) {
		// Captures the resource folder before any deletion; the fix marker is removed first in
		// both modes, and because it is a plain file, deleteRecursive just deletes it.
		File dir = getDontDeleteMeResource().getParentFile();
		deleteRecursive(getFixMeResource());

		if (deleteResource) {
			VirtualManager.get().getDialogDisplayer()
					.showProgressDialog("deleteresource", "データ復旧中",
							"データを修復中です。しばらくお待ちください。");
			// Deleting the assets marker makes the following checkDontDelete find it missing, so
			// the whole assets folder is wiped and recreated with a fresh marker.
			deleteRecursive(getDontDeleteMeAssets());
			checkDontDelete(getDontDeleteMeAssets(), "assets");

			if (LogUtil.isEnable()) {

				LogUtil.logi(SDCardUtil.class.getSimpleName(), "delete resource");

			}

			deleteRecursive(dir);
		}

		// In both modes the resource folder and its marker exist afterwards, so with false this
		// only restores them without wiping anything.
		createDirectory(dir);

		try {

			getDontDeleteMeResource().createNewFile();

		} catch (IOException e) {

			e.printStackTrace();

		}

		if (deleteResource) {
			VirtualManager.get().getDialogDisplayer()
					.hideProgressDialog("deleteresource");
		}
	}

	public static void triggerAllResourceDelete() {
		// Removing the resource marker makes the next checkOrDeleteSDCard rebuild the resource and
		// assets folders, unless the fix dialog takes over.
		deleteRecursive(getDontDeleteMeResource());
	}

	public static String getAllResourceDeleteTrigger() {
		// Exposes the resource marker's path so other code can remove it to request the same
		// rebuild.
		return getDontDeleteMeResource().getPath();
	}

	/**
	 * Called when checking finishes; it is not called on the unmounted path.
	 */
	public interface OnCheckOrDeleteSDCardCompletionListener {

		void onCompletion();

	}

}
