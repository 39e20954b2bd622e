// Stand-in for the game server's friends (part of StandInGameServer; a game's server is not rebuilt): what another
// player's menu (CharacterContextUI) asks of a character before it opens. The stand-in keeps no friends yet.
package standin.gameserver;

final class FriendCommands {
	private FriendCommands() {
	}

	static void register(StandInGameServer server) {
		// CheckFriendRegistAPCommand "<mmo id>": "0,<0 a friend|1 not>,<character>,<1 may be asked>$<message>"
		server.realtime.on("UPFR#TAG#", (player, message) -> {
			final long mmoId = Spirits.args(message)[0];
			for (RealtimeServer.Player other : server.realtime.online()) {
				if (other.mmoId == mmoId) {
					return "UPFR#TAG#0,1," + other.characterId + ",1$";
				}
			}
			return "UPFR#TAG#1";
		});
	}
}
