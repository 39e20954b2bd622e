/*
 * Checks that LongSparseArray keeps its keys sorted whatever mix of put and append built it, that
 * put on an existing key replaces its value, and that a clone changes apart from its source.
 */
package com.veldevo.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LongSparseArrayTest {

	@Test
	public void keepsKeyOrderThroughPutAppendAndRemove() {
		LongSparseArray<String> a = new LongSparseArray<String>(2);
		a.put(30L, "c");
		a.put(10L, "a");
		// Appending 20 after keys 10 and 30 is out of order, so this checks that append still
		// places it in sorted position.
		a.append(20L, "b");
		a.append(40L, "d");
		a.put(10L, "A");
		a.remove(30L);
		a.delete(99L);

		// Traced: keys 30, 10, 20, 40, then 10 replaced, then 30 removed, leaving 10, 20, 40.
		// Deleting the absent 99 changes nothing.
		assertEquals(3, a.size());
		assertEquals(10L, a.keyAt(0));
		assertEquals("A", a.valueAt(0));
		assertEquals(20L, a.keyAt(1));
		assertEquals(40L, a.keyAt(2));
		assertEquals("d", a.get(40L));
		assertNull(a.get(30L));
	}

	@Test
	public void cloneIsIndependent() {
		LongSparseArray<Integer> a = new LongSparseArray<Integer>();
		a.put(1L, 1);
		LongSparseArray<Integer> copy = a.clone();
		copy.remove(1L);
		copy.put(2L, 2);
		// Changing the source after cloning must leave the copy's single key 2 untouched.
		a.setValueAt(0, 5);

		assertEquals(1, a.size());
		assertEquals(Integer.valueOf(5), a.get(1L));
		assertEquals(1, copy.size());
		assertEquals(2L, copy.keyAt(0));
	}
}
