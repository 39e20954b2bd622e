/*
 * Computes, on each call of run, the per-frame values of a textured, animated particle effect and
 * writes them into float arrays that the base class provides as dynamic uniforms. onInit must run
 * first. It lets the cache fill the static uniforms, binds each field named in dynamicUniformNames
 * by reflection to the array getDynamicUniform returns, and then calls the cache's init. run then
 * reads timing, factors, rotation, scale and texture settings from the cache. From them it derives
 * a normalized time, a blended color factor, a scaled XYZ rotation matrix, UV scaling and a system
 * rotation, all held in those bound arrays. Intermediate vectors live in static arrays shared by
 * every instance.
 */
package com.veldevo.deathland.effect.mum;

import com.veldevo.deathland.effect.mum.cache.BasicTexAnimParticleCache;

import java.lang.reflect.Field;

public class BasicTexAnimParticle extends DLPMuM
{

    /**
     * Each name must equal the name of a float[] field declared below, because onInit looks the
     * fields up by these strings; renaming a field without changing its entry here makes onInit
     * throw.
     */
    private static final String dynamicUniformNames[] = {
            // アニメーション用
            "v4EffectColor",
            // 計算結果用
            "fTime", "oneLoop", "animLength", "particleTime",
            // アルベド用
            "colorFactor",
            // アルベド・法線用
            "rotscl1", "rotscl2", "rotscl3", "texCnt", "uvScale", "Rot" };
    /**
     * Degrees-to-radians factor used for both the model rotation and the system rotation; 90
     * degrees times it gives about 1.5708.
     */
    private static final float M_PI_180 = (float)Math.PI / 180.0f;

    // アニメーション用
    private float v4EffectColor[];
    // 計算結果用
    private float fTime[], oneLoop[], animLength[], particleTime[];
    // アルベド用
    private float colorFactor[];
    // アルベド・法線用
    private float rotscl1[], rotscl2[], rotscl3[], texCnt[], uvScale[], Rot[];

    /**
     * These scratch arrays are static, so every instance writes into the same storage; their
     * contents are only meaningful within a single run call.
     */
    private static float[] animInfo = new float[2], rotation = new float[3], scale = new float[3],
            radianRot = new float[3], sinRot = new float[3], cosRot = new float[3],
            temprs1 = new float[3], temprs2 = new float[3], temprs3 = new float[3], systemRot = new float[1];

    /**
     * Holds the configuration read by run on every frame; it also fills the static uniforms during
     * onInit.
     */
    private final BasicTexAnimParticleCache cache;

    public BasicTexAnimParticle(BasicTexAnimParticleCache cache)
    {
        // The cache class supplies the static uniform names and this class the dynamic ones;
        // onInit later asks the base class for one array per dynamic name.
        super(BasicTexAnimParticleCache.staticUniformNames, BasicTexAnimParticle.dynamicUniformNames);
        this.cache = cache;
    }

    @Override
    public void onInit()
    {
        try
        {
            // Fields are looked up on the runtime class, so each dynamic name must be a field
            // declared by that exact class.
            Class<? extends BasicTexAnimParticle> klass = this.getClass();
            // Static uniforms are filled by the cache before the dynamic fields are bound.
            this.cache.setStaticUniforms(this);
            // 動的ユニフォーム初期化
            for (String name : BasicTexAnimParticle.dynamicUniformNames)
            {
                Field f = klass.getDeclaredField(name);
                // Each field is set to the array getDynamicUniform returns for the same name;
                // until this runs the fields are null, so run cannot be called before onInit.
                f.set(this, this.getDynamicUniform(name));
            }
        }
        catch (Exception e)
        {
            // Any reflection failure, such as a missing field, surfaces as an unchecked
            // RuntimeException wrapping the cause, and cache.init is then never reached.
            throw new RuntimeException(e);
        }
        this.cache.init();
    }

