/*
 * Shows a seven-day login bonus calendar and animates today's progress on it. updateAndComeIn
 * fills the count label and each day's reward icon from the bonus detail rows, resets every day
 * panel to its unlit look at the start offset, and then slides the window in. While the window is
 * shown, onUpdate eases the days panel upward. Once the panel arrives, it plays a frame-counted
 * cross-stamp animation on each day in turn, from the first day up to the login counter. After the
 * last stamp, the reward dialog opens or touch-to-close is enabled. showMode turns off the fader
 * background, the chat window toggling and the reward dialog.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.InGameView;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.LoginBonusDetail;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.LoginBonusDataFacade;
import com.veldevo.deathland.entity.facade.item.LoginBonusDetailFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.util.DLMath;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class LoginBonusUI extends HideNShowUI {

	//スライド（初期→終了の位置）
	UIPanel       refDaysPan;
	/**
	 * The slide runs from offset 442 up to 142. onUpdate subtracts up to 300 from the start, which
	 * is exactly the distance between these two values.
	 */
	private final int DAYS_PAN_FIRST_POSY = 442;
    private final int DAYS_PAN_END_POSY = 142;
	//スライド（初期→終了の位置）
	
	//アニメーション間隔
	private final int DAYS_ANIME_INTERVAL = 200;
	//アニメーション間隔
	
	//アニメーションスケールの切り替えカウント
	private final int CROSS_SCALE_END00 = 5;
    /**
     * These are frame-count thresholds for one day's stamp. At count 0 the cross appears. At
     * counts 1 to 5 it shrinks, at 6 to 8 the background grows, and at 9 to 11 it shrinks back. At
     * 11 everything snaps to scale 1.
     */
    private final int CROSS_SCALE_END01 = 8;
    private final int CROSS_SCALE_END02 = 11;
    //アニメーションスケールの切り替えカウント
    
    //フェード
	private List<Pair<Integer,Float>> winUniforms = new ArrayList<Pair<Integer,Float>>();
	/**
	 * Set in onLoad. Together with winUniforms, it draws the full-screen fader rectangle in
	 * onDraw.
	 */
	private String faderShader = "";
	//フェード
	
	//各種フラグ
	private HotTimer imageMoveTimer = new HotTimer();
	/**
	 * Goes true only when the final stamp finishes with no reward to show. It then stops the
	 * per-frame stamp updates and lets a down touch close the window.
	 */
	private boolean touchEnable = false;
    private boolean slideEnd = false;
    /**
     * Read on every path, so set it through setShowMode before calling updateAndComeIn.
     */
    private boolean showMode = false;
    
    //各種フラグ
    private float imageSpeed;
    /**
     * Counts the frames of the stamp on day currentIndex. setScaleAnimePanel resets it, and it is
     * advanced only in the non-final branch of updateImageAnime.
     */
    private int scaleCount = 0;
    private float bgScale = 0.0f;
    private float crossScale = 0.0f;
    private int currentIndex = 0;
    
    //現在参照している各種image
    UIImage refBgImage;
    UIImage refDayBgImage;
    UIImage refCrossImage;
    
    /**
     * Replaced on every updateWithCurrentEntities that finds a positive bonus id. It is also
     * searched later to find the next day's reward.
     */
    List<LoginBonusDetail> details = new ArrayList<LoginBonusDetail>();
    
    //イメージのパーツ名
    private  String[] imageNameList = new String[] {
    		"firstDayPan",
    		"secondDayPan",
    		"thirdDayPan",
    		"fourthDayPan",
    		"fifthDayPan",
    		"sixthDayPan",
    		"seventhDayPan"
    };
    
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {

	}
	
	@Override
	public void updateWithCurrentEntities() {
		//ログインボーナス更新内容。ここでボーナスで貰っているアイテムの画像を差し替えたりする。
		DLPlayerCharacter plchara = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
		
		// The character row is used without a null check, so it must exist for the playing
		// character.
		UserCharacter chara = CharacterFacade.get().findById(plchara.getCharacterId());
		
		//累積回数更新
		int loginBonusCount = chara.getLogin_bonus_count();
		UIPanel  pan = (UIPanel)getChildByName("countPan");
		UILabel  lab = (UILabel) pan.getChildByName("countNumLabel");
		lab.setText(loginBonusCount + "");
	    
	    //ログインボーナスIDを取得
	    long bonusId;
	    // The current login's bonus id wins; the default id is the fallback. An id of zero or less
	    // leaves details and the icons as they were.
	    if(LoginManager.get().getLoginBonusInfo() != null) {
	        //今回のボーナスID
	        bonusId = LoginManager.get().getLoginBonusInfo().getBonusId();
	    } else {
	        //デフォルトのボーナスID
	        bonusId = LoginBonusDataFacade.get().getDefaultBonusId();
	    }
	    //ログインボーナスIDに振り分けられているデータを取得
	    if (bonusId > 0) {
	        // This empties the previously held list before the reference is replaced by the
	        // facade's result.
	        details.clear();
	        details = LoginBonusDetailFacade.get().findByBonusId(bonusId);

	        for ( LoginBonusDetail detail : details ) {
	            if (LogUtil.isEnable()){
	            	LogUtil.logv(this.getClass().getSimpleName() , "updateWithCurrentEntities detail days:" + detail.getDays() + ", item:" + detail.getItem_01_id() + ", coin:" + detail.getCoin() + ", yen:" + detail.getMoney());
	            }
	            // Day numbers are 1-based, so day 1 maps to index 0 ("firstDayPan"). Rows with
	            // days outside 1 to 7 are skipped.
	            int index = detail.getDays() - 1;
	            if ( (index >= 0) && (index < imageNameList.length) ) {
		            UIImage itemImage  = getItemImage(index);
		            // Only one reward kind sets the icon, in this priority: item, friend point,
		            // money, coin. A row where all four are zero leaves the icon unchanged.
		            if (detail.getItem_01_id() != 0) {
		              //アイテムID指定あり
		              Item item = ItemFacade.get().findById(detail.getItem_01_id());
		              if (item != null) {
		            	  // The stored item type is used as an ordinal into ItemType. Skill items
		            	  // get a texture directly; other items get an image definition that is
		            	  // re-applied through the XML parser.
		            	  ItemType type = ItemType.values()[(int)item.getItem_type()];
		            	  if(type == ItemType.SKILLITEM) {
		            		  itemImage.setImageTexture(item.getIconImage());
		            	  } else {
		            		  itemImage.imageDef = item.getIconImageDef();
		            		  itemImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		            	  }
		              }
		            } else if (detail.getFriend_point() != 0) {
		              //フレンドポイント指定あり
		            	itemImage.imageDef = "InterfaceBase.IMG_ID_SOCIAL_POINT";
		            	itemImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		            	
		            } else if (detail.getMoney() != 0) {
		            	//お金指定有り
		            	itemImage.imageDef = "ConsumeItemIcon11.IMG_ID_ITEM04";
		            	itemImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		            } else if (detail.getCoin() != 0) {
		            	//コイン指定あり
		            	itemImage.imageDef = "ConsumeItemIcon11.IMG_ID_ITEM05";
		            	itemImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		            }
	            }
	        }
	    }
	    // When not in show mode, the window takes exclusive control.
	    if (!showMode) {
	          exclusiveControl = true;
	    } else {
	          exclusiveControl = false;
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
	public void onChildAdded(UIComponent child) {
		
	}

	@Override
	protected void onUnload() {
		
	}

	/**
	 * Uniforms are added only while the list is empty, so a repeated onLoad does not append
	 * duplicates. refDaysPan must be set here before updateAndComeIn, because every day-part
	 * lookup goes through it.
	 */
	@Override
	protected void onLoad() {
        //フェード用のシェーダの読み込み
		faderShader = ShaderManager.getShaderName("fader", "fader");
        
        //背景用のユニフォーム（アルファ、赤、緑、青）
        if (winUniforms.size() == 0) {
            winUniforms.add( new Pair<Integer,Float>(0,0.7f) );
            winUniforms.add( new Pair<Integer,Float>(1 ,0.0f));
            winUniforms.add( new Pair<Integer,Float>(2,0.0f));
            winUniforms.add( new Pair<Integer,Float>(3 ,0.0f));
        }
		//スライド用参照。親で各日付を持っているパネル
		refDaysPan = (UIPanel) getChildByName("daysPan");
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {
		
	}

	@Override
	protected void onUpdate() {
        //表示状態のときだけ更新
		if (isCameIn()) {
			//画像スライドの処理
            if ((refDaysPan != null) && (!slideEnd)) {
                //始点から終点までの移動
                imageMoveTimer.run();
                // The ratio grows with the timer set in setDaysPanAnime. It is eased and scaled by
                // 300. For example, an eased value of 0.5 gives 442 - 150 = 292, and 1.0 gives
                // 142.
                imageSpeed = imageMoveTimer.getElapsedTimeRatio();
                int pos = DAYS_PAN_FIRST_POSY - (int)(300 * DLMath.cubicEase(imageSpeed, 1));
                refDaysPan.setOffsetY(pos);
                refDaysPan.recalculateClippingMargins();
                //終点の指定以上になったら
                if (refDaysPan.offsetY <= DAYS_PAN_END_POSY) {
                    refDaysPan.setOffsetY(DAYS_PAN_END_POSY);
                    refDaysPan.recalculateClippingMargins();
                    slideEnd = true;
                    
                    //アニメーション開始
                    setScaleAnimePanel(0);
                }
            }
            //終了位置にいったあとの処理
            if (slideEnd) {
                // Runs every frame until touchEnable turns on. After the last day,
                // updateImageAnime returns early because the image references are null.
                if (!touchEnable) {
                    updateImageAnime();
                }
            }
		}

	}

	/**
	 * Before touchEnable is set, touches are ignored. This keeps the animation and the reward
	 * dialog from being skipped.
	 */
	@Override
	public void onTouchEvent(BsMotionEventWrap touchEvent) {
		//アニメーションが終わったあとにタッチをしたときの処理
        if (DLBsTouchSynchronizer.isDownEvent(touchEvent.getAction())) {
            if (touchEnable) {
                getOut();
            }
        }

	}

	/**
	 * The fader rectangle covers the virtual screen at depth -99 and is drawn only outside show
	 * mode.
	 */
	@Override
	protected void onDraw() {
        //背景の描画
        if (!showMode) {
        	SpriteBatch spriteBatch = SpriteBatch.get();
            spriteBatch.drawRect(faderShader, 0, 0, -99.0f, VirtualManager.get().getScreenWidth(),
                                 VirtualManager.get().getScreenHeight(), winUniforms);
        }
	}

	@Override
	protected void onSetVisible(boolean visible) {
		
	}

	@Override
	protected void onReset() {
		
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		
	}

	@Override
	public void reconnectUpdate() {
		
	}
	
	/**
	 * Re-enables the chat window that updateAndComeIn disabled, unless in show mode, then lets the
	 * superclass slide the window out.
	 */
	@Override
    public void getOut() {
        if (!showMode) {
            //チャットウィンドウ全体、情報アイコン有効化
            InGameView.setEnableShowChatWindow(true);
        }
        //ウィンドウ消去
        super.getOut();
    }
	
	  public void setShowMode(boolean showMode) {
	        this.showMode = showMode;
	    }

      /**
       * Order matters. Icons and details are loaded first, then the panels and slide state are
       * reset, and only then does the window come in, so onUpdate starts from a fresh state.
       */
      public void updateAndComeIn() {
        if (!showMode) {
            //チャットウィンドウ全体、情報アイコン無効化
            InGameView.setEnableShowChatWindow(false);
        }
        updateWithCurrentEntities();
        setDaysPanAnime();
        //スライドＩＮはSUPERクラスで
        super.comeIn();
	  }
      
      //日付のパネルを移動してリセット
      private void setDaysPanAnime() {
          //スライド初期化
          if (refDaysPan != null) {
              // This resets the slide. The timer is re-armed with DAYS_ANIME_INTERVAL, and both
              // flags are cleared so the slide and the stamps run again.
              refDaysPan.setOffsetY(DAYS_PAN_FIRST_POSY);
              imageMoveTimer.set(DAYS_ANIME_INTERVAL);
              imageSpeed = 0.08f;
              slideEnd   = false;
              touchEnable = false;
              //各日品揃えパーツの初期化
              int len = imageNameList.length;
              for (int i = 0; i < len; i++) {
                  //バツ印消す
                  getCrossImage(i).setVisible(false);
                  UIImage bgImage = getBgImage(i);
                  // The seventh panel uses a different unlit background from days one to six.
                  if (i == len - 1) {
                	  bgImage.imageDef = "InterfaceBase.IMG_ID_LOGINBONUS_BT02";
                  } else {
                	  bgImage.imageDef = "InterfaceBase.IMG_ID_LOGINBONUS_BT01";
                  }
                  bgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
                  //各日の背景も
                  UIImage dayBgImage = getDayBgImage(i);
                  dayBgImage.imageDef = "LoginBonus.IMG_ID_LOGINBONUS_DAY02_BG01";
                  dayBgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
              }
          }
      }
      
      //各日のパーツを得る
      private UIImage getBgImage(int index) {
          // Each of these lookups casts a named child of the day panel. They assume "bgImage",
          // "itemImage", "dayBgImage" and "crossImage" exist under every day panel.
          return (UIImage)refDaysPan.getChildByName(imageNameList[index]).getChildByName("bgImage");
      }
      
      private UIImage getItemImage(int index) {
          return (UIImage)refDaysPan.getChildByName(imageNameList[index]).getChildByName("itemImage");
      }
      
      private UIImage getDayBgImage(int index) {
          return (UIImage)refDaysPan.getChildByName(imageNameList[index]).getChildByName("dayBgImage");
      }

      private UIImage getCrossImage(int index) {
          return (UIImage)refDaysPan.getChildByName(imageNameList[index]).getChildByName("crossImage");
      }
      
      //アニメーションの参照設定
      private void setScaleAnimePanel(int index) {
          // Points the animation at one day's three images and restarts its frame count at 0.
          refBgImage = getBgImage(index);
          refDayBgImage = getDayBgImage(index);
          refCrossImage = getCrossImage(index);
          currentIndex  = index;
          scaleCount = 0;
      }
      
      //ログインボーナス日付のアニメーション
      private void updateImageAnime() {
          // Returns early when there is no login info, a counter of zero, or cleared references.
          // The references are nulled once the last day finishes, so calls after that do nothing.
          if (LoginManager.get().getLoginBonusInfo() == null
              || LoginManager.get().getLoginBonusInfo().getLoginCounter() == 0
              || refBgImage == null || refDayBgImage == null || refCrossImage == null) {
              return;
          }
          //最初のカウントでバツ出現
          if (scaleCount == 0) {
              //バツ出現
              refCrossImage.setVisible(true);
              bgScale = 1.0f;
              crossScale = 1.5f;
              //バツ音出す
              PlatformFactory.get().getSEManager().play(SoundEffects.CROSS_APPEARED);
          } else if (scaleCount <= CROSS_SCALE_END00) {
              //クロスが縮小
              crossScale = 1.5f - (scaleCount * 0.1f);
          } else if (scaleCount <= CROSS_SCALE_END01) {
              crossScale = 1.0f;
              //点灯画像に切り替え
              refBgImage.imageDef = "InterfaceBase.IMG_ID_LOGINBONUS_BT03";
              refBgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
              refDayBgImage.imageDef = "LoginBonus.IMG_ID_LOGINBONUS_DAY02_BG02";
              refDayBgImage.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
              // Count 6 gives about 1.167 and count 8 about 1.5. Count 6 is the first frame past
              // CROSS_SCALE_END00.
              bgScale = 1.0f + ((scaleCount - CROSS_SCALE_END00) * 0.166666f);
     
          } else if (scaleCount <= CROSS_SCALE_END02) {
              //背景パーツが縮小
              bgScale = 1.5f - ((scaleCount - CROSS_SCALE_END01) * 0.166666f);
          }
          // At count 11, all three images return to exactly scale 1. This avoids the rounding left
          // by 0.166666.
          if (scaleCount >= CROSS_SCALE_END02) {
              refBgImage.unlockSize();
              refBgImage.setScale(1, 1);
              refBgImage.lockSize();
              refDayBgImage.unlockSize();
              refDayBgImage.setScale(1, 1);
              refDayBgImage.lockSize();
              refCrossImage.unlockSize();
              refCrossImage.setScale(1, 1);
              refCrossImage.lockSize();
              refBgImage.recalculatePosition();
              refDayBgImage.recalculatePosition();
              refCrossImage.recalculatePosition();

              // Clearing these references makes later calls return early until setScaleAnimePanel
              // sets up the next day.
              refBgImage    = null;
              refDayBgImage = null;
              refCrossImage = null;
              // Days 0 to loginCounter - 1, up to the last panel, are crossed one after another. Each call to
              // setScaleAnimePanel restarts the count at 0 for the next day.
              if (currentIndex + 1 < LoginManager.get().getLoginBonusInfo().getLoginCounter()
                  && currentIndex + 1 < imageNameList.length) {
                  setScaleAnimePanel(currentIndex + 1);
              } else {
                  // In show mode the sequence ends here. No dialog opens, and touchEnable stays
                  // false.
                  if (!showMode) {
                      //アイテム獲得UIのオープン
                      long itemId = LoginManager.get().getLoginBonusInfo().getItemId();
                      long friendPoint = LoginManager.get().getLoginBonusInfo().getAddFriendPoint();
                      long money = LoginManager.get().getLoginBonusInfo().getAddMoney();
                      long coin = LoginManager.get().getLoginBonusInfo().getAddCoin();
                      
                      //ボーナスなしならタッチで閉じられるようにする
                      if ((itemId == 0) && (friendPoint == 0) && (money == 0) && (coin == 0)) {
                          touchEnable = true;

                      } else {
                          long nextItemId = 0;
                          long nextFriendPoint = 0;
                          long nextMoney = 0;
                          long nextCoin = 0;
                          // The next day wraps to 1 when it passes the number of detail rows. For
                          // example, a counter of 7 with 7 rows gives next = 8 > 7, so next = 1.
                          int next = LoginManager.get().getLoginBonusInfo().getLoginCounter() + 1;
                          if (next > details.size()) {
                              next = 1;
                          }
                          // Takes the first row whose day matches. If none matches, all four next
                          // values stay 0.
                          for ( LoginBonusDetail detail : details) {
                              if (next == detail.getDays()) {
                                  nextItemId = detail.getItem_01_id();
                                  nextFriendPoint = detail.getFriend_point();
                                  nextMoney = detail.getMoney();
                                  nextCoin  = detail.getCoin();
                                  break;
                              }
                          }
                          
                          // If the dialog cannot be obtained, no dialog opens and no sound plays.
                          LoginBonusItemDialogUI loginBonusItemDialogUI   = (LoginBonusItemDialogUI)OnTheSpotLoadUIManager.get().getUI("loginBonusItemDialogUI");
                          if (loginBonusItemDialogUI != null) {
                              loginBonusItemDialogUI.updateAndComeIn(itemId, friendPoint, money, coin, nextItemId, nextFriendPoint, nextMoney, nextCoin);
                              //アイテムでました音
                              PlatformFactory.get().getSEManager().play(SoundEffects.GET_LOGIN_BONUS_ITEM);
                          }
                      }
                  }
              }

          } else {
              // Each image is unlocked before scaling and locked again after. The positions are
              // then recalculated so the image scales in place.
              refBgImage.unlockSize();
              refBgImage.setScale(bgScale, bgScale);
              refBgImage.lockSize();
              refDayBgImage.unlockSize();
              refDayBgImage.setScale(bgScale, bgScale);
              refDayBgImage.lockSize();
              refCrossImage.unlockSize();
              refCrossImage.setScale(crossScale, crossScale);
              refCrossImage.lockSize();
              refBgImage.recalculatePosition();
              refDayBgImage.recalculatePosition();
              refCrossImage.recalculatePosition();
              // The count advances only when the count is below 11, so each frame moves the stamp
              // forward by one step.
              scaleCount++;
          }
      }
}
