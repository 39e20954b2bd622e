/*
 * Runs a coin purchase through the billing path and checks that it ends without adding coins. The
 * test starts the activity, sets the coin count to 50, creates the billing manager for id 1 and
 * runs the main looper's queued work. It then calls billing for "coin_100" and keeps idling the
 * main looper until ResumeChecker stops running or ten seconds pass.
 */
package com.veldevo.deathland.billing;

import com.veldevo.deathland.TestSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.login.ResumeChecker;
import com.veldevo.deathland.scenario.ScenarioUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The renderer's natives, and the view that loads their library, run as no-ops (no device GL here).
@Config(instrumentedPackages = {"com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView"})
public class BillingManagerTest
{
	@Before
	public void device()
	{
		// Each test starts on a device with storage mounted and Wi-Fi active.
		TestSetup.mountStorageOnWifi();
	}

	@Test
	public void coinPurchaseEndsUnpaid() throws Exception
	{
		DeathLand activity = Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup().get();
		UserCoinManager.get().setCurrentCoin(50);
		activity.createBillingManager(1L);
		// Runs the main-thread work that createBillingManager queued, so the manager is set up
		// before billing is called.
		shadowOf(Looper.getMainLooper()).idle();

		ResumeChecker.get().setSkipCheck(true);
		// The flag is cleared first, so when it reads true at the end, the purchase flow must have
		// set it.
		ScenarioUtil.get().setNetworkErrorBySuspend(false);
		PlatformFactory.get().callBilling("coin_100", "");

		long end = System.currentTimeMillis() + 10000;
		// The flow's callbacks arrive on the main looper, so each pass idles it before sleeping.
		while (ResumeChecker.get().isRunningOrError() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The store was asked (the purchase flow started) and the flow ended not purchased.
		assertTrue(ScenarioUtil.get().isNetworkErrorBySuspend());
		assertFalse(ResumeChecker.get().isRunningOrError());
		// The count is still the 50 set before the purchase.
		assertEquals(50, UserCoinManager.get().getCurrentCoin());
	}
}
