/*
 * Drives a spirit companion on the battlefield. It scales its model and effect anchors from Spirit
 * master data, draws a buff overlay, a spinning head marker for spirits whose AI parent is the
 * local player, and distance-faded opacity under a follow camera. Server notifications arrive
 * through onNotifyCast, onNotifyAction and onNotifyDeath; onNotifyAction plays the skill motion,
 * an optional cut-in, and ZAN, BULLET and HIT effects through the current battle slot. Extra
 * targets are queued as RangeSkillInfo entries, which onUpdate fires after staggered delays. After
 * die, onUpdate hides and buries the view once its death motion ends, and goBackToLife reverses
 * this.
 */
package com.veldevo.deathland.character.spirit;

import com.veldevo.deathland.character.Unit;
import com.veldevo.deathland.character.UnitTheater;
import com.veldevo.deathland.character.ai.TargetType;
import com.veldevo.deathland.character.battleslot.BattleSlot;
import com.veldevo.deathland.character.battleslot.BattleSlots;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.SpiritVI;
import com.veldevo.deathland.character.player.StackableMotion;
import com.veldevo.deathland.effect.DeathEffectManager;
import com.veldevo.deathland.effect.EffectSet;
import com.veldevo.deathland.effect.EffectTarget;
import com.veldevo.deathland.effect.statuseffects.Buff;
import com.veldevo.deathland.entity.entity.ability.AbilityAdditional;
import com.veldevo.deathland.entity.entity.skill.BuffType;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.entity.skill.SkillDetail;
import com.veldevo.deathland.entity.entity.skill.SkillDetailType;
import com.veldevo.deathland.entity.entity.spirit.Spirit;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.ability.AbilityAdditionalFacade;
import com.veldevo.deathland.entity.facade.skill.SkillDetailFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillWordFacade;
import com.veldevo.deathland.gl3d.view.RotSmootherSpirit;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.icon.SpiritStatusBuffManager;
import com.veldevo.deathland.resource.texturedata.TxtFontSkill;
import com.veldevo.deathland.skill.SkillUtil;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.SystemModel;
import com.veldevo.deathland.system.resource.SystemMrf;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.userdata.OptionsManager;
import com.veldevo.mmoframework.area.CutinManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.AnimationSet;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.FollowCamera;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.MeshRenderMode;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.spine.SpineAnimation;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Rectangle;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpiritView extends DLCharacterView implements Unit {
    private static final TargetType kType = TargetType.SPIRIT;
    /**
     * Triangle marker drawn above the spirit only when the local player owns it, using the plain
     * shader settings on the next line rather than the model's own settings.
     */
    private final BaseMesh headMarkMesh = SystemResourceManager.get().getView(SystemModel.TARGET_TRIANGLE).getMesh();
    private final RenderSettings renderSettings = new RenderSettings(ShaderManager.getShaderName("vplainshader", "fplainshader"));
    /**
     * May be null until setUserSpirit is called. isDead, getSkillMotionType and the cut-in camera
     * setup handle null, but calcAccuracy, getStrength, setUserSpirit, onNotifyAction and
     * hit-timing getEffectDisplayPosition dereference it directly, so they need an entity set
     * first.
     */
    UserSpirit spiritEntity;
    /**
     * Read by isDead only when no UserSpirit is set; otherwise the entity's dead_check is the
     * source of truth.
     */
    boolean dead = false;
    /**
     * Once true, onUpdate stops after advancing the fade timer, so buff updates, queued range
     * skills and marker rotation all pause until goBackToLife clears it.
     */
    boolean buried = false;
    /**
     * Set by onNotifyCast and cleared at the end of onNotifyAction, so it spans the wait between a
     * cast notice and the action notice.
     */
    boolean casting = false;
    /**
     * Reused and returned by getEffectDisplayPosition, so each call overwrites the vector an
     * earlier caller received.
     */
    Vector3F effectPosition = new Vector3F();
    Vector3F effectOffset = new Vector3F();
    /**
     * Product of display scale and effect damage scale, both stored as percentages; see the
     * constructor for a worked value.
     */
    Vector3F effectScale = new Vector3F();
    private LoadableSpriteView visualInterface;
    /**
     * Returned by getMMOPlayerID; stays 0 until setMmoId is called.
     */
    private long mmoId = 0L;
    /**
     * Added to floatingHeight on every alive update to form the Y of the adjust position.
     */
    private float adjustPositionYForMove = 0.0f;
    /**
     * Kept so setDefaultRenderSettings can restore the constructor's settings after
     * setSleepRenderSettings swaps in the gray ones.
     */
    RenderSettings defaultRenderSettings;
    private RenderSettings grayRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(SystemMrf.TSUKIGAMI_GRAY));
    /**
     * Halved by getSizeRadius, so a body_size of 2 gives a radius of 1.
     */
    private float bodySize = 1.0f;
    /**
     * Master height in world units (value / 100), used to place the head marker.
     */
    private float height = 0.0f;
    private float floatingHeight = 0.0f;
    /**
     * Head marker yaw in degrees, advanced by rotationSpeed each owned update and wrapped back
     * below 360.
     */
    private float angle = 0.0f;

    private float opacityMin, opacityMax;
    /**
     * The two range fields are precomputed in setFadeParams so onDraw only has to interpolate; all
     * fade values stay 0 until that method is called.
     */
    private float opacityRange;
    private float fadeDistanceMin, fadeDistanceMax;
    private float fadeDistanceRange;

    /**
     * Owns this spirit's positive and negative buffs and their icons; prepared, updated, drawn and
     * synced alongside the view.
     */
    SpiritStatusBuffManager spiritStatusBuffManager;

    // virtual spirit range skill
    private static class RangeSkillInfo {
        /**
         * For j2objc builds this reference is weak, since the SpiritView holds the list that holds
         * this entry and a strong back-reference would form a retain cycle.
         */
        @Weak
        final SpiritView spiritView;
        Unit target;
        HotTimer timer = new HotTimer();
        List<IVsEffectInstance> bullets;
        BattleSlot slot;
        long skillId;
        int hit = 0;

        /**
         * A time of zero or less finishes the timer at once, so the entry fires on its first
         * update.
         */
        public RangeSkillInfo(SpiritView spiritView, Unit target, int time, BattleSlot slot, long skillId, int hit) {
            this.spiritView = spiritView;
            this.target = target;
            this.slot = slot;
            this.skillId = skillId;
            this.hit = hit;
            if(time > 0) {
                timer.set(time);
            } else {
                timer.setFinish();
            }
        }
        /**
         * Called every alive frame by onUpdate. When the timer finishes, it fires BULLET effects
         * and, for hit == 1, either buff effects or HIT and HIT_FS, then tells the target how many
         * bullet instances were made. onUpdate drops the entry in that same pass, so it fires
         * once.
         */
        public void update() {
            timer.run();
            if(timer.isFinished()) {
                bullets = slot.performEffectsFor(skillId, EffectSet.EffectTiming.BULLET, spiritView, target);
                if(hit == 1) {
                    if(!UnitTheater.checkAndPerformBuffEffects(spiritView, target)) {
                        slot.performEffectsFor(skillId, EffectSet.EffectTiming.HIT, spiritView, target);
                        slot.performEffectsFor(skillId, EffectSet.EffectTiming.HIT_FS, spiritView, target);
                    }
                }
                target.onAttackedBySomeone(skillId, bullets.size(), spiritView, EffectSet.EffectTiming.ZAN, 0);
            }
        }
        public boolean isFinished() {return timer.isFinished();}
    }
    /**
     * Pending delayed hits, filled by onNotifyAction and drained in onUpdate.
     */
    private LinkedList<RangeSkillInfo> rangeSkillInfoList = new LinkedList<RangeSkillInfo>();
    /**
     * Scratch list reused each frame; finished entries are collected here and removed after the
     * loop, because removing during the for-each would throw ConcurrentModificationException.
     */
    private List<RangeSkillInfo> remove = new ArrayList<RangeSkillInfo>();

    /**
     * Master values are percentages: display_scale_x 150 gives scale 1.5, and an effect damage
     * scale of 80 then gives effect scale 1.5 × 0.8 = 1.2. With the spirit-UI-position property
     * on, height and floatingHeight come from resist_divine and resist_body instead of height and
     * floating_height, each divided by 100.
     */
    public SpiritView(OneLayerMesh mesh, RenderSettings renderSettings, Spirit currentSpirit) {
        super(mesh, renderSettings);
        defaultRenderSettings = renderSettings;
        this.adjustPositionYForMove = 0.0f;
        bodySize = currentSpirit.getBody_size();
        setMaxMoveSpeed(currentSpirit.getMove_speed());
        setCharacterAnimator(new SpiritAnimator(this));
        setShadowVisible(false);
        setVisualInterface(new SpiritVI(this));
        final float scaleX = 0.01f * currentSpirit.getDisplay_scale_x();
        final float scaleY = 0.01f * currentSpirit.getDisplay_scale_y();
        final float scaleZ = 0.01f * currentSpirit.getDisplay_scale_z();
        final float effectScaleX = 0.01f * currentSpirit.getEffect_damage_scale_x();
        final float effectScaleY = 0.01f * currentSpirit.getEffect_damage_scale_y();
        final float effectScaleZ = 0.01f * currentSpirit.getEffect_damage_scale_z();
        final boolean enableSpiritUIPoisition = SystemProperties.get().getEnableSpiritUiPosition();
        setScale(scaleX, scaleY, scaleZ);
        effectScale.set(scaleX * effectScaleX, scaleY * effectScaleY, scaleZ * effectScaleZ);
        height = (enableSpiritUIPoisition ? currentSpirit.getResist_divine() : currentSpirit.getHeight()) / 100.0f;
        floatingHeight = (enableSpiritUIPoisition ? currentSpirit.getResist_body() : currentSpirit.getFloating_height()) / 100.0f;
        useAmbient = false;
        setDrawBowHuman(false);
        spiritStatusBuffManager = new SpiritStatusBuffManager(this);
        setRotSmoother(new RotSmootherSpirit());
        ((SpiritVI) getVisualInterface()).setNameDisplay(currentSpirit.getName());
        getVisualInterface().setVisible(true);
        // changeEffectTimer is declared further down, but field initializers run before the
        // constructor body, so it exists here. Finishing it makes a new spirit draw at full
        // opacity with no fade-in.
        changeEffectTimer.setFinish();
    }
	
	/**
	 * Opacity rises linearly from opacityMin at fadeDistanceMin to opacityMax at fadeDistanceMax.
	 * For example, with 0.3 to 1.0 over 2 to 6 units, a camera 4 units away gives 0.3 + 0.7 × 2 /
	 * 4 = 0.65.
	 */
	public void setFadeParams(float opacityMin, float opacityMax, float fadeDistanceMin, float fadeDistanceMax) {
	    this.opacityMin = opacityMin;
	    this.opacityMax = opacityMax;
	    this.opacityRange = this.opacityMax - this.opacityMin;
	    this.fadeDistanceMin = fadeDistanceMin;
	    this.fadeDistanceMax = fadeDistanceMax;
	    this.fadeDistanceRange = this.fadeDistanceMax - this.fadeDistanceMin;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (getRenderSettings().getUseMrf() != null) {
            getRenderSettings().getUseMrf().use();
        }
        spiritStatusBuffManager.prepare();
    }

    @Override
    public void onDisprepare() {
        super.onDisprepare();
        if (getRenderSettings().getUseMrf() != null) {
            getRenderSettings().getUseMrf().release();
        }
        spiritStatusBuffManager.disprepare();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        changeEffectTimer.run();
        if (isBuried()) {
            return;
        }
        spiritStatusBuffManager.update();
        if (isDead() && isBuried() == false) {
            // The death motion stacked by die keeps this non-null until it ends, so the spirit is
            // hidden and buried only after the death animation has played.
            if (getCharacterAnimator().getCurrentStackableMotion() == null) {
                setVisible(false);
                bury();
            }
        } else {
            setAdjustPosition();
            if(getVisualInterface() != null) {
                ((SpiritVI)getVisualInterface()).getSkillFontEffect().update();
            }
            // Same ownership test as onDraw, so the marker only turns while it is being drawn.
            if (getUnitAI() != null && getUnitAI().getParentUnitId() == User.getLocalUser().getMmoPlayerID()) {
                angle += rotationSpeed;
                if (angle >= 360)
                    angle -= 360;
            }
            if (rangeSkillInfoList.isEmpty() == false) {
                for (RangeSkillInfo rs : rangeSkillInfoList) {
                    rs.update();
                    if (rs.isFinished()) {
                        remove.add(rs);
                    }
                }
                rangeSkillInfoList.removeAll(remove);
                remove.clear();
            }
        }
    }

    /**
     * Replaces only the Y of the adjust vector (move offset plus hover height) and keeps its X and
     * Z.
     */
    private void setAdjustPosition() {
        Vector3F vec = getAdjustPosition();
        vec.setY(adjustPositionYForMove + floatingHeight);
        setAdjustPosition(vec);
    }

    /**
     * Degrees per update, so the marker completes a turn every 60 updates.
     */
    final static private float rotationSpeed = 6.0f;
    
    /**
     * Fade-in length set by setChangeEffectTimer; the first INVISIBLE_TIME of it draws nothing.
     */
    private static final int ALPHA_ANIME_TIME = 1500;
    private static final int INVISIBLE_TIME = 500;
    private HotTimer changeEffectTimer = new HotTimer();
    
    @Override
    public void onDraw() {
    	if (changeEffectTimer.isFinished() || (getEffectElapsedTimeRatio() < 0) == false) {
	        spiritStatusBuffManager.draw(this);
	        if(visualInterface != null) {
	            visualInterface.draw();
	        }
	        if (getUnitAI() != null && getUnitAI().getParentUnitId() == User.getLocalUser().getMmoPlayerID()) {
	            // With the UI-position property on, the marker sits at height - floatingHeight
	            // above the adjusted position; otherwise it is raised a further 0.5.
	            headMarkMesh.draw(renderSettings, getAdjustedPosition().getX(), (SystemProperties.get().getEnableSpiritUiPosition() ? height - floatingHeight : height - floatingHeight + 0.5f) + getAdjustedPosition().getY(), getAdjustedPosition().getZ(), angle, 0, 0);
	        }
	        // Distance fading applies only under a FollowCamera; any other camera, or none, uses
	        // the raw fade ratio as ambient.
	        final Camera camera = CameraManager.get().getCurrentCamera();
	        if (camera != null && camera instanceof FollowCamera) {
	            final Vector3F camPos = camera.getPosition();
	            final Vector3F spiritPos = getAdjustedPosition();
	            final float distX = spiritPos.getX() - camPos.getX();
	            final float distY = spiritPos.getY() - camPos.getY();
	            final float distZ = spiritPos.getZ() - camPos.getZ();
	            final float dist = (float) Math.sqrt(distX * distX + distY * distY + distZ * distZ);
	            float opacity;
	            if (dist <= fadeDistanceMin) {
	                opacity = opacityMin;
	            } else if (dist < fadeDistanceMax) {
	                opacity = opacityMin + opacityRange * (dist - fadeDistanceMin) / fadeDistanceRange;
	            } else {
	                opacity = opacityMax;
	            }
	            // During the fade-in the distance opacity is scaled by the ratio. At 1000 elapsed
	            // the ratio is (1000 - 500) / (1500 - 500) = 0.5, halving it.
	            if (changeEffectTimer.isFinished() == false) {
	            	opacity *= getEffectElapsedTimeRatio();
            	}
	            setAmbient(opacity);
	        } else {
	        	setAmbient(getEffectElapsedTimeRatio());
	        }
	        // Runs last, so the model draws with the ambient set just above.
	        super.onDraw();
    	}
    }

    @Override
    public float getSizeRadius() {
        return 0.5f * bodySize;
    }

    @Override
    public SkillTargetType getTargetType() {
        return SkillTargetType.NOTARGET;
    }

    @Override
    public boolean isValidAndAlive() {
        return false;
    }

    @Override
    public long getMMOPlayerID() {
        return mmoId;
    }

    @Override
    public void onAttackedBySomeone(long skillID, int bulletEffectNum, Unit attackUnit, EffectSet.EffectTiming timing, int continuousAttackCount) {

    }

    @Override
    public void onBulletReachedTarget(long skillID, EffectTarget target, EffectSet.EffectTiming timing) {
        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "skill id is " + skillID);
        }
        BattleSlot battleSlot = getBattleSlots().getCurrentSlot();
        if (battleSlot == null) {
            if (LogUtil.isEnable()) {
                LogUtil.loge(this.getClass().getSimpleName(), "error: battleSlot is null");
            }
        } else {
            if (timing == EffectSet.EffectTiming.C_BULLET) {
                List<IVsEffectInstance> list = battleSlot.performEffectsFor(skillID, EffectSet.EffectTiming.C_HIT_BULLET, this, target);
                if (list == null || list.size() <= 0) {
                    battleSlot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT_BULLET, this, target);
                }
            } else {
                battleSlot.performEffectsFor(skillID, EffectSet.EffectTiming.HIT_BULLET, this, target);
            }
            target.reachedByBullet(skillID, this.hashCode());
        }
    }

    @Override
    public void reachedByBullet(long skillID, int unitHashCode) {

    }

    public void setMmoId(long mmoId) {
        this.mmoId = mmoId;
    }

    private int getCutinBGIndex(Skill skill) {
        // Maps resist_type00 to the cut-in background index listed in onNotifyAction; any unlisted
        // value, including none, falls to 5. For example, 17 gives 1.
        int bgIndex;
        switch (skill.getResist_type00()) {
            case 16:	// 剛魂継続
            case 17:	// 剛魂単体
            case 18:	// 剛魂範囲
            case 20:	// 剛魂アビリティ
                bgIndex = 1;	// 志士剛 アニメ背景
                break;
            case 21:	// 神魂アビリティ
                bgIndex = 0;	// 巫女神 アニメ背景
                break;
            case 22:	// 柔魂アビリティ
                bgIndex = 2;	// 巫女柔 アニメ背景
                break;
            case 23:	// 舞魂アビリティ
                bgIndex = 3;	// 巫女舞 アニメ背景
                break;
            case 27:	// 訓魂アビリティ
                bgIndex = 4;	// 志士訓 アニメ背景
                break;
            default:	// 何もない場合も含む
                bgIndex = 5;	// 忍魂 アニメ背景
                break;
        }
        return bgIndex;
    }

    /**
     * Entry point for a server skill action. It plays the motion and optional cut-in, turns toward
     * target, then either plays slot effects or just notifies targets with zero bullets, and
     * finally clears casting. target must be non-null; a null skill or negative skillNumber
     * returns before any of this.
     */
    public void onNotifyAction(long skillID, Unit target, List<Unit> additionalTargets, int skillNumber, int hit, boolean showCutin) {
        final Skill skill = SkillFacade.get().findById(skillID);
        if (skill == null || skillNumber < 0) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(SpiritView.class.getSimpleName(), "skill=" + skill + "/skillID=" + skillID + "/skillNumber=" + skillNumber);
            }
            return;
        }
        // Auto attacks stack a one-shot attack motion over whatever is playing. Other skills
        // cancel every motion first so the skill motion, held on its last frame, starts at once.
        if (skill.isAutoAttackSkill()) {
            getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.ATTACK, 1, 0, Animation.ANIM_TYPE.LOOPOFF));
        } else {
            // An id of -1 is only logged; the action still proceeds with that skill.
            if (skill.getId() == -1) {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(SpiritView.class.getSimpleName(), "skill id=" + skill.getId());
                }
                if (LogUtil.isEnable()) {
                    LogUtil.loge(SpiritView.class.getSimpleName(), "skill name" + skill.getName());
                }
            }
            getCharacterAnimator().cancelAllMotions();

            getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.USE_SKILL, getSkillMotionType(skill, skillNumber), 0, Animation.ANIM_TYPE.KEEPEND));
        }
        if (showCutin) {
            // The cut-in reads the current slot without a null check, so showCutin needs an active
            // battle slot.
            AnimationSet animSet = getBattleSlots().getCurrentSlot().getPlayerAnimationSet();
            int animKey = StackableMotion.MotionType.USE_SKILL.getActionType().getAnimKey(getSkillMotionType(skill, skillNumber));
            Animation animation = animSet.getAnimation(animKey);
            if (animation != null) {
                Animation cutAnim = new Animation("cutin", animation.getAnimResource());
                StaticSpiritView staticChara = new StaticSpiritView(this, cutAnim, MeshRenderMode.CutinOnly);

                //画像インデックス 0:巫女神, 1:志士剛, 2:巫女柔, 3:巫女舞, 4:志士訓, 5:忍魂
                int bgIndex = getCutinBGIndex(skill);
                // The length is capped at 10, and a null name also counts as 10. The text variant
                // index is length - 2, so a 4-character name uses index 2 and a 12-character name
                // uses index 8.
                int charsCnt = (skill.getName() != null && skill.getName().length() <= 10) ? skill.getName().length() : 10;
                int spineTextIndex = (charsCnt - 2);	// テキスト種類は 2～10文字の 9種類

                // The static copy must be prepared and playing before CutinManager takes it over
                // as the follow view below.
                staticChara.prepare();
                staticChara.playAnimation();
                // Example: a 2000 ms clip becomes 2,000,000,000 ns.
                final long cutAnimTime = cutAnim.getAnimResource().getLength() * 1000000L;	// ミリ秒をナノ秒に変換
                CutinManager.get().enable(bgIndex, spineTextIndex, cutAnimTime);		// アニメーション最後まで制御を渡す場合 cutAnimTime を指定
                // Must follow enable, because the overrides are written to the spine text that
                // CutinManager currently holds.
                setCutinSpineTextOverrides(charsCnt, skill.getName());	// UV置き換え

                if (spiritEntity != null) {
                    SystemProperties.get().setCutinCameraSettings(spiritEntity.getSpirit().getResist_mind(),spiritEntity.getSpirit().getResist_poison(), spiritEntity.getSpirit().getResist_healing());
                } else {
                    SystemProperties.get().setCutinCameraSettings(0,0,0);
                }
                CutinManager.get().setFollowView(staticChara, true, SystemProperties.get().getCutinCameraSettings());
            }
        }
        getRemocon().turnTo((float) Math.toDegrees(getPosition().getXAngleToForGLBase(target.getPosition())));
        BattleSlot curSlot = getBattleSlots().getCurrentSlot();
        // The target area comes from the skill's data at the rank this spirit has for that skill
        // slot, and decides below whether HIT2 is played.
        SkillUtil.SKillArea skillArea = SkillUtil.SKillArea.fromValue(skill.getRank_target(getUserSpirit().getActive_skill_rank(skillNumber)));
        // True only when the AI's parent unit is the local player; with no AI it stays false.
        boolean mineSpirit = false;
        if (getUnitAI() != null) {
            if( getUnitAI().getParentUnitId() == User.getLocalUser().getMmoPlayerID()) {
                mineSpirit = true;
            } else {
                mineSpirit = false;
            }
        }

        // Scans the four detail slots of the current rank, skipping id 0. Any RECOVER_HP detail
        // with param07 == 1 suppresses the HIT-stage effects below; ZAN and BULLET still play.
        boolean disableEffect = false;
        for(int i=0; i<4; i++) {
            long detailId = skill.getRank_detail(getUserSpirit().getActive_skill_rank(skillNumber), i);
            if(detailId != 0) {
                SkillDetail skillDetail = SkillDetailFacade.get().findById(detailId);
                if(skillDetail != null) {
                    if(skillDetail.getDetail_type() == SkillDetailType.RECOVER_HP.getIndex()) {
                        if(skillDetail.getParam07() == 1) {
                            disableEffect = true;
                        }
                    }
                }
            }
        }


        // Effects play only with a current slot and when the option to show other characters'
        // effects is on, or the target is the local player, or this spirit is the local player's.
        if (curSlot != null && (OptionsManager.get().getOptions().getDisplayOtherCharaEffect() || target.getMMOPlayerID() == User.getLocalUser().getMmoPlayerID() || mineSpirit)) {
            // When the effect manager is full, the branch below still sends every hit
            // notification, but with zero bullets and no visuals.
            if (VsEffectManager.get().isCanAddEffect()) {
                curSlot.performEffectsFor(skillID, EffectSet.EffectTiming.ZAN, this, target);

                List<IVsEffectInstance> bullets = curSlot.performEffectsFor(skillID, EffectSet.EffectTiming.BULLET, this, target);
                if (hit == 1) {
                    if (!disableEffect) {
                        if(!UnitTheater.checkAndPerformBuffEffects(this, target)) {
                            // Area skills around the caster or the target add a HIT2 layer before
                            // the usual HIT and HIT_FS.
                            if(skillArea == SkillUtil.SKillArea.AROUND_CASTER || skillArea == SkillUtil.SKillArea.AROUND_TARGET) {
                                curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT2, this, target);
                            }
                            curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT, this, target);
                            curSlot.performEffectsFor(skill.getId(), EffectSet.EffectTiming.HIT_FS, this, target);
                        }
                    }
                }
                target.onAttackedBySomeone(skillID, bullets.size(), this, EffectSet.EffectTiming.ZAN, 0);
                if(additionalTargets != null) {
                    // Extra targets are delayed by (i + 1) × 200 timer units: the first waits 200,
                    // the third 600. Each one keeps this slot and hit flag and is fired later from
                    // onUpdate.
                    for(int i=0, len=additionalTargets.size(); i<len; i++) {
                        rangeSkillInfoList.add(new RangeSkillInfo(
                                this,
                                additionalTargets.get(i),
                                (i + 1) * 200,
                                curSlot,
                                skill.getId(),
                                hit));
                    }
                }
            } else {
                target.onAttackedBySomeone(skillID, 0, this, EffectSet.EffectTiming.ZAN, 0);
                if(additionalTargets != null) {
                    for(int i=0, len=additionalTargets.size(); i<len; i++) {
                        Unit additionalTarget = additionalTargets.get(i);
                        additionalTarget.onAttackedBySomeone(skill.getId(), 0, this, EffectSet.EffectTiming.ZAN, 0);
                    }
                }
            }
        } else {
            // No visible effects here either, but every target is still told it was attacked.
            target.onAttackedBySomeone(skillID, 0, this, EffectSet.EffectTiming.ZAN, 0);
            if(additionalTargets != null) {
                for(int i=0, len=additionalTargets.size(); i<len; i++) {
                    Unit additionalTarget = additionalTargets.get(i);
                    additionalTarget.onAttackedBySomeone(skill.getId(), 0, this, EffectSet.EffectTiming.ZAN, 0);
                }
            }
        }
        casting = false;
    }

    /**
     * Overwrites the cut-in text slots ft01 to ftNN with glyphs from the skill font sheet. It does
     * nothing when the name is null, shorter than charsCnt, or no spine text is active. Characters
     * missing from the word map get texture id -1 in their slot, hiding it.
     */
    private void setCutinSpineTextOverrides(int charsCnt, String skillName) {
        if (skillName != null && skillName.length() >= charsCnt) {
            Map<String, Integer> textMap = SkillWordFacade.get().getMap();

            SpineAnimation spineText = CutinManager.get().getCurSpineText();
            if (spineText != null) {
                spineText.clearOverrideTexUVMap();

                // One UV array is reused for every slot: corners in the order left-bottom,
                // left-top, right-top, right-bottom, normalised to the font texture size.
                float[] uvs = new float[8];
                for (int i = 0; i < charsCnt; i++) {
                    Integer index = textMap.get(skillName.substring(i, i + 1));
                    String slot = String.format("ft%02d", i + 1);

                    if (index == null) {
                        // skillFont.mrf に存在しなければ画像を非表示
                        spineText.setOverrideTexUV(slot, -1, uvs);
                    } else {
                        // skillFont.mrf に存在すれば UV設定して画像を表示
                        TextureUsageInf inf = TxtFontSkill.getUsageInfo(TxtFontSkill.IMGID.values()[index]);
                        Rectangle rect = inf.getClippingRect();

                        // Example: a 32 × 32 glyph at x 64, y 0 on a 256 × 256 sheet gives u from
                        // 0.25 to 0.375 and v from 0 to 0.125.
                        uvs[0] = (float) rect.getX() / TxtFontSkill.getWidth();
                        uvs[1] = (float) (rect.getY() + rect.height()) / TxtFontSkill.getHeight();
                        uvs[2] = uvs[0];
                        uvs[3] = (float) rect.getY() / TxtFontSkill.getHeight();
                        uvs[4] = (float) (rect.getX() + rect.width()) / TxtFontSkill.getWidth();
                        uvs[5] = uvs[3];
                        uvs[6] = uvs[4];
                        uvs[7] = uvs[1];

                        spineText.setOverrideTexUV(slot, inf.getUseTexture().getNativeResId(), uvs);
                    }
                }
            }
        }
    }

    /**
     * A spirit can override a skill's motion per active slot 0 to 4, but only when the skill id
     * matches that slot's active skill and the override is 0 or more. For example, with slot 2 and
     * motion_type_02 of -1, the skill's own motion type is used. Without an entity, the skill's
     * own type is always used.
     */
    private int getSkillMotionType(Skill skill, int skillNumber) {
        if (spiritEntity == null || spiritEntity.getSpirit() == null) {
            return skill.getMotion_type();
        }
        int motionType;
        Spirit spirit = spiritEntity.getSpirit();
        long skillID = skill.getId();

        if (skillID == spirit.getActive_skill_id_00() && skillNumber == 0) {
            motionType = spirit.getMotion_type_00() >= 0 ? spirit.getMotion_type_00() : skill.getMotion_type();
        } else if (skillID == spirit.getActive_skill_id_01() && skillNumber == 1) {
            motionType = spirit.getMotion_type_01() >= 0 ? spirit.getMotion_type_01() : skill.getMotion_type();
        } else if (skillID == spirit.getActive_skill_id_02() && skillNumber == 2) {
            motionType = spirit.getMotion_type_02() >= 0 ? spirit.getMotion_type_02() : skill.getMotion_type();
        } else if (skillID == spirit.getActive_skill_id_03() && skillNumber == 3) {
            motionType = spirit.getMotion_type_03() >= 0 ? spirit.getMotion_type_03() : skill.getMotion_type();
        } else if (skillID == spirit.getActive_skill_id_04() && skillNumber == 4) {
            motionType = spirit.getMotion_type_04() >= 0 ? spirit.getMotion_type_04() : skill.getMotion_type();
        } else {
            motionType = skill.getMotion_type();
        }

        return motionType;
    }

    /**
     * CAST effects play only when the slot defines any. The cast-time motion and the casting flag
     * are set whenever battle slots exist, even with no current slot.
     */
    public void onNotifyCast(long skillID, Unit target) {
        BattleSlots battleSlots = getBattleSlots();
        if (battleSlots != null) {
            BattleSlot battleSlot = battleSlots.getCurrentSlot();
            if (battleSlot != null && battleSlot.hasAnyEffectFor(skillID, EffectSet.EffectTiming.CAST)) {
                battleSlot.performEffectsFor(skillID, EffectSet.EffectTiming.CAST, this, target);
            }
            getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.SKILL_CASTTIME, 1, 0, Animation.ANIM_TYPE.KEEPEND));
            casting = true;
        }
    }

    public UserSpirit getUserSpirit() {
        return spiritEntity;
    }

    /**
     * Recomputes model and effect scale exactly as the constructor does, but leaves height, hover
     * height, body size and move speed unchanged. The entity must be non-null, and the ability is
     * reloaded for it.
     */
    public void setUserSpirit(UserSpirit spiritEntity) {
        this.spiritEntity = spiritEntity;
        final Spirit currentSpirit = spiritEntity.getSpirit();
        final float scaleX = 0.01f * currentSpirit.getDisplay_scale_x();
        final float scaleY = 0.01f * currentSpirit.getDisplay_scale_y();
        final float scaleZ = 0.01f * currentSpirit.getDisplay_scale_z();
        final float effectScaleX = 0.01f * currentSpirit.getEffect_damage_scale_x();
        final float effectScaleY = 0.01f * currentSpirit.getEffect_damage_scale_y();
        final float effectScaleZ = 0.01f * currentSpirit.getEffect_damage_scale_z();
        setScale(scaleX, scaleY, scaleZ);
        effectScale.set(scaleX * effectScaleX, scaleY * effectScaleY, scaleZ * effectScaleZ);
        initAbility();
    }

    /**
     * Marks death both locally and on the entity, so isDead agrees whichever source it reads. The
     * motion is stacked before anything else so onUpdate waits for it before burying. The animator
     * is updated once right away, the AI is reset, and the skill font effect is ended.
     */
    public void die() {
        dead = true;
        if (spiritEntity != null) {
            spiritEntity.setDead_check(1);
        }
        getCharacterAnimator().stackMotion(new StackableMotion(StackableMotion.MotionType.DEATH, 1, 0, Animation.ANIM_TYPE.KEEPEND));
        getCharacterAnimator().update();
        playDeathEffect();
        if (getUnitAI() != null) {
            getUnitAI().reset();
        }
        if(getVisualInterface() != null) {
            ((SpiritVI)getVisualInterface()).getSkillFontEffect().setEnd();
        }
    }

    public void bury() {
        buried = true;
    }

    @Override
    public boolean isDead() {
        if (spiritEntity != null) {
            return spiritEntity.getDead_check() == 1;
        } else {
            return dead;
        }
    }

    public boolean isBuried() {
        return buried;
    }

    public void onNotifyDeath() {
        die();
    }

    /**
     * Clears both flags and dead_check, shows the view and restarts the AI; casting and queued
     * range skills are left as they were.
     */
    public void goBackToLife() {
        dead = false;
        buried = false;
        setVisible(true);
        if (getUnitAI() != null) {
            getUnitAI().restart();
        }
        if (spiritEntity != null) {
            spiritEntity.setDead_check(0);
        }
    }

    @Override
    public Vector3F getEffectDisplayPosition(boolean floor, EffectSet.EffectTiming timing) {
        effectPosition.set(getPosition());
        if (floor == false && EffectSet.EffectTiming.isZan(timing) == false && EffectSet.EffectTiming.isBullet(timing) == false) {
            if (EffectSet.EffectTiming.isHit(timing)) {
                effectOffset.set(
                        ((float) spiritEntity.getSpirit().getEffect_origin_offset_x()) / 100.0f,
                        ((float) spiritEntity.getSpirit().getEffect_origin_offset_y()) / 100.0f,
                        ((float) spiritEntity.getSpirit().getEffect_origin_offset_z()) / 100.0f);
            } else if (timing == EffectSet.EffectTiming.HIT_CONTINUOUS) {
                effectOffset.set(
                        ((float) spiritEntity.getSpirit().getEffect_continuous_offset_x()) / 100.0f,
                        ((float) spiritEntity.getSpirit().getEffect_continuous_offset_y()) / 100.0f,
                        ((float) spiritEntity.getSpirit().getEffect_continuous_offset_z()) / 100.0f);
            }
        } else {
            effectOffset.set(0, 0, 0);
        }
        effectPosition.addWithAxisRotation(effectOffset, getRotation());
        // Floor effects replace Y with the area collision height under the spirit.
        if (floor) {
            final float y = WorldManager.get().getCurrentWorld().getCurrentArea().getContentView().getAreaCollision().getHeight(getPosition().getX(),
                    getPosition().getY(), getPosition().getZ());
            effectPosition.setY(y);
        }
        return effectPosition;
    }

    @Override
    public void onBuried() {

    }

    @Override
    public void onAsphyxia() {

    }

    @Override
    public int getCurrentHP() {
        return 0;
    }

    @Override
    public void setCurrentHP(int hp) {

    }
    
    @Override
    public void setCurrentHP(int hp, int indexEquipSpirit) {
        setCurrentHP(hp);
    }

    @Override
    public int getMaxHP() {
        return 0;
    }

    @Override
    public void setMaxHP(int hp) {

    }

    @Override
    public PreparableView getContentView() {
        return null;
    }

    private void playDeathEffect() {
        // Plays death animation effect 0 on this view.
        DeathEffectManager.get().applyAnimEffect(0, this);
    }

    /**
     * (strength + dexterity / 2) × level^0.8, rounded. For example, strength 10, dexterity 6 and
     * level 32 give 13 × 16 = 208.
     */
    public int calcAccuracy() {
        return (int) Math.round((getStrength() + getDexterity() * 0.5) * Math.pow(spiritEntity.getLevel(), 0.8));
    }

    public int getStrength() {
        // Sums the entity's own stat with the master spirit's base stat.
        return  spiritEntity.getStrength() + spiritEntity.getSpirit().getStrength();
    }

    private int getDexterity() {
        return  spiritEntity.getDexterity() + spiritEntity.getSpirit().getDexterity();
    }

    @Override
    public Vector3F getEffectScale() {
        return effectScale;
    }

    /**
     * Only spirits with an AI are updated. The AI's owner id is the connected id plus the
     * configured soul-spirits offset, and a spirit remote control is then given the local user's
     * id.
     */
    public void onWorldConnected(long mmoId) {
        if (getUnitAI() != null) {
            long ownerId = mmoId + SystemProperties.get().getSoulSpiritsAddId();
            getUnitAI().updateIds(ownerId, mmoId);
            CharacterRemoCon con = getRemocon();
            if (con != null && con instanceof CharacterRemoConSpirit) {
                ((CharacterRemoConSpirit) con).setMmoId(User.getLocalUser().getMmoPlayerID());
            }
        }
    }

    @Override
    public TargetType getType() {
        return kType;
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Returns true when any negative buff has status type STATUS03; null entries and a null buff
     * list count as not sleeping.
     */
    public boolean isSleeping() {
        if(spiritStatusBuffManager.getNegativeBuff() != null) {
            for(Buff buff : spiritStatusBuffManager.getNegativeBuff()) {
                if(buff != null) {
                    if(buff.getStatusType() == BuffType.STATUS03.getValue()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void notifyDamage(DamageNotify damageNotify) {
        // Damage and buff sync are forwarded only once an entity is set, and dropped before that.
        if (spiritEntity != null) {
            spiritStatusBuffManager.notifyDamage(damageNotify);
        }
    }

    public void setDefaultRenderSettings() {
        setRenderSettings(defaultRenderSettings);
    }

    /**
     * Swaps in the gray TSUKIGAMI_GRAY material; setDefaultRenderSettings swaps back.
     */
    public void setSleepRenderSettings() {
        setRenderSettings(grayRenderSettings);
    }

    public void sync(long[][] positiveBuff, long[][] negativeBuff, long timeMsOfSendAM) {
        if (spiritEntity != null) {
            spiritStatusBuffManager.sync(positiveBuff, negativeBuff, timeMsOfSendAM);
        }
    }

    public float getAdjustPositionYForMove() {
        return adjustPositionYForMove;
    }

    public void setAdjustPositionYForMove(float adjustPositionYForMove) {
        this.adjustPositionYForMove = adjustPositionYForMove;
    }

    /**
     * Restarts the 1500-unit fade-in that onDraw uses to hide and then fade the spirit in.
     */
    public void setChangeEffectTimer() {
        changeEffectTimer.set(ALPHA_ANIME_TIME);
    }
    
    /**
     * Goes negative before INVISIBLE_TIME has elapsed, reaches 0 at 500 and 1 at 1500.
     */
    private float getEffectElapsedTimeRatio() {
    	return (float)(changeEffectTimer.getElapsedMillis() - INVISIBLE_TIME)/(float)(changeEffectTimer.getDuration() - INVISIBLE_TIME);
    }

    public float getHeight() {
        return height;
    }
    
    /**
     * Null until initAbility runs with an entity set.
     */
    private AbilityAdditional ability = null;

    public AbilityAdditional getAbility() {
        return ability;
    }

    /**
     * Looks up the additional ability for this spirit's id at its current level; called from
     * setUserSpirit, and does nothing without an entity.
     */
    public void initAbility() {
        if (spiritEntity != null) {
            ability = AbilityAdditionalFacade.get().findByMasterKindMasterId(1, spiritEntity.getSpirit().getId(), spiritEntity.getLevel());
        }
    }
}
