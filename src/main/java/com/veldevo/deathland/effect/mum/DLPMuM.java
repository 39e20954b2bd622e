/*
 * Extends the engine's PMuM base with a single color-factor getter and setter that every concrete
 * effect must implement.
 */
package com.veldevo.deathland.effect.mum;

import com.veldevo.mum.engine.PMuM;

public abstract class DLPMuM extends PMuM
{

    protected DLPMuM(String[] staticUniformNames, String[] dynamicUniformNames)
    {
        super(staticUniformNames, dynamicUniformNames);
    }

    public abstract void setColorFactor(float factor);

    public abstract float getColorFactor();

}
