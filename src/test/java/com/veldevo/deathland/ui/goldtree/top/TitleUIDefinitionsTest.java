/*
 * Boots the main activity on mounted storage and Wi-Fi, creates a 1920x1080 GL surface and draws
 * three frames so the title scenario is current. It then registers ui/interface_base.ktx as the
 * downloaded INTERFACE_BASE resource in a temporary folder, initialises that atlas and sets
 * UITextureManager's private calledDownloadAndInitAll flag by reflection. With the atlas in place
 * it checks that four title buttons load as their own classes with their button action, and that
 * the popup window and standard numbers definitions name InterfaceBase images.
 */
package com.veldevo.deathland.ui.goldtree.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.TestFileResources;
import com.veldevo.deathland.resource.UITextureManager;
import com.veldevo.deathland.resource.UITextureManager.TextureResources;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.scenario.ScenarioManager;
import com.veldevo.deathland.scenario.TitleScenarioAndroid;
import com.veldevo.deathland.ui.goldtree.top.gameui.AgeSettingButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.OtherOptionButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.PlayOpeningMovieButtonUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.SdCardDeleteButtonUI;
import com.veldevo.mmoframework.ui.goldtree.component.UIButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.NumbersDefinition;
import com.veldevo.mmoframework.ui.goldtree.xml.WindowDefinition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The UI definition assets that the build makes from src/main/goldtree (README, "UI definitions"), loaded the way
 * the title loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class TitleUIDefinitionsTest {
	// JUnit creates this folder before the test and deletes it afterwards; it holds the file
	// registered for the atlas.
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void titleUIsWindowAndNumbersLoadFromTheAssets() {
		// The start as the start program runs it, into the title, which sets up the text drawing.
		TestSetup.mountStorageOnWifi();
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		OpenGLView view = OpenGLView.getView();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);
		// Three frames are enough for the scenario check below to find the title current.
		for (int i = 0; i < 3; i++) {
			view.onDrawFrame(null);
		}
		assertTrue(ScenarioManager.get().getCurrentScenario() instanceof TitleScenarioAndroid);
		// What UITextureManager.initAll does once the atlases are downloaded, for the atlas the definitions name
		// (its image is read only when drawn).
		TestFileResources.register(tmp.getRoot(), TextureResources.INTERFACE_BASE.getResourceCode(), "ui/interface_base.ktx");
		TxtInterfaceBase.get().init(TextureResources.INTERFACE_BASE);
		// The field is private, so it is set by reflection after the atlas has been initialised.
		ReflectionHelpers.setField(UITextureManager.get(), "calledDownloadAndInitAll", true);

		// Each check pairs a UI name from the assets with the class it must load as and the action
		// its button carries.
		assertButton(OtherOptionButtonUI.class, "otherOptionButtonUI", "otherOptionAction");
		assertButton(PlayOpeningMovieButtonUI.class, "playOpeningMovieButtonUI", "playOpeningMovieAction");
		assertButton(AgeSettingButtonUI.class, "ageSettingButtonUI", "ageSettingAction");
		assertButton(SdCardDeleteButtonUI.class, "sdCardDeleteButtonUI", "sdCardDeleteAction");

		// Paths are asset-relative and go through PlatformFactory's LoadUI, the same loader the
		// title uses.
		WindowDefinition window = PlatformFactory.get().getLoadUI().loadWindowDefinition("goldtree/window/popupwin.gto");
		assertEquals("InterfaceBase.IMG_ID_MES01_WINDOW05", window.centerImage);
		assertNotNull(window.buttonBkgSelect);
		NumbersDefinition numbers = PlatformFactory.get().getLoadUI().loadNumbersDefinition("goldtree/numbers/stdNumbersDef.gto");
		assertEquals("InterfaceBase.IMG_ID_NUM_MAIN9", numbers.number9);
	}

	// Fetches the UI by name, checks its class, checks that a second getUI gives back the
	// identical object, then reads the first child as the button.
	private static void assertButton(Class<?> uiClass, String name, String action) {
		HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(name);
		assertTrue(uiClass.isInstance(ui));
		// GoldTree finds it under its name: the title's second getUI gets the same UI, not another copy.
		assertTrue(OnTheSpotLoadUIManager.get().getUI(name) == ui);
		// If the UI had no children, get(0) would throw and the test would error rather than fail
		// an assertion.
		UIComponent button = ui.getChilds().get(0);
		assertTrue(button instanceof UIButton);
		assertEquals(action, button.action);
	}
}
