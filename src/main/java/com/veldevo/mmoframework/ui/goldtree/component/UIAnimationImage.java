/*
 * Shows an image that cycles through textures, one per comma-separated entry in imageDef.
 * onXmlPropertiesSet splits imageDef, releases old textures and builds one wrapper per entry, and
 * onUpdate advances the frame every animationInterval updates. onDraw draws the current frame
 * through one of three paths: the default sprite path, the clipping shader with the parent's clip
 * uniforms, or a named shader with this instance's own uniforms. onLoad and onUnload load and
 * release every non-null texture, and the reported size follows the current frame's clipping rect.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.listener.StandardDropListener;
import com.veldevo.mmoframework.ui.goldtree.listener.TreeDispatchListener;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class UIAnimationImage extends UIHideNShowComponent {

    /**
     * 画像パターンを切り替えるまでの間隔
     */
    public int animationInterval = 0;
    /**
     * URL:テクスチャ情報
     */
    protected UITextureInf txtUsasge[] = null;
    /**
     * テクスチャインデックス
     */
    private int currentIndex = 0;
    /**
     * アニメーション数
     */
    private int animationNum = 0;
    /**
     * アニメーション間隔カウンタ
     */
    private int animationCnt = 0;
    /**
     * 画像を回転させるための角度
     */
    float rotAngle = 0.0f;
    /**
     * 画像回転の中心(X)
     */
    int rotCenterX = 0;
    /**
     * 画像回転の中心(Y)
     */
    int rotCenterY = 0;
    /**
     * 画像描画に用いるのクエーダー
     */
    String useShader = "";
    /**
     * 画像生成がスキップされたか
     */
    private boolean dontParseImageDef = false;
    /**
     * スプライト独自のユニフォーム変数
     */
    private List<Pair<Integer, Float>> myUniforms = new ArrayList<Pair<Integer, Float>>();
    /**
     * スプライトに適用するユニフォーム変数全部
     */
    private List<Pair<Integer, Float>> allUniforms = new ArrayList<Pair<Integer, Float>>();
    /**
     * URL:テクスチャ情報の生成に必要な情報を、カンマ区切りをもとに
     * アニメーション数分列挙する。
     */
    public String imageDef;
    
    public UIAnimationImage() {
        initOnConstruct();
    }
    
    public UIAnimationImage(UIAnimationImage src) {
        super(src);

        if(src != null) {
            this.imageDef = src.imageDef;
            this.animationInterval = src.animationInterval;
            // The texture array is a new array with its own entries; each entry is loaded
            // for this instance.
            if(src.txtUsasge != null) {
                this.txtUsasge = new UITextureInf[src.txtUsasge.length];
                for(int i = 0; i<txtUsasge.length; i++) {
                    if(src.txtUsasge[i] != null) {
                        txtUsasge[i] = UITextureInf.copyUITextureInf(src.txtUsasge[i]);
                        txtUsasge[i].load();
                    }
                }
            }
            this.currentIndex = src.currentIndex;
            this.animationNum = src.animationNum;
            this.animationCnt = src.animationCnt;
            this.rotAngle = src.rotAngle;
            this.rotCenterX = src.rotCenterX;
            this.rotCenterY = src.rotCenterY;
            this.useShader = src.useShader;
            this.dontParseImageDef = src.dontParseImageDef;
            // The uniform lists are copied by content into this instance's own lists, so later
            // additions or removals do not reach the source, though the Pair objects in them are
            // the same references.
            this.myUniforms.clear();
            this.myUniforms.addAll(src.myUniforms);
            this.allUniforms.clear();
            this.allUniforms.addAll(src.allUniforms);
        }
    }
    
    /**
     * Installs touch dispatch and drag-and-drop listeners; only the no-argument constructor calls
     * this.
     */
    private void initOnConstruct() {
        setTouchListener(new TreeDispatchListener(this));
        setDragAndDropListener(new StandardDropListener(this));
    }
    
    @Override
    public int getWidth() {
        // Size is 0 while size calculation is off, after textures are released, or while the
        // current frame's slot is empty.
        if (isCalculateSize() == false || txtUsasge == null || txtUsasge[currentIndex] == null) {
            return 0;
        }
        // The clipping width is multiplied by the virtual-screen scale of scaleX and truncated,
        // e.g. 100 px at factor 1.5 gives 150.
        return (int) (txtUsasge[currentIndex].getClippingRectWidth() * VirtualManager.get().getScaleFloat(getScaleX()));
    }

    @Override
    public int getHeight() {
        if (isCalculateSize() == false || txtUsasge == null || txtUsasge[currentIndex] == null) {
            return 0;
        }
        return (int) (txtUsasge[currentIndex].getClippingRectHeight() * VirtualManager.get().getScaleFloat(getScaleY()));
    }

    @Override
    protected void onScreenOrientationChanged(ScreenOrientationMode mode) {}

    @Override
    protected void onUpdate() {
        // animationCnt counts updates, so with interval 3 the frame advances on the 3rd, 6th and
        // later updates; the modulo wraps the index, e.g. with 4 frames index 3 becomes (3 + 1) %
        // 4 = 0.
        if (++animationCnt >= animationInterval) {
            animationCnt = 0;
            // テクスチャインデックス計算
            currentIndex = (currentIndex + 1) % animationNum;
        }
    }

    @Override
    protected void onUnload() {

        if (txtUsasge == null) {
            return;
        }
        for(UITextureInf tex : txtUsasge) {
            if(tex == null) {
                continue;
            }
            tex.release();
        }
        // The array is dropped after release, so drawing and sizing stop and onLoad has nothing to
        // load until onXmlPropertiesSet builds a new array.
        txtUsasge = null;
    }
    
	@Override
	protected void onLoad() {
        if(txtUsasge == null) {
            return;
        }
        for(UITextureInf tex : txtUsasge) {
            if(tex == null) {
                continue;
            }
            tex.load();
        }
	}
    
    @Override
    protected void onDraw() {
        // Nothing is drawn after unload or while the current slot is still empty, for example when
        // image parsing was skipped and setImageTexture has not filled it.
        if(txtUsasge == null || txtUsasge[currentIndex] == null) {
            return;
        }
        
        // An empty shader name selects the built-in paths; any other name is used as the shader
        // directly.
        if(useShader.compareTo("") == 0) {
            if(isClippingRequired()) {
                // The combined list is rebuilt on every draw, own uniforms first and then the
                // parent's clipping uniforms, so earlier frames' values never pile up.
                allUniforms.clear();
                allUniforms.addAll(myUniforms);
                allUniforms.addAll(getParent().getClippingUniforms());
                SpriteBatch.get().draw2D(GoldTree.get().getClipSpriteShaderName(), txtUsasge[currentIndex].getTextureUsageInf(), 
                                         this.getXPosition(), this.getYPosition(), this.zValue, rotAngle, rotCenterX, rotCenterY, getScaleX(), getScaleY(), 
                                         align, allUniforms);
            } else {
                SpriteBatch.get().draw2D(txtUsasge[currentIndex].getTextureUsageInf(), this.getXPosition(), this.getYPosition(), this.zValue, rotAngle, rotCenterX, rotCenterY, getScaleX(), getScaleY(), align);
            }
        } else {
            // A named shader receives only this instance's uniforms, not the parent's clipping
            // uniforms.
            SpriteBatch.get().draw2D(useShader, txtUsasge[currentIndex].getTextureUsageInf(), this.getXPosition(), this.getYPosition(), this.zValue, rotAngle, rotCenterX, rotCenterY, getScaleX(), getScaleY(), align, myUniforms);
        }
    }

    @Override
    protected void onSetVisible(boolean visible) {}

    @Override
    public void onChildAdded(UIComponent child) {}

    @Override
    protected void onReset() {}
    
    /**
     * Only slots inside the existing array can be set; nothing happens before the array exists,
     * and an index past the end is ignored and only logged when logging is enabled.
     */
    public void setImageTexture(int index, TextureUsageInf textureUsage) {
        if(txtUsasge == null) {
            return;
        }
        
        if(index < txtUsasge.length) {
            if(txtUsasge[index] != null) {
                txtUsasge[index].setTextureUsageInf(textureUsage);
            } else {
                txtUsasge[index] = new UITextureInf(textureUsage);         
            }
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.logv("UIAnimationImage", "UIAnimationImage setImageTexture() index is 0 <= " + index + " <= " + ( txtUsasge.length-1));
            }
        }
    }

    public void setRotAngle(float angle) {
        this.rotAngle = angle;
    }

    public void setRotCenter(int x, int y) {
        this.rotCenterX = x;
        this.rotCenterY = y;
    }

    public float getRotAngle() {
        return rotAngle;
    }
    
    public void setUseShader(String useShader) {
        this.useShader = useShader;
    }
        
    @Override
    protected void onXmlPropertiesSet(UIParser parser) {
        // imageDef is required: a trace is printed from the top component before the exception is
        // thrown.
        if(imageDef == null) {
            ((UIComponent)getTopUI()).printTraceSimple(0);
            throw new RuntimeException("Must define field [imageDef] for component UIImage: " + this.getFullName());
        }
        String[] imgList = imageDef.split(",");
        // split drops trailing empty strings, so a definition made only of commas, such as ",,",
        // yields no entries and leaves the current textures in place.
        if(imgList.length == 0) {
            return;
        }
        animationNum = imgList.length;

        // The previous textures are released before the array is replaced.
        onUnload();
        txtUsasge = new UITextureInf[animationNum];
        // When parsing is skipped the slots stay null but animationNum still counts the entries;
        // each entry is trimmed, so "a, b" parses "a" and "b".
        if(isDontParseImageDef() == false) {
            for(int i = 0; i < animationNum; i++) {
                txtUsasge[i] = new UITextureInf(parser.parseTextureUsage(imgList[i].trim()));
            }
        }
    }

    /**
     * Returns the live list, so entries a caller adds are sent with every later draw.
     */
    public List<Pair<Integer, Float>> getMyUniforms() {
        return this.myUniforms;
    }

    public void setDontParseImageDef(boolean dontParseImageDef) {
        this.dontParseImageDef = dontParseImageDef;
    }

    public boolean isDontParseImageDef() {
        return dontParseImageDef;
    }
}
