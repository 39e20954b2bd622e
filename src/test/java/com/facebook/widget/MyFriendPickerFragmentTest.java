/*
 * Loads three invitable friends into LocalGraph and filters one out by id. It then checks that the
 * multi-select picker lists the rest sorted by name, that clicks toggle the selection, and that
 * Done hands back the picker with what stays selected.
 */
package com.facebook.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.LocalGraph;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFriendPickerFragmentTest
{
	@After
	public void tearDown()
	{
		// LocalGraph.get() returns one shared graph, so the friends are cleared to keep them out
		// of other tests.
		LocalGraph.get().clear();
	}

	@Test
	public void invitableFriendsPassingTheFilterArePickedAndReturnedOnDone()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Logs in with the user_friends read permission before any friends are loaded.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends"));
		LocalGraph.get().addFriend("11", "Carol", "female", false);
		LocalGraph.get().addFriend("22", "Alice", "female", false);
		LocalGraph.get().addFriend("33", "Bob", "male", false);

		final MyFriendPickerFragment picker = new MyFriendPickerFragment();
		picker.setFriendPickerType(MyFriendPickerFragment.FriendPickerType.INVITABLE_FRIENDS);
		picker.setMultiSelect(true);
		picker.setFilter(new MyPickerFragment.GraphObjectFilter() {
			@Override
			public boolean includeItem(JSONObject graphObject)
			{
				// Dropping id 33 (Bob) leaves Carol and Alice.
				return !graphObject.optString("id").equals("33");
			}
		});
		// Collects each fragment the done listener is given.
		final List<MyPickerFragment> done = new ArrayList<MyPickerFragment>();
		picker.setOnDoneButtonClickedListener(new MyPickerFragment.OnDoneButtonClickedListener() {
			@Override
			public void onDoneButtonClicked(MyPickerFragment fragment)
			{
				done.add(fragment);
			}
		});
		activity.getFragmentManager().beginTransaction().replace(android.R.id.content, picker).commit();
		activity.getFragmentManager().executePendingTransactions();
		picker.loadData(false);
		// Runs the work posted to the main looper, so the list is filled before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// Filter passed, sorted by name: Alice, Carol.
		ListView list = findList(picker.getView());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alice", list.getAdapter().getItem(0));
		// Alice is selected, then Carol, then Alice is deselected, which leaves only Carol (id
		// 11).
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(0);
		findDone(picker.getView()).performClick();

		assertSame(picker, done.get(0));
		assertEquals(1, picker.getSelection().size());
		assertEquals("11", picker.getSelection().get(0).optString("id"));
	}

	private static ListView findList(View root)
	{
		// The list is taken to be the second child of the fragment's root view.
		return (ListView) ((ViewGroup) root).getChildAt(1);
	}

	private static View findDone(View root)
	{
		// The done button is taken to be the second child of the root's first child.
		return ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(1);
	}
}
