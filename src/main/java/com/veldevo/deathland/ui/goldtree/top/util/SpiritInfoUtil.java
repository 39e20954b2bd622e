/*
 * Fills list-row templates for the local character's spirits and drives the shared cost panel,
 * looking up child widgets by name and skipping any that are absent. Cost checks compare sums of
 * getSpiritPotential values against the capacity that CapacityAndPotentialManager derives from the
 * using character's hunter level. getCurrentCost totals the equipped slots, isCostOver applies the
 * limit, and setupSpiritListInfo uses that check to colour rows. createSpiritList picks which
 * UserSpirit objects become rows. spiritLock changes a spirit's lock flag through a blocking
 * server command before it updates the local object.
 */
package com.veldevo.deathland.ui.goldtree.top.util;

import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.CharacterFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.apcommands.SpiritLockAPCommand;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.component.UILevelLabel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.userdata.CapacityAndPotentialManager;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UISelectableButton;
import com.veldevo.mmoframework.ui.goldtree.top.HideNShowUI;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.user.User;

import java.util.ArrayList;
import java.util.List;

public class SpiritInfoUtil
{
	/**
	 * Builds one selectable row for a spirit: name, cost, icon, lock marker, level, evolution
	 * state and an equipped marker. usedCost is the potential already committed elsewhere. With
	 * visibleCost true, the row turns red when usedCost plus this spirit's potential exceeds
	 * capacity, e.g. usedCost 20 plus potential 8 against capacity 25 gives 28 > 25, so red.
	 */
	public static void setupSpiritListInfo(UISelectableButton template, UserSpirit userSpirit, String compName,
			String action, boolean visibleCost, int usedCost)
	{
		if (userSpirit == null)
		{
			return;
		}
		final Spirit spirit = userSpirit.getSpirit();
		if (template == null)
		{
			return;
		}
		template.name = compName;
		template.action = action;
		// 名前の表示
		final UILabel spiritName = (UILabel) template.getChildByName("spiritName");
		if (spiritName != null)
		{
			spiritName.setText(spirit.getName());
		}
		// コストの表示
		final UILabel spiritCostTitle = (UILabel) template.getChildByName("spiritCostTitle");
		final UILabel spiritCost = (UILabel) template.getChildByName("spiritCost");
		if (spiritCostTitle != null && spiritCost != null)
		{
			final int ap = CapacityAndPotentialManager.getSpiritPotential(userSpirit);
			// Colours are reset to white first because a template may be filled more than once;
			// only the over-capacity case below switches them to red.
			spiritCostTitle.textColor = "white";
			spiritCost.textColor = "white";
			if (visibleCost)
			{
				if (isCostOver(usedCost + ap))
				{
					spiritCostTitle.textColor = "red";
					spiritCost.textColor = "red";
				}
			}
			spiritCostTitle.setText("コスト");
			spiritCost.setText(ap + "");
		}
		// アイコンの表示
		final UIImage spiritIconBg = (UIImage) template.getChildByName("spiritIconBg");
		if (spiritIconBg != null)
		{
			final UIImage icon = (UIImage) spiritIconBg.getChildByName("icon");
			if (icon != null)
			{
				icon.setDontParseImageDef(true);
				icon.setImageTexture(spirit.getIconImage());
			}
			// ロックパネル
			final UIImage lock = (UIImage) spiritIconBg.getChildByName("lock");
			if (lock != null)
			{
				lock.setVisible(userSpirit.isLock());
			}
			// レベル
			final UILevelLabel levelText = (UILevelLabel) spiritIconBg.getChildByName("levelText");
			if (levelText != null)
			{
				levelText.setLevel(userSpirit.getLevel());
			}
		}
		// A trans_id of 0 marks a spirit with no further evolution; both the text branch and the
		// gauge branch below switch on it.
		final long nextTransId = spirit.getTrans_id();
		// 進化表記
		final UILabel rebornText = (UILabel) template.getChildByName("rebornText");
		if (rebornText != null)
		{
			// 次の進化先の有無で表記を切り替える
			if (nextTransId != 0L)
			{
				rebornText.setText("進化P");
			}
			else
			{
				rebornText.setText("進化上限");
			}
		}
		// 進化ゲージの表示
		final UIImage rebornBg = (UIImage) template.getChildByName("rebornBg");
		final UIBar rebornGauge = (UIBar) template.getChildByName("rebornGauge");
		final UILabel canEvolution = (UILabel) template.getChildByName("canEvolution");
		if (rebornBg != null && rebornGauge != null)
		{
			if (nextTransId != 0L)
			{
				// 進化可能か、ゲージ残量の表記
				SpiritUtil.setSpiritEvolutionGauge(rebornGauge, userSpirit.getTransGaugeRatio());
				// When a canEvolution label exists, a full gauge (ratio 1.0 or more) is replaced
				// by that label, and below 1.0 the gauge and its background show instead. Without
				// the label the gauge stays visible even when full.
				if (canEvolution != null)
				{
					rebornBg.setVisible(userSpirit.getTransGaugeRatio() < 1.0F);
					rebornGauge.setVisible(userSpirit.getTransGaugeRatio() < 1.0F);
					canEvolution.setVisible(userSpirit.getTransGaugeRatio() >= 1.0F);
				}
				else
				{
					rebornBg.setVisible(true);
					rebornGauge.setVisible(true);
				}
			}
			else
			{
				rebornBg.setVisible(false);
				rebornGauge.setVisible(false);
				if (canEvolution != null)
				{
					canEvolution.setVisible(false);
				}
			}
		}
		final UILabel equipSpirit = (UILabel) template.getChildByName("equipSpirit");
		if (equipSpirit != null)
		{
			// A spirit counts as equipped only when the very same UserSpirit instance (==
			// identity) sits in one of the character's spirit indices 0 to 5; an equal but
			// distinct object is not matched.
			final PlayerCharacter chara = User.getLocalUser().getPlayingCharacter();
			final UserCharacter userCharacter = CharacterFacade.get().findById(
					chara.getCharacterId());
			boolean visible = false;
			for (int i = 0; i < 6; i++)
			{
				final UserSpirit tempUserSpirit = userCharacter.getSpirit(i);
				if (tempUserSpirit == userSpirit)
				{
					visible = true;
					break;
				}
			}
			equipSpirit.setVisible(visible);
		}
	}

