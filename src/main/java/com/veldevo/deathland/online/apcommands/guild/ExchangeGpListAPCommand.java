/*
 * Fetches a list of rate pairs, each a long and an int, for the current character. The reply data
 * after "&" holds entries separated by "$", each in the form "long,int". parseResponse appends
 * them to rateList, which callers read or replace through the accessor pair.
 */
package com.veldevo.deathland.online.apcommands.guild;

import com.veldevo.deathland.online.apcommands.DeathlandWaitingAPCommand;
import com.veldevo.mmoframework.user.User;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGpListAPCommand extends DeathlandWaitingAPCommand
{
	private static final String COMMAND = "UPGU#EXGPL#";
	private static final String RESPONSE_HEAD = COMMAND;
	private List<Pair<Long, Integer>> rateList = new ArrayList<>();

	public ExchangeGpListAPCommand()
	{
		super();

		String totalCommand = COMMAND;
		totalCommand += User.getLocalUser().getMmoPlayerID();
		totalCommand += ",";
		totalCommand += User.getLocalUser().getPlayingCharacter().getCharacterId();

		this.init(totalCommand, RESPONSE_HEAD);
	}

	@Override
	protected boolean parseResponse(String response)
	{
		boolean result = false;
		response = response.substring(RESPONSE_HEAD.length());
		String[] commandResults = response.split("&");
		int errorCode = Integer.parseInt(commandResults[0]);
		this.setErrorCode(errorCode);

		if (errorCode == 0)
		{
			if(commandResults.length >= 2)
			{
				String[] datas = commandResults[1].split("\\$");
				for( int i=0,len=datas.length; i<len; ++i ) {
					String[] dataText = datas[i].split(",");
					if( dataText.length >= 2 ) {
						// Entries with fewer than two values are dropped, so "100,5$200,9" adds
						// (100,5) and (200,9).
						rateList.add( new Pair((Long)Long.parseLong( dataText[0] ), (Integer)Integer.parseInt( dataText[1] )) );
					}
				}
			}
			else
			{
				// A successful reply with no data part empties the list and still counts as
				// success.
				rateList.clear();
			}
			result = true;
		}

		return result;
	}

	public List<Pair<Long, Integer>> getRateList() {
		return rateList;
	}

	public void setRateList(List<Pair<Long, Integer>> rateList) {
		this.rateList = rateList;
	}
}
