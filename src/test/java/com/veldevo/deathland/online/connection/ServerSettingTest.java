package com.veldevo.deathland.online.connection;

import static org.junit.Assert.assertEquals;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.online.ServerAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import standin.gameserver.StandInGameServer;

/**
 * The placeholder server names reach the stand-in on this machine once the setting is applied,
 * through the client's own URLs and requests.
 */
public class ServerSettingTest {
	private StandInGameServer server;

	@After
	public void tearDown() {
		ServerAddress.set(null);
		PersonalURL.resetConnectionURLOnServerChanged();
		if (server != null) server.stop();
	}

	@Test
	public void placeholderHostsAreRequestedOnThisMachine() throws Exception {
		assertEquals("https://live.example/app/rc4/cmm/x.php", ServerAddress.resolveUrl("https://live.example/app/rc4/cmm/x.php"));
		server = StandInGameServer.startForClient();
		final String local = "http://127.0.0.1:" + server.getHttpPort();
		assertEquals(local + "/rc4/master_list_proxy.php?zip=1",
				ServerAddress.resolveUrl("https://assets.example/rc4/master_list_proxy.php?zip=1"));
		assertEquals(local + "/a.php", ServerAddress.resolveUrl("https://assets.example:443/a.php"));
		assertEquals("http://localhost/a.php", ServerAddress.resolveUrl("http://localhost/a.php"));
		assertEquals("127.0.0.1", ServerAddress.resolveHost("mmo.example"));

		// the personal server's age setting, behind basic authentication
		final String age = HttpConnectionManagerAndroid.get(0).doPostAndGetStringInstant(PersonalURL.SET_AGE,
				"json=" + DLNetUtil.urlEncode("{\"user_id\":1,\"age\":20}"), PersonalURL.AUTH_USERNAME, PersonalURL.AUTH_PASSWORD);
		assertEquals("OK", new JSONObject(age).getString("ret"));

		// the app server's URLs (a JSON body may also be sent raw, as the SNS logins do)
		final String login = HttpConnectionManagerAndroid.get(0).doPostAndGetStringInstant(
				CommonURL.getAppUrl(CommonURL.AppUrlType.LOGIN), "json={\"account_code\":5,\"user_specification_code\":\"u1\"}");
		assertEquals(DLErrorCode.OK, DLErrorCode.parse(new JSONObject(login).getInt("ret")));

		// a failed request gives an empty body
		assertEquals("", HttpConnectionManagerAndroid.get(0).doGetAndGetStringInstant(local + "/no/such/page.php"));
	}
}
