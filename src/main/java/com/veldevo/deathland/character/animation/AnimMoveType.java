package com.veldevo.deathland.character.animation;

/**
 * Animation move type.
 *
 */

public enum AnimMoveType {
    MV_STAND,
    MV_WALK,
    MV_RUN;
}
