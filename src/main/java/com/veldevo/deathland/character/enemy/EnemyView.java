/*
 * Draws one network-driven enemy each frame and picks which shared render settings it uses:
 * normal, faded, aura, camouflage or death. onUpdate measures the XZ distance to the followed
 * character and turns it, or the warp state, into a clip alpha. It also advances camouflage and
 * the timed death fade, and decides whether after images are spawned. onDraw multiplies the death
 * alpha by the clip alpha, passes deep dream uniforms when the aura settings are active, and
 * queues the after images. Death runs in two stages: setDeathMrf starts two timers, and
 * updateDeathEffect calls setDeathMrf2 once alpha falls to half.
 */
package com.veldevo.deathland.character.enemy;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.character.CharacterAfterImage;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLStandardCharacter;
import com.veldevo.deathland.character.player.EnemyVI;
import com.veldevo.deathland.controller.NotifyPositionType;
import com.veldevo.deathland.controller.SmoothRemoteCharacterController;
import com.veldevo.deathland.effect.InsertEffect;
import com.veldevo.deathland.effect.afterimage.AfterImageManager;
import com.veldevo.deathland.entity.entity.map.Map;
import com.veldevo.deathland.entity.entity.monster.Monster;
import com.veldevo.deathland.entity.entity.monster.MonsterAdditionalActiveSkill;
import com.veldevo.deathland.entity.entity.skill.Skill;
import com.veldevo.deathland.entity.enumerations.SkillTargetType;
import com.veldevo.deathland.entity.facade.map.MapFacade;
import com.veldevo.deathland.entity.facade.monster.MonsterAdditionalActiveSkillFacade;
import com.veldevo.deathland.entity.facade.skill.SkillFacade;
import com.veldevo.deathland.gl3d.view.RotSmoother;
import com.veldevo.deathland.mesh.MrfFactory;
import com.veldevo.deathland.online.notify.event.DamageNotify;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.icon.StatusBuffIconManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.system.resource.SystemMrfLocal;
import com.veldevo.deathland.system.resource.SystemResourceManager;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.touchtarget.CharacterSphereTouchTarget;
import com.veldevo.deathland.ui.touchtarget.TouchTarget;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.online.remocon.CharacterRemoConRPC;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.HotTimer;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

public class EnemyView extends DLCharacterView {
    private static final int DEATH_EFFECT_COLOR_MAX_TIME = 300;
    private static final int DEATH_EFFECT_ALPHA_MAX_TIME = 300;

    /**
     * Lower bound for the visible radius used by the distance clip; the constructor may raise it
     * but never lowers it.
     */
    private static final float defaultVisibleDistance = SystemProperties.get().getEnemyClipDistance();
    /**
     * When false, the distance clip is bypassed and clipAlpha is forced to 1 on each update.
     */
    private static final boolean clipEnabled = SystemProperties.get().isEnableEnemyClip();

