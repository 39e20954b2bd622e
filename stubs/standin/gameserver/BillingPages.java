// Stand-in for the game server's coin shop pages (part of StandInGameServer; a game's server is not rebuilt): the
// products that BillingUI lists and the user's age that limits them. Billing itself stays unpaid (the IabHelper
// stand-in), so no purchase reaches this server.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * billing/products2.php?user_id=CHARACTER answers data/products.json's products with the month's limit from the
 * user's age as age/set.php keeps it (posted json: user_id, age): 20 or older (or none set) no limit, under 13 none
 * may be bought, else UNDER_20_LIMIT yen a month, as the age page's "Under 20" tells the client.
 */
final class BillingPages {
	static final int UNDER_20_LIMIT = 10000;

	private BillingPages() {
	}

	static void register(final StandInGameServer server) throws IOException {
		final String products = new String(Files.readAllBytes(new File(server.dataDir(), "products.json").toPath()),
				StandardCharsets.UTF_8);
		server.page("/age/set.php", fields -> {
			final JSONObject json = new JSONObject(fields.get("json"));
			final JSONObject user = server.user(json.getLong("user_id"));
			if (user != null) {
				user.put("age", json.getInt("age"));
			}
			return new JSONObject().put("ret", "OK").toString();
		});
		server.page("/billing/products2.php", fields -> {
			final JSONObject user = server.user(server.ownerOf(Long.parseLong(fields.get("user_id"))));
			final int age = user.optInt("age", 20);
			// pay_money: what the user paid this month; no purchase reaches the stand-in
			return new JSONObject().put("result", "OK").put("server_ts", System.currentTimeMillis() / 1000)
					.put("products", new JSONArray(products)).put("pay_money", 0).put("pay_limit", age < 13 ? 0 : UNDER_20_LIMIT)
					.put("no_limit_flag", age >= 20 ? 1 : 0).toString();
		});
	}
}
