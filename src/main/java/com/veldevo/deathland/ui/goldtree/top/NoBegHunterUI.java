/*
 * A window offering a Facebook invite, which also closes on a touch outside it and then opens the
 * recovery coin UI. onLoad caches the child named window, and onTouchEvent uses it for its
 * outside-touch test, so touches depend on loading having run.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.facebook.FacebookUtil;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.WindowBaseTopUI;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

public class NoBegHunterUI extends WindowBaseTopUI
{
	private UIDynamicWindow refWindow = null;
	
	public NoBegHunterUI ()
	{
		super();
	}

	public boolean onActionPerformed (UIComponent actionComponent) 
	{
		String command = actionComponent.action;

		boolean handled = false;
		// The invite command counts as handled even when Facebook is disabled. In that case the
		// window stays open and nothing else happens.
		if (command.equals("inviteAction"))
        {
			FacebookUtil fu = PlatformFactory.get().getFacebookUtil();
			if (fu.isEnable()) {
				// The window is sent out before the invite-user selection starts.
				getOut();
				
				// Facebookの招待ユーザー選択
				fu.selectInviteUser();
				
			}
            
            handled = true;
        } else {
        	// Any other command is left to WindowBaseTopUI.
        	handled = super.onActionPerformed (actionComponent);
        }

		return handled;
	}
	
	protected void onLoad ()
	{
		super.onLoad();
		refWindow = (UIDynamicWindow) getChildByName("window");
	}

	// ウィンドウ外のタッチで閉じ、回復コインUIを開く
	public void onTouchEvent (BsMotionEventWrap touchEvent)
	{
		if (UITouchHelper.isTouchOutsideOfComponentArea (touchEvent, refWindow))
		{
			// The recovery coin UI opens from getOutAndRun's runnable. If it is not registered,
			// only the exit is requested.
			getOutAndRun (new Runnable () {
				public void run () {
					ActiveRecoveryCoinUI activeRecoveryCoinUI = (ActiveRecoveryCoinUI)OnTheSpotLoadUIManager.get().getUI("activeRecoveryCoinUI");
					if (activeRecoveryCoinUI != null) {
						activeRecoveryCoinUI.updateAndComeIn();
					}
				}
			});
		}
	}
}
