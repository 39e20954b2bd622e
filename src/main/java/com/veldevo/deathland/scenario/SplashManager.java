/*
 * Draws a loading splash screen: a randomly chosen downloaded background image over an optional
 * tiled backdrop, a scrolling progress gauge drawn through a dedicated shader, and a tips panel
 * with one line of rendered text. One shared instance holds all state, and init must run before
 * any drawing because it fills the texture table, shader name and UV figures that the draw methods
 * read. changeSplashImage makes a weighted random pick over enabled background entities and keeps
 * the old image so drawBg can slide it off. changeTipsText picks a tip other than the last one.
 * Gauge values are read and written under gaugeLock, and the scroll offset under the instance
 * monitor.
 */
package com.veldevo.deathland.scenario;

import com.veldevo.deathland.DebugDisplaySizeManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.entity.entity.Entity;
import com.veldevo.deathland.entity.entity.tips.TipsResource;
import com.veldevo.deathland.entity.entity.tips.TipsText;
import com.veldevo.deathland.entity.facade.tips.TipsResourceFacade;
import com.veldevo.deathland.entity.facade.tips.TipsTextFacade;
import com.veldevo.deathland.resource.texturedata.TxtDownloadSplashBg;
import com.veldevo.deathland.resource.texturedata.TxtLoadingBar;
import com.veldevo.deathland.resource.texturedata.TxtSplash;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UIComponentUtil;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.support.v4.util.LongSparseArray;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * スプラッシュ画面管理クラス
 */
public class SplashManager {
    //まずはスプラッシュ画像用のインデックス
    private static final int SP_IMG_GAUGE = 0;
    private static final int SP_IMG_BOARD = 1;
    private static final int SP_IMG_TIPS_L = 2;
    private static final int SP_IMG_TIPS_R = 3;
    private static final int SP_IMG_TILE = 4;
    /**
     * Size of splashTex; the indices above select slots in both splashTex and zValues, and zValues
     * has one extra slot, index 5, for the tips text.
     */
    private static final int SP_IMG_MAX = 5;

    /**
     * Shown as the first tip and also kept as entry 0 of the tip pool, so it can come back on
     * later changes.
     */
    private static final String PRESET_TIPS_TEXT = "【TIPS】武器は戦闘中でも変更が出来るよ。";

    //要素ごとのデフォルトのZ座標
    private static float[] zValues = {
            -0.4f,  //ゲージ
            -0.3f,  //ゲージ枠
            -0.2f,  //tips左
            -0.2f,  //tips右
            -0.1f,  //タイル
            -0.3f,  //tipsテキスト
    };

    /**
     * Created eagerly and the only instance; its monitor guards uniformScrollX, and drawGauge,
     * being synchronized, takes the same monitor.
     */
    private static SplashManager self = new SplashManager();

    public static SplashManager get() {
        return self;
    }

    /**
     * Background now on screen; while null, both draw methods only clear the screen to black.
     */
    private TextureUsageInf currentTextureUsageInf = null;  //スプラッシュ画像
    private TextureUsageInf[] splashTex = new TextureUsageInf[SP_IMG_MAX];  //スプラッシュ要素＋ゲージ
    /**
     * Uniform pairs handed to the gauge draw: the first element is a fixed key (0 and 1), and the
     * second is rewritten every frame with the fill edge and the scroll offset.
     */
    private Pair<Integer, Float> uniformAlpha = new Pair<Integer, Float>(0, 0.f);
    private Pair<Integer, Float> uniformScrollX = new Pair<Integer, Float>(1, 0.f);
    private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();
    private String shaderName = null;
    /**
     * Index into bgEntityList of the current background; it is -1 before the first pick and after
     * a rebuild, so that pick never counts as a repeat.
     */
    private int splashImageIndex = -1;
    private int tipsTextIndex = -1;
    private long splashImageResId = 0;
    private int splashImageType = 0;
    private Random random = new Random(System.currentTimeMillis());
    private TextureUsageInf beforeTextureUsageInf = null;
    /**
     * Offset of the incoming background while it slides in; clear(false) sets it to
     * -2*screenWHalf, one screen width left, and drawBg raises it to 0.
     */
    private int splashMoveX = 0;
    /**
     * Set when the slide ends to currBgWHalf - screenWHalf if the current background is wider than
     * the screen, pushing the old image further right.
     */
    private int splashPrevMoveAddX = 0;
    private int screenWHalf = 0;
    private int screenH = 0;

