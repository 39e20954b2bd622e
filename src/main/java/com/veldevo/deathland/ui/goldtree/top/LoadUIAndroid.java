/*
 * Loads GoldTree UIs and their parts for the Android build. Each XML file is read from the SD
 * card's checkui folder when DeathLand's UI test mode is on, and through UIDefinitionFileManager
 * otherwise. getUI first checks that UITextureManager has finished its download-and-init step,
 * then returns a UI already held by GoldTree or falls back to getAndLoadUI. getAndLoadUI looks the
 * id up in OnTheSpotLoadUIManager's table, loads every entry that fetchUIs collects for it, passes
 * each one the XML parser and adds them all to GoldTree.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIDefinitionFileManager;
import com.veldevo.deathland.ui.goldtree.soundeffect.DLSoundEffectsListener;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.GtoLoader;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadUIAndroid implements LoadUI {

	@Override
	public HideNShowUI getUI(String id) {

		HideNShowUI ui = null;

		// Null is returned early until downloadAndInitAll has completed, so no UI is built before
		// its textures are ready.
		if (UITextureManager.get().doneDownloadAndInitAll() == false) {
			if (LogUtil.isEnable()) {
				LogUtil.loge("OnTheSpotLoadUIManager", "forgot to call downloadAndInitAll of UITextureManager");
			}
			return ui;
		}

		ui = GoldTree.get().getUI(id);
		if (ui == null) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("OnTheSpotLoadUIManager", "OnTheSpotLoadUIManager.getUI(" + id + ") == null");
			}
			// GoldTree does not hold this UI yet, so it is built from its XML now; a null result
			// happens, for example, when the id is missing from the load table.
			ui = getAndLoadUI(id);
			if (ui == null) {
				if (LogUtil.isEnable()) {
					LogUtil.loge("OnTheSpotLoadUIManager", "OnTheSpotLoadUIManager.getUI() [ERROR] ui == null. name = " + id);
				}
				return null;
			}
		}
		return ui;
	}



	@Override
	public HideNShowUI getAndLoadUI(String uiId) {
		HideNShowUI retUi = null;

		List<OnTheSpotLoadUI> fetchs = new ArrayList<OnTheSpotLoadUI>();

		List<HideNShowUI> uis = new ArrayList<HideNShowUI>();

		Map<String, OnTheSpotLoadUI> table =  OnTheSpotLoadUIManager.get().getTable();

		if(table.containsKey(uiId) == false){
			return null;
		}

		OnTheSpotLoadUI parent = table.get(uiId);

		// fetchUIs fills fetchs with the entries to load for this parent; they are loaded in list
		// order and the first one loaded is returned.
		OnTheSpotLoadUIManager.get().fetchUIs(parent, fetchs);

		for (OnTheSpotLoadUI ui : fetchs) {
			// choseXmlFile maps the stored path to the file name used on this platform before
			// either loader reads it.
			String fileName = PlatformFactory.get().getUIPlatformProperties().choseXmlFile(ui.getFilePath());
			if (DeathLand.getUITestMode()) {
				uis.add((HideNShowUI) GtoLoader.get().loadUI(
						new SDCardFileLoader(SDCardUtil.ROOT_PATH
								+ "checkui/" + fileName, true)));
			} else {
				uis.add((HideNShowUI) GtoLoader.get().loadUI(
								UIDefinitionFileManager.get().getLoader(fileName)));
			}
		}

		//set up
		for(HideNShowUI ui : uis){
			// Every UI receives its XML properties before any of them is added to GoldTree's
			// update list.
			ui.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
		}

		// The mute covers only the loop that adds the UIs, so that step runs with the sound
		// effects listener muted.
		DLSoundEffectsListener.get().setMute(true);
		for(HideNShowUI ui : uis){
			GoldTree.get().addUpdateUI(ui);
		}
		DLSoundEffectsListener.get().setMute(false);

		// An empty fetched list makes get(0) throw IndexOutOfBoundsException instead of returning
		// null.
		retUi = uis.get(0);

		return retUi;
	}

	@Override
	public UIComponent loadComponent(String fileName) {

		fileName = PlatformFactory.get().getUIPlatformProperties().choseXmlFile(fileName);
		
		UIComponent ui;
		if (DeathLand.getUITestMode()) {
			ui = GtoLoader
					.get()
					.loadUI(
							new SDCardFileLoader(SDCardUtil.ROOT_PATH
									+ "checkui/goldtree/ui/component/"
									+ fileName, true));
		} else {
			// Components sit under goldtree/ui/component/ in both sources; for example
			// loadComponent("x.xml") reads goldtree/ui/component/ followed by the name
			// choseXmlFile returns for x.xml.
			ui = GtoLoader
					.get()
					.loadUI(
							UIDefinitionFileManager
									.get()
									.getLoader(
											"goldtree/ui/component/"
													+ fileName));
		}
		return ui;
	}

	@Override
	public Layout loadLayout(String name) {
		return DeathLand.getUITestMode() ? GtoLoader.get().loadLayout(
				new SDCardFileLoader(SDCardUtil.ROOT_PATH + "checkui/" + name, true))
				: GtoLoader.get().loadLayout(
						UIDefinitionFileManager.get().getLoader(name));
	}

	@Override
	public WindowDefinition loadWindowDefinition(String name) {
		WindowDefinition definition = DeathLand.getUITestMode() ? GtoLoader.get().loadWindowDefinition(
				new SDCardFileLoader(SDCardUtil.ROOT_PATH + "checkui/" + name))
				: GtoLoader.get().loadWindowDefinition(UIDefinitionFileManager.get().getLoader(name));
		return definition;
	}

	@Override
	public NumbersDefinition loadNumbersDefinition(String name) {
		// Numbers definitions always come from UIDefinitionFileManager, even in UI test mode.
		return GtoLoader.get().loadNumbersDefinition(UIDefinitionFileManager.get().getLoader(name));
	}

}
