/*
 * Shows the result of a guild quest for two guilds, with a countdown until the screen is done.
 * updateAndComeIn stores the result data, clears the finish flag, fills both guild windows and the
 * info message list, and then brings the screen in. Each onUpdate advances a timer sized from the
 * "guild_quest_result_interval" system property. It turns the remaining share of that interval
 * into the countdown number and raises the finish flag once the timer ends. Callers poll isFinish
 * to learn this, and most of the other hooks are empty.
 */
package com.veldevo.deathland.ui.goldtree.top.quest;

import com.veldevo.deathland.entity.enumerations.GuildQuestResultStatus;
import com.veldevo.deathland.entity.facade.system.SystemPropertyFacade;
import com.veldevo.deathland.quest.GuildQuestGuildData;
import com.veldevo.deathland.quest.GuildQuestMemberData;
import com.veldevo.deathland.quest.GuildQuestResultData;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UINumberValue;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;

import java.util.List;

public class GuildQuestResultUI extends HideNShowUI {

	/**
	 * Set by updateAndComeIn before updateWithCurrentEntities reads it; the fill methods read it
	 * without a null check, so that order is required.
	 */
	private GuildQuestResultData guildQuestResultData = null;
	/**
	 * Remaining countdown shown in countDownValue, recomputed on every update from the timer's
	 * elapsed ratio.
	 */
	private long restCount = 0;
	private HotTimer countTimer = new HotTimer();

	/**
	 * Becomes true once countTimer finishes and stays true until updateAndComeIn clears it for the
	 * next result.
	 */
	private boolean finish = false;

	@Override
	protected void onLoad() {

	}

