/*
 * Builds and drives a screen where the player picks owned spirits and deletes them for points the
 * server reports, using a table whose rows are copies of one cached template. Opening fades in a
 * blur, then createSpiritList gathers the eligible spirits, sorts them, fills the table, selects
 * the first row and returns to browse mode. Tapping a row fills the detail panel, and the preview
 * button hands that spirit to the spirit info UI. The trash button switches to delete mode, where
 * checkbox toggles build deleteSpiritsList. The done button sends a blocking check command, asks
 * for confirmation, then sends the delete command, plays a movie, updates local entities and
 * rebuilds the list.
 */
package com.veldevo.deathland.ui.goldtree.top.spirit;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.character.spirit.SpiritBuilder;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.level.SpiritLevel;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.level.SpiritLevelFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.apcommands.CheckDeleteSpiritAPCommand;
import com.veldevo.deathland.online.apcommands.DeleteSpiritAPCommand;
import com.veldevo.deathland.online.apcommands.item.DeleteTradeData;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.component.UIData;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.listener.DLTableTouchListener;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.SpiritInfoUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.UnitInfoAttribute;
import com.veldevo.deathland.ui.goldtree.top.util.SpiritInfoUtil;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.component.UISlashParameter;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 憑神解奉UI
 *
 */
public class SpiritDeleteUI extends HideNShowUI
{
    /**
     * Row component names are this prefix plus the UserSpirit id; setupAfter uses that name to
     * find row 0 again after a rebuild or reorder.
     */
    private static final String SELECTABLE_SPIRIT_NAME = "spiritEntry_";
    /**
     * Row and checkbox actions carry the row index as a suffix after their prefix (for example
     * selectSpirit3 or checkSpiritAction3), so onActionPerformed matches them with startsWith and
     * parses the number back as an index into selectableSpirits.
     */
    private static final String SELECT_SPIRIT_ACTION = "selectSpirit";
    private static final String PREVIEW_ACTION = "previewAction";
    /**
     * The sort button's action holds one of these two values; setSortButton and changeDeleteMode
     * choose which one, and either value toggles the order when pressed.
     */
    private static final String SORT_LEVEL_HIGH_ACTION = "sortLevelHighAction";
    private static final String SORT_LEVEL_LOW_ACTION = "sortLevelLowAction";
    private static final String TRADE_ITEM_ACTION = "tradeItemAction";
    private static final String TRASH_ACTION = "trashAction";
    private static final String DONE_ACTION = "doneAction";
    private static final String CANCEL_ACTION = "cancelAction";
    private static final String CHECK_SPIRIT_ACTION = "checkSpiritAction";
    private static final String EXIT_ACTION = "exitAction";

    /**
     * Its order defines the row indexes embedded in actions, so it must stay in the same order as
     * the table rows; createSpiritList rebuilds it and sortSpiritList reorders it in place.
     */
    private List<UserSpirit> selectableSpirits = null; //解奉可能な憑神リスト
    /**
     * Spirits whose checkbox is ticked in delete mode; it is cleared on every mode change and on
     * exit, and its size decides whether the done button is enabled.
     */
    private List<UserSpirit> deleteSpiritsList = new ArrayList<UserSpirit>(); // 削除憑神リスト
    /**
     * Id snapshot of deleteSpiritsList taken by deleteSpiritCheck and sent by both the check
     * command and the delete command, so the confirmed set is the one deleted.
     */
    private List<Long> deleteSpiritIds = new ArrayList<Long>();

    /**
     * Spirit shown in the detail panel; it is null after a rebuild until setupAfter selects row 0,
     * and showSpiritPreview does nothing while it is null.
     */
    private UserSpirit userSpirit; //選択された憑神

    /**
     * Preview view for the selected spirit; it is released with disprepare before a new one
     * replaces it and again on exit.
     */
    private SpiritView spiritView = null;
    /**
     * Template row loaded once and copied for each entry; it is dropped on orientation change, so
     * the next build loads it again.
     */
    private UISelectableButton loadedTemplate = null;

    /**
     * True while row checkboxes are shown and the done and cancel buttons take the place of trash
     * and preview.
     */
    private boolean deleteMode = false;

    /**
     * These buttons are looked up on first use and then kept.
     */
    private UILabelButtonEx trashButton = null;
    private UIButtonEx previewButton = null;
    private UILabelButtonEx doneButton = null;
    private UIButtonEx cancelButton = null;

    private UILabelButtonEx sortLevelButton = null;
    private UILabelButtonEx tradeItemButton = null;
    private UILabel totalPointLabel = null;

    /**
     * NONE is only the reset value set just before createSpiritList requests LEVEL_LOW;
     * sortSpiritList sorts it in the same way as LEVEL_LOW.
     */
    public enum DeleteSpiritSortMode
    {
        NONE,
        LEVEL_HIGH,
        LEVEL_LOW,
    }
    private DeleteSpiritSortMode sortMode = DeleteSpiritSortMode.NONE;

    /**
     * Of the overrides down to onTouchEvent, only onActionPerformed and onScreenOrientationChanged
     * do any work; onDrop just returns false and the others are empty.
     */
    @Override
    public boolean onDrop(DragAndDroppable itemDropped,
                          UIComponent droppedOn, int dropX, int dropY)
    {
        return false;
    }

