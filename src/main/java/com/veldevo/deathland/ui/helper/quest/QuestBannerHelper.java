/*
 * Runs a horizontally scrolling carousel of quest banners built from three button slots that rest
 * at a left, center and right offset and are shifted together; a slot that slides past either edge
 * wraps to the other side and takes the neighbouring list entry. setBanner must supply the panel
 * and the three buttons before setUpBanner, which loads the banner list from
 * MultiplayerQuestManager and maps each slot to a list index; update must then be called once per
 * frame. Each update either advances a fixed-frame automatic slide or reads one touch event to
 * drag the slots, then wraps stray slots and refreshes the center banner's icon, quest type,
 * reward name, remaining time and page number. bannerAction reports the floor behind a tapped
 * banner to a listener.
 */
package com.veldevo.deathland.ui.helper.quest;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.quest.BannerInfo;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestType;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.resource.texturedata.TxtQuestBanner;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.UIDateTime;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

public class QuestBannerHelper {

    /** 自動移動のフレーム数*/
    private static final int AUTO_MOVE_FRAME_BUTTON = 10;
    /**
     * Number of frames a slide takes when it starts from releasing a drag; the remaining distance
     * is divided by this to get the per-frame speed.
     */
    private static final int AUTO_MOVE_FRAME_TOUCH = 5;

    /**
     * Timer period used until setUpBanner reads the configured one.
     */
    private static final long AUTO_MOVE_TIMER_DEFAULT_INTERVAL_MILLIS = 5000L;

    /**
     * Prefix of the slot button names; the digit after it, e.g. 2 in "banner2", is the slot's
     * position in bannerIndex.
     */
    private static final String BANNER_NAME_KEY = "banner";
    /**
     * Prefix of a banner button's action string; the digit after it names the slot that was
     * tapped.
     */
    private static final String BANNER_ACTION_KEY = "bannerAction";

    /**
     * Resting X offsets of the left and right slots, with the center slot at 0. Half of each
     * (±236) bounds the zone that counts as center, and one and a half times each (±708) is where
     * a slot wraps to the other side.
     */
    private static final int DEFAULT_FINISH_POS_LEFT = -472;
    private static final int DEFAULT_FINISH_POS_RIGHT = 472;

    /**
     * The three slot buttons; their names must end in 0, 1 and 2 because slot indexes are parsed
     * from them.
     */
    private UIButtonEx refBanner0 = null;
    private UIButtonEx refBanner1 = null;
    private UIButtonEx refBanner2 = null;

    /**
     * Banners from MultiplayerQuestManager, replaced on each setUpBanner; each slot shows an entry
     * chosen through bannerIndex.
     */
    List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Pixels added to every slot on each frame of an automatic slide; integer division can leave
     * the slide a few pixels short, and the final snap covers the gap.
     */
    private int moveSpeed = 0;
    /**
     * Net shift since the slots last rested, kept within the finish offsets by updateBannerButton
     * and reset to 0 when a slide ends; its sign and size choose the slide after a release.
     */
    private int currentMove = 0;
    private int autoMoveCount = 0;
    /**
     * Set for a slide started by an arrow or the timer (10 frames); autoMovingAfterTouch marks one
     * started by a released drag (5 frames). Either flag blocks the arrows and banner taps.
     */
    private boolean autoMoving = false;
    private boolean autoMovingAfterTouch = false;
    /**
     * X of the last applied drag position; drag distances are measured from it.
     */
    private int touchX = 0;
    /**
     * Pointer being tracked for a drag, or -1 when none; events from other pointers are ignored.
     */
    private int touchDragPointerId = -1;
    /**
     * True once the drag has passed the 10-pixel threshold and the slots follow the finger.
     */
    private boolean touchStart = false;
    /**
     * True from a down inside the window until release, even before the threshold is passed.
     */
    private boolean bannerDragging = false;
    /**
     * List index shown by each slot; with five banners, setUpBanner makes it [4, 0, 1], so the
     * left slot shows the last banner.
     */
    private int[] bannerIndex = new int[3];
    /**
     * Slot whose details the center info currently shows; -1 forces the next setCenterBannerInfo
     * to refresh.
     */
    private int showBannerIndex = 0;
    /**
     * Cleared by blockBanner when there are no banners, which stops touch handling until a center
     * banner is shown again.
     */
    private boolean activeBannerTouch = true;

    /**
     * Narrowed by adjustLobbyBannerTransform; every boundary in the class is derived from these
     * two values.
     */
    private int FINISH_POS_LEFT = DEFAULT_FINISH_POS_LEFT;
    private int FINISH_POS_RIGHT = DEFAULT_FINISH_POS_RIGHT;
    /**
     * Value touchX returns to when no drag is tracked.
     */
    private int defaultTouchX = 0;

    private UIImage refQuestBanner = null;
    /**
     * Set in lobby mode so that the reward name offset is recomputed after each text change.
     */
    private boolean needAdjust = false;
    /**
     * Base X of the reward name before the scale correction in adjustRewardName.
     */
    private int centerBannerOffsetOriginalX = 0;

