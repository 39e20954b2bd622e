/*
 * Binary search by decimal prefix over a sorted ID list, plus the polynomial string hash of
 * String.hashCode over any substring.
 */
package com.veldevo.utils;

/** アルゴリズム集 **/
public class Algorythms
{
	/** 二分探索を行う。引数のsearchheadで与えられた文字列が先頭から始まる要素を返す。 */
	public static int binarySearch(long referenceID, String searchHead, Long[] sortedIdList, int start, int end)
	{
		// Steers by referenceID and returns the first pivot it visits whose digits start with
		// searchHead, or -1 once one element is left; for [100, 205, 310], 0..3, head "20", pivot
		// 1 matches.
		int pivot = start + (end - start) / 2;
		long pivotId = sortedIdList[pivot];
		if(!("" + pivotId).startsWith(searchHead))
		{
			if(start == end - 1)
			{
				pivot = -1;
			}
			else if(referenceID < pivotId)
			{
				pivot = binarySearch(referenceID, searchHead, sortedIdList, start, pivot);
			}
			else
			{
				pivot = binarySearch(referenceID, searchHead, sortedIdList, pivot, end);
			}
		}
		return pivot;
	}

	/**
	 * 文字列のハッシングアルゴリズム。 Javaのhashcodeと同じアルゴリズムで行なっている。
	 */
	public static int hashCode(String string, int offset, int length)
	{
		int hashCode = 0;
		int limit = offset + length;
		for(int i = offset; i < limit; i++)
		{
			// Overflow wraps as in int arithmetic; "ab" gives 97*31+98 = 3105.
			hashCode = hashCode * 31 + string.charAt(i);
		}
		return hashCode;
	}

	public static int hashCode(String string)
	{
		return hashCode(string, 0, string.length());
	}
}
