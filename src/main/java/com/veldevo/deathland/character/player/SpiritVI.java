/*
 * Draws a spirit's skill font effect over its parent character, skipping drawing while the view is
 * hidden or the name-scale check fails; each frame the effect is moved to a screen point projected
 * from just above the parent's position. Callers reach the effect through getSkillFontEffect.
 */
package com.veldevo.deathland.character.player;

import com.veldevo.deathland.effect.SkillFontEffect;
import com.veldevo.mmoframework.character.CharVIName;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.utils.Pair;
import com.veldevo.utils.Vector3F;

import java.util.ArrayList;
import java.util.List;

/**
 * 精霊のVIクラスです。
 */
public class SpiritVI extends CharVIName {

    private SkillFontEffect skillFontEffect = new SkillFontEffect();

    private Pair<Integer, Float> r = new Pair<>(0, 1.0f);
    private Pair<Integer, Float> g = new Pair<>(1, 1.0f);
    private Pair<Integer, Float> b = new Pair<>(2, 1.0f);
    private Pair<Integer, Float> a = new Pair<>(3, 1.0f);
    private List<Pair<Integer, Float>> uniforms = new ArrayList<>();

    public SpiritVI(CharacterView parentView) {
        super(parentView);
        this.uniforms.add(r);
        this.uniforms.add(g);
        this.uniforms.add(b);
        this.uniforms.add(a);
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void draw() {
        // Both checks must pass before any projection, so a hidden spirit, or one failing the
        // name-scale check, draws nothing.
        if (!getVisible()) return;
        if (!isDrawNameScale()) return;

        float[] srcPos = new float[3];
        Vector3F parentPos = getParentView().getPosition();
        // The point 2.1 units above the parent on Y is projected into srcPos, and those x, y and
        // depth values place the effect.
        GL20Wrap.project3DPointToScreenCoordinates(parentPos.getX(), parentPos.getY() + 2.1f, parentPos.getZ(), srcPos);
        skillFontEffect.setDrawPosition(srcPos[0], srcPos[1], srcPos[2]);
        skillFontEffect.draw();

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public void setNameDisplay(String name) {
        // Passes -1 as the color, the same value StandardCharVI's DEFAULT type carries.
        setNameDisplay(name, -1);
    }

    public SkillFontEffect getSkillFontEffect() {
        return skillFontEffect;
    }
}
