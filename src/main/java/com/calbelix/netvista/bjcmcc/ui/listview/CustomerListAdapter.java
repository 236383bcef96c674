/*
 * Shows one list made of String section titles and ListElement rows. The runtime class of each
 * entry decides its view type, whether it can be clicked and how its view is built. Entries are
 * only appended, and each append refreshes the list.
 */
package com.calbelix.netvista.bjcmcc.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelix.netvista.bjcmcc.utils.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of section headers (plain titles) and ListElement rows, in the order they were added.
 */
public class CustomerListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ELEMENT = 1;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds Strings (headers) and ListElements; getView casts anything that is not a ListElement
	 * to String.
	 */
	private List<Object> items = new ArrayList<Object>();

	public CustomerListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void addSectionHeaderItem(String title) {
		items.add(title);
		notifyDataSetChanged();
	}

	public void addList(ArrayList<ListElement> elements) {
		items.addAll(elements);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id; because entries are only appended, the id of an existing
		// row never changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns (0 and 1), so that the ListView hands each
		// row a recycled view of its own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof ListElement ? TYPE_ELEMENT : TYPE_HEADER;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = items.get(position);
		// Headers are never clickable; a row is clickable only when its element says so.
		return item instanceof ListElement && ((ListElement) item).isClickable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (item instanceof ListElement) {
			// The element builds or reuses its own view; convertView is always a view of the
			// element type.
			return ((ListElement) item).getViewForListElement(inflater, context, convertView);
		}
		View view = convertView;
		if (view == null) {
			// Inflated against the parent without attaching it, so that the layout's own size
			// parameters are kept.
			view = inflater.inflate(Res.getIdByName(context, "layout", "calbelix_iterator_list_section"), parent, false);
		}
		((TextView) view.findViewById(Res.getIdByName(context, "id", "section_title"))).setText((String) item);
		return view;
	}
}
