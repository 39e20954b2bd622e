/*
 * Phases a Jingle moves through, in order: FADE_OUT, PLAY, FADE_IN, END.
 */
package com.veldevo.deathland.audio.jingle;

enum JINGLE_STATE {
	FADE_OUT,
	PLAY,
	FADE_IN,
	END,
}
