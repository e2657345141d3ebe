package com.obdabex.smartcooker.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows a map of sections as one flat list: each key is a header row (view type 1, not
 * clickable) followed by its values (view type 0), in the map's order.
 */
public abstract class HistorySectionedListAdapter<K, V> extends BaseAdapter {
	protected static final int TYPE_CHILD = 0;
	protected static final int TYPE_HEADER = 1;

	protected List<Object> mElements = new ArrayList<Object>();
	/** The header objects, by identity, so that a value equal to a key is still a child. */
	private final Set<Object> mHeaders = Collections
			.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	public HistorySectionedListAdapter(LinkedHashMap<K, ? extends List<V>> data) {
		if (data != null) {
			for (Map.Entry<K, ? extends List<V>> entry : data.entrySet()) {
				mElements.add(entry.getKey());
				mHeaders.add(entry.getKey());
				if (entry.getValue() != null) {
					mElements.addAll(entry.getValue());
				}
			}
		}
	}

	protected abstract View getHeaderView(int position, View convertView, ViewGroup parent);

	protected abstract View getChildView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mHeaders.contains(mElements.get(position)) ? TYPE_HEADER : TYPE_CHILD;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_CHILD;
	}

	/** Removes one row without notifying; the caller calls notifyDataSetChanged. */
	public void removeItem(int position) {
		mHeaders.remove(mElements.remove(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_HEADER) {
			return getHeaderView(position, convertView, parent);
		}
		return getChildView(position, convertView, parent);
	}
}
