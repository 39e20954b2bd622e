package com.veldevo.deathland.character.animation;

/**
 *
 * animation damage types
 *
 */

public enum ANIM_DAMAGE_TYPE {
    DM_DAMAGE,
    DM_DIE;
}
