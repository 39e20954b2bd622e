/*
 * Keeps the active combo counters, updates and draws them in insertion order, and drops finished
 * ones after each update.
 */
package com.veldevo.deathland.area.comboring;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ComboCounterDisplayer
{
	private LinkedList<ComboCounter> counters = new LinkedList<>();
	private List<ComboCounter> remove = new ArrayList<>();
	
	/**
	 * Marks the newest earlier counter with the same target and combo ID for removal at the next
	 * update, then appends the new one.
	 */
	public void add(ComboCounter newCounter)
	{
		ListIterator<ComboCounter> it = counters.listIterator(counters.size());
		while(it.hasPrevious())
		{
			ComboCounter counter = it.previous();
			if(counter.getTargetID() == newCounter.getTargetID()
			&& counter.getComboID() == newCounter.getComboID())
			{
				remove.add(counter);
				break;
			}
		}
		
		counters.add(newCounter);
	}
	
	public void update()
	{
		for(ComboCounter counter : counters)
		{
			counter.update();
			if(counter.isDone())
			{
				remove.add(counter);
			}
		}
		
		// Removal waits until after the loop, since the list cannot change while it is being
		// iterated.
		counters.removeAll(remove);
		remove.clear();
	}
	
	public void draw()
	{
		for(ComboCounter counter : counters)
		{
			counter.draw();
		}
	}
}
