package com.veldevo.deathland.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.online.login.CharacterInfo;
import com.veldevo.deathland.online.login.DLAccountType;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;
import com.veldevo.resource.RFileManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.gameserver.StandInGameServer;

/**
 * Character select against the stand-in server, with two characters made beside data/users.json's Veteran: one
 * shows its body size, Veteran's 変更 after it shows her own and keeps it, her rename is refused with the stand-in's
 * message, the one is deleted (its name typed again), the empty slot offers no 削除, the other shows its own looks,
 * gets another hair style and a new name, and the game starts with it.
 * Buttons act as their touch listeners make them act (performAction, the window's button
 * callbacks), names are typed into the text fields the game shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView" })
public class CharacterSelectOnlineTest {
	private StandInGameServer server;
	private Activity activity;

	@After
	public void tearDown() {
		activity.finish();
		server.stop();
	}

	@Test(timeout = 240000)
	public void deletesOneRenamesTheOtherAndStartsTheGameWithIt() throws Exception {
		server = StandInGameServer.startForClient();
		activity = TestSetup.startTitle();
		TestSetup.loadTitle();

		// Veteran's player (Google+), who has made two characters beside her before, logs in
		login();
		final long bob = make("Bob", 1, 100100100);
		make("Cid", 0, 108108108);
		login();
		InitializationScenario init = new InitializationScenario();
		init.onEnter();
		while (!(ReflectionHelpers.getField(ScenarioManager.get(), "nextScenario") instanceof CharacterSelectScenario)) {
			init.onUpdate(System.nanoTime());
			Thread.sleep(50);
		}
		final CharacterSelectScenario select = ReflectionHelpers.getField(ScenarioManager.get(), "nextScenario");
		until(() -> select.getLoadedCharacter() && shown("characterSelectUI") && !WipeManager.get().isAnimating());

		// Cid: 変更 shows his body size (大), 戻る
		press("characterSelectUI", "componentW.slot3");
		press("characterSelectBaseUI", "changebt");
		until(() -> shown("characterEditUI"));
		assertEquals("大", ((UILabel) GoldTree.get().searchComponentByName("characterEditUI.componentW.size.value")).text);
		press("characterEditUI", "returnbt");

		// Veteran: 変更 shows her own body size (普通, not Cid's 大), and what 決定's yes sends (character_edit, before
		// the game would start with her) keeps it; her name bar: the rename is refused with the stand-in's message; 戻る
		press("characterSelectUI", "componentW.slot1");
		press("characterSelectBaseUI", "changebt");
		until(() -> shown("characterEditUI"));
		assertEquals("普通", ((UILabel) GoldTree.get().searchComponentByName("characterEditUI.componentW.size.value")).text);
		assertEquals(DLErrorCode.OK, LoginManager.get().editCharacter(false).getErrorCode());
		press("characterEditUI", "componentW.name");
		until(() -> shown("InformationDialogUI"));
		assertEquals("このキャラクターの名前は変更できません。",
				((UITextBox) GoldTree.get().searchComponentByName("InformationDialogUI.InformationDialogWindow.InformationDialogLabel")).text);
		answer("InformationDialogUI");
		press("characterEditUI", "returnbt");

		// Cid: 削除, the name typed again, yes
		press("characterSelectUI", "componentW.slot3");
		press("characterSelectBaseUI", "deletebt");
		answer("QuestionDialogUI");
		type(DeathLand.getContext().getInGameView().getCharacterDeleteEditText(), "Cid");
		answer("QuestionDialogUI");
		answer("InformationDialogUI");
		until(() -> shown("characterSelectUI"));
		assertEquals(2, LoginManager.get().getCharacterInfoList().size());

		// the empty slot: キャラ作成, and 削除 goes out with 変更
		press("characterSelectUI", "componentW.slot3");
		until(() -> !GoldTree.get().searchComponentByName("characterSelectBaseUI.deletebt").isVisible());

		// Bob: 変更 shows his looks (女性, not Veteran's), the other hair style, renamed Dan, 決定, yes; no auto login
		press("characterSelectUI", "componentW.slot2");
		final int hair = LoginManager.get().getCharacterInfoList().get(1).hairStyle;
		press("characterSelectBaseUI", "changebt");
		until(() -> shown("characterEditUI"));
		assertEquals("女性", ((UILabel) GoldTree.get().searchComponentByName("characterEditUI.componentW.gender.value")).text);
		press("characterEditUI", "componentW.hair");
		press("characterEditUI", "leftArrow");
		press("characterEditUI", "componentW.name");
		type(DeathLand.getContext().getInGameView().getCharacterRenameEditText(), "Dan");
		press("characterSelectBaseUI", "confirmbt");
		answer("QuestionDialogUI");
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(RFileManager.get().getID("R.id.no_button")) != null);
		ShadowDialog.getLatestDialog().findViewById(RFileManager.get().getID("R.id.no_button")).performClick();
		until(() -> ReflectionHelpers.getField(ScenarioManager.get(), "nextScenario") instanceof GameScenario);

		assertEquals(bob, User.getLocalUser().getPlayingCharacter().getCharacterId());
		login();
		final List<CharacterInfo> left = LoginManager.get().getCharacterInfoList();
		assertEquals(2, left.size());
		assertEquals(bob, left.get(1).id);
		assertEquals("Dan", left.get(1).name);
		assertNotEquals(hair, left.get(1).hairStyle);
		assertEquals(100100100, left.get(0).bodySize);
	}

	/** The Google+ login with Veteran's account, as the title's login choice makes it. */
	private static void login() throws InterruptedException {
		LoginManager.get().login(false, false, "veteran@example.com", DLAccountType.GOOGLE_PLUS.getValue(), "select-device");
		TestSetup.waitForLogin();
	}

	/**
	 * A character made with the edit screen's first choices but the gender (0 男性, 1 女性) and body size (its scale in
	 * hundredths three times, as the edit screen packs it: 100100100 普通, 108108108 a man's 大), as character_making
	 * takes them.
	 */
	private static long make(String name, int sexuality, int bodySize) throws Exception {
		final JSONObject making = new JSONObject().put("user_master_id", User.getLocalUser().getMasterID()).put("name", name)
				.put("sexuality", sexuality).put("hair_style", 2).put("hair_color", 0).put("skin_color", 0).put("face_pattern", 1)
				.put("body_size", bodySize).put("skip_name_check", 0);
		final int id = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.CREATE_CHARA),
				"json=" + DLNetUtil.urlEncode(making.toString()));
		final JSONObject made = new JSONObject(HttpConnectionManager.get().getResultString(id));
		HttpConnectionManager.get().unlock();
		return made.getJSONArray("user_character_list").getJSONObject(0).getLong("id");
	}

	/** Frames of the scenarios, with the UI thread's queue, until the condition holds. */
	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ScenarioManager.get().process(System.nanoTime());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean shown(String ui) {
		return GoldTree.get().getUI(ui) != null && GoldTree.get().getUI(ui).isCameIn();
	}

	/** What a tap on the component does: its UI performs its action. */
	private static void press(String ui, String path) throws InterruptedException {
		until(() -> shown(ui) && GoldTree.get().searchComponentByName(ui + "." + path).isVisible());
		final UIComponent button = GoldTree.get().searchComponentByName(ui + "." + path);
		button.getTopUI().performAction(button);
	}

	/** What the dialog window's yes (a question) or OK button does. */
	private static void answer(String dialog) throws InterruptedException {
		until(() -> shown(dialog));
		final HideNShowUI ui = GoldTree.get().getUI(dialog);
		final UIDynamicWindow window = (UIDynamicWindow) ui.getChildByName(dialog.replace("UI", "Window"));
		if (dialog.startsWith("Question")) {
			ui.onWindowButtonYesPressed(window);
		} else {
			ui.onWindowButtonOkPressed(window);
		}
		until(() -> GoldTree.get().getUI(dialog) == null || !GoldTree.get().getUI(dialog).isCameIn());
	}

	/** The name typed into the field the game shows, then the enter key. */
	private static void type(EditText field, String text) throws InterruptedException {
		until(() -> field.getVisibility() == View.VISIBLE);
		field.setText(text);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}
}
