/*
 * Debug scenario that lists the regular files in the external-storage folder
 * "checkui/goldtree/ui/" and loads the chosen one as a GoldTree UI. Dialog callbacks are posted
 * through the context's handler and only set static fields (selectIndex, directLoadFlg,
 * reloadFlg). Each onUpdate call checks those fields, does the loading and clears them.
 * showUIDebugMode offers three choices: reload, pick another file, or show the last file again.
 * onDraw only draws GoldTree.
 */
package com.veldevo.deathland.scenario;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.StdTextProcessor;
import com.veldevo.deathland.ui.goldtree.listener.InGameScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.soundeffect.DLSoundEffectsListener;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.GtoLoader;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsTouchSynchronizer;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class UITestScenario extends Scenario {

	/**
	 * Sorted names from the last showFileSelectDialog call, so a dialog item position is also an
	 * index into this list.
	 */
	private static ArrayList<String> fileNames = new ArrayList<String>();
	/**
	 * -1 means no pending choice; a dialog click sets it and onUpdate uses it and resets it.
	 */
	private static int selectIndex = -1;
	/**
	 * Name of the last file loaded; while it is empty the "show previous UI" option loads nothing.
	 */
	private String currentName = "";

	/**
	 * These flags are set from the debug menu and handled on the next onUpdate call.
	 */
	private static boolean directLoadFlg = false;
	private static boolean reloadFlg = false;

	/**
	 * The UI currently shown; getOut is called on it before it is replaced.
	 */
	private HideNShowUI currentUI = null;

	@Override
	protected void onEnter() {
		if (LogUtil.isEnable()) {
			LogUtil.logw("UITestScenario", "UITestScenario.onEnter()");
		}

		showFileSelectDialog();

	}

	private void showUI(final int idx) {
		currentName = fileNames.get(idx);
		showUIWithName(currentName);

	}

	/**
	 * The loader path starts at SDCardUtil.ROOT_PATH. The previous UI is removed first, and XML
	 * properties are applied before load() and showUI.
	 */
	private void showUIWithName(String name) {

		if (currentUI != null) {
			currentUI.getOut();
			currentUI = null;
		}

		currentUI = (HideNShowUI) GtoLoader.get().loadUI(
				new SDCardFileLoader(SDCardUtil.ROOT_PATH + "checkui/goldtree/ui/" + name));

		currentUI.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		currentUI.load();
		GoldTree.get().showUI(currentUI);
	}

	@Override
	protected void onUpdate(final long frameTimeNanos) {

		// A file was picked in the selection dialog.
		if (selectIndex != -1) {

			VirtualManager.get().getDialogDisplayer().showProgressDialog("selUILoad", "UI読込中", "Now Loading...");

			if (currentUI != null) {
				currentUI.getOut();
				currentUI = null;
			}
			GoldTree.get().clearAllLists();
			GoldTree.get().update();
			// The finally block resets selectIndex and hides the progress dialog even if loading
			// throws, so a broken file is not retried every frame.
			try {
				showUI(selectIndex);
			} finally {
				selectIndex = -1;
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("selUILoad");
			}
		}

		if (directLoadFlg) {
			if (!currentName.equals("")) {
				showUIWithName(currentName);
			}
			directLoadFlg = false;
		}

		// タッチ状態更新
		BsTouchSynchronizer touches = OpenGLView.getUpdateTask().getTouchSynchronizer();
		// Exceptions from touch and debug updates are only printed, so the rest of the frame still
		// runs.
		try {
			GoldTree.get().updateTouchListeners(touches);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			GoldTree.get().updateDebug();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reloadFlg) {
			// The flag is cleared before reloading, so a failed reload is not repeated each frame.
			reloadFlg = false;

			if (currentUI != null) {
				currentUI.getOut();
				currentUI = null;
			}

			GoldTree.get().clearAllLists();
			GoldTree.get().update();

			// On failure the method returns before the completion dialog is shown, but finally
			// still hides the "uireload" dialog opened by showUIDebugMode.
			try {
				loadUIfromSDCard();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				VirtualManager.get().getDialogDisplayer().hideProgressDialog("uireload");
			}
			DeathLand.getContext().getHandler().post(new Runnable() {
				@Override
				public void run() {

					new AlertDialog.Builder(DeathLand.getContext()).setTitle("Info").setMessage("UI更新完了")
							.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
								// The empty listener lets OK simply dismiss the dialog.
								public void onClick(final android.content.DialogInterface dialog, final int which) {
								}
							}).show();

				}
			});
		}
	}

	@Override
	protected void onDraw(final long frameTimeNanos) {
		GoldTree.get().draw();
	}

	@Override
	protected void onExit() {
		LoginManager.get().releaseCharacterMeshViewList();
		LoginManager.get().getCharacterInfoList().clear();
		LoginManager.get().releaseCharacterRenderSettings();
		LoginManager.get().releaseMeshes();
	}

	/**
	 * listFiles returns null when the folder is missing, and that gives an empty list. Only
	 * regular files are listed, sorted by name.
	 */
	public static void showFileSelectDialog() {
		final String path = VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH + "checkui/goldtree/ui/";
		final File dir = new File(path);

		final File list[] = dir.listFiles();

		fileNames.clear();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					fileNames.add(list[i].getName());
				}
			}
		}

		Collections.sort(fileNames);
		// The dialog keeps this array copy, so a later clear of fileNames does not change the
		// items it shows.
		final String files[] = fileNames.toArray(new String[0]);

		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {

				new AlertDialog.Builder(DeathLand.getContext()).setTitle("ファイルを選択")
						.setItems(files, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								if (LogUtil.isEnable()) {
									LogUtil.logw("UITestScenario", "AlertDialog() arg1 = " + which);
								}
								// Only records the choice; loading waits for onUpdate.
								selectIndex = which;
							}
						}).show();
			}
		});
	}

	/**
	 * Throws RuntimeException when media is not mounted. Otherwise it installs the text processor,
	 * parser, touch listener and sound listener, then updates GoldTree.
	 */
	public static void loadUIfromSDCard() {

		if (!PlatformFactory.get().isMediaMounted()) {
			throw new RuntimeException("Could not save file to SD card.. check mount state");
		}

		GoldTree.get().setDynamicTextProcessor(new StdTextProcessor());
		GoldTree.get().setStandardUIParser(DLXMLParser.get().getParser());

		final String path = VirtualManager.get().getExternalStoragePath() + SDCardUtil.ROOT_PATH + "checkui/goldtree/ui/";
		final File dir = new File(path);

		final File fileList[] = dir.listFiles();

		final ArrayList<String> list = new ArrayList<String>();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {
					list.add(fileList[i].getName());
				}
			}
		}

		// A failure while setting listeners is printed and ignored, so update() still runs.
		try {
			GoldTree.get().setScreenTouchlistener(new InGameScreenTouchListener());
			GoldTree.get().setSoundEffectsListener(DLSoundEffectsListener.get());

		} catch (final Exception e) {
			e.printStackTrace();
		}
		GoldTree.get().update();
		// A garbage collection is requested, then the thread sleeps 50 ms.
		System.gc();
		try {
			Thread.sleep(50);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void showUIDebugMode() {
		// The item index picks the action: 0 reload, 1 choose a file, 2 show the previous UI.
		final String selectLists[] = { "UI再読込み", "UI選択", "前回のUI表示" };
		DeathLand.getContext().getHandler().post(new Runnable() {
			@Override
			public void run() {

				new AlertDialog.Builder(DeathLand.getContext()).setTitle("ファイルを選択")
						.setItems(selectLists, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								if (which == 0) {
									reloadFlg = true;

									// The "uireload" key must match the hideProgressDialog call in
									// onUpdate.
									VirtualManager.get().getDialogDisplayer()
											.showProgressDialog("uireload", "UI更新中", "Now Loading...");
								} else if (which == 1) {
									showFileSelectDialog();
								} else if (which == 2) {
									directLoadFlg = true;
								}
							}
						}).show();
			}
		});

	}

}
