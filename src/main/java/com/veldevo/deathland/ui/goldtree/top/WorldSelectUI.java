/*
 * Shows a list of worlds as table rows copied from a lazily loaded row template, and lets the
 * player move to another world. setData stores the world array and map exit, and comeIn rebuilds
 * the table through updateWithCurrentEntities before the panel is shown. Each row's name and
 * action end in its world id. onActionPerformed parses that id back, finds the row, reads its
 * status label and asks for confirmation. On yes, a wipe starts, and its onWipeIn callback passes
 * the next world id and the stored exit to the login and quest managers and starts the world
 * switch.
 */
package com.veldevo.deathland.ui.goldtree.top;

import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.entity.entity.map.MapExit;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.online.login.WorldInfo;
import com.veldevo.deathland.online.login.WorldStatus;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.gameui.InformationButtonManager;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class WorldSelectUI extends HideNShowUI {

	/**
	 * Prefix of each row's action string; the world id is appended, so world 7 gives
	 * "worldAction7".
	 */
	public static final String WORLD_ACTION = "worldAction";
	/**
	 * Prefix of each row's component name, used by onActionPerformed to look the row up in the
	 * table with getItemByName.
	 */
	public static final String WORLD_NAME = "world";

	/**
	 * Cached row template, cloned once per world. It is null until the first update and is reset
	 * to null when the screen orientation changes.
	 */
	private UISelectableButton loadedTemplate;
	{
		loadedTemplate = null;
	}

	/**
	 * Starts as an empty array, so an update before setData builds an empty list instead of
	 * failing on null.
	 */
	private WorldInfo[] datas;
	{
		datas = new WorldInfo[0];
	}

	/**
	 * Exit handed to the quest manager when a switch is confirmed. It is read when the wipe
	 * callback runs, not when the dialog opens.
	 */
	private MapExit exit;
	{
		exit = null;
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped,
			UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onDrag(int dragX, int dragY,
			DragAndDroppable draggingObject) {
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
	public void onWindowClosed(UIDynamicWindow window) {
	}

	/**
	 * Only stores the values; the table is rebuilt on the next updateWithCurrentEntities, which
	 * comeIn calls.
	 */
	public void setData(WorldInfo[] datas, MapExit exit) {
		this.datas = datas;
		this.exit = exit;
	}

	@Override
	public void updateWithCurrentEntities() {
		// Loads the template only once. The debug-only status offset is set before load(), so
		// every clone inherits it.
		if (loadedTemplate == null) {
			loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent("UIWorldListTemplate.gto");
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			if (BuildManager.get().isDebugRelease()) {
				UILabel statusLbl = (UILabel) loadedTemplate.getChildByName("statusLbl");
				if (statusLbl != null) {
					statusLbl.offsetX = 184;
				}
			}
			loadedTemplate.load();
		}
		DLUITableView worldListTable = (DLUITableView) getChildByName("worldListTable");
		if (worldListTable != null) {
			// Clears the old rows first, so repeated calls rebuild the list and do not append to
			// it.
			worldListTable.clearItems();
			final int sz = datas.length;
			for (int i=0 ; i<sz ; i++) {
				// Each row is a separate copy, because setWorldInfoCore renames and relabels it
				// per world.
				UISelectableButton template = CopyConstructorUtil.createNewInstance(loadedTemplate);
				int worldInfoId = datas[i].getWorldInfoID();
				String worldName = "ロビーコア" + DLNetUtil.urlDecode(datas[i].getName());
				// Debug builds prefix the id to the name and show raw player counts. Other builds
				// show a coloured status word from getWorldStatus.
				if (BuildManager.get().isDebugRelease()) {
					worldName = worldInfoId + " : " + worldName;
					setWorldInfo(template, worldName, datas[i].getCurPlayers(), datas[i].getMaxPlayers(), 
							worldInfoId == LoginManager.get().getWorldInfoId(), worldInfoId);
				}
				else {
					WorldStatus worldStatus = datas[i].getWorldStatus();
					setWorldInfo(template, worldName, worldStatus, 
							worldInfoId == LoginManager.get().getWorldInfoId(), worldInfoId);
				}
				worldListTable.addItem(template);
			}
			worldListTable.resetScrollPointer();

            //ここのサイズ再計算が必要
            recalculatePosition();

        }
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
	public void reconnectUpdate() {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		boolean handled = true;
		if (actionComponent.action.equals("exitAction")) {
			this.setFunctionalityActive(false);
			getOut();
		}
		else if (actionComponent.action.startsWith(WORLD_ACTION)) {
			// Strips the prefix and parses the rest as the id. A non-numeric suffix would throw
			// NumberFormatException.
			int worldInfoId = Integer.parseInt(actionComponent.action.substring(WORLD_ACTION.length()));
			// Choosing the world the player is already in only logs; no dialog opens.
			if (worldInfoId == LoginManager.get().getWorldInfoId()) {
				if (LogUtil.isEnable()) {
					LogUtil.loge(getClass().getSimpleName(), "world info does not exist for id: "+worldInfoId);
				}
			}
			else {
				DLUITableView worldListTable = (DLUITableView) getChildByName("worldListTable");
				if (worldListTable == null) {
					if (LogUtil.isEnable()) {
						LogUtil.loge(getClass().getSimpleName(), "worldListTable does not exist");
					}
				}
				else {
					// Finds the row by the same name that setWorldInfoCore gave it.
					UISelectableButton button = (UISelectableButton) worldListTable.getItemByName(WORLD_NAME+worldInfoId);
					if (button == null) {
						if (LogUtil.isEnable()) {
							LogUtil.loge(getClass().getSimpleName(), "world"+worldInfoId+" does not exist");
						}
					}
					else {
						UILabel nameLbl = (UILabel) button.getChildByName("nameLbl");
						if (nameLbl == null) {
							if (LogUtil.isEnable()) {
								LogUtil.loge(getClass().getSimpleName(), "nameLbl does not exist");
							}
						}
						else {
							UILabel statusLbl = (UILabel) button.getChildByName("statusLbl");
							if (statusLbl == null) {
								if (LogUtil.isEnable()) {
									LogUtil.loge(getClass().getSimpleName(), "statusLbl does not exist");
								}
							}
							else {
								// Compares against the text that setWorldInfo writes for
								// WorldStatus.FULL. In debug builds the label holds player counts,
								// so this branch is not taken there.
								if (statusLbl.text.equals("一杯")) {
									StandardDialogDisplayer.get().showInformationDialog(
											"「"+nameLbl.text+"」は現在一杯なので、移動できません。", true, new DialogResult() {
										@Override
										public void onDialogClosed(DIALOG_RESULT dialogResult) {
										}
									});
								}
								else {
									DialogResult result = new DialogResult() {
										@Override
										public void onDialogClosed(DIALOG_RESULT dialogResult) {
											if (dialogResult == DIALOG_RESULT.DIALOG_YES) {
												// The switch work is deferred to the wipe's onWipeIn
												// callback. worldInfoId is effectively final, so the
												// anonymous classes can capture it.
												WipeManager.get().start(new WipeInListener() {
													@Override
													public void onWipeIn() {
														InformationButtonManager.get().getOut();
														LoginManager.get().setNextWorldInfoId(worldInfoId);
														// The exit must be set before switchWorld runs,
														// since the switch is what consumes it.
														MultiplayerQuestManager.get().setSwitchWorldExit(exit);
														MultiplayerQuestManager.get().switchWorld(true);
													}
												}, null, true);
											}
										}
									};
									String msg = "「"+nameLbl.text+"」に移動します。よろしいですか?";
									StandardDialogDisplayer.get().showQuestionDialog(msg, false, result);
								}
							}
						}
					}
				}
			}
		}
		else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onChildAdded(UIComponent child) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode screenOrientationMode) {
        // Drops the cached template so the next update loads it again for the new orientation.
        if (loadedTemplate != null) {
            loadedTemplate.unload();
            loadedTemplate = null;
        }
    }

    @Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	@Override
	public void comeIn() {
		// Rebuilds the rows before super.comeIn, so the panel appears with current data.
		updateWithCurrentEntities();
		super.comeIn();
	}

	private void setWorldInfo(UISelectableButton template, String worldName, WorldStatus status, boolean currentWorld, int worldInfoId) {
		setWorldInfoCore(template, worldName, currentWorld, worldInfoId);
    	UILabel statusLbl = (UILabel) template.getChildByName("statusLbl");
    	if (statusLbl != null) {
    		// A status other than the three handled values leaves the label with whatever text and
    		// colour the template had.
    		if (status == WorldStatus.FREE) {
    			statusLbl.textColor = "green";
    			statusLbl.setText("快適");
    		}
    		else if (status == WorldStatus.CROWDED) {
    			statusLbl.textColor = "#ffa500";
    			statusLbl.setText("混雑");
    		}
    		else if (status == WorldStatus.FULL) {
    			statusLbl.textColor = "red";
    			statusLbl.setText("一杯");
    		}
    	}
	}

	private void setWorldInfoCore(UISelectableButton template, String worldName, boolean currentWorld, int worldInfoId) {
		if (template != null) {
			// The name and action set here are what onActionPerformed later parses and looks up.
			// They are set before notifyOnXmlPropertiesSet is called again.
			template.name = WORLD_NAME + worldInfoId;
			template.action = WORLD_ACTION + worldInfoId;
			template.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
			if (nameLbl != null) {
				nameLbl.textColor = "white";
				nameLbl.setText(worldName);
			}
			UILabel currentLbl = (UILabel) template.getChildByName("currentLbl");
			if (currentLbl != null) {
		        if (BuildManager.get().isDebugRelease()) {
					currentLbl.offsetX += 35;
		        }
				// The "current" marker is shown only on the row whose id matches LoginManager's
				// current world.
				currentLbl.setVisible(currentWorld);
			}
		}
	}

	private void setWorldInfo(UISelectableButton template, String worldName, int curPlayers, int maxPlayers, boolean currentWorld, int worldInfoId) {
		setWorldInfoCore(template, worldName, currentWorld, worldInfoId);
    	UILabel statusLbl = (UILabel) template.getChildByName("statusLbl");
    	if (statusLbl != null) {
			statusLbl.offsetX += 30;
			statusLbl.textColor = "white";
			// Pads each count to three characters with underscores: 5 players of 100 gives "__5 /
			// 100".
			statusLbl.setText(fillForNum(curPlayers, 3)+curPlayers+" / "+fillForNum(maxPlayers, 3)+maxPlayers);
    	}
	}

	/**
	 * Returns one underscore for each power of ten below 10^digits that num falls short of. With
	 * digits 3, max is 1000 and comp takes 10 and 100: 5 gives "__", 42 gives "_", 150 gives "".
	 * digits of 1 or less always gives "".
	 */
	private static String fillForNum(final int num, final int digits) {
		String ret;
		if (digits <= 1) {
			ret = "";
		}
		else {
			final int max = (int) Math.pow(10d, digits);
			ret = "";
			for (int comp=10 ; comp<max ; comp*=10) {
				if (num < comp) {
					ret += "_";
				}
			}
		}
		return ret;
	}
}
