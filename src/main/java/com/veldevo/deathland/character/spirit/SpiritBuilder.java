/*
 * Builds spirit views from spirit master data and keeps a small cache of views built ahead of
 * time. preloadSpirit builds and prepares a view, then stores it under a key made from the
 * character and spirit ids. The id-taking createSpirit removes that entry and returns its view
 * when the combat-map flag still matches; otherwise it builds a fresh one through the two-argument
 * createSpirit, which assembles the mesh, render settings, battle slot, controllers and fade
 * parameters. The player and other-character builders start from that result and swap in their own
 * controllers and user spirit, and the download variants first collect and fetch the resource ids.
 * Every access to the cache map locks on the map itself.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.character.ai.SpiritAI;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.controller.SmoothRemoteSpiritController;
import com.veldevo.deathland.effect.EffectBuilder;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.entity.entity.skill.PassiveSkill;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.skill.PassiveSkillFacade;
import com.veldevo.deathland.entity.facade.spirit.SpiritFacade;
import com.veldevo.deathland.mesh.MeshFactory;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.mesh.SimpleMesh;
import com.veldevo.mmoframework.gl3d.mrf.MrfResource;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.LruCacheMap;
import com.veldevo.utils.Vector3F;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class SpiritBuilder {

	/**
	 * Mesh priority tag given to every spirit mesh built here.
	 */
	private static final String SPIRIT_PRIORITY = "tukigami";

	/**
	 * The single shared instance returned by get(), so the preload cache below is shared by all
	 * callers.
	 */
	private static SpiritBuilder self = new SpiritBuilder();

	public static SpiritBuilder get() {
		return self;
	}


	/**
	 * A cached view plus the arguments it was built with, so a later request can check whether the
	 * view still fits.
	 */
	private class PreloadInfo {
		final long characterId;
		final boolean isCurrentAreaCombatMap;
		final long spiritMasterId;
		final SpiritView spiritView;

		PreloadInfo(long characterId, boolean isCurrentAreaCombatMap, long spiritMasterId, SpiritView spiritView) {
			this.characterId = characterId;
			this.isCurrentAreaCombatMap = isCurrentAreaCombatMap;
			this.spiritMasterId = spiritMasterId;
			this.spiritView = spiritView;
		}

		/**
		 * True only when all three build arguments match. Because the cache key already holds both
		 * ids, a mismatch in practice comes from the combat-map flag.
		 */
		public boolean compare(long otherCharacterId, boolean otherIsCurrentAreaCombatMap, long otherSpiritMasterId) {
			return characterId == otherCharacterId && isCurrentAreaCombatMap == otherIsCurrentAreaCombatMap &&
					spiritMasterId == otherSpiritMasterId;
		}

		@Override
		public String toString() {
			return "PreloadInfo {" +
					"characterId:" + characterId +
					" isCurrentAreaCombatMap:" + isCurrentAreaCombatMap +
					" spiritMasterId:" + spiritMasterId +
					'}';
		}
	}
	/**
	 * Preloaded views keyed by getPreloadInfoKey, with a capacity of 12; every read and write
	 * locks on this map. Entries hold prepared views, so any entry removed without being handed to
	 * a caller must be disprepared.
	 */
	private final LruCacheMap<String, PreloadInfo> preloadInfoHashMap = new LruCacheMap<>(12);


	/**
	 * Example: character 42 with spirit 7 gives "42_7". The underscore keeps pairs such as 1,23
	 * and 12,3 apart.
	 */
	private static String getPreloadInfoKey(long characterId, long spiritMasterId) {
		return characterId + "_" + spiritMasterId;
	}

	/**
	 * 霊のビューをあらかじめ生成・準備してキャッシュしておく。
	 */
	public boolean preloadSpirit(long characterId, boolean isCurrentAreaCombatMap, long spiritMasterId) {

		if (LogUtil.isEnable())
			LogUtil.logd(SpiritBuilder.class.getSimpleName(), "preloadSpirit: charaId:" + characterId + " isCurrentAreaCombatMap:" + isCurrentAreaCombatMap + " spiritMasterId:" + spiritMasterId + ".");

		final String preloadInfoKey = getPreloadInfoKey(characterId, spiritMasterId);

		PreloadInfo currentPreloadInfo;
		synchronized (preloadInfoHashMap) {
			currentPreloadInfo = preloadInfoHashMap.get(preloadInfoKey);
		}

		// A matching entry means nothing is built. An entry with a different combat-map flag falls
		// to the else branch and is replaced.
		if (currentPreloadInfo != null && currentPreloadInfo.compare(characterId, isCurrentAreaCombatMap, spiritMasterId)) {

			if (LogUtil.isEnable())
				LogUtil.logd(SpiritBuilder.class.getSimpleName(), "preloadSpirit: " + characterId + "'s spirit view is already contained. (" + preloadInfoHashMap.size() + ")");


		} else {

			// The view is built outside the lock, so building and preparing it do not block other
			// cache users.
			SpiritView spiritView = createSpirit(isCurrentAreaCombatMap, spiritMasterId);
			// The result is null when spiritMasterId is 0. The error is only logged for a nonzero
			// id, since 0 means no spirit.
			if (spiritView == null) {
				if (LogUtil.isEnable() && 0 != spiritMasterId)
					LogUtil.loge(SpiritBuilder.class.getSimpleName(), "preloadSpirit: " + characterId + "'s spirit view create failure. (" + preloadInfoHashMap.size() + ")");
				return false;
			}

			// Prepared before caching so that a later createSpirit can return it ready to use.
			spiritView.prepare();

			PreloadInfo overwrittenInfo;
			synchronized (preloadInfoHashMap) {
				// Eviction is only needed when a new key is added, because replacing an existing
				// key does not grow the map. Example: with 12 entries and maxSize 12, a new key
				// gives 13 > 12, so one entry is taken out first.
				if (currentPreloadInfo == null && preloadInfoHashMap.size() + 1 > preloadInfoHashMap.maxSize) {
					// 溢れる分の最も古い値をここで取り出して開放しておく。
					Iterator<Map.Entry<String, PreloadInfo>> iterator = preloadInfoHashMap.entrySet().iterator();
					// The first entry in iteration order is treated as the oldest. It is removed
					// and its view disprepared so that its resources are not left held.
					Map.Entry<String, PreloadInfo> lruEntry = iterator.next();
					if (lruEntry != null) {
						PreloadInfo lruPreloadInfo = preloadInfoHashMap.remove(lruEntry.getKey());

						if (LogUtil.isEnable())
							LogUtil.logw(SpiritBuilder.class.getSimpleName(), "preloadSpirit: overflow spirit view disprepare. " + lruPreloadInfo.toString());
						lruPreloadInfo.spiritView.disprepare();
					}
				}

				// put returns the previous entry for this key: either the mismatched entry found
				// earlier or one stored by another thread in the meantime.
				overwrittenInfo = preloadInfoHashMap.put(preloadInfoKey, new PreloadInfo(characterId, isCurrentAreaCombatMap, spiritMasterId, spiritView));
			}
			// The replaced view is disprepared outside the lock, once the map no longer refers to
			// it.
			if (overwrittenInfo != null) {
				if (LogUtil.isEnable())
					LogUtil.logw(SpiritBuilder.class.getSimpleName(), "preloadSpirit: " + characterId + "'s old spirit view disprepare. " + overwrittenInfo.toString());
				overwrittenInfo.spiritView.disprepare();
			}

			if (LogUtil.isEnable())
				LogUtil.logd(SpiritBuilder.class.getSimpleName(), "preloadSpirit: " + characterId + "'s spirit view create success. (" + preloadInfoHashMap.size() + ")");

		}

		return true;
	}


	/**
	 * Takes a preloaded view out of the cache. Removal hands ownership to the caller, so a cached
	 * view is returned at most once.
	 */
	public SpiritView createSpirit(long characterId, boolean isCurrentAreaCombatMap, long spiritMasterId) {

		String preloadInfoKey = getPreloadInfoKey(characterId, spiritMasterId);
		PreloadInfo preloadInfo;
		synchronized (preloadInfoHashMap) {
			preloadInfo = preloadInfoHashMap.remove(preloadInfoKey);
		}

		if (preloadInfo != null) {

			// A hit returns the view already prepared by preloadSpirit. A view freshly built by
			// the last line of this method is not prepared here.
			if (preloadInfo.compare(characterId, isCurrentAreaCombatMap, spiritMasterId)) {

				if (LogUtil.isEnable())
					LogUtil.logd(SpiritBuilder.class.getSimpleName(),
							"createSpirit: " + characterId + "'s spirit view is already contained. " +
							"return cache. (" + preloadInfoHashMap.size() + ")");

				return preloadInfo.spiritView;

			} else {

				// キャッシュが条件と一致しないので破棄して作り直す。
				if (LogUtil.isEnable())
					LogUtil.logw(SpiritBuilder.class.getSimpleName(),
							"createSpirit: " + characterId + "'s spirit view is already contained, but not match. " +
							"disprepare. (" + preloadInfoHashMap.size() + ")");
				// The removed view can no longer be reached from the cache, so it is disprepared
				// here before a replacement is built.
				preloadInfo.spiritView.disprepare();

			}

		} else {

			// A missing entry is only worth a warning for a real spirit; id 0 simply yields null
			// below.
			if (LogUtil.isEnable() && 0 != spiritMasterId)
				LogUtil.logw(SpiritBuilder.class.getSimpleName(),
						"createSpirit: " + characterId + "'s spirit view is not contained. (" + preloadInfoHashMap.size() + ")");

		}

		return createSpirit(isCurrentAreaCombatMap, spiritMasterId);
	}


	/**
	 * Builds a new, unprepared view straight from master data, with no cache lookup. Returns null
	 * when spiritMasterId is 0.
	 */
	public SpiritView createSpirit(boolean isCurrentAreaCombatMap, long spiritMasterId) {

		SpiritView spiritView = null;

		if (spiritMasterId != 0) {

			if (LogUtil.isEnable())
				LogUtil.logi("SpiritBuilder", "Creating spirit " + spiritMasterId);

			Spirit spirit = SpiritFacade.get().findById(spiritMasterId);

			if (LogUtil.isEnable() && spirit.getGeneral_model_master_id() == 0)
				LogUtil.loge("BattleSlotBuilder", "Bad data: spirit's general model master is 0 for spirit " + spirit.getId());


			SimpleMesh spiritMesh = MeshFactory.get().createSimpleMeshByGeneralModelId(spirit.getGeneral_model_master_id());
			spiritMesh.setPriority(SPIRIT_PRIORITY);
			
			MrfResource resource = MrfFactory.get().createMrfResource(spirit.getGeneral_model_master_id());
			// Render settings come from the model's MRF resource when one exists, otherwise from
			// the default spirit vertex and fragment shaders.
			RenderSettings settings = resource != null ? new RenderSettings(resource) : new RenderSettings(ShaderManager.getShaderName("vspiritshader", "fspiritshader"));


			spiritView = new SpiritView(spiritMesh, settings, spirit);

			BattleSlot slot;
			// The animation set and the skill effects are chosen using the combat-map flag, which
			// is why the cache compares that flag.
			AnimationSet spiritAnimationSet = AnimationBuilder.get().createStandardNonPlayerAndObjectAnimation(isCurrentAreaCombatMap, spirit.getGeneral_model_master_id());
			{
				// Unit scale shared by the active and passive skill effect sets.
				Vector3F effectScale = new Vector3F(1.0F, 1.0F, 1.0F);
				slot = new BattleSlot(null, null,
						spiritAnimationSet,
						null, null, EffectBuilder.get().createEffectSetForSkills(isCurrentAreaCombatMap, spirit.getActiveSkills(), spirit.getActiveSkillEffectSettings(), effectScale));

				// The passive effect set is attached only when the passive skill is found and
				// yields an effect set; otherwise the slot has none.
				PassiveSkill passive = PassiveSkillFacade.get().findById(spirit.getPassiveSkillId());
				if (passive != null) {
					EffectSet effectPassive = EffectBuilder.get().createEffectSetForPassiveSkills(isCurrentAreaCombatMap, passive, effectScale);
					if (effectPassive != null) {
						slot.setPassiveEffectSet(effectPassive);
					}
				}
			}

			// The single battle slot goes in index 0.
			spiritView.getBattleSlots().setSlot(0, slot);

			// Default controllers; createSpiritPlayer and createSpiritOtherChara replace both with
			// their own.
			CharacterRemoConRPC cc = new CharacterRemoConRPC(spiritView, true);
			spiritView.setRemocon(cc);

			SmoothRemoteSpiritController occ = new SmoothRemoteSpiritController(false);
			spiritView.setRemoteCharacterController(occ);

			// ダミーの装着霊を設定する。
			UserSpirit userSpirit = new UserSpirit();
			// Only the spirit id is set on this placeholder. The player and other-character
			// builders replace it with the caller's user spirit.
			userSpirit.setSpirit(spiritMasterId);
			spiritView.setUserSpirit(userSpirit);

			// 霊用のフェードパラメータを使う。
			float lifeSpOpacityMin = SystemProperties.get().getSpiritOpacityMin();
			float lifeSpOpacityMax = SystemProperties.get().getSpiritOpacityMax();
			float lifeFgDistanceMin = SystemProperties.get().getSpiritFadeDistanceMin();
			float lifeFgDistanceMax = SystemProperties.get().getSpiritFadeDistanceMax();
			spiritView.setFadeParams(lifeSpOpacityMin, lifeSpOpacityMax, lifeFgDistanceMin, lifeFgDistanceMax);
		}

		return spiritView;
	}


	/**
	 * Builds the local player's spirit directly, without the preload cache, then adds combat AI
	 * and the player's controllers. It expects a spirit with a nonzero id, because createSpirit
	 * returns null for 0.
	 */
	public SpiritView createSpiritPlayer(boolean isCurrentAreaCombatMap, UserSpirit userSpirit) {
		SpiritView spiritView = createSpirit(isCurrentAreaCombatMap, userSpirit.getSpirit().getId());

		// Offset added to the player's MMO id to give the spirit AI its own id. Example: player id
		// 1000 with offset 500 gives 1500, while 1000 is passed as the owner id.
		long mmoAddId = SystemProperties.get().getSoulSpiritsAddId();
		// AI is attached only on a combat map, and only for spirits whose ai_type is nonzero.
		if (isCurrentAreaCombatMap && userSpirit.getSpirit().getAi_type() != 0) {
			// 使用スキルは装着霊のアクティブスキルとする。
			SpiritAI ai = new SpiritAI(spiritView, User.getLocalUser().getPlayingCharacter().getContentView(), User.getLocalUser().getMmoPlayerID() + mmoAddId, User.getLocalUser().getMmoPlayerID(), userSpirit.getSpirit().getActiveSkills().toArray(new Skill[0]), false);
			spiritView.setUnitAI(ai);
		}

		// Replaces the RPC remote control set in createSpirit with a spirit remote control tied to
		// the local player's MMO id.
		CharacterRemoConSpirit cc = new CharacterRemoConSpirit(spiritView, 0.0f, User.getLocalUser().getMmoPlayerID());
		spiritView.setRemocon(cc);

		SmoothRemoteSpiritController occ = new SmoothRemoteSpiritController(false);
		spiritView.setRemoteCharacterController(occ);

		// Replaces the placeholder user spirit with the caller's user spirit.
		spiritView.setUserSpirit(userSpirit);

		return spiritView;
	}


	/**
	 * Like createSpiritPlayer, this bypasses the cache, but it never gives the spirit an AI.
	 */
	public SpiritView createSpiritOtherChara(boolean isCurrentAreaCombatMap, UserSpirit userSpirit) {
		SpiritView spiritView = createSpirit(isCurrentAreaCombatMap, userSpirit.getSpirit().getId());

		// Clears any AI explicitly for AI-type spirits on combat maps; createSpirit itself sets
		// none.
		if (isCurrentAreaCombatMap && userSpirit.getSpirit().getAi_type() != 0) {
			// 他キャラの霊にはAIを付けない。
			spiritView.setUnitAI(null);
		}

		// Built with the local player's MMO id, as for the player's own spirit.
		CharacterRemoConSpirit cc = new CharacterRemoConSpirit(spiritView, 0.0f, User.getLocalUser().getMmoPlayerID());
		spiritView.setRemocon(cc);

		SmoothRemoteSpiritController occ = new SmoothRemoteSpiritController(false);
		spiritView.setRemoteCharacterController(occ);

		spiritView.setUserSpirit(userSpirit);

		return spiritView;
	}


	/**
	 * Collects every resource id the spirit needs into a set and passes the set to the download
	 * manager before building. The set removes ids that the model, animations and effects share.
	 */
	public SpiritView downloadAndCreateSpiritPlayer(boolean isCurrentAreaCombatMap, UserSpirit userSpirit) {
		HashSet<Long> resourceIds = new HashSet<>();
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, userSpirit.getSpirit().getId(), resourceIds);
		DownloadManager.get().checkOrDownloadBundle(resourceIds, true);
		
		return createSpiritPlayer(isCurrentAreaCombatMap, userSpirit);
	}

	/**
	 * Same download step as above, followed by the other-character build.
	 */
	public SpiritView downloadAndCreateSpiritOtherChara(boolean isCurrentAreaCombatMap, UserSpirit userSpirit) {
		HashSet<Long> resourceIds = new HashSet<>();
		SpiritResourceFetcher.get().fetchSpirit(isCurrentAreaCombatMap, userSpirit.getSpirit().getId(), resourceIds);
		DownloadManager.get().checkOrDownloadBundle(resourceIds, true);

		return createSpiritOtherChara(isCurrentAreaCombatMap, userSpirit);
	}
	
}
