/*
 * Holds the three or four long values of one purchase entry, in order, and renders them as a
 * comma-separated string for UpdateReceiptAPCommand.
 */
package com.veldevo.deathland.online.apcommands;

import java.util.ArrayList;
import java.util.List;

public class UpdateReceiptStoreData {

	private List<Long>	params	= new ArrayList<Long>();

	public UpdateReceiptStoreData(long itemId, long hard, long payment) {
		params.clear();
		params.add(itemId);
		params.add(hard);
		params.add(payment);
	}

	public UpdateReceiptStoreData(long itemId, long hard, long payment, long paySvnNum) {
		params.clear();
		params.add(itemId);
		params.add(hard);
		params.add(payment);
		params.add(paySvnNum);
	}

	public String getParamsToString() {
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			stringBuilder.append(params.get(i));
			if (i != params.size() - 1) {
				stringBuilder.append(",");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * An index past the end yields 0 instead of throwing, so callers can read the optional fourth
	 * value from a three-value entry.
	 */
	public long getParam(int index) {
		return params.size() > index ? params.get(index) : 0L;
	}

}