    @Override
    public void run()
    {
        float TotalTime;
        float Time;

        // Fills the effect color array before any derived values are computed.
        this.getColor(this.v4EffectColor);
        // Restores Rot from the cache on each frame: the end of run overwrites Rot[0] and Rot[1]
        // with the sine and cosine of the system rotation, so without this copy the next frame
        // would read those as angles in degrees.
        System.arraycopy(this.cache.Rot, 0, this.Rot, 0, this.cache.Rot.length);

        // Scales the animation length by FrameRate / 1000, e.g. 2000 * 30 / 1000 = 60.
        TotalTime = (float)(this.getAnimationLength() * this.cache.FrameRate[0] / 1000.0);
        // Time is the animation ratio. Start and Time from the cache are divided by TotalTime into
        // animInfo, and fTime maps the ratio into the system's own window: with Start 15, Time 30
        // and TotalTime 60, animInfo is (0.25, 0.5), and a ratio of 0.5 gives (0.5 - 0.25) / 0.5 =
        // 0.5. fTime is negative before the window and above 1 after it.
        Time = (float) this.getAnimationRatio();

        // パーティクルシステムの時間や係数を求める
        MuMFloatMath.divide(MuMFloatMath.vec2(this.cache.Start[0], this.cache.Time[0], BasicTexAnimParticle.animInfo),
                TotalTime, BasicTexAnimParticle.animInfo);

        // 全体時間
        this.fTime[0] = (Time - BasicTexAnimParticle.animInfo[0]) / BasicTexAnimParticle.animInfo[1];

        // oneLoop is the fTime span of one loop, animLength the span of all loops, and
        // particleTime is fTime counted in loops; Speed 2 and Loops 3 give 0.5 and 1.5. A Speed of
        // 0 makes oneLoop infinite.
        this.oneLoop[0] = 1.0f / this.cache.Speed[0];
        this.animLength[0] = this.oneLoop[0] * this.cache.Loops[0];
        this.particleTime[0] = this.fTime[0] * this.cache.Speed[0];

        // 出現時、途中、消滅時の係数を求める
        if (this.fTime[0] < this.cache.AppearTime[1])
        {
            // 負の時は0
            float ratio = Math.max(
                    (this.fTime[0] - this.cache.AppearTime[0])
                            / (this.cache.AppearTime[1] - this.cache.AppearTime[0]), 0.0f);
            // Before AppearTime[1] the factor blends from AppearFactor to MiddleFactor; with
            // AppearTime (0, 0.2) and fTime 0.1 the ratio is 0.5. Negative ratios are cut to 0
            // here, and mix also clamps ratios above 1.
            MuMFloatMath.mix(this.cache.AppearFactor, this.cache.MiddleFactor, ratio, this.colorFactor);
        }
        else
        {
            // From AppearTime[1] on, the factor blends MiddleFactor toward DisappearFactor; before
            // DisappearTime[0] the clamped ratio is 0, so MiddleFactor holds, and DisappearTime
            // (0.8, 1.0) with fTime 0.9 gives 0.5.
            MuMFloatMath.mix(this.cache.MiddleFactor,
                    this.cache.DisappearFactor,
                    MuMFloatMath.clamp(
                            (this.fTime[0] - this.cache.DisappearTime[0])
                                    / (this.cache.DisappearTime[1] - this.cache.DisappearTime[0]),
                            0.0f, 1.0f),
                    this.colorFactor);
        }

        // 回転係数を求める
        MuMFloatMath.vec3(this.Rot[0], this.Rot[1], this.Rot[2], BasicTexAnimParticle.rotation);
        // Each axis scale is applied to one basis vector at the end of the matrix build.
        MuMFloatMath.vec3(this.cache.Scl, BasicTexAnimParticle.scale);
        // Rot holds per-axis angles in degrees for X, Y and Z; they are converted to radians
        // before sin and cos are taken.
        MuMFloatMath.multiply(
                BasicTexAnimParticle.rotation,
                BasicTexAnimParticle.M_PI_180,
                BasicTexAnimParticle.radianRot);
        MuMFloatMath.sin(BasicTexAnimParticle.radianRot, BasicTexAnimParticle.sinRot);
        MuMFloatMath.cos(BasicTexAnimParticle.radianRot, BasicTexAnimParticle.cosRot);
        // モデル回転行列を求める(XYZ)
        MuMFloatMath.vec3(1.0f, 0.0f, 0.0f, this.rotscl1);
        MuMFloatMath.vec3(0.0f, 1.0f, 0.0f, this.rotscl2);
        MuMFloatMath.vec3(0.0f, 0.0f, 1.0f, this.rotscl3);

        // Copies the vectors into the temporaries so that the vector the next step leaves alone
        // (temprs2 here) carries its current value forward.
        MuMFloatMath.vec3(this.rotscl1, BasicTexAnimParticle.temprs1);
        MuMFloatMath.vec3(this.rotscl2, BasicTexAnimParticle.temprs2);
        MuMFloatMath.vec3(this.rotscl3, BasicTexAnimParticle.temprs3);

        // Rotation about Y by Rot[1]: per component, the new first vector is r1 cosY - r3 sinY and
        // the new third is r1 sinY + r3 cosY. From the identity this gives (cosY, 0, -sinY) and
        // (sinY, 0, cosY), about (0, 0, -1) and (1, 0, 0) for 90 degrees.
        BasicTexAnimParticle.temprs1[0] = this.rotscl1[0] * BasicTexAnimParticle.cosRot[1]
                + this.rotscl3[0]
                * -BasicTexAnimParticle.sinRot[1];
        BasicTexAnimParticle.temprs3[0] = this.rotscl1[0] * BasicTexAnimParticle.sinRot[1]
                + this.rotscl3[0]
                * BasicTexAnimParticle.cosRot[1];

        BasicTexAnimParticle.temprs1[1] = this.rotscl1[1] * BasicTexAnimParticle.cosRot[1]
                + this.rotscl3[1]
                * -BasicTexAnimParticle.sinRot[1];
        BasicTexAnimParticle.temprs3[1] = this.rotscl1[1] * BasicTexAnimParticle.sinRot[1]
                + this.rotscl3[1]
                * BasicTexAnimParticle.cosRot[1];

        BasicTexAnimParticle.temprs1[2] = this.rotscl1[2] * BasicTexAnimParticle.cosRot[1]
                + this.rotscl3[2]
                * -BasicTexAnimParticle.sinRot[1];
        BasicTexAnimParticle.temprs3[2] = this.rotscl1[2] * BasicTexAnimParticle.sinRot[1]
                + this.rotscl3[2]
                * BasicTexAnimParticle.cosRot[1];

        // Writes the Y-rotated vectors back so the X step reads them from rotscl.
        MuMFloatMath.vec3(BasicTexAnimParticle.temprs1, this.rotscl1);
        MuMFloatMath.vec3(BasicTexAnimParticle.temprs2, this.rotscl2);
        MuMFloatMath.vec3(BasicTexAnimParticle.temprs3, this.rotscl3);

        // Rotation about X by Rot[0] mixes the second and third vectors: r2 = t2 cosX + t3 sinX
        // and r3 = -t2 sinX + t3 cosX, while rotscl1 keeps the value copied just above.
        this.rotscl2[0] = BasicTexAnimParticle.temprs2[0] * BasicTexAnimParticle.cosRot[0]
                + BasicTexAnimParticle.temprs3[0]
                * BasicTexAnimParticle.sinRot[0];
        this.rotscl3[0] = BasicTexAnimParticle.temprs2[0] * -BasicTexAnimParticle.sinRot[0]
                + BasicTexAnimParticle.temprs3[0]
                * BasicTexAnimParticle.cosRot[0];

        this.rotscl2[1] = BasicTexAnimParticle.temprs2[1] * BasicTexAnimParticle.cosRot[0]
                + BasicTexAnimParticle.temprs3[1]
                * BasicTexAnimParticle.sinRot[0];
        this.rotscl3[1] = BasicTexAnimParticle.temprs2[1] * -BasicTexAnimParticle.sinRot[0]
                + BasicTexAnimParticle.temprs3[1]
                * BasicTexAnimParticle.cosRot[0];

        this.rotscl2[2] = BasicTexAnimParticle.temprs2[2] * BasicTexAnimParticle.cosRot[0]
                + BasicTexAnimParticle.temprs3[2]
                * BasicTexAnimParticle.sinRot[0];
        this.rotscl3[2] = BasicTexAnimParticle.temprs2[2] * -BasicTexAnimParticle.sinRot[0]
                + BasicTexAnimParticle.temprs3[2]
                * BasicTexAnimParticle.cosRot[0];

        // Takes a second snapshot so the Z step reads the old rotscl values, and temprs3 keeps the
        // third vector unchanged.
        MuMFloatMath.vec3(this.rotscl1, BasicTexAnimParticle.temprs1);
        MuMFloatMath.vec3(this.rotscl2, BasicTexAnimParticle.temprs2);
        MuMFloatMath.vec3(this.rotscl3, BasicTexAnimParticle.temprs3);

        // Rotation about Z by Rot[2] mixes the first and second vectors: t1 = r1 cosZ + r2 sinZ
        // and t2 = -r1 sinZ + r2 cosZ. The full order is Y, then X, then Z.
        BasicTexAnimParticle.temprs1[0] = this.rotscl1[0] * BasicTexAnimParticle.cosRot[2]
                + this.rotscl2[0]
                * BasicTexAnimParticle.sinRot[2];
        BasicTexAnimParticle.temprs2[0] = this.rotscl1[0] * -BasicTexAnimParticle.sinRot[2]
                + this.rotscl2[0]
                * BasicTexAnimParticle.cosRot[2];

        BasicTexAnimParticle.temprs1[1] = this.rotscl1[1] * BasicTexAnimParticle.cosRot[2]
                + this.rotscl2[1]
                * BasicTexAnimParticle.sinRot[2];
        BasicTexAnimParticle.temprs2[1] = this.rotscl1[1] * -BasicTexAnimParticle.sinRot[2]
                + this.rotscl2[1]
                * BasicTexAnimParticle.cosRot[2];

        BasicTexAnimParticle.temprs1[2] = this.rotscl1[2] * BasicTexAnimParticle.cosRot[2]
                + this.rotscl2[2]
                * BasicTexAnimParticle.sinRot[2];
        BasicTexAnimParticle.temprs2[2] = this.rotscl1[2] * -BasicTexAnimParticle.sinRot[2]
                + this.rotscl2[2]
                * BasicTexAnimParticle.cosRot[2];

        // スケーリング込みの回転マトリックスを入力
        this.rotscl1[0] = BasicTexAnimParticle.temprs1[0] * BasicTexAnimParticle.scale[0];
        // Each vector is multiplied by its own axis scale, so rotscl1 gets scale[0], rotscl2
        // scale[1] and rotscl3 scale[2]; with no rotation and Scl (2, 1, 1), rotscl1 becomes (2,
        // 0, 0).
        this.rotscl2[0] = BasicTexAnimParticle.temprs2[0] * BasicTexAnimParticle.scale[1];
        this.rotscl3[0] = BasicTexAnimParticle.temprs3[0] * BasicTexAnimParticle.scale[2];

        this.rotscl1[1] = BasicTexAnimParticle.temprs1[1] * BasicTexAnimParticle.scale[0];
        this.rotscl2[1] = BasicTexAnimParticle.temprs2[1] * BasicTexAnimParticle.scale[1];
        this.rotscl3[1] = BasicTexAnimParticle.temprs3[1] * BasicTexAnimParticle.scale[2];

        this.rotscl1[2] = BasicTexAnimParticle.temprs1[2] * BasicTexAnimParticle.scale[0];
        this.rotscl2[2] = BasicTexAnimParticle.temprs2[2] * BasicTexAnimParticle.scale[1];
        this.rotscl3[2] = BasicTexAnimParticle.temprs3[2] * BasicTexAnimParticle.scale[2];

        // UV 関係
        this.texCnt[0] = (float) Math.floor(this.cache.TexAInfo[0]);
        // uvScale is the reciprocal of the whole number of texture cells: TexAInfo[0] = 4.7 gives
        // texCnt 4 and uvScale 0.25, and a value from 0 up to 1 gives texCnt 0 and an infinite
        // uvScale.
        this.uvScale[0] = 1.0f / this.texCnt[0];

        // パーティクルシステムの回転系
        BasicTexAnimParticle.systemRot[0] = BasicTexAnimParticle.M_PI_180
                * MuMFloatMath.mix(this.cache.StartSystemRot[0], this.cache.EndSystemRot[0], this.fTime[0]);
        // The system angle blends StartSystemRot to EndSystemRot by fTime, which mix clamps to [0,
        // 1], and is then converted to radians. Its sine and cosine replace Rot[0] and Rot[1] only
        // after the matrix is built, and Rot[2] keeps its copied angle.
        this.Rot[0] = (float) Math.sin(BasicTexAnimParticle.systemRot[0]);
        this.Rot[1] = (float) Math.cos(BasicTexAnimParticle.systemRot[0]);

    }

    @Override
    public void setColorFactor(float factor)
    {
        // Writes only when the uniform is bound and holds exactly one value; before onInit, or
        // with a longer array, the call does nothing.
        if (this.colorFactor != null && this.colorFactor.length == 1)
        {
            this.colorFactor[0] = factor;
        }
    }

    @Override
    public float getColorFactor()
    {
        // Uses the same guard as the setter and reports 0 when the single-value array is absent.
        return this.colorFactor != null && this.colorFactor.length == 1 ? this.colorFactor[0] : 0;
    }

}
