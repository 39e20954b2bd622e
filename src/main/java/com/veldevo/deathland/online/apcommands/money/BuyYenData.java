/*
 * Holds one coin and yen pair, created by GetYenListAPCommand from each listed entry and
 * changeable through its setters.
 */
package com.veldevo.deathland.online.apcommands.money;

public class BuyYenData {
	private int coin;

	private int yen;

	/**
	 * コンストラクタ.
	 * @param coin コイン
	 * @param yen  円
	 */
	public BuyYenData(int coin, int yen) {
		this.coin = coin;
		this.yen = yen;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getYen() {
		return yen;
	}

	public void setYen(int yen) {
		this.yen = yen;
	}
}
