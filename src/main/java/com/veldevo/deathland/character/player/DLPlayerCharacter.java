/*
 * Drives the local player's character: its status-screen 3D preview, the skill recast timers for
 * six spirit slots, the HP gauge and per-spirit HP, skill requests, casts, death and rescue, and
 * rebuilding the player view when the look changes. A skill request is turned into a SkillAction
 * right away or stored in skillStack, and update() starts a stored skill once the current action
 * can be interrupted. onCastSkill fires effects and network broadcasts, then advances the recast
 * counters of every slot. The preview methods share one cache of animation pairs and the
 * actionType field, so a reset must come before a new preview is built.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.OpenGLView;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.WorldOne;
import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.animation.AnimationBuilder;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.action.TargetMoveAction;
import com.veldevo.deathland.character.spirit.SpiritUtil;
import com.veldevo.deathland.character.spirit.SpiritView;
import com.veldevo.deathland.code.MagicActionType;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.GameOverer;
import com.veldevo.deathland.entity.entity.item.UserItem;
import com.veldevo.deathland.entity.entity.item.WeaponAdjust;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.entity.user.UserCharacter;
import com.veldevo.deathland.entity.enumerations.AnimationGroup;
import com.veldevo.deathland.entity.enumerations.EquipSlot;
import com.veldevo.deathland.entity.enumerations.ItemGroup;
import com.veldevo.deathland.entity.enumerations.ItemType;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.item.WeaponAdjustFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLCharacterInfoBuilder;
import com.veldevo.deathland.online.notify.UnitParameterGettable;
import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.deathland.skill.AutoAttackResult;
import com.veldevo.deathland.skill.PlayerSkillRecastor;
import com.veldevo.deathland.skill.SkillAction;
import com.veldevo.deathland.skill.SkillCastConditionChecker;
import com.veldevo.deathland.skill.SkillCritical;
import com.veldevo.deathland.skill.SkillRecastor;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.listener.EventScreenTouchListener;
import com.veldevo.deathland.ui.goldtree.top.MainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.BattleManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.RescueKitUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.WaitRescueUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.QuickChangeSpiritUI;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.action.CharacterAction;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.sprite.SpriteMultiMesh;
import com.veldevo.mmoframework.gl3d.view.SpriteMultiMeshView;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIBar;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.DialogDisplayer;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLPlayerCharacter extends DLStandardCharacter {
	/**
	 * Second view of the player, built from the mesh created with the last builder flag false; the
	 * "only base armor" preview uses it, and it is rebuilt and prepared together with the main
	 * content view.
	 */
	private PlayerCharacterView baseArmorCharacterView;

	/**
	 * Holds at most one pending skill with its rank, target, slot number and cutin flag, filled by
	 * requestSkillUse and consumed by update().
	 */
	private SkillStack skillStack = new SkillStack();
	/**
	 * One recastor per spirit slot, indexed 0 to 5; each setter checks the slot is in that range
	 * before writing.
	 */
	private PlayerSkillRecastor skillRecastor[] = new PlayerSkillRecastor[6];

	/**
	 * Points at one entry of skillRecastor, the slot whose recast state onCastSkill updates with
	 * setRecast; stays null until a setter or createSkillRecastor selects a slot.
	 */
	private PlayerSkillRecastor currentSkillRecastor = null;

	/**
	 * Animation looping in the spirit status panel; it is released before being replaced.
	 */
	private Animation spiritStatusAnimation = null;

	private Pair<Animation, Animation> playerStatusAnimation = null;
	/**
	 * Cache of preview animation pairs (player, weapon) keyed by animation key, so switching back
	 * to an action reuses the pair instead of building it again; the weapon half may be null.
	 */
	private Map<Integer, Pair<Animation, Animation>> playerStatusAnimationMap = new HashMap<>();
	/**
	 * Key of the pair last played in the preview, 0 after a reset.
	 */
	private int playerStatusAnimationKey = 0;
	/**
	 * Preview views for the full character and the base-armor character; null means the next
	 * setPlayerStatusMesh call builds a new view and puts it on the panel.
	 */
	private SpriteMultiMeshView playerSpriteMultiMeshView = null,playerSpriteMultiMeshView2 = null;
	/**
	 * Action currently shown in the preview; ERROR is used as "none", so any real action counts as
	 * a change.
	 */
	private MagicActionType actionType = MagicActionType.ERROR;

	/**
	 * Scratch list of extra targets passed to the broadcast calls in onCastSkill; it is cleared
	 * after each cast, including on the update thread after a delayed cast.
	 */
	private final List<Unit> additionalTargets = new ArrayList<Unit>();

	/**
	 * Builds the spirit's animation set from its general model id and loops its IDLE animation;
	 * returns null when the model has no such animation, in which case the field is left null.
	 */
	public Animation setAndPlaySpiritStatusAnimation(SpiritView spiritView) {
		UserSpirit spirit = spiritView.getUserSpirit();

		// The previous animation is released before replacement, so each call holds at most one
		// spirit animation.
		if (spiritStatusAnimation != null) {
			spiritStatusAnimation.release();
		}
		AnimationSet spiritAnimation;
		spiritAnimation = AnimationBuilder.get().createStandardNonPlayerAndObjectAnimation(false,
				spirit.getSpirit().getGeneral_model_master_id());
		spiritStatusAnimation = spiritAnimation.getAnimation(MagicActionType.IDLE.getAnimKey(1));
		if (spiritStatusAnimation != null) {//some models don't have this animation
			spiritStatusAnimation.use();
			spiritStatusAnimation.play(Animation.ANIM_TYPE.LOOPON);
			return spiritStatusAnimation;
		}
		return null;
	}

	/**
	 * Shows the full-equipment character in the panel, playing IDLE on a loop.
	 */
	public void setPlayerStatusMesh(UI3DMultiMeshPanel meshPanel) {
		setPlayerStatusMesh(meshPanel,false);
	}

	/**
	 * Cached on first use by getMainMenuUI().
	 */
	private MainMenuUI refMainMenuUI = null;

	/**
	 * Clears all preview state and then builds a fresh preview with IDLE; when onlyBaseArmor is
	 * true the base-armor view is used instead of the content view.
	 */
	public void setPlayerStatusMesh(UI3DMultiMeshPanel meshPanel,boolean onlyBaseArmor) {
		// Reset to ERROR so the IDLE call below is not skipped by the "same action" check in the
		// three-argument methods.
		actionType = MagicActionType.ERROR;
		if (playerStatusAnimation != null) {
			playerStatusAnimation.getFirst().stop();
			if (playerStatusAnimation.getSecond() != null)
				playerStatusAnimation.getSecond().stop();
		}

		// Every cached pair is released, not just the one playing, because the whole cache is
		// rebuilt after this.
		for (Map.Entry<Integer, Pair<Animation, Animation>> pair : playerStatusAnimationMap.entrySet()) {
			pair.getValue().getFirst().release();
			if (pair.getValue().getSecond() != null)
				pair.getValue().getSecond().release();
		}
		playerStatusAnimationMap.clear();
		playerStatusAnimation = null;
		playerStatusAnimationKey = 0;

		// Only the view being rebuilt is nulled; the other preview view keeps its panel binding.
		if (onlyBaseArmor) {
			playerSpriteMultiMeshView2 = null;
			setPlayerStatusMesh2(meshPanel, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
		}else {
			playerSpriteMultiMeshView = null;
			setPlayerStatusMesh(meshPanel, MagicActionType.IDLE, Animation.ANIM_TYPE.LOOPON);
		}
	}

	/**
	 * Changes the full-character preview to another action; it does nothing when the action equals
	 * the one shown. The first call builds a SpriteMultiMeshView from the character mesh and the
	 * current slot's weapon mesh, and later calls only swap in new render settings.
	 */
	public void setPlayerStatusMesh(UI3DMultiMeshPanel meshPanel, MagicActionType actionType, final Animation.ANIM_TYPE animType) {
		if (LogUtil.isEnable())
			LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh view first");
		// actionType is updated even when the panel or mesh is missing, so a repeated call with
		// the same action stays a no-op.
		if (this.actionType != actionType) {
			this.actionType = actionType;
			int animKey = actionType.getAnimKey(1);
			// Without a panel, content view or mesh only a log entry is written and no animation
			// is fetched.
			if (meshPanel != null && getContentView()!=null && getContentView().getCharacterMesh()!=null) {
				RenderSettings[] rs = getRenderSettings(animKey, animType);
				if (playerSpriteMultiMeshView == null) {
					if (LogUtil.isEnable())
						LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh view null:" + actionType);

					BattleSlot battleSlot = getContentView().getBattleSlots().getCurrentSlotRaw();
					// Mesh order (character, weapon) must match the order of the render settings
					// returned by getRenderSettings.
					BaseMesh[] bm = { getContentView().getCharacterMesh(), battleSlot.getWeapon().getMesh() };
					SpriteMultiMesh splash = new SpriteMultiMesh(bm);
					playerSpriteMultiMeshView = new SpriteMultiMeshView(splash, rs);
					meshPanel.setMeshView(playerSpriteMultiMeshView);
				} else {
					if (LogUtil.isEnable())
						LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh view not null:" + actionType);
					// Reusing the view keeps the panel binding; only the animations change.
					playerSpriteMultiMeshView.setRenderSettings(rs);
				}
			}else {
				if (LogUtil.isEnable())
				LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh null!:" + actionType);
			}
		}

	}

	/**
	 * Same flow as the three-argument setPlayerStatusMesh, but uses the base-armor view and its
	 * own preview field; both methods share actionType and the animation cache.
	 */
	public void setPlayerStatusMesh2(UI3DMultiMeshPanel meshPanel, MagicActionType actionType, final Animation.ANIM_TYPE animType) {
		if (LogUtil.isEnable())
			LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh view first");
		if (this.actionType != actionType) {
			this.actionType = actionType;
			int animKey = actionType.getAnimKey(1);
			// Checks the base-armor view, since that is the mesh this preview draws.
			if (meshPanel != null && getBaseArmorCharacterView()!=null && getBaseArmorCharacterView().getCharacterMesh()!=null) {
				RenderSettings[] rs = getRenderSettings(animKey, animType,true);
				if (playerSpriteMultiMeshView2 == null) {
					if (LogUtil.isEnable())
						LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh2 view null:" + actionType);

					BattleSlot battleSlot = getBaseArmorCharacterView().getBattleSlots().getCurrentSlotRaw();
					BaseMesh[] bm = { getBaseArmorCharacterView().getCharacterMesh(), battleSlot.getWeapon().getMesh() };
					SpriteMultiMesh splash = new SpriteMultiMesh(bm);
					playerSpriteMultiMeshView2 = new SpriteMultiMeshView(splash, rs);
					meshPanel.setMeshView(playerSpriteMultiMeshView2);
				} else {
					if (LogUtil.isEnable())
						LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh2 view not null:" + actionType);
					playerSpriteMultiMeshView2.setRenderSettings(rs);
				}
			}else {
				if (LogUtil.isEnable())
				LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setPlayerStatusMesh null!:" + actionType);
			}
		}

	}

	public RenderSettings[] getRenderSettings(int animKey,Animation.ANIM_TYPE animType){
		return getRenderSettings(   animKey,  animType,false);
	}
	/**
	 * Returns two render settings, index 0 for the character and index 1 for the weapon, each
	 * bound to one half of the animation pair for animKey; fetching the pair also rewinds and
	 * starts it.
	 */
	public RenderSettings[] getRenderSettings(int animKey,Animation.ANIM_TYPE animType,boolean onlyBaseArmor) {
		Pair<Animation, Animation> ants = setAndPlayPlayerStatusAnimation(animKey, animType);
		// The character settings take the MRF flag of whichever view is being previewed.
		RenderSettings prs = null;if(onlyBaseArmor)prs = new RenderSettings(getBaseArmorCharacterView().getRenderSettings().getUseMrf());else
			prs = new RenderSettings(getContentView().getRenderSettings().getUseMrf());

		// The weapon always uses the weapon vertex shader with the character fragment shader.
		RenderSettings wrs = new RenderSettings(
				ShaderManager.getShaderName("weapon.vs", "fchara.fs"));

		prs.setAnimation(ants.getFirst());
		wrs.setAnimation(ants.getSecond());

		// A null weapon animation is passed through as is to the weapon settings.
		RenderSettings[] rs = { prs, wrs };
		return rs;
	}

	/**
	 * Returns the cached pair for animKey after rewinding and playing it with animType, or builds,
	 * starts and caches a new one. New pairs always come from the content view's current slot
	 * weapon, even for the base-armor preview.
	 */
	private Pair<Animation, Animation> setAndPlayPlayerStatusAnimation(final int animKey, final Animation.ANIM_TYPE animType) {

		// A cached pair was already given use() when built, so here it is only rewound and played.
		if (playerStatusAnimationMap.containsKey(animKey)) {
			playerStatusAnimation = playerStatusAnimationMap.get(animKey);
			playerStatusAnimation.getFirst().rewind();
			playerStatusAnimation.getFirst().play(animType);
			if (playerStatusAnimation.getSecond() != null) {
				playerStatusAnimation.getSecond().rewind();
				playerStatusAnimation.getSecond().play(animType);
			}
			playerStatusAnimationKey = animKey;
			return playerStatusAnimation;
		} else {
			playerStatusAnimation = null;

			// The raw current slot is used, as in the mesh built for the preview.
			BattleSlot battleSlot = getContentView().getBattleSlots().getCurrentSlotRaw();

			// The sex string is parsed to an int and used as an index into AnimationGroup; for
			// example "1" selects the second group.
			AnimationGroup animationGroup = AnimationGroup
					.values()[Integer.parseInt(UserFacade.get().getLocalUser().getUsingCharacter().getSex())];

			Pair<AnimationSet, AnimationSet> ants = AnimationBuilder.get().createPlayerAnimationSetForWeapon(
					battleSlot.getWeaponEntity().getId(), animationGroup);

			Animation player = ants.getFirst().getAnimation(animKey);
			Animation weapon = ants.getSecond().getAnimation(animKey);

			playerStatusAnimation = new Pair<>(player, weapon);

			// use() is called once per new animation; the matching release() happens when
			// setPlayerStatusMesh clears the cache.
			playerStatusAnimation.getFirst().use();

			playerStatusAnimation.getFirst().rewind();
			playerStatusAnimation.getFirst().play(animType);

			if (playerStatusAnimation.getSecond() != null) {

				playerStatusAnimation.getSecond().use();

				playerStatusAnimation.getSecond().rewind();
				playerStatusAnimation.getSecond().play(animType);
			}

			// Stored under the key so the reset in setPlayerStatusMesh can release it later.
			playerStatusAnimationMap.put(animKey, playerStatusAnimation);
			playerStatusAnimationKey = animKey;
			return playerStatusAnimation;
		}
	}

	/**
	 * Reports only the character half of the pair; false when nothing has been played since the
	 * last reset.
	 */
	public boolean isScenePlaying() {
		if (playerStatusAnimation != null)
			return playerStatusAnimation.getFirst().isScenePlaying();
		return false;
	}

	public int getPlayerStatusAnimationKey() {
		return playerStatusAnimationKey;
	}

	public SkillRecastor getSkillRecastor() {
		return currentSkillRecastor;
	}

	/**
	 * No range check here; slotNumber must be 0 to 5.
	 */
	public SkillRecastor getSkillRecastor(int slotNumber) {
		return skillRecastor[slotNumber];
	}

	/**
	 * Selects the recastor for a slot, building one when the slot is empty, belongs to a different
	 * spirit, or the current area is not a combat map. Keeping the old recastor in combat keeps
	 * its running timers when switching back to a spirit.
	 */
	public void setSkillRecastor(int slotNumber, long userSpiritId, Skill[] ps, Skill autoAttack) {
		
		// The current area is cast to DLArea; when it is null, combatMap stays true and an
		// existing recastor can be kept.
		DLArea area = ((DLArea)WorldManager.get().getCurrentWorld().getCurrentArea());
		boolean combatMap = true;
		if(area!=null)
		combatMap = area.isCombatMap();
		
		if (slotNumber >= 0 && slotNumber < 6) {
			// Outside combat maps the recastor is always rebuilt, so timers start over there.
			if (skillRecastor[slotNumber] == null || skillRecastor[slotNumber].getUserSpiritId() != userSpiritId ||
					!combatMap) {
				skillRecastor[slotNumber] = new PlayerSkillRecastor(userSpiritId, ps,autoAttack);
			}
			currentSkillRecastor = skillRecastor[slotNumber];
		}
	}
	/**
	 * Replaces a slot's recastor without changing which one is current.
	 */
	public void updateSkillRecastor(int slotNumber, long userSpiritId, Skill[] ps, Skill autoAttack) {
		if (slotNumber >= 0 && slotNumber < 6) {
			skillRecastor[slotNumber] = new PlayerSkillRecastor(userSpiritId, ps,autoAttack);
		}
	}
	/**
	 * Replaces a slot's recastor and makes it current, dropping its old timers.
	 */
	public void updateAndSetSkillRecastor(int slotNumber, long userSpiritId, Skill[] ps, Skill autoAttack) {
		if (slotNumber >= 0 && slotNumber < 6) {
			skillRecastor[slotNumber] = new PlayerSkillRecastor(userSpiritId, ps,autoAttack);
			currentSkillRecastor = skillRecastor[slotNumber];
		}
	}

	/**
	 * Builds a slot's recastor and makes it current only when its spirit is the one given as
	 * currentSpirit.
	 */
	public void createSkillRecastor(int slotNumber, long userSpiritId, long currentSpirit, Skill[] ps,
			Skill autoAttack
			) {
		if (slotNumber >= 0 && slotNumber < 6) {
			skillRecastor[slotNumber] = new PlayerSkillRecastor(userSpiritId, ps,autoAttack);
		}
		// This check runs even when the slot number was rejected above; slotNumber must be 0 to 5
		// for the index below.
		if (userSpiritId == currentSpirit) {
			currentSkillRecastor = skillRecastor[slotNumber];
		}
	}

	/**
	 * In a guild quest the player is put in dead mode and the game UI goes out and comes back in;
	 * in any other case the game-over sequence starts.
	 */
	@Override
	public void onBuried() {
		final GameUIManager gameUIManager = GameUIManager.get();
		QuestRoomInfo quest = MultiplayerQuestManager.get().getCurrentQuest();
		if(quest != null && quest.getQuest() != null && quest.getQuest().isGuildQuest()) {
			gameUIManager.setDeadMode(true);
			gameUIManager.getOut(new Runnable() {
				@Override
				public void run() {
					gameUIManager.comeIn();
				}
			});
		} else {
			gameoverStart();
		}

	}

	/**
	 * With rescue disabled (and, in a free raid, free-raid rescue also disabled) the
	 * wait-for-rescue UI opens if not already shown; otherwise the rescue kit UI opens. Touch
	 * input is turned back on first in both cases.
	 */
	@Override
	public void onAsphyxia() {
		DeathLand.getContext().setScreenTouchable(true);
		// Both properties count as "disabled" when nonzero; in a free raid the general flag is not
		// enough, so for example DisableRescue=1 with DisableFreeRaidRescue=0 in a free raid still
		// opens the rescue kit.
		if(SystemProperties.get().getDisableRescue()!=0 &&
				(!MultiplayerQuestManager.get().isFreeRaid() || SystemProperties.get().getDisableFreeRaidRescue()!=0)){
			WaitRescueUI waitRescueUI = (WaitRescueUI) OnTheSpotLoadUIManager.get()
					.getUI("waitRescueUI");
			if (waitRescueUI != null && !waitRescueUI.isCameIn()) {
				waitRescueUI.updateAndComeIn();
			}
		}else {
			RescueKitUI rescuekitUI = (RescueKitUI) OnTheSpotLoadUIManager.get()
					.getUI("rescueKitUI");
			if(rescuekitUI!=null) {
				rescuekitUI.updateAndComeIn(true);
			}
		}
	}

	/**
	 * Order matters: overdose is paused and the area's death scripts run before the UI leaves, and
	 * the theater is reset only after the game-over effect completes its callback.
	 */
	private void gameoverStart() {
		OverdoseManager.get().pause();
		onPlayerDeathHandle();
		GameUIManager.get().getOut(new Runnable() {
			@Override
			public void run() {
				GameOverer.get().setGameOver(new Runnable() {
					@Override
					public void run() {
						theater.reset();
					}
				});
			}
		});
	}

	@Override
	public void setCurrentHP(int currentHP) {
		if (LogUtil.isEnable()) LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setCurrentHP(int) hp="+currentHP);
		super.setCurrentHP(currentHP);
		// hpspeed must be reset to 0
		currentHpSpeed = 0;
		middleHpSpeed = 0;
	}

	/**
	 * Stores HP for a spirit by index. With no spirit equipped (id 0) and a negative index, the
	 * player HP is set directly; otherwise the player HP changes only when the index matches the
	 * equipped spirit, and the stored spirit HP is updated for any index from 0 up.
	 */
	@Override
	public void setCurrentHP(int currentHP, int indexEquipSpirit) {
		if (LogUtil.isEnable()) LogUtil.logi(DLPlayerCharacter.class.getSimpleName(), "setCurrentHP(int, int) hp="+currentHP);
		int equipSpiritId = UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits();
		// Example: equip_spirits 32 and index 2 sets the player HP and spirit 2's HP; index 1
		// updates only spirit 1's stored HP.
		if (equipSpiritId == 0 && indexEquipSpirit < 0) {
			this.currentHP = currentHP;
		} else {
			if (isEquipSpiritIndex(indexEquipSpirit)) {
				this.currentHP = currentHP;
			}
			// スピリットHPを更新
			updateSpiritNowHp(indexEquipSpirit, currentHP);
		}
		updateHPBar();
	}

	/**
	 * A max of 0 also forces current HP to 0.
	 */
	@Override
	public void setHPMax(int maxHP) {
		this.maxHP = maxHP;
		if (maxHP == 0) {
			currentHP = 0;
		}
	}

	/**
	 * Ignores max HP values for spirits other than the equipped one.
	 */
	@Override
	public void setHPMax(int maxHP, int indexEquipSpirit) {
		if (isEquipSpiritIndex(indexEquipSpirit)) {
			this.maxHP = maxHP;
			if (maxHP == 0) {
				currentHP = 0;
			}
		}
	}

	/**
	 * Example: equip_spirits 31 gives index 1, so only index 1 matches; with nothing equipped (0)
	 * the index is -30 and no index from 0 up matches.
	 */
	private boolean isEquipSpiritIndex(int indexEquipSpirit) {
		int equipSpiritId = UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits();
		// equip slot ids start at 30
		int equipSpiritIndex = equipSpiritId - 30;
		return indexEquipSpirit == equipSpiritIndex;
	}

	@Override
	public void updateHPBar() {
		MainMenuUI mainmenuUI = getMainMenuUI();
		mainmenuUI.updateHpGauge(currentHP, maxHP, currentGauge, middleHp);
	}

	@Override
	public void updateHPBar(int indexEquipSpirit) {
		MainMenuUI mainmenuUI = getMainMenuUI();
		mainmenuUI.updateHpGauge(currentHP, maxHP, currentGauge, middleHp);
	}

	/**
	 * Negative indexes are ignored; otherwise the spirit info manager stores both values and the
	 * quick change UI refreshes if visible.
	 */
	private void updateSpiritHp(int indexEquipSpirit, int nowHp, int maxHp) {
		if (indexEquipSpirit >= 0) {
			EquipSpiritInfoManager.get().setHp(indexEquipSpirit, nowHp, maxHp);
			updateSpiritUI();
		}
	}

	private void updateSpiritNowHp(int indexEquipSpirit, int nowHp) {
		if (indexEquipSpirit >= 0) {
			EquipSpiritInfoManager.get().setNowHp(indexEquipSpirit, nowHp);
			updateSpiritUI();
		}
	}

	/**
	 * The quick change UI is refreshed only while it is shown, so hidden UIs pick up values when
	 * next opened.
	 */
	private void updateSpiritUI() {
		QuickChangeSpiritUI quickChangeSpiritUI = (QuickChangeSpiritUI) OnTheSpotLoadUIManager.get().getUI("quickChangeSpiritUI");
		if (quickChangeSpiritUI != null && quickChangeSpiritUI.isVisible()) {
			quickChangeSpiritUI.updateWithCurrentEntities();
		}
	}

	@Override
	protected void updateODBar(int currentOverdose) {
	}

	/**
	 * Applies the HP of the newly active spirit to the player, resets the gauge speeds, stores the
	 * spirit's HP by index, and switches the battle slot to that spirit's weapon slot.
	 */
	@Override
	public void onNotifySpiritChange(int spiritID, int curHP, int maxHP) {
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "onNotifySpiritChange/spirit id: " + spiritID + " current hp: " + curHP + " max hp: " + maxHP);

		currentHP = curHP;
		this.maxHP = maxHP;
		currentHpSpeed = 0;
		middleHpSpeed = 0;
		if (maxHP == 0) {
			currentHP = 0;
		}

		// スピリットHPを更新
		if (spiritID > 0) {
			// Spirit ids start at 30, so id 31 maps to index 1.
			int indexEquipSpirit = spiritID - 30;
			updateSpiritHp(indexEquipSpirit, currentHP, this.maxHP);
		}
		updateHPBar();

		DLCharacterView characterView = this.getContentView();
		if (characterView != null) {
			BattleSlots battleSlots = characterView.getBattleSlots();
			if (battleSlots !=null ) {
				// The slot change keeps the spirit's initial position and the view's rotation.
				battleSlots.setCurrentSpirit(EquipSlot.toWeaponSlot_(spiritID),characterView.getInitialSpiritPosition(),characterView.getRotation());
			}
		}
	}

	/**
	 * After the base class applies the login data, the main menu HP bar fill is set to current
	 * over max, for example 450 of 600 gives 0.75.
	 */
	@Override
	public void onNotifyLoginInfo(UnitParameterGettable notify) {
		super.onNotifyLoginInfo(notify);
		UIComponent mainMenu = getMainMenuUI().getChildByName("mainmenu");
		if (mainMenu != null) {
			UIComponent hp = mainMenu.getChildByName("hp");
			if (hp != null) {
				UIBar hpbar = (UIBar) hp.getChildByName("hpbar");
				// maxHP here is the value left by the base call, so the order of the two steps
				// matters.
				hpbar.setFilledness((float) notify.getCurHP() / (float) maxHP);
			}
		}
	}

	@Override
	public void onNotifyAction(long skillID, int skillRank, Unit target,
			List<Unit> additionalTargets, int hit, int continuousAttackCount){
	}

	/**
	 * Each frame: ticks all recast timers, starts a stacked skill once the current action is
	 * absent or can be interrupted, moves the HP gauge, and lets spirit auto change and equip
	 * spirit info run.
	 */
	@Override
	public void update() {
		super.update();
		for (SkillRecastor recast : skillRecastor) {
			if (recast != null) {
				recast.update();
			}
		}
		// Stacked skills are started here with direction 0, unlike the immediate start in
		// requestSkillUse, which uses the requested direction.
		if (skillStack.getStackedSkill() != null && (getCurrentAction() == null ||
				getCurrentAction().isInterruptable(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE))) {
			Pair<Skill, Integer> stackedSkill = skillStack.getStackedSkill();
			setAction(new SkillAction(stackedSkill.getFirst(), stackedSkill.getSecond(),
					skillStack.getStackedTarget(), skillStack.getStackSkillNumber(), 0,skillStack.isStackShowCutin()));
			skillStack.erase();
		}

		// The gauge steps run only once the main menu UI exists.
		MainMenuUI mainmenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		if (mainmenuUI != null) {
			updateMiddleHpBar();
			updateCurrentHpBar();
			mainmenuUI.updateHpGauge(currentHP, maxHP, currentGauge, middleHp);
		}
		SpiritUtil.checkSpiritAutoChange();

		EquipSpiritInfoManager.get().update();
	}

	/**
	 * Runs only when a dialog displayer exists. It fetches resources and then either reuses the
	 * current view, only rescaling it, or, when checkCharacterUpdated finds a change, disposes
	 * both views and builds new meshes and views from the stored look fields.
	 */
	@Override
	public void onCreatePlayerView() {
		VirtualManager virtualManager = VirtualManager.get();
		DialogDisplayer dialogDisplayer = virtualManager.getDialogDisplayer();
		// Without a dialog displayer nothing here runs, not even the resource check.
		if (dialogDisplayer != null) {
			UserSpiritFacade.get().setLoaded(true);
			PlayerCharacterResourceFetcher.get().checkOrDownloadAllResources(true,true);
			dialogDisplayer.incrementProgressBy(1, "download resources for player character");

			UserCharacter character = UserFacade.get().getLocalUser().getUsingCharacter();
			if (character == null) {
				throw new RuntimeException("Couldnt find the UserCharacter (playing offline?) ... and NO OFFLINE MODE anymore, babe");
			}

			// checkCharacterUpdated also writes the new look values into the fields read by
			// createCharacter below, so it must run before the rebuild.
			if (!checkCharacterUpdated(character)) {
				// recreation is not necessary
				if (LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "player character reload was skipped");
				PlayerCharacterView characterView = (PlayerCharacterView) getContentView();
				if (characterView != null) {
					characterView.getBattleSlots().setShowWeaponInLobby(false);
					// body_size holds three scale values of three digits each; for example
					// 100095110 gives 1.00, 0.95 and 1.10.
					characterView.setScale(0.01f * (character.getBody_size() / 1000000),
							0.01f * ((character.getBody_size() / 1000) % 1000),
							0.01f * (character.getBody_size() % 1000));
				}
				// The reuse path reports these three progress steps at once, since it skips the
				// loading they describe.
				dialogDisplayer.incrementProgressBy(1, "prepare player character for loading");
				dialogDisplayer.incrementProgressBy(1, "load player character");
				dialogDisplayer.incrementProgressBy(1, "load player character's spirits and weapons");
				updateAuraColor();
			} else {
				if (LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "player character new");
				// Old views are disposed before new meshes are built.
				if (getContentView()!=null) {
					getContentView().disprepare();
				}
				
				PlayerCharacterView oldView = getBaseArmorCharacterView();
				if(oldView!=null) {
					oldView.disprepare();
				}

				// Both meshes use the same look values and differ only in their name and the last
				// builder flag; the second feeds baseArmorCharacterView.
				OneLayerMesh newMesh = CharacterBuilder.get().createCharacter("player_character_mesh",
						armorIds,
						facePattern,
						skinColor,
						character.getBody_size(),
						hairStyle,
						hairColor,
						gender,
						true,true);
				
				OneLayerMesh newMeshOnlyBaseArmour = CharacterBuilder.get().createCharacter("player_character_mesh2",
						armorIds,
						facePattern,
						skinColor,
						character.getBody_size(),
						hairStyle,
						hairColor,
						gender,
						true,false);
				// gender was parsed from the sex string in checkCharacterUpdated and indexes the
				// animation group.
				AnimationGroup animGroup = AnimationGroup.values()[gender];
				PlayerCharacterView characterView = new PlayerCharacterView(newMesh, this, animGroup);
				baseArmorCharacterView = new PlayerCharacterView(newMeshOnlyBaseArmour, this, animGroup);

				characterView.createPlayerWeaponSpiritSlots(true);
				baseArmorCharacterView.createPlayerWeaponSpiritSlots(true);
				characterView.setScale(0.01f * (character.getBody_size() / 1000000),
						0.01f * ((character.getBody_size() / 1000) % 1000),
						0.01f * (character.getBody_size() % 1000));
				baseArmorCharacterView.setScale(0.01f * (character.getBody_size() / 1000000),
						0.01f * ((character.getBody_size() / 1000) % 1000),
						0.01f * (character.getBody_size() % 1000));
				setContentView(characterView);
				// Only the main view is set as content; the base-armor view is linked to this
				// character by hand.
				baseArmorCharacterView.setParentCharacter(this) ;
				dialogDisplayer.incrementProgressBy(1, "prepare player character for loading");
				characterView.prepare();
				baseArmorCharacterView.prepare();

				// A point auto rotating camera is set to follow the new content view, since the
				// old one was disposed.
				Camera camera = CameraManager.get().getCurrentCamera();
				if (camera != null && camera instanceof PointAutoRotCamera) {
					((PointAutoRotCamera) camera).setFollowView(getContentView());
				}
				updateAuraColor();
			}
		}
	}

	/**
	 * Rebuilds and prepares the weapon and spirit slots on both views; when the content view is
	 * not a PlayerCharacterView or the base-armor view is missing, only a warning is logged.
	 */
	public void recreatePlayerWeaponSpiritSlots() {
		DLCharacterView characterView = getContentView();
		if (characterView != null && characterView instanceof PlayerCharacterView &&
				baseArmorCharacterView != null) {
			((PlayerCharacterView) characterView).createPlayerWeaponSpiritSlots(true);
			baseArmorCharacterView.createPlayerWeaponSpiritSlots(true);
			characterView.prepare();
			baseArmorCharacterView.prepare();
		} else {
			if (LogUtil.isEnable())LogUtil.logw(getClass().getSimpleName(), "recreatePlayerWeaponSpiritSlots failure");
		}
	}

	/**
	 * Returns <code>true</code> if any character param has updated and a
	 * recreation is necessary.
	 *
	 * @see #armorIds
	 * @see #spiritIds
	 * @see #weaponId
	 * @see #facePattern
	 * @see #skinColor
	 * @see #hairStyle
	 * @see #hairColor
	 * @see #gender
	 *
	 */
	private boolean checkCharacterUpdated(UserCharacter character) {
		// Reads the current look and gear, compares it with the stored fields and returns false
		// when all of them match. On any difference it overwrites all eight fields and returns
		// true.
		long[] armorIds = DLCharacterInfoBuilder.createEqMstIdsFromArmors();
		long spiritIds[] = character.getSpiritIds();
		// Stays -1 when no weapon is equipped; only the first equipped weapon in the list counts.
		long weaponId = -1;
		int facePattern = character.getFace_pattern();
		int skinColor = character.getSkin_color();
		int hairStyle = character.getHair_style();
		int hairColor = character.getHair_color();
		int gender = Integer.parseInt(character.getSex());

		List<UserItem> weaponItemList = UserItemFacade.get().findByGroupAndType(ItemGroup.EQUIPPED, ItemType.WEAPON);
		if(weaponItemList.size() > 0) {
			UserItem item = weaponItemList.get(0);
			if(item != null) {
				weaponId = item.getItem().getId();
			}
		}


		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() -----------------------------------------------------");

		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() armorIds:"
				+ Arrays.equals(this.armorIds, armorIds));
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() spiritIds:"
				+ Arrays.equals(this.spiritIds, spiritIds));
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() weaponId:"
				+ (this.weaponId == weaponId) + ", this=" + this.weaponId + ", new=" + weaponId);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() facePattern:"
				+ (this.facePattern == facePattern) + ", this=" + this.facePattern + ", new=" + facePattern);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() skinColor:"
				+ (this.skinColor == skinColor) + ", this=" + this.skinColor + ", new=" + skinColor);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() hairStyle:"
				+ (this.hairStyle == hairStyle) + ", this=" + this.hairStyle + ", new=" + hairStyle);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() hairColor:"
				+ (this.hairColor == hairColor) + ", this=" + this.hairColor + ", new=" + hairColor);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() gender:"
				+ (this.gender == gender) + ", this=" + this.gender + ", new=" + gender);
		if (LogUtil.isEnable())LogUtil.logi("DLPlayerCharacter", "checkCharacterUpdated() -----------------------------------------------------");

		// Arrays are compared by content with Arrays.equals, so a new array with the same ids
		// counts as unchanged.
		if (Arrays.equals(this.armorIds, armorIds) &&
				Arrays.equals(this.spiritIds, spiritIds) &&
				this.weaponId == weaponId) {
			if (this.facePattern == facePattern &&
					this.skinColor == skinColor) {
				if (this.hairStyle == hairStyle &&
						this.hairColor == hairColor &&
						this.gender == gender) {
					if (LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "character has an update");
					return false;
				}
			}
		}
		// All fields are written together, so the next call compares against this full state.
		this.armorIds = armorIds;
		this.spiritIds = spiritIds;
		this.weaponId = weaponId;
		this.facePattern = facePattern;
		this.skinColor = skinColor;
		this.hairStyle = hairStyle;
		this.hairColor = hairColor;
		this.gender = gender;

		return true;
	}

	public void onCastTimeStart(Skill skill, Unit target) {
	}

	/**
	 * Handles a skill that has fired. Auto attacks broadcast at once, play effects per target,
	 * notify each target and advance every slot's recast counter. Other skills go through the
	 * current spirit, with a delay for cast time. Returns the auto attack's critical result, or
	 * null for other skills.
	 */
	public SkillCritical onCastSkill(final Skill skill, final int skillRank, final Unit target, final int skillNumber, final int direction,boolean showCutin) {
		AutoAttackResult result = new AutoAttackResult();
		// The auto attack count is the current continuous count plus one, so the first hit of a
		// chain is 1.
		if (SkillUtil.isPlayerAutoAttack(skill.getId())) {
			int attackCount = BattleManager.get().getContinuousAttackCount() + 1;
			result = broadcastAutoAttack(target, skill, skillRank, false, additionalTargets, attackCount, direction);
			if (currentSkillRecastor != null) {
				currentSkillRecastor.setRecast(skill, result.getCritical());
			}
			PlayerCharacterView view=(PlayerCharacterView)getContentView();
			BattleSlot curSlot = view.getBattleSlots().getCurrentSlot();
			SkillUtil.SKillArea skillArea = SkillUtil.SKillArea.fromValue(skill.getRank_target(skillRank));
			
			// The main target is appended to the shared list so the loops below treat it like the
			// extra targets, last.
			additionalTargets.add(target);
			
			// Effects play only with a current slot and when the effect manager accepts new
			// effects; otherwise targets are still notified, with a bullet count of 0.
			if ((curSlot != null) && VsEffectManager.get().isCanAddEffect()) {

				if(LogUtil.isEnable())LogUtil.logi("DLPlayerChacarter", "Starting autoattack's FX");

				int len = additionalTargets.size();
				for(int i=0;i<len;i++){
					Unit hitTarget = additionalTargets.get(i);

					List<IVsEffectInstance> bullets;
					// For a critical hit, critical slash effects are tried first; when none play,
					// critical bullets are tried; when those also play nothing (or no hit), the
					// normal slash and bullet effects are used.
					if (result.getCritical() == SkillCritical.CRITICAL) {
						List<IVsEffectInstance> ret = curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_ZAN, this, hitTarget,attackCount);
						// performEffectsFor returns the effects it started, so an empty or null
						// list means this timing has no effect for the skill.
						if (ret!=null && ret.size() > 0) {
							bullets = curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_BULLET, this, hitTarget,attackCount);
							if (result.getHit() == 1) {
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_HIT, this, hitTarget,attackCount);
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_HIT_FS, this, hitTarget,attackCount);
							}
						} else {
							bullets = curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_BULLET, this, hitTarget,attackCount);
							if ((bullets!=null && bullets.size() > 0) && (result.getHit() == 1)) {
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_HIT, this, hitTarget,attackCount);
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.C_HIT_FS, this, hitTarget,attackCount);
							} else {
								// Fallback when no critical effect exists for this weapon and
								// skill.
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.ZAN, this, hitTarget,attackCount);
								bullets = curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.BULLET, this, hitTarget,attackCount);
								if ((result.getHit() == 1) && !(UnitTheater.checkAndPerformBuffEffects(this, hitTarget))) {
									curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT, this, hitTarget,attackCount);
									curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT_FS, this, hitTarget,attackCount);
								}
							}
						}
					} else {
						curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.ZAN, this, hitTarget,attackCount);
						bullets = curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.BULLET, this, hitTarget,attackCount);
						if ((result.getHit() == 1) && !(UnitTheater.checkAndPerformBuffEffects(this, hitTarget))) {
							// HIT2 plays once per attack, only for the first target and only for
							// area skills around the caster or the target.
							if(i==0 && (skillArea==SkillUtil.SKillArea.AROUND_CASTER || skillArea==SkillUtil.SKillArea.AROUND_TARGET)){
								curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT2, this, hitTarget,attackCount);
							}
							curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT, this, hitTarget,attackCount);
							curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT_FS, this, hitTarget,attackCount);
						}
					}
					// The target learns how many bullets were started, which the hit reaction can
					// depend on.
					hitTarget.onAttackedBySomeone(skill.getId(), bullets.size(), this,
							result.getCritical() == SkillCritical.CRITICAL ? EffectSet.EffectTiming.C_ZAN : EffectSet.EffectTiming.ZAN, attackCount);
				}
						
			}else{
				// Without effects each target is still notified, with a bullet count of 0.
				int len = additionalTargets.size();
				for(int i=0;i<len;i++){
					Unit hitTarget = additionalTargets.get(i);

					hitTarget.onAttackedBySomeone(skill.getId(), 0, this,
							result.getCritical() == SkillCritical.CRITICAL ? EffectSet.EffectTiming.C_ZAN : EffectSet.EffectTiming.ZAN, attackCount);
				}
			}

			additionalTargets.clear();
			// Every slot's counter advances by recast time times the critical factor; for example
			// recast time 2.0 with a factor of 1.5 adds 3.0.
			float addParam = skill.getRecast_time() * result.getCritical().getRecastFactor();
			for (PlayerSkillRecastor recast : skillRecastor) {
				if (recast != null) {
					recast.updateCounter(addParam);
				}
			}
			// Only the first ONATTACK handle of the area runs.
			final Area curArea = WorldManager.get().getCurrentWorld().getCurrentArea();
			if(curArea!=null){
				ArrayList<Handle> areaHandles = curArea.getAreaHandles();
				for (Handle area : areaHandles) {
					if(area.getType()==HandleType.ONATTACK){
						curArea.getScriptEngine().runOrQueueCommands(area, curArea.getNKScriptSet(), null,VirtualManager.get().getNKSFactory().createNK3DWorld());
						break;
					}
				}
			}
		} else {//not auto-attack

			// Non auto attacks return null as their critical result.
			result.setCritical(null);
			if (currentSkillRecastor != null) {
				currentSkillRecastor.setRecast(skill);
			}

			// Without a current spirit the skill has no cast step and no broadcast.
			final SpiritView spirit = getContentView().getBattleSlots().getCurrentSpirit();
			if (spirit != null) {
				final Skill skill1=skill;
				// For skills with cast time the spirit shows the cast, a cast command is
				// broadcast, and a background thread waits before firing the skill.
				if (skill1.getCast_time() > 0) {
					spirit.onNotifyCast(skill.getId(),target);
					// The sent id is the player's MMO id plus the soul spirit offset from system
					// properties.
					MMO1Manager.get().broadcastUParamCommand("C#"+(User.getLocalUser().getMmoPlayerID()+SystemProperties.get().getSoulSpiritsAddId())+",0,"+skill1.getId()+","+skillRank, false);

					// wait for the cast time, then fire the skill on the update thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The timer is set to cast time times 1000 and run in steps of about
							// 40 ms of sleep until finished.
							HotTimer castTime = new HotTimer();
							castTime.set((int) (skill1.getCast_time() * 1000));
							while (!castTime.isFinished()) {
								try {
									Thread.sleep(40);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								castTime.run();
							}
							// The skill itself is fired on the update task's handler rather than
							// on this background thread.
							OpenGLView.getUpdateTask().getHandler().postRunnable(new Runnable() {

								@Override
								public void run() {
									broadcastSkillCast(target, skill1, skillRank, additionalTargets, skillNumber, direction);
									spirit.onNotifyAction(skill1.getId(), target, additionalTargets, skillNumber, 1,showCutin);
									if (!skill1.isAutoAttackSkill() && showCutin==false) {
										((SpiritVI) spirit.getVisualInterface()).getSkillFontEffect().setText(skill1.getName());
									}
									// Cleared on the update thread after the delayed cast;
									// additionalTargets is shared with the immediate path.
									additionalTargets.clear();
								}
							});
						}
					}).start();
				} else {
					broadcastSkillCast(target, skill1, skillRank, additionalTargets, skillNumber, direction);
					spirit.onNotifyAction(skill.getId(), target, additionalTargets, skillNumber, 1,showCutin);
					if (!skill1.isAutoAttackSkill() && showCutin==false) {
						((SpiritVI) spirit.getVisualInterface()).getSkillFontEffect().setText(skill1.getName());
					}
					additionalTargets.clear();
				}
			}
		}
		return result.getCritical();
	}

	/**
	 * Decides whether a skill request is accepted and returns true when it is started or stacked.
	 * With no current action it starts at once; a non skill action is interrupted if allowed; a
	 * running skill is interrupted for a continuous attack; otherwise the skill is queued behind
	 * it if its cast conditions pass.
	 */
	public boolean requestSkillUse(Skill skill, int skillRank, Unit target, int skillNumber, boolean continuousAttack, int attackDirection) {
		boolean result = false;
		boolean showCutin = false;
		// A cutin shows only when the system and the user option both allow it, the skill is not
		// an auto attack, a spirit is equipped, and that spirit marks this skill number for cutin.
		if(SystemProperties.get().isSpiritSkillCutinEnabled() && OptionsManager.get().getOptions().isSkillCutinEnabled() ) {
			if (!skill.isAutoAttackSkill()) {
				int equipId = UserFacade.get().getLocalUser().getUsingCharacter().getEquip_spirits();
				if(equipId != 0) {
					UserSpirit spirit = UserFacade.get().getLocalUser().getUsingCharacter().getEquippedSpirit();
					if(spirit != null && spirit.getSpirit().isShowCutin(skillNumber)){
						showCutin = true;
					}
				}
			}
		}

		// The stack is used as a carrier here: pushed, read back into a SkillAction with the
		// requested direction, then erased in the same call.
		if(getCurrentAction() == null){
			if (LogUtil.isEnable())LogUtil.logi("CharacterView", "skill stacked: " + skill.getId());
			skillStack.overridePush(new Pair<Skill, Integer>(skill, skillRank), target, skillNumber,showCutin);
			result = true;
			Pair<Skill, Integer> stackedSkill = skillStack.getStackedSkill();
			setAction(new SkillAction(stackedSkill.getFirst(), stackedSkill.getSecond(), skillStack
					.getStackedTarget(), skillStack.getStackSkillNumber(), attackDirection,skillStack.isStackShowCutin()));
			skillStack.erase();
		}else if(!getCurrentAction().getClass().isAssignableFrom(SkillAction.class)){
			// Interrupting clears or stops the action, and update() then starts the stacked skill.
			if(getCurrentAction().isInterruptable(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE)){
				cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE);
				if (LogUtil.isEnable())LogUtil.logi("CharacterView", "skill stacked: " + skill.getId());
				skillStack.overridePush(new Pair<Skill, Integer>(skill, skillRank), target,skillNumber,showCutin);
				result = true;
			}else{
				if (LogUtil.isEnable())LogUtil.logi("CharacterView", "cant stack skill, current action is not interruptable");
			}
		}else if(getCurrentAction().getClass().isAssignableFrom(SkillAction.class) && continuousAttack){
			cancelAction(CharacterAction.INTERRUPT_TYPE.INTERR_SKILLUSE);
			if (LogUtil.isEnable())LogUtil.logi("CharacterView", "skill stacked: " + skill.getId());
			skillStack.overridePush(new Pair<Skill, Integer>(skill, skillRank), target,skillNumber,showCutin);
			result = true;
		}else if(SkillCastConditionChecker.checkCastCondition(skill, this, target)){
			if (LogUtil.isEnable())LogUtil.logi("CharacterView", "skill stacked: " + skill.getId());
			skillStack.overridePush(new Pair<Skill, Integer>(skill, skillRank), target,skillNumber, showCutin);
			result = true;
		}
		return result;
	}

	/**
	 * Plays an attack motion for a missed attack and sets when that motion may be cancelled; does
	 * nothing while the spirit is casting.
	 */
	public void requestMissAttack() {
		SpiritView spirit = getContentView().getBattleSlots().getCurrentSpirit();
		if (spirit != null && spirit.isCasting()) {
			return;
		}
		// The motion is stacked only when idle or during a skill action; other actions leave the
		// animator alone.
		if(getCurrentAction()==null){
			getContentView().getCharacterAnimator().stackMotion(
					new StackableMotion(StackableMotion.MotionType.ATTACK, 1, 0,Animation.ANIM_TYPE.LOOPOFF));
		}
		else if(getCurrentAction()==null || getCurrentAction().getClass().isAssignableFrom(SkillAction.class)){
			getContentView().getCharacterAnimator().stackMotion(
					new StackableMotion(StackableMotion.MotionType.ATTACK, 1, 0,Animation.ANIM_TYPE.LOOPOFF));
		}
		// The cancel frame comes from the weapon's motion adjustment for the current continuous
		// attack count, and is 0 when no adjustment is found.
		BattleSlot s = getBattleSlots().getCurrentSlot();
		if (s != null) {
			int cancelFrame = 0;
			WeaponAdjust m = WeaponAdjustFacade.get()
					.findMotion(s.getWeaponEntity().getCode_motion_weapon_id());
			if (m != null) {
				float cancelTime = m
						.getGakuttoTime(BattleManager.get().getContinuousAttackCount());
				// The float time is truncated, for example 12.8 becomes 12.
				cancelFrame = (int) cancelTime;
			}
			((DLCharacterAnimator) getCharacterAnimator())
			.setCancelAttackMotionTime(cancelFrame);
		}
	}

	@Override
	public SkillTargetType getTargetType() {
		return SkillTargetType.SELF;
	}
	/**
	 * Looks up the main menu UI once and reuses it; it may still be null until that UI exists.
	 */
	private MainMenuUI getMainMenuUI(){
		if(refMainMenuUI == null){
			refMainMenuUI = (MainMenuUI) OnTheSpotLoadUIManager.get().getUI("mainmenuUI");
		}
		return refMainMenuUI;
	}

	public void onWorldConnected() {
		PlayerCharacterView playerCharacterView = (PlayerCharacterView) getContentView();
		if (playerCharacterView != null) {
			playerCharacterView.onWorldConnected();
		}
	}

	/**
	 * Sets HP, max HP and both gauge values together, then zeroes the gauge speeds after the HP
	 * setter.
	 */
	public void setHpAndGauge(int hp, int maxHP, int gauge, int middleHp) {
		setCurrentHP(hp);
		setMaxHP(maxHP);
		currentGauge = gauge;
		this.middleHp = middleHp;
		currentHpSpeed = 0;
		middleHpSpeed = 0;
	}
	public PlayerCharacterView getBaseArmorCharacterView() {
		return baseArmorCharacterView;
	}

	/**
	 * Runs every ONPLAYERDEATH handle of the current area. Cursor board resets are suppressed
	 * while the commands start, and if commands are still running afterward the cursor board and
	 * touch target are reset and an event touch listener is installed.
	 */
	public void onPlayerDeathHandle() {
		ArrayList<Handle> areaHandles = WorldManager.get().getCurrentWorld().getCurrentArea().getAreaHandles();
		for (Handle area : areaHandles) {
			if(area.getType()==HandleType.ONPLAYERDEATH){
				WorldOne world = (WorldOne) WorldManager.get().getCurrentWorld();
				Area curArea = world.getCurrentArea();
				// The flag is set only around the start and first update of the commands and
				// cleared right after.
				world.setSkipResetCursorBoard(true);
				curArea.getScriptEngine().runOrQueueCommands(area, curArea.getNKScriptSet(), null,VirtualManager.get().getNKSFactory().createNK3DWorld());
				curArea.getScriptEngine().update();// run the queued commands right away
				world.setSkipResetCursorBoard(false);

				// Commands still running after one update take over the screen, so touch input is
				// handed to the event listener.
				if(curArea.getScriptEngine().isRunningAnyCommands()) {
					if (LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "reset cursor board on player death");
					((InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI")).resetCursorBoard();
					GameUIManager.get().unsetTouchTarget();
					GoldTree.get().setScreenTouchlistener(new EventScreenTouchListener());
				}

				if (LogUtil.isEnable())LogUtil.logi(getClass().getSimpleName(), "runOrQueueCommands/HandleType.ONPLAYERDEATH");
			}
		}
	}

	/**
	 * Returns true when there is nothing to cancel or the action allows this interrupt type. A
	 * TargetMoveAction is stopped through its own stop method; any other action is replaced by
	 * null.
	 */
	@Override
	public boolean cancelAction(CharacterAction.INTERRUPT_TYPE type) {
		boolean result = false;
		CharacterAction action = getCurrentAction();

		if (LogUtil.isEnable())LogUtil.logi("Character", "XX Requesting Action cancel XX");

		// No action counts as a successful cancel, so callers can go ahead.
		if (action == null) {
			if (LogUtil.isEnable())LogUtil.logi("Character", "XX no action to cancel XX");
			result = true;
		} else if(action.isInterruptable(type)) {
			if (LogUtil.isEnable())LogUtil.logi("Character", "XX Action cancel allowed XX : "
					+ action.getClass().getSimpleName());
			result = true;
			// Move actions are stopped, not removed here, so the action itself ends the movement.
			if(action!=null && action instanceof TargetMoveAction){
				TargetMoveAction moveAction = (TargetMoveAction) action;
				moveAction.stop(this);
			}else{
				setAction(null);
			}
		} else {
			result = false;
			if (LogUtil.isEnable()) LogUtil.logi("Character", "XX Action cancel DENIED XX : "
					+ action.getClass().getSimpleName());
		}

		return result;
	}
}
