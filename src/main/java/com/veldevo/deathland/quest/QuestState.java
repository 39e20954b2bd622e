/*
 * Keeps quest progress in int arrays (50 step slots, 10 target slots and 50 temp slots) plus a
 * quest id and a special quest id. setQuestID also records the id as the last quest id in the
 * options and saves them at once. Writing step 0 clears every target, so targets must be written
 * after that step. The constructor zeroes temp and then stores the app version code in slot 10.
 */
package com.veldevo.deathland.quest;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.utils.LogUtil;

//クエスト進行状態を管理するクラス
public class QuestState {

    int questID; //クエストIDの管理用

    int specialQuestID;

    int [] steps = new int[50];
    int [] targets = new int[10];
    int [] temp = new int[50];

    QuestState() {
        resetTemp();
    }

    public int getQuestID() {
        return questID;
    }

    public void setQuestID(int questID) {
        this.questID = questID;
        OptionsManager.get().getOptions().updateLastQID(questID);
        OptionsManager.get().save();
    }

    public int getStep(final int index) {
        return steps[index];
    }

    /**
     * Because index 0 zeroes all targets, resetSteps also clears the targets.
     */
    public void setStep(int idx, final int value) {
        steps[idx] = value;
        if (idx == 0)
            resetTargets(); //最初のステップのときはターゲットリセット
    }

    /**
     * setSteps and setTargets adopt the given arrays, so their lengths replace 50 and 10 for the
     * reset loops and for index bounds.
     */
    public void setSteps(int [] vals) {
        steps = vals;
    }

    public void resetSteps() {
        for (int i = 0; i < steps.length; ++i) {
            setStep(i, 0);
        }
    }

    public int getTarget(int ord) {
        return targets[ord];
    }

    public int [] getTargets() {
        return targets;
    }

    public void setTarget(int idx, int value) {
        targets[idx] = value;
    }

    public void setTargets(int [] data) {
        targets = data;
    }

    public void resetTargets() {
        for (int i = 0; i < targets.length; ++i) {
            setTarget(i, 0);
        }
    }

    public void logFlags() {
        if(LogUtil.isEnable()) {
            LogUtil.logw("FLAGs", "mq_flg=" + getQuestID());

            for (int i = 0; i < steps.length; i++)
                LogUtil.logw("FLAGs", "mq_step[" + i + "]=" + getStep(i));

            for (int i = 0; i < targets.length; i++)
                LogUtil.logw("FLAGs", "mq_target[" + i + "]=" + getTarget(i));

            for (int i = 0; i < temp.length; i++)
                LogUtil.logw("FLAGs", "mq_temp[" + i + "]=" + getTemp(i));
        }
    }

    /**
     * Slot 10 is written after the loop, so after a reset it is the only temp slot that can be
     * nonzero.
     */
    public void resetTemp() {
        for (int i = 0; i < temp.length; ++i) {
            setTemp(i, 0);
        }
        // temp[10]にはアプリのバージョンコードを保持する
        setTemp(10, PlatformFactory.get().getAppVersionCode());
    }

    public void setTemp(int ord, int value) {
        temp[ord] = value;
    }

    public int getTemp(int ord) {
        return temp[ord];
    }

    public int getSpecialQuestID() {
        return specialQuestID;
    }

    public void setSpecialQuestID(int specialQuestID) {
        this.specialQuestID = specialQuestID;
    }
}
