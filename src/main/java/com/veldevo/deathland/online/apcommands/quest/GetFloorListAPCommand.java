/*
 * Fetches the floor list for the local character and parses a reply of up to six "+"-separated
 * sections: floors, RQ flags, RQ clear counts, banners, guerrilla floors and a free-raid quest ID.
 * Floors, banners and guerrilla floors are collected into lists that callers read through the
 * getters. The guild quest ID, RQ flags and clear counts are written into the
 * MultiplayerQuestManager singleton instead. Sections are positional, so an absent trailing
 * section is simply skipped. Banner filtering relies on the floor section having been parsed
 * first, and parseResponse always returns true.
 */
package com.veldevo.deathland.online.apcommands.quest;

import com.veldevo.deathland.entity.entity.quest.QuestBanner;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.BannerInfo;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.StringScanner;

import java.util.ArrayList;
import java.util.List;

public class GetFloorListAPCommand extends DeathlandWaitingAPCommand {
	private static final String COMMAND = "UMQ#FGET#";

	private static final String RESPONSE_HEAD = "UMQ#FGET#";

	private List<FloorInfo> floors;

	private List<BannerInfo> banners;

	private List<FloorInfo> guerrillaFloors;

	/**
	 * Stays 0 unless free raids are enabled in SystemProperties and the sixth section is present.
	 */
	private long freeRaidQuestId;

	public GetFloorListAPCommand() {
		this.floors = new ArrayList<FloorInfo>();
		this.banners = new ArrayList<BannerInfo>();
		this.guerrillaFloors = new ArrayList<FloorInfo>();
		this.freeRaidQuestId = 0;
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
				+ UserFacade.get().getLocalUser().getUsingCharacter().getId();
		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand response=" + response);
		}
		// Taken once in seconds so that every BannerInfo built from this reply shares the same
		// reference time.
		long getTime = System.currentTimeMillis()/1000;
		String[] apcommands = response.split("\\+");

		//floor
		if(apcommands.length >= 1) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[0]=" + apcommands[0]);
			}
			// The first "&" element is the guild quest ID and the rest are floor records. For
			// example, "12&a&b" sets guild quest 12 and adds two floors, while an empty first
			// element leaves the manager's guild quest ID untouched.
			String[] messages = apcommands[0].substring(RESPONSE_HEAD.length()).split("&");
			if(messages[0].length() != 0)
			{
				MultiplayerQuestManager.get().setGuildQuestId(Long.parseLong(messages[0]));
			}
			if(messages.length >= 1)
			{
				for(int i = 1; i < messages.length; i++)
				{
					this.floors.add(new FloorInfo(messages[i]));
				}
			}
		}

		//RQ flag
		if(apcommands.length >= 2) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[1]=" + apcommands[1]);
			}
			// The section prefix is removed by length alone, and its text is not checked.
			String body = apcommands[1].substring("UMQ#RQF#".length());
			if(!body.isEmpty()) {
				StringScanner bodyScanner = new StringScanner(body, 0, ',');
				// Flags are numbered from 1 to RQ_FLAGS_NUM and consume one comma-separated value
				// each, in order.
				for (int i = 1; i <= MultiplayerQuestManager.RQ_FLAGS_NUM; i++) {
					MultiplayerQuestManager.get().setRQFlag(i, bodyScanner.nextInt());
				}
			}
		}
		//RQ clear count
		if(apcommands.length >= 3) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[2]=" + apcommands[2]);
			}
			String body = apcommands[2].substring("RQC#".length());
			if(!body.isEmpty()) {
			String[] quests = body.split("&");
				for (int i = 0; i < quests.length; i++) {
					// Each record is "questId,clearCount" with an optional fourth value holding
					// the new clear count, which defaults to 0. For example, "5,3,0,2" gives quest
					// 5 a clear count of 3 and a new count of 2, and the third value is never
					// read.
					String[] values = quests[i].split(",");
					int newCount = 0;
					if(values.length > 3)
					{
						newCount = Integer.parseInt(values[3]);
					}
					MultiplayerQuestManager.get().setClearCountList(Long.parseLong(values[0]), Integer.parseInt(values[1]));
					MultiplayerQuestManager.get().setNewClearCountList(Long.parseLong(values[0]), newCount);
				}
			}
		}

		//banner
		if(apcommands.length >= 4) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[3]=" + apcommands[3]);
			}
			String body = apcommands[3].substring("QB#".length());
			if(!body.isEmpty()) {
				String[] quests = body.split("&");
				for (int i = 0; i < quests.length; i++) {
					String[] values = quests[i].split(",");
					BannerInfo bannerInfo = new BannerInfo(Long.parseLong(values[0]), Long.parseLong(values[1]),getTime);
					QuestBanner questBanner = bannerInfo.getQuestBanner();
					// Banners whose getQuestBanner returns null are dropped. Quest type 2 banners
					// are always kept, and any other banner is kept only if its floor master ID
					// matches a floor parsed in the first section.
					if(questBanner != null) {
						if(questBanner.getQuest_type() == 2)
						{
							banners.add(bannerInfo);
						}
						else
						{
							for(FloorInfo floorInfo : floors)
							{
								if(floorInfo.getFloorId() == questBanner.getFloor_master_id())
								{
									banners.add(bannerInfo);
									break;
								}
							}
						}
					}
				}
			}
		}

		//guerrilla
		if(apcommands.length >= 5) {
			if (LogUtil.isEnable()) {
				LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[4]=" + apcommands[4]);
			}
			// Every "&" element of this section is parsed as a guerrilla floor record.
			String[] messages = apcommands[4].substring("UMQ#GFGET#".length()).split("&");
			if(messages.length > 0)
			{
				for (int i = 0; i < messages.length; i++) {
					guerrillaFloors.add(new FloorInfo(messages[i]));
				}
			}
		}

		//freeraid
		if(SystemProperties.get().getEnableFreeRaid() == 1)
		{
			if (apcommands.length >= 6) {
				if (LogUtil.isEnable()) {
					LogUtil.logi("GetFloorListAPCommand", "GetFloorListAPCommand apcommands[5]=" + apcommands[5]);
				}
				String[] messages = apcommands[5].substring("UMQ#FRQ#".length()).split(",");
				if (messages.length > 0) {
					freeRaidQuestId = Long.parseLong(messages[0]);
				}
			}
		}
		return true;
	}

	public List<FloorInfo> getFloors() {
		return floors;
	}

	public List<BannerInfo> getBanners() {
		return banners;
	}

	public List<FloorInfo> getGuerrillafloors(){
		return guerrillaFloors;
	}

	public long getFreeRaidQuestId() { return freeRaidQuestId;}

}
