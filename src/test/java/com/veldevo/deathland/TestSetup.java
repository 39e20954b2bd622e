package com.veldevo.deathland;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.user.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests that start the game set up: the device, and the local player's character.
 */
public class TestSetup
{
	/**
	 * Storage mounted and a Wi-Fi network. Robolectric's default network has no type name, which
	 * NetworkStateListener dereferences in DeathLand.onCreate.
	 */
	public static void mountStorageOnWifi()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	/**
	 * The local user plays a character with this id; it has no view.
	 */
	public static void playCharacter(long characterId)
	{
		PlayerCharacter character = new PlayerCharacter() {
			@Override
			public void onCreatePlayerView()
			{
			}

			@Override
			public void onUpdateInformation()
			{
			}

			@Override
			public void removeFromGame()
			{
			}
		};
		character.setCharacterId(characterId);
		User.getLocalUser().setPlayingCharacter(character);
	}
}
