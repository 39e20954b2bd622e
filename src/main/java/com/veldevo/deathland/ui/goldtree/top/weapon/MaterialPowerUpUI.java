/*
 * Runs the material synthesis screen for one base item, with up to four material slots and their
 * yen and coin costs. updateAndComeIn clears the slots and totals, then setBaseMaterial fills them
 * from the item's compound element cost rows, after which the cost check runs and the screen
 * slides in. runAction sends a synthesize command and waits for the answer; success opens the
 * result screen, and any failure shows a dialog and then syncInventoryAndReload, which re-syncs
 * the inventory and reopens this screen with a freshly looked-up item. Exiting, or touching
 * outside the children, returns to selectBaseMaterialUI.
 */
package com.veldevo.deathland.ui.goldtree.top.weapon;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.entity.entity.item.CompoundElement;
import com.veldevo.deathland.entity.entity.item.CompoundElementCost;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.facade.item.CompoundElementCostFacade;
import com.veldevo.deathland.entity.facade.item.CompoundElementFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.online.apcommands.DLAPCommandErrorCode;
import com.veldevo.deathland.online.apcommands.item.MaterialSynthesizeAPCommand;
import com.veldevo.deathland.online.connection.PersonalURL;
import com.veldevo.deathland.ui.goldtree.DLXMLParser;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.InventoryUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.util.bstouch.DLBsTouchSynchronizer;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIDynamicWindow;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UILabel;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;

import java.util.List;

public class MaterialPowerUpUI extends WeaponPowerUpUI {

	/**
	 * Base item of the synthesis; set by updateAndComeIn and read when sending the command and
	 * when reloading.
	 */
	protected Item item					= null;


	@Override
	public boolean onActionPerformed(UIComponent actionComponent) {
		if ( actionComponent.action.startsWith("addMaterialAction") ) {
			// The slot index is the text after the prefix, so "addMaterialAction2" gives 2; it
			// indexes materialList, whose slots 0 to 3 are set by setBaseMaterial.
			int idx = Integer.parseInt(actionComponent.action.substring(("addMaterialAction").length()));

			WeaponPowerUpUI.MaterialData data = materialList[idx];
			// Each press adds one unit and adds the unit's coin cost to both the slot sum and the
			// screen total; with needCoin 10 and sumCoin 20, the slot becomes 30 and useCoin also
			// grows by 10.
			data.setHaveNum( data.getHaveNum()+1 );
			data.setSumCoin( data.getSumCoin() + data.getNeedCoin() );

			this.useCoin += data.getNeedCoin();

			this.updateMaterialItemInfo( idx, data.getItem(), data.getHaveNum(), data.getNeedNum(), data.getSumCoin() );

			// Re-runs the inherited yen and coin check against the new total.
			this.checkYenAndCoin();

			return true;

		} else if ( actionComponent.action.equals("materialInfoAction") ) {
			this.openWebView( PersonalURL.WEAPON_POWER_UP_EXPLAIN );

			return true;

		} else if ( actionComponent.action.equals("runAction") ) {
			// When the check fails, nothing is sent, but the action still counts as handled.
			if ( this.isYenAndCoinExist() ) {

				String consumeStr = this.getConsumeMaterialsStr();
				MaterialSynthesizeAPCommand cmd = new MaterialSynthesizeAPCommand( this.item.getId(), consumeStr );
				// Blocks the caller until the server answers or the command times out.
				MMO1Manager.get().sendCommandAndBlockUntilAnswer(cmd);

				if ( cmd.getResponseType() == WaitingAPCommand.ResponseType.OK ) {

					SynthesizeMaterialResultUI ui = (SynthesizeMaterialResultUI)OnTheSpotLoadUIManager.get().getUI("synthesizeMaterialResultUI");
					// Passes the item and the names of this screen and selectBaseMaterialUI to the
					// result screen.
					if ( ui != null )
						ui.updateAndComeIn( item, "materialPowerUpUI", "selectBaseMaterialUI" );

				} else {
					// Every failure path reloads the inventory once its dialog closes; only the
					// message differs: timeout, inconsistency error code, or any other error.
					if ( cmd.getResponseType() == WaitingAPCommand.ResponseType.TIMEOUT ) {
						StandardDialogDisplayer.get().showInformationDialog("通信がタイムアウトしました。$インベントリ情報を再読み込みします。", true, new DialogResult() {
							public void onDialogClosed(DIALOG_RESULT result) {
								MaterialPowerUpUI.this.syncInventoryAndReload();
							}
						});

					} else {
						if ( DLAPCommandErrorCode.parse(cmd.getErrorCode()) == DLAPCommandErrorCode.InconsistencyError ) {
							StandardDialogDisplayer.get().showInformationDialog("データ不整合の為、インベントリ情報を再読み込みします。", true, new DialogResult() {
								public void onDialogClosed(DIALOG_RESULT result) {
									MaterialPowerUpUI.this.syncInventoryAndReload();
								}
							});

						} else {
							StandardDialogDisplayer.get().showInformationDialog("素材合成に失敗しました。", true, new DialogResult() {
								public void onDialogClosed(DIALOG_RESULT result) {
									MaterialPowerUpUI.this.syncInventoryAndReload();
								}
							});
						}
					}
				}

			}
			return true;

		} else if ( actionComponent.action.startsWith("detailAction") ) {
			this.materialDetailAction( actionComponent.action );

			return true;

		}

		// Unrecognised actions are reported as not handled.
		return false;
	}


