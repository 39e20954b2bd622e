/*
 * Gives shortcut buttons a shared flashing effect, silent show and hide transitions, and a
 * start-map check. onLoad builds an alpha value, wraps it in a one-element uniform list and looks
 * up an alpha sprite shader. onUpdate then switches that same alpha between fully opaque and fully
 * transparent from the game UI's flash timer. onLoad must run before onUpdate, since alpha starts
 * out null.
 */
package com.veldevo.deathland.ui.goldtree.top.gameui;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class ShortCutButtonBaseUI extends HideNShowUI 
{
	/**
	 * Its second value is what onUpdate changes. Because alphaUniform holds this same pair,
	 * changes made through either reference are seen by both.
	 */
	protected Pair<Integer, Float> alpha = null;
	protected List<Pair<Integer, Float>> alphaUniform = null;
	protected String alphaShader = null;
	
	public ShortCutButtonBaseUI()
	{
	}

	/**************************************************************************
	* 概要：アクション
	**************************************************************************/
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) 
	{
		return false;
	}
	

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn,
			int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) 
	{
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
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public void updateWithCurrentEntities() {
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	public void reconnectUpdate() {
	}

	@Override
	protected void onUnload() {
	}
	
	/**************************************************************************
	* 概要：読み込み
	**************************************************************************/
	@Override
	protected void onLoad() 
	{
		// The first value is 0 and the alpha starts at 0.0 until the first onUpdate sets it.
		alpha = new Pair<Integer, Float>(0, 0.0f);
		alphaUniform = new ArrayList<Pair<Integer, Float>>();
		alphaUniform.add(alpha);
		
		alphaShader = ShaderManager.getShaderName("shaders/spritealpha.vs", "shaders/spritealpha.fs");
	}
	
	/**************************************************************************
	* 概要：更新
	**************************************************************************/
	@Override
	protected void onUpdate()
	{
		// A ratio of 0.6 or below gives alpha 1.0 and anything above gives 0.0, so 0.3 yields 1.0
		// and 0.8 yields 0.0.
		float value = GameUIManager.get().getFlashTimerRatio();
		if(value <= 0.6f)
		{
			alpha.setSecond(1.0f);
		}
		else
		{
			alpha.setSecond(0.0f);
		}
	}
	
	@Override
	protected void onDraw() 
	{
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) 
	{
	}

	@Override
	protected void onSetVisible(boolean visible) 
	{
	}

	@Override
	protected void onReset() 
	{
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) 
	{
	}
	
	/**************************************************************************
	* 概要：SE無しのパターン
	**************************************************************************/
	@Override
	public void customAfterComingInFinished()
	{	
		super.doCustomAfterComingInFinishedWithoutSE();
	}
	
	@Override
	protected void setOutState()
	{
		// Going out likewise uses the base variant without a sound effect.
		super.doSetOutStateWithoutSE();
	}
	
	/**
	 * Returns the current area only when its map master ID equals the configured start-map ID. It
	 * returns null when there is no current world, no current area, or a different map, so callers
	 * must null-check.
	 */
	protected DLArea getStartMapArea()
	{
		DLArea dlArea = null;
		
    	World world = WorldManager.get().getCurrentWorld();
    	if(null != world)
    	{
    		dlArea = (DLArea)world.getCurrentArea();
    		if(null != dlArea)
    		{
    			// スタートマップにいるかをチェックする
    			if(dlArea.getMapMasterID() != SystemProperties.get().getStartMapMasterId())
    			{
    				dlArea = null;
    			}
    		}
    	}
    	
		return dlArea;
	}
}
