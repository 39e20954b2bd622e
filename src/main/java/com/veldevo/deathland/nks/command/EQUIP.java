/*
 * Script command that puts one armour item on the local player's character by item master ID,
 * taken from the constructor or from a long script argument. runEffect resolves the item and its
 * armour record, then picks the model for the character's sex and makes sure that model's
 * resources are present. It builds a part mesh from the model, swaps it into the slot's attached
 * part of the character mesh, and records the armour ID for that slot. A missing item, armour
 * record or mesh is logged and ends the command with the character mesh unchanged.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.item.Item;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class EQUIP extends RunningCommandInstant {

	private long itemMasterID;
	
	public EQUIP(long id) {
		itemMasterID=id;
	}
	public EQUIP() {
	}
	
	@Override
	public void runEffect() {
		
		Item item =  ItemFacade.get().findById(itemMasterID);
		if (item==null) {
			if (LogUtil.isEnable())
				LogUtil.loge("RunningCommand_EQUIP","Cannot find item with id："+itemMasterID);
			return;
		}
		
		ItemArmor armor = ItemArmorFacade.get().findByItemMaster(this.itemMasterID);
		if (armor==null) {
			if (LogUtil.isEnable())
				LogUtil.loge("RunningCommand_EQUIP","Cannot find armor for item with id："+itemMasterID);
			return;
		}
		// equip_slot is used directly as an EquipSlot ordinal; a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException.
		EquipSlot es = EquipSlot.values()[armor.getEquip_slot()];
		
		// The sex is stored as a string and parsed to an int; a non-numeric value throws
		// NumberFormatException.
		int sex = Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex());
		
		// Resources are checked or fetched before the mesh is built from the same model ID, and
		// this step runs even if the mesh later turns out to be null.
		GeneralModelResourceFetcher.get().checkOrDownloadAllResources(armor.getModel(sex));
		UserFacade.get().getLocalUser().getUsingCharacter().updateSystemTextureDetector();
		
		Bo2SubMesh partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(armor.getModel(sex));
		
		if (partMesh==null) {
			if (LogUtil.isEnable())
				LogUtil.logw("RunningCommand_EQUIP","No model for item with id："+itemMasterID);
			return;			
		}
		
		String partName = es.getAttachedPartName();
		
		DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
		chara.getContentView().getCharacterMesh().changeSubMesh(partName, partMesh);
		// The armour ID is recorded only after the mesh swap, so a command that returned early
		// leaves the slot's recorded ID as it was.
		chara.updateArmorId(es,itemMasterID);
		
		if (LogUtil.isEnable())
			LogUtil.logi("RunningCommand_EQUIP","Armor changed： ["+partName+"] -> "+itemMasterID);

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet) {
		itemMasterID = functionCall.getLongParameter(0);
	}


	@Override
	public ArgType[] getSignature() {
		return new ArgType[] {ArgType.LONG};
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result) {
	}



}
