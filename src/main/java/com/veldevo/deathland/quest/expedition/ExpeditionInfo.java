/*
 * Holds one expedition's server-reported state: status, quest and target item ids, start and end
 * times, drop-adjust rate, repeat count and reward figures. The clock offset captured at
 * construction lets the time methods compare server timestamps against a locally supplied time.
 * The increment methods raise the rate and count in fixed steps up to limits read from
 * SystemProperties, and the cost methods price them with ExpeditionManager's per-step coin costs.
 */
package com.veldevo.deathland.quest.expedition;

import com.veldevo.deathland.online.apcommands.expedition.GetExpeditionAPCommand;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.Locale;

public class ExpeditionInfo {

    public enum Status {
        NONE(-1),       // 無し
        INCOMPLETE(0), // 未完了
        COMPLETE(1),   // 完了
        RECEIVED(2),   // 報酬受け取り済み

        UNKNOWN(99),
        ;

        private int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String) to map a server integer by linear scan; a
         * code with no matching constant, such as 5, yields UNKNOWN rather than null or an
         * exception.
         */
        public static Status valueOf(int value) {
            for (Status s : Status.values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return UNKNOWN;
        }
    }

    private Status status;
    private final long questId;
    private final long targetItemId;
    private final long startAt;
    private final long endAt;
    private int dropAdjustRate;
    private int repeatNum;
    private final int clearNum;
    private final int clearRate;
    private final int rewardYen;
    private final long serverTimeDifference;
    
    public static final int DROP_ADJUST_RATE_INC_VAL = 10;
    public static final int REPEAT_NUM_INC_VAL = 1;

    /**
     * Blank record for a new expedition: status NONE, every value zero, and a zero clock offset so
     * the time methods use the passed time unchanged.
     */
    public ExpeditionInfo() {
        this.status = Status.NONE;
        this.questId = 0;
        this.targetItemId = 0;
        this.startAt = 0;
        this.endAt = 0;
        this.dropAdjustRate = 0;
        this.repeatNum = 0;
        this.clearNum = 0;
        this.clearRate = 0;
        this.rewardYen = 0;
        this.serverTimeDifference = 0;
    }
    
    /**
     * Arguments eight and nine are clearRate then clearNum, the reverse of the field order. The
     * offset is server time minus local time at construction; e.g. server now 10_000 and local
     * 9_000 give 1_000, which is added to every later local time.
     */
    public ExpeditionInfo(int sts, long qid, long tid, long sta, long ena, int dr, int rn, int cr, int cn, int rw, long now) {
        status = Status.valueOf(sts);
        questId = qid;
        targetItemId = tid;
        startAt = sta;
        endAt = ena;
        dropAdjustRate = dr;
        repeatNum = rn;
        clearNum = cn;
        clearRate = cr;
        rewardYen = rw;
        serverTimeDifference = now - System.currentTimeMillis();
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }

    public long getQuestId() {
        return questId;
    }

    public long getTargetItemId() {
        return targetItemId;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public int getDropAdjustRate() {
        return dropAdjustRate;
    }

    public int getRepeatNum() {
        return repeatNum;
    }

    public int getClearRate() {
        return clearRate;
    }

    public int getClearNum() {
        return clearNum;
    }

    public int getRewardYen() {
        return rewardYen;
    }
    
    // ヒール所持数の消費量を取得
    public int getConsumeCoinDropAdjustRate() {
        // Charges per step of 10 rate points: with rate 30 and a per-step cost of 5, 30 / 10 * 5 =
        // 15; integer division drops any remainder below 10.
        return (dropAdjustRate / 10 * ExpeditionManager.get().getAddDropAdjustRateRequiredCoin());
    }
    
    // ヒール所持数の消費量を取得
    public int getConsumeCoinRepeatNum() {
        // Cost grows linearly with the current repeat count, e.g. 3 repeats at 4 coins each gives
        // 12.
        return repeatNum * ExpeditionManager.get().getAddRepeatNumRequiredCoin();
    }
    
    // 結果的にドロップアップが入るなら、+ボタンが押せる
    public boolean canIncrementDropAdjustRate() {
        if (dropAdjustRate < SystemProperties.get().getExpeditionDropAdjustRateLimit()) {
            return true;
        }
        return false;
    }
    
    // 回数が上限に満たないなら、回数増加が押せる
    public boolean canIncrementRepeatNum() {
        if (repeatNum < SystemProperties.get().getExpeditionRepeatNumLimit()) {
            return true;
        }
        return false;
    }

    // ドロップアップ増加
    public void incrementDropAdjustRate() {
        // The limit check runs before the add, so the rate only grows while it is below the
        // SystemProperties limit, and calls after that change nothing.
        if (canIncrementDropAdjustRate()) {
            dropAdjustRate += DROP_ADJUST_RATE_INC_VAL;
        }
    }
    
    // 繰り返し回数を1回増加
    public void incrementRepeatNum() {
        if (canIncrementRepeatNum()) {
            repeatNum += REPEAT_NUM_INC_VAL;
        }
    }
    
    /**
     * True once the end time is at or before the server-adjusted time, so equality already counts
     * as complete.
     */
    public boolean checkComplete(long now) {
        return endAt <= now + serverTimeDifference;
    }
    
    // 残り時間を返す。当然完了してたら0
    public long getRemainingTime(long now) {
        // Shifts the local time to server time before subtracting; negative results are clamped to
        // 0.
        now += serverTimeDifference;
        long ret = endAt - now;
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }
    
    // 完了しているクエストの数(cycle)を取得
    public int getRepeatedNum(long now, long cycle) {
        // Counts whole cycles elapsed since start in server time, e.g. 25_000 ms elapsed with a
        // 10_000 ms cycle gives 2; no elapsed time gives 0. cycle must be non-zero or the division
        // throws ArithmeticException.
        now += serverTimeDifference;
        long time = now - startAt;
        if (time <= 0) {
            return 0;
        }
        return (int)(time / cycle);
    }
    
    // クエストの必要時間_ms
    public long getRequiredTimeMs() {
        return endAt - startAt;
    }
    
    public void printLog() {
        if (LogUtil.isEnable()) {
            LogUtil.logi(GetExpeditionAPCommand.class.getSimpleName(), this.toString());
        }
    }

    @Override
    public String toString() {
        // Formats with the default locale and leaves out the clock offset.
        return String.format(Locale.getDefault(), "status:%s q:%d i:%d start:%d end:%d rate:%d num:%d crate:%d cnum:%d rewardYen:%d",
                status, questId, targetItemId, startAt, endAt, dropAdjustRate, repeatNum, clearRate, clearNum, rewardYen);
    }
}