    private static final float GAUGEBG_SCALE_X = 3.42f;
    private static final float GAUGE_SCALE_X = 3.45f;
    public static final int SPLASH_BG_WIDTH = 960;
    public static final int SPLASH_BG_HEIGHT = 540;
    /**
     * drawBg tiles the backdrop only when the display's long-to-short side ratio is below this; at
     * 2.0 or above no tiles are drawn.
     */
    public static final double SHOW_BANNER_BG_LIMIT_RATIO = 2.0;

    /**
     * Progress counter: addGauge caps gaugeNow at gaugeMax, and a gaugeMax of 0 draws an empty
     * gauge instead of dividing by zero.
     */
    private int gaugeMax = 0;
    private int gaugeNow = 0;
    private final Object gaugeLock = new Object();  //ゲージ値用の同期ロック
    private float xUV = 0;  //0番目のテクスチャの座標の最小値（X軸）
    private float widthUV = 0;   //UV座標換算でのテクスチャ幅

    private TextTextureData tipsTextTexture = null;  //Tipsテキスト
    private String tipsText = null;
    private String tipsTextColor = "white";
    /**
     * Passed to the text texture and also used, scaled, to lift the text by half its height in
     * drawSplashImage.
     */
    private int tipsTextSize = 20;
    /**
     * Tip pool with the preset tip first; it is built on the first non-first change and no code
     * here rebuilds it.
     */
    private List<TipsText> tipsTextEntityList = null;

    private List<TipsResource> bgEntityList = null;
    private int[] bgIndexArray = null; //このインデックスを移動してランダム性を追加する
    /**
     * Sum of the rates in bgEntityList; nextInt(totalRate) draws the ticket, and nextInt needs it
     * above zero.
     */
    private int totalRate = 0;

    private boolean firstTipsChangeFlg = true;
    /**
     * True when no enabled background entity exists and bgEntityList holds placeholders;
     * changeSplashImage then throws.
     */
    private boolean usePresetTexture = false;

    /**
     * ゲージ等の描画Y座標を記憶しとく
     */
    private int gaugeBgDrawPosY = 0;
    private int gaugeDrawPosY = 0;
    /**
     * Width ratio of the gauge image to the loading-bar clip, set in init and multiplied with
     * GAUGE_SCALE_X when drawing.
     */
    private float gaugeScaleX = 1.0f;

    /**
     * Private, so self stays the only instance.
     */
    private SplashManager() {

    }

