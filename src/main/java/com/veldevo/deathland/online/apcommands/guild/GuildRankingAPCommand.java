/*
 * Fetches a guild's member ranking and the guild ranking in one request, then parses a reply made
 * of three "+"-separated sections. The first section is an overall status. The second, tagged
 * "UPGU#RANKI#", lists member entries. The third, tagged "UPGU#RANKA#", lists guild entries that
 * PartyMemberBuilder.createFromRANK fills in. Each section must start with status 0 for parsing to
 * go on, and results are appended to two lists that callers read through the getters after
 * parseResponse returns true.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.character.guild.GuildMemberRankingData;
import com.veldevo.deathland.character.guild.GuildRankingData;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.quest.PartyMemberBuilder;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ギルドランキングを取得
 */
public class GuildRankingAPCommand extends DeathlandWaitingAPCommand {

    private static final String COMMAND = "UPGU#RANK#";
    private static final String RESPONSE_HEAD = "UPGU#RANK#";

    /** ギルドメンバー */
    private List<GuildMemberRankingData> guildMemberRankingDataList = new ArrayList<>();
    /** ギルドランキング */
    private List<GuildRankingData> guildRankingDataList = new ArrayList<>();

    public GuildRankingAPCommand(long guildId) {
        // Guild 5 with player 10 and character 20 gives "UPGU#RANK#10,20&5".
        String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&"
                + guildId;

        init(totalCommand, RESPONSE_HEAD);
    }

    @Override
    protected boolean parseResponse(String response) {
        if (LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "response = " + response);
        }

        boolean result;

        String commandResponse = response.substring(RESPONSE_HEAD.length());
        // The "+" is escaped because split takes a regex, where a bare "+" is a quantifier. A body
        // such as "0+UPGU#RANKI#0&11,1,900+UPGU#RANKA#0&..." splits into three parts.
        String[] commandResults = commandResponse.split("\\+");

        // An empty status, as when the body starts with "+", is rejected before substring(0, 1) is
        // called on it.
        if (commandResults[0].length() < 1) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
            }
            result = false;
        } else if (Integer.parseInt(commandResults[0].substring(0, 1)) != 0) {
            // A failed status like "1,503" carries its error code after the digit and separator,
            // so substring(2) logs "503"; shorter strings carry no code.
            if (commandResults[0].length() >= 3) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + commandResults[0].substring(2));
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
                }
            }
            result = false;
        } else {
            // ギルドメンバーランキング: UPGU#RANKI#
            //   #文字以降:キャラクターSEQ,ランキング順位,ギルドポイント
            String[] guildMemberRanking = commandResults[1].substring("UPGU#RANKI#".length()).split("&");

            // The section tag was removed and the rest split on "&": element 0 is this section's
            // own status, and later elements are entries.
            if (guildMemberRanking[0].length() < 1) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
                }
                result = false;
            } else if (Integer.parseInt(guildMemberRanking[0].substring(0, 1)) != 0) {
                if (guildMemberRanking[0].length() >= 3) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + guildMemberRanking[0].substring(2));
                    }
                } else {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
                    }
                }
                result = false;
            } else {
                // The loop starts at 1 to skip the status element; "11,1,900" becomes character
                // 11, rank 1 and 900 guild points.
                for (int i = 1, len = guildMemberRanking.length; i < len; i++) {
                    String[] data = guildMemberRanking[i].split(",");
                    // Entries with fewer than three comma fields are skipped silently, and any
                    // extra fields are ignored.
                    if (data.length >= 3) {
                        long characterId = Long.parseLong(data[0]);
                        int rank = Integer.parseInt(data[1]);
                        long guildPoint = Long.parseLong(data[2]);
                        guildMemberRankingDataList.add(new GuildMemberRankingData(characterId, rank, guildPoint));
                    }
                }

                // ギルドランキング: UPGU#RANKA#
                //   #文字以降:&区切りキャラ情報
                String[] guildRanking = commandResults[2].substring("UPGU#RANKA#".length()).split("&");
                // The third section is read only after the first two statuses were 0.
                if (guildRanking[0].length() < 1) {
                    if (LogUtil.isEnable()) {
                        LogUtil.loge(this.getClass().getSimpleName(), "error info too short");
                    }
                    result = false;
                } else if (Integer.parseInt(guildRanking[0].substring(0, 1)) != 0) {
                    if (guildRanking[0].length() >= 3) {
                        if (LogUtil.isEnable()) {
                            LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + guildRanking[0].substring(2));
                        }
                    } else {
                        if (LogUtil.isEnable()) {
                            LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
                        }
                    }
                    result = false;
                } else {
                    // Each entry after the status is passed raw to
                    // PartyMemberBuilder.createFromRANK, which fills a fresh GuildRankingData
                    // before it is appended.
                    for (int i = 1, len = guildRanking.length; i < len; i++) {
                        GuildRankingData guildRankingData = new GuildRankingData();
                        PartyMemberBuilder.createFromRANK(guildRankingData, guildRanking[i]);
                        guildRankingDataList.add(guildRankingData);
                    }
                    // This is the only branch that returns true, so success needs all three
                    // statuses to be 0.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Member entries are appended before the guild section is checked, so this list can be
     * non-empty even when parseResponse returned false.
     */
    public List<GuildMemberRankingData> getGuildMemberRankingDataList() {
        return guildMemberRankingDataList;
    }

    /**
     * Replaces the list object itself, so a later parse appends to the replacement.
     */
    public void setGuildMemberRankingDataList(List<GuildMemberRankingData> guildMemberRankingDataList) {
        this.guildMemberRankingDataList = guildMemberRankingDataList;
    }

    public List<GuildRankingData> getGuildRankingDataList() {
        return guildRankingDataList;
    }

    public void setGuildRankingDataList(List<GuildRankingData> guildRankingDataList) {
        this.guildRankingDataList = guildRankingDataList;
    }
}
