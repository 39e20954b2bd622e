/*
 * A dialog that shows the login bonus just received and, on close, tells the player tomorrow's
 * reward. updateAndComeIn stores the received and next rewards in fields, refreshes the window's
 * background, icon and label from them, and then calls comeIn. A close action passes follow-up
 * work to getOutAndRun. That work shows a toast naming the next reward, sends the login bonus
 * screen out and asks the current area to check its beginner dialog.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * ログインボーナス報酬受け取りした時に出るダイアログです。
 */
public class LoginBonusItemDialogUI extends WindowBaseTopUI {

  // ********** メンバ変数 **********

  /**
   * アイテムID
   */
  private long itemId        = 0;

  /**
   * 仲間P
   */
  private long friendPoint   = 0;

  /**
   * お金
   */
  private long money         = 0;

  /**
   * コイン
   */
  private long coin          = 0;

  /**
   * 次回アイテムID
   */
  private long nextItemId    = 0;

  /**
   * 次回仲間P
   */
  private long nextFriendPoint   = 0;

  /**
   * 次回お金
   */
  private long nextMoney         = 0;

  /**
   * 次回コイン
   */
  private long nextCoin          = 0;

  // ********** 更新 **********

  @Override
  public void updateWithCurrentEntities() {
    // A non-zero itemId takes precedence; the point, money and coin fields are read only when no
    // item is set.
    if(itemId != 0){
      Item item = ItemFacade.get().findById(itemId);
      if(item != null){
        // Children are looked up by name under the window component, and a child that is missing
        // is skipped.
        UIImage itemBgImage = (UIImage)getChildByName("window").getChildByName("itemBgImage");
        if(itemBgImage != null){
          itemBgImage.imageDef = item.getIconBgImageDef();
          itemBgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
        }
        UIImage itemIconImage = (UIImage)getChildByName("window").getChildByName("itemIconImage");
        if(itemIconImage != null){
          // スキルアイテムはテクスチャを直接設定する
          if(ItemType.values()[(int) item.getItem_type()] == ItemType.SKILLITEM){
            itemIconImage.setImageTexture(item.getIconImage());
          }else{
            itemIconImage.imageDef = item.getIconImageDef();
            itemIconImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
          }
        }
      }
      UILabel getItemLabel = (UILabel)getChildByName("window").getChildByName("getItemLabel");
      // If findById returns null, the images and the label keep their previous content.
      if(getItemLabel != null && item != null){
        getItemLabel.setText(item.getName() + "獲得！");
        getItemLabel.recalculatePosition();
      }
    }else{
      // Only the first non-zero amount is shown, checked in the order friend points, money, coins;
      // for example friendPoint 0 with money 500 gives the label 500yen獲得！. When all three are
      // zero, the icon definition and the label text stay empty while the background still uses
      // the no-item image.
      String itemBgImageDef = "InterfaceBase.IMG_ID_IBT_ITEM_NON";
      String itemIconImageDef = "";
      String getItemText = "";
      if(friendPoint != 0){
        itemIconImageDef = "InterfaceBase.IMG_ID_SOCIAL_POINT";
        getItemText = friendPoint + "仲間P獲得！";
      }else if(money != 0){
        itemIconImageDef = "ConsumeItemIcon11.IMG_ID_ITEM04";
        getItemText = money + "yen獲得！";
      }else if(coin != 0){
        itemIconImageDef = "ConsumeItemIcon11.IMG_ID_ITEM05";
        getItemText = coin + "コイン獲得！";
      }

      UIImage itemBgImage = (UIImage)getChildByName("window").getChildByName("itemBgImage");
      if(itemBgImage != null){
        itemBgImage.imageDef = itemBgImageDef;
        itemBgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
      }
      UIImage itemIconImage = (UIImage)getChildByName("window").getChildByName("itemIconImage");
      if(itemIconImage != null){
        itemIconImage.imageDef = itemIconImageDef;
        itemIconImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
      }
      UILabel getItemLabel = (UILabel)getChildByName("window").getChildByName("getItemLabel");
      if(getItemLabel != null){
        getItemLabel.setText(getItemText);
        getItemLabel.recalculatePosition();
      }
    }
  }

  @Override
  public boolean onActionPerformed(UIComponent actionComponent) {
    boolean handled = false;
    // Any action whose name starts with closeAction counts as a close; every other action returns
    // false.
    if(actionComponent.action.startsWith("closeAction")){
      getOutAndRun(new Runnable() {
        @Override
        public void run() {
          String getStr = "";
          // The next reward follows the same precedence; a nextItemId not found by ItemFacade
          // leaves the string empty, so no toast appears and the other next values are not tried.
          if(nextItemId != 0){
            Item item = ItemFacade.get().findById(nextItemId);
            if(item != null){
              getStr = item.getName();
            }
          }else if(nextFriendPoint != 0){
            getStr = nextFriendPoint + "仲間P";
          }else if(nextMoney != 0){
            getStr = nextMoney + "yen";
          }else if(nextCoin != 0){
            getStr = nextCoin + "コイン";
          }

          if(getStr.equals("") == false){
            DeathLand.showToast("受け取り完了しました。\n明日は" + getStr + "が貰えます。");
          }
          // The login bonus screen is looked up by its id; only when it exists is the login bonus
          // info told not to show the UI and that screen also sent out.
          LoginBonusUI loginBonusUI = (LoginBonusUI)OnTheSpotLoadUIManager.get().getUI("loginBonusUI");
          if(loginBonusUI != null){
            LoginManager.get().getLoginBonusInfo().setShowUI(false);

            loginBonusUI.getOutAndRun(new Runnable() {
              @Override
              public void run() {
                // Without a current world or area, the beginner dialog check is skipped.
                World world = WorldManager.get().getCurrentWorld();
                DLArea area = null;
                if(world != null){
                  area = (DLArea) world.getCurrentArea();
                }
                if(area != null){

                  // ダイアログを表示してみる
                  area.checkAndShowBeginnerDialog();
                }
              }
            });
          }
        }
      });
      handled = true;
    }
    return handled;
  }

  @Override
  protected void onLoad() {
  }

  @Override
  protected void onUpdate() {
  }

  @Override
  public void onTouchEvent(BsMotionEventWrap event) {
  }

  /**
   * 各種情報を更新して手前に出す。
   */
  public void updateAndComeIn(
      long itemId,
      long friendPoint,
      long money,
      long coin,
      long nextItemId,
      long nextFriendPoint,
      long nextMoney,
      long nextCoin
      ){
    this.itemId        = itemId;
    this.friendPoint   = friendPoint;
    this.money         = money;
    this.coin          = coin;
    this.nextItemId        = nextItemId;
    this.nextFriendPoint   = nextFriendPoint;
    this.nextMoney         = nextMoney;
    this.nextCoin          = nextCoin;
    // The fields are set first because updateWithCurrentEntities reads them, and the refresh runs
    // before comeIn.
    this.updateWithCurrentEntities();
    this.comeIn();
  }
}
