/*
 * Draws the overhead label of a character: an optional utsusemi tag, then the level, then the name
 * in one row, with a balloon above holding either a guild name or a comment. Text textures come
 * from TextTextureManager, are kept while their text, color, size and bold flag match, and are
 * released before being replaced. load prepares the color shader and three balloon textures,
 * unload gives every texture back, and an orientation change releases and rebuilds only the text
 * textures that existed. The label is tinted by distance through four shader uniforms, and combat
 * maps hide most parts.
 */
package com.veldevo.deathland.character.player;

import android.graphics.Color;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.top.util.UITextFormatUtil;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.TextTexture;
import com.veldevo.mmoframework.ui.goldtree.TextTextureData;
import com.veldevo.mmoframework.ui.goldtree.TextTextureManager;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 名前/レベル/コメント等の表示
 *
 *
 */
public class StandardCharVI extends CharVIName {

    /** 情報間のスペース */
    private final static int space = 4;
    /** コメントのZオフセット */
    private final static float VI_COMMENT_Z = 90000.0f * 10000.0f;

    /** LV情報のテクスチャ */
    private TextTextureData levelTextTexture = null;
    /**
     * Kept so the level texture can be rebuilt after an orientation change.
     */
    private int level = 0;
    private TextTextureData utsusemiTextTexture = null;

    /** 自分かどうか */
    private boolean ownFlag = false;

    /** 色を変更するためのフィルタ */
    private String shaderName = null;

    /**
     * Picks the level text color and, when a guild balloon is shown, whether its board is red
     * (ENEMY) or blue (any other type).
     */
    private CHARACTER_TYPE type = CHARACTER_TYPE.DEFAULT;

    /** 明るさ */
    private Pair<Integer, Float> r = new Pair<>(0, 0.0f);
    private Pair<Integer, Float> g = new Pair<>(1, 0.0f);
    private Pair<Integer, Float> b = new Pair<>(2, 0.0f);
    private Pair<Integer, Float> a = new Pair<>(3, 0.0f);

    /**
     * Filled in r, g, b, a order with indices 0 to 3, and passed to every text sprite drawn with
     * shaderName.
     */
    private List<Pair<Integer, Float>> uniforms = new ArrayList<>();

    /** コメント用テキスト */
    private String commentText = "";

    private UITextureInf commentBoadTex = null;
    private UITextureInf commentBoadTexRed = null;
    private UITextureInf commentBoadTexBlue = null;
    private TextTextureData commentTextTex = null;
    private String guildNameText = "";
    /**
     * When true, the guild balloon is drawn instead of the comment balloon.
     */
    private boolean guildQuestFlag = false;
    private TextTextureData guildNameTextTex = null;

    private boolean isUtsusemi = false;
    private boolean isNpc = false;
    private boolean isMannequin = false;

    public StandardCharVI(CharacterView parentView) {
        super(parentView);
        uniforms.add(r);
        uniforms.add(g);
        uniforms.add(b);
        uniforms.add(a);
    }

