package com.veldevo.deathland;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GLHandlerTest {

	/** A task that posts another runs once; the one it posted runs at the next dispatch, once. */
	@Test
	public void taskPostedByATaskRunsOnceAtTheNextDispatch() {
		final GLHandler handler = new GLHandler();
		final List<String> ran = new ArrayList<String>();
		handler.postRunnable(new Runnable() {
			public void run() {
				ran.add("first");
				handler.postRunnable(new Runnable() {
					public void run() {
						ran.add("second");
					}
				});
			}
		});
		handler.dispatchPosts();
		assertEquals("[first]", ran.toString());
		handler.dispatchPosts();
		assertEquals("[first, second]", ran.toString());
		handler.dispatchPosts();
		assertEquals("[first, second]", ran.toString());
	}
}
