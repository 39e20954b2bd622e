package standin.gameserver;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * Suggestions and the quest banner as the start program (StartRun) runs them with examples/input/suggestions.txt, on
 * a device that has the Google account of Wanderer's user in data/users.json: her first login's web suggestion
 * (WebSuggestionManager) and her lobby event (LobbyEventManager), the invite suggestion on her next arrival in the
 * lobby (SuggestionManager) and its page, a mail to her friend through the mail's address list, the lobby's quest
 * banner into its floor, and that quest's retirement, after which her lobby event's next step ends it.
 */
public class SuggestionsOnlineTest {
	@Test(timeout = 900000)
	public void wandererSeesHerSuggestionsAndTheQuestBanner() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/suggestions.txt", "wanderer@example.com", 4000, 600);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		// the first login's web suggestion: the news page
		assertTrue(shown, shown.contains("web view (layout dialog_webview) loads https://live.example/app/rc4/web/top/index.php"));
		// then her lobby event (ULE#: lobby_event_masters 601): step 0's script, which keeps step 1 (UPLE#STEP#)
		assertTrue(shown, shown.indexOf("text window: 案内人: 広場でお祭りが始まりました。") > shown.indexOf("`web Close`"));
		JSONObject wanderer = null;
		JSONObject veteran = null;
		for (JSONObject character : server.characters()) {
			wanderer = character.getString("name").equals("Wanderer") ? character : wanderer;
			veteran = character.getString("name").equals("Veteran") ? character : veteran;
		}
		// after a quest's retirement (中断), back in the lobby, step 1's script, which ends the event (UPLE#EXCTD#)
		assertTrue(shown, shown.indexOf("text window: 案内人: お帰りなさい。お祭りはこれでおしまいです。")
				> shown.indexOf("`tap QuestionDialogUI QuestionDialogWindow.buttonPanel.yesButton`"));
		final JSONObject event = wanderer.getJSONArray(LobbyEvents.LOBBY_EVENTS).getJSONObject(0);
		assertTrue(event.toString(), event.getInt("step") == 1 && event.getInt("executed") == 1);
		// back in the lobby, the invite suggestion, whose 確認する opens the invite page
		final int invite = shown.indexOf("game dialog tutorialTextQuestionDialogUI: [Invite your friends with your invite ID.$Check it now?]");
		assertTrue(shown, invite > shown.indexOf("`web Close`") && shown.indexOf("invite/check.php", invite) > 0);
		// a mail to her friend Veteran, chosen in the mail's address list, which the stand-in keeps for Veteran
		assertTrue(shown, shown.contains("ui mailSelectAddressUI shown: [Lv.30 Veteran"));
		assertTrue(shown, shown.substring(shown.indexOf("`tap mailSendUI sendButton`")).contains("toast: メールを送信しました。"));
		assertTrue(veteran.toString(), veteran.getJSONArray(MailPages.MAILS).toString().contains("Hello from Wanderer"));
		// the quest counter's arrows over its banner turn it: neither opens the banner's floor
		final String arrows = shown.substring(shown.indexOf("`tap questCounterUI questBannerBg.leftArrowButton`"));
		assertTrue(shown, arrows.indexOf("`tap questCounterUI questBannerBg.rightArrowButton`") > 0
				&& !arrows.substring(0, arrows.indexOf("`tap 960 100`")).contains("ui questFloorListUI shown"));
		// the quest banner (UMQ#FGET#'s QB#) opens its floor's list
		assertTrue(shown, shown.substring(shown.indexOf("`tap inGameUI questBannerBg.window.banner1`")).contains("ui questFloorListUI shown"));
	}
}