    @Override
    public synchronized void load() {
        super.load();

        // The shader pairs the sprite-alpha vertex stage with the sprite-color fragment stage that
        // the uniforms tint.
        shaderName = ShaderManager.getShaderName("shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
        // Green board for comments; the red and blue boards are used only for guild names.
        commentBoadTex = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BALLOON_GREEN));
        commentBoadTexRed = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BALLOON_RED));
        commentBoadTexBlue = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_BALLOON_BULE));

    }

    @Override
    public synchronized void unload() {
        super.unload();
        // Each text texture is released to the manager and nulled, so a later setter creates a new
        // one instead of comparing against a released one.
        if (levelTextTexture != null) {
            TextTextureManager.get().releaseTexture(levelTextTexture);
            levelTextTexture = null;
        }

        if (utsusemiTextTexture != null) {
            TextTextureManager.get().releaseTexture(utsusemiTextTexture);
            utsusemiTextTexture = null;
        }

        if (commentBoadTex != null) commentBoadTex.release();
        if (commentBoadTexRed != null) commentBoadTexRed.release();
        if (commentBoadTexBlue != null) commentBoadTexBlue.release();

        if (commentTextTex != null) {
            TextTextureManager.get().releaseTexture(commentTextTex);
            commentTextTex = null;
        }
        if (guildNameTextTex != null) {
            TextTextureManager.get().releaseTexture(guildNameTextTex);
            guildNameTextTex = null;
        }
    }

    @Override
    public void screenOrientationChanged(ScreenOrientationMode mode) {
        // Reloads only the base class's resources; the text textures of this class are handled
        // below.
        super.unload();
        super.load();

        if (levelTextTexture != null) {
            TextTextureManager.get().releaseTexture(levelTextTexture);
            levelTextTexture = null;
            // Rebuilt only if a level texture existed before the change, from the stored level.
            updateLevel(level);
        }

        if (utsusemiTextTexture != null) {
            TextTextureManager.get().releaseTexture(utsusemiTextTexture);
            utsusemiTextTexture = null;
            // Rebuilds the fixed tag texture only if one existed before.
            setUtsusemiTex();
        }

        if (commentTextTex != null) {
            TextTextureManager.get().releaseTexture(commentTextTex);
            commentTextTex = null;
            // Recreated from the stored commentText, so the shown comment survives the change.
            setComment(commentText);
        }
        if (guildNameTextTex != null) {
            TextTextureManager.get().releaseTexture(guildNameTextTex);
            guildNameTextTex = null;
            // Reuses the stored full guild name, so truncation is applied again.
            setGuildName(guildNameText);
        }
    }

    @Override
    public synchronized void draw() {
        // Bowing humans get no label, as do hidden views or those failing the name-scale check.
        if (isDrawNameScale() && getVisible() && !getParentView().isBowHuman()) {
            float[] srcPos = new float[3];
            Vector3F parentPos = getParentView().getPosition();
            GL20Wrap.project3DPointToScreenCoordinates(parentPos.getX(), parentPos.getY() + calcNameYPos(), parentPos.getZ(), srcPos);

            // Only points whose projected depth lies strictly between 0 and 1 are drawn, so points
            // behind the camera or past the far plane are skipped.
            if (srcPos[2] > 0.0f && srcPos[2] < 1.0f) {
                if (getNameTexture() != null) {
                    DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
                    boolean isCombatMap = area.isCombatMap();

                    int nameWidth = getNameTexture().getClippingRect().width();
                    int levelWidth = 0;
                    int utsusemiWidth = 0;
                    if (getLevelTextTexture() != null){
                        levelWidth = getLevelTextTexture().getClippingRect().width();
                    }
                    // The tag width counts only for a non-mannequin utsusemi with a ready texture,
                    // and includes the gap after it.
                    if (isUtsusemi && !isMannequin && getUtsusemiTextTexture() != null) {
                        utsusemiWidth = getUtsusemiTextTexture().getClippingRect().width() + space;
                    }
                    // With scale 1.0, a tag 40 wide (44 with gap), level 30, gap 4 and name 100
                    // give width 178 and addWidth 78; the tag starts at topLeftX, the level at
                    // topLeftX + 44 and the name at topLeftX + 78.
                    int width = (int) ((utsusemiWidth + levelWidth + space + nameWidth) * getNameScale());
                    int addWidth = (int) ((utsusemiWidth + levelWidth + space) * getNameScale());

                    int nameHeight = getNameTexture().getClippingRect().height();
                    int height = (int) (nameHeight * getNameScale());
                    // The whole row is centered on the projected x and y.
                    int topLeftX = Align.CENTER.getTopLeftX((int) srcPos[0], width);
                    int topLeftY = Align.CENTER.getTopLeftY((int) srcPos[1], height);

                    int addNameBoardHeight = (int)(4 * getNameScale());
                    // The board sits 4 units, scaled, above the row, and the text 17 virtual units
                    // higher still, so the text lands on the board.
                    int addNameHeight = addNameBoardHeight + (int)(VirtualManager.get().getScaleFloat(17.0f) * getNameScale());

                    float distFactor = 0.0f;
                    // Own character, or a squared distance above 20, gives full brightness 1.0;
                    // otherwise it is 0.80 plus 0.30 times squaredDistance/20, so 0 gives 0.80 and
                    // 10 gives 0.95.
                    if(getDistFromPlayerSquared() > 20 || isOwnFlag()) distFactor = 1.0f;
                    else distFactor = 0.80f + (0.30f * (getDistFromPlayerSquared() / 20.0f));
                    r.setSecond(distFactor);
                    g.setSecond(distFactor);
                    b.setSecond(distFactor);
                    // Alpha stays at 1.0, so only the color channels change with distance.
                    a.setSecond(1.0f);

                    // The own name is hidden on combat maps; everyone else's name is always drawn.
                    if (!ownFlag || !isCombatMap) {
                        SpriteBatch.get().drawAutoTile2D(shaderName, getNameTexture(), topLeftX + addWidth, topLeftY, 1000000000.0f, 0.0f, 0, 0, getNameScale(), getNameScale(), 0, Align.TOPLEFT, uniforms);
                    }
                    // Level and utsusemi tag are hidden on every combat map.
                    if (getLevelTextTexture() != null && !isCombatMap) {
                        int lvHeight = (int) (getLevelTextTexture().getClippingRect().height() * getNameScale());
                        SpriteBatch.get().drawAutoTile2D(shaderName, getLevelTextTexture(), topLeftX + (int) (utsusemiWidth * getNameScale()), topLeftY + height - lvHeight, 1000000000.0f, 0.0f, 0, 0, getNameScale(), getNameScale(), 0, Align.TOPLEFT, uniforms);
                    }
                    if (getUtsusemiTextTexture() != null && !isCombatMap) {
                        // utsusemiWidth is above 0 only when the tag was counted in the width, so
                        // a non-utsusemi or mannequin gets no tag even with a texture present.
                        if (utsusemiWidth > 0) {
                            int utsusemiHeight = (int) (getUtsusemiTextTexture().getClippingRect().height() * getNameScale());
                            SpriteBatch.get().drawAutoTile2D(shaderName, getUtsusemiTextTexture(), topLeftX, topLeftY + height - utsusemiHeight, 1000000000.0f, 0.0f, 0, 0, getNameScale(), getNameScale(), 0, Align.TOPLEFT, uniforms);
                        }
                    }

                    // 吹き出しの描画
                    if (guildQuestFlag) {
                        // Unlike the comment, the guild balloon is also drawn on combat maps.
                        if (!guildNameText.isEmpty()) {
                            TextureUsageInf bgtex = null;
                            if (type == CHARACTER_TYPE.ENEMY) {
                                bgtex = commentBoadTexRed.getTextureUsageInf();
                            } else {
                                bgtex = commentBoadTexBlue.getTextureUsageInf();
                            }
                            if (bgtex != null && guildNameTextTex != null && guildNameTextTex.getTexture() != null) {
                                // The board is bottom-aligned at the projected x, and the text is
                                // centered above it with a depth of VI_COMMENT_Z.
                                SpriteBatch.get().draw2D(bgtex, (int)srcPos[0], topLeftY - addNameBoardHeight, 1000000000.0f, 0f, getNameScale(), getNameScale(), Align.BOTTOM);
                                SpriteBatch.get().drawAutoTile2D(shaderName, guildNameTextTex.getTexture(), (int)srcPos[0], topLeftY - addNameHeight, VI_COMMENT_Z, 0.0f, 0, 0, getNameScale(), getNameScale(), 0, Align.CENTER, uniforms);
                            }
                        }
                    } else if (commentText.length() != 0 && !isCombatMap && commentBoadTex != null && commentBoadTex.getTextureUsageInf() != null && commentTextTex != null && commentTextTex.getTexture() != null) {
                        // Drawn only with a non-empty comment, off combat maps, and with both the
                        // board and the text texture ready.
                        SpriteBatch.get().draw2D(commentBoadTex.getTextureUsageInf(), (int)srcPos[0], topLeftY - addNameBoardHeight, 1000000000.0f, 0f, getNameScale(), getNameScale(), Align.BOTTOM);
                        SpriteBatch.get().drawAutoTile2D(shaderName, commentTextTex.getTexture(), (int)srcPos[0], topLeftY - addNameHeight, VI_COMMENT_Z, 0.0f, 0, 0, getNameScale(), getNameScale(), 0, Align.CENTER, uniforms);
                    }
                }
            }
        }
    }

    /**
     * 名前を設定します。
     * @param name - 名前
     * @param type - ギルドの関係による文字表示色情報
     */
    public void setNameDisplay(String name, CHARACTER_TYPE type) {
        // The color comes from the type, and the utsusemi tag texture is prepared here whatever
        // the utsusemi flag is.
        setNameDisplay(name, type.color);
        setUtsusemiTex();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //	名前の横に表示されるレベル関係のものです。


    /**
     * 名前の横のレベル表示を設定します。
     * @param level - レベル
     * @param type - 文字表示色を決めるキャラクターのタイプ
     */
    public synchronized void setLevelDisplay(int level, CHARACTER_TYPE type) {
        // The type must be set first because updateLevel picks the level color from it.
        this.type = type;
        updateLevel(level);
    }

    /** レベル情報更新 */
    public synchronized void updateLevel(int level) {
        this.level = level;
        // A texture is reused when its level string, type color, size 12 and bold flag all match;
        // otherwise the old one is released and a new one requested.
        if (levelTextTexture == null || !levelTextTexture.equals(UITextFormatUtil.getLevelString(level), type.color, 12, true)) {
            if (levelTextTexture != null) TextTextureManager.get().releaseTexture(levelTextTexture);
            levelTextTexture = TextTextureManager.get().getTextTexture(UITextFormatUtil.getLevelString(level), type.color, 12, true);
        }
    }

    private TextTexture getLevelTextTexture() {
        // Returns null when either the data or its texture is missing, which makes draw treat the
        // level as absent.
        return (levelTextTexture != null && levelTextTexture.getTexture() != null) ? levelTextTexture.getTexture() : null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //	名前を光らせたりするものです。

    /** オンオフ状態を設定する
     *
     * @param onFlag 自分かどうか */
    public void setOwnFlag(boolean onFlag) {
        this.ownFlag = onFlag;
    }

    /**
     * オンオフを取得します。
     * @return オンオフを帰します。
     */
    public boolean isOwnFlag() {
        return ownFlag;
    }

    public synchronized void setUtsusemiTex(){
        // Same reuse check as the level, with fixed white text at size 16.
        if(utsusemiTextTexture == null || !utsusemiTextTexture.equals("[虚身]", "white", 16, true)){
            if(utsusemiTextTexture != null) TextTextureManager.get().releaseTexture(utsusemiTextTexture);
            utsusemiTextTexture = TextTextureManager.get().getTextTexture("[虚身]", "white", 16, true);
        }
    }

    private TextTexture getUtsusemiTextTexture(){
        return (utsusemiTextTexture != null && utsusemiTextTexture.getTexture() != null) ? utsusemiTextTexture.getTexture() : null;
    }
    /**
     * コメントの設定
     * @param comment コメント文字列
     */
    public synchronized void setComment(String comment) {
        // The text is stored before the check, so an empty comment still gets a texture, but draw
        // skips it because of its length check.
        commentText = comment;

        // コメントテクスチャが生成されていない場合は生成する
        if (commentTextTex == null || !commentTextTex.equals(commentText, "white", 16, true)) {
            if(commentTextTex != null) TextTextureManager.get().releaseTexture(commentTextTex);
            commentTextTex = TextTextureManager.get().getTextTexture(commentText, "white", 16, true);
        }
    }

    public synchronized void setGuildName(String guildName) {
        // An empty name is ignored and leaves the current guild name in place; resetGuildName is
        // what clears it.
        if (!guildName.isEmpty()) {
            guildNameText = guildName;
            guildQuestFlag = true;

            if (guildNameTextTex == null || !guildNameTextTex.equals(guildNameText, "white", 16, true)) {
                if(guildNameTextTex != null) TextTextureManager.get().releaseTexture(guildNameTextTex);
                String name = guildNameText;
                // Names longer than 10 characters become their first 9 plus "...", so a
                // 12-character name shows as 9 characters and the dots.
                if (guildNameText.length() > 10) {
                    name = guildNameText.substring(0, 9);
                    name += "...";
                }
                guildNameTextTex = TextTextureManager.get().getTextTexture(name, "white", 16, true);
            }
        }
    }
    /**
     * Only hides the guild balloon by clearing the flag and text; the guild texture is kept until
     * unload or a new name.
     */
    public void resetGuildName() {
        guildNameText = "";
        guildQuestFlag = false;
    }

    public boolean isUtsusemi() {
        return isUtsusemi;
    }

    public void setUtsusemi(boolean isUtsusemi) {
        this.isUtsusemi = isUtsusemi;
    }

    public boolean isNpc() {
        return isNpc;
    }

    public void setNpc(boolean isNpc) {
        this.isNpc = isNpc;
    }

    public boolean isMannequin() {
        return isMannequin;
    }

    public void setMannequin(boolean isMannequin) {
        this.isMannequin = isMannequin;
    }

    /** キャラクターのタイプ */
    public enum CHARACTER_TYPE {
        /**
         * DEFAULT passes -1 as the color value, the same value SpiritVI uses for its name.
         */
        DEFAULT(-1),
        GUILD(Color.rgb(128, 225, 255)),
        ENEMY(Color.rgb(255, 0, 0))
        ;

        int color;

        private CHARACTER_TYPE(int color) {
            this.color = color;
        }
    }
}