	/**
	 * Turns a row template into the "remove" entry: a fixed name, the default no-icon image, and
	 * every cost, lock, level, evolution and equipped element hidden. addOfsY is added to the name
	 * label's current Y offset, so applying this twice to the same template shifts the label
	 * twice.
	 */
	public static void setupSpiritRemoveInfo(UISelectableButton template, String compName, String action,
			int addOfsY)
	{
		if (template == null)
		{
			return;
		}
		template.name = compName;
		template.action = action;
		// 名前の表示（「はずす」）
		final UILabel spiritName = (UILabel) template.getChildByName("spiritName");
		if (spiritName != null)
		{
			spiritName.setText("はずす");
			spiritName.setOffset(spiritName.getOffsetX(), spiritName.getOffsetY() + addOfsY);
		}
		// コストの非表示
		final UILabel spiritCostTitle = (UILabel) template.getChildByName("spiritCostTitle");
		final UILabel spiritCost = (UILabel) template.getChildByName("spiritCost");
		if (spiritCostTitle != null && spiritCost != null)
		{
			spiritCostTitle.setVisible(false);
			spiritCost.setVisible(false);
		}
		// アイコンの表示をデフォルトのものに切り替え
		final UIImage spiritIconBg = (UIImage) template.getChildByName("spiritIconBg");
		if (spiritIconBg != null)
		{
			final UIImage icon = (UIImage) spiritIconBg.getChildByName("icon");
			if (icon != null)
			{
				icon.setDontParseImageDef(true);
				icon.setImageTexture(TxtInterfaceBase
						.getUsageInfo(TxtInterfaceBase.IMGID.values()[TxtInterfaceBase.IMGID.IMG_ID_NONE_ICON01
								.ordinal()]));
			}
			// ロックパネル
			final UIImage lock = (UIImage) spiritIconBg.getChildByName("lock");
			if (lock != null)
			{
				lock.setVisible(false);
			}
			// レベル
			final UILevelLabel levelText = (UILevelLabel) spiritIconBg.getChildByName("levelText");
			if (levelText != null)
			{
				levelText.setVisible(false);
			}
		}
		// 進化表記
		final UILabel rebornText = (UILabel) template.getChildByName("rebornText");
		if (rebornText != null)
		{
			rebornText.setVisible(false);
		}
		// 進化ゲージを非表示に
		final UIImage rebornBg = (UIImage) template.getChildByName("rebornBg");
		final UIBar rebornGauge = (UIBar) template.getChildByName("rebornGauge");
		if (rebornBg != null && rebornGauge != null)
		{
			rebornBg.setVisible(false);
			rebornGauge.setVisible(false);
		}
		// 装備している場合の表記を非表示に
		final UILabel equipSpirit = (UILabel) template.getChildByName("equipSpirit");
		if (equipSpirit != null)
		{
			equipSpirit.setVisible(false);
		}
	}

