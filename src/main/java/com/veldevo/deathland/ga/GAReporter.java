package com.veldevo.deathland.ga;

public interface GAReporter
{
	/**
	 * Event kinds for tracking; what the value argument means depends on the kind.
	 */
	public enum GAReporterType
	{
		CONVERSION_TUTORIAL,						//チュートリアル.
		CONVERSION_BUY_COIN_100,					//コイン 100 購入.
		CONVERSION_BUY_COIN_1000,					//コイン 1000 購入.
		CONVERSION_BUY_COIN_2500,					//コイン 2500 購入.
		CONVERSION_BUY_COIN_5000,					//コイン 5000 購入.
		CONVERSION_BUY_COIN_10000,					//コイン 10000 購入.
		CONVERSION_REACHING_LV,						//ハンターレベル到達.
		CONVERSION_QUEST_CLEAR,						//クエストいずれか達成.
		CONVERSION_PURCHASE_ITEM,					//アイテム購入.
		CONVERSION_EXCHANGE_ITEM,					//アイテム変換.
	}

	/**
	 * In GAReporterAndroid this form reports with value 0.
	 */
	public void tracking( Enum<GAReporterType> t_type );
	public void tracking( Enum<GAReporterType> t_type, long value );
	public void sendConversion();
}
