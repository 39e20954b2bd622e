/*
 * Starts the game server with StandInGameServer, brings the app to the title and loads its data,
 * then builds the logged-in state the in-game UIs rely on: effect and system resources, a local
 * player with character id 1 and a connected realtime session. A background thread keeps calling
 * notifyDrawEnded so blocking AP commands made while UIs load can proceed. It then loads each
 * OnTheSpotLoadUI entry by name and each file under goldtree/ui/component. Errors are caught per
 * item and kept as strings, so one bad definition does not stop the rest from being tried.
 */
package com.veldevo.deathland.ui.goldtree.top;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevo.deathland.TestSetup;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.effect.mum.MuMResourceManager;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLServerNotificationListener;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.mmoframework.gl3d.dualthread.SmartSemaphore;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.MMO_STATE;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.gameserver.StandInGameServer;

/**
 * Every UI that OnTheSpotLoadUI names and every component template in the assets, loaded the way the game loads
 * them once logged in (README, "UI definitions"); all failures are reported together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class AllUIDefinitionsTest {
	// The timeout fails the test if loading hangs rather than letting the run stall.
	@Test(timeout = 120000)
	public void everyUIAndComponentTemplateLoads() throws Exception {
		StandInGameServer server = StandInGameServer.startForClient();
		Activity activity = TestSetup.startTitle();
		TestSetup.loadTitle();
		// what the initialization scenario loads (the in-game UI takes the target marks' models)
		MuMResourceManager.get().loadAllMuMResourcesFromEntities();
		SystemResourceManager.get().load();
		// the logged-in player, and its realtime session (the rental settings send theirs to the AP when registered)
		User.getLocalUser().setPlayingCharacter(new DLPlayerCharacter());
		// The same character id 1 is set on the framework's playing character and on the entity
		// user's using character, so both sides agree.
		User.getLocalUser().getPlayingCharacter().setCharacterId(1);
		com.veldevo.deathland.entity.entity.user.User user = new com.veldevo.deathland.entity.entity.user.User();
		UserCharacter character = new UserCharacter();
		character.setId(1);
		user.setUsingCharacter(character);
		UserFacade.get().setLocalUser(user);
		UserFacade.get().setLoaded(true);
		// The listener is set before connect so notifications from the new session reach
		// DLServerNotificationListener.
		MMO1Manager.get().setListener(new DLServerNotificationListener());
		MMO1Wrap.get().setURL("127.0.0.1");
		MMO1Wrap.get().setPort(server.getMmoPort());
		MMO1Wrap.get().connect();
		// Up to 500 polls 10 ms apart, about 5 seconds, with update() driving the session; there
		// is no assertion here, so the UI loading goes on whatever the state.
		for (int i = 0; i < 500 && MMO1Wrap.get().getStatus() != MMO_STATE.MMO_SESSION_CONNECTED; i++) {
			Thread.sleep(10);
			MMO1Wrap.get().update();
		}

		// the draw side of the game loop, which a blocking AP command takes turns with
		Thread drawer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				SmartSemaphore.get().notifyDrawEnded();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// Catching the exception clears the interrupt flag, so the while check would
					// read false again; returning here is what ends the thread.
					return;
				}
			}
		});
		drawer.start();

		List<String> failures = new ArrayList<>();
		for (OnTheSpotLoadUI entry : OnTheSpotLoadUI.values()) {
			String name = entry.getUiName();
			try {
				HideNShowUI ui = OnTheSpotLoadUIManager.get().getUI(name);
				// A failure is any of three cases: no UI, a UI whose name differs from the
				// requested one, or a second getUI that returns another instance (compared with
				// !=, not equals).
				if (ui == null || !name.equals(ui.name) || OnTheSpotLoadUIManager.get().getUI(name) != ui) {
					failures.add(name + ": " + (ui == null ? "not loaded" : "named " + ui.name + ", loaded again by the next getUI"));
				}
			} catch (Throwable t) {
				// Throwable is caught, errors included, so the loop continues to the next entry.
				t.printStackTrace();
				failures.add(name + ": " + t);
			}
		}
		// list() gives bare file names in that asset folder; each is passed unchanged to
		// loadComponent.
		for (String file : RuntimeEnvironment.getApplication().getAssets().list("goldtree/ui/component")) {
			try {
				UIComponent component = OnTheSpotLoadUIManager.get().loadComponent(file);
				// XML properties are notified with GoldTree's standard parser before load() runs.
				component.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				component.load();
			} catch (Throwable t) {
				t.printStackTrace();
				failures.add(file + ": " + t);
			}
		}
		// Cleanup runs before the assertion, so the session and server are closed even when
		// failures were collected.
		drawer.interrupt();
		MMO1Wrap.get().disconnect();
		activity.finish();
		server.stop();
		// With two failures the message reads like "2 failed:" followed by one "name: reason" line
		// per failure.
		assertTrue(failures.size() + " failed:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
