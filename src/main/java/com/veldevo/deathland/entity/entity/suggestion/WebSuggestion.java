/*
 * Mutable bean for one web suggestion entry: a URL plus integer codes for display condition,
 * enabled state, billing, a level window, coin amounts and a daily limit. Every getter and setter
 * copies the value straight through. There are no range checks, and no defaults beyond Java's zero
 * and null. Only getId, setId and getSerialVersionUID come from Entity; the rest is specific to
 * this type.
 */
package com.veldevo.deathland.entity.entity.suggestion;

import com.veldevo.deathland.entity.entity.Entity;

public class WebSuggestion implements Entity{

	private static final long serialVersionUID = 149965772272562707L;

	private long id;
	private String url;
	private int display_condition;// 表示条件
	private int enabled;//有効・無効  0:無効, 1:有効
	private int billing;//課金処理  0:なし, 1:あり
	/**
	 * The order is max then min, the reverse of the level_min/level_max naming in Suggestion.
	 */
	private int max_level;//表示レベルMAX
	private int min_level;//表示レベルMIN
	private int coin;//獲得ソルコイン
	/**
	 * Stored apart from coin; this class never combines the two or counts grants.
	 */
	private int ascending_search_coin;//2つ目以降のコイン量
	private int count_limit;//上限回数：何回まで獲得できるか(1日)
	private int once_daily;//1日1回のみ＆逐次開放
	@Override
	public long getId() {
		return id;
	}
	@Override
	public void setId(long id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getDisplay_condition() {
		return display_condition;
	}
	public void setDisplay_condition(int display_condition) {
		this.display_condition = display_condition;
	}
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public int getBilling() {
		return billing;
	}
	public void setBilling(int billing) {
		this.billing = billing;
	}
	public int getMax_level() {
		return max_level;
	}
	public void setMax_level(int max_level) {
		this.max_level = max_level;
	}
	public int getMin_level() {
		return min_level;
	}
	public void setMin_level(int min_level) {
		this.min_level = min_level;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public int getAscending_search_coin() {
		return ascending_search_coin;
	}
	public void setAscending_search_coin(int ascending_search_coin) {
		this.ascending_search_coin = ascending_search_coin;
	}
	public int getCount_limit() {
		return count_limit;
	}
	public void setCount_limit(int count_limit) {
		this.count_limit = count_limit;
	}
	public int getOnce_daily() {
		return once_daily;
	}
	public void setOnce_daily(int once_daily) {
		this.once_daily = once_daily;
	}
	@Override
	public long getSerialVersionUID() {
		return serialVersionUID;
	}

}
