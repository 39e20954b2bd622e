/*
 * Draws a full-screen colour overlay with the fader shader through a single shared instance. set
 * stores red, green, blue and alpha in four pairs, and draw passes their list to the shader,
 * skipping the draw while alpha is zero or below.
 */
package com.veldevo.mmoframework.gl3d.sprite;

import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class Fader {
    private static final String faderShader = ShaderManager.getShaderName("fader","fader");

    private static final Fader instance = new Fader();

    /**
     * The list holds the same Pair objects that set changes, so draw sees new values without
     * rebuilding the list.
     */
    List<Pair<Integer,Float>> uniforms = new ArrayList<Pair<Integer,Float>>();

    /**
     * The first value in each pair tells the shader which value it carries: 0 is alpha and 1 to 3
     * are red, green and blue. Alpha starts at 0, so nothing is drawn until set raises it.
     */
    private Pair<Integer,Float> a = new Pair<Integer,Float>(0,0f);
    private Pair<Integer,Float> r = new Pair<Integer,Float>(1,1f);
    private Pair<Integer,Float> g = new Pair<Integer,Float>(2,1f);
    private Pair<Integer,Float> b = new Pair<Integer,Float>(3,1f);
    private Fader(){
        uniforms.add(a);
        uniforms.add(r);
        uniforms.add(g);
        uniforms.add(b);
    }

    public static Fader get(){
        return instance;
    }

    public void draw(){
        if( a.getSecond() <= 0 ){
            return;
        }
        // Covers the whole virtual screen at z -1000000.
        SpriteBatch.get().drawRect(faderShader, 0,0,-1000000, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(),uniforms);
    }
    public void set(float r, float g, float b, float a){
        this.r.setSecond(r);
        this.g.setSecond(g);
        this.b.setSecond(b);
        this.a.setSecond(a);
    }
}
