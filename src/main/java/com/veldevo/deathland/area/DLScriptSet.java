/*
 * A script set tagged with three resource ids, so callers can use idsEqual to test whether it was
 * built from the same resources.
 */
package com.veldevo.deathland.area;

import com.veldevo.nks.engine.NKScriptSet;

public class DLScriptSet extends NKScriptSet
{
	private long nkoResourceId;
	private long nkeResourceId;
	private long nktResourceId;

	public void setIds( long nkoResourceId, long nkeResourceId, long nktResourceId )
	{
		this.nkoResourceId = nkoResourceId;
		this.nkeResourceId = nkeResourceId;
		this.nktResourceId = nktResourceId;
	}

	public boolean idsEqual( long nkoResourceId, long nkeResourceId, long nktResourceId )
	{
		// All three ids must match. Before setIds is called, each id is 0.
		return this.nkoResourceId == nkoResourceId && this.nkeResourceId == nkeResourceId
				&& this.nktResourceId == nktResourceId;
	}
}