	/**
	 * Moves the cost panel of the given UI and sets its gravity; a null UI or a missing panel
	 * leaves everything unchanged.
	 */
	public static void changeCostPosision(HideNShowUI hnsUi, int x, int y, Gravity gravity)
	{
		if (hnsUi == null)
		{
			return;
		}
		final UIPanel odCostPanel = (UIPanel) hnsUi.getChildByName("odCostPanel");
		if (odCostPanel != null)
		{
			odCostPanel.setOffset(x, y);
			odCostPanel.gravity = gravity;
		}
	}

	/**
	 * Shows "cost / capacity" in the cost panel and colours all four labels red when cost exceeds
	 * capacity. A cost equal to capacity stays white, e.g. 30 / 30 is white and 31 / 30 is red.
	 */
	public static void setSpiritCost(HideNShowUI hnsUi, int cost)
	{
		// コストの表示
		String costColor = "white";
		// 現在のプレイヤーキャラのコスト量をハンターレベルから算出
		final int playerCapacity = CapacityAndPotentialManager.getPlayerCapacity(UserFacade.get().getLocalUser()
				.getUsingCharacter().getHunter_level());
		if (cost > playerCapacity)
		{
			costColor = "red";
		}
		final UIPanel odCostPanel = (UIPanel) hnsUi.getChildByName("odCostPanel");
		if (odCostPanel != null)
		{
			final UILabel costTitleLabel = (UILabel) odCostPanel.getChildByName("costTitleLabel");
			if (costTitleLabel != null)
			{
				costTitleLabel.textColor = costColor;
				costTitleLabel.setText("コスト");
			}
			final UILabel costValueLabel = (UILabel) odCostPanel.getChildByName("costValueLabel");
			if (costValueLabel != null)
			{
				costValueLabel.textColor = costColor;
				costValueLabel.setText(cost + "");
			}
			final UILabel costSlashLabel = (UILabel) odCostPanel.getChildByName("costSlashLabel");
			if (costSlashLabel != null)
			{
				costSlashLabel.textColor = costColor;
				costSlashLabel.setText("/");
			}
			final UILabel costMaxLabel = (UILabel) odCostPanel.getChildByName("costMaxLabel");
			if (costMaxLabel != null)
			{
				costMaxLabel.textColor = costColor;
				costMaxLabel.setText(playerCapacity + "");
			}
			// Runs after all texts are set, so the panel's layout is computed from the new
			// contents.
			odCostPanel.recalculatePosition();
		}
	}

	/**
	 * コストがOverしているかどうかの調査
	 */
	public static boolean isCostOver(int cost)
	{
		// 現在のプレイヤーキャラのコスト量をハンターレベルから算出
		final int playerCapacity = CapacityAndPotentialManager.getPlayerCapacity(UserFacade.get().getLocalUser()
				.getUsingCharacter().getHunter_level());
		// The comparison is strictly greater, so a total exactly at capacity is allowed.
		if (cost > playerCapacity)
		{
			return true;
		}
		return false;
	}

