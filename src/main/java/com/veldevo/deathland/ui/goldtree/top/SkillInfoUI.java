/*
 * Displays information about one skill in a panel that hides toward the right edge. Nearly every
 * lifecycle, drag-and-drop and window-button callback is left empty, so the class reacts only to
 * window close, which slides it out, and to setSkillInfo, which rebuilds the content. setSkillInfo
 * unloads the wnd/mainpanel child and adds a name label and a horizontal row holding an icon. It
 * then applies the standard parser's properties to the new children and loads the panel again.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.HidePreference;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

/**
 * スキル情報を表示するUIです
 */
public class SkillInfoUI extends HideNShowUI {

	public SkillInfoUI() {
		// Fixed at construction, so every instance hides to the right.
		setHidePreference(HidePreference.RIGHT);
	}
	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		return false;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,	UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onEnterDragOver(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onExitDragOver(int x, int y, DragAndDroppable itemDragAndDropped) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,	StateChangedEvent stateChangedEvent) {

	}


	@Override
	public void updateWithCurrentEntities() {

	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onReset() {


	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {


	}


	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	protected void onUnload() {


	}


	@Override
	protected void onUpdate() {

	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
		getOut();
	}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {
	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {
	}


	public void setSkillInfo(Skill skill){

		// Neither lookup is checked, so a missing wnd or mainpanel child throws
		// NullPointerException; the cast also requires mainpanel to be a UIPanel.
		UIPanel mainpanel = (UIPanel)this.getChildByName("wnd").getChildByName("mainpanel");
		// The panel is unloaded before the new children are added and loaded again at the end, so
		// the whole build happens while it is unloaded.
		mainpanel.unload();

		UILabel skillname = new UILabel();
		skillname.name = "skillname";
		skillname.text = skill.getName();
		skillname.textSize =  24;
		skillname.gravity = Gravity.WEST;
		skillname.zValue = -2.0f;


		UIPanel skillinfo = new UIPanel();
        ListLayout layout = new ListLayout();
        layout.orientation = Orientation.HORIZONTAL;
        layout.padding = 5;
        // The row lays out its children horizontally; only the icon is added to it here.
        skillinfo.setContentLayout(layout);


        UIImage icon = new UIImage();
        icon.imageDef = "InterfaceBase.IMG_ID_BT05";
        icon.zValue = -2.0f;
        skillinfo.addSubUI(icon);


		mainpanel.addSubUI(skillname);
		mainpanel.addSubUI(skillinfo);

		// The components were built in code, so their properties are applied through the standard
		// parser before the panel is loaded.
		mainpanel.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
		mainpanel.load();

	}

	@Override
	public void reconnectUpdate() {
		// updateWithCurrentEntities is empty in this class, so reconnecting changes nothing here.
		updateWithCurrentEntities();
	}

	@Override
	public void onXmlPropertiesSet(UIParser parser) {

	}

}
