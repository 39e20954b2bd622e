/*
 * Names the two carry slots, A and B, at ordinals 0 and 1.
 */
package com.veldevo.deathland.entity.enumerations;

public enum PoachSlot {
	// 所持枠AのID
	SLOT_A,
	// 所持枠BのID
	SLOT_B,
}