    /**
     * These render settings are static and shared by every enemy; setRenderSettings only switches
     * which one this view points at.
     */
    private static final RenderSettings defaultRenderSettings = new RenderSettings(ShaderManager
            .getShaderName("area_enemy.vs", "area_enemy.fs"));
    private static final RenderSettings alphaRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(
            SystemMrfLocal.ENEMY_ALPHA));

    /**
     * Shared by all enemies, so addAfterImage sets its animation just before creating each batch
     * of after images.
     */
    private static final RenderSettings afterImageRenderSettings = new RenderSettings(SystemResourceManager.get().getMrf(
            SystemMrfLocal.ENEMY_AFTER_IMAGE));
    private static final RenderSettings camouflageRenderSettings = new RenderSettings(ShaderManager
            .getShaderName("area_enemy_camouflage.vs", "area_enemy_camouflage.fs"));
    private static final RenderSettings camouflageAnimeRenderSettings = new RenderSettings(ShaderManager
            .getShaderName("area_enemy_camouflage_anime.vs", "area_enemy_camouflage_anime.fs"));

    /**
     * Frame counts for the camouflage fade-in and fade-out ramps; updateCamouflage holds the ratio
     * at 1 between them.
     */
    private static final int CAMOUFLAGE_START_FRAMES = 15;
    private static final int CAMOUFLAGE_END_FRAMES = 15;

    StatusBuffIconManager statusBuffIconMgr = new StatusBuffIconManager(false);

    private HotTimer timerColor = new HotTimer();
    private HotTimer timerAlpha = new HotTimer();

    private boolean deathMrfChange = false;
    private boolean deathMrf2Change = false;

    private boolean alphaStart = false;

    @Weak
    private final DLEnemyCharacter parent;

    /**
     * Stored squared so it can be compared directly with squared distances, with no square root.
     */
    private float visibleRadiusSq;

    /**
     * Positions from the last distance calculation; the distance is recomputed only when one of
     * them changes.
     */
    private float prevX = 0;
    private float prevZ = 0;
    private float prevPlayerX = 0;
    private float prevPlayerZ = 0;
    /**
     * Filled only by the constructor, and only for aura settings whose key contains "deepdream";
     * otherwise null and the plain draw path is used.
     */
    private int[] deepDreamPassUniformIndices = null;
    private float[] deepDreamValues = null;


    //エフェクト関連
    private float deathEffectColor = 1.0f;
    private float deathEffectAlpha = 1.0f;

    /**
     * Distance and warp fade from 0 to 1; it starts at 0, so an enemy stays invisible until
     * checkClip or a warp raises it.
     */
    private float clipAlpha = 0;
    /**
     * Aura settings passed to the constructor; after death it holds the death MRF settings
     * instead, and this view uses and releases its MRF.
     */
    private RenderSettings myRenderSettings;
    private float size;
    private boolean aura = false;

    private final AfterImageManager afterImageManager = new AfterImageManager();
    /**
     * アフターイメージ有効か否か
     */
    private boolean afterImage = false;

    /**
     * Once true, checkClip no longer fades the enemy out when the player moves away.
     */
    private boolean appearEffectDone = false;

    private boolean warpDisappear = false;
    private boolean warpAppear = false;

    private boolean camouflage = false;
    private int camouflageDuartion = 1;
    private int camouflageFrame = 0;
    private float camouflageDistortFactor = 0;

    private boolean setDeepDream = false;
    private boolean useDeepDream = false;

    /**
     * rs is the optional aura look; the view always starts with the default settings and switches
     * to rs only once the distance fade has finished and aura is set.
     */
    public EnemyView(OneLayerMesh mesh, RenderSettings rs, final DLEnemyCharacter parent, int animGroupId) {
        super(mesh, defaultRenderSettings);

        this.parent = parent;

        // Worked example: player radius 1 plus enemy visible radius 3 gives 4; with a default of
        // 10 the maximum is 10, stored as 100.
        this.visibleRadiusSq = Math.max(((DLStandardCharacter) User.getLocalUser().getPlayingCharacter()).getSizeRadius()
                + parent.getVisibleRadius(), defaultVisibleDistance);
        this.visibleRadiusSq = this.visibleRadiusSq * this.visibleRadiusSq;

        this.myRenderSettings = rs;
        // A deep dream aura needs the background capture and the per-map coefficients that are
        // built below.
        if (myRenderSettings != null && myRenderSettings.getUseMrf().getMrfUniqueKey().contains("deepdream")) {
            setUseBGCapture(true);
            setDeepDream = true;

            float map_blend_coefficient_r = 1.0f;
            float map_blend_coefficient_g = 1.0f;
            float map_blend_coefficient_b = 1.0f;
            float map_deepdream_coefficient_r = 1.0f;
            float map_deepdream_coefficient_g = 1.0f;
            float map_deepdream_coefficient_b = 1.0f;
            // Picks which texture index is written into the uniform index table.
            int textureID = myRenderSettings.getUseMrf().getMrfUniqueKey().contains("none_aura") ? 0 : 4;

            // Without a current area or map, every coefficient keeps its default of 1.0.
            DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
            if (null != area) {
                Map curMap = MapFacade.get().findById(area.getMapMasterID());
                if (null != curMap) {
                    // Map coefficients are stored as whole percentages; for example 80 becomes
                    // 0.8.
                    map_blend_coefficient_r = ((float) (curMap.getBlend_coefficient_r())) / 100.0f;
                    map_blend_coefficient_g = ((float) (curMap.getBlend_coefficient_g())) / 100.0f;
                    map_blend_coefficient_b = ((float) (curMap.getBlend_coefficient_b())) / 100.0f;
                    map_deepdream_coefficient_r = ((float) (curMap.getDeepdream_coefficient_r())) / 100.0f;
                    map_deepdream_coefficient_g = ((float) (curMap.getDeepdream_coefficient_g())) / 100.0f;
                    map_deepdream_coefficient_b = ((float) (curMap.getDeepdream_coefficient_b())) / 100.0f;
                }
            }

            if (LogUtil.isEnable()) LogUtil.logd(this.getClass().getSimpleName(), "blendFactorR = " + map_blend_coefficient_r + ", blendFactorG = " + map_blend_coefficient_g + ", blendFactorB = " + map_blend_coefficient_b);
            if (LogUtil.isEnable()) LogUtil.logd(this.getClass().getSimpleName(), "deepDreamFactorR = " + map_deepdream_coefficient_r + ", deepDreamFactorG = " + map_deepdream_coefficient_g + ", deepDreamFactorB = " + map_deepdream_coefficient_b);

            // Passed together with deepDreamValues to the overloaded super.onDraw whenever
            // useDeepDream is true.
            deepDreamPassUniformIndices = new int[] {
                    textureID,
                    1,
                    textureID,
                    2
            };
            // Two RGB groups, blend then deep dream, each padded with a 0 to four floats.
            deepDreamValues = new float[] {
                    map_blend_coefficient_r,
                    map_blend_coefficient_g,
                    map_blend_coefficient_b,
                    0,
                    map_deepdream_coefficient_r,
                    map_deepdream_coefficient_g,
                    map_deepdream_coefficient_b,
                    0 };
        }


        // Diameter, passed to the appear effect manager.
        this.size = parent.getSizeRadius() * 2;

        setRemocon(new CharacterRemoConRPC(this, true));
        setRemoteCharacterController(new SmoothRemoteCharacterController(false, parent.getMMOPlayerID(), parent.getAdjustment_period()));

        setMaxMoveSpeed(0.1f);

        EnemyAnimator anime = new EnemyAnimator(this, animGroupId);
        setCharacterAnimator(anime);

        // Worked example: a radius of 3 gives a sphere distance of about 2.
        float sphereDistance = parent.getSizeRadius() * 0.66667f;
        setTouchTarget(new CharacterSphereTouchTarget(TouchTarget.TouchTargetType.TARGET_ENEMY, parent,
                0, parent.getSizeRadius(), null, 3, sphereDistance));
        setShadowVisible(true);
        setVisualInterface(new EnemyVI(this));

        this.setDrawBowHuman(false);

        setRotSmoother(new RotSmoother());
        setUseMixColor(true);

        this.setUseExpansions(true);
    }

    public SkillTargetType getTargetType() {
        return SkillTargetType.HOSTILE;
    }

    public boolean hasAura() {
        return myRenderSettings != null;
    }

    public void setAura(boolean aura) {
        this.aura = aura;
    }

    public DLEnemyCharacter getParent() {
        return this.parent;
    }

    @Override
    public void onPrepare() {
        // The aura MRF is used here and released in onDisprepare, so the two calls must stay
        // paired.
        super.onPrepare();
        this.statusBuffIconMgr.prepare();
        if (this.myRenderSettings != null && this.myRenderSettings.getUseMrf() != null) {
            this.myRenderSettings.getUseMrf().use();
        }
    }

    @Override
    public void onDisprepare() {
        // The active settings are cleared before the base class tears down.
        setRenderSettings(null);

        super.onDisprepare();
        this.statusBuffIconMgr.disprepare();
        if (this.myRenderSettings != null && this.myRenderSettings.getUseMrf() != null) {
            this.myRenderSettings.getUseMrf().release();
        }
    }

    @Override
    public void onUpdate() {
        // The distance is computed before the clip alpha because checkClip reads the squared
        // distance. When the player has no content view, all three steps are skipped and clipAlpha
        // stays frozen.
        super.onUpdate();
        this.statusBuffIconMgr.update();
        if (User.getLocalUser().getPlayingCharacter().getContentView() != null) {
            calculateDistance();
            this.updateClipAlpha();
            this.updateCamouflage();
        }

        ((EnemyVI) this.getVisualInterface()).updateNameScale(this.getDistFromPlayerSquared());

        // Runs on every update and overrides the mix color flag that the constructor set.
        this.updateDamageAmbient();


        // Runs after updateClipAlpha so that, once dying, clipAlpha is forced back to 1.
        updateDeathEffect();

        // After images are spawned in onDraw only while the controller reports a fast move type.
        afterImage = NotifyPositionType.isMoveFast(((SmoothRemoteCharacterController) this.getRemoteCharacterController()).getCurrentType());

        afterImageManager.update();
    }

    private void updateClipAlpha() {
        // Once the death MRF is set, the render settings are left alone so the death look is kept.
        if (!this.deathMrfChange && this.isVisible()) {
            if (this.warpDisappear) {
                decrAlpha();
                setRenderSettings(alphaRenderSettings);
                useDeepDream = false;
            } else if (this.warpAppear) {
                incrAlpha();
                setRenderSettings(alphaRenderSettings);
                useDeepDream = false;
            } else {
                if (clipEnabled) {
                    this.checkClip();
                } else {
                    this.clipAlpha = 1;
                }

                // Any partial fade needs the alpha settings, which also turns the deep dream pass
                // off.
                if (this.clipAlpha < 1) {
                    setRenderSettings(alphaRenderSettings);
                    useDeepDream = false;
                } else {
                    // The aura settings are used only when this enemy has them and aura is on;
                    // deep dream follows from that choice.
                    setRenderSettings(!this.hasAura() ? defaultRenderSettings : this.aura ? myRenderSettings : defaultRenderSettings);
                    useDeepDream = getRenderSettings() == myRenderSettings;
                }
            }
        }
    }

    /**
     * Moves by 0.1 per update and clamps at 1, so a full fade from 0 takes about ten updates.
     */
    private void incrAlpha() {
        if (this.clipAlpha < 1) {
            this.clipAlpha += 0.1f;
            if (this.clipAlpha > 1) {
                this.clipAlpha = 1;
            }
        }
    }

    private void decrAlpha() {
        if (this.clipAlpha > 0) {
            this.clipAlpha -= 0.1f;
            if (this.clipAlpha < 0) {
                this.clipAlpha = 0;
            }
        }
    }

    /**
     * During an insert effect, the enemy also counts as near when the camera is within the visible
     * radius, even if the player is far away.
     */
    private void checkClip() {
        boolean insert = false;
        if (InsertEffect.get().isInsert()) {
            Camera camera = CameraManager.get().getCurrentCamera();
            if (camera != null) {
                // Worked example: a distance of 12 gives 144, which fails against a squared radius
                // of 100, so insert stays false.
                float dist = Vector3F.distanceXZ(camera.getPosition().getX(), camera.getPosition().getZ(),
                        getPosition().getX(), getPosition().getZ());
                if (dist * dist < this.visibleRadiusSq) {
                    insert = true;
                }
            }
        }

        if (this.getDistFromPlayerSquared() < this.visibleRadiusSq || insert) {
            this.incrAlpha();

            // The appear effect is spawned only once, and only if the enemy is still fading in; an
            // enemy that is already fully visible just sets the flag.
            if (!this.appearEffectDone) {
                if (this.clipAlpha < 1) {
                    DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
                    if (area != null) {
                        area.getEnemyAppearEffectManager().add(getPosition(), getRotation(), this.size);
                    }
                }
                this.appearEffectDone = true;
            }
        } else {
            if (!appearEffectDone) this.decrAlpha();
        }
    }

    /**
     * Worked example with a duration of 60: frames 1 to 14 give a ratio of frame/15, frames 15 to
     * 44 give 1, frames 45 to 59 give (60-frame)/15, and frame 60 gives 0 and ends the camouflage.
     */
    private void updateCamouflage() {
        if (this.camouflage && !this.deathMrfChange) {
            ++this.camouflageFrame;
            float ratio;

            if (this.camouflageFrame < CAMOUFLAGE_START_FRAMES) {
                ratio = this.camouflageFrame / (float) CAMOUFLAGE_START_FRAMES;
            } else if (this.camouflageFrame < this.camouflageDuartion - CAMOUFLAGE_END_FRAMES) {
                ratio = 1;
            } else if (this.camouflageFrame < this.camouflageDuartion) {
                ratio = (this.camouflageDuartion - this.camouflageFrame) / (float) CAMOUFLAGE_END_FRAMES;
            } else {
                ratio = 0;
                this.camouflage = false;
                this.setUseBGCapture(false);
            }

            this.setExpansion8(camouflageDistortFactor * ratio);
            this.setExpansion9(ratio);
            // On the ending frame camouflage is already false, so the next updateClipAlpha
            // restores the normal settings. During a damage flash these settings are left
            // unchanged.
            if (this.camouflage && this.getDamageFlash() <= 0) {
                setRenderSettings(ratio < 1 ? camouflageAnimeRenderSettings : camouflageRenderSettings);
                useDeepDream = false;
            }
        }
    }

    /**
     * While the player's attack flash is positive, the enemy is tinted red, weighted by the flash
     * value; otherwise mixing is turned off.
     */
    public void updateDamageAmbient() {
        if (this.getPlayerAtkFlash() > 0) {
            setUseMixColor(true);
            setMixColor(1f, -0.25f, -0.25f, this.getPlayerAtkFlash());
        } else {
            setUseMixColor(false);
        }
    }

    @Override
    public void onDraw() {
        // While the XY blur is active nothing is drawn, including the HP display and new after
        // images.
        if (!UIBlurHelper.get().effectIsActiveXYBlur()) {
            // Worked example: a death alpha of 0.5 times a clip alpha of 1 gives 0.5.
            setAlpha(deathEffectAlpha * this.clipAlpha);

            if (this.getAlpha() > 0) {
                // The death colour factor is sent only when the enemy is visible at all.
                GL20CallManager.get().registerCall(DrawCallCacher.get().getSetExpansion2Call(deathEffectColor));
            }

            // The deep dream pass needs both the uniform table from the constructor and the aura
            // settings being active this frame.
            if (this.deepDreamPassUniformIndices != null && useDeepDream) {
                super.onDraw(this.deepDreamPassUniformIndices, this.deepDreamValues);
            } else {
                super.onDraw();
            }

            this.parent.getEnemyHpDisplayer().draw();

            // No after images are added after death or without a mesh.
            if (this.afterImage && !this.deathMrfChange && this.getCharacterMesh() != null) {
                this.addAfterImage();
            }
        }
    }

    public void drawAfterImage() {
        afterImageManager.draw();
    }

    private void addAfterImage() {
        // Sets the animation on the shared settings so these after images copy the current pose.
        EnemyView.afterImageRenderSettings.setAnimation(this.getCurrentAnimation());
        // Nine images, from 0.9 down to 0.1 of the current alpha; each also gets its position in
        // the series, from 1 to 9.
        float[] alphas = new float[] { 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f };
        for (int k = 0; k < alphas.length; ++k) {
            this.afterImageManager.add(new CharacterAfterImage(this, EnemyView.afterImageRenderSettings, this.getAmbient(), this.getAlpha() * alphas[k], this.getDamageFlash(), k + 1));
        }
    }

    /**
     * Restarts the frame count, so a new call during a running camouflage begins again at the
     * fade-in. The distort factor is scaled by the ratio into expansion 8.
     */
    public void startCamouflage(int duration, float distortFactor) {
        this.camouflageDuartion = duration;
        this.camouflageDistortFactor = distortFactor;
        this.camouflageFrame = 0;
        this.camouflage = true;
        this.setUseBGCapture(true);
    }

    public void drawStatusBuffIcon() {
        // Icons are drawn only while the name display is visible.
        if (((CharVIName) this.getVisualInterface()).getVisible()) {
            this.statusBuffIconMgr.draw(this);
        }
    }

    public void syncStatusBuff(int[][] arrStatusID, int[][] arrRemainMS) {
    }

    public void notifyDamage(DamageNotify damage) {
        this.statusBuffIconMgr.notifyDamage(damage);
    }

    public boolean isMinusStatus() {
        return this.statusBuffIconMgr.isMinusStatus();
    }

    public boolean hasStatus(int statusType) {
        return this.statusBuffIconMgr.hasStatus(statusType);
    }

    /**
     * Runs only once. It releases the aura MRF, loads the death MRF and starts both timers;
     * updateDeathEffect then takes over each update.
     */
    public void setDeathMrf() {

        if (!deathMrfChange) {
            if (myRenderSettings != null && myRenderSettings.getUseMrf() != null) {
                myRenderSettings.getUseMrf().release();
            }
            myRenderSettings = new RenderSettings(
                    MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/enemy_death.mrf")));
            myRenderSettings.getUseMrf().use();
            setRenderSettings(myRenderSettings);
            this.setUseBGCapture(false);

            this.timerColor.set(DEATH_EFFECT_COLOR_MAX_TIME);
            this.timerAlpha.set(DEATH_EFFECT_ALPHA_MAX_TIME);

            deathMrfChange = true;

            setDeepDream = false;
            useDeepDream = false;
        }
    }

    private void setDeathMrf2() {

        // Called on each update once alpha is at or below 0.5; the flag makes it run only once.
        if (!deathMrf2Change) {
            // The first death MRF is released after the new one is used: both are the same cached
            // resource, which would otherwise be unloaded and loaded again.
            RenderSettings deathRenderSettings = myRenderSettings;
            myRenderSettings = new RenderSettings(
                    MrfFactory.get().createMrfResource(new AssetsFileLoader("mrf/enemy_death.mrf")));
            myRenderSettings.getUseMrf().use();
            deathRenderSettings.getUseMrf().release();
            setRenderSettings(myRenderSettings);
            this.setUseBGCapture(false);
            deathMrf2Change = true;
        }
    }

    /**
     * True only after both death stages have run and both colour and alpha have reached 0.
     */
    public boolean isEnemyDeathEffectEnd() {
        return deathMrfChange && deathMrf2Change && deathEffectColor <= 0 && deathEffectAlpha <= 0;
    }

    public boolean isEnemyDeathEffectColorEnd() {
        return deathEffectColor <= 0;
    }

    /**
     * The reference point is the camera's followed object when the camera is a PointAutoRotCamera,
     * otherwise the local player's view. Worked example: enemy at (3, 4) and reference at (0, 0)
     * give 25.
     */
    private void calculateDistance() {
        Vector3F curPosition = this.getPosition();
        float curX = curPosition.getX();
        float curZ = curPosition.getZ();

        Camera camera = CameraManager.get().getCurrentCamera();
        Vector3F curPlayerPosition;


        if (camera != null && camera instanceof PointAutoRotCamera) {
            curPlayerPosition = ((PointAutoRotCamera) camera).getFollowing().getPosition();
        } else {
            curPlayerPosition = User.getLocalUser().getPlayingCharacter().getContentView().getPosition();
        }
        float curPlayerX = curPlayerPosition.getX();
        float curPlayerZ = curPlayerPosition.getZ();

        if (this.prevX != curX || this.prevZ != curZ || this.prevPlayerX != curPlayerX || this.prevPlayerZ != curPlayerZ) {
            float difX = curX - curPlayerX;
            float difZ = curZ - curPlayerZ;
            float distFromPlayerSquared = difX * difX + difZ * difZ;
            this.setDistFromPlayerSquared(distFromPlayerSquared);

            this.prevX = curX;
            this.prevZ = curZ;
            this.prevPlayerX = curPlayerX;
            this.prevPlayerZ = curPlayerZ;
        }
    }

    /**
     * The colour fades first; the alpha timer starts only once colour reaches 0, so the total fade
     * takes both timer lengths back to back.
     */
    private void updateDeathEffect() {
        if (deathMrfChange) {
            this.timerColor.run();
            // Worked example: an elapsed ratio of 0.25 gives a colour of 0.75.
            float color = 1.0f - this.timerColor.getElapsedTimeRatio();
            if (color <= 0) {
                alphaStart = true;
                color = 0;
            }
            deathEffectColor = color;
            float alpha = 1.0f;
            if (alphaStart) {
                this.timerAlpha.run();
                alpha = 1.0f - this.timerAlpha.getElapsedTimeRatio();
                // The second stage starts halfway through the alpha fade.
                if (alpha <= 0.5f) {
                    setDeathMrf2();
                }
                if (alpha <= 0) {
                    alpha = 0;
                }
            }
            // Keeps the distance fade from hiding the enemy while the death fade runs.
            this.clipAlpha = 1.0f;
            deathEffectAlpha = alpha;
        }
    }

    @Override
    public void startWarpDisappear() {
        // Starts fully visible; updateClipAlpha then lowers the alpha by 0.1 per update until
        // isWarpDisappearDone reports true.
        this.clipAlpha = 1f;
        this.warpDisappear = true;
        this.warpAppear = false;
    }

    @Override
    public void startWarpAppear() {
        // Spawns the appear effect at once, then fades in from 0.
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        if (area != null) {
            area.getEnemyAppearEffectManager().add(getPosition(), getRotation(), size);
        }

        this.clipAlpha = 0f;
        this.warpDisappear = false;
        this.warpAppear = true;
    }

    @Override
    public void endWarp() {
        // Hands control back to the distance clip in updateClipAlpha.
        this.warpDisappear = false;
        this.warpAppear = false;
    }

    @Override
    public boolean isWarpDisappear() {
        return this.warpDisappear;
    }

    @Override
    public boolean isWarpAppear() {
        return this.warpAppear;
    }

    @Override
    public boolean isWarpDisappearDone() {
        return this.warpDisappear && this.clipAlpha <= 0;
    }

    @Override
    public boolean isWarpAppearDone() {
        return this.warpAppear && this.clipAlpha >= 1;
    }

    /**
     * 出現演出が完了しているか否か
     */
    public boolean isAppearEffectDone() {
        return this.appearEffectDone;
    }

    /**
     * The monster's own motion type for slots 0 to 4 wins when the skill id and slot both match
     * and the value is not negative; otherwise the skill's motion type is used, or 0 if there is
     * no skill.
     */
    public int getSkillMotionType(long skillID, int skillIndex) {
        Skill skill = SkillFacade.get().findById(skillID);
        Monster monsterMaster = this.parent.getMonsterMaster();
        if (monsterMaster == null) {
            return skill == null ? 0 : skill.getMotion_type();
        } else if (skillID == monsterMaster.getActive_skill_id_00() && skillIndex == 0) {
            return monsterMaster.getMotion_type_00() >= 0 ? monsterMaster.getMotion_type_00() : (skill == null ? 0 : skill.getMotion_type());
        } else if (skillID == monsterMaster.getActive_skill_id_01() && skillIndex == 1) {
            return monsterMaster.getMotion_type_01() >= 0 ? monsterMaster.getMotion_type_01() : (skill == null ? 0 : skill.getMotion_type());
        } else if (skillID == monsterMaster.getActive_skill_id_02() && skillIndex == 2) {
            return monsterMaster.getMotion_type_02() >= 0 ? monsterMaster.getMotion_type_02() : (skill == null ? 0 : skill.getMotion_type());
        } else if (skillID == monsterMaster.getActive_skill_id_03() && skillIndex == 3) {
            return monsterMaster.getMotion_type_03() >= 0 ? monsterMaster.getMotion_type_03() : (skill == null ? 0 : skill.getMotion_type());
        } else if (skillID == monsterMaster.getActive_skill_id_04() && skillIndex == 4) {
            return monsterMaster.getMotion_type_04() >= 0 ? monsterMaster.getMotion_type_04() : (skill == null ? 0 : skill.getMotion_type());
        } else {
            // Additional skills are keyed by monster id times 100 plus the index; for example, id
            // 57 and index 6 give 5706.
            MonsterAdditionalActiveSkill additionalSkill = MonsterAdditionalActiveSkillFacade.get().findById(monsterMaster.getId() * 100L + skillIndex);
            return additionalSkill != null ? additionalSkill.getMotion_type() : (skill == null ? 0 : skill.getMotion_type());
        }
    }

    public StatusBuffIconManager getStatusBuffIconMgr() {
        return statusBuffIconMgr;
    }

    public float getSize() {
        return size;
    }

    /**
     * 気絶演出の開始
     */
    public void startStunEffect(int time) {
        // Needs a current area; the stun effect is keyed by the parent's player id as a string.
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        if (area != null) {
            area.getEnemyStunEffectManager().add(parent, Long.toString(parent.getMMOPlayerID()), time);
        }
    }

}
