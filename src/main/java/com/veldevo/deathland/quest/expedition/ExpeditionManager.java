/*
 * Shared singleton that keeps expedition state between screens and drives three server round
 * trips. executeGetAndToNext fetches the current expedition and routes to the plan, result or
 * target-selection screen by status. executeSetAndToNext sends the chosen quest, item, time
 * window, rate and repeat count, then schedules a local notification, and
 * executeRewardItemAndToNext claims rewards and prunes them from rewardItems. Each command goes
 * through MMO1Manager, which blocks until the answer arrives, inside an "expedition" progress
 * dialog, and is dropped while another command awaits a response.
 */
package com.veldevo.deathland.quest.expedition;

import com.veldevo.deathland.NotificationUtil;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.online.apcommands.DLAPCommandErrorCode;
import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.deathland.online.apcommands.expedition.ExpeditionAPCommandListener;
import com.veldevo.deathland.online.apcommands.expedition.GetExpeditionAPCommand;
import com.veldevo.deathland.online.apcommands.expedition.RewardItemExpeditionAPCommand;
import com.veldevo.deathland.online.apcommands.expedition.SetExpeditionAPCommand;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.ItemFullUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.WarehouseUI;
import com.veldevo.deathland.ui.goldtree.top.quest.expedition.ExpeditionBackgroundUI;
import com.veldevo.deathland.ui.goldtree.top.quest.expedition.ExpeditionPlanQuestUI;
import com.veldevo.deathland.ui.goldtree.top.quest.expedition.ExpeditionResultUI;
import com.veldevo.deathland.ui.goldtree.top.quest.expedition.ExpeditionSelectTargetItemUI;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Pair;

import java.util.HashSet;

public class ExpeditionManager {

    /**
     * Created once at class load; get() hands out this instance, and the listeners below reach
     * shared state through it.
     */
    private static ExpeditionManager self = new ExpeditionManager();

    private ExpeditionInfo info;

    private Item selectedItem;

    private FloorInfo selectedFloorInfo;

    private Quest selectedQuest;

    /**
     * Keyed by item id, since getAvailableQuests looks it up with the selected item's id; each
     * value is a set of ids offered for that item.
     */
    private LongSparseArray<HashSet<Long>> availableItemsAndQuests;

    /**
     * Keyed by reward id: a successful claim deletes each claimed id from this array.
     */
    private LongSparseArray<Pair<Long, Integer>> rewardItems;

    private boolean experienced;

    /**
     * Per-step coin cost that ExpeditionInfo multiplies by rate / 10; the repeat cost below is
     * multiplied by the repeat count instead.
     */
    private int addDropAdjustRateRequiredCoin;

    private int addRepeatNumRequiredCoin;

    public static ExpeditionManager get() {
        return self;
    }

    public ExpeditionManager() {
        info = null;
        selectedItem = null;
        selectedFloorInfo = null;
        selectedQuest = null;
        availableItemsAndQuests = null;
        rewardItems = null;
        experienced = false;
        addDropAdjustRateRequiredCoin = 0;
        addRepeatNumRequiredCoin = 0;
    }

    public ExpeditionInfo getInfo() {
        return info;
    }

    public void setInfo(ExpeditionInfo info) {
        this.info = info;
    }

