/*
 * A script command that takes off the armor in one equip slot of the local player's character.
 * buildFrom turns the script's integer argument into an EquipSlot. checkFunctionInDetail rejects
 * out-of-range slot numbers during semantic checking. runEffect swaps that slot's sub-mesh back to
 * the standard part for the character's sex and records that the slot is empty. The slot field is
 * the only state carried from building to running.
 */
package com.veldevo.deathland.nks.command;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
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

public class UNEQUIP extends RunningCommandInstant
{

    /**
     * Assigned by buildFrom only when the argument is an existing ordinal; a bad argument is
     * logged and leaves the field as it was.
     */
    EquipSlot equipSlot;

    @Override
    public void buildFrom(FunctionCall functionCall, NKScriptSet nksScriptSet)
    {
            int equipSlotInt = functionCall.getIntParameter(0);
            
            // Bounds the argument by the enum size so fromInt only receives an existing ordinal;
            // with N slots, both -1 and N are rejected and logged.
            if(equipSlotInt >= 0 && equipSlotInt < EquipSlot.values().length)
            {
                equipSlot = EquipSlot.fromInt(equipSlotInt);            
            }
            else
            {
                if(LogUtil.isEnable())LogUtil.loge("RunningCommand_UNEQUIP", "Bad equip slot: " + equipSlotInt);
            }

    }

    @Override
    protected void runEffect()
    {
        // If nothing is equipped in the slot, the command only logs and leaves the mesh and the
        // armor id unchanged.
        if(UserItemFacade.get().findEquippedArmor(equipSlot) == null)
        {
            if(LogUtil.isEnable())LogUtil.loge("RunningCommand_UNEQUIP", "Trying to unequip an already unequipped slot: " + equipSlot);
        }
        else
        {
            // 基本スーツを装備する
            long modelMasterID = DeathlandConstantResources.gameStandardCharaParts.getParts(Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex()))[equipSlot.getProtocolIndex()];
            
            // The standard part id comes from the game's parts table, indexed first by the
            // character's sex (parsed from a string with Integer.parseInt) and then by the slot's
            // protocol index; a value of -1 stops the command with nothing changed.
            if(modelMasterID == -1)
            {
                if(LogUtil.isEnable())LogUtil.loge("RunningCommand_UNEQUIP", "Armor unequip function not yet implemented... aborting command");
            }
            else
            {
                    // The mesh built from the standard part id replaces whatever sub-mesh is
                    // attached under the slot's part name.
                    Bo2SubMesh partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(modelMasterID);
                    String partName = equipSlot.getAttachedPartName();

                    DLStandardCharacter chara = ((DLStandardCharacter)User.getLocalUser().getPlayingCharacter());

                    // The visual swap comes first and the stored armor id is cleared after it;
                    // both happen only on this branch.
                    chara.getContentView().getCharacterMesh().changeSubMesh(partName, partMesh);
                    chara.updateArmorId(equipSlot, 0); // 0 == no armor on slot

                    if(LogUtil.isEnable())LogUtil.logi("RunningCommand_UNEQUIP", "Armor changed： [" + partName + "] -> " + modelMasterID);                    
            }

        }
    }

    @Override
    public ArgType[] getSignature()
    {
        // One INT argument: the slot number.
        return new ArgType[] { ArgType.INT };
    }

    @Override
    public void checkFunctionInDetail(FunctionCall fcall, NKScriptSet scriptSet, SemanticCheckResult result)
    {
        int equipSlot = fcall.getIntParameter(0);
        
        // Uses the fixed bounds 0 to 32 inclusive and reports parameter 0 together with those
        // bounds when the value falls outside them.
        if(equipSlot < 0 || equipSlot >= 33) result.addError(new NKSFunctionParamOutOfRange(fcall, 0, 0, 32));
    }

}
