/*
 * Provides a shortcut button whose press on "sdCardDeleteAction" asks the platform layer to delete
 * SD card data. It takes the flashing alpha and silent show and hide behaviour from its base
 * class.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;

public class SdCardDeleteButtonUI extends ShortCutButtonBaseUI 
{
	private static final String ACTION_SD_CARD_DELETE		= "sdCardDeleteAction";
	
	/*
	 * コンストラクタ
	 */
	public SdCardDeleteButtonUI()
	{
		// All children are hidden together rather than one by one.
		setHideMode(UIHideNShowComponent.HideMode.MD_RECURSIVE_ALL_AT_ONCE);
	}

	/**************************************************************************
	* 概要：アクション
	**************************************************************************/
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) 
	{
		boolean rc = false;

		// Only this action is handled; every other action returns false.
		if(actionComponent.action.equals(ACTION_SD_CARD_DELETE))
		{	// SDカード削除処理
			PlatformFactory.get().sdCardDelete();
			rc = true;
		}
		
		return rc;
	}
	
	/**************************************************************************
	* 概要：読み込み
	**************************************************************************/
	@Override
	protected void onLoad() 
	{
		// Calling the base onLoad is required, because it creates the alpha pair that the
		// inherited onUpdate writes to every frame.
		super.onLoad();
	}
}
