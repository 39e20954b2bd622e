/*
 * Orders line-numbered nodes by ascending line number; equal lines compare as 0, so a stable sort
 * keeps their order.
 */
package com.veldevo.nks.language.parser;

import com.veldevo.utils.goldmodified.LinedNode;

import java.util.Comparator;

public class LineNumberComparator implements Comparator<LinedNode> {

	@Override
	public int compare(LinedNode o1, LinedNode o2) {
		return o1.getLineNumber() < o2.getLineNumber() ? -1 :
				o1.getLineNumber() > o2.getLineNumber() ? 1 :
						0;
	}

}