    // 自動スクロールのためのタイマー
    private boolean enableAutoBannerMoveTimer = false;
    /**
     * Time the timer last fired or the user was last seen interacting; the next timer slide waits
     * a full interval from it.
     */
    private long autoMoveTimerLastMillis = 0;
    private long AUTO_MOVE_TIMER_INTERVAL_MILLIS = AUTO_MOVE_TIMER_DEFAULT_INTERVAL_MILLIS;

    /**
     * Receives the floor that matches a tapped banner.
     */
    public interface MoveBannerActionListener {
        void onBannerSelected(FloorInfo floorInfo);
    }

    /**
     * Stores the panel and the three slot buttons, which every other method uses without null
     * checks, so this must be called first; resetBanner places banner0, banner1 and banner2 at the
     * left, center and right.
     */
    public void setBanner(UIImage banner, UIButtonEx banner0, UIButtonEx banner1, UIButtonEx banner2) {
        refQuestBanner = banner;

        refBanner0 = banner0;
        refBanner1 = banner1;
        refBanner2 = banner2;
    }

    /**
     * 自動スクロールをタイマーで動かすようにする.<br>
     */
    public void enableAutoMoveTimer() {
        // The configured interval is read only in setUpBanner, so call this before it. If it is
        // enabled later, the timer uses the 5000 ms default and, with the last fire time still 0,
        // fires on the first idle update.
        enableAutoBannerMoveTimer = true;
    }

    /**
     * Called by update once the interval has passed. The time is recorded before the slide so the
     * next one comes a full interval later, and the slide always goes the way the left arrow does.
     */
    private void onAutoMoveTimeCome() {
        LogUtil.logi("QuestBannerHelper", "onAutoMoveTimeCome called.");
        autoMoveTimerLastMillis = System.currentTimeMillis();
        leftArrowAction();
    }

    /**
     * Returns true only if the timer is enabled, banners exist and no slide or drag is in
     * progress. While the user is touching, it moves the last-fire time to now, so the countdown
     * restarts after release.
     */
    private boolean checkAutoMoveByTimerAvailable() {

        if (enableAutoBannerMoveTimer && (bannerList != null && !bannerList.isEmpty())) {

            // 移動していないとき
            if (!autoMoving && !touchStart && !bannerDragging) {

                return true;
            } else {
                // 移動していないかもしれないが、ユーザ操作中かもしれないため、
                // 前回更新時間を現時刻でセットする.
                autoMoveTimerLastMillis = System.currentTimeMillis();
            }
        }

        return false;
    }

    /**
     * Lobby layout: narrows the slot spacing to ±330 (center zone ±165, wrap at ±495), scales the
     * buttons and the info widgets, and shifts them into place. It reads named children without
     * null checks, so the panel must contain icon, questType, itemTitle, itemName, timeTitle,
     * time, page and the digits num1 to num5, unit0 and unit1.
     */
    public void adjustLobbyBannerTransform() {
        needAdjust = true;

        // バナー間の間隔を狭くする
        FINISH_POS_LEFT = -330;
        FINISH_POS_RIGHT = 330;

        // バナーボタンのスケールをかける.
        float bannerIconScale = 1.7f;
        refBanner0.setIconScale(bannerIconScale);
        refBanner0.setOffsetX(FINISH_POS_LEFT);
        refBanner1.setIconScale(bannerIconScale);
        refBanner1.setOffsetX(0);
        refBanner2.setIconScale(bannerIconScale);
        refBanner2.setOffsetX(FINISH_POS_RIGHT);

        // 子コンポーネント全体のスケールを調整する.
        refQuestBanner.setAddScaleAllChilds(-0.22f, -0.22f);

        // バナーパネル自体のスケール位置その他を調整する.
        refQuestBanner.setScale(1.05f);
        refQuestBanner.setOffset(-15, 2);
        refQuestBanner.getChildByName("icon").setOffset(-159, -52);
        refQuestBanner.getChildByName("questType").setScale(1.05f);
        refQuestBanner.getChildByName("questType").setOffset(-99, -50);

        // 報酬名の調整.
        refQuestBanner.getChildByName("itemTitle").setOffset(-322, 55);

        UILabel item = (UILabel) refQuestBanner.getChildByName("itemName");
        item.setOffset(-190, 55);

        item.textSize = 15;

        item.setVisible(true);

        // 元々のoffsetを退避しておく.
        centerBannerOffsetOriginalX = -190;
        // adjustRewardName reads centerBannerOffsetOriginalX, so the base value has to be stored
        // before this call.
        adjustRewardName();	//強制的に一回セットし直す.

        // 時間
        refQuestBanner.getChildByName("timeTitle").setOffset(-184, 55);
        UIDateTime time = (UIDateTime) refQuestBanner.getChildByName("time");
        time.setOffset(-57, 52);

        // 時刻表示の各桁を少しずつ右にずらす.
        UIPanel dateTimePanel = time.getParentPanel();
        UIComponent num1 = dateTimePanel.getChildByName("num1");
        UIComponent unit0 = dateTimePanel.getChildByName("unit0");

        // The time parts shift by growing amounts from left to right: num1 +1, unit0 +2, num2 +4,
        // num3 +5, unit1 +6, num4 +7, num5 +8, and unit2 +9 if it exists.
        num1.setOffsetX(num1.getOffsetX() + 1);
        unit0.setOffsetX(unit0.getOffsetX() + 2);

        UIComponent num2 = dateTimePanel.getChildByName("num2");
        UIComponent num3 = dateTimePanel.getChildByName("num3");
        UIComponent unit1 = dateTimePanel.getChildByName("unit1");
        num2.setOffsetX(num2.getOffsetX() + 4);
        num3.setOffsetX(num3.getOffsetX() + 5);
        unit1.setOffsetX(unit1.getOffsetX() + 6);

        UIComponent num4 = dateTimePanel.getChildByName("num4");
        UIComponent num5 = dateTimePanel.getChildByName("num5");
        UIComponent unit2 = dateTimePanel.getChildByName("unit2");
        num4.setOffsetX(num4.getOffsetX() + 7);
        num5.setOffsetX(num5.getOffsetX() + 8);
        if (unit2 != null) {
            unit2.setOffsetX(unit2.getOffsetX() + 9);
        }

        // 以降の桁は、存在する桁ごとにずらし量を1ずつ増やす.
        int addX = (unit2 != null) ? 9 : 8;
        UIComponent num6 = dateTimePanel.getChildByName("num6");
        UIComponent num7 = dateTimePanel.getChildByName("num7");
        UIComponent unit3 = dateTimePanel.getChildByName("unit3");
        if (num6 != null) {
            addX++;
            num6.setOffsetX(num6.getOffsetX() + addX);
        }
        if (num7 != null) {
            addX++;
            num7.setOffsetX(num7.getOffsetX() + addX);
        }
        if (unit3 != null) {
            addX++;
            unit3.setOffsetX(unit3.getOffsetX() + addX);
        }

        // ページ番号.
        UISlashParameter page = (UISlashParameter) refQuestBanner.getChildByName("page");
        page.setOffsetY(51);
        UINumberValue now = page.getValueLabel();
        UINumberValue max = page.getMaxValueLabel();
        now.setUseExternalScale();
        max.setUseExternalScale();

        // タッチ基準のX座標をバナーの位置に合わせる.
        int halfWidth = (int) VirtualManager.get().getDisplay2ScreenWidth() / 2;
        defaultTouchX = halfWidth + refQuestBanner.getOffsetX();
        touchX = defaultTouchX;
    }

