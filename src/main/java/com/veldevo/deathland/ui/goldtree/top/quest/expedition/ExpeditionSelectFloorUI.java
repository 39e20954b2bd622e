/*
 * Shows the expedition floor-selection screen: it fetches or reuses the floor list from
 * MultiplayerQuestManager, sorts it by difficulty, and fills the "MainPanel" scroll area with one
 * copy of a cached button template for each non-special floor that has at least one quest
 * ExpeditionManager reports as available. Each button's action string carries its floor id;
 * onActionPerformed parses the id back, stores the chosen FloorInfo in ExpeditionManager and hands
 * over to the quest-selection UI. A touch-down outside every child, or confirming the
 * fetch-failure dialog, unloads the list and returns to the target-item UI.
 */
package com.veldevo.deathland.ui.goldtree.top.quest.expedition;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.quest.FloorInfo;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestManager;
import com.veldevo.deathland.quest.expedition.ExpeditionManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIMirrorButton;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ExpeditionSelectFloorUI extends HideNShowUI {

   // Objects
   private static final String QUEST_JOIN_ACTION = "questJoinAction";
   private static final String QUEST_CODE_NORMAL = "N";
   /**
    * Re-entrance guard for updateQuestListUI: set true at the start of a rebuild and cleared at
    * the end, so a nested call skips the rebuild and only resets the scroll pointer.
    */
   private boolean mainUIlock = false;
   /**
    * Replaced on every updateListAndCreateUI and sorted in place; listQuests builds buttons from
    * it and onActionPerformed looks the tapped floor up in it.
    */
   private List<FloorInfo> floorList = null;
   /**
    * Frame counter for re-enabling touch; -1 means idle, and onUpdate only advances it when it is
    * zero or more.
    */
   private int showLoadingDialog = -1;
   /**
    * Template button loaded once and copied per floor; null means it must be loaded again before
    * the next list build.
    */
   private UIMirrorButton loadedTemplate = null;

   @Override
   protected void onLoad() {
   }

   @Override
   protected void onUnload() {

   }

   @Override
   protected void onScreenOrientationChanged(ScreenOrientationMode pNewMode) {
      // The cached template is dropped here so the next updateQuestListUI loads it afresh for the
      // new orientation.
      if (loadedTemplate != null) {
         loadedTemplate.unload();
         loadedTemplate = null;
      }
   }

   @SuppressWarnings("rawtypes")
   @Override
   protected void onUpdate() {
      // Starting from 0, three updates take the counter to 1, 2 and 3; on the third it passes 2,
      // returns to -1 and screen touch is re-enabled.
      if (showLoadingDialog >= 0) {
         showLoadingDialog++;
         if (showLoadingDialog > 2) {
            showLoadingDialog = -1;
            DeathLand.getContext().setScreenTouchable(true);
         }
      }
   }

   @SuppressWarnings("rawtypes")
   @Override
   protected void onDraw() {
   }

   @Override
   protected void onSetVisible(boolean visible) {
      if (visible) {
         // Only showing triggers the blur fade; hiding does nothing here.
         UIBlurHelper.get().fadeIn(null);
      }
   }

   @Override
   public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
   }

   @Override
   public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
   }

   @Override
   public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
   }

   @Override
   protected void onReset() {
   }

   @Override
   protected void onXmlPropertiesSet(UIParser sp) {
   }

   /**
    * クエスト一覧を取得して表示
    *
    */
   public void getQuestListAndComeIn() {
      // The same task is passed in both callback positions of fetchQuestList, so the screen build
      // is reached through either; an empty or null floor list is then what triggers the failure
      // dialog.
      Runnable fadeInTask = new Runnable() {

         @Override
         public void run() {
            updateAndComeIn();
         }
      };

      QuestManager.get().fetchQuestList(false, false, fadeInTask, fadeInTask);
   }

   /**
    * すでに表示されている前提でフェッチ無しでUI生成
    */
   public void comeInWithoutUpdate() {
      updateAndComeIn();
   }

   private void updateAndComeIn() {
      // The "no quest" notice is shown first; listQuests hides it again if it adds at least one
      // floor button.
      getChildByName("noQuestWindow").setVisible(true);
      // 情報更新
      updateListAndCreateUI();
   }

   private void updateListAndCreateUI() {
      this.floorList = MultiplayerQuestManager.get().getFloorList();
      // A null or empty list is treated as a failed fetch: the progress dialog is hidden, an
      // information dialog is shown, and only DIALOG_OK leads back to the target-item UI.
      if (floorList == null || floorList.size() <= 0) {
         // 情報取得失敗
         VirtualManager.get().getDialogDisplayer().hideProgressDialog("questListDialog");
         StandardDialogDisplayer.get().showInformationDialog("作戦情報の取得に失敗しました", true, new DialogResult() {

            @Override
            public void onDialogClosed(DIALOG_RESULT result) {
               if (result == DIALOG_RESULT.DIALOG_OK) {
                  getOutAndRun(new Runnable() {

                     @Override
                     public void run() {
                        // 前の画面に戻る
                        unloadQuestList();
                        ExpeditionSelectTargetItemUI ui = (ExpeditionSelectTargetItemUI) OnTheSpotLoadUIManager
                              .get().getUI("expeditionSelectTargetItemUI");
                        if (ui != null) {
                           ui.updateAndComeIn();
                        }
                     }
                  });
               }
            }
         });
         // Touch is re-enabled right away rather than after the dialog closes, so the dialog
         // itself can be tapped.
         DeathLand.getContext().setScreenTouchable(true);
      } else {
         // The list is built before comeIn so the screen appears already populated.
         updateQuestListUI();
         super.comeIn();
      }
   }

   private void setFloorInfo(UIMirrorButton info, FloorInfo floorInfo) {

      // The component name carries the floor id, making each copied button distinct.
      info.name = "QuestWindow_" + floorInfo.getFloorId();

      // クエスト番号
      UILabel quest_no = (UILabel) info.getChildByName("questTitleWindow").getChildByName("questLevel");
      if (quest_no != null) {
         quest_no.setText(floorInfo.getFloorName());
         quest_no.addRetainCount();
         quest_no.setVisible(true);
      }
      UILabel quest_nameText = (UILabel) info.getChildByName("questTitleWindow").getChildByName("questName");
      if (quest_nameText != null) {
         quest_nameText.setText(floorInfo.getFloorTitle());
         quest_nameText.addRetainCount();
         quest_nameText.setVisible(true);
      }
      // アイコン
      UIImage newIcon = (UIImage) info.getChildByName("newIcon");
      if (newIcon != null) {
         newIcon.setDontParseImageDef(true);

         // Icon choice: a cleared special floor gets the plain clear icon; a cleared normal floor
         // gets it by bonus star count, e.g. 2 stars gives IMG_ID_ICON_QUEST_CLEAR02 and 0 the
         // plain one; star values outside 0 to 3 keep the template's texture; an uncleared floor
         // gets the NEW icon.
         if (floorInfo.isAllQuestClear()) {
            if (floorInfo.isSpecial()) {
               newIcon.setImageTexture(TxtInterfaceBase
                     .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
            } else {
               int star = floorInfo.getBonusStar();
               if (star == 0) {
                  newIcon.setImageTexture(TxtInterfaceBase
                        .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR));
               } else if (star == 1) {
                  newIcon.setImageTexture(TxtInterfaceBase
                        .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR01));
               } else if (star == 2) {
                  newIcon.setImageTexture(TxtInterfaceBase
                        .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR02));
               } else if (star == 3) {
                  newIcon.setImageTexture(TxtInterfaceBase
                        .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_CLEAR03));
               }
            }

         } else {
            newIcon.setImageTexture(TxtInterfaceBase
                  .getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_ICON_QUEST_NEW));
         }
         newIcon.setVisible(true);
      }

      // ボタン情報
      info.action = QUEST_JOIN_ACTION + QUEST_CODE_NORMAL + floorInfo.getFloorId();
   }

   /**
    * Adds a full-width spacer of fixed pixel height to the panel; updateQuestListUI puts 4 above
    * the list and 20 below it.
    */
   private void addDummyPanel(UIPanel panel, int size) {
      UIPanel panelDummy = new UIPanel();
      panelDummy.widthType = "fill_parent";
      panelDummy.heightType = "absolute";
      panelDummy.height = size;
      panelDummy.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
      panelDummy.load();
      panel.addSubUI(panelDummy);
   }

   @Override
   public void onTouchEvent(BsMotionEventWrap me) {
      // 子コントロールの領域内でなければ前の画面に戻る
      if (DLBsTouchSynchronizer.isDownEvent(me.getAction())) {
         // Only a down event outside every child closes the screen; moves and up events are
         // ignored.
         if (!UITouchHelper.isTouchInsideOfChildsComponentArea(me, this)) {
            getOutAndRun(new Runnable() {

               @Override
               public void run() {
                  unloadQuestList();
                  ExpeditionSelectTargetItemUI ui = (ExpeditionSelectTargetItemUI) OnTheSpotLoadUIManager
                        .get().getUI("expeditionSelectTargetItemUI");
                  if (ui != null) {
                     ui.updateAndComeIn();
                  }
               }
            });
         }
      }
   }

   @Override
   public void onChildAdded(UIComponent child) {
   }

   @Override
   public boolean onActionPerformed(UIComponent component) {
      // The id is read from the first character after prefix and code length, e.g.
      // "questJoinActionN12" from index 16 gives "12"; the code character itself is not checked,
      // and a non-numeric suffix makes Long.parseLong throw NumberFormatException.
      if (component.action.startsWith(QUEST_JOIN_ACTION)) {
         // 選択された！

         // 何番のクエストかを取得
         String numStr =
               component.action.substring(QUEST_JOIN_ACTION.length() + QUEST_CODE_NORMAL.length());
         final long no = Long.parseLong(numStr);
         int len = this.floorList.size();
         for (int i = 0; i < len; i++) {
            FloorInfo floor = this.floorList.get(i);
            // The first floor whose id matches is used and the loop stops there.
            if (floor.getFloorId() == no) {
               // クエスト内容取得
               final int index = i;
               // The runnable reads floorList by this index when it runs, so floorList must still
               // hold the same order then for the right floor to be selected.
               getOutAndRun(new Runnable() {

                  @Override
                  public void run() {
                     ExpeditionSelectQuestUI ui = (ExpeditionSelectQuestUI) OnTheSpotLoadUIManager
                           .get().getUI("expeditionSelectQuestUI");
                     if (ui != null) {
                        // The selected floor is stored in ExpeditionManager before the quest UI is
                        // asked to update.
                        ExpeditionManager.get().setSelectedFloorInfo(floorList.get(index));
                        ui.updateAndComeIn();
                     }
                  }
               });
               break;
            }
         }
      }
      // False is returned for every action, handled or not.
      return false;
   }

   @Override
   public void onStateChanged(UIComponent pStateChangedComponent, StateChangedEvent pStateChangedEvent)
   {
   }

   @Override
   public void onWindowClosed(UIDynamicWindow pWindow)
   {
   }

   @Override
   public void updateWithCurrentEntities()
   {
   }

   @Override
   public void reconnectUpdate() {

   }

   @Override
   public boolean onDrop(DragAndDroppable pCurrentFrontDrag, UIComponent pDraggedTarget, int pDragPosX, int pDragPosY)
   {
      return false;
   }

   @Override
   public void onDrag(int pDragPosX, int pDragPosY, DragAndDroppable pCurrentFrontDrag)
   {
   }

   @Override
   public void onEnterDragOver(int pDragPosX, int pDragPosY, DragAndDroppable pCurrentFrontDrag)
   {
   }

   @Override
   public void onExitDragOver(int pDragPosX, int pDragPosY, DragAndDroppable pCurrentFrontDrag)
   {
   }

   private void updateQuestListUI() {

      // ここでクエストリスト作成
      UIPanel mainPanel = (UIPanel) this.getChildByName("MainWindow").getChildByName("MainPanel");

      // ロード中でなければ作成
      if (!this.mainUIlock) {
         this.mainUIlock = true;

         // 一旦アンロード
         mainPanel.unlockSize();
         mainPanel.unload();
         addDummyPanel(mainPanel, 4);

         // 難易度順に
         Collections.sort(this.floorList, new Comparator<FloorInfo>() {
            @Override
            public int compare(FloorInfo fInfo1, FloorInfo fInfo2) {
               return (fInfo2.getDifficulity() < fInfo1.getDifficulity()) ? -1
                     : (fInfo1.getDifficulity() < fInfo2.getDifficulity()) ? 1 : 0;
            }
         });

         // スクロールエリアの中に作成
         if (loadedTemplate == null) {
            // The template is only loaded when none is cached, so repeated rebuilds copy the same
            // loaded instance.
            loadedTemplate =
                  (UIMirrorButton) OnTheSpotLoadUIManager.get().loadComponent(
                        "UIQuestListTemplate.gto");
            loadedTemplate.setDontParseImageDef(true);
            loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
            loadedTemplate.load();
         }

         // Order inside the panel is top spacer, floor buttons, bottom spacer.
         listQuests(mainPanel);

         // 最後にダミを入れる
         addDummyPanel(mainPanel, 20);

         // The panel is loaded, then positions are recalculated, then its size is locked, matching
         // the unlock at the start of the rebuild.
         mainPanel.load();

         recalculatePosition();

         mainPanel.lockSize();
         mainUIlock = false;
      }

      // スクロールポインタリセット
      UIDynamicWindow dwin = (UIDynamicWindow) getChildByName("MainWindow");
      if(dwin != null){
         dwin.resetScrollPointer();
      }
   }

   private void listQuests(UIPanel mainPanel) {
      // ノーマルクエストを表示
      int i = listQuests(mainPanel, 0);

      // 表示できるクエストが無ければ案内を表示
      if (i == 0) {
         getChildByName("noQuestWindow").setVisible(true);
      } else {
         getChildByName("noQuestWindow").setVisible(false);
      }
   }

   /**
    * Returns inID plus the number of buttons added; when ExpeditionManager gives no
    * available-quest set, nothing is added and inID comes back unchanged.
    */
   private int listQuests(UIPanel mainPanel, int inID) {
      int i = inID;

      HashSet<Long> availableQuests = ExpeditionManager.get().getAvailableQuests();
      if (availableQuests != null) {
         for (FloorInfo floorInfo : floorList) {
            // Special floors are never listed here, so the special branch of setFloorInfo is not
            // reached from this path.
            if (!floorInfo.isSpecial()) {
               List<Long> quest_ids = floorInfo.getQuestIds();


               if (quest_ids != null) {
                  boolean isFloorAvailableAndAdd = false;
                  // A floor qualifies as soon as any one of its quest ids is in the available set.
                  for (long quest_id : quest_ids) {
                     if (availableQuests.contains(quest_id)) {
                        isFloorAvailableAndAdd = true;
                        break;
                     }
                  }

                  if (isFloorAvailableAndAdd) {
                     // クエスト始められる
                     UIMirrorButton info = CopyConstructorUtil.createNewInstance(loadedTemplate);
                     if(floorInfo.isHard()){
                        info.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_RED));
                        info.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13_RED));
                     }else{
                        info.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13));
                        info.setSelectTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BT13));
                     }
                     setFloorInfo(info, floorInfo);
                     // The copy is given the parser before being added; it is loaded later with
                     // the whole panel in updateQuestListUI.
                     info.notifyOnXmlPropertiesSet(DLXMLParser.get().getParser());
                     mainPanel.addSubUI(info);
                     i++;
                  }
               }

            }
         }
      }

      return i;
   }

   /**
    * Releases the cached template and unloads the panel's contents; both ways back to the
    * target-item UI call it before switching screens.
    */
   public void unloadQuestList() {
      if (loadedTemplate != null) {
         loadedTemplate.unload();
         loadedTemplate = null;
      }

      UIPanel mainPanel = (UIPanel) this.getChildByName("MainWindow").getChildByName("MainPanel");
      if (mainPanel != null) {
         mainPanel.unload();
      }
   }
}