	@Override
	protected void onUnload() {

	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {

	}

	@Override
	protected void onUpdate() {
		if(countTimer != null) {
			countTimer.run();

			float interval = SystemPropertyFacade.get().getProperty("guild_quest_result_interval");
			// Remaining part of the interval: with an interval of 10000 and an elapsed ratio of
			// 0.25 this gives 7500.
			restCount = (long)(interval - (interval * countTimer.getElapsedTimeRatio()));
			// Integer division truncates, so 7500 becomes 7, and any remainder under 1000 shows as
			// 0.
			restCount /= 1000;

			updateCountdown();

			if(countTimer.isFinished()) {
				finish = true;
			}
		}
	}

	@Override
	protected void onDraw() {

	}

	@Override
	protected void onSetVisible(boolean visible) {

	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {

		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {

	}

	@Override
	public void onStateChanged(UIComponent stateChangedComponent, StateChangedEvent event) {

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
	public void reconnectUpdate() {

	}

	@Override
	public void updateWithCurrentEntities() {
		// The timer restarts from the same property that onUpdate reads, so each shown result
		// starts its countdown at the full interval.
		countTimer.set((int)SystemPropertyFacade.get().getProperty("guild_quest_result_interval"));

		// Assumes the guild list holds at least two entries; index 0 fills the left window and
		// index 1 the right.
		setupGuildInfo("leftGuildWindow", guildQuestResultData.getGuildList()[0]);
		setupGuildInfo("rightGuildWindow", guildQuestResultData.getGuildList()[1]);

		setupInfoMessage();

		recalculatePosition();
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {

		return false;
	}

	public void updateAndComeIn(GuildQuestResultData data) {
		guildQuestResultData = data;
		finish = false;

		updateWithCurrentEntities();

		comeIn();
	}

	@Override
	public void onChildAdded(UIComponent child) {

	}

	@Override
	protected void onReset() {

	}

	/**
	 * Fills one guild window; each child label is optional and is skipped when it is not found by
	 * name.
	 */
	private void setupGuildInfo(String windowName, GuildQuestGuildData guild) {
		UIDynamicWindow window = (UIDynamicWindow)getChildByName(windowName);
		if(window != null) {
			UILabel result = (UILabel)window.getChildByName("result");
			UILabel guildName = (UILabel)window.getChildByName("guildName");
			UILabel guildLevel = (UILabel)window.getChildByName("guildLevel");
			UILabel prizePoint = (UILabel)window.getChildByName("prizePoint");

			if(result != null) {
				// The status number is used as an index into the enum's declaration order, so it
				// must lie between 0 and values().length - 1.
				result.setText(GuildQuestResultStatus.values()[guild.getStatus()].getLabel());
			}

			if(guildName != null) {
				String gname = guild.getGuildName();
				// Names longer than 10 characters keep their first 9 plus "...": a 12-character
				// name shows as 9 characters and the ellipsis, while a name of exactly 10 is shown
				// whole.
				if (gname.length() > 10) {
					gname = guild.getGuildName().substring(0, 9);
					gname += "...";
				}
				guildName.setText(gname);
			}

			if(guildLevel != null) {
				guildLevel.setText("【部隊レベル】" + UITextFormatUtil.getLevelString(guild.getGuildLevel()));
			}

			if(prizePoint != null) {
				prizePoint.setText("プライズポイント：" + UITextFormatUtil.getNumberString(guild.getPrizePoint()));
			}

			List<GuildQuestMemberData> members = guild.getMemberList();
			// Only three member rows exist, so members past index 2 are not shown, and rows
			// without a member are hidden.
			for(int i=0;i<3;i++) {
				UILabel member = (UILabel)window.getChildByName("member" + i);
				UIPanel pointAddPanel = (UIPanel)window.getChildByName("pointAddPanel" + i);

				// A row is filled or hidden only when both its label and its point panel exist.
				if(member != null && pointAddPanel != null) {
					if(members.size() > i) {
						UILabel addValueLabel = (UILabel)pointAddPanel.getChildByName("valueLabel");
						UIImage icon = (UIImage)pointAddPanel.getChildByName("upIcon");

						member.setVisible(true);
						pointAddPanel.setVisible(true);

						GuildQuestMemberData data = members.get(i);
						// A zero change hides the point panel again right after it was made
						// visible, leaving only the name and current point.
						if (data.getAddPoint() == 0) {
							member.setText(data.getName() + "：" + data.getCurrentPoint());
							pointAddPanel.setVisible(false);
						} else {
							member.setText(data.getName() + "：" + data.getCurrentPoint());
							if (addValueLabel != null && icon != null) {
								icon.setDontParseImageDef(true);
								addValueLabel.setText("" + data.getAddPoint());
								// Positive changes get the up icon and negative ones the down
								// icon; the value label shows the signed number as text.
								if (data.getAddPoint() > 0) {
									icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_SYNTH_UP));
								} else {
									icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_SYNTH_DOWN));
								}
							}
						}
					} else {
						member.setVisible(false);
						pointAddPanel.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the detail list with one white, size-18, west-aligned label per info message, added
	 * in array order.
	 */
	private void setupInfoMessage() {
		UIDynamicWindow detailWindow = (UIDynamicWindow)getChildByName("detailWindow");
		if(detailWindow != null) {
			UIPanel listPanel = (UIPanel)detailWindow.getChildByName("listPanel");
			if(listPanel != null) {
				// Called before any label is added, so whatever it does to the panel happens ahead
				// of the new messages.
				listPanel.unload();

				int len = guildQuestResultData.getInfoMessage().length;
				for(int i=0;i<len;i++) {
					UILabel label = new UILabel();

					label.name = "label";
					label.textSize = 18;
					label.textColor = "white";
					label.zValue = 0.0f;
					label.gravity = Gravity.WEST;
					label.offsetX = 10;

					label.setText(guildQuestResultData.getInfoMessage()[i]);
					listPanel.addSubUI(label);
				}
			}
			// Runs after the labels are added, so layout and scroll position account for the new
			// list length.
			detailWindow.recalculatePosition();
			detailWindow.resetScrollPointer();
		}
	}

	@Override
	protected void onXmlPropertiesSet(UIParser uiParser) {

	}

	private void updateCountdown() {
		UINumberValue countDownValue = (UINumberValue)getChildByName("countDownValue");
		if(countDownValue != null) {
			countDownValue.updateValue(restCount);
		}
	}

	/**
	 * Polled by callers to learn that the countdown has ended; it stays true until the next
	 * updateAndComeIn.
	 */
	public boolean isFinish() {
		return finish;
	}
}
