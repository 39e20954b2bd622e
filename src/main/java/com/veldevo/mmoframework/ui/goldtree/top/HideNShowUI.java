/*
 * Abstract base for full-screen top-level panels that come in and get out. In the alpha-bound hide
 * mode, comeIn renders the panel once into an off-screen texture. Each onUpdateAlphaBoundComingIn
 * call then advances a short scale-and-fade animation that draw shows through an alpha shader,
 * with the excluded children drawn live on top. When the animation ends the texture is released
 * and normal drawing resumes. The panel registers with UIComeInManager on comeIn and is removed on
 * get-out, plays enter and exit sounds through GoldTree's listener only when it has no parent, and
 * sends actions through GoldTree's action filter.
 */
package com.veldevo.mmoframework.ui.goldtree.top;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.MethodCall;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UIComeInManager;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UI3DMultiMeshPanel;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.listener.DnDTreeDispatcherListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.bstouch.BsMotionEventWrap;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class HideNShowUI extends UIHideNShowComponent implements UITop {

    /**
     * Frame counts of the two phases: 4 frames growing, then 1 frame shrinking.
     */
    private static final int ANIME_INTERVAL = 4;
    private static final int ANIME_2ND_INTERVAL = 1;
    /**
     * Scale runs from 0.92 up to 0.92 + 0.13 = 1.05 in the first phase, then back down by 0.05 to
     * 1.00; alpha runs from 0.3 up to 0.3 + 0.7 = 1.0.
     */
    private static final float START_SCALE = 0.920f;
    private static final float ADD_SCALE = 0.13f;
    private static final float SUB_SCALE = 0.05f;
    private static final float START_ALPHA = 0.3f;
    private static final float ADD_ALPHA = 0.7f;
    public boolean exclusiveControl;
    public int priority;
    private boolean funcionalityActive = false;
    /**
     * Default exclusion list: children drawn live over the snapshot instead of being baked into
     * it.
     */
    private final String[] visibleChildList = new String[]{"exitBg", "exitButton", "titleBoardImage",};
    protected List<MethodCall> loadedScreenCalls = new ArrayList<>();
    protected boolean showAnimeFlg = false;
    protected Texture loadedScreenTexture = null;
    /**
     * Holds one entry, created on the first initComeInAnime; its second value is the alpha handed
     * to the shader.
     */
    private List<Pair<Integer, Float>> showUniforms = new ArrayList<>();
    /**
     * Empty until initComeInAnime first resolves the alpha sprite shader.
     */
    private String useShowShader = "";
    protected AnimeState animeState = AnimeState.NONE;
    protected int animFrame = 0;
    protected float animeScale = 1f;
    protected float currentAlpha = 1.0f;
    protected List<String> exclusionChildList = new ArrayList<>();
    /**
     * Visible 3D mesh panels hidden for the current come-in animation, shown again when it ends.
     */
    protected List<UIComponent> meshPanelList = new ArrayList<>();


    public HideNShowUI() {
        super();

        setHideMode(HideMode.MD_ALPHA_BOUND);
        setExclusionChildList(Arrays.asList(visibleChildList));
        setTouchListener(new TreeDispatchListener(this));
        setDragAndDropListener(new DnDTreeDispatcherListener(this));
        sfx = "top_ui_move";
    }

    @Override
    public int getWidth() {
        // Full virtual screen width when size calculation is on, otherwise 0; getHeight follows
        // the same rule.
        return !isCalculateSize() ? 0 : VirtualManager.get().getScreenWidth();
    }

    @Override
    public int getHeight() {
        return !isCalculateSize() ? 0 : VirtualManager.get().getScreenHeight();
    }

    @Override
    public void load() {

        if (LogUtil.isEnable()) {
            LogUtil.logv("HideNShowUI", "Loading ui " + this.name);
        }
        super.load();
        recalculatePosition();
    }

    public boolean isExclusiveControl() {
        return exclusiveControl;
    }

    @Override
    public boolean containsXY(int x, int y) {

        // Ignores the coordinates: once the panel has come in, every point counts as inside it.
        return isCameIn();
    }

    public void getOutAndBurnInHell() {

        getOut();
        // After the exit starts, the panel is handed to GoldTree for disposal.
        GoldTree.get().registerForBurningInHell(this);
    }

    @Override
    public void setFunctionalityActive(boolean active) {
        this.funcionalityActive = active;
    }

    @Override
    public boolean hasEndedItsFunctionality() {
        // The flag starts false, so the panel reports its functionality as ended until
        // setFunctionalityActive(true) is called.
        return !funcionalityActive;
    }

    @Override
    public boolean performAction(UIComponent actionComponent) {
        return GoldTree.get().getActionFilter().filterAction(this, actionComponent);
    }

    public boolean canPerformAction(UIComponent actionComponent) {
        return true;
    }

    @Override
    public void comeIn() {

        LogUtil.logi("HideNShowUI", "comeIn called. ui=" + this.name);
        if (getHideMode() == HideMode.MD_ALPHA_BOUND) {
            // The snapshot and the animation state are prepared before super.comeIn runs.
            initComeInAnime();
        }
        super.comeIn();

        UIComeInManager.get().addTopUI(this);
    }

    @Override
    protected void customAfterComingInFinished() {

        // Only a root panel plays the enter sound; nested panels come in silently.
        if (getParent() == null) {
            if (GoldTree.get().getSoundEffectsListener() != null) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(this.getClass().getSimpleName(), "se played after comein");
                }
                GoldTree.get().getSoundEffectsListener().onUIEnterSFX(this);
            }
        }
        super.customAfterComingInFinished();
    }

    /**
     * Runs the same completion as customAfterComingInFinished, but without the enter sound.
     */
    protected void doCustomAfterComingInFinishedWithoutSE() {

        super.customAfterComingInFinished();
    }

    @Override
    protected void setOutState() {
        super.setOutState();
        if (getParent() == null) {
            // The exit sound is also skipped when dontPlaySEonGetOut is set.
            if (GoldTree.get().getSoundEffectsListener() != null && !this.dontPlaySEonGetOut) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(this.getClass().getSimpleName(), "se played after getout");
                }
                GoldTree.get().getSoundEffectsListener().onUIExitSFX(this);
            }
        }
    }

    protected void doSetOutStateWithoutSE() {

        super.setOutState();
    }

    @Override
    protected void setGetOutStatus() {

        super.setGetOutStatus();

        // Removal is by name, matching the registration made in comeIn.
        UIComeInManager.get().removeTopUI(this.name);
    }

    @Override
    public void draw() {
        if (getHideMode() == HideMode.MD_ALPHA_BOUND) {
            // While showAnimeFlg is set, only the snapshot and the excluded children are drawn.
            if (showAnimeFlg) {
                drawLoadedScreen();
            } else {
                super.draw();
            }
        } else {
            super.draw();
        }
    }

    private void drawLoadedScreen() {
        if (loadedScreenTexture != null) {
            int posX = getXPosition() + getWidth() / 2;
            int posY = getYPosition() + getHeight() / 2;
            // Display scaling is turned off for this one draw and turned back on after it.
            SpriteBatch.get().setUseDisplayScale(false);
            SpriteBatch.get().draw2D(useShowShader, loadedScreenTexture,
                    posX, posY,
                    -1000.0f, 0.0f, animeScale, animeScale, Align.CENTER,
                    showUniforms);
            SpriteBatch.get().setUseDisplayScale(true);
        }

        // Drawn after the snapshot, so these children appear on top at full scale and alpha.
        for (String childName : exclusionChildList) {
            UIComponent ui = getChildByName(childName);
            if (ui != null) {
                ui.draw();
            }
        }
    }

    @Override
    public void onUpdateAlphaBoundGettingOut() {

        // There is no animation on the way out; the out state is set at once.
        setOutState();
    }

    @Override
    public void onUpdateAlphaBoundComingIn() {

        // The first call only starts the count, so growing begins on the next frame.
        if (animeState == AnimeState.SCALE_WAIT) {
            animFrame = 0;
            animeState = AnimeState.SCALE_ANIME;
        } else if (animeState == AnimeState.SCALE_ANIME) {

            animFrame++;
            // Example at frame 2: scale 0.92 + 0.13 * 2 / 4 = 0.985, alpha 0.3 + 0.7 * 2 / 4 =
            // 0.65.
            animeScale = START_SCALE + ADD_SCALE * (float) animFrame / ANIME_INTERVAL;
            currentAlpha = START_ALPHA + ADD_ALPHA * (float) animFrame / (ANIME_INTERVAL);
            updateScaleAndAlpha();
            // The last frame pins scale and alpha to their exact end values, so no float drift
            // carries over.
            if (animFrame >= ANIME_INTERVAL) {
                animeScale = START_SCALE + ADD_SCALE;
                animeState = AnimeState.SCALE_ANIME_2ND;
                animFrame = 0;
                currentAlpha = 1.0f;
                updateScaleAndAlpha();
            }
        } else if (animeState == AnimeState.SCALE_ANIME_2ND) {
            animFrame++;
            animeScale = START_SCALE + ADD_SCALE - SUB_SCALE * (float) animFrame / ANIME_2ND_INTERVAL;
            // With ANIME_2ND_INTERVAL at 1, this phase ends on its first frame, so the 1.00 scale
            // is never drawn from the snapshot; normal drawing takes over instead.
            if (animFrame >= ANIME_2ND_INTERVAL) {
                if (showUniforms.size() != 0) {
                    showUniforms.get(0).setSecond(1.0f);
                }
                for (UIComponent child : meshPanelList) {
                    child.setVisible(true);
                }
                if (loadedScreenTexture != null) {
                    loadedScreenTexture.release();
                    loadedScreenTexture =null;
                }

                showAnimeFlg = false;
                // Ending the animation runs the normal come-in completion, which includes the
                // enter sound for a root panel.
                customAfterComingInFinished();
            } else {
                updateScaleAndAlpha();
            }
        }
    }

    public void initComeInAnime() {
        animeState = AnimeState.SCALE_WAIT;
        animeScale = START_SCALE;
        currentAlpha = START_ALPHA;
        // The uniform list is built once and reused on later come-ins.
        if (showUniforms.size() == 0) {
            List<Pair<Integer, Float>> uniform = new ArrayList<Pair<Integer, Float>>();
            uniform.add(new Pair<Integer, Float>(0, currentAlpha));
            showUniforms.addAll(uniform);
        } else {
            showUniforms.get(0).setSecond(currentAlpha);
        }
        if (useShowShader.length() == 0) {
            useShowShader = ShaderManager.getShaderName("shaders/spritealpha.vs",
                    "shaders/spritealpha.fs");
        }
        // Animation offsets are cleared and the position recalculated before the snapshot, so the
        // snapshot is taken at rest.
        setAnimeOffsetX(0);
        setAnimeOffsetY(0);
        recalculatePosition();

        makeScreenTexture();
    }

    /**
     * Only the alpha uniform is updated here; drawLoadedScreen reads animeScale directly.
     */
    private void updateScaleAndAlpha() {
        if (showUniforms.size() != 0) {
            showUniforms.get(0).setSecond(currentAlpha);
        }
    }

    // renders the UI once into a texture that is then animated while coming in
    private void makeScreenTexture() {
        if (loadedScreenTexture != null) {
            loadedScreenTexture.release();
            loadedScreenTexture =null;
        }

        positionX = 0;
        positionY = 0;
        // The panel must be visible for super.draw to render it, and the excluded children are
        // hidden so they stay out of the snapshot.
        setVisible(true);
        setExclusionChildVisible(false);
        // Visible 3D mesh panels are left out of the snapshot. They stay hidden until the
        // animation ends. Panels that an unfinished run hid are shown again first.
        if (showAnimeFlg) {
            for (UIComponent child : meshPanelList) {
                child.setVisible(true);
            }
        }
        meshPanelList.clear();
        for (UIComponent child : getChilds()) {
            if (child.isVisible()) {
                if (child instanceof UI3DMeshPanel || child instanceof UI3DMultiMeshPanel) {
                    meshPanelList.add(child);
                    child.setVisible(false);
                }
            }
        }
		// The texture matches the panel's size as getWidth and getHeight report it.
		loadedScreenTexture = new Texture(getWidth(),getHeight(), new TextureCreationInfo(true,true));
        loadedScreenTexture.use();
        // Drawing between this call and endRenderBackBuffer goes into the texture instead of the
        // screen.
        GL20CallManager.get().startRenderBackBuffer(loadedScreenTexture.getNativeResId());
        super.draw();
        GL20CallManager.get().endRenderBackBuffer();
        // The panel is hidden again afterwards; draw now shows the snapshot because showAnimeFlg
        // is set below.
        setVisible(false);
        setExclusionChildVisible(true);

        showAnimeFlg = true;
    }

    private void setExclusionChildVisible(boolean visible) {
        // Names with no matching child are skipped.
        for (String childName : exclusionChildList) {
            UIComponent ui = getChildByName(childName);
            if (ui != null) {
                ui.setVisible(visible);
            }
        }
    }

    public void setExclusionChildList(List<String> list) {
        // Copies the given names into this panel's own list, so later changes to the caller's list
        // have no effect.
        exclusionChildList.clear();
        exclusionChildList.addAll(list);
    }

    public void clearExclusionChildList() {
        exclusionChildList.clear();
    }

    public List<String> getExclusionChildList() {
        // Returns the live list, so changes made through it alter what is excluded.
        return exclusionChildList;
    }

    public abstract boolean onActionPerformed(UIComponent actionComponent);

    /**
     * The come-in animation moves from SCALE_WAIT to SCALE_ANIME to SCALE_ANIME_2ND.
     */
    private enum AnimeState {
        NONE,
        SCALE_WAIT,
        SCALE_ANIME,
        SCALE_ANIME_2ND,
        SHOW
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onTouchEvent(BsMotionEventWrap touchEvent) {
    }
}
