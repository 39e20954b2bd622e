/*
 * Keeps the active drops and updates and draws them in insertion order. Drops added while update
 * iterates are staged in add and join drops at the start of the next update. Removals are also
 * collected and applied after the loop, so the list is never modified while it is being iterated.
 */
package com.veldevo.deathland.area.drop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DropManager {
	private final LinkedList<Drop> drops = new LinkedList<>();
	private final List<Drop> add = new ArrayList<>();
	private final List<Drop> remove = new ArrayList<>();

	public void add(Drop newDrop) {
		newDrop.load();
		add.add(newDrop);
	}

	/**
	 * Searches pending drops first, then active ones, and returns the first match or null.
	 */
	public synchronized Drop getDrop(long mmoId) {
		for (Drop drop : add) {
			if (drop.getMmoId() == mmoId) {
				return drop;
			}
		}

		for (Drop drop : drops) {
			if (drop.getMmoId() == mmoId) {
				return drop;
			}
		}

		return null;
	}

	public synchronized void update() {
		if (add.size() > 0) {
			drops.addAll(add);
			add.clear();
		}

		if (drops.size() > 0) {
			for (Drop drop : drops) {
				drop.update();
				if (drop.isDone()) {
					drop.unload();
					remove.add(drop);
				}
			}

			if (remove.size() > 0) {
				drops.removeAll(remove);
				remove.clear();
			}
		}
	}

	public void draw() {
		if (drops.size() > 0) {
			for (Drop drop : drops) {
				drop.draw();
			}
		}
	}
}