	@Override
	protected void exitAction() {
		// The money info panel is taken out before this screen slides out.
		getOutMoneyInfoUI();

		getOutAndRun(new Runnable() {
			public void run() {
				SelectBaseMaterialUI ui = (SelectBaseMaterialUI)OnTheSpotLoadUIManager.get().getUI("selectBaseMaterialUI");
				if ( ui != null )
					ui.updateAndComeIn();
			}
		});
	}


	public void updateAndComeIn (final Item item) {
		this.item = item;

		// Clears all four slots, so that any slot setBaseMaterial leaves empty is still null and
		// gets blanked at its end.
		for (int i=0; i<4; i++ )
			this.materialList[i] = null;
		this.useCoin = 0;
		this.useYen = 0;

		setPlayerStatus();
		setBaseMaterial( item );

		this.checkYenAndCoin();

		this.recalculatePosition();
		this.comeIn();
	}


	/**
	 * Sets useYen to five times the item price (a price of 200 gives 1000), fills slots in
	 * cost-row order, and shows the base item's icon and name. Any slot left null is drawn empty
	 * with zero counts, which covers a null item, no compound element, no cost rows, or fewer than
	 * four rows.
	 */
	protected void setBaseMaterial (final Item item) {
		if ( item != null ) {
			// 素材合成にかかる金額を、アイテムの価値の5倍として算出
			this.useYen = item.getPrice()*5;

			// 素材アイテムの設定
			int compound_type = item.getCompound_type();
			// Lookup chain: compound type to compound element, then to its cost id, then to cost
			// rows that each hold an item master id and a needed count.
			CompoundElement ce = CompoundElementFacade.get().findByCompoundType(compound_type);
			if ( ce != null ) {
				long compound_element_cost_id = ce.getCompound_element_cost_id();
				List<CompoundElementCost> lstCostElements = CompoundElementCostFacade.get().findByCompoundElementCostId(compound_element_cost_id);

				if ( !lstCostElements.isEmpty() ) {
					int c = 0;
					for (CompoundElementCost ce_cost : lstCostElements) {
						Item needItem = ItemFacade.get().findById(ce_cost.getItem_master_id());
						// The owned count sums item_num over all user items with this master id,
						// so stacks of 3 and 5 give 8.
						List<UserItem> ui_lst = UserItemFacade.get().findByMasterID(needItem.getId());
						int haveNum = 0;
						for (UserItem ui : ui_lst)
							haveNum += ui.getItem_num();

						WeaponPowerUpUI.MaterialData data = new WeaponPowerUpUI.MaterialData( needItem, haveNum, ce_cost.getItem_count(), needItem.getCompound_conversion_cost() );
						this.setMaterial( c, data.getItem(), data.getHaveNum(), data.getNeedNum(), data.getSumCoin() );
						this.materialList[c++] = data;
					}

					// The base item's icon and name are set only when cost rows exist.
					UIDynamicWindow refWindow = (UIDynamicWindow)this.getChildByName( "baseMaterialWindow" );
					if ( refWindow != null ) {
						UIImage   refIconBg         = (UIImage)  refWindow .getChildByName( "material"   );
						if ( refIconBg != null ) {
							refIconBg.imageDef = item.getIconBgImageDef();

							UIImage   refIcon           = (UIImage)  refIconBg .getChildByName( "icon"       );
							if ( refIcon != null )
								refIcon.imageDef   = item.getIconImageDef();

							// Re-applies the XML properties and reloads the background image so
							// the new image definitions are used.
							refIconBg.notifyOnXmlPropertiesSet( DLXMLParser.get().getParser() );
							refIconBg.load();
						}

						UILabel   refName           = (UILabel)  refWindow .getChildByName( "nameLabel"  );
						if ( refName != null )
							refName.setText( item.getName() );
					}
				}

			}
		}

		// Any slot still null is shown as empty with zero counts.
		for (int i=0; i<4; i++ )
			if ( materialList[i] == null )
				this.setMaterial( i, null, 0, 0, 0 );
	}


	private void syncInventoryAndReload () {
		// タッチの無効化
		DeathLand.getContext().setScreenTouchable(false);

		// The id is captured now, so the callback looks up the master item by it after the sync.
		final long itemMasterId = item.getId();

		InventoryUI.syncInventory(new Runnable() {
			public void run() {
				// タッチの有効化
				DeathLand.getContext().setScreenTouchable(true);

				// Re-fetching the item after the sync lets the reopened screen show refreshed
				// data.
				final Item noItem = ItemFacade.get().findById( itemMasterId );
				getOutMoneyInfoUI();
				getOutAndRun(new Runnable() {
					public void run() {
						MaterialPowerUpUI ui = (MaterialPowerUpUI)OnTheSpotLoadUIManager.get().getUI("materialPowerUpUI");
						if ( ui != null )
							ui.updateAndComeIn( noItem );
					}
				});
			}
		});
	}


	@Override
	public void onTouchEvent(BsMotionEventWrap touch) {
		if ( DLBsTouchSynchronizer.isDownEvent(touch.getAction()) ) {
			// A down touch outside every child acts like the exit action.
			if ( !UITouchHelper.isTouchInsideOfChildsComponentArea(touch, this) )
				exitAction();
		}
	}
}
