/*
 * Java handle for a collision polygon held by the native GL20Wrap layer. Every method forwards to
 * GL20Wrap under a generated name, and unload drops the native object.
 */
package com.veldevo.mmoframework.area;

import com.veldevo.mmoframework.gl3d.GL20Wrap;
import com.veldevo.utils.Vector3F;

public class CollisionPolygon {
    private String name;

    /**
     * Shared counter that gives each instance a distinct name, such as colPol0, then colPol1.
     */
    private static int nativeID = 0;


    public CollisionPolygon(String src) {
        name = "colPol" + nativeID++;
        GL20Wrap.createCollisionPolygon(name, src);
    }

    public void setVertexes(long time, float fs[]) {
        GL20Wrap.addCollisionPolygonVertexes(name, time, fs);
    }

    public void setVertexesEnabled(long time, boolean enable) {
        GL20Wrap.setCollisionPolygonVertexesEnabled(name, time, enable);
    }

    public boolean getVertexesEnabled(long time) {
        return GL20Wrap.getCollisionPolygonVertexesEnabled(name, time);
    }

    /**
     * Passes both points to the native judge, which writes any adjusted position into out.
     */
    public boolean judgeAndAdjust(float x1, float y1, float z1, float x2, float y2, float z2,
        Vector3F out) {
        return GL20Wrap.collisionPolygonJudgeAndAdjust(name, x1, y1, z1, x2, y2, z2, out);
    }

    public void unload() {
        GL20Wrap.unloadCollisionPolygon(name);
    }
}
