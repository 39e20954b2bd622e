/*
 * Draws one textured sprite. Its on-screen size is the texture's clipping rectangle scaled through
 * VirtualManager. The texture info comes from one of two places: onXmlPropertiesSet parses
 * imageDef through the UIParser, or setImageTexture supplies it directly. onLoad and onUnload load
 * and release that texture. onDraw picks one of three draw paths: a named shader with this image's
 * own uniforms, the tree's clip shader with own plus parent clipping uniforms, or the plain
 * default draw. containsXY and drawContainsDebugDraw build the same aligned rectangle, grown by
 * the touch expansion, so the debug outline matches the hit test.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.StandardDropListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The image component of the component tree library
 */
public class UIImage extends UIHideNShowComponent {
    public String imageDef;//The set image definition
    public float rotAngle = 0;//The rotation angle of the image
    public int rotCenterX = 0, rotCenterY = 0;//Rotation center offset

    /**
     * Stays null until XML parsing or setImageTexture fills it; while null, width and height are 0
     * and onDraw draws nothing.
     */
    protected UITextureInf txtUsasge = null;//Texture information used
    /**
     * An empty string selects the default or clip path in onDraw; any other value is passed to
     * SpriteBatch as the shader name.
     */
    protected String useShader = "";
    private boolean dontParseImageDef = false;//If the image definition is specified in a different format without going through
    //XML, this flag is used to not analyze the image definition from the parser
    protected List<Pair<Integer, Float>> myUniforms = new ArrayList<>();
    /**
     * Cleared and refilled on each clipped draw rather than allocated anew.
     */
    List<Pair<Integer, Float>> allUniforms = new ArrayList<>();//Temporary list for get parent's clipping

    /**
     * Constructor
     */
    public UIImage() {
        // The listeners receive this instance, so touch and drag-and-drop events are routed to
        // this image.
        setTouchListener(new TreeDispatchListener(this));
        setDragAndDropListener(new StandardDropListener(this));
    }

    /**
     * Copy constructor
     *
     * @param src Original object
     */
    public UIImage(UIImage src) {
        super(src);
        if (src != null) {
            // New listeners bound to the copy are created here, so the copy does not reuse the
            // source's listeners.
            setTouchListener(new TreeDispatchListener(this));
            setDragAndDropListener(new StandardDropListener(this));
            this.imageDef = src.imageDef;
            // The texture info is taken from UITextureInf.copyUITextureInf rather than by
            // assigning the source's reference.
            this.txtUsasge = UITextureInf.copyUITextureInf(src.txtUsasge);
            this.rotAngle = src.rotAngle;
            this.rotCenterX = src.rotCenterX;
            this.rotCenterY = src.rotCenterY;
            this.useShader = src.useShader;
            this.dontParseImageDef = src.dontParseImageDef;
            // The entries go into this instance's own lists, so a later setMyUniforms on the
            // source leaves the copy alone. The Pair objects themselves are the same references.
            myUniforms.addAll(src.myUniforms);
            allUniforms.addAll(src.allUniforms);
        }
    }

    @Override
    public int getWidth() {
        // Returns 0 when size calculation is off or no texture is set. Otherwise it scales and
        // truncates: a 64 px clip width with getScaleFloat returning 1.5 gives 96.
        return isCalculateSize() && txtUsasge != null ? (int) (txtUsasge.getClippingRectWidth() * VirtualManager.get().getScaleFloat(this.getScaleX())) : 0;
    }

    @Override
    public int getHeight() {
        return isCalculateSize() && txtUsasge != null ? (int) (txtUsasge.getClippingRectHeight() * VirtualManager.get().getScaleFloat(this.getScaleY())) : 0;
    }

    /**
     * Raw clipping width with no scale applied, and not gated by isCalculateSize.
     */
    public int getTextureWidth() {
        return txtUsasge != null ? txtUsasge.getClippingRectWidth() : 0;
    }

    public int getTextureHeight() {
        return txtUsasge != null ? txtUsasge.getClippingRectHeight() : 0;
    }

    @Override
    protected void onUnload() {
        // The reference is dropped after release, so a later onLoad has nothing to load until XML
        // parsing or setImageTexture supplies a texture again.
        if (txtUsasge != null) {
            txtUsasge.release();
            txtUsasge = null;
        }
    }

