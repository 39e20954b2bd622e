/*
 * Assembles a character mesh from appearance numbers and equipment master IDs. createCharacter
 * first pushes gender, face, hair style and the packed skin and hair colours into the shared
 * SystemTextureDetector. It then adds face and hair sub-meshes and one sub-mesh per equip slot.
 * For each slot a costume armor is preferred when costumes are shown and supplied, the equipped
 * armor is the fallback, and the sex-specific standard part fills slots with neither. A single
 * shared instance is created in a static initializer.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.entity.entity.item.ItemArmor;
import com.veldevo.deathland.entity.entity.model.GeneralModel;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.facade.item.ItemArmorFacade;
import com.veldevo.deathland.entity.facade.model.GeneralModelFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.mmoframework.gl3d.mesh.Bo2SubMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.utils.LogUtil;

public class CharacterBuilder {
	
	private static CharacterBuilder self;
	static { self = new CharacterBuilder(); }
	public static CharacterBuilder get() { return self; }
	
	/**
	 * Order matches equipMstIds and the standard parts array: entry i of either belongs to slot i.
	 */
	EquipSlot[] equipSlots = {
		EquipSlot.HEAD , EquipSlot.BODY, EquipSlot.LEGS, EquipSlot.HANDS, EquipSlot.SHOES, EquipSlot.NECK, 
		EquipSlot.RIGHTEAR, EquipSlot.RIGHTFINGER, EquipSlot.ACCESSORY, EquipSlot.BACK
	};
	
	public OneLayerMesh createCharacter(String uniqueModelName, long[] equipMstIds, int face, int skinColor, int size, int hairStyle, int hairColor, int sex)	{
		// Defaults to a character that is not the player's own, with costumes shown.
		return createCharacter(uniqueModelName, equipMstIds, face, skinColor, size, hairStyle, hairColor, sex, false, true);
	}
	
	public OneLayerMesh createCharacter(String uniqueModelName, long[] equipMstIds, int face, int skinColor, int size, int hairStyle, int hairColor, int sex, boolean myCharacter, boolean showCostume) {
		this.updateSystemTextureDetector(face, skinColor, hairStyle, hairColor, sex);
		OneLayerMesh newMesh = new OneLayerMesh(uniqueModelName);
		newMesh.setMyCharacter(myCharacter);
		
		if(LogUtil.isEnable()) LogUtil.logi("CharacterBuilder", "creating new character.../face=" + face + "/skinColor=" + skinColor + "/size=" + size + "/hairStyle=" + hairStyle + "/hairColor=" + hairColor);

		addFacePartToSubMesh(newMesh, convertFaceModelId(face), myCharacter);
		addHairPartToSubMesh(newMesh, convertHairModelId(hairStyle));
		
		for (int i = 0; i < equipSlots.length; i++) {
			ItemArmor itemArmor = null;
			// Costume IDs are read from offset 10, so an array longer than the ten slots carries
			// them in its second half. With exactly ten entries, costumes are skipped.
			if (equipMstIds.length > equipSlots.length && showCostume) { // もしコスチュームを表示する設定なら　コスチュームIDで生成を行う
				itemArmor = ItemArmorFacade.get().findByItemMaster(equipMstIds[i + 10]);
				
				if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "base equipMstIds = " + equipMstIds[i]);
				if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "costume equipMstIds = " + equipMstIds[i + 10]);
				if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "costume itemArmor = " + itemArmor);
			}
			
			if (itemArmor == null) itemArmor = ItemArmorFacade.get().findByItemMaster(equipMstIds[i]);//コスチュームを表示設定じゃない場合　または　表示するコスチュームがなかったら　通常の装備を使う
			
			boolean costumeEmpty;
			// An ID of -1 marks an empty slot; without a costume section the costume always counts
			// as empty.
			if (equipMstIds.length > equipSlots.length && showCostume) costumeEmpty = equipMstIds[i + 10] == -1;
			else costumeEmpty = true;
			
			// パーツ作成
			MeshFactory meshFactory = MeshFactory.get();
			// The standard part is used when both equip and costume are empty, or when no armor
			// record was found for the chosen ID. A standard part of -1 leaves the slot without a
			// mesh.
			if ((equipMstIds[i] == -1 && costumeEmpty) ||  itemArmor == null) {
				long stdPart = DeathlandConstantResources.gameStandardCharaParts.getParts(sex)[i];
				if (stdPart != -1) {
					String partName = equipSlots[i].getAttachedPartName();
					Bo2SubMesh mesh = meshFactory.createBo2PartMeshByGeneralModelId(stdPart);
					if (mesh != null) {
						if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "adding part[std] " + partName);
						newMesh.addSubMesh(partName, mesh);
					}
				}
			} else {
				if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "itemArmor for itemID " + equipMstIds[i] + ": " + itemArmor);
				if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "modelID: " + itemArmor.getModel(sex));
				GeneralModel gm = GeneralModelFacade.get().findById(itemArmor.getModel(sex));
				if (gm != null) {
					// The attach point comes from the armor's own equip slot rather than from slot
					// i, so an armor recorded for another slot attaches there.
					String partName = EquipSlot.values()[itemArmor.getEquip_slot()].getAttachedPartName();
					Bo2SubMesh mesh = meshFactory.createBo2PartMeshByGeneralModelId(gm.getId());
					if (mesh != null) {
						if(LogUtil.isEnable()) LogUtil.logi("CHARA AUTOMAKE", "adding part " + partName + " with item mst ID " + equipMstIds[i]);
						newMesh.addSubMesh(partName, mesh);
					} else {
						if(LogUtil.isEnable()) LogUtil.logw("CHARA AUTOMAKE", "submesh not created");
					}
				} else {
					if(LogUtil.isEnable()) LogUtil.logw("CHARA AUTOMAKE", "general model not found");
				}
			}
		}
		
		return newMesh;
	}
	
	private void updateSystemTextureDetector(int face, int skinColor, int hairStyle, int hairColor, int sex) {
		// Colours are packed as H*1000000 + S*1000 + V; for example 30150080 gives H 30, S 150 and
		// V 80.
		final int skinH = skinColor / 1000000;
		int skinS = (skinColor / 1000) % 1000;
		int skinV = skinColor % 1000;
		
		final int hairH = hairColor / 1000000;
		int hairS = (hairColor / 1000) % 1000;
		int hairV = hairColor % 1000;
		
		SystemTextureDetector.get().setGender(sex);
		SystemTextureDetector.get().setFacePattern(SystemTextureDetector.adjustFacePattern(face));
		SystemTextureDetector.get().setHairStyle(SystemTextureDetector.adjustHairStyle(hairStyle));
		// Saturation and value above 100 become 100 minus the value, so S 150 turns into -50 while
		// V 80 stays 80.
		SystemTextureDetector.get().setSkinHSV(skinH, skinS > 100 ? -skinS + 100 : skinS, skinV > 100 ? -skinV + 100 : skinV);
		SystemTextureDetector.get().setHairHSV(hairH, hairS > 100 ? -hairS + 100 : hairS, hairV > 100 ? -hairV + 100 : hairV);
	}
	
	public static long convertFaceModelId(int face) {
		long modelId = DeathlandConstantResources.FACE_MAN_1;
		// 顔パーツ番号から顔モデルIDに変換する
		switch(face) {
			case 0:
			case 1: 	break;
			case 2: 	modelId = DeathlandConstantResources.FACE_MAN_2; break;
			case 3: 	modelId = DeathlandConstantResources.FACE_WOMAN_1; break;
			case 4: 	modelId = DeathlandConstantResources.FACE_WOMAN_2; break;
			case 901: 	modelId = DeathlandConstantResources.FACE_SATORU; break;
			case 902:	modelId = DeathlandConstantResources.FACE_AKARI; break;
			default:
				// Numbers 5 to 12 split by parity. Odd 7 gives (7-1)%2 = 0 and the male base, and
				// even 8 gives 1 and the female base. Each is then offset by the adjusted face
				// pattern.
				if(face > 4 && face <= 12) {
					int gender	= (face - 1) % 2;
					int idx = SystemTextureDetector.adjustFacePattern(face);
					modelId = (gender == 0 ? DeathlandConstantResources.FACE_MAN_1 : DeathlandConstantResources.FACE_WOMAN_1) + idx;
				} else if( face < 901) {
					// 専用モデルのない番号は性別ごとの既定モデルを使う
					int gender	= (face - 1) % 2;
					// Only a nonzero parity changes the default, so 13 stays FACE_MAN_1 and 14
					// becomes FACE_WOMAN_1. Numbers above 902 skip both branches and keep
					// FACE_MAN_1.
					if (gender != 0) modelId = DeathlandConstantResources.FACE_WOMAN_1;
				}
				break;
		}
		
		return modelId;
		
	}
	
	public static long convertHairModelId(int hairStyle) {
		long modelId = DeathlandConstantResources.HAIR_MAN_1;
		// 髪型パーツ番号から髪型モデルIDに変換する
		switch(hairStyle) {
			case 0:
			case 1: 	break;
			case 2: 	modelId = DeathlandConstantResources.HAIR_MAN_2; break;
			case 3: 	modelId = DeathlandConstantResources.HAIR_WOMAN_1; break;
			case 4: 	modelId = DeathlandConstantResources.HAIR_WOMAN_2; break;
			case 901: 	modelId = DeathlandConstantResources.HAIR_SATORU; break;
			case 902:	modelId = DeathlandConstantResources.HAIR_AKARI; break;
			default:
				// Uses the same parity and range rules as convertFaceModelId, with the adjusted
				// hair style as the offset.
				if(hairStyle > 4 && hairStyle <= 12) {
					int gender	= (hairStyle - 1) % 2;
					int idx = SystemTextureDetector.adjustHairStyle(hairStyle);
					modelId = (gender == 0 ? DeathlandConstantResources.HAIR_MAN_1 : DeathlandConstantResources.HAIR_WOMAN_1) + idx;
				} else if( hairStyle < 901) {
					// 専用モデルのない番号は性別ごとの既定モデルを使う
					int gender	= (hairStyle - 1) % 2;
					if (gender != 0) modelId = DeathlandConstantResources.HAIR_WOMAN_1;
				}
				break;
		}
		
		return modelId;
	}
	
	private static void addFacePartToSubMesh(OneLayerMesh mesh, long facePartModelId, boolean betterFace) {
		// A model ID of 0 aborts character creation with a RuntimeException. betterFace carries
		// the myCharacter flag into the mesh factory.
		if(facePartModelId == 0) throw new RuntimeException("UNBELIEVABLE ERROR: face not set for character " + mesh.getModelName());
		Bo2SubMesh faceMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(facePartModelId, betterFace);
		mesh.addSubMesh("sk_face", faceMesh);
	}
	
	private static void addHairPartToSubMesh(OneLayerMesh mesh, long hairPartModelId) {
		// Same zero check as the face; hair uses the factory overload without the extra flag.
		if(hairPartModelId == 0) throw new RuntimeException("UNBELIEVABLE ERROR: hair not set for character " + mesh.getModelName());
		Bo2SubMesh hairMesh = MeshFactory.get().createBo2PartMeshByGeneralModelId(hairPartModelId);
		mesh.addSubMesh("sk_hair", hairMesh);
	}
}
