/*
 * Shows a bouncing GUARD or CRITICAL sprite above a damaged target, then reports finished. The
 * constructor chooses texture, height and sideways offset from the damage type and value, plays
 * the matching sound and starts the bounce; a case it doesn't cover goes to Done at once.
 * updateAnimation grows the scale past 1 and settles it back by a fixed step per call, then holds
 * until one second after construction. Each frame, draw projects the world position to the screen,
 * shrinking the sprite and pulling it in with distance from the local player.
 */
package com.veldevo.deathland.effect.meshfx;

import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.EnemyVI;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.notify.event.Damage;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.Area;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.effect.instance.IVsEffectInstance;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.ui.goldtree.UITextureInf;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Vector3F;

public class VFXDamageFont implements IVsEffectInstance {
    enum FontState{
        Waiting,
        FontAppearing1,
        FontAppearing2,
        Showing,
        Done
    }

    private static final float PLAYER_GUARD_HEIGHT = 1.1f;  //プレイヤーのガードの高さ
    private static final float HEIGHT = 1.5f;               //クリティカルとガード（敵CPのみ）の高さ
    private static final int CRITICAL_WIDTH = 200;           //クリティカル表示のx座標のずれ幅

    //ダメージテクスチャのアニメーション
    private static final float FONT_BOUND1_SPEED_RATIO = 0.2f;
    private static final float FONT_BOUND2_SPEED_RATIO = 0.1f;

    /**
     * Peak bounce scale: 1.2 with a 0.2 step.
     */
    private static final float FONT_BOUND1_RATIO = 1+1*FONT_BOUND1_SPEED_RATIO;//フォントがバウンドする最大比率です
    private static final float DURATION = 1f;//秒単位
    private static final float Z_VALUE = 1000000000.0f;



    private UITextureInf fontTex = null;//ガード、クリティカルのフォント
    private Vector3F position = null; //フォント 表示する絶対的な位置データを与える
    private float fontScale = 0.0f;//フォントのサイズ設定用
    private FontState fontState = FontState.Waiting;

    private int offsetX = 0;        //x座標をずらす量
    /**
     * Set at construction, so the one-second DURATION includes the bounce.
     */
    private long startTime = System.currentTimeMillis();



    public VFXDamageFont(Damage damage, PreparableView target, int damageType, int targetId) {
        position = new Vector3F(target.getPosition());

        //敵CPへのガード
        if (damageType == 8) {
            fontTex = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUARD));
            Area area = WorldManager.get().getCurrentWorld().getCurrentArea();

            area.searchUser(targetId);

            position.add(0.0f,HEIGHT,0.0f);

            ((EnemyVI)((DLCharacterView)target).getVisualInterface()).setAbilityPos(position);
            ((EnemyVI)((DLCharacterView)target).getVisualInterface()).setAbilityVisible(true);
            ((EnemyVI)((DLCharacterView)target).getVisualInterface()).setDmgFont(this);
        }
        //クリティカル
        else if (damageType == 4 && damage.getDamageValue() > 1) {
            fontTex = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_CRITICAL));
            position.add(0.0f,HEIGHT,0.0f);

            offsetX = CRITICAL_WIDTH;
        }
        //ガード
        else if (damage.getDamageValue() <= 1) {
            fontTex = new UITextureInf(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_GUARD));
            Area area = WorldManager.get().getCurrentWorld().getCurrentArea();
            User user = area.searchUser(targetId);
            //ユーザへの表示
            if (user != null) {
                position.add(0.0f, PLAYER_GUARD_HEIGHT, 0.0f);
            }
            //それ以外
            else {
                position.add(0.0f,HEIGHT,0.0f);
            }
        }

        if (fontTex != null && position != null) {

            //ガード・クリティカルなフォント音
            if (damageType == 4 && damage.getDamageValue() > 1) {
                PlatformFactory.get().getSEManager().play(SoundEffects.CRITICAL);
            } else if (damage.getDamageValue() <= 1) {
                PlatformFactory.get().getSEManager().play(SoundEffects.GUARD);
            }
            fontState = FontState.FontAppearing1;
        }
        else {
            fontState = FontState.Done;
        }
    }

    @Override
    public boolean isFinished() {
        return fontState == FontState.Done;
    }

    @Override
    public void update() {
        updateAnimation();
    }


    @Override
    public void draw()
    {
        //ブラー中や救助画面の表示中は描画しない
        if(!UIBlurHelper.get().effectIsActiveXYBlur() && OnTheSpotLoadUIManager.get().getUI("inGameUI").isCameIn() && !OnTheSpotLoadUIManager.get().getUI("waitRescueUI").isCameIn() && !OnTheSpotLoadUIManager.get().getUI("rescueKitUI").isCameIn()) {
            if (fontState != FontState.Waiting && fontState != FontState.Done) {

                //ターゲットのワールドの座標をスクリーン座標に変換
                final float[] srcPos = new float[3];
                GL20Wrap.project3DPointToScreenCoordinates(position.getX(), position.getY(), position.getZ(), srcPos);

                //それはGUARDとCRITICALの両方が共通の話
                //プレイヤーとターゲット対象の距離を計算してサイズを指定する
                Vector3F player = new Vector3F(User.getLocalUser().getPlayingCharacter().getContentView().getPosition());
                Vector3F target = new Vector3F(position);
                final float distance = player.distanceXZ(target);
                // Shrinks 5% per unit of XZ distance: at 10 units the sprite is half size, and at
                // 20 or more it is not drawn.
                final float distScale = 1f - 0.05f * distance;

                // Drawn only when the projected depth lies strictly between 0 and 1.
                if (srcPos[2] > 0.0f && srcPos[2] < 1.0f && distScale >0.0f) {
                    // Shifts the sprite by 17 scaled units from the projected point.
                    final int s = VirtualManager.get().getScaleInt(17);

                    SpriteBatch.get().draw2D(
                            fontTex.getTextureUsageInf(),
                            (int) srcPos[0] + offsetX - (int) (offsetX * (1.0f - distScale)), (int) srcPos[1] - s,
                            Z_VALUE, 0,
                            fontScale * distScale, fontScale * distScale,
                            Align.CENTER);

                }
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }


    public void updateAnimation()
    {
        // Seconds since construction, compared with DURATION in Showing.
        float time = 1e-3f * (System.currentTimeMillis() - startTime);

        switch (fontState) {

            case FontAppearing1:
                // Counted in calls, not timed: from 0 the scale reaches 1.2 in about six calls,
                // then drops by 0.1 per call to 1.0.
                fontScale += FONT_BOUND1_SPEED_RATIO;
                if (fontScale >= FONT_BOUND1_RATIO) {
                    fontScale = FONT_BOUND1_RATIO;
                    fontState = FontState.FontAppearing2;
                }
                break;
            case FontAppearing2:
                fontScale -= FONT_BOUND2_SPEED_RATIO;
                if (fontScale <= 1.0f) {
                    fontScale = 1.0f;
                    fontState = FontState.Showing;
                }
                break;
            case Showing:
                if (time >= DURATION) {
                    fontState = FontState.Done;
                }
                break;
        }
    }


    public UITextureInf getFontTex() {
        return fontTex;
    }

    public float getFontScale() {
        return fontScale;
    }

    /**
     * True only in the hold phase, not while the sprite is still bouncing.
     */
    public boolean isShowing() {
        return fontState == FontState.Showing;
    }

}
