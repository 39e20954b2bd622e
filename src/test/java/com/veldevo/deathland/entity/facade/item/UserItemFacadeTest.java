package com.veldevo.deathland.entity.facade.item;

import static org.junit.Assert.assertEquals;

import com.veldevo.deathland.entity.entity.item.UserItem;

import org.junit.Test;

public class UserItemFacadeTest {

	/**
	 * The area login's item records (UIVBuilder: removeAll, then each item added, on the network thread) may come
	 * while the player character's view reads the items on the area-transition thread: the read goes on over the
	 * items it began with instead of failing, and the new items are there afterwards.
	 */
	@Test(timeout = 20000)
	public void itemsChangeWhileTheyAreRead() {
		final UserItemFacade facade = UserItemFacade.get();
		facade.removeAll();
		facade.addItem(new UserItem());
		facade.addItem(new UserItem());
		int read = 0;
		for (UserItem item : facade.findAll()) {
			read++;
			facade.removeAll();
			facade.addItem(new UserItem());
			facade.addItem(new UserItem());
			facade.addItem(new UserItem());
		}
		assertEquals(2, read);
		assertEquals(3, facade.findAll().size());
		facade.removeAll();
	}
}
