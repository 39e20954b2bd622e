package com.veldevo.deathland.character.animation;

public enum SkillCastState {
    SK_CASTTIME,

    SK_CAST,

    SK_POSTCAST;

    /**
     * compare first with second, returns true if they are equal and false if not
     *
     * @param castState
     * @return
     */
    public boolean compare(SkillCastState castState) {
        // Identity check, the same as ==; a null argument gives false.
        return this == castState;
    }
}
