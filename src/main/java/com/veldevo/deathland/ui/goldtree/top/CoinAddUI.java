/*
 * Shows a small window with a coin-buy button. The "buyAction" action closes this window and opens
 * the billing UI, and every other action goes to the base class. A touch outside the window closes
 * it.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class CoinAddUI extends WindowBaseTopUI {

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean handled = false;
		// Uses an exact match, unlike the prefix match in BuyYenDialogUI.
		if(actionComponent.action.equals("buyAction"))
		{
			// This window closes first. The billing UI is refreshed and shown only if it is
			// registered.
			getOut();
			BillingUI billingUI = (BillingUI)OnTheSpotLoadUIManager.get().getUI("billingUI");
			if(billingUI != null)
			{
				billingUI.updateAndComeIn();
			}
			handled = true;
		}
		else
		{
			handled = super.onActionPerformed(actionComponent);
		}
		
		return handled;
	}
	
    private UIDynamicWindow refWindow = null;
    
    /**
     * onLoad時、Dynamic Windowの参照を取得する。
     */
    @Override
    protected void onLoad() {
    	// The base onLoad runs before the window reference is taken.
    	super.onLoad();

        refWindow = (UIDynamicWindow)getChildByName("window");
    }
    
    @Override
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
        if(UITouchHelper.isTouchOutsideOfComponentArea(touchEvent, refWindow)) {
            getOut();
        }
    }

}