    private void adjustRewardName() {
        UILabel item = (UILabel) refQuestBanner.getChildByName("itemName");

        // Moves the label by its width times the negated extra X scale, divided by the display
        // scale. For example, width 200, extra scale -0.25 and display scale 1.0 give +50, so the
        // offset becomes -140 from the -190 base.
        int ofsX = (int) (item.getWidth() * item.getAddScaleX() * -1.0f * (1.0f / VirtualManager.get().getDisplayScale()));
        item.setOffsetX(centerBannerOffsetOriginalX + ofsX);
    }

    /**
     * Starts a 10-frame slide toward the left rest offset, which brings the right slot to the
     * center, and drops any tracked drag; it is ignored while another slide runs. From rest the
     * speed is -472 / 10 = -47, so the 10 frames cover -470 and checkStopPos snaps the last 2
     * pixels.
     */
    public void leftArrowAction() {
        if (!autoMoving && !autoMovingAfterTouch) {
            autoMoving = true;
            autoMoveCount = 0;
            moveSpeed = (FINISH_POS_LEFT - currentMove) / AUTO_MOVE_FRAME_BUTTON;
            touchDragPointerId = -1;
            touchX = defaultTouchX;
            touchStart = false;
        }
    }

    /**
     * Mirror of leftArrowAction toward the right rest offset, which brings the left slot to the
     * center; from rest the speed is +47 per frame.
     */
    public void rightArrowAction() {
        if (!autoMoving && !autoMovingAfterTouch) {
            autoMoving = true;
            autoMoveCount = 0;
            moveSpeed = (FINISH_POS_RIGHT - currentMove) / AUTO_MOVE_FRAME_BUTTON;
            touchDragPointerId = -1;
            touchX = defaultTouchX;
            touchStart = false;
        }
    }

