/*
 * Starts or changes the local character's expedition on the server and reads back the resulting
 * state. The constructor encodes the status and, unless the status is 2, the quest, target item,
 * time window, drop rate and repeat count after "$". The reply is decoded like the expedition
 * fetch. Status 0 or 1 sets info and currentYen from an eleven-number record, status 1 may add
 * reward items, and any other status leaves the fields at their initial values.
 */
package com.veldevo.deathland.online.apcommands.expedition;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.expedition.ExpeditionInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Pair;
import com.veldevo.utils.StringScanner;

public class SetExpeditionAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPEX#SET#";
	private static final String RESPONSE_HEAD = "UPEX#SET#";

	private ExpeditionInfo info;
	private long currentYen = 0;
	/**
	 * Stays null unless a status 1 reply includes a reward section.
	 */
	private LongSparseArray<Pair<Long, Integer>> rewardItems = null;

	public SetExpeditionAPCommand(int status, long multiQuestMasterId, long targetItemId, long startAt, long endAt, int dropAdjustRate, int repeatNum) {
		info = new ExpeditionInfo();

		String strBuffer;

		// mode 2 sends no parameters
		switch (status) {
			case 2:
				strBuffer = "";
				break;
			default:
				// For example status 0 with quest 10, item 20, times 100 and 200, rate 5 and
				// repeat 3 gives "&0$10,20,100,200,5,3", while status 2 gives "&2$".
				strBuffer = multiQuestMasterId + ","
						+ targetItemId + ","
						+ startAt + ","
						+ endAt + ","
						+ dropAdjustRate + ","
						+ repeatNum;
		}

		final String totalCommand =
				COMMAND
						+ User.getLocalUser().getMmoPlayerID()
						+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId()
						+ "&" + status
						+ "$" + strBuffer;
		init(totalCommand, RESPONSE_HEAD);
	}

	public ExpeditionInfo getInfo() {
		return info;
	}

	public long getCurrentYen() {
		return currentYen;
	}

	public LongSparseArray<Pair<Long, Integer>> getRewardItems() {
		return rewardItems;
	}

	@Override
	protected boolean parseResponse(String response) {
		// ok starts true and only a nonzero code clears it, so a success reply with any other
		// status still returns true with nothing parsed.
		boolean ok = true;
		StringScanner s = new StringScanner(response, RESPONSE_HEAD.length(), '&');
		int respCode = s.nextInt();
		if (respCode != 0) {
			final int errorCode = s.nextInt();
			setErrorCode(errorCode);
			ok = false;
		} else {
			int status = s.nextInt();
			// The body is read before branching on status, so a success reply needs a field after
			// the status.
			String msg = s.next();
			if (status == 0) {
				parseExpeditionInfo(status, msg);
			} else if (status == 1) {
				parseExpeditionInfo(status, msg);
				if (s.hasNext()) {
					msg = s.next();
					parseRewardItems(msg);
				}
			}
		}
		return ok;
	}

	private void parseExpeditionInfo(int status, String msg) {
		StringScanner expeditionInfoScanner = new StringScanner(msg, 0, ',');
		final long questId = expeditionInfoScanner.nextLong();
		final long targetItemId = expeditionInfoScanner.nextLong();
		final long startAt = expeditionInfoScanner.nextLong();
		final long endAt = expeditionInfoScanner.nextLong();
		final int dropAdjustRate = expeditionInfoScanner.nextInt();
		final int repeatNum = expeditionInfoScanner.nextInt();
		final int clearRate = expeditionInfoScanner.nextInt();
		final int clearNum = expeditionInfoScanner.nextInt();
		final int rewardYen = expeditionInfoScanner.nextInt();
		// The tenth field replaces any earlier currentYen.
		currentYen = expeditionInfoScanner.nextLong();
		final long now = expeditionInfoScanner.nextLong();

		info = new ExpeditionInfo(status, questId, targetItemId, startAt, endAt, dropAdjustRate, repeatNum, clearRate, clearNum, rewardYen, now);
	}

	private void parseRewardItems(String msg) {
		rewardItems = new LongSparseArray<Pair<Long, Integer>>();
		// Uses the same "$"-separated "rewardId,itemMasterId,count" format as the fetch command,
		// and each call starts a new map.
		StringScanner rewardMasterScanner = new StringScanner(msg, 0, '$');
		while (rewardMasterScanner.hasNext()) {
			String temp[] = rewardMasterScanner.next().split(",");
			final long rewardId = Long.parseLong(temp[0]);
			final long itemMasterId = Long.parseLong(temp[1]);
			final int itemNum = Integer.parseInt(temp[2]);
			rewardItems.put(rewardId, new Pair<Long, Integer>(itemMasterId, itemNum));
		}
	}

}