    public Item getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Item selectedItem) {
        this.selectedItem = selectedItem;
    }

    public FloorInfo getSelectedFloorInfo() {
        return selectedFloorInfo;
    }

    public void setSelectedFloorInfo(FloorInfo selectedFloorInfo) {
        this.selectedFloorInfo = selectedFloorInfo;
    }

    public void setSelectedQuest(Quest quest) {
        selectedQuest = quest;
    }

    public Quest getSelectedQuest() {
        return selectedQuest;
    }

    public LongSparseArray<HashSet<Long>> getAvailableItemsAndQuests() {
        return availableItemsAndQuests;
    }

    public void setAvailableItemsAndQuests(LongSparseArray<HashSet<Long>> itemAndQuests) {
        availableItemsAndQuests = itemAndQuests;
    }

    public LongSparseArray<Pair<Long, Integer>> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(LongSparseArray<Pair<Long, Integer>> rewardItems) {
        this.rewardItems = rewardItems;
    }


    public boolean isExperienced() {
        return experienced;
    }

    public void setExperienced(boolean experienced) {
        this.experienced = experienced;
    }

    // ドロップアップ増加にヒール所持数が何個必要か
    public int getAddDropAdjustRateRequiredCoin() {
        return addDropAdjustRateRequiredCoin;
    }

    public void setAddDropAdjustRateRequiredCoin(int addDropAdjustRateRequiredCoin) {
        this.addDropAdjustRateRequiredCoin = addDropAdjustRateRequiredCoin;
    }

    // N回繰り返し増加にヒール所持数が何個必要か
    public int getAddRepeatNumRequiredCoin() {
        return addRepeatNumRequiredCoin;
    }

    public void setAddRepeatNumRequiredCoin(int addRepeatNumRequiredCoin) {
        this.addRepeatNumRequiredCoin = addRepeatNumRequiredCoin;
    }

    /**
     * Returns the id set for the selected item. If the map or the selection is null, the exception
     * is printed and null is returned, so callers must handle null.
     */
    public HashSet<Long> getAvailableQuests() {
        HashSet<Long> set;
        try {
            set = availableItemsAndQuests.get(selectedItem.getId());
        } catch (Exception e) {
            e.printStackTrace();
            set = null;
        }
        return set;
    }

    /**
     * Falls back to UNKNOWN when info is null instead of throwing, after printing the stack trace.
     */
    public ExpeditionInfo.Status getStatus() {
        ExpeditionInfo.Status sts;
        try {
            sts = info.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            sts = ExpeditionInfo.Status.UNKNOWN;
        }
        return sts;
    }

    // ################################### 状況に応じた画面に移動 ###################################################
    // 状態を取得して対応したUIにジャンプする
    public void executeGetAndToNext(final HideNShowUI currentUI) {
        // The listener runs synchronously inside executeGetExpeditionAPCommand; the empty
        // onOtherCommandRunning means a busy connection makes the whole call a silent no-op.
        ExpeditionAPCommandListener listener = new ExpeditionAPCommandListener() {
            @Override
            public void onOtherCommandRunning() {
            }

            @Override
            public void onOK(DeathlandWaitingAPCommand apCommand) {
                final GetExpeditionAPCommand c = (GetExpeditionAPCommand) apCommand;
                // INCOMPLETE opens the plan screen and COMPLETE the result screen. Every other
                // status (NONE, RECEIVED, UNKNOWN) opens target-item selection for a fresh
                // expedition.
                switch (c.getInfo().getStatus()) {
                    case INCOMPLETE:
                        if (LogUtil.isEnable()) {
                            LogUtil.logi("executeGetAndToNext", "状態:途中");
                        }
                        c.getInfo().printLog();
                        // getOutAndRun defers the switch until the current UI has left. The new
                        // info is stored only inside the runnable and only if the target UI loads,
                        // so a missing UI leaves the old info in place.
                        currentUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                comeInBackgroundUI();
                                ExpeditionPlanQuestUI ep = (ExpeditionPlanQuestUI) OnTheSpotLoadUIManager.get().getUI("expeditionPlanQuestUI");
                                if (ep != null) {
                                    ExpeditionManager.get().setInfo(c.getInfo());
                                    ep.updateAndComeIn();
                                }
                            }
                        });
                        break;
                    case COMPLETE:
                        if (LogUtil.isEnable()) {
                            LogUtil.logi("executeGetAndToNext", "状態:完了");
                        }
                        c.getInfo().printLog();
                        // The response's current yen is applied at once, outside the deferred
                        // runnable, so the money display refreshes even if the result UI does not
                        // load.
                        UserMoneyManager.get().setMoney(c.getCurrentYen());
                        UserMoneyManager.get().updateUI();
                        currentUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                comeInBackgroundUI();
                                ExpeditionResultUI er = (ExpeditionResultUI) OnTheSpotLoadUIManager.get().getUI("expeditionResultUI");
                                if (er != null) {
                                    ExpeditionManager.get().setInfo(c.getInfo());
                                    ExpeditionManager.get().setRewardItems(c.getRewardItems());
                                    er.updateAndComeIn();
                                }
                            }
                        });
                        break;
                    default:
                        if (LogUtil.isEnable()) {
                            LogUtil.logi("executeGetAndToNext", "状態:新規");
                        }
                        currentUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                comeInBackgroundUI();
                                ExpeditionSelectTargetItemUI et = (ExpeditionSelectTargetItemUI) OnTheSpotLoadUIManager.get().getUI("expeditionSelectTargetItemUI");
                                if (et != null) {
                                    // A blank ExpeditionInfo resets rate and repeat count to 0 so
                                    // setup starts from scratch, while the response supplies which
                                    // items and ids can be chosen.
                                    ExpeditionManager.get().setInfo(new ExpeditionInfo());
                                    ExpeditionManager.get().setAvailableItemsAndQuests(c.getAvailableItemsAndQuests());
                                    et.updateAndComeIn();
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onError(DeathlandWaitingAPCommand apCommand) {
                // On failure only a dialog is shown and the current UI stays; the close callback
                // does nothing.
                StandardDialogDisplayer.get().showInformationDialog("虚身作戦情報の取得に失敗しました。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT result) {

                    }
                });
            }
        };
        this.executeGetExpeditionAPCommand(listener);
    }

    // 状態を取得(GetExpedition)
    private void executeGetExpeditionAPCommand(ExpeditionAPCommandListener listener) {
        // Guards against overlapping requests: if any command is still awaiting its answer, the
        // listener is told and nothing is sent.
        if (MMO1Manager.get().isWaitingForCommandResponse()) {
            listener.onOtherCommandRunning();
        } else {
            VirtualManager.get().getDialogDisplayer().showProgressDialog("expedition", "Loading", "Please wait...");
            GetExpeditionAPCommand c = new GetExpeditionAPCommand();
            // Blocks until the server answers, so onOK or onError has already run before the
            // progress dialog is hidden below.
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);
            if (c.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                listener.onOK(c);
            } else {
                listener.onError(c);
            }
            VirtualManager.get().getDialogDisplayer().hideProgressDialog("expedition");
        }
    }

    // クエストを設定して次のUIへ進む
    public void executeSetAndToNext(int mode, final long requiredOnceTime, final HideNShowUI currentUI) {
        ExpeditionAPCommandListener listener = new ExpeditionAPCommandListener() {
            @Override
            public void onOtherCommandRunning() {
            }

            @Override
            public void onOK(DeathlandWaitingAPCommand apCommand) {
                final SetExpeditionAPCommand c = (SetExpeditionAPCommand) apCommand;
                // The response info is stored before the branch, so both the plan and the result
                // screens read the server's copy.
                ExpeditionManager.get().setInfo(c.getInfo());
                // Every status other than COMPLETE takes the default branch; listing default first
                // does not change matching.
                switch (c.getInfo().getStatus()) {
                    default:
                        NotificationUtil notificationUtil = PlatformFactory.get().getNotificationUtil();
                        // Cancelling id 1 first keeps at most one pending expedition notification,
                        // and cancelLocalNotification below uses the same id. The required time is
                        // end minus start in ms, cast to int, which holds values only up to
                        // Integer.MAX_VALUE, about 24.8 days.
                        notificationUtil.cancelLocalNotification(1);
                        notificationUtil.setLocalNotification("虚身作戦が完了しました。", 1, (int) c.getInfo().getRequiredTimeMs());
                        currentUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                ExpeditionPlanQuestUI eq = (ExpeditionPlanQuestUI) OnTheSpotLoadUIManager.get().getUI("expeditionPlanQuestUI");
                                if (eq != null) {
                                    eq.updateAndComeIn();
                                }
                            }
                        });
                        break;
                    case COMPLETE:
                        c.getInfo().printLog();
                        UserMoneyManager.get().setMoney(c.getCurrentYen());
                        UserMoneyManager.get().updateUI();
                        // The COMPLETE branch schedules no notification and, unlike the get flow,
                        // does not bring in the background UI.
                        currentUI.getOutAndRun(new Runnable() {
                            @Override
                            public void run() {
                                ExpeditionResultUI er = (ExpeditionResultUI) OnTheSpotLoadUIManager.get().getUI("expeditionResultUI");
                                if (er != null) {
                                    ExpeditionManager.get().setRewardItems(c.getRewardItems());
                                    er.updateAndComeIn();
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onError(DeathlandWaitingAPCommand apCommand) {
                StandardDialogDisplayer.get().showInformationDialog("虚身作戦情報の取得に失敗しました。", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT result) {

                    }
                });
            }
        };
        // Requires info, selectedQuest and selectedItem to be set; if any is null, a
        // NullPointerException is thrown here or while building the arguments.
        this.info.printLog();
        long startAt = System.currentTimeMillis();
        // The end time is local now plus repeat count times one run's duration, computed in long;
        // e.g. 3 repeats of 600_000 ms give startAt + 1_800_000. It uses the local clock, not the
        // server offset held in ExpeditionInfo.
        long endAt = startAt + info.getRepeatNum() * requiredOnceTime;
        this.executeSetExpeditionAPCommand(mode,
                this.selectedQuest.getId(),
                this.selectedItem.getId(),
                startAt,
                endAt,
                this.info.getDropAdjustRate(),
                this.info.getRepeatNum(),
                listener);
    }

    // 状態を設定(SetExpedition)
    private void executeSetExpeditionAPCommand(int mode, long mutiquestMasterId, long targetItemMasterId, long startAt, long endAt, int dropAdjustRate, int repeatNum, ExpeditionAPCommandListener listener) {
        if (MMO1Manager.get().isWaitingForCommandResponse()) {
            listener.onOtherCommandRunning();
        } else {
            VirtualManager.get().getDialogDisplayer().showProgressDialog("expedition", "Loading", "Please wait...");
            // mode is forwarded unchanged; the two ids are those of the selected quest and item.
            SetExpeditionAPCommand c = new SetExpeditionAPCommand(mode, mutiquestMasterId, targetItemMasterId, startAt, endAt, dropAdjustRate, repeatNum);
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);
            if (c.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                listener.onOK(c);
            } else {
                listener.onError(c);
            }
            VirtualManager.get().getDialogDisplayer().hideProgressDialog("expedition");
        }
    }

    // 報酬を受け取り次のUIへ進む
    public void executeRewardItemAndToNext(int mode, final HashSet<Long> rewardIds, final ExpeditionResultUI currentUI) {
        // onOK deletes from rewardItems, so rewardItems must be non-null when a claim succeeds.
        ExpeditionAPCommandListener listener = new ExpeditionAPCommandListener() {
            @Override
            public void onOtherCommandRunning() {
            }

            @Override
            public void onOK(DeathlandWaitingAPCommand apCommand) {
                // The claimed ids are removed locally only after the server accepts the claim; the
                // result screen is then reloaded.
                for (long rewardId : rewardIds) {
                    ExpeditionManager.this.rewardItems.delete(rewardId);
                }
                currentUI.reload();
            }

            @Override
            public void onError(DeathlandWaitingAPCommand apCommand) {
                DLAPCommandErrorCode code = DLAPCommandErrorCode.parse(apCommand.getErrorCode());
                // IV_ADD_NOFREE hides the background and moves to the item-full screen with the
                // EXPEDITION call timing; any other error shows the generic failure dialog and
                // leaves the screen as is.
                if (code == DLAPCommandErrorCode.IV_ADD_NOFREE) {
                    ExpeditionManager.this.getOutBackgroundUI();
                    currentUI.getOutAndRun(new Runnable() {
                        @Override
                        public void run() {
                            ItemFullUI itemFullUi = (ItemFullUI) OnTheSpotLoadUIManager.get().getUI("itemFullUI");
                            if (itemFullUi != null) {
                                WarehouseUI.CallTiming callTiming = WarehouseUI.CallTiming.EXPEDITION;
                                itemFullUi.updateAndComeIn(callTiming);
                            }
                        }
                    });
                } else {
                    StandardDialogDisplayer.get().showInformationDialog("虚身作戦情報の取得に失敗しました。", true, new DialogResult() {
                        @Override
                        public void onDialogClosed(DIALOG_RESULT result) {

                        }
                    });
                }
            }
        };
        // This overload of executeSetExpeditionAPCommand sends a RewardItemExpeditionAPCommand,
        // not a SetExpeditionAPCommand.
        executeSetExpeditionAPCommand(mode, rewardIds, listener);
    }

    // 報酬アイテム取得
    private void executeSetExpeditionAPCommand(int mode, HashSet<Long> rewardIds, ExpeditionAPCommandListener listener) {
        // Same guard, progress dialog and blocking pattern as the other two senders; rewardIds is
        // passed straight to the command.
        if (MMO1Manager.get().isWaitingForCommandResponse()) {
            listener.onOtherCommandRunning();
        } else {
            VirtualManager.get().getDialogDisplayer().showProgressDialog("expedition", "Loading", "Please wait...");
            RewardItemExpeditionAPCommand c = new RewardItemExpeditionAPCommand(mode, rewardIds);
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(c);
            if (c.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                listener.onOK(c);
            } else {
                listener.onError(c);
            }
            VirtualManager.get().getDialogDisplayer().hideProgressDialog("expedition");
        }
    }
    // ################################### 状況に応じた画面に移動 ###################################################

    // 通知をキャンセル
    public void cancelLocalNotification() {
        // Uses id 1, the same id executeSetAndToNext schedules under.
        PlatformFactory.get().getNotificationUtil().cancelLocalNotification(1);
    }

    // 背景UIを表示する
    public void comeInBackgroundUI() {
        // The UI manager can return null for this UI, in which case the call is skipped instead of
        // failing.
        ExpeditionBackgroundUI ebg = (ExpeditionBackgroundUI) OnTheSpotLoadUIManager.get().getUI("expeditionBackgroundUI");
        if (ebg != null) {
            ebg.updateAndComeIn();
        }
    }

    // 背景UIを退場させる
    public void getOutBackgroundUI() {
        ExpeditionBackgroundUI ebg = (ExpeditionBackgroundUI) OnTheSpotLoadUIManager.get().getUI("expeditionBackgroundUI");
        if (ebg != null) {
            ebg.getOut();
        }
    }
}
