// Stand-in for the game server's web shops (part of StandInGameServer; a game's server is not rebuilt): the item
// shop's and the spirit gacha's pages, whose buttons call the app's JsObj bridge, and the purchases they register.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * shop/item.php lists shop_item_settings' "item" rows (StoreRegist: buy type 1, or 5 an exchange for fellow
 * points), the upgrade of each weapon that the players logged in have (UpgradeRegist: UPIV#FGWP#, ItemCommands' power-up)
 * and the warehouse's capacity (showWarehouseAddonUI, while warehouse_masters hold the viewer's next rank);
 * gacha/spirit.php data/shops.json's gachas (GachaDrawing) and roulettes (rouletteRegist), gacha/spirit_tutorial.php
 * those paid with the gacha ticket.
 * UPRC#SET# (buy type$id,count,point type) pays the price in coins (point type 1), yen (2), fellow points (3) or
 * tickets (4: the bag's entry used up follows the receipts) and gives the row's item, the gacha's spirits (in the order
 * of its list, one after another: Spirits.add, told with UPSP#ADDS#: the client drops USP# records once it has built
 * the player's view) or the roulette's item; it answers as UPRCBuilder reads it for UpdateReceiptNotify
 * (0,money,coins,fellow points$receipts, in the notify's order; short of the price: 2). Another buy type goes to the
 * command registered before (ItemCommands' repair).
 */
final class ShopPages {
	private static final int SHORT = 2;
	/** the spirit gacha's ticket (SpiritGachaTutorialManager's), paid with point type 4 */
	private static final long TICKET = 109010105005L;

	private ShopPages() {
	}

	static void register(final StandInGameServer server) throws IOException {
		final JSONObject shops;
		try {
			shops = new JSONObject(new String(Files.readAllBytes(new File(server.dataDir(), "shops.json").toPath()),
					StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("shops.json: " + e.getMessage(), e);
		}
		server.page("/shop/item.php", fields -> {
			final List<String> buttons = new ArrayList<>();
			for (Map<String, String> row : server.masterRows("shop_item_settings")) {
				if (row.get("shop_name").equals("item")) {
					final int pointType = Integer.parseInt(row.get("price_type"));
					Collections.addAll(buttons, server.masterRow("item_resource_text_names", Long.parseLong(row.get("item_master_id")))
							.get("en") + " " + row.get("price_adjustment") + UNITS[pointType], "JsObj.StoreRegist("
							+ (pointType == 3 ? 5 : 1) + "," + row.get("id") + ",1," + pointType + ")");
				}
			}
			for (RealtimeServer.Player player : server.realtime.online()) {
				final JSONArray items = server.character(player.characterId) == null ? new JSONArray() : ItemCommands.items(server, player.characterId);
				for (int i = 0; i < items.length(); i++) {
					final JSONObject item = items.getJSONObject(i);
					if (server.masterRow("item_master_weapons", "item_master_id", item.getLong("item")) != null) {
						Collections.addAll(buttons, "Upgrade " + server.masterRow("item_resource_text_names", item.getLong("item")).get("en"),
								"JsObj.UpgradeRegist(" + item.getInt("group") + "," + item.getInt("inventory_id") + ")");
					}
				}
			}
			// the client looks the next rank up
			final String viewer = fields.get(StandInGameServer.VIEWER);
			final JSONObject character = viewer != null && viewer.matches("\\d+") ? server.character(Long.parseLong(viewer)) : null;
			if (character != null && server.masterRow("warehouse_masters", "warehouse_rank", character.optInt(MoneyCommands.WAREHOUSE_RANK, 1) + 1) != null) {
				Collections.addAll(buttons, "Warehouse +", "JsObj.showWarehouseAddonUI('http://127.0.0.1:" + server.getHttpPort()
						+ "/app/rc4/web/shop/item.php')");
			}
			return StandInGameServer.html("Item shop", "", buttons.toArray(new String[0]));
		});
		server.page("/gacha/spirit.php", fields -> gachaPage(shops, "Spirit gacha", false));
		server.page("/gacha/spirit_tutorial.php", fields -> gachaPage(shops, "Spirit gacha with a ticket", true));
		final RealtimeServer.ApCommand other = server.realtime.takeOver("UPRC#SET#");
		server.realtime.on("UPRC#SET#", (player, message) -> {
			final String[] parts = message.substring(message.indexOf('&') + 1).split("\\$");
			if (!"1245".contains(parts[0]) || parts.length < 2) {
				return other == null ? null : other.answer(player, message);
			}
			final long[] a = Spirits.args("&" + parts[1]);
			final JSONObject character = server.character(player.characterId);
			final StringBuilder receipts = new StringBuilder();
			final String used;
			if (parts[0].equals("2") || parts[0].equals("4")) {
				final JSONObject offer = shops.getJSONObject(parts[0].equals("2") ? "gacha" : "roulette").getJSONObject(String.valueOf(a[0]));
				final long count = parts[0].equals("2") ? a[1] : 1;
				used = pay(server, player.characterId, offer.getInt("point_type"), offer.getLong("price") * count);
				if (used == null) {
					return "UPRC#SET#" + SHORT;
				}
				final StringBuilder drawn = new StringBuilder("UPSP#ADDS#0");
				for (int i = 0; i < count; i++) {
					final String key = "draws_" + parts[0] + "_" + a[0];
					final JSONArray prizes = offer.getJSONArray(parts[0].equals("2") ? "spirits" : "items");
					final long prize = prizes.getLong(character.optInt(key) % prizes.length());
					character.put(key, character.optInt(key) + 1);
					if (parts[0].equals("2")) {
						final JSONObject spirit = Spirits.add(server, player.characterId, prize);
						receipts.append(receipts.length() > 0 ? "," : "").append(spirit.getLong("id"));
						drawn.append('&').append(Spirits.record(spirit));
					} else {
						ItemCommands.give(server, player.characterId, prize, 1);
						receipts.append(prize);
					}
				}
				if (parts[0].equals("2")) {
					server.realtime.tell(player.characterId, drawn.toString());
				}
			} else {
				final Map<String, String> row = server.masterRow("shop_item_settings", a[0]);
				used = row == null ? null : pay(server, player.characterId, (int) a[2], Long.parseLong(row.get("price_adjustment")) * a[1]);
				if (used == null) {
					return "UPRC#SET#" + SHORT;
				}
				ItemCommands.give(server, player.characterId, Long.parseLong(row.get("item_master_id")), (int) a[1]);
				receipts.append(a[0]);
			}
			return "UPRC#SET#0," + MoneyCommands.yen(character) + "," + MoneyCommands.coins(server, player.characterId) + ","
					+ character.optLong(MoneyCommands.FELLOW_POINT) + "$" + receipts + used;
		});
	}

	/** the point types' units: 1 coins, 2 yen, 3 fellow points, 4 gacha tickets */
	private static final String[] UNITS = { "", " coins", " yen", " points", " ticket" };

	/**
	 * Takes the price in the point type's money (4: tickets, items of TICKET in the bag); null, and nothing taken,
	 * when the character has too little, else the bag's entry used up as the reply tells it ("$group,id,count").
	 */
	private static String pay(StandInGameServer server, long characterId, int pointType, long price) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (pointType == 1 || pointType == 2) {
			return (pointType == 1 ? MoneyCommands.addCoins(server, characterId, -price) : MoneyCommands.addYen(character, -price))
					? "" : null;
		} else if (pointType == 3) {
			final long points = character.optLong(MoneyCommands.FELLOW_POINT);
			if (points < price) {
				return null;
			}
			character.put(MoneyCommands.FELLOW_POINT, points - price);
			return "";
		}
		final JSONArray items = ItemCommands.items(server, characterId);
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (item.getLong("item") == TICKET && item.getInt("num") >= price) {
				item.put("num", item.getInt("num") - price);
				if (item.getInt("num") == 0) {
					items.remove(i);
				}
				return "$" + item.getInt("group") + "," + item.getInt("inventory_id") + "," + price;
			}
		}
		return null;
	}

	/** The gachas and roulettes whose point type is the ticket (the tutorial's page) or not (the gacha's page). */
	private static String gachaPage(JSONObject shops, String title, boolean ticket) throws JSONException {
		final List<String> buttons = new ArrayList<>();
		for (String kind : new String[] { "gacha", "roulette" }) {
			for (Iterator<String> ids = shops.getJSONObject(kind).keys(); ids.hasNext();) {
				final String id = ids.next();
				final JSONObject offer = shops.getJSONObject(kind).getJSONObject(id);
				if ((offer.getInt("point_type") == 4) == ticket) {
					Collections.addAll(buttons, offer.getString("name") + " " + offer.getLong("price") + UNITS[offer.getInt("point_type")],
							kind.equals("gacha") ? "JsObj.GachaDrawing(" + id + "," + offer.getInt("point_type") + ",1)"
									: "JsObj.rouletteRegist(" + id + ",0)");
				}
			}
		}
		return StandInGameServer.html(title, "", buttons.toArray(new String[0]));
	}
}
