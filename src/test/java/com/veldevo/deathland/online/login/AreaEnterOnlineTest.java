package com.veldevo.deathland.online.login;

import com.veldevo.deathland.TestSetup;

import static com.veldevo.deathland.online.login.MasterTables.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.DLServerNotificationListener;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.scenario.TitleScenarioAndroid;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.AreaTransitionManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.MMO1Wrap;
import com.veldevo.mmoframework.online.MMO_STATE;
import com.veldevo.mmoframework.user.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.gameserver.StandInGameServer;

/**
 * Login, world select, world login and the lobby's area enter against the stand-in server, each
 * frame's steps as GameScenario.gameMain runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.veldevo.mmoframework.gl3d.GL20Wrap", "com.veldevo.deathland.OpenGLView" })
public class AreaEnterOnlineTest {
	private static final long START_MAP = 300;

	@Test(timeout = 60000)
	public void theLobbyAreaIsEnteredThroughTheAP() throws Exception {
		final StandInGameServer server = StandInGameServer.startForClient();
		TestSetup.mountStorageOnWifi();
		Robolectric.buildActivity(com.veldevo.deathlandcodex.DeathLand.class).setup();
		// as the title scenario's enter does
		ReflectionHelpers.callInstanceMethod(new TitleScenarioAndroid(), "setApplicationUtil");
		// the tables the title loading leaves: the start map and its lobby street
		load(MasterTablesDownloader.MASTER_TABLES.SYSTEM_MASTERS, "id,use,data", "int8,text,int8", "1,start_map," + START_MAP);
		SystemProperties.get().setLoaded(true);
		load(MasterTablesDownloader.MASTER_TABLES.MAP_DATA_MASTERS, "id,map_street,default_x,default_y,default_z,default_a",
				"int8,int4,int4,int4,int4,int4", START_MAP + ",3,10,0,20,90");
		// one loading screen background, and the server's file list, with no files
		load(MasterTablesDownloader.MASTER_TABLES.TIPS_RESOURCE_MASTERS, "id,resource_code,no,rate,enable",
				"int8,int8,int4,int4,int4", "1,8060000100002501,0,100,1");
		load(MasterTablesDownloader.MASTER_TABLES.GENERAL_FILE_DATAS, "id", "int8");

		// login and the character made, as the title screens do
		TestSetup.login("device-uuid-4");
		final JSONObject making = new JSONObject().put("user_master_id", User.getLocalUser().getMasterID())
				.put("name", "Ann").put("sexuality", 1).put("hair_style", 1).put("hair_color", 0).put("skin_color", 0)
				.put("face_pattern", 1).put("body_size", 100100100).put("skip_name_check", 0);
		final int id = HttpConnectionManager.get().doPostAndWait(CommonURL.getAppUrl(CommonURL.AppUrlType.CREATE_CHARA),
				"json=" + DLNetUtil.urlEncode(making.toString()));
		final long characterId = new JSONObject(HttpConnectionManager.get().getResultString(id))
				.getJSONArray("user_character_list").getJSONObject(0).getLong("id");
		HttpConnectionManager.get().unlock();
		// the world and the player as the title loading leaves them
		final WorldOne world = new WorldOne();
		world.login(User.getLocalUser());
		WorldManager.get().setCurrentWorld(world);
		User.getLocalUser().setPlayingCharacter(new DLPlayerCharacter());
		User.getLocalUser().getPlayingCharacter().setCharacterId(characterId);
		final com.veldevo.deathland.entity.entity.user.User user = new com.veldevo.deathland.entity.entity.user.User();
		final UserCharacter character = new UserCharacter();
		character.setId(characterId);
		user.setUsingCharacter(character);
		UserFacade.get().setLocalUser(user);
		UserFacade.get().setLoaded(true);

		// GameScenario: world select, connect, world login
		LoginManager.get().updateWorldInfoStart(MoveType.LOBBY);
		for (int i = 0; i < 500 && !LoginManager.get().updateWorldInfoDone(); i++) {
			Thread.sleep(20);
		}
		// the server tells a character's first entry into the world
		assertEquals(MoveType.FIRST_TIME, LoginManager.get().getMoveType());
		MMO1Manager.get().setListener(new DLServerNotificationListener());
		MMO1Manager.get().setwParamBuilder(new DLCharacterInfoBuilder());
		MMO1Wrap.get().setURL(LoginManager.get().getMmoAddress());
		MMO1Wrap.get().setPort(LoginManager.get().getMmoPort());
		MMO1Wrap.get().connect();
		for (int i = 0; i < 500 && MMO1Wrap.get().getStatus() != MMO_STATE.MMO_SESSION_CONNECTED; i++) {
			frame();
		}
		MMO1Wrap.get().worldLogin(LoginManager.get().getWorldId(), 0, 0, 0, 0, 0, MMO1Manager.get().getwParamBuilder().getWParam());
		for (int i = 0; i < 500 && MMO1Wrap.get().getStatus() != MMO_STATE.MMO_WORLD_CONNECTED; i++) {
			frame();
		}
		assertEquals(MMO_STATE.MMO_WORLD_CONNECTED, MMO1Wrap.get().getStatus());
		assertTrue(User.getLocalUser().getMmoPlayerID() > 0);

		// move type LOBBY: the lobby's world select, then the move to the start map
		MultiplayerQuestManager.get().goToLobby();
		for (int i = 0; i < 500 && !MultiplayerQuestManager.get().isSuccessLobbyWorldSelect(); i++) {
			Thread.sleep(20);
		}
		assertTrue(LoginManager.get().canSkipSwitchWorld());
		MultiplayerQuestManager.get().goToLobby();
		MultiplayerQuestManager.get().clearWorldSelectFlag();
		assertTrue(AreaTransitionManager.get().isRequesting());

		// the AP's AM# reply and, after the area login, its GO#
		for (int i = 0; i < 500 && AreaTransitionManager.get().isRequesting(); i++) {
			frame();
			AreaTransitionManager.get().update();
		}
		assertFalse(AreaTransitionManager.get().isRequesting());
		assertTrue(MMO1Manager.get().getAPid() > 0);
		assertTrue(AreaTransitionManager.get().isAreaLoadWait());
		MMO1Wrap.get().disconnect();
		server.stop();
	}

	private static void frame() throws InterruptedException {
		Thread.sleep(20);
		MMO1Wrap.get().update();
	}
}
