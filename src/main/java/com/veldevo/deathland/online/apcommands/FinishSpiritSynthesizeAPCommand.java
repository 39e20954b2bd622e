/*
 * Asks the server for the outcome of a senior spirit synthesis in one slot and mirrors that
 * outcome into local state. The constructor builds the request from the local player, the current
 * character and the slot. parseResponse reads the ampersand-separated reply, records the slot and
 * result string, and removes consumed spirits from UserSpiritFacade. When the reply is long
 * enough, it also fills a SeniorSynthesizeResultData with flags, stats, level, skill and
 * reincarnation details. The getters expose what the last successful parse stored.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * 大霊魂合成結果取得API。
 */
public class FinishSpiritSynthesizeAPCommand extends DeathlandWaitingAPCommand {

    //============================================================
    // Commands
    //------------------------------------------------------------

    private static final String COMMAND = "UPSP#FINFS#";
    private static final String RESPONSE_HEAD = "UPSP#FINFS#";

    //============================================================
    // inner variables
    //------------------------------------------------------------

    private int slotIndex = 0;
    /**
     * Raw text after the dollar sign in the second reply field; it stays empty until a successful
     * parse.
     */
    private String resultData = "";
    private SeniorSynthesizeResultData seniorResultData = null;
    /**
     * Text after the dollar sign in the eighth reply field, set only when that field has such a
     * part.
     */
    private String reincarnationSpiritData = "";

    /**
     * コンストラクタ
     *
     * スロットを指定します。
     *
     * @param slot
     *            スロットIndex
     */
    public FinishSpiritSynthesizeAPCommand(int slot) {
        // Slot 3 for player 12 on character 34 becomes the head, then 12,34&3&, then the integer
        // of SpiritSynthesizeMode.SENIOR. This command therefore always asks for the senior mode.
        String totalCommand
                = RESPONSE_HEAD
                + User.getLocalUser().getMmoPlayerID() + ","
                + UserFacade.get().getLocalUser().getUsingCharacter().getId()
                + "&" + slot
                + "&" + SpiritSynthesizeMode.SENIOR.toInteger()
                ;
        init(totalCommand, RESPONSE_HEAD);
    }

    //============================================================
    // OnlineCommand methods.
    //------------------------------------------------------------

