/*
 * Pairs an intro sound with the loop played after it, and keeps the hash of the intro's name for
 * BGMManagerAndroid to match requests against.
 */
package com.veldevo.deathland.audio;

enum BGMWithIntro {
	PRAYER_PLACE_B(SoundEffects.BGM_PRAYER_PLACE_INTRO_B, SoundEffects.BGM_PRAYER_PLACE_LOOP_B),
	;

	SoundEffects intro;
	SoundEffects loop;
	
	int hashCode;

	BGMWithIntro(SoundEffects intro, SoundEffects loop) {
		this.intro = intro;
		this.loop = loop;
		this.hashCode = intro.getName().hashCode();
	}
}
