/*
 * Shows an investment ranking in two tabs. Mode 0 lists ranking entries matched to the local
 * guild's members, and mode 1 lists GuildRankingData entries named by their party member.
 * updateAndComeIn stores both lists, resets the selection and mode, builds the mode 0 table and
 * calls comeIn. The left and right tab buttons switch mode, drop the cached row template and
 * rebuild the table. Each row is made from a template loaded on demand, and row names and action
 * strings encode a row index or character id that onActionPerformed parses back. In mode 0 a guild
 * leader's selection sets up command buttons whose dialogs send blocking server commands and
 * rebuild the table.
 */
package com.veldevo.deathland.ui.goldtree.top.guild;

import com.veldevo.deathland.blacklist.BlackListManager;
import com.veldevo.deathland.character.guild.GuildManager;
import com.veldevo.deathland.character.guild.GuildMember;
import com.veldevo.deathland.character.guild.GuildMemberFlag;
import com.veldevo.deathland.character.guild.GuildMemberRankingData;
import com.veldevo.deathland.character.guild.GuildRankingData;
import com.veldevo.deathland.character.guild.LoginStatus;
import com.veldevo.deathland.entity.entity.level.GuildLevel;
import com.veldevo.deathland.entity.facade.level.GuildLevelFacade;
import com.veldevo.deathland.online.apcommands.guild.GetGuildAllAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildJoinApprovalAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuildRankingAPCommand;
import com.veldevo.deathland.online.apcommands.guild.GuileMemberRemoveAPCommand;
import com.veldevo.deathland.online.apcommands.guild.SubLeaderAppointedAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.component.DLUITableView;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDroppable;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UILabelButtonEx;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.listener.TableTouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.top.StateChangedEvent;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * ギルド投資額ランキング
 */
public class GuildRankingUI extends HideNShowUI {

	/** メンバー選択アクション */
	private static final String MEMBER_ACTION = "memberAction";
	/** サブリーダー任命アクション */
	private static final String SUBLEADER_APPOINTMENT_ACTION = "subleaderAppointmentAction";
	/** メンバー脱退アクション */
	private static final String REMOVE_MEMBER_ACTION = "removeMemberAction";
	/** 参加承認アクション */
	private static final String APPROVE_ACTION = "approveAction";
	/** 参加拒否アクション */
	private static final String DISAGREE_ACTION = "disagreeAction";
	/** メンバー */
	private static final String MEMBER_NAME = "member";

	/**
	 * Row template for the current mode, loaded by checkTemplateLoad and used to make each table
	 * row. Null means the next rebuild loads the template that matches mode, so every mode switch
	 * sets it back to null first.
	 */
	private UISelectableButton loadedTemplate = null;
	private UISelectableButton loadedBattleTemplate = null;

	/**
	 * Command buttons cached in onLoad. selectMemberAction rewrites their captions and action
	 * strings so that a press carries the selected row index, and every use of them is
	 * null-guarded.
	 */
	private UILabelButtonEx leftCommandButton;
	private UILabelButtonEx centerCommandButton;
	private UILabelButtonEx rightCommandButton;
	/**
	 * Looked up again by name at the start of each rebuild, not in onLoad.
	 */
	private DLUITableView memberListTable;

	/** 選択状態（メンバー） */
	private int selectedMemberIndex = -1;
	/** 選択状態 character_id*/
	private long selectCharacterId = -1;
	/** 切り替え用 0:部隊 1:ギルド */
	private int mode = 0;

	/** ギルドメンバー一覧リスト */
	private List<GuildMemberRankingData> guildMemberRankingDataList = new ArrayList<GuildMemberRankingData>();
	/** ギルド投資額一覧リスト */
	private List<GuildRankingData> guildRankingDataList = new ArrayList<GuildRankingData>();

	public GuildRankingUI() {
	}

