/*
 * Shows a window listing coin-to-yen offers from the server and lets the player trade coins for
 * yen. updateAndComeIn loads a row template once, fetches the offers with a blocking server
 * command, and rebuilds the window panel with one row per offer before showing the window. Each
 * row's button carries the action "buyAction" plus its row index, and onActionPerformed maps that
 * index back into yenList to get the coin price for buyYen. buyYen either sends the purchase and
 * copies the server's new balances into the coin and money managers, or closes this window and
 * opens the coin-add window. A touch outside the window closes it.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.character.player.UserCoinManager;
import com.veldevo.deathland.character.player.UserMoneyManager;
import com.veldevo.deathland.online.apcommands.money.BuyYenAPCommand;
import com.veldevo.deathland.online.apcommands.money.BuyYenData;
import com.veldevo.deathland.online.apcommands.money.GetYenListAPCommand;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.ArrayList;
import java.util.List;

public class BuyYenDialogUI extends WindowBaseTopUI
{
	/**
	 * Prefix shared by every row button's action; the row index follows it, so the third row's
	 * action is "buyAction2".
	 */
	private static final String BUY_ACTION = "buyAction";
	
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean handled = false;
		if(actionComponent.action.startsWith(BUY_ACTION))
		{
			// The text after the prefix is parsed as the row index, so "buyAction2" gives 2. The
			// index only matches the right offer while yenList still holds the list the rows were
			// built from.
			int index = Integer.parseInt(actionComponent.action.substring(BUY_ACTION.length()));
			buyYen(yenList.get(index).getCoin());
			handled = true;
		}
		
		return handled;
	}
	
	/**
	 * Offers from the latest successful fetch, in the same order as the generated rows. Each
	 * success clears the list and refills it, so list positions match the button actions.
	 */
	private List<BuyYenData> yenList = new ArrayList<BuyYenData>();
	
    /**
     * onLoad時、Dynamic Windowの参照を取得する。
     */
    @Override
    protected void onLoad() {
        {
            UIComponent c;
            c = getChildByName("addonWindow");
            refAddonWindow = (UIDynamicWindow)c;
            // The rows are added to this panel, so onLoad has to run before updateAndComeIn.
            refAddonWindowPanel = (UIPanel)refAddonWindow.getChildByName("panel");
        }
    }
    
    /**
     * 毎フレーム実行される。
     */
    @Override
    protected void onUpdate() {
    }

    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        // Any touch outside the dialog window closes the dialog.
        if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refAddonWindow)) {
            getOut();
        }
    }
    
    private UIPanel loadedTemplate = null;
    private UIDynamicWindow refAddonWindow = null;
    private UIPanel refAddonWindowPanel = null;
    @Override
    public void updateAndComeIn() {
    	// The template is loaded and parsed only on the first show and then reused as the
    	// prototype for every row.
    	if(loadedTemplate == null)
    	{
	        OnTheSpotLoadUIManager osUIMgr = OnTheSpotLoadUIManager.get(); 
	        loadedTemplate = (UIPanel)osUIMgr.loadComponent("UICoinListTemplate.gto");
	        loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
	    	loadedTemplate.load();
    	}
    	
    	{
    		GetYenListAPCommand apCommand = new GetYenListAPCommand();
            if (apCommand != null) {
                // The call waits for the server's reply, so the response type can be read right
                // after it.
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(apCommand);
                // On failure the rows from the last show are kept, an information dialog is shown,
                // and the window does not come in.
                if (apCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                    // 失敗時の処理 ダイアログを出すなど。
                	StandardDialogDisplayer.get().showInformationDialog("リストの取得に失敗しました。", true, new DialogResult() {
     					@Override
     					public void onDialogClosed(DIALOG_RESULT dialogResult) {
     						if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
     						}
       					}
     				});
                } else {
                    // 成功時の処理
                	refAddonWindowPanel.unload();
                	// unload above drops the rows from the previous show, and unlocking lets the
                	// panel size itself to the new row count.
                	refAddonWindowPanel.unlockSize();
                	
                	yenList.clear();
                	yenList.addAll(apCommand.getList());
                	
                	int len = yenList.size();
                	if(len != 0)
                	{
                		for(int i = 0;i < len;i++)
                		{
                			// Each row is a copy of the template. A row whose copy returns null is
                			// skipped, but the other rows keep index i, so their actions still
                			// point at the right offer.
                			UIPanel c = CopyConstructorUtil.<UIPanel>createNewInstance(loadedTemplate);
                			if(c != null)
                			{
                				c.name = "list"+i;
                				UILabelButtonEx coinButton = (UILabelButtonEx)c.getChildByName("button");
                				if(coinButton != null)
                				{
                					coinButton.name = "button"+i;
                					coinButton.action = BUY_ACTION + i;
                					
                					// The button caption shows the offer's coin price and the
                					// value label shows its yen amount.
                					coinButton.setCaption(UITextFormatUtil.getCoinString(yenList.get(i).getCoin()));
                				}
                				{
                					UILabel valueLabel = (UILabel)c.getChildByName("value");
                					valueLabel.setText(UITextFormatUtil.getMoneyString(yenList.get(i).getYen()));
                				}
                				refAddonWindowPanel.addSubUI(c);
                			}
                		}
                	}
                	refAddonWindowPanel.recalculatePosition();
                	
                	// The panel is laid out for the new rows first and only then locked to that
                	// size.
                	refAddonWindowPanel.lockSize();
                	
                    // The window is shown only after a successful fetch and rebuild.
                    this.comeIn();
                }
            }
    	}
    }
    
    private void buyYen(int coin) {
    	// The coin balance is checked locally before anything is sent. With 50 coins and a price
    	// of 100, the else branch runs and the coin-add window opens instead.
    	if(UserCoinManager.get().getCurrentCoin() >= coin)
    	{
        	BuyYenAPCommand apCommand = new BuyYenAPCommand(1, coin);
            if (apCommand != null) {
                MMO1Manager.get().sendCommandAndBlockUntilAnswer(apCommand);
                if (apCommand.getResponseType() != WaitingAPCommand.ResponseType.OK) {
                    // 失敗時の処理 ダイアログを出すなど。
                	StandardDialogDisplayer.get().showInformationDialog("yenの購入に失敗しました。", true, new DialogResult() {
     					@Override
     					public void onDialogClosed(DIALOG_RESULT dialogResult) {
     						if(dialogResult == DIALOG_RESULT.DIALOG_OK) {
     						}
       					}
     				});
                } else {
                	// The balances come from the server's reply and are not computed here. Each
                	// manager's UI is refreshed after its value is set.
                	UserCoinManager.get().setCurrentCoin(apCommand.getCurrentCoin());
                	UserCoinManager.get().updateUI();
                	UserMoneyManager.get().setMoney(apCommand.getCurrentYen());
                	UserMoneyManager.get().updateUI();
                	
                	this.getOut();
                }
            }
    	}
    	else
    	{
    		// The dialog closes first, and the coin-add window is shown from the runnable if that
    		// UI is registered.
    		this.getOutAndRun(new Runnable() { 
				@Override
				public void run() {
					CoinAddUI ui = (CoinAddUI)OnTheSpotLoadUIManager.get().getUI("coinAddUI");
					if(ui != null)
					{
						ui.comeIn();
					}

				}
    		});
    	}
    }
}
