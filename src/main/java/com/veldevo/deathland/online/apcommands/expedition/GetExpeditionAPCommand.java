/*
 * Fetches the local character's expedition state and decodes it. The reply is split on "&" into a
 * response code, a status, and a body whose meaning depends on the status. Statuses 0 and 1 carry
 * an expedition record that sets info and currentYen, and status 1 may add a reward list; any
 * other status carries items with the quests they are offered in. Fields not matching the returned
 * status keep their initial values: an empty ExpeditionInfo, 0, or null.
 */
package com.veldevo.deathland.online.apcommands.expedition;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.expedition.ExpeditionInfo;
import com.veldevo.mmoframework.user.User;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Pair;
import com.veldevo.utils.StringScanner;

import java.util.HashSet;

public class GetExpeditionAPCommand extends DeathlandWaitingAPCommand {

	private static final String COMMAND = "UPEX#GET#";
	private static final String RESPONSE_HEAD = "UPEX#GET#";

	private ExpeditionInfo info;
	private long currentYen = 0;
	/**
	 * Stays null unless the reply status is neither 0 nor 1; each key is an item ID and each value
	 * is a set of quest IDs.
	 */
	private LongSparseArray<HashSet<Long>> availableItemsAndQuests = null;
	/**
	 * Stays null unless a status 1 reply includes a reward section; the key is a reward ID and the
	 * value pairs an item master ID with a count.
	 */
	private LongSparseArray<Pair<Long, Integer>> rewardItems = null;

	public GetExpeditionAPCommand() {
		info = new ExpeditionInfo();
		final String totalCommand =
				COMMAND
						+ User.getLocalUser().getMmoPlayerID()
						+ "," + UserFacade.get().getLocalUser().getUsingCharacter().getId();
		init(totalCommand, RESPONSE_HEAD);
	}

	public ExpeditionInfo getInfo() {
		return info;
	}

	public long getCurrentYen() {
		return currentYen;
	}

	public LongSparseArray<HashSet<Long>> getAvailableItemsAndQuests() {
		return availableItemsAndQuests;
	}

	public LongSparseArray<Pair<Long, Integer>> getRewardItems() {
		return rewardItems;
	}

	@Override
	protected boolean parseResponse(String response) {
		boolean ok = true;
		// Example reply "UPEX#GET#0&1&<record>&<rewards>": code 0, status 1, the expedition
		// record, then the reward section.
		StringScanner s = new StringScanner(response, RESPONSE_HEAD.length(), '&');
		int respCode = s.nextInt();
		if (respCode != 0) {
			// On failure the field after the code is the error code, e.g. "3&17" stores 17.
			final int errorCode = s.nextInt();
			setErrorCode(errorCode);
			ok = false;
		} else {
			int status = s.nextInt();
			String msg = s.next();

			if (status == 0) {
				parseExpeditionInfo(status, msg);
			} else if (status == 1) {
				parseExpeditionInfo(status, msg);
				if (s.hasNext()) {
					msg = s.next();
					parseRewardItems(msg);
				}
			} else {
				parseAvailableItemsAndQuests(msg);
			}

		}
		return ok;
	}

	private void parseExpeditionInfo(int status, String msg) {
		// The record is eleven comma-separated numbers in fixed order. currentYen is stored
		// directly, and the other ten build a fresh ExpeditionInfo together with the status.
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
		currentYen = expeditionInfoScanner.nextLong();
		final long now = expeditionInfoScanner.nextLong();

		info = new ExpeditionInfo(status, questId, targetItemId, startAt, endAt, dropAdjustRate, repeatNum, clearRate, clearNum, rewardYen, now);
	}

	private void parseRewardItems(String msg) {
		rewardItems = new LongSparseArray<Pair<Long, Integer>>();
		// Entries are separated by "$", each as "rewardId,itemMasterId,count". For example
		// "7,300,2$8,301,1" maps 7 to (300, 2) and 8 to (301, 1).
		StringScanner rewardMasterScanner = new StringScanner(msg, 0, '$');
		while (rewardMasterScanner.hasNext()) {
			String temp[] = rewardMasterScanner.next().split(",");
			final long rewardId = Long.parseLong(temp[0]);
			final long itemMasterId = Long.parseLong(temp[1]);
			final int itemNum = Integer.parseInt(temp[2]);
			rewardItems.put(rewardId, new Pair<Long, Integer>(itemMasterId, itemNum));
		}
	}

	private void parseAvailableItemsAndQuests(String msg) {
		availableItemsAndQuests = new LongSparseArray<HashSet<Long>>();

		StringScanner itemScanner = new StringScanner(msg, 0, '$');
		while (itemScanner.hasNext()) {
			String itemSplit[] = itemScanner.next().split(",");
			// An entry with only an item ID and no quest IDs is skipped, so "50,1,2$60" keeps 50 →
			// {1, 2} and drops 60.
			if (itemSplit.length >= 2) {
				HashSet<Long> multiQuestMasterIds = new HashSet<Long>();
				for (int i = 1; i < itemSplit.length; i++) {
					multiQuestMasterIds.add(Long.parseLong(itemSplit[i]));
				}
				availableItemsAndQuests.append(Long.parseLong(itemSplit[0]), multiQuestMasterIds);
			}
		}

	}

}