    @Override
    protected boolean parseResponse(String res) {

        boolean ret = false;

        if (LogUtil.isEnable()) {
            LogUtil.logw(this.getClass().getSimpleName(), "response = " + res);
        }

        // split drops trailing empty strings, so a reply ending in a bare ampersand, such as
        // 0&3$x&, yields only two fields and skips the deletion step.
        String[] result = res.substring(RESPONSE_HEAD.length()).split("&");
        if (result[0].length() < 1) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "return info too short");
            }
        } else if (Integer.parseInt(result[0].substring(0, 1)) != 0) {
            if (result[0].length() >= 3) {
                if (LogUtil.isEnable()) {
                    LogUtil.logw(this.getClass().getSimpleName(), "failed with error code: " + result[0].substring(2));
                }
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(this.getClass().getSimpleName(), "failed without error code");
                }
            }
        } else if (result.length < 2) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "missing result info");
            }
        } else {
            // The second field must contain a dollar sign. For 3$abc, slotIndex becomes 3 and
            // resultData becomes abc; a field with no dollar sign makes usp[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] usp = result[1].split("\\$");
            slotIndex = Integer.parseInt(usp[0]);
            resultData = usp[1];

            if (result.length >= 3) {

                // 合成で消費した霊魂を削除する
                String[] deleteData = result[2].split(",");
                for (int i = 0; i < deleteData.length; i++) {
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("FinishSpiritSynthesizeAPCommand", "parseResponse() deleteData[" + i + "]=" + deleteData[i]);
                    }
                    // Blank entries, a zero ID and IDs the facade does not know are all skipped,
                    // so a list like ,0,57 removes at most spirit 57.
                    if (deleteData[i].length() == 0) {
                        continue;
                    }

                    long deleteSpiritId = Long.parseLong(deleteData[i]);
                    if (deleteSpiritId == 0) {
                        continue;
                    }

                    UserSpirit userSpirit = UserSpiritFacade.get().findById(deleteSpiritId);
                    if (userSpirit == null) {
                        continue;
                    }

                    // 削除する
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("FinishSpiritSynthesizeAPCommand", "parseResponse() delete spirit id = " + deleteSpiritId + " / name = " + userSpirit.getSpirit().getName());
                    }
                    // The loaded flag is lowered for the single removeEntity call and raised again
                    // right after, once for each deleted spirit.
                    UserSpiritFacade.get().setLoaded(false);
                    UserSpiritFacade.get().removeEntity(userSpirit);
                    UserSpiritFacade.get().setLoaded(true);
                    if (LogUtil.isEnable()) {
                        LogUtil.logw("FinishSpiritSynthesizeAPCommand", "parseResponse() delete spirit end");
                    }
                }
            }

            // Fields 3 to 7 are read only as a group. A reply with three to seven fields still
            // returns true after the deletions, but it carries no senior data.
            if (result.length >= 8) {
                seniorResultData = new SeniorSynthesizeResultData();
                seniorResultData.setSuccessFlg(Integer.parseInt(result[3]));

                // Six comma-separated integers in the order HP, strength, dexterity, constitution,
                // intelligence, wisdom; fewer than six throws.
                String[] status = result[4].split(",");
                seniorResultData.setHp(Integer.parseInt(status[0]));
                seniorResultData.setStrength(Integer.parseInt(status[1]));
                seniorResultData.setDexterity(Integer.parseInt(status[2]));
                seniorResultData.setConstitution(Integer.parseInt(status[3]));
                seniorResultData.setIntelligence(Integer.parseInt(status[4]));
                seniorResultData.setWisdom(Integer.parseInt(status[5]));

                // A flag, optionally followed after a dollar sign by level and experience gains.
                // For 1$2,150, the flag becomes 1, the added level 2 and the added experience 150.
                String[] level = result[5].split("\\$");
                seniorResultData.setMiracleLevelUpFlg(Integer.parseInt(level[0]));

                if (level.length >= 2) {
                    String[] addData = level[1].split(",");
                    seniorResultData.setAddLevel(Integer.parseInt(addData[0]));
                    seniorResultData.setAddExp(Integer.parseInt(addData[1]));
                }

                // After the flag, each dollar-separated part is a skill ID and rank pair. For
                // 0$101,2$205,1, skill 101 is added at rank 2 and skill 205 at rank 1.
                String[] skillLv = result[6].split("\\$");
                seniorResultData.setMiracleSkillFlg(Integer.parseInt(skillLv[0]));
                for (int i = 1; i < skillLv.length; i++) {
                    String[] rank = skillLv[i].split(",");
                    seniorResultData.addSkillData(Long.parseLong(rank[0]), Integer.parseInt(rank[1]));
                }

                String[] spirit = result[7].split("\\$");
                seniorResultData.setMiracleReincarnationFlg(Integer.parseInt(spirit[0]));

                if (spirit.length >= 2) {
                    reincarnationSpiritData = spirit[1];
                }

                // A ninth field is optional, and only its part before any dollar sign is read as
                // the passive HP value.
                if (result.length > 8) {
                    String[] passiveHp = result[8].split("\\$");
                    seniorResultData.setPassiveHp(Integer.parseInt(passiveHp[0]));
                }
            }

            ret = true;
        }

        return ret;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public String getRsultData() {
        return resultData;
    }

    public String getReincarnationSpiritData() {
        return reincarnationSpiritData;
    }

    /**
     * Null unless the success response had at least eight fields.
     */
    public SeniorSynthesizeResultData getSeniorResultData() {
        return seniorResultData;
    }

}