	@Override
	public void onWindowClosed(UIDynamicWindow window) {
	}

	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		// ret stays true only for row presses; every tab-button and command-button path sets it to
		// false.
		boolean ret = true;
		// Row presses carry the memberAction prefix. The command-button prefixes such as
		// removeMemberAction do not start with memberAction, so they fall through to the else
		// branch.
		if (actionComponent.action.startsWith(MEMBER_ACTION)) {
			// メンバーアクション
			if (mode == 0) {
				// メンバーモード
				long characterId = Long.parseLong(actionComponent.action.substring(MEMBER_ACTION
						.length()));
				// In mode 0 the action suffix is the character id (memberAction123 gives 123),
				// while the row index comes from the name suffix (member4 gives 4), as
				// setMembersRankingData writes them.
				int index = Integer.parseInt(actionComponent.name.substring(MEMBER_NAME.length()));
				// Pressing the character that is already selected does nothing. A new selection
				// clears selectedMemberIndex, so only one of the two selection fields holds a
				// value.
				if (selectCharacterId != characterId) {
					selectCharacterId = characterId;
					selectedMemberIndex = -1;

					// The edit screen is updated only when getUI returns it; a null result skips
					// the update.
					GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI(
							"guildEditUI");
					if (guildEditUI != null) {
						guildEditUI.setGuildMemberInfoAndGuildInfo(characterId);
					}
					// Sets up the command buttons for the member on this row.
					selectMemberAction(index);
				}
			} else if (mode == 1) {
				// ギルドモード
				int index = Integer.parseInt(actionComponent.action.substring(MEMBER_ACTION
						.length()));
				// In mode 1 the action suffix is the row index that setGuildRankingData wrote, and
				// it indexes guildRankingDataList directly; the command buttons are not touched.
				if (selectedMemberIndex != index) {
					selectedMemberIndex = index;
					selectCharacterId = -1;

					GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get().getUI(
							"guildEditUI");
					if (guildEditUI != null) {
						GuildRankingData data = guildRankingDataList.get(index);
						guildEditUI.setOtherPlayerInfo(data.getPartyMember(), data.getEmblemId(),
								data.getGuildLevel());
					}
				}
			}
		} else {
			if (actionComponent.action.equals("leftAction")) {
				// 左ボタンアクション
				leftButtonAction();
			} else if (actionComponent.action.equals("rightAction")) {
				// 右ボタンアクション
				rightButtonAction();
			} else if (actionComponent.action.startsWith(SUBLEADER_APPOINTMENT_ACTION)) {
				// The index parsed from a command-button action is the row index stored by
				// selectMemberAction, e.g. subleaderAppointmentAction3 gives row 3.
				int index = Integer.parseInt(actionComponent.action
						.substring(SUBLEADER_APPOINTMENT_ACTION.length()));
				subLeaderAppointmentAction(index);
			} else if (actionComponent.action.startsWith(REMOVE_MEMBER_ACTION)) {
				int index = Integer.parseInt(actionComponent.action
						.substring(REMOVE_MEMBER_ACTION.length()));
				removeMember(index);
			} else if (actionComponent.action.startsWith(APPROVE_ACTION)) {
				int index = Integer.parseInt(actionComponent.action
						.substring(APPROVE_ACTION.length()));
				approveAction(index);
			} else if (actionComponent.action.startsWith(DISAGREE_ACTION)) {
				int index = Integer.parseInt(actionComponent.action
						.substring(DISAGREE_ACTION.length()));
				disagreeAction(index);
			}
			ret = false;
		}

