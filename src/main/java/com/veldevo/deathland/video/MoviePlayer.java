/*
 * Contract for playing a movie, plus relative paths of the bundled movie files.
 */
package com.veldevo.deathland.video;

public interface MoviePlayer {
    void play(boolean skipOnTouch);

    String DELETE_SPIRIT = "movie/3_tsukigami_0730.mp4";
    String FUSION = "movie/4_gousei_0730.mp4";
    String NM_GACHA = "movie/1_gacha_0722_sound.mp4";
    String PM_GACHA = "movie/2_premium_0722_sound.mp4";
}
