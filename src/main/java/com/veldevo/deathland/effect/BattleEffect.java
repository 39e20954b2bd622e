/*
 * Holds one effect definition and turns it into scheduled visual effects. The definition is a
 * mesh, render settings, a sound effect id, a placement transform, an optional full-screen effect
 * and an optional camera shake. As a UsableResource, load acquires the mesh, the render settings'
 * MRF and the sound effect, and unload releases the same three under the same conditions.
 * performEffect and applyAnimEffect switch on an EffectTiming to build a timed, continuous, bullet
 * or loop view anchored on the caster, the target or a unit. They queue it in VsEffectManager,
 * delayed by playAtFrame converted to milliseconds. performEffect also triggers the camera shake.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.ai.UnitAI;
import com.veldevo.deathland.character.enemy.DLEnemyCharacter;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.effect.meshfx.VFXLoopAnimation;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewBullet;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewContinuous;
import com.veldevo.deathland.effect.meshfx.VFXMeshViewTimed;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.gl3d.DLMultiLayerMesh;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFX;
import com.veldevo.mmoframework.effect.fullscreen.FullScreenFXManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.UsableResource;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Vector3F;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleEffect extends UsableResource {
	private DLMultiLayerMesh mesh;
	private RenderSettings rsett;
	
	/**
	 * Start delay in frames. getPlayAtMillis converts it into the delay passed to
	 * requestEffectDelayed.
	 */
	private int playAtFrame;
	/**
	 * Effect duration in frames, turned into milliseconds by getLengthMillis for every view that
	 * is built.
	 */
	private int lengthFrames;
	
	/**
	 * Sound effect resource id. The value 0 means no sound, and load and unload both skip the
	 * sound manager.
	 */
	private long seResID;
	private Vector3F fxPos;
	private Vector3F fxRot;
	private Vector3F fxScale;
	private FullScreenFX fullScreenFX;
	private JSONObject fullScreenFXArguments;
	
	/**
	 * Passed unchanged to every mesh view constructor.
	 */
	private boolean floor;
	
	private int extraId;
	/**
	 * May be null. In that case performCameraShake does nothing.
	 */
	private CameraShake cameraShake;
	
	public BattleEffect(DLMultiLayerMesh mesh,
						RenderSettings settings,
						int playAtFrame,
						int lengthFrames,
						long seId,
						Vector3F fxPos, Vector3F fxRot, Vector3F fxScl,
						FullScreenFX fullScreenFX, JSONObject fullScreenFXArguments,
						boolean floor, int extraId,
						CameraShake cameraShake) {
		this.mesh = mesh;
		this.rsett = settings;
		this.playAtFrame = playAtFrame;
		this.lengthFrames = lengthFrames;
		this.seResID = seId;
		this.fxPos = fxPos;
		this.fxRot = fxRot;
		this.fxScale = fxScl;
		this.fullScreenFX = fullScreenFX;
		this.fullScreenFXArguments = fullScreenFXArguments;
		this.floor = floor;
		this.extraId = extraId;
		this.cameraShake = cameraShake;
		
	}
	
	@Override
	protected void load() {
		if (mesh != null) {
			mesh.use();
			if (LogUtil.isEnable()) {
				LogUtil.logi(BattleEffect.class.getSimpleName(), "load/getModelName()=" + mesh.getModelName());
			}
		}
		if (rsett != null && rsett.getUseMrf() != null) rsett.getUseMrf().use();
		if (seResID != 0) {
			PlatformFactory.get().getSEManager().loadResourceSE(seResID);
		}
	}
	
	@Override
	protected void unload() {
		if (mesh != null) {
			mesh.release();
		}
		if (rsett != null && rsett.getUseMrf() != null) rsett.getUseMrf().release();
		if (seResID != 0) PlatformFactory.get().getSEManager().unloadResourceSE(seResID);
	}
	
	public DLMultiLayerMesh getMesh() {
		return mesh;
	}
	
	public RenderSettings getRenderSettings() {
		return rsett;
	}
	
	public int getPlayAtFrame() {
		return playAtFrame;
	}
	
	public int getLengthFrames() {
		return lengthFrames;
	}
	
	/**
	 * Setting this after construction changes the delay of every later performEffect or
	 * applyAnimEffect call.
	 */
	public void setPlayAtFrame(int frame) {
		playAtFrame = frame;
	}
	
	public void setLengthFrames(int frames) {
		lengthFrames = frames;
	}
	
	/**
	 * Clamped to at least 1 ms, so a zero or negative frame length never reaches an effect view as
	 * a non-positive duration.
	 */
	public int getLengthMillis() {
		int length = DeathlandConstantResources.frameToMillis(lengthFrames);
		if (length <= 0) length = 1;
		return length;
	}
	
	public int getPlayAtMillis() {
		// Unlike the length, the start delay is not clamped.
		return DeathlandConstantResources.frameToMillis(playAtFrame);
	}
	
	public long getSeResID() {
		return seResID;
	}
	
	public int getExtraId() {
		return extraId;
	}
	
	// #################### Entity Effect ########################
	
	public IVsEffectInstance performEffect(EffectTarget caster, EffectTarget target, EffectSet.EffectTiming timing, long skillID) {
		// Same as the full overload with isCutin false, so ZAN, C_ZAN and CAST still shake the
		// camera.
		return performEffect(caster, target, timing, skillID, false);
	}
	
	public IVsEffectInstance performEffect(EffectTarget caster, EffectTarget target, EffectSet.EffectTiming timing, long skillID, boolean isCutin) {
		VFXMeshViewTimed vfxtimed = null;
		VFXMeshViewContinuous vfxcontinuous = null;
		// The timing picks the anchor. ZAN, C_ZAN and CAST anchor on the caster, REFLECT gets both
		// caster and target, and the HIT family anchors on the target. Bullets travel from caster
		// to target with the skill id. Any timing not listed, such as DEATH, throws.
		switch (timing) {
			case ZAN:
			case C_ZAN:
			case CAST:
				vfxtimed = new VFXMeshViewTimed(getMesh(), getRenderSettings(), caster, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor, timing, isCutin);
				VsEffectManager.get().requestEffectDelayed(vfxtimed, getPlayAtMillis());
				// Only this group honours isCutin. A cut-in still plays the effect but skips the
				// camera shake.
				if (!isCutin) performCameraShake(caster, target);
				return vfxtimed;
			case REFLECT:
				vfxtimed = new VFXMeshViewTimed(getMesh(), getRenderSettings(), caster, target, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor, timing);
				VsEffectManager.get().requestEffectDelayed(vfxtimed, getPlayAtMillis());
				performCameraShake(caster, target);
				return vfxtimed;
			case HIT:
			case HIT_BULLET:
			case C_HIT:
			case C_HIT_BULLET:
			case HIT_REFLECT:
			case HIT2:
			case HIT3:
				vfxtimed = new VFXMeshViewTimed(getMesh(), getRenderSettings(), target, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor, timing);
				VsEffectManager.get().requestEffectDelayed(vfxtimed, getPlayAtMillis());
				performCameraShake(caster, target);
				return vfxtimed;
			case HIT_CONTINUOUS:
				vfxcontinuous = new VFXMeshViewContinuous(getMesh(), getRenderSettings(), target, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor);
				VsEffectManager.get().requestEffectDelayed(vfxcontinuous, getPlayAtMillis());
				performCameraShake(caster, target);
				return vfxcontinuous;
			case BULLET:
			case C_BULLET:
				VFXMeshViewBullet viewBullet = new VFXMeshViewBullet(getMesh(), getRenderSettings(), caster, target, getSeResID(), skillID, getLengthMillis(), floor, fxScale, timing, fxPos);
				VsEffectManager.get().requestEffectDelayed(viewBullet, getPlayAtMillis());
				performCameraShake(caster, target);
				return viewBullet;
			case HIT_FS:
			case C_HIT_FS:
				// The arguments object is written in place, so every call overwrites FrameMillis
				// and LengthMillis on the same shared JSONObject. A JSONException is printed and
				// the full-screen effect is still set.
				if (fullScreenFXArguments != null) {
					try {
						fullScreenFXArguments.put("FrameMillis", getPlayAtMillis());
						fullScreenFXArguments.put("LengthMillis", getLengthMillis());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FullScreenFXManager.get().setFullScreenFX(fullScreenFX, rsett.getUseMrf(), fullScreenFXArguments);
				performCameraShake(caster, target);
				break;
			default:
				throw new RuntimeException("Unkown effect timing: " + timing);
		}
		// Reached only from HIT_FS and C_HIT_FS, which start a full-screen effect and return no
		// instance.
		return null;
	}
	
	private String cancelNormalAtkEffect(EffectTarget caster, long skillID) {
		String effect_key = null;
		if (caster instanceof SpiritView) {
			SpiritView spirit = (SpiritView) caster;
			UnitAI data = spirit.getUnitAI();
			if (data == null) return effect_key;
			
			long unitId = data.getThisUnitId();
			long parentId = data.getParentUnitId();
			
			Spirit spiritMaster = spirit.getUserSpirit().getSpirit();
			if (spiritMaster == null) return effect_key;
			
			long normalAtkID = spiritMaster.getActive_skill_id_00(),
			skillList[] = {
					spiritMaster.getActive_skill_id_01(),
					spiritMaster.getActive_skill_id_02(),
					spiritMaster.getActive_skill_id_03(),
					spiritMaster.getActive_skill_id_04()
			};
			
			effect_key = parentId + "_" + unitId + "_" + skillID;
			
			if (LogUtil.isEnable()) {
				LogUtil.logd(getClass().getSimpleName(),
						new StringBuilder().append("performEffect SPIRIT: UNITID=").append(unitId).append(" : PARENTID=")
								.append(parentId).append(" : effect_key = ").append(effect_key).append(" : ACTIVE00=").append(normalAtkID)
								.append(" : ACTIVE01=").append(skillList[0]).append(" : ACTIVE02=").append(skillList[1]).append(" : ACTIVE03=").append(skillList[2])
								.append(" : ACTIVE04=").append(skillList[3]).toString());
			}
			if (normalAtkID != skillID) {
				VsEffectManager.get().clearEffect(parentId + "_" + unitId + "_" + normalAtkID);
			} else {
				for (int i = 0; i < 4; i++) {
					if (skillList[i] > 0) {
						String key = parentId + "_" + unitId + "_" + skillList[i];
						if (VsEffectManager.get().getEffectFromKey(key) != null) return "";
					}
				}
			}
		} else if (caster instanceof DLPlayerCharacter) {
		
		} else if (caster instanceof DLEnemyCharacter) {
			DLEnemyCharacter enemy = (DLEnemyCharacter) caster;
			
			long mmoId = enemy.getMMOPlayerID();
			
			effect_key = mmoId + "_" + skillID;
			
			long active[] = new long[5];
			Monster monster = ((DLEnemyCharacter) caster).getMonsterMaster();
			active[0] = monster.getActive_skill_id_00();
			active[1] = monster.getActive_skill_id_01();
			active[2] = monster.getActive_skill_id_02();
			active[3] = monster.getActive_skill_id_03();
			active[4] = monster.getActive_skill_id_04();
			int skill_type = SkillFacade.get().findById(skillID).getSkill_type();
			
			for (int i = 0; i < 5; i++) {
				if (active[i] > 0 && skillID != active[i]) {
					String key = mmoId + "_" + active[i];
					Skill skillData = SkillFacade.get().findById(active[i]);
					if (skillData != null) {
						int type = skillData.getSkill_type();
						if ((skill_type != 0 && skill_type != 1) &&
								(type == 0 || type == 1)) //火力 || 支援
						{
							VsEffectManager.get().clearEffect(key);
						} else if (skill_type == 0 || skill_type == 1)//動きのたらない振る舞い
						{
							if (type != 0 && type != 1) {
								if (VsEffectManager.get().getEffectFromKey(key) != null) return "";
								
							}
						}
					}
				}
			}
		}
		
		return effect_key;
	}
	
	/**
	 * With shakeOthers false, a caster that is a Unit shakes the camera only when its MMO player
	 * id equals the local user's. For example, caster 7 and local 3 only logs. A caster that is
	 * not a Unit always shakes.
	 */
	private void performCameraShake(EffectTarget caster, EffectTarget target) {
		if (cameraShake != null) {
			if (!cameraShake.isShakeOthers() && caster instanceof Unit) {
				if(((Unit) caster).getMMOPlayerID() != User.getLocalUser().getMmoPlayerID()) {
					if (LogUtil.isEnable())
						LogUtil.logd(getClass().getSimpleName(), "performCameraShake: isShakeOthers:false casterMmoId:" +
								((Unit) caster).getMMOPlayerID() + " playerMmoId:" +
								User.getLocalUser().getMmoPlayerID());
				} else {
					performCameraShakeInternal(caster, target);
				}
			} else {
				performCameraShakeInternal(caster, target);
			}
		}
	}
	
	private void performCameraShakeInternal(EffectTarget caster, EffectTarget target) {
		// The shake is centred on the target's position with the configured range, so target is
		// dereferenced here even for caster-anchored timings.
		CameraManager.get().setShake(
				cameraShake.getStartFrame(),
				cameraShake.getDuration(),
				cameraShake.getPosOscillationAmplitude(),
				cameraShake.getPosOscillationFrequency(),
				cameraShake.getRotOscillationAmplitude(),
				cameraShake.getRotOscillationFrequency(),
				cameraShake.getRange(),
				target.getPosition());
	}
	
	/**
	 * Only MAPOBJ_DEF builds anything: a loop animation queued with zero delay, ignoring
	 * playAtFrame. Every other timing returns null and does nothing.
	 */
	public RenderSettings applyAnimEffect(BaseMesh mesh, EffectSet.EffectTiming timing) {
		switch (timing) {
			case MAPOBJ_DEF:
				VFXLoopAnimation anime = new VFXLoopAnimation(mesh, rsett, getLengthMillis());
				VsEffectManager.get().requestEffectDelayed(anime, 0);
				return rsett;
			default:
				return null;
		}
	}
	
	public RenderSettings applyAnimEffect(EffectTarget unit, EffectSet.EffectTiming timing) {
		// Uses no face unit and an empty effect key.
		return applyAnimEffect(unit, null, timing, "");
	}
	
	/**
	 * A non-null return means a mesh view was queued. Full-screen timings and SCRIPT_EFFECT return
	 * null. STUN, EXTRA_PRAY_BIRD_EYES and EXTRA_PRAY_ALL_FLASH are queued under effect_key so
	 * that removeAnimEffect can clear them later. KNOCK_BACK passes faceUnit together with a true
	 * flag.
	 */
	public RenderSettings applyAnimEffect(EffectTarget unit, EffectTarget faceUnit, EffectSet.EffectTiming timing, String effect_key) {
		VFXMeshViewTimed vfxtimed = null;
		VFXMeshViewContinuous vfxcontinuous = null;
		switch (timing) {
			case ZAN:
			case DEATH:
			case CHANGE:
			case EXTRA_PRAY_SMOKE:
			case EXTRA_PRAY_FLASH:
			case EXTRA_PRAY_TWINKLE:
			case EXTRA_PRAY_CONCENTRATE_SPHERE:
				vfxtimed = new VFXMeshViewTimed(getMesh(), getRenderSettings(), unit, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor, timing);
				VsEffectManager.get().requestEffectDelayed(vfxtimed, getPlayAtMillis());
				return getRenderSettings();
			case KNOCK_BACK:
				vfxtimed = new VFXMeshViewTimed(getMesh(), getRenderSettings(), unit, faceUnit, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor, timing, true);
				VsEffectManager.get().requestEffectDelayed(vfxtimed, getPlayAtMillis());
				return getRenderSettings();
			case STUN:
				vfxcontinuous = new VFXMeshViewContinuous(getMesh(), getRenderSettings(), unit, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor);
				VsEffectManager.get().requestEffectDelayed(vfxcontinuous, getPlayAtMillis(), effect_key);
				return getRenderSettings();
			case SCRIPT_FULLSCREEN_EFFECT: {
				if (fullScreenFXArguments != null) {
					try {
						fullScreenFXArguments.put("FrameMillis", getPlayAtMillis());
						fullScreenFXArguments.put("LengthMillis", getLengthMillis());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FullScreenFXManager.get().setFullScreenFX(fullScreenFX, rsett.getUseMrf(), fullScreenFXArguments);
				break;
			}
			case SCRIPT_EFFECT:
				// Returns before touching any effect manager, so nothing is queued for this
				// timing.
				return null;
			case EXTRA_PRAY_BIRD_EYES:
			case EXTRA_PRAY_ALL_FLASH:
				vfxcontinuous = new VFXMeshViewContinuous(getMesh(), getRenderSettings(), unit, getLengthMillis(), getSeResID(), fxPos, fxRot, fxScale, floor);
				VsEffectManager.get().requestEffectDelayed(vfxcontinuous, getPlayAtMillis(), effect_key);
				return getRenderSettings();
			case EXTRA_PRAY_CONCENTRATE_BLUR: {
				if (fullScreenFXArguments != null) {
					try {
						fullScreenFXArguments.put("FrameMillis", getPlayAtMillis());
						fullScreenFXArguments.put("LengthMillis", getLengthMillis());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				FullScreenFXManager.get().setFullScreenFX(fullScreenFX, rsett.getUseMrf(), fullScreenFXArguments);
				break;
			}
			default:
				// Timings not handled here, such as HIT, throw instead of returning null.
				throw new RuntimeException("Unkown effect timing: " + timing);
		}
		return null;
	}
	
	/**
	 * Clears whatever was queued under this key by the keyed applyAnimEffect cases.
	 */
	public void removeAnimEffect(String effect_key) {
		VsEffectManager.get().clearEffect(effect_key);
	}
}
