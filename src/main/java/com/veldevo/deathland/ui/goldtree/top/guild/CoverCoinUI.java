/*
 * Shows a window that covers the yen needed to create a guild with coins, then either starts guild
 * creation or sends the user to buy coins. updateAndComeIn turns the yen amount into a whole
 * number of coins, writes the amounts into the window's labels and shows the window. Pressing
 * "buyAction" compares the user's coin balance with needCoin. If the balance is enough, this
 * window closes and makeGuildUI creates the guild; otherwise it closes and coinAddUI opens. onLoad
 * must run before updateAndComeIn for the labels to be filled, and a touch outside the window
 * closes it.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.top.CoinAddUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

/**
 * ギルド作成時に使用するYenをスマホのコインで補う機能を持つUIクラスです。.
 *
 */
public class CoverCoinUI extends WindowBaseTopUI {
    
    /**
     * Yen paid for by needCoin coins; because coins are rounded up, this can be more than the
     * amount requested.
     */
    private long needYen = 0;
    /**
     * Whole coins needed to cover the yen; it stays 0 until updateAndComeIn sets it.
     */
    private long needCoin = 0;
    
    /**
     * Set in onLoad; until then it is null, and updateAndComeIn skips the label updates.
     */
    private UIDynamicWindow refWindow = null;

    /** ボタン入力を受け取る処理です */
    @Override
    public boolean onActionPerformed(UIComponent actionComponent){
        if(actionComponent.action.equals("buyAction")){
            // The balance only has to equal needCoin: with needCoin 3 and a balance of 3, guild
            // creation goes ahead.
            if(UserCoinManager.get().getCurrentCoin() >= needCoin){
                this.getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        // ギルド作成コマンドを送信するメソッドを呼び出す.
                        MakeGuildUI makeGuildUI = (MakeGuildUI) OnTheSpotLoadUIManager.get().getUI("makeGuildUI");
                        if (makeGuildUI != null){
                            makeGuildUI.makeGuild();
                        }
                    }
                });
            }else{
                this.getOutAndRun(new Runnable() {
                    @Override
                    public void run() {
                        // コイン購入画面へ遷移.
                        CoinAddUI coinAddUI = (CoinAddUI) OnTheSpotLoadUIManager.get().getUI("coinAddUI");
                        if (coinAddUI != null){
                            coinAddUI.comeIn();
                        }
                    }
                });                        
            }
            // Only "buyAction" is consumed here; every other action goes to the base class.
            return true;
        }
        
        return super.onActionPerformed(actionComponent);
    }

    /** 画面の読み込み時に呼ばれます */
    @Override
    protected void onLoad(){
        super.onLoad();        
        refWindow = (UIDynamicWindow)getChildByName("window");
    }
    
    /** タッチを受け取った際の処理です
     * @param touchEvent タッチイベントに関するデータ
     */
    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent){
        // Touches inside the window are not passed on, so this method only ever closes the UI.
        if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent,refWindow)){
            getOut();
        }
    }
    
    public void updateAndComeIn(long needYenWhenCreateGuild){
        int onePrice = SystemProperties.get().getConversionRatioToYenFromCoin();
        
        // This is ceiling division. With a need of 250 yen and a ratio of 100, 250 % 100 = 50, so
        // needCoin becomes 2 + 1 = 3 and needYen becomes 300. A need of exactly 200 gives 2 coins
        // and 200 yen.
        if(needYenWhenCreateGuild % onePrice==0){
            needCoin = needYenWhenCreateGuild / onePrice;
        }else{
            needCoin = (needYenWhenCreateGuild / onePrice ) + 1;
        }
        
        needYen = needCoin * onePrice;
        
        if(refWindow != null){
            
            UILabel value = (UILabel)refWindow.getChildByName("value");
            if(value != null){
                value.setText(UITextFormatUtil.getMoneyString(needYen));
            }
            
            UILabelButtonEx button = (UILabelButtonEx)refWindow.getChildByName("button");
            if(button != null){
                button.setCaption(UITextFormatUtil.getCoinString(needCoin));
            }
        }
            
        // The window is shown even when refWindow or its labels are missing.
        comeIn();
    }
}
