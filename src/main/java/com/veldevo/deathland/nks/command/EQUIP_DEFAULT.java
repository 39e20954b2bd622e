/*
 * Script command that refreshes one equip slot of the local player's character from what the user
 * has equipped there. With an equipped armour item it uses that armour's model for the character's
 * sex. With none it falls back to the standard part for the sex and the slot's protocol index, and
 * an entry of -1 aborts the command. The chosen model is built into a part mesh and swapped into
 * the slot's attached part, and the slot's armour ID is set to the item's ID or to 0.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.nks.checker.checkresult.NKSFunctionParamOutOfRange;
import com.veldevo.nks.checker.checkresult.SemanticCheckResult;
import com.veldevo.nks.checker.library.ArgType;
import com.veldevo.nks.engine.NKScriptSet;
import com.veldevo.nks.engine.RunningCommandInstant;
import com.veldevo.nks.language.parsetree.FunctionCall;

public class EQUIP_DEFAULT extends RunningCommandInstant
{

	/**
	 * Stays null when buildFrom gets an out-of-range slot, and runEffect then does nothing.
	 */
	EquipSlot	equipSlot;

	public EQUIP_DEFAULT()
	{

	}

	public EQUIP_DEFAULT(int equipSlot)
	{
		this.equipSlot = EquipSlot.fromInt(equipSlot);
	}

	@Override
	public void runEffect()
	{
		if(equipSlot != null)
		{
			// Get item
			long modelMasterID;
			UserItem useritem = UserItemFacade.get().findEquippedArmor(equipSlot);
			if(useritem == null)
			{
				// The standard parts array is indexed by the slot's protocol index; for example,
				// protocol index 2 picks its third entry.
				modelMasterID = DeathlandConstantResources.gameStandardCharaParts
						.getParts(Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex()))[equipSlot.getProtocolIndex()];
				if(modelMasterID == -1)
				{
					if(LogUtil.isEnable())
					{
						LogUtil.loge("RunningCommand_EQUIP_DEFAULT", "Armor unequip function not yet implemented... aborting command");
					}
					return;
				}
			}
			else
			{
				ItemArmor armor = ItemArmorFacade.get().findByItemMaster(useritem.getItem().getId());
				if(armor == null)
				{
					if(LogUtil.isEnable())
					{
						LogUtil.loge("RunningCommand_EQUIP_DEFAULT", "Cannot find armor for item with id："+useritem.getItem().getId());
					}
					return;
				}
				int sex = Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex());
				modelMasterID = armor.getModel(sex);
			}

			// The mesh is not null-checked here, so a null result is passed straight to
			// changeSubMesh.
			Bo2SubMesh partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelMasterID);
			String partName = equipSlot.getAttachedPartName();

			DLStandardCharacter chara = (DLStandardCharacter) User.getLocalUser().getPlayingCharacter();
			chara.getContentView().getCharacterMesh().changeSubMesh(partName, partMesh);
			// 0 is recorded when no armour item is equipped, which is the case where the standard
			// part was used.
			chara.updateArmorId(equipSlot, useritem != null ? useritem.getItem().getId() : 0);
		}

	}

	@Override
	public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
	{
		int equipSlotInt = functionCall.getIntParameter(0);
		if(equipSlotInt >= 0 && equipSlotInt < EquipSlot.values().length)
		{
			this.equipSlot = EquipSlot.fromInt(equipSlotInt);
		}
		else
		{
			if(LogUtil.isEnable())
			{
				LogUtil.loge("RunningCommand_EQUIP_DEFAULT", "Bad equip slot: " + equipSlotInt);
			}
		}
	}

	@Override
	public ArgType[] getSignature()
	{
		return new ArgType[] { ArgType.INT };
	}

	@Override
	public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet,
			SemanticCheckResult result)
	{
		int equipSlot = fcall.getIntParameter(0);
		// The checker bounds the slot to 0..32 on its own terms, while buildFrom checks it against
		// the number of EquipSlot values instead.
		if(equipSlot < 0 || equipSlot >= 33)
		{
			result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0,
					32));
		}
	}

}