		return ret;
	}

	@Override
	protected void setGetOutStatus() {
		super.setGetOutStatus();
	}

	@Override
	public boolean onDrop(DragAndDroppable itemDropped, UIComponent droppedOn, int dropX, int dropY) {
		return false;
	}

	@Override
	public void onEnterDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onExitDragOver(int dragX, int dragY, DragAndDroppable draggingObject) {
	}

	@Override
	public void onDrag(int dragX, int dragY, DragAndDroppable draggingObject) {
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
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
		// Only the three command buttons are cached here; memberListTable is fetched again on
		// every rebuild.
		leftCommandButton = (UILabelButtonEx) getChildByName("leftCommandButton");
		centerCommandButton = (UILabelButtonEx) getChildByName("centerCommandButton");
		rightCommandButton = (UILabelButtonEx) getChildByName("rightCommandButton");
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
	protected void onScreenOrientationChanged(ScreenOrientationMode newOrientation) {

		// The cached templates are unloaded and nulled, and checkTemplateLoad then reloads the one
		// for the current mode. Rows already in the table are not rebuilt here, so only later
		// rebuilds use the new template.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
			loadedTemplate = null;
		}

		if (loadedBattleTemplate != null) {
			loadedBattleTemplate.unload();
			loadedBattleTemplate = null;
		}

		checkTemplateLoad();
	}

	@Override
	protected void onReset() {
	}

	@Override
	public void onChildAdded(UIComponent added) {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
	}

	/**
	 * ランキングを更新して表示する
	 * 
	 * @param guildMemberRankingDataList
	 *            ギルドメンバー一覧リスト
	 * @param guildRankingDataList
	 *            ギルドランキングリスト
	 */
	public void updateAndComeIn(List<GuildMemberRankingData> guildMemberRankingDataList,
			List<GuildRankingData> guildRankingDataList) {

		// The lists are held by reference. removeMember and disagreeAction later replace
		// guildMemberRankingDataList with a fresh server list.
		this.guildMemberRankingDataList = guildMemberRankingDataList;
		this.guildRankingDataList = guildRankingDataList;
		// Selection and mode are reset, so the first row counts as a new selection and the mode 0
		// template is used.
		selectedMemberIndex = -1;
		selectCharacterId = -1;
		mode = 0;
		// The cached template may belong to mode 1, so it is dropped and checkTemplateLoad loads
		// the mode 0 template.
		if (loadedTemplate != null) {
			loadedTemplate.unload();
		}
		loadedTemplate = null;

		updateAndComeInAfter();
	}

	private void updateAndComeInAfter() {
		// Row 0 becomes the selected row before the window comes in.
		updateMemberRanking(0);
		comeIn();
	}

	/**
	 * メンバーランキングを更新する
	 * 
	 * @param showMemberIndex 表示するランキングの格納インデックス(0から)
	 */
	private void updateMemberRanking(int showMemberIndex) {
		// Size is unlocked while rows are replaced, then locked again after recalculatePosition.
		unlockSize();
		memberListTable = (DLUITableView) getChildByName("memberListTable");
		if (memberListTable != null) {
			// アイテム解放
			List<UIComponent> items = memberListTable.getItems();
			for (UIComponent ui : items) {
				ui.unload();
			}
			memberListTable.clearItems();

			checkTemplateLoad();

			// An empty member list leaves the table empty and skips selection, so the command
			// buttons keep their previous visibility.
			if (guildMemberRankingDataList.size() > 0) {
				int index = 0;
				List<GuildMember> lists = GuildManager.get().getGuildInfo().getGuildMembers();

				// Rows are built only for ranking entries whose character id matches a current
				// guild member, and index counts only the rows actually added.
				// getGuildMemberFromRankingData counts rows in this same way, so its row index
				// lines up with the rows added here.
				for (GuildMemberRankingData data : guildMemberRankingDataList) {
					for (GuildMember member : lists) {
						if (member.getCharacterId() == data.getCharacterId()) {
							// A new instance is made from the cached template for each row.
							UISelectableButton template = CopyConstructorUtil
									.createNewInstance(loadedTemplate);
							setMembersRankingData(template, member, index, data);
							memberListTable.addItem(template);

							// The row that matches showMemberIndex is selected as it is added. The
							// edit screen is updated only when the character changes, but
							// selectMemberAction always runs, so the buttons follow the member's
							// current flag.
							if (index == showMemberIndex) {

								if (selectCharacterId != member.getCharacterId()) {
									selectCharacterId = member.getCharacterId();
									selectedMemberIndex = -1;

									GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager
											.get().getUI("guildEditUI");
									if (guildEditUI != null) {
										guildEditUI.setGuildMemberInfoAndGuildInfo(member
												.getCharacterId());
									}
								}
								selectMemberAction(index);
							}
							index++;
						}
					}
				}
			}
			// リスト先頭に
			memberListTable.resetScrollPointer();

			// When rows exist and the first row has a non-empty action, the row named member0
			// becomes the table listener's current selection.
			if (memberListTable.getItems().size() != 0) {
				if (!memberListTable.getItems().get(0).action.equals("")) {
					UISelectableButton sel = (UISelectableButton) memberListTable
							.getItemByName("member0");
					((TableTouchListener) memberListTable.getTouchListener())
							.setCurrentSelection(sel);
				}
			}
		}
		recalculatePosition();
		lockSize();

		// Tab state for mode 0: the left tab is shown selected and made inactive, and the right
		// tab stays pressable. updateGuildRanking sets the reverse.
		UILabelButtonEx leftButton = (UILabelButtonEx) getChildByName("leftButton");
		if (leftButton != null) {
			leftButton.setSelected(true);
			leftButton.setActive(false);
		}
		UILabelButtonEx rightButton = (UILabelButtonEx) getChildByName("rightButton");
		if (rightButton != null) {
			rightButton.setSelected(false);
			rightButton.setActive(true);
		}
		// The title is set here as well as in leftButtonAction, because updateAndComeIn and the
		// command handlers reach this method without going through leftButtonAction.
		UILabel titleLabel = (UILabel) getChildByName("titleWindow").getChildByName("titleLabel");
		if (titleLabel != null) {
			titleLabel.setText("投資額(部隊内)");
			titleLabel.recalculatePosition();
		}
	}

	/**
	 * Uses the same rebuild sequence as updateMemberRanking, but adds one row per GuildRankingData
	 * entry with no match against guild members, and row 0 is selected automatically.
	 */
	private void updateGuildRanking() {
		unlockSize();
		memberListTable = (DLUITableView) getChildByName("memberListTable");
		if (memberListTable != null) {
			// アイテム解放
			List<UIComponent> items = memberListTable.getItems();
			for (UIComponent ui : items) {
				ui.unload();
			}
			memberListTable.clearItems();

			checkTemplateLoad();

			// With an empty guild list the table stays empty and no row is selected, so the edit
			// screen keeps what it showed before.
			if (guildRankingDataList.size() > 0) {
				int index = 0;

				for (GuildRankingData data : guildRankingDataList) {
					UISelectableButton template = CopyConstructorUtil
							.createNewInstance(loadedTemplate);
					setGuildRankingData(template, data, index);
					memberListTable.addItem(template);

					// Row 0 is selected only if it is not already the selection. After a mode 0
					// selection selectedMemberIndex is -1, so the edit screen switches to row 0's
					// party member and all command buttons are hidden.
					if (index == 0) {
						if (selectedMemberIndex != 0) {
							selectedMemberIndex = 0;
							selectCharacterId = -1;

							GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager.get()
									.getUI("guildEditUI");
							if (guildEditUI != null) {
								guildEditUI.setOtherPlayerInfo(data.getPartyMember(),
										data.getEmblemId(), data.getGuildLevel());
							}
							setGuildMemberButtonVisible(false, false, false);
						}
					}
					index++;
				}
				// リスト先頭に
				memberListTable.resetScrollPointer();
			}

			if (memberListTable.getItems().size() != 0) {
				if (!memberListTable.getItems().get(0).action.equals("")) {
					UISelectableButton sel = (UISelectableButton) memberListTable
							.getItemByName("member0");
					((TableTouchListener) memberListTable.getTouchListener())
							.setCurrentSelection(sel);
				}
			}
		}
		recalculatePosition();
		lockSize();

		// Tab state for mode 1, the reverse of updateMemberRanking.
		UILabelButtonEx leftButton = (UILabelButtonEx) getChildByName("leftButton");
		if (leftButton != null) {
			leftButton.setSelected(false);
			leftButton.setActive(true);
		}
		UILabelButtonEx rightButton = (UILabelButtonEx) getChildByName("rightButton");
		if (rightButton != null) {
			rightButton.setSelected(true);
			rightButton.setActive(false);
		}
	}

	/**
	 * 部隊内ランキングの行にメンバー情報を設定する
	 * 
	 * @param template
	 * @param member
	 * @param index
	 * @param rankData
	 */
	public static void setMembersRankingData(UISelectableButton template, GuildMember member,
			int index, GuildMemberRankingData rankData) {
		// A null template is ignored. The row name carries the row index and the action carries
		// the character id, and onActionPerformed reads both back in mode 0.
		if (template != null) {
			template.name = MEMBER_NAME + index;
			template.action = MEMBER_ACTION + member.getCharacterId();

			// 順位
			UILabel rankLbl = (UILabel) template.getChildByName("rankLbl");
			if (rankLbl != null) {
				rankLbl.setText(rankData.getRank() + "位");
			}

			// キャラ名
			UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
			// The name is red for a character on the blacklist and white otherwise; the colour is
			// set before the text.
			if (nameLbl != null) {
				// ブラックリストに登録されているキャラクターじゃないかチェックする
				if (BlackListManager.get().isExistInBlackeList(member.getCharacterId())) {
					// 赤色に変更する
					nameLbl.textColor = "#FF0000";
				} else {
					// 白色に変更する
					nameLbl.textColor = "white";
				}
				nameLbl.setText(member.getUserName());
			}

			// アイコン
			UIImage statusIcon = (UIImage) template.getChildByName("statusIcon");
			if (statusIcon != null) {
				setStatusIcon(statusIcon, member);
			}

			// 投資額
			UILabel guildPointLbl = (UILabel) template.getChildByName("guildPointLbl");
			// When getAbolitionGuildPoint() returns 1 the value is formatted as money; any other
			// value formats it as GP. setGuildRankingData follows the same rule.
			if (guildPointLbl != null) {
				// ギルドポイントの廃止
				if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
					//廃止の場合
					guildPointLbl.setText(UITextFormatUtil.getMoneyString(rankData.getGuildPoint()));
				} else {
					//廃止以外の場合
					guildPointLbl.setText(UITextFormatUtil.getGpString(rankData.getGuildPoint()));
				}
			}

			// 最終ログイン
			UILabel netLbl = (UILabel) template.getChildByName("netLbl");
			if (netLbl != null) {

				// Colour precedence: a blacklisted member is gray, then a member waiting approval
				// is red, then an offline member is gray; everyone else keeps the default #FF7005.
				String textColor = "#FF7005";

				if (BlackListManager.get().isExistInBlackedList(member.getCharacterId())) {
					// ブラックリストに登録されていたらオフライン色に設定
					textColor = "gray";
				} else if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
					// 承認待ちは赤色
					textColor = "red";
				} else if (member.getLoginStatus() == LoginStatus.OFF_LINE) {
					textColor = "gray";
				}
				netLbl.textColor = textColor;

				// Text precedence differs from colour: a waiting member shows 承認待ち, an online
				// member shows the short status string, and anyone else shows the time since their
				// last logout.
				if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
					netLbl.setText("承認待ち");
				} else if (member.getLoginStatus() == LoginStatus.ON_LINE) {
					netLbl.setText(member.getLoginStatus().toShortString());
				} else {
					// Elapsed whole minutes, since long division drops seconds, then hours and
					// days as floats. Example: 3180 minutes gives 53.0 hours and about 2.21 days,
					// shown as 2日間; 90 minutes gives 1.5 hours, truncated to 1時間.
					long time = (System.currentTimeMillis() - member.getLastLogoutTime()) / 1000
							/ 60;
					float timeHour = time / 60f;
					float timeDay = timeHour / 24f;

					int day = (int) timeDay;

					if (day >= 1) {
						netLbl.setText(day + "日間");
					} else {
						if (timeHour >= 1) {
							netLbl.setText((long) timeHour + "時間");
						} else {
							// Under one hour the hours keep a fraction, floored at 0.1. For
							// example, 3 minutes gives 0.05 hours, which is raised to 0.1. A
							// logout time later than now gives a negative value, which is also
							// raised to 0.1.
							if (timeHour < 0.1f) {
								timeHour = 0.1f;
							}
							netLbl.setText(UITextFormatUtil.getFloatString(timeHour) + "時間");
						}
					}
				}
			}
		}
	}

	/**
	 * 全体ランキングの行にギルド情報を設定する
	 * 
	 * @param template
	 * @param data
	 * @param index
	 */
	public static void setGuildRankingData(UISelectableButton template, GuildRankingData data,
			int index) {
		// Unlike member rows, both name and action carry the row index, which onActionPerformed
		// uses in mode 1 to index guildRankingDataList.
		if (template != null) {
			template.name = MEMBER_NAME + index;
			template.action = MEMBER_ACTION + index;

			// 順位
			UILabel rankLbl = (UILabel) template.getChildByName("rankLbl");
			if (rankLbl != null) {
				rankLbl.setText(data.getRank() + "位");
			}

			// キャラ名
			UILabel nameLbl = (UILabel) template.getChildByName("nameLbl");
			// The blacklist colouring and the name both come from the entry's party member.
			if (nameLbl != null) {
				// ブラックリストに登録されているキャラクターじゃないかチェックする
				if (BlackListManager.get().isExistInBlackeList(data.getPartyMember().getCharaId())) {
					// 赤色に変更する
					nameLbl.textColor = "#FF0000";
				} else {
					// 白色に変更する
					nameLbl.textColor = "white";
				}
				nameLbl.setText(data.getPartyMember().getUserName());
			}

			// 投資額
			UILabel guildPointLbl = (UILabel) template.getChildByName("guildPointLbl");
			if (guildPointLbl != null) {
				// ギルドポイントの廃止
				if (SystemProperties.get().getAbolitionGuildPoint() == 1) {
					//廃止の場合
					guildPointLbl.setText(UITextFormatUtil.getMoneyString(data.getGuildPoint()));
				} else {
					//廃止以外の場合
					guildPointLbl.setText(UITextFormatUtil.getGpString(data.getGuildPoint()));
				}
			}
		}
	}

	/**
	 * Left empty, so neither this call nor reconnectUpdate refreshes the table.
	 */
	@Override
	public void updateWithCurrentEntities() {
		// 何もしない
	}

	@Override
	public void reconnectUpdate() {
		updateWithCurrentEntities();
	}

	/**
	 * テンプレート読み込み処理
	 */
	private void checkTemplateLoad() {
		// Loads only when nothing is cached, choosing the member or guild template by mode.
		// Callers set loadedTemplate to null when the mode changes; otherwise the previous mode's
		// template would still be used for new rows.
		if (loadedTemplate == null) {

			if (mode == 0) {
				loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent(
						"UIGuildMemberRankingTemplate.gto");
			} else {
				loadedTemplate = (UISelectableButton) OnTheSpotLoadUIManager.get().loadComponent(
						"UIGuildRankingTemplate.gto");
			}
			// XML properties are applied to the template before load() is called on it.
			loadedTemplate.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
			loadedTemplate.load();
		}
	}

	/** 左ボタン(部隊)が押された時のアクション */
	private void leftButtonAction() {
		// Switching to mode 0 drops the cached template so that the rebuild loads the member
		// template, and row 0 is then selected.
		mode = 0;
		if (loadedTemplate != null) {
			loadedTemplate.unload();
		}
		loadedTemplate = null;

		UILabel titleLabel = (UILabel) getChildByName("titleWindow").getChildByName("titleLabel");
		if (titleLabel != null) {
			titleLabel.setText("投資額(部隊内)");
			titleLabel.recalculatePosition();
		}
		updateMemberRanking(0);
	}

	/** 右ボタン(ギルド)が押された時のアクション */
	private void rightButtonAction() {
		// Switching to mode 1 drops the cached template so that the rebuild loads the guild
		// template.
		mode = 1;
		if (loadedTemplate != null) {
			loadedTemplate.unload();
		}
		loadedTemplate = null;

		UILabel titleLabel = (UILabel) getChildByName("titleWindow").getChildByName("titleLabel");
		if (titleLabel != null) {
			titleLabel.setText("投資額(全体)");
			titleLabel.recalculatePosition();
		}
		updateGuildRanking();
	}

	/**
	 * メンバー区分に応じたアイコンを設定
	 * 
	 * @param statusIcon
	 * @param member
	 */
	private static void setStatusIcon(UIImage statusIcon, GuildMember member) {
		// 画像設定
		if (member.getMemberflag() == GuildMemberFlag.MEMBER) {
			statusIcon.setImageTexture(TxtInterfaceBase
					.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_MEMBER));
		} else if (member.getMemberflag() == GuildMemberFlag.LEADER) {
			statusIcon.setImageTexture(TxtInterfaceBase
					.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_LEADER));
		} else if (member.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
			statusIcon.setImageTexture(TxtInterfaceBase
					.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_SUBLEADER));
		} else if (member.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
			statusIcon.setImageTexture(TxtInterfaceBase
					.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUILD_ICON_NOMEMBER));
		}
		// load() runs for every flag; a flag other than the four handled above leaves the previous
		// texture in place.
		statusIcon.load();
	}

	/**
	 * メンバーが選択された時の処理
	 * @param index
	 */
	private void selectMemberAction(int index) {
		// Turns the row index into a guild member in the same way the rows were built, and
		// compares it with the local player's character id.
		GuildMember selectedMember = getGuildMemberFromRankingData(index);
		long characterId = User.getLocalUser().getPlayingCharacter().getCharacterId();
		if (selectedMember != null) {
			// Only a guild leader gets command buttons. A non-leader who is not waiting to join
			// sees all three hidden. A player waiting to join leaves the buttons as they were, and
			// so does a leader selecting a member whose flag is none of the three handled below.
			if (GuildManager.get().isGuildLeader()) {
				// ギルドマスターか
				if (selectedMember.getCharacterId() == characterId) {
					// 自分自身は処理しない
					setGuildMemberButtonVisible(false, false, false);
				} else if (selectedMember.getMemberflag() == GuildMemberFlag.SUB_LEADER) {
					// サブリーダーが選択された場合
					setGuildMemberButtonVisible(false, true, false);

					if (centerCommandButton != null) {
						centerCommandButton.setCaption("脱退させる");
						// A sub-leader gets only the removal command, on the centre button. The
						// action suffix is this row index, e.g. removeMemberAction2.
						centerCommandButton.action = REMOVE_MEMBER_ACTION + index;
					}
				} else if (selectedMember.getMemberflag() == GuildMemberFlag.MEMBER) {
					// メンバーが選択された場合
					setGuildMemberButtonVisible(true, false, true);

					// An ordinary member gets appointment on the left and removal on the right.
					if (leftCommandButton != null) {
						leftCommandButton.setCaption("サブリーダー任命");
						leftCommandButton.action = SUBLEADER_APPOINTMENT_ACTION + index;
					}

					if (rightCommandButton != null) {
						rightCommandButton.setCaption("脱退させる");
						rightCommandButton.action = REMOVE_MEMBER_ACTION + index;
					}
				} else if (selectedMember.getMemberflag() == GuildMemberFlag.WAITING_APPROVAL) {
					// 承認待ちが選択された場合
					setGuildMemberButtonVisible(true, false, true);

					// An applicant gets approve on the left and reject on the right.
					if (leftCommandButton != null) {
						leftCommandButton.setCaption("承認する");
						leftCommandButton.action = APPROVE_ACTION + index;
					}

					if (rightCommandButton != null) {
						rightCommandButton.setCaption("承認しない");
						rightCommandButton.action = DISAGREE_ACTION + index;
					}
				}
			} else if (GuildManager.get().isWaitingJoin()) {
				// 承認待ち
			} else {
				// それ以外
				setGuildMemberButtonVisible(false, false, false);
			}
		}
	}

	private void setGuildMemberButtonVisible(boolean leftVisible, boolean centerVisible,
			boolean rightVisible) {
		// Each button is null-guarded, since onLoad may not have found it.
		if (leftCommandButton != null) {
			leftCommandButton.setVisible(leftVisible);
		}
		if (centerCommandButton != null) {
			centerCommandButton.setVisible(centerVisible);
		}
		if (rightCommandButton != null) {
			rightCommandButton.setVisible(rightVisible);
		}
	}

	private GuildMember getGuildMemberFromRankingData(int index) {
		// The index is a row index, counted only over ranking entries that have a matching
		// current guild member, as updateMemberRanking builds the rows. The method returns null
		// when no such row exists, and callers then do nothing.
		List<GuildMember> members = GuildManager.get().getGuildInfo().getGuildMembers();
		// row counts matches only. With ranking entries A, B and C where B has no current member,
		// row 0 is A and row 1 is C.
		int row = 0;
		for (GuildMemberRankingData rankingData : guildMemberRankingDataList) {
			for (GuildMember member : members) {
				if (member.getCharacterId() == rankingData.getCharacterId()) {
					if (row == index) {
						return member;
					}
					row++;
				}
			}
		}
		return null;
	}

	private void subLeaderAppointmentAction(final int index) {
		// The member is looked up again from the row index when the button is pressed, not stored
		// at selection time.
		final GuildMember selectedMember = getGuildMemberFromRankingData(index);

		if (selectedMember != null) {
			// If no guild level record is found, the sub-leader limit check is skipped and the
			// confirmation is shown directly.
			GuildLevel guildLevel = GuildLevelFacade.get().findById(
					GuildManager.get().getGuildInfo().getGuildLevel());
			if (guildLevel != null) {
				if (LogUtil.isEnable()) {
					LogUtil.logi(getClass().getSimpleName(),
							"getSubLeaderNum()=" + GuildManager.get().getGuildInfo().getSubLeaderNum() + " >= getLimit_sub_leader()=" + guildLevel.getLimit_sub_leader());
				}
				// At or over the limit, the dialog explains it and the method returns without
				// asking; e.g. 2 sub-leaders with a limit of 2 is refused.
				if (GuildManager.get().getGuildInfo().getSubLeaderNum() >= guildLevel
						.getLimit_sub_leader()) {
					// サブリーダーが上限
					StandardDialogDisplayer
							.get()
							.showInformationDialog(
									"サブリーダー数が上限に達しているため" + "$"
											+ "任命できませんでした。", true, new DialogResult() {
								@Override
								public void onDialogClosed(DIALOG_RESULT dialogResult) {
									switch (dialogResult) {
									case DIALOG_OK:
										break;
									default:
										break;
									}
								}
							});
					return;
				}
			}

			// The confirmation callback captures selectedMember and index, so a later update uses
			// the row chosen when the button was pressed.
			StandardDialogDisplayer.get().showQuestionDialog(
					"サブリーダーに任命します。" + "$" + "よろしいですか？" + "$", true,
					new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							switch (dialogResult) {
							case DIALOG_YES: {
								SubLeaderAppointedAPCommand command = new SubLeaderAppointedAPCommand(
										selectedMember.getUserId());
								if (command != null) {
									// Blocks until the server answers, and the response type is
									// read only afterwards.
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
									if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
										// サブリーダー任命成功

										selectedMember.setMemberflag(GuildMemberFlag.SUB_LEADER
												.toInteger());
										// The local flag is set to sub-leader before the rebuild,
										// so the row keeps its index and selectMemberAction shows
										// the sub-leader layout with only the removal button.
										updateMemberRanking(index);

										StandardDialogDisplayer.get().showInformationDialog(
												"サブリーダーに任命しました" + "$", true,
												new DialogResult() {
													@Override
													public void onDialogClosed(
															DIALOG_RESULT dialogResult) {
														switch (dialogResult) {
														case DIALOG_OK:
															break;
														default:
															break;
														}
													}
												});
									} else {
										// サブリーダー任命失敗
										if (LogUtil.isEnable()) {
											LogUtil.logw(getClass().getSimpleName(),
													"SubLeaderAppointedAPCommand.ResponseType.NG");
										}

										// On failure the local flag and the table are left
										// unchanged.
										StandardDialogDisplayer.get().showInformationDialog(
												"サブリーダー任命に失敗しました", true,
												new DialogResult() {
													@Override
													public void onDialogClosed(
															DIALOG_RESULT dialogResult) {
														switch (dialogResult) {
														case DIALOG_OK:
															break;
														default:
															break;
														}
													}
												});
									}
								}
							}
								break;
							case DIALOG_NO:
								break;
							default:
								break;
							}
						}
					});
		}
	}

	private void removeMember(int index) {
		final GuildMember selectedMember = getGuildMemberFromRankingData(index);

		if (selectedMember != null) {
			// The name is captured for both the confirmation text and the success message.
			final String name = selectedMember.getUserName();
			StandardDialogDisplayer.get().showQuestionDialog(
					name + "さんを部隊から脱退させますか？" + "$", true, new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							switch (dialogResult) {
							case DIALOG_YES: {
								// Removal is keyed by the member's guild id and user id.
								GuileMemberRemoveAPCommand command = new GuileMemberRemoveAPCommand(
										selectedMember.getGuildId(), selectedMember.getUserId());
								if (command != null) {
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
									if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
										// 脱退成功
										GuildManager.get().getGuildInfo()
												.clearGuildMember(selectedMember.getUserId());
										// The member is cleared from the local guild info before
										// the ranking is fetched again. updateMemberRanking
										// matches ranking entries against that local member list,
										// so the removed member gets no row even if the server
										// still lists them.
										GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager
												.get().getUI("guildEditUI");
										if (guildEditUI != null) {
											guildEditUI
													.setGuildMemberInfo(User
															.getLocalUser()
															.getPlayingCharacter()
															.getCharacterId());
											guildEditUI.updateGuildInfo();
										}
										GuildRankingAPCommand guildRankingAPCommand = new GuildRankingAPCommand(
												GuildManager.get().getGuildId());
										if (guildRankingAPCommand != null) {
											MMO1Manager
													.get()
													.sendCommandAndBlockUntilAnswer(
															guildRankingAPCommand);
											// Only guildMemberRankingDataList is replaced, and
											// guildRankingDataList keeps its earlier contents. The
											// table is rebuilt with row 0 selected because the
											// removed row's index no longer fits.
											if (guildRankingAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
												// ギルドランキング情報の取得に成功
												guildMemberRankingDataList = guildRankingAPCommand
														.getGuildMemberRankingDataList();
												updateMemberRanking(0);

												StandardDialogDisplayer
														.get()
														.showInformationDialog(
																name
																		+ "さんを部隊から脱退させました。"
																		+ "$",
																true,
																new DialogResult() {
																	@Override
																	public void onDialogClosed(
																			DIALOG_RESULT dialogResult) {
																		switch (dialogResult) {
																		case DIALOG_OK:
																			break;
																		default:
																			break;
																		}
																	}
																});
											} else {
												// If the ranking fetch fails, the local removal
												// stands but the table is not rebuilt and still
												// shows the old rows.
												StandardDialogDisplayer
														.get()
														.showInformationDialog(
																"部隊序列情報の取得に失敗しました。",
																true,
																new DialogResult() {
																	@Override
																	public void onDialogClosed(
																			DIALOG_RESULT dialogResult) {
																		switch (dialogResult) {
																		case DIALOG_OK:
																			break;
																		default:
																			break;
																		}
																	}
																});
											}
										}
									} else {
										// 脱退失敗
										StandardDialogDisplayer.get().showInformationDialog(
												"部隊脱退に失敗しました。" + "$", true,
												new DialogResult() {
													// This failure dialog's callback ignores the result.
													@Override
													public void onDialogClosed(
															DIALOG_RESULT dialogResult) {
													}
												});
									}
								}
							}
								break;
							case DIALOG_NO:
								break;
							default:
								break;
							}
						}
					});
		}
	}

	private void approveAction(final int index) {
		// 部隊メンバーの承認
		final GuildMember selectedMember = getGuildMemberFromRankingData(index);
		
		if (selectedMember != null) {
			
			// The member limit check is skipped when no guild level record is found; e.g. 30
			// joined members with a limit of 30 is refused.
			GuildLevel guildLevel = GuildLevelFacade.get().findById(GuildManager.get().getGuildInfo().getGuildLevel());
			
			if (guildLevel != null &&
				GuildManager.get().getGuildInfo().getJoinMembersNum() >= guildLevel.getLimit_guild_member()) {
				
				// 部隊メンバー数が上限の場合は承認不可
				StandardDialogDisplayer.get().showInformationDialog(
						"部隊メンバー数が上限に達しているため" + "$" + "承認できませんでした。", true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								switch (dialogResult) {
								case DIALOG_OK:
									break;
								default:
									break;
								}
							}
						});
				return;
			} else {
				// 部隊メンバーとして承認できる時は承認を行う
				StandardDialogDisplayer.get().showQuestionDialog(
						"メンバーとして承認します。" + "$" + "よろしいですか？" + "$", true,
						new DialogResult() {
							@Override
							public void onDialogClosed(DIALOG_RESULT dialogResult) {
								switch (dialogResult) {
								case DIALOG_YES: {
									// The second argument is 1 here, while disagreeAction passes 2
									// to the same command.
									GuildJoinApprovalAPCommand command = new GuildJoinApprovalAPCommand(
											selectedMember.getUserId(), 1);
									if (command != null) {
										MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
										if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
											// 承認成功
											GetGuildAllAPCommand getGuildAllAPCommand = new GetGuildAllAPCommand(
													GuildManager.get().getGuildInfo().getGuildId() // guildID
											);
											if (command != null) {
												// After approval the full guild data is fetched with
												// a blocking call. Only when it succeeds is the
												// table rebuilt with the same row selected; the
												// ranking list itself is not fetched again.
												MMO1Manager.get().sendCommandAndBlockUntilAnswer(
														getGuildAllAPCommand);
												if (getGuildAllAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
													updateMemberRanking(index);
													StandardDialogDisplayer.get()
															.showInformationDialog(
																	"メンバーとして承認しました。", true,
																	new DialogResult() {
																		@Override
																		public void onDialogClosed(
																				DIALOG_RESULT dialogResult) {
																			switch (dialogResult) {
																			case DIALOG_OK:
																				break;
																			default:
																				break;
																			}
																		}
																	});
												} else {
													if (LogUtil.isEnable()) {
														LogUtil.logw(getClass().getSimpleName(),
																"GetGuildAllAPCommand.ResponseType.NG");
													}

													StandardDialogDisplayer.get()
															.showInformationDialog(
																	"部隊情報の取得に失敗しました。", true,
																	new DialogResult() {
																		@Override
																		public void onDialogClosed(
																				DIALOG_RESULT dialogResult) {
																			switch (dialogResult) {
																			case DIALOG_OK:
																				break;
																			default:
																				break;
																			}
																		}
																	});
												}
											}
										} else {
											// 承認失敗
											if (LogUtil.isEnable()) {
												LogUtil.logw(
														getClass().getSimpleName(),
														"GuildJoinApprovalAPCommand.ResponseType.NG");
											}

											StandardDialogDisplayer.get().showInformationDialog(
													"サブリーダー任命に失敗しました。", true,
													new DialogResult() {
														@Override
														public void onDialogClosed(
																DIALOG_RESULT dialogResult) {
															switch (dialogResult) {
															case DIALOG_OK:
																break;
															default:
																break;
															}
														}
													});
										}
									}
								}
									break;
								case DIALOG_NO:
									break;
								default:
									break;
								}
							}
						});
			}
			
		}
	}

	private void disagreeAction(int index) {
		final GuildMember selectedMember = getGuildMemberFromRankingData(index);
		if (selectedMember != null) {
			StandardDialogDisplayer.get().showQuestionDialog(
					"参加申請を拒否します。" + "$" + "よろしいですか？" + "$", true,
					new DialogResult() {
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult) {
							switch (dialogResult) {
							case DIALOG_YES: {
								// Same command as approval, with 2 as the second argument.
								GuildJoinApprovalAPCommand command = new GuildJoinApprovalAPCommand(
										selectedMember.getUserId(), 2);
								if (command != null) {
									MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
									if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
										// 拒否成功
										GuildManager.get().getGuildInfo()
												.clearGuildMember(selectedMember.getUserId());
										// On success the applicant is cleared locally, the edit
										// screen switches to the local player, and the ranking is
										// fetched and rebuilt from row 0, as in removeMember.
										GuildEditUI guildEditUI = (GuildEditUI) OnTheSpotLoadUIManager
												.get().getUI("guildEditUI");
										if (guildEditUI != null) {
											guildEditUI
													.setGuildMemberInfo(User
															.getLocalUser()
															.getPlayingCharacter()
															.getCharacterId());
											guildEditUI.updateGuildInfo();
										}
										GuildRankingAPCommand guildRankingAPCommand = new GuildRankingAPCommand(
												GuildManager.get().getGuildId());
										if (guildRankingAPCommand != null) {
											MMO1Manager
													.get()
													.sendCommandAndBlockUntilAnswer(
															guildRankingAPCommand);
											// As in removeMember, only the member ranking list is
											// replaced.
											if (guildRankingAPCommand.getResponseType() == WaitingAPCommand.ResponseType.OK) {
												// ギルドランキング情報の取得に成功
												guildMemberRankingDataList = guildRankingAPCommand
														.getGuildMemberRankingDataList();
												updateMemberRanking(0);

												StandardDialogDisplayer.get()
														.showInformationDialog(
																"参加申請を拒否しました。" + "$",
																true,
																new DialogResult() {
																	@Override
																	public void onDialogClosed(
																			DIALOG_RESULT dialogResult) {
																		switch (dialogResult) {
																		case DIALOG_OK:
																			break;
																		default:
																			break;
																		}
																	}
																});
											} else {
												StandardDialogDisplayer
														.get()
														.showInformationDialog(
																"部隊序列情報の取得に失敗しました。",
																true,
																new DialogResult() {
																	@Override
																	public void onDialogClosed(
																			DIALOG_RESULT dialogResult) {
																		switch (dialogResult) {
																		case DIALOG_OK:
																			break;
																		default:
																			break;
																		}
																	}
																});
											}
										}
									} else {
										// 拒否失敗
										if (LogUtil.isEnable()) {
											LogUtil.logw(
													getClass().getSimpleName(),
													"GuildJoinApprovalAPCommand.ResponseType.NG");
										}

										// Failure leaves the local guild info and the table
										// unchanged.
										StandardDialogDisplayer.get().showInformationDialog(
												"参加申請拒否に失敗しました", true, new DialogResult() {
													@Override
													public void onDialogClosed(
															DIALOG_RESULT dialogResult) {
														switch (dialogResult) {
														case DIALOG_OK:
															break;
														default:
															break;
														}
													}
												});
									}
								}
							}
								break;
							case DIALOG_NO:
								break;
							default:
								break;
							}
						}
					});
		}
	}
}