	/**
	 * The command carries 1 for lock and 0 for unlock, and it blocks the calling thread until the
	 * server answers. Only an OK response updates the local flag and runs callBack. Any other
	 * response leaves the spirit untouched and shows an error dialog whose close handler does
	 * nothing.
	 */
	public static void spiritLock(UserSpirit spirit, boolean isLock, Runnable callBack)
	{
		if (spirit == null)
		{
			return;
		}
		// APIコールして結果を待つ
		final SpiritLockAPCommand command = new SpiritLockAPCommand(spirit.getId(), isLock ? 1 : 0);
		MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
		if (command.getResponseType() == WaitingAPCommand.ResponseType.OK)
		{
			spirit.setLock(isLock);
			if (callBack != null)
			{
				callBack.run();
			}
		}
		else
		{
			// エラー表記
			StandardDialogDisplayer.get().showInformationDialog("憑神のロックに失敗しました", true,
					new DialogResult()
					{
						@Override
						public void onDialogClosed(DIALOG_RESULT dialogResult)
						{
						}
					});
		}
	}

	/**
	 * Returns the using character's spirits, filtered by two flags. spiritAllList false drops
	 * spirits in battle slots 1 to 6, and composeList false drops spirits whose state value has a
	 * nonzero last digit. With no using character, an empty list is returned.
	 */
	public static List<UserSpirit> createSpiritList(boolean spiritAllList, boolean composeList)
	{
		final UserCharacter userChar = UserFacade.get().getLocalUser().getUsingCharacter();
		List<UserSpirit> spirits = null;
		if (userChar == null)
		{
			spirits = new ArrayList<UserSpirit>();
			return spirits;
		}
		spirits = UserSpiritFacade.get().findByCharacter(userChar.getId());
		if (!spiritAllList)
		{
			// バトルスロットに装着中の憑神は除外する
			final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
					.getContentView();
			if (charaView != null && charaView.getBattleSlots() != null)
			{
				final BattleSlots slot = charaView.getBattleSlots();
				for (int i = 1; i <= 6; i++)
				{
					if (slot.getSpirit(i) != null)
					{
						spirits.remove(slot.getSpirit(i).getUserSpirit());
					}
				}
			}
		}
		if (!composeList)
		{
			// 状態値の下一桁が0でない憑神は除外する
			final List<UserSpirit> removeList = new ArrayList<UserSpirit>();
			// Matches are gathered first and removed afterwards, because removing from the list
			// while iterating it with for-each would throw ConcurrentModificationException.
			// Example: state 20 gives 0 and is kept, state 12 gives 2 and is dropped, and a
			// negative state such as -3 gives -3 and is also dropped.
			for (UserSpirit sp : spirits)
			{
				final int State = sp.getSpiritState();
				final int compValue = (State % 10);
				if (compValue != 0)
				{
					removeList.add(sp);
				}
			}
			spirits.removeAll(removeList);
		}
		return spirits;
	}

	/**
	 * Sums the potential of spirits in battle slots 1 to 6, skipping ignoreSlot; a value outside 1
	 * to 6, such as 0, skips nothing. Example: slot 1 at 5 and slot 3 at 7 with ignoreSlot 3 gives
	 * 5. Returns 0 when the character has no view or no battle slots.
	 */
	public static int getCurrentCost(int ignoreSlot)
	{
		int cost = 0;
		// 現在プレイヤーが装着している憑神のAPを算出、加算する
		final DLCharacterView charaView = (DLCharacterView) User.getLocalUser().getPlayingCharacter()
				.getContentView();
		if (charaView != null && charaView.getBattleSlots() != null)
		{
			final BattleSlots slot = charaView.getBattleSlots();
			for (int i = 1; i <= 6; i++)
			{
				if (slot.getSpirit(i) != null)
				{
					if (i != ignoreSlot)
					{
						final int ap = CapacityAndPotentialManager
								.getSpiritPotential(slot.getSpirit(i).getUserSpirit());
						cost += ap;
					}
				}
			}
		}
		return cost;
	}

}
