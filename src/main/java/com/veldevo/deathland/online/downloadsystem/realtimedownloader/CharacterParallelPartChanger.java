/*
 * Swaps one armor or costume part on the playing character's mesh. run looks up the armor master
 * for the id. If one is found, it downloads the resources of that armor's model for the
 * character's gender; otherwise it uses the id itself as a general model id. It then posts work to
 * the update task's handler. That work builds the part mesh with the same choice of id, replaces
 * the submesh named by the equip slot and records the new armor id. It calls setFinished whether
 * or not the change succeeded.
 */
package com.veldevo.deathland.online.downloadsystem.realtimedownloader;

import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.mesh.GeneralModelResourceFetcher;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class CharacterParallelPartChanger extends ParallelLoader
{
    User user;
    long armorMasterId;
    EquipSlot equipSlot;
    private long characterId;
    private boolean isCostume;

    public CharacterParallelPartChanger(long characterId, User user, long armorMasterId, EquipSlot equipSlot, Class<?> calledBy, boolean isCostume)
    {
        super(calledBy, LoaderType.Armor);
        this.user = user;
        this.armorMasterId = armorMasterId;
        this.equipSlot = equipSlot;
        this.characterId = characterId;
        this.isCostume = isCostume;
    }

	public void run()
	{
        // Final copy so the posted runnable can capture the id.
        final long armorMasterIdFix = armorMasterId;
        final DLStandardCharacter chara = (DLStandardCharacter) user.getPlayingCharacter();
        final ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(armorMasterIdFix);
        if(LogUtil.isEnable())LogUtil.logi(this.getClass().getSimpleName(), "armorMasterIdFix=" + armorMasterIdFix);
        if(LogUtil.isEnable())LogUtil.logi(this.getClass().getSimpleName(), "armorMst=" + armorMst);
        if(armorMst != null){
        	GeneralModelResourceFetcher.get().checkOrDownloadAllResources(armorMst.getModel(chara.getGender()));
        }else{
        	GeneralModelResourceFetcher.get().checkOrDownloadAllResources(armorMasterIdFix);
        }
        OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable()
        {
            public void run()
            {
                // The lookup is repeated on the update thread so mesh creation picks the same
                // model id that was downloaded, using the gender of the character captured when
                // run began.
                ItemArmor armorMst = ItemArmorFacade.get().findByItemMaster(armorMasterIdFix);
                final Bo2SubMesh partMesh;
                ((DLStandardCharacter)user.getPlayingCharacter()).updateSystemTextureDetector();
                if(armorMst != null)
                    partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(armorMst.getModel(chara.getGender()));
                else
                    partMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(armorMasterIdFix);
                if (partMesh != null)
                {
                        // The character is read from user again when the runnable executes, so the
                        // mesh change and armor id go to whoever is playing at that point.
                        DLStandardCharacter playerChara = (DLStandardCharacter) user.getPlayingCharacter();
                        final CharacterView view = playerChara.getContentView();
                        if (view != null)
                        {
                            OneLayerMesh mesh = view.getCharacterMesh();
                            // The armor id is recorded only when both view and mesh exist;
                            // otherwise the change is dropped without a log.
                            if (mesh != null)
                            {
                                mesh.changeSubMesh(equipSlot.getAttachedPartName(), partMesh);
                                playerChara.updateArmorId(equipSlot, armorMasterIdFix, isCostume);
                            }
                        }
                }
                else
                {
                	if (LogUtil.isEnable()) LogUtil.loge(CharacterParallelPartChanger.class.getSimpleName(),
                                "Could not load mesh part, aborting change/armorMasterIdFix=" + armorMasterIdFix);
                }
                // Reached on every path in the runnable, so completion is reported even when the
                // mesh, view or character mesh is missing.
                setFinished();
            };
        });
	}

	/**
	 * Returns the id given to the constructor, not one read from the user.
	 */
	@Override
	public long getCharacterId() {
		return this.characterId;
	}

}
