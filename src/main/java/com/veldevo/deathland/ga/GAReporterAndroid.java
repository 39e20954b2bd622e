/*
 * Turns game analytics events into calls on the Analytics class, but only in Google Play builds.
 * tracking(type) forwards to tracking(type, value) with value 0. tracking(type, value) picks a
 * branch by comparing the type against GAReporterType constants. What value means depends on the
 * type: a tutorial step, a hunter level, a quest id or a capsule number. Coin purchases ignore
 * value and report a fixed product and JPY price, while every event is sent with a count of 1.
 * Inputs without a matching branch send nothing, and no state is kept between calls.
 */
package com.veldevo.deathland.ga;

import com.veldevo.deathland.build.BuildManager;
import com.metaps.analytics.Analytics;

public class GAReporterAndroid implements GAReporter
{
	/**
	 * Delegates with value 0, so CONVERSION_TUTORIAL reports step0 and CONVERSION_REACHING_LV
	 * reports action h_level0.
	 */
	public void tracking( Enum<GAReporterType> t_type )
	{
		tracking( t_type, 0 );
	}


	public void tracking( Enum<GAReporterType> t_type, long value )
	{
		// The build check runs on every call, before the type is looked at, so non-Google Play
		// builds never report anything.
		if( BuildManager.get().isGooglePlay() == false  )
		{
			return;
		}


		// Enum constants are singletons, so comparing them with == is reliable here.
		if( t_type == GAReporterType.CONVERSION_TUTORIAL )
		{
			String category		= "tutorial";

			// Only values 0, 1 and 2 produce an event; any other step value falls through without
			// a report.
			if( value == 0 )
			{
				String action	= "step0";
				// Each step goes out as category tutorial with count 1; for example, value 2
				// yields action step2.
				Analytics.trackEvent(category, action, 1 );

			}
			else if( value == 1 )
			{
				String action	= "step1";
				Analytics.trackEvent(category, action, 1 );
			}
			else if( value == 2 )
			{
				String action	= "step2";
				Analytics.trackEvent(category, action, 1 );
			}
		}
		else if( t_type == GAReporterType.CONVERSION_BUY_COIN_100 )
		{
			// Each coin pack reports its coin count as the product string, with a fixed JPY price,
			// and ignores value; for example, CONVERSION_BUY_COIN_100 sends product "100" at
			// 120.0.
			String product  = "100";
			double price   	= 120.0;

			Analytics.trackPurchase(product, price, "JPY");
		}
		else if( t_type == GAReporterType.CONVERSION_BUY_COIN_1000 )
		{
			String product  = "1000";
			double price   	= 960.0;

			Analytics.trackPurchase(product, price, "JPY");
		}
		else if( t_type == GAReporterType.CONVERSION_BUY_COIN_2500 )
		{
			String product  = "2500";
			double price   	= 2300.0;

			Analytics.trackPurchase(product, price, "JPY");
		}
		else if( t_type == GAReporterType.CONVERSION_BUY_COIN_5000 )
		{
			String product  = "5000";
			double price   	= 4200.0;

			Analytics.trackPurchase(product, price, "JPY");
		}
		else if( t_type == GAReporterType.CONVERSION_BUY_COIN_10000 )
		{
			String product  = "10000";
			double price   	= 7800.0;

			Analytics.trackPurchase(product, price, "JPY");
		}
		else if( t_type == GAReporterType.CONVERSION_REACHING_LV )
		{
			String category		= "hunter";
			// The level is appended to the action name, so value 15 gives action h_level15 under
			// category hunter; any value is sent, including 0 or a negative number.
			String action = "h_level"+value;

			Analytics.trackEvent(category, action, 1 );
		}
		else if( t_type == GAReporterType.CONVERSION_QUEST_CLEAR )
		{
			// Only the quest ids listed in this chain are reported. Each maps to action repeatN,
			// where N is its position in the chain. The actions are grouped ten to a category
			// (repeat1-10, repeat11-20, repeat21-30), and the last category, repeat31-40, only
			// reaches repeat37. Any other id sends nothing.
			if( value == 270100010600L )
			{
				String category		= "repeat1-10";
				String action = "repeat1";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270200010500L )
			{
				String category		= "repeat1-10";
				String action = "repeat2";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270300010500L )
			{
				String category		= "repeat1-10";
				String action = "repeat3";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270400010500L )
			{
				String category		= "repeat1-10";
				String action = "repeat4";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270500010500L )
			{
				String category		= "repeat1-10";
				String action = "repeat5";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270600010600L )
			{
				String category		= "repeat1-10";
				String action = "repeat6";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270700010600L )
			{
				String category		= "repeat1-10";
				String action = "repeat7";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270800010600L )
			{
				String category		= "repeat1-10";
				String action = "repeat8";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 270900010700L )
			{
				String category		= "repeat1-10";
				String action = "repeat9";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271000010900L )
			{
				String category		= "repeat1-10";
				String action = "repeat10";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271100010700L )
			{
				// Each id is matched exactly, so the branch order does not change results as long
				// as every id stays unique; from the eleventh id on, the category becomes
				// repeat11-20.
				String category		= "repeat11-20";
				String action = "repeat11";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271200011000L )
			{
				String category		= "repeat11-20";
				String action = "repeat12";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271300010700L )
			{
				String category		= "repeat11-20";
				String action = "repeat13";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271400010600L )
			{
				String category		= "repeat11-20";
				String action = "repeat14";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271500010600L )
			{
				String category		= "repeat11-20";
				String action = "repeat15";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271600010700L )
			{
				String category		= "repeat11-20";
				String action = "repeat16";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271700010700L )
			{
				String category		= "repeat11-20";
				String action = "repeat17";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271801010600L )
			{
				String category		= "repeat11-20";
				String action = "repeat18";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 271900010700L )
			{
				String category		= "repeat11-20";
				String action = "repeat19";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272001010900L )
			{
				String category		= "repeat11-20";
				String action = "repeat20";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272100010800L )
			{
				String category		= "repeat21-30";
				String action = "repeat21";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272200010700L )
			{
				String category		= "repeat21-30";
				String action = "repeat22";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272300010600L )
			{
				String category		= "repeat21-30";
				String action = "repeat23";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272400010700L )
			{
				String category		= "repeat21-30";
				String action = "repeat24";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272500010600L )
			{
				String category		= "repeat21-30";
				String action = "repeat25";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272600010500L )
			{
				String category		= "repeat21-30";
				String action = "repeat26";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272700010500L )
			{
				String category		= "repeat21-30";
				String action = "repeat27";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272800010500L )
			{
				String category		= "repeat21-30";
				String action = "repeat28";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 272900010500L )
			{
				String category		= "repeat21-30";
				String action = "repeat29";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273000010600L )
			{
				String category		= "repeat21-30";
				String action = "repeat30";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273100010500L )
			{
				// repeat31 through repeat37 all share the category repeat31-40.
				String category		= "repeat31-40";
				String action = "repeat31";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273200010600L )
			{
				String category		= "repeat31-40";
				String action = "repeat32";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273300010500L )
			{
				String category		= "repeat31-40";
				String action = "repeat33";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273400010500L )
			{
				String category		= "repeat31-40";
				String action = "repeat34";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273500010600L )
			{
				String category		= "repeat31-40";
				String action = "repeat35";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273600010500L )
			{
				String category		= "repeat31-40";
				String action = "repeat36";

				Analytics.trackEvent(category, action, 1 );
			}
			else  if( value == 273700010500L )
			{
				String category		= "repeat31-40";
				String action = "repeat37";

				Analytics.trackEvent(category, action, 1 );
			}
		}
		else if( t_type == GAReporterType.CONVERSION_PURCHASE_ITEM )
		{
			String category = "buy_item";
			// Concatenation runs left to right and starts from a String, so the long is appended
			// as text; value 3 gives action capsule-3 under category buy_item.
			String action = "capsule"+"-"+value;

			Analytics.trackEvent(category, action, 1 );
		}
	}


	public void sendConversion()
	{
	}
}