    @Override
    public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    @Override
    public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    @Override
    public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject)
    {
    }

    @Override
    public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event)
    {
    }

    @Override
    public void onWindowClosed(UIDynamicWindow window)
    {

    }

    @Override
    public void updateWithCurrentEntities()
    {

    }

    @Override
    public void onWindowButtonYesPressed(UIDynamicWindow parentWindow)
    {

    }

    @Override
    public void onWindowButtonNoPressed(UIDynamicWindow parentWindow)
    {
    }

    @Override
    public void onWindowButtonOkPressed(UIDynamicWindow parentWindow)
    {
    }

    @Override
    public void reconnectUpdate()
    {

    }

    @Override
    public boolean onActionPerformed(UIComponent actionComponent)
    {
        // Dispatches on the component's action string. Buttons this class disables carry an empty
        // action, which matches no branch and leaves the result false.
        boolean response = false;
        if (actionComponent.action.startsWith(SELECT_SPIRIT_ACTION))
        {
            selectspiritAction(actionComponent.action);
            response= true;
        }
        else if (actionComponent.action.equals(PREVIEW_ACTION))
        {
            showSpiritPreview();
            response= true;
        }
        else if (actionComponent.action.equals(TRASH_ACTION))
        {
            changeDeleteMode(true);
            response= true;
        }
        else if (actionComponent.action.equals(SORT_LEVEL_HIGH_ACTION))
        {
            changeSortMode(DeleteSpiritSortMode.LEVEL_HIGH);
            response= true;
        }
        else if (actionComponent.action.equals(SORT_LEVEL_LOW_ACTION))
        {
            changeSortMode(DeleteSpiritSortMode.LEVEL_LOW);
            response= true;
        }
        else if (actionComponent.action.equals(DONE_ACTION))
        {
            deleteSpiritCheck();
            response= true;
        }
        else if (actionComponent.action.equals(CANCEL_ACTION))
        {
            changeDeleteMode(false);
            response= true;
        }
        else if (actionComponent.action.startsWith(CHECK_SPIRIT_ACTION))
        {
            if (actionComponent instanceof UIButtonEx)
            {
                UIButtonEx button = (UIButtonEx) actionComponent;

                // Example: action checkSpiritAction4 yields 4, the row's position in
                // selectableSpirits after the last renumbering.
                String numberStr = actionComponent.action.substring(CHECK_SPIRIT_ACTION.length());
                int number = Integer.parseInt(numberStr);

                // The list stores entity objects rather than indexes, so what is checked does not
                // depend on later row numbering.
                UserSpirit info = selectableSpirits.get(number);

                // The button's selected state after the tap decides between adding and removing,
                // so the list mirrors the ticked rows.
                if (button.isSelected()) {
                    deleteSpiritsList.add(info);

                    //チェックを操作したリストの数が1つでもあればdonebuttonを有効化する。
                    if (deleteSpiritsList.size() == 1) {
                        setDoneButtonEnable(true);
                    }
                } else {
                    deleteSpiritsList.remove(info);

                    //チェックを操作したリストの数が0つなのでdonebuttonを無効化する。
                    if (deleteSpiritsList.size() == 0) {
                        setDoneButtonEnable(false);
                    }
                }

                DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
                if (tableView != null) {
                    ((DLTableTouchListener)tableView.getTouchListener()).setSkipPlaySE(true);
                }
            }
            response= true;
        }
        else if (actionComponent.action.equals(TRADE_ITEM_ACTION))
        {
            showTradeWebView();
            response= true;
        }
        else if (actionComponent.action.equals(EXIT_ACTION))
        {
            exitAction();

        }
        return response;
    }

    @Override
    public void onChildAdded(UIComponent child)
    {

    }

    @Override
    protected void onUnload()
    {


    }

    @Override
    protected void onLoad()
    {

    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode oldOrientation)
    {
        // Releasing the cached template makes addSpiritEntry load a fresh one the next time rows
        // are built.
        if(loadedTemplate != null){
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
    protected void onUpdate()
    {

    }

    @Override
    protected void onDraw()
    {

    }

    @Override
    protected void onSetVisible(boolean b)
    {

    }

    @Override
    protected void onReset()
    {

    }

    @Override
    protected void onXmlPropertiesSet(UIParser xmlParser)
    {

    }

    @Override
    public void onTouchEvent(BsMotionEventWrap motionEvent)
    {

    }

    public void superComeIn()
    {
        // Gives the Runnable in comeIn a way to run the superclass comeIn on this instance once
        // the list is ready.
        super.comeIn();
    }

    @Override
    public void comeIn()
    {
        // The loading dialog is shown before the blur fade; createSpiritList hides it at its end,
        // which runs before the superclass comeIn.
        VirtualManager.get().getDialogDisplayer().showProgressDialog("LoadingDialog", "Loading", "Please wait...");
        UIBlurHelper.get().fadeIn(new Runnable() {
            @Override
            public void run() {
                createSpiritList(true);
                superComeIn();
            }
        });
    }

    /**
     * Shows the screen without rebuilding the list or showing the loading dialog, so the current
     * rows, selection and mode are kept.
     */
    public void comeInWithoutUpdate()
    {
        super.comeIn();
    }

    private void exitAction()
    {
        // Checked spirits, ids and the preview view are cleared before leaving; the table rows are
        // unloaded only in the exit callback, once getOutAndRun has finished.
        if (deleteSpiritsList != null) {
            deleteSpiritsList.clear();
        }
        if (deleteSpiritIds != null) {
            deleteSpiritIds.clear();
        }
        if (spiritView != null) {
            spiritView.disprepare();
            spiritView = null;
        }

        getOutAndRun(new Runnable() {
            @Override
            public void run() {
                unloadTableViewData();
                UIBlurHelper.get().fadeOut(null);
                setFunctionalityActive(false);
            }
        });
    }

    /** 選択された行のイベントハンドラ. */
    private void selectspiritAction(String action)
    {
        // Example: selectSpirit2 gives index 2 and shows the third entry of selectableSpirits.
        int number = Integer.valueOf(action.substring(SELECT_SPIRIT_ACTION.length()));
        userSpirit = selectableSpirits.get(number);
        setSpiritInfoVisible(true);
    }

    /** 憑神プレビューを表示する. */
    private void showSpiritPreview()
    {
        if (userSpirit != null) {
            getOutAndRun(new Runnable() {
                @Override
                public void run() {

                    // The previous preview is released before the next is built, so only one
                    // prepared view is held.
                    if (spiritView != null) {
                        spiritView.disprepare();
                    }
                    // The current world is cast to WorldOne to ask whether the current area is a
                    // combat map, and that flag goes to the spirit builder with the selected
                    // spirit.
                    spiritView = SpiritBuilder.get().downloadAndCreateSpiritPlayer(((WorldOne) WorldManager.get().getCurrentWorld()).isCurrentAreaCombatMap(), userSpirit);
                    spiritView.prepare();

                    SpiritInfoUI ui = (SpiritInfoUI) OnTheSpotLoadUIManager.get().getUI("spiritInfoUI");
                    // The info UI is told to return to this screen when it exits.
                    ui.setExitUI("spiritDeleteUI");
                    ui.setup(spiritView);
                    ui.comeIn();
                }
            });
		}
	}

    /**
     * プレイヤーが解奉可能な憑神一覧を作成
     */
    private List<UserSpirit> createSelectableSpiritList() {
        // Returns null when the local user has no using character; otherwise it returns the
        // character's spirits from the facade minus equipped, nonzero-state and locked spirits.
        UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();

        List<UserSpirit> spirits = null;
        if (userChar == null)
        {
            return null;
        }

        spirits = UserSpiritFacade.get().findByCharacter(userChar.getId());

        // バトル時に装備している憑神は削除憑神リストから外す
        DLCharacterView charaView = (DLCharacterView)User.getLocalUser().getPlayingCharacter().getContentView();
        if (charaView != null) {
            BattleSlots slot = charaView.getBattleSlots();

            if (slot != null) {
                // Battle slots are read by numbers 1 to 6 here; each occupied slot's spirit is
                // removed, so equipped spirits never appear as deletable.
                for (int i = 1; i <= 6; i++) {
                    if (slot.getSpirit(i) != null) {
                        spirits.remove(slot.getSpirit(i).getUserSpirit());
                    }
                }
            }
        }

        // 状態の一の位が0以外の憑神と、ロック中の憑神を除外する
        List<UserSpirit> removeList = new ArrayList<UserSpirit>();
        for ( UserSpirit sp : spirits ) {
            // Example: state 23 gives 3 and the spirit is excluded; state 40 gives 0 and the
            // spirit is kept unless it is locked.
            int index = (sp.getSpiritState() % 10);
            boolean startSpiritFlag = (index != 0);
            if ( startSpiritFlag ) {
                removeList.add(sp);
            }

            // A spirit that is locked and also has a nonzero ones digit is added twice; removeAll
            // drops every matching element, so the duplicate has no further effect.
            if( sp.isLock() ) {
                removeList.add(sp);
            }

        }
        spirits.removeAll(removeList);


        return spirits;
    }

    /** TableViewのデータを未ロード状態にする. */
    private void unloadTableViewData()
    {
        // Each row component is unloaded before the table's item list is cleared.
        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        if (tableView != null) {
            if (tableView.getItems().size() != 0) {
                for (UIComponent component : tableView.getItems()) {
                    component.unload();
                }
            }
        }
        tableView.clearItems();

    }

    private void createSpiritList(boolean sortFlg) {
        // Old rows are unloaded first so the rebuild starts from an empty table.
        unloadTableViewData();

        if (selectableSpirits != null) {
            selectableSpirits.clear();
            selectableSpirits = null;
        }

        // A null result (no using character) skips the table work, but the point total, delete
        // mode reset and dialog hide below still run.
        selectableSpirits = createSelectableSpiritList();
        if (selectableSpirits != null) {

            // Sorting by master spirit id first and then by level with the stable Collections.sort
            // leaves spirits of equal level in spirit-id order.
            sortSpiritId();

            // Opening the screen resets the order to ascending level; the rebuild after a deletion
            // passes false and keeps the order the player chose.
            if (sortFlg == true) {
                sortMode = DeleteSpiritSortMode.NONE;
                // With sortMode just set to NONE, setSortButton cannot flip the request, so this
                // returns LEVEL_LOW and sets the matching caption and action.
                sortMode = setSortButton(DeleteSpiritSortMode.LEVEL_LOW, "sortLevelButton", DeleteSpiritSortMode.LEVEL_HIGH, DeleteSpiritSortMode.LEVEL_LOW, "レベル(降順)", "レベル(昇順)", SORT_LEVEL_HIGH_ACTION, SORT_LEVEL_LOW_ACTION);
            }

            sortSpiritList();
            updateSpiritTable(true);

            // Shows the number of deletable spirits against the held-spirit maximum.
            UISlashParameter num = (UISlashParameter)getChildByName("subTitleWindow").getChildByName("value");
            num.setValue(selectableSpirits.size());
            num.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());

            // Details are hidden and the selection cleared; setupAfter then reselects row 0 if the
            // table has rows.
            setSpiritInfoVisible(false);
            userSpirit = null;

            setupAfter();
        }

        UserCharacter player = UserFacade.get().getLocalUser().getUsingCharacter();
        if (player != null) {
            updateTotalPoint(player.getSpiritDeletePoint());
        }

        // Ending in browse mode also drops any checked spirits and ids from before the rebuild and
        // restores the sort and trade buttons.
        changeDeleteMode(false);

        // The hide is posted after the show (one handler, in order), so it finds a dialog shown before even when the
        // show has not run yet; without one (iOS) it is dropped.
        VirtualManager.get().getDialogDisplayer().hideProgressDialog("LoadingDialog", false);
    }

    /**
     * 削除モード設定。
     * OFF: ボタン類は[TRASH][PREVIEW]
     * ON: ボタン類は[DONE] [CANCEL]
     * @param enable
     */
    private void changeDeleteMode(boolean enable) {

        // まずはクリア
        deleteMode = enable;
        // A switch in either direction discards every checked spirit and id, which matches the
        // checkboxes being unticked below.
        deleteSpiritsList.clear();
        deleteSpiritIds.clear();

        if (trashButton == null) {
            trashButton = (UILabelButtonEx) getChildByName("baseInfoWindow").getChildByName("trashButton");
        }
        if (previewButton == null) {
            previewButton = (UIButtonEx) getChildByName("baseInfoWindow").getChildByName("previewButton");
        }

        if (doneButton == null) {
            doneButton = (UILabelButtonEx) getChildByName("baseInfoWindow").getChildByName("doneButton");
        }
        if (cancelButton == null) {
            cancelButton = (UIButtonEx) getChildByName("baseInfoWindow").getChildByName("cancelButton");
        }

        // The four mode buttons change only when all of them were found.
        if (trashButton != null &&
                previewButton != null &&
                doneButton != null &&
                cancelButton != null) {


            trashButton.setVisible(!deleteMode);
            previewButton.setVisible(!deleteMode);
            doneButton.setVisible(deleteMode);
            cancelButton.setVisible(deleteMode);

            // Delete mode starts with done disabled until the first checkbox is ticked.
            if (deleteMode) {
                //[DONE]ボタン無効化
                setDoneButtonEnable(false);

            }
        }

        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        if (tableView != null) {
            if (tableView.getItems().size() != 0) {
                // Row layout changes sit between unlockSize and lockSize with recalculatePosition
                // in between; the same pattern appears wherever rows or panels change size.
                unlockSize();

                for (UIComponent item : tableView.getItems()) {
                    UISelectableButton button = (UISelectableButton)item;
                    if (button != null) {
                        UIButtonEx checkButton = (UIButtonEx) button.getChildByName("checkButton");
                        if (checkButton != null) {
                            // Each row's checkbox is unticked in both modes; in delete mode it is
                            // shown and the row contents shift right by 60 to make room.
                            if (deleteMode) {
                                checkButton.setSelected(false);
                                checkButton.setVisible(true);
                                checkButton.setCheckBoxButton(true);

                                //位置調整
                                setParamOffsetX(button, 60);
                            } else {
                                checkButton.setSelected(false);
                                checkButton.setVisible(false);
                                checkButton.setCheckBoxButton(true);

                                //位置調整
                                setParamOffsetX(button, 0);
                            }

                        }
                    }
                }

                recalculatePosition();
                lockSize();
            }
        }

        if (sortLevelButton == null) {
            sortLevelButton = (UILabelButtonEx)getChildByName("sortLevelButton");
        }
        if (tradeItemButton == null) {
            tradeItemButton = (UILabelButtonEx)getChildByName("tradeItemButton");
        }

        if (sortLevelButton != null &&
                tradeItemButton != null) {

            // In delete mode the sort and trade buttons get an empty action and a gray caption, so
            // taps on them reach no branch of onActionPerformed.
            if (deleteMode) {
                sortLevelButton.setButtonAnimeEnable(false);
                tradeItemButton.setButtonAnimeEnable(false);

                sortLevelButton.action = "";
                tradeItemButton.action = "";

                sortLevelButton.captionTextColor = "gray";
                sortLevelButton.setCaption(sortLevelButton.caption);
                sortLevelButton.setSelected(false);

                tradeItemButton.captionTextColor = "gray";
                tradeItemButton.setCaption(tradeItemButton.caption);

            } else {
                sortLevelButton.setButtonAnimeEnable(true);
                tradeItemButton.setButtonAnimeEnable(true);

                // The restored action names the mode opposite to the current one; setSortButton
                // still toggles from either value, as traced there.
                if (sortMode == DeleteSpiritSortMode.LEVEL_HIGH) {
                    sortLevelButton.action = SORT_LEVEL_LOW_ACTION;
                } else {
                    sortLevelButton.action = SORT_LEVEL_HIGH_ACTION;
                }
                tradeItemButton.action = TRADE_ITEM_ACTION;

                sortLevelButton.captionTextColor = "white";
                sortLevelButton.setCaption(sortLevelButton.caption);
                sortLevelButton.setSelected(true);

                tradeItemButton.captionTextColor = "white";
                tradeItemButton.setCaption(tradeItemButton.caption);
            }
        }
    }

    /** 画面生成後にコールすべき処理をセット */
    private void setupAfter()
    {
        // Requires selectableSpirits and the table rows in the same order with names matching ids,
        // since row 0 of the data is found by name.
        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        if (tableView != null) {
            if (tableView.getItems().size() != 0) {

                // 先頭のアイテムを選択済みにしておく

                selectspiritAction(SELECT_SPIRIT_ACTION + "0");
                // Marks the same row in the table listener so its highlight matches the details
                // just shown.
                UISelectableButton sel = (UISelectableButton) tableView.getItemByName(SELECTABLE_SPIRIT_NAME + selectableSpirits.get(0).getId());
                ((TableTouchListener)tableView.getTouchListener()).setCurrentSelection(sel);
            }
        }
    }

    /** テーブルに行を追加する. */
    private void addSpiritEntry(DLUITableView mainPanel, UserSpirit sp, int number)
    {
        // The template is loaded and its XML properties applied only once; each row is a copy made
        // by CopyConstructorUtil.
        if (loadedTemplate == null) {
            loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIDeleteSpiritListTemplate.gto");
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
        }
        UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
        // A null copy adds no row for that spirit.
        if (template != null)
        {

            // Sets the row's id-based name and its index-based select action.
            SpiritInfoUtil.setupSpiritListInfo(template, sp, SELECTABLE_SPIRIT_NAME + sp.getId(), SELECT_SPIRIT_ACTION + number, false, 0);
            setParamOffsetX(template, 0);

            // Hidden data children keep the id and level on the row itself; sortUITable reads
            // spiritLevel to reorder rows without touching the entity list.
            UIData spiritId = (UIData)template.getChildByName("spiritId");
            if (spiritId != null) {
               spiritId.longValue = sp.getId();
            }

            UIData spiritLevel = (UIData)template.getChildByName("spiritLevel");
            if (spiritLevel != null) {
               spiritLevel.intValue = sp.getLevel();
            }


            // Checkboxes start hidden with their index-based action; changeDeleteMode shows them.
            UIButtonEx checkButton = (UIButtonEx)template.getChildByName("checkButton");
            if (checkButton != null) {
                checkButton.setVisible(false);
                checkButton.action = CHECK_SPIRIT_ACTION + number;
                checkButton.setCheckBoxButton(true);
            }

            template.load();

            mainPanel.addItem(template);
        }
    }

    /** 選択中の憑神の情報表示を切り替える. */
    private void setSpiritInfoVisible(boolean visible)
    {
        // The whole update sits inside unlockSize and lockSize; when visible is false the
        // parameter panel is only hidden.
        unlockSize();

        UIDynamicWindow baseInfoSkeltonWindow = (UIDynamicWindow)getChildByName("baseInfoSkeltonWindow");
        if (baseInfoSkeltonWindow != null) {
            UIPanel parametersList = (UIPanel)baseInfoSkeltonWindow.getChildByName("parametersList");
            if (parametersList != null) {
                parametersList.setVisible(visible);

                if (visible) {
                    //スクロールをトップに戻す
                    baseInfoSkeltonWindow.resetScrollPointer();

                    // 憑神名
                    UIPanel spiritNamePan = (UIPanel) parametersList.getChildByName("spiritNamePan");
                    if (spiritNamePan != null) {
                        UIImage icon = (UIImage)spiritNamePan.getChildByName("icon");
                        if (icon != null) {
                            // The icon is picked by offset from IMG_ID_TSUKIGAMI_RARITY01 in enum
                            // order: rarity 1 uses that entry and rarity 3 the entry two after it.
                            icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_TSUKIGAMI_RARITY01.ordinal() + (userSpirit.getSpirit().getRarity() - 1)]));
                            icon.load();
                        }

                        UILabel nameLbl = (UILabel)spiritNamePan.getChildByName("nameLbl");
                        nameLbl.setText(userSpirit.getSpirit().getName());
                    }

                    // 魂ポテンシャル
                    UILabel pot = (UILabel)parametersList.getChildByName("potPan").getChildByName("value");
                    pot.setText("" + CapacityAndPotentialManager.getSpiritPotential(userSpirit));

                    // レベル
                    UIPanel levelPan = (UIPanel) parametersList.getChildByName("levelPan");
                    if (levelPan != null) {
                        UISlashParameter value = (UISlashParameter)levelPan.getChildByName("value");
                        UILabel max = (UILabel)levelPan.getChildByName("max");
                        if (value != null &&
                                max != null) {


                            int currentLevel = userSpirit.getLevel();

                            int rarity = userSpirit.getSpirit().getRarity();
                            // The level cap is a system property keyed by rarity, zero-padded
                            // below 10, plus the spirit's level limit offset. Example: rarity 3
                            // reads soulspirits_level_cap_rarity03 and rarity 12 reads
                            // soulspirits_level_cap_rarity12; a property of 50 with an offset of 5
                            // gives a cap of 55.
                            int levelCap = (int)((SystemPropertyFacade.get().getProperty(((rarity < 10) ? "soulspirits_level_cap_rarity0"
                                    : "soulspirits_level_cap_rarity") + userSpirit.getSpirit().getRarity())) + userSpirit.getSpirit().getLevelLimitOffset());

                            // At or above the cap only the max label shows; otherwise the slash
                            // value shows level over cap, for example 40/55.
                            if (currentLevel >= levelCap) {
                                max.setVisible(true);
                                value.setVisible(false);
                            } else {
                                max.setVisible(false);
                                value.setVisible(true);

                                value.unlockSize();

                                value.setValue(userSpirit.getLevel());
                                value.setMaxValue(levelCap);

                                value.setCalculateSize(true);
                                value.recalculatePosition();

                                value.lockSize();
                            }
                        }
                    }

                    // ＨＰ
                    UIPanel hpPan = (UIPanel) parametersList.getChildByName("hpPan");
                    if (hpPan != null) {
                        hpPan.unlockSize();
                        hpPan.setVisible(true);

                        UILabel value = (UILabel)hpPan.getChildByName("value");
                        if (value != null) {
                            // Max HP is computed by SpiritInfoUI from the selected spirit.
                            int hp = SpiritInfoUI.getSpiritMaxHp(userSpirit);

                            value.setText(""+hp);
                        }

                        hpPan.lockSize();
                    }

                    // 攻撃力
                    UIPanel attackPan = (UIPanel) parametersList.getChildByName("attackPan");
                    if (attackPan != null) {
                        attackPan.setVisible(true);

                        UILabel value = (UILabel)attackPan.getChildByName("value");
                        value.setText(""+userSpirit.getMax_damage() );
                    }

                    // 属性
                    UIPanel attributePan = (UIPanel) parametersList.getChildByName("attributePan");
                    if (attributePan != null) {
                        attributePan.setVisible(true);

                        long attribute = userSpirit.getSpirit().getAttribute();

                        String text = "";
                        // Any attribute other than the four listed leaves the label empty.
                        if(attribute == UnitInfoAttribute.FIRE.getValue())
                        {
                            text = "火";
                        }
                        else if(attribute == UnitInfoAttribute.WIND.getValue())
                        {
                            text = "風";
                        }
                        else if(attribute == UnitInfoAttribute.LIGHTNING.getValue())
                        {
                            text = "雷";
                        }
                        else if(attribute == UnitInfoAttribute.WATER.getValue())
                        {
                            text = "水";
                        }

                        UILabel value = (UILabel)attributePan.getChildByName("value");
                        value.setText(text);
                    }

                    // タイプ
                    UIPanel typePan = (UIPanel) parametersList.getChildByName("typePan");
                    if (typePan != null) {
                        typePan.setVisible(true);
                        ((UILabel)typePan.getChildByName("value")).setText(userSpirit.getSpirit().getSoulTypeText());
                    }

                    // NEXT
                    UILabel nextPan = (UILabel)parametersList.getChildByName("nextPan").getChildByName("value");
                    if (nextPan != null) {
                        nextPan.setText(SpiritInfoUI.getNextLevelValue(userSpirit));
                    }

                    // ゲージ
                    if (SpiritInfoUI.isLevelCapOver(userSpirit))
                    {
                        SpiritInfoUI.setExpGaugeValue((UIPanel)parametersList.getChildByName("expGauge"), "expGaugeBg", "expGauge", 0f);
                    }
                    else
                    {
                        SpiritLevel exp = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel()+1);
                        SpiritLevel exp2 = SpiritLevelFacade.get().findByUserSpirit(userSpirit.getSpirit(), userSpirit.getLevel());
                        SpiritInfoUI.setupSpiritNextLevelGauge((UIPanel)parametersList.getChildByName("expGauge"), "expGaugeBg", "expGauge", exp, exp2 ,userSpirit);
                    }

                    // SP
                    UILabel spPan = (UILabel) parametersList.getChildByName("spPan").getChildByName("value");
                    // Skill points use the default locale's number grouping, for example 12345
                    // shows as 12,345 in an English locale.
                    spPan.setText("" + NumberFormat.getNumberInstance().format(userSpirit.getSkill_point()));

                    // 説明
                    UIPanel descriptionPanel = (UIPanel) parametersList.getChildByName("descriptionPanel");
                    if (descriptionPanel != null) {
                        UITextBox description = (UITextBox)descriptionPanel.getChildByName("description");
                        if (description != null) {
                            description.setText(userSpirit.getSpirit().getMessage());
                        }
                        descriptionPanel.setVisible(true);
                    }

                    recalculatePosition();
                }
            }
        }

        lockSize();
    }


    /**
     * Resolves the requested mode through setSortButton and re-sorts only when the resolved mode
     * differs from the current one. Rows are reordered in place rather than rebuilt, and then row
     * 0 is selected again.
     */
    private void changeSortMode(DeleteSpiritSortMode srcMode) {
        DeleteSpiritSortMode targetMode = srcMode;

        targetMode = setSortButton(targetMode, "sortLevelButton", DeleteSpiritSortMode.LEVEL_HIGH, DeleteSpiritSortMode.LEVEL_LOW, "レベル(降順)", "レベル(昇順)", SORT_LEVEL_HIGH_ACTION, SORT_LEVEL_LOW_ACTION);

        if (targetMode != sortMode) {
            sortMode = targetMode;

            sortSpiritList();
            updateSpiritTable(false);

            setupAfter();
        }
    }

    /**
     * Returns the mode to apply and updates the named button's selection, caption and action to
     * match it. A request equal to the current sortMode is flipped to the other mode of the pair.
     * Example: with sortMode LEVEL_LOW, a request of LEVEL_LOW becomes LEVEL_HIGH (caption
     * sortMode0Name, action sortMode0Action), and a request of LEVEL_HIGH is kept; either way the
     * next order is high. A request outside the pair deselects the button and leaves its caption
     * and action unchanged.
     */
    private DeleteSpiritSortMode setSortButton(DeleteSpiritSortMode targetMode, String sortButtonName, DeleteSpiritSortMode sortMode0, DeleteSpiritSortMode sortMode1, String sortMode0Name, String sortMode1Name, String sortMode0Action, String sortMode1Action) {
        UILabelButtonEx button = (UILabelButtonEx)getChildByName(sortButtonName);
        if (button != null) {
            if (targetMode == sortMode0 ||
                    targetMode == sortMode1) {

                button.setSelected(true);
            } else {
                button.setSelected(false);
            }

            // ボタンを押す度にソート方法が逆になるようにする。
            if (sortMode == targetMode) {
                if (targetMode == sortMode0) {
                    targetMode = sortMode1;
                } else if (targetMode == sortMode1) {
                    targetMode = sortMode0;
                }
            }

            if (targetMode == sortMode0) {
                button.setCaption(sortMode0Name);
                button.action =  sortMode0Action;

            } else if (targetMode == sortMode1) {
                button.setCaption(sortMode1Name);
                button.action = sortMode1Action;
            }
        }

        // When the button is missing the request is returned without a flip.
        return targetMode;
    }

    /**
     * Ascending master spirit id; explicit comparisons rather than subtraction keep large long ids
     * from overflowing.
     */
    private void sortSpiritId() {
        Collections.sort(selectableSpirits, new Comparator<UserSpirit>()
        {
            public int compare(UserSpirit obj0, UserSpirit obj1)
            {
                long data0 = obj0.getSpirit().getId();
                long data1 = obj1.getSpirit().getId();

                if(data1 < data0)
                {
                    return 1;
                }
                else if(data0 < data1)
                {
                    return -1;
                }

                return 0;
            }
        });
    }

    /**
     * LEVEL_HIGH sorts by level descending; LEVEL_LOW and NONE sort ascending. Example: levels 5,
     * 12, 1 become 12, 5, 1 for high or 1, 5, 12 otherwise.
     */
    private void sortSpiritList() {
        boolean highFlag = false;
        if (sortMode == DeleteSpiritSortMode.LEVEL_HIGH) {
            highFlag = true;
        }

        final boolean finalHighFlag = highFlag;
        Collections.sort(selectableSpirits, new Comparator<UserSpirit>()
        {
            public int compare(UserSpirit obj0, UserSpirit obj1)
            {
                long data0 = obj0.getLevel();
                long data1 = obj1.getLevel();

                if (finalHighFlag) {
                    if(data1 < data0)
                    {
                        return -1;
                    }
                    else if(data0 < data1)
                    {
                        return 1;
                    }
                } else {
                    if(data1 < data0)
                    {
                        return 1;
                    }
                    else if(data0 < data1)
                    {
                        return -1;
                    }
                }

                return 0;
            }
        });
    }

    /**
     * Sorts the table rows with the same key and direction as sortSpiritList, reading each row's
     * spiritLevel data. Both sorts are stable and both lists start in the same order, so rows and
     * entities end up aligned.
     */
    private void sortUITable() {
        boolean highFlag = false;
        if (sortMode == DeleteSpiritSortMode.LEVEL_HIGH) {
            highFlag = true;
        }

        final boolean finalHighFlag = highFlag;

        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        if (tableView != null) {
            Collections.sort(tableView.getItems(), new Comparator<UIComponent>()
            {
                public int compare(UIComponent obj0, UIComponent obj1)
                {
                    long data0 = ((UIData)obj0.getChildByName("spiritLevel")).intValue;
                    long data1 = ((UIData)obj1.getChildByName("spiritLevel")).intValue;

                    if (finalHighFlag) {
                        if(data1 < data0)
                        {
                            return -1;
                        }
                        else if(data0 < data1)
                        {
                            return 1;
                        }
                    } else {
                        if(data1 < data0)
                        {
                            return 1;
                        }
                        else if(data0 < data1)
                        {
                            return -1;
                        }
                    }

                    return 0;
                }
            });
        }
    }

    /**
     * With createChildFlg true the rows are rebuilt from selectableSpirits; with false the
     * existing rows are reordered and renumbered. Either way haveCnt counts the rows handled and
     * the subtitle count is refreshed.
     */
    private void updateSpiritTable(boolean createChildFlg) {
        int haveCnt = 0;
        DLUITableView tableView = (DLUITableView)getChildByName("spiritTableView");
        if (tableView != null) {

            if (createChildFlg) {
                tableView.clearItems();
                unlockSize();

                int index = 0;

                List<UserSpirit> spirits = selectableSpirits;
                for (UserSpirit info : spirits) {
                    addSpiritEntry(tableView, info, index);
                    ++index;
                    ++haveCnt;
                }
                recalculatePosition();
                lockSize();
            } else {
                unlockSize();

                sortUITable();

                List<UIComponent> loadedChilds = tableView.getItems();
                int len = loadedChilds.size();
                UISelectableButton child;
                for (int count = 0; count < len; count++) {
                    child = (UISelectableButton)loadedChilds.get(count);
                    if (child != null) {
                        // Renumbering by position gives each row the name and actions of the
                        // entity now at the same index, which depends on sortUITable ordering rows
                        // like sortSpiritList.
                        child.name = SELECTABLE_SPIRIT_NAME + selectableSpirits.get(count).getId();
                        child.action = SELECT_SPIRIT_ACTION + count;

                        UIButtonEx checkButton = (UIButtonEx)child.getChildByName("checkButton");
                        checkButton.action = CHECK_SPIRIT_ACTION + count;
                    }

                    // サイズを再計算させる
                    child.setCalculateSize(true);
                    child.setVisible(true);

                    ++haveCnt;
                }

                recalculatePosition();
                lockSize();
            }

            // Scrolls back to the top after any rebuild or reorder.
            tableView.resetScrollPointer();
        }

        UISlashParameter num = (UISlashParameter)getChildByName("subTitleWindow").getChildByName("value");
        if (num != null) {
            num.setValue(haveCnt);
            num.setMaxValue(UserCharacterManager.get().getHeldSpiritMax());
        }
    }

    private void deleteSpiritCheck() {
        // Does nothing when no spirit is checked.
        if (deleteSpiritsList.size() == 0) {
            return;
        }

        // Ids are collected fresh here and kept for doDeleteSpirit, which sends the same list
        // after confirmation.
        deleteSpiritIds.clear();
        for (UserSpirit spirit : deleteSpiritsList) {
            deleteSpiritIds.add(spirit.getId());
        }

        CheckDeleteSpiritAPCommand command = new CheckDeleteSpiritAPCommand(deleteSpiritIds);
        if (command != null) {
            // The call blocks until the server answers, and only then is the response type read.
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                final DeleteTradeData delData = command.getDeleteTradeData();
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "SpiritDeleteUI point=" + delData.getPoint() + ", total=" + delData.getTotalPoint());
                }

                // The question quotes the point gain the server reported for this selection. Only
                // a yes answer goes on, showing the loading dialog except on iOS and then
                // deleting.
                StandardDialogDisplayer.get().showQuestionDialog("解奉する事で憑神は消えてしまいます。$選択した憑神を解奉しますか？$$獲得解奉ポイント　" + delData.getPoint() + "ポイント", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
                            if (!BuildManager.get().isIos()) {
                                VirtualManager.get().getDialogDisplayer().showProgressDialog("LoadingDialog", "Loading", "Please wait...");
                            }
                            doDeleteSpirit();
                        }
                    }
                });

            } else {
                String message = "憑神解奉に失敗しました";
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "SpiritDeleteUI DeleteSpiritAPCommand.ResponseType.NG");
                }

                // When present, the server's error message is URL-decoded and replaces the default
                // text.
                if (command.getErrorMessage() != null) {
                    message = DLNetUtil.urlDecode(command.getErrorMessage());
                }
                StandardDialogDisplayer.get().showInformationDialog(message, true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    private void doDeleteSpirit() {
        // Returns early when no ids were collected.
        if (deleteSpiritIds.size() == 0) {
            return;
        }

        final DeleteSpiritAPCommand command = new DeleteSpiritAPCommand(deleteSpiritIds);
        if (command != null) {
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {

                // On success a movie plays first; its completion runnable posts the local updates
                // to the update task's handler instead of running them inside the movie callback.
                PlatformFactory.get()
                               .makeMoviePlayer(true, "movie/3_tsukigami_0730.mp4", new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       OpenGLView.getUpdateTask()
                                                 .getHandler()
                                                 .postRunnable(new Runnable()
                                                 {
                                                     @Override
                                                     public void run()
                                                     {
                                                         final DeleteTradeData delData = command.getDeleteTradeData();
                                                         if (LogUtil.isEnable()) {
                                                             LogUtil.logi(getClass().getSimpleName(),
                                                                          "SpiritDeleteUI point=" +
                                                                          delData.getPoint() + ", total=" +
                                                                          delData.getTotalPoint());
                                                         }
                                                         // Each deleted spirit is removed from the facade
                                                         // with its loaded flag set to false around the
                                                         // removal and back to true afterwards.
                                                         for (UserSpirit spirit : deleteSpiritsList) {
                                                             UserSpiritFacade.get().setLoaded(false);
                                                             UserSpiritFacade.get().removeEntity(spirit);
                                                             UserSpiritFacade.get().setLoaded(true);
                                                         }

                                                         UserCharacter player = UserFacade.get()
                                                                                          .getLocalUser()
                                                                                          .getUsingCharacter();
                                                         if (player != null) {
                                                             // The total from the server replaces the local
                                                             // delete point; createSpiritList then displays it.
                                                             player.setSpiritDeletePoint(delData.getTotalPoint());
                                                         }
                                                         // Passing false keeps the chosen sort order; the
                                                         // rebuild also leaves delete mode and hides the
                                                         // loading dialog.
                                                         createSpiritList(false);
                                                     }
                                                 });

                                   }
                               }).play(false);

            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), "SpiritDeleteUI DeleteSpiritAPCommand.ResponseType.NG");
                }

                // The loading dialog was shown only on non-iOS builds, so it is hidden only there.
                if (!BuildManager.get().isIos()) {
                    VirtualManager.get().getDialogDisplayer().hideProgressDialog("LoadingDialog");
                }
                StandardDialogDisplayer.get().showInformationDialog("憑神解奉に失敗しました", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                        }
                    }
                });
            }
        }
    }

    private void setDoneButtonEnable(boolean enable) {
        // Falls back to a root-level lookup when changeDeleteMode has not yet cached the button.
        if (doneButton == null)
        {
            doneButton = (UILabelButtonEx)getChildByName("doneButton");
        }

        // Enabling restores DONE_ACTION; disabling clears the action so taps match no branch, with
        // a gray caption and no button animation.
        if (enable)
        {
            doneButton.captionTextColor = "white";
            doneButton.setCaption(doneButton.caption);
            doneButton.setButtonAnimeEnable(true);

            doneButton.action = DONE_ACTION;
        }
        else
        {
            doneButton.captionTextColor = "gray";
            doneButton.setCaption(doneButton.caption);
            doneButton.setButtonAnimeEnable(false);

            doneButton.action = "";
        }
    }

    private void showTradeWebView() {
        // Opens the trade page in a web view only when one is not already showing, passing the
        // local player's MMO id and character id.
        if (!DeathLand.getContext().getWebView().isShowing()) {
            String url = PersonalURL.DELETE_SPIRIT_TRADE;
            int mmoId = User.getLocalUser().getMmoPlayerID();
            long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
            DeathLand.getContext().callDialogWebViewWithTransactionId(mmoId, characterId, url, false, true);
        }
    }

    /**
     * Caches the label on first call and shows the point total formatted by UITextFormatUtil.
     */
    public void updateTotalPoint(final long point) {
        if (totalPointLabel == null) {
            totalPointLabel = (UILabel) getChildByName("totalPointPan").getChildByName("value");
        }
        totalPointLabel.setText(UITextFormatUtil.getNumberString(point));
    }

    /**
     * Shifts four row children horizontally from base offsets of 10, 90, 90 and 150; with the
     * delete-mode shift of 60 they become 70, 150, 150 and 210. Nothing moves unless all four
     * children exist.
     */
    private void setParamOffsetX(UIComponent button, int addX) {

        if (button != null) {
            UIImage spiritIconBg = (UIImage) button.getChildByName("spiritIconBg");
            UILabel spiritName = (UILabel) button.getChildByName("spiritName");
            UILabel spiritCostTitle = (UILabel) button.getChildByName("spiritCostTitle");
            UILabel spiritCost = (UILabel) button.getChildByName("spiritCost");


            if (spiritIconBg != null &&
                    spiritName != null &&
                    spiritCostTitle != null &&
                    spiritCost != null) {


                spiritIconBg.offsetX = addX + 10;
                spiritName.offsetX = addX + 90;
                spiritCostTitle.offsetX = addX + 90;
                spiritCost.offsetX = addX + 150;
            }
        }
    }
}
