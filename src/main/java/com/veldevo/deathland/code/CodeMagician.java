/*
 * Decodes the game's long numeric codes by reading fixed decimal digit positions of their string
 * form, and builds derived IDs from them. The first digit picks a MagicCode category, and most
 * category-specific getters check it through getMagicType before reading further digits; on a
 * mismatch they log and return null, or -1 for the weapon motion. It also classifies textures,
 * collects a model's texture IDs through DownloadManager prefix searches, and turns motion,
 * collision and effect IDs into related IDs. All callers share one instance, whose action-code map
 * is filled by init() and read by getActionType.
 */
package com.veldevo.deathland.code;

import android.util.SparseArray;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.motion.MotionDetail;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FileResource;
import com.veldevo.deathland.resource.icon.MagicIconType;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CodeMagician {
	//////////////////////////////////////////////////////////////////  singleton def.

	private static CodeMagician self = new CodeMagician();
	public static CodeMagician get(){ return self; }
	//////////////////////////////////////////////////////////////////

	private SparseArray<MagicActionType> actionTypeMap = new SparseArray<MagicActionType>();
	
	public void init(){
		MagicActionType[] types = MagicActionType.values();
		// Clearing first makes a repeated init rebuild the map rather than add to it. The action
		// codes in MagicActionType are all distinct, so no entry overwrites another.
		actionTypeMap.clear();
		for(MagicActionType type : types){
			actionTypeMap.put(type.getActionCode(), type);
		}
	}
	
	public MagicActionType getActionType(int actionCode){
		MagicActionType ret = actionTypeMap.get(actionCode);
		// Codes with no entry log and yield ERROR, so this never returns null. -1 is itself mapped
		// to ERROR and returns without a log.
		if(ret == null){
			if(LogUtil.isEnable())LogUtil.loge(this.getClass().getSimpleName(), "Unsupported MagicActionType of code: " + actionCode);
			ret = MagicActionType.ERROR;
		}
		return ret;
	}
	
	public List<Long> getTextureListOfModel(long generalModelMasterID){
		//複数の種類に対応しています。
		List<Long> textures = DownloadManager.get().getAllResourcesStartingWithID("" + generalModelMasterID + MagicResourceType.TEXTURE.getMagicNumber() + MagicResourceSubtype.TEXTURE_BMP.getMagicNumber());
		List<Long> pkmtextures = DownloadManager.get().getAllResourcesStartingWithID("" + generalModelMasterID + MagicResourceType.TEXTURE.getMagicNumber() + MagicResourceSubtype.TEXTURE_PKM.getMagicNumber());
		List<Long> alphatextures = DownloadManager.get().getAllResourcesStartingWithID("" + generalModelMasterID + MagicResourceType.ALPHATEXTURE.getMagicNumber() + MagicResourceSubtype.ALPHATEXTURE_BMP.getMagicNumber());
		
		// The result lists the BMP textures first, then the PKM ones, then the alpha BMP ones.
		textures.addAll(pkmtextures);
		textures.addAll(alphatextures);
		((ArrayList<Long>) textures).trimToSize();
		return textures;
	}
	
	public MagicTextureType getMagicTextureType(FileResource texture){
		MagicTextureType ret = MagicTextureType.INVALID;
		// IDs of 16 or more digits carry type and subtype digits at the ResourceCode positions.
		// Shorter ones don't, so their file path decides instead.
		if(("" + texture.getResID()).length() < 16){
			// 短いIDはファイルパスの拡張子で判定する
			String path = texture.getLoader().getPath();
			int dotIdx = path.lastIndexOf('.');
			// The underscore is looked for only after the last dot. A path ending in tex.pkm_1 is
			// judged by ".pkm", the text from the dot up to the underscore, while tex.pkm is
			// judged by its ending.
			int underscoreIdx = path.indexOf('_', dotIdx);
			if(underscoreIdx == -1){
				if(texture.getLoader().getPath().endsWith(PlatformFactory.get().getCompressedTextureExtension())){
					ret = MagicTextureType.COMPRESSED;
				}else{
					ret = MagicTextureType.BMP_ALPHA;
				}
			} else{
				if(texture.getLoader().getPath().substring(dotIdx, underscoreIdx).equals(PlatformFactory.get().getCompressedTextureExtension())){
					ret = MagicTextureType.COMPRESSED;
				} else{
					ret = MagicTextureType.BMP_ALPHA;
				}
			}
		}else{
			// Digit 12 gives the resource type and digit 13 the subtype, always read as a TEXTURE
			// subtype. E.g. digits "30" at 12–13 give alpha (BMP_ALPHA), "20" gives BMP_NONE_ALPHA
			// and "21" gives COMPRESSED.
			boolean isAlpha = MagicResourceType.parse(Character.getNumericValue(("" + texture.getResID()).charAt(ResourceCode.RESOURCE_TYPE.getPosition()))) == MagicResourceType.ALPHATEXTURE;
			boolean isBMP = MagicResourceSubtype.parse(MagicResourceType.TEXTURE, Character.getNumericValue(("" + texture.getResID()).charAt(ResourceCode.RESOURCE_SUBTYPE.getPosition())))
			== MagicResourceSubtype.TEXTURE_BMP;
			if(LogUtil.isEnable())LogUtil.logd("CodeMagician", "Texture " + texture.getResID() + "is " + (isAlpha? "" : "not") + " alpha " + ("" + texture.getResID()).charAt(ResourceCode.RESOURCE_TYPE.getPosition()));
			if(isAlpha){
				ret = MagicTextureType.BMP_ALPHA;
			}else{
				if(isBMP){
					ret = MagicTextureType.BMP_NONE_ALPHA;
				} else {
					ret = MagicTextureType.COMPRESSED;
				}
			}
		}
		return ret;
	}

	public MagicCode getMagicType(long code){
		MagicCode ret = null;
		for(MagicCode candidate : MagicCode.values()){
			// Only the first decimal digit is compared. MagicCode covers 1 through 9, so any
			// positive code matches, and null is left only for codes of zero or below.
			if(("" + candidate.getCode()).equals(("" + code).substring(0, 1))){
				ret = candidate;
				return ret;
			}
		}
		if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Unkown magic type for magic code : " + code);
		return ret;
	}

	public MagicEffectType getEffectType(long code){
		MagicEffectType ret = null;
		if(getMagicType(code) != MagicCode.EFFECT){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get effect type of non-effect code: " + code);
		}else {
			// The second digit selects the effect type. Digits outside 1–6 make
			// MagicEffectType.parse return null.
			ret = MagicEffectType.parse(Character.getNumericValue(("" + code).charAt(1)));
		}
		return ret;
	}
	
	public MagicFullScreenFXType getFullScreenFXType(long code){
		MagicFullScreenFXType ret = null;
		if(getEffectType(code) != MagicEffectType.FULLSCREEN_MODEL){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get fullscreen fx type of non-fullscreen fx code: " + code);
		}else{
			// E.g. if the last eight digits are 85020000, then 85020000 / 10000 = 8502, which
			// parses to XY_BLUR.
			code = code % 100000000; // 下8けた残す
			code = code / 10000; // 上のよんけたがdetailコード
			ret = MagicFullScreenFXType.parse((int) code);
		}
		return ret;
	}

	public ItemWeaponType getItemWeaponType(long code){
		ItemWeaponType ret = null;
		if(getMagicType(code) != MagicCode.ITEM){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get weapon type of non-item code: " + code);
		}else{
			// Digits 4–5 form the two-digit weapon number, e.g. 11 for SWORD. A code shorter than
			// six digits makes substring throw.
			String typeStr = ("" + code).substring(4, 6);
			ret = ItemWeaponType.parse(Integer.parseInt(typeStr));
		}
		return ret;
	}
	
	public AnimationGroup getMotionPLSex(long code) {
		AnimationGroup ret = null;
		if(getMagicType(code) != MagicCode.PLAYER){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get sex of non-player motion code: " + code);
		}else{
			String typeStr = ("" + code).substring(1, 2);
			ret = AnimationGroup.parse(Integer.parseInt(typeStr));
		}
		return ret;
	}
	
	public MagicMotionPLType getMotionPLType(long code){
		MagicMotionPLType ret = null;
		if(getMagicType(code) != MagicCode.PLAYER){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get pltype of non-player motion code: " + code);
		}else{
			String typeStr = ("" + code).substring(2, 3);
			ret = MagicMotionPLType.parse(Integer.parseInt(typeStr));
		}
		return ret;
	}
	
	public int getMotionWeaponMotionTPLype(long code){
		int ret = -1;
		if(getMagicType(code) != MagicCode.PLAYER){
			if(LogUtil.isEnable())LogUtil.loge("CodeMagician", "Cannot get weapon motion of non-player motion code: " + code);
		}else{
			// Digits 3–6 are returned as a plain int with no enum lookup, and -1 marks a
			// non-player code.
			String typeStr = ("" + code).substring(3, 7);
			ret = Integer.parseInt(typeStr);
		}
		return ret;
	}

	public int getMotionActionType(long code){
		// Unlike the player getters, this does no category check. Digits 7–11 overlap the pattern
		// code that getMotionPatternCode reads from digits 10–11.
		String typeStr = ("" + code).substring(7, 12);
		return Integer.parseInt(typeStr);
	}

	public MagicIconType getIconType(long code){
		String typeStr = ("" + code).substring(1, 4);
		return MagicIconType.parse(Integer.parseInt(typeStr));
	}

	public int getMotionPatternCode(long code){
		String typeStr = ("" + code).substring(10, 12);
		return Integer.parseInt(typeStr);
	}

	// セットBSIDをBBMIDに変更する
	public long bsToBBM(long file_motion_bs_id){
		// Adds 200 unless the upper two of the last four digits are already 62. A BS ID ending in
		// 6000 becomes …6200, while one ending in 6200 is returned unchanged.
		return !isBBM(file_motion_bs_id)
				? file_motion_bs_id + 200L
				: file_motion_bs_id;
	}

	// 下4けたの上2けたが62ならBBM
	private boolean isBBM(long file_motion_bs_id){
		return (file_motion_bs_id % 10000L) / 100L == 62L;
	}

	// binID( 62 ) -> BB( 162 )
	public long binToBBM(long bin_id){
		// There is no check, so each call adds another 100.
		return bin_id + 100L;
	}

	public long collisionToSquareBox(long file_collision_id){
		// Keeps the first 12 decimal digits and replaces the rest with a fixed suffix, e.g.
		// 1234567890121100 → 1234567890129000. IDs with fewer than 12 digits make substring throw.
		return Long.parseLong(("" + file_collision_id).substring(0, 12) + "9000");
	}

	public long collisionToCameraCollision(long file_collision_id){
		// Uses the same 12-digit head as collisionToSquareBox, with 1300 as the suffix.
		return Long.parseLong(("" + file_collision_id).substring(0, 12) + "1300");
	}

	public static long getModelEffectMaster(long id, long mapID){
		return getModelEffectMaster(id, mapID, false);
	}

	public static long getModelEffectMaster(long id, long mapID, boolean forGimmickWall){
		String MASTER_CODE_PREFIX;
		if(forGimmickWall){
			MASTER_CODE_PREFIX = MagicCode.EFFECT.getCode() + "107";
		}  else{
			MASTER_CODE_PREFIX = MagicCode.EFFECT.getCode() + "104";
		}
		// This single ID and map pair yields 0 instead of a master code.
		if( id == 331001900000L && mapID == 200100001001L ) return 0;
		// The master code is the prefix, then map digits 1–3 and a 0, then id digits 3–6. E.g. id
		// 331234500000 with map 201230000000 gives 6104 + 012 + 0 + 2345 = 610401202345. Maps
		// below 200000000000 use 0010 instead, giving 610400102345.
		return mapID >= 200000000000L ?
				Long.parseLong(
						MASTER_CODE_PREFIX
						+ ("" + mapID).substring(1, 4)
						+ "0"
						+ ("" + id).substring(3, 7)
				):  Long.parseLong(
						MASTER_CODE_PREFIX
						+ "0010"
						+ ("" + id).substring(3, 7)
				);
	}

	public List<Long> getAllResourcesOfSubType(MagicResourceType type, MagicResourceSubtype subtype) {
		return DownloadManager.get().getAllResourcesOfSubType(type, subtype);
		
	}

	public boolean matchesActionType(MotionDetail detail, MagicActionType actionType){
		// The action code is compared as text with digits 7–9 of the motion ID, e.g. WALK (118)
		// matches an ID whose digits 7–9 are 118.
		return ("" + actionType.getActionCode()).equals(("" + detail.getId()).substring(7, 10));
	}

}
