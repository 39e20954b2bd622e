/*
 * Shows a modal popup with the details of one quest and closes it on any touch-down. A caller
 * passes a quest id and a special-quest flag to updateAndComeIn, which fills the "detailWindow"
 * child and then brings the popup in. Special quests show only their message, while regular quests
 * also show their purpose, money and up to four reward items. The private helpers find each info
 * panel under "listPanel" by name, then show and fill it or hide it. Each frame, onDraw dims the
 * whole screen with the fader shader and onUpdate checks for the touch that dismisses the popup.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.quest.Quest;
import com.veldevo.deathland.entity.entity.quest.SpecialQuest;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.quest.QuestFacade;
import com.veldevo.deathland.entity.facade.quest.SpecialQuestFacade;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UITextBox;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class QuestDetailPopupUI extends HideNShowUI {
	
	/**
	 * The shader name is looked up once, when the popup is constructed, and is reused on every
	 * draw.
	 */
	private String shaderName = ShaderManager.getShaderName("fader", "fader");
	/**
	 * Holds index/value pairs that drawRect passes to the fader shader; they are filled in onLoad.
	 */
	private List<Pair<Integer, Float>> uniforms = new ArrayList<>();
	
	@Override
	protected void onLoad() {
		// Clearing first keeps the list at exactly four entries when onLoad runs more than once.
		uniforms.clear();
		
		// Uniform values for the fader shader, indexed 0..3
		uniforms.add(new Pair<>(Integer.valueOf(0), Float.valueOf(0.7f)));
		// Only index 0 gets a non-zero value (0.7); indices 1 to 3 are zero.
		uniforms.add(new Pair<>(Integer.valueOf(1), Float.valueOf(0f)));
		uniforms.add(new Pair<>(Integer.valueOf(2), Float.valueOf(0f)));
		uniforms.add(new Pair<>(Integer.valueOf(3), Float.valueOf(0f)));
	}
	
	@Override
	protected void onUpdate() {
		// Any touch-down closes the popup
		BsMotionEventWrap event = OpenGLView.getUpdateTask().getTouchSynchronizer().getTouchEvent();
		// The event is null when no touch is pending this frame, so nothing happens.
		if (event != null) {
			if (DLBsTouchSynchronizer.isDownEvent(event.getAction()) == true) {
				getOut();
			}
		}
	}
	
	@Override
	protected void onDraw() {
		// Full-screen faded rectangle behind the popup
		SpriteBatch.get().drawRect(shaderName, 0, 0, -99.5f, VirtualManager.get().getScreenWidth(),
				VirtualManager.get().getScreenHeight(), uniforms);
	}
	
	/**
	 * Nothing is reset here; the only state, the uniform list, is rebuilt on each onLoad.
	 */
	@Override
	protected void onReset() {}
	
	@Override
	protected void onUnload() {}
	
	@Override
	protected void onSetVisible(boolean visible) {}
	
	@Override
	protected void onXmlPropertiesSet(UIParser parser) {}
	
	@Override
	public boolean onActionPerformed(UIComponent origin) {
		return false;
	}
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode orientation) {}
	
	@Override
	public void updateWithCurrentEntities() {}
	
	@Override
	public void onChildAdded(UIComponent child) {}
	
	@Override
	public void onWindowClosed(UIDynamicWindow parentWindow) {}
	
	@Override
	public void onWindowButtonYesPressed(UIDynamicWindow parentWindow) {}
	
	@Override
	public void onWindowButtonNoPressed(UIDynamicWindow parentWindow) {}
	
	@Override
	public void onWindowButtonOkPressed(UIDynamicWindow parentWindow) {}
	
	@Override
	public void reconnectUpdate() {}
	
	@Override
	public boolean onDrop(DragAndDroppable dropped, UIComponent droppedOn,
			int offsetX, int offsetY) {
		return false;
	}
	
	@Override
	public void onEnterDragOver(int offsetX, int offsetY,
			DragAndDroppable dragOverItem) {}
	
	@Override
	public void onDrag(int offsetX, int offsetY, DragAndDroppable dragItem) {}
	
	@Override
	public void onExitDragOver(int offsetX, int offsetY,
			DragAndDroppable dragOverItem) {}
	
	@Override
	public void onStateChanged(UIComponent component, StateChangedEvent reason) {
	}
	
	public void updateAndComeIn(long questId, boolean isSpecialQuest) {
		// The four private helpers below look up this same child and use it without a null check,
		// so they are only called inside the non-null branch.
		UIDynamicWindow detailWindow = (UIDynamicWindow)this.getChildByName("detailWindow");
		
		if (detailWindow != null) {
			if (isSpecialQuest == true) {
				SpecialQuest specialQuest = SpecialQuestFacade.get().findById(questId);
				if (specialQuest != null) {
					UITextBox msgBox = (UITextBox)detailWindow.getChildByName("listPanel")
							.getChildByName("description");
					if (msgBox != null) {
						msgBox.setText(specialQuest.getMessage());
					}
					// Special quests have no target, money or reward data, so those panels are
					// hidden.
					setInfoTextInvisible("targetPanel");
					setInfoTextInvisible("moneyPanel");
					// An item id of 0 makes setRewardItem hide the slot, so all four reward rows
					// disappear.
					setRewardItem("rewardPanel_0", 0, 0);
					setRewardItem("rewardPanel_1", 0, 0);
					setRewardItem("rewardPanel_2", 0, 0);
					setRewardItem("rewardPanel_3", 0, 0);
				}
			} else {
				Quest quest = QuestFacade.get().findById(questId);
				// If no quest matches the id, the panels keep whatever the previous call put in
				// them, but the popup is still shown.
				if (quest != null) {
					UITextBox msgBox = (UITextBox)detailWindow.getChildByName("listPanel")
							.getChildByName("description");
					if (msgBox != null) {
						msgBox.setText(quest.getMessage());
					}
					setInfoTextForTextBox("targetPanel",
							QuestTextUtil.createQuestPurposeText(questId, false));
					// Money uses setInfoText (a label), while the purpose text above uses a text
					// box, which can hold longer text.
					setInfoText("moneyPanel", UITextFormatUtil.getMoneyString(quest.getReward_money()));
					setRewardItem("rewardPanel_0", quest.getReward_item_id_00(),
							quest.getReward_item_num_00());
					setRewardItem("rewardPanel_1", quest.getReward_item_id_01(),
							quest.getReward_item_num_01());
					setRewardItem("rewardPanel_2", quest.getReward_item_id_02(),
							quest.getReward_item_num_02());
					setRewardItem("rewardPanel_3", quest.getReward_item_id_03(),
							quest.getReward_item_num_03());
				}
			}
			// Runs after every panel's visibility and size flag is set, so the layout reflects the
			// panels shown. The scroll pointer is then reset to start the content from its
			// beginning.
			detailWindow.recalculatePosition();
			detailWindow.resetScrollPointer();
		}
		
		// Runs even when "detailWindow" is missing, so the popup always comes in, even if it is
		// empty.
		this.recalculatePosition();
		this.comeIn();
	}
	
	/**
	 * Makes the panel visible and counted in layout, then writes the text into its
	 * "rightPanel/rightLabel" label.
	 */
	private void setInfoText(String targetPanelName, String text) {
		UIDynamicWindow detailWindow = (UIDynamicWindow)this.getChildByName("detailWindow");
		UIPanel targetPanel = (UIPanel)detailWindow.getChildByName("listPanel")
				.getChildByName(targetPanelName);
		if (targetPanel != null) {
			targetPanel.setVisible(true);
			targetPanel.setCalculateSize(true);
			
			UILabel label = (UILabel)targetPanel.getChildByName("rightPanel").getChildByName("rightLabel");
			if (label != null) {
				label.setText(text);
			}
		}
	}
	
	/**
	 * Same as setInfoText, but writes into a text box named "description" inside "rightPanel"
	 * instead of a label.
	 */
	private void setInfoTextForTextBox(String targetPanelName, String text) {
		UIDynamicWindow detailWindow = (UIDynamicWindow)this.getChildByName("detailWindow");
		UIPanel targetPanel = (UIPanel)detailWindow.getChildByName("listPanel")
				.getChildByName(targetPanelName);
		if (targetPanel != null) {
			targetPanel.setVisible(true);
			targetPanel.setCalculateSize(true);
			
			UITextBox textBox = (UITextBox)targetPanel.getChildByName("rightPanel")
					.getChildByName("description");
			if (textBox != null) {
				textBox.setText(text);
			}
		}
	}
	
	/**
	 * Hides the panel and turns off its size calculation so it leaves no gap when the window lays
	 * out.
	 */
	private void setInfoTextInvisible(String targetPanelName) {
		UIDynamicWindow detailWindow = (UIDynamicWindow)this.getChildByName("detailWindow");
		UIPanel targetPanel = (UIPanel)detailWindow.getChildByName("listPanel")
				.getChildByName(targetPanelName);
		if (targetPanel != null) {
			targetPanel.setVisible(false);
			targetPanel.setCalculateSize(false);
		}
	}
	
	/**
	 * For example, an id of 0 hides the slot. A non-zero id that ItemFacade finds shows the item's
	 * name and count, built by QuestTextUtil. A non-zero id with no matching item leaves the panel
	 * as it was.
	 */
	private void setRewardItem(String targetPanelName, long itemId, long itemNum) {
		if (itemId != 0) {
			Item item = ItemFacade.get().findById(itemId);
			if (item != null) {
				String id = QuestTextUtil.createRewardItemText(item.getName(), itemNum);
				setInfoText(targetPanelName, id);
			}
		} else {
			setInfoTextInvisible(targetPanelName);
		}
	}
}
