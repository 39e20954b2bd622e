/*
 * Builds a picker screen in code, with a title bar and done button above a list that is filled
 * from a Graph API request for the subclass's path. loadData sends an asynchronous request for id,
 * name and any extra fields. onDataLoaded replaces the items with the filtered objects sorted by
 * name, then bindItems shows them if a view exists. Clicks keep the checked set of list positions
 * in step with the ListView, and getSelection maps those positions back to items. onDestroyView
 * nulls the view fields, so data loaded while no view exists is bound on the next onCreateView.
 */
package com.facebook.widget;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of graph objects (id and name) loaded from the graph, with a title bar and a done button.
 * The filter decides which loaded objects are listed; the selection is read after done.
 */
public abstract class MyPickerFragment extends Fragment
{
	/**
	 * Called once for each loaded object; returning false leaves that object out of the list and
	 * so out of any selection.
	 */
	public interface GraphObjectFilter
	{
		boolean includeItem(JSONObject graphObject);
	}

	public interface OnDoneButtonClickedListener
	{
		void onDoneButtonClicked(MyPickerFragment fragment);
	}

	public interface OnErrorListener
	{
		void onError(MyPickerFragment fragment, FacebookException error);
	}

	private static final int TITLE_BAR_COLOR = Color.rgb(0x3B, 0x59, 0x98);

	private String titleText = "";
	private boolean multiSelect = true;
	private GraphObjectFilter filter;
	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private OnErrorListener onErrorListener;
	private final Set<String> extraFields = new HashSet<String>();

	private final List<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * Holds positions in items, not ids, so they only mean something for the current items;
	 * onDataLoaded clears both together.
	 */
	private final Set<Integer> checked = new HashSet<Integer>();
	/**
	 * Set only after a successful response, so a failed request does not stop a later unforced
	 * loadData from trying again.
	 */
	private boolean loaded = false;

	/**
	 * Both views are null while the fragment has no view, and every method that touches them
	 * checks for that first.
	 */
	private TextView titleView;
	private ListView listView;

	/**
	 * The graph path whose "data" array lists the objects to pick from.
	 */
	protected abstract String getGraphPath();

	public void setTitleText(String titleText)
	{
		this.titleText = titleText;
		if (titleView != null) {
			titleView.setText(titleText);
		}
	}

	public void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
		// Switching mode drops every checked position, so a single-choice list never starts out
		// with several rows checked.
		checked.clear();
		if (listView != null) {
			listView.clearChoices();
			listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		}
	}

	public void setFilter(GraphObjectFilter filter)
	{
		this.filter = filter;
	}

	/**
	 * These names are appended after "id,name" in the fields parameter; passing null just empties
	 * the set.
	 */
	public void setExtraFields(Collection<String> fields)
	{
		extraFields.clear();
		if (fields != null) {
			extraFields.addAll(fields);
		}
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener)
	{
		onDoneButtonClickedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener)
	{
		onErrorListener = listener;
	}

	/**
	 * The checked objects in list order; empty when nothing is checked.
	 */
	public List<JSONObject> getSelection()
	{
		List<JSONObject> selection = new ArrayList<JSONObject>();
		// Walks items in list order, so checked {2, 0} yields item 0 and then item 2.
		for (int i = 0; i < items.size(); i++) {
			if (checked.contains(i)) {
				selection.add(items.get(i));
			}
		}
		return selection;
	}

	/**
	 * Requests the objects for the current access token, unless they are loaded already and
	 * forceReload is false. A failed request goes to the error listener.
	 */
	public void loadData(boolean forceReload)
	{
		if (loaded && !forceReload) {
			return;
		}
		// For example, the extra field "picture" gives "id,name,picture"; several extras come out
		// in HashSet order.
		StringBuilder fields = new StringBuilder("id,name");
		for (String field : extraFields) {
			fields.append(',').append(field);
		}
		Bundle parameters = new Bundle();
		parameters.putString("fields", fields.toString());
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), getGraphPath(), parameters, null,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response)
					{
						// Runs later, once the request has completed; by then the fragment may
						// have no view, which bindItems allows for.
						onDataLoaded(response);
					}
				});
		request.executeAsync();
	}

	private void onDataLoaded(GraphResponse response)
	{
		// A response with no error and no JSON body is reported as "No data". In both cases the
		// loaded items and checks stay as they were.
		if (response.getError() != null || response.getJSONObject() == null) {
			if (onErrorListener != null) {
				String message = response.getError() != null ? response.getError().getErrorMessage() : "No data";
				onErrorListener.onError(this, new FacebookException(message));
			}
			return;
		}
		items.clear();
		checked.clear();
		JSONArray data = response.getJSONObject().optJSONArray("data");
		// A missing "data" array gives an empty list, and entries that are not objects are
		// skipped.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null && (filter == null || filter.includeItem(item))) {
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				// Objects with no name compare as empty strings and sort first; case is ignored,
				// so "bob" sorts before "Carol".
				return a.optString("name").compareToIgnoreCase(b.optString("name"));
			}
		});
		loaded = true;
		bindItems();
	}

	private void bindItems()
	{
		if (listView == null) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (JSONObject item : items) {
			names.add(item.optString("name"));
		}
		int itemLayout = multiSelect ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), itemLayout, names));
		// Clearing and then re-applying the checked set makes a newly built view show the earlier
		// choices.
		listView.clearChoices();
		for (Integer position : checked) {
			listView.setItemChecked(position, true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The picker covers the game view, so touches must not fall through to it.
		root.setClickable(true);

		LinearLayout titleBar = new LinearLayout(getActivity());
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(TITLE_BAR_COLOR);

		titleView = new TextView(getActivity());
		titleView.setText(titleText);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setPadding(16, 8, 16, 8);
		// Zero width with weight 1 lets the title take whatever room the done button leaves.
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button doneButton = new Button(getActivity());
		doneButton.setText("完了");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (onDoneButtonClickedListener != null) {
					onDoneButtonClickedListener.onDoneButtonClicked(MyPickerFragment.this);
				}
			}
		});
		titleBar.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(getActivity());
		listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In single mode the ListView has already moved its check to the clicked row, so
				// the old position must go as well.
				if (!multiSelect) {
					checked.clear();
				}
				// The ListView toggles the row before calling this listener, so its state is read
				// here rather than flipped.
				if (listView.isItemChecked(position)) {
					checked.add(position);
				} else {
					checked.remove(position);
				}
			}
		});
		// Zero height with weight 1 makes the list fill the space below the title bar.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// Shows items that were loaded before this view existed.
		bindItems();
		return root;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Items and checks survive here; only the views are dropped, until onCreateView builds
		// them again.
		titleView = null;
		listView = null;
	}
}
