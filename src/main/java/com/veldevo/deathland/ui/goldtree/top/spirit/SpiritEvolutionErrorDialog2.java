package com.veldevo.deathland.ui.goldtree.top.spirit;

/**
 * 進化素材(または金額)が足りないときに、コインでの購入を勧めるダイアログ
 *
 * Behaves like SpiritEvolutionErrorDialog1; only its layout differs.
 */
public class SpiritEvolutionErrorDialog2 extends SpiritEvolutionErrorDialog1 {
}