    @Override
    protected void onLoad() {
        if (txtUsasge != null)
            txtUsasge.load();
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode currentMode) {
    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDraw() {
        if (txtUsasge != null) {
            // A custom shader bypasses clipping entirely and gets only myUniforms. Without one,
            // isClippingRequired decides between the clip shader and the default draw.
            if (this.useShader.length() <= 0) {
                if (isClippingRequired()) {
                    allUniforms.clear();
                    // setMyUniforms can store null, so own uniforms are added only when a list
                    // exists.
                    if (myUniforms != null)
                        allUniforms.addAll(myUniforms);
                    // The parent's clipping uniforms are appended after this image's own ones in
                    // the combined list given to the clip shader.
                    allUniforms.addAll(getParent().getClippingUniforms());
                    SpriteBatch.get()
                            .draw2D(GoldTree.get().getClipSpriteShaderName(), txtUsasge.getTextureUsageInf(), getXPosition(), getYPosition(),
                                    this.zValue, this.rotAngle, this.rotCenterX, this.rotCenterY, this.getScaleX(), this.getScaleY(), this.align,
                                    allUniforms);
                } else
                    SpriteBatch.get()
                            .draw2D(txtUsasge.getTextureUsageInf(), getXPosition(), getYPosition(), this.zValue, this.rotAngle, this.rotCenterX, this.rotCenterY,
                                    this.getScaleX(), this.getScaleY(), this.align);
            } else {
                SpriteBatch.get()
                        .draw2D(this.useShader, txtUsasge.getTextureUsageInf(), getXPosition(), getYPosition(), this.zValue, this.rotAngle, this.rotCenterX, this.rotCenterY,
                                this.getScaleX(), this.getScaleY(), this.align, myUniforms);
            }
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {
    }

    @Override
    public void onChildAdded(UIComponent c) {
    }

    @Override
    protected void onReset() {
    }

    /**
     * Set the texture dynamically
     * textureUsage=> Texture
     */
    public void setImageTexture(com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf textureUsage) {
        // An existing UITextureInf is reused and only its texture usage is swapped; a new wrapper
        // is built only when none exists yet.
        if (txtUsasge != null) {
            txtUsasge.setTextureUsageInf(textureUsage);
        } else
            txtUsasge = new UITextureInf(textureUsage);
    }

    public TextureUsageInf getImageTexture() {
        return this.txtUsasge.getTextureUsageInf();
    }

    /**
     * Set the rotation angle
     */
    public void setRotAngle(float rotAngle) {
        this.rotAngle = rotAngle;
    }

    /**
     * Set the rotation center point
     * x X coordinate value
     * y Y coordinate value
     */
    public void setRotCenter(int x, int y) {
        this.rotCenterX = x;
        this.rotCenterY = y;
    }

    /**
     * Get rotation angle
     */
    public float getRotAngle() {
        return rotAngle;
    }

    /**
     * Set shader definition
     */
    public void setUseShader(String shaderName) {
        this.useShader = shaderName;
    }

    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        // A missing imageDef is fatal. The trace is printed from the top UI component before
        // throwing, so the failing tree shows up in the log.
        if (imageDef == null) {
            ((UIComponent)(getTopUI())).printTraceSimple(0);
            throw new RuntimeException("Must define field [imageDef] for component UIImage: " + getFullName());
        }
        // An empty imageDef, or the dontParseImageDef flag, leaves the texture unset so it can be
        // supplied later through setImageTexture.
        if (!"".equals(imageDef) && !isDontParseImageDef()) {
            this.txtUsasge = new UITextureInf(parser.parseTextureUsage(imageDef));
        }
    }

    public List<Pair<Integer, Float>> getMyUniforms() {
        return myUniforms;
    }

    public void setMyUniforms(List<Pair<Integer, Float>> myUniforms) {
        // The caller's list is stored by reference, not copied.
        this.myUniforms = myUniforms;
    }

    public void setDontParseImageDef(boolean dontParseImageDef) {
        this.dontParseImageDef = dontParseImageDef;
    }

    public boolean isDontParseImageDef() {
        return dontParseImageDef;
    }

    public void updateScale(float newScaleX, float newScaleY) {
        this.setScaleX(newScaleX);
        this.setScaleY(newScaleY);
    }

    // Area check including the touch expansion

    @Override
    public boolean containsXY(int screenX, int screenY) {
        // The hit box is the image rectangle grown by the expansion on every side. For example, a
        // top-left of 100, width 50 and expansion 10 accept screenX from 90 to 160 inclusive.
        int checkTouchExpansionX = this.getTouchExpansionX();
        int checkTouchExpansionY = this.getTouchExpansionY();
        int addW = this.getWidth();
        int addH = this.getHeight();

        int posLeftX = this.getXPosition();
        int posLeftY = this.getYPosition();

        // With an alignment set, the position is an anchor, and align converts it to the top-left
        // corner using the scaled size.
        if (this.align != null) {
            posLeftX = this.align.getTopLeftX(this.getXPosition(), addW);
            posLeftY = this.align.getTopLeftY(this.getYPosition(), addH);
        }

        return (screenX >= posLeftX - checkTouchExpansionX &&
                screenX <= posLeftX + addW + checkTouchExpansionX &&
                screenY >= posLeftY - checkTouchExpansionY &&
                screenY <= posLeftY + addH + checkTouchExpansionY);
    }

    @Override
    public void drawContainsDebugDraw(String shaderName, List<Pair<Integer, Float>> uniValue) {
        int checkTouchExpansionX = this.getTouchExpansionX();
        int checkTouchExpansionY = this.getTouchExpansionY();
        int addW = this.getWidth();
        int addH = this.getHeight();

        int posLeftX = this.getXPosition();
        int posLeftY = this.getYPosition();

        if (this.align != null) {
            posLeftX = this.align.getTopLeftX(this.getXPosition(), addW);
            posLeftY = this.align.getTopLeftY(this.getYPosition(), addH);
        }

        // The rectangle is widened by the expansion once per side, matching containsXY, and drawn
        // at a 0.5 offset from the image's zValue.
        SpriteBatch.get().drawRect(shaderName, posLeftX - checkTouchExpansionX, posLeftY - checkTouchExpansionY, zValue - 0.5f, addW + (checkTouchExpansionX * 2), addH + (checkTouchExpansionY * 2), uniValue);
    }
}