    /**
     * Parses the slot from the action suffix (for example, "bannerAction1" gives slot 1), maps it
     * through bannerIndex to a banner, and passes the first floor in the manager's floor list with
     * that floor_master_id to the listener. Nothing happens while sliding, with no banners, or
     * when no floor matches; a non-numeric suffix makes Integer.parseInt throw.
     */
    public void bannerAction(UIComponent component, MoveBannerActionListener listener) {
        if (!autoMoving && !autoMovingAfterTouch && bannerList != null && !bannerList.isEmpty()) {
            // アクションからバナーのIndexを取得
            int index = Integer.parseInt(component.action.substring(BANNER_ACTION_KEY.length()));

            int banner_index = bannerIndex[index];
            BannerInfo bannerInfo = bannerList.get(banner_index);
            if (bannerInfo != null) {
                // フロアリストから該当するフロアを検索
                List<FloorInfo> floorInfos = MultiplayerQuestManager.get().getFloorList();
                for (FloorInfo floorInfo : floorInfos) {
                    if (floorInfo.getFloorId() == bannerInfo.getQuestBanner().getFloor_master_id()) {
                        listener.onBannerSelected(floorInfo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True while a drag is tracked or past its threshold, or while the slide after its release
     * runs; an arrow or timer slide does not count.
     */
    public boolean isBannerDragging() {
        return bannerDragging || touchStart || autoMovingAfterTouch ? true : false;
    }

    /**
     * Per-frame step. While a slide runs it moves the slots by moveSpeed; when the frame count is
     * reached it ends the slide, re-enables the buttons and snaps each slot to its nearest rest
     * offset. Otherwise it handles touch and may start a timer slide.
     */
    public void update() {
        if (autoMoving || autoMovingAfterTouch) {
            updateBannerButton(moveSpeed);
            int frame = autoMoving ? AUTO_MOVE_FRAME_BUTTON : AUTO_MOVE_FRAME_TOUCH;
            ++autoMoveCount;
            if (autoMoveCount >= frame) {
                // The snapped layout becomes the new rest state, so the net shift starts again
                // from 0.
                currentMove = 0;
                autoMoving = false;
                autoMovingAfterTouch = false;
                moveSpeed = 0;
                setBannerActive(true);
                checkStopPos();
            }
        } else {
            updateBannerTouchAction();

            if (checkAutoMoveByTimerAvailable()) {

                if (System.currentTimeMillis() - autoMoveTimerLastMillis > AUTO_MOVE_TIMER_INTERVAL_MILLIS) {
                    onAutoMoveTimeCome();
                }
            }
        }
        // Runs every frame in both branches, so a slot that crosses a wrap boundary mid-slide
        // moves to the other side and gets new content at once.
        checkStickOut();
        checkAndUpdateCenterBanner();
    }

    private void updateBannerTouchAction() {
        if (activeBannerTouch) {
            // At most one touch event is handled per update; null means there is nothing to handle
            // this frame.
            BsMotionEventWrap event = OpenGLView.getUpdateTask().getTouchSynchronizer().getTouchEvent();
            if (event != null) {
                if (DLBsTouchSynchronizer.isDownEvent(event.getAction())) {
                    // A down event while another pointer is tracked is ignored.
                    if (touchDragPointerId == -1) {
                        int x = event.getX();
                        int y = event.getY();

                        // バナーウィンドウがタッチされたかを判定する.
                        boolean isTouch = false;
                        touchStart = false;
                        // Only the first UIDynamicWindow child is hit-tested; without one, no drag
                        // can start.
                        for (UIComponent cn : refQuestBanner.getChilds()) {
                            if (cn instanceof UIDynamicWindow) {
                                isTouch = isTouch(cn, x, y);
                                break;
                            }
                        }

                        if (isTouch) {
                            bannerDragging = true;
                            touchDragPointerId = event.getPointerId();
                            touchX = x;
                        }
                    }
                } else if (DLBsTouchSynchronizer.isMoveEvent(event.getAction())) {
                    if (touchDragPointerId == event.getPointerId()) {
                        // Distance is measured from touchX, which moves only when a shift is
                        // applied, so small moves add up. Moves of 4, 4 and 4 pixels give
                        // distances of 4, 8 and then 12, and at 12 the slots shift 12 pixels.
                        int distance = event.getX() - touchX;
                        // Caps the shift applied for one event at 200 pixels in either direction.
                        int maxDistance = 200;
                        if (distance < -maxDistance) {
                            distance = -maxDistance;
                        } else if (distance > maxDistance) {
                            distance = maxDistance;
                        }

                        // すでにタッチ操作を開始しているか、距離が超えていたらオフセットをかける.
                        int moveThreshold = 10;
                        if (touchStart || Math.abs(distance) > moveThreshold) {
                            touchStart = true;
                            updateBannerButton(distance);
                            // The buttons stay inactive for the rest of the drag; the release
                            // turns them back on.
                            setBannerActive(false);
                            touchX = event.getX();
                        }
                        bannerDragging = true;
                    }
                } else if (DLBsTouchSynchronizer.isUpEvent(event.getAction())) {
                    if (touchDragPointerId == event.getPointerId()) {
                        // A fling finishes the slide in the direction of the net shift: positive
                        // goes right, zero or negative goes left. For example, a net shift of 120
                        // gives (472 - 120) / 5 = 70 per frame, or 350 over 5 frames, ending at
                        // 470 before the snap.
                        if (DLBsTouchSynchronizer.isFlingEvent(event.getAction())) {
                            // フリックの時は、移動方向の端まで自動移動する
                            if (currentMove > 0) {
                                autoMovingAfterTouch = true;
                                autoMoveCount = 0;
                                moveSpeed = (FINISH_POS_RIGHT - currentMove) / AUTO_MOVE_FRAME_TOUCH;
                            } else {
                                autoMovingAfterTouch = true;
                                autoMoveCount = 0;
                                moveSpeed = (FINISH_POS_LEFT - currentMove) / AUTO_MOVE_FRAME_TOUCH;
                            }
                        } else {
                            // A plain release instead settles the slots to the nearest rest
                            // offset.
                            checkAutoMove();
                        }
                        // The paging sound plays on every release of the tracked pointer,
                        // including a tap that never passed the threshold.
                        PlatformFactory.get().getSEManager().play(SoundEffects.PAGING);
                        touchDragPointerId = -1;
                        touchX = defaultTouchX;
                        touchStart = false;
                        bannerDragging = false;
                        setBannerActive(true);
                    }
                }

            }
        }
    }

    private boolean isTouch(UIComponent currentTouch, int x, int y) {
        if (currentTouch.containsXY(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Picks the rest offset closest to the net shift and starts a 5-frame slide to it; nothing
     * happens if the slots already rest at 0 or a finish offset. A shift within ±236 returns to 0
     * (for example, 100 gives -20 per frame); 300 gives (472 - 300) / 5 = 34 toward the right, and
     * -300 gives -34 toward the left.
     */
    private void checkAutoMove() {
        if (currentMove != FINISH_POS_LEFT && currentMove != FINISH_POS_RIGHT && currentMove != 0) {
            if (FINISH_POS_LEFT / 2 <= currentMove && currentMove <= FINISH_POS_RIGHT / 2) {
                moveSpeed = (0 - currentMove) / AUTO_MOVE_FRAME_TOUCH;
            } else if (FINISH_POS_RIGHT / 2 < currentMove && FINISH_POS_RIGHT + FINISH_POS_RIGHT / 2 >= currentMove) {
                moveSpeed = (FINISH_POS_RIGHT - currentMove) / AUTO_MOVE_FRAME_TOUCH;
            } else if (FINISH_POS_LEFT / 2 > currentMove && FINISH_POS_LEFT + FINISH_POS_LEFT / 2 <= currentMove) {
                moveSpeed = (FINISH_POS_LEFT - currentMove) / AUTO_MOVE_FRAME_TOUCH;
            }
            autoMoveCount = 0;
            autoMoving = false;
            autoMovingAfterTouch = true;
        }
    }

    /**
     * Returns the slots to left, center and right with all-zero mappings and no slide or drag;
     * showBannerIndex becomes -1 so the center info is redrawn.
     */
    private void resetBanner() {
        moveSpeed = 0;
        currentMove = 0;
        autoMoveCount = 0;
        autoMoving = false;
        autoMovingAfterTouch = false;
        touchX = defaultTouchX;
        touchDragPointerId = -1;
        touchStart = false;
        bannerIndex = new int[3];
        showBannerIndex = -1;
        setBannerActive(true);
        refBanner0.setOffsetX(FINISH_POS_LEFT);
        refBanner1.setOffsetX(0);
        refBanner2.setOffsetX(FINISH_POS_RIGHT);
    }

    /**
     * Returns false when the manager supplies no banners, after blocking the carousel.
     */
    public boolean setUpBanner() {
        boolean rc = true;
        // バナーデータを再度セットする場合もあるので、先に初期化しておく
        resetBanner();
        bannerList = MultiplayerQuestManager.get().getBannerList();
        // One banner fills all three slots; two give [1, 0, 1], so both neighbours show the other
        // banner; more give [last, 0, 1], which centers the first banner.
        if (bannerList.size() == 1) {
            // バナーが1つの場合は全部同じものをセットする
            for (int i = 0, size = bannerIndex.length; i < size; ++i) {
                bannerIndex[i] = 0;
            }
        } else if (bannerList.size() == 2) {
            bannerIndex[0] = 1;
            bannerIndex[1] = 0;
            bannerIndex[2] = 1;
        } else if (bannerList.size() > 2) {
            bannerIndex[0] = bannerList.size() - 1;
            bannerIndex[1] = 0;
            bannerIndex[2] = 1;
        } else {
            // バナーがない場合は、バナー操作を無効にする
            blockBanner();
            rc = false;
        }
        if (LogUtil.isEnable()) {
            LogUtil.logi("QuestBannerHelper", "setUpBanner bannerList size=" + bannerList.size());
        }

        // 自動タイマーをセットしている場合は、アップデート時間をセット
        if (this.enableAutoBannerMoveTimer) {

            // タイマークエストバナー自動移動時間をSysPropより取得してセット.
            AUTO_MOVE_TIMER_INTERVAL_MILLIS = SystemProperties.get().getQuestBannerAutoMoveIntervalMillis();

            // An interval of 500 ms or less turns the timer off until enableAutoMoveTimer is
            // called again.
            if (AUTO_MOVE_TIMER_INTERVAL_MILLIS <= 500) {
                // 変なものが指定された場合Disableにする
                enableAutoBannerMoveTimer = false;
            }
            autoMoveTimerLastMillis = System.currentTimeMillis();
        }

        if (bannerList.size() > 0) {
            // An index of -1 redraws all three slots, and the center slot's details are then
            // shown.
            updateBannerTexture(-1);
            setCenterBannerInfo(refBanner1);
        }
        return rc;
    }

    /**
     * Shifts every slot by num from its getOriginalOffsetX and adds num to the net shift, wrapping
     * it by one rest offset past either end; for example, 400 plus 100 is 500, which is above 472
     * and becomes 28.
     */
    private void updateBannerButton(int num) {
        refBanner0.setOffsetX(refBanner0.getOriginalOffsetX() + num);
        refBanner1.setOffsetX(refBanner1.getOriginalOffsetX() + num);
        refBanner2.setOffsetX(refBanner2.getOriginalOffsetX() + num);
        currentMove += num;
        if (currentMove > FINISH_POS_RIGHT) {
            currentMove = currentMove - FINISH_POS_RIGHT;
        } else if (currentMove < FINISH_POS_LEFT) {
            currentMove = currentMove - FINISH_POS_LEFT;
        }
    }

    private void checkStickOut() {
        checkStickOut(refBanner0);
        checkStickOut(refBanner1);
        checkStickOut(refBanner2);
    }

    /**
     * Wraps a slot that went past 1.5 times a finish offset to the other side, keeping the
     * overshoot; with the default ±708 bound, a slot at -754 goes to 708 - 46 = 662. A slot
     * leaving on the left takes the entry after its new left neighbour's through updateBannerPrev,
     * and one leaving on the right takes the entry before its new right neighbour's through
     * updateBannerNext.
     */
    private void checkStickOut(UIButtonEx button) {
        if (button.getOriginalOffsetX() < FINISH_POS_LEFT + FINISH_POS_LEFT / 2) {
            // 左端を超えた場合
            int leftover = button.getOriginalOffsetX() - (FINISH_POS_LEFT + FINISH_POS_LEFT / 2);
            button.setOffsetX(FINISH_POS_RIGHT + FINISH_POS_RIGHT / 2 + leftover);
            int index = Integer.parseInt(button.name.substring(BANNER_NAME_KEY.length()));

            updateBannerPrev(index);
        } else if (button.getOriginalOffsetX() > FINISH_POS_RIGHT + FINISH_POS_RIGHT / 2) {
            // 右端を超えた場合
            int leftover = button.getOriginalOffsetX() - (FINISH_POS_RIGHT + FINISH_POS_RIGHT / 2);
            button.setOffsetX(FINISH_POS_LEFT + FINISH_POS_LEFT / 2 + leftover);
            int index = Integer.parseInt(button.name.substring(BANNER_NAME_KEY.length()));
            updateBannerNext(index);
        }
    }

    private void checkStopPos() {
        checkStopPos(refBanner0);
        checkStopPos(refBanner1);
        checkStopPos(refBanner2);
    }

    /**
     * Snaps a slot to the left or right rest offset when it lies beyond half of it, and otherwise
     * to 0 as the new center, whose details are then shown; for example, 474 snaps to 472 and 2
     * snaps to 0.
     */
    private void checkStopPos(UIButtonEx button) {
        if (button.getOriginalOffsetX() < FINISH_POS_LEFT / 2) {
            // 左端に着いた場合
            button.setOffsetX(FINISH_POS_LEFT);

        } else if (button.getOriginalOffsetX() > FINISH_POS_RIGHT / 2) {
            // 右端に着いた場合
            button.setOffsetX(FINISH_POS_RIGHT);

        } else {
            button.setOffsetX(0);
            setCenterBannerInfo(button);
        }
    }

    /**
     * Gives the slot the list entry before that of the next slot (slot 2 wraps to slot 0), and an
     * index below 0 wraps to the last entry; with five banners and [4, 0, 1], slot 2 becomes 3.
     */
    private void updateBannerNext(int index) {
        int index2 = index + 1;
        if (index2 > bannerIndex.length - 1) {
            index2 = 0;
        }
        bannerIndex[index] = bannerIndex[index2] - 1;
        if (bannerIndex[index] < 0) {
            bannerIndex[index] = bannerList.size() - 1;
        }
        updateBannerTexture(index);
    }

    /**
     * Gives the slot the list entry after that of the previous slot (slot 0 wraps to slot 2), and
     * an index past the end wraps to 0; with five banners and [4, 0, 1], slot 0 becomes 2.
     */
    private void updateBannerPrev(int index) {
        int index2 = index - 1;
        if (index2 < 0) {
            index2 = bannerIndex.length - 1;
        }
        bannerIndex[index] = bannerIndex[index2] + 1;
        if (bannerIndex[index] > bannerList.size() - 1) {
            bannerIndex[index] = 0;
        }
        updateBannerTexture(index);
    }

    /**
     * Sets a slot's texture by using its banner's texture_id as an index into
     * TxtQuestBanner.IMGID.values(); an index outside 0 to 2 redraws all three slots. The slot
     * buttons are looked up under the panel's "window" child, and each button's icon is shown only
     * when the banner's floor is missing from the manager's floor list.
     */
    private void updateBannerTexture(int index) {
        if (bannerList != null && !bannerList.isEmpty()) {
            if (index >= 0 && index < 3) {
                UIButtonEx button = (UIButtonEx) refQuestBanner.getChildByName("window").getChildByName(BANNER_NAME_KEY + index);
                if (button != null) {
                    button.setImageTexture(TxtQuestBanner.getUsageInfo(TxtQuestBanner.IMGID.values()[bannerList.get(bannerIndex[index]).getQuestBanner().getTexture_id()]));
                    List<FloorInfo> floorInfos = MultiplayerQuestManager.get().getFloorList();
                    boolean isFindFloor = false;
                    for (FloorInfo floorInfo : floorInfos) {
                        if (floorInfo.getFloorId() == bannerList.get(bannerIndex[index]).getQuestBanner().getFloor_master_id()) {
                            isFindFloor = true;
                            break;
                        }
                    }
                    button.setIconVisible(!isFindFloor);
                }
            } else {
                for (int i = 0; i < 3; ++i) {
                    UIButtonEx button = (UIButtonEx) refQuestBanner.getChildByName("window").getChildByName(BANNER_NAME_KEY + i);
                    if (button != null) {
                        button.setImageTexture(TxtQuestBanner.getUsageInfo(TxtQuestBanner.IMGID.values()[bannerList.get(bannerIndex[i]).getQuestBanner().getTexture_id()]));
                        List<FloorInfo> floorInfos = MultiplayerQuestManager.get().getFloorList();
                        boolean isFindFloor = false;
                        for (FloorInfo floorInfo : floorInfos) {
                            if (floorInfo.getFloorId() == bannerList.get(bannerIndex[i]).getQuestBanner().getFloor_master_id()) {
                                isFindFloor = true;
                                break;
                            }
                        }
                        button.setIconVisible(!isFindFloor);
                    }
                }
            }
        }
    }

    /**
     * 中央のバナーの情報を表示
     */
    private void setCenterBannerInfo(UIButtonEx button) {
        // Does nothing when this slot is already shown, so the per-frame call redraws only when
        // the center slot changes.
        int index = Integer.parseInt(button.name.substring(BANNER_NAME_KEY.length()));
        if (showBannerIndex != index && bannerList.size() > 0) {
            // Turns touch and the arrows back on after blockBanner turned them off.
            activeBannerTouch = true;
            UIButtonEx leftArrowButton = (UIButtonEx) refQuestBanner.getChildByName("leftArrowButton");
            if (leftArrowButton != null) {
                leftArrowButton.setActive(true);
            }
            UIButtonEx rightArrowButton = (UIButtonEx) refQuestBanner.getChildByName("rightArrowButton");
            if (rightArrowButton != null) {
                rightArrowButton.setActive(true);
            }
            BannerInfo bannerInfo = bannerList.get(bannerIndex[index]);
            if (bannerInfo != null) {
                // フロアリストから該当するフロアを検索
                List<FloorInfo> floorInfos = MultiplayerQuestManager.get().getFloorList();
                FloorInfo find = null;
                for (FloorInfo floorInfo : floorInfos) {
                    if (floorInfo.getFloorId() == bannerInfo.getQuestBanner().getFloor_master_id()) {
                        find = floorInfo;
                        break;
                    }
                }
                // Falls back to the guerrilla floor list.
                if (find == null) {
                    // 見つからなければ、ゲリラフロアリストからも検索する
                    List<FloorInfo> floorInfoList = MultiplayerQuestManager.get().getGuerrillaFloorList();
                    for (FloorInfo floorInfo : floorInfoList) {
                        if (floorInfo.getFloorId() == bannerInfo.getQuestBanner().getFloor_master_id()) {
                            find = floorInfo;
                            break;
                        }
                    }
                }

                if (find != null) {
                    UIImage icon = (UIImage) refQuestBanner.getChildByName("icon");
                    if (icon != null) {
                        icon.setDontParseImageDef(true);

                        // クリア済みのアイコン表示
                        if (find.isAllQuestClear()) {
                            if (find.isSpecial()) {
                                icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                            } else {
                                // 星の獲得状態もチェックする
                                int bonusStar = find.getBonusStar();     // ★の獲得個数
                                // Star counts other than 0 to 3 leave the previous icon in place.
                                if (bonusStar == 0) {
                                    icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
                                } else if (bonusStar == 1) {
                                    icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR01));
                                } else if (bonusStar == 2) {
                                    icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR02));
                                } else if (bonusStar == 3) {
                                    icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR03));
                                }
                            }
                        } else {
                            icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
                        }

                        icon.setVisible(true);

                    }
                    UIImage questType = (UIImage) refQuestBanner.getChildByName("questType");
                    if (questType != null) {

                        // 1人プレイ可能なクエストの場合は、[1人でプレイ]のバナーを,
                        // 複数人でも可能な場合は[複数人でプレイ可]のバナーをセットする.
                        if (find.getQuestType() == QuestType.EVENT_AND_DAY ||
                                find.getQuestType() == QuestType.NORMAL) {

                            questType.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_QUEST_GENRE_SOLO));
                        } else {
                            questType.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_QUEST_GENRE_MULTI));
                        }

                        questType.setVisible(true);
                    }
                } else {
                    // With no matching floor in either list, the clear icon and the quest type are
                    // hidden.
                    UIImage icon = (UIImage) refQuestBanner.getChildByName("icon");
                    if (icon != null) {
                        icon.setVisible(false);
                    }
                    UIImage questType = (UIImage) refQuestBanner.getChildByName("questType");
                    if (questType != null) {
                        questType.setVisible(false);
                    }
                }
                UILabel itemName = (UILabel) refQuestBanner.getChildByName("itemName");
                if (itemName != null) {
                    // The reward name comes from the banner's item_master_id; an unknown item
                    // hides the label.
                    long itemId = bannerInfo.getQuestBanner().getItem_master_id();
                    Item item = ItemFacade.get().findById(itemId);
                    if (item != null) {
                        itemName.setText(item.getName());
                        itemName.recalculatePosition();
                        // In lobby mode the offset depends on the new text width, so it is
                        // recomputed after the text changes.
                        if (needAdjust) {
                            adjustRewardName();
                        }
                        itemName.setVisible(true);
                    } else {
                        itemName.setVisible(false);
                    }
                }
                UILabel timeTitle = (UILabel) refQuestBanner.getChildByName("timeTitle");
                if (timeTitle != null) {
                    // The label checks the unknown flag first, then quest_type 2 with negative
                    // remaining time; a remaining time of exactly 0 gets the plain label while the
                    // time widget below stays hidden.
                    int restTime = bannerInfo.getRestTime();

                    // 未知のクエストの場合、時間表記を？？？にする
                    if (bannerInfo.getQuestBanner().getUnknown_quest_flag() == 1) {
                        timeTitle.setText("？？？");

                        // 時間が過ぎている場合、且つ、ゲリラクエストの場合は、
                        // 開催中にする.
                    } else if (bannerInfo.getQuestBanner().getQuest_type() == 2 && restTime < 0) {
                        timeTitle.setText("ゲリラ開催！");
                    } else {
                        timeTitle.setText("あと");
                    }
                }
                UIDateTime time = (UIDateTime) refQuestBanner.getChildByName("time");
                if (time != null) {
                    int restTime = bannerInfo.getRestTime();

                    // 未知のクエストの場合
                    if (bannerInfo.getQuestBanner().getUnknown_quest_flag() == 1) {
                        time.setVisible(false);
                    } else if (restTime > 0) {
                        // Only a positive remaining time is displayed.
                        time.setTime(restTime, true);
                        time.setVisible(true);
                        time.recalculatePosition();
                    } else {
                        time.setVisible(false);
                    }
                }
                UISlashParameter page = (UISlashParameter) refQuestBanner.getChildByName("page");
                if (page != null) {
                    page.setMaxValue(bannerList.size());
                    // The page shows a one-based position; for example, list index 0 of 5 banners
                    // shows as 1/5.
                    page.setValue(bannerIndex[index] + 1);
                }
                // Recorded only after a banner entry was found, so a null entry is tried again on
                // later calls.
                showBannerIndex = index;
            }
        }
    }

    /**
     * Shows the details of the first slot whose offset lies within half of each finish offset,
     * between -236 and 236 by default. Because this runs every frame, the info changes as soon as
     * a slot enters the center zone during a slide or drag.
     */
    private void checkAndUpdateCenterBanner() {
        for (int i = 0; i < 3; ++i) {
            UIButtonEx button = (UIButtonEx) refQuestBanner.getChildByName("window").getChildByName(BANNER_NAME_KEY + i);
            if (button != null && FINISH_POS_LEFT / 2 <= button.getOriginalOffsetX() && button.getOriginalOffsetX() <= FINISH_POS_RIGHT / 2) {
                setCenterBannerInfo(button);
                break;
            }
        }
    }

    /**
     * Deactivating also unselects each button first; activating leaves the selection as it is.
     */
    private void setBannerActive(boolean b) {
        if (!b) {
            refBanner0.onButtonUnselected();
            refBanner1.onButtonUnselected();
            refBanner2.onButtonUnselected();
        }
        refBanner0.setActive(b);
        refBanner1.setActive(b);
        refBanner2.setActive(b);
    }

    /**
     * Used when there are no banners: it stops touch handling, disables the arrows and gives the
     * center slot a fixed image by setting its image definition and re-running XML property
     * handling. It also blanks the details and sets the page to 1 of 1.
     */
    private void blockBanner() {
        activeBannerTouch = false;
        UIButtonEx leftArrowButton = (UIButtonEx) refQuestBanner.getChildByName("leftArrowButton");
        if (leftArrowButton != null) {
            leftArrowButton.setActive(false);
        }
        UIButtonEx rightArrowButton = (UIButtonEx) refQuestBanner.getChildByName("rightArrowButton");
        if (rightArrowButton != null) {
            rightArrowButton.setActive(false);
        }

        // 中央のバナーを固定の画像にしておく.
        refBanner1.imageDef = "InterfaceBase.IMG_ID_MENU_BAG01";
        refBanner1.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        refBanner1.setIconVisible(true);

        UIImage icon = (UIImage) refQuestBanner.getChildByName("icon");
        if (icon != null) {
            icon.setVisible(false);
        }
        UIImage questType = (UIImage) refQuestBanner.getChildByName("questType");
        if (questType != null) {
            questType.setVisible(false);
        }
        UILabel itemName = (UILabel) refQuestBanner.getChildByName("itemName");
        if (itemName != null) {
            itemName.setText("");
            itemName.recalculatePosition();
            if (needAdjust) {
                adjustRewardName();
            }
        }
        UILabel timeTitle = (UILabel) refQuestBanner.getChildByName("timeTitle");
        if (timeTitle != null) {
            timeTitle.setText("あと");
        }
        UIDateTime time = (UIDateTime) refQuestBanner.getChildByName("time");
        if (time != null) {
            time.setVisible(false);
        }
        UISlashParameter page = (UISlashParameter) refQuestBanner.getChildByName("page");
        if (page != null) {
            page.setMaxValue(1);
            page.setValue(1);
        }
    }
}
