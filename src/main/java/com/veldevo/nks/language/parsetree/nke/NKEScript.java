package com.veldevo.nks.language.parsetree.nke;

import com.veldevo.nks.language.parsetree.NKNode;
import com.veldevo.nks.language.visitor.NKVisitor;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The events of an .nke script, keyed by event name.
 */
public class NKEScript implements NKNode {

	private static final long serialVersionUID = 2243707651986217346L;

	HashMap<String, Event> events;

	public NKEScript(HashMap<String, Event> events) {
		this.events = events;
	}

	public HashMap<String, Event> getEventList() {
		return events;
	}

	@Override
	public void accept(NKVisitor visitor) {
		visitor.visit(this);
	}

	public void setExternal() {
		for (Event event : events.values()) {
			event.setExternal(true);
		}
	}

	/**
	 * Removes only events flagged by setExternal.
	 */
	public void clearExternalEvents() {
		Iterator<Event> it = events.values().iterator();
		while (it.hasNext()) {
			if (it.next().isExternal()) {
				it.remove();
			}
		}
	}

	/**
	 * Adds the same event objects, not copies; an event of the same name is replaced.
	 */
	public void addExternalEvents(NKEScript evNkeScript) {
		events.putAll(evNkeScript.events);
	}

}