    /**
     * 初期化
     */
    public void init() {
        // Both texture tables are initialized first, ahead of the getUsageInfo lookups that
        // follow.
        TxtSplash.init();
        TxtLoadingBar.init();

        shaderName = ShaderManager.getShaderName("loadingbar_vs", "loadingbar_fs");

        // Each call appends both pairs again, so the list grows if init runs twice.
        uniforms.add(uniformAlpha);
        uniforms.add(uniformScrollX);

        // Slot order follows the SP_IMG_ indices; the loading bar goes in slot 0 (SP_IMG_GAUGE).
        splashTex[0] = TxtLoadingBar.getUsageInfo(TxtLoadingBar.IMGID.IMG_ID_LOADING_BAR);
        splashTex[1] = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_EXP_BOARD);
        splashTex[2] = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TIPS_L);
        splashTex[3] = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TIPS_R);
        splashTex[4] = TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_TITLE_TILE);

        // Converts the bar's clip rectangle to UV: a clip starting at x 64 and 256 wide on a
        // 1024-wide texture gives xUV 0.0625 and widthUV 0.25.
        xUV = (float) splashTex[0].getClippingRect().getX() / splashTex[0].getUseTexture().getWidth();
        widthUV = (float) splashTex[0].getClippingRect().width() / splashTex[0].getUseTexture().getWidth();

        // For example a gauge clip 300 wide over a bar clip 100 wide gives 3.0.
        gaugeScaleX = (float) TxtSplash.getUsageInfo(TxtSplash.IMGID.IMG_ID_EXP_GAUGE).getClippingRect().width() /
                ((float) splashTex[0].getClippingRect().width());
    }

    /**
     * スプラッシュ画面一式同時描画
     */
    public void drawSplashImage() {
        //とりあえず背景を黒で初期化
        GL20CallManager.get().registerCall(DrawCallCacher.get().getClearScreenOnceCall(0.f, 0.f, 0.f, 1.f));

        // Until changeSplashImage has set a background, nothing but the black clear is drawn.
        if (currentTextureUsageInf != null) {

            // Cached in fields because drawBg and drawGauge read them rather than taking
            // arguments.
            screenWHalf = VirtualManager.get().getScreenWidth() / 2;
            screenH = VirtualManager.get().getScreenHeight();

            drawBg();

            //ゲージ
            synchronized (self) {
                // Advances the scroll by 1/32 per frame and wraps into [0,1); the value is stored
                // negated, so it runs 0, -0.03125, and so on back to 0 after 32 frames, all exact
                // in float since the step is a power of two.
                final float FLOW_SPEED = 0.03125f;
                float now = -uniformScrollX.getSecond() + FLOW_SPEED;
                if (now >= 1f) {
                    now -= 1f;
                }
                uniformScrollX.setSecond(-now);
            }
            drawGauge();
            //Tips背景
            SpriteBatch.get().draw2D(splashTex[SP_IMG_TIPS_L], screenWHalf, screenH - VirtualManager.get().getScaleInt(28), zValues[SP_IMG_TIPS_L], Align.BOTTOMRIGHT);
            SpriteBatch.get().draw2D(splashTex[SP_IMG_TIPS_R], screenWHalf, screenH - VirtualManager.get().getScaleInt(28), zValues[SP_IMG_TIPS_R], Align.BOTTOMLEFT);
            //Tipsテキスト
            if (tipsTextTexture != null && tipsTextTexture.getTexture() != null) {
                // Text x starts at the left panel's left edge plus 26 scaled units; y is 30 scaled
                // units above the bottom, raised by a further half of the scaled text size.
                UIComponentUtil.get().drawBoldString(tipsTextTexture.getTexture(),
                        screenWHalf - VirtualManager.get().getScaleInt(splashTex[SP_IMG_TIPS_L].getClippingRect().width()) + VirtualManager.get().getScaleInt(26), screenH - VirtualManager.get().getScaleInt(30) - VirtualManager.get().getScaleInt(tipsTextSize) / 2, zValues[5], 0.f, 0, 0, 1, 1, 0, Align.BOTTOMLEFT);
            }
        }
    }

    /**
     * 背景のみ表示
     */
    public void drawSplashOnlyBg() {
        //とりあえず背景を黒で初期化
        GL20CallManager.get().registerCall(DrawCallCacher.get().getClearScreenOnceCall(0.f, 0.f, 0.f, 1.f));
        // Same background path as drawSplashImage without the gauge and tips; it still refreshes
        // screenWHalf and screenH, which drawBg reads.
        if (currentTextureUsageInf != null) {
            screenWHalf = VirtualManager.get().getScreenWidth() / 2;
            screenH = VirtualManager.get().getScreenHeight();

            drawBg();
        }
    }

    /**
     * ゲージ描画
     */
    private synchronized void drawGauge() {
        //Alphaチャネル値としてゲージの量を渡す
        synchronized (gaugeLock) {
            // The shader gets the UV x of the fill edge: with xUV 0.0625, widthUV 0.25 and 30 of
            // 120 done, it is 0.0625 + 0.25*0.25 = 0.125.
            uniformAlpha.setSecond(xUV+widthUV*(gaugeMax > 0 ? (float)gaugeNow / gaugeMax : 0.f) );
        }

        // Stored in fields, measured up from the bottom by scaled offsets, so the board and the
        // bar keep the same spacing on any screen.
        gaugeBgDrawPosY = screenH - VirtualManager.get().getScaleInt(23);
        gaugeDrawPosY = screenH - VirtualManager.get().getScaleInt(19);
        //ゲージの下地
        SpriteBatch.get().draw2D(splashTex[SP_IMG_BOARD], screenWHalf - VirtualManager.get().getScaleInt(352), gaugeBgDrawPosY, zValues[SP_IMG_BOARD], 0, 0, 0, GAUGEBG_SCALE_X, 1, Align.TOPLEFT);
        //ゲージ
        SpriteBatch.get().draw2D(shaderName, splashTex[SP_IMG_GAUGE], screenWHalf - VirtualManager.get().getScaleInt(345), gaugeDrawPosY, zValues[SP_IMG_GAUGE], 0, gaugeScaleX * GAUGE_SCALE_X, 1, Align.TOPLEFT, uniforms);

    }

    /**
     * 背景描画
     */
    private void drawBg() {
        //先にタイルを敷き詰めて、次に画像を乗せる
        SpriteBatch.get().setUseDisplayScale(false);
        // Display scaling is off for this whole method and restored at its end, so scale is
        // computed here to fit the image to the screen.
        float scale = 0;
        int wNum = 0;
        int hNum = 0;
        int width = 0;
        {
            // Fit factor chosen by the platform property: a 1080-high screen and a 540-high clip
            // give 2.0 when fitting by height.
            if (PlatformFactory.get().getUIPlatformProperties().isSplashBgScaleBaseOnHeight()) {
                scale = (float) VirtualManager.get().getScreenHeight() / currentTextureUsageInf.getClippingRect().height();
            } else {
                scale = (float) VirtualManager.get().getScreenWidth() / currentTextureUsageInf.getClippingRect().width();
            }

            // The debug iPad mode forces width-based fitting whatever the platform property says.
            if (DebugDisplaySizeManager.get().isDebugEnable() && DebugDisplaySizeManager.get().isIPadMode()) {
                scale = (float) VirtualManager.get().getScreenWidth() / currentTextureUsageInf.getClippingRect().width();
            }
        }
        // 画面の長辺/短辺比が基準未満ならタイルを敷き詰める
        if (VirtualManager.get().getDisplayLargeToSmallRatio() < SHOW_BANNER_BG_LIMIT_RATIO) {
            //タイルは幅を一辺とする正方形として並べる
            width = (int) (splashTex[SP_IMG_TILE].getClippingRect().width() * scale);
            // One extra tile per row and column covers the remainder: a 1920-wide screen with
            // 256-pixel tiles needs 1920/256+1 = 8 columns.
            wNum = VirtualManager.get().getScreenWidth() / width + 1;
            hNum = VirtualManager.get().getScreenHeight() / width + 1;

            for (int h = 0; h < hNum; h++) {
                for (int w = 0; w < wNum; w++) {
                    // Tiles form a square grid, using the scaled tile width as the step on both
                    // axes.
                    SpriteBatch.get().draw2D(splashTex[SP_IMG_TILE], w * width, h * width, zValues[SP_IMG_TILE], 0, 0, 0,
                            scale,
                            scale,
                            Align.TOPLEFT);
                }
            }
        }
        //次に、スプラッシュ画像表示
        {
            //前の画像が残っていれば、スライドアウトさせる
            final int SPEED_RATE = 30;
            // The old image is placed one screen width (2*screenWHalf) right of the incoming one,
            // so the two move together as one strip.
            if (beforeTextureUsageInf != null) {
                float befScale = 0;
                // The old image is fitted by its own clip size under the platform property,
                // without the debug iPad override.
                if (PlatformFactory.get().getUIPlatformProperties().isSplashBgScaleBaseOnHeight()) {
                    befScale = (float) VirtualManager.get().getScreenHeight() / beforeTextureUsageInf.getClippingRect().height();
                } else {
                    befScale = (float) VirtualManager.get().getScreenWidth() / beforeTextureUsageInf.getClippingRect().width();
                }

                SpriteBatch.get().draw2D(beforeTextureUsageInf, screenWHalf * 3 + splashMoveX + splashPrevMoveAddX, screenH / 2, zValues[4] - 0.05f, 0, 0, 0, befScale, befScale, Align.CENTER);
                // Each frame adds 30% of half the screen width, so from -2*screenWHalf the slide
                // ends on the seventh frame (with half 960: -1920 + 7*288 = 96, then clamped).
                if (splashMoveX < 0) {
                    splashMoveX += screenWHalf * (SPEED_RATE / 100.0f);
                    // An overshoot clamps to 0, and the old image is pushed out by any width the
                    // current image has beyond the screen.
                    if (splashMoveX > 0) {
                        int currBgWHalf = (int) (currentTextureUsageInf.getClippingRect().width() * scale) / 2;
                        if (screenWHalf < currBgWHalf) {
                            splashPrevMoveAddX = currBgWHalf - screenWHalf;
                        }
                        splashMoveX =  0;
                    }
                }
            }
            // The incoming image is centred at screenWHalf + splashMoveX, so it rests at screen
            // centre once the slide ends.
            SpriteBatch.get().draw2D(currentTextureUsageInf, screenWHalf + splashMoveX, screenH / 2, zValues[4] - 0.1f, 0, 0, 0, scale, scale, Align.CENTER);

        }
        // Restores display scaling for the gauge and tips drawn after the background.
        SpriteBatch.get().setUseDisplayScale(true);

    }

    /**
     * Makes shuffleNum+1 swaps, 1 to 20, of random positions in bgIndexArray; this changes which
     * entity the cumulative pick meets first but not any entity's odds.
     */
    private void shuffleBgIndexArray() {
        int shuffleNum = random.nextInt(20);
        int arrayLength = bgIndexArray.length;
        int shuffleCnt = 0;
        for (;;) {
            int src = random.nextInt(arrayLength);
            int dst = random.nextInt(arrayLength);
            // With one element src and dst are always 0, so that case must go through or the loop
            // would never end.
            if (src == dst && arrayLength != 1) {
                //要素数1のときだけ同じ位置同士の入れ替えを許す
                continue;
            }

            int tmpValue = bgIndexArray[src];
            bgIndexArray[src] = bgIndexArray[dst];
            bgIndexArray[dst] = tmpValue;
            shuffleCnt++;
            if (shuffleCnt > shuffleNum) {
                break;
            }
        }

    }

    /**
     * Rebuilds the candidate list when needed, then makes a weighted pick that differs from the
     * last index when there is more than one candidate, setting splashImageIndex, splashImageResId
     * and splashImageType. It returns the previous type, or -1 when the list was rebuilt because
     * the enabled count changed.
     */
    private int selectBgIndex() {
        //前回が特殊テクスチャかチェックさせておく
        int befsplashImageType = splashImageType;

        //既にリストがあり、特殊テクスチャを使っていない場合
        //有効なやつの数が変わったかをチェックして、変わってたらリセットする
        if (bgEntityList != null && !usePresetTexture) {
            // Only the count of enabled entries is compared, so replacing one enabled entry with
            // another keeps the old list.
            LongSparseArray<Entity> allList = TipsResourceFacade.get().getSparseArray();
            int enableListCount = 0;
            for (int i = 0, len = allList.size(); i < len; i++) {
                TipsResource entity = (TipsResource) allList.valueAt(i);
                if (entity != null && entity.isEnable()) {
                    enableListCount++;
                }
            }
            //現在のdb登録数とlistの数が違うならリスト再構成処理へ
            if (enableListCount != bgEntityList.size()) {
                bgEntityList = null;
                //以降の特殊テクスチャ選択を回避
                usePresetTexture = false;
                //前回の行が特殊テクスチャ判定にかからないようにする
                befsplashImageType = -1;
            }
        }

        if (bgEntityList == null) {
            LongSparseArray<Entity> allList = TipsResourceFacade.get().getSparseArray();
            bgEntityList = new ArrayList<TipsResource>();
            // Reset so that the first pick from the new list is not taken as a repeat.
            splashImageIndex = -1;
            totalRate = 0;
            for (int i = 0, len = allList.size(); i < len; i++) {
                TipsResource entity = (TipsResource) allList.valueAt(i);
                if (entity != null && entity.isEnable()) {
                    bgEntityList.add(entity);
                    totalRate += entity.getRate();
                }
            }

            //有効な画像が1件もないなら、特殊テクスチャを設定（changeSplashImageで例外になる）
            if (bgEntityList.size() < 1) {
                // Four placeholder entries, with totalRate fixed at 400, let the shuffle and the
                // pick loop run when no entry is enabled.
                usePresetTexture = true;
                bgEntityList.add(new TipsResource(0, 0, 0, 100, 1));
                bgEntityList.add(new TipsResource(0, 0, 0, 100, 1));
                bgEntityList.add(new TipsResource(0, 0, 0, 100, 1));
                bgEntityList.add(new TipsResource(0, 0, 0, 100, 1));
                totalRate = 400;
            }

            //シャッフル用のインデックス配列
            bgIndexArray = new int[bgEntityList.size()];
            // Starts as the identity order; shuffleBgIndexArray permutes it on every pick.
            for(int i = 0; i < bgIndexArray.length; i++) {
                bgIndexArray[i] = i;
            }
        }

        // Kept so that the loop below can reject a repeat of the last image.
        int beforeIndex = splashImageIndex;
        int randNo = random.nextInt(totalRate);

        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "SplashManager.selectBgIndex() randNo = " + randNo + " / " + totalRate);

        }

        //シャッフルする
        shuffleBgIndexArray();

        int currentRate = 0;
        // Since randNo is below totalRate, which equals the sum of the rates, each pass ends on
        // some entry when the rates are not negative.
        for (;;) {
            //ここからテクスチャ選択処理
            currentRate = 0;
            for(int i = 0, len = bgEntityList.size(); i < len; i++) {
                // This is a cumulative weighted pick over the shuffled order; with rates 10 then
                // 30, randNo 0..9 picks the first and 10..39 the second, since the test uses <.
                TipsResource entity = bgEntityList.get(bgIndexArray[i]);
                currentRate += entity.getRate();
                if (randNo < currentRate) {
                    splashImageIndex = bgIndexArray[i];
                    splashImageResId = entity.getResource_code();
                    splashImageType = entity.getNo();
                    break;
                }
            }
            // On a repeat a new number is drawn over the same shuffled order; with a single
            // candidate the repeat is accepted.
            if (beforeIndex == splashImageIndex && bgIndexArray.length != 1) {
                //同じ画像だった場合はもう一回乱数で選出
                randNo = random.nextInt(totalRate);
                if (LogUtil.isEnable()) {
                    LogUtil.logi(this.getClass().getSimpleName(), "SplashManager.selectBgIndex() Random retry. randNo = " + randNo + " / " + totalRate);
                }
            } else {
                break;
            }
        }

        if (LogUtil.isEnable()) {
            LogUtil.logi(this.getClass().getSimpleName(), "SplashManager.selectBgIndex() selected. index=" + splashImageIndex + ", resId=" + splashImageResId + ", type=" + splashImageType);
        }

        return befsplashImageType;
    }

    /**
     * スプラッシュ画像 変更
     */
    public void changeSplashImage() {
        // clear(false) hands the current image to the slide-out slot and nulls it, so if the load
        // below fails no current image is set and only the black clear is drawn.
        clear(false);
        //インデックスランダム選出
        selectBgIndex();

        //ランダムでの抽選では対象がない場合
        if (usePresetTexture) {

            // Reached only when selectBgIndex found no enabled entity and filled the list with
            // placeholders.
            throw new RuntimeException("Could not find splash image.");
        } else {
            // Loads the picked resource code's image set, then takes the image whose index is the
            // entity's type number.
            if (TxtDownloadSplashBg.init(splashImageResId)) {
                currentTextureUsageInf = TxtDownloadSplashBg.getUsageInfoByIndex(splashImageType);
            } else {
                if (LogUtil.isEnable()) {
                    LogUtil.loge(this.getClass().getSimpleName(), "SplashManager.changeSplashImage() splashImageResId="+splashImageResId+" is not found.");
                }
            }
        }

        if (currentTextureUsageInf != null) {
            // Takes a use on the new texture; clear gives textures back through release().
            currentTextureUsageInf.getUseTexture().use();
        }

    }

    /**
     * TIPSテキスト 変更
     */
    public void changeTipsText() {
        //最初のTipsだけ固定値
        if (firstTipsChangeFlg) {
            // Index 0 matches the preset's slot in the pool, so the next change cannot pick the
            // same tip again.
            tipsTextIndex = 0;
            firstTipsChangeFlg = false;

            setTipsText(PRESET_TIPS_TEXT);
        } else {
            // Built once: the preset comes first, then every enabled entity from the facade.
            if (tipsTextEntityList == null) {
                tipsTextEntityList = new ArrayList<TipsText>();
                //特殊テキスト追加
                TipsText tips = new TipsText(0, PRESET_TIPS_TEXT, PRESET_TIPS_TEXT, 1);
                tipsTextEntityList.add(tips);

                //TipsTextFacadeから有効なものを追加
                LongSparseArray<Entity> allList = TipsTextFacade.get().getSparseArray();
                for (int i = 0, len = allList.size(); i < len; i++) {
                    TipsText entity = (TipsText) allList.valueAt(i);
                    if (entity.isEnable()) {
                        tipsTextEntityList.add(entity);

                        if (LogUtil.isEnable()) {
                            LogUtil.logi(this.getClass().getSimpleName(), "Tips :" + entity.getText());
                        }
                    }
                }
            }

            int beforeTipsIndex = tipsTextIndex;

            //前回と違うTipsを選ぶ
            int tipsLength = tipsTextEntityList.size();
            // With only the preset in the pool the index stays 0 and the preset is shown again.
            if (tipsLength >= 2) {
                for (;;) {
                    tipsTextIndex = random.nextInt(tipsLength);
                    //被らない値が抽出されるまでループ(要素数２以上ならループし続けることはない)
                    if (tipsTextIndex != beforeTipsIndex) {
                        break;
                    }
                }
            }
            setTipsText(tipsTextEntityList.get(tipsTextIndex).getText());
        }
    }

    /**
     * ゲージ量クリア
     */
    public void clearGauge() {
        // Resets progress and the scroll offset but keeps gaugeMax.
        synchronized (gaugeLock) {
            gaugeNow = 0;
        }
        synchronized (self) {
            uniformScrollX.setSecond(0.f);
        }
    }

    /**
     * ゲージ増加
     * addには整数値のみ
     */
    public void addGauge(int add) {
        // A value over gaugeMax clamps to it, which also sets splashMoveX to 0 and ends any slide
        // at once; with max 100 and 95 done, adding 10 does this, but adding exactly 5 does not.
        synchronized (gaugeLock) {
            gaugeNow += add;
            if (gaugeNow > gaugeMax) {
                gaugeNow = gaugeMax;
                splashMoveX = 0;
            }
            if (LogUtil.isEnable()) {
                LogUtil.logi("Deathland", "SplashManager progress = " + gaugeNow + " / " + gaugeMax);
            }
        }
    }

    /**
     * ゲージの最大値設定
     */
    public void setGaugeMax(int max) {
        // gaugeNow is left as it is; since clear sets gaugeMax to 0, this must be called again
        // after each clear.
        synchronized (gaugeLock) {
            gaugeMax = max;
        }
    }

    /**
     * Tipsテキストの設定を行う
     * @param text 設定文字列
     */
    public void setTipsText(String text) {
        // A null text is stored but the old texture is kept, so the previous tip stays on screen.
        tipsText = text;

        if (tipsText != null) {
            if (tipsTextTexture != null) {
                // The old texture is released before a new one is made, so only one tips texture
                // is held at a time.
                TextTextureManager.get().releaseTexture(tipsTextTexture);
            }

            tipsTextTexture = TextTextureManager.get().getTextTexture(tipsText, tipsTextColor, tipsTextSize, true);
        }
    }

    /**
     * 解放
     */
    public void clear() {
        // Full release: the current image is released rather than kept for a slide-out.
        clear(true);
    }
    /**
     * Any older slide-out image is released first. With bAllClear false the current image becomes
     * the slide-out image, with an extra use() that the next clear's release balances; with true
     * it is released. Both ways the gauge and type are reset.
     */
    public void clear(boolean bAllClear) {
        if (beforeTextureUsageInf != null) {
            if (beforeTextureUsageInf.getUseTexture() != null) {
                beforeTextureUsageInf.getUseTexture().release();
            }
            beforeTextureUsageInf = null;
        }

        if (currentTextureUsageInf != null) {
            if (!bAllClear) {
                beforeTextureUsageInf = currentTextureUsageInf;
                beforeTextureUsageInf.getUseTexture().use();
                // Starts the incoming image one screen width to the left, using the width cached
                // at the last draw.
                splashMoveX = -screenWHalf * 2;
                splashPrevMoveAddX = 0;
            } else {
                if (currentTextureUsageInf.getUseTexture() != null) {
                    currentTextureUsageInf.getUseTexture().release();
                }
            }
        }

        currentTextureUsageInf = null;
        splashImageType = 0;
        synchronized (gaugeLock) {
            gaugeNow = 0;
            gaugeMax = 0;
        }
    }

    /**
     * 非表示
     */
    public void hideSplash() {
    }
}
