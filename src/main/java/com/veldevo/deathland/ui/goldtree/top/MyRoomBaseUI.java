/*
 * Acts as the base screen of the my room area and otherwise stays inactive: it handles no actions,
 * drops or window buttons. When it becomes visible it starts the shared blur helper's fade-in with
 * an empty completion callback. Its entry-finished and out-state hooks both use the base class's
 * WithoutSE variants instead of the default ones.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class MyRoomBaseUI extends HideNShowUI {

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
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {}

	@Override
	public void onEnterDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onExitDragOver(int dragX, int dragY,
			DragAndDroppable draggingObject) {}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent,
			StateChangedEvent event) {}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {}

	@Override
	public void updateWithCurrentEntities() {	}

	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}

	@Override
	public void onChildAdded(UIComponent child) {}

	@Override
	protected void onUnload() {}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

	@Override
	protected void onUpdate() {}

	@Override
	protected void onDraw() {}

	@Override
	protected void onSetVisible(boolean b) {
		if(b == true) {
			// The fade-in runs only on becoming visible; hiding this screen does not start a
			// fade-out here, and nothing waits for the fade to finish.
			UIBlurHelper.get().fadeIn(new Runnable(){
				@Override
				public void run() {}
			});
		}
	}

	@Override
	protected void onReset() {}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void reconnectUpdate() {
		// Reconnection reuses the entity refresh path, which is empty in this class.
		updateWithCurrentEntities();
	}

	@Override
	public void customAfterComingInFinished() {
		// Finishing entry delegates to the WithoutSE variant of the base class routine.
		doCustomAfterComingInFinishedWithoutSE();
	}

	@Override
	protected void setOutState() {
		// The out state is also set through the WithoutSE variant, matching the entry hook above.
		doSetOutStateWithoutSE();
	}
}
